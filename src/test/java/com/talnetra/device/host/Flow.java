package com.talnetra.device.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.activity.MainActivity;
import com.talnetra.device.activity.RegisteredActivity;
import com.talnetra.device.activity.SimpleClient;
import com.talnetra.device.activity.WelcomeActivity;

import org.robolectric.shadows.ShadowAlertDialog;

import stub.platform.Platform;

/**
 * The user's part of a start, step by step: what a person at the terminal does and sees.
 * Each step waits for the screen the app itself opens; a step that does not come throws.
 */
public final class Flow {

    private Flow() {
    }

    public interface Out {
        void println(String line);
    }

    /** First start of a new terminal: OBD adapter picked, self-check, registration, main screen. */
    public static MainActivity firstStart(Platform p, Out out) throws Exception {
        return register(toRegistration(p, out), out);
    }

    /** First start up to the registration screen filled from m=get_port. */
    public static RegisteredActivity toRegistration(Platform p, Out out) throws Exception {
        Host.device(p.url());
        WelcomeActivity welcome = Host.launch(WelcomeActivity.class);
        pickObdAdapter(out);
        selfCheck(welcome, out);
        // Opens the activity that WelcomeActivity started last, which must be the registration
        // screen.
        RegisteredActivity reg = (RegisteredActivity) Host.follow(welcome);
        out.println("注册界面");
        final EditText car = reg.findViewById(R.id.et_car_number);
        final EditText phone = reg.findViewById(R.id.et_phone_number);
        // The plate is filled in later, from the m=get_port reply, so the step waits until it is
        // non-empty.
        waitFor(10000, "m=get_port 填入车牌", () -> car.getText().length() > 0);
        out.println("  车牌号: " + car.getText() + "  手机号: " + phone.getText());
        return reg;
    }

    /** Presses 注册 and waits for the main screen. */
    public static MainActivity register(RegisteredActivity reg, Out out) throws Exception {
        reg.findViewById(R.id.btn_registered).performClick();
        out.println("  点击 注册");
        final Activity r = reg;
        // RegisteredActivity finishes only when registration succeeds. The main screen it started
        // is opened after that.
        waitFor(15000, "注册成功", r::isFinishing);
        MainActivity main = (MainActivity) Host.follow(reg);
        out.println("主界面: " + ((TextView) main.findViewById(R.id.tv_car_license)).getText()
                + "  " + ((TextView) main.findViewById(R.id.tv_show_version)).getText());
        return main;
    }

    /** A later start of the registered terminal: straight to the main screen. */
    public static MainActivity secondStart(Platform p, Out out) throws Exception {
        // The old client's threads must be ended first, or their posts would reach the new run's
        // screens.
        Host.endProcess();
        // Sticky events from the previous run would otherwise be delivered to the new screens.
        de.greenrobot.event.EventBus.getDefault().removeAllStickyEvents();
        out.println("--- 终端重新启动 ---");
        ((App) App.getContext()).onCreate();
        WelcomeActivity welcome = Host.launch(WelcomeActivity.class);
        // Unlike the first start, no OBD picker dialog is handled here.
        selfCheck(welcome, out);
        MainActivity main = (MainActivity) Host.follow(welcome);
        out.println("主界面: " + ((TextView) main.findViewById(R.id.tv_car_license)).getText());
        return main;
    }

    /** Waits until the terminal is authenticated with the platform. */
    public static void authenticated(Platform p, Out out) throws Exception {
        waitFor(20000, "鉴权 0x0102 通过", () -> SimpleClient.sharedInstance().isAuth());
        out.println("已鉴权 (0x0102 -> 0x8001)");
    }

    public static void pickObdAdapter(Out out) throws Exception {
        waitFor(5000, "选择OBD设备的对话框", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = (ListView) shadowOf(dialog).getView();
        waitFor(2000, "OBD设备列表", () -> list.getAdapter().getCount() > 0);
        // One pass of the looper lets pending posts run before the click.
        Host.idleUntil(0, () -> true);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        out.println("选择OBD设备: " + Host.OBD_NAME + " " + Host.OBD_ADDRESS);
        // The negative button closes the dialog after the pick.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(2000, "对话框关闭", () -> !dialog.isShowing());
    }

    private static void selfCheck(final WelcomeActivity welcome, Out out) throws Exception {
        final LinearLayout results = welcome.findViewById(R.id.ll_check_results);
        out.println("上电自检:");
        // WelcomeActivity finishes once the self-check and the version check are done, so the
        // results are read only after that.
        waitFor(30000, "自检和版本检查", welcome::isFinishing);
        for (int i = 0; i < results.getChildCount(); i++) {
            out.println("  " + ((TextView) results.getChildAt(i)).getText());
        }
    }

    /** Lets the app run for a while. */
    public static void idle(long millis) throws Exception {
        Host.idleUntil(millis, () -> false);
    }

    public static void waitFor(long millis, String what, Host.Condition condition) throws Exception {
        if (!Host.idleUntil(millis, condition)) {
            throw new AssertionError("没有等到: " + what);
        }
    }
}
