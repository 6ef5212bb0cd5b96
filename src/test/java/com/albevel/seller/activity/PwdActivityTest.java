/*
 * Exercises the password form. Checks run on the client and put their messages on the EditText
 * errors, and no request is sent until they pass. A valid change sends uid, currentPwd and newPwd
 * as hex digests, toasts success, stores the new digest under pwd in preferences and finishes the
 * screen.
 */
package com.albevel.seller.activity;

import android.widget.EditText;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PwdActivityTest extends ScreenTestBase {

    @Test
    public void changesThePasswordAndStoresItsMd5() {
        PwdActivity activity = launch(PwdActivity.class, null);
        click(activity, R.id.btn_pwd_update);
        assertEquals("当前密码不能为空", String.valueOf(((EditText) activity.findViewById(R.id.current_pwd)).getError()));
        type(activity, R.id.current_pwd, "oldpwd1");
        type(activity, R.id.new_pwd, "oldpwd1");
        type(activity, R.id.new_pwd_again, "oldpwd1");
        click(activity, R.id.btn_pwd_update);
        assertEquals("新密码不能与当前密码一样", String.valueOf(((EditText) activity.findViewById(R.id.new_pwd)).getError()));
        // Because the new password equals the current one, the check stops the update, and no
        // update_pwd request is recorded.
        assertNull(backend.last("update_pwd"));

        backend.answer("update_pwd", "{\"errorCode\":0}");
        type(activity, R.id.new_pwd, "newpwd1");
        type(activity, R.id.new_pwd_again, "newpwd1");
        click(activity, R.id.btn_pwd_update);
        Map<String, String> sent = sent("update_pwd");
        assertEquals("7", sent.get("uid"));
        // The two digests differ because the typed passwords differ. The stored pwd must be the
        // same digest that was sent as newPwd.
        assertEquals("c4624788271c8c068cb1d521c4bb84fc", sent.get("currentPwd"));
        assertEquals("5a54ab9c39b3910d41a33984514827d6", sent.get("newPwd"));
        assertEquals("修改密码成功", toast());
        assertEquals("5a54ab9c39b3910d41a33984514827d6", prefs().getString("pwd", null));
        assertTrue(activity.isFinishing());
    }
}
