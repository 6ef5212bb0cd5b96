/*
 * Exercises the withdrawal screen. It loads the balance, minimum amount, fee rate and withdrawal
 * method from to_cash_info, shows a live fee as the amount is typed, and checks the amount before
 * sending cash_submit. Method 0 pays to the account held in CommonInfo.aliPayAccount and method 1
 * to a bank card picked from a spinner. The answer to a submit updates the CommonInfo balances.
 */
package com.albevel.seller.activity;

import android.view.View;
import android.widget.Spinner;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ToCashActivityTest extends ScreenTestBase {

    /**
     * Builds the to_cash_info answer with the withdrawal method and any extra fields spliced in
     * just before the closing brace; extra fields that repeat a key such as isParent come after
     * the base value.
     */
    private static String info(int method, String extra) {
        return "{\"errorCode\":0,\"name\":\"张三\",\"isParent\":true,\"useMoney\":100.5,\"freezeMoney\":3,\"needPayMoney\":0,"
                + "\"minWithdrawalsAmount\":10,\"withdrawalsFee\":0.006,\"withdrawalsMethod\":" + method + extra + "}";
    }

    @Test
    public void withdrawsToTheBoundAlipayAccount() {
        CommonInfo.aliPayAccount = "pay@example.com";
        backend.answer("to_cash_info", info(0, ""));
        ToCashActivity activity = launch(ToCashActivity.class, null);

        assertEquals("￥100.5", text(activity, R.id.tv_use_money));
        // The 0.006 fee rate is shown as 0.6% and the minimum of 10 as 10.0.
        assertEquals("最低提现金额:10.0元,提现手续费=提现金额×0.6%", text(activity, R.id.tv_need_to_know));
        assertEquals("pay@example.com", text(activity, R.id.tv_alipay));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_to_bind_alipay).getVisibility());

        type(activity, R.id.et_cash_money, "50");
        // The fee is amount times rate, 50 × 0.006 = 0.30, shown with two decimals.
        assertEquals("￥0.30元", text(activity, R.id.tv_fee));

        backend.answer("cash_submit", "{\"errorCode\":0,\"useMoney\":50.2,\"freezeMoney\":3}");
        click(activity, R.id.btn_submit);
        // The amount is sent as a double string, so "50" goes out as "50.0".
        assertEquals("50.0", sent("cash_submit").get("money"));
        assertFalse(sent("cash_submit").containsKey("bankCardId"));
        // CommonInfo.useMoney takes the balance from the submit answer, not from a local
        // subtraction.
        assertEquals(50.2, CommonInfo.useMoney, 0);
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksBeforeSubmitting() {
        backend.answer("to_cash_info", info(0, ""));
        ToCashActivity activity = launch(ToCashActivity.class, null);

        click(activity, R.id.btn_submit);
        assertEquals("请先绑定支付宝", toast());
        // Without a bound account the submit is refused, and the bind button opens the bind
        // screen.
        assertOpens(activity, R.id.btn_to_bind_alipay, ToBindAliPayActivity.class);

        CommonInfo.aliPayAccount = "pay@example.com";
        click(activity, R.id.btn_submit);
        assertEquals("提现金额不能为空", toast());
        type(activity, R.id.et_cash_money, "9.99");
        click(activity, R.id.btn_submit);
        // 9.99 is below the minimum of 10.
        assertEquals("最低提现金额：10.0", toast());
        type(activity, R.id.et_cash_money, "100");
        click(activity, R.id.btn_submit);
        // These numbers fit the amount plus its fee being checked against the balance: 100 + 100 ×
        // 0.006 = 100.6 exceeds 100.5, while raising the balance to 100.6 below lets the same
        // amount through.
        assertEquals("余额不足", toast());
        assertNull(backend.last("cash_submit"));

        CommonInfo.useMoney = 100.6;
        backend.answer("cash_submit", "{\"errorCode\":0,\"useMoney\":0,\"freezeMoney\":3}");
        click(activity, R.id.btn_submit);
        assertEquals("100.0", sent("cash_submit").get("money"));
    }

    @Test
    public void aLoneDecimalPointIsNoAmount() {
        CommonInfo.aliPayAccount = "pay@example.com";
        backend.answer("to_cash_info", info(0, ""));
        ToCashActivity activity = launch(ToCashActivity.class, null);
        // A lone "." gives a zero fee and counts as no amount, so the submit never goes out.
        type(activity, R.id.et_cash_money, ".");
        assertEquals("￥0元", text(activity, R.id.tv_fee));
        click(activity, R.id.btn_submit);
        assertEquals("提现金额不能为空", toast());
        assertNull(backend.last("cash_submit"));
    }

    @Test
    public void childWithdrawsToAChosenBankCard() {
        // The appended isParent false and needPayMoney 20 follow the base values, and the
        // assertions expect the screen to treat the seller as a child with 20 frozen for
        // instalments.
        backend.answer("to_cash_info", info(1, ",\"isParent\":false,\"profitFee\":0.3,\"needPayMoney\":20,\"bankCards\":["
                + "{\"id\":3,\"bankCardNo\":\"6222\",\"bank\":\"工商银行\",\"accountName\":\"张三\"},"
                + "{\"id\":4,\"bankCardNo\":\"6228\",\"bank\":\"农业银行\",\"accountName\":\"张三\"}]"));
        ToCashActivity activity = launch(ToCashActivity.class, null);

        // The frozen instalment amount is shown beside the usable balance.
        assertEquals("￥100.5(含分期冻结:￥20.0元)", text(activity, R.id.tv_use_money));
        // The child's freezeMoney reads 0 even though the answer holds 3.
        assertEquals(0.0, CommonInfo.freezeMoney, 0);
        assertEquals(0.3, CommonInfo.profitFee, 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_bank_card).getVisibility());
        Spinner spinner = activity.findViewById(R.id.spinner_bank_card);
        // Position 0 is a placeholder, so card 4 sits at position 2, and picking that position
        // sends bankCardId "4".
        assertEquals("请选择", spinner.getItemAtPosition(0));
        assertEquals("6228(农业银行-张三)", spinner.getItemAtPosition(2));

        type(activity, R.id.et_cash_money, "20");
        click(activity, R.id.btn_submit);
        // While the placeholder is still chosen, the submit asks for a card.
        assertEquals("请选择提现银行卡", toast());

        spinner.setSelection(2);
        settle();
        backend.answer("cash_submit", "{\"errorCode\":0,\"useMoney\":80.38,\"profitFee\":0.3}");
        click(activity, R.id.btn_submit);
        assertEquals("4", sent("cash_submit").get("bankCardId"));
        assertEquals("20.0", sent("cash_submit").get("money"));
        assertEquals(80.38, CommonInfo.useMoney, 0);
    }

    @Test
    public void bankModeWithoutCardsAsksToAddOne() {
        backend.answer("to_cash_info", info(1, ""));
        ToCashActivity activity = launch(ToCashActivity.class, null);
        Spinner spinner = activity.findViewById(R.id.spinner_bank_card);
        // With no cards, the spinner holds only the prompt to add one.
        assertEquals(1, spinner.getCount());
        assertEquals("暂无提现银行卡，请新增", spinner.getItemAtPosition(0));
    }
}
