/*
 * Starts a fresh test platform that advertises a newer app, version 2, with its apk URL under the
 * platform's own HTTP address. It launches WelcomeActivity and answers the update prompt, then
 * runs the DownAPKService that was started and checks the install intent and the downloaded bytes.
 */
package com.talnetra.device.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import com.talnetra.device.App;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;
import com.talnetra.device.service.DownAPKService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * 升级：版本检查发现新版本 -> 提示 -> DownAPKService 从平台下载 apk_url (带进度通知) -> 安装
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    private Platform platform;

    @After
    public void stop() {
        // The app side is closed before the platform it talks to.
        Host.closeAll();
        SimpleClient.sharedInstance().allClose();
        platform.close();
    }

    @Test
    public void newerVersion_isOffered_downloadedFromThePlatform_andInstalled() throws Exception {
        platform = new Platform(PlatformData.load()).start();
        platform.data().app.version = 2;
        platform.data().app.version1 = "1.1";
        platform.data().app.size = "0.06";
        // The apk is served by the platform itself, so the download needs no outside network.
        platform.data().app.url = platform.url() + "terminal.apk";
        Host.device(platform.url());
        Host.obdChosen();
        WelcomeActivity welcome = Host.launch(WelcomeActivity.class);
        Flow.waitFor(30000, "发现新版本", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is the one that goes on to start DownAPKService here, as the next
        // assertions show.
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Flow.idle(500);

        Application app = (Application) App.getContext();
        // Robolectric records started services instead of running them, so the intent is fetched
        // here and the service is built by hand below.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(DownAPKService.class.getName(), start.getComponent().getClassName());
        assertEquals(platform.url() + "terminal.apk", start.getStringExtra("apk_url"));
        // 系统启动服务
        DownAPKService service = Robolectric.buildService(DownAPKService.class, start).create().startCommand(0, 1).get();
        // Waits up to 10 seconds for the download to finish and for the service to start the
        // installer activity.
        Flow.waitFor(10000, "下载完成后安装", () -> shadowOf(service).peekNextStartedActivity() != null);
        Intent install = shadowOf(service).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertTrue("下载到准备好的目录: " + apk, apk.getPath().endsWith("/apk/download/youzhao_student.apk"));
        // The file must match the platform's apk bytes exactly, so a partial download fails here.
        assertArrayEquals(Platform.apk(), Files.readAllBytes(apk.toPath()));
        assertNotNull(welcome);
        assertTrue(Host.sounds.size() > 0);
    }
}
