/*
 * Checks MainActivity's sign-in flow against a local web host. The sign-in button must start an
 * activity for result, and the test answers it with an email and a display name. The outcome is
 * judged by shared preferences, the SHOW_ASSOCIATION table, what the host knows and which fragment
 * is shown. Before each test the base URL property is set and the cached MagellanService instance
 * is cleared, and a test can point the app elsewhere the same way.
 */
package dramedex.diaryjournaltodo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import dramedex.diaryjournaltodo.fragments.GoogleSignupFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;
import dramedex.diaryjournaltodo.network.MagellanService;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import webhost.JournalWebHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Static, so the host started for the first test is reused by later ones. start(0) lets the
     * system pick a free port.
     */
    private static String baseUrl;

    /** One replacement web host for the whole JVM; MagellanService is made anew to use it. */
    @Before
    public void pointAppAtWebHost() throws Exception {
        if (baseUrl == null) {
            baseUrl = "http://127.0.0.1:" + JournalWebHost.start(0).getAddress().getPort() + "/";
        }
        System.setProperty("magellan.base.url", baseUrl);
        // Clears the static field by reflection. Both this and the property must be in place
        // before the app first uses the service.
        Field instance = MagellanService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SharedPreferenceUtils.writeInteger("startTutorial", 1);
    }

    /** Starts the app signed out, clicks sign in and answers the sign-in activity with the account. */
    private MainActivity signInWith(String mail, String name) {
        MainActivity activity = TestApp.start();
        assertTrue(TestApp.shown(activity) instanceof GoogleSignupFragment);
        activity.findViewById(R.id.btn_sign_in).performClick();
        // The click must start an activity for result with the sign-in action. Otherwise started
        // is null and the next line throws.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.android.gms.auth.SIGN_IN", started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("email", mail).putExtra("displayName", name));
        // Settled twice so that work queued during the first pass, such as handling the host's
        // reply, is done before the caller asserts.
        TestApp.settle();
        TestApp.settle();
        return activity;
    }

    private int loginRows(Context context, String mail) {
        // Opens the app's DairyData database directly and binds the mail as a query parameter. The
        // cursor and the database are closed before returning.
        SQLiteDatabase db = context.openOrCreateDatabase("DairyData", Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT * FROM SHOW_ASSOCIATION WHERE UserMail = ?", new String[]{mail});
        int rows = cursor.getCount();
        cursor.close();
        db.close();
        return rows;
    }

    @Test
    public void newUserIsStoredAndRegisteredThenSignsInAgainWithoutSecondRow() {
        // nanoTime keeps the address new for the shared host, so knows starts false.
        String mail = "ann" + System.nanoTime() + "@example.com";
        assertFalse(JournalWebHost.knows(mail));

        MainActivity activity = signInWith(mail, "Ann Lee");

        assertEquals("Ann Lee", SharedPreferenceUtils.readString("sName"));
        assertEquals(mail, SharedPreferenceUtils.readString("sEmail"));
        assertEquals(1, loginRows(activity, mail));
        assertTrue(JournalWebHost.knows(mail));
        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);

        // Clearing the stored email brings the sign-in screen back, which signInWith asserts. A
        // second sign-in by a known user must add no second row.
        SharedPreferenceUtils.writeString("sEmail", "");
        activity = signInWith(mail, "Ann Lee");

        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        assertEquals(1, loginRows(activity, mail));
    }

    @Test
    public void failedServerLookupClosesTheProgressAndSaysSo() throws Exception {
        // This test alone points the service under gone/, where the lookup is expected to fail.
        System.setProperty("magellan.base.url", baseUrl + "gone/");
        Field instance = MagellanService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);

        MainActivity activity = signInWith("bo@example.com", "Bo");

        // The latest dialog is the progress dialog shown during the lookup. After the failure it
        // must be closed, and the app stays on the sign-in screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(activity.getString(R.string.data_resp_error), ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.shown(activity) instanceof GoogleSignupFragment);
    }

    @Test
    public void withoutNetworkSignInDoesNotStart() {
        MainActivity activity = TestApp.start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no networks and no active network info, the click fails its connectivity check, so
        // nothing is started for result.
        shadowOf(cm).clearAllNetworks();
        shadowOf(cm).setActiveNetworkInfo(null);

        activity.findViewById(R.id.btn_sign_in).performClick();

        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("Internet connection not present", ShadowToast.getTextOfLatestToast());
    }
}
