package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dalrario.rfid_demo.Native;
import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.db.CourseInfo;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 学员的各项工作都从一个已登录的教练开始 (每个测试类一个进程)
 */
public abstract class StudentJobs {
    static final byte[] STUDENT_CARD = {(byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4};
    protected Platform platform;
    protected MainActivity main;

    @Before
    public void coachLoggedIn() throws Exception {
        platform = new Platform(PlatformData.load()).start();
        main = Flow.firstStart(platform, line -> { });
        Flow.authenticated(platform, line -> { });
        main.findViewById(R.id.tv_card).performClick();
        Native.placeCard(CoachLoginTest.COACH_CARD);
        CoachLoginTest.coachShown(main);
        Native.removeCard();
        Flow.idle(1000);
    }

    @After
    public void stop() {
        Native.removeCard();
        Host.closeAll();
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    protected List<String> spoken() {
        return ShadowLog.getLogsForTag("SpeechSynthesizer").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /** The student swipes the card on the student login page. */
    protected void studentSwipes() throws Exception {
        Flow.waitFor(5000, "学员登录页", () -> MainActivity.state == MainActivity.EventState.STUDENT_AUTH);
        Flow.idle(1000);
        main.findViewById(R.id.tv_card).performClick();
        Native.placeCard(STUDENT_CARD);
        Flow.waitFor(15000, "培训页", () -> MainActivity.state == MainActivity.EventState.STUDENT_TRAING);
        Native.removeCard();
    }

    protected void bookedStudentLogsIn() throws Exception {
        ListView list = main.findViewById(R.id.lv);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_check_record).performClick();
        studentSwipes();
    }

}
