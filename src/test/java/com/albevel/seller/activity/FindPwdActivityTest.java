/*
 * Drives the password-recovery screen end to end against the stubbed backend. It runs the local
 * checks on the mobile field, then the send-code request and its countdown. The code check then
 * hands off to the reset screen by request code, and the screen closes once that screen answers.
 * Each step depends on the one before, because the code check reuses the number the screen kept
 * from the send step.
 */
package com.albevel.seller.activity;

import android.widget.Button;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.Timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FindPwdActivityTest extends ScreenTestBase {

    @Test
    public void sendsTheCodeChecksItAndClosesAfterTheReset() {
        FindPwdActivity activity = launch(FindPwdActivity.class, null);
        // With nothing typed, the empty-number toast appears before any request is made.
        click(activity, R.id.btn_to_send_captcha);
        assertEquals("手机号码不能为空", toast());
        // This is eleven digits but not an accepted mobile pattern, so the format toast appears
        // and, as the next assertion shows, nothing is sent.
        type(activity, R.id.et_mobile, "12345678901");
        click(activity, R.id.btn_to_send_captcha);
        assertEquals("手机号码格式不合法", toast());
        assertNull(backend.last("send_mobile_code"));

        // The answer must be queued before the click, because the request goes out during it.
        backend.answer("send_mobile_code", "{\"errorCode\":0,\"message\":\"验证码已发送\"}");
        type(activity, R.id.et_mobile, "13912345678");
        click(activity, R.id.btn_to_send_captcha);
        Map<String, String> sent = sent("send_mobile_code");
        assertEquals("13912345678", sent.get("mobile"));
        assertEquals("findPwd", sent.get("typeCode"));
        // Recovery runs while logged out, so no uid is attached to the request.
        assertNull(sent.get("uid"));
        assertEquals("验证码已发送", toast());
        Button send = activity.findViewById(R.id.btn_to_send_captcha);
        // The button stays disabled while the countdown runs, and await polls until its label
        // shows the 90-second text.
        assertFalse(send.isEnabled());
        await(() -> "90秒后失效".equals(send.getText().toString()));

        click(activity, R.id.btn_submit);
        assertEquals("手机验证码不能为空", toast());
        backend.answer("find_pwd_valid_mobile", "{\"errorCode\":0}");
        type(activity, R.id.et_captcha, "4321");
        click(activity, R.id.btn_submit);
        assertEquals("4321", sent("find_pwd_valid_mobile").get("mobileCaptcha"));
        assertEquals("13912345678", sent("find_pwd_valid_mobile").get("mobile"));
        ShadowActivity.IntentForResult reset = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ResetPwdActivity.class.getName(), reset.intent.getComponent().getClassName());
        // 10010 is the request code the screen uses for the reset screen, and the result 10011
        // passed below is the one it treats as a finished reset.
        assertEquals(10010, reset.requestCode);
        assertEquals("13912345678", reset.intent.getStringExtra("mobile"));

        shadowOf(activity).receiveResult(reset.intent, 10011, null);
        assertTrue(activity.isFinishing());
        // the screen never stops its 90 s countdown; left running it posts into the set-up of later tests
        ((Timer) ReflectionHelpers.getField(activity, "timer")).cancel();
    }
}
