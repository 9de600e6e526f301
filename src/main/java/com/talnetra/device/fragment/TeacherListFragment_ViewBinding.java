/*
 * Binds the four view fields of a TeacherListFragment by id and sends clicks on the refresh button
 * and the legacy mode view to the fragment's onClick. The Utils.findRequired calls throw when a
 * view is missing or has the wrong type. The two view fields keep the clicked views so unbind can
 * detach their listeners. unbind clears every field and may be called only once.
 */
package com.talnetra.device.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class TeacherListFragment_ViewBinding<T extends TeacherListFragment> implements Unbinder {
  protected T target;

  /**
   * These hold the legacy mode view and the refresh button, only so unbind can remove their
   * listeners.
   */
  private View view2131755136;

  private View view2131755138;

  @UiThread
  public TeacherListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.lvStudentList = Utils.findRequiredViewAsType(source, R.id.lv, "field 'lvStudentList'", ListView.class);
    target.srlRefresh = Utils.findRequiredViewAsType(source, R.id.srl_refresh, "field 'srlRefresh'", SwipeRefreshLayout.class);
    // The refresh button is looked up once as a plain View and serves both the field cast and the
    // click listener.
    view = Utils.findRequiredView(source, R.id.bt_refresh, "field 'btRefresh' and method 'onClick'");
    target.btRefresh = Utils.castView(view, R.id.bt_refresh, "field 'btRefresh'", Button.class);
    view2131755138 = view;
    // DebouncingOnClickListener filters repeat clicks that arrive before it re-enables itself,
    // then calls the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvSubHint = Utils.findRequiredViewAsType(source, R.id.tv_hint_subject, "field 'tvSubHint'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_legacy_mode, "method 'onClick'");
    view2131755136 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.lvStudentList = null;
    target.srlRefresh = null;
    target.btRefresh = null;
    target.tvSubHint = null;

    view2131755138.setOnClickListener(null);
    view2131755138 = null;
    view2131755136.setOnClickListener(null);
    view2131755136 = null;

    this.target = null;
  }
}
