/*
 * Drives the point-product list and detail screens under Robolectric against a scripted backend
 * that replies by endpoint name. The tests then check the request parameters, the rendered rows,
 * the toasts and the started intents. Each test sets the reply before launching, because the
 * launch itself sends the first request. The list tests build their pages through products(),
 * which repeats the ROW template and can splice extra top-level fields, such as the category tree,
 * in right after the error code.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PointProductTest extends ScreenTestBase {

    /**
     * %1$d is reused for id, image, name and title, so row n reads 商品n and 标题n with the same
     * price, point and return money. In products(1, 2, "") the second row is id 2, which the first
     * test taps and then expects as the "id" extra.
     */
    static final String ROW = "{\"id\":%1$d,\"image\":\"http://img.example/%1$d.png\",\"name\":\"商品%1$d\",\"title\":\"标题%1$d\","
            + "\"price\":1.5,\"point\":10,\"sellerReturnMoney\":0.30}";

    /**
     * The extra text goes directly after the leading {"errorCode":0, of the page JSON, so it must
     * be empty or end with a comma. The replace only has an effect when page() starts with exactly
     * that prefix.
     */
    private static String products(int from, int count, String extra) {
        return page("pointProducts", ROW, from, count).replace("{\"errorCode\":0,", "{\"errorCode\":0," + extra);
    }

    @Test
    public void listsProductsAndOpensOne() {
        backend.answer("point_product_list", products(1, 2, ""));
        PointProductDivideActivity activity = launch(PointProductDivideActivity.class, null);

        Map<String, String> sent = sent("point_product_list");
        // A launch with no category picked sends an empty categoryId and isFirstLoadFlag 1. The
        // later reload in the second test sends 0 instead.
        assertEquals("1", sent.get("pageNumber"));
        assertEquals("", sent.get("categoryId"));
        assertEquals("1", sent.get("isFirstLoadFlag"));
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        View row = row(list, 1);
        assertEquals("商品2", text(row, R.id.product_name));
        assertEquals("标题2", text(row, R.id.product_title));
        // Price and points render as ¥price+points积分. The return money keeps both decimals of 0.30
        // as they appear in the JSON.
        assertEquals("¥1.5+10积分", text(row, R.id.product_price));
        assertEquals("¥0.30", text(row, R.id.product_divide_price));

        tapRow(list, 1);
        Intent intent = started(activity);
        assertEquals(PointProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2L, intent.getLongExtra("id", 0));
    }

    @Test
    public void categoryPickAndPullsReloadFromTheRightPage() {
        // Twenty rows make a full page, so the list allows a pull-up. The two-entry category tree
        // is what fills the title popup.
        backend.answer("point_product_list", products(1, 20, "\"productCategoryTree\":[{\"id\":3,\"name\":\"饮料\"},{\"id\":4,\"name\":\"零食\"}],"));
        PointProductDivideActivity activity = launch(PointProductDivideActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);

        // The pull-down asks for page 1 again and replaces the rows instead of appending them, so
        // the count stays at 20.
        backend.answer("point_product_list", products(1, 20, ""));
        pullDown(list);
        settle();
        assertEquals(2, backend.requests("point_product_list").size());
        assertEquals("1", sent("point_product_list").get("pageNumber"));
        assertEquals("0", sent("point_product_list").get("isFirstLoadFlag"));
        assertEquals(20, rows(list));

        // Page 2 holds only ids 21 and 22, fewer than a full page. The screen appends them to
        // reach 22 rows and toasts 已到底.
        backend.answer("point_product_list", products(21, 2, ""));
        pullUp(list);
        assertEquals("2", sent("point_product_list").get("pageNumber"));
        assertEquals("已到底", toast());
        assertEquals(22, rows(list));

        click(activity, R.id.layout_title);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup items = (ViewGroup) popup.getContentView();
        // Two categories yield three popup items, so index 2 is the second category, 零食 with id 4.
        assertEquals(3, items.getChildCount());
        // This reply has no product list, so the newly picked category shows the empty layer.
        backend.answer("point_product_list", "{\"errorCode\":0}");
        items.getChildAt(2).performClick();
        settle();
        assertEquals("4", sent("point_product_list").get("categoryId"));
        assertEquals("1", sent("point_product_list").get("pageNumber"));
        assertEquals("零食", text(activity, R.id.tv_topbar_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layer_empty).getVisibility());
    }

    @Test
    public void detailShowsImagesTextsAndIntroduction() {
        // The empty memo hides tv_memo. The two imageUrls fill both the pager and its two
        // indicator children. The comma-separated mobileIntroduction becomes two image views in
        // layout_image_content.
        backend.answer("point_product_content", "{\"errorCode\":0,\"imageUrls\":[\"http://img.example/a.png\",\"http://img.example/b.png\"],"
                + "\"pointProduct\":{\"id\":5,\"name\":\"可乐\",\"title\":\"冰爽\",\"price\":3,\"point\":20,\"sellerReturnMoney\":0.5,"
                + "\"memo\":\"\",\"mobileIntroduction\":\"http://img.example/c.png,http://img.example/d.png\"}}");
        PointProductDetailActivity activity = launch(PointProductDetailActivity.class, new Intent().putExtra("id", 5L));

        assertEquals("5", sent("point_product_content").get("id"));
        assertEquals("可乐", text(activity, R.id.product_name));
        assertEquals("冰爽", text(activity, R.id.product_title));
        // The whole-number price 3 renders as ¥3 with no decimal places, and the return money 0.5
        // renders as ¥0.5.
        assertEquals("¥3+20积分", text(activity, R.id.product_price));
        assertEquals("¥0.5", text(activity, R.id.product_divide_price));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_memo).getVisibility());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.pager_count)).getChildCount());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.layout_image_content)).getChildCount());
    }

    @Test
    public void serverErrorIsToasted() {
        // A nonzero errorCode makes the detail screen toast the server's errorMessage unchanged.
        backend.answer("point_product_content", "{\"errorCode\":1,\"errorMessage\":\"商品不存在\"}");
        launch(PointProductDetailActivity.class, new Intent().putExtra("id", 5L));
        assertEquals("商品不存在", toast());
    }

    @Test
    public void failedPullUpsRetryAndCategoryPickTellsTheList() {
        backend.answer("point_product_list", products(1, 20, "\"productCategoryTree\":[{\"id\":3,\"name\":\"饮料\"}],"));
        PointProductDivideActivity activity = launch(PointProductDivideActivity.class, null);
        PullToRefreshListView list = activity.findViewById(R.id.pull_refresh_list);
        // Uses the base helpers to check that failed pull-ups are retried on this list, then that
        // a title pick notifies the list.
        assertFailedPullUpsRetry(list, "point_product_list", 2);
        pickFromTitle(activity, 1);
        assertNotified(list);
    }

    @Test
    public void detailWithoutProductShowsTheImagesAndStopsScrollingWhenClosed() {
        // The reply has no pointProduct, so only the image pager is filled, and the screen has to
        // come up without the product fields.
        backend.answer("point_product_content", "{\"errorCode\":0,\"imageUrls\":[\"http://img.example/a.png\",\"http://img.example/b.png\"]}");
        ActivityController<PointProductDetailActivity> controller = controller(PointProductDetailActivity.class, new Intent().putExtra("id", 5L));
        ViewPager pager = controller.get().findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        controller.pause().stop().destroy();
        // Advancing the main looper 7 s past destroy gives any leftover auto-scroll a chance to
        // run. The current item staying at 0 shows that scrolling stopped along with the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, pager.getCurrentItem());
    }
}
