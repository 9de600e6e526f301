/*
 * Binds an ApplyAdapter.ViewHolder to its row. The constructor finds both text views by id in the
 * given row and stores them in the holder's fields. unbind() later sets those fields to null and
 * drops the target.
 */
package com.talnetra.device.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class ApplyAdapter$ViewHolder_ViewBinding<T extends ApplyAdapter.ViewHolder> implements Unbinder {
  protected T target;

  @UiThread
  public ApplyAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvParameter = Utils.findRequiredViewAsType(source, R.id.tv_parameter, "field 'tvParameter'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind() finds target already null and throws here, so each binding can be cleared
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvContent = null;
    target.tvParameter = null;

    this.target = null;
  }
}
