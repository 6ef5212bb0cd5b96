/*
 * Tests the editor for a single recharge-discount rule, which returns its outcome to the caller as
 * an activity result. result() checks the result code 10067 and the flag extra, then parses the
 * rechargeDiscountModelJson extra back into a model through JsonUtils. fillAndSave launches a
 * fresh editor with the given extras, types a valid rule and saves. Add and edit return the whole
 * rule as JSON, while delete returns only the flag and the id.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.bean.RechargeDiscountModel;
import com.albevel.seller.util.JsonUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class RechargeDiscountItemInfoActivityTest extends ScreenTestBase {

    private RechargeDiscountModel result(RechargeDiscountItemInfoActivity rule, String flag) {
        // Add and edit share this result code; only the flag extra tells them apart.
        assertEquals(10067, shadowOf(rule).getResultCode());
        Intent data = shadowOf(rule).getResultIntent();
        assertEquals(flag, data.getStringExtra("flag"));
        return JsonUtils.toObject(data.getStringExtra("rechargeDiscountModelJson"), RechargeDiscountModel.class);
    }

    private RechargeDiscountItemInfoActivity fillAndSave(Intent extras) {
        RechargeDiscountItemInfoActivity rule = launch(RechargeDiscountItemInfoActivity.class, extras);
        type(rule, R.id.et_money, "100");
        type(rule, R.id.et_discount_product_price_1, "1.5");
        type(rule, R.id.et_discount_product_price_2, "3");
        type(rule, R.id.et_valid_day, "30");
        click(rule, R.id.btn_save);
        return rule;
    }

    @Test
    public void requiresNumbersAndGivesEachNewRuleItsOwnId() {
        RechargeDiscountItemInfoActivity rule = launch(RechargeDiscountItemInfoActivity.class, new Intent().putExtra("flag", "add"));
        // A new rule has nothing to delete, so the add screen hides the delete button.
        assertEquals(View.GONE, rule.findViewById(R.id.btn_delete).getVisibility());
        click(rule, R.id.btn_save);
        assertEquals("充值金额不能为空", toast());
        type(rule, R.id.et_money, "100");
        click(rule, R.id.btn_save);
        assertEquals("小额消费使用金额不能为空", toast());
        type(rule, R.id.et_discount_product_price_1, "1");
        click(rule, R.id.btn_save);
        assertEquals("高额消费使用金额不能为空", toast());
        type(rule, R.id.et_discount_product_price_2, "2");
        click(rule, R.id.btn_save);
        assertEquals("有效期不能为空", toast());
        // An eleven-digit day count gets past the empty check but is rejected with 有效期格式不正确. The
        // screen stays open.
        type(rule, R.id.et_valid_day, "99999999999");
        click(rule, R.id.btn_save);
        assertEquals("有效期格式不正确", toast());
        assertFalse(rule.isFinishing());

        // Two separate adds must each return a non-null id that differs from the other, so the
        // caller can tell new rules apart before they are saved.
        RechargeDiscountModel first = result(fillAndSave(new Intent().putExtra("flag", "add")), "add");
        RechargeDiscountModel second = result(fillAndSave(new Intent().putExtra("flag", "add")), "add");
        assertEquals("1.5", first.getDiscountProductPrice1().toString());
        assertNotNull(first.getId());
        assertNotEquals(first.getId(), second.getId());
    }

    @Test
    public void editsOrDeletesARuleKeepingItsId() {
        String json = "{\"id\":3,\"money\":200,\"discountProductPrice1\":2,\"discountProductPrice2\":4,\"validDay\":60}";
        Intent edit = new Intent().putExtra("flag", "edit").putExtra("rechargeDiscountModelJson", json);
        RechargeDiscountItemInfoActivity rule = launch(RechargeDiscountItemInfoActivity.class, edit);
        assertEquals("200", text(rule, R.id.et_money));
        assertEquals("60", text(rule, R.id.et_valid_day));

        // Editing keeps id 3 from the incoming JSON, while the typed money 100 replaces the loaded
        // 200.
        RechargeDiscountModel edited = result(fillAndSave(edit), "edit");
        assertEquals(3L, edited.getId().longValue());
        assertEquals("100", edited.getMoney().toString());

        rule = launch(RechargeDiscountItemInfoActivity.class, edit);
        // Delete returns at once, with no confirm dialog, carrying flag del and the rule's id as a
        // long extra.
        click(rule, R.id.btn_delete);
        assertEquals(10067, shadowOf(rule).getResultCode());
        assertEquals("del", shadowOf(rule).getResultIntent().getStringExtra("flag"));
        assertEquals(3L, shadowOf(rule).getResultIntent().getLongExtra("id", 0));
    }
}
