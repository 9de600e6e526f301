/*
 * Lists class entries, each showing its name and start-end time in a reused row with a
 * check-record button. The button's click listener is attached once, when a row is inflated.
 * ViewHolder.update stamps the button with the current position on every getView, so a click
 * reports the entry the row shows now. The clicked entry goes to the ClickEvent set through
 * setClickEvent, if one is set.
 */
package com.talnetra.device.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnetra.device.R;
import com.talnetra.device.model.StudentListModel;

import java.util.List;

public class StuListAdapter extends BaseAdapter {
    private static final String TAG = "StuListAdapter";
    private Context context;
    /**
     * Kept by reference and exposed through getClass_list, so edits made through either are seen
     * by the adapter. The list view shows them only after notifyDataSetChanged.
     */
    private List<StudentListModel.ClassListBean> class_list;
    private ClickEvent clickEvent;

    public List<StudentListModel.ClassListBean> getClass_list() {
        return class_list;
    }

    public StuListAdapter(Context context, List<StudentListModel.ClassListBean> class_list) {
        this.context = context;
        this.class_list = class_list;
    }

    public void setClickEvent(ClickEvent clickEvent) {
        this.clickEvent = clickEvent;
    }

    @Override
    public int getCount() {
        return class_list.size();
    }

    @Override
    public Object getItem(int position) {
        return class_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_student_list, null);
            viewHolder = new ViewHolder(convertView);
            // The position tag is set before the listener is attached, and update also runs on the
            // reuse path. This way a recycled row never reports its old position.
            viewHolder.update(position);
            convertView.setTag(viewHolder);
            //签到记录
            viewHolder.tvCheckRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: " + v);
                    // 按钮的 tag 在每次 getView 时更新为当前位置
                    int pos = (int) v.getTag();
                    // Clicks that arrive before setClickEvent is called, or after it is given
                    // null, are only logged.
                    if (clickEvent != null) {
                        clickEvent.loginData(class_list.get(pos));
                    }
                }
            });
        } else {
            Log.i(TAG, "getView: " + convertView);
            viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.update(position);
        }
        //课程名称
        viewHolder.tvNameItem.setText(class_list.get(position).getName());
        //课程时间
        viewHolder.tvTimeRange.setText(class_list.get(position).getStart_time()+"-"+class_list.get(position).getEnd_time());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_name_item)
        TextView tvNameItem;
        @BindView(R.id.tv_time_range)
        TextView tvTimeRange;
        @BindView(R.id.tv_check_record)
        Button tvCheckRecord;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * Stores the row's position on the button so the shared click listener can read it back.
         */
        public void update(int position) {
            tvCheckRecord.setTag(position);
        }


    }
    /**
     * Callback for a row's check-record button; it receives the ClassListBean at that row's
     * current position.
     */
    public interface ClickEvent {
        void loginData(StudentListModel.ClassListBean classListBean);
    }
}
