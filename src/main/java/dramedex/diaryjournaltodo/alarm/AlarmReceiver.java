package dramedex.diaryjournaltodo.alarm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.model.TodoBaseBean;
import dramedex.diaryjournaltodo.utils.AppConstants;

/**
 * Task reminder, fired by the alarm that TodoEditFragment.setAlarm sets with the task under
 * "selected_todo_data". Posts a notification of the task's title and items; tapping it opens
 * MainActivity with the same extra, which loads the task in TodoEditFragment.
 */
public class AlarmReceiver extends BroadcastReceiver implements AppConstants.ParsingConstants {

    @Override
    public void onReceive(Context context, Intent intent) {
        TodoBaseBean todoBaseBean = intent.getParcelableExtra(AppConstants.IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY);

        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.putExtra(AppConstants.IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY, todoBaseBean);
        // The task id is the request code, as for the alarm, so each task keeps its own intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, todoBaseBean.getId(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_alarm_white_48dp)
                .setContentTitle(todoBaseBean.getTodoTitle())
                .setContentText(getItems(todoBaseBean.getBulletTextData()))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(todoBaseBean.getId(), builder.build());
    }

    /**
     * "rotilimed:MilkPOINTS_999:1rotilimed:EggsPOINTS_999:0" gives "Milk, Eggs".
     */
    private String getItems(String data) {
        StringBuilder items = new StringBuilder();
        if (data == null) return "";
        for (String item : data.split(TAG_TOKENIZER_DELIMITOR)) {
            if (item.length() == 0) continue;
            if (items.length() != 0) items.append(", ");
            items.append(item.split(TAG_BULLET_POINTS)[0]);
        }
        return items.toString();
    }
}
