package dramedex.diaryjournaltodo;

import android.os.Looper;
import android.support.v4.app.Fragment;

import org.robolectric.Robolectric;

import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: starts the app as a user does and lets its background work (the database
 * executor, Rx io threads) hand its results back to the main thread.
 */
public final class TestApp {

    private TestApp() {
    }

    /** Marks the tutorial as seen and signs the user in, as the app stores it. */
    public static void signIn(String name, String mail) {
        SharedPreferenceUtils.writeInteger("startTutorial", 1);
        SharedPreferenceUtils.writeString("sName", name);
        SharedPreferenceUtils.writeString("sEmail", mail);
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while background threads finish and post back to it. */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fragment shown in the activity's container. */
    public static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
