/*
 * Saves and reads single values in the private share_data preferences file, choosing the typed put
 * or get call from the runtime type of the value or of the default. The overloads without a
 * context use the App context. The overload with an int key stores terminal parameters under their
 * ID written in decimal.
 */
package com.talnetra.device.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talnetra.device.App;

/**
 * 参数保存 (所有形式共用同一个文件 share_data)
 */
public class SharedPreferencesUtils {
    /**
     * 保存在手机里面的文件名
     */
    public static final String FILE_NAME = "share_data";

    /**
     * 保存数据，根据数据类型调用不同的保存方法
     */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a Double 1.5
            // can only be read back as the string "1.5".
            editor.putString(key, String.valueOf(object));
        }
        // apply changes the in-memory values at once and writes the file in the background, so a
        // read right after this sees the new value.
        editor.apply();
    }

    /**
     * 得到保存数据，根据默认值的类型调用对应的读取方法
     */
    @SuppressWarnings("unchecked")
    public static <T> T getParam(Context context, String key, T defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        Object value;
        // The default's type chooses the getter, so it has to match how the key was saved; reading
        // a key saved as an int with a String default throws ClassCastException.
        if (defaultObject instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            value = sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            value = sp.getLong(key, (Long) defaultObject);
        } else {
            // A null default ends up here and reads a String, which gives null when the key is
            // absent.
            value = sp.getString(key, (String) defaultObject);
        }
        // The cast is unchecked, so a T that differs from the stored type fails only where the
        // result is used.
        return (T) value;
    }

    public static void setParam(String key, Object object) {
        setParam(App.getContext(), key, object);
    }

    public static <T> T getParam(String key, T defaultObject) {
        return getParam(App.getContext(), key, defaultObject);
    }

    /**
     * 终端参数，以参数 ID 为键
     */
    public static void setParam(int paramId, Object object) {
        // ID 85 is stored under the key "85", so a string key made of the same digits shares that
        // entry.
        setParam(App.getContext(), paramId + "", object);
    }
}
