/*
 * Shows the seller's lucky statistics, fetched once in onCreate and again on each press of the
 * query button, with no paging. loadLukyStatisticsData posts the uid, the mobile and the two date
 * field texts, and on success hands the parsed queryResult map to dealLukyStatistics. That method
 * picks one of two layouts from the date fields: with both empty it fills the base layout with
 * today, yesterday, month and total figures; otherwise it fills the query layout with total
 * figures only. A transport error or a non-zero errorCode shows a centered toast and leaves the
 * shown figures as they were.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class MyLukyStatisticsActivity extends Activity implements View.OnClickListener{

    private TextView lukyStatisticsBeginTimeTv,lukyStatisticsEndTimeTv;
    private CustomDatePicker lukyStatisticsBeginTimeDatePicker, lukyStatisticsEndTimeDatePicker;
    /**
     * Formats the pickers' upper bound; its GMT+08:00 zone is set in initView, which runs before
     * initDateTimePicker reads it.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private LinearLayout lukyStatisticsBaseLayout, lukyStatisticsQueryLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_luky_statistics);
        initView();
        // Runs after initView so the date fields exist; both fields are empty at this point, so
        // the first response fills the base layout.
        loadLukyStatisticsData();

    }

    @Override
    protected void onResume() {
        // Nothing is reloaded here, so the figures stay as last loaded when the user comes back to
        // this screen.
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        lukyStatisticsBeginTimeTv = (TextView)findViewById(R.id.tv_begin_time);
        lukyStatisticsEndTimeTv = (TextView)findViewById(R.id.tv_end_time);
        lukyStatisticsBaseLayout = (LinearLayout)findViewById(R.id.layout_base);
        lukyStatisticsQueryLayout = (LinearLayout)findViewById(R.id.layout_query);
        // The base layout is shown first, which matches the empty date fields before any query.
        lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
        lukyStatisticsQueryLayout.setVisibility(View.GONE);
        lukyStatisticsBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lukyStatisticsBeginTimeDatePicker.show(lukyStatisticsBeginTimeTv.getText().toString());
            }
        });
        lukyStatisticsEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lukyStatisticsEndTimeDatePicker.show(lukyStatisticsEndTimeTv.getText().toString());
            }
        });
        findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends an empty beginDate, and if the end field is also empty, the
                // result goes to the base layout.
                lukyStatisticsBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lukyStatisticsEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        // A query resets nothing, because each response overwrites the same text views in place.
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadLukyStatisticsData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        initDateTimePicker();
    }

    /**
     * The layout is chosen from the field texts at the time the response is handled. Only both
     * fields empty counts as no filter: a begin time of 2017-03-01 00:00 with the end cleared
     * still uses the query layout.
     */
    private void dealLukyStatistics(Map<String, Object> map) {
        if (TextUtils.isEmpty(lukyStatisticsBeginTimeTv.getText().toString())
                && TextUtils.isEmpty(lukyStatisticsEndTimeTv.getText().toString())) {
            // Seven measures (plain, Wx, Ali, PayFee, Fee, WinPrice and Profit) are each read for
            // today, yesterday, month and total, giving 28 values, and each is written with
            // toString.
            lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
            lukyStatisticsQueryLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_today)).setText(map.get("today").toString());
            ((TextView)findViewById(R.id.tv_yesterday)).setText(map.get("yesterday").toString());
            ((TextView)findViewById(R.id.tv_month)).setText(map.get("month").toString());
            ((TextView)findViewById(R.id.tv_total)).setText(map.get("total").toString());
            ((TextView)findViewById(R.id.tv_todayWx)).setText(map.get("todayWx").toString());
            ((TextView)findViewById(R.id.tv_yesterdayWx)).setText(map.get("yesterdayWx").toString());
            ((TextView)findViewById(R.id.tv_monthWx)).setText(map.get("monthWx").toString());
            ((TextView)findViewById(R.id.tv_totalWx)).setText(map.get("totalWx").toString());
            ((TextView)findViewById(R.id.tv_todayAli)).setText(map.get("todayAli").toString());
            ((TextView)findViewById(R.id.tv_yesterdayAli)).setText(map.get("yesterdayAli").toString());
            ((TextView)findViewById(R.id.tv_monthAli)).setText(map.get("monthAli").toString());
            ((TextView)findViewById(R.id.tv_totalAli)).setText(map.get("totalAli").toString());
            ((TextView)findViewById(R.id.tv_todayPayFee)).setText(map.get("todayPayFee").toString());
            ((TextView)findViewById(R.id.tv_yesterdayPayFee)).setText(map.get("yesterdayPayFee").toString());
            ((TextView)findViewById(R.id.tv_monthPayFee)).setText(map.get("monthPayFee").toString());
            ((TextView)findViewById(R.id.tv_totalPayFee)).setText(map.get("totalPayFee").toString());
            ((TextView)findViewById(R.id.tv_todayFee)).setText(map.get("todayFee").toString());
            ((TextView)findViewById(R.id.tv_yesterdayFee)).setText(map.get("yesterdayFee").toString());
            ((TextView)findViewById(R.id.tv_monthFee)).setText(map.get("monthFee").toString());
            ((TextView)findViewById(R.id.tv_totalFee)).setText(map.get("totalFee").toString());
            ((TextView)findViewById(R.id.tv_todayWinPrice)).setText(map.get("todayWinPrice").toString());
            ((TextView)findViewById(R.id.tv_yesterdayWinPrice)).setText(map.get("yesterdayWinPrice").toString());
            ((TextView)findViewById(R.id.tv_monthWinPrice)).setText(map.get("monthWinPrice").toString());
            ((TextView)findViewById(R.id.tv_totalWinPrice)).setText(map.get("totalWinPrice").toString());
            ((TextView)findViewById(R.id.tv_todayProfit)).setText(map.get("todayProfit").toString());
            ((TextView)findViewById(R.id.tv_yesterdayProfit)).setText(map.get("yesterdayProfit").toString());
            ((TextView)findViewById(R.id.tv_monthProfit)).setText(map.get("monthProfit").toString());
            ((TextView)findViewById(R.id.tv_totalProfit)).setText(map.get("totalProfit").toString());
        } else {
            // With any date set, only the seven total keys are read, and they go into the
            // tv_query_ views.
            lukyStatisticsBaseLayout.setVisibility(View.GONE);
            lukyStatisticsQueryLayout.setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.tv_query_total)).setText(map.get("total").toString());
            ((TextView)findViewById(R.id.tv_query_totalWx)).setText(map.get("totalWx").toString());
            ((TextView)findViewById(R.id.tv_query_totalAli)).setText(map.get("totalAli").toString());
            ((TextView)findViewById(R.id.tv_query_totalPayFee)).setText(map.get("totalPayFee").toString());
            ((TextView)findViewById(R.id.tv_query_totalFee)).setText(map.get("totalFee").toString());
            ((TextView)findViewById(R.id.tv_query_totalWinPrice)).setText(map.get("totalWinPrice").toString());
            ((TextView)findViewById(R.id.tv_query_totalProfit)).setText(map.get("totalProfit").toString());
        }
    }

    private void initDateTimePicker() {
        String now = sdf.format(new Date());

        // Both pickers allow times from 2017-01-01 00:00 to the time initDateTimePicker ran, which
        // is during onCreate.
        lukyStatisticsBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                lukyStatisticsBeginTimeTv.setText(time);
                findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        lukyStatisticsBeginTimeDatePicker.showSpecificTime(true);
        lukyStatisticsBeginTimeDatePicker.setIsLoop(true);

        lukyStatisticsEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                lukyStatisticsEndTimeTv.setText(time);
                findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        lukyStatisticsEndTimeDatePicker.showSpecificTime(true);
        lukyStatisticsEndTimeDatePicker.setIsLoop(true);
    }

    private void loadLukyStatisticsData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // Both fields are sent as their text stands, which is an empty string when cleared.
        params.put("beginDate", lukyStatisticsBeginTimeTv.getText().toString());
        params.put("endDate", lukyStatisticsEndTimeTv.getText().toString());
        OkHttpUtils.post().url("https://api.vendor.example/mobile/query_my_luky_statistics.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows the exception message and leaves both layouts and
                // their figures unchanged.
                Toast toast = Toast.makeText(MyLukyStatisticsActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject result = JSON.parseObject(response);
                int errorCode = result.getIntValue("errorCode");
                String errorMessage = result.getString("errorMessage");
                if (errorCode == 0) {
                    String queryResultStr = result.getString("queryResult");
                    // queryResult is read as a JSON string and turned into a map whose values
                    // dealLukyStatistics writes out with toString.
                    Map<String, Object> map = JsonUtils.toObject(queryResultStr, Map.class);
                    dealLukyStatistics(map);
                } else {
                    Toast toast = Toast.makeText(MyLukyStatisticsActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow uses this listener; the other views have their own anonymous
        // listeners.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

}
