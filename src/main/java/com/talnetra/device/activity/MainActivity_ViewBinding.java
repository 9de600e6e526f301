/*
 * Binds MainActivity's view fields in the ButterKnife style: the constructor looks up 29 views
 * under source by resource ID and assigns them to the activity's fields, and unbind clears them
 * again. Each lookup goes through Utils.findRequiredViewAsType, which fails when the view is
 * missing or has another class and puts the quoted field name in its error message. The
 * constructor must run on the UI thread after the layout holding these IDs has been inflated.
 * unbind works once per binding.
 */
package com.talnetra.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnetra.device.R;

/**
 * Generic in T, a MainActivity or a subclass, so the same code assigns the fields declared on
 * MainActivity.
 */
public class MainActivity_ViewBinding<T extends MainActivity> implements Unbinder {
  /**
   * Held until unbind; once set to null it marks the binding as already cleared.
   */
  protected T target;

  @UiThread
  public MainActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Field names and resource IDs do not always match, e.g. bottomRadioGroup is bound to R.id.rg.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.bottomRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'bottomRadioGroup'", RadioGroup.class);
    target.tvStudentSignOut = Utils.findRequiredViewAsType(source, R.id.tv_student_sign_out, "field 'tvStudentSignOut'", TextView.class);
    target.tvTeacherSignOut = Utils.findRequiredViewAsType(source, R.id.tv_teacher_sign_out, "field 'tvTeacherSignOut'", TextView.class);
    target.tvStudentName = Utils.findRequiredViewAsType(source, R.id.tv_student_name, "field 'tvStudentName'", TextView.class);
    target.tvTrainTime = Utils.findRequiredViewAsType(source, R.id.tv_train_time, "field 'tvTrainTime'", TextView.class);
    target.tvTrainMileage = Utils.findRequiredViewAsType(source, R.id.tv_train_mileage, "field 'tvTrainMileage'", TextView.class);
    target.tvCourseHour = Utils.findRequiredViewAsType(source, R.id.tv_course_hour, "field 'tvCourseHour'", TextView.class);
    target.tvTeacherName = Utils.findRequiredViewAsType(source, R.id.tv_teacher_name, "field 'tvTeacherName'", TextView.class);
    target.tvDistance = Utils.findRequiredViewAsType(source, R.id.tv_distance, "field 'tvDistance'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvDeadZone = Utils.findRequiredViewAsType(source, R.id.tv_dead_zone, "field 'tvDeadZone'", TextView.class);
    target.tvCarLicense = Utils.findRequiredViewAsType(source, R.id.tv_car_license, "field 'tvCarLicense'", TextView.class);
    target.cbCarSignal = Utils.findRequiredViewAsType(source, R.id.cb_car_signal, "field 'cbCarSignal'", CheckBox.class);
    target.tvLonLat = Utils.findRequiredViewAsType(source, R.id.tv_lon_lat, "field 'tvLonLat'", TextView.class);
    target.cbCarCameraSignal = Utils.findRequiredViewAsType(source, R.id.cb_car_camera_signal, "field 'cbCarCameraSignal'", CheckBox.class);
    target.cbCarState = Utils.findRequiredViewAsType(source, R.id.cb_car_state, "field 'cbCarState'", CheckBox.class);
    // tvCarSpeed is bound to R.id.tv_speed.
    target.tvCarSpeed = Utils.findRequiredViewAsType(source, R.id.tv_speed, "field 'tvCarSpeed'", TextView.class);
    target.tvSatelliteSpeed = Utils.findRequiredViewAsType(source, R.id.tv_satellite_speed, "field 'tvSatelliteSpeed'", TextView.class);
    target.cbGps = Utils.findRequiredViewAsType(source, R.id.cb_gps, "field 'cbGps'", CheckBox.class);
    // cbCarOBD is bound to R.id.cb_car_obd_signal.
    target.cbCarOBD = Utils.findRequiredViewAsType(source, R.id.cb_car_obd_signal, "field 'cbCarOBD'", CheckBox.class);
    target.rbStudentLogin = Utils.findRequiredViewAsType(source, R.id.rb_student_login, "field 'rbStudentLogin'", RadioButton.class);
    target.rbTeacherLogin = Utils.findRequiredViewAsType(source, R.id.rb_teacher_login, "field 'rbTeacherLogin'", RadioButton.class);
    // rbTraining is bound to R.id.rb_student_training.
    target.rbTraining = Utils.findRequiredViewAsType(source, R.id.rb_student_training, "field 'rbTraining'", RadioButton.class);
    target.ivStudentIcon = Utils.findRequiredViewAsType(source, R.id.iv_student_icon, "field 'ivStudentIcon'", ImageView.class);
    target.ivTeacherIcon = Utils.findRequiredViewAsType(source, R.id.iv_teacher_icon, "field 'ivTeacherIcon'", ImageView.class);
    target.llLeftSide = Utils.findRequiredViewAsType(source, R.id.ll_left_side, "field 'llLeftSide'", LinearLayout.class);
    target.llRightSide = Utils.findRequiredViewAsType(source, R.id.ll_right_side, "field 'llRightSide'", LinearLayout.class);
    target.tvShowVersion = Utils.findRequiredViewAsType(source, R.id.tv_show_version, "field 'tvShowVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each field lets the views be released while the activity object may still be alive.
    target.container = null;
    target.bottomRadioGroup = null;
    target.tvStudentSignOut = null;
    target.tvTeacherSignOut = null;
    target.tvStudentName = null;
    target.tvTrainTime = null;
    target.tvTrainMileage = null;
    target.tvCourseHour = null;
    target.tvTeacherName = null;
    target.tvDistance = null;
    target.tvTime = null;
    target.tvDeadZone = null;
    target.tvCarLicense = null;
    target.cbCarSignal = null;
    target.tvLonLat = null;
    target.cbCarCameraSignal = null;
    target.cbCarState = null;
    target.tvCarSpeed = null;
    target.tvSatelliteSpeed = null;
    target.cbGps = null;
    target.cbCarOBD = null;
    target.rbStudentLogin = null;
    target.rbTeacherLogin = null;
    target.rbTraining = null;
    target.ivStudentIcon = null;
    target.ivTeacherIcon = null;
    target.llLeftSide = null;
    target.llRightSide = null;
    target.tvShowVersion = null;

    // Cleared last, so the null check above catches any repeat call.
    this.target = null;
  }
}
