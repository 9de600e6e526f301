/*
 * Robolectric tests for the serial OBD code. Each test writes box frames into a temporary file and
 * registers it, together with an output file, for a device path with SerialPort.attach. It then
 * drives RxOBDService on /dev/ttyS6 or OBDService on /dev/s3c2410_serial1, and checks the decoded
 * values and the request bytes written out. boxFrame uses OBDUtil's CRC, so a test can also
 * corrupt a frame on purpose.
 */
package com.dalrario.obd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/**
 * 串口 OBD：在替身串口上读 OBD 盒子发来的帧，写出的请求帧带 OBDUtil 的 CRC
 */
@RunWith(RobolectricTestRunner.class)
public class SerialObdTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** OBD 盒子发来的一帧：45 4C cmd len 数据 CRC(高位在前) 帧尾 */
    private static byte[] boxFrame(int cmd, byte... payload) {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        head.write(0x45);
        head.write(0x4C);
        head.write(cmd);
        // write(int) keeps only the low eight bits, so this length byte is right only for payloads
        // under 256 bytes.
        head.write(payload.length);
        head.write(payload, 0, payload.length);
        byte[] h = head.toByteArray();
        // The CRC covers header, command, length and payload, but not the CRC bytes or the
        // trailing 0D 0A.
        short crc = OBDUtil.createCRC(h, h.length);
        head.write((crc >> 8) & 0xff);
        head.write(crc & 0xff);
        head.write(0x0D);
        head.write(0x0A);
        return head.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }

    @Test
    public void rxService_readsSpeedRpmAndMileage_andWritesRequestsWithCrc() throws Exception {
        File in = tmp.newFile("in");
        File out = tmp.newFile("out");
        // 前面一段杂数据, 读取要能重新找到帧头
        Files.write(in.toPath(), concat(new byte[]{0x00, 0x45, 0x11},
                boxFrame(0x19, (byte) 60),
                boxFrame(0x02, (byte) 0x05, (byte) 0xDC),
                boxFrame(0x04, (byte) 0x00, (byte) 0x01, (byte) 0xE2, (byte) 0x40)));
        SerialPort.attach("/dev/ttyS6", in, out);

        RxOBDService rx = new RxOBDService();
        rx.openOBDSerial();
        // Values traced from the frames: speed byte 60; rotate bytes 05 DC = 1500; mileage bytes
        // 00 01 E2 40 = 123456. The lone 0x45 in the leading junk must not be taken as a frame
        // start.
        assertEquals(60, (int) rx.getCarSpeed().blockingFirst());
        assertEquals(1500, (int) rx.getCarRotate().blockingFirst());
        assertEquals(123456, (int) rx.getCarMileage().blockingFirst());

        OBDMsgCreater creater = new OBDMsgCreater();
        // The out file must hold exactly the speed, rotate and mileage requests, one of each, in
        // that order.
        assertArrayEquals(concat(creater.getCarSpeed(), creater.getCarEngineRotateCmd(),
                creater.getCarMileageCmd()), Files.readAllBytes(out.toPath()));
        // 请求帧：45 4C 19 00 CRC 帧尾, CRC 为前四字节的 CRC-16/XMODEM
        byte[] speedCmd = creater.getCarSpeed();
        short crc = OBDUtil.createCRC(new byte[]{0x45, 0x4C, 0x19, 0x00}, 4);
        assertEquals((byte) (crc >> 8), speedCmd[4]);
        assertEquals((byte) crc, speedCmd[5]);
        // 0x31C3 is the standard check value for the ASCII digits 123456789, which pins the CRC
        // algorithm independently of the frames.
        assertEquals(0x31C3, OBDUtil.createCRC("123456789".getBytes(), 9) & 0xffff);
    }

    @Test
    public void rxService_frameWithBadCrc_isRefusedUntilAGoodOneComes() throws Exception {
        File in = tmp.newFile("in");
        byte[] bad = boxFrame(0x19, (byte) 99);
        // Index 5 is the high CRC byte of a one-byte-payload frame (45 4C cmd len data CRC), so
        // flipping one bit makes the speed-99 frame fail its check and only 42 may come through.
        bad[5] ^= 0x01;
        Files.write(in.toPath(), concat(bad, boxFrame(0x19, (byte) 42)));
        SerialPort.attach("/dev/ttyS6", in, tmp.newFile("out"));

        RxOBDService rx = new RxOBDService();
        rx.openOBDSerial();
        assertEquals(42, (int) rx.getCarSpeed().blockingFirst());
    }

    @Test
    public void rxService_answerThatDoesNotParse_endsTheRequest_andObdServiceQuitsWithoutStart() throws Exception {
        File in = tmp.newFile("in");
        File out = tmp.newFile("out");
        // 问车速, 盒子答的是转速帧, 之后不再应答
        Files.write(in.toPath(), boxFrame(0x02, (byte) 0x05, (byte) 0xDC));
        SerialPort.attach("/dev/ttyS6", in, out);
        RxOBDService rx = new RxOBDService();
        rx.openOBDSerial();
        try {
            // The only frame carries an engine speed, so no speed value arrives. blockingFirst
            // then throws, at the latest through the 10-second timeout; reaching fail means a
            // speed was produced.
            rx.getCarSpeed().timeout(10, TimeUnit.SECONDS).blockingFirst();
            fail("没有车速");
        } catch (RuntimeException expected) {
        }
        // Only three speed requests may be written: the out length must be 3 times the request
        // frame length.
        assertEquals("问 3 次就结束", 3 * new OBDMsgCreater().getCarSpeed().length, out.length());
        // 串口没打开过也能停止
        new OBDService(null).quitSerive();
    }

    @Test
    public void obdService_dataStreamFrame_reportsSpeedMileageAndRpmToListener() throws Exception {
        File in = tmp.newFile("in");
        // 数据流：[1] 水温+40, [2..3] 转速, [4..7] 里程, [8] 车速
        Files.write(in.toPath(), boxFrame(0x01, (byte) 0, (byte) 130, (byte) 0x07, (byte) 0xD0,
                (byte) 0, (byte) 0, (byte) 0x30, (byte) 0x39, (byte) 55));
        SerialPort.attach("/dev/s3c2410_serial1", in, tmp.newFile("out"));
        // Slots are 0 speed, 1 engine speed, 2 temperature, 3 mileage. A 0 in slot 0 means no
        // speed has arrived yet.
        final int[] got = new int[4];
        OBDService service = new OBDService(new OBDService.OnOBDListener() {
            public void onSpeedGot(int speed) { got[0] = speed; }
            public void onEngineRotateGot(int rotateSpeed) { got[1] = rotateSpeed; }
            public void onTempture(int temperature) { got[2] = temperature; }
            public void onMileageGot(int mileage) { got[3] = mileage; }
            public void onSetBrand(boolean result) { }
            public void onAccGot(boolean acc) { }
            public void onDoorListener(boolean fl, boolean fr, boolean bl, boolean br) { }
            public void onBeltInfo(boolean main, boolean deputy) { }
            public void onSpeedMileageRotate(int speed, int mileage, int rotate) { }
        });
        service.startWork();
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds, idling the main looper each time so anything posted to it
        // runs. The loop ends once a speed is reported.
        while (got[0] == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        service.quitSerive();
        // Traced from the payload: speed 55; rpm 07 D0 = 2000; temperature 130 - 40 = 90; mileage
        // 00 00 30 39 = 12345.
        assertEquals(55, got[0]);
        assertEquals(2000, got[1]);
        assertEquals(90, got[2]);
        assertEquals(12345, got[3]);
    }
}
