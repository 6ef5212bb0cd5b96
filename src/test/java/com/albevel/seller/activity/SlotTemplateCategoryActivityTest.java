/*
 * Tests the template category screen, which lists categories and adds, renames and deletes them
 * through a name dialog and a delete confirmation. After each successful change the list is
 * requested again, and the tests count those requests.
 */
package com.albevel.seller.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class SlotTemplateCategoryActivityTest extends ScreenTestBase {

    private static final String LIST = "{'errorCode':0,'slotTemplateCategorys':[{'id':5,'name':'饮料'},{'id':6,'name':'零食'}]}";

    /** Types the name into the open name dialog and taps 确定. */
    private AlertDialog enterName(String title, String expectedName, String name) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView nameEt = dialog.findViewById(R.id.et_name);
        assertEquals(expectedName, nameEt.getText().toString());
        nameEt.setText(name);
        dialog.findViewById(R.id.btn_confirm).performClick();
        settle();
        return dialog;
    }

    @Test
    public void listsAddsEditsAndDeletesCategories() {
        backend.answer("slot_template_category_list", LIST);
        backend.answer("add_slot_template_category", "{'errorCode':0}");
        backend.answer("to_update_slot_template_category", "{'errorCode':0,'slotTemplateCategory':{'id':6,'name':'零食'}}");
        backend.answer("update_slot_template_category", "{'errorCode':0}");
        backend.answer("delete_slot_template_category", "{'errorCode':0}");
        SlotTemplateCategoryActivity activity = launch(SlotTemplateCategoryActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_category);
        assertEquals("零食", text(row(list, 1), R.id.tv_name));

        click(activity, R.id.btn_to_add);
        // A name of one space counts as empty: the dialog stays open and nothing is sent.
        AlertDialog dialog = enterName("新增分类", "", " ");
        assertEquals("分类名称不能为空", toast());
        assertNull(backend.last("add_slot_template_category"));
        // The same dialog still shows the space; a real name closes it, adds the category and
        // reloads the list.
        enterName("新增分类", " ", "日用品");
        assertFalse(dialog.isShowing());
        assertEquals("日用品", sent("add_slot_template_category").get("name"));
        assertEquals("操作成功", toast());
        assertEquals(2, backend.requests("slot_template_category_list").size());

        // Tapping a row first fetches that category by id, then opens the dialog filled with its
        // name.
        list.performItemClick(row(list, 1), 1, 1);
        settle();
        assertEquals("6", sent("to_update_slot_template_category").get("id"));
        // Renaming sends the same id with the new name and reloads the list a third time.
        enterName("修改分类", "零食", "小吃");
        assertEquals("6", sent("update_slot_template_category").get("id"));
        assertEquals("小吃", sent("update_slot_template_category").get("name"));
        assertEquals(3, backend.requests("slot_template_category_list").size());

        View row = row(list, 0);
        row.findViewById(R.id.btn_delete).performClick();
        // Deleting the first row asks for confirmation, sends id 5 and reloads the list once more.
        confirm("确定删除吗？");
        assertEquals("5", sent("delete_slot_template_category").get("id"));
        assertEquals(4, backend.requests("slot_template_category_list").size());
    }

    @Test
    public void anEmptyListShowsTheEmptyView() {
        // An answer with no category array shows the empty layer.
        backend.answer("slot_template_category_list", "{'errorCode':0}");
        SlotTemplateCategoryActivity activity = launch(SlotTemplateCategoryActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }
}
