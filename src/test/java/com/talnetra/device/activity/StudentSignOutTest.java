/*
 * Covers the student sign-out button. A booked student trains for a minute, then the sign-out
 * confirmation is accepted. The test expects the app back on the coach's student list, with
 * exactly one 0x0202 sent and the student name field empty.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.talnetra.device.R;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 学员签退：确认、拍照、0x0202、回到学员列表
 */
@RunWith(RobolectricTestRunner.class)
public class StudentSignOutTest extends StudentJobs {

    @Test
    public void signOutButton_sendsLogoutAfterThePhoto_andReturnsToTheList() throws Exception {
        bookedStudentLogsIn();
        // Client timers and the main looper move on second by second, so the course has run a full
        // minute when sign-out is pressed.
        Host.advance(60_000);
        Flow.idle(1000);
        main.findViewById(R.id.tv_student_sign_out).performClick();
        android.app.AlertDialog confirm = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // The dialog is identified by its message against R.string.isLogout before its positive
        // button is pressed.
        assertEquals(main.getString(R.string.isLogout), org.robolectric.Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // 签退照片上传后发出 0x0202
        Flow.waitFor(15000, "签退回到学员列表", () -> MainActivity.state == MainActivity.EventState.TEACHER_LIST);
        assertEquals(1, platform.exts(0x0202).size());
        assertEquals("", ((TextView) main.findViewById(R.id.tv_student_name)).getText().toString());
    }
}
