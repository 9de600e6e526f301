/*
 * Starts a test platform that refuses the first authentication and lets the terminal retry until
 * it is accepted. The platform then drops the connection, and the test checks that the terminal
 * authenticates again, heartbeats resume and speech continues after the disconnect announcement.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talnetra.device.host.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stub.platform.Jt808;
import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 鉴权：签名由平台用注册时下发的证书验证；被拒后按 restartLoginReq 重试。
 * 平台断开连接后终端自己重连、重新鉴权，心跳恢复，语音提示不卡住队列
 */
@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {
    private Platform platform;

    @After
    public void stop() {
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    @Test
    public void refusedAuthentication_isTriedAgain_thenLinkLossReconnectsAndBeats() throws Exception {
        platform = new Platform(PlatformData.load()).start();
        // Only the first 0x0102 is refused, so the second attempt, counted below as 2, is the
        // accepted one.
        platform.refuseAuthentications = 1;
        Flow.firstStart(platform, line -> { });
        Flow.waitFor(5000, "第一次鉴权", () -> platform.count(0x0102) == 1);
        Flow.waitFor(1000, "", () -> true);
        // The refused attempt must leave the client unauthenticated.
        assertFalse(SimpleClient.sharedInstance().isAuth());
        Flow.authenticated(platform, line -> { });
        assertEquals(2, platform.count(0x0102));
        // 0x0102: 时间戳 (4) + 256 字节签名
        assertEquals(260, platform.last(0x0102).body.length);

        platform.dropConnection();
        Flow.waitFor(5000, "断开", () -> !SimpleClient.sharedInstance().isAuth());
        // Frames up to here are excluded, so the heartbeat check below counts only heartbeats sent
        // after the reconnect.
        int before = platform.received().size();
        Flow.authenticated(platform, line -> { });
        assertEquals(3, platform.count(0x0102));
        Flow.waitFor(30000, "重连后的心跳", () -> {
            List<Jt808.Frame> after = platform.received();
            return after.subList(before, after.size()).stream().anyMatch(f -> f.msgId == 0x0002);
        });

        List<String> spoken = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SpeechSynthesizer")) {
            spoken.add(item.msg);
        }
        // lastIndexOf picks the latest disconnect announcement. The welcome line has to appear
        // after it, which shows the speech queue kept going.
        int lost = spoken.lastIndexOf("speak: 服务器连接已断开");
        assertTrue(spoken.toString(), lost >= 0 && spoken.subList(lost, spoken.size()).contains("speak: 欢迎使用友照计时培训终端"));
    }
}
