/*
 * Exercises the slot editing screens: the full editor with its product category and product
 * spinners, batch restock or recovery over a range of slots, and template import chosen by
 * category. Each validation is checked through its refusing toast before the backend gets the
 * answer that lets the save through. Spinner picks trigger follow-up lookups, and their requests
 * are checked.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlotEditTest extends ScreenTestBase {

    /**
     * A spinner's selection listener runs on the looper, so the helper settles after each pick.
     */
    private void pick(Spinner spinner, int position) {
        spinner.setSelection(position);
        settle();
    }

    /**
     * Clicks a button and expects the given toast; used for checks that must stop a request.
     */
    private void refused(Activity activity, int button, String message) {
        click(activity, button);
        assertEquals(message, toast());
    }

    @Test
    public void editsOneSlotFromCategoryToSaveAndOpensItsDoor() {
        // Slot 3 holds product 11 of category 饮料; the first product in the list has no name.
        backend.answer("to_update_one_slot_info", "{\"errorCode\":0,\"productCategoryTree\":[{\"id\":1,\"name\":\"饮料\"},{\"id\":2,\"name\":\"零食\"}],"
                + "\"slotInfo\":{\"id\":9,\"slotIndex\":3,\"productNameId\":11,\"slotPrice\":2.5,\"slotCount\":7,\"slotCapacity\":20,\"slotOnUse\":\"off\","
                + "\"slotProperty\":\"lock\"},\"pns\":[{\"id\":10},{\"id\":11,\"name\":\"可乐\"}],\"productName\":{\"id\":11,\"pcname\":\"饮料\"}}");
        backend.answer("open_one_door", "{\"errorCode\":0}");
        OneSlotInfoActivity activity = launch(OneSlotInfoActivity.class, new Intent().putExtra("sn", "SN1").putExtra("slotIndex", 3));
        assertEquals("3", sent("to_update_one_slot_info").get("slotIndex"));
        Spinner category = activity.findViewById(R.id.spinner_product_category);
        Spinner product = activity.findViewById(R.id.spinner_product_name);
        // The category comes from productName.pcname and the product from productNameId 11.
        assertEquals("饮料", category.getSelectedItem());
        assertEquals("可乐", product.getSelectedItem());
        // Prices are shown with two decimals, so 2.5 becomes 2.50.
        assertEquals("2.50", text(activity, R.id.et_slot_price));
        click(activity, R.id.btn_remote_open_door);
        confirm("确定该货道远程开门吗？");
        assertEquals("3", sent("open_one_door").get("slotIndex"));
        assertEquals("已发送命令，请稍等...", toast());

        // The checks run in the order price, count, capacity, then count against capacity, so each
        // field is restored before the next one is cleared.
        type(activity, R.id.et_slot_price, "");
        refused(activity, R.id.btn_slot_info_update, "销售价不能为空");
        type(activity, R.id.et_slot_price, "2.5");
        type(activity, R.id.et_slot_count, "");
        refused(activity, R.id.btn_slot_info_update, "货道库存不能为空");
        type(activity, R.id.et_slot_count, "21");
        type(activity, R.id.et_slot_capacity, "");
        refused(activity, R.id.btn_slot_info_update, "货道容量不能为空");
        type(activity, R.id.et_slot_capacity, "20");
        // A count of 21 exceeds capacity 20.
        refused(activity, R.id.btn_slot_info_update, "货道库存不能大于货道容量");

        backend.answer("find_productName_by_categoryId", "{\"errorCode\":0,\"pns\":[{\"id\":21,\"name\":\"薯片\",\"price\":5,\"costPrice\":3.456}]}");
        // Position 2 selects the category with id 2, so one entry stands before the two
        // categories; changing the category reloads the products.
        pick(category, 2);
        assertEquals("2", sent("find_productName_by_categoryId").get("productCategoryId"));
        // The new category's products are loaded, but none is chosen yet.
        refused(activity, R.id.btn_slot_info_update, "请选择商品名称");
        assertNull(backend.last("update_one_slot_info"));
        pick(product, 1);
        // Picking 薯片 fills in its cost, 3.456 rounded to 3.46.
        assertEquals("3.46", text(activity, R.id.et_cost_price));

        backend.answer("update_one_slot_info", "{\"errorCode\":0,\"productName\":\"薯片\"}");
        type(activity, R.id.et_slot_count, "20");
        click(activity, R.id.btn_slot_info_update);
        Map<String, String> update = sent("update_one_slot_info");
        assertEquals("9", update.get("id"));
        assertEquals("21", update.get("productNameId"));
        // The price follows the picked product too: 5 is sent as 5.00.
        assertEquals("5.00", update.get("slotPrice"));
        assertEquals("off", update.get("slotOnUse"));
        assertEquals("操作成功", toast());
        assertEquals(10004, shadowOf(activity).getResultCode());
        assertEquals(9L, shadowOf(activity).getResultIntent().getLongExtra("id", 0));
        // The product name from the update answer is returned to the caller as slotGoodsName.
        assertEquals("薯片", shadowOf(activity).getResultIntent().getStringExtra("slotGoodsName"));
    }

    @Test
    public void batchRestocksOrRecoversARangeOfSlots() {
        ToBatchSlotInfoActivity activity = launch(ToBatchSlotInfoActivity.class, new Intent().putExtra("sn", "SN1"));
        type(activity, R.id.et_begin_index, "5");
        // Recovery needs both ends as well, so a begin of 5 alone is refused.
        refused(activity, R.id.btn_recovery, "结束货道不能为空");
        type(activity, R.id.et_end_index, "2");
        // A begin of 5 is above an end of 2.
        refused(activity, R.id.btn_submit, "开始货道不能大于结束货道");
        type(activity, R.id.et_end_index, "8");
        type(activity, R.id.et_slot_count, "11");
        type(activity, R.id.et_slot_capacity, "10");
        // A count of 11 exceeds capacity 10.
        refused(activity, R.id.btn_submit, "货道库存不能大于货道容量");

        // A failed recovery shows the server's message and keeps the screen open.
        backend.answer("batch_recovery_slot", "{\"errorCode\":1,\"errorMessage\":\"机器离线\"}");
        click(activity, R.id.btn_recovery);
        // The confirmation text names the range, 5 to 8.
        confirm("确定回收货道5至8吗？");
        assertEquals("8", sent("batch_recovery_slot").get("endIndex"));
        assertEquals("机器离线", toast());
        assertFalse(activity.isFinishing());

        backend.answer("batch_update_slot", "{\"errorCode\":0}");
        type(activity, R.id.et_slot_count, "10");
        click(activity, R.id.btn_submit);
        assertEquals("SN1", sent("batch_update_slot").get("sn"));
        assertEquals("5", sent("batch_update_slot").get("beginIndex"));
        assertEquals("10", sent("batch_update_slot").get("slotCount"));
        // A successful batch update returns 10021 and closes the screen.
        assertEquals(10021, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void importsATemplatePickedByCategory() {
        backend.answer("to_import_template_info", "{\"errorCode\":0,\"slotTemplateCategorys\":[{\"id\":4,\"name\":\"学校\"}]}");
        ToImportTemplateActivity activity = launch(ToImportTemplateActivity.class, new Intent().putExtra("sn", "SN1"));
        assertEquals("SN1", sent("to_import_template_info").get("sn"));
        // Importing with no template chosen is refused before any lookup.
        refused(activity, R.id.btn_submit, "请选择模板");
        backend.answer("find_template_by_categoryId", "{\"errorCode\":0,\"slotTemplates\":[{\"id\":7},{\"id\":8,\"name\":\"冬季\"}]}");
        // With one category, position 1 selects id 4, and picking it loads that category's
        // templates.
        pick(activity.findViewById(R.id.spinner_template_category), 1);
        assertEquals("4", sent("find_template_by_categoryId").get("categoryId"));
        pick(activity.findViewById(R.id.spinner_template), 2);
        backend.answer("use_template_for_slot", "{\"errorCode\":0}");
        click(activity, R.id.btn_submit);
        // Position 2 is the template with id 8; its name appears in the confirmation.
        confirm("确定导入模板“冬季”吗？");
        assertEquals("8", sent("use_template_for_slot").get("templateId"));
        assertEquals(10041, shadowOf(activity).getResultCode());
    }
}
