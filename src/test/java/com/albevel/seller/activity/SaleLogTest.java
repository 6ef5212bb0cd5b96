/*
 * Walks the sales-log screens: one sale's details, with its event timeline and manual refund, and
 * the fault chain from machines with faulty slots, to one machine's slots, to the sales on one
 * slot. Each screen in the chain is launched with the intent the previous screen started, so
 * extras such as shortSn, machineAddress and slotIndex are checked as they pass along. Paged lists
 * are fed page answers and checked for page numbers, the end of the list and retries.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class SaleLogTest extends ScreenTestBase {

    /**
     * All three fault lists use the same pull-to-refresh list id.
     */
    private static PullToRefreshListView list(Activity activity) {
        return activity.findViewById(R.id.pull_refresh_list);
    }

    @Test
    public void showsASaleWithItsTimelineAndRefundsIt() {
        // A refundable sale with status 2 and fault type 2, followed by a build event and a failed
        // feedback event with fault type 1.
        backend.answer("view_sale_log_content", "{\"errorCode\":0,\"slotMachineSaleLog\":{\"paymentType\":\"AlipayPayment\",\"createDate\":1700000000000,"
                + "\"status\":2,\"faultFlagType\":2,\"canRefund\":true},\"abnormalLogs\":[{\"logType\":\"build\",\"buildOrderType\":\"wxCart\","
                + "\"createDate\":1700000000000},{\"logType\":\"feedback\",\"slotRunResult\":false,\"faultFlagType\":1,\"createDate\":0}]}");
        backend.answer("manual_refund", "{\"errorCode\":0,\"errorMessage\":\"退款成功\"}");
        ViewSaleLogContentActivity activity = launch(ViewSaleLogContentActivity.class, new Intent().putExtra("tradeCode", "T1"));
        assertEquals("T1", sent("view_sale_log_content").get("tradeCode"));
        // The createDate milliseconds are shown to the minute here and to the second in the
        // timeline titles.
        assertEquals("2023-11-15 06:13", text(activity, R.id.tv_create_date));
        assertEquals("已退款", text(activity, R.id.tv_status));
        assertEquals("掉货检测故障", text(activity, R.id.tv_fault_flag_name));
        ListView logs = activity.findViewById(R.id.listView_logs);
        // Each timeline title puts the event kind in brackets before its time; the content text
        // depends on logType.
        assertEquals("[预下单] 06:13:20", text(row(logs, 0), R.id.tv_title));
        assertEquals("订单来源:微信小程序购物车下单", text(row(logs, 0), R.id.tv_content));
        // A feedback event with slotRunResult false and fault type 1 produces this text.
        assertEquals("结果反馈:下货失败  故障原因:电机故障", text(row(logs, 1), R.id.tv_content));

        click(activity, R.id.btn_manual_refund);
        confirm("确定手动退款吗？");
        assertEquals("T1", sent("manual_refund").get("tradeCode"));
        assertEquals("退款成功", toast());
        // A successful refund returns 10051 with the tradeCode so the caller can update that sale.
        assertEquals(10051, shadowOf(activity).getResultCode());
        assertEquals("T1", shadowOf(activity).getResultIntent().getStringExtra("tradeCode"));

        // For a non-parent account the refund button is not shown.
        CommonInfo.isParent = false;
        activity = launch(ViewSaleLogContentActivity.class, new Intent().putExtra("tradeCode", "T1"));
        assertFalse(activity.findViewById(R.id.btn_manual_refund).isShown());
    }

    @Test
    public void followsAFaultyMachineToItsSlotsAndTheirSales() {
        // A first page of 15 machines with no machineAddress and a totalResult of 2.
        backend.answer("my_slot_fault_machine_list", page("slotInfos", "{\"shortSn\":\"S%1$d\",\"machineName\":\"一号机\",\"totalResult\":2}", 1, 15));
        SlotFaultMachineActivity machines = launch(SlotFaultMachineActivity.class, null);
        // A missing address shows a placeholder text.
        assertEquals("无地址", text(row(list(machines), 0), R.id.tv_machine_address));
        assertEquals("2", text(row(list(machines), 0), R.id.tv_total_result));
        // A second page holding one machine, S16, with an address; this short page ends the list
        // with a toast.
        backend.answer("my_slot_fault_machine_list", page("slotInfos", "{\"shortSn\":\"S%1$d\",\"machineAddress\":\"东门\"}", 16, 1));
        pullUp(list(machines));
        assertEquals("2", sent("my_slot_fault_machine_list").get("pageNumber"));
        assertEquals("已到底", toast());
        // Row 15 is the first row of page two, so the started intent carries its address, and its
        // shortSn S16 is sent next.
        tapRow(list(machines), 15);
        Intent intent = started(machines);
        assertEquals("东门", intent.getStringExtra("machineAddress"));

        // Slot 4 with fault type 1; launching with the previous intent sends that intent's
        // shortSn.
        backend.answer("my_slot_fault_list2", page("slotInfos", "{\"slotIndex\":%1$d,\"faultFlagType\":1}", 4, 1));
        OneMachineSlotFaultActivity slots = launch(OneMachineSlotFaultActivity.class, intent);
        assertEquals("S16", sent("my_slot_fault_list2").get("shortSn"));
        assertEquals("东门", text(slots, R.id.tv_machine_address));
        assertEquals("电机故障", text(row(list(slots), 0), R.id.tv_fault_flag_type));
        tapRow(list(slots), 0);
        intent = started(slots);
        assertEquals(FaultSaleRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra("slotIndex", 0));

        // One sale on slot 4 with status 1 and fault type 4.
        backend.answer("my_slot_fault_sale_record", page("slotMachineSaleLogs", "{\"tradeCodeNum\":\"T1\",\"status\":1,\"faultFlagType\":4,\"createDate\":0}", 1, 1));
        FaultSaleRecordActivity sales = launch(FaultSaleRecordActivity.class, intent);
        assertEquals("S16", sent("my_slot_fault_sale_record").get("shortSn"));
        assertEquals("4", sent("my_slot_fault_sale_record").get("slotIndex"));
        assertEquals("网络故障", text(row(list(sales), 0), R.id.tv_fault_flag_type));
        tapRow(list(sales), 0);
        IntentForResult log = shadowOf(sales).getNextStartedActivityForResult();
        assertEquals("T1", log.intent.getStringExtra("tradeCode"));
        // The sale screen is opened for a result, under request code 10050.
        assertEquals(10050, log.requestCode);
        // Passing back the refund result for T1 updates that row's status text in place.
        shadowOf(sales).receiveResult(log.intent, 10051, new Intent().putExtra("tradeCode", "T1"));
        assertEquals("下货失败", text(row(list(sales), 0), R.id.tv_status));
    }

    @Test
    public void faultListsEndFailedLoadsAndRetryTheirPage() {
        // Fifteen machines on the first page, so a pull-up asks for page 2.
        backend.answer("my_slot_fault_machine_list", page("slotInfos", "{\"shortSn\":\"S%1$d\"}", 1, 15));
        SlotFaultMachineActivity machines = launch(SlotFaultMachineActivity.class, null);
        assertFailedPullUpsRetry(list(machines), "my_slot_fault_machine_list", 2);
        pullDown(list(machines));
        // The pull-down goes back to page 1 and stops refreshing once the looper settles.
        assertNotified(list(machines));
        settle();
        assertEquals("1", sent("my_slot_fault_machine_list").get("pageNumber"));
        assertFalse(list(machines).isRefreshing());

        // Twenty sales fill the first page, so failed pull-ups retry page 2.
        backend.answer("my_slot_fault_sale_record", page("slotMachineSaleLogs", "{\"status\":1,\"createDate\":0}", 1, 20));
        FaultSaleRecordActivity sales = launch(FaultSaleRecordActivity.class, new Intent().putExtra("shortSn", "S1").putExtra("slotIndex", 4));
        assertFailedPullUpsRetry(list(sales), "my_slot_fault_sale_record", 2);
    }
}
