/*
 * Takes a new password typed twice and posts it, with the mobile number from the intent, to the
 * reset endpoint. submit checks locally that the password is non-empty, 6 to 20 characters long
 * and typed the same twice. The submit button stays disabled while the request runs. The password
 * is sent only after passing through CommonUtils.md5. An errorCode of 0 sets the result and closes
 * the screen. Any other reply, or a network error, re-enables the button and shows the server's or
 * the exception's message.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 找回密码：为验证过的手机号设置新密码。Opened by FindPwdActivity with {mobile}, request 10010;
 * answers 10011 once the password is reset, and FindPwdActivity then closes too.
 */
public class ResetPwdActivity extends Activity implements View.OnClickListener {

    private String mobile;
    private Button submitBtn;
    private EditText mEditNewPwd;
    private EditText mEditPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        mobile = getIntent().getStringExtra("mobile");
        submitBtn = (Button) findViewById(R.id.btn_submit);
        mEditNewPwd = (EditText) findViewById(R.id.new_pwd);
        mEditPwdAgain = (EditText) findViewById(R.id.new_pwd_again);
        submitBtn.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void submit() {
        String newPwd = mEditNewPwd.getText().toString();
        if ("".equals(newPwd)) {
            mEditNewPwd.setError("新密码不能为空");
            return;
        }
        // Length is counted in chars, so a 5-char entry is rejected and a 20-char entry passes.
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            mEditNewPwd.setError("密码长度在6-20之间");
            return;
        }
        if (!newPwd.equals(mEditPwdAgain.getText().toString())) {
            // Only the confirmation field is cleared, so the user retypes just that field.
            mEditPwdAgain.setText("");
            mEditPwdAgain.setError("两次密码不一样");
            return;
        }
        // Disabling the button blocks repeat taps from sending duplicate requests. Every failure
        // path below turns it back on.
        submitBtn.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        // The server receives the CommonUtils.md5 result, never the typed text.
        params.put("newPwd", CommonUtils.md5(newPwd));
        OkHttpUtils.post().url(AppConst.FIND_PWD_RESET_PWD).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                submitBtn.setEnabled(true);
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JSON.parseObject(response);
                // fastjson's getIntValue returns 0 when the key is absent, so only a non-zero
                // errorCode counts as failure.
                if (json.getIntValue("errorCode") == 0) {
                    showToast("修改密码成功");
                    setResult(10011);
                    finish();
                } else {
                    submitBtn.setEnabled(true);
                    showToast(json.getString("errorMessage"));
                }
            }
        });
    }

    private void showToast(String text) {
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
