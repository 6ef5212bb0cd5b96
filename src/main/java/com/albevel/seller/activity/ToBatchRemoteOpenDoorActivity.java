/*
 * Screen that collects a slot range for a remote batch door opening on one machine and passes it
 * on. The machine's sn and shortSn arrive in the launching intent. The begin and end slot numbers
 * are checked, and BatchRemoteOpenDoorResultActivity is started with all four values. No request
 * is made here.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.albevel.seller.R;

/**
 * 远程批量开门：输入货道范围
 */
public class ToBatchRemoteOpenDoorActivity extends Activity implements View.OnClickListener {

    private String sn, shortSn;
    private EditText beginIndexEt, endIndexEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_batch_remote_open_door);
        sn = getIntent().getStringExtra("sn");
        shortSn = getIntent().getStringExtra("shortSn");
        beginIndexEt = (EditText) findViewById(R.id.et_begin_index);
        endIndexEt = (EditText) findViewById(R.id.et_end_index);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    private void submit() {
        // The values are not trimmed and are passed on as strings.
        String beginIndex = beginIndexEt.getText().toString();
        String endIndex = endIndexEt.getText().toString();
        if (TextUtils.isEmpty(beginIndex)) {
            showToast("开始货道不能为空");
            return;
        }
        if (TextUtils.isEmpty(endIndex)) {
            showToast("结束货道不能为空");
            return;
        }
        // Compared as integers, not as text: begin 9 and end 10 pass, although the string "9"
        // sorts after "10". Equal values are allowed and select a single slot.
        if (Integer.parseInt(beginIndex) > Integer.parseInt(endIndex)) {
            showToast("开始货道不能大于结束货道");
            return;
        }
        Intent intent = new Intent(this, BatchRemoteOpenDoorResultActivity.class);
        intent.putExtra("sn", sn);
        intent.putExtra("shortSn", shortSn);
        intent.putExtra("beginIndex", beginIndex);
        intent.putExtra("endIndex", endIndex);
        // This screen is not finished, so it stays beneath the result screen and backing out
        // returns to the same range.
        startActivity(intent);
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
                submit();
                break;
        }
    }
}
