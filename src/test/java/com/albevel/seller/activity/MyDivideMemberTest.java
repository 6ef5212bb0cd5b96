/*
 * Tests the member's instalment plans across three screens. MyDivideMemberActivity lists
 * my_divide_member_list by page, MyDivideMemberInfoActivity loads one plan with
 * my_divide_member_info, and ViewDividePaymentActivity pages view_divide_payment for that plan's
 * payments. Each plan names its counterparty by divideMemberType, platform or dealer. The id
 * reaches each screen as a long extra and is sent as a string parameter.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;

public class MyDivideMemberTest extends ScreenTestBase {

    /**
     * PLAN stops before the divideMemberType value, so callers append the type and any dealer
     * fields. %1$d sets both id and hasRepayNumber, which is why row 1 shows 2 repaid periods.
     */
    static final String PLAN = "{\"id\":%1$d,\"title\":\"一号机分期\",\"totalMoney\":1200,\"monthMoney\":100,\"periodNumber\":12,\"hasRepayNumber\":%1$d,"
            + "\"beginDateStr\":\"2024-01-01\",\"endDateStr\":\"2024-12-31\",\"memo\":\"备注\",\"divideMemberType\":";

    @Test
    public void listsMyPlansWithThePlatformOrTheDealer() {
        backend.answer("my_divide_member_list", "{\"errorCode\":0,\"divideMembers\":["
                + String.format(PLAN, 1) + "\"platform\"}," + String.format(PLAN, 2) + "\"dealer\",\"dealerName\":\"赵六\"}]}");
        MyDivideMemberActivity activity = launch(MyDivideMemberActivity.class, null);
        assertEquals("1", sent("my_divide_member_list").get("pageNumber"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A platform plan shows the fixed 平台 label in place of a dealer name.
        assertEquals("平台", text(row(list, 0), R.id.tv_dealer_name));
        assertEquals("赵六", text(row(list, 1), R.id.tv_dealer_name));
        assertEquals("2", text(row(list, 1), R.id.tv_has_repay_number));

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(MyDivideMemberInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
    }

    @Test
    public void showsMyPlanAndItsPayments() {
        backend.answer("my_divide_member_info", "{\"errorCode\":0,\"divideMember\":"
                + String.format(PLAN, 3) + "\"dealer\",\"dealerName\":\"赵六\",\"dealerMobile\":\"13700000000\"}}");
        MyDivideMemberInfoActivity activity = launch(MyDivideMemberInfoActivity.class, new Intent().putExtra("id", 6L));
        // The request uses the launch extra 6, not the id 3 inside the answer.
        assertEquals("6", sent("my_divide_member_info").get("id"));
        assertEquals("一号机分期", text(activity, R.id.tv_title));
        // The dealer cell joins the name and mobile as name(mobile).
        assertEquals("赵六(13700000000)", text(activity, R.id.tv_dealer));
        assertEquals("3", text(activity, R.id.tv_has_repay_number));
        assertEquals("2024-01-01", text(activity, R.id.tv_begin));

        click(activity, R.id.btn_view_payment_record);
        Intent intent = started(activity);
        assertEquals(ViewDividePaymentActivity.class.getName(), intent.getComponent().getClassName());
        // The payment screen also gets the launch id 6 rather than the loaded plan's id 3.
        assertEquals(6L, intent.getLongExtra("id", 0));

        // The date format puts %1$d after a literal 0, so it yields valid months only for rows 1
        // to 9.
        backend.answer("view_divide_payment", page("dividePaymentHistorys", "{\"periodNo\":%1$d,\"money\":100,\"createDateStr\":\"2024-0%1$d-05\"}", 1, 2));
        // The intent the info screen started is reused to launch the payment screen directly.
        ViewDividePaymentActivity payments = launch(ViewDividePaymentActivity.class, intent);
        assertEquals("6", sent("view_divide_payment").get("id"));
        ListView list = ((PullToRefreshListView) payments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals("2", text(row(list, 1), R.id.tv_period_no));
        assertEquals("100", text(row(list, 1), R.id.tv_money));
        assertEquals("2024-02-05", text(row(list, 1), R.id.tv_create_date));
    }

    @Test
    public void failedPullUpsEndAndAskForTheSamePage() {
        backend.answer("my_divide_member_list", page("divideMembers", PLAN + "\"platform\"}", 1, 20));
        MyDivideMemberActivity activity = launch(MyDivideMemberActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_divide_member_list", 2);
    }

    @Test
    public void paymentsComingBackTellTheListOfTheClear() {
        // Two payment rows load on creation, and the null answer set next makes any later request
        // fail.
        backend.answer("view_divide_payment", page("dividePaymentHistorys", "{\"periodNo\":%1$d,\"money\":100}", 1, 2));
        ActivityController<ViewDividePaymentActivity> controller = controller(ViewDividePaymentActivity.class, null);
        backend.answer("view_divide_payment", null);
        // Pausing and resuming the same screen is what the test uses to ask for the payments
        // again; assertNotified then checks the list after settle.
        controller.pause().resume();
        settle();
        assertNotified(controller.get().findViewById(R.id.pull_refresh_list));
    }
}
