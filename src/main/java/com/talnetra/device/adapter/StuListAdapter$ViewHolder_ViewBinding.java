/*
 * Binds a StuListAdapter.ViewHolder to its row. The constructor finds the name and time text views
 * and the check-record button by id. unbind() nulls all three fields before releasing the holder.
 */
package com.talnetra.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class StuListAdapter$ViewHolder_ViewBinding<T extends StuListAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public StuListAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvNameItem = Utils.findRequiredViewAsType(source, R.id.tv_name_item, "field 'tvNameItem'", TextView.class);
    target.tvTimeRange = Utils.findRequiredViewAsType(source, R.id.tv_time_range, "field 'tvTimeRange'", TextView.class);
    // The lookup uses Button to match the holder's field type, despite the tv prefix. A missing
    // view, or one of a different type, makes the lookup throw.
    target.tvCheckRecord = Utils.findRequiredViewAsType(source, R.id.tv_check_record, "field 'tvCheckRecord'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A repeated unbind() finds target already null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNameItem = null;
    target.tvTimeRange = null;
    target.tvCheckRecord = null;

    this.target = null;
  }
}
