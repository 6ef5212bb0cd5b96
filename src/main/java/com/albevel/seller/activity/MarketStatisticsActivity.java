/*
 * Queries the merchant's marketing statistics for an optional time range and writes the results
 * into sixteen TextViews. The begin and end TextViews hold both what the user sees and the strings
 * sent as beginDate and endDate. Each one is filled by its own CustomDatePicker and can be blanked
 * again with a clear icon. onCreate runs one query right after the views are bound, with both
 * times empty, and the query button repeats it with whatever the fields hold. A successful
 * response carries a MerchantMemberModel whose sixteen getters feed dealStatistics one to one.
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
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MerchantMemberModel;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.builder.PostFormBuilder;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * 营销统计
 */
public class MarketStatisticsActivity extends Activity implements View.OnClickListener {

    /**
     * The displayed text is sent unchanged as beginDate; it is an empty string until a time is
     * picked and after the clear icon is tapped.
     */
    private TextView statisticsBeginTimeTv; //统计起始时间
    private TextView statisticsEndTimeTv; //统计结束时间
    /**
     * Created in initDateTimePicker, which runs at the end of initView, so both pickers exist
     * before any click can reach them.
     */
    private CustomDatePicker statisticsBeginTimeDatePicker;
    private CustomDatePicker statisticsEndTimeDatePicker;
    /**
     * The first four counters are the valid counts per promotion type (recharge give, recharge
     * discount, holiday discount) plus their total; the next three groups follow the same pattern
     * for received money, raw counts and actual money.
     */
    private TextView totalValidRechargeGiveCountTv; //有效的充值送次数
    private TextView totalValidRechargeDiscountCountTv; //有效的充值打折次数
    private TextView totalValidHolidayDiscountCountTv; //有效的节假日打折次数
    private TextView totalValidCountTv; //有效总次数
    private TextView totalRechargeGiveReceivedMoneyTv; //实收充值送金额
    private TextView totalRechargeDiscountReceivedMoneyTv; //实收充值打折金额
    private TextView totalHolidayDiscountReceivedMoneyTv; //实收节假日打折金额
    private TextView totalReceivedMoneyTv; //实收总金额
    private TextView totalRechargeGiveCountTv; //充值送次数
    private TextView totalRechargeDiscountCountTv; //充值打折次数
    private TextView totalHolidayDiscountCountTv; //节假日打折次数
    private TextView totalCountTv; //总次数
    private TextView totalRechargeGiveMoneyTv; //充值送实际金额
    private TextView totalRechargeDiscountMoneyTv; //充值打折实际金额
    private TextView totalHolidayDiscountMoneyTv; //节假日打折实际金额
    private TextView totalMoneyTv; //总实际金额
    /**
     * Uses the same "yyyy-MM-dd HH:mm" pattern as the picker range strings, so the formatted
     * current time can be passed next to "2017-01-01 00:00"; its zone is fixed in initView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_statistics);
        initView();
        // Must follow initView, because loadStatisticsData reads the begin and end TextViews; this
        // first query sends both as empty strings.
        loadStatisticsData();
    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so figures stay as last queried when the user returns to this
        // screen.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        // With the zone pinned to GMT+08:00, "now" in initDateTimePicker is formatted as UTC+8
        // time whatever the device zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        statisticsBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
        statisticsEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        totalValidRechargeGiveCountTv = (TextView) findViewById(R.id.tv_total_valid_recharge_give_count);
        totalValidRechargeDiscountCountTv = (TextView) findViewById(R.id.tv_total_valid_recharge_discount_count);
        totalValidHolidayDiscountCountTv = (TextView) findViewById(R.id.tv_total_valid_holiday_discount_count);
        totalValidCountTv = (TextView) findViewById(R.id.tv_total_valid_count);
        totalRechargeGiveReceivedMoneyTv = (TextView) findViewById(R.id.tv_total_recharge_give_received_money);
        totalRechargeDiscountReceivedMoneyTv = (TextView) findViewById(R.id.tv_total_recharge_discount_received_money);
        totalHolidayDiscountReceivedMoneyTv = (TextView) findViewById(R.id.tv_total_holiday_discount_received_money);
        totalReceivedMoneyTv = (TextView) findViewById(R.id.tv_total_received_money);
        totalRechargeGiveCountTv = (TextView) findViewById(R.id.tv_total_recharge_give_count);
        totalRechargeDiscountCountTv = (TextView) findViewById(R.id.tv_total_recharge_discount_count);
        totalHolidayDiscountCountTv = (TextView) findViewById(R.id.tv_total_holiday_discount_count);
        totalCountTv = (TextView) findViewById(R.id.tv_total_count);
        totalRechargeGiveMoneyTv = (TextView) findViewById(R.id.tv_total_recharge_give_money);
        totalRechargeDiscountMoneyTv = (TextView) findViewById(R.id.tv_total_recharge_discount_money);
        totalHolidayDiscountMoneyTv = (TextView) findViewById(R.id.tv_total_holiday_discount_money);
        totalMoneyTv = (TextView) findViewById(R.id.tv_total_money);

        statisticsBeginTimeTv.setOnClickListener((view) -> {
            // Passes the field's current text to the picker, which is either the last chosen time
            // or an empty string after clearing.
            statisticsBeginTimeDatePicker.show(statisticsBeginTimeTv.getText().toString());
        });
        statisticsEndTimeTv.setOnClickListener((view) -> {
            statisticsEndTimeDatePicker.show(statisticsEndTimeTv.getText().toString());
        });
        findViewById(R.id.img_begin_time_clear).setOnClickListener((view) -> {
            statisticsBeginTimeTv.setText("");
            // The clear icon hides itself; the picker result handler makes it visible again when a
            // new time is chosen.
            view.setVisibility(View.GONE);
        });
        findViewById(R.id.img_end_time_clear).setOnClickListener((view) -> {
            statisticsEndTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        findViewById(R.id.btn_query).setOnClickListener((view) -> {
            // Re-reads both time fields on each tap, so a cleared field is sent as an empty
            // string.
            loadStatisticsData();
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        // Runs last because the result handlers write into the TextViews bound above; the click
        // lambdas only touch the pickers when tapped, after this has finished.
        initDateTimePicker();
    }

    /**
     * Expects every field of the model to be present, since toString is called directly on each
     * getter's result; values are shown exactly as their toString renders them, with no
     * formatting.
     */
    private void dealStatistics(MerchantMemberModel merchantMember) {
        totalValidRechargeGiveCountTv.setText(merchantMember.getTotalValidRechargeGiveCount().toString());
        totalValidRechargeDiscountCountTv.setText(merchantMember.getTotalValidRechargeDiscountCount().toString());
        totalValidHolidayDiscountCountTv.setText(merchantMember.getTotalValidHolidayDiscountCount().toString());
        totalValidCountTv.setText(merchantMember.getTotalValidCount().toString());
        totalRechargeGiveReceivedMoneyTv.setText(merchantMember.getTotalRechargeGiveReceivedMoney().toString());
        totalRechargeDiscountReceivedMoneyTv.setText(merchantMember.getTotalRechargeDiscountReceivedMoney().toString());
        totalHolidayDiscountReceivedMoneyTv.setText(merchantMember.getTotalHolidayDiscountReceivedMoney().toString());
        totalReceivedMoneyTv.setText(merchantMember.getTotalReceivedMoney().toString());
        totalRechargeGiveCountTv.setText(merchantMember.getTotalRechargeGiveCount().toString());
        totalRechargeDiscountCountTv.setText(merchantMember.getTotalRechargeDiscountCount().toString());
        totalHolidayDiscountCountTv.setText(merchantMember.getTotalHolidayDiscountCount().toString());
        totalCountTv.setText(merchantMember.getTotalCount().toString());
        totalRechargeGiveMoneyTv.setText(merchantMember.getTotalRechargeGiveMoney().toString());
        totalRechargeDiscountMoneyTv.setText(merchantMember.getTotalRechargeDiscountMoney().toString());
        totalHolidayDiscountMoneyTv.setText(merchantMember.getTotalHolidayDiscountMoney().toString());
        totalMoneyTv.setText(merchantMember.getTotalMoney().toString());
    }

