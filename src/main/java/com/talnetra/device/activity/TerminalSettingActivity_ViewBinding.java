/*
 * Binds the two TextViews of TerminalSettingActivity from a root view and sends clicks on both to
 * the activity's single onViewClicked handler, which must tell them apart by the view it receives.
 * The constructor does every lookup and wires both listeners at once. unbind reverses this by
 * clearing the activity's fields, detaching the listeners and dropping the target, and it may be
 * called only once.
 */
package com.talnetra.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class TerminalSettingActivity_ViewBinding<T extends TerminalSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's fields so unbind can still detach the click listeners after those
   * fields are nulled.
   */
  private View tvLogoutView;
  private View tvForbiddenView;

  @UiThread
  public TerminalSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onViewClicked'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    tvLogoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_forbidden, "field 'tvForbidden' and method 'onViewClicked'");
    target.tvForbidden = Utils.castView(view, R.id.tv_forbidden, "field 'tvForbidden'", TextView.class);
    tvForbiddenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {

      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLogout = null;

    target.tvForbidden = null;

    tvLogoutView.setOnClickListener(null);
    tvLogoutView = null;

    tvForbiddenView.setOnClickListener(null);
    tvForbiddenView = null;

    this.target = null;
  }
}
