/*
 * Parses the fixed string 13:24:40 as a time of day and prints the resulting Date, or the stack
 * trace if parsing fails.
 */
package dramedex.diaryjournaltodo.dummy;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeParseExample{
    public static void main(String args []){
        String inputDateFormat = "HH:mm:ss";
        try {
            // The pattern has no date fields, so the parsed Date falls on 1 January 1970 in the
            // default time zone.
            Date d = new SimpleDateFormat(inputDateFormat).parse("13:24:40");
            System.out.println(d);
        }  catch (ParseException e){
            e.printStackTrace();
        }
    }
}
