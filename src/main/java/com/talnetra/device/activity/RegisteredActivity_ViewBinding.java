/*
 * Binds RegisteredActivity's two text fields, register button and logo from source. Clicks on the
 * button go through a debouncing listener to the no-argument onClick. A missing or wrongly typed
 * view raises an exception that names the field. The button view is kept so unbind can remove its
 * listener; unbind clears all four fields and refuses to run twice.
 */
package com.talnetra.device.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnetra.device.R;

public class RegisteredActivity_ViewBinding<T extends RegisteredActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can clear the button's click listener.
     */
    private View view2131755086;

    @UiThread
    public RegisteredActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mEtCarNumber = Utils.findRequiredViewAsType(source, R.id.et_car_number, "field 'mEtCarNumber'", EditText.class);
        target.mEtPhoneNumber = Utils.findRequiredViewAsType(source, R.id.et_phone_number, "field 'mEtPhoneNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.btn_registered, "field 'mBtnRegistered' and method 'onClick'");
        target.mBtnRegistered = Utils.castView(view, R.id.btn_registered, "field 'mBtnRegistered'", Button.class);
        view2131755086 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.mLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mLogo'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws here instead of failing on the cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mEtCarNumber = null;
        target.mEtPhoneNumber = null;
        target.mBtnRegistered = null;
        target.mLogo = null;

        // Removing the listener drops the reference it holds to target.
        view2131755086.setOnClickListener(null);
        view2131755086 = null;

        this.target = null;
    }
}
