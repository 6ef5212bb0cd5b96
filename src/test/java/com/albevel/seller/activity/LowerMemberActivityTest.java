/*
 * Tests the lower-member list. It covers rows whose status is derived from two flags and opening a
 * member by its id. It also covers pull-up paging that disables itself on a short page, the empty
 * view, and error toasts. A full page here holds twenty rows.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LowerMemberActivityTest extends ScreenTestBase {

    /**
     * The template is left open, and each use appends the enabled and locked flags and the closing
     * brace.
     */
    static final String ROW = "{\"id\":%1$d,\"name\":\"会员%1$d\",\"mobile\":\"1390000000%1$d\",\"createDate\":1700000000000,";

    @Test
    public void listsMembersWithTheirStatusAndOpensOne() {
        backend.answer("my_lower_member_list", "{\"errorCode\":0,\"lowerMembers\":["
                + String.format(ROW, 1) + "\"enabled\":false,\"locked\":false},"
                + String.format(ROW, 2) + "\"enabled\":true,\"locked\":true},"
                + String.format(ROW, 3) + "\"enabled\":true,\"locked\":false}]}");
        LowerMemberActivity activity = launch(LowerMemberActivity.class, null);

        assertEquals("1", sent("my_lower_member_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("会员1", text(row, R.id.tv_name));
        assertEquals("13900000001", text(row, R.id.tv_mobile));
        // In this list the creation time is shown as a date only, without the time.
        assertEquals("2023-11-15", text(row, R.id.tv_create_date));
        // Status is chosen from the flags: not enabled shows disabled, enabled but locked shows
        // locked, and enabled and unlocked shows normal.
        assertEquals("禁用", text(row, R.id.tv_status));
        assertEquals("锁定", text(row(list, 1), R.id.tv_status));
        assertEquals("正常", text(row(list, 2), R.id.tv_status));

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(LowerMemberInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped second row carries id 2, which is passed on as a long memberId.
        assertEquals(2L, intent.getLongExtra("memberId", 0));

        assertOpens(activity, R.id.btn_to_add, ToAddLowerMemberActivity.class);
    }

    @Test
    public void pullUpLoadsTheNextPageUntilAShortOne() {
        String row = ROW + "\"enabled\":true,\"locked\":false}";
        backend.answer("my_lower_member_list", page("lowerMembers", row, 1, 20));
        LowerMemberActivity activity = launch(LowerMemberActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // Only pulling from the end is allowed while more pages may follow.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_END, list.getMode());

        // Two rows after a full twenty make a short page, so paging stops: the end toast shows and
        // the mode turns DISABLED.
        backend.answer("my_lower_member_list", page("lowerMembers", row, 21, 2));
        pullUp(list);
        assertEquals("2", sent("my_lower_member_list").get("pageNumber"));
        // Rows continue across pages, so index 21 holds the second row of page two, numbered 22.
        assertEquals("会员22", text(row(list, 21), R.id.tv_name));
        assertEquals("已到底", toast());
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());
    }

    @Test
    public void emptyListShowsTheEmptyViewAndErrorsAreToasted() {
        backend.answer("my_lower_member_list", "{\"errorCode\":0}");
        LowerMemberActivity activity = launch(LowerMemberActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());

        backend.answer("my_lower_member_list", "{\"errorCode\":1,\"errorMessage\":\"无权限\"}");
        // A fresh launch with an error answer toasts the server's errorMessage.
        launch(LowerMemberActivity.class, null);
        assertEquals("无权限", toast());
    }

    @Test
    public void failedPullUpsAskForTheSamePageAgain() {
        backend.answer("my_lower_member_list", page("lowerMembers", ROW + "\"enabled\":true,\"locked\":false}", 1, 20));
        LowerMemberActivity activity = launch(LowerMemberActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_lower_member_list", 2);
    }
}
