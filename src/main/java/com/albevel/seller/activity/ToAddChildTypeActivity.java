/*
 * Collects an agent type's name and sort order, checks that neither is empty, and posts them with
 * the uid and mobile to saveUrl. The screen closes from the reply handler. The fields, baseParams,
 * saveUrl and showToast are protected, so a subclass can reuse the form for another endpoint or
 * add parameters.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;

import java.util.HashMap;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 添加代理类型：名称和排序
 */
public class ToAddChildTypeActivity extends Activity implements View.OnClickListener {

    protected EditText nameEt;
    protected EditText orderEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_child_type);
        nameEt = (EditText) findViewById(R.id.et_name);
        orderEt = (EditText) findViewById(R.id.et_order);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    protected Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    protected String saveUrl() {
        return AppConst.ADD_CHILD_TYPE;
    }

    private void submit() {
        String name = nameEt.getText().toString().trim();
        // Order is sent as the trimmed text. Only emptiness is checked here, with no numeric
        // parsing.
        String order = orderEt.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("类型名称不能为空");
            return;
        }
        if (TextUtils.isEmpty(order)) {
            showToast("排序不能为空");
            return;
        }
        Map<String, String> params = baseParams();
        params.put("name", name);
        params.put("order", order);
        // finish runs only inside the reply handler, so the form stays open until the server
        // answers.
        post(this, saveUrl(), params, jo -> {
            showToast("操作成功");
            finish();
        });
    }

    protected void showToast(String text) {
        // Messages are long and centered on screen.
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
                submit();
                break;
        }
    }
}
