/*
 * Connects ParamActivity's annotated fields to views found in source and routes clicks on the
 * three radio buttons and the back label to ParamActivity.onClick. Each required lookup throws an
 * exception that names the field when the id is missing or has the wrong type, so a layout change
 * shows up at bind time. The four clickable views are kept in their own fields so unbind can
 * remove their listeners. unbind then clears every bound field and can run only once.
 */
package com.talnetra.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class ParamActivity_ViewBinding<T extends ParamActivity> implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is how a second unbind call is
     * detected.
     */
    protected T target;

    /**
     * Kept only so unbind can clear the listener on this view (rdbLeft). The next three fields do
     * the same for rdbRight, rbdSetting and tvBack.
     */
    private View view2131755079;

    private View view2131755080;

    private View view2131755078;

    private View view2131755073;

    @UiThread
    public ParamActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.rdb_left, "field 'rdbLeft' and method 'onClick'");
        target.rdbLeft = Utils.castView(view, R.id.rdb_left, "field 'rdbLeft'", RadioButton.class);
        view2131755079 = view;
        // The debouncing listener drops a quick repeat click, then hands the view to
        // target.onClick, which switches on the view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rdb_right, "field 'rdbRight' and method 'onClick'");
        target.rdbRight = Utils.castView(view, R.id.rdb_right, "field 'rdbRight'", RadioButton.class);
        view2131755080 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rbd_setting, "field 'rbdSetting' and method 'onClick'");
        target.rbdSetting = Utils.castView(view, R.id.rbd_setting, "field 'rbdSetting'", RadioButton.class);
        view2131755078 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Views with no click handler are only looked up, cast and assigned. They get no field of
        // their own here because no listener is attached to them.
        target.terminalViewPager = Utils.findRequiredViewAsType(source, R.id.terminal_viewpager, "field 'terminalViewPager'", ViewPager.class);
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        view2131755073 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvHintAlarm = Utils.findRequiredViewAsType(source, R.id.tv_hint_open_bluetooth, "field 'tvHintAlarm'", TextView.class);
        target.btBluetooth = Utils.findRequiredViewAsType(source, R.id.bt_bluetooth, "field 'btBluetooth'", Button.class);
        target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_address, "field 'tvDeviceAddress'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws here instead of failing later on the already-cleared view fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rdbLeft = null;
        target.rdbRight = null;
        target.rbdSetting = null;
        target.terminalViewPager = null;
        target.tvBack = null;
        target.tvHintAlarm = null;
        target.btBluetooth = null;
        target.tvDeviceAddress = null;

        // Clearing the listeners drops the references the anonymous listeners hold to target.
        view2131755079.setOnClickListener(null);
        view2131755079 = null;
        view2131755080.setOnClickListener(null);
        view2131755080 = null;
        view2131755078.setOnClickListener(null);
        view2131755078 = null;
        view2131755073.setOnClickListener(null);
        view2131755073 = null;

        this.target = null;
    }
}
