/*
 * Tests the withdrawal list. MyCashActivity requests my_cash_list with pageNumber and uid, maps
 * each status code to text, opens CashInfoActivity for a tapped row and opens ToCashActivity from
 * its button. Paging continues after a page of 20 and stops after a short page. An answer with no
 * cashs shows the empty layer, and both error answers and failed requests are toasted.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCashActivityTest extends ScreenTestBase {

    /**
     * ROW ends at status, so each test appends the code and brace; %1$d sets id, order number and
     * money alike. Codes 0, 1 and 2 show 待处理, 打款中 and 已提现.
     */
    static final String ROW = "{\"id\":%1$d,\"orderNo\":\"T%1$d\",\"money\":%1$d,\"createDate\":1700000000000,\"status\":";

    @Test
    public void listsWithdrawalsAndOpensOne() {
        backend.answer("my_cash_list", page("cashs", ROW + "2}", 1, 2));
        MyCashActivity activity = launch(MyCashActivity.class, null);

        assertEquals("1", sent("my_cash_list").get("pageNumber"));
        assertEquals("7", sent("my_cash_list").get("uid"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View row = row(list, 0);
        assertEquals("T1", text(row, R.id.tv_sn));
        assertEquals("1", text(row, R.id.tv_money));
        assertEquals("已提现", text(row, R.id.tv_status));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_cash_time));

        tapRow(list, 0);
        Intent intent = started(activity);
        assertEquals(CashInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("id", 0));

        assertOpens(activity, R.id.btn_to_cash, ToCashActivity.class);
    }

    @Test
    public void pullUpLoadsTheNextPageUntilAShortOne() {
        backend.answer("my_cash_list", page("cashs", ROW + "0}", 1, 20));
        MyCashActivity activity = launch(MyCashActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, refreshView.getMode());
        assertEquals("待处理", text(row(refreshView, 0), R.id.tv_status));

        // Three rows from id 21 make a short second page and 23 rows in all, the last at index 22.
        backend.answer("my_cash_list", page("cashs", ROW + "1}", 21, 3));
        pullUp(refreshView);

        assertEquals("2", sent("my_cash_list").get("pageNumber"));
        assertEquals(23, rows(refreshView));
        assertEquals("打款中", text(row(refreshView, 22), R.id.tv_status));
        assertEquals("已到底", toast());
        assertEquals(PullToRefreshBase.Mode.DISABLED, refreshView.getMode());
    }

    @Test
    public void aFailedPullUpAsksForTheSamePageAgain() {
        backend.answer("my_cash_list", page("cashs", ROW + "0}", 1, 20));
        MyCashActivity activity = launch(MyCashActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_cash_list", 2);
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() {
        // errorCode 0 with no cashs key is treated as an empty first page.
        backend.answer("my_cash_list", "{\"errorCode\":0}");
        MyCashActivity activity = launch(MyCashActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void serverErrorAndNetworkFailureAreToasted() {
        backend.answer("my_cash_list", "{\"errorCode\":1,\"errorMessage\":\"登录已失效\"}");
        launch(MyCashActivity.class, null);
        assertEquals("登录已失效", toast());

        // A null answer makes the request itself fail, so the toast carries the 404 code instead
        // of a server message.
        backend.answer("my_cash_list", null);
        launch(MyCashActivity.class, null);
        assertEquals("request failed, response's code is : 404", toast());
    }
}
