/*
 * Wraps a built Request and sends it through the shared OkHttpUtils instance, which is created
 * with a default client if none exists yet.
 */
package com.albevel.seller.okhttp.request;

import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;

import okhttp3.Request;

/**
 * 已构建好的请求
 */
public class RequestCall {

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public void execute(StringCallback callback) {
        OkHttpUtils.getInstance().execute(request, callback);
    }
}
