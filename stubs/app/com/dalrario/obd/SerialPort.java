/*
 * Stand-in for the device's serial port (JNI, android-serialport-api style, on the in-car
 * terminal): the path it is given is opened as plain file streams. The device paths are fixed
 * in the code, so a run or test may attach its own input and output files (or pipes) to a path.
 */
package com.dalrario.obd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SerialPort {
    private static final Map<String, File[]> attached = new ConcurrentHashMap<>();

    private final InputStream mFileInputStream;
    private final OutputStream mFileOutputStream;

    public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
        File[] files = attached.get(device.getPath());
        File in = files != null ? files[0] : device;
        File out = files != null ? files[1] : device;
        mFileInputStream = new FileInputStream(in);
        mFileOutputStream = new FileOutputStream(out);
    }

    /**
     * 把设备路径接到 in (串口收到的数据) 和 out (写到串口的数据)
     */
    public static void attach(String devicePath, File in, File out) {
        attached.put(devicePath, new File[]{in, out});
    }

    public InputStream getInputStream() {
        return mFileInputStream;
    }

    public OutputStream getOutputStream() {
        return mFileOutputStream;
    }

    /**
     * 丢弃驱动缓冲的输入：文件或管道没有驱动缓冲，无可丢弃
     */
    public void flush() {
    }

    public void close_serial() {
        try {
            mFileInputStream.close();
        } catch (IOException ignored) {
        }
        try {
            mFileOutputStream.close();
        } catch (IOException ignored) {
        }
    }
}
