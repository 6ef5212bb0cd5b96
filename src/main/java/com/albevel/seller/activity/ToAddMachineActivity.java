/*
 * Screen that binds a machine to the signed-in account by its number. The trimmed number is
 * required, and it is posted with CommonInfo's uid and mobile; the screen closes once the post
 * callback runs.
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
 * 添加机器：按机器编号把机器绑定到当前账号
 */
public class ToAddMachineActivity extends Activity implements View.OnClickListener {

    private EditText snEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_machine);
        snEt = (EditText) findViewById(R.id.et_sn);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    /**
     * A number made only of spaces trims to empty and is refused with a toast before any request
     * is made.
     */
    private void submit() {
        String sn = snEt.getText().toString().trim();
        if (TextUtils.isEmpty(sn)) {
            showToast("机器编号不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        // jo is ignored; reaching this callback is the only signal used, after which the user
        // returns to the previous screen.
        post(this, AppConst.MACHINE_BIND, params, jo -> {
            showToast("操作成功");
            finish();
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
                submit();
                break;
        }
    }
}
