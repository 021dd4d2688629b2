package dramedex.diaryjournaltodo;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dramedex.diaryjournaltodo.alarm.DailyBackupAlarmReceiver;
import dramedex.diaryjournaltodo.fragments.TutorialFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void freshInstallShowsTutorialAndSetsDailyBackupAlarm() {
        MainActivity activity = TestApp.start();

        assertTrue(RuntimeEnvironment.getApplication() instanceof DairyApplication);
        assertTrue(TestApp.shown(activity) instanceof TutorialFragment);
        assertEquals(6, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        assertEquals(DailyBackupAlarmReceiver.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm()
                .operation).getSavedIntent().getComponent().getClassName());
    }
}
