/*
 * Hosts MySuperMarketFragment against scripted my_super_market_list answers and checks the store
 * list: rows filled from each page, placeholders for missing fields, opening a store or the add
 * screen, reloading page 1 on return, retrying failed pull-ups, an empty answer, and an error that
 * arrives after the screen is gone.
 */
package com.albevel.seller.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.activity.MySuperMarketInfoActivity;
import com.albevel.seller.activity.ToAddSuperMarketActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;

public class MySuperMarketFragmentTest extends ScreenTestBase {

    /**
     * A JSON page of count stores numbered from, with %1$d set to each number, so stores(1, 2)
     * gives stores M1 and M2 with the same address.
     */
    private static String stores(int from, int count) {
        return page("superMarkets", "{\"sn\":\"M%1$d\",\"name\":\"%1$d号店\",\"address\":\"东门\"}", from, count);
    }

    @Test
    public void listsStoresByPageAndOpensOne() {
        backend.answer("my_super_market_list", stores(1, 20));
        FragmentActivity activity = host(new MySuperMarketFragment()).get();

        assertEquals("1", sent("my_super_market_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("1号店", text(row, R.id.tv_name));
        assertEquals("M1", text(row, R.id.tv_sn));
        assertEquals("东门", text(row, R.id.tv_address));

        // The 21st store has only an sn, so its row shows the no-name and no-address placeholders,
        // and the short page brings the end-of-list toast.
        backend.answer("my_super_market_list", page("superMarkets", "{\"sn\":\"M%1$d\"}", 21, 1));
        pullUp(list);
        assertEquals("2", sent("my_super_market_list").get("pageNumber"));
        assertEquals("已到底", toast());
        assertEquals("无名称", text(row(list, 20), R.id.tv_name));
        assertEquals("无地址", text(row(list, 20), R.id.tv_address));

        tapRow(list, 20);
        Intent intent = started(activity);
        assertEquals(MySuperMarketInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("M21", intent.getStringExtra("sn"));

        activity.findViewById(R.id.btn_to_add).performClick();
        assertEquals(ToAddSuperMarketActivity.class.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void reloadsTheFirstPageOnReturn() {
        backend.answer("my_super_market_list", stores(1, 2));
        ActivityController<FragmentActivity> controller = host(new MySuperMarketFragment());
        // The second answer has 3 stores; finding 3 rows rather than 5 shows that the reload
        // replaces the list instead of appending to it.
        backend.answer("my_super_market_list", stores(1, 3));
        controller.pause().resume();
        settle();

        assertEquals(2, backend.requests("my_super_market_list").size());
        assertEquals("1", sent("my_super_market_list").get("pageNumber"));
        assertEquals(3, rows(controller.get().findViewById(R.id.pull_refresh_list)));
    }

    @Test
    public void failedPullUpsAskForTheSamePageAgain() {
        backend.answer("my_super_market_list", stores(1, 20));
        FragmentActivity activity = host(new MySuperMarketFragment()).get();
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "my_super_market_list", 2);
    }

    @Test
    public void anErrorArrivingAfterTheScreenClosedIsDropped() {
        // The answer blocks until the latch opens, so the error reaches the fragment only after
        // its activity is destroyed; the test passes if settling raises nothing.
        CountDownLatch closed = new CountDownLatch(1);
        backend.answerWith("my_super_market_list", params -> {
            try {
                closed.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return "{\"errorCode\":1,\"errorMessage\":\"失败\"}";
        });
        // The test drives the activity itself so that it can destroy the activity before releasing
        // the answer.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MySuperMarketFragment()).commitNow();
        controller.pause().stop().destroy();
        closed.countDown();
        settle();
    }

    @Test
    public void emptyListShowsTheEmptyView() {
        // An answer with no superMarkets array shows the empty layer.
        backend.answer("my_super_market_list", "{\"errorCode\":0}");
        FragmentActivity activity = host(new MySuperMarketFragment()).get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }
}
