/*
 * Reuses its parent's add form to show, edit and delete one agent type whose id comes from the
 * launching intent. It shows a delete button, loads the current name and order into the inherited
 * fields, and overrides baseParams to add the id and saveUrl to return the update endpoint.
 */
package com.albevel.seller.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.bean.ChildType;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.util.JsonUtils;

import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 代理类型详情：查看、修改和删除
 */
public class ChildTypeInfoActivity extends ToAddChildTypeActivity {

    private Long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; a missing extra gives 0. The delete and load requests below
        // are built after this, so their params carry the id.
        id = getIntent().getLongExtra("id", 0);
        ((TextView) findViewById(R.id.tv_title)).setText("代理类型详情");
        View deleteBtn = findViewById(R.id.btn_delete);
        deleteBtn.setVisibility(View.VISIBLE);
        deleteBtn.setOnClickListener(v -> new CommomDialog(this, "确定删除吗？", (dialog, confirm) -> {
            dialog.dismiss();
            if (confirm) {
                post(this, AppConst.DELETE_CHILD_TYPE, baseParams(), jo -> {
                    showToast("操作成功");
                    finish();
                });
            }
        }).setTitle("提示").show());
        post(this, AppConst.TO_UPDATE_CHILD_TYPE, baseParams(), jo -> {
            String childTypeJson = jo.getString("childType");
            // Without a childType in the response the form is left as the parent set it up.
            if (TextUtils.isEmpty(childTypeJson)) {
                showToast("数据异常");
                return;
            }
            ChildType childType = JsonUtils.toObject(childTypeJson, ChildType.class);
            nameEt.setText(childType.getName());
            // A null order leaves the order field untouched instead of showing "null".
            if (childType.getOrder() != null) {
                orderEt.setText(String.valueOf(childType.getOrder()));
            }
        });
    }

    @Override
    protected Map<String, String> baseParams() {
        Map<String, String> params = super.baseParams();
        params.put("id", String.valueOf(id));
        return params;
    }

    @Override
    protected String saveUrl() {
        return AppConst.UPDATE_CHILD_TYPE;
    }
}
