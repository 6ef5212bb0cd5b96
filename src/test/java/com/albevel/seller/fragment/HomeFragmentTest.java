/*
 * Hosts the home tab fragment in a bare activity and checks what it loads on creation: banners,
 * machine counts, the statistics grid and a divide message, each from a backend answer that
 * answerHome queues. Entrances are found by their visible name anywhere in the view tree,
 * whichever menu page holds them, and clicked to check which screen they start. The tests cover a
 * dealer seeing every entrance, and the server answers and CommonInfo values that route the
 * template and marketing entrances. They also cover a child seeing only the template entrances and
 * a tab removed before its answers arrive.
 */
package com.albevel.seller.fragment;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.activity.ContractManageActivity;
import com.albevel.seller.activity.DivideBreachHistoryActivity;
import com.albevel.seller.activity.DivideMemberActivity;
import com.albevel.seller.activity.FreeCodeActivity;
import com.albevel.seller.activity.MarketFeeActivity;
import com.albevel.seller.activity.MarketManageActivity;
import com.albevel.seller.activity.MyDistributionOrderActivity;
import com.albevel.seller.activity.MyDivideBreachHistoryActivity;
import com.albevel.seller.activity.MyLukyOrderActivity;
import com.albevel.seller.activity.PointProductDivideActivity;
import com.albevel.seller.activity.ProductNameActivity;
import com.albevel.seller.activity.ProductStatisticsActivity;
import com.albevel.seller.activity.SlotFaultMachineActivity;
import com.albevel.seller.activity.SlotTemplateActivity;
import com.albevel.seller.activity.SlotTemplateCategoryActivity;
import com.albevel.seller.activity.SlotTemplateFeeActivity;
import com.albevel.seller.activity.UserRechargeActivity;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.stub.BackendStub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class HomeFragmentTest extends ScreenTestBase {

    /** The answers the home tab loads on creation. */
    public static void answerHome(BackendStub backend, int outMachines, int restockMachines) {
        // Every answer must be queued before host() runs, because the fragment sends these
        // requests when it is created.
        StringBuilder grid = new StringBuilder("{");
        // Builds 28 statistics keys, four periods by seven suffixes; the bare period key such as
        // "today" gets 10.5 and each suffixed key such as "todayWx" gets 2.
        for (String p : new String[]{"today", "yesterday", "month", "total"}) {
            for (String k : new String[]{"", "Wx", "Ali", "Profit", "ChildProfit", "Fee", "Refund"}) {
                grid.append('"').append(p).append(k).append("\":").append(k.isEmpty() ? "10.5" : "2").append(',');
            }
        }
        // Replaces the comma left after the last key with the closing brace.
        grid.setCharAt(grid.length() - 1, '}');
        // The second banner has an empty link, and the fault count is fixed at 3.
        backend.answer("home_banner", "{\"errorCode\":0,\"imagePaths\":[\"http://img.example/1.jpg\",\"http://img.example/2.jpg\"],"
                + "\"imageUrls\":[\"http://shop.example/a\",\"\"],\"outMachineCount\":" + outMachines + ",\"replenishmentMachineCount\":" + restockMachines + ",\"slotFaultCount\":3}");
        backend.answer("query_all_statistics", "{\"errorCode\":0,\"queryResult\":" + grid + "}");
        backend.answer("home_extension_divide_info", "{\"errorCode\":0,\"totalDivideMoney\":\"1024.50\",\"extensionDivideInfoList\":[\"张**获得分成 12.50元\"]}");
    }

    private ActivityController<FragmentActivity> controller;

    private FragmentActivity host() {
        // Hosts a new fragment, then lets the main looper run 100 ms of posted and delayed work so
        // the first answers are shown; the controller is kept for the pause and resume in the
        // dealer test.
        controller = host(new HomeFragment());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return controller.get();
    }

    /** The entrance with this name, on any page of the menu. */
    private static View entrance(View root, String name) {
        // Collects every match so the assertion can demand exactly one entrance with the name; the
        // label's parent is what gets clicked.
        List<View> found = new ArrayList<>();
        find(root, name, found);
        assertEquals(name, 1, found.size());
        return (View) found.get(0).getParent();
    }

    /**
     * Depth-first search over the whole tree that keeps only the entrance_name TextView whose text
     * equals name; other leaf views end the branch.
     */
    private static void find(View view, String name, List<View> found) {
        if (view instanceof TextView && view.getId() == R.id.entrance_name && name.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), name, found);
            }
        }
    }

    /**
     * Finds the entrance by its name instead of an id, and puts the name into the failure message.
     */
    private void assertOpens(FragmentActivity activity, String name, Class<?> screen) {
        entrance(activity.getWindow().getDecorView(), name).performClick();
        settle();
        assertEquals(name, screen.getName(), started(activity).getComponent().getClassName());
    }

    @Test
    public void dealerOwnerSeesTheFiguresAndEveryEntrance() {
        // A dealer with templateOpenStatus 11 reaches the template screens themselves.
        CommonInfo.memberType = "dealer";
        CommonInfo.templateOpenStatus = 11;
        CommonInfo.appName = "我的售货";
        answerHome(backend, 0, 0);
        FragmentActivity activity = host();

        assertEquals("我的售货", text(activity, R.id.tv_home_title));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.pager_count)).getChildCount());
        ((ViewGroup) activity.findViewById(R.id.pager_banner)).getChildAt(0).findViewById(R.id.imageView1).performClick();
        // Clicking the first banner opens its link as the started intent's data.
        assertEquals("http://shop.example/a", started(activity).getDataString());
        assertEquals("10.5", text(activity, R.id.tv_today));
        // This figure rests on the grid giving 10.5 to the bare "today" key and 2 to every
        // suffixed one.
        assertEquals("6.5", text(activity, R.id.tv_todayOther));
        assertEquals("2", text(activity, R.id.tv_totalRefund));
        // The divide message layout is expected to be visible only after two more seconds of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_home_message).getVisibility());
        assertEquals("1024.50", text(activity, R.id.tv_total_divide_money));
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.main_home_entrance_indicator)).getChildCount());

        controller.pause().resume();
        settle();
        View fault = entrance(activity.getWindow().getDecorView(), "货道故障");
        // After the pause and resume, the badge in the second child of the icon's parent shows
        // slotFaultCount, 3.
        assertEquals("3", ((TextView) ((ViewGroup) fault.findViewById(R.id.entrance_image).getParent()).getChildAt(1)).getText().toString());
        assertOpens(activity, "货道故障", SlotFaultMachineActivity.class);
        assertOpens(activity, "货道模板", SlotTemplateActivity.class);
        assertOpens(activity, "模板分类", SlotTemplateCategoryActivity.class);
        assertOpens(activity, "商城分成", PointProductDivideActivity.class);
        assertOpens(activity, "商品统计", ProductStatisticsActivity.class);
        assertOpens(activity, "抽奖订单", MyLukyOrderActivity.class);
        assertOpens(activity, "免费码", FreeCodeActivity.class);
        assertOpens(activity, "商品管理", ProductNameActivity.class);
        assertOpens(activity, "用户充值", UserRechargeActivity.class);
        assertOpens(activity, "配送订单", MyDistributionOrderActivity.class);
        assertOpens(activity, "分期列表", DivideMemberActivity.class);
        assertOpens(activity, "分期违约", DivideBreachHistoryActivity.class);
        assertOpens(activity, "合同管理", ContractManageActivity.class);

        // The promo-code entrance asks view_my_extension_info and shows the code in a popup
        // window.
        backend.answer("view_my_extension_info", "{\"errorCode\":0,\"extensionCode\":\"AB12\"}");
        entrance(activity.getWindow().getDecorView(), "推广码").performClick();
        settle();
        assertEquals("AB12", ((TextView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_extension_code)).getText().toString());

        ((TextView) activity.findViewById(R.id.tv_begin_time)).setText("2024-01-01 00:00");
        // Querying sends the typed begin time as beginDate and shows a separate result block built
        // from the same grid values.
        click(activity, R.id.btn_query);
        assertEquals("2024-01-01 00:00", sent("query_all_statistics").get("beginDate"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_query).getVisibility());
        assertEquals("6.5", text(activity, R.id.tv_query_totalOther));
    }

    @Test
    public void gatesTemplatesAndMarketingByTheServersWord() {
        answerHome(backend, 0, 0);
        // templateOpenStatus 2 sends both template entrances to the fee screen, whereas the dealer
        // test's 11 opens the template screens.
        CommonInfo.templateOpenStatus = 2;
        FragmentActivity activity = host();
        assertOpens(activity, "货道模板", SlotTemplateFeeActivity.class);
        assertOpens(activity, "模板分类", SlotTemplateFeeActivity.class);
        // With memberType not set to dealer here, the breach entrance opens the member's own
        // history screen instead of the dealer one.
        assertOpens(activity, "分期违约", MyDivideBreachHistoryActivity.class);

        // Marketing asks judge_has_market on each click and routes by isOpen, false to the fee
        // screen and true to the management screen.
        backend.answer("judge_has_market", "{\"errorCode\":0,\"isOpen\":false}");
        assertOpens(activity, "营销管理", MarketFeeActivity.class);
        backend.answer("judge_has_market", "{\"errorCode\":0,\"isOpen\":true}");
        assertOpens(activity, "营销管理", MarketManageActivity.class);

        // Status 0 has no route; the click only shows a toast.
        CommonInfo.templateOpenStatus = 0;
        entrance(activity.getWindow().getDecorView(), "货道模板").performClick();
        assertEquals("系统异常，请先退出，再进入", toast());
    }

    @Test
    public void aClosedHomeTabDropsLateAnswersAndEndsItsTimer() {
        answerHome(backend, 0, 0);
        // The statistics answer reports failure and the divide-info request gets null in place of
        // an answer, so the late replies include an error and a missing answer.
        backend.answer("query_all_statistics", "{\"errorCode\":1,\"errorMessage\":\"失败\"}");
        backend.answer("home_extension_divide_info", null);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment fragment = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // the answers reach the main thread only after the tab is gone
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Running the queued work must not throw even though the tab's views are gone.
        settle();
        // The tab's LoadDivideInfoHandlerThread must stop once the tab is removed; await waits
        // until no live thread has that name.
        await(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("LoadDivideInfoHandlerThread")));
    }

    @Test
    public void aChildSeesOnlyTheTemplateEntrances() {
        // A seller whose isParent is false sees both template entrances but not the fault
        // entrance, and the entrance page indicator is hidden.
        CommonInfo.isParent = false;
        answerHome(backend, 0, 0);
        FragmentActivity activity = host();
        assertNotNull(entrance(activity.getWindow().getDecorView(), "货道模板"));
        assertNotNull(entrance(activity.getWindow().getDecorView(), "模板分类"));
        assertEquals(View.GONE, activity.findViewById(R.id.main_home_entrance_indicator).getVisibility());
        List<View> none = new ArrayList<>();
        find(activity.getWindow().getDecorView(), "货道故障", none);
        assertEquals(0, none.size());
    }
}
