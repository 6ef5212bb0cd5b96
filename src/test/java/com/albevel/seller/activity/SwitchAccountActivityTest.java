/*
 * Checks the saved-accounts screen: it lists the accounts stored in the "accounts" preference and
 * marks the current one. Tapping another entry logs in with its stored mobile and password, and a
 * refusal sends the user to login with that mobile. A left swipe removes an entry and rewrites the
 * preference, but the current account cannot be swiped away. open() seeds the preference before
 * every launch, so each test starts from the same two entries.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import java.time.Duration;

import static com.albevel.seller.activity.StartActivityTest.CHILD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SwitchAccountActivityTest extends ScreenTestBase {

    /**
     * Two entries separated by ';', each laid out as uid, mobile, name, password, flag. The first
     * has uid 7, the uid the other tests expect the fixture to send, so it is listed as the
     * current account.
     */
    private static final String ACCOUNTS = "7,13800000000,张三,md5a,0;9,13900000000,李四,md5b,0;";

    private SwitchAccountActivity open() {
        prefs().edit().putString("accounts", ACCOUNTS).commit();
        return launch(SwitchAccountActivity.class, null);
    }

    private static String name(RecyclerView list, int i) {
        // getChildAt counts laid-out children, so i must be a row currently on screen.
        return ((android.widget.TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString();
    }

    /** Drags row i to the left across the list, as a finger swiping it away. */
    private void swipe(RecyclerView list, int i) {
        View row = list.getChildAt(i);
        // The touch stays on the row's vertical centre so the whole gesture targets that row.
        float y = row.getTop() + row.getHeight() / 2f;
        float w = list.getWidth();
        long t = SystemClock.uptimeMillis();
        // The x positions run from just inside the right edge to 10 pixels from the left, with
        // move events 10 ms apart, far enough for a swipe to be recognized.
        float[] xs = {w - 10, w - 40, w - 80, w / 2, 10};
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int k = 1; k < xs.length; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, xs[k], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, y, 0));
        // The main looper is idled for a second so the swipe animation and removal complete before
        // the test reads the adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void switchesToAnotherSavedAccount() {
        SwitchAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_account);
        assertEquals("张三(13800000000)", name(list, 0));
        assertEquals("当前账号", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.tv_status)).getText().toString());

        // Tapping row 1 logs in with that entry's mobile and password. CHILD then makes uid 9
        // current and saves its mobile, and the screen opens the main screen and finishes.
        backend.answer("user_login", CHILD);
        list.getChildAt(1).performClick();
        settle();
        assertEquals("13900000000", sent("user_login").get("mobile"));
        assertEquals("md5b", sent("user_login").get("password"));
        assertEquals(9L, (long) CommonInfo.uid);
        assertEquals("13900000000", prefs().getString("mobile", ""));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedSwitchOpensLoginWithTheNumber() {
        SwitchAccountActivity activity = open();
        // A refused switch shows the message and opens login with canBack set and the entry's
        // mobile filled in.
        backend.answer("user_login", "{\"errorCode\":1,\"errorMessage\":\"密码已修改\"}");
        ((RecyclerView) activity.findViewById(R.id.rv_account)).getChildAt(1).performClick();
        settle();
        assertEquals("密码已修改", toast());
        Intent intent = started(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("canBack", false));
        assertEquals("13900000000", intent.getStringExtra("mobile"));
    }

    @Test
    public void swipesAwayAnotherAccountButNotTheCurrentOne() {
        SwitchAccountActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.rv_account);
        // The current account's row refuses the swipe with a toast and both entries stay.
        swipe(list, 0);
        assertEquals("正在登录,不能删除", toast());
        assertEquals(2, list.getAdapter().getItemCount());

        // Swiping the other row removes it and rewrites the preference to the one remaining entry.
        swipe(list, 1);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("7,13800000000,张三,md5a,0;", prefs().getString("accounts", ""));

        // Adding an account opens login with canBack set.
        click(activity, R.id.tv_add);
        Intent intent = started(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("canBack", false));
    }
}
