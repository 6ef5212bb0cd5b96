/*
 * Robolectric tests for the campaign detail screen. Each test answers query_market_info with JSON
 * built by info, opens MarketInfoActivity for campaign 5 through open, and checks the views bound
 * for each marketType. They also check the intent to the bind-machines screen and the deal_market
 * call that takes a campaign off or puts it on. An answer is registered on backend before the
 * launch or click that sends its request, and sent reads back the parameters of that request. In
 * both deal_market cases shown, the screen then sets result 10061.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MarketInfoActivityTest extends ScreenTestBase {

    /** {"errorCode":0,"market":{...the given key/value pairs, on market or not}} */
    private static String info(boolean onMarket, String extra, Object... keysAndValues) {
        // The fixed fields make every answer describe campaign 5, matching the id open sends.
        // 1700000000000 ms is 22:13:20 UTC, so the expected 06:13:20 texts assume a clock eight
        // hours ahead of UTC.
        JSONObject market = new JSONObject();
        market.put("id", 5);
        market.put("title", "周年庆");
        market.put("market", onMarket);
        market.put("createDate", 1700000000000L);
        // keysAndValues is read in pairs, key then value. An odd count throws
        // ArrayIndexOutOfBoundsException on the missing value, and a non-String key throws
        // ClassCastException. A String value such as rechargeGiveJson is serialized as a quoted
        // JSON string, so the rule arrays reach the screen as text inside a field, not as nested
        // arrays.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            market.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        // extra is spliced in raw after the market object, so it must be empty or begin with a
        // comma, as the slotMachines fragment does.
        return "{\"errorCode\":0,\"market\":" + market.toJSONString() + extra + "}";
    }

    private MarketInfoActivity open() {
        // The id goes in as a long extra, and the request carries it as the string "5".
        return launch(MarketInfoActivity.class, new Intent().putExtra("id", 5L));
    }

    @Test
    public void showsACampaignOnMarketBindsMachinesAndTakesItOff() {
        // S1 has a name and S2 has none. The machine row shows S1 with its name in brackets, and
        // both short numbers still go to the bind screen.
        backend.answer("query_market_info", info(true,
                ",\"slotMachines\":[{\"shortSn\":\"S1\",\"name\":\"一楼\"},{\"shortSn\":\"S2\"}]",
                "marketType", "recharge_give",
                "rechargeGiveJson", "[{\"rechargeGiveMoney\":100,\"rechargeGiveExtraMoney\":20,\"rechargeGiveValidDay\":30}]"));
        MarketInfoActivity activity = open();
        assertEquals("5", sent("query_market_info").get("id"));
        assertEquals("充值送", text(activity, R.id.tv_type));
        assertEquals("周年庆", text(activity, R.id.tv_title));
        assertEquals("是", text(activity, R.id.tv_is_market));
        assertEquals("2023-11-15 06:13:20", text(activity, R.id.tv_create_date));
        View rule = row(activity.findViewById(R.id.listView_recharge_give), 0);
        assertEquals("100", text(rule, R.id.tv_money));
        assertEquals("20", text(rule, R.id.tv_extra_money));
        assertEquals("30", text(rule, R.id.tv_valid_day));
        assertEquals("S1(一楼)", text(row(activity.findViewById(R.id.listView_machine), 0), R.id.tv_machine_info));
        // A campaign already on market hides the put-on button.
        assertEquals(View.GONE, activity.findViewById(R.id.btn_up).getVisibility());

        click(activity, R.id.btn_to_bind_machine);
        Intent bind = started(activity);
        assertEquals(ToBindMachineForMarketActivity.class.getName(), bind.getComponent().getClassName());
        assertEquals(5L, bind.getLongExtra("marketId", 0));
        // selectedSns keeps the order of slotMachines in the answer.
        assertArrayEquals(new String[]{"S1", "S2"}, bind.getStringArrayExtra("selectedSns"));

        // The deal_market answer is set before the click and confirm that send the request.
        backend.answer("deal_market", "{\"errorCode\":0}");
        click(activity, R.id.btn_down);
        confirm("确定下架吗？下架将清空绑定的机器");
        Map<String, String> deal = sent("deal_market");
        assertEquals("5", deal.get("id"));
        // flag 0 takes the campaign off; the second test sees 1 for putting it on.
        assertEquals("0", deal.get("flag"));
        // 10061 is the result code that MarketListActivityTest feeds back to flip a row's
        // on-market text.
        assertEquals(10061, shadowOf(activity).getResultCode());
        assertEquals(5L, shadowOf(activity).getResultIntent().getLongExtra("id", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showsEachTypeAndPutsACampaignOnMarket() {
        backend.answer("query_market_info", info(false, "",
                "marketType", "holiday_discount", "holidayBeginDate", 1700000000000L, "holidayEndDate", 1700086399000L,
                "holidayDiscountJson", "[{\"holidayRechargeMoney\":50,\"holidayExtraMoney\":5,\"holidayValidDay\":7}]"));
        MarketInfoActivity activity = open();
        assertEquals("节日大促销", text(activity, R.id.tv_type));
        assertEquals("否", text(activity, R.id.tv_is_market));
        assertEquals("2023-11-15 06:13:20", text(activity, R.id.tv_holiday_begin_date));
        // holidayEndDate is 86399000 ms, one day less one second, after holidayBeginDate, so the
        // end text reads 06:13:19 one day on.
        assertEquals("2023-11-16 06:13:19", text(activity, R.id.tv_holiday_end_date));
        View rule = row(activity.findViewById(R.id.listView_holiday_discount), 0);
        assertEquals("50", text(rule, R.id.tv_money));
        assertEquals("7", text(rule, R.id.tv_valid_day));
        // This answer, off market and with no slotMachines, leaves the machine section hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_machines).getVisibility());

        backend.answer("deal_market", "{\"errorCode\":0}");
        click(activity, R.id.btn_up);
        confirm("确定上架吗？");
        assertEquals("1", sent("deal_market").get("flag"));
        assertEquals(10061, shadowOf(activity).getResultCode());

        // Registering a new answer before open makes the freshly launched screen load the
        // recharge_discount case.
        backend.answer("query_market_info", info(false, "", "marketType", "recharge_discount",
                "rechargeDiscountJson", "[{\"rechargeDiscountMoney\":200,\"rechargeDiscountProductPrice1\":1,\"rechargeDiscountProductPrice2\":2,\"rechargeDiscountValidDay\":60}]"));
        rule = row(open().findViewById(R.id.listView_recharge_discount), 0);
        assertEquals("200", text(rule, R.id.tv_money));
        assertEquals("1", text(rule, R.id.tv_discount_product_price_1));
        assertEquals("2", text(rule, R.id.tv_discount_product_price_2));
        assertEquals("60", text(rule, R.id.tv_valid_day));

        // emptyDay1 and emptyDay3 are days of the month, shown as 每月N号; no slotMachines are given
        // here.
        backend.answer("query_market_info", info(true, "", "marketType", "empty_day", "emptyDay1", 1, "emptyDay3", 15));
        activity = open();
        assertEquals("清空日", text(activity, R.id.tv_type));
        assertEquals("每月1号", text(activity, R.id.tv_empty_day_1));
        assertEquals("每月15号", text(activity, R.id.tv_empty_day_3));
        // With no machines bound, the list still shows one row holding the placeholder text. The
        // bind intent then carries no selectedSns array at all, not an empty one.
        assertEquals("暂无绑定机器", text(row(activity.findViewById(R.id.listView_machine), 0), R.id.tv_machine_info));
        click(activity, R.id.btn_to_bind_machine);
        assertNull(started(activity).getStringArrayExtra("selectedSns"));
    }
}
