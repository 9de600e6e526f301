/*
 * Tells video files from picture files by extension through one shared instance, matching against
 * fixed sets without regard to case.
 */
package com.talnetra.device.helper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * 按扩展名 (不带点) 区分视频和图片
 */
public class TypeFilter {
    /**
     * The sets are static, so every caller gets the same answers.
     */
    private static final TypeFilter instance = new TypeFilter();
    private static final Set<String> MOVIES = new HashSet<>(Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "ts"));
    private static final Set<String> PICTURES = new HashSet<>(Arrays.asList("jpg", "jpeg", "png", "bmp"));

    public static TypeFilter getInstance() {
        return instance;
    }

    public boolean catalogMovieFile(String ext) {
        // Expects the bare extension: "MP4" matches, ".mp4" does not, and null returns false.
        return ext != null && MOVIES.contains(ext.toLowerCase(Locale.US));
    }

    public boolean catalogPictureFile(String ext) {
        return ext != null && PICTURES.contains(ext.toLowerCase(Locale.US));
    }
}
