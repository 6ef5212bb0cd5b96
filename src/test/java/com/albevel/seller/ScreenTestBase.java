package com.albevel.seller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.app.SysApplication;
import com.albevel.seller.stub.BackendStub;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.IntFunction;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in and a logged-in owner session; launches screens with their
 * callers' extras and waits, idling the main looper, until every request has been answered.
 * Also builds list pages, reads rows, pulls lists up and answers confirm dialogs as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    protected BackendStub backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BackendStub();
        backend.start();
        CommonInfo.isLogined = true;
        CommonInfo.uid = 7L;
        CommonInfo.mobile = "13800000000";
        CommonInfo.name = "张三";
        CommonInfo.isParent = true;
        CommonInfo.memberType = "common";
        CommonInfo.grade = 1;
        CommonInfo.aliPayAccount = "";
        CommonInfo.useMoney = 100.0;
        CommonInfo.freezeMoney = 0.0;
        CommonInfo.childAuthorities = null;
    }

    /**
     * Ends what a test left running, so that nothing it started reaches the main looper once
     * Robolectric has torn the test down: background handlers, answers still in flight, image loads.
     */
    @After
    public void stopBackend() throws Exception {
        SysApplication.getInstance().stopAllHandle();
        settle();
        ImageLoader.getInstance().destroy();
        backend.shutdown();
    }

    protected <A extends Activity> A launch(Class<A> screen, Intent extras) {
        return controller(screen, extras).get();
    }

    /** Runs the screen as launch() does and keeps its controller, for tests that pause, resume or destroy it. */
    protected <A extends Activity> ActivityController<A> controller(Class<A> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller;
    }

    /** Shows the fragment in a bare FragmentActivity and waits until its requests are answered. */
    protected ActivityController<FragmentActivity> host(Fragment fragment) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        settle();
        return controller;
    }

    /** The app's stored login ("userInfo" preferences). */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", 0);
    }

    /** Idles the main looper until no request is in flight (bounded at 10 s). */
    protected void settle() {
        Dispatcher dispatcher = backend.client().dispatcher();
        int[] quietRounds = {0};
        await(() -> {
            boolean quiet = dispatcher.runningCallsCount() == 0 && dispatcher.queuedCallsCount() == 0;
            quietRounds[0] = quiet ? quietRounds[0] + 1 : 0;
            return quietRounds[0] == 3;
        });
    }

    /** Idles the main looper until the condition holds, for work on other threads (bounded at 10 s). */
    protected void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("still waiting after 10 s");
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the view and checks that it started the screen. */
    protected void assertOpens(Activity activity, int id, Class<?> screen) {
        click(activity, id);
        assertEquals(screen.getName(), started(activity).getComponent().getClassName());
    }

    /** Opens the date picker of a field and taps 确定 on the date it offers. */
    protected void pickDate(Activity activity, int id) {
        click(activity, id);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Opens the title popup and taps its entry at the index. */
    protected void pickFromTitle(Activity activity, int index) {
        click(activity, R.id.layout_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ViewGroup) popup.getContentView()).getChildAt(index).performClick();
        settle();
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Map<String, String> sent(String name) {
        Map<String, String> params = backend.last(name);
        assertNotNull("no request to " + name, params);
        return params;
    }

    /** {"errorCode":0,"key":[rows]}, row i (from .. from+count-1) being rowFormat with every %1$d set to i. */
    protected static String page(String key, String rowFormat, int from, int count) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"" + key + "\":[");
        for (int i = from; i < from + count; i++) {
            sb.append(i > from ? "," : "").append(String.format(rowFormat, i));
        }
        return sb.append("]}").toString();
    }

    /** The list itself, be it bare or inside a pull-to-refresh view. */
    private static ListView listView(View list) {
        return list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
    }

    /** The view of data row {@code index} (headers skipped), freshly bound. */
    protected static View row(View list, int index) {
        ListView lv = listView(list);
        return lv.getAdapter().getView(lv.getHeaderViewsCount() + index, null, lv);
    }

    /** Clicks data row {@code index} (headers skipped) through the list's item click. */
    protected static void tapRow(View list, int index) {
        ListView lv = listView(list);
        int position = lv.getHeaderViewsCount() + index;
        lv.performItemClick(row(lv, index), position, position);
    }

    /** The number of data rows (headers and footers left out). */
    protected static int rows(View list) {
        ListView lv = listView(list);
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Whether the check box of data row {@code index} is ticked. */
    protected static boolean checked(View list, int index) {
        return ((CheckBox) row(list, index).findViewById(R.id.btn_check)).isChecked();
    }

    /** Scrolls to the last row and drags the list up past its footer within its height, as a finger would. */
    protected void pullUp(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float h = view.getHeight();
        float[] ys = {h - 20, h - 40, h - 50, 10};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 10, 0));
        settle();
    }

    /**
     * Pulls up while the user picks title entry {@code index} before page 2 is answered: page 2
     * (first row 21) arrives after the pick, the picked filter's page 1 (first row 31) before it.
     */
    protected void pullUpWhilePicking(Activity activity, PullToRefreshListView list, String name, int index, IntFunction<String> page) {
        click(activity, R.id.layout_title);
        View pick = ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(index);
        backend.answerWith(name, p -> {
            boolean second = "2".equals(p.get("pageNumber"));
            if (second) {
                activity.runOnUiThread(pick::performClick);
            }
            return page.apply(second ? 21 : 31);
        });
        pullUp(list);
    }

    /** Drags the list down from its top, as a finger would, and lets go (no waiting for the answer). */
    protected static void pullDown(PullToRefreshListView view) {
        view.getRefreshableView().setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        float[] ys = {20, 40, 50, view.getHeight() - 10};
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
        for (int i = 1; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, ys[3], 0));
    }

    /** The list's own end loading row (the one that shows while a pull-up loads). */
    protected static View footer(PullToRefreshListView view) {
        ListView list = view.getRefreshableView();
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** Checks that the list was told of its adapter's rows, as its next layout demands. */
    protected static void assertNotified(View list) {
        ListView lv = listView(list);
        assertEquals("the list was not told of its adapter's change", lv.getAdapter().getCount(), lv.getCount());
    }

    /**
     * Pulls up against a network failure, an error answer and a network failure again: each pull
     * must end its refreshing and ask for the same page, the one that failed.
     */
    protected void assertFailedPullUpsRetry(PullToRefreshListView view, String name, int page) {
        for (String failure : new String[]{null, "{\"errorCode\":1,\"errorMessage\":\"失败\"}", null}) {
            backend.answer(name, failure);
            pullUp(view);
            assertFalse("still refreshing", view.isRefreshing());
            assertEquals(String.valueOf(page), sent(name).get("pageNumber"));
        }
    }

    /** Checks the open confirm dialog's question and taps 确定. */
    protected void confirm(String content) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(content, ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
    }

    protected Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
