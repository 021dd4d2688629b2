/*
 * Lists the signed-in user's journal notes newest first, grouped under one header item per day,
 * and lets the user open, add or delete notes. onActivityCreated calls init, which needs the view
 * from onCreateView. init wires the views, creates the database adapter, calls initListView and
 * loads a banner ad. initListView attaches the list adapter and runs setDataFromDatabase, which
 * queries notes for the stored user mail, sorts them with DateComparator and lets setSectionList
 * interleave the headers. memoriesFromDbList is shared by the adapter, the click listeners and
 * deleteJournalItem, so list positions index it directly, and headers are the items that are not
 * clickable.
 */
package dramedex.diaryjournaltodo.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import dramedex.diaryjournaltodo.MainActivity;
import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.adapters.BaseDisplayAdapter;
import dramedex.diaryjournaltodo.callbacks.CustomClickCallbacks;
import dramedex.diaryjournaltodo.database.DatabaseAdapter;
import dramedex.diaryjournaltodo.database.DatabaseConstants;
import dramedex.diaryjournaltodo.model.DisplayItem;
import dramedex.diaryjournaltodo.utils.AppUtils;
import dramedex.diaryjournaltodo.utils.SharedPreferenceUtils;
import dramedex.diaryjournaltodo.utils.SweetMemoriesLogs;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class JournalDisplayFragment extends BaseFragment implements DatabaseConstants, CustomClickCallbacks {
    public static String TAG = "JournalDisplayFragment";
    public TextView noRecords;
    public ListView memoriesListView;
    public AlertDialog.Builder builder;
    public DatabaseAdapter dbAdapter;
    /**
     * Parses and orders CreatedDateTime strings in the device's default locale: day name,
     * two-digit day, short month, year, then 12-hour time with an AM/PM marker. A stored value in
     * any other form fails to parse here.
     */
    public SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy hh:mm a");
    /**
     * Formats only the time of day shown on each note row.
     */
    public SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
    /**
     * Backing list of the adapter, holding headers and notes in display order; it is only cleared,
     * added to and removed from, never reassigned, so the adapter keeps seeing the same list.
     */
    public List<DisplayItem> memoriesFromDbList = new ArrayList<>();
    public FloatingActionButton fab;
    public BaseDisplayAdapter baseDisplayAdapter;
    private CoordinatorLayout coordinatorLayout;

    private AdView mAdView;
    private AdRequest adRequest;

    /**
     * Sets the action bar title when this page becomes visible; getActivity can be null before the
     * fragment is attached, hence the check.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            MainActivity parentActivity = (MainActivity) getActivity();
            if (parentActivity != null) {
                parentActivity.setActionBarTitle(getString(R.string.tab_journal), 1);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_display, container, false);
    }

    /**
     * Must run after onCreateView because every lookup goes through getView. The floating button
     * opens JournalEditFragment with no arguments, whereas an item click passes the note id.
     */
    public void init() {
        memoriesListView = getView().findViewById(R.id.todoItemsListView);
        fab = getView().findViewById(R.id.fab_button);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(FRAGMENT_REPLACE, new JournalEditFragment(), JournalEditFragment.TAG, null, true, true);
            }
        });

        dbAdapter = new DatabaseAdapter(getActivity(), DATABASE_NAME, DATABASE_VERSION, DATABASE_TABLES);
        noRecords = getView().findViewById(R.id.noRecords);

        //for custom background drawable
        coordinatorLayout = getView().findViewById(R.id.main_content);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            applyGradient(coordinatorLayout);
        }

        initListView();
        // Load the banner ad.

        mAdView = getView().findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setHasOptionsMenu makes onCreateOptionsMenu run for this fragment before init builds the
        // list.
        setHasOptionsMenu(true);
        hideKeyboard(getActivity());
        init();
    }

    /**
     * The adapter wraps memoriesFromDbList itself, so later changes only need
     * notifyDataSetChanged. The sort here covers items already in the list; setDataFromDatabase
     * then clears and refills it.
     */
    public void initListView() {
        baseDisplayAdapter = new BaseDisplayAdapter(getActivity(), memoriesFromDbList, null, getActivity());
        Collections.sort(memoriesFromDbList, new DateComparator());
        memoriesListView.setAdapter(baseDisplayAdapter);

        SweetMemoriesLogs.v("memoriesListView:" + memoriesListView.getAdapter().getCount());

        memoriesListView.setOnItemClickListener(listViewClickAdapter);
        memoriesListView.setOnItemLongClickListener(listViewLongClickAdapter);

        setDataFromDatabase();
    }

    /**
     * position is the list index captured at long-click time. A note always has a header before
     * it, because setSectionList adds a header first, so position - 1 is never negative. Example:
     * from [day1 header, A, day2 header, B], deleting A at 1 leaves [day1 header, day2 header, B];
     * index 0 is a header and index 1 is not clickable, so the day1 header goes too, giving [day2
     * header, B].
     */
    public void deleteJournalItem(final DisplayItem displayItem, final int position) {
        String delCondition = "NotesId=" + displayItem.getId();
        dbAdapter.deleteData(TABLENAME_NOTES_DETAILS, delCondition, (android.content.ContentValues) null, new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> listData, byte resultCode) {

                // A resultCode of 1 marks a failed delete, and the list is then left unchanged.
                if (resultCode == 1) {
                    AppUtils.showToast(getActivity(), getString(R.string.data_resp_error));
                } else {
                    memoriesFromDbList.remove(position);
                    // The day header above the deleted note is also removed when no note of that
                    // day is left below it, so deleting the last note leaves the list empty.
                    if (!memoriesFromDbList.get(position - 1).isClickable() && (position == memoriesFromDbList.size() || !memoriesFromDbList.get(position).isClickable())) {
                        memoriesFromDbList.remove(position - 1);
                    }
                }


                // Runs after both failure and success. An empty list switches to the no-records
                // view; otherwise a success shows the deletion toast.
                baseDisplayAdapter.notifyDataSetChanged();
                if (memoriesFromDbList.size() == 0) {
                    noRecords(true, noRecords, memoriesListView);
                } else if (resultCode != 1)
                    AppUtils.showToast(getActivity(), getString(R.string.note_deleted));

            }
        });

    }

    // The on-click listener for all devices.
    AdapterView.OnItemClickListener listViewClickAdapter = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            DisplayItem displayItem = memoriesFromDbList.get(position);
            // Header rows are not clickable and are ignored; a note's id goes to
            // JournalEditFragment under CLICK_ID.
            if (!displayItem.isClickable()) return;

            SweetMemoriesLogs.i("display : " + displayItem.getId());
            Bundle sendData = new Bundle();
            sendData.putString(CLICK_ID, displayItem.getId());
            loadFragment(FRAGMENT_REPLACE, new JournalEditFragment(), JournalEditFragment.TAG, sendData, true, true);
        }
    };

    // The on-long-click listener for all items for first list view.
    AdapterView.OnItemLongClickListener listViewLongClickAdapter = new AdapterView.OnItemLongClickListener() {


        @Override
        public boolean onItemLongClick(final AdapterView<?> parent, final View view, final int position, long id) {
            final DisplayItem displayItem = memoriesFromDbList.get(position);

            // Returning false for a header leaves the long press unconsumed; for a note the
            // confirmation dialog is shown and true is returned.
            if (!displayItem.isClickable()) return false;

            builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getString(R.string.delete));
            builder.setIcon(R.drawable.ic_delete_black_48dp);
            builder.setMessage(getString(R.string.buildermessage));
            // Only the positive button deletes, using the item and position captured when the
            // dialog was built.
            builder.setPositiveButton(R.string.delete_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    deleteJournalItem(displayItem, position);
                }
            });
            builder.setNegativeButton(R.string.delete_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.showToast(getActivity(), getString(R.string.cancelled));
                }
            });
            builder.create().show();

            return true;
        }
    };

    /**
     * Clears first so that reloading does not duplicate rows. No rows (null listData) shows the
     * no-records text; if the query fails, the list stays cleared and the adapter is not notified.
     */
    public void setDataFromDatabase() {

        //clear out first
        memoriesFromDbList.clear();
        // The stored user mail is the only selection argument, so only that user's notes are
        // returned.
        String query = GET_LOGIN_ID_NOTE;
        dbAdapter.getData(query, new String[]{SharedPreferenceUtils.readString(PreferenceConstants.USER_MAIL)}, new DatabaseAdapter.OperationComplete() {
            @Override
            public void taskComplete(ArrayList<HashMap<String, String>> listData, byte resultCode) {
                // A resultCode of 1 marks a failed query, and nothing further happens.
                if (resultCode != 1) {
                    if (listData == null || listData.size() == 0) {
                        noRecords(true, noRecords, memoriesListView);
                        return;
                    }

                    // Rows exist, so the list view replaces the no-records text before parsing. If
                    // every row then fails to parse, the list stays visible but empty.
                    noRecords(false, noRecords, memoriesListView);
                    try {
                        List<DisplayItem> tempList = new ArrayList<>();
                        for (int i = 0; i < listData.size(); i++) {
                            HashMap<String, String> rowData = listData.get(i);
                            // Each row must parse with formatter. A row that does not is left
                            // out, so the other notes still load.
                            Date currDate = formatter.parse(rowData.get("CreatedDateTime"), new ParsePosition(0));
                            if (currDate == null) continue;

                            // The time shown comes from timeFormat, while the full CreatedDateTime
                            // is kept on the item for sorting and for the day prefix.
                            tempList.add(new DisplayItem(rowData.get("NotesId"), rowData.get("NoteTitle"), timeFormat.format(currDate), rowData.get("CreatedDateTime"), R.drawable.ic_alarm_white_48dp));
                        }
                        // Sorting before setSectionList is needed: it adds a header only when the
                        // day changes from the previous item, so notes of one day must be
                        // adjacent.
                        Collections.sort(tempList, new DateComparator());
                        setSectionList((ArrayList<DisplayItem>) tempList, DATE_PARSE_LENGTH);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first removes items already added, so menu_main is not inflated on top of
        // another menu.
        menu.clear();
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the calendar item is handled and consumed here; every other item goes to super.
        switch (id) {
            case R.id.calendar:
                loadFragment(FRAGMENT_REPLACE, new CalendarDisplayFragment(), CalendarDisplayFragment.TAG, null, true, true);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Appends to memoriesFromDbList, so callers clear it first. The first dateSegmentSize
     * characters of CreatedDateTime are the day key. A header with that key is added before the
     * first item and whenever the last item's CreatedDateTime does not contain the key. Example:
     * notes sorted as A and B on one day and C on an earlier day give header, A, B, header, C.
     */
    public void setSectionList(ArrayList<DisplayItem> tempList, int dateSegmentSize) {

        for (int i = 0; i < tempList.size(); i++) {
            DisplayItem displayItem = tempList.get(i);

            String currElement = displayItem.getCreatedDateTime().substring(0, dateSegmentSize);
            if (memoriesFromDbList.size() == 0) {
                memoriesFromDbList.add(new DisplayItem(currElement));
            } else {
                String latestElement = memoriesFromDbList.get(memoriesFromDbList.size() - 1).getCreatedDateTime();
                if (!latestElement.contains(currElement)) {
                    memoriesFromDbList.add(new DisplayItem(currElement));
                }
            }

            memoriesFromDbList.add(displayItem);
        }
        baseDisplayAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCustomLongClick(int position) {
        DisplayItem displayItem = memoriesFromDbList.get(position);
        if (!displayItem.isClickable()) return;

        Bundle sendData = new Bundle();
        sendData.putString(TODO_REMINDER_TITLE, displayItem.getBody());
    }

    @Override
    public void onCustomClick(int position) {
    }

    // Inner class to facilitate sorting of dates in the first list view
    class DateComparator implements Comparator<DisplayItem> {
        /**
         * Parses both CreatedDateTime strings with formatter and negates Date.compareTo. Example:
         * a 9 AM and a 10 AM note on the same day give -1 from compareTo, flipped to 1, so the 10
         * AM note sorts first. If either string is missing or fails to parse, the result is -1,
         * placing the left item first.
         */
        @Override
        public int compare(DisplayItem lhsItem, DisplayItem rhsItem) {
            int multiplyFactor = -1; //forcing descending order (latest first)
            int compareOutcome;
            try {

                Date lhsDate = formatter.parse(lhsItem.getCreatedDateTime());
                Date rhsDate = formatter.parse(rhsItem.getCreatedDateTime());

                compareOutcome = lhsDate.compareTo(rhsDate);
            } catch (Exception e) {
                return multiplyFactor;
            }
            return compareOutcome * multiplyFactor;
        }
    }
}
