/*
 * Runs the add, update and restore agent screens against one scripted backend. The three screens
 * share the type spinner, the authority checkbox column and the machine picker. Each test
 * therefore checks how a choice maps to the posted parameters: spinner position to type id,
 * checked boxes to a comma list of authority keys, and picked machine numbers to slotSns. The
 * update and restore screens both load the agent through to_update_my_child and differ in the
 * request their submit sends.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent form: add, update, restore. */
public class ChildFormTest extends ScreenTestBase {

    /**
     * Two agent types, ids 5 and 6; the spinner lists them after one leading entry, so id 6 sits
     * at position 2.
     */
    static final String TYPES = "\"childTypes\":[{\"id\":5,\"name\":\"一级\"},{\"id\":6,\"name\":\"二级\"}]";
    /**
     * Agent 9 with type 6, one authority and one machine; the update and restore tests both load
     * it.
     */
    static final String MEMBER = "{\"errorCode\":0," + TYPES + ",\"childMember\":{\"id\":9,\"childTypeId\":6,\"mobile\":\"13900000009\","
            + "\"name\":\"王五\",\"profitFee\":0.3,\"authorities\":[\"manualRefund\"],\"slotSns\":[\"S1\"]}}";

    /**
     * Checkboxes are read by position in the authorities layout, so these tests depend on that
     * order.
     */
    private static CheckBox authority(ToAddChildActivity activity, int index) {
        return (CheckBox) ((LinearLayout) activity.findViewById(R.id.layout_authorities)).getChildAt(index);
    }

    @Test
    public void addsAnAgentWithAuthoritiesAndPickedMachines() {
        backend.answer("my_child_to_add", "{\"errorCode\":0," + TYPES + "}");
        backend.answer("my_child_to_save", "{\"errorCode\":0}");
        ToAddChildActivity activity = launch(ToAddChildActivity.class, null);
        Spinner types = activity.findViewById(R.id.spinner_child_type);
        // Three entries for two types: the leading entry plus one per type.
        assertEquals(3, types.getCount());
        types.setSelection(2);
        type(activity, R.id.et_mobile, "13900000009");
        type(activity, R.id.et_name, "王五");
        type(activity, R.id.et_profit_fee, "0.3");
        assertEquals("远程开门", authority(activity, 5).getText().toString());
        authority(activity, 5).performClick();
        // Box 5 is ticked before box 0, yet the request lists slotTemplate first, so the list
        // follows box order, not click order.
        authority(activity, 0).performClick();

        click(activity, R.id.tv_machine_sns);
        ShadowActivity.IntentForResult forResult = shadowOf(activity).getNextStartedActivityForResult();
        // The picker is started for a result under this request code, and receiveResult below must
        // return the same code.
        assertEquals(10071, forResult.requestCode);
        Intent pick = forResult.intent;
        assertEquals(SelectMachineActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(1, pick.getIntExtra("typeId", 0));
        // The comma-joined shortSns result fills the machine field and is later sent unchanged as
        // slotSns.
        shadowOf(activity).receiveResult(pick, 10071, new Intent().putExtra("shortSns", "S1,S2"));
        assertEquals("S1,S2", text(activity, R.id.tv_machine_sns));

        click(activity, R.id.btn_submit);
        Map<String, String> params = sent("my_child_to_save");
        assertEquals("6", params.get("childTypeId"));
        assertEquals("13900000009", params.get("childMobile"));
        assertEquals("王五", params.get("childName"));
        assertEquals("0.3", params.get("profitFee"));
        assertEquals("slotTemplate,remoteOpenDoor", params.get("authorities"));
        assertEquals("S1,S2", params.get("slotSns"));
        assertEquals("操作成功", toast());
        // A successful save shows a toast and closes the form.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void requiredFieldsAndServerRefusal() {
        // This reply has no childTypes, so the spinner keeps only its leading entry.
        backend.answer("my_child_to_add", "{\"errorCode\":0}");
        ToAddChildActivity activity = launch(ToAddChildActivity.class, null);
        click(activity, R.id.btn_submit);
        // The checks run in the order mobile, name, profit share, and none of them sends a
        // request.
        assertEquals("手机号码不能为空", toast());
        type(activity, R.id.et_mobile, "13900000009");
        click(activity, R.id.btn_submit);
        assertEquals("姓名不能为空", toast());
        type(activity, R.id.et_name, "王五");
        click(activity, R.id.btn_submit);
        assertEquals("分成比例不能为空", toast());
        assertNull(backend.last("my_child_to_save"));

        backend.answer("my_child_to_save", "{\"errorCode\":1,\"errorMessage\":\"手机号码已存在\"}");
        type(activity, R.id.et_profit_fee, "0.3");
        click(activity, R.id.btn_submit);
        // With no type chosen, the type id is sent as an empty string rather than left out.
        assertEquals("", sent("my_child_to_save").get("childTypeId"));
        // A non-zero errorCode shows errorMessage as a toast and keeps the form open.
        assertEquals("手机号码已存在", toast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updatesAnAgentFromItsLoadedForm() {
        backend.answer("to_update_my_child", MEMBER);
        backend.answer("my_child_to_update", "{\"errorCode\":0}");
        ToUpdateChildInfoActivity activity = launch(ToUpdateChildInfoActivity.class, new Intent().putExtra("childId", 9L));
        assertEquals("9", sent("to_update_my_child").get("childId"));
        assertEquals("修改代理", text(activity, R.id.tv_title));
        // Loaded type 6 selects spinner position 2, the same mapping as in the add flow.
        assertEquals(2, ((Spinner) activity.findViewById(R.id.spinner_child_type)).getSelectedItemPosition());
        // manualRefund ticks box 4 only; the remote-door box 5 stays clear.
        assertTrue(authority(activity, 4).isChecked());
        assertFalse(authority(activity, 5).isChecked());

        click(activity, R.id.tv_machine_sns);
        // The picker gets the loaded machine numbers as a string array.
        assertArrayEquals(new String[]{"S1"}, started(activity).getStringArrayExtra("selectedSns"));

        type(activity, R.id.et_name, "王六");
        click(activity, R.id.btn_submit);
        Map<String, String> params = sent("my_child_to_update");
        assertEquals("9", params.get("childId"));
        assertEquals("王六", params.get("childName"));
        // Fields the test leaves alone are posted back as they were loaded.
        assertEquals("6", params.get("childTypeId"));
        assertEquals("manualRefund", params.get("authorities"));
        assertEquals("S1", params.get("slotSns"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoresTheCooperationOfAnEndedAgent() {
        backend.answer("to_update_my_child", MEMBER);
        backend.answer("my_child_to_relation", "{\"errorCode\":0}");
        ToRelationChildActivity activity = launch(ToRelationChildActivity.class, new Intent().putExtra("childId", 9L));
        assertEquals("恢复合作", text(activity, R.id.tv_title));
        click(activity, R.id.btn_submit);
        assertEquals("9", sent("my_child_to_relation").get("childId"));
        // Restore posts my_child_to_relation and never the update request, even though it loads
        // through the same form.
        assertNull(backend.last("my_child_to_update"));
        assertTrue(activity.isFinishing());
    }
}
