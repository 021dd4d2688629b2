package dramedex.diaryjournaltodo.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.callbacks.CustomClickCallbacks;
import dramedex.diaryjournaltodo.model.DisplayItem;

import java.util.List;

/**
 * The journal list: a header row holding the day text for each item that is not clickable, and a
 * row with title, time and image for each note. Taps and long-presses reach JournalDisplayFragment
 * through the ListView's own item listeners (it passes null callbacks), so rows set no listeners of
 * their own and headers are disabled.
 */
public class BaseDisplayAdapter extends ArrayAdapter<DisplayItem> {

    private static final int TYPE_HEADER = 0, TYPE_NOTE = 1;

    private Activity activity;

    public BaseDisplayAdapter(Context context, List<DisplayItem> items, CustomClickCallbacks customClickCallbacks, Activity activity) {
        super(context, 0, items);
        this.activity = activity;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isClickable() ? TYPE_NOTE : TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DisplayItem displayItem = getItem(position);
        if (!displayItem.isClickable()) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.display_header_row, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.header_text)).setText(displayItem.getTime());
            return convertView;
        }
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.fragment_display_adapter, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.display_title)).setText(displayItem.getBody());
        ((TextView) convertView.findViewById(R.id.display_time)).setText(displayItem.getTime());
        // image is a drawable id; 0 (the four-argument constructor) shows none.
        ImageView imageView = convertView.findViewById(R.id.display_image);
        if (displayItem.getImage() != 0) {
            imageView.setImageResource(displayItem.getImage());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        return convertView;
    }
}
