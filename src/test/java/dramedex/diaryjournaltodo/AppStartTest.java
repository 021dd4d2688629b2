/*
 * Checks, under Robolectric, that starting the main activity on a fresh install runs
 * DairyApplication and shows the tutorial fragment, whose pager holds six pages.
 */
package dramedex.diaryjournaltodo;

import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dramedex.diaryjournaltodo.fragments.TutorialFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsTutorial() {
        MainActivity activity = TestApp.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof DairyApplication);
        assertTrue(TestApp.shown(activity) instanceof TutorialFragment);
        // Adding or removing a tutorial page changes this expected count.
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
    }
}
