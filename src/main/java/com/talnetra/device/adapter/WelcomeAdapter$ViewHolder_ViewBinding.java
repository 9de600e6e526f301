/*
 * Binds a WelcomeAdapter.ViewHolder to a device row. The constructor finds the name and address
 * text views by id, throwing if either is absent. unbind() clears both fields and the target.
 */
package com.talnetra.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class WelcomeAdapter$ViewHolder_ViewBinding<T extends WelcomeAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'tvDeviceName'", TextView.class);
    target.tvDeviceAddress = Utils.findRequiredViewAsType(source, R.id.tv_device_address, "field 'tvDeviceAddress'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() reaches this check with target already null and throws, so each binding is
    // cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvDeviceName = null;
    target.tvDeviceAddress = null;

    this.target = null;
  }
}
