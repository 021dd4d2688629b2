/*
 * Tests the backup path end to end. Rows go in through DatabaseAdapter, and starting the activity
 * schedules a daily repeating alarm. The service that alarm starts writes the notes and the
 * signed-in user's tasks as JSON files, and a first start restores those files once. The boot
 * receiver sets the alarm again, and the adapter reports failures through its callback code. Each
 * test runs with both backup files deleted before and after it, and the note, task and rows
 * helpers share one adapter on DairyData at version 3.
 */
package dramedex.diaryjournaltodo;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import dramedex.diaryjournaltodo.alarm.DailyBackupAlarmReceiver;
import dramedex.diaryjournaltodo.alarm.DeviceBootReceiver;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.dummy.TimeParseExample;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;
import dramedex.diaryjournaltodo.services.DialyBackupNotificationService;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private static final String MAIL = "ann@example.com";
    /**
     * The paths the backup service writes and the first-start restore reads; both are deleted
     * around every test.
     */
    private final File journalFile = new File(AppConstants.SD_CARD_PATH + "journalDiaryApp.txt");
    private final File todoFile = new File(AppConstants.SD_CARD_PATH + "todoDiaryApp.txt");
    private Application app;
    private DatabaseAdapter db;

    @Before
    public void setUp() {
        // SD_CARD_PATH is fixed when AppConstants first loads, maybe in an earlier test's temp dir.
        new File(AppConstants.SD_CARD_PATH).mkdirs();
        // Running tearDown here as well removes files left by a test that did not finish, since a
        // leftover file could be restored on the next start.
        tearDown();
        app = RuntimeEnvironment.getApplication();
        // Name, version and table list match what the app opens, so the helpers' rows land in the
        // tables the activity, service and restore use.
        db = new DatabaseAdapter(app, "DairyData", 3, DatabaseConstants.DATABASE_TABLES);
    }

    @After
    public void tearDown() {
        journalFile.delete();
        todoFile.delete();
    }

    @Test
    public void dailyAlarmStartsServiceThatWritesNotesAndUserTasksAsJson() throws Exception {
        TestApp.signIn("Ann", MAIL);
        MainActivity activity = TestApp.start();
        note("Monday");
        note("Tuesday");
        task("Shop", MAIL, "Mon, 01 Jan 2024 09:00 AM");
        task("Call", MAIL, "Mon, 01 Jan 2024 10:00 AM");
        task("Other", "bob@example.com", "Mon, 01 Jan 2024 11:00 AM");
        TestApp.settle();

        AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Starting the activity scheduled a repeating alarm; 86400000 ms is 24 hours.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(86400000, alarm.interval);
        // Sending the alarm's PendingIntent delivers its broadcast, which must start
        // DialyBackupNotificationService; the started intent is then fed to a real service
        // instance below.
        alarm.operation.send();
        TestApp.settle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DialyBackupNotificationService.class.getName(), started.getComponent().getClassName());

        // Android answers true since API 14; Robolectric's default is false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setBackgroundDataSetting(true);
        // startCommand(0, 1) passes flags 0 and start id 1; while working the service is expected
        // to hold a wake lock and then stop itself, as the next two asserts check.
        ServiceController<DialyBackupNotificationService> service =
                Robolectric.buildService(DialyBackupNotificationService.class, started).create().startCommand(0, 1);
        TestApp.settle();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // The journal file holds an object whose JOURNAL array keeps insertion order, so index 1
        // is the second note inserted.
        JSONArray notes = new JSONObject(AppUtils.readFromFile(journalFile)).getJSONArray("JOURNAL");
        assertEquals(2, notes.length());
        assertEquals("Tuesday", notes.getJSONObject(1).getString("NoteTitle"));
        JSONArray tasks = new JSONObject(AppUtils.readFromFile(todoFile)).getJSONArray("TODO_DATA");
        assertEquals(2, tasks.length());
        assertEquals("Call", tasks.getJSONObject(1).getString("todo_title"));
        assertEquals(MAIL, tasks.getJSONObject(1).getString("todo_user_mail"));

        // Destroying the service must release the wake lock it took.
        service.destroy();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void firstStartRestoresBackupFilesOnce() throws Exception {
        // Builds backup files with the keys the backup service writes, two notes and two tasks
        // under MAIL, so the first start has something to import.
        JSONArray notes = new JSONArray();
        JSONArray tasks = new JSONArray();
        for (String title : new String[]{"Monday", "Tuesday"}) {
            notes.put(new JSONObject().put("NoteTitle", title).put("NoteContent", "TEXT_999:x").put("NoteFontId", "70")
                    .put("LoginId", MAIL).put("CreatedDateTime", "Mon, 01 Jan 2024 09:00 AM"));
            tasks.put(new JSONObject().put("todo_user_mail", MAIL).put("todo_title", title + " task")
                    .put("todo_created_date_time", "Mon, 01 Jan 2024 09:00 AM").put("todo_bullet_text_data", "")
                    .put("todo_is_finished", "0").put("todo_reminder_date_time", "").put("todo_every_day", "0"));
        }
        AppUtils.writeToFile(new JSONObject().put("JOURNAL", notes).toString(), true);
        AppUtils.writeToFile(new JSONObject().put("TODO_DATA", tasks).toString(), false);
        TestApp.signIn("Ann", MAIL);

        // The first start lands on the diary tab and imports two rows into each table.
        assertTrue(TestApp.shown(TestApp.start()) instanceof TabDiaryFragment);
        assertEquals(2, rows("SELECT * FROM NOTE_DETAILS").size());
        assertEquals(2, rows("SELECT * FROM todo_base").size());

        // A second start with the files still present must not import again: counts staying at 2,
        // not 4, show the restore runs only once.
        TestApp.start();
        assertEquals(2, rows("SELECT * FROM NOTE_DETAILS").size());
        assertEquals(2, rows("SELECT * FROM todo_base").size());
    }

    @Test
    public void bootCompletedSetsDailyAlarmAgainAndOtherActionsDoNothing() {
        // No task was created today.
        task("Shop", MAIL, "Mon, 01 Jan 2024 09:00 AM");
        TestApp.settle();
        AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // An action other than BOOT_COMPLETED must schedule nothing, so the alarm manager still
        // has no alarm.
        new DeviceBootReceiver().onReceive(app, new Intent("android.intent.action.PACKAGE_REPLACED"));
        TestApp.settle();
        assertNull(shadowOf(am).getNextScheduledAlarm());

        // Boot completion schedules the backup alarm again: a one-day interval, a first trigger
        // later than now, and an operation aimed at DailyBackupAlarmReceiver.
        new DeviceBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        TestApp.settle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        assertEquals(86400000, alarm.interval);
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        assertEquals(DailyBackupAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void adapterReportsFailedInsertAndFailedOpen() {
        // Collects every result code the adapter reports; both failures below must report code 1.
        final List<Byte> codes = new ArrayList<>();
        DatabaseAdapter.OperationComplete callback = new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> data, byte code) {
                codes.add(code);
            }
        };
        task("Shop", MAIL, "Mon, 01 Jan 2024 09:00 AM");
        TestApp.settle();
        // Same user and title as the task inserted just above, with a later created time; this
        // insert is expected to fail.
        ContentValues sameTitle = new ContentValues();
        sameTitle.put("todo_user_mail", MAIL);
        sameTitle.put("todo_title", "Shop");
        sameTitle.put("todo_created_date_time", "Tue, 02 Jan 2024 09:00 AM");
        sameTitle.put("todo_bullet_text_data", "");
        sameTitle.put("todo_is_finished", 0);
        db.insert("todo_base", null, sameTitle, callback);
        // The database is at version 3, and opening it as version 2 fails.
        new DatabaseAdapter(app, "DairyData", 2, DatabaseConstants.DATABASE_TABLES).getData("SELECT * FROM todo_base", callback);
        TestApp.settle();
        // Exactly two codes, both 1: one for the rejected insert and one for the failed open; a
        // success code or a missing callback changes this list.
        assertEquals(Arrays.asList((byte) 1, (byte) 1), codes);
    }

    @Test
    public void exampleProgramPrintsParsedTime() {
        // Standard output is captured while the example's main runs and put back in finally, so a
        // throw cannot leave System.out redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes));
        try {
            TimeParseExample.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The printed text is the failure message, so a miss shows what was actually printed.
        assertTrue(bytes.toString(), bytes.toString().contains("13:24:40"));
    }

    /**
     * Inserts a note for MAIL with one TEXT_999 content entry and font id 70, passing no callback.
     */
    private void note(String title) {
        ContentValues values = new ContentValues();
        values.put("NoteTitle", title);
        values.put("NoteContent", "TEXT_999:x");
        values.put("NoteFontId", 70);
        values.put("LoginId", MAIL);
        values.put("CreatedDateTime", "Mon, 01 Jan 2024 09:00 AM");
        db.insert("NOTE_DETAILS", null, values, null);
    }

    /**
     * Inserts an unfinished, non-daily task; mail decides whether the backup includes it.
     */
    private void task(String title, String mail, String created) {
        ContentValues values = new ContentValues();
        values.put("todo_user_mail", mail);
        values.put("todo_title", title);
        values.put("todo_created_date_time", created);
        values.put("todo_bullet_text_data", "");
        values.put("todo_is_finished", 0);
        values.put("todo_every_day", 0);
        db.insert("todo_base", null, values, null);
    }

    /**
     * Runs query through the adapter and gathers the rows its callback hands over; they are read
     * only after settle, and a null data list leaves the result empty.
     */
    private List<HashMap<String, String>> rows(String query) {
        final List<HashMap<String, String>> rows = new ArrayList<>();
        db.getData(query, new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> data, byte code) {
                if (data != null) {
                    rows.addAll(data);
                }
            }
        });
        TestApp.settle();
        return rows;
    }
}
