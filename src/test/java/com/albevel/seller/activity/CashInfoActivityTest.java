/*
 * Loads one withdrawal's detail by its id extra and checks how each field of the reply is shown.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.TextView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CashInfoActivityTest extends ScreenTestBase {

    @Test
    public void showsOneWithdrawal() {
        backend.answer("my_cash_info", "{\"errorCode\":0,\"cash\":{\"orderNo\":\"T9\",\"mobile\":\"13800000000\",\"money\":200,"
                + "\"fee\":1.2,\"bank\":\"工商银行\",\"subbranch\":\"西湖支行\",\"accountName\":\"张三\",\"bankCardNo\":\"6222\","
                + "\"createDate\":1700000000000,\"status\":1}}");
        // The long id extra reaches the request as its plain decimal string.
        CashInfoActivity activity = launch(CashInfoActivity.class, new Intent().putExtra("id", 9L));

        assertEquals("9", sent("my_cash_info").get("id"));
        assertEquals("T9", text(activity, R.id.tv_sn));
        assertEquals("1.2", text(activity, R.id.tv_fee));
        assertEquals("西湖支行", text(activity, R.id.tv_subbranch));
        // The creation time is formatted to the second in the test's time zone.
        assertEquals("2023-11-15 06:13:20", text(activity, R.id.tv_cash_time));
        // The reply carries no completion time, so that field stays empty.
        assertEquals("", text(activity, R.id.tv_complete_time));
        // Status 1 maps to the in-payment label, drawn in light red.
        assertEquals("打款中", text(activity, R.id.tv_status));
        assertEquals(activity.getResources().getColor(R.color.light_red), ((TextView) activity.findViewById(R.id.tv_status)).getCurrentTextColor());
    }
}
