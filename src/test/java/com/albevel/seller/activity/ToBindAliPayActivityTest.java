/*
 * Checks the account-binding screen. An empty account is refused on the device with no request
 * sent. An accepted binding stores the account in CommonInfo.aliPayAccount and finishes the
 * screen, while a refused one shows the server's message and leaves both the stored account and
 * the screen as they were.
 */
package com.albevel.seller.activity;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ToBindAliPayActivityTest extends ScreenTestBase {

    @Test
    public void bindsTheAlipayAccount() {
        ToBindAliPayActivity activity = launch(ToBindAliPayActivity.class, null);
        click(activity, R.id.btn_submit);
        assertEquals("支付宝账号不能为空", toast());
        // backend.last returning null shows that the empty check stops before any request is made.
        assertNull(backend.last("bind_my_alipay"));

        type(activity, R.id.et_alipay_account, "pay@example.com");
        backend.answer("bind_my_alipay", "{\"errorCode\":0}");
        click(activity, R.id.btn_submit);
        assertEquals("pay@example.com", sent("bind_my_alipay").get("aliPayAccount"));
        // The accepted account is kept in shared app state, where other screens read it.
        assertEquals("pay@example.com", CommonInfo.aliPayAccount);
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedBindingKeepsTheScreen() {
        ToBindAliPayActivity activity = launch(ToBindAliPayActivity.class, null);
        type(activity, R.id.et_alipay_account, "pay@example.com");
        backend.answer("bind_my_alipay", "{\"errorCode\":2,\"errorMessage\":\"账号已被绑定\"}");
        click(activity, R.id.btn_submit);
        assertEquals("账号已被绑定", toast());
        // The stored account stays empty after a refusal, because it is only written on success.
        assertEquals("", CommonInfo.aliPayAccount);
        assertFalse(activity.isFinishing());
    }
}
