/*
 * Keeps a static reference to the running Application, set in onCreate; getInstance returns null
 * until that has run.
 */
package dramedex.diaryjournaltodo;

import android.app.Application;

public class DairyApplication extends Application {

    private static DairyApplication sInstance;

    public static DairyApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }
}
