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
        StringBuilder s = new StringBuilder();
        for (int i = 22; i < 28; i++) {
            s.append(String.format("%02X", body[i]));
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
        String stored = counter.getText().toString();
        assertTrue(stored, stored.startsWith("1-") && !stored.startsWith("1-0-"));
        int before = platform.received().size();

        platform.resumeTcp();
        Flow.authenticated(platform, line -> { });
        Flow.waitFor(15000, "补传完毕", () -> "0-0-0-0".equals(counter.getText().toString()));
        List<Jt808.Frame> after = platform.received().subList(before, platform.received().size());
        String last = "";
        int reports = 0;
        for (Jt808.Frame f : after) {
            if (f.msgId == 0x0200) {
                String t = time(f.body);
                assertTrue(last + " <= " + t, last.compareTo(t) <= 0);
                last = t;
                reports++;
            }
        }
        assertTrue("补传 " + reports, reports >= 3);
        assertEquals(0, App.getDaoSession().getLocInfoReportDao().queryBuilder()
                .where(LocInfoReportDao.Properties.Send.notEq(0)).count());
    }
}
