package dramedex.diaryjournaltodo.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import dramedex.diaryjournaltodo.services.DialyBackupNotificationService;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

/**
 * Daily backup alarm receiver class.
 */
public class DailyBackupAlarmReceiver extends BroadcastReceiver {

    /**
     * on receive.
     *
     * @param context the context
     * @param intent  the intent.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SweetMemoriesLogs.i("DailyBackupAlarmReceiver");
        // Fired by the daily repeating alarm that DeviceBootReceiver schedules; the work itself
        // runs in DialyBackupNotificationService, not in this receiver.
        context.startService(new Intent(context, DialyBackupNotificationService.class));
    }
}
