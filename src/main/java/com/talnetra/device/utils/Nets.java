/*
 * Sends the app's form-parameter POST requests to Const.getURL() through okhttputils and hands the
 * reply to the given StringCallback. It also passes on to Tools for turning a JSON reply into a
 * model and checking its result.
 */
package com.talnetra.device.utils;

import com.talnetra.device.interfaces.IModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

/**
 * 平台 HTTP 接口 (Const.getURL() + m= 参数)
 */
public class Nets {

    public static void post(Map<String, String> params, StringCallback callback) {
        OkHttpUtils.post().url(Const.getURL()).params(params).build().execute(callback);
    }

    public static <T> T toModel(String json, Class<T> c) {
        return Tools.toModel(json, c);
    }

    /**
     * 返回 res 不是 1001 时提示 msg
     */
    public static boolean isDisable(IModel model) {
        return Tools.disable(model);
    }
}
