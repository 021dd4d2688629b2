/*
 * Wraps android.util.Log with one fixed tag, sending each message at the level its method names,
 * but only while isLogEnabled is true.
 */
package dramedex.diaryjournaltodo.utils;

import android.util.Log;

public class SweetMemoriesLogs {

    /**
     * Nothing in this class assigns it, so every message is logged.
     */
    private static boolean isLogEnabled = true;

    /**
     * Private, so the class cannot be instantiated and is used only through its static methods.
     */
    private SweetMemoriesLogs () {
        // this won't get called ever
    }

    private static final String tag = "SweetMemoriesLogs";

    public static void v (String message){
        if (isLogEnabled){
            Log.v(tag , message);
        }
    }

    public static void d (String message){
        if (isLogEnabled){
            Log.d(tag , message);
        }
    }

    public static void i (String message){
        if (isLogEnabled){
            Log.i(tag , message);
        }
    }

    public static void w (String message){
        if (isLogEnabled){
            Log.w(tag , message);
        }
    }

    public static void e (String message){
        if (isLogEnabled){
            Log.e(tag , message);
        }
    }

}
