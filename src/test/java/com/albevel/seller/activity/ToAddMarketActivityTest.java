/*
 * Drives the campaign-creation screen under Robolectric: it types into the form, picks the
 * campaign type from a spinner and adds rule rows through child rule screens that return results.
 * onRuleScreen pairs each click that starts a rule screen with that screen's launch and hands its
 * result back, so it must run right after that click. The first test adds, edits and deletes
 * recharge-give rules and checks the saved request. The second walks each type's validation
 * messages in turn, then saves a holiday-discount campaign with dates and one rule.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.view.View;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToAddMarketActivityTest extends ScreenTestBase {

    private void selectType(ToAddMarketActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_type)).setSelection(position);
        // Setting the spinner position fires its selection listener only once pending main-thread
        // work runs, so settling here makes the type-specific layout show before the next step.
        settle();
    }

    /** Runs the rule screen that the add screen just started, lets the user act on it, and hands its result back. */
    private <A extends Activity> void onRuleScreen(ToAddMarketActivity activity, Class<A> screen, int requestCode, Consumer<A> user) {
        // Takes the screen that the add screen launched for a result and consumes that pending
        // launch, so each click that opens a rule screen needs exactly one call here.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        assertEquals(requestCode, request.requestCode);
        // Starts the rule screen with the very intent the add screen built, so extras such as the
        // edit flag reach it.
        A rule = launch(screen, request.intent);
        user.accept(rule);
        assertTrue(rule.isFinishing());
        // Delivers the rule screen's own result code and data to the add screen, just as returning
        // from it would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(rule).getResultCode(), shadowOf(rule).getResultIntent());
    }

    /**
     * Fills the amount, extra amount and valid-days fields, then presses save, which is expected
     * to finish the rule screen.
     */
    private void giveRule(RechargeGiveItemInfoActivity rule, String money, String extraMoney, String validDay) {
        type(rule, R.id.et_money, money);
        type(rule, R.id.et_extra_money, extraMoney);
        type(rule, R.id.et_valid_day, validDay);
        click(rule, R.id.btn_save);
    }

    @Test
    public void savesARechargeGiveCampaignWhoseRulesAreAddedEditedAndDeleted() {
        ToAddMarketActivity activity = launch(ToAddMarketActivity.class, null);
        // Position 1 is the recharge-give type, whose rule list layout becomes visible.
        selectType(activity, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_recharge_give).getVisibility());
        type(activity, R.id.et_title, "满100送20");
        // Clicking the on radio is what makes the request carry isMarket "true"; the holiday test
        // never clicks it, and its request has no isMarket.
        click(activity, R.id.radio_market_on);

        click(activity, R.id.btn_add_recharge_give_item);
        onRuleScreen(activity, RechargeGiveItemInfoActivity.class, 10064, rule -> {
            // A new rule opens without a delete button.
            assertEquals(View.GONE, rule.findViewById(R.id.btn_delete).getVisibility());
            giveRule(rule, "100", "20", "30");
        });
        click(activity, R.id.btn_add_recharge_give_item);
        onRuleScreen(activity, RechargeGiveItemInfoActivity.class, 10064, rule -> giveRule(rule, "200", "50", "60"));
        assertEquals(2, rows(activity.findViewById(R.id.listView_recharge_give)));

        // each new rule is found again by its own id: edit the first, delete the second
        tapRow(activity.findViewById(R.id.listView_recharge_give), 0);
        // The edit screen gets the "edit" flag with the first rule's money filled in; only the
        // extra money changes, from 20 to 25.
        onRuleScreen(activity, RechargeGiveItemInfoActivity.class, 10064, rule -> {
            assertEquals("edit", rule.getIntent().getStringExtra("flag"));
            assertEquals("100", text(rule, R.id.et_money));
            giveRule(rule, "100", "25", "30");
        });
        // After the edit, row 0 shows 25 and row 1 still shows 50, so editing replaced the rule in
        // place rather than adding or reordering one.
        assertEquals("25", text(row(activity.findViewById(R.id.listView_recharge_give), 0), R.id.tv_extra_money));
        assertEquals("50", text(row(activity.findViewById(R.id.listView_recharge_give), 1), R.id.tv_extra_money));
        tapRow(activity.findViewById(R.id.listView_recharge_give), 1);
        // Deleting row 1 leaves a single row, which is the only rule sent on save.
        onRuleScreen(activity, RechargeGiveItemInfoActivity.class, 10064, rule -> click(rule, R.id.btn_delete));
        assertEquals(1, rows(activity.findViewById(R.id.listView_recharge_give)));

        // The answer is queued before the click because the save request goes out on the click.
        backend.answer("save_market_info", "{\"errorCode\":0}");
        click(activity, R.id.btn_save);
        Map<String, String> save = sent("save_market_info");
        assertEquals("recharge_give", save.get("marketType"));
        assertEquals("满100送20", save.get("title"));
        assertEquals("true", save.get("isMarket"));
        // The rules travel as a JSON array string in one form field; the amounts typed as text
        // come back as the numbers 100 and 25.
        JSONArray rules = JSON.parseArray(save.get("rechargeGiveJson"));
        assertEquals(1, rules.size());
        assertEquals(100, rules.getJSONObject(0).getIntValue("rechargeGiveMoney"));
        assertEquals(25, rules.getJSONObject(0).getIntValue("rechargeGiveExtraMoney"));
        assertEquals("操作成功", toast());
        // On success the screen sets result code 10063 for its caller and finishes.
        assertEquals(10063, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void checksEachTypeBeforeSavingAHolidayCampaign() {
        ToAddMarketActivity activity = launch(ToAddMarketActivity.class, null);
        // With no type chosen, the first check is the type itself.
        click(activity, R.id.btn_save);
        assertEquals("请选择营销分类", toast());
        // Position 4 checks the title first, then the empty days, of which at least one must be
        // filled.
        selectType(activity, 4);
        click(activity, R.id.btn_save);
        assertEquals("标题不能为空", toast());
        type(activity, R.id.et_title, "国庆");
        click(activity, R.id.btn_save);
        assertEquals("清空日期不能全部为空", toast());
        type(activity, R.id.et_empty_day_2, "15");
        // An answer with error code 1 shows the server's errorMessage as the toast and keeps the
        // screen open.
        backend.answer("save_market_info", "{\"errorCode\":1,\"errorMessage\":\"标题已存在\"}");
        click(activity, R.id.btn_save);
        assertEquals("15", sent("save_market_info").get("emptyDay2"));
        // The blank first empty day is still sent, as an empty string.
        assertEquals("", sent("save_market_info").get("emptyDay1"));
        assertEquals("标题已存在", toast());
        assertFalse(activity.isFinishing());

        // Switching type keeps the typed title, so positions 2 and 1 each stop at their own
        // missing-rule message.
        selectType(activity, 2);
        click(activity, R.id.btn_save);
        assertEquals("请新增充值优惠规则", toast());
        selectType(activity, 1);
        click(activity, R.id.btn_save);
        assertEquals("请新增充值送规则", toast());

        // Position 3 needs a begin date, an end date and at least one rule, checked in that order.
        selectType(activity, 3);
        click(activity, R.id.btn_save);
        assertEquals("大促销开始时间不能为空", toast());
        pickDate(activity, R.id.tv_holiday_begin_date);
        String begin = text(activity, R.id.tv_holiday_begin_date);
        // A picked begin date carries the time 00:00 and a picked end date 23:59, so whole days
        // are covered.
        assertTrue(begin, begin.endsWith(" 00:00"));
        // The clear icon empties the date and hides itself; picking again brings a date back.
        click(activity, R.id.img_holiday_begin_date_clear);
        assertEquals("", text(activity, R.id.tv_holiday_begin_date));
        assertEquals(View.GONE, activity.findViewById(R.id.img_holiday_begin_date_clear).getVisibility());
        pickDate(activity, R.id.tv_holiday_begin_date);
        click(activity, R.id.btn_save);
        assertEquals("大促销截止时间不能为空", toast());
        pickDate(activity, R.id.tv_holiday_end_date);
        String end = text(activity, R.id.tv_holiday_end_date);
        assertTrue(end, end.endsWith(" 23:59"));
        click(activity, R.id.btn_save);
        assertEquals("请新增大促销规则", toast());

        click(activity, R.id.btn_add_holiday_discount_item);
        // The holiday rule screen is started with request code 10068, not 10064.
        onRuleScreen(activity, HolidayDiscountItemInfoActivity.class, 10068, rule -> {
            type(rule, R.id.et_money, "50");
            type(rule, R.id.et_extra_money, "5");
            type(rule, R.id.et_valid_day, "7");
            click(rule, R.id.btn_save);
        });
        assertEquals("50", text(row(activity.findViewById(R.id.listView_holiday_discount), 0), R.id.tv_money));
        backend.answer("save_market_info", "{\"errorCode\":0}");
        click(activity, R.id.btn_save);
        Map<String, String> save = sent("save_market_info");
        assertEquals("holiday_discount", save.get("marketType"));
        // The sent dates add seconds to the shown text, ":00" for the begin and ":59" for the end,
        // so a shown " 23:59" goes out as " 23:59:59".
        assertEquals(begin + ":00", save.get("holidayBeginDate"));
        assertEquals(end + ":59", save.get("holidayEndDate"));
        assertNull(save.get("isMarket"));
        // The holiday rule uses the same input fields but is sent under holiday-specific key
        // names.
        JSONObject rule = JSON.parseArray(save.get("holidayDiscountJson")).getJSONObject(0);
        assertEquals(50, rule.getIntValue("holidayRechargeMoney"));
        assertEquals(7, rule.getIntValue("holidayValidDay"));
        assertTrue(activity.isFinishing());
    }
}
