/*
 * Runs commands as child processes, but only when a non-null RootSuManager is given, and reads
 * text files into lists of lines. The string form of execCommand wraps the command in an sh -c
 * argument list and hands it to the array form.
 */
package com.talnetra.device.utils;

import android.app.RootSuManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件和 root shell 操作
 */
public class FileUtil {

    /**
     * 在有系统 root 服务的设备上通过 shell 执行命令 (命令含重定向和管道)；没有该服务时不执行
     */
    public static boolean execCommand(String command, RootSuManager su) {
        return execCommand(new String[]{"sh", "-c", command}, su);
    }

    /**
     * 不经 shell，按参数列表执行命令；命令退出码为 0 才算成功
     */
    public static boolean execCommand(String[] args, RootSuManager su) {
        // su is only checked for null here. Without it nothing runs and the result is false; the
        // command itself goes through Runtime.exec.
        if (su == null) {
            Log.i("FileUtil", "no root service, not run: " + TextUtils.join(" ", args));
            return false;
        }
        try {
            Process process = Runtime.getRuntime().exec(args);
            // Closing stdin first gives the child end-of-input, so a command that reads stdin does
            // not wait on this process.
            process.getOutputStream().close();
            int status = process.waitFor();
            process.getInputStream().close();
            process.getErrorStream().close();
            process.destroy();
            return status == 0;
        } catch (Exception e) {
            Log.e("FileUtil", "execCommand: " + e.getMessage());
            return false;
        }
    }

    /**
     * 按行读取文件，出错时返回空列表
     */
    public static List<String> readFileByLines(String path) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        } catch (Exception e) {
            // Lines read before a failure stay in the list. A read error mid-file therefore yields
            // a partial list, and a failed open yields an empty one.
            Log.e("FileUtil", "readFileByLines: " + e.getMessage());
        }
        return lines;
    }
}
