/*
 * Holds one shared OkHttpClient, sends requests asynchronously and hands each result to a
 * StringCallback on the main thread. Requests start from post(), which returns a PostFormBuilder,
 * and its RequestCall ends in execute here. A non-2xx status is turned into an IOException, so
 * callers see only onError or onResponse.
 */
package com.albevel.seller.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.albevel.seller.okhttp.builder.PostFormBuilder;
import com.albevel.seller.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求工具：异步发送请求，结果回到主线程
 */
public class OkHttpUtils {

    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient;
    private final Handler mDelivery = new Handler(Looper.getMainLooper());

    private OkHttpUtils(OkHttpClient okHttpClient) {
        // A null client falls back to a default OkHttpClient.
        mOkHttpClient = okHttpClient == null ? new OkHttpClient() : okHttpClient;
    }

    public static synchronized OkHttpUtils initClient(OkHttpClient okHttpClient) {
        mInstance = new OkHttpUtils(okHttpClient);
        return mInstance;
    }

    public static OkHttpUtils getInstance() {
        // Creates the instance with a default client on first use. initClient can be called
        // beforehand to supply a configured client, and a later call replaces the instance.
        if (mInstance == null) {
            initClient(null);
        }
        return mInstance;
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public void execute(Request request, final StringCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, e, null, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx answer such as code 500 goes to onError, with the status in the
                    // message.
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, response's code is : " + response.code());
                    }
                    deliver(call, null, response.body().string(), callback);
                } catch (IOException e) {
                    deliver(call, e, null, callback);
                } finally {
                    // Closing in finally releases the connection whether the body was read or an
                    // exception was thrown.
                    response.close();
                }
            }
        });
    }

    private void deliver(final Call call, final Exception e, final String body, final StringCallback callback) {
        // OkHttp calls back on its own threads; posting to the main Looper lets callbacks touch
        // views. The id passed on is always 0.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (e != null) {
                    callback.onError(call, e, 0);
                } else {
                    callback.onResponse(body, 0);
                }
            }
        });
    }

    /** 请求都不带标签，没有按标签可取消的请求 */
    public void cancelTag(Object tag) {
    }
}
