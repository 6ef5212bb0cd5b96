/*
 * Tests the list of a lower member's machines. It checks how each row labels name, type, signal
 * and online state, and paging with fifteen rows to a page. It also covers opening a machine and
 * the failure paths of pull-up and pull-down.
 */
package com.albevel.seller.activity;

import android.content.Intent;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LowerMemberMachineActivityTest extends ScreenTestBase {

    private static String machines(int from, int count) {
        // The template sets an empty name and has no type field, so every row shows the fallback
        // labels.
        return page("slotMachines", "{\"sn\":\"SN%1$d\",\"shortSn\":\"S%1$d\",\"name\":\"\",\"signalQuality\":60,\"out\":false}", from, count);
    }

    @Test
    public void listsTheMembersMachinesByPageAndOpensOneReadOnly() {
        backend.answer("lower_member_machine_list", machines(1, 15));
        LowerMemberMachineActivity activity = launch(LowerMemberMachineActivity.class, null);
        assertEquals("1", sent("lower_member_machine_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // An empty name shows as no-name and a missing type as uncategorised. Signal 60 becomes
        // 60%, and out false shows as online.
        assertEquals("无名称", text(row(list, 0), R.id.tv_machine_name));
        assertEquals("未归类", text(row(list, 0), R.id.tv_machine_type));
        assertEquals("60%", text(row(list, 0), R.id.tv_signal_quality));
        assertEquals("在线", text(row(list, 0), R.id.tv_machine_status));

        // One row after a full fifteen ends paging with the end toast.
        backend.answer("lower_member_machine_list", machines(16, 1));
        pullUp(list);
        assertEquals("2", sent("lower_member_machine_list").get("pageNumber"));
        assertEquals("已到底", toast());
        assertEquals("正在加载", text(footer(list), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));

        // Row 15 is the single second-page row, so it carries SN16 and S16.
        tapRow(list, 15);
        Intent intent = started(activity);
        assertEquals(OneMachineActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN16", intent.getStringExtra("sn"));
        assertEquals("S16", intent.getStringExtra("shortSn"));
        // The opened machine screen is given the from extra as the string "0".
        assertEquals("0", intent.getStringExtra("from"));
    }

    @Test
    public void failedPullUpsAskForTheSamePageAgain() {
        backend.answer("lower_member_machine_list", machines(1, 15));
        LowerMemberMachineActivity activity = launch(LowerMemberMachineActivity.class, null);
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "lower_member_machine_list", 2);
    }

    @Test
    public void aFailedPullDownStopsRefreshing() {
        backend.answer("lower_member_machine_list", machines(1, 2));
        PullToRefreshListView list = launch(LowerMemberMachineActivity.class, null).findViewById(R.id.pull_refresh_list);
        // A null answer makes the pull-down fail.
        backend.answer("lower_member_machine_list", null);
        pullDown(list);
        settle();
        assertEquals(2, backend.requests("lower_member_machine_list").size());
        assertEquals("1", sent("lower_member_machine_list").get("pageNumber"));
        // The two requests are the launch and the pull-down, both for page 1, and the refresh
        // indicator is cleared after the failure.
        assertFalse(list.isRefreshing());
    }
}
