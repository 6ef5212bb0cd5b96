/*
 * Hosts ReplenishmentFragment against scripted replenishment_list pages and checks the rows,
 * paging to page 2 with its end-of-list toast, the footer being hidden and reset, and the extras
 * passed to OneMachineReplenishmentActivity.
 */
package com.albevel.seller.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.activity.OneMachineReplenishmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ReplenishmentFragmentTest extends ScreenTestBase {

    /**
     * Each of the count items numbered from has sn SN<n> and shortSn S<n>, and all of them share
     * one name and address.
     */
    private static String machines(int from, int count) {
        return page("slotInfos", "{\"sn\":\"SN%1$d\",\"shortSn\":\"S%1$d\",\"machineName\":\"一号机\",\"machineAddress\":\"东门\"}", from, count);
    }

    @Test
    public void listsMachinesToRestockByPageAndOpensOne() {
        backend.answer("replenishment_list", machines(1, 20));
        FragmentActivity activity = host(new ReplenishmentFragment()).get();

        assertEquals("1", sent("replenishment_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("一号机", text(row, R.id.tv_machine_name));
        assertEquals("东门", text(row, R.id.tv_machine_address));
        assertEquals("S1", text(row, R.id.tv_short_sn));

        backend.answer("replenishment_list", machines(21, 1));
        pullUp(list);
        assertEquals("2", sent("replenishment_list").get("pageNumber"));
        assertEquals("已到底", toast());
        // After the last page the loading footer is hidden and its text is set back to the loading
        // label.
        assertEquals(View.GONE, footer(list).getVisibility());
        assertEquals("正在加载", text(footer(list), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));

        // Row 20 is machine 21 from page 2, and its sn, shortSn, name and address go out as
        // extras.
        tapRow(list, 20);
        Intent intent = started(activity);
        assertEquals(OneMachineReplenishmentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN21", intent.getStringExtra("sn"));
        assertEquals("S21", intent.getStringExtra("shortSn"));
        assertEquals("一号机", intent.getStringExtra("machineName"));
        assertEquals("东门", intent.getStringExtra("machineAddress"));
    }
}
