/*
 * Each test in these student classes begins with a coach logged in: the coach card is swiped on
 * the main screen and the coach is shown before the card is removed. The helpers then move a
 * booked student from the list to the training page. Each step waits on MainActivity.state and
 * fails with the page's name if that state never comes. spoken() gives the lines the speech
 * synthesizer logged, so tests can assert on voice prompts.
 */
package com.talnetra.device.activity;

import android.widget.ListView;

import com.dalrario.rfid_demo.Native;
import com.talnetra.device.R;
import com.talnetra.device.host.Flow;

import org.junit.Before;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 学员的各项工作都从一个已登录的教练开始 (每个测试类一个进程)
 */
public abstract class StudentJobs extends RegisteredTerminalTests {
    /**
     * Card bytes that the reader stub reports while the student's card is placed in studentSwipes.
     */
    static final byte[] STUDENT_CARD = {(byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4};

    @Before
    public void coachLoggedIn() throws Exception {
        // The card view is clicked before the card is placed, the same order studentSwipes uses
        // for the student.
        main.findViewById(R.id.tv_card).performClick();
        Native.placeCard(CoachLoginTest.COACH_CARD);
        CoachLoginTest.coachShown(main);
        Native.removeCard();
        // A second of real-time idling lets the main screen settle before the test body starts.
        Flow.idle(1000);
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
        // Builds the first row's view from the adapter and clicks its check-in button, so the
        // booked student must be listed at position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_check_record).performClick();
        studentSwipes();
    }

}
