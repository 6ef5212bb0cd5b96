/*
 * Drives the child-type screens against canned backend replies. The list screen shows each type's
 * name and order, and tapping a row opens the detail screen with that type's id. The detail screen
 * loads the type by id, then submits an edit or a confirmed delete. The add screen refuses to
 * submit until both name and order are filled. Each reply is registered before the launch or click
 * that triggers its request.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** ChildTypeActivity, ChildTypeInfoActivity and ToAddChildTypeActivity. */
public class ChildTypeTest extends ScreenTestBase {

    @Test
    public void listsTypesAndOpensOne() {
        // The numeric order 1 in the JSON reply is expected to appear as the text "1" in the row.
        backend.answer("child_type_list", "{\"errorCode\":0,\"childTypes\":[{\"id\":5,\"name\":\"一级\",\"order\":1}]}");
        ChildTypeActivity activity = launch(ChildTypeActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("一级", text(row, R.id.tv_name));
        assertEquals("1", text(row, R.id.tv_order));
        tapRow(list, 0);
        // The default of 0 passed to getLongExtra makes a missing id extra fail the check instead
        // of passing by chance.
        Intent intent = started(activity);
        assertEquals(ChildTypeInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5L, intent.getLongExtra("id", 0));
        assertOpens(activity, R.id.btn_to_add, ToAddChildTypeActivity.class);
    }

    /**
     * Shared setup for the edit and delete tests. It opens type 5 with a canned load reply, so the
     * form starts as name 一级 and order 1.
     */
    private ChildTypeInfoActivity openType() {
        backend.answer("to_update_child_type", "{\"errorCode\":0,\"childType\":{\"id\":5,\"name\":\"一级\",\"order\":1}}");
        return launch(ChildTypeInfoActivity.class, new Intent().putExtra("id", 5L));
    }

    @Test
    public void editsAType() {
        ChildTypeInfoActivity activity = openType();
        // The id goes in as a long extra but is compared as the string "5", because sent
        // parameters are read back as a map of strings.
        assertEquals("5", sent("to_update_child_type").get("id"));
        assertEquals("一级", text(activity, R.id.et_name));
        assertEquals("1", text(activity, R.id.et_order));
        backend.answer("update_child_type", "{\"errorCode\":0}");
        // Only the order is retyped. The submit must still carry the loaded name 一级 next to the
        // new order 3.
        type(activity, R.id.et_order, "3");
        click(activity, R.id.btn_submit);
        Map<String, String> params = sent("update_child_type");
        assertEquals("5", params.get("id"));
        assertEquals("一级", params.get("name"));
        assertEquals("3", params.get("order"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesATypeAfterTheConfirm() {
        ChildTypeInfoActivity activity = openType();
        backend.answer("delete_child_type", "{\"errorCode\":0}");
        click(activity, R.id.btn_delete);
        // The delete request is looked for only after this dialog is confirmed.
        confirm("确定删除吗？");
        assertEquals("5", sent("delete_child_type").get("id"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsATypeWithNameAndOrderRequired() {
        ToAddChildTypeActivity activity = launch(ToAddChildTypeActivity.class, null);
        // A new type has nothing to delete, so the delete button is hidden on the add screen.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_delete).getVisibility());
        // The name is validated before the order. An empty form gets the name message, and a form
        // with only a name gets the order message.
        click(activity, R.id.btn_submit);
        assertEquals("类型名称不能为空", toast());
        type(activity, R.id.et_name, "二级");
        click(activity, R.id.btn_submit);
        assertEquals("排序不能为空", toast());
        // No add request was recorded, so neither rejected submit reached the backend.
        assertNull(backend.last("add_child_type"));

        backend.answer("add_child_type", "{\"errorCode\":0}");
        type(activity, R.id.et_order, "2");
        click(activity, R.id.btn_submit);
        // Both fields reach the request as typed, and the screen closes on errorCode 0.
        assertEquals("二级", sent("add_child_type").get("name"));
        assertEquals("2", sent("add_child_type").get("order"));
        assertTrue(activity.isFinishing());
    }
}
