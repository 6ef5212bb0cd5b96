/*
 * Checks that the withdrawal-record list loads page 1 of withdrawals_record_list into the cash
 * list layout, with the record title shown and the withdraw button hidden.
 */
package com.albevel.seller.activity;

import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class WithdrawalsRecordActivityTest extends ScreenTestBase {

    @Test
    public void listsWithdrawalRecords() {
        // Completes the cash-list test's row template with a trailing value and closing brace;
        // page starts numbering at 5 with a single row, so row 0 shows serial T5.
        backend.answer("withdrawals_record_list", page("cashs", MyCashActivityTest.ROW + "2}", 5, 1));
        WithdrawalsRecordActivity activity = launch(WithdrawalsRecordActivity.class, null);

        assertEquals("1", sent("withdrawals_record_list").get("pageNumber"));
        assertEquals("提现记录", text(activity, R.id.tv_title));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_to_cash).getVisibility());
        assertEquals("T5", text(row(activity.findViewById(R.id.pull_refresh_list), 0), R.id.tv_sn));
    }
}
