/*
 * Checks registration refusals and input checks on the registration screen. For each result code 1
 * to 4, the test has the platform refuse, clicks register and waits for the matching toast. It
 * checks that the screen stays open and nothing is saved. Then it empties the phone number and the
 * plate in turn and checks each toast while the count of 0x0100 stays at four.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.talnetra.device.R;
import com.talnetra.device.host.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 注册被拒：平台 0x8100 结果 1..4 各显示其提示并留在注册界面；手机号或车牌为空时不发送
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationRefusedTest {
    private Platform platform;

    @After
    public void stop() {
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    @Test
    public void refusedRegistration_showsItsMessage_andEmptyFieldsAreNotSent() throws Exception {
        platform = new Platform(PlatformData.load()).start();
        RegisteredActivity reg = Flow.toRegistration(platform, line -> { });
        // Toast texts in result order: index result - 1 holds the text for that result.
        int[] messages = {R.string.registered, R.string.nothiscar, R.string.host_registered, R.string.nothishost};
        for (int result = 1; result <= 4; result++) {
            platform.data().register_result = result;
            // Final copy of the loop variable for the lambda; it is also the expected running
            // count of 0x0100, one per click.
            final int sent = result;
            reg.findViewById(R.id.btn_registered).performClick();
            Flow.waitFor(10000, "注册应答 " + result, () -> platform.count(0x0100) == sent
                    && reg.getString(messages[sent - 1]).equals(ShadowToast.getTextOfLatestToast()));
            Flow.waitFor(1000, "", () -> true);
            // A refusal must not close the registration screen.
            assertFalse(reg.isFinishing());
        }
        assertEquals("", com.talnetra.device.utils.SharedPreferencesUtils.getParam("registered", ""));

        EditText phone = reg.findViewById(R.id.et_phone_number);
        EditText car = reg.findViewById(R.id.et_car_number);
        // Empty phone number: refused on the terminal with a toast and no 0x0100 sent.
        phone.setText("");
        reg.findViewById(R.id.btn_registered).performClick();
        Flow.waitFor(1000, "", () -> true);
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        // Phone restored and plate emptied, so the plate check fires instead.
        car.setText("");
        reg.findViewById(R.id.btn_registered).performClick();
        Flow.waitFor(1000, "", () -> true);
        assertEquals("车牌号不能为空", ShadowToast.getTextOfLatestToast());
        // Still four: neither empty-field click reached the platform.
        assertEquals(4, platform.count(0x0100));
    }
}
