/*
 * Tests the two store forms: binding a new store by its number and editing an existing one. The
 * add form checks the number locally, sends trimmed fields with the fixture's uid, and closes only
 * on success. The edit form loads the store by the sn extra, opens the image viewer only when the
 * store has an image, and sends the edited fields. A refusal on either form shows the server's
 * message and keeps the form open.
 */
package com.albevel.seller.activity;

import android.content.Intent;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ToAddSuperMarketActivity and ToUpdateSuperMarketInfoActivity. */
public class SuperMarketFormTest extends ScreenTestBase {

    @Test
    public void bindsAStoreByItsNumber() {
        ToAddSuperMarketActivity activity = launch(ToAddSuperMarketActivity.class, null);
        // An empty store number is rejected locally and no bind request is sent.
        click(activity, R.id.btn_submit);
        assertEquals("门店编号不能为空", toast());
        assertNull(backend.last("market_bind"));

        // The number is typed with surrounding spaces and sent trimmed, as M9. The untouched
        // address goes out as an empty string.
        type(activity, R.id.et_sn, " M9 ");
        type(activity, R.id.et_name, "九号店");
        backend.answer("market_bind", "{\"errorCode\":0}");
        click(activity, R.id.btn_submit);
        Map<String, String> sent = sent("market_bind");
        assertEquals("M9", sent.get("sn"));
        assertEquals("九号店", sent.get("name"));
        assertEquals("", sent.get("address"));
        assertEquals("7", sent.get("uid"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedBindingKeepsTheForm() {
        ToAddSuperMarketActivity activity = launch(ToAddSuperMarketActivity.class, null);
        type(activity, R.id.et_sn, "M9");
        // Whatever the errorCode, here 2, the server's message is shown and the form stays open.
        backend.answer("market_bind", "{\"errorCode\":2,\"errorMessage\":\"门店已被绑定\"}");
        click(activity, R.id.btn_submit);
        assertEquals("门店已被绑定", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void editsTheStoreAndShowsItsImage() {
        backend.answer("my_super_market_info", "{\"errorCode\":0,\"superMarket\":{\"sn\":\"M1\",\"name\":\"一号店\",\"address\":\"东门\",\"marketImage\":\"http://img.example/m1.png\"}}");
        Intent extras = new Intent();
        extras.putExtra("sn", "M1");
        ToUpdateSuperMarketInfoActivity activity = launch(ToUpdateSuperMarketInfoActivity.class, extras);
        // The info request uses the sn extra, and the answered fields fill the form.
        assertEquals("M1", sent("my_super_market_info").get("sn"));
        assertEquals("M1", text(activity, R.id.tv_sn));
        assertEquals("一号店", text(activity, R.id.et_name));
        assertEquals("东门", text(activity, R.id.et_address));

        // Tapping the image opens the viewer with a one-element list at position 0.
        click(activity, R.id.iv_market_img);
        Intent intent = started(activity);
        assertEquals(BigImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Arrays.asList("http://img.example/m1.png"), intent.getStringArrayListExtra("imageList"));
        assertEquals(0, intent.getIntExtra("position", -1));

        // Only the address changes; sn and name are sent as loaded.
        type(activity, R.id.et_address, "西门");
        backend.answer("update_super_market_info", "{\"errorCode\":0}");
        click(activity, R.id.btn_submit);
        Map<String, String> sent = sent("update_super_market_info");
        assertEquals("M1", sent.get("sn"));
        assertEquals("一号店", sent.get("name"));
        assertEquals("西门", sent.get("address"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedEditKeepsTheForm() {
        // This store has no marketImage, so tapping the image view must start nothing.
        backend.answer("my_super_market_info", "{\"errorCode\":0,\"superMarket\":{\"sn\":\"M1\"}}");
        Intent extras = new Intent();
        extras.putExtra("sn", "M1");
        ToUpdateSuperMarketInfoActivity activity = launch(ToUpdateSuperMarketInfoActivity.class, extras);
        click(activity, R.id.iv_market_img);
        assertNull(started(activity));

        // The refusal, errorCode 4, shows its message and leaves the form open.
        backend.answer("update_super_market_info", "{\"errorCode\":4,\"errorMessage\":\"无权修改\"}");
        click(activity, R.id.btn_submit);
        assertEquals("无权修改", toast());
        assertFalse(activity.isFinishing());
    }
}
