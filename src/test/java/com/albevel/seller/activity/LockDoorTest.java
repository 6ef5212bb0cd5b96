/*
 * Covers the lock-door screens: the door list for one machine with its open command, the
 * door-password form, and the paged open-record list. The list tests share one pattern: queue an
 * answer, act, then read the last request's parameters and the rendered rows. The records helper
 * numbers slot indexes from the given start, so a row's number shows which page it came from.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LockDoorTest extends ScreenTestBase {

    private static String records(int from, int count) {
        // The slot index takes the running number, so each row can be told apart by it.
        return page("lockDoorRecords", "{\"name\":\"前门\",\"slotIndex\":%d,\"memberName\":\"李四\",\"createDate\":1700000000000}", from, count);
    }

    @Test
    public void opensALockDoorAndLinksToRecordsAndPassword() {
        backend.answer("query_lock_door", "{\"errorCode\":0,\"slotInfos\":[{\"slotIndex\":4,\"slotGoodsName\":\"雨伞\"}]}");
        backend.answer("open_lock_door", "{\"errorCode\":0}");
        LockDoorManageActivity activity = launch(LockDoorManageActivity.class,
                new Intent().putExtra("sn", "SN0001").putExtra("shortSn", "S1"));
        assertEquals("SN0001", sent("query_lock_door").get("sn"));
        View row = row(activity.findViewById(R.id.lv_lock_door), 0);
        assertEquals("4", text(row, R.id.tv_slot_index));
        assertEquals("雨伞", text(row, R.id.tv_slot_goods_name));

        // The open button sits in each row, and the command goes out only after the confirm dialog
        // naming slot 4 is accepted.
        row.findViewById(R.id.btn_open_door).performClick();
        confirm("确定货道4开门吗？");
        Map<String, String> open = sent("open_lock_door");
        assertEquals("SN0001", open.get("sn"));
        assertEquals("4", open.get("slotIndex"));
        assertEquals("已发送命令，请稍等...", toast());

        click(activity, R.id.btn_to_open_lock_door_record);
        Intent intent = started(activity);
        assertEquals(OpenLockDoorRecordActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("S1", intent.getStringExtra("shortSn"));
        assertOpens(activity, R.id.btn_to_lock_door_reset_pwd, LockDoorResetPwdActivity.class);
    }

    @Test
    public void setsTheDoorPassword() {
        backend.answer("lock_door_pwd_set", "{\"errorCode\":0}");
        LockDoorResetPwdActivity activity = launch(LockDoorResetPwdActivity.class, null);
        // No mobile is passed in the intent, so the number shown comes from state prepared before
        // launch.
        assertEquals("13800000000", text(activity, R.id.tv_mobile));
        type(activity, R.id.et_login_pwd, "abc123");
        type(activity, R.id.et_open_door_pwd, "123456");
        click(activity, R.id.btn_save);

        // Both passwords are sent as fixed 32-character hex values, not as typed.
        assertEquals("e99a18c428cb38d5f260853678922e03", sent("lock_door_pwd_set").get("loginPwd"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", sent("lock_door_pwd_set").get("doorPwd"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doorPasswordChecks() {
        LockDoorResetPwdActivity activity = launch(LockDoorResetPwdActivity.class, null);
        click(activity, R.id.btn_save);
        assertEquals("APP登陆密码不能为空", toast());
        type(activity, R.id.et_login_pwd, "abc123");
        click(activity, R.id.btn_save);
        assertEquals("开门密码不能为空", toast());
        type(activity, R.id.et_open_door_pwd, "12345");
        click(activity, R.id.btn_save);
        // Five digits fail the exact six-digit rule, and none of the three failed saves sends a
        // request.
        assertEquals("开门密码只能输入6位", toast());
        assertNull(backend.last("lock_door_pwd_set"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void listsLockDoorRecordsByPage() {
        backend.answer("query_lock_door_record_list", records(1, 20));
        OpenLockDoorRecordActivity activity = launch(OpenLockDoorRecordActivity.class, new Intent().putExtra("shortSn", "S1"));
        assertEquals("S1", sent("query_lock_door_record_list").get("shortSn"));
        assertEquals("1", sent("query_lock_door_record_list").get("pageNumber"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        // The title is the door name with the slot index in parentheses, so row 0 reads (1).
        assertEquals("前门(1)", text(row, R.id.tv_name));
        assertEquals("李四", text(row, R.id.tv_member_name));
        assertEquals("2023-11-15 06:13", text(row, R.id.tv_create_date));

        backend.answer("query_lock_door_record_list", records(21, 1));
        pullUp(list);
        assertEquals("2", sent("query_lock_door_record_list").get("pageNumber"));
        assertEquals("前门(21)", text(row(list, 20), R.id.tv_name));
        assertEquals("已到底", toast());
        // After the end toast, the footer label still reads the loading text.
        assertEquals("正在加载", text(footer(list), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));

        backend.answer("query_lock_door_record_list", records(1, 20));
        // Resuming reloads page one and replaces the rows rather than appending them. The adapter
        // count minus the list's extra header and footer entries is exactly 20, not 21.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        assertEquals("1", sent("query_lock_door_record_list").get("pageNumber"));
        assertEquals(20, list.getRefreshableView().getAdapter().getCount() - 2);
    }

    @Test
    public void failedPullUpsAskForTheSamePageAgain() {
        backend.answer("query_lock_door_record_list", records(1, 20));
        OpenLockDoorRecordActivity activity = launch(OpenLockDoorRecordActivity.class, new Intent().putExtra("shortSn", "S1"));
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "query_lock_door_record_list", 2);
    }

    @Test
    public void failedPullDownStopsRefreshing() {
        backend.answer("query_lock_door_record_list", records(1, 2));
        OpenLockDoorRecordActivity activity = launch(OpenLockDoorRecordActivity.class, new Intent().putExtra("shortSn", "S1"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        backend.answer("query_lock_door_record_list", "{\"errorCode\":1,\"errorMessage\":\"失败\"}");
        pullDown(list);
        settle();
        // The two requests are the launch and the one pull-down, so the failed answer brings no
        // retry, and the refreshing state is cleared.
        assertEquals(2, backend.requests("query_lock_door_record_list").size());
        assertFalse(list.isRefreshing());
    }
}
