/*
 * Checks the market credit record list and its detail screen. The list pages like the other
 * pull-to-refresh screens and can be filtered by user id. Tapping a row opens the details with
 * that record's id. The detail screen shows or blanks figures by record type.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MarketCreditRecordTest extends ScreenTestBase {

    /**
     * The id fills in the record id, the recharge money and the user id, so row n shows credit n
     * and user Un.
     */
    static final String ROW = "{\"id\":%1$d,\"merchantMemberType\":\"recharge_discount\",\"rechargeMoney\":%1$d,\"userIdString\":\"U%1$d\",\"createDate\":1704067200000}";

    @Test
    public void listsRecordsSearchesByUserIdPagesAndOpensOne() {
        backend.answer("query_market_credit_record_list", page("merchantMembers", ROW, 1, 20));
        MarketCreditRecordActivity activity = launch(MarketCreditRecordActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        ListView list = refreshView.getRefreshableView();
        assertEquals("充值优惠", text(row(list, 0), R.id.tv_type));
        assertEquals("2", text(row(list, 1), R.id.tv_credit));
        // The createDate 1704067200000 is shown as "2024-01-01 08:00" in the list.
        assertEquals("2024-01-01 08:00", text(row(list, 1), R.id.tv_create_date));

        backend.answer("query_market_credit_record_list", page("merchantMembers", ROW, 21, 1));
        pullUp(refreshView);
        assertEquals("2", sent("query_market_credit_record_list").get("pageNumber"));
        assertEquals("已到底", toast());
        // After the end, pull-up is disabled while the footer text stays "正在加载".
        assertEquals("正在加载", text(footer(refreshView), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));
        assertEquals(PullToRefreshBase.Mode.DISABLED, refreshView.getMode());

        type(activity, R.id.et_user_id, "U5");
        // This reply starts at index 5, so its single row is record 5 for user U5.
        backend.answer("query_market_credit_record_list", page("merchantMembers", ROW, 5, 1));
        click(activity, R.id.btn_query);
        // The query restarts at page 1 and sends the typed userId.
        assertEquals("1", sent("query_market_credit_record_list").get("pageNumber"));
        assertEquals("U5", sent("query_market_credit_record_list").get("userId"));

        tapRow(list, 0);
        Intent info = started(activity);
        assertEquals(MarketCreditRecordInfoActivity.class.getName(), info.getComponent().getClassName());
        // The tapped row's id travels as a long extra.
        assertEquals(5L, info.getLongExtra("id", 0));
    }

    @Test
    public void detailsShowTheFiguresOfTheRecordType() {
        backend.answer("query_market_credit_record_info", "{\"errorCode\":0,\"merchantMember\":{\"merchantMemberType\":\"recharge_give\","
                + "\"rechargeMoney\":100,\"rechargeExtraMoney\":20,\"productDiscountMoney\":5,\"useOutProductMoney\":6,\"useMoney\":30,"
                + "\"sellerReceivedMoney\":98.5,\"userIdString\":\"U1\",\"createDate\":1704067200000,\"expireDate\":1706745600000}}");
        MarketCreditRecordInfoActivity activity = launch(MarketCreditRecordInfoActivity.class, new Intent().putExtra("id", 3L));
        // The id extra is sent as "3".
        assertEquals("3", sent("query_market_credit_record_info").get("id"));
        assertEquals("充值送", text(activity, R.id.tv_type));
        assertEquals("20", text(activity, R.id.tv_recharge_extra_money));
        // For recharge_give, product discount and out-product money show "-" even though the reply
        // has 5 and 6.
        assertEquals("-", text(activity, R.id.tv_product_discount_money));
        assertEquals("-", text(activity, R.id.tv_use_out_product_money));
        // Detail dates include seconds, and expireDate is shown as well.
        assertEquals("2024-01-01 08:00:00", text(activity, R.id.tv_create_date));
        assertEquals("2024-02-01 08:00:00", text(activity, R.id.tv_expire_date));
    }

    @Test
    public void failedPullUpsRetryAndAQueryDropsTheOldList() {
        backend.answer("query_market_credit_record_list", page("merchantMembers", ROW, 1, 20));
        MarketCreditRecordActivity activity = launch(MarketCreditRecordActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        // A full first page gives the retry check page 2. The query after it must notify the list.
        assertFailedPullUpsRetry(refreshView, "query_market_credit_record_list", 2);
        click(activity, R.id.btn_query);
        assertNotified(refreshView);
    }
}
