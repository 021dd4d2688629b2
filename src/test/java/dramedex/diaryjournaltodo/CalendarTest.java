/*
 * Tests the calendar of notes, opened from the journal's menu and from the drawer. It checks that
 * today starts selected and that only days with the user's notes are enabled. The list below the
 * calendar shows the chosen day's notes with their times, and tapping one opens it in the editor.
 * Notes are written straight into the database with JournalTest's helpers before start. at turns a
 * day into a stored timestamp, and cell finds that day's view in the widget.
 */
package dramedex.diaryjournaltodo;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import dramedex.diaryjournaltodo.fragments.CalendarDisplayFragment;
import dramedex.diaryjournaltodo.fragments.JournalEditFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 16: the calendar of notes, from the journal's menu and from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    /**
     * Every test acts as JournalTest's user, so only notes stored under that mail may be listed.
     */
    @Before
    public void signIn() {
        TestApp.signIn("Jo", JournalTest.MAIL);
    }

    /** The same day as day, at the given time, as the app stores it. */
    static String at(Calendar day, int hour, int minute) {
        // Cloned so the caller's day is not changed; only hour and minute are set, and the stored
        // format drops the rest.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        return JournalTest.STORED.format(c.getTime());
    }

    /** The calendar's cell for day in the month it shows. */
    static CheckedTextView cell(MaterialCalendarView widget, Calendar day) throws Exception {
        // Breadth-first walk over the widget's view tree: children are appended to views while it
        // is being read, so the loop ends only when no new views remain.
        List<View> views = new ArrayList<>(Collections.<View>singletonList(widget));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof ViewGroup) {
                for (int j = 0; j < ((ViewGroup) v).getChildCount(); j++) views.add(((ViewGroup) v).getChildAt(j));
            } else if (v.getClass().getSimpleName().equals("DayView") && v.getVisibility() == View.VISIBLE) {
                Method date = v.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (CalendarDay.from(day).equals(date.invoke(v))) return (CheckedTextView) v;
            }
        }
        // Naming the day in the message shows which cell was missing.
        throw new AssertionError("no cell for " + day.getTime());
    }

    /**
     * Reads the calendar's list as "title time", one entry per adapter row, by building each row
     * view.
     */
    static List<String> listed(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.cal_listView);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.add(((TextView) row.findViewById(R.id.display_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.display_time)).getText());
        }
        return shown;
    }

    @Test
    public void fromJournalMenuTodayIsListedADayWithNotesListsThemAndATapOpensTheNote() throws Exception {
        Calendar today = Calendar.getInstance();
        Calendar other = (Calendar) today.clone();
        // other is the day before today, or the day after on the first of the month, so it stays
        // in the shown month; empty uses two days by the same rule. On the 2nd, for example, other
        // is the 1st and empty the 4th, so the two never coincide.
        other.add(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) > 1 ? -1 : 1);
        Calendar empty = (Calendar) today.clone();
        empty.add(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) > 2 ? -2 : 2);
        JournalTest.note(JournalTest.MAIL, "Walk", "rotilimed:TEXT_999:park", at(today, 9, 15));
        // A note of another user today, which must not be listed.
        JournalTest.note("other@example.com", "Secret", "rotilimed:TEXT_999:x", at(today, 10, 0));
        JournalTest.note(JournalTest.MAIL, "Movie", "rotilimed:TEXT_999:late", at(today, 21, 30));
        JournalTest.note(JournalTest.MAIL, "Visit", "rotilimed:TEXT_999:aunt", at(other, 14, 5));
        MainActivity activity = TestApp.start();

        shadowOf(activity).clickMenuItem(R.id.calendar);
        TestApp.settle();

        assertTrue(TestApp.shown(activity) instanceof CalendarDisplayFragment);
        MaterialCalendarView widget = (MaterialCalendarView) activity.findViewById(R.id.calendarView);
        assertEquals(CalendarDay.from(today), widget.getSelectedDate());
        // Here times keep a leading zero, unlike the journal list, and the other user's note is
        // absent.
        assertEquals(Arrays.asList("Walk 09:15 AM", "Movie 09:30 PM"), listed(activity));
        // Only days holding the user's notes are enabled: other has Visit, empty has none.
        assertTrue(cell(widget, other).isEnabled());
        assertFalse(cell(widget, empty).isEnabled());

        // Tapping a day reloads the list for that day.
        cell(widget, other).performClick();
        TestApp.settle();
        assertEquals(Collections.singletonList("Visit 02:05 PM"), listed(activity));

        ListView list = (ListView) activity.findViewById(R.id.cal_listView);
        // Tapping the first row opens that note in the editor with its title filled in.
        list.performItemClick(null, 0, 0);
        TestApp.settle();
        assertTrue(TestApp.shown(activity) instanceof JournalEditFragment);
        assertEquals("Visit", ((EditText) activity.findViewById(R.id.note_title)).getText().toString());
    }

    @Test
    public void fromDrawerWithoutNotesTodaySaysSo() {
        // The only note is from yesterday, so today's list must be empty.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        JournalTest.note(JournalTest.MAIL, "Visit", "rotilimed:TEXT_999:aunt", at(yesterday, 14, 5));
        MainActivity activity = TestApp.start();

        RecyclerView drawer = (RecyclerView) activity.findViewById(R.id.drawerList);
        // Drawer position 1 opens the calendar.
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();
        TestApp.settle();

        assertTrue(TestApp.shown(activity) instanceof CalendarDisplayFragment);
        assertEquals(Collections.emptyList(), listed(activity));
        // An empty day is reported by a toast carrying the no-records string.
        assertEquals(activity.getString(R.string.no_records_on_date), ShadowToast.getTextOfLatestToast());
    }
}
