/*
 * Tests the form that adds a lower-level member. It checks the fields in order, mobile first and
 * then name, without sending anything. A filled form sends the trimmed mobile together with the
 * current account's mobile. Success closes the screen, while a server refusal shows its message
 * and keeps the form.
 */
package com.albevel.seller.activity;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ToAddLowerMemberActivityTest extends ScreenTestBase {

    @Test
    public void savesTheNewMember() {
        backend.answer("one_lower_member_to_save", "{\"errorCode\":0}");
        ToAddLowerMemberActivity activity = launch(ToAddLowerMemberActivity.class, null);
        // The mobile is typed with spaces and sent trimmed as lowerMemberMobile. The request's own
        // mobile parameter is the fixture account's, not the typed one.
        type(activity, R.id.et_mobile, " 13900000009 ");
        type(activity, R.id.et_name, "王五");
        click(activity, R.id.btn_submit);

        Map<String, String> save = sent("one_lower_member_to_save");
        assertEquals("13900000009", save.get("lowerMemberMobile"));
        assertEquals("王五", save.get("name"));
        assertEquals("13800000000", save.get("mobile"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksTheFieldsAndShowsTheServerRefusal() {
        ToAddLowerMemberActivity activity = launch(ToAddLowerMemberActivity.class, null);
        click(activity, R.id.btn_submit);
        // The mobile is checked before the name, and neither rejection reaches the server.
        assertEquals("手机号码不能为空", toast());
        type(activity, R.id.et_mobile, "13900000009");
        click(activity, R.id.btn_submit);
        assertEquals("名称不能为空", toast());
        assertNull(backend.last("one_lower_member_to_save"));

        // A refusal with errorCode 1 shows the server's message and leaves the screen open.
        backend.answer("one_lower_member_to_save", "{\"errorCode\":1,\"errorMessage\":\"手机号已注册\"}");
        type(activity, R.id.et_name, "王五");
        click(activity, R.id.btn_submit);
        assertEquals("手机号已注册", toast());
        assertFalse(activity.isFinishing());
    }
}
