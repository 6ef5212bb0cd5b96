package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SaleLogTest extends ScreenTestBase {

    private static final String LOG = "{\"errorCode\":0,\"slotMachineSaleLog\":{\"tradeCodeNum\":\"T1\",\"buySlotIndex\":3,\"paymentType\":\"AlipayPayment\","
            + "\"createDate\":1700000000000,\"status\":2,\"faultFlagType\":2,\"canRefund\":true},\"abnormalLogs\":["
            + "{\"logType\":\"build\",\"buildOrderType\":\"wxCart\",\"createDate\":1700000000000},"
            + "{\"logType\":\"paid\",\"outTradeNo\":\"P1\",\"createDate\":1700000001000},"
            + "{\"logType\":\"feedback\",\"slotRunResult\":false,\"faultFlagType\":1,\"createDate\":1700000002000}]}";

    private static void tapRow(PullToRefreshListView list, int index) {
        ListView lv = list.getRefreshableView();
        int position = lv.getHeaderViewsCount() + index;
        lv.performItemClick(row(list, index), position, position);
    }

    @Test
    public void showsASaleWithItsTimelineAndRefundsIt() {
        backend.answer("view_sale_log_content", LOG);
        backend.answer("manual_refund", "{\"errorCode\":0,\"errorMessage\":\"退款成功\"}");
        ViewSaleLogContentActivity activity = launch(ViewSaleLogContentActivity.class, new Intent().putExtra("tradeCode", "T1"));
        assertEquals("T1", sent("view_sale_log_content").get("tradeCode"));
        assertEquals("支付宝", text(activity, R.id.tv_payment_type));
        assertEquals("2023-11-15 06:13", text(activity, R.id.tv_create_date));
        assertEquals("已退款", text(activity, R.id.tv_status));
        assertEquals("掉货检测故障", text(activity, R.id.tv_fault_flag_name));
        ListView logs = activity.findViewById(R.id.listView_logs);
        assertEquals(3, logs.getCount());
        assertEquals("[预下单] 06:13:20", text(row(logs, 0), R.id.tv_title));
        assertEquals("订单来源:微信小程序购物车下单", text(row(logs, 0), R.id.tv_content));
        assertEquals("支付单号或原因:P1", text(row(logs, 1), R.id.tv_content));
        assertEquals("结果反馈:下货失败  故障原因:电机故障", text(row(logs, 2), R.id.tv_content));

        click(activity, R.id.btn_manual_refund);
        confirm("确定手动退款吗？");
        assertEquals("T1", sent("manual_refund").get("tradeCode"));
        assertEquals("退款成功", toast());
        assertEquals(10051, shadowOf(activity).getResultCode());
        assertEquals("T1", shadowOf(activity).getResultIntent().getStringExtra("tradeCode"));
        assertTrue(activity.isFinishing());

        CommonInfo.isParent = false;
        activity = launch(ViewSaleLogContentActivity.class, new Intent().putExtra("tradeCode", "T1"));
        assertFalse(activity.findViewById(R.id.btn_manual_refund).isShown());
    }

    @Test
    public void followsAFaultyMachineToItsSlotsAndTheirSales() {
        backend.answer("my_slot_fault_machine_list", page("slotInfos", "{\"sn\":\"SN%1$d\",\"shortSn\":\"S%1$d\",\"machineName\":\"一号机\",\"totalResult\":2}", 1, 15));
        SlotFaultMachineActivity machines = launch(SlotFaultMachineActivity.class, null);
        assertEquals("1", sent("my_slot_fault_machine_list").get("pageNumber"));
        PullToRefreshListView list = machines.findViewById(R.id.pull_refresh_list);
        assertEquals("无地址", text(row(list, 0), R.id.tv_machine_address));
        assertEquals("2", text(row(list, 0), R.id.tv_total_result));
        backend.answer("my_slot_fault_machine_list", page("slotInfos", "{\"sn\":\"SN%1$d\",\"shortSn\":\"S%1$d\",\"machineName\":\"一号机\",\"machineAddress\":\"东门\"}", 16, 1));
        pullUp(list);
        assertEquals("2", sent("my_slot_fault_machine_list").get("pageNumber"));
        assertEquals("已到底", toast());
        tapRow(list, 15);
        Intent intent = started(machines);
        assertEquals(OneMachineSlotFaultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("东门", intent.getStringExtra("machineAddress"));

        backend.answer("my_slot_fault_list2", page("slotInfos", "{\"slotIndex\":%1$d,\"faultFlagType\":1}", 4, 1));
        OneMachineSlotFaultActivity slots = launch(OneMachineSlotFaultActivity.class, intent);
        assertEquals("S16", sent("my_slot_fault_list2").get("shortSn"));
        assertEquals("1", sent("my_slot_fault_list2").get("pageNumber"));
        assertEquals("S16", text(slots, R.id.tv_machine_sn));
        assertEquals("一号机", text(slots, R.id.tv_machine_name));
        list = slots.findViewById(R.id.pull_refresh_list);
        assertEquals("无名称", text(row(list, 0), R.id.tv_slot_goods_name));
        assertEquals("电机故障", text(row(list, 0), R.id.tv_fault_flag_type));
        tapRow(list, 0);
        intent = started(slots);
        assertEquals(FaultSaleRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("S16", intent.getStringExtra("shortSn"));
        assertEquals(4, intent.getIntExtra("slotIndex", 0));

        backend.answer("my_slot_fault_sale_record", page("slotMachineSaleLogs", "{\"tradeCodeNum\":\"T%1$d\",\"productName\":\"可乐\",\"status\":1,"
                + "\"realPrice\":2.5,\"faultFlagType\":4,\"createDate\":1700000000000}", 1, 1));
        FaultSaleRecordActivity sales = launch(FaultSaleRecordActivity.class, intent);
        assertEquals("4", sent("my_slot_fault_sale_record").get("slotIndex"));
        list = sales.findViewById(R.id.pull_refresh_list);
        assertEquals("网络故障", text(row(list, 0), R.id.tv_fault_flag_type));
        assertEquals("已出货", text(row(list, 0), R.id.tv_status));
        tapRow(list, 0);
        ShadowActivity.IntentForResult log = shadowOf(sales).getNextStartedActivityForResult();
        assertEquals("T1", log.intent.getStringExtra("tradeCode"));
        assertEquals(10050, log.requestCode);
        shadowOf(sales).receiveResult(log.intent, 10051, new Intent().putExtra("tradeCode", "T1"));
        assertEquals("下货失败", text(row(list, 0), R.id.tv_status));
    }
}
