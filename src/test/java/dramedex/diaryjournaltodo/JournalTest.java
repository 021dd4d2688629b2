/*
 * Drives the journal through MainActivity under Robolectric. Notes are written straight into
 * NOTE_DETAILS with note, then the activity is started and the tests act on its views, menus and
 * dialogs. Afterwards they check both the stored rows and what the list shows. Content is stored
 * as one string of entries, each led by the rotilimed: marker and a kind: TEXT_999 for paragraphs,
 * POINTS_999 for bullets, IMAGE_999 for pictures. rows and shownList turn the table and the list
 * into strings for comparison, and newNote, open, save, choosePicture and longPress end by
 * settling so a test can assert right after them.
 */
package dramedex.diaryjournaltodo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.fragments.JournalEditFragment;
import dramedex.diaryjournaltodo.fragments.TabDiaryFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Journal jobs 4–9: list, write, edit, picture, dictation and delete, from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    /**
     * Mail of the signed-in user, also used by CalendarTest; notes under other mails must not
     * show.
     */
    static final String MAIL = "jo@example.com";
    /**
     * The pattern notes are stored with; its first 16 characters (three-letter day, comma, day,
     * month, four-digit year) are also the text of the list's day header.
     */
    static final SimpleDateFormat STORED = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");

    @Before
    public void signIn() {
        // Every test acts as MAIL, the only user rows reads back.
        TestApp.signIn("Jo", MAIL);
    }

    /** Stores a note as the app does; content holds paragraphs as "rotilimed:TEXT_999:..." entries. */
    static void note(String mail, String title, String content, String created) {
        // Font id is stored as 0 here, so rows ends these notes with "|0" unless a test changes
        // it.
        ContentValues v = new ContentValues();
        v.put("LoginId", mail);
        v.put("NoteTitle", title);
        v.put("NoteContent", content);
        v.put("NoteFontId", 0);
        v.put("CreatedDateTime", created);
        // Each call opens its own writable database and closes it before returning, so nothing is
        // held open when the activity starts.
        SQLiteDatabase db = db();
        db.insert("NOTE_DETAILS", null, v);
        db.close();
    }

    /**
     * Opens the app's database with the same name, version 3 and table list as the app, so inserts
     * land in the tables the activity reads.
     */
    static SQLiteDatabase db() {
        return new DatabaseAdapter(RuntimeEnvironment.getApplication(), "DairyData", 3,
                DatabaseConstants.DATABASE_TABLES).getWritableDatabase();
    }

    /** The user's notes as "title|content|font", oldest row first. */
    static List<String> rows() {
        List<String> rows = new ArrayList<>();
        SQLiteDatabase db = db();
        // Ordering by NotesId keeps rows in id order; the edit test expects the edited note to
        // stay first, which holds only if saving updates that row instead of adding one.
        Cursor c = db.rawQuery("SELECT NoteTitle, NoteContent, NoteFontId FROM NOTE_DETAILS WHERE LoginId = ? ORDER BY NotesId",
                new String[]{MAIL});
        while (c.moveToNext()) rows.add(c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2));
        c.close();
        db.close();
        return rows;
    }

    /** What the journal list shows, row by row: a day header, or "title time". */
    static List<String> shownList(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.todoItemsListView);
        List<String> shown = new ArrayList<>();
        // Each row view is built from the adapter; a row with header_text is a day header, any
        // other is a note read as title and time.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView header = (TextView) row.findViewById(R.id.header_text);
            shown.add(header != null ? header.getText().toString()
                    : ((TextView) row.findViewById(R.id.display_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.display_time)).getText());
        }
        return shown;
    }

    static LinearLayout fields(Activity activity) {
        return (LinearLayout) activity.findViewById(R.id.events_lin);
    }

    /**
     * The editor's paragraph fields live in events_lin; the last one is where typing, bullets and
     * dictation go in these tests.
     */
    static EditText lastField(Activity activity) {
        LinearLayout fields = fields(activity);
        return (EditText) fields.getChildAt(fields.getChildCount() - 1);
    }

    /**
     * Taps the floating button on the list and checks that the editor opened.
     */
    static MainActivity newNote() {
        MainActivity activity = TestApp.start();
        activity.findViewById(R.id.fab_button).performClick();
        TestApp.settle();
        assertTrue(TestApp.shown(activity) instanceof JournalEditFragment);
        return activity;
    }

    static void save(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.save);
        TestApp.settle();
    }

    static void open(MainActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.todoItemsListView);
        // Positions count day headers too: with one header at 0, the first note is at 1.
        list.performItemClick(null, position, position);
        TestApp.settle();
        assertTrue(TestApp.shown(activity) instanceof JournalEditFragment);
    }

    @Test
    public void listShowsTheUsersNotesUnderDayHeadersNewestFirst() {
        note(MAIL, "Market", "rotilimed:TEXT_999:fish", "Tue, 02 Jan 2024 08:05 AM");
        note(MAIL, "Lunch", "rotilimed:TEXT_999:soup", "Wed, 03 Jan 2024 09:15 AM");
        note("other@example.com", "Secret", "rotilimed:TEXT_999:x", "Wed, 03 Jan 2024 10:00 AM");
        note(MAIL, "Dinner", "rotilimed:TEXT_999:rice", "Wed, 03 Jan 2024 06:40 PM");

        MainActivity activity = TestApp.start();

        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        // Newest day first and newest note first within a day; times have no leading zero, and the
        // other user's note is missing.
        assertEquals(Arrays.asList("Wed, 03 Jan 2024", "Dinner 6:40 PM", "Lunch 9:15 AM",
                "Tue, 02 Jan 2024", "Market 8:05 AM"), shownList(activity));
        // With notes present, noRecords is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.noRecords).getVisibility());
    }

    @Test
    public void aNoteWithAnUnreadableDateLeavesTheOthersListed() {
        // A created value the stored pattern cannot parse must not break the list: that note is
        // left out and the rest still show.
        note(MAIL, "Odd", "rotilimed:TEXT_999:x", "3 Jan");
        note(MAIL, "Lunch", "rotilimed:TEXT_999:soup", "Wed, 03 Jan 2024 09:15 AM");

        MainActivity activity = TestApp.start();

        assertEquals(Arrays.asList("Wed, 03 Jan 2024", "Lunch 9:15 AM"), shownList(activity));
    }

    @Test
    public void listWithoutNotesShowsNoRecordsText() {
        note("other@example.com", "Secret", "rotilimed:TEXT_999:x", "Wed, 03 Jan 2024 10:00 AM");

        MainActivity activity = TestApp.start();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecords).getVisibility());
    }

    @Test
    public void writeSavesTitleParagraphsBulletsAndFontAndListShowsIt() {
        note(MAIL, "Old", "rotilimed:TEXT_999:before", "Tue, 02 Jan 2024 08:05 AM");
        MainActivity activity = newNote();

        ((EditText) activity.findViewById(R.id.note_title)).setText("Trip");
        lastField(activity).setText("We left early.");
        // bulletText adds a bullet field; pressing GO in it adds another, so the saved content
        // holds two POINTS_999 entries after the paragraph.
        activity.findViewById(R.id.bulletText).performClick();
        lastField(activity).setText("tent");
        lastField(activity).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_GO);
        lastField(activity).setText("stove");
        activity.findViewById(R.id.imfonts).performClick();
        // The font popup is answered by calling its listener directly with the arial item, which
        // is saved as font id 70.
        PopupMenu fonts = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(fonts).getOnMenuItemClickListener().onMenuItemClick(fonts.getMenu().findItem(R.id.arial));
        save(activity);

        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        // The older note stays first by id; entries are joined with nothing between them but the
        // marker, paragraph first and then each bullet in order.
        assertEquals(Arrays.asList("Old|rotilimed:TEXT_999:before|0",
                "Trip|rotilimed:TEXT_999:We left early.rotilimed:POINTS_999:tentrotilimed:POINTS_999:stove|70"),
                rows());
        List<String> shown = shownList(activity);
        // The new note's header is today's date, built from STORED's first 16 characters; its time
        // depends on when the test runs, so only its title is checked.
        assertEquals(Arrays.asList(STORED.format(new Date()).substring(0, 16), "Tue, 02 Jan 2024", "Old 8:05 AM"),
                Arrays.asList(shown.get(0), shown.get(2), shown.get(3)));
        assertTrue(shown.get(1).startsWith("Trip "));
    }

    @Test
    public void emptyTitleTakesFirstFiveCharactersEvenWhenThatTitleExists() {
        MainActivity activity = newNote();
        lastField(activity).setText("Holiday plans");
        // Back from the editor saves the note too, as the first expected row shows.
        activity.onBackPressed();
        TestApp.settle();
        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);

        activity.findViewById(R.id.fab_button).performClick();
        TestApp.settle();
        lastField(activity).setText("Holiday again");
        save(activity);

        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        // With no title, the first five characters of the first paragraph are used ("Holiday
        // plans" gives "Holid"); the second note gets the same title and is stored without being
        // refused or renamed.
        assertEquals(Arrays.asList("Holid|rotilimed:TEXT_999:Holiday plans|0", "Holid|rotilimed:TEXT_999:Holiday again|0"), rows());
    }

    @Test
    public void openNoteShowsItAndSavingUpdatesTheSameRow() {
        note(MAIL, "Market", "rotilimed:TEXT_999:fishrotilimed:POINTS_999:salt", "Tue, 02 Jan 2024 08:05 AM");
        note(MAIL, "Lunch", "rotilimed:TEXT_999:soup", "Wed, 03 Jan 2024 09:15 AM");
        SQLiteDatabase db = db();
        // A font id of 75 is set by SQL so the test can check that editing keeps the stored font.
        db.execSQL("UPDATE NOTE_DETAILS SET NoteFontId = 75 WHERE NoteTitle = 'Market'");
        db.close();
        MainActivity activity = TestApp.start();

        // Position 3: header of the later day at 0, its note at 1, header of the earlier day at 2,
        // Market at 3.
        open(activity, 3);

        assertEquals("Market", ((EditText) activity.findViewById(R.id.note_title)).getText().toString());
        LinearLayout fields = fields(activity);
        // Two stored entries give three fields: the paragraph, the bullet tagged POINTS_999:, and
        // one extra field; that extra empty field is why the saved content ends with an empty
        // TEXT_999 entry.
        assertEquals(3, fields.getChildCount());
        assertEquals("fish", ((EditText) fields.getChildAt(0)).getText().toString());
        assertEquals("POINTS_999:", fields.getChildAt(1).getTag());
        assertEquals("salt", ((EditText) fields.getChildAt(1)).getText().toString());

        ((EditText) fields.getChildAt(0)).setText("fresh fish");
        // Back saves the edit into the same row, keeping font 75 and its first place.
        activity.onBackPressed();
        TestApp.settle();

        assertTrue(TestApp.shown(activity) instanceof TabDiaryFragment);
        assertEquals(Arrays.asList("Market|rotilimed:TEXT_999:fresh fishrotilimed:POINTS_999:saltrotilimed:TEXT_999:|75",
                "Lunch|rotilimed:TEXT_999:soup|0"), rows());
    }

    /**
     * The folder the tests write pictures into and check stored paths against; it is created if
     * missing.
     */
    static File pictures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Dairy_App");
        dir.mkdirs();
        return dir;
    }

    /**
     * In the add-photo dialog, item 0 starts the camera and item 1 the gallery.
     */
    static void choosePicture(MainActivity activity, int item) {
        activity.findViewById(R.id.imcamera).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        TestApp.settle();
    }

    @Test
    public void cameraAndGalleryPicturesAreStoredAndOpenFullScreen() throws Exception {
        // As on a device, the public Pictures folder lies in external storage, the provider's root.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // FileProvider keeps its roots in a static cache, which would hold an earlier test's folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Both permissions are granted up front, so the camera button goes straight to the picker
        // dialog instead of a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // A camera feature and an activity answering IMAGE_CAPTURE are registered so the app finds
        // a camera to start.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Shoot");
        shadowOf(pm).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(pm).addIntentFilterForActivity(camera, capture);
        MainActivity activity = newNote();
        ((EditText) activity.findViewById(R.id.note_title)).setText("Pics");
        // Without storage there is no file for a photo, so no camera starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        choosePicture(activity, 0);
        // With storage unmounted, choosing the camera must start nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        choosePicture(activity, 0);
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo's output URI uses the app's FileProvider authority; its last segment must hold
        // no colon and is then used as the file name under pictures().
        assertEquals("dramedex.diaryjournaltodo.provider", out.getAuthority());
        assertFalse(out.getLastPathSegment().contains(":"));
        File photo = new File(pictures(), out.getLastPathSegment());
        // The camera's work is done here by creating an empty file at that name before returning
        // RESULT_OK.
        new FileOutputStream(photo).close();
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        TestApp.settle();

        File picked = new File(pictures(), "beach.jpg");
        try (FileOutputStream file = new FileOutputStream(picked)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, file);
        }
        choosePicture(activity, 1);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        Uri image = Uri.parse("content://com.example.gallery/images/7");
        // The gallery returns a content URI; the resolver is given a cursor whose DATA column
        // holds the file's path, and that path is what the note stores.
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Collections.singletonList(MediaStore.Images.Media.DATA));
        cursor.setResults(new Object[][]{{picked.getPath()}});
        shadowOf(activity.getContentResolver()).setCursor(image, cursor);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(image));
        TestApp.settle();
        save(activity);

        // Each picture becomes an IMAGE_999 entry with its full path, in the order added, followed
        // by an empty TEXT_999 entry, under title Pics and font 0.
        assertEquals(Collections.singletonList("Pics|rotilimed:IMAGE_999:" + photo.getPath()
                + "rotilimed:IMAGE_999:" + picked.getPath() + "rotilimed:TEXT_999:|0"), rows());

        // The only note sits at position 1, under its day header.
        open(activity, 1);
        LinearLayout fields = fields(activity);
        // Image fields carry their kind and path as content description.
        assertEquals("IMAGE_999:" + photo.getPath(), fields.getChildAt(0).getContentDescription());
        assertEquals("IMAGE_999:" + picked.getPath(), fields.getChildAt(1).getContentDescription());
        assertNotNull(((ImageView) fields.getChildAt(1)).getDrawable());
        fields.getChildAt(1).performClick();
        TestApp.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fullScreenLayout).getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.fullScreenView)).getDrawable());
        // Back first closes the full-screen view and leaves the editor open.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.fullScreenLayout).getVisibility());
        assertTrue(TestApp.shown(activity) instanceof JournalEditFragment);
    }

    /** Taps the camera button and answers the permission dialog it opens, as the system does. */
    static void answerCameraRequest(MainActivity activity, int result) {
        // The click starts the permission request as an activity for result; the reply intent
        // repeats the requested names with one result code, as the system's answer does.
        activity.findViewById(R.id.imcamera).performClick();
        Intent ask = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(names));
        shadowOf(activity).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
    }

    @Test
    public void cameraPermissionAnswerReachesTheNote() {
        // Storage is granted, so no earlier request is still waiting for its answer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = newNote();
        // A denial shows the denied-camera toast and opens no picker dialog.
        answerCameraRequest(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(activity.getString(R.string.denied_perm_camera), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A grant goes on to the add-photo dialog.
        answerCameraRequest(activity, PackageManager.PERMISSION_GRANTED);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.add_photo), shadowOf(picker).getTitle().toString());
    }

    @Test
    public void dictationIsAppendedToTheCurrentField() {
        MainActivity activity = newNote();
        ((EditText) activity.findViewById(R.id.note_title)).setText("Talk");
        lastField(activity).setText("Said");

        // The mic item starts speech recognition; only the first result is appended to the last
        // field, after a space.
        shadowOf(activity).clickMenuItem(R.id.mic);
        ShadowActivity.IntentForResult speech = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.intent.getAction());
        Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("hello there", "yellow hair")));
        shadowOf(activity).receiveResult(speech.intent, Activity.RESULT_OK, result);
        TestApp.settle();

        assertEquals("Said hello there", lastField(activity).getText().toString());
        save(activity);
        assertEquals(Collections.singletonList("Talk|rotilimed:TEXT_999:Said hello there|0"), rows());
    }

    /**
     * Calls the long-click listener directly and then presses the given button of the dialog it
     * opens; position counts day headers.
     */
    static void longPress(MainActivity activity, int position, int button) {
        ListView list = (ListView) activity.findViewById(R.id.todoItemsListView);
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestApp.settle();
    }

    @Test
    public void deleteAfterYesRemovesTheNoteNoKeepsItLastLeavesNoRecords() {
        note(MAIL, "Market", "rotilimed:TEXT_999:fish", "Tue, 02 Jan 2024 08:05 AM");
        note(MAIL, "Lunch", "rotilimed:TEXT_999:soup", "Wed, 03 Jan 2024 09:15 AM");
        MainActivity activity = TestApp.start();

        // NEGATIVE keeps both notes and shows the cancelled toast.
        longPress(activity, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        assertEquals(activity.getString(R.string.cancelled), ShadowToast.getTextOfLatestToast());

        // Position 3 is Market, the older day's only note; once it is gone its day header goes
        // too.
        longPress(activity, 3, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Collections.singletonList("Lunch|rotilimed:TEXT_999:soup|0"), rows());
        assertEquals(Arrays.asList("Wed, 03 Jan 2024", "Lunch 9:15 AM"), shownList(activity));

        // Lunch is now at 1 and is the last note; deleting it empties the list and shows
        // noRecords.
        longPress(activity, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, rows().size());
        assertEquals(0, shownList(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noRecords).getVisibility());
    }
}
