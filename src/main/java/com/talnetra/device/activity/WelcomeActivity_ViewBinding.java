/*
 * Binds the four views of WelcomeActivity by id when ButterKnife.bind runs in onCreate, casting
 * each to its declared type. unbind sets those fields and the target to null so the views are
 * released. Each lookup is required, so the layout must contain all four ids.
 */
package com.talnetra.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnetra.device.R;
import com.zl.reik.dilatingdotsprogressbar.DilatingDotsProgressBar;

public class WelcomeActivity_ViewBinding<T extends WelcomeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WelcomeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.switcher = Utils.findRequiredViewAsType(source, R.id.switcher, "field 'switcher'", TextSwitcher.class);
    target.dotProgressBar = Utils.findRequiredViewAsType(source, R.id.dot_progress_bar, "field 'dotProgressBar'", DilatingDotsProgressBar.class);
    target.llCheckResults = Utils.findRequiredViewAsType(source, R.id.ll_check_results, "field 'llCheckResults'", LinearLayout.class);
    target.tvHintAlarm = Utils.findRequiredViewAsType(source, R.id.tv_hint_open_bluetooth, "field 'tvHintAlarm'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target is null only after an earlier unbind, so calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.switcher = null;
    target.dotProgressBar = null;
    target.llCheckResults = null;
    target.tvHintAlarm = null;

    this.target = null;
  }
}
