/*
 * Form that creates an installment plan for a partner. It takes a title, the partner's mobile,
 * total money, number of periods, money per period, an optional memo, and begin and end dates. The
 * dates come from two CustomDatePicker instances that show only the date. The begin picker's range
 * carries 00:00 and the end picker's carries 23:59. submit checks that each required field is
 * non-empty and posts everything straight through OkHttpUtils. It reads errorCode and errorMessage
 * from the reply itself rather than using JsonCallback.post.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * 新增合作商：为合作商建立分期
 */
public class ToAddDivideMember extends Activity implements View.OnClickListener {

    /**
     * Used only to format the picker bounds and the default date. Its zone is fixed to GMT+08:00
     * in initView, so "today" does not depend on the device's zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private EditText titleEt;
    private EditText memberMobileEt;
    private EditText totalMoneyEt;
    private EditText periodNumberEt;
    private EditText monthMoneyEt;
    private EditText memoEt;
    private TextView beginDateTv;
    private TextView endDateTv;
    private CustomDatePicker beginDatePicker, endDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_divide_member);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        // Must be set before initDateTimePicker, which formats the upper bound with this
        // formatter.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        titleEt = (EditText) findViewById(R.id.et_title);
        memberMobileEt = (EditText) findViewById(R.id.et_member_mobile);
        totalMoneyEt = (EditText) findViewById(R.id.et_total_money);
        periodNumberEt = (EditText) findViewById(R.id.et_period_number);
        monthMoneyEt = (EditText) findViewById(R.id.et_month_money);
        memoEt = (EditText) findViewById(R.id.et_memo);
        beginDateTv = (TextView) findViewById(R.id.tv_begin_date);
        endDateTv = (TextView) findViewById(R.id.tv_end_date);
        initDateTimePicker();
        // Each picker opens at the date already in its field, or at today if the field is empty.
        beginDateTv.setOnClickListener(v -> beginDatePicker.show(pickerTime(beginDateTv, " 00:00")));
        endDateTv.setOnClickListener(v -> endDatePicker.show(pickerTime(endDateTv, " 23:59")));
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    /***
     * 初始化日期控件：分期可从过去开始，到十年后结束
     */
    private void initDateTimePicker() {
        Calendar last = Calendar.getInstance();
        // The upper bound is today's date plus ten years, in the GMT+08:00 zone.
        last.add(Calendar.YEAR, 10);
        String lastDate = sdf.format(last.getTime());
        // Both pickers share a fixed lower bound and the same upper day. They differ only in the
        // time attached: 00:00 for begin and 23:59 for end.
        beginDatePicker = new CustomDatePicker(this, date -> beginDateTv.setText(date), "2017-01-01 00:00", lastDate + " 00:00");
        beginDatePicker.showSpecificTime(false); // 不显示时和分
        beginDatePicker.setIsLoop(true);
        endDatePicker = new CustomDatePicker(this, date -> endDateTv.setText(date), "2017-01-01 23:59", lastDate + " 23:59");
        endDatePicker.showSpecificTime(false); // 不显示时和分
        endDatePicker.setIsLoop(true);
    }

    // 未选过日期时从今天开始选
    private String pickerTime(TextView dateTv, String time) {
        String date = dateTv.getText().toString();
        // With an empty begin field this returns today's date followed by " 00:00". With an empty
        // end field, today's date is followed by " 23:59".
        return TextUtils.isEmpty(date) ? sdf.format(Calendar.getInstance().getTime()) + time : date;
    }

    private void submit() {
        String title = titleEt.getText().toString().trim();
        String memberMobile = memberMobileEt.getText().toString().trim();
        String totalMoney = totalMoneyEt.getText().toString().trim();
        String periodNumber = periodNumberEt.getText().toString().trim();
        String monthMoney = monthMoneyEt.getText().toString().trim();
        String beginDate = beginDateTv.getText().toString().trim();
        String endDate = endDateTv.getText().toString().trim();
        // Every check is for emptiness only. Amounts, the period count and the date order go to
        // the server as typed.
        if (TextUtils.isEmpty(title)) {
            showToast("标题不能为空");
            return;
        }
        if (TextUtils.isEmpty(memberMobile)) {
            showToast("合作商手机号不能为空");
            return;
        }
        if (TextUtils.isEmpty(totalMoney)) {
            showToast("总金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(periodNumber)) {
            showToast("期数不能为空");
            return;
        }
        if (TextUtils.isEmpty(monthMoney)) {
            showToast("每期金额不能为空");
            return;
        }
        if (TextUtils.isEmpty(beginDate)) {
            showToast("开始日期不能为空");
            return;
        }
        if (TextUtils.isEmpty(endDate)) {
            showToast("结束日期不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("title", title);
        params.put("memberMobile", memberMobile);
        params.put("totalMoney", totalMoney);
        params.put("periodNumber", periodNumber);
        params.put("monthMoney", monthMoney);
        // ":00" is appended to the begin text and ":59" to the end text before sending.
        params.put("beginDate", beginDate + ":00");
        params.put("endDate", endDate + ":59");
        // The memo is optional and may be sent as an empty string.
        params.put("memo", memoEt.getText().toString().trim());
        OkHttpUtils.post().url(AppConst.ADD_DIVIDE_MEMBER)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network error the exception message is shown and the form stays
                        // open.
                        Toast toast = Toast.makeText(ToAddDivideMember.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        JSONObject jobj = JSON.parseObject(json);
                        // getIntValue reads a missing errorCode as 0, so only a non-zero code
                        // shows errorMessage.
                        int errorCode = jobj.getIntValue("errorCode");
                        String msg = jobj.getString("errorMessage");
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(ToAddDivideMember.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            ToAddDivideMember.this.finish();
                        } else {
                            Toast toast = Toast.makeText(ToAddDivideMember.this, msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    private void showToast(String text) {
        // Validation messages use LENGTH_SHORT. Server and network messages above use LENGTH_LONG.
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                submit();
                break;
        }
    }
}
