/*
 * Edits one journal note as an ordered vertical list of body views inside dynamicViewsLayout:
 * paragraph fields, single-line bullet fields and image thumbnails. On start it does one of three
 * things: it loads the note whose id came in the arguments, it loads the user's latest note when
 * the view is rebuilt, or it begins with one blank field. setContent turns a stored string back
 * into views, and getNoteContent turns the views back into one string. Images from the camera or
 * gallery and speech results arrive through onActivityResult, and the font menu restyles every
 * text field. Saving, from the menu or the back button, updates a row by NotesId or inserts a new
 * one, then pops the fragment when called with Integer.MIN_VALUE.
 */
package dramedex.diaryjournaltodo.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;
import dramedex.diaryjournaltodo.views.FREditText;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every body child is either an FREditText whose tag holds a text marker or an ImageView whose
 * content description holds the image marker plus a path; save, load and font code all branch on
 * these markers.
 */
public class JournalEditFragment extends BaseFragment implements AppConstants.ParsingConstants {

    public static String TAG = "JournalEditFragment";
    private LinearLayout dynamicViewsLayout;
    /**
     * Type codes for createEditText: 1 builds a single-line bullet field, 2 a multi-line paragraph
     * field.
     */
    final int SINGLE_LINE_EDIT_TEXT = 1;
    final int MULTI_LINE_EDIT_TEXT = 2;
    private TextView mCurrentDate;
    private ImageButton bulletText;
    private FREditText mNoteBodyContentTemp, mNoteTitle;
    private DatabaseAdapter dbAdapter;
    private static final int REQUEST_CAMERA_PERMISSION = 101;
    /**
     * Request code 0 serves both the storage-permission request and the camera capture; they come
     * back through different callbacks (onRequestPermissionsResult and onActivityResult), so the
     * two uses do not meet.
     */
    private static final int REQUEST_FILES = 0;
    private FileOutputStream outputStream;
    /**
     * Set at the end of onActivityCreated and kept on this instance, so a later rebuild of the
     * view without arguments loads the latest record instead of starting blank.
     */
    private boolean activityCreatedOnce;
    private static final int LAUNCH_CAMERA = 25;
    private FrameLayout fullScreenLayout;
    private ImageViewTouch fullScreenView;
    /**
     * Set by getPhotoFileUri before the camera starts and read by onCaptureImageResult, because
     * the capture result intent is not used to find the photo.
     */
    private static String currentCapturedImageFilePath;
    /**
     * Font of the note, 0 until setFont runs; new fields and both save paths read it.
     */
    private int fontId;
    private Bundle bundle;
    private final int REQ_CODE_SPEECH_INPUT = 6969;
    /**
     * Both formats use the default locale; dayFormat fills the date label that a new note saves as
     * CreatedDateTime, and secSdf adds seconds for photo file names.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");
    private SimpleDateFormat secSdf = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a");
    /**
     * NotesId of the record loaded by loadLatestRecord; while it is non-null, saveNotes updates
     * that row instead of inserting.
     */
    private String latestId = null;

