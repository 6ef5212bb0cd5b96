package com.albevel.seller.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OneMachineActivityTest extends ScreenTestBase {

    private static final String MACHINE = "{\"errorCode\":0,\"slotMachine\":{\"sn\":\"SN1\",\"shortSn\":\"S1\",\"name\":\"一号机\",\"out\":false,"
            + "\"lockDoor\":true,\"billChangefundAmount\":1,\"billCashBoxAmount\":2,\"coinChangefundAmount\":3,\"coinCashBoxAmount\":4,"
            + "\"temperatureSensor\":\"25\",\"signalQuality\":80,\"totalNumber\":12},"
            + "\"machineProductTotalModel\":{\"totalCostMoney\":10.5,\"totalLostCostMoney\":1,\"totalSaleMoney\":20,\"totalLostSaleMoney\":2}}";
    private static final String SLOTS = page("slotInfos", "{\"id\":%1$d,\"slotIndex\":%1$d,\"slotGoodsName\":\"可乐\",\"slotPrice\":2.5,\"slotCount\":3,"
            + "\"slotCapacity\":10,\"slotOnUse\":\"on\",\"slotFaultFlag\":\"normal\",\"slotProperty\":\"motor\",\"upDate\":1700000000000}", 1, 2);
    private static final String SALES = page("slotMachineSaleLogs", "{\"tradeCodeNum\":\"T%1$d\",\"buySlotIndex\":%1$d,\"realPrice\":2.5,\"type\":6,"
            + "\"status\":1,\"paymentType\":\"WechatPayment\",\"totalChildProfit\":0.3,\"faultFlagType\":1,\"createDate\":1700000000000}", 1, 1);

    /** {"errorCode":0,"queryResult":{...}} with every period and column the grid reads, column i worth 100 >> i. */
    private static String grid(String... columns) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"queryResult\":{");
        for (String period : new String[]{"today", "yesterday", "month", "total"}) {
            for (int i = 0; i < columns.length; i++) {
                sb.append('"').append(period).append(columns[i]).append("\":").append(100 >> i).append(',');
            }
        }
        return sb.append("\"x\":0}}").toString();
    }

    private OneMachineActivity open(String from) {
        backend.answer("machine_info", MACHINE);
        return launch(OneMachineActivity.class, new Intent().putExtra("sn", "SN1").putExtra("shortSn", "S1").putExtra("from", from));
    }

    private static View page(OneMachineActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.vg_main);
        return ((OneMachineActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(index);
    }

    private static PullToRefreshListView list(View page) {
        return page.findViewById(R.id.pull_refresh_list);
    }

    private void tap(View page, int id) {
        page.findViewById(id).performClick();
        settle();
    }

    /** pullUp within a list shorter than the base's drag: from 10 px above its bottom to 10 px from its top. */
    private void pullUpShort(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        settle();
        long t = SystemClock.uptimeMillis();
        int h = view.getHeight();
        float[] ys = {h - 10, h - 30, h - 40, 10};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        settle();
    }

    private static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ownerSeesTheMachineAndEveryTabLoadsOnItsFirstVisit() {
        CommonInfo.templateOpenStatus = 11;
        OneMachineActivity activity = open("1");
        assertEquals("S1", sent("machine_info").get("sn"));
        assertEquals("true", sent("machine_info").get("fromType"));
        View info = page(activity, 0);
        assertEquals("S1", text(info, R.id.tv_sn));
        assertEquals("未归类 ", text(info, R.id.tv_machine_type));
        assertEquals("在线", text(info, R.id.tv_machine_status));
        assertEquals("25℃", text(info, R.id.tv_temperature_sensor));
        assertEquals("10.5", text(info, R.id.tv_total_cost_money));
        for (int id : new int[]{R.id.btn_machine_to_update, R.id.btn_remote_open_door, R.id.btn_to_import_template, R.id.btn_to_open_lock_door}) {
            assertTrue(shown(info, id));
        }
        info.findViewById(R.id.btn_machine_to_update).performClick();
        Intent edit = started(activity);
        assertEquals(MachineBaseInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("S1", edit.getStringExtra("sn"));
        info.findViewById(R.id.btn_to_open_lock_door).performClick();
        assertEquals("SN1", started(activity).getStringExtra("sn"));
        info.findViewById(R.id.btn_to_import_template).performClick();
        ShadowActivity.IntentForResult template = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ToImportTemplateActivity.class.getName(), template.intent.getComponent().getClassName());
        assertEquals(10040, template.requestCode);

        backend.answer("slot_info_list", SLOTS);
        click(activity, R.id.tv_slot_info_title);
        assertEquals("SN1", sent("slot_info_list").get("sn"));
        View slot = row(list(page(activity, 1)), 0);
        assertEquals("可乐", text(slot, R.id.tv_product_name));
        assertEquals("-", text(slot, R.id.tv_product_cost));
        assertEquals("3/10", text(slot, R.id.tv_product_count));
        assertEquals("电机", text(slot, R.id.tv_slot_property));

        backend.answer("query_sale_statistics", grid("", "Wx", "Ali", "Profit", "ChildProfit", "Fee", "Refund"));
        click(activity, R.id.tv_sale_statistics_title);
        assertEquals("", sent("query_sale_statistics").get("beginDate"));
        assertEquals("100", text(page(activity, 2), R.id.tv_today));
        assertEquals("25", text(page(activity, 2), R.id.tv_totalOther));
        page(activity, 2).findViewById(R.id.tv_begin_time).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        tap(page(activity, 2), R.id.btn_query);
        String begin = text(page(activity, 2), R.id.tv_begin_time);
        assertEquals(begin, sent("query_sale_statistics").get("beginDate"));
        assertTrue(shown(page(activity, 2), R.id.img_begin_time_clear));
        assertTrue(shown(page(activity, 2), R.id.layout_query));
        assertEquals("25", text(page(activity, 2), R.id.tv_query_totalOther));

        backend.answer("sale_record_list", SALES);
        click(activity, R.id.tv_sale_record_title);
        View sale = row(list(page(activity, 3)), 0);
        assertEquals("(送)", text(sale, R.id.tv_buy_type));
        assertEquals("已出货", text(sale, R.id.tv_status));
        assertEquals("微信", text(sale, R.id.tv_payment_type));
        assertEquals("0.3", text(sale, R.id.tv_child_profit));
        assertTrue(shown(sale, R.id.iv_abnormal_img));
        type(activity, R.id.et_search_slot_index, "5");
        tap(page(activity, 3), R.id.btn_query);
        assertEquals("5", sent("sale_record_list").get("slotIndex"));
        assertEquals("1", sent("sale_record_list").get("pageNumber"));

        backend.answer("refund_record_list", page("slotMachineSaleLogs", "{\"buySlotIndex\":4,\"realPrice\":3,\"paymentType\":\"AlipayPayment\",\"fefundDateStr\":\"2023-11-15\"}", 1, 1));
        click(activity, R.id.tv_refund_record_title);
        assertEquals("2023-11-15", text(row(list(page(activity, 4)), 0), R.id.tv_buy_time));

        backend.answer("luky_record_list", page("lukyOrders", "{\"slotIndex\":3,\"priceTime\":2,\"fee\":1,\"payFee\":2,\"win\":true,\"status\":2,\"createDate\":1700000000000}", 1, 1));
        click(activity, R.id.tv_luky_record_title);
        View luky = row(list(page(activity, 5)), 0);
        assertEquals("3/-", text(luky, R.id.tv_slot_index));
        assertEquals("是", text(luky, R.id.tv_is_win));
        assertEquals("已配送", text(luky, R.id.tv_status));

        backend.answer("query_luky_statistics", grid("", "Wx", "Ali", "PayFee", "Fee", "WinPrice", "Profit"));
        click(activity, R.id.tv_luky_statistics_title);
        assertEquals("6", text(page(activity, 6), R.id.tv_monthFee));

        backend.answer("query_product_statistics", page("slotMachineSaleLogs", "{\"productName\":\"可乐\",\"totalProductNumber\":%d}", 1, 20));
        click(activity, R.id.tv_product_statistics_title);
        assertFalse(sent("query_product_statistics").containsKey("fromType"));
        backend.answer("query_product_statistics", page("slotMachineSaleLogs", "{\"productName\":\"雪碧\",\"totalProductNumber\":%d}", 21, 1));
        pullUpShort(list(page(activity, 7)));
        assertEquals("2", sent("query_product_statistics").get("pageNumber"));
        assertEquals("雪碧", text(row(list(page(activity, 7)), 20), R.id.tv_product_name));
        assertEquals("已到底", toast());

        backend.answer("query_slot_update_log", page("slotUpdateLogs", "{\"content\":\"库存3→10\",\"createDateStr\":\"2023-11-15\",\"updateMemberName\":\"李四\"}", 1, 1));
        click(activity, R.id.tv_slot_update_log_title);
        assertEquals("S1", sent("query_slot_update_log").get("shortSn"));
        assertEquals("李四", text(row(list(page(activity, 8)), 0), R.id.tv_updater_name));
        click(activity, R.id.tv_slot_info_title);
        assertEquals(1, backend.requests("slot_info_list").size());
    }

    @Test
    public void editorResultsUpdateTheirRows() {
        OneMachineActivity activity = open("1");
        backend.answer("slot_info_list", SLOTS);
        click(activity, R.id.tv_slot_info_title);
        ListView slots = list(page(activity, 1)).getRefreshableView();
        int second = slots.getHeaderViewsCount() + 1;
        slots.performItemClick(row(list(page(activity, 1)), 1), second, second);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(OneSlotInfoActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(10003, edit.requestCode);
        assertEquals(2, edit.intent.getIntExtra("slotIndex", 0));
        shadowOf(activity).receiveResult(edit.intent, 10004, new Intent().putExtra("id", 2L).putExtra("slotGoodsName", "雪碧")
                .putExtra("slotPrice", "3").putExtra("costPrice", "1.5").putExtra("slotCount", "8").putExtra("slotCapacity", "9")
                .putExtra("slotOnUse", "off").putExtra("slotFaultFlag", "fault"));
        View slot = row(list(page(activity, 1)), 1);
        assertEquals("雪碧", text(slot, R.id.tv_product_name));
        assertEquals("1.5", text(slot, R.id.tv_product_cost));
        assertEquals("8/9", text(slot, R.id.tv_product_count));
        assertEquals("未启用", text(slot, R.id.tv_slot_on_use));
        assertEquals("故障", text(slot, R.id.tv_slot_fault_flag));

        click(activity, R.id.btn_to_batch_update_slot_info);
        ShadowActivity.IntentForResult batch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10020, batch.requestCode);
        assertEquals("SN1", batch.intent.getStringExtra("sn"));
        shadowOf(activity).receiveResult(batch.intent, 10021, new Intent());
        settle();
        assertEquals(2, backend.requests("slot_info_list").size());

        backend.answer("sale_record_list", SALES);
        click(activity, R.id.tv_sale_record_title);
        ListView sales = list(page(activity, 3)).getRefreshableView();
        int first = sales.getHeaderViewsCount();
        sales.performItemClick(row(list(page(activity, 3)), 0), first, first);
        ShadowActivity.IntentForResult log = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ViewSaleLogContentActivity.class.getName(), log.intent.getComponent().getClassName());
        assertEquals("T1", log.intent.getStringExtra("tradeCode"));
        assertEquals(10050, log.requestCode);
        shadowOf(activity).receiveResult(log.intent, 10051, new Intent().putExtra("tradeCode", "T1"));
        assertEquals("下货失败", text(row(list(page(activity, 3)), 0), R.id.tv_status));
    }

    @Test
    public void aLowerMembersMachineIsReadOnlyAndAChildEditsByItsRights() {
        CommonInfo.templateOpenStatus = 11;
        OneMachineActivity activity = open("0");
        assertEquals("false", sent("machine_info").get("fromType"));
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.vg_main)).getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.tv_product_statistics_title).isShown());
        assertFalse(activity.findViewById(R.id.btn_to_batch_update_slot_info).isShown());
        for (int id : new int[]{R.id.btn_machine_to_update, R.id.btn_remote_open_door, R.id.btn_to_import_template, R.id.btn_to_open_lock_door}) {
            assertFalse(shown(page(activity, 0), id));
        }

        CommonInfo.isParent = false;
        CommonInfo.childAuthorities = Arrays.asList("updateSlotPrice", "remoteOpenDoor");
        activity = open("1");
        assertTrue(shown(page(activity, 0), R.id.btn_remote_open_door));
        assertFalse(shown(page(activity, 0), R.id.btn_machine_to_update));
        assertFalse(shown(page(activity, 0), R.id.btn_to_import_template));
        backend.answer("slot_info_list", SLOTS);
        click(activity, R.id.tv_slot_info_title);
        ListView slots = list(page(activity, 1)).getRefreshableView();
        int first = slots.getHeaderViewsCount();
        slots.performItemClick(row(list(page(activity, 1)), 0), first, first);
        assertEquals(OneSlotInfoActivity2.class.getName(), started(activity).getComponent().getClassName());
    }
}
