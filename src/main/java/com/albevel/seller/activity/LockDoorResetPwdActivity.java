/*
 * Lets the logged-in user set a new six-digit door-open password, confirmed with their app login
 * password. initViews shows the account number from CommonInfo and routes the save and back
 * buttons to onClick. save checks the two fields in order, then posts the uid, the mobile and both
 * passwords (each passed through CommonUtils.md5) and closes the screen only when the server
 * answers errorCode 0. dispatchTouchEvent, isShouldHideKeyboard and hideKeyboard together close
 * the soft keyboard when a press lands outside the focused input field.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @ClassName: LockDoorResetPwdActivity
 * @Description: 重置开门密码
 */
public class LockDoorResetPwdActivity extends Activity implements View.OnClickListener {
    /**
     * Filled once in initViews from CommonInfo.mobile and not refreshed afterwards.
     */
    private TextView mobileTv;
    private EditText loginPwdEt, openDoorPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_door_reset_pwd);
        // Must follow setContentView, because findViewById only finds views in the layout already
        // inflated.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    /* Viwes初始化 */
    private void initViews() {
        mobileTv = (TextView) findViewById(R.id.tv_mobile);
        loginPwdEt = (EditText) findViewById(R.id.et_login_pwd);
        openDoorPwdEt = (EditText) findViewById(R.id.et_open_door_pwd);
        mobileTv.setText(CommonInfo.mobile);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Stops at the first failed check, so only one message shows per tap. Only the character count
     * of the door password is checked: "12345" and "1234567" both fail, while any six characters
     * pass.
     */
    private void save() {
        if (TextUtils.isEmpty(loginPwdEt.getText().toString())) {
            Toast toast = Toast.makeText(this, "APP登陆密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if (TextUtils.isEmpty(openDoorPwdEt.getText().toString())) {
            Toast toast = Toast.makeText(this, "开门密码不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        if (openDoorPwdEt.getText().toString().length() != 6) {
            Toast toast = Toast.makeText(this, "开门密码只能输入6位", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The identity comes from the CommonInfo static fields set at login, not from this screen.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("loginPwd", CommonUtils.md5(loginPwdEt.getText().toString()));
        params.put("doorPwd", CommonUtils.md5(openDoorPwdEt.getText().toString()));
        // The request is asynchronous, so save returns at once and the result arrives later in one
        // of the two callbacks.
        OkHttpUtils.post().url("https://seller-api.example/mobile/lock_door_pwd_set.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The screen stays open after a network failure so the user can tap save again.
                Toast toast = Toast.makeText(LockDoorResetPwdActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                // fastjson's getIntValue yields 0 when the key is absent, so a body without
                // errorCode takes the success branch.
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    Toast toast = Toast.makeText(LockDoorResetPwdActivity.this, "操作成功", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // The screen closes only on success, which returns the user to the previous
                    // screen.
                    finish();
                } else {
                    Toast toast = Toast.makeText(LockDoorResetPwdActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }


    /* 点击空白处隐藏键盘 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the initial press is checked, so moves and releases of the same gesture don't
        // trigger it again.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                // v is non-null here, because isShouldHideKeyboard returns false for a null view.
                hideKeyboard(v.getWindowToken());
            }
        }
        // Always forwarded, so the tap still reaches its target view after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when an EditText has focus and the press is outside its bounds. Example: a field
     * at (40,200), 300 wide and 50 high, spans x 40–340 and y 200–250; a press at (100,300) is
     * below it and returns true, while (100,220) returns false. Edges count as outside, because
     * the comparisons are strict.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view detached from its window has no token, so there is nothing to hide.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_save:
                save();
                break;
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
