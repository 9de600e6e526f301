/*
 * Shows one row per entry of arrayApply, pairing each label with the current value of the setting
 * at the same index. getView reuses rows through a ViewHolder kept in the view's tag. It then
 * calls getParamStr, which reads the stored value for the matching key and turns it into display
 * text. That text goes into the shared paramStr field, which getView writes into the row right
 * after, so the two calls must stay in this order.
 */
package com.talnetra.device.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnetra.device.R;
import com.talnetra.device.utils.DefaultParam;

public class ApplyAdapter extends BaseAdapter {
    private String[] arrayApply;
    /**
     * Keys are matched to labels by index, so this array must be at least as long as arrayApply or
     * getParamStr fails with an index error.
     */
    private String[] arrayApplyKey;
    private Context context;
    /**
     * Scratch result of getParamStr. Every branch of its switch overwrites it, so this initial
     * value is never shown.
     */
    private String paramStr = "--";

    public ApplyAdapter(Context context, String[] arrayApply, String[] arrayApplyKey) {
        this.context = context;
        this.arrayApply = arrayApply;
        this.arrayApplyKey = arrayApplyKey;
    }

    @Override
    public int getCount() {
        return arrayApply.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dialog_list, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvContent.setText(arrayApply[position]);
        getParamStr(position);
        viewHolder.tvParameter.setText(paramStr);
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_content)
        TextView tvContent;
        @BindView(R.id.tv_parameter)
        TextView tvParameter;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }



    /**
     * Rows 1, 2, 4, 7 and 8 turn the number into fixed text, and any other row shows the number
     * itself. For example, at position 4 a value of 0 gives a fixed label while 30 gives "30".
     * Position 2 is inverted relative to position 1, since 0 picks its first label. Positions 7
     * and 8 test for 1 rather than 0, so any value other than 1, including 0 or 2, picks the
     * second label.
     */
    private void getParamStr(int position) {
        int param = DefaultParam.getApplyParam(arrayApplyKey[position]);
        switch (position) {
            case 1:
                if (param == 0) {
                    paramStr = "不自动请求上传";
                } else {
                    paramStr = "自动请求上传";
                }
                break;
            case 2:
                if (param == 0) {
                    paramStr = "自动报读";
                } else {
                    paramStr = "不报读";
                }
                break;
            case 4:
                if (param == 0) {
                    paramStr = "不上传";
                } else {
                    paramStr = param + "";
                }
                break;
            case 7:
                if (param==1) {
                    paramStr = "允许";
                } else {
                    paramStr = "禁止";
                }
                break;
            case 8:
                if (param==1) {
                    paramStr = "允许";
                } else {
                    paramStr = "禁止";
                }

                break;
            default:
                paramStr = param + "";
                break;
        }

    }
}
