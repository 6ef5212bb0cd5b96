/*
 * Covers three picking screens: product sales statistics with a category popup, a multi-select
 * machine list that returns its choice as a result, and binding a machine by sn. Replies are
 * queued per endpoint before each step. Every list screen is held to the same paging rules: a full
 * 20-row page leaves pull-up open, a short page toasts and ends it, and a new filter restarts at
 * page 1.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MachinePickTest extends ScreenTestBase {

    /**
     * Builds a paged reply and splices a one-entry productCategoryTree (id 5, "饮料") into its head.
     * replace only acts if the reply starts with exactly {"errorCode":0,.
     */
    private static String products(int from, int count) {
        return page("slotMachineSaleLogs", "{\"productName\":\"P%1$d\"}", from, count)
                .replace("{\"errorCode\":0,", "{\"errorCode\":0,\"productCategoryTree\":[{\"id\":5,\"name\":\"饮料\"}],");
    }

    @Test
    public void countsProductSalesByCategoryAndPage() {
        backend.answer("product_sale_statistics", products(1, 20));
        ProductStatisticsActivity activity = launch(ProductStatisticsActivity.class, null);
        // The first load sends isFirstLoadFlag "1" and an empty categoryId. Later pages send "0".
        assertEquals("1", sent("product_sale_statistics").get("isFirstLoadFlag"));
        assertEquals("", sent("product_sale_statistics").get("categoryId"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertEquals("P1", text(row(list, 0), R.id.tv_product_name));
        backend.answer("product_sale_statistics", products(21, 1));
        pullUp(list);
        assertEquals("2", sent("product_sale_statistics").get("pageNumber"));
        assertEquals("0", sent("product_sale_statistics").get("isFirstLoadFlag"));
        assertEquals("已到底", toast());

        backend.answer("product_sale_statistics", products(1, 20));
        click(activity, R.id.layout_title);
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup holds two children. With one category in the tree, index 1 is that category.
        assertEquals(2, popup.getChildCount());
        popup.getChildAt(1).performClick();
        settle();
        // Choosing the category sends categoryId 5, restarts at page 1 and puts the category name
        // in the title.
        assertEquals("5", sent("product_sale_statistics").get("categoryId"));
        assertEquals("1", sent("product_sale_statistics").get("pageNumber"));
        assertEquals("饮料", text(activity, R.id.tv_topbar_name));
        // Paging then goes on from the new first page.
        pullUp(list);
        assertEquals("2", sent("product_sale_statistics").get("pageNumber"));
    }

    @Test
    public void failedLoadsEndTheirRefreshAndQueriesTellTheList() {
        backend.answer("product_sale_statistics", products(1, 20));
        ProductStatisticsActivity activity = launch(ProductStatisticsActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertFailedPullUpsRetry(list, "product_sale_statistics", 2);
        click(activity, R.id.btn_query);
        assertNotified(list);
        backend.answer("product_sale_statistics", products(1, 20));
        click(activity, R.id.btn_query);
        // The category pick gets a null answer, yet the list must still be told its rows were
        // cleared.
        backend.answer("product_sale_statistics", null);
        pickFromTitle(activity, 1);
        assertNotified(list);

        // The machine picker is held to the same retry rule on pull-up.
        backend.answer("query_machines_for_select", page("slotMachines", "{\"shortSn\":\"S%1$d\",\"out\":false}", 1, 20));
        SelectMachineActivity machines = launch(SelectMachineActivity.class, null);
        assertFailedPullUpsRetry(machines.findViewById(R.id.pull_refresh_list), "query_machines_for_select", 2);
    }

    @Test
    public void picksMachinesOneByOneOrAll() {
        // "30%%" is a format escape, so each row carries "30%".
        backend.answer("query_machines_for_select", page("slotMachines", "{\"shortSn\":\"S%1$d\",\"name\":\"机\",\"out\":true,"
                + "\"totalProfitFeePercent\":\"30%%\",\"totalChildNumber\":2}", 1, 3));
        // selectedSns pre-checks S2, which is row 1.
        SelectMachineActivity activity = launch(SelectMachineActivity.class, new Intent().putExtra("typeId", 1).putExtra("selectedSns", new String[]{"S2"}));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // The row text joins the name, shortSn, the status for out:true, the profit percent and
        // the child count.
        assertEquals("机(S1,离线,30%,2)", text(row(list, 0), R.id.tv_machine_info));
        assertTrue(checked(list, 1) && !checked(list, 0));
        // A second resume must not add rows: the list still has 3.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        assertEquals(3, rows(list));
        // The first check-all ticks every row. The second unticks every row, including the
        // pre-selected S2.
        click(activity, R.id.layout_check_all);
        assertTrue(checked(list, 0) && checked(list, 2));
        click(activity, R.id.layout_check_all);
        assertFalse(checked(list, 1));
        for (int index : new int[]{0, 2}) {
            tapRow(list, index);
        }
        // Submit returns result code 10071 with the picked sns joined by commas. They are compared
        // as sets, so their order doesn't matter.
        click(activity, R.id.btn_submit);
        assertEquals(10071, shadowOf(activity).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList("S1", "S3")),
                new HashSet<>(Arrays.asList(shadowOf(activity).getResultIntent().getStringExtra("shortSns").split(","))));
    }

    @Test
    public void bindsAMachineBySn() {
        ToAddMachineActivity activity = launch(ToAddMachineActivity.class, null);
        // An empty sn is refused on the device with a toast, and no machine_bind request is sent.
        click(activity, R.id.btn_submit);
        assertEquals("机器编号不能为空", toast());
        assertNull(backend.last("machine_bind"));
        backend.answer("machine_bind", "{\"errorCode\":0}");
        type(activity, R.id.et_sn, "SN9");
        click(activity, R.id.btn_submit);
        assertEquals("SN9", sent("machine_bind").get("sn"));
        assertEquals("操作成功", toast());
        // A successful bind toasts and finishes the screen.
        assertTrue(activity.isFinishing());
    }
}
