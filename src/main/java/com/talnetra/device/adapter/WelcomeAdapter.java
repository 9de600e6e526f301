/*
 * Shows Bluetooth devices, one reused row per device with its name and hardware address, read
 * straight from the list given to the constructor. It also keeps a set of device strings, filled
 * from that initial list. The set is exposed through getNoRepeatAddress so other code can check
 * for devices already present.
 */
package com.talnetra.device.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnetra.device.R;

import java.util.HashSet;
import java.util.List;

public class WelcomeAdapter extends BaseAdapter {
    /**
     * Keyed by each device's toString() rather than getAddress(). The adapter itself fills it only
     * in the constructor and never removes entries.
     */
    private final HashSet<String> noRepeatAddress = new HashSet<>();//用于过滤重复的设备
    private Context context;
    /**
     * Held by reference, so devices added to the caller's list appear after notifyDataSetChanged.
     * Such additions do not update noRepeatAddress.
     */
    private List<BluetoothDevice> listDevices;

    public WelcomeAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.listDevices = devices;
        for (BluetoothDevice device : listDevices) {
            noRepeatAddress.add(device.toString());
        }
    }

    public HashSet<String> getNoRepeatAddress() {
        return noRepeatAddress;
    }

    @Override
    public int getCount() {
        return listDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return listDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_welcome, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvDeviceAddress.setText(listDevices.get(position).getAddress());
        // BluetoothDevice.getName() can return null when the name is unknown. In that case setText
        // leaves the name view empty.
        viewHolder.tvDeviceName.setText(listDevices.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.tv_device_address)
        TextView tvDeviceAddress;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
