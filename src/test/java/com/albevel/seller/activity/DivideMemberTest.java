/*
 * Covers repayment plans. The list shows each plan's member, total, monthly amount, period count
 * and repaid count, and opens a plan or the new-plan form. The test drives a real touch drag
 * through the pull-up labels to load a second page. The plan screen shows details, links to
 * payment records, and deletes after a confirm. The form validates required fields in order and
 * sends dates spanning whole days. A refusal from the server keeps the form open.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DivideMemberTest extends ScreenTestBase {

    /**
     * Complete row template. Only the id and the member-name suffix change per row, so row 2 shows
     * 王五2.
     */
    static final String ROW = "{\"id\":%1$d,\"memberName\":\"王五%1$d\",\"totalMoney\":1200,\"monthMoney\":100,\"periodNumber\":12,\"hasRepayNumber\":3}";

    /**
     * Walks the view tree depth-first and returns true when any TextView's text equals the given
     * string. The pull labels are found by their text rather than by an id.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void listsPlansAndOpensOneOrTheNewPlanForm() {
        backend.answer("divide_member_list", page("divideMembers", ROW, 1, 2));
        DivideMemberActivity activity = launch(DivideMemberActivity.class, null);
        assertEquals("1", sent("divide_member_list").get("pageNumber"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        View row = row(list, 1);
        assertEquals("王五2", text(row, R.id.tv_member_name));
        assertEquals("1200", text(row, R.id.tv_total_money));
        assertEquals("100", text(row, R.id.tv_month_money));
        assertEquals("12", text(row, R.id.tv_period_number));
        assertEquals("3", text(row, R.id.tv_has_repay_number));

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(DivideMemberInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
        assertOpens(activity, R.id.btn_to_add, ToAddDivideMember.class);
    }

    @Test
    public void pullUpWithChineseLabelsLoadsTheNextPage() {
        backend.answer("divide_member_list", page("divideMembers", ROW, 1, 20));
        DivideMemberActivity activity = launch(DivideMemberActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        backend.answer("divide_member_list", page("divideMembers", ROW, 21, 1));
        ListView list = refreshView.getRefreshableView();
        // Selecting the second-to-last item scrolls the list to its end, where a pull-up is
        // possible. Idling the main looper lets that scroll take effect before the drag.
        list.setSelection(list.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        // Every event shares the down time t. A short upward move from y 350 to 320 shows the pull
        // label. A long move to y 50 passes the release point, and lifting there starts the load.
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 350, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 330, 0));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 320, 0));
        assertTrue(shows(refreshView, "上拉加载更多"));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 100, 50, 0));
        assertTrue(shows(refreshView, "松开即加载"));
        refreshView.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 50, 0));
        // Lets the load request and its reply run to completion before the list is checked.
        settle();
        assertEquals("2", sent("divide_member_list").get("pageNumber"));
        assertEquals("王五21", text(row(refreshView, 20), R.id.tv_member_name));
        assertEquals("已到底", toast());
        // The one-row page after a full page turns pull-up off.
        assertEquals(PullToRefreshBase.Mode.DISABLED, refreshView.getMode());
    }

    @Test
    public void showsAPlanAndDeletesItAfterTheConfirm() {
        // canDelete true is what makes the delete button visible in this test.
        backend.answer("divide_member_info", "{\"errorCode\":0,\"canDelete\":true,\"divideMember\":{\"title\":\"一号机分期\",\"memberName\":\"王五\","
                + "\"memberMobile\":\"13900000000\",\"totalMoney\":1200,\"monthMoney\":100,\"periodNumber\":12,\"hasRepayNumber\":3,"
                + "\"beginDateStr\":\"2024-01-01\",\"endDateStr\":\"2024-12-31\",\"memo\":\"备注\"}}");
        DivideMemberInfoActivity activity = launch(DivideMemberInfoActivity.class, new Intent().putExtra("id", 5L));
        assertEquals("5", sent("divide_member_info").get("id"));
        assertEquals("一号机分期", text(activity, R.id.tv_title));
        assertEquals("王五(13900000000)", text(activity, R.id.tv_member));
        assertEquals("2024-12-31", text(activity, R.id.tv_end));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_delete).getVisibility());

        click(activity, R.id.btn_view_payment_record);
        // The payment-record screen gets the same plan id 5 that the plan screen was opened with.
        Intent intent = started(activity);
        assertEquals(ViewDividePaymentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5L, intent.getLongExtra("id", 0));

        backend.answer("delete_divide_member", "{\"errorCode\":0}");
        click(activity, R.id.btn_delete);
        confirm("确定删除吗？");
        assertEquals("5", sent("delete_divide_member").get("id"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsAPlanOnceTheRequiredFieldsAreFilled() {
        ToAddDivideMember activity = launch(ToAddDivideMember.class, null);
        // Checks run title first. Filling title, mobile, total and period moves the error to the
        // monthly amount, and after a begin date is picked the error moves to the end date.
        click(activity, R.id.btn_save);
        assertEquals("标题不能为空", toast());
        type(activity, R.id.et_title, "一号机分期");
        type(activity, R.id.et_member_mobile, "13900000000");
        type(activity, R.id.et_total_money, "1200");
        type(activity, R.id.et_period_number, "12");
        click(activity, R.id.btn_save);
        assertEquals("每期金额不能为空", toast());
        type(activity, R.id.et_month_money, "100");
        pickDate(activity, R.id.tv_begin_date);
        click(activity, R.id.btn_save);
        assertEquals("结束日期不能为空", toast());
        // No add request was recorded for any of the rejected saves.
        assertNull(backend.last("add_divide_member"));

        pickDate(activity, R.id.tv_end_date);
        type(activity, R.id.et_memo, "备注");
        backend.answer("add_divide_member", "{\"errorCode\":0}");
        click(activity, R.id.btn_save);
        // Today's date is formatted in GMT+08:00 so it matches the day the sent dates are compared
        // against. Begin is expected at 00:00:00 and end at 23:59:59 of that day.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String today = day.format(new Date());
        Map<String, String> sent = sent("add_divide_member");
        assertEquals("一号机分期", sent.get("title"));
        assertEquals("13900000000", sent.get("memberMobile"));
        assertEquals("1200", sent.get("totalMoney"));
        assertEquals("12", sent.get("periodNumber"));
        assertEquals("100", sent.get("monthMoney"));
        assertEquals(today + " 00:00:00", sent.get("beginDate"));
        assertEquals(today + " 23:59:59", sent.get("endDate"));
        assertEquals("备注", sent.get("memo"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refusedPlanKeepsTheForm() {
        ToAddDivideMember activity = launch(ToAddDivideMember.class, null);
        type(activity, R.id.et_title, "一号机分期");
        type(activity, R.id.et_member_mobile, "13900000000");
        type(activity, R.id.et_total_money, "1200");
        type(activity, R.id.et_period_number, "12");
        type(activity, R.id.et_month_money, "100");
        pickDate(activity, R.id.tv_begin_date);
        pickDate(activity, R.id.tv_end_date);
        // A non-zero errorCode toasts its message, and the form stays open so the entries are
        // kept.
        backend.answer("add_divide_member", "{\"errorCode\":3,\"errorMessage\":\"合作商不存在\"}");
        click(activity, R.id.btn_save);
        assertEquals("合作商不存在", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failedPullUpsEndAndAskForTheSamePage() {
        backend.answer("divide_member_list", page("divideMembers", ROW, 1, 20));
        DivideMemberActivity activity = launch(DivideMemberActivity.class, null);
        // After a full 20-row page, failed pull-ups are expected to ask for page 2 again.
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "divide_member_list", 2);
    }
}