    private void initDateTimePicker() {
        // Formatted once when the pickers are built, so this value does not advance while the
        // activity stays open.
        String now = sdf.format(new Date());
        statisticsBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                statisticsBeginTimeTv.setText(time);
                findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        statisticsBeginTimeDatePicker.showSpecificTime(true);
        statisticsBeginTimeDatePicker.setIsLoop(true);

        // Built with the same fixed start string and the same "now" as the begin picker; the two
        // pickers are independent and neither reads the other's value.
        statisticsEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                statisticsEndTimeTv.setText(time);
                findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        statisticsEndTimeDatePicker.showSpecificTime(true);
        statisticsEndTimeDatePicker.setIsLoop(true);
    }

    //加载统计数据
    private void loadStatisticsData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // Sent exactly as displayed, in the "yyyy-MM-dd HH:mm" form the picker produces, or as an
        // empty string.
        params.put("beginDate", statisticsBeginTimeTv.getText().toString());
        params.put("endDate", statisticsEndTimeTv.getText().toString());
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://s.seller.example/mobile/query_market_statistics.html");
        postFormBuilder.params(params);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MarketStatisticsActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(final String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    // The statistics arrive as a nested JSON string that is parsed a second time
                    // into the model.
                    String merchantMemberModelString = jsonObject.getString("merchantMemberModel");
                    MerchantMemberModel merchantMemberModel = JsonUtils.toObject(merchantMemberModelString, MerchantMemberModel.class);
                    dealStatistics(merchantMemberModel);
                } else {
                    // A non-zero errorCode leaves the previously shown figures in place and only
                    // shows the server's message.
                    Toast toast = Toast.makeText(MarketStatisticsActivity.this, errorMessage, Toast.LENGTH_LONG);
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
        }
    }

}
