/*
 * Shows one divide breach record, fetched by the id passed in the Intent, and lets the seller
 * confirm by hand that a repayment arrived. onResume reloads the record each time the screen comes
 * back and fills the text views that initView looked up. The manual button first asks for
 * confirmation through a CommomDialog, and only a confirmed choice calls manual. manual posts the
 * same id and closes the screen on success, after which the list screen reloads in its own
 * onResume.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.DivideBreachHistory;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyDivideBreachHistoryInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Record id from the Intent, 0 when absent; loadData and manual both send it.
     */
    private long id;

    private TextView titleTv, periodNoTv, dealerTv, useMoneyTv, moneyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_divide_breach_history_info);

        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);
        // initView runs before onResume's loadData, so the text views exist when the response
        // arrives.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here instead of in onCreate refreshes the record each time the screen becomes
        // visible again.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        periodNoTv = (TextView) findViewById(R.id.tv_period_no);
        dealerTv = (TextView) findViewById(R.id.tv_dealer);
        useMoneyTv = (TextView) findViewById(R.id.tv_use_money);
        moneyTv = (TextView) findViewById(R.id.tv_money);

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_manual).setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(id));
        OkHttpUtils.post().url("https://api.seller.example/mobile/my_divide_breach_info.html")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        // Transport failures only show the exception message; the text views keep
                        // whatever they held.
                        Toast toast = Toast.makeText(MyDivideBreachHistoryInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);
                        int errorCode = result.getIntValue("errorCode");
                        String errorMessage = result.getString("errorMessage");
                        if (errorCode == 0) {
                            // The record arrives as a nested JSON value under divideBreachHistory
                            // and is parsed into the bean separately.
                            String divideBreachHistoryStr = result.getString("divideBreachHistory");
                            DivideBreachHistory divideBreachHistory = JsonUtils.toObject(divideBreachHistoryStr, DivideBreachHistory.class);
                            titleTv.setText(divideBreachHistory.getTitle());
                            periodNoTv.setText(String.valueOf(divideBreachHistory.getPeriodNo()));
                            // Same rule as the list rows: a null dealer member id shows the
                            // platform label, and otherwise the dealer name is followed by the
                            // dealer mobile in parentheses.
                            if (divideBreachHistory.getDealerMemberId() == null) {
                                dealerTv.setText("平台");
                            } else {
                                dealerTv.setText(divideBreachHistory.getDealerName() + "(" + divideBreachHistory.getDealerMobile() + ")");
                            }
                            // useMoney is read from the top level of the response, not from the
                            // record bean.
                            useMoneyTv.setText(String.valueOf(result.getDouble("useMoney")));
                            moneyTv.setText(String.valueOf(divideBreachHistory.getMoney()));
                        } else {
                            Toast toast = Toast.makeText(MyDivideBreachHistoryInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    // 人工到账
    private void manual() {
        // Uses the same identifying parameters as loadData: uid, mobile and the record id.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(id));
        OkHttpUtils.post().url("https://api.seller.example/mobile/my_divide_breach_manual.html")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        Toast toast = Toast.makeText(MyDivideBreachHistoryInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);
                        int errorCode = result.getIntValue("errorCode");
                        String errorMessage = result.getString("errorMessage");
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(MyDivideBreachHistoryInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // Success closes the screen instead of reloading it;
                            // MyDivideBreachHistoryActivity then clears its list and reloads from
                            // page 1 in its onResume.
                            finish();
                        } else {
                            // A refusal keeps the screen open, so the user can confirm again
                            // through the dialog.
                            Toast toast = Toast.makeText(MyDivideBreachHistoryInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }


                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_manual: { //确定收到还款吗？ 人工到账
                // The request is sent only after the user confirms in the dialog; cancelling just
                // dismisses it.
                new CommomDialog(MyDivideBreachHistoryInfoActivity.this, "确定收到还款吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // manual only starts the request, and the reply comes back through the
                            // callback, so the dialog is dismissed without waiting for the
                            // response.
                            manual();
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
            }
        }
    }

}
