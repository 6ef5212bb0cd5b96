/*
 * Reuses the add-agent form to edit an existing agent, overriding its title and its load and save
 * endpoints.
 */
package com.albevel.seller.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;

/**
 * 修改代理：添加代理的表单，按 childId 加载已有信息后保存
 */
public class ToUpdateChildInfoActivity extends ToAddChildActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set when the inherited setup runs; it is
        // 0 when the intent has no childId.
        childId = getIntent().getLongExtra("childId", 0);
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("修改代理");
    }

    @Override
    protected String loadUrl() {
        return AppConst.TO_UPDATE_MY_CHILD;
    }

    @Override
    protected String saveUrl() {
        return AppConst.MY_CHILD_TO_UPDATE;
    }
}
