/*
 * Shows a three-page settings screen whose pages are the windows of child activities, plus a
 * control that drops the saved Bluetooth OBD device and relaunches the app. onCreate must run
 * addViewPage before init, because the pager adapter reads the views list that addViewPage fills.
 * The LocalActivityManager created first hosts those child activities and is passed on every
 * resume, pause and destroy. The three radio buttons and the pager stay in step both ways: a
 * button click moves the pager in onClick, and a swipe checks the matching button in
 * onPageSelected. The static index picks the page shown on entry.
 */
package com.talnetra.device.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnetra.device.R;
import com.talnetra.device.fragment.ApplyParamFragment;
import com.talnetra.device.fragment.TerminalParamFragment;
import com.talnetra.device.model.MainEvent;
import com.talnetra.device.utils.ClsUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Set;

public class ParamActivity extends Activity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "ParamActivity";
    /**
     * Starting page for the pager and its matching radio button: 0 opens the settings page, 1 the
     * second page, and anything else the third. It is never assigned in this class, so it keeps
     * whatever value it last held.
     */
    public static int index = 0;

    @BindView(R.id.rdb_left) RadioButton rdbLeft;
    @BindView(R.id.rdb_right) RadioButton rdbRight;
    @BindView(R.id.rbd_setting) RadioButton rbdSetting;
    @BindView(R.id.terminal_viewpager) ViewPager terminalViewPager;
    @BindView(R.id.tv_back) TextView tvBack;
    @BindView(R.id.tv_hint_open_bluetooth) TextView tvHintAlarm;

    @BindView(R.id.bt_bluetooth) Button btBluetooth;

    @BindView(R.id.tv_device_address)
    TextView tvDeviceAddress;

    LocalActivityManager mgr;
    /**
     * Only a scratch holder for addViewPage; once that has run it refers to the third child's
     * window.
     */
    Window window;
    /**
     * Pages of the pager in order: 0 the settings activity, 1 TerminalParamFragment, 2
     * ApplyParamFragment. The list is fixed once built, so a position always maps to the same
     * view.
     */
    ArrayList<View> views;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_param);
        ButterKnife.bind(this);
        // Must exist before dispatchCreate and addViewPage. Passing savedInstanceState lets the
        // manager restore the children's state.
        mgr = new LocalActivityManager(this, true);
        mgr.dispatchCreate(savedInstanceState);
        addViewPage();
        init();
    }

    @Override protected void onResume() {
        super.onResume();
        // Passed on so the hosted children follow this activity's resume. Pause and destroy below
        // do the same and pass isFinishing, so the manager knows whether the children are going
        // away for good.
        mgr.dispatchResume();
    }

    @Override protected void onPause() {
        super.onPause();
        mgr.dispatchPause(isFinishing());
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        mgr.dispatchDestroy(isFinishing());
    }

    /**
     * Starts each child under its own id ("one", "two", "three") and keeps its decor view as a
     * page. The pager never starts activities itself; it only attaches these views.
     */
    private void addViewPage() {
        Intent intent1 = new Intent(this, TerminalSettingActivity.class);
        window = mgr.startActivity("one", intent1);
        View view1 = window.getDecorView();

        Intent intent2 = new Intent(this, TerminalParamFragment.class);
        window = mgr.startActivity("two", intent2);
        View view2 = window.getDecorView();

        Intent intent3 = new Intent(this, ApplyParamFragment.class);
        window = mgr.startActivity("three", intent3);
        View view3 = window.getDecorView();

        views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        views.add(view3);
    }

    private void init() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Null when no device has been chosen. The TextView then shows nothing, and relieveBond
        // matches no device, because equals(null) is false for every address.
        String address = sharedPreferences.getString("bluetooth_list_preference", null);
        tvDeviceAddress.setText(address);

        // Reset asks for confirmation in a dialog that can't be cancelled. Only the positive
        // button acts; the negative button just closes the dialog.
        btBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //弹出选择框
                AlertDialog.Builder builder = new AlertDialog.Builder(ParamActivity.this);
                builder.setTitle("提示信息");
                builder.setMessage("重置蓝牙需要重启软件 \n重新选择OBD设备 \n是否重置!");
                builder.setCancelable(false);

                builder.setPositiveButton("重置", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Steps run in this order: unpair the saved device, forget the selection,
                        // close this screen, tell subscribers with T_TERMINAL_OBD_RESET, then
                        // schedule the relaunch.
                        relieveBond();
                        dialog.dismiss();
                        // 清除已经选择的设置
                        SharedPreferences preferences =
                                PreferenceManager.getDefaultSharedPreferences(ParamActivity.this);
                        // Writing null through putString removes the key, so the next read with a
                        // null default gets null again.
                        preferences.edit().putString("bluetooth_list_preference", null).apply();
                        finish();
                        EventBus.getDefault().post(new MainEvent(MainEvent.T_TERMINAL_OBD_RESET));
                        restart();
                    }

                    /**
                     * 解除绑定
                     */
                    private void relieveBond() {
                        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        Set<BluetoothDevice> pairedDevices = localBluetoothAdapter.getBondedDevices();
                        for (BluetoothDevice device : pairedDevices) {
                            // Only the paired device whose address equals the saved one is
                            // unpaired. An exception from removeBond is printed and the loop goes
                            // on.
                            if (!device.getAddress().equals(address)) continue;  // 只解除选定的 OBD 设备
                            Log.i(TAG, "onCreate: " + pairedDevices);
                            try {
                                Log.i(TAG, "onCreate: " + ClsUtils.removeBond(device.getClass(), device));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    private void restart() {
                        try {
                            // Waits one second on the calling thread, then sets an RTC alarm one
                            // second ahead. The alarm opens WelcomeActivity through a
                            // PendingIntent, so the app comes back after this screen has finished.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            Log.e(TAG, "error : ", e);
                        }

                        // 以下代码将重启APP
                        Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
                        @SuppressLint("WrongConstant") PendingIntent restartIntent = PendingIntent.getActivity(
                                getApplicationContext(), 0, intent,
                                Intent.FLAG_ACTIVITY_NEW_TASK);
                        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent);
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create();
                builder.show();
            }
        });

        // rdbLeft is checked first, then setCheckState replaces it with the button for index; for
        // example, index 0 checks rbdSetting.
        rdbLeft.setChecked(true);
        // These three replace the debouncing listeners set by the ButterKnife binding with this
        // activity directly. rbdSetting keeps the binding's listener, and both routes end in
        // onClick.
        rdbLeft.setOnClickListener(this);
        rdbRight.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        // The adapter must be set before setCurrentItem. ViewPager clamps an index above 2 to the
        // last page.
        terminalViewPager.setAdapter(adapter);
        terminalViewPager.setCurrentItem(index);
        terminalViewPager.setOnPageChangeListener(this);
        setCheckState();
    }

    /**
     * Same mapping as onPageSelected; for example, index 1 checks rdbLeft, matching the page
     * chosen by setCurrentItem(index).
     */
    private void setCheckState() {
        if (index == 0) {
            rbdSetting.setChecked(true);
        } else if (index == 1) {
            rdbLeft.setChecked(true);
        } else {
            rdbRight.setChecked(true);
        }
    }

    /**
     * Button ids map to pages: rbd_setting to 0, rdb_left to 1, rdb_right to 2. tv_back finishes
     * the screen without touching the pager.
     */
    @Override
    @OnClick({ R.id.rdb_left, R.id.rdb_right, R.id.rbd_setting, R.id.tv_back }) public void onClick(
            View v) {
        switch (v.getId()) {
            case R.id.rdb_left:
                terminalViewPager.setCurrentItem(1);
                break;
            case R.id.rdb_right:
                terminalViewPager.setCurrentItem(2);
                break;
            case R.id.rbd_setting:
                terminalViewPager.setCurrentItem(0);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
    }

    /**
     * Keeps the buttons in step with a swipe; position 2, or any value above 1, checks rdbRight.
     */
    @Override public void onPageSelected(int position) {
        if (position == 0) {
            rbdSetting.setChecked(true);
        } else if (position == 1) {
            rdbLeft.setChecked(true);
        } else {
            rdbRight.setChecked(true);
        }
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    /**
     * This field initializer runs at construction, before onCreate fills views. getCount therefore
     * works only once init has set the adapter, which comes after addViewPage.
     */
    PagerAdapter adapter = new PagerAdapter() {

        /**
         * 获取当前窗体界面数
         */
        @Override public int getCount() {
            return views.size();
        }

        /**
         * 判断是否由对象生成界面
         */
        @Override public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return arg0 == arg1;
        }

        /**
         * 使从ViewGroup中移出当前View
         */
        @Override public void destroyItem(ViewGroup container, int position, Object object) {
            // Takes the view out of the container but keeps it in the list, so instantiateItem can
            // add it again later.
            container.removeView(views.get(position));
        }

        @Override public Object instantiateItem(ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }
    };
}
