/*
 * Tests remote door opening for one machine, identified by the sn and shortSn extras. The
 * single-slot screen and the batch result screen both send their open request, then query results
 * on their own thread until every slot has one. poll() waits for the backend to record the n-th
 * query and then settles the main looper, so the answer reaches the rows. In indexMapFlagType, the
 * results map slot index to code: 0 renders 成功, 1 renders 电机故障 and 2 renders 掉货检测故障. After each
 * test destroys its screen, polling() and await confirm that the background thread is gone.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RemoteOpenDoorTest extends ScreenTestBase {

    /**
     * Slot 1 is named 可乐. Slot 2 has no name and renders as 无名称.
     */
    private static final String SLOTS = "{\"errorCode\":0,\"slotInfos\":[{\"slotIndex\":1,\"slotGoodsName\":\"可乐\"},{\"slotIndex\":2}]}";

    private static Intent machine() {
        return new Intent().putExtra("sn", "SN0001").putExtra("shortSn", "S1");
    }

    private static View slot(Activity activity, int index) {
        return row(activity.findViewById(R.id.pull_refresh_list), index);
    }

    /** Whether some thread is running the screen's result polling. */
    private static boolean polling(Class<?> screen) {
        // Scans the stack of every live thread for a frame in a nested or anonymous class of the
        // screen, whose names start with Screen$.
        return Thread.getAllStackTraces().values().stream().anyMatch(trace -> Arrays.stream(trace)
                .anyMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$")));
    }

    /** The screens poll from their own thread every 2 s: waits for the n-th result query, then for its answer. */
    private Map<String, String> poll(int n) throws InterruptedException {
        // Checks every 50 ms for up to 10 s. If the deadline passes, it falls through, and the
        // test fails on the assertions that follow.
        long end = System.currentTimeMillis() + 10000;
        while (backend.requests("query_open_door_result").size() < n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        settle();
        return sent("query_open_door_result");
    }

    @Test
    public void opensOneDoorAndFollowsItsResult() throws Exception {
        backend.answer("query_valid_slot_list", SLOTS);
        backend.answer("open_one_door", "{\"errorCode\":0}");
        backend.answer("query_open_door_result", "{\"errorCode\":0,\"indexMapFlagType\":{\"1\":1}}");
        ActivityController<MachineRemoteOpenDoorActivity> screen = controller(MachineRemoteOpenDoorActivity.class, machine());
        MachineRemoteOpenDoorActivity activity = screen.get();

        assertEquals("SN0001", sent("query_valid_slot_list").get("sn"));
        assertEquals("可乐", text(slot(activity, 0), R.id.tv_slot_goods_name));
        assertEquals("无名称", text(slot(activity, 1), R.id.tv_slot_goods_name));

        slot(activity, 0).findViewById(R.id.btn_open_door).performClick();
        confirm("确定货道1开门吗？");
        assertEquals("SN0001", sent("open_one_door").get("sn"));
        assertEquals("1", sent("open_one_door").get("slotIndex"));
        assertEquals("正在开门...", text(slot(activity, 0), R.id.tv_slot_run_result));

        // While slot 1 is still opening, a second tap toasts a do-not-repeat message instead of
        // asking again.
        slot(activity, 0).findViewById(R.id.btn_open_door).performClick();
        assertEquals("货道1正在开门,请不要重复点击", toast());

        Map<String, String> query = poll(1);
        assertEquals("S1", query.get("shortSn"));
        // Only slot 1 is pending, so the query lists just that index. Code 1 then renders 电机故障.
        assertEquals("1", query.get("slotIndexs"));
        assertEquals("电机故障", text(slot(activity, 0), R.id.tv_slot_run_result));

        click(activity, R.id.btn_to_batch_open_door);
        Intent intent = started(activity);
        assertEquals(ToBatchRemoteOpenDoorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN0001", intent.getStringExtra("sn"));
        assertEquals("S1", intent.getStringExtra("shortSn"));

        screen.pause().stop().destroy();
        // After destroy, no thread may still run the screen's polling code.
        await(() -> !polling(MachineRemoteOpenDoorActivity.class));
    }

    @Test
    public void batchOpenTakesASlotRange() {
        ToBatchRemoteOpenDoorActivity activity = launch(ToBatchRemoteOpenDoorActivity.class, machine());
        type(activity, R.id.et_begin_index, "3");
        type(activity, R.id.et_end_index, "5");
        click(activity, R.id.btn_submit);

        Intent intent = started(activity);
        assertEquals(BatchRemoteOpenDoorResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("SN0001", intent.getStringExtra("sn"));
        assertEquals("S1", intent.getStringExtra("shortSn"));
        assertEquals("3", intent.getStringExtra("beginIndex"));
        assertEquals("5", intent.getStringExtra("endIndex"));
    }

    @Test
    public void batchOpenChecksTheRange() {
        ToBatchRemoteOpenDoorActivity activity = launch(ToBatchRemoteOpenDoorActivity.class, machine());
        // Empty begin, then empty end, then begin greater than end: each is rejected by its own
        // toast, and no screen starts.
        click(activity, R.id.btn_submit);
        assertEquals("开始货道不能为空", toast());
        type(activity, R.id.et_begin_index, "5");
        click(activity, R.id.btn_submit);
        assertEquals("结束货道不能为空", toast());
        type(activity, R.id.et_end_index, "3");
        click(activity, R.id.btn_submit);
        assertEquals("开始货道不能大于结束货道", toast());
        assertNull(started(activity));
    }

    @Test
    public void batchResultPollsUntilEverySlotHasAResult() throws Exception {
        backend.answer("batch_open_doors", SLOTS);
        backend.answer("query_open_door_result", "{\"errorCode\":0,\"indexMapFlagType\":{\"1\":0}}");
        Intent extras = machine().putExtra("beginIndex", "1").putExtra("endIndex", "2");
        ActivityController<BatchRemoteOpenDoorResultActivity> screen = controller(BatchRemoteOpenDoorResultActivity.class, extras);
        BatchRemoteOpenDoorResultActivity activity = screen.get();

        Map<String, String> batch = sent("batch_open_doors");
        assertEquals("SN0001", batch.get("sn"));
        assertEquals("1", batch.get("beginSlotIndex"));
        assertEquals("2", batch.get("endSlotIndex"));
        assertEquals("正在开门...", text(slot(activity, 1), R.id.tv_slot_run_result));

        Map<String, String> query = poll(1);
        assertEquals("S1", query.get("shortSn"));
        // The first query covers the whole range 1,2. Slot 1 answers 0 and shows 成功, while slot 2
        // stays 正在开门....
        assertEquals("1,2", query.get("slotIndexs"));
        assertEquals("成功", text(slot(activity, 0), R.id.tv_slot_run_result));
        assertEquals("正在开门...", text(slot(activity, 1), R.id.tv_slot_run_result));

        backend.answer("query_open_door_result", "{\"errorCode\":0,\"indexMapFlagType\":{\"2\":2}}");
        // The next query lists only slot 2, because slot 1 already has a result. Code 2 renders
        // 掉货检测故障.
        assertEquals("2", poll(2).get("slotIndexs"));
        assertEquals("掉货检测故障", text(slot(activity, 1), R.id.tv_slot_run_result));

        screen.pause().stop().destroy();
        await(() -> !polling(BatchRemoteOpenDoorResultActivity.class));
    }
}
