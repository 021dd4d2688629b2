package dramedex.diaryjournaltodo.fragments;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.adapters.TodoEditAdapter;
import dramedex.diaryjournaltodo.alarm.AlarmReceiver;
import dramedex.diaryjournaltodo.callbacks.CustomClickCallbacks;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.model.TodoBaseBean;
import dramedex.diaryjournaltodo.model.TodoItemBean;
import dramedex.diaryjournaltodo.utils.AppConstants;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TodoEditFragment extends BaseFragment implements CustomClickCallbacks,
        AppConstants.ParsingConstants, TimePickerDialog.OnTimeSetListener {

    private EditText todoTitleET, todoItemET;
    private CheckBox todoItemCheckBox;
    private ImageView todoAddImageButton;
    /**
     * Stored reminder times and snapshot file names use this seconds pattern, and setAlarm parses
     * the reminder back with it, so both sides must keep the same pattern.
     */
    private SimpleDateFormat EEE_DD_MMM_YYYY_HH_MM_SS_A_Formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm:ss a");
    /**
     * Parses the task's created time, which must match this minute pattern or onTimeSet gives up.
     */
    private SimpleDateFormat EEE_DD_MMM_YYYY_HH_MM_A_Formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");
    private SimpleDateFormat HH_MM_A_FORMATTER = new SimpleDateFormat("h:mm a");
    /**
     * The task being edited, taken from the arguments; an id of Integer.MIN_VALUE marks a task not
     * yet in the database.
     */
    private TodoBaseBean todoBaseBean;
    public DatabaseAdapter dbAdapter;
    /**
     * Backing list shared with the adapter: every change is made here first and then shown through
     * refreshTodoList.
     */
    private List<TodoItemBean> todoList;
    private ListView todoListView;
    private TodoEditAdapter todoCustomAdapter;
    private Button setReminderBut;
    private Date alarmDate;
    private Calendar reminderCalendar;
    private Bundle everyDayBundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        return inflater.inflate(R.layout.fragment_todo_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void onDestroyView() {
        // Saves before super while the text boxes can still be read, so leaving the screen stores
        // the task.
        insertOrUpdateTodoDetails();
        super.onDestroyView();
    }

    @Override
    public void onCustomClick(int position) {
        todoList.remove(position);
        refreshTodoList();
        AppUtils.showToast(getActivity(), getString(R.string.note_deleted));
    }

    @Override
    public void onCustomLongClick(int position) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Drops items added by the activity or other fragments so only this menu's items show.
        menu.clear();
        inflater.inflate(R.menu.menu_toggle, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.done:
                popFragment();
                return true;
            case R.id.snapshot:
                getWholeListViewItemsToBitmap();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressCallback() {
        popFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattach the listener if the time picker dialog is still showing
        TimePickerDialog tpDialog = (TimePickerDialog) getActivity().getFragmentManager().findFragmentByTag(Timepickerdialog);
        if (tpDialog != null) {
            tpDialog.setOnTimeSetListener(this);
        }
    }

    public void getWholeListViewItemsToBitmap() {

        // Rows are rebuilt from the adapter rather than taken from the list on screen, so rows
        // scrolled out of view are captured too.
        ListAdapter adapter = todoListView.getAdapter();

        int itemscount = adapter.getCount();
        // An empty list saves no file and shows no toast.
        if (itemscount == 0) {
            return;
        }
        int allitemsheight = 0;
        List<Bitmap> bmps = new ArrayList<>();

        for (int i = 0; i < itemscount; i++) {

            View childView = adapter.getView(i, null, todoListView);
            childView.setBackgroundResource(R.drawable.background_gradient);
            // Exact list width with unspecified height lets each row take its natural height;
            // layout must follow before the drawing cache can hold anything.
            childView.measure(
                    View.MeasureSpec.makeMeasureSpec(todoListView.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
            childView.setDrawingCacheEnabled(true);
            childView.buildDrawingCache();
            bmps.add(childView.getDrawingCache());
            allitemsheight += childView.getMeasuredHeight();
        }

        // Example: rows of 120, 80 and 120 pixels give a bitmap 320 high, with rows drawn at y =
        // 0, 120 and 200.
        Bitmap bigbitmap = Bitmap.createBitmap(todoListView.getMeasuredWidth(), allitemsheight, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigbitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        for (int i = 0; i < bmps.size(); i++) {
            Bitmap bmp = bmps.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();

            // Each row bitmap is freed once drawn, so the row bitmaps must not be used after this
            // loop.
            bmp.recycle();
        }

        bmps.clear();
        storeImage(bigbitmap);
    }

    private void storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            SweetMemoriesLogs.e("Error creating media file, check storage permissions: ");
            return;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            // PNG is lossless, so the quality value 90 has no effect. The toast shows only when
            // writing succeeds; failures are logged.
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            AppUtils.showToast(getActivity(), getString(R.string.image_save));
        } catch (FileNotFoundException e) {
            SweetMemoriesLogs.e("File not found: " + e.getMessage());
        } catch (IOException e) {
            SweetMemoriesLogs.e("Error accessing file: " + e.getMessage());
        }
    }

    private File getOutputMediaFile() {
        // Returns null when storage is not mounted for writing or the folder cannot be made, and
        // storeImage then gives up.
        if (!isExternalStorageAvailable()) return null;
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), APP_TAG);
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                SweetMemoriesLogs.i("failed to create directory");
                return null;
            }
        }
        // The name comes from the seconds pattern, so it contains commas and spaces; its colons,
        // which shared storage refuses, become dots. Two snapshots in the same second share a name.
        return new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + EEE_DD_MMM_YYYY_HH_MM_SS_A_Formatter.format(new Date()).replace(':', '.') + ".png");

    }

    private boolean isExternalStorageAvailable() {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; read-only media is rejected.
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    private void init() {
        ((MainActivity) getActivity()).setActionBarTitle(getString(R.string.tab_tasks), 2);
        todoTitleET = getView().findViewById(R.id.todo_title);
        todoItemET = getView().findViewById(R.id.todoEditText);
        todoItemET.requestFocus();
        todoItemCheckBox = getView().findViewById(R.id.todoItemCheckBox);
        todoAddImageButton = getView().findViewById(R.id.todo_add);
        todoListView = getView().findViewById(R.id.todoItemsListView);
        setReminderBut = getView().findViewById(R.id.setReminder);
        // Opened here and used by every save in insertOrUpdateTodoDetails.
        dbAdapter = new DatabaseAdapter(getActivity(), DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);
        // The gradient is applied in code only up to API 22.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applyGradient(getView().findViewById(R.id.todoEditParentLayout));
        }
        todoList = new ArrayList<>();
        todoCustomAdapter = new TodoEditAdapter(getActivity(), todoList, this);
        // The adapter is bound to the empty list before loadTodoFromDb fills it, so loaded items
        // appear on the refresh inside setCheckBoxes.
        todoListView.setAdapter(todoCustomAdapter);
        todoTitleET.setText("");
        todoItemET.setText("");
        todoAddImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveTodoItemDetails();
            }
        });
        setReminderBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reminder needs at least one item; with none only a toast shows.
                if (!todoList.isEmpty()) {
                    setTodoReminder();
                } else {
                    AppUtils.showToast(getActivity(), getString(R.string.to_set_rem));
                }

            }
        });
        loadTodoFromDb();
    }

    private void loadTodoFromDb() {
        // The arguments must hold a task bean, or the next line fails.
        todoBaseBean = getArguments().getParcelable(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY);
        String title = todoBaseBean.getTodoTitle();
        // Items are read only for a task with a title, so a new task starts empty.
        if (title != null && title.length() != 0) {
            todoTitleET.setText(title);
            setCheckBoxes(todoBaseBean.getBulletTextData());
        }
        // The bean's mail id is set from preferences on each load.
        todoBaseBean.setUserMailId(SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL));
    }

    private void setCheckBoxes(String data) {
        String[] startTokens;
        try {
            // The stored string starts with the delimiter, so that is cut off before splitting.
            // Example, with D as the delimiter and B as the bullet marker: DMilkB1DEggsB0 gives
            // MilkB1 and EggsB0, so Milk is checked and Eggs is not. split reads both constants as
            // regular expressions.
            startTokens = data.substring(TAG_TOKENIZER_DELIMITOR.length()).split(TAG_TOKENIZER_DELIMITOR);
            for (String content : startTokens) {
                try {
                    String[] otherTokens = content.split(TAG_BULLET_POINTS);
                    // Only a flag of 1 means checked; an entry without a flag or with a non-number
                    // flag is skipped by the empty catch.
                    boolean isChecked = Integer.parseInt(otherTokens[1]) == 1;
                    TodoItemBean todoItemBean = new TodoItemBean(otherTokens[0], isChecked);
                    todoList.add(todoItemBean);
                } catch (Exception e) {

                }
            }
            refreshTodoList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAlarm() {
        SweetMemoriesLogs.e("setAlarm : calls");
        // Saving first gives a new task its database id, used below as the alarm's request code,
        // and sets the every-day value. A blank title stops at a toast, after the save.
        insertOrUpdateTodoDetails();
        if (todoTitleET.getText().toString().trim().length() == 0) {
            AppUtils.showToast(getActivity(), getString(R.string.error_alarm_todo));
        } else {
            try {
                Intent alarmIntent = new Intent(getActivity().getBaseContext(), AlarmReceiver.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY, todoBaseBean);
                // onTimeSet wrote this value in the same seconds pattern.
                alarmDate = EEE_DD_MMM_YYYY_HH_MM_SS_A_Formatter.parse(todoBaseBean.getReminderDateTime());
                alarmIntent.putExtras(bundle);
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                PendingIntent pendingIntent;
                // insertOrUpdateTodoDetails has just set the task's every-day value. Only the
                // value 2 makes the alarm repeat daily; any other value fires once.
                if (2 != todoBaseBean.getEveryDay()) {
                    // With the task id as request code, a later reminder for the same task reuses
                    // this PendingIntent, and AlarmManager replaces the earlier alarm.
                    pendingIntent = PendingIntent.getBroadcast(getActivity().getBaseContext(), todoBaseBean.getId(), alarmIntent, 0);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), pendingIntent);
                } else {
                    pendingIntent = PendingIntent.getBroadcast(getActivity().getBaseContext(), todoBaseBean.getId(), alarmIntent, 0);
                    alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), AlarmManager.INTERVAL_DAY, pendingIntent);
                }
                AppUtils.showToast(getActivity(), getString(R.string.alarm_saved));
            } catch (Exception e) {
                // Failures are only printed, and the alarm_saved toast is skipped.
                e.printStackTrace();
            }
        }
    }

    private void refreshTodoList() {
        todoItemET.setText("");
        todoItemET.requestFocus();
        todoItemCheckBox.setChecked(false);
        todoCustomAdapter.notifyDataSetChanged();
    }

    private void saveTodoItemDetails() {
        String todo = todoItemET.getText().toString().trim();
        // Blank or whitespace-only text adds nothing and marks the box with an error.
        if (todo.length() == 0) {
            todoItemET.setError(getString(R.string.warning));
        } else {
            // The checkbox beside the input sets the new item's done flag.
            TodoItemBean todoItemBean = new TodoItemBean(todo, todoItemCheckBox.isChecked());
            todoList.add(todoItemBean);
            refreshTodoList();
        }
    }

    private void insertOrUpdateTodoDetails() {
        String title = todoTitleET.getText().toString().trim();
        String pendingItem = todoItemET.getText().toString().trim();
        // Text still in the input box is kept as a final item on save, and the box is cleared so a
        // later save does not add it again. If the title is blank, that text becomes the title.
        if (pendingItem.length() != 0) {
            saveTodoItemDetails();
            if (title.length() == 0) {
                todoTitleET.setText(pendingItem);
                title = pendingItem;
            }
        }

        // Example: blank title, empty box, items Milk and Eggs gives the title Milk.
        if (todoList.size() != 0 && title.length() == 0) {
            title = todoList.get(0).getTodoName();
            todoTitleET.setText(title);
        }
        // With no items, no title and no pending text nothing is written, so an untouched new task
        // never reaches the database.
        if (todoList.size() != 0 || title.length() != 0 || pendingItem.length() != 0) {
            // Finished only when every item is done; a task with a title and no items is stored as
            // finished.
            boolean isTodoFinished = true;
            StringBuffer loadString = new StringBuffer();
            for (int index = 0; index < todoList.size(); index++) {
                TodoItemBean todoItemBean = todoList.get(index);
                // Builds the format setCheckBoxes reads: delimiter, name, bullet marker, then 1 or
                // 0 for each item.
                loadString.append(TAG_TOKENIZER_DELIMITOR + todoItemBean.getTodoName() + TAG_BULLET_POINTS);
                if (!todoItemBean.isFinished()) {
                    isTodoFinished = false;
                }
                loadString.append(todoItemBean.isFinished() ? 1 : 0);
                SweetMemoriesLogs.i(loadString.toString());
            }
            todoBaseBean.setTodoTitle(title);
            todoBaseBean.setBulletTextData(loadString.toString());
            todoBaseBean.setFinished(isTodoFinished);

            everyDayBundle = getArguments();
            if (everyDayBundle != null) {
                // A task opened from the list or a notification has no key and keeps its own value.
                todoBaseBean.setEveryDay(everyDayBundle.getInt(TODO_EVERY_DAY, todoBaseBean.getEveryDay()));
            } else {
                // Without arguments the value resets to 0, so the alarm fires once.
                todoBaseBean.setEveryDay(0);
            }

            // Integer.MIN_VALUE marks a task never inserted; storing the returned id in the bean
            // makes later saves update this row instead of inserting again.
            if (todoBaseBean.getId() == Integer.MIN_VALUE) {
                long newId = dbAdapter.insertTodoData(todoBaseBean);
                todoBaseBean.setId((int) newId);
            } else {
                dbAdapter.updateTodoDataWithId(todoBaseBean);
            }
        }
    }

    private void setTodoReminder() {
        showTimePickerDialog();
    }

    private void showTimePickerDialog() {
        Calendar now = Calendar.getInstance();
        // Opens at the current time in 12-hour mode; seconds are disabled, so onTimeSet gets
        // second 0.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), false);
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        // The dialog stays open across a pause, which is why onResume finds it by the same tag and
        // reattaches this listener.
        tpd.dismissOnPause(false);
        tpd.enableSeconds(false);
        tpd.setAccentColor(Color.parseColor(PICKER_COLOR));
        tpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.d("TimePicker", "Dialog was cancelled");
            }
        });
        tpd.show(getActivity().getFragmentManager(), Timepickerdialog);
    }

    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        // The padded strings only feed the log; parseInt below turns them back into the picked
        // numbers.
        String hourString = hourOfDay < 10 ? "0" + hourOfDay : "" + hourOfDay;
        String minuteString = minute < 10 ? "0" + minute : "" + minute;
        String secondString = second < 10 ? "0" + second : "" + second;
        String time = "You picked the following time: " + hourString + "h" + minuteString + "m" + secondString + "s";
        SweetMemoriesLogs.i("time : " + time);
        try {
            // The created time must match the minute pattern; a ParseException is only printed and
            // no reminder is set.
            Date currentTodoDate = EEE_DD_MMM_YYYY_HH_MM_A_Formatter.parse(todoBaseBean.getCreatedDateTime());
            reminderCalendar = Calendar.getInstance();
            // The task's own day, or today for a task from an earlier day.
            reminderCalendar.setTimeInMillis(Math.max(currentTodoDate.getTime(), reminderCalendar.getTimeInMillis()));
            // Example: created Mon 9:00 am, now Wed 3:00 pm, picked 17:30 gives Wed 5:30:00 pm.
            // Picking 14:00 gives Wed 2:00 pm, which the check below rejects; the date does not
            // roll to the next day.
            reminderCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourString));
            reminderCalendar.set(Calendar.MINUTE, Integer.parseInt(minuteString));
            reminderCalendar.set(Calendar.SECOND, Integer.parseInt(secondString));
            Date setReminderTime = reminderCalendar.getTime();
            Date currentTime = new Date();
            // Only times earlier than now are rejected; an accepted time is stored in the seconds
            // pattern and handed to setAlarm.
            if (currentTime.compareTo(setReminderTime) > 0) {
                //currentTime after setReminderTime
                AppUtils.showToast(getActivity(), "Please select a time atleast 5 minutes from now");
            } else {
                todoBaseBean.setReminderDateTime(EEE_DD_MMM_YYYY_HH_MM_SS_A_Formatter.format(setReminderTime));
                setAlarm();
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
