/*
 * Shows the details of one installment record, identified by the long "id" extra passed from the
 * list screen, and links to that record's payment records. onCreate reads the id and caches the
 * TextViews. onResume posts uid, mobile and id, and the response callback writes the fields into
 * those cached views, so the details are fetched again each time the screen comes to the
 * foreground. A transport failure or a non-zero errorCode only shows a centered toast and leaves
 * the views as they were.
 */
package com.albevel.seller.activity;

import android.app.Activity;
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
import com.albevel.seller.bean.DivideMember;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class MyDivideMemberInfoActivity extends Activity implements View.OnClickListener {
    private TextView titleTv;
    private TextView dealerTv;
    private TextView totalMoneyTv;
    private TextView periodNumberTv;
    private TextView hasRepayNumberTv;
    private TextView monthMoneyTv;
    private TextView beginTv;
    private TextView endTv;
    private TextView memoTv;
    /**
     * Record id from the "id" extra, or 0 when the extra is missing. It is sent with every detail
     * request and passed on to the payment record screen.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_divide_member_info);
        // Read in onCreate so it is set before onResume triggers the first request that sends it.
        id = getIntent().getLongExtra("id",0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume means the details are loaded again after returning from the
        // payment record screen.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        // Cached once here because onResponse writes to these fields; onCreate runs this before
        // onResume calls loadData.
        titleTv = (TextView) findViewById(R.id.tv_title);
        dealerTv = (TextView) findViewById(R.id.tv_dealer);
        totalMoneyTv = (TextView) findViewById(R.id.tv_total_money);
        periodNumberTv = (TextView) findViewById(R.id.tv_period_number);
        hasRepayNumberTv = (TextView) findViewById(R.id.tv_has_repay_number);
        monthMoneyTv = (TextView) findViewById(R.id.tv_month_money);
        beginTv = (TextView) findViewById(R.id.tv_begin);
        endTv = (TextView) findViewById(R.id.tv_end);
        memoTv = (TextView) findViewById(R.id.tv_memo);

        //返回按钮
        findViewById(R.id.img_back).setOnClickListener(this);
        //查看付款记录
        findViewById(R.id.btn_view_payment_record).setOnClickListener(this);
    }

    //加载分期详情
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(this.id));
        OkHttpUtils.post().url("https://api.example/mobile/my_divide_member_info.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MyDivideMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String jsonStr, int id) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                // fastjson's getIntValue gives 0 when errorCode is absent, so such a response also
                // takes the success path.
                if (errorCode == 0) {
                    String divideMemberStr = jsonObject.getString("divideMember");
                    DivideMember divideMember = JsonUtils.toObject(divideMemberStr, DivideMember.class);
                    MyDivideMemberInfoActivity.this.titleTv.setText(divideMember.getTitle());
                    // Platform records show a fixed label. Others show the dealer name followed by
                    // the mobile number in parentheses, e.g. name "A" and mobile "1" give "A(1)".
                    if(divideMember.getDivideMemberType().equals("platform")){
                        MyDivideMemberInfoActivity.this.dealerTv.setText("平台");
                    }else {
                        MyDivideMemberInfoActivity.this.dealerTv.setText(divideMember.getDealerName() + "(" + divideMember.getDealerMobile() + ")");
                    }
                    // Amounts and counts are shown with String.valueOf, without formatting.
                    MyDivideMemberInfoActivity.this.totalMoneyTv.setText(String.valueOf(divideMember.getTotalMoney()));
                    MyDivideMemberInfoActivity.this.periodNumberTv.setText(String.valueOf(divideMember.getPeriodNumber()));
                    MyDivideMemberInfoActivity.this.hasRepayNumberTv.setText(String.valueOf(divideMember.getHasRepayNumber()));
                    MyDivideMemberInfoActivity.this.monthMoneyTv.setText(String.valueOf(divideMember.getMonthMoney()));
                    // Start and end dates come from the record already formatted as strings.
                    MyDivideMemberInfoActivity.this.beginTv.setText(divideMember.getBeginDateStr());
                    MyDivideMemberInfoActivity.this.endTv.setText(divideMember.getEndDateStr());
                    MyDivideMemberInfoActivity.this.memoTv.setText(divideMember.getMemo());
                } else {
                    Toast toast = Toast.makeText(MyDivideMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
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
            case R.id.btn_view_payment_record:
                Intent intent = new Intent(this,ViewDividePaymentActivity.class);
                // Passes the same record id under the same "id" key, so the payment record screen
                // reads the record the same way this screen does.
                intent.putExtra("id",this.id);
                startActivity(intent);
                break;
        }
    }
}
