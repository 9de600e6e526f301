/*
 * Uses the platform and main activity inherited from RegisteredTerminalTests. A coach logs in by
 * placing a card or through a scanned QR code, and the page must show the coach and two booked
 * classes. Logout returns to TEACHER_AUTH, and an unknown card only shows the platform's message.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrario.rfid_demo.Native;
import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.host.Flow;
import com.talnetra.device.utils.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;

import stub.platform.Platform;

/**
 * 教练刷卡或扫码登录、预约学员列表、教练签退；平台不认识的卡
 */
@RunWith(RobolectricTestRunner.class)
public class CoachLoginTest extends RegisteredTerminalTests {
    /**
     * The card bytes are A1 B2 C3 D4; the QR test scans with the same value written as the hex
     * string A1B2C3D4.
     */
    static final byte[] COACH_CARD = {(byte) 0xA1, (byte) 0xB2, (byte) 0xC3, (byte) 0xD4};

    /** Waits for the coach's page with the booked classes. */
    static void coachShown(MainActivity main) throws Exception {
        // Three waits, in order: the page state, the expected coach name, and an adapter holding
        // exactly two booked classes.
        Flow.waitFor(15000, "教练登录后的学员列表", () -> MainActivity.state == MainActivity.EventState.TEACHER_LIST);
        TextView name = main.findViewById(R.id.tv_teacher_name);
        Flow.waitFor(5000, "教练姓名", () -> name.getText().toString().contains("王教练"));
        ListView list = main.findViewById(R.id.lv);
        Flow.waitFor(5000, "预约学员", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void cardLogin_showsTheCoachAndBookedClasses_thenLogoutReturnsToPageZero() throws Exception {
        int from = platform.received().size();
        main.findViewById(R.id.tv_card).performClick();
        Native.placeCard(COACH_CARD);
        coachShown(main);
        Platform.Ext login = platform.awaitExt(0x0101, from, 1000);
        // The first 16 GBK bytes of the 0x0101 body are the coach number. The same number must be
        // kept as the current coach, and exactly one CoachInfo row must be stored.
        assertEquals("1100000000000011", new String(login.content, 0, 16, Charset.forName("GBK")));
        assertEquals("1100000000000011", Tools.ClassID.getCoachSN());
        assertEquals(1, App.DB.getCoachInfoDao().count());
        // The booked classes come through the book_teacher_class HTTP call.
        assertTrue(platform.httpCalls().contains("book_teacher_class"));
        Native.removeCard();

        main.findViewById(R.id.tv_teacher_sign_out).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Flow.waitFor(20000, "签退回到教练登录", () -> MainActivity.state == MainActivity.EventState.TEACHER_AUTH);
        // Logout must send a 0x0102 message after from and must clear the coach's name.
        assertNotNull(platform.awaitExt(0x0102, from, 1000));
        assertEquals("", ((TextView) main.findViewById(R.id.tv_teacher_name)).getText().toString());
    }

    @Test
    public void qrLogin_pollsUntilScanned_andCancelStopsPolling() throws Exception {
        main.findViewById(R.id.tv_zx).performClick();
        Flow.waitFor(5000, "二维码", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog qr = ShadowAlertDialog.getLatestAlertDialog();
        qr.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idles 2.5 seconds after the cancel, then counts log_code_device polls; the further
        // 4.5-second idle must add none.
        Flow.idle(2500);
        int polls = count("log_code_device");
        Flow.idle(4500);
        assertEquals("取消后不再轮询", polls, count("log_code_device"));

        Flow.idle(1000);
        main.findViewById(R.id.tv_zx).performClick();
        // The new dialog must be a different instance from the cancelled one, so the old dialog is
        // not mistaken for it.
        Flow.waitFor(5000, "二维码", () -> ShadowAlertDialog.getLatestAlertDialog() != qr
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Flow.idle(2500);
        java.util.List<String> codes = platform.codes();
        // Scans the latest code the platform handed out with the card's hex id. The login must
        // then appear and the QR dialog must be closed.
        platform.scan(codes.get(codes.size() - 1), "A1B2C3D4");
        coachShown(main);
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private int count(String m) {
        // Counts only the HTTP calls whose name equals m exactly.
        return (int) platform.httpCalls().stream().filter(m::equals).count();
    }

    @Test
    public void unknownCard_showsThePlatformsMessage_andStaysOnPageZero() throws Exception {
        main.findViewById(R.id.tv_card).performClick();
        Native.placeCard(new byte[]{1, 2, 3, 4});
        Flow.waitFor(10000, "无此卡", () -> "无此卡".equals(ShadowToast.getTextOfLatestToast()));
        Flow.idle(1000);
        assertEquals(MainActivity.EventState.TEACHER_AUTH, MainActivity.state);
        // No 0x0900 frame may appear anywhere in what the platform has received, not just since
        // the card was placed.
        assertEquals(0, platform.received().stream().filter(f -> f.msgId == 0x0900).count());
    }
}
