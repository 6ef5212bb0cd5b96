/*
 * Logs a seller in with mobile number and password and loads the account into the CommonInfo
 * static fields. onCreate reads the "canBack" and optional "mobile" extras, initUI looks up the
 * views and uses canBack to show or hide the back arrow, and setOnListener wires the clear icons,
 * the password-visibility toggle and the buttons. login disables the login button, validates, and
 * posts the credentials. On errorCode 0 it copies the response into CommonInfo, saves the account
 * to the "userInfo" preferences, opens MainActivity and finishes. Every other outcome shows a
 * message and re-enables the button.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.AccountUtils;
import com.albevel.seller.util.CommonUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * @ClassName: LoginActivity
 * @Description: 会员登录
 */
public class LoginActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Button mBtnLogin;
    private EditText mEditMobile, mEditPsw;
    private ImageView mBtnClearMobile, mBtnClearPsw, backImageView;
    private ToggleButton mTgBtnShowPsw;
    /**
     * Assigned in onResume, which runs before any click can start a login, so the success callback
     * can rely on it.
     */
    private SharedPreferences shared;
    /**
     * True only when the caller passes the "canBack" extra as true; otherwise the screen offers no
     * back arrow.
     */
    private Boolean canBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Intent intent = getIntent();
        // Read before initUI, because initUI uses canBack to set the back arrow's visibility and
        // listener.
        canBack = intent.getBooleanExtra("canBack", false);
        initUI();
        setOnListener();
        // The prefill runs after setOnListener, so the text watcher also makes the clear icon
        // appear for the prefilled number.
        if (canBack) {
            String mobile = intent.getStringExtra("mobile");
            if (!TextUtils.isEmpty(mobile)) {
                mEditMobile.setText(mobile);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        shared = getSharedPreferences("userInfo", MODE_PRIVATE);
    }

    /**
     * @Title: setOnListener
     * @Description: 设置监听事件
     * @return void 返回类型
     */
    private void setOnListener() {
        mEditMobile.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon shows only while there is text. INVISIBLE rather than GONE keeps its
                // space, so the field doesn't shift as text comes and goes.
                if (mEditMobile.getText().toString().length() > 0) {
                    mBtnClearMobile.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearMobile.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditPsw.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mEditPsw.getText().toString().length() > 0) {
                    mBtnClearPsw.setVisibility(View.VISIBLE);
                } else {
                    mBtnClearPsw.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mBtnLogin.setOnClickListener(this);
        mBtnClearMobile.setOnClickListener(this);
        mBtnClearPsw.setOnClickListener(this);
        mTgBtnShowPsw.setOnCheckedChangeListener(this);
        // The back arrow is wired in initUI instead, and only when canBack is true.
        findViewById(R.id.login_find_back_psw).setOnClickListener(this);
    }

    /**
     * @Title: initUI
     * @Description: 初始化
     * @return void 返回类型
     */
    private void initUI() {
        backImageView = (ImageView) findViewById(R.id.img_back);
        if (canBack) {
            backImageView.setVisibility(View.VISIBLE);
            // Without a listener the hidden arrow could never call finish, which is why it is
            // wired only in this branch.
            backImageView.setOnClickListener(this);
        } else {
            backImageView.setVisibility(View.GONE);
        }
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mEditMobile = (EditText) findViewById(R.id.login_mobile);
        mEditPsw = (EditText) findViewById(R.id.login_psw);
        mBtnClearMobile = (ImageView) findViewById(R.id.img_login_clear_mobile);
        mBtnClearPsw = (ImageView) findViewById(R.id.img_login_clear_psw);
        mTgBtnShowPsw = (ToggleButton) findViewById(R.id.tgbtn_show_psw);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.img_login_clear_mobile:
                clearText(mEditMobile);
                break;
            case R.id.img_login_clear_psw:
                clearText(mEditPsw);
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.login_find_back_psw:
                // The login screen is not finished here, so pressing back from password recovery
                // returns to it.
                startActivity(new Intent(this, FindPwdActivity.class));
                break;
            default:
                break;
        }
    }

    /* 清除输入框数据 */
    private void clearText(EditText edText) {
        edText.setText("");
    }

    /**
     * @Title: login
     * @Description: 登录
     * @return void 返回类型
     */
    private void login() {
        // Disabled first so repeated taps can't send duplicate requests. Each early return and
        // error path re-enables it; on success the activity finishes instead.
        mBtnLogin.setEnabled(false);
        final String mobile = mEditMobile.getText().toString();
        String password = mEditPsw.getText().toString();
        // Only an exactly empty string is rejected; a field holding spaces passes on to the
        // server.
        if ("".equals(mobile)) {
            Toast toast = Toast.makeText(this, "账号不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            mBtnLogin.setEnabled(true);
            return;
        }
        if ("".equals(password)) {
            Toast toast = Toast.makeText(this, "密码不能为空", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            mBtnLogin.setEnabled(true);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        params.put("password", CommonUtils.md5(password));
        // Sent as a fixed "0" on every login from this screen.
        params.put("mobileType", "0");
        OkHttpUtils.post().url("https://seller-api.example/mobile/user_login.html").params(params).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(LoginActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mBtnLogin.setEnabled(true);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            Long uid = jsonObject.getLong("uid");
                            CommonInfo.isLogined = true;
                            CommonInfo.uid = uid;
                            CommonInfo.mobile = mobile;
                            CommonInfo.name = jsonObject.getString("name");
                            CommonInfo.headImg = jsonObject.getString("headImg");
                            CommonInfo.isParent = jsonObject.getBooleanValue("isParent");
                            CommonInfo.memberType = jsonObject.getString("memberType");
                            CommonInfo.grade = jsonObject.getIntValue("grade");
                            CommonInfo.templateOpenStatus = jsonObject.getIntValue("templateOpenStatus");
                            CommonInfo.aliPayAccount = jsonObject.getString("aliPayAccount");
                            // Parent accounts take both balances from the response. Child accounts
                            // get freezeMoney forced to 0 plus profitFee and childAuthorities. The
                            // parent branch doesn't reset profitFee or childAuthorities, so they
                            // keep whatever values the static fields already held.
                            if (CommonInfo.isParent) {
                                CommonInfo.useMoney = jsonObject.getDouble("useMoney");
                                CommonInfo.freezeMoney = jsonObject.getDouble("freezeMoney");
                            } else {
                                CommonInfo.useMoney = jsonObject.getDouble("useMoney");
                                CommonInfo.freezeMoney = 0.00D;
                                CommonInfo.profitFee = jsonObject.getDouble("profitFee");
                                // An absent or empty childAuthorities value becomes null rather
                                // than an empty list; otherwise the JSON text is parsed into a
                                // list of strings.
                                if (TextUtils.isEmpty(jsonObject.getString("childAuthorities"))) {
                                    CommonInfo.childAuthorities = null;
                                } else {
                                    CommonInfo.childAuthorities = JsonUtils.toList(jsonObject.getString("childAuthorities"), String.class);
                                }
                            }
                            CommonInfo.appName = jsonObject.getString("appName");
                            CommonInfo.unReadMessageCount = jsonObject.getIntValue("unReadMessageCount");
                            CommonInfo.isPushMessage = jsonObject.getBooleanValue("isPushMessage");

                            // The saved uid, mobile and hashed password are kept with the account
                            // list; accounts is rebuilt by AccountUtils.updateAccount from the
                            // stored string ("" when none exists) plus this account's fields.
                            SharedPreferences.Editor edit = shared.edit();
                            edit.putLong("uid", uid);
                            edit.putString("mobile", mobile);
                            edit.putString("pwd", CommonUtils.md5(mEditPsw.getText().toString()));
                            edit.putString("accounts", AccountUtils.updateAccount(shared.getString("accounts", ""), uid, mobile, CommonInfo.name, CommonUtils.md5(mEditPsw.getText().toString()), CommonInfo.headImg));//更新多账号数据
                            // commit writes synchronously, so the preferences are on disk before
                            // MainActivity starts.
                            edit.commit();
                            Toast toast = Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            // Finishing removes the login screen, so back from MainActivity
                            // doesn't return here.
                            finish();
                        } else {
                            Toast toast = Toast.makeText(LoginActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            mBtnLogin.setEnabled(true);
                        }
                    }
                });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked) {
            mEditPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            mEditPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /* 点击空白处隐藏键盘 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Same keyboard handling as the other screens: only a press outside the focused EditText
        // hides the keyboard, and the event is always passed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int right = left + v.getWidth();
            int bottom = top + v.getHeight();
            // Returns true when the press falls outside the field's rectangle on either axis, with
            // the edges counted as outside.
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
