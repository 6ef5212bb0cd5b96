/*
 * Form for adding an agent: type, mobile, name, profit share, operating authorities and managed
 * machines. The authorities come from ChildOperateAuthorityUtils, and initView builds one checkbox
 * per authority. loadData then posts to loadUrl for the agent types, which fill a spinner after a
 * "请选择" placeholder. If the reply carries a member, loadData also prefills the form from it. That
 * prefill needs the checkboxes, so initView must run first. The machines field opens
 * SelectMachineActivity and takes back a comma-joined list of SNs. submit checks three fields and
 * posts everything to saveUrl. childId, loadUrl and saveUrl can be changed by a subclass.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ChildMember;
import com.albevel.seller.bean.ChildOperateAuthority;
import com.albevel.seller.bean.ChildType;
import com.albevel.seller.util.ChildOperateAuthorityUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 添加代理：代理类型、手机号码、姓名、分成比例、操作权限和管理的机器
 */
public class ToAddChildActivity extends Activity implements View.OnClickListener {

    /**
     * Null unless set. When set, baseParams adds it to both the load request and the save request.
     */
    protected Long childId;

    private Spinner childTypeSpinner;
    private EditText mobileEt;
    private EditText nameEt;
    private EditText profitFeeEt;
    private TextView machineSnsTv;
    /**
     * Filled once from the load reply. Spinner position i+1 shows childTypes[i], because position
     * 0 is the placeholder.
     */
    private List<ChildType> childTypes = new ArrayList<>();
    private List<ChildOperateAuthority> authorities;
    /**
     * Parallel to authorities: index i in both lists refers to the same entry, and showChildMember
     * and submit both rely on that.
     */
    private List<CheckBox> authorityCheckBoxes = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_child);
        initView();
        loadData();
    }

    private void initView() {
        childTypeSpinner = (Spinner) findViewById(R.id.spinner_child_type);
        mobileEt = (EditText) findViewById(R.id.et_mobile);
        nameEt = (EditText) findViewById(R.id.et_name);
        profitFeeEt = (EditText) findViewById(R.id.et_profit_fee);
        machineSnsTv = (TextView) findViewById(R.id.tv_machine_sns);
        LinearLayout authoritiesLayout = (LinearLayout) findViewById(R.id.layout_authorities);
        // The checkbox set comes from this local list, not from the server reply.
        authorities = ChildOperateAuthorityUtils.queryList();
        for (ChildOperateAuthority authority : authorities) {
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(authority.getName());
            authoritiesLayout.addView(checkBox);
            authorityCheckBoxes.add(checkBox);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
        machineSnsTv.setOnClickListener(this);
    }

    protected String loadUrl() {
        return AppConst.MY_CHILD_TO_ADD;
    }

    protected String saveUrl() {
        return AppConst.MY_CHILD_TO_SAVE;
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        if (childId != null) {
            params.put("childId", String.valueOf(childId));
        }
        return params;
    }

    private void loadData() {
        post(this, loadUrl(), baseParams(), jo -> {
            String childTypesJson = jo.getString("childTypes");
            if (!TextUtils.isEmpty(childTypesJson)) {
                // Types are appended without clearing, which is sound while loadData runs only
                // once, from onCreate.
                childTypes.addAll(JsonUtils.toList(childTypesJson, ChildType.class));
            }
            List<String> typeNames = new ArrayList<>();
            // The placeholder takes position 0 and shifts every real type by one.
            typeNames.add("请选择");
            for (ChildType childType : childTypes) {
                typeNames.add(childType.getName());
            }
            ArrayAdapter<String> typeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, typeNames);
            typeAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
            childTypeSpinner.setAdapter(typeAdapter);

            String childMemberJson = jo.getString("childMember");
            if (!TextUtils.isEmpty(childMemberJson)) {
                showChildMember(JsonUtils.toObject(childMemberJson, ChildMember.class));
            }
        });
    }

    private void showChildMember(ChildMember childMember) {
        for (int i = 0; i < childTypes.size(); i++) {
            // For example, with type ids [5, 8] and a member type of 8, the match is at i=1 and
            // the spinner selects position 2.
            if (childTypes.get(i).getId().equals(childMember.getChildTypeId())) {
                childTypeSpinner.setSelection(i + 1);
            }
        }
        mobileEt.setText(childMember.getMobile());
        nameEt.setText(childMember.getName());
        if (childMember.getProfitFee() != null) {
            profitFeeEt.setText(String.valueOf(childMember.getProfitFee()));
        }
        for (int i = 0; i < authorities.size(); i++) {
            // A box is checked only if the member's authority list contains that authority's URL.
            // A null list leaves every box unchecked.
            authorityCheckBoxes.get(i).setChecked(childMember.getAuthorities() != null
                    && childMember.getAuthorities().contains(authorities.get(i).getUrl()));
        }
        if (childMember.getSlotSns() != null) {
            // SNs are joined with commas, the same format that submit sends and that the machine
            // picker receives.
            machineSnsTv.setText(TextUtils.join(",", childMember.getSlotSns()));
        }
    }

    private void submit() {
        String childMobile = mobileEt.getText().toString().trim();
        String childName = nameEt.getText().toString().trim();
        String profitFee = profitFeeEt.getText().toString().trim();
        // Only mobile, name and profit share are required. The type may stay on the placeholder
        // and the machines may be empty.
        if (TextUtils.isEmpty(childMobile)) {
            showToast("手机号码不能为空");
            return;
        }
        if (TextUtils.isEmpty(childName)) {
            showToast("姓名不能为空");
            return;
        }
        if (TextUtils.isEmpty(profitFee)) {
            showToast("分成比例不能为空");
            return;
        }
        List<String> checkedAuthorities = new ArrayList<>();
        for (int i = 0; i < authorities.size(); i++) {
            if (authorityCheckBoxes.get(i).isChecked()) {
                checkedAuthorities.add(authorities.get(i).getUrl());
            }
        }
        int typePosition = childTypeSpinner.getSelectedItemPosition();
        Map<String, String> params = baseParams();
        // Position 0 sends an empty childTypeId. Position 2 sends the id of childTypes[1].
        params.put("childTypeId", typePosition > 0 ? String.valueOf(childTypes.get(typePosition - 1).getId()) : "");
        params.put("childMobile", childMobile);
        params.put("childName", childName);
        params.put("profitFee", profitFee);
        // Checked authority URLs are joined with commas, for example "a,b". No checked boxes sends
        // an empty string.
        params.put("authorities", TextUtils.join(",", checkedAuthorities));
        // The label text is sent as shown, which is the comma-joined SNs from the picker or from
        // the prefill.
        params.put("slotSns", machineSnsTv.getText().toString());
        post(this, saveUrl(), params, jo -> {
            showToast("操作成功");
            finish();
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The label is replaced only when both the request code and the result code are 10071 and
        // data came back.
        if (requestCode == 10071 && resultCode == 10071 && data != null) {
            machineSnsTv.setText(data.getStringExtra("shortSns"));
        }
    }

    private void showToast(String text) {
        Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_machine_sns: {
                Intent intent = new Intent(this, SelectMachineActivity.class);
                intent.putExtra("typeId", 1);
                String shortSns = machineSnsTv.getText().toString();
                if (!TextUtils.isEmpty(shortSns)) {
                    // The current SNs are passed so the picker can start with them selected. An
                    // empty label sends no such extra.
                    intent.putExtra("selectedSns", shortSns.split(","));
                }
                startActivityForResult(intent, 10071);
                break;
            }
        }
    }
}
