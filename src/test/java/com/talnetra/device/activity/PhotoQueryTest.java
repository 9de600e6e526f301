/*
 * Checks photo query and packet resend on an authenticated terminal, with one photo taken and
 * uploaded before each test. The first test queries a wide time range and reads the photo's
 * ten-byte ID from the list. It then trims the file to 1708 bytes, asks for it by ID and checks
 * that it arrives whole in three sub-packets. The second asks for sub-packet 2 of the setup upload
 * again and checks that the resent frame matches the first one.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnetra.device.host.Flow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import stub.platform.Jt808;

/**
 * 查询照片 0x8302 -> 0x0302 和列表 0x0303；按编号上传 0x8304 -> 0x0304 再上传；补传分包 0x8003 用原流水号重发
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoQueryTest extends RegisteredTerminalTests {
    /**
     * Key under which the platform stored the setup photo, the only key in its photo map.
     */
    private String photoId;

    @Before
    public void photoTaken() throws Exception {
        // Same take-photo command as the upload test; setup waits for exactly one completed
        // upload.
        platform.sendExt(0x8301, new byte[]{1, 1, 2});
        Flow.waitFor(15000, "照片上传完", () -> platform.photoUploads() == 1);
        photoId = platform.photos().keySet().iterator().next();
    }

    @Test
    public void queryPhotos_listsThem_andUploadByName_sendsThatPhotoAgain() throws Exception {
        // 查询方式 1, 起止时间 BCD 2000-01-01 至 2045-12-31
        platform.sendExt(0x8302, new byte[]{1, 0x00, 0x01, 0x01, 0, 0, 0, 0x45, 0x12, 0x31, 0x23, 0x59, 0x59});
        Flow.waitFor(5000, "查询应答和照片列表", () -> platform.exts(0x0303).size() == 1);
        assertEquals(1, platform.exts(0x0302).get(0).content[0]);
        byte[] list = platform.exts(0x0303).get(0).content;
        // Byte 2 of the list is read as the photo count, 1 here; the ID follows as 10 ASCII bytes,
        // and trim drops their padding.
        assertEquals(1, list[2]);
        assertEquals(photoId, new String(list, 3, 10, StandardCharsets.US_ASCII).trim());

        // 照片 1708 字节：透传消息体正好 2001 字节，分三包 (1000, 1000, 1)
        java.io.File file = new java.io.File(com.talnetra.device.App.DB.getPicInfoDao().loadAll().get(0).getPicPath());
        // Arrays.copyOf cuts the file or pads it with zeros to exactly 1708 bytes, written back so
        // the upload size is known.
        byte[] photo = Arrays.copyOf(java.nio.file.Files.readAllBytes(file.toPath()), 1708);
        java.nio.file.Files.write(file.toPath(), photo);
        int from = platform.received().size();
        // The ID goes out as 10 bytes, zero-padded by copyOf.
        platform.sendExt(0x8304, Arrays.copyOf(photoId.getBytes(StandardCharsets.US_ASCII), 10));
        Flow.waitFor(15000, "按编号上传", () -> platform.photoUploads() == 2);
        // First byte of the upload answer must be 0.
        assertEquals(0, platform.exts(0x0304).get(0).content[0]);
        assertArrayEquals(photo, platform.photos().get(photoId));
        // Exactly three 0x0900 frames of a three-packet upload since from, matching the 1000,
        // 1000, 1 split.
        assertEquals(3, platform.received().subList(from, platform.received().size()).stream()
                .filter(f -> f.msgId == 0x0900 && f.total == 3).count());
    }

    @Test
    public void resendRequest_sendsTheAskedSubPacketsAgain_withTheirOriginalSerials() throws Exception {
        // Sub-packets of the setup upload: 0x0900 frames whose total exceeds one, in received
        // order.
        List<Jt808.Frame> parts = platform.received().stream()
                .filter(f -> f.msgId == 0x0900 && f.total > 1).collect(Collectors.toList());
        Jt808.Frame first = parts.get(0);
        Jt808.Frame second = parts.get(1);
        int from = platform.received().size();
        // 原始流水号 (第一包), 重传包数 1, 包序号 2
        platform.send(0x8003, new byte[]{(byte) (first.serial >> 8), (byte) first.serial, 1, 0, 2});
        Flow.waitFor(5000, "重传的分包", () -> platform.received().subList(from, platform.received().size())
                .stream().anyMatch(f -> f.msgId == 0x0900 && f.total > 1));
        Jt808.Frame again = platform.received().subList(from, platform.received().size()).stream()
                .filter(f -> f.msgId == 0x0900 && f.total > 1).findFirst().get();
        // The resent frame must be packet 2 and carry the second frame's serial and body
        // unchanged.
        assertEquals(2, again.packageNo);
        assertEquals(second.serial, again.serial);
        assertArrayEquals(second.body, again.body);
        // Resending one packet must not count as another complete upload.
        assertTrue(platform.photoUploads() == 1);
    }
}
