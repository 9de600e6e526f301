/*
 * Backs ButterKnife.bind in TeacherAuthFragment by filling the hint text and back-button fields
 * and attaching click listeners to the card and QR views. Both click listeners call the same
 * onClick, which switches on the view id. References to the two views are kept here only so that
 * unbind can detach their listeners. As with the other bindings, unbind nulls target, so a second
 * call throws.
 */
package com.talnetra.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class TeacherAuthFragment_ViewBinding<T extends TeacherAuthFragment> implements Unbinder {
  protected T target;

  private View tvCardView;
  private View tvZxView;

  @UiThread
  public TeacherAuthFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvHintAuthType = Utils.findRequiredViewAsType(source, R.id.tv_hint_auth_type, "field 'tvHintAuthType'", TextView.class);
    target.ibBackAuth = Utils.findRequiredViewAsType(source, R.id.ib_back_auth, "field 'ibBackAuth'", ImageButton.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_card, "method 'onClick'");
    tvCardView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks before onClick runs, and onClick
    // adds its own ButtonUtils check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_zx, "method 'onClick'");
    tvZxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvHintAuthType = null;
    target.ibBackAuth = null;

    // Detaching the listeners drops the views' reference to the fragment through the anonymous
    // classes that capture target.
    tvCardView.setOnClickListener(null);
    tvCardView = null;
    tvZxView.setOnClickListener(null);
    tvZxView = null;

    this.target = null;
  }
}
