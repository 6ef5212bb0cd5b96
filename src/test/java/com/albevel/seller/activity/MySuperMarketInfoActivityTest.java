/*
 * Tests the store detail screen, which loads the store named by the sn extra. It hosts sale
 * records, sale statistics and refund records as pager tabs, and each tab fetches on first
 * selection. The pager keeps several tab pages alive and two of them share list ids, so the page
 * helper first finds the page that contains a view. Record tabs are checked for row rendering,
 * pull-up paging, and a date query that restarts at page 1 and replaces the rows. The statistics
 * tab is checked for its derived Other column, and the last tests cover failed pull-ups, failed
 * reloads and error toasts.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class MySuperMarketInfoActivityTest extends ScreenTestBase {

    /**
     * Sale row template. %1$d is the buy slot index, and status 1 and 11 render as different
     * labels. No fee field is given, so the fee cell shows a dash. createDate is epoch
     * milliseconds shown at minute precision.
     */
    static final String SALE = "{\"buySlotIndex\":%1$d,\"realPrice\":2.5,\"status\":1,\"profit\":2.1,\"childProfit\":0.3,"
            + "\"paymentType\":\"WechatPayment\",\"createDate\":1700000000000}";

    private MySuperMarketInfoActivity open() {
        // The store has no name field, so the name cell is expected to fall back to a fixed label.
        backend.answer("my_super_market_info", "{\"errorCode\":0,\"superMarket\":{\"sn\":\"M1\",\"address\":\"东门\",\"machineSnsBr\":\"S1\"}}");
        Intent extras = new Intent();
        extras.putExtra("sn", "M1");
        return launch(MySuperMarketInfoActivity.class, extras);
    }

    /** The page of the pager that holds view {@code id} (the pager keeps the open tab and its neighbours). */
    private static View page(MySuperMarketInfoActivity activity, int id) {
        // Children are scanned in layout order, so when two retained pages hold the id, the first
        // one found is returned. If no page holds it, the test fails.
        ViewGroup pager = activity.findViewById(R.id.vg_main);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(id) != null) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page holds the view");
    }

    @Test
    public void showsTheStoreAndOpensItsEditor() {
        MySuperMarketInfoActivity activity = open();
        assertEquals("M1", sent("my_super_market_info").get("sn"));
        assertEquals("M1", text(activity, R.id.tv_sn));
        assertEquals("无名称", text(activity, R.id.tv_name));
        assertEquals("东门", text(activity, R.id.tv_address));
        assertEquals("S1", text(activity, R.id.tv_machine_sns));

        click(activity, R.id.btn_to_update);
        // The editor is expected to receive the same sn that the screen was opened with.
        Intent intent = started(activity);
        assertEquals(ToUpdateSuperMarketInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("M1", intent.getStringExtra("sn"));
    }

    @Test
    public void saleRecordsLoadWhenTheirTabOpensAndPageByDates() {
        MySuperMarketInfoActivity activity = open();
        backend.answer("my_super_market_sale_record", page("slotMachineSaleLogs", SALE, 1, 20));
        // Sale records are fetched only when their tab title is clicked, not on launch.
        click(activity, R.id.tv_sale_record_title);

        Map<String, String> sent = sent("my_super_market_sale_record");
        assertEquals("M1", sent.get("sn"));
        assertEquals("1", sent.get("pageNumber"));
        assertEquals("", sent.get("beginDate"));
        View records = page(activity, R.id.pull_refresh_list);
        ArrayList<View> labels = new ArrayList<>();
        // The column header label must appear exactly once within the records page, so the list
        // rows do not repeat it.
        records.findViewsWithText(labels, "货道", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, labels.size());
        PullToRefreshListView list = records.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("1", text(row, R.id.tv_slot_index));
        assertEquals("2.5", text(row, R.id.tv_slot_price));
        assertEquals("已出货", text(row, R.id.tv_status));
        assertEquals("2.1", text(row, R.id.tv_profit));
        assertEquals("0.3", text(row, R.id.tv_child_profit));
        assertEquals("-", text(row, R.id.tv_fee));
        assertEquals("微信", text(row, R.id.tv_payment_type));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_buy_time));

        // Page 2 holds two rows numbered from 21, with status 11. After the first 20 rows they sit
        // at indexes 20 and 21, and being a short page it ends paging.
        backend.answer("my_super_market_sale_record", page("slotMachineSaleLogs", SALE.replace("\"status\":1", "\"status\":11"), 21, 2));
        pullUp(list);
        assertEquals("2", sent("my_super_market_sale_record").get("pageNumber"));
        assertEquals("已到底", toast());
        assertEquals("待出货", text(row(list, 21), R.id.tv_status));

        ((TextView) records.findViewById(R.id.tv_begin_time)).setText("2023-11-01 00:00");
        // The query uses the begin time set just above and must restart at page 1 with that date
        // as beginDate.
        records.findViewById(R.id.btn_query).performClick();
        settle();
        sent = sent("my_super_market_sale_record");
        assertEquals("1", sent.get("pageNumber"));
        assertEquals("2023-11-01 00:00", sent.get("beginDate"));
        // The stub still holds the two-row page. Getting 2 rows rather than 22 shows the query
        // replaced the list instead of appending to it.
        assertEquals(2, rows(list));
    }

    @Test
    public void saleStatisticsShowTheGridOrTheChosenRangeTotals() {
        MySuperMarketInfoActivity activity = open();
        // today, todayWx and todayAli are given explicitly as 10.5, 6 and 3.25. Every other period
        // and column key is filled with 1.
        StringBuilder grid = new StringBuilder("{\"errorCode\":0,\"queryResult\":{\"today\":10.5,\"todayWx\":6,\"todayAli\":3.25");
        // today is visited last and keys already present are skipped, so the three explicit today
        // values are never written twice.
        for (String day : new String[]{"yesterday", "month", "total", "today"}) {
            for (String column : new String[]{"", "Wx", "Ali", "Profit", "ChildProfit", "Fee", "Refund"}) {
                if (!grid.toString().contains("\"" + day + column + "\"")) {
                    grid.append(",\"").append(day).append(column).append("\":1");
                }
            }
        }
        backend.answer("my_super_market_sale_statistics", grid.append("}}").toString());
        click(activity, R.id.tv_sale_statistics_title);

        assertEquals("M1", sent("my_super_market_sale_statistics").get("sn"));
        View statistics = page(activity, R.id.layout_base);
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.layout_base).getVisibility());
        assertEquals("10.5", text(statistics, R.id.tv_today));
        // Other is total minus Wx minus Ali. For today that is 10.5 − 6 − 3.25 = 1.25, and for
        // total it is 1 − 1 − 1 = −1.
        assertEquals("1.25", text(statistics, R.id.tv_todayOther));
        assertEquals("-1", text(statistics, R.id.tv_totalOther));

        // Range totals of 8, 5 and 2 give a query Other of 8 − 5 − 2 = 1.
        backend.answer("my_super_market_sale_statistics", "{\"errorCode\":0,\"queryResult\":{\"total\":8,\"totalWx\":5,"
                + "\"totalAli\":2,\"totalProfit\":7,\"totalChildProfit\":1,\"totalFee\":0.1,\"totalRefund\":0}}");
        ((TextView) statistics.findViewById(R.id.tv_end_time)).setText("2023-11-30 00:00");
        statistics.findViewById(R.id.btn_query).performClick();
        settle();
        assertEquals("2023-11-30 00:00", sent("my_super_market_sale_statistics").get("endDate"));
        // After the range query, the period grid is hidden in favour of the query layout.
        assertEquals(View.GONE, statistics.findViewById(R.id.layout_base).getVisibility());
        assertEquals("8", text(statistics, R.id.tv_query_total));
        assertEquals("1", text(statistics, R.id.tv_query_totalOther));
    }

    @Test
    public void refundsListUnderTheirHeader() {
        MySuperMarketInfoActivity activity = open();
        // A single refund row numbered 5, using the second payment type. It checks the slot index,
        // price, payment name and time cells.
        backend.answer("my_super_market_refund_list", page("slotMachineSaleLogs", SALE.replace("Wechat", "Alipay"), 5, 1));
        click(activity, R.id.tv_refund_record_title);

        Map<String, String> sent = sent("my_super_market_refund_list");
        assertEquals("M1", sent.get("sn"));
        assertEquals("1", sent.get("pageNumber"));
        PullToRefreshListView list = page(activity, R.id.pull_refresh_list).findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("5", text(row, R.id.tv_slot_index));
        assertEquals("2.5", text(row, R.id.tv_slot_price));
        assertEquals("支付宝", text(row, R.id.tv_payment_type));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_buy_time));
    }

    @Test
    public void failedPullUpsOfBothRecordListsAskForTheSamePageAgain() {
        MySuperMarketInfoActivity activity = open();
        // A full page of 20 rows loads first, so page 2 is the page each failed pull-up should
        // request.
        backend.answer("my_super_market_sale_record", page("slotMachineSaleLogs", SALE, 1, 20));
        click(activity, R.id.tv_sale_record_title);
        assertFailedPullUpsRetry(page(activity, R.id.pull_refresh_list).findViewById(R.id.pull_refresh_list), "my_super_market_sale_record", 2);

        backend.answer("my_super_market_refund_list", page("slotMachineSaleLogs", SALE, 1, 20));
        click(activity, R.id.tv_refund_record_title);
        assertFailedPullUpsRetry(page(activity, R.id.pull_refresh_list).findViewById(R.id.pull_refresh_list), "my_super_market_refund_list", 2);
    }

    @Test
    public void queryButtonsTellTheirListsOfTheClearedRows() {
        MySuperMarketInfoActivity activity = open();
        backend.answer("my_super_market_sale_record", page("slotMachineSaleLogs", SALE, 1, 2));
        click(activity, R.id.tv_sale_record_title);
        View records = page(activity, R.id.pull_refresh_list);
        // The query's reload is answered with null so it fails, which means the notification
        // checked below cannot come from newly loaded rows.
        backend.answer("my_super_market_sale_record", null);
        records.findViewById(R.id.btn_query).performClick();
        settle();
        assertNotified(records.findViewById(R.id.pull_refresh_list));

        backend.answer("my_super_market_refund_list", page("slotMachineSaleLogs", SALE, 1, 2));
        click(activity, R.id.tv_refund_record_title);
        records = page(activity, R.id.pull_refresh_list);
        backend.answer("my_super_market_refund_list", null);
        records.findViewById(R.id.btn_query).performClick();
        settle();
        assertNotified(records.findViewById(R.id.pull_refresh_list));
    }

    @Test
    public void missingStoreAndServerErrorAreToasted() {
        // errorCode 0 with no superMarket object is toasted as bad data. Launching without the sn
        // extra is enough for these error paths.
        backend.answer("my_super_market_info", "{\"errorCode\":0}");
        launch(MySuperMarketInfoActivity.class, null);
        assertEquals("数据异常", toast());

        // A nonzero errorCode toasts the server's errorMessage.
        backend.answer("my_super_market_info", "{\"errorCode\":3,\"errorMessage\":\"门店不存在\"}");
        launch(MySuperMarketInfoActivity.class, null);
        assertEquals("门店不存在", toast());
    }
}
