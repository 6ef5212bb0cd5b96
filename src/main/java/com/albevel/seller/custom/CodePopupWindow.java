/*
 * Each time the popup is shown, it posts the current uid and mobile from CommonInfo to the
 * extension-info endpoint and fills its code text and image from the reply. The window appears at
 * once, and the fields are filled only when the asynchronous response arrives, so until then they
 * may be empty or still hold earlier values. Both transport failures and replies with a nonzero
 * errorCode are reported as a long, centered toast.
 */
package com.albevel.seller.custom;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 推广码弹窗：显示查看我的推广信息（view_my_extension_info）返回的推广码和二维码图片
 */
public class CodePopupWindow extends PopupWindow {

    private final Activity mActivity;
    private final View mContentView;

    public CodePopupWindow(Activity activity) {
        super(activity);
        mActivity = activity;
        mContentView = activity.getLayoutInflater().inflate(R.layout.popup_code, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background drawable set, lets taps outside the
        // window or the back key dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        mContentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showPopupWindow(View parent) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        OkHttpUtils.post().url(AppConst.VIEW_MY_EXTENSION_INFO).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JSON.parseObject(response);
                // fastjson's getIntValue returns 0 for a missing key, so a reply without errorCode
                // is treated as success.
                if (json.getIntValue("errorCode") != 0) {
                    showToast(json.getString("errorMessage"));
                    return;
                }
                ((TextView) mContentView.findViewById(R.id.tv_extension_code)).setText(json.getString("extensionCode"));
                String codeImage = json.getString("codeImage");
                // The image loads only when codeImage is non-empty; otherwise the image view keeps
                // whatever it showed before.
                if (!TextUtils.isEmpty(codeImage)) {
                    ImageUtils.displayImage(mActivity, codeImage, (ImageView) mContentView.findViewById(R.id.iv_code_image));
                }
            }
        });
        // Runs as soon as the request is queued, not after it completes.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(mActivity, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
