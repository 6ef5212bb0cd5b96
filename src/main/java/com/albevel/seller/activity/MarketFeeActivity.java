/*
 * Shows the fee to open market management and lets the user pay it. onCreate loads the fee from
 * QUERY_OPEN_MARKET_DATA, and the pay button asks for confirmation before posting to
 * OPEN_MARKET_PAY. Both requests send the same uid and mobile from baseParams and handle replies
 * the same way: errorCode 0 counts as success, and anything else shows the server's errorMessage.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 开通营销管理：显示开通费用，支付开通。
 * 是否已开通只由服务器答复（首页每次点击都问 judge_has_market），本页不自行进入营销管理。
 */
public class MarketFeeActivity extends Activity implements View.OnClickListener {

    /**
     * Filled only after the fee query succeeds.
     */
    private TextView feeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_fee);
        feeTv = (TextView) findViewById(R.id.tv_fee);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_pay).setOnClickListener(this);
        loadData();
    }

    /**
     * New map each call, holding only the logged-in user's uid and mobile.
     */
    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    //查询开通地盘数据
    private void loadData() {
        OkHttpUtils.post().url(AppConst.QUERY_OPEN_MARKET_DATA).params(baseParams()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures show the exception message.
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                // fastjson's getIntValue yields 0 for a missing errorCode, so a reply without that
                // field is treated as success.
                if (jo.getIntValue("errorCode") == 0) {
                    // A missing fee leaves the text view as the layout set it; e.g. a fee of 99.00
                    // displays as ￥99.00元.
                    if (jo.getBigDecimal("fee") != null) {
                        feeTv.setText("￥" + jo.getBigDecimal("fee") + "元");
                    }
                } else {
                    showToast(jo.getString("errorMessage"));
                }
            }
        });
    }

    //开通地盘支付
    private void pay() {
        OkHttpUtils.post().url(AppConst.OPEN_MARKET_PAY).params(baseParams()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                if (jo.getIntValue("errorCode") == 0) {
                    showToast("操作成功");
                    // After a successful payment the page closes without setting a result.
                    finish();
                } else {
                    showToast(jo.getString("errorMessage"));
                }
            }
        });
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_pay:
                // Payment is only posted after the user confirms; the dialog is dismissed either
                // way.
                new CommomDialog(this, "确定支付开通营销管理吗？", (dialog, confirm) -> {
                    dialog.dismiss();
                    if (confirm) {
                        pay();
                    }
                }).setTitle("提示").show();
                break;
        }
    }
}
