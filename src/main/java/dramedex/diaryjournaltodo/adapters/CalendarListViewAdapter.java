package dramedex.diaryjournaltodo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.model.DisplayItem;

import java.util.List;

/**
 * Notes of the day selected in the calendar: a row of the given layout each, with the note's
 * title and time. The list is the caller's own, refilled in place before notifyDataSetChanged.
 */
public class CalendarListViewAdapter extends ArrayAdapter<DisplayItem> {

    private int layout;

    public CalendarListViewAdapter(Context context, int layout, List<DisplayItem> items) {
        super(context, layout, items);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        DisplayItem displayItem = getItem(position);
        ((TextView) convertView.findViewById(R.id.display_title)).setText(displayItem.getBody());
        ((TextView) convertView.findViewById(R.id.display_time)).setText(displayItem.getTime());
        return convertView;
    }
}
