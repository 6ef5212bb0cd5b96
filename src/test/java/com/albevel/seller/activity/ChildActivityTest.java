/*
 * Covers the agent list screen: pull-up paging, the type filter behind the title popup, row taps
 * and the empty state. Each test queues my_child_list answers before the step that fires the
 * request, then reads the posted parameters with sent(). The first reply also carries the agent
 * types that fill the popup, so the popup depends on that reply having arrived. Failed and null
 * replies check that a failed pull-up asks for the same page again and that a cleared list
 * notifies its adapter.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChildActivityTest extends ScreenTestBase {

    /**
     * %1$d fills the id, the name and the mobile padded to eight digits, so row 1 shows mobile
     * 13900000001. Callers close the template with the relation flag and a brace.
     */
    static final String ROW = "{\"id\":%1$d,\"childTypeName\":\"一级\",\"mobile\":\"139%1$08d\",\"name\":\"王%1$d\",\"profitFee\":0.3,\"relation\":";

    @Test
    public void listsAgentsOpensOneAndFiltersByTheTitlePopup() {
        backend.answer("my_child_list", "{\"errorCode\":0,\"childTypes\":[{\"id\":5,\"name\":\"一级\"}],\"childMembers\":["
                + String.format(ROW, 1) + "true}," + String.format(ROW, 2) + "false}]}");
        ChildActivity activity = launch(ChildActivity.class, null);
        Map<String, String> params = sent("my_child_list");
        // The first load asks for page 1 with the first-load flag set and type 0, since no filter
        // has been picked yet.
        assertEquals("1", params.get("pageNumber"));
        assertEquals("1", params.get("isFirstLoadFlag"));
        assertEquals("0", params.get("selectedChildTypeId"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("一级", text(row, R.id.tv_type_name));
        assertEquals("13900000001(王1)", text(row, R.id.tv_mobile));
        assertEquals("正在合作", text(row, R.id.tv_status));
        // relation true and relation false select the two status labels.
        assertEquals("已解除合作", text(row(list, 1), R.id.tv_status));

        tapRow(list, 0);
        Intent intent = started(activity);
        assertEquals(ChildInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1L, intent.getLongExtra("childId", 0));
        assertOpens(activity, R.id.btn_to_add, ToAddChildActivity.class);

        // The filtered reply is a full page of 20 rows starting at id 3, so its first row differs
        // from the unfiltered rows.
        backend.answer("my_child_list", page("childMembers", ROW + "true}", 3, 20));
        click(activity, R.id.layout_title);
        ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With one agent type, the popup holds four entries; entry 1 is that type, id 5.
        assertEquals(4, menu.getChildCount());
        menu.getChildAt(1).performClick();
        settle();
        params = sent("my_child_list");
        assertEquals("5", params.get("selectedChildTypeId"));
        // Picking a filter sends the first-load flag as 0.
        assertEquals("0", params.get("isFirstLoadFlag"));
        assertEquals("一级", text(activity, R.id.tv_topbar_name));
        assertEquals("13900000003(王3)", text(row(list, 0), R.id.tv_mobile));
        // A full page of 20 leaves pull-up enabled for the next page.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());

        click(activity, R.id.layout_title);
        menu.getChildAt(3).performClick();
        settle();
        // Entry 3 sends type -2, a value set by the screen and not taken from the reply.
        assertEquals("-2", sent("my_child_list").get("selectedChildTypeId"));
    }

    @Test
    public void pullUpLoadsTheNextPageUntilAShortOne() {
        backend.answer("my_child_list", page("childMembers", ROW + "true}", 1, 20));
        ChildActivity activity = launch(ChildActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);

        // Two more rows after a page of 20: ids 21 and 22 land at rows 20 and 21. Because the page
        // has fewer than 20 rows, paging ends with the bottom toast.
        backend.answer("my_child_list", page("childMembers", ROW + "true}", 21, 2));
        pullUp(list);
        assertEquals("2", sent("my_child_list").get("pageNumber"));
        assertEquals("13900000022(王22)", text(row(list, 21), R.id.tv_mobile));
        assertEquals("已到底", toast());
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() {
        // A reply with no childMembers key counts as an empty first page.
        backend.answer("my_child_list", "{\"errorCode\":0}");
        ChildActivity activity = launch(ChildActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void aTitleTapBeforeTheFirstListArrivedDoesNothing() {
        // With a null answer the first list never arrives, so the title has no types to offer and
        // no popup window is created.
        backend.answer("my_child_list", null);
        ChildActivity activity = launch(ChildActivity.class, null);
        click(activity, R.id.layout_title);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void pickingAFilterTellsTheListOfItsCleared() {
        backend.answer("my_child_list", "{\"errorCode\":0,\"childTypes\":[{\"id\":5,\"name\":\"一级\"}],\"childMembers\":[" + String.format(ROW, 1) + "true}]}");
        ChildActivity activity = launch(ChildActivity.class, null);
        // The filtered request gets a null answer, so the only change the list sees is its own
        // clearing, which must still notify its adapter.
        backend.answer("my_child_list", null);
        pickFromTitle(activity, 1);
        assertNotified(activity.findViewById(R.id.pull_refresh_list));
    }

    @Test
    public void failedPullUpsAskForTheSamePageAgain() {
        backend.answer("my_child_list", page("childMembers", ROW + "true}", 1, 20));
        ChildActivity activity = launch(ChildActivity.class, null);
        // After a first page of 20, page 2 is the one every failed pull-up must ask for again.
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_child_list", 2);
    }
}
