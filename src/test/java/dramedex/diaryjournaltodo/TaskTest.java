package dramedex.diaryjournaltodo;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import dramedex.diaryjournaltodo.alarm.AlarmReceiver;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.fragments.TodoEditFragment;
import dramedex.diaryjournaltodo.model.TodoBaseBean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private static final String MAIL = "tess@example.org";
    /**
     * Format of the bracketed day headers the lists show. day uses it to build expected rows.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("EEE, dd MMM yyyy");
    /**
     * Format insert writes into the created date-time, with a 12-hour clock and AM/PM.
     */
    private static final SimpleDateFormat DAY_TIME = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");

    @Test
    public void listsPutTasksInTheirSectionsAndAHeaderTapShowsItsList() {
        TestApp.signIn("Tess", MAIL);
        DatabaseAdapter db = database();
        // Seeded rows: Pay today, and Walk today flagged everyDay 2. Vet is tomorrow, Trip and Ski
        // are 4 and 9 days ahead, and Tax and Gym are on past days, where only Gym is finished.
        insert(db, "Pay", 0, 9, false, 0);
        insert(db, "Walk", 0, 8, false, 2);
        insert(db, "Vet", 1, 9, false, 0);
        insert(db, "Trip", 4, 9, false, 0);
        insert(db, "Ski", 9, 9, false, 0);
        insert(db, "Tax", -2, 9, false, 0);
        insert(db, "Gym", -3, 9, true, 0);
        db.close();
        MainActivity a = tasksTab();

        // Walk appears both in today's list and, below, in the every-day list.
        assertEquals(Arrays.asList("Pay", "Walk"), rows(a, R.id.todayListview));
        assertEquals(Arrays.asList("Vet"), rows(a, R.id.tomorrowListview));
        // The some-day list groups tasks by day, with a header row before each group and the later
        // day first: 9 days ahead, then 4.
        assertEquals(Arrays.asList("[" + day(9) + "]", "Ski", "[" + day(4) + "]", "Trip"), rows(a, R.id.someListview));
        assertEquals(Arrays.asList("Walk"), rows(a, R.id.everyDayListview));
        // A past unfinished task lands under unfinished and a past finished one under finished,
        // each after its day header.
        assertEquals(Arrays.asList("[" + day(-2) + "]", "Tax"), rows(a, R.id.unFinishedTaskListview));
        assertEquals(Arrays.asList("[" + day(-3) + "]", "Gym"), rows(a, R.id.finishedTaskListview));

        assertEquals(View.VISIBLE, a.findViewById(R.id.todayListview).getVisibility());
        // Tapping a section header shows its list and hides the others, as the GONE checks for
        // today and some-day show.
        a.findViewById(R.id.finishedTaskBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.finishedTaskListview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.todayListview).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.someListview).getVisibility());
    }

    @Test
    public void newTaskButtonsAndDatePickerOpenTheEditorForTheirDay() {
        MainActivity a = signedInTasksTab();
        // Each new-task button opens the editor for its day. Back returns to the tabs with the
        // task saved.
        edit(a, R.id.todayImageButton, "Pay", "Rent");
        back(a);
        edit(a, R.id.tomorrowImageButton, "Vet", "Rex");
        back(a);
        edit(a, R.id.everyDayImageButton, "Walk", "Dog");
        back(a);
        // The some-day button opens a date picker. Picking 3 days ahead and confirming opens the
        // editor.
        pickDay(a, 3);
        assertTrue(TestApp.shown(a) instanceof TodoEditFragment);
        fill(a, "Trip", "Bags");
        back(a);

        // Sorted because only the contents of today's list are checked here, not their order. Walk
        // is there because of the every-day button.
        assertEquals(Arrays.asList("Pay", "Walk"), sorted(rows(a, R.id.todayListview)));
        assertEquals(Arrays.asList("Vet"), rows(a, R.id.tomorrowListview));
        assertEquals(Arrays.asList("Walk"), rows(a, R.id.everyDayListview));
        assertEquals(Arrays.asList("[" + day(3) + "]", "Trip"), rows(a, R.id.someListview));
    }

    @Test
    public void editorSavesTitleAndCheckedItemsAndUpdatesTheOpenedTask() {
        MainActivity a = signedInTasksTab();
        edit(a, R.id.todayImageButton, "Shop", "Milk", "Eggs", "Salt");
        // A further tap on add right after the last item leaves the warning error on the item box.
        a.findViewById(R.id.todo_add).performClick();
        assertEquals(a.getString(R.string.warning), ((EditText) a.findViewById(R.id.todoEditText)).getError());
        ListView items = a.findViewById(R.id.todoItemsListView);
        // Robolectric lays out no ListView children by itself. populateItems creates them so
        // getChildAt works.
        shadowOf(items).populateItems();
        // Child 1 is Eggs, which gets checked. Child 2 is Salt, which gets deleted.
        items.getChildAt(1).findViewById(R.id.todoRowCheckBox).performClick();
        items.getChildAt(2).findViewById(R.id.todoRowDelete).performClick();
        back(a);
        // Worked example: Milk has flag 0, Eggs has flag 1 and Salt is gone. The task's own flag
        // is 0 because not every item is checked.
        assertArrayEquals(new String[]{"Shop|rotilimed:MilkPOINTS_999:0rotilimed:EggsPOINTS_999:1|0"}, table());

        openRow(a, R.id.todayListview, 0);
        assertEquals("Shop", ((EditText) a.findViewById(R.id.todo_title)).getText().toString());
        // The reopened task brings its items back with their checked states.
        assertEquals(Arrays.asList("Milk false", "Eggs true"), items(a));
        ((EditText) a.findViewById(R.id.todo_title)).setText("Shopping");
        items = a.findViewById(R.id.todoItemsListView);
        shadowOf(items).populateItems();
        // Checking Milk makes every item checked. The saved task flag then becomes 1, and the task
        // moves to the finished list under today's header.
        items.getChildAt(0).findViewById(R.id.todoRowCheckBox).performClick();
        back(a);
        assertArrayEquals(new String[]{"Shopping|rotilimed:MilkPOINTS_999:1rotilimed:EggsPOINTS_999:1|1"}, table());
        assertEquals(Arrays.asList("[" + day(0) + "]", "Shopping"), rows(a, R.id.finishedTaskListview));
    }

    @Test
    public void openedEveryDayTaskStaysEveryDayAndItsReminderRepeats() {
        TestApp.signIn("Tess", MAIL);
        DatabaseAdapter db = database();
        // Created tomorrow but flagged everyDay 2, so it is listed in the every-day list.
        insert(db, "Walk", 1, 9, false, 2);
        db.close();
        MainActivity a = tasksTab();
        openRow(a, R.id.everyDayListview, 0);
        a.findViewById(R.id.setReminder).performClick();
        TestApp.settle();
        ((TodoEditFragment) TestApp.shown(a)).onTimeSet(null, 0, 5, 0);
        // An every-day task's reminder repeats with a one-day interval.
        assertEquals(AlarmManager.INTERVAL_DAY, reminder(a).interval);
        back(a);
        assertEquals(Arrays.asList("Walk"), rows(a, R.id.everyDayListview));
    }

    @Test
    public void reminderSetsAnAlarmWhoseNotificationOpensTheTask() {
        MainActivity a = signedInTasksTab();
        edit(a, R.id.tomorrowImageButton, "Vet", "Rex");
        a.findViewById(R.id.setReminder).performClick();
        TestApp.settle();
        // The time picker is held by the framework fragment manager, not the support one, under
        // this tag.
        TimePickerDialog picker = (TimePickerDialog) a.getFragmentManager().findFragmentByTag("Timepickerdialog");
        assertTrue(picker.getDialog().isShowing());
        ((TodoEditFragment) TestApp.shown(a)).onTimeSet(null, 0, 5, 0);
        assertEquals(a.getString(R.string.alarm_saved), ShadowToast.getTextOfLatestToast());

        ScheduledAlarm alarm = reminder(a);
        // Worked example: a tomorrow task set for 00:05 triggers tomorrow at 00:05:00.000 local
        // time.
        assertEquals(daysFromNowAt(1, 0, 5), alarm.triggerAtTime);
        back(a);

        // Delivers the alarm's own saved intent to AlarmReceiver, as firing would, which posts a
        // notification.
        new AlarmReceiver().onReceive(a, shadowOf(alarm.operation).getSavedIntent());
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Vet", notification.extras.getString(Notification.EXTRA_TITLE));
        // Starting the notification's content intent opens MainActivity straight into the editor
        // for that task, with its items.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        TestApp.settle();
        assertTrue(TestApp.shown(opened) instanceof TodoEditFragment);
        assertEquals("Vet", ((EditText) opened.findViewById(R.id.todo_title)).getText().toString());
        assertEquals(Arrays.asList("Rex false"), items(opened));
    }

    @Test
    public void itemLeftInTheBoxIsSavedOnceWhenAReminderIsSetAndTheEditorLeft() {
        MainActivity a = signedInTasksTab();
        edit(a, R.id.tomorrowImageButton, "Vet", "Rex");
        ((EditText) a.findViewById(R.id.todoEditText)).setText("Pills");
        a.findViewById(R.id.setReminder).performClick();
        TestApp.settle();
        ((TodoEditFragment) TestApp.shown(a)).onTimeSet(null, 0, 5, 0);
        back(a);

        // Pills is stored once, after Rex. Setting the reminder and then leaving does not store it
        // twice.
        assertArrayEquals(new String[]{"Vet|rotilimed:RexPOINTS_999:0rotilimed:PillsPOINTS_999:0|0"}, table());
    }

    @Test
    public void reminderNeedsAnItemAndRefusesAPastTime() {
        MainActivity a = signedInTasksTab();
        // A task with a title and no items.
        edit(a, R.id.todayImageButton, "Empty");
        a.findViewById(R.id.setReminder).performClick();
        TestApp.settle();
        // Without an item no reminder can be set: the editor shows a toast and opens no time
        // picker.
        assertEquals(a.getString(R.string.to_set_rem), ShadowToast.getTextOfLatestToast());
        assertNull(a.getFragmentManager().findFragmentByTag("Timepickerdialog"));
        back(a);

        // The task is for yesterday, so its reminder is set on today's date.
        pickDay(a, -1);
        fill(a, "Late", "Bill");
        a.findViewById(R.id.setReminder).performClick();
        TestApp.settle();
        ((TodoEditFragment) TestApp.shown(a)).onTimeSet(null, 0, 0, 0);
        assertEquals("Please select a time atleast 5 minutes from now", ShadowToast.getTextOfLatestToast());
        assertNull(reminder(a));

        // A task from an earlier day is reminded today.
        ((TodoEditFragment) TestApp.shown(a)).onTimeSet(null, 23, 59, 0);
        assertEquals(a.getString(R.string.alarm_saved), ShadowToast.getTextOfLatestToast());
        // 23:59 today is accepted and becomes the trigger time.
        assertEquals(daysFromNowAt(0, 23, 59), reminder(a).triggerAtTime);
    }

    private static long daysFromNowAt(int days, int hour, int minute) {
        // Worked example: (1, 0, 5) gives tomorrow at 00:05, with seconds and milliseconds zeroed
        // so it can equal the alarm's trigger time exactly.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DATE, days);
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        return at.getTimeInMillis();
    }

    @Test
    public void snapshotWritesAPngOfTheItems() throws Exception {
        // External storage must read as mounted for the snapshot to be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity a = signedInTasksTab();
        edit(a, R.id.todayImageButton, "Pack", "Tent", "Rope");
        // Clicks the snapshot menu item while the editor with two items is open.
        shadowOf(a).clickMenuItem(R.id.snapshot);

        assertEquals(a.getString(R.string.image_save), ShadowToast.getTextOfLatestToast());
        File[] files = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Dairy_App").listFiles();
        assertEquals(1, files.length);
        assertFalse(files[0].getName().contains(":"));
        byte[] head = new byte[4];
        try (FileInputStream in = new FileInputStream(files[0])) {
            assertEquals(4, in.read(head));
        }
        // A PNG file starts with byte 0x89 followed by the ASCII letters PNG, so bytes 1 to 3 are
        // compared.
        assertEquals("PNG", new String(head, 1, 3, "US-ASCII"));
    }

    @Test
    public void deleteAfterYesRemovesTheTaskAndCancelsItsReminderAndNoKeepsIt() {
        MainActivity a = signedInTasksTab();
        // Creates two tasks, Keep today and Drop tomorrow. Only Drop gets a reminder.
        edit(a, R.id.todayImageButton, "Keep", "Pen");
        back(a);
        edit(a, R.id.tomorrowImageButton, "Drop", "Cup");
        a.findViewById(R.id.setReminder).performClick();
        TestApp.settle();
        ((TodoEditFragment) TestApp.shown(a)).onTimeSet(null, 0, 5, 0);
        back(a);
        assertTrue(reminder(a) != null);

        // A long press opens a confirm dialog, and its negative button keeps the task.
        longPress(a, R.id.tomorrowListview, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.settle();
        assertEquals(Arrays.asList("Drop"), rows(a, R.id.tomorrowListview));

        // The positive button deletes the task, shows a toast and cancels its alarm, leaving only
        // Keep in the table.
        longPress(a, R.id.tomorrowListview, 0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.settle();
        assertEquals(a.getString(R.string.todo_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), rows(a, R.id.tomorrowListview));
        assertEquals(Arrays.asList("Keep"), rows(a, R.id.todayListview));
        assertArrayEquals(new String[]{"Keep|rotilimed:PenPOINTS_999:0|0"}, table());
        assertNull(reminder(a));
    }

    private static MainActivity signedInTasksTab() {
        // Signs in as MAIL before starting, the same account that insert stores tasks under.
        TestApp.signIn("Tess", MAIL);
        return tasksTab();
    }

    private static MainActivity tasksTab() {
        MainActivity a = TestApp.start();
        ((TabLayout) a.findViewById(R.id.tab_layout)).getTabAt(1).select();
        TestApp.settle();
        return a;
    }

    private static void edit(MainActivity a, int button, String title, String... items) {
        // Settled before fill so the editor's views exist when looked up.
        a.findViewById(button).performClick();
        TestApp.settle();
        fill(a, title, items);
    }

    private static void fill(MainActivity a, String title, String... items) {
        ((EditText) a.findViewById(R.id.todo_title)).setText(title);
        for (String item : items) {
            ((EditText) a.findViewById(R.id.todoEditText)).setText(item);
            a.findViewById(R.id.todo_add).performClick();
        }
    }

    private static void back(MainActivity a) {
        // Back leaves the editor. The table checks show that this is when the task is saved.
        a.onBackPressed();
        TestApp.settle();
    }

    /** Taps a day in the some-day date picker and then its OK button, as the user does. */
    private static void pickDay(MainActivity a, int daysFromToday) {
        a.findViewById(R.id.someImageButton).performClick();
        TestApp.settle();
        DatePickerDialog picker = (DatePickerDialog) a.getFragmentManager().findFragmentByTag("Datepickerdialog");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // Selecting a day alone does not confirm it. The OK button below does.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(R.id.ok).performClick();
        TestApp.settle();
    }

    private static void openRow(MainActivity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // Clicks by position with a null view, which the list passes on to its item click
        // listener.
        lv.performItemClick(null, position, 0);
        TestApp.settle();
    }

    private static AlertDialog longPress(MainActivity a, int list, int position) {
        ListView lv = a.findViewById(list);
        // Calls the long-click listener directly and returns the dialog it opened.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, position, 0);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The rows a task list shows: task titles, and day headers in brackets. */
    private static List<String> rows(MainActivity a, int list) {
        ListView lv = a.findViewById(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build each row afresh, including rows not on
            // screen.
            View row = lv.getAdapter().getView(i, null, lv);
            TextView header = row.findViewById(R.id.header_text);
            // Header rows contain header_text. All other rows are read from display_title.
            rows.add(header != null ? "[" + header.getText() + "]"
                    : ((TextView) row.findViewById(R.id.display_title)).getText().toString());
        }
        return rows;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place and returns the same list.
        Collections.sort(list);
        return list;
    }

    /** The editor's items as "text checked". */
    private static List<String> items(MainActivity a) {
        ListView lv = a.findViewById(R.id.todoItemsListView);
        shadowOf(lv).populateItems();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            items.add(((TextView) lv.getChildAt(i).findViewById(R.id.todoRowText)).getText() + " "
                    + ((CheckBox) lv.getChildAt(i).findViewById(R.id.todoRowCheckBox)).isChecked());
        }
        return items;
    }

    /** The task reminder alarm (for AlarmReceiver), or null. */
    private static ScheduledAlarm reminder(MainActivity a) {
        AlarmManager am = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            // Matches on the receiver class in the alarm's saved intent, so other scheduled alarms
            // are ignored. The first match is returned.
            if (AlarmReceiver.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    private static String[] table() {
        DatabaseAdapter db = database();
        Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT todo_title, todo_bullet_text_data, todo_is_finished FROM todo_base", null);
        String[] rows = new String[c.getCount()];
        while (c.moveToNext()) {
            // The array index follows the cursor position, so the order is the query's row order.
            // The title, item data and finished flag are joined by "|".
            rows[c.getPosition()] = c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2);
        }
        c.close();
        db.close();
        return rows;
    }

    private static String day(int daysFromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        return DAY.format(day.getTime());
    }

    private static DatabaseAdapter database() {
        // Opens DairyData, the database SignInTest also reads, at version 3 with the app's table
        // list.
        return new DatabaseAdapter(RuntimeEnvironment.getApplication(), "DairyData", 3, DatabaseConstants.DATABASE_TABLES);
    }

    /** Stores a task as the editor does, created on the given day at the given hour. */
    private static void insert(DatabaseAdapter db, String title, int daysFromToday, int hour, boolean finished, int everyDay) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysFromToday);
        // Only the hour is set, so minutes and seconds stay those of the current time.
        day.set(Calendar.HOUR_OF_DAY, hour);
        TodoBaseBean task = new TodoBaseBean();
        task.setTodoTitle(title);
        // Stores one item, the title plus " item", with flag 1 when finished, in the layout the
        // table checks spell out.
        task.setBulletTextData("rotilimed:" + title + " itemPOINTS_999:" + (finished ? 1 : 0));
        task.setFinished(finished);
        task.setCreatedDateTime(DAY_TIME.format(day.getTime()));
        task.setEveryDay(everyDay);
        task.setUserMailId(MAIL);
        db.insertTodoData(task);
    }
}
