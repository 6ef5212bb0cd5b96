/*
 * Shows and edits one vending slot of a device, identified by the sn, shortSn and slotIndex intent
 * extras. onCreate reads the extras and wires the views in initViews, then load posts a query. On
 * a successful reply the slot JSON is stored in slotInfo, and dealData copies it into the views.
 * The update button posts the edited fields back and, on success, returns them to the caller in
 * the result intent before finishing; the door button asks for confirmation and then posts an
 * open-door command. Which fields are shown and sent depends on CommonInfo.isParent and
 * CommonInfo.childAuthorities, so the visibility checks in initViews and dealData must stay in
 * step with the matching checks in update.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotInfo;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class OneSlotInfoActivity2 extends Activity implements View.OnClickListener {

    /**设备编号*/
    private String sn;
    /**设备短编号*/
    private String shortSn;
    /**货道索引*/
    private int slotIndex;
    /**货道信息*/
    private SlotInfo slotInfo;

    /**
     * Editable stock count and sale price; update validates and sends their text and also copies
     * it into the result bundle.
     */
    private EditText slotCountEt, priceEt;
    private RadioButton slotOnUseRadio, slotOnNotUseRadio;
    private RadioButton slotFaultOkRadio, slotFaultFailRadio;
    private TextView snTv, slotIndexTv, goodsNameTv;
    private LinearLayout priceLayout, countLayout;
    /**
     * Read-only cost price and slot capacity; the capacity loaded with them is the upper bound
     * update checks the entered count against.
     */
    private TextView costTv, slotCapacityTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_slot_info2);
        initViews();
        // load is asynchronous, so the views stay at their layout defaults until its callback runs
        // dealData.
        load();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests that carry this activity as their tag.
        OkHttpUtils.getInstance().cancelTag(this);
        finish();
    }

    private void initViews() {

        Intent intent = this.getIntent();
        shortSn = intent.getStringExtra("shortSn");
        sn = intent.getStringExtra("sn");
        // A missing slotIndex extra defaults to 0, and that value is then sent as-is by load and
        // update.
        slotIndex = intent.getIntExtra("slotIndex", 0);

        snTv = findViewById(R.id.tv_sn);
        slotIndexTv = findViewById(R.id.tv_slot_index);
        goodsNameTv = findViewById(R.id.tv_slot_goods_name);

        priceLayout = findViewById(R.id.layout_price);
        countLayout = findViewById(R.id.layout_count);

        priceEt = findViewById(R.id.et_slot_price);

        costTv = findViewById(R.id.tv_cost_price);

        slotCountEt = findViewById(R.id.et_slot_count);
        slotCapacityTv = findViewById(R.id.tv_slot_capacity);

        slotOnUseRadio = (RadioButton) findViewById(R.id.radio_slot_on_use);
        slotOnNotUseRadio = (RadioButton) findViewById(R.id.radio_slot_on_not_use);
        slotFaultOkRadio = (RadioButton) findViewById(R.id.radio_slot_fault_ok);
        slotFaultFailRadio = (RadioButton) findViewById(R.id.radio_slot_fault_fail);

        // Price editing is shown only to child accounts holding updateSlotPrice; a parent account
        // never sees it because the first clause fails. Example: isParent false with authorities
        // {updateSlotPrice} shows the row, while isParent true hides it whatever the authorities
        // are.
        if(!CommonInfo.isParent && (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotPrice"))) {
            priceLayout.setVisibility(View.VISIBLE);
        } else {
            priceLayout.setVisibility(View.GONE);
        }

        // Stock editing is hidden only for a child account that has no authority set or lacks both
        // updateSlotInfo and updateSlotCount; parents always see it. This is the exact negation of
        // the condition update uses before sending slotCount.
        if (!CommonInfo.isParent && (CommonInfo.childAuthorities == null || (!CommonInfo.childAuthorities.contains("updateSlotInfo") && !CommonInfo.childAuthorities.contains("updateSlotCount")))) {
            countLayout.setVisibility(View.GONE);
        } else {
            countLayout.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.btn_slot_info_update).setOnClickListener(this);
        findViewById(R.id.btn_remote_open_door).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);

    }

    private void dealData() {
        snTv.setText(shortSn);
        // Shows the index returned by the server, not the slotIndex extra.
        slotIndexTv.setText(String.valueOf(slotInfo.getSlotIndex()));
        if(TextUtils.isEmpty(slotInfo.getSlotGoodsName()))
            goodsNameTv.setText("无商品名称");
        else
            goodsNameTv.setText(slotInfo.getSlotGoodsName());
        // Null numeric fields leave the matching view at its layout default instead of showing the
        // text null.
        if (slotInfo.getSlotPrice() != null)
            priceEt.setText(String.valueOf(slotInfo.getSlotPrice()));
        if (slotInfo.getCostPrice() != null)
            costTv.setText(String.valueOf(slotInfo.getCostPrice()));
        if (slotInfo.getSlotCount() != null)
            slotCountEt.setText(String.valueOf(slotInfo.getSlotCount()));
        if (slotInfo.getSlotCapacity() != null)
            slotCapacityTv.setText(String.valueOf(slotInfo.getSlotCapacity()));
        // A slotOnUse value other than on or off leaves both radios untouched; update then sends
        // whichever button is checked at that moment, or no slotOnUse key if neither is.
        if ("on".equals(slotInfo.getSlotOnUse())) {
            slotOnUseRadio.setChecked(true);
            slotOnNotUseRadio.setChecked(false);
        } else if ("off".equals(slotInfo.getSlotOnUse())) {
            slotOnUseRadio.setChecked(false);
            slotOnNotUseRadio.setChecked(true);
        }
        if ("normal".equals(slotInfo.getSlotFaultFlag())) {
            slotFaultOkRadio.setChecked(true);
            slotFaultFailRadio.setChecked(false);
        } else if ("fault".equals(slotInfo.getSlotFaultFlag())) {
            slotFaultOkRadio.setChecked(false);
            slotFaultFailRadio.setChecked(true);
        }
        // The open-door row is shown only when the account may open doors remotely (a parent, or a
        // child with remoteOpenDoor) and the slot property is lock; every other combination hides
        // it.
        if (!CommonInfo.isParent && (CommonInfo.childAuthorities == null || !CommonInfo.childAuthorities.contains("remoteOpenDoor"))) {
            findViewById(R.id.layout_open_door).setVisibility(View.GONE);
        } else {
            if ("lock".equals(slotInfo.getSlotProperty()))
                findViewById(R.id.layout_open_door).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.layout_open_door).setVisibility(View.GONE);
        }
    }

    /**
     * 查询一个货道的信息
     * */
    private void load() {
        // The user is identified by uid and mobile from CommonInfo, and the slot by device sn plus
        // slotIndex.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("slotIndex", String.valueOf(slotIndex));
        OkHttpUtils.post().url("https://s.vendor.example/mobile/to_update_one_slot_info.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneSlotInfoActivity2.this, e.getMessage(),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                // getIntValue yields 0 when errorCode is absent, so a reply without that key is
                // handled as a success.
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String slotInfoString = jsonObject.getString("slotInfo");
                    // A success reply without slotInfo leaves the field null, so the update button
                    // stays inert.
                    if (TextUtils.isEmpty(slotInfoString)) {
                        Toast toast = Toast.makeText(OneSlotInfoActivity2.this, "数据异常",
                                Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        // slotInfo must be assigned before dealData runs, because dealData reads
                        // every value from it.
                        slotInfo = JsonUtils.toObject(slotInfoString, SlotInfo.class);
                        dealData();
                    }
                } else {
                    Toast toast = Toast.makeText(OneSlotInfoActivity2.this, errorMessage,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 更新一个货道的信息
     * */
    private void update() {
        if (slotInfo == null) {
            return;
        }
        final Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // The server row id comes from the loaded slot, while sn and slotIndex come from the
        // intent extras.
        params.put("id", String.valueOf(slotInfo.getId()));
        params.put("sn", sn);
        params.put("slotIndex", String.valueOf(slotIndex));

        // Uses the same condition as the price row's visibility in initViews, so slotPrice is sent
        // only when the field was shown. An empty price aborts the whole update and sends nothing.
        if (!CommonInfo.isParent && (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotPrice"))) {
                if (TextUtils.isEmpty(priceEt.getText().toString())) {
                    Toast toast = Toast.makeText(this, "销售价不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    params.put("slotPrice", priceEt.getText().toString());
                }
        }

        // Mirrors the count row's visibility. Example: with capacity 10, an entered count of 12 is
        // rejected with a toast, while 10 passes and is sent. If the loaded capacity is null, any
        // count is accepted.
        if ((CommonInfo.isParent) || (CommonInfo.childAuthorities != null && (CommonInfo.childAuthorities.contains("updateSlotInfo") || CommonInfo.childAuthorities.contains("updateSlotCount")))) {
                if (TextUtils.isEmpty(slotCountEt.getText().toString())) {
                    Toast toast = Toast.makeText(this, "货道库存不能为空", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else if (slotInfo.getSlotCapacity() != null && Integer.parseInt(slotCountEt.getText().toString()) > slotInfo.getSlotCapacity()) {
                    Toast toast = Toast.makeText(this, "货道库存不能大于货道容量", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                } else {
                    params.put("slotCount", slotCountEt.getText().toString());
                }
        }

        // Sends the radio states as on/off and normal/fault, the same strings dealData reads when
        // checking the buttons.
        if (slotOnUseRadio.isChecked()) {
            params.put("slotOnUse", "on");
        } else if (slotOnNotUseRadio.isChecked()) {
            params.put("slotOnUse", "off");
        }
        if (slotFaultOkRadio.isChecked()) {
            params.put("slotFaultFlag", "normal");
        } else if (slotFaultFailRadio.isChecked()) {
            params.put("slotFaultFlag", "fault");
        }

        OkHttpUtils.post().url("https://s.vendor.example/mobile/update_one_slot_info2.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneSlotInfoActivity2.this, e.getMessage(),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    Toast toast = Toast.makeText(OneSlotInfoActivity2.this, "操作成功",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // Reuses the launching intent, so the extras it already carried (sn, shortSn,
                    // slotIndex) go back to the caller along with the updated fields.
                    Intent intent = OneSlotInfoActivity2.this.getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putLong("id", slotInfo.getId());
                    // slotPrice and slotCount are read from the fields even when their rows were
                    // hidden and not sent, so they then hold whatever dealData loaded, or empty
                    // text.
                    bundle.putString("slotPrice", priceEt.getText().toString());
                    bundle.putString("slotCount", slotCountEt.getText().toString());
                    if (slotOnUseRadio.isChecked()) {
                        bundle.putString("slotOnUse", "on");
                    } else if (slotOnNotUseRadio.isChecked()) {
                        bundle.putString("slotOnUse", "off");
                    }
                    if (slotFaultOkRadio.isChecked()) {
                        bundle.putString("slotFaultFlag", "normal");
                    } else if (slotFaultFailRadio.isChecked()) {
                        bundle.putString("slotFaultFlag", "fault");
                    }
                    intent.putExtras(bundle);
                    // result code telling the caller the slot was updated
                    OneSlotInfoActivity2.this.setResult(10004, intent);
                    OneSlotInfoActivity2.this.finish();
                } else {
                    Toast toast = Toast.makeText(OneSlotInfoActivity2.this, errorMessage,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    private void openOneDoor() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        // Sends the index from the loaded slot rather than the slotIndex extra.
        params.put("slotIndex", String.valueOf(slotInfo.getSlotIndex()));
        OkHttpUtils.post().url("https://s.vendor.example/mobile/open_one_door.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request clears the slot's fault-flag type before the error is shown.
                slotInfo.setFaultFlagType(null);
                Toast toast = Toast.makeText(OneSlotInfoActivity2.this, e.getMessage(),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                // Success only means the command was accepted; the toast tells the user to wait
                // for the door.
                if (errorCode == 0) {
                    Toast toast = Toast.makeText(OneSlotInfoActivity2.this, "已发送命令，请稍等...",
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else {
                    Toast toast = Toast.makeText(OneSlotInfoActivity2.this, errorMessage,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Hides the soft keyboard when a press starts outside the focused text field. The event is
     * always passed on afterwards, so the tap still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Returns true only for a focused EditText whose window-relative bounds do not contain the
     * touch. Example: a field at (100,200) sized 300x50 covers x 100–400 and y 200–250, so a press
     * at (50,220) returns true and one at (150,220) returns false. The comparisons are strict, so
     * a press exactly on an edge counts as outside.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
    /**
     * A null token is ignored, so nothing is hidden for a view that has no window.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_slot_info_update:
                update();
                break;
            case R.id.btn_remote_open_door:
                // Nothing is sent unless the user confirms; either choice dismisses the dialog.
                new CommomDialog(this, "确定该货道远程开门吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            openOneDoor();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
            case R.id.img_back:
                // Finishes without calling setResult, so the caller receives the default canceled
                // result rather than 10004.
                OneSlotInfoActivity2.this.finish();
                break;
            default:break;
        }
    }
}
