/*
 * Drives the dealer's lower-member report screens against a scripted backend. Each test queues a
 * reply per endpoint with backend.answer, launches a screen, and then checks two things: what the
 * screen sent (sent) and what it shows. The two statistics screens are fed by statistics(), so
 * every expected figure can be worked out from a period index and a column position. The refund
 * and lucky-record lists are paged: a full 20-row page keeps pull-up open, a short page ends it,
 * and a date query or a resume restarts at page 1. A reply must be queued before the action that
 * requests it.
 */
package com.albevel.seller.activity;

import android.view.View;

import com.albevel.seller.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

/** The dealer's reports on all lower members: sale and lucky statistics, refunds, lucky records. */
public class LowerMemberReportsTest extends LowerMemberTestBase {

    @Test
    public void saleStatisticsShowTheGridThenTheQueriedTotals() {
        backend.answer("query_lower_member_sale_statistics", statistics("Fee", "Refund"));
        LowerMemberSaleStatisticsActivity activity = launch(LowerMemberSaleStatisticsActivity.class, null);
        // With no end date chosen, the request still carries endDate, as an empty string.
        assertEquals("", sent("query_lower_member_sale_statistics").get("endDate"));
        // tv_monthOther is the month total less its Wx and Ali parts. Month is period 3, so 300 -
        // 90 - 60 = 150.
        assertEquals("150", text(activity, R.id.tv_monthOther));
        // Refund is column 1 and total is period 4, so 4 * 1000 + 1 = 4001.
        assertEquals("4001", text(activity, R.id.tv_totalRefund));

        View root = activity.getWindow().getDecorView();
        // pick sets 2024-03-05 10:30, and that exact text must come back as the sent beginDate.
        pick(root, R.id.tv_begin_time);
        click(activity, R.id.btn_query);
        assertEquals("2024-03-05 10:30", sent("query_lower_member_sale_statistics").get("beginDate"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_query).getVisibility());
        // A dated query shows the query layout. Its total fee is period 4, column 0 of the same
        // statistics reply, which gives 4000.
        assertEquals("4000", text(activity, R.id.tv_query_totalFee));

        // Clearing the begin date empties the field and hides its own clear icon. A query with no
        // dates then brings the base layout back.
        click(activity, R.id.img_begin_time_clear);
        assertEquals("", text(activity, R.id.tv_begin_time));
        assertEquals(View.GONE, activity.findViewById(R.id.img_begin_time_clear).getVisibility());
        click(activity, R.id.btn_query);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_base).getVisibility());
    }

    @Test
    public void refundsPageUpAndReloadFromPageOneOnResume() {
        // The row template's %1$d takes the row index. The asserts below expect the 21st row to
        // show slot index 21.
        String row = "{\"buySlotIndex\":%1$d,\"realPrice\":1,\"paymentType\":\"CashPayment\",\"createDate\":" + DAY + "}";
        backend.answer("lower_member_refund_list", page("slotMachineSaleLogs", row, 1, 20));
        ActivityController<LowerMemberRefundActivity> controller = controller(LowerMemberRefundActivity.class, null);
        LowerMemberRefundActivity activity = controller.get();
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // CashPayment is shown as "现金", and the DAY timestamp as "2023-11-15 06:13".
        assertEquals("现金", text(row(list, 0), R.id.tv_payment_type));
        assertEquals("2023-11-15 06:13", text(row(list, 0), R.id.tv_buy_time));

        // A one-row second page is short of 20. After appending it, the screen toasts "已到底" and
        // disables pull-up.
        backend.answer("lower_member_refund_list", page("slotMachineSaleLogs", row, 21, 1));
        pullUp(list);
        assertEquals("2", sent("lower_member_refund_list").get("pageNumber"));
        assertEquals("21", text(row(list, 20), R.id.tv_slot_index));
        assertEquals("已到底", toast());
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

        backend.answer("lower_member_refund_list", page("slotMachineSaleLogs", row, 1, 20));
        // Pausing and resuming reloads from page 1. The fresh page is full again, so pull-up
        // returns to PULL_FROM_END.
        controller.pause().resume();
        settle();
        assertEquals("1", sent("lower_member_refund_list").get("pageNumber"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());

        // The end-date filter uses the same picker flow and is sent as endDate.
        pick(activity.getWindow().getDecorView(), R.id.tv_end_time);
        click(activity, R.id.btn_query);
        assertEquals("2024-03-05 10:30", sent("lower_member_refund_list").get("endDate"));
    }

    @Test
    public void luckyRecordsListAndQueryByDate() {
        String order = "{\"slotIndex\":6,\"priceTime\":2,\"fee\":0.1,\"payFee\":5,\"win\":true,\"status\":1,\"createDate\":" + DAY + "}";
        backend.answer("lower_member_luky_record_list", page("lukyOrders", order, 1, 20));
        LowerMemberLukyOrderActivity activity = launch(LowerMemberLukyOrderActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // The short second page makes this pull-up the last one.
        backend.answer("lower_member_luky_record_list", page("lukyOrders", order, 21, 1));
        pullUp(list);
        assertEquals("2", sent("lower_member_luky_record_list").get("pageNumber"));
        assertEquals("已到底", toast());
        View row = row(list, 20);
        assertEquals("2", text(row, R.id.tv_price_time));
        assertEquals("5", text(row, R.id.tv_pay_fee));
        // priceTime and payFee come through as whole numbers, and status 1 shows as "已下货".
        assertEquals("已下货", text(row, R.id.tv_status));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_luky_time));

        // This reply has errorCode 0 but no lukyOrders array, and it is expected to show the empty
        // layer.
        backend.answer("lower_member_luky_record_list", "{\"errorCode\":0}");
        pick(activity.getWindow().getDecorView(), R.id.tv_begin_time);
        click(activity, R.id.btn_query);
        assertEquals("2024-03-05 10:30", sent("lower_member_luky_record_list").get("beginDate"));
        // A date query restarts at page 1 even after page 2 was loaded.
        assertEquals("1", sent("lower_member_luky_record_list").get("pageNumber"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void luckyStatisticsShowTheDivideFeeToo() {
        backend.answer("query_lower_member_luky_statistics", statistics("PayFee", "Fee", "DivideFee", "WinPrice", "Profit"));
        LowerMemberLukyStatisticsActivity activity = launch(LowerMemberLukyStatisticsActivity.class, null);
        // DivideFee is column 2 of month (period 3), giving 3002. Profit is column 4 of today
        // (period 1), giving 1004.
        assertEquals("3002", text(activity, R.id.tv_monthDivideFee));
        assertEquals("1004", text(activity, R.id.tv_todayProfit));

        pick(activity.getWindow().getDecorView(), R.id.tv_end_time);
        click(activity, R.id.btn_query);
        assertEquals("2024-03-05 10:30", sent("query_lower_member_luky_statistics").get("endDate"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_query).getVisibility());
        // The query's total divide fee is period 4, column 2, which gives 4002.
        assertEquals("4002", text(activity, R.id.tv_query_totalDivideFee));
    }

    /**
     * Minimal rows, shared by the retry and clear tests below.
     */
    static final String REFUND = "{\"buySlotIndex\":%d,\"createDate\":" + DAY + "}";
    static final String LUCKY = "{\"slotIndex\":%d,\"win\":false,\"createDate\":" + DAY + "}";

    @Test
    public void failedPullUpsOfRefundsAskForTheSamePageAgain() {
        // A full 20-row first page keeps pull-up open, so the retry check has page 2 to ask for.
        backend.answer("lower_member_refund_list", page("slotMachineSaleLogs", REFUND, 1, 20));
        LowerMemberRefundActivity activity = launch(LowerMemberRefundActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "lower_member_refund_list", 2);
    }

    @Test
    public void aRefundQueryTellsTheListOfItsCleared() {
        // Two rows are enough here, since only the query's effect on the list is checked.
        backend.answer("lower_member_refund_list", page("slotMachineSaleLogs", REFUND, 1, 2));
        LowerMemberRefundActivity activity = launch(LowerMemberRefundActivity.class, null);
        // The null answer gives the query no rows to show. The list's notification therefore has
        // to come from clearing the old rows.
        backend.answer("lower_member_refund_list", null);
        click(activity, R.id.btn_query);
        assertNotified(activity.findViewById(R.id.pull_refresh_list));
    }

    @Test
    public void failedPullUpsOfLuckyRecordsAskForTheSamePageAgain() {
        backend.answer("lower_member_luky_record_list", page("lukyOrders", LUCKY, 1, 20));
        LowerMemberLukyOrderActivity activity = launch(LowerMemberLukyOrderActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "lower_member_luky_record_list", 2);
    }

    @Test
    public void aLuckyRecordQueryTellsTheListOfItsCleared() {
        backend.answer("lower_member_luky_record_list", page("lukyOrders", LUCKY, 1, 2));
        LowerMemberLukyOrderActivity activity = launch(LowerMemberLukyOrderActivity.class, null);
        backend.answer("lower_member_luky_record_list", null);
        click(activity, R.id.btn_query);
        assertNotified(activity.findViewById(R.id.pull_refresh_list));
    }
}
