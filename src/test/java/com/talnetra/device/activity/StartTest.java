/*
 * Checks the start-up screens without a platform. The welcome test runs self check against an
 * unreachable address with an OBD adapter marked as chosen, then checks five result rows, the
 * finished text and the network-fail toast. The boot test sends the boot-completed broadcast and
 * expects the welcome screen to start. The last test switches main-screen pages, checks visibility
 * and the GPS-setting observer after a background round trip, and opens the parameter screen with
 * its three pages.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.talnetra.device.R;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * 启动：欢迎界面的上电自检；主界面和参数界面带齐所有视图打开
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcome_runsSelfCheckOfFiveParts_thenVersionCheck() throws Exception {
        Host.device("http://127.0.0.1:1/");
        Host.obdChosen();
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class).setup();
        final WelcomeActivity welcome = c.get();
        final LinearLayout results = welcome.findViewById(R.id.ll_check_results);

        // Runs the main looper until the welcome screen finishes, for at most 20 s; here it
        // finishes after the failed version check.
        assertTrue(Host.idleUntil(20000, () -> welcome.isFinishing()));
        assertEquals(5, results.getChildCount());
        // Expected row order; each row's text must begin with its part's name.
        String[] parts = {"SD卡", "RFID", "摄像头", "GPS", "网络连接"};
        for (int i = 0; i < 5; i++) {
            String row = ((TextView) results.getChildAt(i)).getText().toString();
            assertTrue(row, row.startsWith(parts[i]));
        }
        TextSwitcher switcher = welcome.findViewById(R.id.switcher);
        // The finished text may sit in either child of the switcher, so both are joined and
        // searched.
        String shown = ((TextView) switcher.getChildAt(0)).getText() + "|" + ((TextView) switcher.getChildAt(1)).getText();
        assertTrue(shown, shown.contains(welcome.getString(R.string.test_finish)));
        // 版本检查连不上平台：提示网络失败并退出
        assertEquals(welcome.getString(R.string.netFail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bootCompleted_startsTheLauncher() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // setPackage aims the broadcast at this app's own receiver.
        app.sendBroadcast(new android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED)
                .setPackage(app.getPackageName()));
        // Idling the main looper delivers the broadcast before the started activity is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        android.content.Intent started = org.robolectric.Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void mainScreen_showsOnlyTheCurrentPage_andParamScreenHasItsThreePages() throws Exception {
        Host.device("http://127.0.0.1:1/");
        ActivityController<MainActivity> mc = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mc.get();
        Host.idleUntil(0, () -> true);
        View auth = main.findViewById(R.id.tv_card);
        // Ends on page 0, so page 0's views are the ones that must be visible.
        for (int page : new int[]{1, 2, 3, 0}) {
            main.switchPage(page);
            Host.idleUntil(0, () -> true);
        }
        // The card view's parent belongs to page 0 and is shown; the refresh list's parent belongs
        // to another page and is hidden.
        assertEquals(View.VISIBLE, ((View) auth.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) main.findViewById(R.id.srl_refresh).getParent()).getVisibility());
        // 到后台再回来，仍然跟踪 GPS 开关
        mc.pause().stop().restart().resume();
        assertEquals(1, org.robolectric.Shadows.shadowOf(main.getContentResolver()).getContentObservers(
                android.provider.Settings.Secure.getUriFor(android.provider.Settings.Secure.LOCATION_PROVIDERS_ALLOWED)).size());

        ParamActivity param = Robolectric.buildActivity(ParamActivity.class).setup().get();
        Host.idleUntil(0, () -> true);
        assertEquals(3, ((android.support.v4.view.ViewPager) param.findViewById(R.id.terminal_viewpager))
                .getAdapter().getCount());
        // The page registered as "three" must list ten parameters.
        ListView apply = (ListView) param.mgr.getActivity("three").findViewById(R.id.lv_parameter);
        assertEquals(10, apply.getAdapter().getCount());
    }
}
