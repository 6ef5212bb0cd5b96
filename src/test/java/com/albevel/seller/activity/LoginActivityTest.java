/*
 * Tests the login screen in several parts. It checks the fields in order, then the login request
 * and what a successful login stores in preferences and static state. It also covers a refused
 * login and how the stored account list keeps its separators intact. A successful login opens the
 * main screen and closes this one.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import static com.albevel.seller.activity.StartActivityTest.CHILD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends ScreenTestBase {

    @Test
    public void checksTheFieldsThenLogsIn() {
        // isLogined is static, so it is reset first, letting the later assertion prove that this
        // login set it.
        CommonInfo.isLogined = false;
        LoginActivity activity = launch(LoginActivity.class, null);
        // Without the canBack extra, the back image is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.img_back).getVisibility());

        click(activity, R.id.btn_login);
        assertEquals("账号不能为空", toast());
        type(activity, R.id.login_mobile, "13900000000");
        // The clear button appears once the field has text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_login_clear_mobile).getVisibility());
        click(activity, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        assertNull(backend.last("user_login"));

        type(activity, R.id.login_psw, "123456");
        ((ToggleButton) activity.findViewById(R.id.tgbtn_show_psw)).setChecked(true);
        // Checking the toggle switches the password field to plain-text display.
        assertTrue(((EditText) activity.findViewById(R.id.login_psw)).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        backend.answer("user_login", CHILD);
        click(activity, R.id.btn_login);
        assertEquals("13900000000", sent("user_login").get("mobile"));
        // The password is sent not as typed but as the 32-character hex value that is also stored
        // as pwd.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", sent("user_login").get("password"));
        // A fresh login carries no uid key at all, rather than an empty one.
        assertFalse(sent("user_login").containsKey("uid"));
        assertEquals("登录成功", toast());
        assertTrue(CommonInfo.isLogined);
        assertEquals(9L, prefs().getLong("uid", 0));
        assertEquals("e14fcd72fc01736928c70c08a0328de5", prefs().getString("pwd", ""));
        // Each stored account is a list of comma-separated fields ending in a semicolon: uid,
        // mobile, name, password value and a trailing 0.
        assertEquals("9,13900000000,李四,e14fcd72fc01736928c70c08a0328de5,0;", prefs().getString("accounts", ""));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessage() {
        backend.answer("user_login", "{\"errorCode\":1,\"errorMessage\":\"账号或密码错误\"}");
        LoginActivity activity = launch(LoginActivity.class, new Intent().putExtra("canBack", true).putExtra("mobile", "13900000000"));
        assertEquals("13900000000", text(activity, R.id.login_mobile));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
        type(activity, R.id.login_psw, "x");
        click(activity, R.id.btn_login);
        assertEquals("账号或密码错误", toast());
        // After a refusal the button is enabled again so the user can retry.
        assertTrue(activity.findViewById(R.id.btn_login).isEnabled());
        assertFalse(activity.isFinishing());

        click(activity, R.id.img_login_clear_psw);
        assertEquals("", text(activity, R.id.login_psw));
        assertOpens(activity, R.id.login_find_back_psw, FindPwdActivity.class);
    }

    @Test
    public void aNameWithTheRecordSeparatorsIsStoredSoThatTheNextLoginReadsItBack() {
        // The name now contains the same comma and semicolon that the account record uses as
        // separators.
        backend.answer("user_login", CHILD.replace("李四", "李,四;"));
        for (int login = 0; login < 2; login++) {
            LoginActivity activity = launch(LoginActivity.class, null);
            type(activity, R.id.login_mobile, "13900000000");
            type(activity, R.id.login_psw, "123456");
            click(activity, R.id.btn_login);
        }
        // The name's separators are stored in their full-width forms, so the record still splits
        // into five fields. Two logins with the same account leave one record, not two.
        assertEquals("9,13900000000,李，四；,e14fcd72fc01736928c70c08a0328de5,0;", prefs().getString("accounts", ""));
    }
}
