/*
 * Builds a settings form at run time from a server reply and posts it back. loadData fetches the
 * reply, drops the status keys and passes the rest to addFields, which inflates one row per plain
 * value and tags each text field with its key. save later walks the rows in fieldsLayout and
 * rebuilds the request from those tags. The save button stays hidden until rows exist and is
 * disabled while a save is in flight.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 商家设置 (owner only). Which settings there are is the server's: every plain value that
 * view_seller_set returns besides errorCode and errorMessage (at the top or inside an object
 * there) becomes a row, its name as the label and its value in a text field; saving sends
 * every row back under its name to update_seller_set.
 */
public class ToSellerSettingActivity extends Activity implements View.OnClickListener {

    private LinearLayout fieldsLayout;
    /**
     * Shown only after a successful load; disabled during a save and re-enabled if the save fails.
     */
    private Button saveBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_setting);
        fieldsLayout = (LinearLayout) findViewById(R.id.layout_fields);
        saveBtn = (Button) findViewById(R.id.btn_submit);
        saveBtn.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        loadData();
    }

    /**
     * Each call returns a new map, which save then extends with the field values.
     */
    private Map<String, String> sessionParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    private void loadData() {
        OkHttpUtils.post().url(AppConst.VIEW_SELLER_SET).params(sessionParams()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // OrderedField keeps keys in the reply's order, so rows appear in the order the
                // server wrote them rather than in hash order.
                JSONObject json = JSON.parseObject(response, Feature.OrderedField);
                if (json.getIntValue("errorCode") != 0) {
                    showToast(json.getString("errorMessage"));
                    return;
                }
                // Removed here so the status keys do not become rows.
                json.remove("errorCode");
                json.remove("errorMessage");
                addFields(json);
                saveBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    private void addFields(JSONObject values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            // Nested objects are flattened into the same layout, so their rows appear among the
            // top-level rows at the position of the object.
            if (value instanceof JSONObject) {
                addFields((JSONObject) value);
            } else if (!(value instanceof Iterable)) {
                View row = getLayoutInflater().inflate(R.layout.item_seller_setting, fieldsLayout, false);
                ((TextView) row.findViewById(R.id.tv_name)).setText(entry.getKey());
                EditText valueEt = (EditText) row.findViewById(R.id.et_value);
                valueEt.setText(value == null ? "" : String.valueOf(value));
                // The key travels in the tag; save reads it back from there.
                valueEt.setTag(entry.getKey());
                fieldsLayout.addView(row);
            }
        }
    }

    private void save() {
        Map<String, String> params = sessionParams();
        // Relies on fieldsLayout holding only rows made by addFields, each with an et_value field.
        // If two rows share a key, for example one top-level and one nested, the later row's value
        // wins in the map.
        for (int i = 0; i < fieldsLayout.getChildCount(); i++) {
            EditText valueEt = (EditText) fieldsLayout.getChildAt(i).findViewById(R.id.et_value);
            // Values are trimmed before sending; a field that showed null was blank and is sent
            // blank.
            params.put((String) valueEt.getTag(), valueEt.getText().toString().trim());
        }
        // Blocks a second tap while the request is pending.
        saveBtn.setEnabled(false);
        OkHttpUtils.post().url(AppConst.UPDATE_SELLER_SET).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                saveBtn.setEnabled(true);
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JSON.parseObject(response);
                if (json.getIntValue("errorCode") == 0) {
                    showToast("操作成功");
                    finish();
                } else {
                    saveBtn.setEnabled(true);
                    showToast(json.getString("errorMessage"));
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
                save();
                break;
        }
    }
}
