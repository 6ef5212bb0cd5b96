/*
 * Checks the screen that picks machines for a campaign. It loads page 1 of machines for the
 * marketId extra and pre-checks each machine whose short serial is in selectedSns. The user can
 * then check rows one at a time or all at once before submitting, and the submitted shortSns list
 * follows the order in which the rows were checked.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ToBindMachineForMarketActivityTest extends ScreenTestBase {

    @Test
    public void checksTheBoundMachinesAndSavesTheChosenOnes() {
        // The page helper fills the row template for numbers 1 to 3, giving S1, S2 and S3, all
        // with out false.
        backend.answer("query_machines_for_market", page("slotMachines", "{\"shortSn\":\"S%1$d\",\"name\":\"机器%1$d\",\"out\":false}", 1, 3));
        backend.answer("bind_machine_for_market", "{\"errorCode\":0}");
        // "S2" in selectedSns is why row 1 starts checked.
        ToBindMachineForMarketActivity activity = launch(ToBindMachineForMarketActivity.class,
                new Intent().putExtra("marketId", 5L).putExtra("selectedSns", new String[]{"S2"}));
        assertEquals("5", sent("query_machines_for_market").get("marketId"));
        assertEquals("1", sent("query_machines_for_market").get("pageNumber"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The row label joins the name and short serial with an online marker, because out is
        // false.
        assertEquals("机器1(S1,在线)", text(row(list, 0), R.id.tv_machine_info));
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 1));
        CheckBox checkAll = activity.findViewById(R.id.btn_check_all);
        assertFalse(checkAll.isChecked());

        // The first click checks every row and the check-all box; the second clears them all,
        // including the pre-checked S2.
        click(activity, R.id.layout_check_all);
        assertTrue(checked(list, 0) && checked(list, 2) && checkAll.isChecked());
        click(activity, R.id.layout_check_all);
        assertFalse(checked(list, 1) || checkAll.isChecked());
        // Tapping row 2 and then row 0 gives "S3,S1" below, so the serials go out in tap order,
        // not list order.
        tapRow(list, 2);
        tapRow(list, 0);
        assertTrue(checked(list, 2));

        click(activity, R.id.btn_submit);
        Map<String, String> bind = sent("bind_machine_for_market");
        assertEquals("5", bind.get("marketId"));
        assertEquals("S3,S1", bind.get("shortSns"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }
}
