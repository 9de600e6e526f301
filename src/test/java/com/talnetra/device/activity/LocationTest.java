/*
 * Checks location reporting on an authenticated terminal: periodic reports once the platform sets
 * parameter 0x0029, the answer to a position query, and temporary tracking. Each test notes the
 * size of the platform's received list before acting. It counts only frames after that index, so
 * messages from startup never count.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.talnetra.device.host.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

import stub.platform.Jt808;

/**
 * 位置汇报 0x0200 (汇报间隔 0x0029)、位置信息查询 0x8201 -> 0x0201、临时位置跟踪 0x8202
 */
@RunWith(RobolectricTestRunner.class)
public class LocationTest extends RegisteredTerminalTests {

    /** 位置基本信息里的纬度、经度 (1e-6 度) */
    static int[] latLon(byte[] body, int offset) {
        // ByteBuffer reads big-endian; latitude is the int 8 bytes after offset and longitude the
        // int 12 bytes after it.
        ByteBuffer b = ByteBuffer.wrap(body);
        return new int[]{b.getInt(offset + 8), b.getInt(offset + 12)};
    }

    /**
     * Counts frames with msgId from index from to the end of the received list; from is a list
     * size taken earlier.
     */
    private int countSince(int from, int msgId) {
        return (int) platform.received().subList(from, platform.received().size()).stream()
                .filter(f -> f.msgId == msgId).count();
    }

    @Test
    public void reportInterval_setByPlatform_startsPeriodicReportsWithTheGpsFix() throws Exception {
        main.resetMileage(1500);  // 已行驶 1500 米
        int from = platform.received().size();
        platform.setParameters(new int[]{0x0029}, new long[]{1});
        Jt808.Frame ack = platform.await(0x0001, from, 5000);
        assertNotNull(ack);
        // Bytes 2 and 3 of the general answer 0x0001 hold the answered message ID, big-endian, so
        // it must name the parameter-setting message 0x8103.
        assertEquals(0x8103, ((ack.body[2] & 0xff) << 8) | (ack.body[3] & 0xff));
        Flow.waitFor(8000, "三条位置汇报", () -> countSince(from, 0x0200) >= 3);
        Jt808.Frame report = platform.last(0x0200);
        int[] ll = latLon(report.body, 0);
        assertEquals(31230416, ll[0]);
        assertEquals(121473701, ll[1]);
        // 附加信息：里程 0x01 (4 字节) 开头
        assertEquals(0x01, report.body[28]);
        assertEquals(4, report.body[29]);
        // 1500 m in units of 1/10 km is 15, so the mileage reset above arrives as 15 at byte 30.
        assertEquals("里程 1/10km", 15, ByteBuffer.wrap(report.body).getInt(30));
    }

    @Test
    public void locationQuery_isAnsweredWithItsSerialAndThePosition() throws Exception {
        int from = platform.received().size();
        Flow.idle(3000);
        // send returns the query's serial; the reply echoes it in bytes 0 and 1, and its position
        // data starts at byte 2.
        int sn = platform.send(0x8201, new byte[0]);
        Jt808.Frame reply = platform.await(0x0201, from, 5000);
        assertNotNull(reply);
        assertEquals(sn, ((reply.body[0] & 0xff) << 8) | (reply.body[1] & 0xff));
        assertEquals(31230416, latLon(reply.body, 2)[0]);
    }

    @Test
    public void temporaryTracking_reportsAtItsIntervalForItsTime_andIntervalZeroStopsIt() throws Exception {
        int set = platform.received().size();
        // Interval 60 first, so regular reports are too rare to be mistaken for tracking reports.
        platform.setParameters(new int[]{0x0029}, new long[]{60});
        assertNotNull(platform.await(0x0001, set, 5000));
        int from = platform.received().size();
        // 间隔 1 秒，有效期 3 秒
        platform.send(0x8202, new byte[]{0, 1, 0, 0, 0, 3});
        // The tracking command gets its own general answer.
        assertNotNull(platform.await(0x0001, from, 5000));
        Flow.waitFor(6000, "跟踪汇报", () -> countSince(from, 0x0200) >= 2);
        Flow.idle(3000);
        // Taken after the 3-second validity has run out; the next 3 s must hold no reports.
        int after = platform.received().size();
        Flow.idle(3000);
        assertEquals("有效期过后不再汇报", 0, countSince(after, 0x0200));

        int again = platform.received().size();
        platform.send(0x8202, new byte[]{0, 1, 0, 0, 0, 60});
        Flow.waitFor(5000, "再次跟踪", () -> countSince(again, 0x0200) >= 1);
        // Interval 0 in the two-byte field ends tracking.
        platform.send(0x8202, new byte[]{0, 0});
        Flow.idle(1500);
        int stopped = platform.received().size();
        Flow.idle(3000);
        assertEquals("间隔 0 停止跟踪", 0, countSince(stopped, 0x0200));
        // Both tracking commands sent since again must have been answered with 0x0001.
        assertTrue(countSince(again, 0x0001) >= 2);
    }
}
