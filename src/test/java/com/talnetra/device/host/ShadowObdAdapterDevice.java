/*
 * Shadows BluetoothDevice so that each RFCOMM socket the app opens gets its own daemon thread that
 * plays the adapter. The thread reads what the app writes, cuts it into commands at each carriage
 * return and writes the reply back into what the app reads. Replies read the static speed and rpm
 * at the moment a command ends, so a test may change them between requests.
 */
package com.talnetra.device.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The host's part: the car's OBD adapter behind a Bluetooth serial (RFCOMM) socket answers as
 * an ELM327 adapter would: AT commands with OK, 01 0D with the speed and 01 0C with the RPM
 * that a run or test sets. When the terminal first talks to it, the system announces the
 * link (ACTION_ACL_CONNECTED), as Android does.
 */
@Implements(BluetoothDevice.class)
public class ShadowObdAdapterDevice extends ShadowBluetoothDevice {
    /** km/h */
    public static volatile int speed;
    /**
     * Sent as rpm*4 in two bytes, so it fits the reply only for 0 to 16383.
     */
    public static volatile int rpm;

    @RealObject
    private BluetoothDevice realDevice;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        //每次一个新的连接
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        // The wires cross here: what the app writes comes out of the sink, and what is written to
        // the feeder is what the app reads.
        final ShadowBluetoothSocket s = shadowOf(socket);
        final InputStream commands = s.getOutputStreamSink();
        final OutputStream answers = s.getInputStreamFeeder();
        final BluetoothDevice device = realDevice;
        // The uuid is not checked, and as a daemon this thread does not keep the JVM alive while
        // it waits on read.
        Thread elm = new Thread(() -> answer(device, commands, answers), "elm327");
        elm.setDaemon(true);
        elm.start();
        return socket;
    }

    private static void answer(BluetoothDevice device, InputStream commands, OutputStream answers) {
        StringBuilder cmd = new StringBuilder();
        boolean linked = false;
        try {
            int b;
            while ((b = commands.read()) != -1) {
                if (!linked) {
                    linked = true;
                    // Broadcast once per socket, at its first byte rather than when the socket is
                    // created.
                    RuntimeEnvironment.getApplication().sendBroadcast(
                            new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
                }
                if (b != '\r') {
                    cmd.append((char) b);
                    continue;
                }
                // Spaces are dropped and case is folded, so "01 0d" matches; a line feed is kept,
                // so a command after one gets NO DATA.
                String c = cmd.toString().replace(" ", "").toUpperCase();
                cmd.setLength(0);
                String reply;
                if (c.equals("ATZ")) {
                    reply = "ELM327 v1.5";
                } else if (c.startsWith("AT")) {
                    reply = "OK";
                } else if (c.equals("010D")) {
                    // For example, 60 km/h gives "41 0D 3C".
                    reply = String.format("41 0D %02X", speed);
                } else if (c.equals("010C")) {
                    // For example, rpm 800 gives v 3200 (0x0C80) and the reply "41 0C 0C 80".
                    int v = rpm * 4;
                    reply = String.format("41 0C %02X %02X", v >> 8, v & 0xff);
                } else {
                    reply = "NO DATA";
                }
                answers.write((reply + "\r\r>").getBytes(StandardCharsets.US_ASCII));
                answers.flush();
            }
        } catch (IOException ignored) {
        }
    }
}
