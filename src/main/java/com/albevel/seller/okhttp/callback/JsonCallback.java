/*
 * A StringCallback for JSON answers. post sends a form request and, on the main thread, passes the
 * parsed object to OnSuccess when errorCode is 0. Otherwise it shows errorMessage, or the
 * exception message on failure, as a centred long toast.
 */
package com.albevel.seller.okhttp.callback;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.albevel.seller.okhttp.OkHttpUtils;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import okhttp3.Call;

/**
 * 返回 JSON 的请求回调：errorCode 为 0 时交给 OnSuccess，否则与请求出错一样居中提示
 */
public class JsonCallback extends StringCallback {

    public interface OnSuccess {
        void onSuccess(JSONObject jo);
    }

    public static void post(Context context, String url, Map<String, String> params, OnSuccess onSuccess) {
        OkHttpUtils.post().url(url).params(params).build().execute(new JsonCallback(context, onSuccess));
    }

    private final Context context;
    private final OnSuccess onSuccess;

    /**
     * Private, so instances come only from post, which pairs the callback with its request.
     */
    private JsonCallback(Context context, OnSuccess onSuccess) {
        this.context = context;
        this.onSuccess = onSuccess;
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        showToast(e.getMessage());
    }

    @Override
    public void onResponse(String response, int id) {
        JSONObject jo = JSON.parseObject(response);
        // getIntValue yields 0 for a missing errorCode, so an answer without that field counts as
        // success.
        if (jo.getIntValue("errorCode") == 0) {
            onSuccess.onSuccess(jo);
        } else {
            showToast(jo.getString("errorMessage"));
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
