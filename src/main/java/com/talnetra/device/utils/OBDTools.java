/*
 * Polls a serial input stream for one frame. It scans for the two-byte header, reads the command
 * and length bytes, then the data and two CRC bytes, and then skips the two trailer bytes. Each
 * byte is awaited in 5 ms steps until it is available or a deadline passes, so a caller can loop
 * on this without blocking for long. A null stream, a missed deadline or an interrupt gives null.
 */
package com.talnetra.device.utils;

import java.io.IOException;
import java.io.InputStream;

/**
 * 从 OBD 串口读取一帧：0x45 0x4C + cmd + len + 数据 + CRC(2) + 帧尾(2)
 */
public class OBDTools {
    /** 等待一帧剩余字节的最长时间 */
    private static final long FRAME_TIMEOUT_MS = 200;
    private static final long POLL_MS = 5;

    /**
     * @return 数据 + CRC (len + 2 字节，即 OBDMsgParser 所读的格式)；暂无完整帧时返回 null
     */
    public static byte[] getSerialData(InputStream in) throws IOException {
        if (in == null) {
            pause(10);
            return null;
        }
        // The 200 ms window covers the header search. It starts again once the header is found, so
        // the rest of the frame gets a window of its own.
        long deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
        int prev = -1;
        int b;
        //找帧头 0x45 0x4C
        while ((b = read(in, deadline)) >= 0) {
            // prev holds the byte before, so 45 4C is found even when the two bytes arrive in
            // separate reads, and a lone 4C is skipped.
            if (prev == 0x45 && b == 0x4C) {
                break;
            }
            prev = b;
        }
        if (b < 0) {
            return null;
        }
        deadline = System.currentTimeMillis() + FRAME_TIMEOUT_MS;
        // cmd is read only to step past it and is not returned.
        int cmd = read(in, deadline);
        int len = read(in, deadline);
        if (cmd < 0 || len < 0) {
            return null;
        }
        // len is one unsigned byte, so the buffer holds 2 to 257 bytes; for example, len 3 gives 5
        // bytes, three of data plus two of CRC.
        byte[] data = new byte[len + 2];
        for (int i = 0; i < data.length; i++) {
            int v = read(in, deadline);
            if (v < 0) {
                return null;
            }
            data[i] = (byte) v;
        }
        //帧尾 2 字节
        read(in, deadline);
        read(in, deadline);
        return data;
    }

    private static int read(InputStream in, long deadline) throws IOException {
        while (in.available() <= 0) {
            if (System.currentTimeMillis() >= deadline) {
                return -1;
            }
            // An interrupt ends the wait at once, and the thread's interrupt flag is set again for
            // the caller.
            if (!pause(POLL_MS)) {
                return -1;
            }
        }
        return in.read();
    }

    private static boolean pause(long ms) {
        try {
            Thread.sleep(ms);
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
