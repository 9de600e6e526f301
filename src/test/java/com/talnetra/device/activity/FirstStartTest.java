/*
 * Starts a fresh platform before each test and closes the client and platform after it. The first
 * test runs a first start through registration, authentication and heartbeat, then a second start.
 * It checks that registration 0x0100 is sent once while authentication 0x0102 is sent again. The
 * second test checks that a version reply with an empty size still leads on to registration.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnetra.device.host.Flow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 新终端第一次启动：选OBD、自检、版本检查、注册、鉴权、心跳；注册后再次启动直接进入主界面并鉴权
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
    private Platform platform;
    /**
     * Output sink for Flow that drops every line.
     */
    private final Flow.Out quiet = line -> { };

    @Before
    public void startPlatform() throws Exception {
        platform = new Platform(PlatformData.load()).start();
    }

    @After
    public void stopPlatform() {
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    @Test
    public void firstStart_registersAuthenticatesAndBeats_thenSecondStartGoesStraightToMain() throws Exception {
        Flow.firstStart(platform, quiet);
        assertEquals(1, platform.count(0x0100));
        Flow.authenticated(platform, quiet);
        Flow.waitFor(30000, "心跳 0x0002", () -> platform.count(0x0002) > 0);
        assertTrue(platform.httpCalls().contains("terminal2"));
        assertTrue(platform.httpCalls().contains("get_port"));

        // Authentication count before the second start, so the later check proves a new 0x0102 was
        // sent.
        int auths = platform.count(0x0102);
        Flow.secondStart(platform, quiet);
        Flow.authenticated(platform, quiet);
        assertEquals(1, platform.count(0x0100));
        assertTrue(platform.count(0x0102) > auths);
    }

    @Test
    public void versionReplyWithoutSize_isPassedOver_andRegistrationFollows() throws Exception {
        platform.data().app.version = 2;
        platform.data().app.size = "";
        Flow.toRegistration(platform, quiet);
    }
}
