/*
 * Tests the lower-member detail screen: the member header loaded by id, deletion after a confirm,
 * and pager tabs for sale statistics, sale records, refunds, lucky records and lucky statistics.
 * Each tab loads on its first visit. Its date fields feed a query that sends the picked time and
 * replaces the tab's contents. The helpers open the screen for member 5, switch tabs while
 * checking pager position and title colour, and run a dated query. The record-tab tables let one
 * loop cover all three list tabs.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.albevel.seller.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LowerMemberInfoActivityTest extends LowerMemberTestBase {

    /**
     * The member JSON stops at canDel, and each test finishes it with true or false plus the
     * closing braces. canDel decides whether the delete button shows.
     */
    private static final String MEMBER = "{\"errorCode\":0,\"totalMoney\":88.5,\"lowerMember\":{\"id\":5,\"name\":\"会员5\","
            + "\"mobile\":\"13900000005\",\"createDate\":" + DAY + ",\"enabled\":true,\"locked\":false,\"canDel\":";

    private LowerMemberInfoActivity open(String member) {
        backend.answer("one_lower_member_info", member);
        // The member id goes in as a long extra and is sent as lowerMemberId.
        return launch(LowerMemberInfoActivity.class, new Intent().putExtra("memberId", 5L));
    }

    /** Taps tab {@code index} and returns its page. */
    private View tab(LowerMemberInfoActivity activity, int titleId, int index) {
        click(activity, titleId);
        ViewPager pager = activity.findViewById(R.id.vg_main);
        // Each title must move the pager to its own fixed index, and the picked title turns
        // yellow.
        assertEquals(index, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.yellow), ((TextView) activity.findViewById(titleId)).getCurrentTextColor());
        // The page view is taken straight from the adapter's view list at the same index.
        return ((LowerMemberInfoActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(index);
    }

    /** Picks a date in the page's field {@code id} and taps 查询. */
    private void query(View page, int id) {
        pick(page, id);
        page.findViewById(R.id.btn_query).performClick();
        // Callers assert right after this, so the query's answer has to be processed here first.
        settle();
    }

    @Test
    public void showsTheMemberAndDeletesItAfterTheConfirm() {
        LowerMemberInfoActivity activity = open(MEMBER + "true}}");
        assertEquals("5", sent("one_lower_member_info").get("lowerMemberId"));
        assertEquals("13900000005", text(activity, R.id.tv_mobile));
        assertEquals("会员5", text(activity, R.id.tv_name));
        assertEquals("88.5", text(activity, R.id.tv_total_amount));
        assertEquals("2023-11-15 06:13", text(activity, R.id.tv_create_date));
        // An enabled, unlocked member shows the normal status.
        assertEquals("正常", text(activity, R.id.tv_status));

        backend.answer("one_lower_member_to_delete", "{\"errorCode\":0}");
        click(activity, R.id.btn_delete);
        confirm("确定删除吗？");
        assertEquals("5", sent("one_lower_member_to_delete").get("lowerMemberId"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void hidesDeleteWhenNotAllowedAndToastsAMissingMember() {
        LowerMemberInfoActivity activity = open(MEMBER + "false}}");
        // With canDel false, the delete button is hidden outright rather than disabled.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());

        open("{\"errorCode\":0}");
        // A success answer with no member object shows the data-error toast.
        assertEquals("数据异常", toast());
    }

    @Test
    public void saleStatisticsShowTheGridAndThenTheQueriedTotals() {
        backend.answer("one_lower_member_sale_statistics", statistics("Profit", "ChildProfit", "Fee", "Refund"));
        View page = tab(open(MEMBER + "true}}"), R.id.tv_sale_statistics_title, 1);
        Map<String, String> query = sent("one_lower_member_sale_statistics");
        assertEquals("5", query.get("lowerMemberId"));
        // Before any date is picked, the begin date is sent as an empty string rather than left
        // out.
        assertEquals("", query.get("beginDate"));
        // The expected figures come from the base class's statistics answer, built with these four
        // field suffixes.
        assertEquals("100", text(page, R.id.tv_today));
        assertEquals("50", text(page, R.id.tv_todayOther));
        assertEquals("200", text(page, R.id.tv_totalOther));
        assertEquals("4001", text(page, R.id.tv_totalChildProfit));
        assertEquals("2003", text(page, R.id.tv_yesterdayRefund));

        pick(page, R.id.tv_begin_time);
        // Picking a date reveals its clear icon.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_begin_time_clear).getVisibility());
        page.findViewById(R.id.btn_query).performClick();
        settle();
        assertEquals("2024-03-05 10:30", sent("one_lower_member_sale_statistics").get("beginDate"));
        // A dated query hides the base grid and shows the query totals in its place.
        assertEquals(View.GONE, page.findViewById(R.id.layout_base).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_query).getVisibility());
        assertEquals("200", text(page, R.id.tv_query_totalOther));
        assertEquals("4000", text(page, R.id.tv_query_totalProfit));
    }

    @Test
    public void saleRecordsListTheFirstPageAndQueryByDate() {
        String log = "{\"buySlotIndex\":3,\"realPrice\":2.5,\"status\":11,\"paymentType\":\"WechatPayment\",\"profit\":1,\"fee\":0.02,\"createDate\":" + DAY + "}";
        backend.answer("one_lower_member_sale_record", page("slotMachineSaleLogs", log, 1, 20));
        // The sale-record tab is pager index 2 and asks for page 1 on its first visit.
        View page = tab(open(MEMBER + "true}}"), R.id.tv_sale_record_title, 2);
        assertEquals("1", sent("one_lower_member_sale_record").get("pageNumber"));
        backend.answer("one_lower_member_sale_record", page("slotMachineSaleLogs", log, 21, 1));
        pullUp(page.findViewById(R.id.pull_refresh_list));
        assertEquals("2", sent("one_lower_member_sale_record").get("pageNumber"));
        assertEquals("已到底", toast());
        View row = row(page.findViewById(R.id.pull_refresh_list), 20);
        assertEquals("3", text(row, R.id.tv_slot_index));
        assertEquals("2.5", text(row, R.id.tv_slot_price));
        // Status 11 is shown as awaiting dispense, and the payment type code is turned into its
        // display label. Child profit shows a dash.
        assertEquals("待出货", text(row, R.id.tv_status));
        assertEquals("微信", text(row, R.id.tv_payment_type));
        assertEquals("-", text(row, R.id.tv_child_profit));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_buy_time));

        backend.answer("one_lower_member_sale_record", "{\"errorCode\":0}");
        query(page, R.id.tv_end_time);
        assertEquals("2024-03-05 10:30", sent("one_lower_member_sale_record").get("endDate"));
        // A query answer with no rows shows the empty layer.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void refundsAndLuckyRecordsListTheirRows() {
        backend.answer("one_lower_member_refund_list", "{\"errorCode\":0,\"slotMachineSaleLogs\":[{\"buySlotIndex\":4,\"realPrice\":3,"
                + "\"paymentType\":\"AlipayPayment\",\"createDate\":" + DAY + "}]}");
        backend.answer("one_lower_member_luky_record_list", "{\"errorCode\":0,\"lukyOrders\":["
                + "{\"slotIndex\":6,\"priceTime\":2,\"fee\":0.1,\"payFee\":5,\"win\":true,\"status\":2,\"createDate\":" + DAY + "},"
                + "{\"slotIndex\":7,\"priceTime\":1,\"fee\":0.1,\"payFee\":5,\"win\":false,\"status\":0,\"createDate\":" + DAY + "}]}");
        LowerMemberInfoActivity activity = open(MEMBER + "true}}");

        View refunds = tab(activity, R.id.tv_refund_record_title, 3);
        assertEquals("5", sent("one_lower_member_refund_list").get("lowerMemberId"));
        View row = row(refunds.findViewById(R.id.pull_refresh_list), 0);
        assertEquals("4", text(row, R.id.tv_slot_index));
        assertEquals("支付宝", text(row, R.id.tv_payment_type));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_buy_time));
        query(refunds, R.id.tv_begin_time);
        assertEquals("2024-03-05 10:30", sent("one_lower_member_refund_list").get("beginDate"));

        View lucky = tab(activity, R.id.tv_luky_record_title, 4);
        assertEquals("1", sent("one_lower_member_luky_record_list").get("pageNumber"));
        PullToRefreshListView list = lucky.findViewById(R.id.pull_refresh_list);
        assertEquals("6", text(row(list, 0), R.id.tv_slot_index));
        // A winning order shows yes and shows its status 2 as delivered, while a losing order
        // shows no and a dash for its status.
        assertEquals("是", text(row(list, 0), R.id.tv_is_win));
        assertEquals("已配送", text(row(list, 0), R.id.tv_status));
        assertEquals("否", text(row(list, 1), R.id.tv_is_win));
        assertEquals("-", text(row(list, 1), R.id.tv_status));
        query(lucky, R.id.tv_end_time);
        assertEquals("2024-03-05 10:30", sent("one_lower_member_luky_record_list").get("endDate"));

        tab(activity, R.id.tv_refund_record_title, 3);
        // Returning to a tab that is already loaded sends no new request; the two counted are its
        // first load and its query.
        assertEquals(2, backend.requests("one_lower_member_refund_list").size());
    }

    @Test
    public void luckyStatisticsShowTheGridAndThenTheQueriedTotals() {
        backend.answer("one_lower_member_luky_statistics", statistics("PayFee", "Fee", "WinPrice", "Profit"));
        View page = tab(open(MEMBER + "true}}"), R.id.tv_luky_statistics_title, 5);
        assertEquals("5", sent("one_lower_member_luky_statistics").get("lowerMemberId"));
        assertEquals("90", text(page, R.id.tv_monthWx));
        assertEquals("1002", text(page, R.id.tv_todayWinPrice));

        query(page, R.id.tv_end_time);
        assertEquals("2024-03-05 10:30", sent("one_lower_member_luky_statistics").get("endDate"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_query).getVisibility());
        assertEquals("4000", text(page, R.id.tv_query_totalPayFee));
        assertEquals("400", text(page, R.id.tv_query_total));
    }

    private static final String SALE = "{\"buySlotIndex\":%d,\"status\":1,\"createDate\":" + DAY + "}";
    private static final String[] RECORD_LISTS = {"one_lower_member_sale_record", "one_lower_member_refund_list", "one_lower_member_luky_record_list"};
    /**
     * Each first page holds twenty rows, a full page, so pull-up has a next page to ask for.
     */
    private static final String[] RECORD_PAGES = {page("slotMachineSaleLogs", SALE, 1, 20), page("slotMachineSaleLogs", SALE, 1, 20),
            page("lukyOrders", "{\"slotIndex\":%d,\"win\":false,\"createDate\":" + DAY + "}", 1, 20)};
    private static final int[] RECORD_TITLES = {R.id.tv_sale_record_title, R.id.tv_refund_record_title, R.id.tv_luky_record_title};

    /** Opens record tab {@code i} (sale records, refunds, lucky records) on a full first page and returns the page. */
    private View recordTab(LowerMemberInfoActivity activity, int i) {
        backend.answer(RECORD_LISTS[i], RECORD_PAGES[i]);
        // Record tab i sits at pager index i + 2, after the first two pages.
        return tab(activity, RECORD_TITLES[i], i + 2);
    }

    @Test
    public void failedPullUpsOfEachRecordTabAskForTheSamePageAgain() {
        LowerMemberInfoActivity activity = open(MEMBER + "true}}");
        for (int i = 0; i < 3; i++) {
            // The loop reuses one screen, so each tab's failed pull-ups are checked against its
            // own list and request name.
            assertFailedPullUpsRetry(recordTab(activity, i).findViewById(R.id.pull_refresh_list), RECORD_LISTS[i], 2);
        }
    }

    @Test
    public void aQueryOnEachRecordTabTellsTheListOfItsCleared() {
        LowerMemberInfoActivity activity = open(MEMBER + "true}}");
        for (int i = 0; i < 3; i++) {
            View page = recordTab(activity, i);
            // A null answer is queued so the query brings no rows; the check is only that the list
            // was told its data changed after the clear.
            backend.answer(RECORD_LISTS[i], null);
            page.findViewById(R.id.btn_query).performClick();
            settle();
            assertNotified(page.findViewById(R.id.pull_refresh_list));
        }
    }
}
