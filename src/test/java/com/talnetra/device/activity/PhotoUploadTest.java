/*
 * Checks immediate photo capture and upload, and the backlog path for photos taken offline. Both
 * tests compare the platform's received bytes with the file whose path is in the picture table.
 * The offline test pauses TCP, takes a photo directly and expects it stored with send flag 1.
 * After TCP resumes and the terminal authenticates, it expects the upload and the flag back at 0.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnetra.device.App;
import com.talnetra.device.db.LocPicInfo;
import com.talnetra.device.host.Flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/**
 * 立即拍照 0x8301：应答 0x0301、拍照存到 SD 卡和数据库、0x0305 初始化、0x0306 分包逐包应答上传，平台得到完整的照片
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest extends RegisteredTerminalTests {

    @Test
    public void takePhotoNow_isSavedAndUploadedInAckedSubPackets_platformHoldsTheWholeJpeg() throws Exception {
        // 上传模式 1 自动请求上传, 通道 1, 尺寸 2
        platform.sendExt(0x8301, new byte[]{1, 1, 2});
        Flow.waitFor(5000, "立即拍照应答 0x0301", () -> platform.exts(0x0301).size() == 1);
        // Done once the platform holds any photo.
        Flow.waitFor(15000, "照片上传完", () -> !platform.photos().isEmpty());

        List<LocPicInfo> pics = App.DB.getPicInfoDao().loadAll();
        assertEquals(1, pics.size());
        LocPicInfo pic = pics.get(0);
        File file = new File(pic.getPicPath());
        // Photos are written under the CarDVR picture folder on the external card.
        assertTrue(file.getPath(), file.getPath().startsWith("/mnt/extsd1/CarDVR/pic/"));
        Map.Entry<String, byte[]> got = platform.photos().entrySet().iterator().next();
        // The platform keys the photo by the picture row's prefix as a decimal string.
        assertEquals(String.valueOf(pic.getPicPrefix()), got.getKey());
        assertArrayEquals(Files.readAllBytes(file.toPath()), got.getValue());
        // 0x0306 分包，每包应答后才发下一包
        assertTrue(platform.received().stream().filter(f -> f.msgId == 0x0900 && f.total > 1).count() >= 2);
    }

    @Test
    public void photoTakenOffline_waitsInTheBacklog_andGoesUpAfterAuthentication() throws Exception {
        platform.pauseTcp();
        // The pause must show on the terminal as lost authentication.
        Flow.waitFor(5000, "断开", () -> !SimpleClient.sharedInstance().isAuth());
        // 培训中的定时拍照 (事件 5)
        main.takePhoto(5, 129);
        // Send flag 1 marks the row as waiting in the backlog; the platform must have nothing yet.
        Flow.waitFor(10000, "离线照片存入盲区", () -> App.DB.getPicInfoDao().count() == 1
                && App.DB.getPicInfoDao().loadAll().get(0).getSend() == 1);
        assertTrue(platform.photos().isEmpty());

        platform.resumeTcp();
        Flow.authenticated(platform, line -> { });
        Flow.waitFor(20000, "补传的照片", () -> platform.photoUploads() == 1);
        LocPicInfo pic = App.DB.getPicInfoDao().loadAll().get(0);
        assertArrayEquals(Files.readAllBytes(new File(pic.getPicPath()).toPath()), platform.photos().values().iterator().next());
        // The flag drops to 0 once the backlog upload is done, which may come after the platform
        // has the bytes.
        Flow.waitFor(5000, "补传完", () -> App.DB.getPicInfoDao().loadAll().get(0).getSend() == 0);
    }
}
