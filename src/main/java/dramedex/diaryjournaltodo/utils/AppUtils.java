/*
 * Static helpers shared across screens: a single progress dialog kept in a static field, a
 * connectivity check that shows a toast when offline, and recursive deletion of the cache
 * directory. There are also toasts, tilde substitution into query strings, and writing or reading
 * backup text files. The file helpers print failures instead of throwing, and the read returns
 * null when it fails.
 */
package dramedex.diaryjournaltodo.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AppUtils {

    /**
     * Only the most recent dialog is kept here.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Use to display progress bar on asynchronous call
     */
    public static void displayProgress(Activity activity, String message) {
        // Cancelling first keeps an earlier dialog from staying on screen with no reference left
        // to close it.
        dismissProgress();
        mProgressDialog = new ProgressDialog(activity);
        mProgressDialog.setMessage(message);
        // Not cancelable, so the back key cannot close it, and dismissProgress must be called when
        // the work ends.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    public static void dismissProgress() {
        // Does nothing when no dialog was ever shown; the field still holds the cancelled dialog
        // afterwards.
        if (mProgressDialog != null) mProgressDialog.cancel();
    }

    /**
     * Use to check internet connectivity
     */
    public static boolean checkInternetConnection(Context context) {
        // Checks Wi-Fi, then mobile, then the active network, and returns true at the first
        // connected one. It shows a toast and returns false only when all three fail.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (null != wifiInfo && wifiInfo.isConnected()) return true;

        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (null != mobileInfo && mobileInfo.isConnected()) return true;

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null != networkInfo && networkInfo.isConnected()) return true;

        showToast(context, "Internet connection not present");
        return false;
    }

    /**
     * To clear cache
     */
    public static void trimCache(Context context) {
        try {
            File dir = context.getCacheDir();
            // Any Exception thrown while deleting is swallowed, so a failed cleanup does not reach
            // the caller.
            if (dir != null && dir.isDirectory()) deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first, removing a directory's children before the directory itself, because
     * File.delete removes only empty directories. It returns false at the first child that cannot
     * be deleted and leaves the rest in place. A plain file goes straight to delete. The argument
     * must not be null.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) return false;
            }
        }
        return dir.delete();
    }

    /**
     * Show toast with the specified message
     */
    public static void showToast(Context context, String msg) {
        // A null context is ignored and nothing is shown.
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The argument must be non-null; both checks are true exactly for "".
     */
    public static boolean isStringEmpty(String string) {
        return (string.isEmpty() || string.length() <= 0);
    }

    /**
     * Replaces each ~ in the query with the given values, in order
     */

    public static String getStringQuery(String string , String[] strings) {
        // Each ~ becomes %s, and the array is passed as the format arguments. Example: "a=~ AND
        // b=~" with {"1","2"} gives "a=%s AND b=%s", then "a=1 AND b=2". A literal % in the query
        // is read as a format specifier, and supplying fewer values than ~ signs throws
        // MissingFormatArgumentException.
        String final_string = string.replaceAll("[~]" , "%s");
        return String.format(final_string , strings);
    }

    public static String getStringQuery(String main_string , String replace_string) {
        // String.replace works literally and puts the same value in place of every ~, so "~/~"
        // with "x" gives "x/x".
        return main_string.replace("~" , replace_string);
    }



    /**
     * Method to write JSON backup data to a file on external storage
     * @param value - Json string to be written
     * @param isJournalBackUp - True if we want to journal app back up false if we want to save todo back up
     */
    public static void writeToFile(String value , boolean isJournalBackUp) {

        try {
            File backupFile = null;
            if (isJournalBackUp) {
                backupFile = new File(AppConstants.SD_CARD_PATH + AppConstants.JOURNAL_BACKUP_FILE_PATH);
            } else {
                backupFile = new File(AppConstants.SD_CARD_PATH + AppConstants.TODO_BACKUP_FILE_PATH);
            }
            // createNewFile leaves an existing file untouched, but the FileOutputStream below
            // truncates it, so each call overwrites the previous backup.
            backupFile.createNewFile();

            // Resources close in reverse order, so the writer flushes its buffer into the stream
            // before the stream closes. The writer uses the platform default charset.
            try (FileOutputStream fOut = new FileOutputStream(backupFile);
                 OutputStreamWriter writer = new OutputStreamWriter(fOut)) {
                writer.append(value);
            }
        } catch (Exception exception) {
            // Failures are only printed, so the caller gets no sign that the backup was not
            // written.
            exception.printStackTrace();
        }
    }

    /**
     * Method to read JSON data from the specified file
     * @param file - Restore complete file containing JSON data
     */
    public static String readFromFile(File file) {
        try (FileInputStream fileInputStream = new FileInputStream(file);
             BufferedReader reader = new BufferedReader(new InputStreamReader(fileInputStream))) {
            StringBuilder returnString = new StringBuilder();
            String line = "";

            // Every line gets "\n" appended, so other line endings become \n and non-empty content
            // always ends with a newline. An empty file yields "".
            while((line = reader.readLine()) != null)
                returnString.append(line).append("\n");

            return returnString.toString();
        } catch(Exception exception) {
            exception.printStackTrace();
        }
        // Reached only when opening or reading the file failed, for example when the file is
        // missing.
        return null;
    }




}
