package dramedex.diaryjournaltodo.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dramedex.diaryjournaltodo.DairyApplication;

/**
 * Reads and writes the app's default shared preferences through the application instance, so it
 * works only after DairyApplication.onCreate has run.
 */
public class SharedPreferenceUtils {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(DairyApplication.getInstance());
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String readString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void writeString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * Returns false when the key is absent.
     */
    public static boolean readBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public static void writeBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    /**
     * Returns AppConstants.DEFAULT_VALUE (Integer.MIN_VALUE) when the key is absent.
     */
    public static int readInteger(String key) {
        return getPreferences().getInt(key, AppConstants.DEFAULT_VALUE);
    }

    public static void writeInteger(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    /**
     * Returns AppConstants.RATE_TIMER (30 minutes in milliseconds) when the key is absent.
     */
    public static long readRateDialogTime(String key) {
        return getPreferences().getLong(key, AppConstants.RATE_TIMER);
    }

    public static void writeRateDialogTime(String key, long value) {
        getPreferences().edit().putLong(key, value).apply();
    }
}
