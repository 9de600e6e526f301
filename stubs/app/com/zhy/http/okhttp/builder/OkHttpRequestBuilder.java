/*
 * Stand-in for com.zhy:okhttputils (see OkHttpUtils): what the GET and POST builders share.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
    protected String url;
    protected Map<String, String> params;

    @SuppressWarnings("unchecked")
    public T url(String url) {
        this.url = url;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T params(Map<String, String> params) {
        this.params = params;
        return (T) this;
    }

    public RequestCall build() {
        HttpUrl parsed = HttpUrl.parse(url);
        if (parsed == null) {
            // An unparsable url becomes an error carried in the RequestCall, where okhttputils
            // throws instead.
            return new RequestCall(null, new IllegalArgumentException("bad url: " + url));
        }
        return new RequestCall(buildRequest(parsed), null);
    }

    protected abstract Request buildRequest(HttpUrl url);
}
