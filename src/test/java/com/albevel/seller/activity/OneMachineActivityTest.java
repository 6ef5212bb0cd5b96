/*
 * Exercises the single-machine screen, whose pager holds a machine page followed by listing and
 * statistics tabs. Each tab is fetched the first time its title is clicked. The from extra decides
 * whether the machine is the user's own, which sets fromType and the number of tabs. CommonInfo's
 * parent flag and child rights decide which machine buttons show. Editors are started for results
 * with fixed request codes, and their result codes either patch one row in place or reload the
 * slot list from page 1.
 */
package com.albevel.seller.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OneMachineActivityTest extends ScreenTestBase {

    /**
     * Twenty slots whose id and slotIndex both equal the row number. Each holds 3 of a capacity of
     * 10, which the count cell shows as 3/10.
     */
    private static final String SLOTS = page("slotInfos", "{\"id\":%1$d,\"slotIndex\":%1$d,\"slotGoodsName\":\"可乐\",\"slotCount\":3,\"slotCapacity\":10,"
            + "\"slotProperty\":\"motor\",\"upDate\":0}", 1, 20);
    /**
     * One sale of type 6 with status 1 and a fault flag. Type 6 renders a buy-type mark. Its
     * tradeCode T1 is what the later log-editor result carries back.
     */
    private static final String SALES = page("slotMachineSaleLogs", "{\"tradeCodeNum\":\"T1\",\"type\":6,\"status\":1,"
            + "\"faultFlagType\":1,\"createDate\":0}", 1, 1);
    private OneMachineActivity activity;

    /** {"errorCode":0,"queryResult":{...}}: every period with every column, column i worth 100 >> i. */
    private static String grid(String... columns) {
        // The leading x key lets every later key be appended after a comma. With 100 >> i the
        // columns are worth 100, 50, 25, 12, 6, 3 and 1. For sales, total − Wx − Ali = 100 − 50 −
        // 25 = 25, and the fifth luky column, Fee, is 6.
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"queryResult\":{\"x\":0");
        for (String period : new String[]{"today", "yesterday", "month", "total"}) {
            for (int i = 0; i < columns.length; i++) {
                sb.append(",\"").append(period).append(columns[i]).append("\":").append(100 >> i);
            }
        }
        return sb.append("}}").toString();
    }

    private void open(String from) {
        // The machine has bill and coin amounts, a locked door, a temperature and a cost total.
        // The last test shows that the machine buttons start nothing when this answer is missing.
        backend.answer("machine_info", "{\"errorCode\":0,\"slotMachine\":{\"sn\":\"SN1\",\"shortSn\":\"S1\",\"out\":false,\"lockDoor\":true,"
                + "\"billChangefundAmount\":1,\"billCashBoxAmount\":2,\"coinChangefundAmount\":3,\"coinCashBoxAmount\":4,\"temperatureSensor\":\"25\"},"
                + "\"machineProductTotalModel\":{\"totalCostMoney\":10.5}}");
        // from 1 marks the user's own machine, sent as fromType true. from 0 gives fromType false
        // and fewer tabs.
        activity = launch(OneMachineActivity.class, new Intent().putExtra("sn", "SN1").putExtra("shortSn", "S1").putExtra("from", from));
    }

    private View page(int index) {
        ViewPager pager = activity.findViewById(R.id.vg_main);
        // Reads the adapter's own page list, so index is the tab position whether or not the pager
        // currently has that page attached. This relies on the adapter being MyPagerAdapter.
        return ((OneMachineActivity.MyPagerAdapter) pager.getAdapter()).mListViews.get(index);
    }

    /** Answers the tab's endpoint and taps its title. */
    private void visit(int title, String endpoint, String json) {
        backend.answer(endpoint, json);
        click(activity, title);
    }

    private PullToRefreshListView list(int page) {
        return page(page).findViewById(R.id.pull_refresh_list);
    }

    private String cell(int page, int row, int id) {
        return text(row(list(page), row), id);
    }

    private void tap(int page, int id) {
        page(page).findViewById(id).performClick();
        settle();
    }

    private IntentForResult tapRow(int page, int index) {
        tapRow(list(page), index);
        // Returns the next activity started for a result, or null when the tap started none.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The column title (of the titles row, the page's third child) straight above a cell of the first row on screen. */
    private String titleAbove(int page, int id) {
        // Measures the first data row after the list headers and takes the cell's horizontal
        // centre. It returns the text of the title whose span from left to left + width contains
        // that x, or null when no title covers it.
        ListView lv = list(page).getRefreshableView();
        View cell = lv.getChildAt(lv.getHeaderViewsCount()).findViewById(id);
        int[] at = new int[2];
        cell.getLocationInWindow(at);
        int x = at[0] + cell.getWidth() / 2;
        // Assumes the titles row is the page's third child and that each of its children is a
        // TextView.
        ViewGroup titles = (ViewGroup) ((ViewGroup) page(page)).getChildAt(2);
        for (int i = 0; i < titles.getChildCount(); i++) {
            View title = titles.getChildAt(i);
            title.getLocationInWindow(at);
            if (at[0] <= x && x < at[0] + title.getWidth()) {
                return ((TextView) title).getText().toString();
            }
        }
        return null;
    }

    private boolean shown(int id) {
        // Checks the view's own visibility on the machine page, not whether its parents are shown.
        return page(0).findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void ownerSeesTheMachineAndEveryTabLoadsOnItsFirstVisit() {
        CommonInfo.templateOpenStatus = 11;
        open("1");
        assertEquals("S1", sent("machine_info").get("sn"));
        // The machine request sends the shortSn extra as sn, and from 1 becomes fromType true.
        assertEquals("true", sent("machine_info").get("fromType"));
        assertEquals("25℃", text(page(0), R.id.tv_temperature_sensor));
        assertEquals("10.5", text(page(0), R.id.tv_total_cost_money));
        assertTrue(shown(R.id.btn_machine_to_update) && shown(R.id.btn_remote_open_door) && shown(R.id.btn_to_open_lock_door));
        tap(0, R.id.btn_to_import_template);
        IntentForResult template = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ToImportTemplateActivity.class.getName(), template.intent.getComponent().getClassName());
        // Template import is started for a result with request code 10040. Its result code 10041
        // triggers a slot-list reload, as the later tests show.
        assertEquals(10040, template.requestCode);
        assertEquals("SN1", template.intent.getStringExtra("sn"));
        tap(0, R.id.btn_machine_to_update);
        // The machine editor gets the short serial, while remote door opening gets the full one.
        assertEquals("S1", started(activity).getStringExtra("sn"));
        tap(0, R.id.btn_remote_open_door);
        assertEquals("SN1", started(activity).getStringExtra("sn"));

        visit(R.id.tv_slot_info_title, "slot_info_list", SLOTS);
        assertEquals("SN1", sent("slot_info_list").get("sn"));
        assertEquals("3/10", cell(1, 0, R.id.tv_product_count));
        backend.answer("slot_info_list", page("slotInfos", "{\"id\":%1$d,\"slotIndex\":%1$d,\"upDate\":0}", 21, 1));
        // A one-row page 2 numbered from 21 is short, so paging stops with the toast.
        pullUp(list(1));
        assertEquals("2", sent("slot_info_list").get("pageNumber"));
        assertEquals("已到底", toast());

        visit(R.id.tv_sale_statistics_title, "query_sale_statistics", grid("", "Wx", "Ali", "Profit", "ChildProfit", "Fee", "Refund"));
        assertEquals("25", text(page(2), R.id.tv_totalOther));
        tap(2, R.id.tv_begin_time);
        // Accepting the date dialog fills the begin time. That exact text is then expected as
        // beginDate.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        tap(2, R.id.btn_query);
        assertEquals(text(page(2), R.id.tv_begin_time), sent("query_sale_statistics").get("beginDate"));
        assertTrue(page(2).findViewById(R.id.layout_query).isShown());
        // The grid is still the stub's answer, so the range totals give the same 100 − 50 − 25 =
        // 25.
        assertEquals("25", text(page(2), R.id.tv_query_totalOther));

        visit(R.id.tv_sale_record_title, "sale_record_list", SALES);
        assertEquals("(送)", cell(3, 0, R.id.tv_buy_type));
        // Checks layout alignment: the first row's payment cell must sit under the payment column
        // title.
        assertEquals("支付", titleAbove(3, R.id.tv_payment_type));
        type(activity, R.id.et_search_slot_index, "5");
        tap(3, R.id.btn_query);
        assertEquals("5", sent("sale_record_list").get("slotIndex"));

        visit(R.id.tv_refund_record_title, "refund_record_list", page("slotMachineSaleLogs", "{\"fefundDateStr\":\"11-15\"}", 1, 1));
        assertEquals("11-15", cell(4, 0, R.id.tv_buy_time));
        visit(R.id.tv_luky_record_title, "luky_record_list", page("lukyOrders", "{\"slotIndex\":3,\"win\":true,\"status\":2,\"createDate\":0}", 1, 1));
        // The row carries slotIndex 3 but no second value, so the part after the slash prints as a
        // dash.
        assertEquals("3/-", cell(5, 0, R.id.tv_slot_index));
        visit(R.id.tv_luky_statistics_title, "query_luky_statistics", grid("", "Wx", "Ali", "PayFee", "Fee", "WinPrice", "Profit"));
        // The month row of the fifth column is worth 100 >> 4 = 6.
        assertEquals("6", text(page(6), R.id.tv_monthFee));

        visit(R.id.tv_product_statistics_title, "query_product_statistics", page("slotMachineSaleLogs", "{\"totalProductNumber\":%d}", 1, 1));
        // %d gets the row number, so the single product row shows 1.
        assertEquals("1", cell(7, 0, R.id.tv_product_number));

        visit(R.id.tv_slot_update_log_title, "query_slot_update_log", page("slotUpdateLogs", "{}", 1, 1));
        assertEquals("S1", sent("query_slot_update_log").get("shortSn"));
        // The selected tab's title is expected in the yellow colour resource.
        assertEquals(activity.getResources().getColor(R.color.yellow), ((TextView) activity.findViewById(R.id.tv_slot_update_log_title)).getCurrentTextColor());
        click(activity, R.id.tv_slot_info_title);
        // Returning to a visited tab does not refetch. The count stays at the first load plus one
        // pull-up.
        assertEquals(2, backend.requests("slot_info_list").size());
    }

    @Test
    public void editorResultsUpdateTheirRows() {
        open("1");
        visit(R.id.tv_slot_info_title, "slot_info_list", SLOTS);
        IntentForResult edit = tapRow(1, 1);
        // Row 1 is the second slot, so the editor gets slotIndex 2 with request code 10003.
        assertEquals(10003, edit.requestCode);
        assertEquals(2, edit.intent.getIntExtra("slotIndex", 0));
        // Result code 10004 carries the edited fields, which replace row 1 in place without a new
        // request.
        shadowOf(activity).receiveResult(edit.intent, 10004, new Intent().putExtra("id", 2L).putExtra("slotGoodsName", "雪碧")
                .putExtra("slotPrice", "3").putExtra("costPrice", "1.5").putExtra("slotCount", "8").putExtra("slotCapacity", "9"));
        assertEquals("雪碧", cell(1, 1, R.id.tv_product_name));

        backend.answer("slot_info_list", page("slotInfos", "{\"id\":%1$d,\"slotIndex\":%1$d,\"upDate\":0}", 21, 1));
        pullUp(list(1)); // the last page: paging ends
        backend.answer("slot_info_list", SLOTS);
        click(activity, R.id.btn_to_batch_update_slot_info);
        IntentForResult batch = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10020, batch.requestCode);
        assertEquals("SN1", batch.intent.getStringExtra("sn"));
        shadowOf(activity).receiveResult(batch.intent, 10021, new Intent());
        settle();
        // Batch edit uses request 10020 and result 10021. It reloads from page 1 and re-enables
        // paging, so the next pull asks for page 2 even though paging had ended.
        assertEquals("1", sent("slot_info_list").get("pageNumber"));
        pullUp(list(1)); // the reloaded list pages again
        assertEquals("2", sent("slot_info_list").get("pageNumber"));
        click(activity, R.id.tv_machine_info_title);
        tap(0, R.id.btn_to_import_template);
        IntentForResult template = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(template.intent, 10041, new Intent());
        visit(R.id.tv_slot_info_title, "slot_info_list", SLOTS);
        // Five requests in all: first load, page 2, batch reload, page 2 again, and the reload
        // after template result 10041. Revisiting the tab adds none.
        assertEquals(5, backend.requests("slot_info_list").size());
        // The second page 2 was answered with 20 rows, growing the list to 40. Finding 20 rows
        // shows the template reload replaced the list.
        assertEquals(20, list(1).getRefreshableView().getCount() - list(1).getRefreshableView().getHeaderViewsCount()
                - list(1).getRefreshableView().getFooterViewsCount());

        visit(R.id.tv_sale_record_title, "sale_record_list", SALES);
        IntentForResult log = tapRow(3, 0);
        assertEquals("T1", log.intent.getStringExtra("tradeCode"));
        assertEquals(10050, log.requestCode);
        shadowOf(activity).receiveResult(log.intent, 10051, new Intent().putExtra("tradeCode", "T1"));
        // Result 10051 carries tradeCode T1, and the row with that code is expected to show a new
        // status label.
        assertEquals("下货失败", cell(3, 0, R.id.tv_status));
    }

    @Test
    public void aLowerMembersMachineIsReadOnlyAndAChildEditsByItsRights() {
        CommonInfo.templateOpenStatus = 11;
        open("0");
        // from 0 sends fromType false and leaves 7 tabs. Batch update and the owner's machine
        // buttons are hidden.
        assertEquals("false", sent("machine_info").get("fromType"));
        assertEquals(7, ((ViewPager) activity.findViewById(R.id.vg_main)).getAdapter().getCount());
        assertFalse(activity.findViewById(R.id.btn_to_batch_update_slot_info).isShown());
        assertFalse(shown(R.id.btn_machine_to_update) || shown(R.id.btn_remote_open_door) || shown(R.id.btn_to_import_template));

        CommonInfo.isParent = false;
        // A child with these two rights sees only remote door opening among the checked buttons.
        // Tapping a slot opens OneSlotInfoActivity2.
        CommonInfo.childAuthorities = Arrays.asList("updateSlotPrice", "remoteOpenDoor");
        open("1");
        assertTrue(shown(R.id.btn_remote_open_door));
        assertFalse(shown(R.id.btn_machine_to_update) || shown(R.id.btn_to_import_template));
        visit(R.id.tv_slot_info_title, "slot_info_list", SLOTS);
        assertEquals(OneSlotInfoActivity2.class.getName(), tapRow(1, 0).intent.getComponent().getClassName());
    }

    @Test
    public void failedPullUpsRetryTheirPageAndReloadsTellTheirList() {
        open("1");
        int[] titles = {R.id.tv_slot_info_title, R.id.tv_sale_record_title, R.id.tv_refund_record_title, R.id.tv_luky_record_title,
                R.id.tv_product_statistics_title, R.id.tv_slot_update_log_title};
        // Pager positions of the six listing tabs, in the same order as titles and tabs. Each tabs
        // entry holds the endpoint, the list key and the row JSON.
        int[] pages = {1, 3, 4, 5, 7, 8};
        String[][] tabs = {{"slot_info_list", "slotInfos", "{\"upDate\":0}"}, {"sale_record_list", "slotMachineSaleLogs", "{\"type\":1,\"status\":1,\"createDate\":0}"},
                {"refund_record_list", "slotMachineSaleLogs", "{}"}, {"luky_record_list", "lukyOrders", "{\"win\":false,\"createDate\":0}"},
                {"query_product_statistics", "slotMachineSaleLogs", "{}"}, {"query_slot_update_log", "slotUpdateLogs", "{}"}};
        for (int i = 0; i < tabs.length; i++) {
            // Each listing gets a full page of 20 rows so that page 2 is due. Only pages with a
            // query button also check that a query notifies the list.
            visit(titles[i], tabs[i][0], page(tabs[i][1], tabs[i][2], 1, 20));
            assertFailedPullUpsRetry(list(pages[i]), tabs[i][0], 2);
            if (page(pages[i]).findViewById(R.id.btn_query) != null) {
                tap(pages[i], R.id.btn_query);
                assertNotified(list(pages[i]));
            }
        }
        click(activity, R.id.tv_slot_info_title);
        click(activity, R.id.btn_to_batch_update_slot_info); // its reload of page 1 fails
        IntentForResult batch = shadowOf(activity).getNextStartedActivityForResult();
        // Result 10021 triggers the reload, and even a failed reload must notify the slot list.
        shadowOf(activity).receiveResult(batch.intent, 10021, new Intent());
        settle();
        assertNotified(list(1));
        // With a working answer the batch reload succeeds. After that, the template result 10041
        // must also reach the slot list.
        backend.answer("slot_info_list", SLOTS);
        click(activity, R.id.btn_to_batch_update_slot_info);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 10021, new Intent());
        settle();
        tap(0, R.id.btn_to_import_template);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 10041, new Intent());
        assertNotified(list(1));
    }

    @Test
    public void machineButtonsWaitForTheMachine() {
        // There is no shortSn extra and no machine_info answer, so the machine never loads and
        // none of the four buttons may start an activity.
        activity = launch(OneMachineActivity.class, new Intent().putExtra("sn", "SN1").putExtra("from", "1"));
        for (int id : new int[]{R.id.btn_machine_to_update, R.id.btn_remote_open_door, R.id.btn_to_import_template, R.id.btn_to_open_lock_door}) {
            tap(0, id);
        }
        assertNull(started(activity));
    }

    @Test
    public void aChildSeesNoProfitOnASaleNotShared() {
        CommonInfo.isParent = false;
        CommonInfo.childAuthorities = Arrays.asList("updateSlotPrice");
        open("1");
        visit(R.id.tv_sale_record_title, "sale_record_list", page("slotMachineSaleLogs",
                "{\"type\":1,\"status\":1,\"childMemberId\":%1$d,\"childProfit\":1.5,\"createDate\":0}", 7, 2));
        ListView lv = list(3).getRefreshableView();
        View shared = row(lv, 0);
        assertEquals("1.5", text(shared, R.id.tv_child_profit));
        // Row 2 is rendered into the first row's view as convertView and is expected to show a
        // dash. So only the first sale counts as shared, and a recycled cell's old profit is
        // overwritten.
        assertEquals("-", text(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, shared, lv), R.id.tv_child_profit));
    }
}
