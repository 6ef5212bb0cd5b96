/*
 * Exercises the bank-card screen against the scripted backend. Each answer is queued under its
 * request name before the action that fires it. The test then reads back the posted parameters
 * with sent(). One test walks a card through listing, binding and unbinding, and the other checks
 * that the bind button's field checks stop any request.
 */
package com.albevel.seller.activity;

import android.view.View;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class BankCardActivityTest extends ScreenTestBase {

    /**
     * A one-card list whose card has id 3; the unbind step later expects that id to be posted
     * back.
     */
    private static final String CARDS = "{\"errorCode\":0,\"bankCards\":[{\"id\":3,\"bankCardNo\":\"6222\",\"bank\":\"工商银行\","
            + "\"subbranch\":\"西湖支行\",\"accountName\":\"张三\"}]}";

    @Test
    public void listsBindsAndUnbindsCards() {
        // The bind-form reply prefills the account holder, which the bind request later reuses
        // untouched.
        backend.answer("to_bind_bank_card", "{\"errorCode\":0,\"accountName\":\"张三\"}");
        backend.answer("my_bank_card", CARDS);
        BankCardActivity activity = launch(BankCardActivity.class, null);

        assertEquals("张三", text(activity, R.id.et_account_name));
        ListView list = activity.findViewById(R.id.lv_bank_card);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("6222", text(row, R.id.tv_bank_card_no));
        // The bank cell joins the bank and the sub-branch with a hyphen.
        assertEquals("工商银行-西湖支行", text(row, R.id.tv_bank));

        type(activity, R.id.et_bank, "农业银行");
        type(activity, R.id.et_subbranch, "滨江支行");
        type(activity, R.id.et_bank_card_no, "6228");
        backend.answer("bind_my_bank_card", "{\"errorCode\":0}");
        click(activity, R.id.btn_bind);
        assertEquals("6228", sent("bind_my_bank_card").get("bankCardNo"));
        assertEquals("农业银行", sent("bind_my_bank_card").get("bank"));
        assertEquals("滨江支行", sent("bind_my_bank_card").get("subbranch"));
        assertEquals("张三", sent("bind_my_bank_card").get("accountName"));
        assertEquals("操作成功", toast());
        // Two list requests are expected: the one at launch and one reload after the successful
        // bind.
        assertEquals(2, backend.requests("my_bank_card").size());

        backend.answer("my_bank_card_unbind", "{\"errorCode\":0}");
        // The reload after unbinding has no bankCards key, which must empty the adapter and show
        // the empty layer.
        backend.answer("my_bank_card", "{\"errorCode\":0}");
        // The row view fetched earlier is still bound to card 3, so its unbind button is clicked
        // directly.
        row.findViewById(R.id.btn_unbind).performClick();
        confirm("确定解绑该银行卡吗？");
        assertEquals("3", sent("my_bank_card_unbind").get("id"));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void bindingNeedsEveryField() {
        BankCardActivity activity = launch(BankCardActivity.class, null);
        // The toasts fix the check order: account holder, bank, sub-branch, card number. Each
        // click fills one more field and meets the next check.
        click(activity, R.id.btn_bind);
        assertEquals("开户人不能为空", toast());
        type(activity, R.id.et_account_name, "张三");
        click(activity, R.id.btn_bind);
        assertEquals("开户银行不能为空", toast());
        type(activity, R.id.et_bank, "工商银行");
        click(activity, R.id.btn_bind);
        assertEquals("开户支行不能为空", toast());
        type(activity, R.id.et_subbranch, "西湖支行");
        click(activity, R.id.btn_bind);
        assertEquals("银行卡号不能为空", toast());
        assertNull(backend.last("bind_my_bank_card"));
    }
}
