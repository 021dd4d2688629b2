/*
 * Robolectric tests of the first-run tutorial: the continue button shows only from pager item 5,
 * and both continue and skip move the user past the tutorial.
 */
package dramedex.diaryjournaltodo;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import dramedex.diaryjournaltodo.fragments.GoogleSignupFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void continueShowsOnLastPageOnlyAndOpensSignInOnceForGood() {
        MainActivity activity = TestApp.start();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        View next = activity.findViewById(R.id.tutorial_continue);
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(4);
        assertEquals(View.INVISIBLE, next.getVisibility());
        pager.setCurrentItem(5);
        assertEquals(View.VISIBLE, next.getVisibility());

        next.performClick();
        // settle lets the fragment change and any background work post back before the container
        // is read.
        TestApp.settle();
        assertTrue(TestApp.shown(activity) instanceof GoogleSignupFragment);

        // A second fresh activity, sharing the stored preferences, must open sign-in at once
        // instead of the tutorial.
        assertTrue(TestApp.shown(TestApp.start()) instanceof GoogleSignupFragment);
    }

    @Test
    public void skipOpensJournalTabsForSignedInUser() {
        // A stored mail with no startTutorial flag, so the tutorial still opens but skip must lead
        // to the diary tabs.
        SharedPreferenceUtils.writeString("sEmail", "ann@example.com");
        MainActivity activity = TestApp.start();

        activity.findViewById(R.id.tutorial_skip).performClick();
        TestApp.settle();

        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        // Skip stores the same value, 1, that TestApp.signIn writes to mark the tutorial as seen.
        assertEquals(1, SharedPreferenceUtils.readInteger("startTutorial"));
    }
}
