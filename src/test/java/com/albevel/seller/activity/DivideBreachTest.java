/*
 * Covers partner breach records and the user's own breach records. The partner list pages through
 * breaches and opens one by id. Its detail screen shows member, balance and amount, and records a
 * confirmed repayment. The user's list labels each breach with its dealer, or 平台 when there is
 * none, and its detail screen reports a confirmed repayment in the same way.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DivideBreachTest extends ScreenTestBase {

    /**
     * The template is left open after money. Tests close it with "}" or add more fields first.
     * periodNo repeats the row number, so the row at index 1 shows period 2.
     */
    static final String ROW = "{\"id\":%1$d,\"title\":\"一号机分期\",\"periodNo\":%1$d,\"memberName\":\"王五\",\"money\":100";

    @Test
    public void listsPartnersBreachesByPageAndOpensOne() {
        backend.answer("divide_breach_history_list", page("divideBreachHistorys", ROW + "}", 1, 20));
        DivideBreachHistoryActivity activity = launch(DivideBreachHistoryActivity.class, null);
        assertEquals("1", sent("divide_breach_history_list").get("pageNumber"));
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        View row = row(refreshView, 1);
        assertEquals("一号机分期", text(row, R.id.tv_title));
        assertEquals("2", text(row, R.id.tv_period_no));
        assertEquals("王五", text(row, R.id.tv_member_name));
        assertEquals("100", text(row, R.id.tv_money));

        backend.answer("divide_breach_history_list", page("divideBreachHistorys", ROW + "}", 21, 1));
        pullUp(refreshView);
        assertEquals("2", sent("divide_breach_history_list").get("pageNumber"));
        assertEquals("21", text(row(refreshView, 20), R.id.tv_period_no));
        assertEquals("已到底", toast());

        // Row index 1 carries id 2, and that id is passed on as a long extra.
        tapRow(refreshView, 1);
        Intent intent = started(activity);
        assertEquals(DivideBreachHistoryInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
    }

    @Test
    public void noBreachShowsTheEmptyView() {
        // A reply with no breach array shows the empty layer.
        backend.answer("divide_breach_history_list", "{\"errorCode\":0}");
        DivideBreachHistoryActivity activity = launch(DivideBreachHistoryActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void showsAPartnersBreachAndTakesTheRepayment() {
        // memberMobile is inserted inside the breach object before both objects are closed.
        backend.answer("divide_breach_info", "{\"errorCode\":0,\"useMoney\":35.5,\"divideBreachHistory\":"
                + String.format(ROW, 3) + ",\"memberMobile\":\"13900000000\"}}");
        DivideBreachHistoryInfoActivity activity = launch(DivideBreachHistoryInfoActivity.class, new Intent().putExtra("id", 3L));
        assertEquals("3", sent("divide_breach_info").get("id"));
        assertEquals("3", text(activity, R.id.tv_period_no));
        // The member is shown as name followed by the mobile in parentheses.
        assertEquals("王五(13900000000)", text(activity, R.id.tv_member));
        // useMoney 35.5 sits at the top level of the reply, beside the breach object.
        assertEquals("35.5", text(activity, R.id.tv_member_use_money));
        assertEquals("100", text(activity, R.id.tv_money));

        backend.answer("divide_breach_manual", "{\"errorCode\":0}");
        click(activity, R.id.btn_manual);
        confirm("确定收到还款吗？");
        assertEquals("3", sent("divide_breach_manual").get("id"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listsMyBreachesWithThePlatformOrTheDealer() {
        // The first row has no dealer fields and the second has dealer 赵六. The screen shows 平台 for
        // the missing dealer.
        backend.answer("my_divide_breach_history_list", "{\"errorCode\":0,\"divideBreachHistorys\":["
                + String.format(ROW, 1) + "}," + String.format(ROW, 2) + ",\"dealerMemberId\":9,\"dealerName\":\"赵六\"}]}");
        MyDivideBreachHistoryActivity activity = launch(MyDivideBreachHistoryActivity.class, null);
        assertEquals("1", sent("my_divide_breach_history_list").get("pageNumber"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals("平台", text(row(list, 0), R.id.tv_dealer_name));
        assertEquals("赵六", text(row(list, 1), R.id.tv_dealer_name));
        assertEquals("一号机分期", text(row(list, 1), R.id.tv_title));

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(MyDivideBreachHistoryInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
    }

    @Test
    public void showsMyBreachAndReportsTheRepayment() {
        backend.answer("my_divide_breach_info", "{\"errorCode\":0,\"useMoney\":8,\"divideBreachHistory\":"
                + String.format(ROW, 4) + ",\"dealerMemberId\":9,\"dealerName\":\"赵六\",\"dealerMobile\":\"13700000000\"}}");
        MyDivideBreachHistoryInfoActivity activity = launch(MyDivideBreachHistoryInfoActivity.class, new Intent().putExtra("id", 4L));
        assertEquals("4", sent("my_divide_breach_info").get("id"));
        assertEquals("赵六(13700000000)", text(activity, R.id.tv_dealer));
        // An integer useMoney of 8 is expected as "8.0", so the value is displayed as a
        // floating-point number.
        assertEquals("8.0", text(activity, R.id.tv_use_money));

        backend.answer("my_divide_breach_manual", "{\"errorCode\":0}");
        click(activity, R.id.btn_manual);
        confirm("确定收到还款吗？");
        assertEquals("4", sent("my_divide_breach_manual").get("id"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPullUpsOfMyBreachesEndAndAskForTheSamePage() {
        backend.answer("my_divide_breach_history_list", page("divideBreachHistorys", ROW + "}", 1, 20));
        MyDivideBreachHistoryActivity activity = launch(MyDivideBreachHistoryActivity.class, null);
        // After a full 20-row page, failed pull-ups are expected to ask for page 2 again.
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_divide_breach_history_list", 2);
    }
}