    /**
     * Runs launchCamera from a message posted by the photo dialog's click listener, so the camera
     * starts on a later turn of the message loop of the thread that created the fragment, after
     * the click callback has returned.
     */
    private Handler dataHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == LAUNCH_CAMERA) {
                launchCamera();
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_journal_edit, container, false);
    }

    /**
     * Runs from onActivityCreated, after the view exists, so every getView() lookup here finds the
     * inflated layout.
     */
    private void init() {

        ((MainActivity) getActivity()).setActionBarTitle("Notes", 1);

        dbAdapter = new DatabaseAdapter(getActivity(), DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);
        dynamicViewsLayout = getView().findViewById(R.id.events_lin);
        mCurrentDate = getView().findViewById(R.id.current_date);
        mNoteTitle = getView().findViewById(R.id.note_title);
        fullScreenLayout = getView().findViewById(R.id.fullScreenLayout);
        fullScreenView = getView().findViewById(R.id.fullScreenView);
        // The full-screen image viewer stays hidden until a thumbnail is clicked.
        fullScreenLayout.setVisibility(View.GONE);

        bulletText = getView().findViewById(R.id.bulletText);
        bulletText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Flipping the selected state first means createEditText reads the new state:
                // turning it on adds a bullet field, turning it off adds a paragraph field.
                v.setSelected(!v.isSelected());
                createEditText("");
            }
        });
        final ImageButton imfont = getView().findViewById(R.id.imfonts);
        imfont.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                setPopupMenu(v, R.menu.menu_font);

            }
        });

        final ImageButton imCamera = getView().findViewById(R.id.imcamera);
        imCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without camera permission this tap only asks for it; onRequestPermissionsResult
                // opens the photo dialog once it is granted.
                if (!hasPermission(Manifest.permission.CAMERA)) {
                    requestPermission(Manifest.permission.CAMERA);
                    return;
                }
                selectImage();
            }
        });

        // The label shows the time the editor opened; a new note saves this text as its creation
        // time.
        mCurrentDate.setText(dayFormat.format(new Date()));
    }

    private boolean hasPermission(String permissionName) {
        return ContextCompat.checkSelfPermission(getActivity(), permissionName) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When Android reports that a rationale should be shown, only the explanation toast appears
     * and no request is made on this tap; otherwise the camera permission is requested under
     * REQUEST_CAMERA_PERMISSION. Other permission names match no case and do nothing.
     */
    private void requestPermission(String permissionName) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                permissionName)) {
            // Show an explanation to the user.
            showRationaleMessage(permissionName);
        } else {
            // request the permission.
            switch (permissionName) {
                case Manifest.permission.CAMERA:
                    requestPermissions(new String[]{permissionName}, REQUEST_CAMERA_PERMISSION);
                    break;
            }
        }
    }

    private void handlePermissionDenied(int requestCode) {
        // Only the camera code has a message; any other code shows nothing.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                AppUtils.showToast(getActivity(), getString(R.string.denied_perm_camera));
                break;
        }
    }

    private void showRationaleMessage(final String permissionName) {
        String message = "";
        switch (permissionName) {
            case Manifest.permission.CAMERA:
                message = getString(R.string.req_perm_camera);
                break;
        }
        // A permission with no case in the switch leaves the message empty, so no toast is shown.
        if (!message.equals("")) {
            AppUtils.showToast(getActivity(), message);
        }
    }

    @Override
    public void onResume() {
        // Passing false to hideActionBar shows the action bar each time the editor resumes.
        super.onResume();

        ((MainActivity) getActivity()).hideActionBar(false);
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        // setHasOptionsMenu makes onCreateOptionsMenu run for this fragment, which supplies the
        // save and mic items.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
        init();

        SweetMemoriesLogs.i("Diaryapp : onActivityCreated");

        bundle = getArguments();

        // Arguments mean a chosen note is opened; no arguments on the first pass mean a new blank
        // note; no arguments on a later pass of the same instance reload the user's latest record.
        if (bundle != null) {

            loadJournalDataFromDb();
        } else if (!activityCreatedOnce) {
            createEditText("");
        } else {
            loadLatestRecord();
        }

        // createFolder makes sure FILE_PATH exists, asking for storage permission first if needed;
        // activityCreatedOnce is set last so the first pass still takes the blank-note branch.
        createFolder();
        activityCreatedOnce = true;
    }

    /**
     * Fetches the user's latest note by login mail and rebuilds the editor from it. Each row
     * stores its NotesId in latestId, so later saves update that row. setFont runs before
     * setContent so the fields setContent creates pick up the stored font through this.fontId.
     * NoteFontId must hold a numeric string, as Integer.parseInt throws otherwise. Null data or
     * resp 1 counts as failure and only shows a toast.
     */
    private void loadLatestRecord() {

        dbAdapter.getData(GET_LATEST_JOURNAL_RECORD,
                new String[]{SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL)}, new DatabaseAdapter.OperationComplete() {

                    @Override
                    public void taskComplete(ArrayList<HashMap<String, String>> data, byte resp) {

                        if (data == null || resp == 1) {

                            SweetMemoriesLogs.i(data + " :data");
                            SweetMemoriesLogs.i(resp + " :resp");
                            AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));

                        } else {

                            for (int i = 0; i < data.size(); i++) {

                                HashMap<String, String> map = data.get(i);

                                String id = map.get("NotesId");

                                SweetMemoriesLogs.i("altest id: " + id);
                                JournalEditFragment.this.latestId = id;

                                int noteFontId = Integer.parseInt(map.get("NoteFontId"));
                                setFont(noteFontId);
                                mNoteTitle.setText(map.get("NoteTitle"));

                                setContent(map.get("NoteContent"));
                            }

                        }
                    }
                });
    }

    /**
     * Looks up the note whose id came in the arguments under CLICK_ID, matched with the user's
     * mail, and rebuilds font, title and body from each returned row; later saves of this note go
     * through saveNotesWithBundleId with the same id.
     */
    private void loadJournalDataFromDb() {

        dbAdapter.getData(GET_SELECTED_ID_NOTES,
                new String[]{bundle.getString(CLICK_ID), SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL)}, new DatabaseAdapter.OperationComplete() {

                    @Override
                    public void taskComplete(ArrayList<HashMap<String, String>> data, byte resp) {

                        if (data == null || resp == 1) {

                            SweetMemoriesLogs.i(data + " :data");
                            SweetMemoriesLogs.i(resp + " :resp");
                            AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));

                        } else {

                            for (int i = 0; i < data.size(); i++) {

                                HashMap<String, String> map = data.get(i);

                                String fontIdStr = map.get("NoteFontId");
                                setFont(Integer.parseInt(fontIdStr));
                                mNoteTitle.setText(map.get("NoteTitle"));

                                setContent(map.get("NoteContent"));
                            }

                        }
                    }
                });
    }

    /**
     * Rebuilds body views from a string made of D plus marker plus text, repeated, where D is
     * TAG_TOKENIZER_DELIMITOR, as getNoteContent writes it. The content must start with D; that
     * first D is cut off so split does not yield an empty first piece. Example: D, TAG_EDIT_TEXT,
     * Hi, D, TAG_BULLET_POINTS, Eggs becomes a paragraph field holding Hi followed by a bullet
     * field holding Eggs. Pieces with no known marker are skipped.
     */
    private void setContent(String content) {

        SweetMemoriesLogs.i("bodyContent :" + content);
        int start = TAG_TOKENIZER_DELIMITOR.length();
        content = content.substring(start);

        for (final String line : content.split(TAG_TOKENIZER_DELIMITOR)) {

            // The image marker is tested first; substring drops the marker's length from the
            // start, leaving the file path.
            if (line.contains(TAG_IMAGEVIEW)) {

                String path = line.substring(TAG_IMAGEVIEW.length());
                // false adds no blank field after each image, since the final createEditText call
                // below supplies the one blank field.
                createImageView(path, false);
            } else if (line.contains(TAG_EDIT_TEXT)) {

                String text = line.substring(TAG_EDIT_TEXT.length());
                createEditText(text, MULTI_LINE_EDIT_TEXT);

            } else if (line.contains(TAG_BULLET_POINTS)) {

                String text = line.substring(TAG_BULLET_POINTS.length());
                createEditText(text, SINGLE_LINE_EDIT_TEXT);
            }
        }

        // This call first removes a trailing empty field, so a note saved with a blank last field
        // does not come back with two blanks; the user then types into the new empty field.
        createEditText("");
    }

    /**
     * Offers taking a photo, picking from the library or cancelling. Taking a photo posts
     * LAUNCH_CAMERA to dataHandler; picking opens a chooser over the gallery pick intent under
     * SELECT_FILE, whose result arrives in onActivityResult.
     */
    private void selectImage() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.add_photo));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals(TAKE_PHOTO)) {
                    dataHandler.sendMessage(dataHandler.obtainMessage(LAUNCH_CAMERA));
                } else if (items[item].equals(CHOOSE_FROM_LIB)) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(
                            Intent.createChooser(intent, getString(R.string.sel_file)),
                            SELECT_FILE);
                } else if (items[item].equals(CANCEL)) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    public void launchCamera() {
        // The photo file is chosen before the intent starts so the camera writes straight to it;
        // onCaptureImageResult later reads the same path.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without storage there is no file for the photo, so the camera is not started.
        Uri photoUri = getPhotoFileUri();
        if (photoUri == null) return;
        // Create a File reference for future access
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Below Android N a file URI can be handed to the camera app directly.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        } else {
            // From N on, passing a file URI to another app throws, so the file is wrapped in a
            // content URI from the FileProvider whose authority is the package name plus
            // .provider.
            File file = new File(photoUri.getPath());
            Uri cameraPhotoURI = FileProvider.getUriForFile(getActivity(), getContext().getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPhotoURI);
        }

        // Grants the receiving app read access to the URI passed in the extra.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // If you call startActivityForResult() using an intent that no app can handle, your app will crash.
        // So as long as the result is not null, it's safe to use the intent.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Start the image capture intent to take photo
            startActivityForResult(intent, REQUEST_FILES);
        }
    }

    /**
     * Returns a file URI in the APP_TAG folder under the public Pictures directory and records its
     * path in currentCapturedImageFilePath as a side effect. Returns null when storage is not
     * mounted or the folder cannot be created, and launchCamera then does nothing.
     */
    public Uri getPhotoFileUri() {
        // Only continue if the SD Card is mounted
        if (isExternalStorageAvailable()) {
            // Get the public pictures directory for photos
            File mediaStorageDir = new File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), APP_TAG);

            // Create the storage directory if it does not exist
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                SweetMemoriesLogs.i("failed to create directory");
                return null;
            }

            // Return the file target for the photo based on the current time
            File file = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + secSdf.format(new Date()).replace(':', '.') + ".jpg");
            // secSdf includes seconds, so two photos taken in the same minute get different file
            // names. Shared storage takes no colons in names, so the time's colons become dots.
            currentCapturedImageFilePath = file.toString();
            return Uri.fromFile(file);
        }
        return null;
    }

    // Returns true if external storage for photos is available
    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only media is treated as unavailable.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
        // Cancelled or failed results return here, so no image or speech text is added.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // The request code that selectImage uses for the gallery chooser.
            case SELECT_FILE:
                onSelectFromGalleryResult(imageReturnedIntent);
                break;

            case REQUEST_FILES:
                onCaptureImageResult();
                break;

            case REQ_CODE_SPEECH_INPUT:
                // Recognizer results come back ranked by confidence; only the first entry is used.
                if (resultCode == Activity.RESULT_OK && imageReturnedIntent != null) {

                    ArrayList<String> result = imageReturnedIntent
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                    SweetMemoriesLogs.i(mNoteBodyContentTemp.getText().toString() + " :before text");
                    SweetMemoriesLogs.i("after: " + result.get(0));

                    // Appends the best match after a space to the newest field, e.g. Buy plus milk
                    // gives Buy milk; on an empty field the text starts with that space. The
                    // cursor then moves to the end and the keyboard is shown.
                    setEditText(mNoteBodyContentTemp, mNoteBodyContentTemp.getText().toString().concat(" " + result.get(0)));
                    mNoteBodyContentTemp.setSelection(mNoteBodyContentTemp.getText().length());
                    showKeyboard(mNoteBodyContentTemp);
                }
                break;
        }

    }

    private void setEditText(FREditText editText, String message) {
        // A null field is ignored rather than written to.
        if (editText != null) editText.setText(message);
    }

    /**
     * Adds the captured photo as a thumbnail followed by a new blank field; createImageView checks
     * that the file exists, so a capture that wrote nothing adds nothing.
     */
    private void onCaptureImageResult() {
        SweetMemoriesLogs.i("onCaptureImageResult");
        if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            AppUtils.showToast(getActivity(), getString(R.string.no_camera));
            return;
        } else {
            createImageView(currentCapturedImageFilePath, true);
        }
    }

    /**
     * Turns the picked content URI into a file path through the MediaStore DATA column, because
     * createImageView loads and saves images by path. managedQuery is the older Activity API,
     * hence the suppressed deprecation warning. Any failure, such as a cursor with no row, is
     * printed and the pick is dropped.
     */
    @SuppressWarnings("deprecation")
    private void onSelectFromGalleryResult(Intent data) {
        try {

            Uri selectedImage = data.getData();
            String[] filePath = {MediaStore.Images.Media.DATA};
            Cursor c = getActivity().managedQuery(selectedImage, filePath, null, null, null);
            int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            c.moveToFirst();
            String picturePath = c.getString(columnIndex);

            createImageView(picturePath, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Applies the font to the title and every text field, then stores it in fontId for fields
     * created later and for saving. Each child is handled in its own try, so a child whose tag
     * cannot be read, such as an image view, which carries no tag, is logged and the loop moves
     * on.
     */
    private void setFont(int fontId) {
        mNoteTitle.setCustomTypeFace(getActivity(), fontId);
        for (int i = 0; i < dynamicViewsLayout.getChildCount(); i++) {
            try {
                View view = dynamicViewsLayout.getChildAt(i);
                String lastViewTag = (String) (view.getTag());
                SweetMemoriesLogs.i("lastViewTag: " + lastViewTag);
                if (!lastViewTag.contains(TAG_IMAGEVIEW)) {
                    if (lastViewTag.contains(TAG_EDIT_TEXT) || lastViewTag.contains(TAG_BULLET_POINTS)) {
                        FREditText prev = (FREditText) dynamicViewsLayout.getChildAt(i);
                        prev.setCustomTypeFace(getActivity(), fontId);
                    }

                }
            } catch (Exception e) {
                SweetMemoriesLogs.e("Font Exception: " + e.getMessage());
            }


        }

        this.fontId = fontId;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first keeps items added by the activity from appearing beside this editor's
        // save and mic items.
        menu.clear();
        inflater.inflate(R.menu.menu_note, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
            case R.id.save:

                // Integer.MIN_VALUE asks the save to pop the fragment once it completes.
                saveNotes(Integer.MIN_VALUE);
                break;
            case R.id.mic:
                promptSpeechInput();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts the platform speech recognizer in free-form mode with the device's language; the text
     * returns to onActivityResult under REQ_CODE_SPEECH_INPUT. When no app handles the intent, a
     * toast says speech input is not supported.
     */
    private void promptSpeechInput() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault().getLanguage());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                getString(R.string.speech_prompt));
        try {
            startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
        } catch (ActivityNotFoundException a) {
            AppUtils.showToast(getActivity(), getString(R.string.speech_not_supported));
        }
    }

    private void onCompleteUpdation(int flag) {

        // Integer.MIN_VALUE is the value every save call in this fragment passes to close the
        // editor; any other value keeps it open.
        if (flag == Integer.MIN_VALUE) {
            popFragment();
        } else {
            SweetMemoriesLogs.i("flag !=Default value");
        }
    }

    /**
     * Appends a thumbnail for an image file path and adds nothing if the file is missing. A
     * trailing empty text field is removed first so the image does not follow a blank line. The
     * marker plus path go into the content description, which getNoteContent writes into the saved
     * note. createNewEditText adds a blank field after the image so typing can continue below it.
     */
    private void createImageView(final String absolutePath, boolean createNewEditText) {

        if (new File(absolutePath).exists()) {

            checkLastViewisEmpty();

            SweetMemoriesLogs.i("currentCapturedImageFilePath : " + currentCapturedImageFilePath);

            ImageView imageView = new ImageView(getActivity());
            dynamicViewsLayout.addView(imageView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    getResources().getDimensionPixelSize(R.dimen.image_thumbnail_width),
                    getResources().getDimensionPixelSize(R.dimen.image_thumbnail_height));
            // setMargins takes pixels, so these margins do not scale with screen density.
            params.setMargins(20, 2, 2, 5);

            imageView.setBackgroundColor(Color.GRAY);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setPadding(2, 2, 2, 2);
            imageView.setLayoutParams(params);
            imageView.setContentDescription(TAG_IMAGEVIEW + absolutePath);
            Glide.with(imageView.getContext()).load(absolutePath).into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // A click opens the zoomable full-screen viewer over the editor with the
                    // action bar and keyboard hidden; onBackPressCallback closes it.
                    hideActionBar(true);

                    hideKeyboard(getActivity());
                    fullScreenLayout.setVisibility(View.VISIBLE);
                    Glide.with(fullScreenView.getContext()).load(absolutePath + "").into(fullScreenView);
                }
            });

            if (createNewEditText) createEditText("");

        } else {

            SweetMemoriesLogs.i("SIVA : " + currentCapturedImageFilePath);
        }

    }

    /**
     * Removes the last child when it is a text field with no text. With no children,
     * getChildAt(-1) returns null; that case and a child without a tag both end in the catch, so
     * nothing is removed.
     */
    private void checkLastViewisEmpty() {
        try {

            View view = dynamicViewsLayout.getChildAt(dynamicViewsLayout.getChildCount() - 1);
            String lastViewTag = (String) (view.getTag());
            if (lastViewTag.contains(TAG_EDIT_TEXT) || lastViewTag.contains(TAG_BULLET_POINTS)) {

                EditText prev = (EditText) dynamicViewsLayout.getChildAt(dynamicViewsLayout.getChildCount() - 1);
                String text = prev.getText().toString();
                if (text.isEmpty() || text.length() == 0) {
                    dynamicViewsLayout.removeView(view);
                }

            }

        } catch (Exception e) {
            SweetMemoriesLogs.e("createImageViewException: " + e);
        }
    }

    /**
     * Replaces a trailing empty field and adds one whose type follows the bullet toggle: selected
     * gives a bullet line, otherwise a paragraph.
     */
    private void createEditText(String text) {

        checkLastViewisEmpty();
        int type = bulletText.isSelected() ? SINGLE_LINE_EDIT_TEXT : MULTI_LINE_EDIT_TEXT;
        createEditText(text, type);
    }

    /**
     * Adds a field at the end and makes it mNoteBodyContentTemp, the target for speech input. The
     * tag set below is what getNoteContent, setFont and saveNotes read to tell bullets from
     * paragraphs.
     */
    private void createEditText(final String text, final int type) {

        mNoteBodyContentTemp = new FREditText(getActivity());
        mNoteBodyContentTemp.setBackgroundColor(Color.TRANSPARENT);
        dynamicViewsLayout.addView(mNoteBodyContentTemp);
        mNoteBodyContentTemp.setTextSize(16);

        // Only the first body child gets the empty-note hint.
        if (dynamicViewsLayout.getChildCount() == 1) {
            mNoteBodyContentTemp.setHint(getString(R.string.no_content));
        }

        mNoteBodyContentTemp.setTextColor(getResources().getColor(R.color.myNavigationColor));
        if (type == SINGLE_LINE_EDIT_TEXT) {

            mNoteBodyContentTemp.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.dot, 0, 0, 0);

            mNoteBodyContentTemp.setTag(TAG_BULLET_POINTS);

            mNoteBodyContentTemp.setSingleLine(true);
            // Being single-line, a bullet field has no newline; the GO action creates the next
            // field instead.
            mNoteBodyContentTemp.setImeOptions(EditorInfo.IME_ACTION_GO);
            mNoteBodyContentTemp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

            mNoteBodyContentTemp.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                    boolean consumed = false;

                    // createEditText("") takes the new field's type from the bullet toggle, so
                    // with the toggle on this gives another bullet line.
                    if (actionId == EditorInfo.IME_ACTION_GO) {
                        // the user is done typing.
                        createEditText("");

                        consumed = true;
                    }
                    return consumed;
                }
            });
        } else {
            mNoteBodyContentTemp.setTag(TAG_EDIT_TEXT);
            // The multi-line input flags let Enter insert newlines inside a paragraph.
            mNoteBodyContentTemp.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            mNoteBodyContentTemp.setSingleLine(false);
            mNoteBodyContentTemp.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_IME_MULTI_LINE);
            mNoteBodyContentTemp.setHorizontalScrollBarEnabled(false);
        }

        mNoteBodyContentTemp.setText(text);
        // The cursor goes after any preset text, e.g. after the fifth character for Hello.
        mNoteBodyContentTemp.setSelection(text.length());
        mNoteBodyContentTemp.requestFocus();

        // Uses the note's current font so the new field matches those already restyled by setFont.
        mNoteBodyContentTemp.setCustomTypeFace(getActivity(), this.fontId);

        showKeyboard(mNoteBodyContentTemp);
    }

    private void showKeyboard(FREditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Back first closes an open full-screen image; only when it is closed does back save with
     * Integer.MIN_VALUE, which pops the editor after saving. Exceptions from the save are caught
     * so the back press does not crash.
     */
    @Override
    public void onBackPressCallback() {

        if (fullScreenLayout.getVisibility() == View.VISIBLE) {
            hideActionBar(false);
            fullScreenLayout.setVisibility(View.GONE);
        } else {
            try {
                saveNotes(Integer.MIN_VALUE);
            } catch (Exception e) {

            }
        }

    }

    /**
     * Picks update or insert. A note loaded as latest updates its latestId row, and a note opened
     * by id updates the CLICK_ID row. A new note gets a title from its body when the title is
     * blank, and is inserted only when it has a title or more than one child; otherwise the editor
     * just closes with nothing saved.
     */
    public void saveNotes(final int popup) {

        if (latestId != null) {
            saveNotesWithBundleId(latestId, popup);
            return;
        }

        String desNoteTitle = null;
        // With a blank title, the first non-empty text field, trimmed, supplies up to five
        // characters, e.g. a body of Grocery list gives the title Groce.
        if (mNoteTitle.getText().toString().length() == 0) {
            try {
                String text = null;

                SweetMemoriesLogs.i("dynamicViewsLayout.getChildCount() :" + dynamicViewsLayout.getChildCount());

                for (int i = 0; i < dynamicViewsLayout.getChildCount(); i++) {
                    View v = dynamicViewsLayout.getChildAt(i);
                    if (v.getTag().toString().contains(TAG_EDIT_TEXT)) {

                        text = ((EditText) v).getText().toString().trim();

                    } else if (v.getTag().toString().contains(TAG_BULLET_POINTS)) {

                        text = ((EditText) v).getText().toString().trim();
                    }

                    if (text != null && text.length() != 0) {

                        desNoteTitle = text;
                        if (desNoteTitle.length() > 5) {
                            desNoteTitle = desNoteTitle.substring(0, 5);
                        }
                        mNoteTitle.setText(desNoteTitle);
                        break;
                    }
                }
            } catch (Exception e) {

            }
        }

        // For a new note the lone blank field with no title counts as empty: a child count of 1
        // and no title skip the insert and close the editor.
        if (bundle == null) {
            if (desNoteTitle != null && desNoteTitle.length() != 0)
                saveNotesWithOutBundleId(popup);
            else if (mNoteTitle.length() > 0)
                saveNotesWithOutBundleId(popup);
            else if (dynamicViewsLayout.getChildCount() > 1)
                saveNotesWithOutBundleId(popup);
            else
                onCompleteUpdation(Integer.MIN_VALUE);
        } else
            saveNotesWithBundleId(bundle.getString(CLICK_ID), popup);
    }

    /**
     * Inserts a new note row for the user, returning early when the fragment has no context. It
     * first looks up rows that match the title and the user's mail, then chooses the insert or
     * update path from what comes back.
     */
    private void saveNotesWithOutBundleId(final int popup) {

        if (getContext() == null) {
            return;
        }
        final ContentValues values = new ContentValues();
        contentValuesWithOutBundleId(values);

        dbAdapter.getData(GET_NOTE_TITLES,
                new String[]{mNoteTitle.getText().toString(),
                        SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL)},
                new DatabaseAdapter.OperationComplete() {

                    @Override
                    public void taskComplete(ArrayList<HashMap<String, String>> data, byte resp) {

                        // A null or failed lookup is treated as "no note with this title" for this
                        // user, so a new row is inserted. A note with the same title gets a new row
                        // too: the loop below calls this again with null data.
                        if (data == null || resp == 1) {

                            dbAdapter.insert(TABLENAME_NOTES_DETAILS, null, values, new DatabaseAdapter.OperationComplete() {
                                @Override
                                public void taskComplete(ArrayList<HashMap<String, String>> data, byte resp) {
                                    if (resp == 1) {
                                        AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));
                                    } else {
                                        AppUtils.showToast(getActivity(), getString(R.string.data_saved));

                                        onCompleteUpdation(popup);

                                    }
                                }
                            });

                        } else {
                            // Each row whose title differs, ignoring case, starts its own
                            // insertUpdateOnCondition call with the title as the condition; a row
                            // with the same title ends the loop through the insert branch.
                            for (int i = 0; i < data.size(); i++) {
                                HashMap<String, String> map = data.get(i);

                                String title = map.get("NoteTitle");
                                SweetMemoriesLogs.i("Notes_Details_NOTE_TITLE: " + title);

                                if (mNoteTitle.getText().toString().equalsIgnoreCase(title)) {
                                    taskComplete(null, resp);
                                    return;
                                } else {

                                    ContentValues values = new ContentValues();
                                    contentValuesWithOutBundleId(values);
                                    dbAdapter.insertUpdateOnCondition(TABLENAME_NOTES_DETAILS, mNoteTitle.getText().toString(), values, new DatabaseAdapter.OperationComplete() {
                                        @Override
                                        public void taskComplete(ArrayList<HashMap<String, String>> data, byte resp) {
                                            if (resp == 1) {
                                                AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));
                                            } else {
                                                AppUtils.showToast(getActivity(), getString(R.string.data_saved));

                                                onCompleteUpdation(popup);
                                            }
                                        }
                                    });

                                }

                            }

                        }
                    }
                });
    }

    /**
     * Updates the row matched by NotesId, e.g. id 42 gives the condition NotesId=42. Its values
     * omit CreatedDateTime, so no new creation time is supplied.
     */
    private void saveNotesWithBundleId(String id, final int popup) {

        final ContentValues values = new ContentValues();
        contentValuesWithBundleId(values);

        String condition = "NotesId=" + id;
        dbAdapter.insertUpdateOnCondition(TABLENAME_NOTES_DETAILS, condition, values, new DatabaseAdapter.OperationComplete() {

            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> data, byte resp) {
                if (resp == 1) {
                    AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));
                } else {
                    AppUtils.showToast(getActivity(), getString(R.string.data_saved));
                    onCompleteUpdation(popup);
                }
            }
        });
    }

    /**
     * Writes the body children in order, where D is TAG_TOKENIZER_DELIMITOR. A text field becomes
     * D plus its tag plus its text, and an image becomes D plus its content description (marker
     * and path). The string therefore starts with D, which setContent strips before splitting.
     * Empty fields are written too, as D plus the tag alone.
     */
    private String getNoteContent() {
        StringWriter resWriter = new StringWriter();
        for (int i = 0; i < dynamicViewsLayout.getChildCount(); i++) {
            View child = dynamicViewsLayout.getChildAt(i);
            if (child.getTag().toString().contains(TAG_EDIT_TEXT)) {
                EditText multi = (EditText) child;
                resWriter.append(TAG_TOKENIZER_DELIMITOR);
                resWriter.append(child.getTag().toString());
                resWriter.append(multi.getText());

            } else if (child.getTag().toString().contains(TAG_BULLET_POINTS)) {
                EditText single = (EditText) child;
                resWriter.append(TAG_TOKENIZER_DELIMITOR);
                resWriter.append(child.getTag().toString());
                resWriter.append(single.getText());

            } else if (child.getContentDescription().toString().contains(TAG_IMAGEVIEW)) {

                resWriter.append(TAG_TOKENIZER_DELIMITOR);
                resWriter.append(child.getContentDescription().toString());
            }

            SweetMemoriesLogs.i(resWriter.toString());

        }

        return resWriter.toString();
    }

    /**
     * Values for updating an existing note: owner mail, title, serialised body and font id.
     */
    private void contentValuesWithBundleId(ContentValues values) {

        values.put("LoginId", SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL));
        values.put("NoteTitle", mNoteTitle.getText().toString());
        values.put("NoteContent", getNoteContent());
        values.put("NoteFontId", fontId);
    }

    /**
     * Values for a new note; unlike the update set it includes CreatedDateTime, taken from the
     * date label filled in init.
     */
    private void contentValuesWithOutBundleId(ContentValues values) {

        values.put("NoteTitle", mNoteTitle.getText().toString());
        values.put("LoginId", SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL));
        values.put("CreatedDateTime", mCurrentDate.getText().toString());
        values.put("NoteContent", getNoteContent());
        values.put("NoteFontId", fontId);
    }

    /**
     * Maps each font menu item to a FontStyles constant and applies it through setFont; every
     * click is reported as handled, including ids outside the switch.
     */
    public void setPopupMenu(final View v, int menuId) {

        PopupMenu popup = new PopupMenu(getActivity(), v);
        popup.getMenuInflater().inflate(menuId, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.arial:
                        setFont(FontStyles.FONT_ARIAL);
                        return true;
                    case R.id.kaiu:
                        setFont(FontStyles.FONT_KAIU);
                        return true;
                    case R.id.corbel:
                        setFont(FontStyles.FONT_CORBEL);
                        return true;
                    case R.id.futura:
                        setFont(FontStyles.FONT_FUTURA);
                        return true;
                    case R.id.aharoni:
                        setFont(FontStyles.FONT_AHARONI);
                        return true;
                    case R.id.optimal:
                        setFont(FontStyles.FONT_OPTIMAL);
                        return true;
                    case R.id.times:
                        setFont(FontStyles.FONT_TIME);
                        return true;
                    case R.id.tarjan:
                        setFont(FontStyles.FONT_TRAJAN);
                        return true;
                }
                return true;
            }
        });
        popup.show();

    }

    private void createRootDirectory() {

        // Creates FILE_PATH with any missing parents; a failed mkdirs is not reported.
        File folder = new File(FILE_PATH);
        if (!folder.exists())
            folder.mkdirs();
    }

    /**
     * Creates the app folder when storage write permission is already granted, or asks for it;
     * after a grant, onRequestPermissionsResult creates the folder under REQUEST_FILES.
     */
    private void createFolder() {

        Log.i(TAG, "Show FILES button pressed. Checking permission.");

        // Verify that the storage permission has been granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage permission has not been granted.
            requestFILESPermission();

        } else {

            // Storage permission has been granted.
            Log.i(TAG, "FILES permission has already been granted. Displaying FILES preview.");
            createRootDirectory();
        }
    }

    private void requestFILESPermission() {

        SweetMemoriesLogs.i(TAG + "FILES permission has NOT been granted. Requesting permission.");

        // When a rationale is due, no request is made and the folder is attempted directly;
        // otherwise the permission is requested under REQUEST_FILES.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

            SweetMemoriesLogs.i(TAG + "Displaying FILES permission rationale to provide additional context.");
            createRootDirectory();

        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FILES);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read, since each request here asks for one permission. A camera
        // grant reopens the photo dialog the user tapped for, and a storage grant creates the
        // folder; otherwise the camera-denied message is shown.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            switch (requestCode) {
                case REQUEST_CAMERA_PERMISSION:
                    selectImage();
                    break;

                case REQUEST_FILES:
                    createRootDirectory();
                    break;

            }

        } else {
            handlePermissionDenied(REQUEST_CAMERA_PERMISSION);
        }

    }
}
