/*
 * Covers the user top-up list and the top-up form. The list loads pages from user_recharge_list
 * into a pull-to-refresh list, an empty later page ends paging, and the add button opens the form.
 * The form checks the mobile, then the amount, before sending add_user_recharge with the user's
 * mobile, the seller's mobile and the amount.
 */
package com.albevel.seller.activity;

import android.widget.ListView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UserRechargeTest extends ScreenTestBase {

    /**
     * Row template whose %1$d is replaced by each row's index, giving mobile 13900000001 for index
     * 1; the money and creation time are the same in every row.
     */
    static final String ROW = "{\"mobile\":\"1390000000%1$d\",\"name\":\"用户%1$d\",\"money\":50.00,\"createDate\":1704067200000}";

    @Test
    public void listsTopUpsPagesAndOpensTheTopUpScreen() {
        // Here page yields rows for indexes 0 to 19, so row 1 holds index 1.
        backend.answer("user_recharge_list", page("userRecharges", ROW, 0, 20));
        UserRechargeActivity activity = launch(UserRechargeActivity.class, null);
        PullToRefreshListView refreshView = activity.findViewById(R.id.pull_refresh_list);
        ListView list = refreshView.getRefreshableView();
        assertEquals("13900000001", text(row(list, 1), R.id.tv_mobile));
        // The money keeps two decimals, as 50.00 does in the answer.
        assertEquals("￥50.00", text(row(list, 1), R.id.tv_money));
        assertEquals("2024-01-01 08:00", text(row(list, 1), R.id.tv_create_date));

        backend.answer("user_recharge_list", "{\"errorCode\":0,\"userRecharges\":[]}");
        // Pulling up asks for page 2. Its empty list shows the end-of-list toast, leaves the
        // footer label as asserted and disables pull refresh, so no further pages are requested.
        pullUp(refreshView);
        assertEquals("2", sent("user_recharge_list").get("pageNumber"));
        assertEquals("已到底", toast());
        assertEquals("正在加载", text(footer(refreshView), com.handmark.pulltorefresh.library.R.id.pull_to_refresh_text));
        assertEquals(PullToRefreshBase.Mode.DISABLED, refreshView.getMode());

        assertOpens(activity, R.id.btn_to_recharge, ToAddUserRechargeActivity.class);
    }

    @Test
    public void topUpNeedsMobileAndMoney() {
        backend.answer("add_user_recharge", "{\"errorCode\":0}");
        ToAddUserRechargeActivity activity = launch(ToAddUserRechargeActivity.class, null);
        click(activity, R.id.btn_submit);
        assertEquals("用户手机号不能为空", toast());
        type(activity, R.id.et_user_mobile, "13900000001");
        click(activity, R.id.btn_submit);
        assertEquals("充值金额不能为空", toast());
        // Both missing-field checks run before any request is sent.
        assertNull(backend.last("add_user_recharge"));

        type(activity, R.id.et_money, "50.5");
        click(activity, R.id.btn_submit);
        Map<String, String> add = sent("add_user_recharge");
        assertEquals("13900000001", add.get("userMobile"));
        assertEquals("13800000000", add.get("mobile"));
        // The amount is sent as typed, "50.5".
        assertEquals("50.5", add.get("money"));
        assertEquals("操作成功", toast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedPullUpsRetryTheSamePage() {
        backend.answer("user_recharge_list", page("userRecharges", ROW, 0, 20));
        UserRechargeActivity activity = launch(UserRechargeActivity.class, null);
        // A failed pull-up for page 2 must ask for page 2 again rather than moving on to page 3.
        assertFailedPullUpsRetry(activity.findViewById(R.id.pull_refresh_list), "user_recharge_list", 2);
    }
}
