/*
 * Checks that the seller-settings screen builds one labelled input row for each key of the
 * sellerSet object and tags each input with its key. Submitting sends every key with its current
 * text, plus the mobile.
 */
package com.albevel.seller.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ToSellerSettingActivityTest extends ScreenTestBase {

    @Test
    public void showsTheSettingsAndSavesThem() {
        backend.answer("view_seller_set", "{\"errorCode\":0,\"sellerSet\":{\"servicePhone\":\"4001234567\",\"refundAuto\":true}}");
        ToSellerSettingActivity activity = launch(ToSellerSettingActivity.class, null);
        // Neither uid here nor mobile below is typed by the test; the screen sends them on its
        // own.
        assertEquals("7", sent("view_seller_set").get("uid"));
        LinearLayout fields = activity.findViewById(R.id.layout_fields);
        // Two keys give two rows, each labelled with the key itself.
        assertEquals(2, fields.getChildCount());
        assertEquals("servicePhone", text(fields.getChildAt(0), R.id.tv_name));
        EditText phone = fields.findViewWithTag("servicePhone");
        assertEquals("4001234567", phone.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_submit).getVisibility());

        backend.answer("update_seller_set", "{\"errorCode\":0}");
        phone.setText("4007654321");
        click(activity, R.id.btn_submit);
        Map<String, String> sent = sent("update_seller_set");
        assertEquals("4007654321", sent.get("servicePhone"));
        // refundAuto was never edited but is still sent, as the text "true".
        assertEquals("true", sent.get("refundAuto"));
        assertEquals("13800000000", sent.get("mobile"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }
}
