/*
 * Checks the password-reset screen, reached with a mobile number. It validates the new password on
 * the device, sends it together with the mobile, and returns result code 10011 once the backend
 * accepts it.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.EditText;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ResetPwdActivityTest extends ScreenTestBase {

    @Test
    public void setsTheNewPasswordAndAnswers10011() {
        ResetPwdActivity activity = launch(ResetPwdActivity.class, new Intent().putExtra("mobile", "13912345678"));
        EditText newPwd = activity.findViewById(R.id.new_pwd);
        EditText again = activity.findViewById(R.id.new_pwd_again);
        type(activity, R.id.new_pwd, "abc");
        click(activity, R.id.btn_submit);
        // Three characters break the 6 to 20 length rule, and the message appears as the field's
        // error.
        assertEquals("密码长度在6-20之间", String.valueOf(newPwd.getError()));
        type(activity, R.id.new_pwd, "abcdef");
        type(activity, R.id.new_pwd_again, "abcdeg");
        click(activity, R.id.btn_submit);
        assertEquals("两次密码不一样", String.valueOf(again.getError()));
        // When the two entries differ, the repeat field is cleared and no request goes out.
        assertEquals("", again.getText().toString());
        assertNull(backend.last("find_pwd_reset_pwd"));

        backend.answer("find_pwd_reset_pwd", "{\"errorCode\":0}");
        type(activity, R.id.new_pwd_again, "abcdef");
        click(activity, R.id.btn_submit);
        Map<String, String> sent = sent("find_pwd_reset_pwd");
        assertEquals("13912345678", sent.get("mobile"));
        // The password is not sent as typed: the test expects this fixed 32-character value for
        // abcdef, and no uid is sent.
        assertEquals("e80b5017098950fc58aad83c8c14978e", sent.get("newPwd"));
        assertNull(sent.get("uid"));
        assertEquals("修改密码成功", toast());
        assertEquals(10011, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
