package dramedex.diaryjournaltodo.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.callbacks.CustomClickCallbacks;
import dramedex.diaryjournaltodo.model.TodoBaseBean;
import dramedex.diaryjournaltodo.utils.AppConstants;

import java.util.List;

/**
 * One of the task lists of TodoDisplayFragment. A bean that is not clickable is a header whose
 * created date holds the day text ("EEE, dd MMM yyyy"), or "header_constant" for every-day tasks;
 * any other bean is a task row with its title and time. Taps and long-presses reach the fragment
 * through the ListView's own item listeners, so rows set no listeners of their own.
 */
public class TodoDisplayAdapter extends ArrayAdapter<TodoBaseBean> {

    private static final int TYPE_HEADER = 0, TYPE_TODO = 1;

    private Typeface timeTypeface, descTypeface;

    public TodoDisplayAdapter(Context context, List<TodoBaseBean> items, CustomClickCallbacks customClickCallbacks) {
        super(context, 0, items);
        timeTypeface = Typeface.createFromAsset(context.getAssets(), AppConstants.ADAPTER_TIME_FONT);
        descTypeface = Typeface.createFromAsset(context.getAssets(), AppConstants.ADAPTER_DESC_FONT);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isClickable() ? TYPE_TODO : TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position).isClickable();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TodoBaseBean todoBaseBean = getItem(position);
        if (!todoBaseBean.isClickable()) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.display_header_row, parent, false);
            }
            TextView headerTv = convertView.findViewById(R.id.header_text);
            headerTv.setTypeface(timeTypeface);
            String header = todoBaseBean.getCreatedDateTime();
            headerTv.setText(AppConstants.EVERY_DAY_HEADRER_TITLE_CONSTANT.equals(header) ? "Every day" : header);
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_display_adapter, parent, false);
        }
        TextView titleTv = convertView.findViewById(R.id.display_title);
        TextView timeTv = convertView.findViewById(R.id.display_time);
        titleTv.setTypeface(descTypeface);
        timeTv.setTypeface(timeTypeface);
        titleTv.setText(todoBaseBean.getTodoTitle());
        // The created date is "EEE, dd MMM yyyy hh:mm a"; the time follows the 16-character day.
        timeTv.setText(todoBaseBean.getCreatedDateTime().substring(AppConstants.DATE_PARSE_LENGTH).trim());
        return convertView;
    }
}
