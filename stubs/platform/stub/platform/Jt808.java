/*
 * Stand-in for the driving-training supervision platform (see Platform): its own small
 * JT/T 808 codec. Frame: 7E | version | id | attributes | phone (BCD 8) | serial | reserved |
 * [total | package no.] | body | XOR check | 7E, with 7D 01 / 7D 02 escaping between the flags.
 */
package stub.platform;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class Jt808 {
    public static final int FLAG = 0x7E;

    private Jt808() {
    }

    /** One decoded frame. */
    public static final class Frame {
        public int version;
        public int msgId;
        public boolean encrypted;
        public String phone;
        public int serial;
        public int total = 1;
        public int packageNo = 1;
        public byte[] body;
        public long time = System.currentTimeMillis();

        @Override
        public String toString() {
            return String.format("0x%04X sn=%d len=%d%s", msgId, serial, body.length,
                    total > 1 ? " pkg " + packageNo + "/" + total : "");
        }
    }

    /**
     * @param content the bytes between two flags, still escaped
     * @return the frame, or null when the check code or length is wrong
     */
    public static Frame decode(byte[] content) {
        byte[] raw = unescape(content);
        if (raw.length < 17) {
            return null;
        }
        int check = 0;
        for (int i = 0; i < raw.length - 1; i++) {
            check ^= raw[i];
        }
        if ((byte) check != raw[raw.length - 1]) {
            return null;
        }
        Frame f = new Frame();
        f.version = raw[0] & 0xff;
        f.msgId = u16(raw, 1);
        int attr = u16(raw, 3);
        int len = attr & 0x03ff;
        // The encryption bit is only recorded here and the body is returned as received, whereas
        // JT/T 808 uses this bit to mark a body encrypted with RSA.
        f.encrypted = (attr & 0x0400) != 0;
        f.phone = bcd(Arrays.copyOfRange(raw, 5, 13));
        f.serial = u16(raw, 13);
        int pos = 16;
        if ((attr & 0x2000) != 0) {
            f.total = u16(raw, 16);
            f.packageNo = u16(raw, 18);
            pos = 20;
        }
        if (pos + len != raw.length - 1) {
            return null;
        }
        f.body = Arrays.copyOfRange(raw, pos, pos + len);
        return f;
    }

    /**
     * @return the whole frame, flags included
     */
    public static byte[] encode(int msgId, String phone, int serial, byte[] body, int total, int packageNo) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        raw.write(0x80);
        raw.write(msgId >> 8);
        raw.write(msgId);
        raw.write((body.length >> 8) | (total > 1 ? 0x20 : 0));
        raw.write(body.length);
        StringBuilder digits = new StringBuilder(phone == null ? "" : phone);
        while (digits.length() < 16) {
            digits.insert(0, '0');
        }
        for (int i = 0; i < 16; i += 2) {
            raw.write(((digits.charAt(i) - '0') << 4) | (digits.charAt(i + 1) - '0'));
        }
        raw.write(serial >> 8);
        raw.write(serial);
        raw.write(0);
        if (total > 1) {
            raw.write(total >> 8);
            raw.write(total);
            raw.write(packageNo >> 8);
            raw.write(packageNo);
        }
        raw.write(body, 0, body.length);
        byte[] bytes = raw.toByteArray();
        int check = 0;
        for (byte b : bytes) {
            check ^= b;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FLAG);
        escape(bytes, out);
        escape(new byte[]{(byte) check}, out);
        out.write(FLAG);
        return out.toByteArray();
    }

    private static void escape(byte[] bytes, ByteArrayOutputStream out) {
        for (byte b : bytes) {
            if (b == 0x7D) {
                out.write(0x7D);
                out.write(0x01);
            } else if (b == 0x7E) {
                out.write(0x7D);
                out.write(0x02);
            } else {
                out.write(b);
            }
        }
    }

    private static byte[] unescape(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == 0x7D && i + 1 < in.length) {
                out.write(in[++i] == 0x01 ? 0x7D : 0x7E);
            } else {
                out.write(in[i]);
            }
        }
        return out.toByteArray();
    }

    static int u16(byte[] b, int pos) {
        return ((b[pos] & 0xff) << 8) | (b[pos + 1] & 0xff);
    }

    private static String bcd(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append((x >> 4) & 0x0f).append(x & 0x0f);
        }
        return s.toString();
    }
}
