/*
 * Shows one installment overdue record, chosen by the "id" intent extra, and lets the seller
 * confirm that its repayment was received. onCreate reads the id and binds the views. onResume
 * calls loadData each time, which posts uid and mobile from CommonInfo plus the id, then fills
 * five text views from the reply. The confirm button opens a dialog, and on confirm manual() posts
 * the same three parameters to a second endpoint and closes the screen when errorCode is 0. Both
 * requests show failures as long centered toasts, using either the exception message or the
 * server's errorMessage.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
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

/**
 * 分期逾期记录详情
 */

public class DivideBreachHistoryInfoActivity extends Activity implements View.OnClickListener {
    private TextView titleTv;
    private TextView periodNoTv;
    private TextView memberTv;
    private TextView useMoneyTv;
    private TextView moneyTv;
    /**
     * Sent unchanged as the id parameter of both requests, and 0 when the launching intent carried
     * no "id" extra.
     */
    private long id;//记录的ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_breach_history_info);
        // Must be set here, before onResume runs, because loadData reads it on the first resume.
        id = getIntent().getLongExtra("id", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading on resume rather than on create fetches the record again whenever the screen
        // comes back to the foreground, so the fields show the server's current values.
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
        memberTv = (TextView) findViewById(R.id.tv_member);
        useMoneyTv = (TextView) findViewById(R.id.tv_member_use_money);
        moneyTv = (TextView) findViewById(R.id.tv_money);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_manual).setOnClickListener(this);
    }

    /**
     * Fills the title, period number, member, used money and money fields from a reply whose
     * errorCode is 0. Any other code leaves the views unchanged and shows errorMessage.
     */
    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", String.valueOf(CommonInfo.uid));
        param.put("mobile", CommonInfo.mobile);
        param.put("id", String.valueOf(id));
        OkHttpUtils.post()
                .url("https://api.example/mobile/divide_breach_info.html")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(DivideBreachHistoryInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        // fastjson's getIntValue returns 0 for a missing key, so a reply without
                        // errorCode takes the success branch.
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            // The record is nested as a JSON string under "divideBreachHistory"
                            // and converted separately from the outer object.
                            DivideBreachHistory record = JsonUtils.toObject(jsonObject.getString("divideBreachHistory"), DivideBreachHistory.class);
                            titleTv.setText(record.getTitle());
                            periodNoTv.setText(String.valueOf(record.getPeriodNo()));
                            // Shown as name(mobile); for example "Li" and "138..." give
                            // "Li(138...)".
                            memberTv.setText(record.getMemberName() + "(" + record.getMemberMobile() + ")");
                            // useMoney is read from the top-level reply, not from the nested
                            // record.
                            useMoneyTv.setText(String.valueOf(jsonObject.getDouble("useMoney")));
                            moneyTv.setText(String.valueOf(record.getMoney()));
                        } else {
                            Toast toast = Toast.makeText(DivideBreachHistoryInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Posts the same uid, mobile and id as loadData. On success it shows a toast and finishes; on
     * failure the screen stays open so the user can try again.
     */
    private void manual() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", String.valueOf(CommonInfo.uid));
        param.put("mobile", CommonInfo.mobile);
        param.put("id", String.valueOf(id));
        OkHttpUtils.post()
                .url("https://api.example/mobile/divide_breach_manual.html")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(DivideBreachHistoryInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(DivideBreachHistoryInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // Closing here returns to the launching screen once the server has
                            // accepted the change.
                            finish();
                        } else {
                            Toast toast = Toast.makeText(DivideBreachHistoryInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_manual:
                // The request is sent only after the user confirms in the dialog. Cancel just
                // closes it.
                new CommomDialog(this, "确定收到还款吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // manual() returns before the reply arrives, so the dialog is
                            // dismissed at once and the result is shown later as a toast.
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
