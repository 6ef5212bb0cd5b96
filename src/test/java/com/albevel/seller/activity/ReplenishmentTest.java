/*
 * Drives the restocking screens through a fake backend: the machine screen that lists slots, and
 * the slot screen that edits one slot's stock, state or price. Each test registers canned JSON
 * answers per endpoint name before it launches an activity with the extras that activity reads. It
 * then checks the request parameters sent, the text shown, the toasts, and the result or the next
 * activity. Tests that set CommonInfo.isParent to false run as a child account whose only
 * authority is updateSlotPrice, and they are set against the owner's path.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReplenishmentTest extends ScreenTestBase {

    /**
     * Canned answer for one slot lookup: slot 3, row id 9, count 7 of capacity 20, fault flag
     * normal. The slot tests check that these values reappear on screen and in the update request.
     */
    private static final String SLOT = "{\"errorCode\":0,\"slotInfo\":{\"id\":9,\"slotIndex\":3,\"slotGoodsName\":\"可乐\",\"slotPrice\":2.5,"
            + "\"costPrice\":1.2,\"slotCount\":7,\"slotCapacity\":20,\"slotOnUse\":\"on\",\"slotFaultFlag\":\"normal\",\"slotProperty\":\"lock\"}}";

    /**
     * Registers a one-slot first page, then launches the machine screen with both serial forms, a
     * name and an address. The list request carries the short serial, while the slot screen it
     * opens receives the full one.
     */
    private OneMachineReplenishmentActivity machine() {
        backend.answer("one_replenishment", "{\"errorCode\":0,\"slotInfos\":[{\"slotIndex\":3,\"slotGoodsName\":\"可乐\",\"slotCount\":7,\"slotCapacity\":20}]}");
        return launch(OneMachineReplenishmentActivity.class, new Intent().putExtra("sn", "SN0001").putExtra("shortSn", "S1")
                .putExtra("machineName", "一号机").putExtra("machineAddress", "东门"));
    }

    /**
     * Loads slot 3 from SLOT and opens the slot editor with the extras the machine screen passes.
     */
    private OneSlotInfoActivity2 slot() {
        backend.answer("to_update_one_slot_info", SLOT);
        return launch(OneSlotInfoActivity2.class, new Intent().putExtra("sn", "SN0001").putExtra("shortSn", "S1").putExtra("slotIndex", 3));
    }

    @Test
    public void restocksAMachine() {
        // Registered before launch so that the one-key restock at the end of the test gets a
        // success answer.
        backend.answer("one_key_replenishment", "{\"errorCode\":0}");
        OneMachineReplenishmentActivity activity = machine();
        assertEquals("S1", sent("one_replenishment").get("sn"));
        assertEquals("1", sent("one_replenishment").get("pageNumber"));
        assertEquals("S1", text(activity, R.id.tv_machine_sn));
        assertEquals("一号机", text(activity, R.id.tv_machine_name));
        assertEquals("东门", text(activity, R.id.tv_machine_address));
        View row = row(activity.findViewById(R.id.pull_refresh_list), 0);
        assertEquals("可乐", text(row, R.id.tv_slot_goods_name));
        // The missing quantity is capacity minus count: 20 - 7 = 13.
        assertEquals("13", text(row, R.id.tv_qh_num));

        // The row's own button opens the slot editor for that slot, passing the full serial from
        // the machine's extras.
        row.findViewById(R.id.btn_one_replenishment).performClick();
        Intent intent = started(activity);
        assertEquals(OneSlotInfoActivity2.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN0001", intent.getStringExtra("sn"));
        assertEquals("S1", intent.getStringExtra("shortSn"));
        assertEquals(3, intent.getIntExtra("slotIndex", 0));

        // One-key restock asks for confirmation first; only after confirming is the full serial
        // sent, and success closes the screen.
        click(activity, R.id.btn_onekey_replenishment);
        confirm("确定机器已经全部补好货了吗？");
        assertEquals("SN0001", sent("one_key_replenishment").get("sn"));
        assertEquals("补货成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pullUpLoadsTheNextPageWithChineseLabels() {
        // A first page of 20 rows, so a later pull-up asks for page 2.
        backend.answer("one_replenishment", page("slotInfos", "{\"slotIndex\":%1$d,\"slotGoodsName\":\"可乐\",\"slotCount\":7,\"slotCapacity\":20}", 1, 20));
        OneMachineReplenishmentActivity activity = launch(OneMachineReplenishmentActivity.class, new Intent().putExtra("sn", "SN0001").putExtra("shortSn", "S1"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // The answer for the next page, one row numbered 21, is registered before the pull so the
        // load has data.
        backend.answer("one_replenishment", page("slotInfos", "{\"slotIndex\":%1$d}", 21, 1));
        pullUp(list);
        assertEquals("2", sent("one_replenishment").get("pageNumber"));
        // While the next page loads, the footer shows its label in Chinese.
        assertEquals("正在加载", text(footer(list), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));
    }

    @Test
    public void failedPullUpsAskForTheSamePageAgain() {
        backend.answer("one_replenishment", page("slotInfos", "{\"slotIndex\":%1$d,\"slotCount\":7,\"slotCapacity\":20}", 1, 20));
        OneMachineReplenishmentActivity activity = launch(OneMachineReplenishmentActivity.class, new Intent().putExtra("shortSn", "S1"));
        // Launched with only shortSn; the list still loads, and the shared helper checks that
        // failed pull-ups ask for page 2 again.
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "one_replenishment", 2);
    }

    @Test
    public void failedPullDownStopsRefreshing() {
        PullToRefreshListView list = machine().findViewById(R.id.pull_refresh_list);
        // The error answer replaces the first one only after the first page has loaded, so only
        // the pull-down fails.
        backend.answer("one_replenishment", "{\"errorCode\":1,\"errorMessage\":\"失败\"}");
        pullDown(list);
        settle();
        // Two requests, one from the launch load and one from the pull-down; the failure must
        // still end the refresh indicator.
        assertEquals(2, backend.requests("one_replenishment").size());
        assertFalse(list.isRefreshing());
    }

    @Test
    public void childWithoutStockRightsCannotRestock() {
        // A child account whose only authority is price editing.
        CommonInfo.isParent = false;
        CommonInfo.childAuthorities = Arrays.asList("updateSlotPrice");
        OneMachineReplenishmentActivity activity = machine();
        row(activity.findViewById(R.id.pull_refresh_list), 0).findViewById(R.id.btn_one_replenishment).performClick();
        assertEquals("无操作权限", toast());
        // Neither the row button nor one-key restock may start anything: no activity starts and no
        // confirmation dialog opens.
        assertNull(started(activity));
        click(activity, R.id.btn_onekey_replenishment);
        assertEquals("无操作权限", toast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void ownerChangesStockAndOpensTheSlotDoor() {
        backend.answer("open_one_door", "{\"errorCode\":0}");
        backend.answer("update_one_slot_info2", "{\"errorCode\":0}");
        OneSlotInfoActivity2 activity = slot();
        assertEquals("SN0001", sent("to_update_one_slot_info").get("sn"));
        assertEquals("3", sent("to_update_one_slot_info").get("slotIndex"));
        assertEquals("S1", text(activity, R.id.tv_sn));
        assertEquals("可乐", text(activity, R.id.tv_slot_goods_name));
        assertEquals("7", text(activity, R.id.et_slot_count));
        assertEquals("20", text(activity, R.id.tv_slot_capacity));
        // The owner sees the door block but not the price block; the child test checks the
        // reverse.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_price).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_open_door).getVisibility());

        click(activity, R.id.btn_remote_open_door);
        confirm("确定该货道远程开门吗？");
        assertEquals("3", sent("open_one_door").get("slotIndex"));
        assertEquals("SN0001", sent("open_one_door").get("sn"));
        assertEquals("已发送命令，请稍等...", toast());

        type(activity, R.id.et_slot_count, "20");
        // Marking the slot as not in use is sent as off.
        click(activity, R.id.radio_slot_on_not_use);
        click(activity, R.id.btn_slot_info_update);
        Map<String, String> update = sent("update_one_slot_info2");
        assertEquals("9", update.get("id"));
        assertEquals("SN0001", update.get("sn"));
        assertEquals("3", update.get("slotIndex"));
        assertEquals("20", update.get("slotCount"));
        // The owner's update carries no price, and the fault flag passes on unchanged from the
        // loaded slot.
        assertFalse(update.containsKey("slotPrice"));
        assertEquals("off", update.get("slotOnUse"));
        assertEquals("normal", update.get("slotFaultFlag"));
        assertEquals("操作成功", toast());
        // The result code and intent hand the saved id, count and use state back to the caller;
        // the id comes back as a long.
        assertEquals(10004, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(9L, result.getLongExtra("id", 0));
        assertEquals("20", result.getStringExtra("slotCount"));
        assertEquals("off", result.getStringExtra("slotOnUse"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ownerStockChecks() {
        OneSlotInfoActivity2 activity = slot();
        // Both checks refuse before any request is made: first an empty count, then 21 against
        // capacity 20.
        type(activity, R.id.et_slot_count, "");
        click(activity, R.id.btn_slot_info_update);
        assertEquals("货道库存不能为空", toast());
        type(activity, R.id.et_slot_count, "21");
        click(activity, R.id.btn_slot_info_update);
        assertEquals("货道库存不能大于货道容量", toast());
        assertNull(backend.last("update_one_slot_info2"));
    }

    @Test
    public void childWithPriceRightChangesOnlyThePrice() {
        CommonInfo.isParent = false;
        CommonInfo.childAuthorities = Arrays.asList("updateSlotPrice");
        backend.answer("update_one_slot_info2", "{\"errorCode\":0}");
        OneSlotInfoActivity2 activity = slot();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_price).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_count).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_open_door).getVisibility());
        assertEquals("2.5", text(activity, R.id.et_slot_price));

        type(activity, R.id.et_slot_price, "");
        click(activity, R.id.btn_slot_info_update);
        assertEquals("销售价不能为空", toast());
        type(activity, R.id.et_slot_price, "3");
        click(activity, R.id.btn_slot_info_update);
        assertEquals("3", sent("update_one_slot_info2").get("slotPrice"));
        assertFalse(sent("update_one_slot_info2").containsKey("slotCount"));
        assertEquals(10004, shadowOf(activity).getResultCode());
    }

    @Test
    public void saveWaitsForTheSlotAndTakesASlotWithoutCapacity() {
        // No answer is registered for the slot lookup yet, so saving sends nothing.
        OneSlotInfoActivity2 activity = launch(OneSlotInfoActivity2.class, new Intent().putExtra("sn", "SN0001").putExtra("slotIndex", 3));
        click(activity, R.id.btn_slot_info_update);
        assertNull(backend.last("update_one_slot_info2"));
        // The same slot without slotCapacity: the capacity check no longer blocks a count of 5.
        backend.answer("to_update_one_slot_info", SLOT.replace(",\"slotCapacity\":20", ""));
        activity = launch(OneSlotInfoActivity2.class, new Intent().putExtra("sn", "SN0001").putExtra("slotIndex", 3));
        type(activity, R.id.et_slot_count, "5");
        click(activity, R.id.btn_slot_info_update);
        assertEquals("5", sent("update_one_slot_info2").get("slotCount"));
    }
}
