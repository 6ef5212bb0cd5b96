/*
 * Tests the product-name list together with its add, edit and delete screens against a scripted
 * backend, using single-quoted JSON replies. TREE supplies the two categories used by both the
 * title picker and the form spinner. NAME is a row prefix left open after status, so each test
 * appends the status value and closes the object itself. checkThenFill drives a form through its
 * validation messages one click at a time before the final submit, and the later assertions read
 * the request parameters the form sent.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductNameTest extends ScreenTestBase {

    /**
     * Categories are 水 with id 3 and 饮料 with id 4. Title pick 2 and spinner selection 2 both
     * resolve to 饮料, which is sent as categoryId 4.
     */
    static final String TREE = "'productCategoryTree':[{'id':3,'name':'水'},{'id':4,'name':'饮料'}]";
    /**
     * The template stops right after 'status':, so callers finish it, for example NAME + "1}" or a
     * formatted NAME followed by "2,'costPrice':1.5,'price':3}".
     */
    static final String NAME = "{'id':%1$d,'name':'可乐%1$d','pcname':'饮料','order':%1$d,'productImg':'','status':";

    @Test
    public void listsProductNamesByCategoryAndPage() {
        // The three rows carry status 0, 1 and 2, which render as 待审, 审核通过 and 审核不通过. The third
        // row has no name, and the list shows 新增名称待审 in its place.
        backend.answer("product_name_list", "{'errorCode':0," + TREE + ",'pns':[" + String.format(NAME, 1) + "0},"
                + String.format(NAME, 2) + "1},{'id':3,'pcname':'水','order':3,'status':2}]}");
        ProductNameActivity activity = launch(ProductNameActivity.class, null);
        assertEquals("1", sent("product_name_list").get("isFirstLoadFlag"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 0);
        assertEquals("可乐1 饮料 1 待审", String.join(" ", text(row, R.id.tv_product_name), text(row, R.id.tv_category_name),
                text(row, R.id.tv_order), text(row, R.id.tv_status)));
        assertEquals("审核通过", text(row(list, 1), R.id.tv_status));
        assertEquals("新增名称待审 审核不通过", text(row(list, 2), R.id.tv_product_name) + " " + text(row(list, 2), R.id.tv_status));

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(ProductNameInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
        assertOpens(activity, R.id.btn_to_add, ToAddProductNameActivity.class);

        // Twenty rows make a full page, so the pull-up below asks for page 2. That reply has no
        // pns, so paging ends with 已到底.
        backend.answer("product_name_list", page("pns", NAME + "1}", 1, 20));
        pickFromTitle(activity, 2);
        assertEquals("4", sent("product_name_list").get("categoryId"));
        // Picking a category reloads the list with isFirstLoadFlag 0, because the tree was already
        // loaded on launch.
        assertEquals("0", sent("product_name_list").get("isFirstLoadFlag"));
        backend.answer("product_name_list", "{'errorCode':0}");
        pullUp(list);
        assertEquals("2", sent("product_name_list").get("pageNumber"));
        assertEquals("已到底", toast());
    }

    /** Confirms with the question, then fills each field after its check message, then submits. */
    private void checkThenFill(android.app.Activity activity, int button, String question, String[][] steps) {
        // A step is {message, null}, meaning pick spinner entry 2, or {message, view id name,
        // text}, where the id name is looked up at runtime through getIdentifier. Steps must
        // follow the screen's check order, because each click expects the toast of the next check
        // that still fails.
        for (String[] step : steps) {
            click(activity, button);
            confirm(question);
            assertEquals(step[0], toast());
            if (step[1] == null) {
                ((Spinner) activity.findViewById(R.id.spinner_category)).setSelection(2, true);
            } else {
                type(activity, activity.getResources().getIdentifier(step[1], "id", activity.getPackageName()), step[2]);
            }
        }
        // Once every step is filled, all checks pass, and this last confirmed click sends the
        // request.
        click(activity, button);
        confirm(question);
    }

    @Test
    public void addsAProductNameAfterItsChecks() {
        backend.answer("to_add_product_name", "{'errorCode':0," + TREE + "}");
        backend.answer("add_product_name", "{'errorCode':0}");
        ToAddProductNameActivity activity = launch(ToAddProductNameActivity.class, null);
        // The expected check order is category, name, cost price, sale price, then order number.
        checkThenFill(activity, R.id.btn_save, "确定保存吗？", new String[][]{{"请选择商品分类", null}, {"商品名称不能为空", "et_name", "雪碧"},
                {"成本价不能为空", "et_cost_price", "1.5"}, {"销售价不能为空", "et_price", "3"}, {"排序号不能为空", "et_order", "2"}});
        Map<String, String> add = sent("add_product_name");
        assertEquals("4 雪碧 1.5 3 2", String.join(" ", add.get("categoryId"), add.get("name"), add.get("costPrice"), add.get("price"), add.get("order")));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    private ProductNameInfoActivity openProductName() {
        // Item 2 is loaded with status 2, cost price 1.5 and price 3, so the form shows 审核不通过 and
        // those two prices.
        backend.answer("to_update_product_name", "{'errorCode':0," + TREE + ",'productName':" + String.format(NAME, 2) + "2,'costPrice':1.5,'price':3}}");
        return launch(ProductNameInfoActivity.class, new Intent().putExtra("id", Long.valueOf(2)));
    }

    @Test
    public void showsAndUpdatesAProductName() {
        backend.answer("update_product_name", "{'errorCode':0}");
        ProductNameInfoActivity activity = openProductName();
        assertEquals("2", sent("to_update_product_name").get("id"));
        assertEquals("饮料", ((Spinner) activity.findViewById(R.id.spinner_category)).getSelectedItem());
        assertEquals("可乐2 1.5 3 2 审核不通过", String.join(" ", text(activity, R.id.et_name), text(activity, R.id.et_cost_price),
                text(activity, R.id.et_price), text(activity, R.id.et_order), text(activity, R.id.tv_status)));

        // Clearing the loaded name makes the first update click fail on the name check, so one
        // step is enough.
        type(activity, R.id.et_name, "");
        checkThenFill(activity, R.id.btn_update, "确定修改吗？", new String[][]{{"商品名称不能为空", "et_name", "百事可乐"}});
        Map<String, String> update = sent("update_product_name");
        // Fields that were not retyped are sent with their loaded values: id 2, category 4, prices
        // 1.5 and 3, and order 2.
        assertEquals("2 4 百事可乐 1.5 3 2", String.join(" ", update.get("id"), update.get("categoryId"), update.get("name"),
                update.get("costPrice"), update.get("price"), update.get("order")));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesAProductName() {
        backend.answer("delete_product_name", "{'errorCode':0}");
        ProductNameInfoActivity activity = openProductName();
        click(activity, R.id.btn_delete);
        confirm("确定删除吗？");
        assertEquals("2", sent("delete_product_name").get("id"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPullUpsRetryAndACategoryPickDropsTheOldList() {
        // page() emits a double-quoted prefix, and this replace swaps it for a single-quoted one
        // followed by TREE. The first load therefore has both a full page and the categories.
        backend.answer("product_name_list", page("pns", NAME + "1}", 1, 20).replace("{\"errorCode\":0,", "{'errorCode':0," + TREE + ","));
        ProductNameActivity activity = launch(ProductNameActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        assertFailedPullUpsRetry(list, "product_name_list", 2);
        pickFromTitle(activity, 1);
        assertNotified(list);

        // a page of 水 answered after 饮料 was picked stays out of the 饮料 list
        backend.answer("product_name_list", page("pns", NAME + "1}", 1, 20));
        pickFromTitle(activity, 1);
        pullUpWhilePicking(activity, list, "product_name_list", 2, from -> page("pns", NAME + "1}", from, 1));
        assertEquals("4", sent("product_name_list").get("categoryId"));
        // After the pick and the late reply, the list holds exactly one row, the one answered for
        // the current category.
        assertEquals(1, rows(list));
        assertEquals("可乐31", text(row(list, 0), R.id.tv_product_name));
    }
}
