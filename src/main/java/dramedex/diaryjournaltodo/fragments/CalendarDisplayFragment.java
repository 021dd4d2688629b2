/*
 * Shows a month calendar in which days with no stored note are disabled, with a list beneath it of
 * the current user's notes for the selected day. Setup runs from onActivityCreated, because it
 * needs getView(), which is set only after onCreateView returns. Setup preselects today, loads
 * today's notes and limits the calendar's date range. Each later date selection reloads the shared
 * displayItems list through an asynchronous database callback. Tapping a row opens
 * JournalEditFragment for that note's id. Days are matched to database rows only by their text in
 * dateFormat's pattern.
 */
package dramedex.diaryjournaltodo.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.adapters.CalendarListViewAdapter;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.model.DisplayItem;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CalendarDisplayFragment extends BaseFragment implements OnDateSelectedListener {

    //Constants to be used in this class
    public static String TAG = CalendarDisplayFragment.class.getSimpleName();


    /**
     * This is the same list object handed to calendarListViewAdapter, so it is changed in place
     * and the adapter is then notified.
     */
    private List<DisplayItem> displayItems = new ArrayList<>();
    private CalendarListViewAdapter calendarListViewAdapter;
    /**
     * Both the list query and the day decorator format dates with this pattern. Names of weekdays
     * and months follow the device's default locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy");

    //Other variables
    private MaterialCalendarView widget;
    private ListView calendarListView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        super.onCreateView(inflater, container, savedInstanceState);

        setHasOptionsMenu(true);


        return inflater.inflate(R.layout.fragment_calendar_display, container, false);
    }

    private void init() {
        hideKeyboard(getActivity());
        // This replaces the adapter that BaseFragment.onCreateView already created.
        dbAdapter = new DatabaseAdapter(getActivity(), DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);

        // To show selected item in navigation drawer
        ((MainActivity) getActivity()).setDrawerSelectedItemPosition(DrawerItems.INDEX_CALENDAR);


        widget = getView().findViewById(R.id.calendarView);
        calendarListView = getView().findViewById(R.id.cal_listView);
        calendarListViewAdapter = new CalendarListViewAdapter(getActivity(), R.layout.fragment_display_adapter, displayItems);
        calendarListView.setAdapter(calendarListViewAdapter);


        // The gradient background is applied only on API 22 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applyGradient(getView().findViewById(R.id.ssv));
        }

        widget.setOnDateChangedListener(this);
        widget.addDecorator(new DbDayDisableDecorator());
        Calendar calendar = Calendar.getInstance();
        widget.setSelectedDate(calendar.getTime());
        // Fills the list for today so that it matches the day preselected just above.
        setItemsToListView(calendar.getTime());
        // calendar.set keeps the current time of day and changes only the date. For a current year
        // Y, the minimum date becomes January 1 of Y.
        calendar.set(calendar.get(Calendar.YEAR), Calendar.JANUARY, 1);
        MaterialCalendarView.StateBuilder stateBuilder = widget.state().edit().setMinimumDate(calendar.getTime());
        // Builds the maximum date from the year already set, so the range runs from January 1 of Y
        // through October 31 of Y+2.
        calendar.set(calendar.get(Calendar.YEAR) + 2, Calendar.OCTOBER, 31);
        stateBuilder.setMaximumDate(calendar.getTime()).commit();


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run before the listener is attached below, because it assigns calendarListView.
        init();


        //Opens the details screen if we click on a item in list view
        calendarListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                Bundle bundle = new Bundle();
                // The position indexes displayItems, the list the adapter shows, so the id belongs
                // to the tapped row.
                bundle.putString(CLICK_ID, displayItems.get(position).getId());
                loadFragment(FRAGMENT_REPLACE, new JournalEditFragment(), JournalEditFragment.TAG, bundle, true, true);
            }

        });


    }


    /**
     * This method shows the notes for selected date
     *
     * @param widget
     * @param date
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        setItemsToListView(date.getDate());

    }


    private void setItemsToListView(final Date date) {
        // The lookup is keyed by the day's text in dateFormat's pattern. The list is cleared only
        // inside the callback, so the previous day's rows stay visible until it runs.
        dbAdapter.getData(DATE_EXISTS, dateFormat.format(date), new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>
                    > data, byte status) {
                displayItems.clear();

                // A status of 1 or null data adds no rows, so the list ends empty and the
                // no-records toast is shown.
                if (data != null && status != 1) {
                    for (int i = 0; i < data.size(); i++) {
                        HashMap<String, String> map = data.get(i);
                        // Keeps only rows whose LoginId equals the user mail saved in shared
                        // preferences, so other users' notes on the same day are skipped.
                        if (SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL).equals(map.get("LoginId"))) {
                            // substring(17, 25) takes the eight characters at indices 17 to 24 of
                            // CreatedDateTime, so that value must be at least 25 characters long.
                            DisplayItem displayItem = new DisplayItem(map.get("NotesId"), map.get("NoteTitle"), map.get("CreatedDateTime").substring(17, 25), map.get("CreatedDateTime"));
                            displayItems.add(displayItem);
                        }
                    }
                }

                // The notify call is still needed when the list is empty, so that rows from the
                // previously selected day disappear.
                if (displayItems.size() == 0) {
                    displayItems.clear();
                    calendarListViewAdapter.notifyDataSetChanged();
                    AppUtils.showToast(getActivity(), getActivity().getString(R.string.no_records_on_date));
                } else {
                    calendarListViewAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Disables every calendar day for which isDateFound reports no stored note, and runs a
     * synchronous database check for each day it evaluates.
     */
    private class DbDayDisableDecorator implements DayViewDecorator {


        @Override
        public boolean shouldDecorate(CalendarDay day) {
            String dateOnCalendar = dateFormat.format(day.getDate());
            String initialSelectedDate = dateFormat.format(new Date());

            boolean isDateInDb = dbAdapter.isDateFound(DATE_EXISTS, dateOnCalendar);

            // Both paths return !isDateInDb, so today is disabled as well when it has no note.
            if (!isDateInDb && dateOnCalendar.equalsIgnoreCase(initialSelectedDate)) {
                return true;
            }
            return !isDateInDb;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);

        }
    }
}
