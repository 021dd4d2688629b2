package dramedex.diaryjournaltodo.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

/**
 * Device Boot Receiver class.
 */
public class DeviceBootReceiver extends BroadcastReceiver implements AppConstants, DatabaseConstants {

    public DatabaseAdapter dbAdapter;
    private AlarmManager alarmManager;
    private Intent myIntent;
    /**
     * Each title is appended after a space to this initial space, so titles "A" and "B" give "  A
     * B".
     */
    private String titles = " ";

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Any other action is ignored, and no alarm is set.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            myIntent = new Intent(context, DailyBackupAlarmReceiver.class);

            dbAdapter = new DatabaseAdapter(context, DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);
            // Today's date is formatted with the default locale's month names and replaces the
            // query's placeholder.
            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            Calendar c = Calendar.getInstance();
            dbAdapter.getData(GET_TODAY_TODO_RECORDS,
                    sdf.format(c.getTime()), new DatabaseAdapter.OperationComplete() {
                // Runs through the adapter's Handler after the worker thread finishes the read.
                @Override
                public void taskComplete(final ArrayList<HashMap<String, String>> data, final byte response) {
                    // Response 1 means the read failed. A read that matches no rows reports 0 with
                    // null data, so both cases show the toast; the daily alarm is set either way.
                    if (response != 1 && data != null) {
                        for (int i = 0; i < data.size(); i++) {
                            try {
                                HashMap<String, String> row = data.get(i);
                                titles = titles + " " + row.get("todo_title");
                            } catch (Exception ex) {
                                SweetMemoriesLogs.e("catch-block: " + ex.getMessage());
                            }
                        }
                    } else {
                        AppUtils.showToast(context, context.getResources().getString(R.string.no_records_on_date));
                    }
                    // Both setAlarm and this callback use the fields assigned above.
                    setAlarm(myIntent, context, alarmManager);
                }
            });
        }
    }

    private void setAlarm(Intent myIntent, Context context, AlarmManager alarmManager) {

        Bundle bundle = new Bundle();
        bundle.putString(TODO_LIST_SUBJECTS, titles);
        myIntent.putExtras(bundle);

        // Request code 0 with no flags, so the extras set above travel with the broadcast.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, myIntent, 0);
        Calendar calendar = Calendar.getInstance();
        Calendar today = Calendar.getInstance();
        // Setting HOUR with AM_PM set to AM gives 08:00:00 today; the millisecond field keeps its
        // current value.
        calendar.set(Calendar.HOUR, 8);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.AM_PM, Calendar.AM);
        long alarmTime = calendar.getTimeInMillis();
        // For example, booting at 07:00 starts the alarm at 08:00 today, while booting at 09:30
        // moves it to 08:00 tomorrow.
        if (alarmTime >= today.getTimeInMillis()) {
            // An RTC alarm does not wake the device, and it repeats about every 24 hours.
            alarmManager.setRepeating(AlarmManager.RTC, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // 8 AM already passed today, start tomorrow
            calendar.add(Calendar.DATE, 1);

            alarmTime = calendar.getTimeInMillis();
            alarmManager.setRepeating(AlarmManager.RTC, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }
}
