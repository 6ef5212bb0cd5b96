package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MyCashActivityTest extends ScreenTestBase {

    private static final String ROW = "{\"id\":%d,\"orderNo\":\"T%d\",\"money\":%d,\"createDate\":1700000000000,\"status\":%d}";

    private static String page(int from, int count, int status) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"cashs\":[");
        for (int i = from; i < from + count; i++) {
            sb.append(i > from ? "," : "").append(String.format(ROW, i, i, i, status));
        }
        return sb.append("]}").toString();
    }

    @Test
    public void listsWithdrawalsAndOpensOne() {
        backend.answer("my_cash_list", page(1, 2, 2));
        MyCashActivity activity = launch(MyCashActivity.class, null);

        assertEquals("1", sent("my_cash_list").get("pageNumber"));
        assertEquals("7", sent("my_cash_list").get("uid"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        int first = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(first, null, list);
        assertEquals("T1", text(row, R.id.tv_sn));
        assertEquals("已提现", text(row, R.id.tv_status));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_cash_time));

        list.performItemClick(row, first, first);
        Intent intent = started(activity);
        assertEquals(CashInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("id", 0));

        click(activity, R.id.btn_to_cash);
        assertEquals(ToCashActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
