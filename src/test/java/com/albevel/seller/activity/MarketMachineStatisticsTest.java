/*
 * Tests the machine-combination screens. These are the paged list fed by
 * market_machine_statistics_list, the add screen that needs machines picked in
 * SelectMachineActivity, the info screen that loads, updates and deletes one combination, and the
 * view screen that shows its totals. Each test registers the answer for a request name before the
 * launch or click that sends it, then reads the sent parameters. The list and info screens pass a
 * combination on as an id extra, while the view screen receives the whole serialized
 * MarketMachineCombination.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.bean.MarketMachineCombination;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketMachineStatisticsTest extends ScreenTestBase {

    /**
     * %1$d sets id and name. endDate is 2678400000 ms, 31 days, after beginDate, and both are
     * midnight UTC. With the eight-hour offset, the info screen renders endDate at 08:00.
     */
    static final String ROW = "{\"id\":%1$d,\"name\":\"组合%1$d\",\"beginDate\":1704067200000,\"endDate\":1706745600000,\"shortSns\":\"S1,S2\",\"createDate\":1704067200000}";

    @Test
    public void listsCombinationsPagesAndOpensTheirScreens() {
        backend.answer("market_machine_statistics_list", page("marketMachineCombinations", ROW, 1, 20));
        MarketMachineStatisticsActivity activity = launch(MarketMachineStatisticsActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        ListView list = refreshView.getRefreshableView();
        assertEquals("组合2", text(row(list, 1), R.id.tv_name));
        // The list shows only the date part of endDate.
        assertEquals("2024-02-01", text(row(list, 1), R.id.tv_end_time));

        // page with from 21 and count 2 gives ids 21 and 22, so the list now holds 22 rows.
        backend.answer("market_machine_statistics_list", page("marketMachineCombinations", ROW, 21, 2));
        pullUp(refreshView);
        assertEquals("2", sent("market_machine_statistics_list").get("pageNumber"));
        assertEquals("已到底", toast());
        // The footer label id comes from the pull-to-refresh library's own R, not the app's.
        assertEquals("正在加载", text(footer(refreshView), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));

        // Row index 21 is the 22nd row; its id is 22 because the first page started at id 1.
        tapRow(list, 21);
        Intent info = started(activity);
        assertEquals(MarketMachineStatisticsInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(22L, info.getLongExtra("id", 0));
        assertOpens(activity, R.id.btn_to_add, ToAddMarketMachineStatisticsActivity.class);
    }

    @Test
    public void addsACombinationWithMachinesPickedInSelectMachine() {
        backend.answer("add_market_machine_statistics", "{\"errorCode\":0}");
        ToAddMarketMachineStatisticsActivity activity = launch(ToAddMarketMachineStatisticsActivity.class, null);
        type(activity, R.id.et_name, "商场组");
        type(activity, R.id.tv_begin_date, "2024-01-01 00:00");
        type(activity, R.id.tv_end_date, "2024-01-31 23:59");
        click(activity, R.id.btn_save);
        assertEquals("请选择机器", toast());
        // Saving without machines stops at the toast, and backend.last stays null because add was
        // never requested.
        assertNull(backend.last("add_market_machine_statistics"));

        click(activity, R.id.layout_select_machine);
        ShadowActivity.IntentForResult select = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SelectMachineActivity.class.getName(), select.intent.getComponent().getClassName());
        // 10071 is the result code the add screen takes from SelectMachineActivity; shortSns comes
        // back comma-joined.
        shadowOf(activity).receiveResult(select.intent, 10071, new Intent().putExtra("shortSns", "S1,S3"));
        click(activity, R.id.layout_select_machine);
        // Reopening the picker splits the stored shortSns on commas, so the picker receives the
        // current choice as an array.
        assertArrayEquals(new String[]{"S1", "S3"}, started(activity).getStringArrayExtra("selectedSns"));

        click(activity, R.id.btn_save);
        Map<String, String> add = sent("add_market_machine_statistics");
        assertEquals("商场组", add.get("name"));
        // The dates are sent exactly as typed into the date fields.
        assertEquals("2024-01-01 00:00", add.get("beginDate"));
        assertEquals("2024-01-31 23:59", add.get("endDate"));
        assertEquals("S1,S3", add.get("shortSns"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void infoLoadsEditsViewsAndDeletesACombination() {
        backend.answer("to_update_market_machine_statistics", "{\"errorCode\":0,\"marketMachineCombination\":" + String.format(ROW, 4) + "}");
        backend.answer("update_market_machine_statistics", "{\"errorCode\":0}");
        // Both the to_update and update answers are registered before launch, because loading
        // needs the first and saving needs the second.
        MarketMachineStatisticsInfoActivity activity = launch(MarketMachineStatisticsInfoActivity.class, new Intent().putExtra("id", 4L));
        assertEquals("4", sent("to_update_market_machine_statistics").get("id"));
        assertEquals("组合4", text(activity, R.id.et_name));
        assertEquals("S1,S2", text(activity, R.id.tv_short_sns));

        click(activity, R.id.btn_view);
        MarketMachineCombination shown = (MarketMachineCombination) started(activity).getSerializableExtra("marketMachineCombination");
        // The view screen receives the loaded combination itself, not only its id.
        assertEquals(Long.valueOf(4), shown.getId());

        type(activity, R.id.et_name, "改名");
        click(activity, R.id.btn_save);
        Map<String, String> update = sent("update_market_machine_statistics");
        assertEquals("4", update.get("id"));
        assertEquals("改名", update.get("name"));
        // endDate is sent as the loaded value rendered to the minute, so an unedited date is
        // resubmitted in the screen's own format.
        assertEquals("2024-02-01 08:00", update.get("endDate"));
        assertTrue(activity.isFinishing());

        backend.answer("delete_market_machine_statistics", "{\"errorCode\":0}");
        // No new to_update answer is registered before this second launch of the same combination.
        activity = launch(MarketMachineStatisticsInfoActivity.class, new Intent().putExtra("id", 4L));
        click(activity, R.id.btn_delete);
        confirm("确定删除吗？");
        assertEquals("4", sent("delete_market_machine_statistics").get("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void viewShowsTheCombinationAndItsFigures() {
        // fastjson builds the combination directly, so the view screen gets its serializable extra
        // without going through the info screen.
        MarketMachineCombination combination = JSON.parseObject(String.format(ROW, 4), MarketMachineCombination.class);
        backend.answer("view_market_machine_statistics", "{\"errorCode\":0,\"merchantMemberModel\":{\"totalRechargeGiveCount\":1,"
                + "\"totalRechargeDiscountCount\":2,\"totalHolidayDiscountCount\":3,\"totalCount\":6,\"totalRechargeGiveMoney\":10.5,"
                + "\"totalRechargeDiscountMoney\":20,\"totalHolidayDiscountMoney\":30,\"totalMoney\":60.5}}");
        ViewMarketMachineStatisticsInfoActivity activity = launch(ViewMarketMachineStatisticsInfoActivity.class,
                new Intent().putExtra("marketMachineCombination", combination));
        // The view screen takes the id for its request from the combination extra.
        assertEquals("4", sent("view_market_machine_statistics").get("id"));
        // Here the end date includes seconds, unlike on the list and info screens.
        assertEquals("2024-02-01 08:00:00", text(activity, R.id.tv_end_date));
        assertEquals("6", text(activity, R.id.tv_total_count));
        // totalMoney keeps its decimal part, so 60.5 is shown as is.
        assertEquals("60.5", text(activity, R.id.tv_total_money));
    }

    @Test
    public void failedPullUpsRetryTheSamePage() {
        backend.answer("market_machine_statistics_list", page("marketMachineCombinations", ROW, 1, 20));
        MarketMachineStatisticsActivity activity = launch(MarketMachineStatisticsActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "market_machine_statistics_list", 2);
    }
}
