/*
 * Covers the agent detail screen. Its first page shows the loaded agent, with buttons that depend
 * on the relation and canDel flags. Three more pager tabs load the agent's sales, sales statistics
 * and withdrawals when tapped, and each request carries the agent id. Several tabs reuse the same
 * view ids, so helpers find views by walking up to their pager page or by reading the adapter's
 * page list. The last test times main-looper idles after a pause and a resume.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChildInfoActivityTest extends ScreenTestBase {

    /**
     * Left unterminated: open() appends the relation and canDel fields and closes both the agent
     * object and the reply object.
     */
    static final String MEMBER = "{\"errorCode\":0,\"childMember\":{\"id\":9,\"childTypeName\":\"一级\",\"mobile\":\"13900000009\",\"name\":\"王五\","
            + "\"authorities\":[\"remoteOpenDoor\",\"manualRefund\"],\"slotSns\":[\"S1\",\"S2\"],\"profitFee\":0.3,\"totalMoney\":12.5,"
            + "\"useMoney\":10,\"freezeMoney\":2.5,\"createDate\":1700000000000,";

    /**
     * The argument must be the relation and canDel pairs without braces; the reply is queued
     * before the launch with childId 9.
     */
    private ChildInfoActivity open(String relationAndCanDel) {
        backend.answer("my_child_info", MEMBER + relationAndCanDel + "}}");
        return launch(ChildInfoActivity.class, new Intent().putExtra("childId", 9L));
    }

    /** The ViewPager page that holds this view. */
    private static View pageOf(View view) {
        // Precondition: the view lies inside a ViewPager page; otherwise the walk reaches a null
        // parent and fails.
        while (!(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void showsTheAgentAndEndsTheCooperation() {
        ChildInfoActivity activity = open("\"relation\":true,\"canDel\":false");
        assertEquals("9", sent("my_child_info").get("childId"));
        assertEquals("一级", text(activity, R.id.tv_child_type_name));
        assertEquals("王五", text(activity, R.id.tv_name));
        // Authority keys are shown as labels, one per line, in the order the reply lists them.
        assertEquals("远程开门\n手动退款", text(activity, R.id.tv_authorities));
        assertEquals("S1,S2", text(activity, R.id.tv_machine_sns));
        assertEquals("0.3", text(activity, R.id.tv_profit_fee));
        assertEquals("2.5", text(activity, R.id.tv_freeze_money));
        // The create date is shown to the minute, unlike the seconds on the cash detail screen.
        assertEquals("2023-11-15 06:13", text(activity, R.id.tv_create_date));
        assertEquals("正在合作", text(activity, R.id.tv_status));
        // An active agent hides both the restore and the delete buttons.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_to_relation).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());

        click(activity, R.id.btn_to_update);
        Intent intent = started(activity);
        assertEquals(ToUpdateChildInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9L, intent.getLongExtra("childId", 0));

        backend.answer("my_child_unrelation", "{\"errorCode\":0}");
        click(activity, R.id.btn_unrelation);
        // Ending the cooperation needs the confirm dialog before the request goes out; the screen
        // then closes.
        confirm("确定解除合作吗？");
        assertEquals("9", sent("my_child_unrelation").get("childId"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEndedAgentCanBeRestoredOrDeleted() {
        ChildInfoActivity activity = open("\"relation\":false,\"canDel\":true");
        assertEquals("已解除合作", text(activity, R.id.tv_status));
        // An ended agent hides the end button and shows restore; canDel true makes delete
        // available.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_unrelation).getVisibility());
        click(activity, R.id.btn_to_relation);
        Intent intent = started(activity);
        assertEquals(ToRelationChildActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(9L, intent.getLongExtra("childId", 0));

        backend.answer("my_child_delete", "{\"errorCode\":0}");
        click(activity, R.id.btn_delete);
        confirm("确定删除吗？");
        assertEquals("9", sent("my_child_delete").get("childId"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingAgentIsADataError() {
        // A reply without childMember is treated as a data error, not shown as an empty agent.
        backend.answer("my_child_info", "{\"errorCode\":0}");
        launch(ChildInfoActivity.class, new Intent().putExtra("childId", 9L));
        assertEquals("数据异常", toast());
    }

    @Test
    public void tabsLoadThisAgentsSalesStatisticsAndWithdrawals() {
        ChildInfoActivity activity = open("\"relation\":true,\"canDel\":false");
        // The row carries two agent shares. This agent is id 9, the second share holder, so its
        // column must show 0.2, not the 0.1 of agent 8.
        backend.answer("my_child_sale_record", "{\"errorCode\":0,\"slotMachineSaleLogs\":[{\"buySlotIndex\":3,\"realPrice\":2.5,\"status\":1,"
                + "\"profit\":1.0,\"paymentType\":\"WechatPayment\",\"childMemberId\":8,\"childProfit\":0.1,\"childMemberId2\":9,"
                + "\"childProfit2\":0.2,\"fee\":0.01,\"createDate\":1700000000000}]}");
        click(activity, R.id.tv_sale_record_title);
        Map<String, String> params = sent("my_child_sale_record");
        assertEquals("9", params.get("childId"));
        assertEquals("1", params.get("pageNumber"));
        View row = row(activity.findViewById(R.id.pull_refresh_list), 0);
        assertEquals("已出货", text(row, R.id.tv_status));
        // WechatPayment is shown as the WeChat label.
        assertEquals("微信", text(row, R.id.tv_payment_type));
        assertEquals("0.2", text(row, R.id.tv_child_profit));
        // the list head labels the row's columns
        ViewGroup head = (ViewGroup) ((ViewGroup) pageOf(activity.findViewById(R.id.pull_refresh_list))).getChildAt(1);
        View status = row.findViewById(R.id.tv_status);
        // The head cell is taken at the same index the status cell has in its row, so head and row
        // columns must stay aligned.
        TextView label = (TextView) head.getChildAt(((ViewGroup) status.getParent()).indexOfChild(status));
        assertEquals("状态", label.getText().toString());

        // One grid of totals. The loop copies it with "total" renamed to today, yesterday and
        // month, giving keys such as todayWx.
        String grid = "\"total\":10,\"totalWx\":4,\"totalAli\":3.5,\"totalProfit\":2,\"totalChildProfit\":1,\"totalFee\":0.1,\"totalRefund\":0";
        StringBuilder all = new StringBuilder("{\"errorCode\":0,\"queryResult\":{" + grid);
        for (String p : new String[]{"today", "yesterday", "month"}) {
            all.append(",").append(grid.replace("total", p));
        }
        backend.answer("my_child_sale_statistics", all + "}}");
        click(activity, R.id.tv_sale_statistics_title);
        View statistics = pageOf(activity.findViewById(R.id.layout_base));
        // The other-payment figure is worked out on screen, not sent: 10 total less 4 WeChat less
        // 3.5 Alipay gives 2.5.
        assertEquals("2.5", text(statistics, R.id.tv_todayOther));

        backend.answer("my_child_sale_statistics", "{\"errorCode\":0,\"queryResult\":{" + grid + "}}");
        ((TextView) statistics.findViewById(R.id.tv_begin_time)).setText("2023-11-01 00:00");
        statistics.findViewById(R.id.btn_query).performClick();
        settle();
        assertEquals("2023-11-01 00:00", sent("my_child_sale_statistics").get("beginDate"));
        // A successful query shows the query block, worked out the same way to 2.5 from the
        // overall grid.
        assertEquals(View.VISIBLE, statistics.findViewById(R.id.layout_query).getVisibility());
        assertEquals("2.5", text(statistics, R.id.tv_query_totalOther));

        // One withdrawal row; status 1 gives the same in-payment label as the cash detail screen.
        backend.answer("my_child_cash_record", page("cashs", "{\"orderNo\":\"T%d\",\"money\":5,\"createDate\":1700000000000,\"status\":1}", 1, 1));
        click(activity, R.id.tv_cash_title);
        assertEquals("9", sent("my_child_cash_record").get("childId"));
        row = row(activity.findViewById(R.id.pull_refresh_list), 0);
        assertEquals("打款中", text(row, R.id.tv_status));
    }

    /**
     * Minimal sale row; %d fills the slot index.
     */
    static final String SALE = "{\"buySlotIndex\":%d,\"status\":1,\"createDate\":1700000000000}";

    /** Tab {@code index}'s page. */
    private static View tab(ChildInfoActivity activity, int index) {
        // Reads the page straight from the adapter's list: both list tabs use the same view id,
        // and a search from the activity returns only the first match.
        return ((ChildInfoActivity.MyPagerAdapter) ((ViewPager) activity.findViewById(R.id.vg_main)).getAdapter()).mListViews.get(index);
    }

    @Test
    public void failedPullUpsOfSalesAndWithdrawalsAskForTheSamePageAgain() {
        ChildInfoActivity activity = open("\"relation\":true,\"canDel\":false");
        backend.answer("my_child_sale_record", page("slotMachineSaleLogs", SALE, 1, 20));
        click(activity, R.id.tv_sale_record_title);
        // After a full first page of 20, failed pull-ups must ask again for page 2; the same check
        // then runs on the withdrawals tab at index 3.
        assertFailedPullUpsRetry(tab(activity, 1).findViewById(R.id.pull_refresh_list), "my_child_sale_record", 2);

        backend.answer("my_child_cash_record", page("cashs", "{\"orderNo\":\"T%d\",\"createDate\":1700000000000,\"status\":1}", 1, 20));
        click(activity, R.id.tv_cash_title);
        assertFailedPullUpsRetry(tab(activity, 3).findViewById(R.id.pull_refresh_list), "my_child_cash_record", 2);
    }

    @Test
    public void aSaleThisAgentHasNoShareInShowsNoProfit() {
        ChildInfoActivity activity = open("\"relation\":true,\"canDel\":false");
        // Two rows from id 9: row 0 names agent 9 and shows its 1.5, while row 1 names agent 10
        // and must show a dash.
        backend.answer("my_child_sale_record", page("slotMachineSaleLogs", "{\"childMemberId\":%1$d,\"childProfit\":1.5,\"status\":1,\"createDate\":0}", 9, 2));
        click(activity, R.id.tv_sale_record_title);
        ListView lv = ((PullToRefreshListView) tab(activity, 1).findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View shared = row(lv, 0);
        assertEquals("1.5", text(shared, R.id.tv_child_profit));
        // The second row is built into row 0's view, offset past the list headers, so a reused
        // view must drop the old profit.
        assertEquals("-", text(lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, shared, lv), R.id.tv_child_profit));
    }

    @Test
    public void aSaleRecordQueryTellsTheListOfItsCleared() {
        ChildInfoActivity activity = open("\"relation\":true,\"canDel\":false");
        backend.answer("my_child_sale_record", page("slotMachineSaleLogs", SALE, 1, 2));
        click(activity, R.id.tv_sale_record_title);
        // The query gets a null answer, so the list's own clearing is the only change that can
        // notify its adapter.
        backend.answer("my_child_sale_record", null);
        tab(activity, 1).findViewById(R.id.btn_query).performClick();
        settle();
        assertNotified(tab(activity, 1).findViewById(R.id.pull_refresh_list));
    }

    /** Each resume sizes the tab cursor after a wait, which must not hold the main thread. */
    @Test
    public void resumingLeavesTheMainThreadFree() throws InterruptedException {
        backend.answer("my_child_info", MEMBER + "\"relation\":true,\"canDel\":false}}");
        controller(ChildInfoActivity.class, new Intent().putExtra("childId", 9L)).pause().resume();
        long longest = 0;
        // For one second the main looper is idled every 15 ms and the longest single idle is kept;
        // any wait run on the main thread shows up as one long idle.
        for (long end = System.currentTimeMillis() + 1000; System.currentTimeMillis() < end; Thread.sleep(15)) {
            long start = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idle();
            longest = Math.max(longest, System.currentTimeMillis() - start);
        }
        // 500 ms is the most any one idle may take.
        assertTrue("the main thread was held " + longest + " ms", longest < 500);
    }
}
