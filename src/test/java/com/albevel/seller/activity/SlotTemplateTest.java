/*
 * Exercises the slot template screens: the paged template list filtered by category, the template
 * detail screen with its slot list, the add form, the single-slot editor and deletion. The helpers
 * build canned answers (TEMPLATE, SLOTS, FORM), open template 9, act for the slot editor by
 * feeding a result straight back, change the slot count through its dialog, and submit through the
 * confirm dialog before reading the toast. Each test checks both what the screen shows and the
 * exact parameters sent. The validation tests also check that a rejected submit sends no request
 * at all.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.bean.TemplateSlotInfo;
import com.albevel.seller.util.JsonUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SlotTemplateTest extends ScreenTestBase {

    /**
     * Every placeholder is the positional %1$d, so one number fills id, name and order. For 2 this
     * gives id 2, name 模板2 and order 2, which is why list row 1 reads "饮料 模板2 2".
     */
    static final String TEMPLATE = "{'id':%1$d,'categoryName':'饮料','name':'模板%1$d','order':%1$d}";

    @Test
    public void listsTemplatesByCategoryAndPage() {
        // page() builds two templates, and the replace splices the category list into the answer
        // by rewriting its leading {"errorCode":0, prefix. This only works while page() starts its
        // JSON with exactly that text in double quotes.
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 1, 2).replace("{\"errorCode\":0,",
                "{'errorCode':0,'slotTemplateCategorys':[{'id':5,'name':'饮料'},{'id':6,'name':'零食'}],"));
        SlotTemplateActivity activity = launch(SlotTemplateActivity.class, null);
        // The first load sends isFirstLoadFlag 1 and an empty categoryId, so it is not filtered by
        // category.
        assertEquals("1", sent("slot_template_list").get("isFirstLoadFlag"));
        assertEquals("", sent("slot_template_list").get("categoryId"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertEquals("饮料 模板2 2", cells(row(list, 1), R.id.tv_category_name, R.id.tv_name, R.id.tv_order));
        // Two rows is less than a full page, so pulling up is switched off from the start.
        assertEquals(PullToRefreshBase.Mode.DISABLED, list.getMode());

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(SlotTemplateInfoActivity.class.getName(), intent.getComponent().getClassName());
        // Row 1 holds the second template, so the detail screen gets its id, 2, as a long extra.
        assertEquals(2L, intent.getLongExtra("id", 0));
        assertOpens(activity, R.id.btn_to_add, ToAddSlotTemplateActivity.class);

        // a full page of the picked category pages on, though the first list was short
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 1, 20));
        // Picking the category with id 6 reloads with that id and isFirstLoadFlag 0, and the title
        // bar takes the category's name.
        pickFromTitle(activity, 2);
        assertEquals("6", sent("slot_template_list").get("categoryId"));
        assertEquals("0", sent("slot_template_list").get("isFirstLoadFlag"));
        assertEquals("零食", text(activity, R.id.tv_topbar_name));
        // The next page holds one template numbered 21. The pull-up asks for page 2 of the same
        // category and appends it after the 20 rows already shown, so row 20 reads 模板21. Because
        // the page is short, the end-of-list toast follows.
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 21, 1));
        pullUp(list);
        assertEquals("2", sent("slot_template_list").get("pageNumber"));
        assertEquals("6", sent("slot_template_list").get("categoryId"));
        assertEquals("模板21", text(row(list, 20), R.id.tv_name));
        assertEquals("已到底", toast());
    }

    /**
     * The second slot has only its index and flags, so the screen has to fall back to placeholders
     * for the missing product, price and count.
     */
    static final String SLOTS = "'templateSlotInfoList':[{'id':11,'slotIndex':1,'productCategoryId':3,'productNameId':8,'goodsName':'矿泉水',"
            + "'costPrice':1,'slotPrice':2,'slotCount':5,'slotCapacity':10,'isOnUse':true,'isFaultFlag':false},"
            + "{'id':12,'slotIndex':2,'isOnUse':false,'isFaultFlag':true}]";
    /**
     * FORM is left unclosed on purpose: callers append more fields and the closing brace
     * themselves.
     */
    static final String FORM = "{'errorCode':0,'slotTemplateCategorys':[{'id':5,'name':'饮料'},{'id':6,'name':'零食'}],"
            + "'productCategoryTree':[{'id':3,'name':'水'}]";

    private SlotTemplateInfoActivity openTemplate() {
        // The template belongs to category 6, so after loading, the category spinner should show
        // that category's name.
        backend.answer("to_update_slot_template", FORM + "," + SLOTS + ",'slotTemplate':{'id':9,'name':'模板A','categoryId':6,'order':3}}");
        return launch(SlotTemplateInfoActivity.class, new Intent().putExtra("id", 9L));
    }

    /** Taps slot row i and hands the slot JSON back as ToUpdateTemplateSlotInfoActivity does. */
    private ShadowActivity.IntentForResult editSlot(Activity activity, int i, String slotJson) {
        ListView list = activity.findViewById(R.id.listView_slot_infos);
        // The row view, position and id are all given as i, as a real tap on row i would give
        // them.
        list.performItemClick(row(list, i), i, i);
        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // The result code 10031 and the templateSlotInfoJson extra match what the editor returns
        // in editsOneTemplateSlot, so the screen replaces slot i with this JSON.
        shadowOf(activity).receiveResult(edit.intent, 10031, new Intent().putExtra("templateSlotInfoJson", slotJson));
        settle();
        return edit;
    }

    /**
     * Joins the texts of the given views with single spaces so a whole row can be compared as one
     * string. A separator is added only once the builder is non-empty, so leading empty texts
     * leave no extra space.
     */
    private String cells(View row, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(text(row, id));
        }
        return sb.toString();
    }

    /** Taps the button, confirms, and returns the toast. */
    private String submit(Activity activity, int button, String question) {
        click(activity, button);
        confirm(question);
        return toast();
    }

    private void setSlotCount(Activity activity, String count) {
        // The count is typed into the dialog and confirmed; the outcome shows either as a toast or
        // as a change to the slot list.
        click(activity, R.id.btn_build_number);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) dialog.findViewById(R.id.et_slot_count)).setText(count);
        dialog.findViewById(R.id.btn_confirm).performClick();
        settle();
    }

    @Test
    public void showsATemplateEditsASlotAndUpdates() {
        // The update answer is registered before launch so it is ready when the update is
        // submitted at the end.
        backend.answer("update_slot_template", "{'errorCode':0}");
        SlotTemplateInfoActivity activity = openTemplate();
        assertEquals("9", sent("to_update_slot_template").get("id"));
        assertEquals("模板A", text(activity, R.id.et_name));
        assertEquals("3", text(activity, R.id.et_order));
        assertEquals("零食", ((Spinner) activity.findViewById(R.id.spinner_category)).getSelectedItem());
        View list = activity.findViewById(R.id.listView_slot_infos);
        View slot = row(list, 0);
        // The first slot shows name, index 1, cost 1, price 2, count/capacity as 5/10 and the two
        // flags as text.
        assertEquals("矿泉水 1 1 2 5/10 启用 无故障", cells(slot, R.id.tv_product_name, R.id.tv_slot_index, R.id.tv_product_cost, R.id.tv_product_price, R.id.tv_product_count, R.id.tv_slot_on_use, R.id.tv_slot_fault_flag));
        slot = row(list, 1);
        // For the slot without product data, the name falls back to a placeholder, the price to
        // "-" and the count to "-/-".
        assertEquals("无商品名称 - -/- 未启用 故障", cells(slot, R.id.tv_product_name, R.id.tv_product_price, R.id.tv_product_count, R.id.tv_slot_on_use, R.id.tv_slot_fault_flag));

        // Slot index 2 sits at row 1. The returned JSON gives it a product, price 2.5 and count 1
        // of capacity 4, and the row should show these values afterwards.
        ShadowActivity.IntentForResult edit = editSlot(activity, 1, "{'slotIndex':2,'productCategoryId':3,'productNameId':8,'goodsName':'雪碧','costPrice':1,"
                + "'slotPrice':2.5,'slotCount':1,'slotCapacity':4,'isOnUse':true,'isFaultFlag':false}");
        // Class name and request code are concatenated so a single assert checks both: the editor
        // must be opened for result with code 10030.
        assertEquals(ToUpdateTemplateSlotInfoActivity.class.getName() + 10030, edit.intent.getComponent().getClassName() + edit.requestCode);
        // The slot handed to the editor is serialized by the screen with double quotes. The
        // product category tree from the loaded form is passed along with it.
        assertTrue(edit.intent.getStringExtra("slotInfoJson").contains("\"slotIndex\":2"));
        assertTrue(edit.intent.getStringExtra("productCategoryJson").contains("水"));
        slot = row(list, 1);
        assertEquals("雪碧 2.5 1/4 启用", cells(slot, R.id.tv_product_name, R.id.tv_product_price, R.id.tv_product_count, R.id.tv_slot_on_use));

        assertEquals("操作成功", submit(activity, R.id.btn_update, "确定修改吗？"));
        Map<String, String> update = sent("update_slot_template");
        // categoryId 6 comes from the spinner and id 9 from the loaded template, so an update
        // keeps the template's identity.
        assertEquals("6 9 模板A 3", String.join(" ", update.get("categoryId"), update.get("id"), update.get("name"), update.get("order")));
        String slots = update.get("templateSlotInfoJson");
        // The sent slots keep productNameId, capacity, count, index and price in that key order,
        // while the display-only fields goodsName, productCategoryId and costPrice are left out of
        // the request.
        assertTrue(slots, slots.contains("\"productNameId\":8,\"slotCapacity\":4,\"slotCount\":1,\"slotIndex\":2,\"slotPrice\":2.5"));
        assertFalse(slots, slots.contains("goodsName") || slots.contains("productCategoryId") || slots.contains("costPrice"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void templateChecksAndSlotCount() {
        SlotTemplateInfoActivity activity = openTemplate();
        // An empty name and then an empty order are each rejected with their own toast; valid
        // values are restored before moving on.
        type(activity, R.id.et_name, "");
        assertEquals("模板名称不能为空", submit(activity, R.id.btn_update, "确定修改吗？"));
        type(activity, R.id.et_name, "模板B");
        type(activity, R.id.et_order, "");
        assertEquals("排序号不能为空", submit(activity, R.id.btn_update, "确定修改吗？"));
        type(activity, R.id.et_order, "1");

        // Empty, negative and unchanged counts each get their own toast. The template has two
        // slots, so "2" counts as unchanged; "3" then adds one new slot.
        setSlotCount(activity, "");
        assertEquals("请输入货道数量", toast());
        setSlotCount(activity, "-1");
        assertEquals("新货道数量必须大于等于0", toast());
        setSlotCount(activity, "2");
        assertEquals("新货道数量跟原先货道数量一样", toast());
        setSlotCount(activity, "3");
        ListView list = activity.findViewById(R.id.listView_slot_infos);
        assertEquals(3, list.getAdapter().getCount());
        // Entries alternate between an expected message and a JSON fragment that fills that gap.
        // At i=0 the slot has only its index, so the product name is reported. After
        // 'productCategoryId':3 is appended the sale price is reported, then the count, and
        // finally the capacity. At i=6, i+1 is 7, which is not less than the length, so nothing
        // more is appended.
        String[] gaps = {"未选择的商品名称", "'productCategoryId':3,", "未填写的销售价", "'slotPrice':1,", "未填写的货道库存",
                "'slotCount':1,", "未填写的货道容量"};
        String slot = "{'slotIndex':3,";
        for (int i = 0; i < gaps.length; i += 2) {
            editSlot(activity, 2, slot + "'isOnUse':true,'isFaultFlag':false}");
            // Each message names slot 3, the one added by the count change.
            assertEquals("货道:3," + gaps[i], submit(activity, R.id.btn_update, "确定修改吗？"));
            if (i + 1 < gaps.length) {
                slot += gaps[i + 1];
            }
        }
        // A count of 0 empties the list, and saving with no slots is rejected.
        setSlotCount(activity, "0");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("无货道信息", submit(activity, R.id.btn_update, "确定修改吗？"));
        ((Spinner) activity.findViewById(R.id.spinner_category)).setSelection(0, true);
        settle();
        assertEquals("请选择所属分类", submit(activity, R.id.btn_update, "确定修改吗？"));
        // None of the rejected submits in this test may have reached the server.
        assertNull(backend.last("update_slot_template"));
    }

    @Test
    public void deletesATemplate() {
        backend.answer("delete_slot_template", "{'errorCode':0}");
        SlotTemplateInfoActivity activity = openTemplate();
        // Deleting sends the loaded template's id, 9, and closes the screen.
        assertEquals("操作成功", submit(activity, R.id.btn_delete, "确定删除吗？"));
        assertEquals("9", sent("delete_slot_template").get("id"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addsATemplate() {
        // FORM is closed right away, without slots or a template, so the add form starts empty
        // apart from its category list.
        backend.answer("to_add_slot_template", FORM + "}");
        backend.answer("add_slot_template", "{'errorCode':0}");
        ToAddSlotTemplateActivity activity = launch(ToAddSlotTemplateActivity.class, null);
        // The category spinner starts at index 0, so saving is refused until index 1, the category
        // with id 5, is chosen.
        assertEquals("请选择所属分类", submit(activity, R.id.btn_save, "确定保存吗？"));
        ((Spinner) activity.findViewById(R.id.spinner_category)).setSelection(1, true);
        type(activity, R.id.et_name, "新模板");
        type(activity, R.id.et_order, "2");
        assertEquals("无货道信息", submit(activity, R.id.btn_save, "确定保存吗？"));
        setSlotCount(activity, "1");
        // On this screen the missing-product message is worded differently from the update
        // screen's.
        assertEquals("货道:1,未选择商品名称", submit(activity, R.id.btn_save, "确定保存吗？"));
        editSlot(activity, 0, "{'slotIndex':1,'productCategoryId':3,'productNameId':8,'slotPrice':2,'slotCount':1,'slotCapacity':4,'isOnUse':true,'isFaultFlag':false}");

        assertEquals("操作成功", submit(activity, R.id.btn_save, "确定保存吗？"));
        Map<String, String> add = sent("add_slot_template");
        assertEquals("5 新模板 2", String.join(" ", add.get("categoryId"), add.get("name"), add.get("order")));
        // An add request must carry no id key, unlike the update request.
        assertFalse(add.containsKey("id"));
        // The whole slot array is compared exactly: flags included, keys in alphabetical order,
        // and no display-only fields.
        assertEquals("[{\"isFaultFlag\":false,\"isOnUse\":true,\"productNameId\":8,\"slotCapacity\":4,\"slotCount\":1,\"slotIndex\":1,\"slotPrice\":2}]",
                add.get("templateSlotInfoJson"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editsOneTemplateSlot() {
        // The single product answer has cost 1.5 and price 3, which the editor shows as 1.50 and
        // 3.00.
        backend.answer("find_productName_by_categoryId", "{'errorCode':0,'pns':[{'id':8,'name':'可乐','costPrice':1.5,'price':3,'productImg':'http://img.example/8.png'}]}");
        ToUpdateTemplateSlotInfoActivity activity = launch(ToUpdateTemplateSlotInfoActivity.class, new Intent()
                .putExtra("slotInfoJson", "{'slotIndex':2,'isOnUse':true,'isFaultFlag':false}")
                .putExtra("productCategoryJson", "[{'id':3,'name':'水'},{'id':4,'name':'饮料'}]"));
        assertEquals("2", text(activity, R.id.tv_slot_index));
        // With no product picked yet, saving is refused before any price checks run.
        click(activity, R.id.btn_slot_info_update);
        assertEquals("请选择商品名称", toast());

        ((Spinner) activity.findViewById(R.id.spinner_product_category)).setSelection(2, true);
        settle();
        assertEquals("4", sent("find_productName_by_categoryId").get("productCategoryId"));
        Spinner names = activity.findViewById(R.id.spinner_product_name);
        assertEquals(2, names.getCount());
        names.setSelection(1, true);
        settle();
        assertEquals("1.50", text(activity, R.id.tv_cost_price));
        assertEquals("3.00", text(activity, R.id.et_slot_price));

        // Each step types into the field found by its resource name, saves, and expects the toast
        // while the screen stays open. Clearing the price reports the price; restoring 3.00 moves
        // on to the count; count 5 moves on to the capacity; capacity 4 is below count 5 and is
        // rejected.
        String[][] steps = {{"et_slot_price", "", "销售价不能为空"}, {"et_slot_price", "3.00", "货道库存不能为空"},
                {"et_slot_count", "5", "货道容量不能为空"}, {"et_slot_capacity", "4", "货道库存不能大于货道容量"}};
        for (String[] step : steps) {
            type(activity, activity.getResources().getIdentifier(step[0], "id", activity.getPackageName()), step[1]);
            click(activity, R.id.btn_slot_info_update);
            assertEquals(step[2], toast());
            assertFalse(activity.isFinishing());
        }
        // Capacity 10 fits count 5, so the editor finishes with result code 10031, the same code
        // the detail screen's helper feeds back.
        type(activity, R.id.et_slot_capacity, "10");
        click(activity, R.id.btn_slot_info_update);
        assertEquals(10031, shadowOf(activity).getResultCode());
        TemplateSlotInfo slot = JsonUtils.toObject(shadowOf(activity).getResultIntent().getStringExtra("templateSlotInfoJson"), TemplateSlotInfo.class);
        // The result carries the picked category 4 and product 8 with its name and image, the
        // formatted prices, count 5, capacity 10, and the one-entry product name list.
        assertEquals("4 8 可乐 http://img.example/8.png 1.50 3.00 5 10 1", String.join(" ", "" + slot.getProductCategoryId(), "" + slot.getProductNameId(),
                slot.getGoodsName(), slot.getGoodsImage(), "" + slot.getCostPrice(), "" + slot.getSlotPrice(), "" + slot.getSlotCount(),
                "" + slot.getSlotCapacity(), "" + slot.getProductNameList().size()));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPullUpsRetryAndACategoryPickDropsTheOldList() {
        // A full first page of 20 keeps pull-up enabled, so page 2 can be tried and fail.
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 1, 20).replace("{\"errorCode\":0,",
                "{'errorCode':0,'slotTemplateCategorys':[{'id':5,'name':'饮料'},{'id':6,'name':'零食'}],"));
        SlotTemplateActivity activity = launch(SlotTemplateActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertFailedPullUpsRetry(list, "slot_template_list", 2);
        pickFromTitle(activity, 1);
        assertNotified(list);

        // a page of 饮料 answered after 零食 was picked stays out of the 零食 list
        backend.answer("slot_template_list", page("slotTemplates", TEMPLATE, 1, 20));
        pickFromTitle(activity, 1);
        // The answer for each pull-up is one template numbered from its starting position, so the
        // surviving row identifies which request it came from.
        pullUpWhilePicking(activity, list, "slot_template_list", 2, from -> page("slotTemplates", TEMPLATE, from, 1));
        // Only the page for the newly picked category, id 6, should remain as the single row.
        assertEquals("6", sent("slot_template_list").get("categoryId"));
        assertEquals(1, rows(list));
        assertEquals("模板31", text(row(list, 0), R.id.tv_name));
    }

    @Test
    public void productNamesFollowTheCategory() {
        ToUpdateTemplateSlotInfoActivity activity = launch(ToUpdateTemplateSlotInfoActivity.class, new Intent()
                .putExtra("slotInfoJson", "{'slotIndex':2,'isOnUse':true,'isFaultFlag':false}")
                .putExtra("productCategoryJson", "[{'id':3,'name':'水'},{'id':4,'name':'饮料'}]"));
        Spinner categories = activity.findViewById(R.id.spinner_product_category);
        Spinner names = activity.findViewById(R.id.spinner_product_name);
        // Each pair is {category index, expected name count}. Going 2, 1, 2, 0 checks that names
        // are replaced rather than piled up: returning to index 2 gives 2 entries, not 3. Index 0
        // drops back to 1 whatever the answer holds.
        int[][] steps = {{2, 2}, {1, 1}, {2, 2}, {0, 1}};
        for (int[] step : steps) {
            // Index 1 gets an answer without pns, so only the placeholder remains.
            backend.answer("find_productName_by_categoryId", step[0] == 1 ? "{'errorCode':0}" : "{'errorCode':0,'pns':[{'id':8,'name':'可乐'}]}");
            categories.setSelection(step[0], true);
            settle();
            assertEquals(step[1], names.getCount());
        }
    }
}
