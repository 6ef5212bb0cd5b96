package com.albevel.seller.fragment;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.activity.ChildActivity;
import com.albevel.seller.activity.LoginActivity;
import com.albevel.seller.activity.LowerMemberMachineActivity;
import com.albevel.seller.activity.MyInfoActivity;
import com.albevel.seller.activity.MyRefundActivity;
import com.albevel.seller.activity.SwitchAccountActivity;
import com.albevel.seller.activity.ToCashActivity;
import com.albevel.seller.activity.WithdrawalsRecordActivity;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.albevel.seller.activity.StartActivityTest.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends ScreenTestBase {

    private FragmentActivity host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        return activity;
    }

    private void assertOpens(FragmentActivity activity, int row, Class<?> screen) {
        click(activity, row);
        assertEquals(screen.getName(), started(activity).getComponent().getClassName());
    }

    private static boolean ticking() {
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("LoadDivideInfoHandlerThread"));
    }

    @Test
    public void dealerOwnerSeesBalancesAndEveryRow() {
        CommonInfo.memberType = "dealer";
        CommonInfo.unReadMessageCount = 4;
        FragmentActivity activity = host();
        assertEquals("张三(13800000000)", text(activity, R.id.tv_user_name));
        assertEquals("￥100.0", text(activity, R.id.tv_use_money));
        assertEquals("￥0.0", text(activity, R.id.tv_freeze_money));
        assertEquals("(4)", text(activity, R.id.tv_message_count));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_profit_fee).getVisibility());
        assertOpens(activity, R.id.layout_mine_head, MyInfoActivity.class);
        assertOpens(activity, R.id.layout_use_money, ToCashActivity.class);
        assertOpens(activity, R.id.layout_my_refund, MyRefundActivity.class);
        assertOpens(activity, R.id.layout_my_child, ChildActivity.class);
        assertOpens(activity, R.id.layout_lower_member_machine, LowerMemberMachineActivity.class);
        assertOpens(activity, R.id.layout_withdrawals_record, WithdrawalsRecordActivity.class);
        assertOpens(activity, R.id.btn_to_switch_account, SwitchAccountActivity.class);
    }

    @Test
    public void aChildSeesItsProfitRateAndNoOwnerRows() {
        CommonInfo.isParent = false;
        CommonInfo.profitFee = 0.25;
        FragmentActivity activity = host();
        assertEquals("25.0%", text(activity, R.id.tv_profit_fee));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_freeze_money).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_my_child).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_lower_member).getVisibility());
    }

    @Test
    public void logoutForgetsTheSessionAndThisAccount() {
        prefs().edit().putLong("uid", 7).putString("mobile", "13800000000").putString("pwd", "md5a")
                .putString("accounts", "7,13800000000,张三,md5a,0;9,13900000000,李四,md5b,0;").commit();
        HomeFragmentTest.answerHome(backend, 0, 0);
        FragmentActivity activity = host();
        activity.getSupportFragmentManager().beginTransaction().add(new HomeFragment(), "首页").commitNow();
        settle();
        assertTrue(ticking());
        click(activity, R.id.btn_to_login_out);
        confirm("确定退出吗？");
        assertFalse(CommonInfo.isLogined);
        assertNull(CommonInfo.uid);
        assertFalse(prefs().contains("pwd"));
        assertEquals("9,13900000000,李四,md5b,0;", prefs().getString("accounts", ""));
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        await(() -> !ticking());
    }
}
