/*
 * Drives MachineFragment in a bare host activity against a scripted backend and checks its
 * machine_list loads: paging, the status filter, search results returned from
 * MachineSearchActivity, the CommonInfo flags and broadcasts a load sets, and how failed or late
 * answers leave the list. Each test primes an answer before the action that triggers the load it
 * feeds.
 */
package com.albevel.seller.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.activity.MachineSearchActivity;
import com.albevel.seller.activity.ToAddMachineActivity;
import com.albevel.seller.app.CommonInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MachineFragmentTest extends ScreenTestBase {

    /**
     * Kept so tests can pause and resume the host, which makes the fragment load again.
     */
    private ActivityController<FragmentActivity> host;

    /**
     * Builds a JSON page of count slot machines numbered from, filling %1$d with each number, so
     * machines(16, 1) yields one machine with sn SN16 and shortSn S16; the replace adds
     * outMachineCount 2 only where the page text begins with that errorCode prefix.
     */
    private static String machines(int from, int count) {
        return page("slotMachines", "{\"sn\":\"SN%1$d\",\"shortSn\":\"S%1$d\",\"signalQuality\":80,\"out\":true}", from, count)
                .replace("{\"errorCode\":0,", "{\"errorCode\":0,\"outMachineCount\":2,");
    }

    /**
     * The answer is primed before hosting so that the load the fragment makes as it starts
     * receives it.
     */
    private FragmentActivity showTab(String json) {
        backend.answer("machine_list", json);
        host = host(new MachineFragment());
        return host.get();
    }

    @Test
    public void listsMachinesByPageTellsTheTabDotsAndOpensOne() {
        CommonInfo.isReplenishment = true;
        FragmentActivity activity = showTab(machines(1, 15));
        // With no filter chosen yet, the status parameter goes out empty.
        assertEquals("", sent("machine_list").get("machineStatus"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // The items carry no name, so the row shows the placeholder; signalQuality 80 becomes 80%
        // and out true selects the status text.
        assertEquals("无名称", text(row(list, 0), R.id.tv_machine_name));
        assertEquals("80%", text(row(list, 0), R.id.tv_signal_quality));
        assertEquals("离线", text(row(list, 0), R.id.tv_machine_status));
        assertTrue(CommonInfo.isMachineOut);
        assertFalse(CommonInfo.isReplenishment);
        // The first broadcast uses action broadcast_filter, and the two extras ask first for a
        // machine status refresh and then for a replenishment status refresh.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("broadcast_filter", broadcasts.get(0).getAction());
        assertEquals("refresh_machine_status", broadcasts.get(0).getStringExtra("broadcast_intent"));
        assertEquals("refresh_replenishment_status", broadcasts.get(1).getStringExtra("broadcast_intent"));

        // A second page holding only machine 16, shorter than the first page of 15, so the pull-up
        // asks for page 2 and shows the end-of-list toast.
        backend.answer("machine_list", machines(16, 1));
        pullUp(list);
        assertEquals("2", sent("machine_list").get("pageNumber"));
        assertEquals("已到底", toast());
        tapRow(list, 15);
        Intent intent = started(activity);
        assertEquals("SN16", intent.getStringExtra("sn"));
        assertEquals("S16", intent.getStringExtra("shortSn"));
        assertEquals("1", intent.getStringExtra("from"));
        activity.findViewById(R.id.btn_machine_get).performClick();
        assertEquals(ToAddMachineActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void filtersByStatusAndSearches() {
        FragmentActivity activity = showTab(machines(1, 3));
        pickFromTitle(activity, 1);
        assertEquals("1", sent("machine_list").get("machineStatus"));
        assertEquals("在线", text(activity, R.id.tv_topbar_name));
        ListView lv = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        assertEquals(3, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());

        activity.findViewById(R.id.btn_machine_search).performClick();
        IntentForResult search = shadowOf(activity).getNextStartedActivityForResult();
        MachineSearchActivity searchScreen = launch(MachineSearchActivity.class, search.intent);
        type(searchScreen, R.id.search_et_input, "一号");
        assertTrue(searchScreen.findViewById(R.id.search_iv_delete).isShown());
        click(searchScreen, R.id.btn_search);
        assertEquals(10001, shadowOf(searchScreen).getResultCode());
        // Hands the search screen's result code 10001 and intent back to the host; the pause and
        // resume that follow make the fragment load again with the search term.
        shadowOf(activity).receiveResult(search.intent, 10001, shadowOf(searchScreen).getResultIntent());
        host.pause().resume();
        settle();
        assertEquals("一号", sent("machine_list").get("searchName"));
        // The search load starts again at page 1 and keeps the status filter chosen earlier.
        assertEquals("1", sent("machine_list").get("pageNumber"));
        assertEquals("1", sent("machine_list").get("machineStatus"));
    }

    @Test
    public void failedLoadsEndTheirRefreshAndReloadsTellTheList() {
        FragmentActivity activity = showTab(machines(1, 15));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // Failed pull-ups must ask for page 2 again rather than move past it.
        assertFailedPullUpsRetry(list, "machine_list", 2);
        pullDown(list);
        assertNotified(list);
        settle();
        assertEquals("1", sent("machine_list").get("pageNumber"));
        assertFalse(list.isRefreshing());
        backend.answer("machine_list", machines(1, 3));
        pickFromTitle(activity, 1);
        // A null answer for the next filter change must still notify the list.
        backend.answer("machine_list", null);
        pickFromTitle(activity, 2);
        assertNotified(list);
    }

    @Test
    public void aLateAnswerAfterTheTabIsGoneIsDropped() {
        FragmentActivity activity = showTab(machines(1, 3));
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Pause and resume start another load, whose answer lands only after the fragment has been
        // removed.
        host.pause().resume();
        activity.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        settle();
        // Only the two broadcasts from the first load remain, so the late answer sent none.
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }
}
