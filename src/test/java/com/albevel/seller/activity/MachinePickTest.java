package com.albevel.seller.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

    private static String products(String name, int from, int count) {
        return page("slotMachineSaleLogs", "{\"productName\":\"" + name + "\",\"totalProductNumber\":%d}", from, count)
                .replace("{\"errorCode\":0,", "{\"errorCode\":0,\"productCategoryTree\":[{\"id\":5,\"name\":\"饮料\"}],");
    }

    private static boolean checked(ListView list, int index) {
        return ((CheckBox) row(list, index).findViewById(R.id.btn_check)).isChecked();
    }

    @Test
    public void countsProductSalesByCategoryAndPage() {
        backend.answer("product_sale_statistics", products("可乐", 1, 20));
        ProductStatisticsActivity activity = launch(ProductStatisticsActivity.class, null);
        assertEquals("1", sent("product_sale_statistics").get("isFirstLoadFlag"));
        assertEquals("", sent("product_sale_statistics").get("categoryId"));
        assertEquals("", sent("product_sale_statistics").get("beginDate"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertEquals("可乐", text(row(list, 0), R.id.tv_product_name));
        assertEquals("1", text(row(list, 0), R.id.tv_product_number));
        backend.answer("product_sale_statistics", products("可乐", 21, 1));
        pullUp(list);
        assertEquals("2", sent("product_sale_statistics").get("pageNumber"));
        assertEquals("0", sent("product_sale_statistics").get("isFirstLoadFlag"));
        assertEquals("已到底", toast());

        backend.answer("product_sale_statistics", products("雪碧", 1, 20));
        click(activity, R.id.layout_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(2, ((ViewGroup) popup.getContentView()).getChildCount());
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        settle();
        assertEquals("5", sent("product_sale_statistics").get("categoryId"));
        assertEquals("1", sent("product_sale_statistics").get("pageNumber"));
        assertEquals("饮料", text(activity, R.id.tv_topbar_name));
        assertEquals("雪碧", text(row(list, 0), R.id.tv_product_name));
        pullUp(list);
        assertEquals("2", sent("product_sale_statistics").get("pageNumber"));
        assertEquals("5", sent("product_sale_statistics").get("categoryId"));
    }

    @Test
    public void picksMachinesOneByOneOrAll() {
        backend.answer("query_machines_for_select", page("slotMachines", "{\"shortSn\":\"S%1$d\",\"name\":\"机%1$d\",\"out\":true,"
                + "\"totalProfitFeePercent\":\"30%%\",\"totalChildNumber\":2}", 1, 3));
        SelectMachineActivity activity = launch(SelectMachineActivity.class, new Intent().putExtra("typeId", 1).putExtra("selectedSns", new String[]{"S2"}));
        assertEquals("1", sent("query_machines_for_select").get("pageNumber"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals("机1(S1,离线,30%,2)", text(row(list, 0), R.id.tv_machine_info));
        assertFalse(checked(list, 0));
        assertTrue(checked(list, 1));

        click(activity, R.id.layout_check_all);
        assertTrue(checked(list, 0) && checked(list, 2));
        click(activity, R.id.layout_check_all);
        assertFalse(checked(list, 1));
        for (int index : new int[]{0, 2}) {
            int position = list.getHeaderViewsCount() + index;
            list.performItemClick(row(list, index), position, position);
        }
        assertTrue(checked(list, 2));
        assertFalse(((CheckBox) activity.findViewById(R.id.btn_check_all)).isChecked());
        click(activity, R.id.btn_submit);
        assertEquals(10071, shadowOf(activity).getResultCode());
        assertEquals(new HashSet<>(Arrays.asList("S1", "S3")),
                new HashSet<>(Arrays.asList(shadowOf(activity).getResultIntent().getStringExtra("shortSns").split(","))));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindsAMachineBySn() {
        ToAddMachineActivity activity = launch(ToAddMachineActivity.class, null);
        click(activity, R.id.btn_submit);
        assertEquals("机器编号不能为空", toast());
        assertNull(backend.last("machine_bind"));
        backend.answer("machine_bind", "{\"errorCode\":0}");
        type(activity, R.id.et_sn, " SN0009 ");
        click(activity, R.id.btn_submit);
        assertEquals("SN0009", sent("machine_bind").get("sn"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }
}
