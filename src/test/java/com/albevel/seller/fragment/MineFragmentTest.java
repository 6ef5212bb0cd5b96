/*
 * Hosts MineFragment and checks what the profile screen shows for the role held in CommonInfo,
 * that each row opens its screen, and that logout clears the session, this account's saved entry
 * and the main screen left below. CommonInfo is set before hosting, or before a pause and resume,
 * because the fragment reads the role as it starts and as it resumes.
 */
package com.albevel.seller.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.activity.ChildActivity;
import com.albevel.seller.activity.BankCardActivity;
import com.albevel.seller.activity.ChildTypeActivity;
import com.albevel.seller.activity.HelpActivity;
import com.albevel.seller.activity.LowerMemberActivity;
import com.albevel.seller.activity.LowerMemberLukyOrderActivity;
import com.albevel.seller.activity.LowerMemberLukyStatisticsActivity;
import com.albevel.seller.activity.LowerMemberRefundActivity;
import com.albevel.seller.activity.LowerMemberSaleStatisticsActivity;
import com.albevel.seller.activity.MessageActivity;
import com.albevel.seller.activity.MyCashActivity;
import com.albevel.seller.activity.MyLukyStatisticsActivity;
import com.albevel.seller.activity.SettingActivity;
import com.albevel.seller.activity.LoginActivity;
import com.albevel.seller.activity.LowerMemberMachineActivity;
import com.albevel.seller.activity.MainActivity;
import com.albevel.seller.activity.MyInfoActivity;
import com.albevel.seller.activity.MyRefundActivity;
import com.albevel.seller.activity.SwitchAccountActivity;
import com.albevel.seller.activity.ToCashActivity;
import com.albevel.seller.activity.WithdrawalsRecordActivity;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends ScreenTestBase {

    /**
     * True while a thread named LoadDivideInfoHandlerThread is alive anywhere in the process; the
     * logout test expects HomeFragment to start it and logout to end it.
     */
    private static boolean ticking() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("LoadDivideInfoHandlerThread"));
    }

    @Test
    public void dealerOwnerSeesBalancesAndEveryRow() {
        // The unread count of 4 shows as (4), and for this role the profit rate row stays hidden.
        CommonInfo.memberType = "dealer";
        CommonInfo.unReadMessageCount = 4;
        FragmentActivity activity = host(new MineFragment()).get();
        assertEquals("张三(13800000000)", text(activity, R.id.tv_user_name));
        assertEquals("￥100.0", text(activity, R.id.tv_use_money));
        assertEquals("￥0.0", text(activity, R.id.tv_freeze_money));
        assertEquals("(4)", text(activity, R.id.tv_message_count));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_profit_fee).getVisibility());
        // rows and screens are parallel arrays of 20 entries: entry i of rows must be visible and
        // must open entry i of screens, so the head row and the my-info row both lead to
        // MyInfoActivity.
        int[] rows = {R.id.layout_mine_head, R.id.layout_my_info, R.id.layout_use_money, R.id.layout_my_cash, R.id.layout_my_refund,
                R.id.layout_my_message, R.id.layout_my_bank_card, R.id.layout_my_setting, R.id.layout_my_help, R.id.btn_to_switch_account,
                R.id.layout_my_luky_statistics, R.id.layout_my_child, R.id.layout_my_child_type, R.id.layout_lower_member,
                R.id.layout_lower_member_machine, R.id.layout_lower_member_sale_statistics, R.id.layout_lower_member_refund,
                R.id.layout_lower_member_luky_order, R.id.layout_lower_member_luky_statistics, R.id.layout_withdrawals_record};
        Class<?>[] screens = {MyInfoActivity.class, MyInfoActivity.class, ToCashActivity.class, MyCashActivity.class, MyRefundActivity.class,
                MessageActivity.class, BankCardActivity.class, SettingActivity.class, HelpActivity.class, SwitchAccountActivity.class,
                MyLukyStatisticsActivity.class, ChildActivity.class, ChildTypeActivity.class, LowerMemberActivity.class,
                LowerMemberMachineActivity.class, LowerMemberSaleStatisticsActivity.class, LowerMemberRefundActivity.class,
                LowerMemberLukyOrderActivity.class, LowerMemberLukyStatisticsActivity.class, WithdrawalsRecordActivity.class};
        for (int i = 0; i < rows.length; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(rows[i]).getVisibility());
            assertOpens(activity, rows[i], screens[i]);
        }
    }

    @Test
    public void aChildSeesItsProfitRateAndNoOwnerRows() {
        CommonInfo.isParent = false;
        // profitFee 0.25 is shown multiplied by 100 with one decimal place, as 25.0%.
        CommonInfo.profitFee = 0.25;
        FragmentActivity activity = host(new MineFragment()).get();
        assertEquals("25.0%", text(activity, R.id.tv_profit_fee));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_freeze_money).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_my_child).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_lower_member).getVisibility());
    }

    @Test
    public void theBalanceRowsFollowARoleThatChangedWhileAway() {
        // Hosted with the default role first; the role then changes, and only the pause and resume
        // let the fragment see it, swapping the freeze row for the profit row.
        ActivityController<FragmentActivity> controller = host(new MineFragment());
        CommonInfo.isParent = false;
        CommonInfo.profitFee = 0.25;
        controller.pause().resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.layout_freeze_money).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.layout_profit_fee).getVisibility());
        assertEquals("25.0%", text(controller.get(), R.id.tv_profit_fee));
    }

    @Test
    public void logoutForgetsTheSessionAndThisAccount() {
        // accounts holds entries separated by semicolons, each with its uid first; logout must
        // drop the entry for uid 7 and keep the entry for uid 9.
        prefs().edit().putLong("uid", 7).putString("mobile", "13800000000").putString("pwd", "md5a")
                .putString("accounts", "7,13800000000,张三,md5a,0;9,13900000000,李四,md5b,0;").commit();
        HomeFragmentTest.answerHome(backend, 0, 0);
        FragmentActivity activity = host(new MineFragment()).get();
        // HomeFragment is added beside it so that its background thread is already running before
        // logout.
        activity.getSupportFragmentManager().beginTransaction().add(new HomeFragment(), "首页").commitNow();
        settle();
        assertTrue(ticking());
        click(activity, R.id.btn_to_login_out);
        // Logout takes effect only after the confirmation dialog is accepted.
        confirm("确定退出吗？");
        assertFalse(CommonInfo.isLogined);
        assertNull(CommonInfo.uid);
        assertFalse(prefs().contains("pwd"));
        assertEquals("9,13900000000,李四,md5b,0;", prefs().getString("accounts", ""));
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The thread may stop later than the click returns, so the test waits for it to end.
        await(() -> !ticking());
    }

    @Test
    public void logoutAlsoEndsTheMainScreenASwitchLeftBelow() {
        HomeFragmentTest.answerHome(backend, 0, 0);
        // A MainActivity already running underneath, which logout must finish as well.
        MainActivity below = launch(MainActivity.class, null);
        FragmentActivity activity = host(new MineFragment()).get();
        click(activity, R.id.btn_to_login_out);
        confirm("确定退出吗？");
        assertTrue(below.isFinishing());
    }
}
