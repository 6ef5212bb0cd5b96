/*
 * Covers the distribution-order list and its detail screen. The list sends the page number and
 * date filters, and shows number, time, full address, contact and status per row. Tapping a row
 * starts the detail screen with an intent that the test reuses to launch it. The detail screen
 * shows the order fields, fetches only the product list by id, and can mark a pending order
 * complete. The later tests cover a delivered order, a refused completion, date-filtered paging to
 * a short last page, and retrying failed pull-ups.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DistributionOrderTest extends ScreenTestBase {

    /**
     * The template stops after "status": so each test appends the status and the closing brace.
     * Status 0 shows as 待配送 and 1 as 已配送. The createDate 1700000000000 ms is 2023-11-14 22:13 UTC,
     * which is expected as 2023-11-15 06:13, a UTC+8 clock time.
     */
    static final String ROW = "{\"id\":%1$d,\"orderNo\":\"D%1$d\",\"createDate\":1700000000000,\"provinceName\":\"广东省\",\"cityName\":\"深圳市\","
            + "\"countyName\":\"南山区\",\"detailInfo\":\"科技园%1$d号\",\"userName\":\"王五\",\"telNumber\":\"13900000000\",\"quantity\":3,\"status\":";

    /**
     * Taps the row at the given index and returns the intent the list started, so a test can
     * launch the detail screen with it.
     */
    private Intent openRow(MyDistributionOrderActivity activity, int index) {
        tapRow(activity.findViewById(R.id.pull_refresh_list), index);
        return started(activity);
    }

    @Test
    public void listsOrdersAndCompletesAPendingOne() {
        backend.answer("my_distribution_order_list", page("distributionOrders", ROW + "0}", 1, 2));
        MyDistributionOrderActivity activity = launch(MyDistributionOrderActivity.class, null);
        Map<String, String> sent = sent("my_distribution_order_list");
        assertEquals("1", sent.get("pageNumber"));
        // With no dates picked, beginDate is still sent, as an empty string.
        assertEquals("", sent.get("beginDate"));
        View row = row(activity.findViewById(R.id.pull_refresh_list), 1);
        assertEquals("D2", text(row, R.id.tv_order_no));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_create_date));
        // The address is province, city, county and detail joined with no separators, so row 2
        // reads 广东省深圳市南山区科技园2号.
        assertEquals("广东省深圳市南山区科技园2号", text(row, R.id.tv_address));
        assertEquals("王五", text(row, R.id.tv_name));
        assertEquals("13900000000", text(row, R.id.tv_phone));
        assertEquals("待配送", text(row, R.id.tv_status));

        Intent intent = openRow(activity, 1);
        assertEquals(MyDistributionOrderInfoActivity.class.getName(), intent.getComponent().getClassName());

        // The info reply holds only products, and the second one has an empty image and no name.
        backend.answer("my_distribution_order_info", "{\"errorCode\":0,\"lukyOrders\":[{\"productImage\":\"http://img.example/p.png\","
                + "\"productName\":\"可乐\"},{\"productImage\":\"\"}]}");
        backend.answer("complete_distribution_order", "{\"errorCode\":0}");
        // The reply has no order fields, yet number, address, quantity, time and status are shown.
        // These must therefore come from the extras the list put on the intent.
        MyDistributionOrderInfoActivity info = launch(MyDistributionOrderInfoActivity.class, intent);
        assertEquals("2", sent("my_distribution_order_info").get("id"));
        assertEquals("D2", text(info, R.id.tv_order_no));
        assertEquals("广东省深圳市南山区科技园2号", text(info, R.id.tv_address));
        assertEquals("3", text(info, R.id.tv_quantity));
        assertEquals("2023-11-15 06:13", text(info, R.id.tv_create_date));
        assertEquals("待配送", text(info, R.id.tv_status));
        View products = info.findViewById(R.id.listView_products);
        assertEquals("可乐", text(row(products, 0), R.id.tv_product_name));
        // A product with no name shows the placeholder 暂无名称.
        assertEquals("暂无名称", text(row(products, 1), R.id.tv_product_name));

        click(info, R.id.btn_complete);
        assertEquals("2", sent("complete_distribution_order").get("id"));
        assertEquals("操作成功", toast());
        assertTrue(info.isFinishing());
    }

    @Test
    public void deliveredOrderHasNoCompleteButton() {
        backend.answer("my_distribution_order_list", page("distributionOrders", ROW + "1}", 1, 1));
        MyDistributionOrderActivity activity = launch(MyDistributionOrderActivity.class, null);
        assertEquals("已配送", text(row(activity.findViewById(R.id.pull_refresh_list), 0), R.id.tv_status));

        backend.answer("my_distribution_order_info", "{\"errorCode\":0}");
        MyDistributionOrderInfoActivity info = launch(MyDistributionOrderInfoActivity.class, openRow(activity, 0));
        assertEquals("已配送", text(info, R.id.tv_status));
        // Status 1 (已配送) hides the complete button.
        assertEquals(View.GONE, info.findViewById(R.id.btn_complete).getVisibility());
    }

    @Test
    public void failedCompletionIsToastedAndStays() {
        backend.answer("my_distribution_order_info", "{\"errorCode\":0}");
        backend.answer("complete_distribution_order", "{\"errorCode\":1,\"errorMessage\":\"订单已完成\"}");
        MyDistributionOrderInfoActivity info = launch(MyDistributionOrderInfoActivity.class,
                new Intent().putExtra("id", 9L).putExtra("status", (short) 0));
        click(info, R.id.btn_complete);
        assertEquals("订单已完成", toast());
        // A refused completion toasts the server's message and leaves the screen open.
        assertFalse(info.isFinishing());
    }

    @Test
    public void queryWithDatesPagesUntilAShortPage() {
        backend.answer("my_distribution_order_list", "{\"errorCode\":0}");
        MyDistributionOrderActivity activity = launch(MyDistributionOrderActivity.class, null);
        // A reply with no order array shows the empty layer.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());

        // The dates are typed straight into the begin and end fields, and the query sends them
        // unchanged.
        type(activity, R.id.tv_begin_time, "2023-11-01 00:00");
        type(activity, R.id.tv_end_time, "2023-11-30 00:00");
        backend.answer("my_distribution_order_list", page("distributionOrders", ROW + "0}", 1, 20));
        click(activity, R.id.btn_query);
        Map<String, String> sent = sent("my_distribution_order_list");
        assertEquals("2023-11-01 00:00", sent.get("beginDate"));
        assertEquals("2023-11-30 00:00", sent.get("endDate"));
        assertEquals("1", sent.get("pageNumber"));

        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        backend.answer("my_distribution_order_list", page("distributionOrders", ROW + "0}", 21, 1));
        pullUp(list);
        assertEquals("2", sent("my_distribution_order_list").get("pageNumber"));
        // The date filter is still sent with the page 2 request.
        assertEquals("2023-11-01 00:00", sent("my_distribution_order_list").get("beginDate"));
        assertEquals("D21", text(row(list, 20), R.id.tv_order_no));
        assertEquals("已到底", toast());
        // After the short page, pull-to-refresh is switched off.
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
    }

    @Test
    public void failedPullUpsRetryAndQueryTellsTheList() {
        backend.answer("my_distribution_order_list", page("distributionOrders", ROW + "0}", 1, 20));
        MyDistributionOrderActivity activity = launch(MyDistributionOrderActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // Page 2 is the page expected to be asked for again after the failed pull-ups.
        assertFailedPullUpsRetry(list, "my_distribution_order_list", 2);
        click(activity, R.id.btn_query);
        // Pressing query must refresh the list the adapter feeds.
        assertNotified(list);
    }
}
