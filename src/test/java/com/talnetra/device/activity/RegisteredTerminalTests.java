package com.talnetra.device.activity;

import com.dalrario.rfid_demo.Native;
import com.talnetra.device.host.Flow;
import com.talnetra.device.host.Host;

import org.junit.After;
import org.junit.Before;

import stub.platform.Platform;
import stub.platform.PlatformData;

/**
 * The jobs of a registered and authenticated terminal start here: the stand-in platform, the
 * first start, and at the end the process's end.
 */
public abstract class RegisteredTerminalTests {
    protected Platform platform;
    protected MainActivity main;

    @Before
    public void registeredTerminal() throws Exception {
        // Each test gets a new platform and a registered, authenticated terminal.
        platform = new Platform(PlatformData.load()).start();
        main = Flow.firstStart(platform, line -> { });
        Flow.authenticated(platform, line -> { });
    }

    @After
    public void stop() throws Exception {
        // Leave no card in the reader for the next test.
        Native.removeCard();
        // the platform goes first: the terminal reads what it was sent before it finds the link closed
        platform.close();
        // Wait for the terminal to notice the closed link before ending the process.
        Flow.waitFor(5000, "终端发现链路断开", () -> !SimpleClient.sharedInstance().isConnected());
        Host.endProcess();
    }
}
