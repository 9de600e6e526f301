/*
 * Appends one line, stamped with the current local time, to a text file, and creates any missing
 * parent folders first. A failed write is logged as an error rather than thrown.
 */
package com.talnetra.device.utils;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 追加写日志文件
 */
public class LogUtil {

    public static void writeLog(String path, String text) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        // true opens the file in append mode, so earlier lines stay, and the writer is closed
        // after each line.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(time + " " + text + "\n");
        } catch (Exception e) {
            Log.e("LogUtil", "writeLog: " + e.getMessage());
        }
    }
}
