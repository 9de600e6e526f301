/*
 * Tests blind-area reporting against the test platform. After location reports start, TCP is
 * paused so reports pile up as LocInfoReport rows. Once TCP resumes and the terminal authenticates
 * again, 0x0200 frames carrying those rows' times must arrive in stored order, and no row may keep
 * a non-zero Send.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talnetra.device.App;
import com.talnetra.device.R;
import com.talnetra.device.db.gen.LocInfoReportDao;
import com.talnetra.device.host.Flow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.platform.Jt808;
import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 盲区补传：平台不在时的位置汇报存入数据库，重新鉴权后按时间顺序逐条 (一应答一条) 补传，顶栏计数回到 0
 */
@RunWith(RobolectricTestRunner.class)
public class BacklogTest {
    private Platform platform;

    @After
    public void stop() {
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    /** 位置基本信息里的 BCD 时间 yyMMddHHmmss */
    private static String time(byte[] body) {
        // copyOfRange's end is exclusive, so this takes the six bytes at offsets 22 to 27.
        return bcd(java.util.Arrays.copyOfRange(body, 22, 28));
    }

    private static String bcd(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            // Two hex digits per byte turn BCD back into its decimal digits; for example, byte
            // 0x25 gives "25".
            s.append(String.format("%02X", x));
        }
        return s.toString();
    }

    @Test
    public void reportsMadeWhilePlatformIsDown_arriveAfterItIsBack_inOrder() throws Exception {
        platform = new Platform(PlatformData.load()).start();
        MainActivity main = Flow.firstStart(platform, line -> { });
        Flow.authenticated(platform, line -> { });
        platform.setParameters(new int[]{0x0029}, new long[]{1});
        Flow.waitFor(5000, "位置汇报", () -> platform.count(0x0200) > 0);

        platform.pauseTcp();
        Flow.waitFor(5000, "断开", () -> !SimpleClient.sharedInstance().isAuth());
        final TextView counter = main.findViewById(R.id.tv_dead_zone);
        Flow.waitFor(10000, "存下三条", () -> MainActivity.deadZoneLoc >= 3);
        Flow.idle(500);
        String shown = counter.getText().toString();
        // The counter text is dash-separated. During the outage it must start with 1- and its
        // second field must not be 0.
        assertTrue(shown, shown.startsWith("1-") && !shown.startsWith("1-0-"));
        int before = platform.received().size();

        // 断线期间存下的汇报 (按存入顺序) 的 GNSS 时间
        List<String> stored = new java.util.ArrayList<>();
        // Rows with Send not 0 are the ones still to upload. They are read oldest first, so their
        // order is what the upload order is checked against.
        for (com.talnetra.device.db.LocInfoReport r : App.getDaoSession().getLocInfoReportDao().queryBuilder()
                .where(LocInfoReportDao.Properties.Send.notEq(0)).orderAsc(LocInfoReportDao.Properties.Time).list()) {
            stored.add(bcd(com.talnetra.device.utils.Tools.getBCDTime(r.getGnss().getTime())));
        }
        platform.resumeTcp();
        Flow.authenticated(platform, line -> { });
        // The counter reading 0-0-0-0 is taken as the end of the upload.
        Flow.waitFor(15000, "补传完毕", () -> "0-0-0-0".equals(counter.getText().toString()));
        List<Jt808.Frame> after = platform.received().subList(before, platform.received().size());
        List<String> uploaded = new java.util.ArrayList<>();
        for (Jt808.Frame f : after) {
            if (f.msgId == 0x0200 && stored.contains(time(f.body))) {
                uploaded.add(time(f.body));
            }
        }
        assertTrue(stored.size() >= 3);
        // Equal lists mean every stored report came back exactly once, in time order, after the
        // reconnect.
        assertEquals(stored, uploaded);
        assertEquals(0, App.getDaoSession().getLocInfoReportDao().queryBuilder()
                .where(LocInfoReportDao.Properties.Send.notEq(0)).count());
    }
}
