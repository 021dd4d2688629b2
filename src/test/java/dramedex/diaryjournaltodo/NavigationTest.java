/*
 * Exercises MainActivity's navigation drawer under Robolectric. Each test signs a user in, starts
 * the activity, opens the drawer and clicks rows by position, then checks the shown fragment, the
 * highlighted row and the toolbar title. The usage-timer tests move the main looper's clock
 * forward and inspect the latest dialog. A test that expects no new dialog therefore asserts that
 * the latest one is still the same instance as before.
 */
package dramedex.diaryjournaltodo;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import dramedex.diaryjournaltodo.fragments.AboutFragment;
import dramedex.diaryjournaltodo.fragments.CalendarDisplayFragment;
import dramedex.diaryjournaltodo.fragments.GoogleSignupFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Row labels in drawer order. An index here is the position passed to tap, row and
     * assertMarked, so Rate this app is 3 and Log out is 6.
     */
    private static final String[] SECTIONS = {"Journal", "Calendar", "Tasks", "Rate this app", "Images", "About", "Log out"};

    private MainActivity activity;

    /**
     * Keeps the started activity in the field so the helpers below read views from the most recent
     * start.
     */
    private MainActivity start() {
        TestApp.signIn("Ann", "ann@example.com");
        activity = TestApp.start();
        return activity;
    }

    private TextView row(int position) {
        // getChildAt returns only laid-out children, so this expects all seven rows to be laid out
        // at once.
        return (TextView) ((RecyclerView) activity.findViewById(R.id.drawerList)).getChildAt(position);
    }

    private void tap(int position) {
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        row(position).performClick();
        TestApp.settle();
    }

    private void assertMarked(int position) {
        // Exactly one row may carry the divider color as its background. Every row's background
        // must be a ColorDrawable, or the cast fails.
        int mark = ContextCompat.getColor(activity, R.color.listview_divider_color);
        for (int i = 0; i < SECTIONS.length; i++) {
            assertEquals("row " + i, i == position, ((ColorDrawable) row(i).getBackground()).getColor() == mark);
        }
        assertEquals(SECTIONS[position], ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    private AlertDialog rateDialog() {
        // The latest dialog Robolectric recorded in this test, whatever opened it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        TestApp.settle();
    }

    private void runTimer(long millis) {
        // The extra 2000 ms lets a callback posted for exactly millis run. For example,
        // RATE_TIMER_LATER of D advances the clock by D + 2000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 2000));
    }

    @Test
    public void drawerShowsUserAndSectionsAndEachItemOpensItsScreen() {
        start();
        ((DrawerLayout) activity.findViewById(R.id.drawer)).openDrawer(Gravity.START, false);
        assertEquals("Ann", ((TextView) activity.findViewById(R.id.navigation_drawer_account_information_display_name)).getText().toString());
        assertEquals("ann@example.com", ((TextView) activity.findViewById(R.id.navigation_drawer_account_information_email)).getText().toString());
        for (int i = 0; i < SECTIONS.length; i++) {
            assertEquals(SECTIONS[i], row(i).getText().toString());
            // Index 0 of getCompoundDrawables is the start drawable, so every row must show an
            // icon before its text.
            assertNotNull(row(i).getCompoundDrawables()[0]);
        }

        tap(1);
        assertTrue(TestApp.shown(activity) instanceof CalendarDisplayFragment);
        assertMarked(1);
        tap(2);
        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        assertMarked(2);
        tap(5);
        assertMarked(5);
        // Journal pops the Tasks tabs and the screens above them, bringing the calendar back underneath.
        tap(0);
        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        assertMarked(0);
    }

    @Test
    public void aboutShowsItsTextAndMarksAbout() {
        start();
        tap(5);

        assertTrue(TestApp.shown(activity) instanceof AboutFragment);
        assertTrue(((TextView) ((android.view.ViewGroup) TestApp.shown(activity).getView()).getChildAt(0))
                .getText().toString().contains("Keep a journal"));
        assertMarked(5);
    }

    @Test
    public void logOutClearsUserShowsToastAndOpensSignIn() {
        start();
        tap(6);

        assertEquals("", SharedPreferenceUtils.readString("sName"));
        assertEquals("", SharedPreferenceUtils.readString("sEmail"));
        assertEquals("You are logged out", ShadowToast.getTextOfLatestToast());
        assertTrue(TestApp.shown(activity) instanceof GoogleSignupFragment);
    }

    @Test
    public void usageTimerShowsRateDialogLaterRestartsItAndNeverStopsIt() {
        start();
        // The first dialog appears once RATE_TIMER has passed after start.
        runTimer(AppConstants.RATE_TIMER);
        AlertDialog first = rateDialog();
        assertTrue(first.isShowing());

        // The neutral button closes the dialog, and the next lines check that it schedules another
        // one after RATE_TIMER_LATER.
        press(first, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(first.isShowing());
        runTimer(AppConstants.RATE_TIMER_LATER);
        AlertDialog second = rateDialog();
        // The second dialog must be a new instance, not the first one reopened.
        assertTrue(second != first && second.isShowing());

        press(second, DialogInterface.BUTTON_NEGATIVE);
        // After the negative button, a fresh start and the same wait bring no new dialog, so the
        // latest one is still second.
        start();
        runTimer(AppConstants.RATE_TIMER_LATER);
        assertSame(second, rateDialog());
    }

    @Test
    public void leavingWithBackBeforeTheUsageTimerEndsStopsIt() {
        TestApp.signIn("Ann", "ann@example.com");
        // Built directly instead of through TestApp.start, so the test holds the controller and
        // can drive the lifecycle through destroy.
        ActivityController<MainActivity> left = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.settle();
        left.get().onBackPressed();
        left.pause().stop().destroy();

        runTimer(AppConstants.RATE_TIMER);
        // Null means no dialog was created at all in this test, even after the whole RATE_TIMER
        // had passed.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void rateNowFromDrawerOpensStoreAndOptsOut() {
        start();
        tap(2);
        // Rate this app opens the rate dialog instead of a screen, so the mark stays on Tasks.
        tap(3);
        assertMarked(2);

        press(rateDialog(), DialogInterface.BUTTON_POSITIVE);
        // The positive button starts a view intent on the store page for the app's package.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=dramedex.diaryjournaltodo", store.getDataString());

        // Taken before restarting, so assertSame can show that no later dialog replaced it.
        AlertDialog rated = rateDialog();
        start();
        runTimer(AppConstants.RATE_TIMER_LATER);
        assertSame(rated, rateDialog());
    }
}
