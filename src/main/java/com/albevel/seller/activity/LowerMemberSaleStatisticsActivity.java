/*
 * Shows sales statistics for lower members, fetched by POST with uid, mobile and optional begin
 * and end dates. onCreate builds the views and loads once with both date fields empty, and the
 * query button loads again with whatever dates are set. The response's queryResult is parsed into
 * a map that dealSaleStatistics renders. It uses the base layout (today, yesterday, month, total)
 * when both date fields are empty, and otherwise the query layout with totals only. The "Other"
 * amounts are derived by subtracting the Wx and Ali amounts from the matching total. Each date
 * picker fills its text field and reveals a clear icon, which empties the field and hides itself.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.custom.CustomDatePicker.ResultHandler;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class LowerMemberSaleStatisticsActivity extends Activity implements OnClickListener {
    /**
     * Shared by initDateTimePicker to format the current time. Its time zone is set to GMT+08:00
     * at the top of initView, before initDateTimePicker runs at the end of initView.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private TextView saleStatisticsBeginTimeTv;
    private TextView saleStatisticsEndTimeTv;
    private LinearLayout saleStatisticsBaseLayout;
    private LinearLayout saleStatisticsQueryLayout;
    /**
     * Created in initDateTimePicker. Each picker's handler writes into the matching text field,
     * which later becomes a request parameter.
     */
    private CustomDatePicker saleStatisticsBeginTimeDatePicker;
    private CustomDatePicker saleStatisticsEndTimeDatePicker;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_member_sale_statistics);
        initView();
        // Runs after initView because the request reads the two date text fields. On first load
        // both are empty, so the response fills the base layout.
        loadSaleStatisticsData();
    }

    private void initView() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        saleStatisticsBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
        saleStatisticsEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        saleStatisticsBaseLayout = (LinearLayout) findViewById(R.id.layout_base);
        saleStatisticsQueryLayout = (LinearLayout) findViewById(R.id.layout_query);
        // Base layout is the default until a response decides the layout.
        saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
        saleStatisticsQueryLayout.setVisibility(View.GONE);
        saleStatisticsBeginTimeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field's current text, empty or a picked time, is passed to the picker when
                // it opens.
                saleStatisticsBeginTimeDatePicker.show(saleStatisticsBeginTimeTv.getText().toString());
            }
        });
        saleStatisticsEndTimeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saleStatisticsEndTimeDatePicker.show(saleStatisticsEndTimeTv.getText().toString());
            }
        });
        findViewById(R.id.img_begin_time_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Emptying both fields makes the next response render in the base layout again.
                saleStatisticsBeginTimeTv.setText("");
                view.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.img_end_time_clear).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                saleStatisticsEndTimeTv.setText("");
                view.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_query).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request carries the dates set at click time, but dealSaleStatistics picks
                // the layout from the fields as they are when the response arrives.
                loadSaleStatisticsData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        initDateTimePicker();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Fills one of the two layouts from the parsed statistics map. Each read key is converted with
     * toString, so a missing key throws a NullPointerException.
     */
    private void dealSaleStatistics(Map<String, Object> saleStatistics) {
        // The query layout is used as soon as either field has text. For example, only a begin
        // time set and the end time cleared still shows the query layout.
        if (TextUtils.isEmpty(saleStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(saleStatisticsEndTimeTv.getText().toString())) {
            saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
            saleStatisticsQueryLayout.setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_today)).setText(saleStatistics.get("today").toString());
            ((TextView) findViewById(R.id.tv_yesterday)).setText(saleStatistics.get("yesterday").toString());
            ((TextView) findViewById(R.id.tv_month)).setText(saleStatistics.get("month").toString());
            ((TextView) findViewById(R.id.tv_total)).setText(saleStatistics.get("total").toString());
            ((TextView) findViewById(R.id.tv_todayWx)).setText(saleStatistics.get("todayWx").toString());
            ((TextView) findViewById(R.id.tv_yesterdayWx)).setText(saleStatistics.get("yesterdayWx").toString());
            ((TextView) findViewById(R.id.tv_monthWx)).setText(saleStatistics.get("monthWx").toString());
            ((TextView) findViewById(R.id.tv_totalWx)).setText(saleStatistics.get("totalWx").toString());
            ((TextView) findViewById(R.id.tv_todayAli)).setText(saleStatistics.get("todayAli").toString());
            ((TextView) findViewById(R.id.tv_yesterdayAli)).setText(saleStatistics.get("yesterdayAli").toString());
            ((TextView) findViewById(R.id.tv_monthAli)).setText(saleStatistics.get("monthAli").toString());
            ((TextView) findViewById(R.id.tv_totalAli)).setText(saleStatistics.get("totalAli").toString());
            ((TextView) findViewById(R.id.tv_todayOther)).setText(String.valueOf(new BigDecimal(saleStatistics.get("today").toString())
                    .subtract(new BigDecimal(saleStatistics.get("todayWx").toString())).subtract(new BigDecimal(saleStatistics.get("todayAli").toString()))));
            ((TextView) findViewById(R.id.tv_yesterdayOther)).setText(String.valueOf(new BigDecimal(saleStatistics.get("yesterday").toString())
                    .subtract(new BigDecimal(saleStatistics.get("yesterdayWx").toString())).subtract(new BigDecimal(saleStatistics.get("yesterdayAli").toString()))));
            ((TextView) findViewById(R.id.tv_monthOther)).setText(String.valueOf(new BigDecimal(saleStatistics.get("month").toString())
                    .subtract(new BigDecimal(saleStatistics.get("monthWx").toString())).subtract(new BigDecimal(saleStatistics.get("monthAli").toString()))));
            ((TextView) findViewById(R.id.tv_totalOther)).setText(String.valueOf(new BigDecimal(saleStatistics.get("total").toString())
                    .subtract(new BigDecimal(saleStatistics.get("totalWx").toString())).subtract(new BigDecimal(saleStatistics.get("totalAli").toString()))));
            ((TextView) findViewById(R.id.tv_todayFee)).setText(saleStatistics.get("todayFee").toString());
            ((TextView) findViewById(R.id.tv_yesterdayFee)).setText(saleStatistics.get("yesterdayFee").toString());
            ((TextView) findViewById(R.id.tv_monthFee)).setText(saleStatistics.get("monthFee").toString());
            ((TextView) findViewById(R.id.tv_totalFee)).setText(saleStatistics.get("totalFee").toString());
            ((TextView) findViewById(R.id.tv_todayRefund)).setText(saleStatistics.get("todayRefund").toString());
            ((TextView) findViewById(R.id.tv_yesterdayRefund)).setText(saleStatistics.get("yesterdayRefund").toString());
            ((TextView) findViewById(R.id.tv_monthRefund)).setText(saleStatistics.get("monthRefund").toString());
            ((TextView) findViewById(R.id.tv_totalRefund)).setText(saleStatistics.get("totalRefund").toString());
        } else {
            // The query layout reads only the total* keys. For example, total 100.50, totalWx
            // 60.00 and totalAli 30.25 give an Other value of 10.25 via BigDecimal subtraction,
            // which avoids binary floating-point rounding.
            saleStatisticsBaseLayout.setVisibility(View.GONE);
            saleStatisticsQueryLayout.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_query_total)).setText(saleStatistics.get("total").toString());
            ((TextView) findViewById(R.id.tv_query_totalWx)).setText(saleStatistics.get("totalWx").toString());
            ((TextView) findViewById(R.id.tv_query_totalAli)).setText(saleStatistics.get("totalAli").toString());
            ((TextView) findViewById(R.id.tv_query_totalOther)).setText(String.valueOf(new BigDecimal(saleStatistics.get("total").toString())
                    .subtract(new BigDecimal(saleStatistics.get("totalWx").toString())).subtract(new BigDecimal(saleStatistics.get("totalAli").toString()))));
            ((TextView) findViewById(R.id.tv_query_totalFee)).setText(saleStatistics.get("totalFee").toString());
            ((TextView) findViewById(R.id.tv_query_totalRefund)).setText(saleStatistics.get("totalRefund").toString());
        }
    }
    
    /**
     * Posts the current filter to the statistics endpoint. The callback either renders the parsed
     * result or shows a centered toast.
     */
    private void loadSaleStatisticsData() {
        Map<String, String> params = new HashMap<>();
        // uid and mobile are read from static CommonInfo fields at request time.
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // Unset dates are sent as empty strings rather than omitted.
        params.put("beginDate", saleStatisticsBeginTimeTv.getText().toString());
        params.put("endDate", saleStatisticsEndTimeTv.getText().toString());
        OkHttpUtils.post().url("https://s.seller.example/mobile/query_lower_member_sale_statistics.html").params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network or HTTP failures show the exception message, and the layouts keep their
                // previous content.
                Toast toast = Toast.makeText(LowerMemberSaleStatisticsActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonResponse = JSON.parseObject(response);
                // fastjson's getIntValue returns 0 when the key is absent, so a response without
                // errorCode takes the success branch.
                int errorCode = jsonResponse.getIntValue("errorCode");
                String errorMessage = jsonResponse.getString("errorMessage");
                if (errorCode == 0) {
                    String saleStatisticsJson = jsonResponse.getString("queryResult");
                    // The queryResult string is converted to a Map whose values are rendered with
                    // toString or parsed as BigDecimal.
                    Map<String, Object> saleStatistics = JsonUtils.toObject(saleStatisticsJson, Map.class);
                    dealSaleStatistics(saleStatistics);
                } else {
                    Toast toast = Toast.makeText(LowerMemberSaleStatisticsActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            
        });
    }
    
    private void initDateTimePicker() {
        // Formatted once, when the views are built, in the GMT+08:00 zone set in initView. It is
        // passed with a fixed start string to both pickers.
        String now = sdf.format(new Date());
        // 通过日期字符串初始化日期，格式：yyyy-MM-dd HH:mm
        saleStatisticsBeginTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
            @Override
            public void handle(String time) {
                // Selecting a time also shows the clear icon, which hides itself again when
                // tapped.
                saleStatisticsBeginTimeTv.setText(time);
                findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        saleStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        saleStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动
        saleStatisticsEndTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
            @Override
            public void handle(String time) {
                saleStatisticsEndTimeTv.setText(time);
                findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        saleStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        saleStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is routed here; the date fields, clear icons and query button have
        // their own listeners.
        switch (view.getId()) {
            
            case R.id.img_back:
                finish();
                break;
                
            default:
                break;
        }
    }

}
