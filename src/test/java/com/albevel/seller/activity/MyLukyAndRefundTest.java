/*
 * Covers the lucky-order list, the lucky statistics screen and the refund list, each backed by
 * canned JSON answers per endpoint. The list tests check the first request, how a row renders its
 * fields, and pull-up paging, where a short page ends paging with a toast. The statistics test
 * shows that the period grid and the range totals live in separate layouts, and only one of them
 * is visible at a time. The last two tests cover server errors, a missing answer, and failed
 * pull-ups on both list screens.
 */
package com.albevel.seller.activity;

import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MyLukyAndRefundTest extends ScreenTestBase {

    /**
     * The row template is left open after createDate so each test can append its own win and
     * status fields and close the object. %1$d takes the row number as slotIndex. createDate is
     * epoch milliseconds, which rows print at minute precision.
     */
    static final String LUKY = "{\"slotIndex\":%1$d,\"priceTime\":2,\"fee\":1.5,\"payFee\":0.5,\"createDate\":1700000000000,";

    @Test
    public void listsLuckyOrdersWithTheirOutcome() {
        backend.answer("my_luky_record_list", "{\"errorCode\":0,\"lukyOrders\":["
                + String.format(LUKY, 1) + "\"win\":true,\"status\":2}," + String.format(LUKY, 2) + "\"win\":false,\"status\":0}]}");
        MyLukyOrderActivity activity = launch(MyLukyOrderActivity.class, null);
        Map<String, String> sent = sent("my_luky_record_list");
        assertEquals("1", sent.get("pageNumber"));
        // The first load sends page 1 with empty date bounds because neither time field has been
        // filled.
        assertEquals("", sent.get("endDate"));

        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View won = row(list, 0);
        assertEquals("1", text(won, R.id.tv_slot_index));
        assertEquals("2", text(won, R.id.tv_price_time));
        assertEquals("1.5", text(won, R.id.tv_fee));
        assertEquals("0.5", text(won, R.id.tv_pay_fee));
        // A win with status 2 and a loss with status 0 map to different win and status labels. The
        // loss row's status prints as a dash.
        assertEquals("是", text(won, R.id.tv_is_win));
        assertEquals("已配送", text(won, R.id.tv_status));
        assertEquals("2023-11-15 06:13", text(won, R.id.tv_luky_time));
        View lost = row(list, 1);
        assertEquals("否", text(lost, R.id.tv_is_win));
        assertEquals("-", text(lost, R.id.tv_status));
    }

    @Test
    public void luckyOrderQueryAndPaging() {
        // A full first page of 20 rows keeps pull-up paging enabled.
        backend.answer("my_luky_record_list", page("lukyOrders", LUKY + "\"win\":true,\"status\":0}", 1, 20));
        MyLukyOrderActivity activity = launch(MyLukyOrderActivity.class, null);
        assertEquals("未下货", text(row(activity.findViewById(R.id.pull_refresh_list), 0), R.id.tv_status));

        type(activity, R.id.tv_begin_time, "2023-11-01 00:00");
        click(activity, R.id.btn_query);
        assertEquals("2023-11-01 00:00", sent("my_luky_record_list").get("beginDate"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // An empty answer is registered before the pull. The request for page 2 is therefore
        // expected to end paging with the toast.
        backend.answer("my_luky_record_list", "{\"errorCode\":0,\"lukyOrders\":[]}");
        pullUp(list);
        assertEquals("2", sent("my_luky_record_list").get("pageNumber"));
        assertEquals("已到底", toast());
    }

    @Test
    public void luckyStatisticsGridThenRangeTotals() {
        StringBuilder grid = new StringBuilder("{\"errorCode\":0,\"queryResult\":{");
        int n = 0;
        // Builds every period × column key and numbers them 1 to 28, column by column. The plain
        // column gets today 1 to total 4 and Wx gets 5 to 8, so totalWx is 8. Profit gets 25 to
        // 28, so yesterdayProfit is 26.
        for (String col : new String[] {"", "Wx", "Ali", "PayFee", "Fee", "WinPrice", "Profit"}) {
            for (String when : new String[] {"today", "yesterday", "month", "total"}) {
                grid.append(n > 0 ? "," : "").append('"').append(when).append(col).append("\":").append(++n);
            }
        }
        backend.answer("query_my_luky_statistics", grid.append("}}").toString());
        MyLukyStatisticsActivity activity = launch(MyLukyStatisticsActivity.class, null);
        assertEquals("", sent("query_my_luky_statistics").get("beginDate"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_base).getVisibility());
        assertEquals("1", text(activity, R.id.tv_today));
        assertEquals("8", text(activity, R.id.tv_totalWx));
        assertEquals("26", text(activity, R.id.tv_yesterdayProfit));

        // A range query answers only the total-prefixed keys. The screen is expected to swap the
        // period grid for the query layout and fill that layout's own cells.
        backend.answer("query_my_luky_statistics", "{\"errorCode\":0,\"queryResult\":{\"total\":10,\"totalWx\":6,\"totalAli\":4,"
                + "\"totalPayFee\":9,\"totalFee\":1,\"totalWinPrice\":3,\"totalProfit\":5}}");
        type(activity, R.id.tv_end_time, "2023-11-30 00:00");
        click(activity, R.id.btn_query);
        assertEquals("2023-11-30 00:00", sent("query_my_luky_statistics").get("endDate"));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_base).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_query).getVisibility());
        assertEquals("6", text(activity, R.id.tv_query_totalWx));
        assertEquals("3", text(activity, R.id.tv_query_totalWinPrice));
    }

    @Test
    public void listsRefundsByPage() {
        // Each paymentType value maps to its own display name. The refund date arrives as a
        // preformatted string in fefundDateStr.
        String row = "{\"buySlotIndex\":%1$d,\"realPrice\":2.5,\"paymentType\":\"WechatPayment\",\"fefundDateStr\":\"2023-11-15 06:13\"}";
        backend.answer("refund_all_list", page("slotMachineSaleLogs", row, 1, 20));
        ActivityController<MyRefundActivity> controller = controller(MyRefundActivity.class, null);
        MyRefundActivity activity = controller.get();
        assertEquals("1", sent("refund_all_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View first = row(list, 0);
        assertEquals("1", text(first, R.id.tv_slot_index));
        assertEquals("2.5", text(first, R.id.tv_slot_price));
        assertEquals("微信", text(first, R.id.tv_payment_type));
        assertEquals("2023-11-15 06:13", text(first, R.id.tv_buy_time));

        // One row numbered 21 arrives as page 2, so it lands at index 20 after the first 20 rows.
        // Being a short page, it ends paging.
        backend.answer("refund_all_list", page("slotMachineSaleLogs", row.replace("Wechat", "Alipay"), 21, 1));
        pullUp(list);
        assertEquals("2", sent("refund_all_list").get("pageNumber"));
        assertEquals("支付宝", text(row(list, 20), R.id.tv_payment_type));
        assertEquals("已到底", toast());

        backend.answer("refund_all_list", page("slotMachineSaleLogs", row, 1, 20));
        // Pausing and resuming reloads page 1 and must leave the list in pull-from-end mode, so
        // paging works again after the reload.
        controller.pause().resume();
        settle();
        assertEquals("1", sent("refund_all_list").get("pageNumber"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());
    }

    @Test
    public void refundErrorsAreToasted() {
        // A nonzero errorCode shows the server's errorMessage as a toast.
        backend.answer("refund_all_list", "{\"errorCode\":1,\"errorMessage\":\"登录已失效\"}");
        launch(MyRefundActivity.class, null);
        assertEquals("登录已失效", toast());

        // With a null answer the request fails with HTTP 404, and the failure text is toasted as
        // it is.
        backend.answer("refund_all_list", null);
        launch(MyRefundActivity.class, null);
        assertEquals("request failed, response's code is : 404", toast());
    }

    @Test
    public void failedPullUpsRetryAndQueryTellsTheList() {
        // Rows need no status here. Only the count of 20 matters, because it makes a second page
        // due.
        backend.answer("my_luky_record_list", page("lukyOrders", LUKY + "\"win\":false}", 1, 20));
        MyLukyOrderActivity luky = launch(MyLukyOrderActivity.class, null);
        PullToRefreshListView list = luky.findViewById(R.id.pull_refresh_list);
        assertFailedPullUpsRetry(list, "my_luky_record_list", 2);
        // A query after the failed pull-ups is expected to notify the list. The same pair of
        // checks then runs on the refund screen.
        click(luky, R.id.btn_query);
        assertNotified(list);

        backend.answer("refund_all_list", page("slotMachineSaleLogs", "{\"buySlotIndex\":%1$d}", 1, 20));
        MyRefundActivity refund = launch(MyRefundActivity.class, null);
        list = refund.findViewById(R.id.pull_refresh_list);
        assertFailedPullUpsRetry(list, "refund_all_list", 2);
        click(refund, R.id.btn_query);
        assertNotified(list);
    }
}
