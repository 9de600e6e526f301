/*
 * Checks that the terminal answers a platform upload command and then sends the records it asked
 * for. It starts from the booked student login in StudentJobs and lets the host clock run until
 * five periodic records exist. Then it sends the command and counts the uploads and replies.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertEquals;

import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.platform.Platform;

/**
 * 平台命令上报学时记录 0x8205：应答 0x0205，然后逐条上传 0x0203
 */
@RunWith(RobolectricTestRunner.class)
public class CommandedUploadTest extends StudentJobs {

    @Test
    public void commandedUpload_isAnsweredThenAllAskedRecordsGoUpOneAfterAnother() throws Exception {
        bookedStudentLogsIn();
        // Four simulated minutes; the wait below expects five 0x0203 records after this.
        Host.advance(4 * 60_000);
        Flow.waitFor(3000, "五条学时记录", () -> platform.exts(0x0203).size() == 5);
        // 按条数上传：类型 2, 起止时间, 条数 5
        byte[] cmd = new byte[15];
        cmd[0] = 2;
        cmd[14] = 5;
        platform.sendExt(0x8205, cmd);
        // Ten in all: the five periodic records plus the five asked for.
        Flow.waitFor(10000, "命令上报的学时记录", () -> platform.exts(0x0203).size() == 10);
        List<Platform.Ext> replies = platform.exts(0x0205);
        assertEquals(2, replies.size());
        assertEquals(1, replies.get(0).content[0]);
        assertEquals(4, replies.get(1).content[0]);
        // Only indices 5 to 9, the commanded records, must carry 2 at byte 26.
        for (Platform.Ext r : platform.exts(0x0203).subList(5, 10)) {
            assertEquals("命令上报", 2, r.content[26]);
        }
    }
}
