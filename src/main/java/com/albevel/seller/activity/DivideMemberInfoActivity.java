/*
 * Shows one installment member, chosen by the "id" intent extra, and lets the seller view that
 * member's payments or delete the member. loadData runs on every resume and fills nine text fields
 * from the server's record. It also shows or hides the delete button from the reply's canDelete
 * flag. Delete asks for confirmation in a dialog, then posts uid, mobile and id, and closes the
 * screen when errorCode is 0. The payment-record button forwards the same id to
 * ViewDividePaymentActivity.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.DivideMember;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 分期成员详情
 */

public class DivideMemberInfoActivity extends Activity implements View.OnClickListener {
    /**
     * 0 when no "id" extra was passed. It is used by both requests and forwarded to the payment
     * screen.
     */
    private long id;//成员ID
    private TextView titleTv;
    private TextView memberTv;
    private TextView totalMoneyTv;
    private TextView periodNumberTv;
    private TextView hasRepayNumberTv;
    private TextView monthMoneyTv;
    private TextView beginTv;
    private TextView endTv;
    private TextView memoTv;
    /**
     * Kept as a field because its visibility is reset after each successful load.
     */
    private Button deleteBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_member_info);
        // Read before the first onResume so loadData sends the right id.
        id = getIntent().getLongExtra("id", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume refreshes values such as the repaid count and canDelete after
        // the user comes back from the payment screen.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        titleTv = (TextView) findViewById(R.id.tv_title);
        memberTv = (TextView) findViewById(R.id.tv_member);
        totalMoneyTv = (TextView) findViewById(R.id.tv_total_money);
        periodNumberTv = (TextView) findViewById(R.id.tv_period_number);
        hasRepayNumberTv = (TextView) findViewById(R.id.tv_has_repay_number);
        monthMoneyTv = (TextView) findViewById(R.id.tv_month_money);
        beginTv = (TextView) findViewById(R.id.tv_begin);
        endTv = (TextView) findViewById(R.id.tv_end);
        memoTv = (TextView) findViewById(R.id.tv_memo);
        deleteBtn = (Button) findViewById(R.id.btn_delete);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_view_payment_record).setOnClickListener(this);
    }

    /**
     * Posts uid, mobile and id. When errorCode is 0 it fills the views from the nested
     * "divideMember" string; otherwise it leaves them unchanged and shows errorMessage.
     */
    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", String.valueOf(CommonInfo.uid));
        param.put("mobile", CommonInfo.mobile);
        param.put("id", String.valueOf(id));
        OkHttpUtils.post()
                .url("https://api.example/mobile/divide_member_info.html")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(DivideMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        // fastjson's getIntValue returns 0 when errorCode is missing, so such a
                        // reply is treated as success.
                        if (errorCode == 0) {
                            DivideMember divideMem = JsonUtils.toObject(jsonObject.getString("divideMember"), DivideMember.class);
                            titleTv.setText(divideMem.getTitle());
                            // Shown as name(mobile), in the same format as the breach record
                            // screen.
                            memberTv.setText(divideMem.getMemberName() + "(" + divideMem.getMemberMobile() + ")");
                            totalMoneyTv.setText(String.valueOf(divideMem.getTotalMoney()));
                            periodNumberTv.setText(String.valueOf(divideMem.getPeriodNumber()));
                            hasRepayNumberTv.setText(String.valueOf(divideMem.getHasRepayNumber()));
                            monthMoneyTv.setText(String.valueOf(divideMem.getMonthMoney()));
                            // Dates come already formatted as strings from the record; nothing is
                            // parsed here.
                            beginTv.setText(divideMem.getBeginDateStr());
                            endTv.setText(divideMem.getEndDateStr());
                            memoTv.setText(divideMem.getMemo());
                            // canDelete is read from the top-level reply, not from the member
                            // record.
                            boolean canDelete = jsonObject.getBoolean("canDelete");//是否可以删除
                            // GONE also removes the button's space from the layout. Until the
                            // first successful load, the button keeps the visibility the layout
                            // gives it.
                            if (canDelete) deleteBtn.setVisibility(View.VISIBLE);
                            else deleteBtn.setVisibility(View.GONE);
                        } else {
                            Toast toast = Toast.makeText(DivideMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Posts the same three parameters to the delete endpoint. On success it toasts and finishes;
     * on failure the screen stays open with the server's message.
     */
    private void delete() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", String.valueOf(CommonInfo.uid));
        param.put("mobile", CommonInfo.mobile);
        param.put("id", String.valueOf(id));
        OkHttpUtils.post()
                .url("https://api.example/mobile/delete_divide_member.html")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(DivideMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(DivideMemberInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            // When this screen was opened from DivideMemberActivity, that screen's
                            // onResume then reloads from page 1, so the deleted member drops out
                            // of the list.
                            finish();
                        } else {
                            Toast toast = Toast.makeText(DivideMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_view_payment_record:
                // Passes the member id, not a payment id, under the same "id" key.
                Intent viewPaySituation = new Intent(DivideMemberInfoActivity.this, ViewDividePaymentActivity.class);
                viewPaySituation.putExtra("id", id);
                startActivity(viewPaySituation);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_delete:
                // Deletion is sent only after the user confirms in the dialog. Cancel just closes
                // it.
                new CommomDialog(this, "确定删除吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            // delete() returns before the reply arrives, so the dialog closes at
                            // once and the outcome is shown later as a toast.
                            delete();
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
