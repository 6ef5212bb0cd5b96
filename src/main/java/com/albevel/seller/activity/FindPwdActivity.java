/*
 * Runs the first step of password recovery: the user asks for an SMS captcha for a mobile number,
 * then submits the number and the captcha to be checked. If the check passes, the screen opens
 * ResetPwdActivity with the number and closes itself when that screen returns result 10011. A
 * successful captcha send starts a 90-second countdown. A Timer drives it, and each tick posts to
 * the UI thread to update the send button until the count reaches 0. Touches outside the focused
 * EditText hide the soft keyboard.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * @des 找回密码
 */
public class FindPwdActivity extends Activity implements View.OnClickListener {

    private Button submitBtn;
    private Button sendCaptchaBtn;
    private EditText mEditMobile;
    private EditText mEditCaptcha;
    /**
     * Seconds left in the countdown; reset to 90 on each successful send and lowered by one on
     * each tick.
     */
    private int countData = 90;
    /**
     * Holds the running countdown timer; the timer task cancels it and sets it back to null when
     * the count reaches 0.
     */
    private Timer timer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        sendCaptchaBtn = (Button) findViewById(R.id.btn_to_send_captcha);
        submitBtn = (Button) findViewById(R.id.btn_submit);
        mEditMobile = (EditText) findViewById(R.id.et_mobile);
        mEditCaptcha = (EditText) findViewById(R.id.et_captcha);
        //绑定确定按钮事件
        submitBtn.setOnClickListener(this);
        //绑定发送验证码按钮事件
        sendCaptchaBtn.setOnClickListener(this);
        //绑定返回键事件
        findViewById(R.id.img_back).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_to_send_captcha:
                sendMobileCaptcha();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.img_back:
                // 关闭当前页面
                this.finish();
                break;
            default:
                break;
        }
    }



    /**
     * Checks only that both fields are non-empty and does not check the number's format. The
     * submit button is disabled during the request and enabled again on a network error or a
     * non-zero errorCode; after success it stays disabled while the next screen is open.
     */
    private void submit() {
        final String mobile = mEditMobile.getText().toString();
        final String captcha = mEditCaptcha.getText().toString();
        if ("".equals(mobile)) {
            Toast toast= Toast.makeText(FindPwdActivity.this, "手机号码不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }
        if ("".equals(captcha)) {
            Toast toast= Toast.makeText(FindPwdActivity.this, "手机验证码不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }
        submitBtn.setEnabled(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("mobileCaptcha", captcha);
        OkHttpUtils.post().url("https://api.shop.example/mobile/find_pwd_valid_mobile.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                submitBtn.setEnabled(true);
                Toast toast= Toast.makeText(FindPwdActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
            @Override
            public void onResponse(String response, int i) {
                JSONObject resultJsonObject = JSON.parseObject(response);
                int errorCode = resultJsonObject.getIntValue("errorCode");
                String errorMessage = resultJsonObject.getString("errorMessage");
                if(errorCode == 0){
                    Intent intent = new Intent(FindPwdActivity.this, ResetPwdActivity.class);
                    intent.putExtra("mobile", mobile);
                    // Request code 10010 is matched in onActivityResult, where result 10011 closes
                    // this screen as well.
                    FindPwdActivity.this.startActivityForResult(intent, 10010);
                }else{
                    Toast toast= Toast.makeText(FindPwdActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    submitBtn.setEnabled(true);
                }
            }
        });
    }

    private void sendMobileCaptcha() {
        final String mobile = mEditMobile.getText().toString();
        if ("".equals(mobile)) {
            Toast toast= Toast.makeText(FindPwdActivity.this, "手机号码不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }
        // Accepts 11 digits: a 1, then one of 3, 4, 5, 7, 8 or 9, then nine more digits. For
        // example, 13912345678 matches, but 12912345678 (second digit 2) and 1391234567 (only 10
        // digits) do not.
        Pattern pattern = Pattern.compile("^1(3|4|5|7|8|9)\\d{9}$");
        Matcher matcher = pattern.matcher(mobile);
        if (!matcher.matches()) {
            Toast toast= Toast.makeText(FindPwdActivity.this, "手机号码格式不合法", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER,0,0);
            toast.show();
            return;
        }

        // Stays disabled until the request fails or the countdown ends, which stops repeated sends
        // while a code is pending.
        sendCaptchaBtn.setEnabled(false);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("typeCode", "findPwd");
        OkHttpUtils.post().url("https://api.shop.example/mobile/send_mobile_code.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                sendCaptchaBtn.setEnabled(true);
                Toast toast= Toast.makeText(FindPwdActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
            }
            @Override
            public void onResponse(String response, int i) {
                JSONObject resultJsonObject = JSON.parseObject(response);
                int errorCode = resultJsonObject.getIntValue("errorCode");
                String errorMessage = resultJsonObject.getString("errorMessage");
                if(errorCode == 0){
                    String message = resultJsonObject.getString("message");
                    Toast toast= Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    countData = 90;
                    timer = new Timer();
                    // The first tick comes after one second, then one every second. Ticks show 90
                    // down to 1, and the tick that finds 0 restores the button, about 91 seconds
                    // after the send.
                    timer.schedule(new MyTimerTask(), 1000, 1000);
                }else{
                    sendCaptchaBtn.setEnabled(true);
                    Toast toast= Toast.makeText(FindPwdActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                }
            }
        });
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on a background thread, so the button and the shared countdown fields
            // are touched only inside this UI-thread runnable.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (countData == 0) {
                        timer.cancel();
                        timer = null;
                        sendCaptchaBtn.setEnabled(true);
                        sendCaptchaBtn.setText("发送验证码");
                    } else {
                        sendCaptchaBtn.setText(countData + "秒后失效");
                        countData--;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10010 && resultCode == 10011) {
            this.finish();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each finger-down, the focused view is checked before the event is passed on as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true when the focused view is an EditText and the touch point lies outside its
     * window-relative bounds; because the comparisons are strict, a touch exactly on an edge
     * counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, such as from a view not attached to a window, skips the call.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
