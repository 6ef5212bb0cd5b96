/*
 * Checks the template fee screen's buy and trial buttons against canned server answers. Each
 * launch goes through open(), which resets the static CommonInfo.templateOpenStatus to 1 and
 * expects the fee formatted with a currency sign and two decimals. The tests then check that the
 * global status changes only when a successful answer carries a new value, and that a refusal
 * leaves both the status and the screen as they were.
 */
package com.albevel.seller.activity;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SlotTemplateFeeActivityTest extends ScreenTestBase {

    private SlotTemplateFeeActivity open() {
        // CommonInfo is static and shared across launches, so the gate is reset here; otherwise a
        // value set by an earlier step could pass for one set by the step under test.
        CommonInfo.templateOpenStatus = 1;
        backend.answer("slot_template_base_fee_info", "{'errorCode':0,'fee':199.00}");
        SlotTemplateFeeActivity activity = launch(SlotTemplateFeeActivity.class, null);
        assertEquals("￥199.00元", text(activity, R.id.tv_fee));
        return activity;
    }

    @Test
    public void buyingOpensTemplatesOnlyAsTheServerSays() {
        // This purchase answer succeeds but carries no templateOpenStatus, so the status must stay
        // 1: success alone does not change the gate.
        SlotTemplateFeeActivity activity = open();
        backend.answer("slot_template_pay", "{'errorCode':0}");
        click(activity, R.id.btn_pay);
        confirm("确定购买货道模板吗？");
        assertEquals("7", sent("slot_template_pay").get("uid"));
        assertEquals("操作成功", toast());
        assertEquals(1, CommonInfo.templateOpenStatus);

        // Reopening puts the status back to 1, so the 11 seen below can only come from the second
        // answer, which also closes the screen.
        activity = open();
        backend.answer("slot_template_pay", "{'errorCode':0,'templateOpenStatus':11}");
        click(activity, R.id.btn_pay);
        confirm("确定购买货道模板吗？");
        assertEquals(11, CommonInfo.templateOpenStatus);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aRefusedTrialKeepsTheGate() {
        SlotTemplateFeeActivity activity = open();
        // The answer is a refusal (errorCode 1) that still carries templateOpenStatus 11; the
        // expected status stays 1, so a refused answer's status is ignored and its errorMessage is
        // shown as the toast.
        backend.answer("slot_template_apply_experience", "{'errorCode':1,'errorMessage':'已体验过','templateOpenStatus':11}");
        click(activity, R.id.btn_experience);
        confirm("确定申请体验货道模板吗？");
        // The trial request carries the fixture account's mobile, not anything typed on the
        // screen.
        assertEquals("13800000000", sent("slot_template_apply_experience").get("mobile"));
        assertEquals("已体验过", toast());
        assertEquals(1, CommonInfo.templateOpenStatus);
        assertFalse(activity.isFinishing());
    }
}
