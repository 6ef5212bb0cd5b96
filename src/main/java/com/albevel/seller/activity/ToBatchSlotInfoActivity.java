/*
 * Screen that acts on a slot range of one machine, whose sn comes from the launching intent.
 * rangeParams validates the begin and end slots and builds the shared parameters. update adds
 * stock and capacity after its own checks, while recovery asks for confirmation first. Both hand
 * the map to send, which posts through OkHttpUtils and, on errorCode 0, returns result code 10021
 * to the caller before finishing.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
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
 * 批量修改货道：给一段货道统一设置库存和容量（批量补货），或回收这段货道
 */
public class ToBatchSlotInfoActivity extends Activity implements View.OnClickListener {

    private String sn;
    private EditText beginIndexEt, endIndexEt, slotCountEt, slotCapacityEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_batch_slot_info);
        sn = getIntent().getStringExtra("sn");
        beginIndexEt = (EditText) findViewById(R.id.et_begin_index);
        endIndexEt = (EditText) findViewById(R.id.et_end_index);
        slotCountEt = (EditText) findViewById(R.id.et_slot_count);
        slotCapacityEt = (EditText) findViewById(R.id.et_slot_capacity);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.btn_recovery).setOnClickListener(this);
    }

    /** 货道范围的参数，范围不对时提示并返回null */
    private Map<String, String> rangeParams() {
        // Each failed check toasts and returns null; both callers stop on null, so no request goes
        // out with a partial range.
        String beginIndex = beginIndexEt.getText().toString();
        String endIndex = endIndexEt.getText().toString();
        if (TextUtils.isEmpty(beginIndex)) {
            showToast("开始货道不能为空");
            return null;
        }
        if (TextUtils.isEmpty(endIndex)) {
            showToast("结束货道不能为空");
            return null;
        }
        // Compared numerically, e.g. slots 3 to 12 pass while 12 to 3 is refused; equal values
        // select one slot.
        if (Integer.parseInt(beginIndex) > Integer.parseInt(endIndex)) {
            showToast("开始货道不能大于结束货道");
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // sn, uid and mobile go into the shared map, so update and recovery send the same
        // identification.
        params.put("sn", sn);
        params.put("beginIndex", beginIndex);
        params.put("endIndex", endIndex);
        return params;
    }

    private void update() {
        // The range is validated before stock and capacity, so a bad range is reported first.
        Map<String, String> params = rangeParams();
        if (params == null) {
            return;
        }
        String slotCount = slotCountEt.getText().toString();
        String slotCapacity = slotCapacityEt.getText().toString();
        if (TextUtils.isEmpty(slotCount)) {
            showToast("货道库存不能为空");
            return;
        }
        if (TextUtils.isEmpty(slotCapacity)) {
            showToast("货道容量不能为空");
            return;
        }
        // Stock may equal capacity: 10 of 10 passes, while 12 of 10 is refused.
        if (Integer.parseInt(slotCount) > Integer.parseInt(slotCapacity)) {
            showToast("货道库存不能大于货道容量");
            return;
        }
        params.put("slotCount", slotCount);
        params.put("slotCapacity", slotCapacity);
        send(AppConst.BATCH_UPDATE_SLOT_INFO, params);
    }

    private void recovery() {
        // final because the anonymous dialog listener below reads it after this method has
        // returned.
        final Map<String, String> params = rangeParams();
        if (params == null) {
            return;
        }
        // The message repeats the validated range, e.g. begin 3 and end 12 show both numbers, so
        // the user confirms exactly which slots are recovered.
        new CommomDialog(this, "确定回收货道" + params.get("beginIndex") + "至" + params.get("endIndex") + "吗？", new CommomDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                dialog.dismiss();
                // Cancelling only closes the dialog; nothing is sent.
                if (confirm) {
                    send(AppConst.BATCH_RECOVERY_SLOT, params);
                }
            }
        }).setTitle("提示").show();
    }

    private void send(String url, Map<String, String> params) {
        OkHttpUtils.post().url(url).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jo = JSON.parseObject(response);
                if (jo.getIntValue("errorCode") == 0) {
                    showToast("操作成功");
                    // The launching intent is returned as the result data, so its sn comes back to
                    // the caller. Back presses and failed requests set no result.
                    setResult(10021, getIntent());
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
            case R.id.btn_submit:
                update();
                break;
            case R.id.btn_recovery:
                recovery();
                break;
        }
    }
}
