/*
 * Form for a named machine-group statistic, made of a name, begin and end times chosen with two
 * date pickers, and a comma-separated list of short machine numbers returned by
 * SelectMachineActivity. formParams validates the four fields and builds the map. save posts that
 * map to the add URL, while update adds an id and posts to the update URL. Both go through submit,
 * which appends the account's uid and mobile before posting and finishing. Machine selection
 * round-trips through startActivityForResult with request code 10070, and onActivityResult writes
 * the chosen list into the text view that formParams reads.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CustomDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 新增机器组合统计：名称、起止时间和机器（SelectMachineActivity 选择）
 */
public class ToAddMarketMachineStatisticsActivity extends Activity implements View.OnClickListener {

    /**
     * Minute precision; used to format the current time that becomes both pickers' upper bound.
     */
    protected SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    protected EditText nameEt;
    protected TextView beginDateTv, endDateTv, shortSnsTv;
    private CustomDatePicker beginDatePicker, endDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_machine_statistics_info);
        // Forcing GMT+08:00 makes the upper bound independent of the device zone: at 02:00 UTC the
        // bound reads 10:00 on any phone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        nameEt = (EditText) findViewById(R.id.et_name);
        beginDateTv = (TextView) findViewById(R.id.tv_begin_date);
        endDateTv = (TextView) findViewById(R.id.tv_end_date);
        shortSnsTv = (TextView) findViewById(R.id.tv_short_sns);
        // These listeners refer to the pickers, which are only created a few lines below; this
        // works because a click cannot arrive until onCreate has returned.
        beginDateTv.setOnClickListener(v -> beginDatePicker.show(beginDateTv.getText().toString()));
        endDateTv.setOnClickListener(v -> endDatePicker.show(endDateTv.getText().toString()));
        // now is taken once, so the latest selectable time stays fixed at the moment the screen
        // opened.
        String now = sdf.format(new Date());
        beginDatePicker = new CustomDatePicker(this, time -> beginDateTv.setText(time), "2017-01-01 00:00", now);
        beginDatePicker.showSpecificTime(true);
        beginDatePicker.setIsLoop(true);
        endDatePicker = new CustomDatePicker(this, time -> endDateTv.setText(time), "2017-01-01 00:00", now);
        endDatePicker.showSpecificTime(true);
        endDatePicker.setIsLoop(true);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.layout_select_machine).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /** 表单参数，有空项时提示并返回null */
    private Map<String, String> formParams() {
        // The checks run in form order and stop at the first failure, so only one toast shows. uid
        // and mobile are not added here; submit adds them, so save and update share this map.
        String name = nameEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("名称不能为空");
            return null;
        }
        // The time and machine fields are TextViews filled by the pickers and by onActivityResult,
        // so they are read without trimming.
        if (TextUtils.isEmpty(beginDateTv.getText())) {
            showToast("开始时间不能为空");
            return null;
        }
        if (TextUtils.isEmpty(endDateTv.getText())) {
            showToast("结束时间不能为空");
            return null;
        }
        if (TextUtils.isEmpty(shortSnsTv.getText())) {
            showToast("请选择机器");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("beginDate", beginDateTv.getText().toString());
        params.put("endDate", endDateTv.getText().toString());
        params.put("shortSns", shortSnsTv.getText().toString());
        return params;
    }

    protected void save() {
        Map<String, String> params = formParams();
        if (params != null) {
            submit(AppConst.ADD_MARKET_MACHINE_STATISTICS, params);
        }
    }

    /**
     * id is added only after validation passes, so an invalid form sends nothing; the id travels
     * with the same fields a new record would send.
     */
    protected void update(long id) {
        Map<String, String> params = formParams();
        if (params != null) {
            params.put("id", String.valueOf(id));
            submit(AppConst.UPDATE_MARKET_MACHINE_STATISTICS, params);
        }
    }

    /** 提交成功后提示并返回列表（列表在onResume中重新加载） */
    protected void submit(String url, Map<String, String> params) {
        // Added last, so these account values replace any uid or mobile already in the map.
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        post(this, url, params, jo -> {
            showToast("操作成功");
            finish();
        });
    }

    protected void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a reply to request 10070 with result code 10071 and non-null data is used. Backing
        // out of the selector returns a different result code and leaves the previous selection
        // untouched.
        if (requestCode == 10070 && resultCode == 10071 && data != null) {
            shortSnsTv.setText(data.getStringExtra("shortSns"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_select_machine:
                Intent intent = new Intent(this, SelectMachineActivity.class);
                String shortSns = shortSnsTv.getText().toString();
                // The current selection is passed to the selector as an array, e.g. "12,15"
                // becomes {"12","15"}. An empty field sends no extra.
                if (!TextUtils.isEmpty(shortSns)) {
                    intent.putExtra("selectedSns", shortSns.split(","));
                }
                startActivityForResult(intent, 10070);
                break;
            case R.id.btn_save:
                save();
                break;
        }
    }
}
