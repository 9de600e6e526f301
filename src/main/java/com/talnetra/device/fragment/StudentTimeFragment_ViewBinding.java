/*
 * Backs ButterKnife.bind(this, view) in StudentTimeFragment by filling its four package-private
 * view fields by id. findRequiredViewAsType fails if a view is missing or has another type. unbind
 * nulls the fields and clears target, so a second unbind throws.
 */
package com.talnetra.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class StudentTimeFragment_ViewBinding<T extends StudentTimeFragment> implements Unbinder {
  protected T target;

  @UiThread
  public StudentTimeFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.tvShowTime = Utils.findRequiredViewAsType(source, R.id.tv_show_time, "field 'tvShowTime'", TextView.class);
    target.ttv_1 = Utils.findRequiredViewAsType(source, R.id.preview_content_1, "field 'ttv_1'", TextureView.class);
    target.tvSubject = Utils.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    target.tvMileage = Utils.findRequiredViewAsType(source, R.id.tv_mileage, "field 'tvMileage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so only the first call passes this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvShowTime = null;
    target.ttv_1 = null;
    target.tvSubject = null;
    target.tvMileage = null;

    this.target = null;
  }
}
