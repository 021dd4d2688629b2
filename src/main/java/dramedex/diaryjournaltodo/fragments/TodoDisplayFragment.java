package dramedex.diaryjournaltodo.fragments;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.adapters.TodoDisplayAdapter;
import dramedex.diaryjournaltodo.alarm.AlarmReceiver;
import dramedex.diaryjournaltodo.callbacks.CustomClickCallbacks;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.model.TodoBaseBean;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TodoDisplayFragment extends BaseFragment implements DatabaseConstants, DatePickerDialog.OnDateSetListener {
    public static String TAG = "TodoEventFragment";

    private AdView mAdView;
    private AdRequest adRequest;

    /**
     * Flat list of every item read in the last fetch. It is cleared before each fetch because the
     * fetch callback only appends.
     */
    private List<TodoBaseBean> totalEventsinLocalDb;
    /**
     * Six lists indexed like allListviews. Each is the exact list handed to the adapter at the
     * same index, so it must be cleared and refilled, never replaced, or the adapter would keep
     * showing the old list.
     */
    private ArrayList<List<TodoBaseBean>> allEventsInLocalDb;

    private ArrayList<TodoDisplayAdapter> allListViewAdapter;

    private ImageButton addTodoToday, addTodoTommorrow, addTodoSomeDay, addTodoEveryDay;

    private ArrayList<TextView> allDisplayHeaderTv;
    private ArrayList<ListView> allListviews;

    private Typeface typeface;

    /**
     * One Bundle, created in onViewCreated, reused as the arguments for every new item opened from
     * the add buttons or the date picker.
     */
    private Bundle bundle;

    /**
     * Full created-date format stored on items; DateComparator parses it to order items by date
     * and time.
     */
    private SimpleDateFormat EEE_DD_MMM_YYYY_HH_MM_A_Formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a", Locale.getDefault());
    /**
     * Date-only prefix of the full format. It is used to test whether an item's created date falls
     * today or tomorrow, and to parse just the day part.
     */
    private SimpleDateFormat EEE_DD_MMM_YYYY_Formatter = new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault());

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity != null)
                mainActivity.setActionBarTitle(getString(R.string.tab_tasks), 1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_todo_display, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        // The gradient is applied only on API 22 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applyGradient(getView().findViewById(R.id.ssv));
        }

        // Must run before the next lines, because it creates allListviews and the adapter lists
        // that onResume's reload fills.
        initViews();

        mAdView = getView().findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // initViews hid every list, so the today list is shown by default.
        allListviews.get(0).setVisibility(View.VISIBLE);

        bundle = new Bundle();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-attaches this fragment as the date listener of a picker still showing under the same
        // tag, for example after the activity is recreated, so the chosen date reaches this
        // instance.
        DatePickerDialog datePickerDialog = (DatePickerDialog) getActivity().getFragmentManager().findFragmentByTag(Datepickerdialog);

        if (datePickerDialog != null)
            datePickerDialog.setOnDateSetListener(TodoDisplayFragment.this);

        handler.sendMessage(handler.obtainMessage(DATAFROM_DATABASE));
    }

    /**
     * Builds the six header/list pairs in matching order. Index i is the same section in
     * allDisplayHeaderTv, allListviews, allEventsInLocalDb and allListViewAdapter, and
     * setListHeaders and the header colouring rely on that order.
     */
    private void initViews() {

        addTodoToday = getView().findViewById(R.id.todayImageButton);
        addTodoTommorrow = getView().findViewById(R.id.tomorrowImageButton);
        addTodoSomeDay = getView().findViewById(R.id.someImageButton);
        addTodoEveryDay = getView().findViewById(R.id.everyDayImageButton);

        allDisplayHeaderTv = new ArrayList<>();
        allDisplayHeaderTv.add(getView().findViewById(R.id.todayBtn));
        allDisplayHeaderTv.add(getView().findViewById(R.id.tomorrowBtn));
        allDisplayHeaderTv.add(getView().findViewById(R.id.someBtn));
        allDisplayHeaderTv.add(getView().findViewById(R.id.everyDayBtn));
        allDisplayHeaderTv.add(getView().findViewById(R.id.unFinishedTaskBtn));
        allDisplayHeaderTv.add(getView().findViewById(R.id.finishedTaskBtn));

        allListviews = new ArrayList<>();
        allListviews.add(getView().findViewById(R.id.todayListview));
        allListviews.add(getView().findViewById(R.id.tomorrowListview));
        allListviews.add(getView().findViewById(R.id.someListview));
        allListviews.add(getView().findViewById(R.id.everyDayListview));
        allListviews.add(getView().findViewById(R.id.unFinishedTaskListview));
        allListviews.add(getView().findViewById(R.id.finishedTaskListview));

        totalEventsinLocalDb = new ArrayList<>();
        allEventsInLocalDb = new ArrayList<>();
        allListViewAdapter = new ArrayList<>();

        typeface = Typeface.createFromAsset(getActivity().getAssets(), BUTTON_FONT);

        for (int i = 0; i < allDisplayHeaderTv.size(); i++) {
            allDisplayHeaderTv.get(i).setTypeface(typeface);

            // The string index tag is parsed back by displayTVClickListener to find the ListView
            // to show.
            allDisplayHeaderTv.get(i).setTag(String.valueOf(i));

            allDisplayHeaderTv.get(i).setOnClickListener(displayTVClickListener);

            ListView lv = allListviews.get(i);
            lv.setTag(String.valueOf(i));

            // An empty list is bound to the adapter now and filled later by setSectionList; the
            // adapter sees changes only because it shares this list object.
            ArrayList<TodoBaseBean> tbs = new ArrayList<>();
            allEventsInLocalDb.add(tbs);
            TodoDisplayAdapter epa = new TodoDisplayAdapter(getActivity(), tbs, customClickCallbacks);
            allListViewAdapter.add(epa);
            lv.setAdapter(epa);

            setInitialHeightListView(lv);

            lv.setOnItemClickListener(listViewClickAdapter);

            // Long-press delete is not attached to the every-day list (3) or the unfinished list
            // (4).
            if (!(i == 3 || i == 4)) {
                lv.setOnItemLongClickListener(listViewLongClickAdapter);
            }
        }

        addTodoToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEditFragments(INDEX_DATES.TODAY_DATE);
            }
        });

        addTodoTommorrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEditFragments(INDEX_DATES.TOMORROW_DATE);
            }
        });

        addTodoEveryDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadEditFragments(INDEX_DATES.EVERY_DATE);
            }
        });

        addTodoSomeDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTodoDateTime();
            }
        });

        hideListviews();
    }

    /**
     * Clearing first matters because fetchAllTodosFromDb appends to totalEventsinLocalDb; without
     * it, every resume would duplicate items.
     */
    public void setDataFromDatabase() {
        totalEventsinLocalDb.clear();
        fetchAllTodosFromDb();
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int monthOfYear, int dayOfMonth) {
        String date = "You picked the following date: " + dayOfMonth + "/" + (++monthOfYear) + "/" + year;
        SweetMemoriesLogs.i("date : " + date);

        // The calendar keeps the current time of day, so the new item's created date is the picked
        // day at the current hour and minute.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear - 1);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        createNewEventWithCustomDate(calendar);
    }

    private View.OnClickListener displayTVClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView tgv = (TextView) v;

            // The tag holds the section index set in initViews, so the same index picks the
            // ListView. Hiding all lists first leaves exactly one visible.
            int tag = Integer.parseInt(tgv.getTag().toString());
            ListView listView = allListviews.get(tag);

            hideListviews();
            listView.setVisibility(View.VISIBLE);
        }
    };

    private void loadEditFragments(int opt) {
        Calendar calendar = Calendar.getInstance();
        switch (opt) {
            case INDEX_DATES.TOMORROW_DATE :
                calendar.add(Calendar.DATE, 1);
                break;
            case INDEX_DATES.EVERY_DATE :
                bundle.putInt(TODO_EVERY_DAY, 2);
                break;
        }

        createNewEventWithCustomDate(calendar);
    }

    private void createNewEventWithCustomDate(Calendar calendar) {
        TodoBaseBean tbsb = new TodoBaseBean();
        tbsb.setCreatedDateTime(EEE_DD_MMM_YYYY_HH_MM_A_Formatter.format(calendar.getTime()));

        bundle.putParcelable(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY, tbsb);

        loadFragment(FRAGMENT_REPLACE, new TodoEditFragment(), TodoEditFragment.class.getName(), bundle, true, true);
    }

    private void selectTodoDateTime() {

        // The picker starts on today's date. The chosen date comes back through onDateSet, and the
        // tag lets onResume find the picker again.
        Calendar now = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                TodoDisplayFragment.this,
                now.get(Calendar.YEAR),
                now.get(Calendar.MONTH),
                now.get(Calendar.DAY_OF_MONTH));

        dpd.setThemeDark(false);
        dpd.vibrate(true);
        dpd.setAccentColor(Color.parseColor(PICKER_COLOR));

        dpd.show(getActivity().getFragmentManager(), Datepickerdialog);
    }

    private void hideListviews() {
        if (allListviews != null)
            for (ListView v : allListviews)
                v.setVisibility(View.GONE);
    }

    /**
     * Loads all to-do rows for the mail address kept in shared preferences. Status 1 shows a toast
     * and leaves the displayed lists as they were. Any other status maps each row by column name
     * and then rebuilds the sections.
     */
    private void fetchAllTodosFromDb() {
        dbAdapter.getData(GET_ALL_TODO, new String[]{SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL)}, new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> resultsList, byte status) {
                if (status == (byte) 1) {
                    AppUtils.showToast(getActivity(), getString(R.string.no_records));
                } else {
                    if (resultsList == null) resultsList = new ArrayList<>();

                    for (int i = 0; i < resultsList.size(); i++) {
                        HashMap<String, String> result = resultsList.get(i);

                        TodoBaseBean tbb = new TodoBaseBean();
                        // Integer.parseInt throws on a null or non-numeric id, finished flag or
                        // every-day value, so these columns must hold numbers.
                        tbb.setId(Integer.parseInt(result.get("todo_id")));
                        tbb.setTodoTitle(result.get("todo_title"));
                        tbb.setBulletTextData(result.get("todo_bullet_text_data"));
                        // Any non-zero stored value counts as finished.
                        tbb.setFinished(Integer.parseInt(result.get("todo_is_finished")) != 0);
                        tbb.setReminderDateTime(result.get("todo_reminder_date_time"));
                        tbb.setCreatedDateTime(result.get("todo_created_date_time"));
                        tbb.setUserMailId(result.get("todo_user_mail"));
                        tbb.setEveryDay(Integer.parseInt(result.get("todo_every_day")));

                        totalEventsinLocalDb.add(tbb);
                    }

                    parsingTodoDataBasedOnDate();
                }
            }
        });
    }

    /**
     * Sorts each fetched item into section lists by its created date. If the date contains today's
     * date string, the item goes to today. Else, if it contains tomorrow's, it goes to tomorrow.
     * Else, the parsed day is compared with tomorrow: earlier, unfinished items go to unfinished
     * and earlier finished ones to none of these, while later items go to some day. Finished items
     * also go to finished, and every-day items (flag 2) go to every day and, unless already dated
     * today, to today as well. One copy per item can sit in several lists.
     */
    private void parsingTodoDataBasedOnDate() {
        List<TodoBaseBean> todayEvents = new ArrayList<>();
        List<TodoBaseBean> tommorrowEvents = new ArrayList<>();
        List<TodoBaseBean> soemDayEvents = new ArrayList<>();
        List<TodoBaseBean> everyDayEvents = new ArrayList<>();
        List<TodoBaseBean> unFinishedTaskEvents = new ArrayList<>();
        List<TodoBaseBean> finishedTaskEvents = new ArrayList<>();


        for (int i = 0; i < totalEventsinLocalDb.size(); i++) {
            TodoBaseBean tbs = totalEventsinLocalDb.get(i);
            TodoBaseBean temptbs = new TodoBaseBean();

            temptbs.setId(tbs.getId());
            temptbs.setTodoTitle(tbs.getTodoTitle());
            temptbs.setBulletTextData(tbs.getBulletTextData());
            temptbs.setFinished(tbs.isFinished());
            temptbs.setReminderDateTime(tbs.getReminderDateTime());
            temptbs.setCreatedDateTime(tbs.getCreatedDateTime());
            temptbs.setUserMailId(tbs.getUserMailId());
            temptbs.setEveryDay(tbs.getEveryDay());

            Calendar calendar = Calendar.getInstance();
            // Recomputed for each item from the current clock, and reused by the every-day check
            // below.
            String todayStr = EEE_DD_MMM_YYYY_Formatter.format(calendar.getTime());

            if (tbs.getCreatedDateTime().contains(todayStr)) {
                todayEvents.add(temptbs);
            } else {
                calendar.add(Calendar.DATE, 1);
                String tommorrorStr = EEE_DD_MMM_YYYY_Formatter.format(calendar.getTime());

                if (tbs.getCreatedDateTime().contains(tommorrorStr)) {
                    tommorrowEvents.add(temptbs);
                } else {
                    Date tommorrow = null;
                    try {
                        // parse reads only the date prefix and ignores the trailing time text, so
                        // both values are midnight dates. If the created date cannot be parsed,
                        // the exception is swallowed and the item joins none of these three
                        // sections.
                        tommorrow = EEE_DD_MMM_YYYY_Formatter.parse(tommorrorStr);

                        Date addedDate = EEE_DD_MMM_YYYY_Formatter.parse(tbs.getCreatedDateTime());

                        if (addedDate.before(tommorrow)) {
                            if (!temptbs.isFinished()) {
                                unFinishedTaskEvents.add(temptbs);
                            }
                        } else {
                            soemDayEvents.add(temptbs);
                        }

                    } catch (Exception e) {
                    }
                }
            }

            if (temptbs.isFinished()) {
                finishedTaskEvents.add(temptbs);
            }

            if (tbs.getEveryDay() == 2) {
                everyDayEvents.add(temptbs);
            }

            // From index 5, after the "EEE, " prefix with three-letter day names, up to
            // DATE_PARSE_LENGTH is the day, month and year. An every-day item created today is
            // already in todayEvents, so this check keeps it from being added twice.
            if (tbs.getEveryDay() == 2 && !todayStr.contains(tbs.getCreatedDateTime().substring(5, DATE_PARSE_LENGTH))) {
                todayEvents.add(temptbs);
            }
        }

        // DateComparator orders each section newest first, before setSectionList inserts day
        // headers between runs of the same day.
        Collections.sort(todayEvents, new DateComparator());
        Collections.sort(tommorrowEvents, new DateComparator());
        Collections.sort(soemDayEvents, new DateComparator());
        Collections.sort(everyDayEvents, new DateComparator());
        Collections.sort(finishedTaskEvents, new DateComparator());
        Collections.sort(unFinishedTaskEvents, new DateComparator());

        setListHeaders(todayEvents, tommorrowEvents, soemDayEvents, everyDayEvents, unFinishedTaskEvents, finishedTaskEvents);

        // Heights count header rows too, since they are adapter items. The isAdded guard avoids
        // getResources on a detached fragment when the database callback arrives late. A header is
        // white when its list has rows and grey when empty.
        for (int i = 0; i < allListviews.size(); i++) {
            setListViewHeightBasedOnChildren(allListviews.get(i), i);

            if (isAdded()) {
                allDisplayHeaderTv.get(i).setTextColor(allEventsInLocalDb.get(i).size() > 0 ? getResources().getColor(R.color.whiteColor) : getResources().getColor(R.color.listview_divider_color));
                allListViewAdapter.get(i).notifyDataSetChanged();
            }
        }
    }

    /**
     * Sizes the list to 150 pixels per adapter row, so a list with four rows, headers included,
     * becomes 600 pixels tall. A list with no adapter is left unchanged.
     */
    public void setListViewHeightBasedOnChildren(ListView listView, int content) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = listAdapter.getCount() * 150;
        listView.setLayoutParams(params);
    }

    private AdapterView.OnItemClickListener listViewClickAdapter = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

            TodoBaseBean tbb = (TodoBaseBean) adapterView.getItemAtPosition(position);

            if (!tbb.isClickable()) return;

            Bundle bundle = new Bundle();
            bundle.putParcelable(IntentConstants.SELECTED_TODO_DATA_BUNDLE_KEY, tbb);

            loadFragment(FRAGMENT_REPLACE, new TodoEditFragment(), TodoEditFragment.class.getName(), bundle, true, true);
        }
    };

    private AdapterView.OnItemLongClickListener listViewLongClickAdapter = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {

            // Returning false for header rows leaves the long press unconsumed.
            final TodoBaseBean tbb = (TodoBaseBean) adapterView.getItemAtPosition(position);

            if (!tbb.isClickable()) return false;

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            builder.setTitle(getString(R.string.delete));
            builder.setIcon(R.drawable.ic_delete_black_48dp);
            builder.setMessage(getString(R.string.buildermessage));

            builder.setPositiveButton(R.string.delete_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Rows are matched by user mail and title, not id, so every item of this user
                    // with the same title is removed.
                    String where = "todo_user_mail = ? AND todo_title = ?";
                    String[] whereArgs = new String[]{SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL), tbb.getTodoTitle()};

                    dbAdapter.deleteData(Todo.TABLE_NAME, where, whereArgs, new DatabaseAdapter.OperationComplete() {
                        @Override
                        public void taskComplete(ArrayList<HashMap<String, String>> resultsList, byte status) {
                            if (status == (byte) 1) {
                                AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));
                            } else {
                                // Reloads the lists first, then cancels any reminder. The cancel
                                // builds a PendingIntent for AlarmReceiver with the item id as
                                // request code, which matches an alarm only if it was scheduled
                                // the same way.
                                setDataFromDatabase();

                                String remindDTStr = tbb.getReminderDateTime();

                                if (remindDTStr != null && remindDTStr.length() > 0) {

                                    Intent notifyIntent = new Intent(getActivity(), AlarmReceiver.class);
                                    PendingIntent pendingIntentTemp = PendingIntent.getBroadcast(getActivity(), tbb.getId(), notifyIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                                    AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                                    alarmManager.cancel(pendingIntentTemp);
                                }

                                AppUtils.showToast(getActivity(), getString(R.string.todo_deleted));
                            }
                        }
                    });
                }
            });

            builder.setNegativeButton(R.string.delete_no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.showToast(getActivity(), getString(R.string.cancelled));
                }
            });

            android.app.AlertDialog dialog = builder.create();
            dialog.show();
            return true;
        }
    };

    /**
     * Rebuilds toList from fromList, keeping its order. When isSection is true, it inserts a
     * non-clickable header item before the first item and whenever an item's date prefix does not
     * appear in the previous row. For example, sorted items A and B on one day and C on another
     * become header, A, B, header, C. Every-day items get the fixed
     * EVERY_DAY_HEADRER_TITLE_CONSTANT header text. With isSection false, it is a plain copy.
     */
    private void setSectionList(List<TodoBaseBean> fromList, List<TodoBaseBean> toList, boolean isSection) {
        toList.clear();

        for (int i = 0; i < fromList.size(); i++) {
            TodoBaseBean tbs = fromList.get(i);
            String headerDate = tbs.getCreatedDateTime().substring(0, DATE_PARSE_LENGTH);

            if (toList.size() == 0) {
                if (isSection) {
                    TodoBaseBean tbse = new TodoBaseBean();

                    if (fromList.get(i).getEveryDay() == 2) {
                        headerDate = EVERY_DAY_HEADRER_TITLE_CONSTANT;
                    }

                    tbse.setCreatedDateTime(headerDate);
                    tbse.setClickable(false);
                    toList.add(tbse);
                }
            } else {
                TodoBaseBean tbse = toList.get(toList.size() - 1); // check last item in the list

                if (!tbse.getCreatedDateTime().contains(headerDate)) {
                    if (isSection) {
                        TodoBaseBean tbe = new TodoBaseBean();

                        if (fromList.get(i).getEveryDay() == 2) {
                            headerDate = EVERY_DAY_HEADRER_TITLE_CONSTANT;
                        }

                        tbe.setCreatedDateTime(headerDate);
                        tbe.setClickable(false);
                        toList.add(tbe);
                    }
                }
            }

            toList.add(tbs);
        }
    }

    /**
     * Only the some-day, unfinished and finished sections get day headers. Today, tomorrow and
     * every day are copied without headers.
     */
    private void setListHeaders(List<TodoBaseBean> todayEvents, List<TodoBaseBean> tommorrowEvents, List<TodoBaseBean> soemDayEvents, List<TodoBaseBean> everyDayEvents, List<TodoBaseBean> unFinishedTaskEvents, List<TodoBaseBean> finishedTaskEvents) {
        setSectionList(todayEvents, allEventsInLocalDb.get(0), false);
        setSectionList(tommorrowEvents, allEventsInLocalDb.get(1), false);
        setSectionList(soemDayEvents, allEventsInLocalDb.get(2), true);
        setSectionList(everyDayEvents, allEventsInLocalDb.get(3), false);
        setSectionList(unFinishedTaskEvents, allEventsInLocalDb.get(4), true);
        setSectionList(finishedTaskEvents, allEventsInLocalDb.get(5), true);
    }

    /**
     * Only DATAFROM_DATABASE is handled. Other messages are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case DATAFROM_DATABASE:
                    setDataFromDatabase();
                    break;
            }
        }
    };

    /**
     * Parses both full created dates and negates their natural order, so newer items sort first.
     * If either parse fails, it returns -1.
     */
    class DateComparator implements Comparator<TodoBaseBean> {
        public int compare(TodoBaseBean left, TodoBaseBean right) {

            try {
                return EEE_DD_MMM_YYYY_HH_MM_A_Formatter.parse(left.getCreatedDateTime()).compareTo(EEE_DD_MMM_YYYY_HH_MM_A_Formatter.parse(right.getCreatedDateTime())) * -1;
            } catch (Exception e) {
            }

            return -1;
        }
    }

    /**
     * Callbacks passed to every adapter. Both methods do nothing here, so item taps reach this
     * fragment only through the ListView listeners.
     */
    private CustomClickCallbacks customClickCallbacks = new CustomClickCallbacks() {

        @Override
        public void onCustomClick(int position) {

        }

        @Override
        public void onCustomLongClick(int position) {

        }
    };
}
