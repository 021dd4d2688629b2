package dramedex.diaryjournaltodo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import dramedex.diaryjournaltodo.R;
import dramedex.diaryjournaltodo.callbacks.CustomClickCallbacks;
import dramedex.diaryjournaltodo.model.TodoItemBean;

import java.util.List;

/**
 * The items of the task being edited: a check box that marks the item finished, its text, and a
 * remove control that hands the position to onCustomClick.
 */
public class TodoEditAdapter extends ArrayAdapter<TodoItemBean> {

    private CustomClickCallbacks customClickCallbacks;

    public TodoEditAdapter(Context context, List<TodoItemBean> items, CustomClickCallbacks customClickCallbacks) {
        super(context, 0, items);
        this.customClickCallbacks = customClickCallbacks;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.todo_edit_row, parent, false);
        }
        final TodoItemBean todoItemBean = getItem(position);
        CheckBox checkBox = convertView.findViewById(R.id.todoRowCheckBox);
        checkBox.setChecked(todoItemBean.isFinished());
        // A click listener rather than a checked-change one, so rebinding a recycled row does not
        // write into the bean.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                todoItemBean.setFinished(((CheckBox) v).isChecked());
            }
        });
        ((TextView) convertView.findViewById(R.id.todoRowText)).setText(todoItemBean.getTodoName());
        convertView.findViewById(R.id.todoRowDelete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customClickCallbacks.onCustomClick(position);
            }
        });
        return convertView;
    }
}
