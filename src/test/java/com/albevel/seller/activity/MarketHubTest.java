/*
 * Checks the marketing hub screens: paying the fee to open marketing, the manage menu that starts
 * each marketing screen, and the statistics screen with its date filter. The fee screen asks for
 * confirmation before each pay request, and it finishes only when the server reports success.
 */
package com.albevel.seller.activity;

import android.app.Activity;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MarketHubTest extends ScreenTestBase {

    @Test
    public void feeScreenOpensMarketingOnlyWhenTheServerTakesThePayment() {
        backend.answer("query_open_market_data", "{\"errorCode\":0,\"fee\":199.00}");
        backend.answer("open_market_pay", "{\"errorCode\":1,\"errorMessage\":\"余额不足\"}");
        MarketFeeActivity activity = launch(MarketFeeActivity.class, null);
        // The fee is shown with two decimals between the currency sign and the unit.
        assertEquals("￥199.00元", text(activity, R.id.tv_fee));

        click(activity, R.id.btn_pay);
        // confirm accepts the dialog, which must carry exactly this message.
        confirm("确定支付开通营销管理吗？");
        // A non-zero errorCode shows the server's errorMessage as the toast and keeps the screen
        // open, with nothing started.
        assertEquals("余额不足", toast());
        assertFalse(activity.isFinishing());
        assertEquals(null, started(activity));

        backend.answer("open_market_pay", "{\"errorCode\":0}");
        click(activity, R.id.btn_pay);
        confirm("确定支付开通营销管理吗？");
        // On success the screen finishes without starting any other screen.
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
        assertEquals(null, started(activity));
    }

    @Test
    public void manageMenuOpensEachMarketingScreen() {
        MarketManageActivity activity = launch(MarketManageActivity.class, null);
        // ids and screens pair by index. Each click must start the screen at the same index.
        int[] ids = {R.id.layout_market_list, R.id.layout_market_statistics, R.id.layout_market_credit_record,
                R.id.layout_market_roll_word, R.id.layout_market_machine_statistics};
        Class<?>[] screens = {MarketListActivity.class, MarketStatisticsActivity.class, MarketCreditRecordActivity.class,
                MarketRollWordListActivity.class, MarketMachineStatisticsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            click(activity, ids[i]);
            assertEquals(screens[i].getName(), started(activity).getComponent().getClassName());
        }
    }

    @Test
    public void statisticsShowsTheTotalsForTheChosenDates() {
        backend.answer("query_market_statistics", "{\"errorCode\":0,\"merchantMemberModel\":{\"totalValidRechargeGiveCount\":1,"
                + "\"totalValidRechargeDiscountCount\":2,\"totalValidHolidayDiscountCount\":3,\"totalValidCount\":4,"
                + "\"totalRechargeGiveReceivedMoney\":5,\"totalRechargeDiscountReceivedMoney\":6,\"totalHolidayDiscountReceivedMoney\":7,"
                + "\"totalReceivedMoney\":8,\"totalRechargeGiveCount\":9,\"totalRechargeDiscountCount\":10,\"totalHolidayDiscountCount\":11,"
                + "\"totalCount\":12,\"totalRechargeGiveMoney\":13,\"totalRechargeDiscountMoney\":14,\"totalHolidayDiscountMoney\":15,"
                + "\"totalMoney\":16.5}}");
        Activity activity = launch(MarketStatisticsActivity.class, null);
        // Unset dates are sent as empty strings.
        assertEquals("", sent("query_market_statistics").get("beginDate"));
        assertEquals("2", text(activity, R.id.tv_total_valid_recharge_discount_count));
        assertEquals("7", text(activity, R.id.tv_total_holiday_discount_received_money));
        assertEquals("12", text(activity, R.id.tv_total_count));
        // Money keeps its fraction, so totalMoney 16.5 shows as "16.5".
        assertEquals("16.5", text(activity, R.id.tv_total_money));

        // The date fields are typed into directly here, not picked. The typed text is sent
        // unchanged.
        type(activity, R.id.tv_begin_time, "2024-01-01 00:00");
        type(activity, R.id.tv_end_time, "2024-01-31 23:59");
        click(activity, R.id.btn_query);
        assertEquals("2024-01-01 00:00", sent("query_market_statistics").get("beginDate"));
        assertEquals("2024-01-31 23:59", sent("query_market_statistics").get("endDate"));
    }
}
