/*
 * List adapter that pairs each label in dialogArray with the current value of the parameter ID at
 * the same index in dialogParam. The two arrays must line up, and getCount follows the label
 * array.
 */
package com.talnetra.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnetra.device.R;
import com.talnetra.device.utils.Const;
import com.talnetra.device.utils.DefaultParam;

/**
 * 终端参数列表：参数名和当前值
 */
public class DialogAdapter extends BaseAdapter {
    private Context context;
    private String[] dialogArray;
    private int[] dialogParam;

    public DialogAdapter(Context context, String[] dialogArray, int[] dialogParam) {
        this.context = context;
        this.dialogArray = dialogArray;
        this.dialogParam = dialogParam;
    }

    @Override
    public int getCount() {
        return dialogArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Exposes no item object; callers work from the position, which getItemId returns.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A row is inflated only when there is no recycled convertView, but its text views are
            // looked up again on every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
        }
        TextView tvContent = convertView.findViewById(R.id.tv_content);
        TextView tvParameter = convertView.findViewById(R.id.tv_parameter);
        int id = dialogParam[position];
        tvContent.setText(dialogArray[position]);
        // IDs contained in Const.STR_PARAM_TYPES are shown as strings; every other ID is read as
        // an int and converted, so a new string parameter has to be added to that set.
        if (Const.STR_PARAM_TYPES.contains(id)) {
            tvParameter.setText(DefaultParam.getStringParam(id));
        } else {
            tvParameter.setText(String.valueOf(DefaultParam.getIntParam(id)));
        }
        return convertView;
    }
}
