/*
 * Tests the campaign list screen. MarketListActivity requests query_market_list with a marketType
 * (empty for all types) and a pageNumber, and a title popup picks the type and reloads page 1. A
 * row opens MarketInfoActivity for result with request 10060, and its result 10061 flips that
 * row's on-market text. The add button opens ToAddMarketActivity with 10062, and result 10063
 * reloads page 1. Paging stays PULL_FROM_END after a page of 20 and turns DISABLED, with an 已到底
 * toast, after a short page, while failed pull-ups are expected to ask for the same page again.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MarketListActivityTest extends ScreenTestBase {

    /**
     * ROW leaves off the market value and closing brace, so callers append true} or false}. %1$d
     * fills both id and title with the row number that page passes in.
     */
    static final String ROW = "{\"id\":%1$d,\"marketType\":\"recharge_give\",\"title\":\"活动%1$d\",\"market\":";

    @Test
    public void listsCampaignsFiltersByTypeAndFollowsItsScreens() {
        backend.answer("query_market_list", page("markets", ROW + "true}", 1, 2));
        MarketListActivity activity = launch(MarketListActivity.class, null);
        // Before any type is picked, marketType is sent as an empty string rather than left out.
        assertEquals("", sent("query_market_list").get("marketType"));
        assertEquals("1", sent("query_market_list").get("pageNumber"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals("充值送", text(row(list, 0), R.id.tv_type));
        assertEquals("是", text(row(list, 1), R.id.tv_is_market));

        // the title popup: 全部 + 4 types; picking one reloads page 1 of that type
        backend.answer("query_market_list", page("markets", "{\"id\":9,\"marketType\":\"holiday_discount\",\"title\":\"国庆\",\"market\":false}", 0, 1));
        click(activity, R.id.layout_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        // Child 0 is 全部, so child 3 is the third of the four types, holiday_discount.
        assertEquals(5, items.getChildCount());
        assertEquals("节日大促销", ((TextView) items.getChildAt(3)).getText().toString());
        items.getChildAt(3).performClick();
        // settle is called before reading sent and the list, so the reload started by the popup
        // click has been answered.
        settle();
        assertEquals("holiday_discount", sent("query_market_list").get("marketType"));
        assertEquals("节日大促销", text(activity, R.id.tv_topbar_name));
        // The new type's single row replaces the two earlier rows instead of being appended to
        // them.
        assertEquals(1, rows(list));
        assertEquals("否", text(row(list, 0), R.id.tv_is_market));

        // row → info (10060); its result 10061 flips the row
        tapRow(list, 0);
        ShadowActivity.IntentForResult info = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MarketInfoActivity.class.getName(), info.intent.getComponent().getClassName());
        assertEquals(10060, info.requestCode);
        assertEquals(9L, info.intent.getLongExtra("id", 0));
        // The result intent carries id 9, the id of the row to flip from 否 to 是.
        shadowOf(activity).receiveResult(info.intent, 10061, new Intent().putExtra("id", 9L));
        assertEquals("是", text(row(list, 0), R.id.tv_is_market));

        // add (10062); its result 10063 reloads page 1
        click(activity, R.id.btn_to_add);
        ShadowActivity.IntentForResult add = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ToAddMarketActivity.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(10062, add.requestCode);
        // The reload after the add result is answered with a full page of 20 rows.
        backend.answer("query_market_list", page("markets", ROW + "false}", 1, 20));
        shadowOf(activity).receiveResult(add.intent, 10063, new Intent());
        settle();
        assertEquals("1", sent("query_market_list").get("pageNumber"));
        assertEquals(20, rows(list));
        // a full first page pages on again, though the list before was short
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getMode());
    }

    @Test
    public void pullUpLoadsTheNextPageUntilAShortOne() {
        backend.answer("query_market_list", page("markets", ROW + "true}", 1, 20));
        MarketListActivity activity = launch(MarketListActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, refreshView.getMode());

        // An answer whose markets array is empty counts as a short page.
        backend.answer("query_market_list", "{\"errorCode\":0,\"markets\":[]}");
        pullUp(refreshView);
        assertEquals("2", sent("query_market_list").get("pageNumber"));
        assertEquals("已到底", toast());
        assertEquals(PullToRefreshBase.Mode.DISABLED, refreshView.getMode());

        // a type with a full first page pages on again
        backend.answer("query_market_list", page("markets", ROW + "true}", 1, 20));
        // Popup index 1 is recharge_give, the first type after 全部.
        pickFromTitle(activity, 1);
        assertEquals("recharge_give", sent("query_market_list").get("marketType"));
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, refreshView.getMode());
    }

    @Test
    public void failedPullUpsRetryAndReloadsDropTheOldList() {
        backend.answer("query_market_list", page("markets", ROW + "true}", 1, 20));
        MarketListActivity activity = launch(MarketListActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        // The helper is given page 2, the page that every failed pull-up must keep asking for.
        assertFailedPullUpsRetry(refreshView, "query_market_list", 2);
        // Picking a type reloads page 1, and assertNotified then checks the refresh view once the
        // old list is dropped.
        pickFromTitle(activity, 1);
        assertNotified(refreshView);

        // a page of 全部 answered after 节日大促销 was picked stays out of the 节日大促销 list
        backend.answer("query_market_list", page("markets", ROW + "true}", 1, 20));
        pickFromTitle(activity, 0);
        // The lambda builds a one-row page whose only row has id from, so the surviving title 活动31
        // shows which answer was kept.
        pullUpWhilePicking(activity, refreshView, "query_market_list", 3, from -> page("markets", ROW + "true}", from, 1));
        assertEquals("holiday_discount", sent("query_market_list").get("marketType"));
        assertEquals(1, rows(refreshView));
        assertEquals("活动31", text(row(refreshView, 0), R.id.tv_title));

        // a market added (10063) reloads page 1
        backend.answer("query_market_list", null);
        click(activity, R.id.btn_to_add);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, 10063, new Intent());
        settle();
        assertNotified(refreshView);
    }
}
