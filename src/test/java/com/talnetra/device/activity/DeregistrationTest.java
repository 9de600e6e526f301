/*
 * Takes the terminal through first start and authentication, then deregisters it from the terminal
 * settings page and checks the effects. After the confirm dialog's positive button, the test waits
 * for the main screen to finish. It then checks for a single 0x0003, an empty registered flag,
 * empty course and terminal tables and a terminated client. Last, it checks that the welcome
 * screen that follows leads to registration.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;
import com.talnetra.device.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 注销终端：终端设置页“注销终端” -> 0x0003 -> 平台应答 -> 数据库和设置清空、连接关闭、回到启动界面；
 * 下次启动显示注册界面
 */
@RunWith(RobolectricTestRunner.class)
public class DeregistrationTest {
    private Platform platform;

    /**
     * Runs after the test to close the terminal's client connections and the platform server;
     * platform is assigned only inside the test.
     */
    @After
    public void stop() {
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    @Test
    public void deregistration_resetsTheTerminal_andNextStartShowsRegistration() throws Exception {
        platform = new Platform(PlatformData.load()).start();
        MainActivity main = Flow.firstStart(platform, line -> { });
        Flow.authenticated(platform, line -> { });

        // A long click on the version text opens the parameter screen; Host.follow yields the
        // activity started from main, cast here.
        main.findViewById(R.id.tv_show_version).performLongClick();
        ParamActivity param = (ParamActivity) Host.follow(main);
        // The terminal settings page is the one registered as "one" in the parameter screen's
        // manager.
        TerminalSettingActivity setting = (TerminalSettingActivity) param.mgr.getActivity("one");
        setting.findViewById(R.id.tv_logout).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(setting.getString(R.string.logout_terminal), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The main screen finishing is taken as the sign that the platform's answer was handled.
        Flow.waitFor(10000, "注销应答", main::isFinishing);
        assertEquals(1, platform.count(0x0003));
        assertEquals("", SharedPreferencesUtils.getParam("registered", ""));
        // The sum is zero only when both tables are empty.
        assertEquals(0, App.DB.getCourseInfoDao().count() + App.getDaoSession().getRegistTerminalDao().count());
        assertTrue(SimpleClient.sharedInstance().isTerminate());
        // After deregistration main starts the welcome screen, which runs self check and version
        // check again before handing on to registration.
        WelcomeActivity welcome = (WelcomeActivity) Host.follow(main);
        Flow.waitFor(30000, "自检和版本检查", welcome::isFinishing);
        assertTrue(Host.follow(welcome) instanceof RegisteredActivity);
    }
}
