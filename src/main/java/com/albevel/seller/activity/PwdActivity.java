/*
 * Lets the signed-in user change their password: three fields are checked locally, then the
 * current and new passwords, passed through CommonUtils.md5, are posted with uid and mobile. On
 * success the new value is stored under "pwd" in the "userInfo" preferences and the activity
 * closes; on either failure path a toast shows and the update button is enabled again. Separately,
 * a touch that lands outside the focused EditText hides the soft keyboard.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class PwdActivity extends Activity implements View.OnClickListener {

    private Button mBtnUpdate;
    private EditText mEditCurrentPwd;
    private EditText mEditNewPwd;
    private EditText mEditPwdAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwd);//引入布局文件

        mBtnUpdate = (Button) findViewById(R.id.btn_pwd_update);
        mEditCurrentPwd = (EditText) findViewById(R.id.current_pwd);
        mEditNewPwd = (EditText) findViewById(R.id.new_pwd);
        mEditPwdAgain = (EditText) findViewById(R.id.new_pwd_again);
        mBtnUpdate.setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    /**
     * Checks run in order and stop at the first failure, each setting an error on one field: empty
     * current, empty new, new length outside 6 to 20 inclusive (5 or 21 characters are rejected),
     * a mismatching confirmation (which is also cleared), then new equal to current.
     */
    private void updatePwd() {
        String currentPwd = mEditCurrentPwd.getText().toString();
        String newPwd = mEditNewPwd.getText().toString();
        String pwdAgain = mEditPwdAgain.getText().toString();

        if ("".equals(currentPwd)) {
            mEditCurrentPwd.setError("当前密码不能为空");
            return;
        }

        if ("".equals(newPwd)) {
            mEditNewPwd.setError("新密码不能为空");
            return;
        }
        if (newPwd.length() < 6 || newPwd.length() > 20) {
            mEditNewPwd.setError("密码长度在6-20之间");
            return;
        }
        if (!newPwd.equals(pwdAgain)) {
            mEditPwdAgain.setText("");
            mEditPwdAgain.setError("两次密码不一样");
            return;
        }
        if (currentPwd.equals(newPwd)) {
            mEditNewPwd.setError("新密码不能与当前密码一样");
            return;
        }


        // Stays disabled while the request is in flight; onError and a non-zero errorCode enable
        // it again, while success closes the activity instead.
        mBtnUpdate.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // The stored "pwd" preference below uses the same CommonUtils.md5 form of newPwd as the
        // value sent here.
        params.put("currentPwd", CommonUtils.md5(currentPwd));
        params.put("newPwd", CommonUtils.md5(newPwd));
        // 添加请求
        OkHttpUtils
                .post()
                .url("https://s.seller.example/mobile/update_pwd.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mBtnUpdate.setEnabled(true);
                        Toast toast = Toast.makeText(PwdActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        //显示位置
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();//显示
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {//成功

                            //保存用户信息
                            SharedPreferences sp = getSharedPreferences("userInfo",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();//获取编辑器
                            // newPwd is captured from updatePwd, so the saved value matches what
                            // the server just accepted.
                            edit.putString("pwd", CommonUtils.md5(newPwd));
                            edit.commit();//提交修改

                            //修改成功
                            Toast toast = Toast.makeText(PwdActivity.this, "修改密码成功", Toast.LENGTH_LONG);
                            //显示位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();//显示

                            PwdActivity.this.finish();

                        } else {//失败
                            mBtnUpdate.setEnabled(true);
                            Toast toast = Toast.makeText(PwdActivity.this, errorMessage, Toast.LENGTH_LONG);
                            //显示位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();//显示
                        }
                    }
                });

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused view's bounds from getLocationInWindow; the
     * comparisons are strict, so with left 40 and width 200 an x of 41 to 239 counts as inside and
     * exactly 40 or 240 as outside. A null or non-EditText focus returns false.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0],
                    top = leftTop[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击EditText的事件，忽略它。
                return false;
            } else {
                return true;
            }
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A null token, which getWindowToken gives for a view not attached to a window, skips
        // hiding.
        if (token != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_pwd_update:
                updatePwd();
                break;
        }
    }
}
