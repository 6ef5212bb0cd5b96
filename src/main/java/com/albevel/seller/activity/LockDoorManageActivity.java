/*
 * Shows a machine's lock-door slots and sends a remote open command for one slot at a time.
 * onCreate takes sn and shortSn from the intent, binds the adapter to the slotInfos list and fills
 * that list once from QUERY_LOCK_DOOR. Each row's open button asks for confirmation before
 * openLockDoor posts that slot. Both requests share the uid, mobile and sn built by params(),
 * while shortSn is only handed on to the open-record page.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotInfo;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 电磁锁门管理：机器的锁门列表，远程开锁
 */
public class LockDoorManageActivity extends Activity implements View.OnClickListener {

    /**
     * sn identifies the machine in both requests; shortSn is only forwarded to the record page.
     */
    private String sn, shortSn;
    /**
     * Backing list shared with mAdapter: loadData appends to it in place and then notifies the
     * adapter.
     */
    private List<SlotInfo> slotInfos;
    private CommonAdapter<SlotInfo> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_door_manage);
        sn = getIntent().getStringExtra("sn");
        shortSn = getIntent().getStringExtra("shortSn");
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_open_lock_door_record).setOnClickListener(this);
        findViewById(R.id.btn_to_lock_door_reset_pwd).setOnClickListener(this);

        slotInfos = new ArrayList<>();
        ListView listView = (ListView) findViewById(R.id.lv_lock_door);
        listView.setAdapter(mAdapter = new CommonAdapter<SlotInfo>(this, slotInfos, R.layout.item_lock_door) {
            @Override
            public void convert(ViewHolder holder, final SlotInfo item) {
                holder.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
                if (TextUtils.isEmpty(item.getSlotGoodsName())) {
                    // Slots without a goods name show a placeholder instead of a blank.
                    holder.setText(R.id.tv_slot_goods_name, "无名称");
                } else {
                    holder.setText(R.id.tv_slot_goods_name, item.getSlotGoodsName());
                }
                // item is captured per row, so the dialog and openLockDoor act on the slot whose
                // button was pressed.
                holder.getView(R.id.btn_open_door).setOnClickListener(v ->
                        new CommomDialog(LockDoorManageActivity.this, "确定货道" + item.getSlotIndex() + "开门吗？", (dialog, confirm) -> {
                            dialog.dismiss();
                            if (confirm) {
                                openLockDoor(item);
                            }
                        }).setTitle("提示").show());
            }
        });
        loadData();
    }

    /**
     * A fresh map per call lets openLockDoor add slotIndex without touching the map that loadData
     * uses.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        return params;
    }

    private void loadData() {
        // Rows are appended without clearing; loading runs only once, from onCreate.
        post(this, AppConst.QUERY_LOCK_DOOR, params(), jo -> {
            String json = jo.getString("slotInfos");
            if (!TextUtils.isEmpty(json)) {
                slotInfos.addAll(JsonUtils.toList(json, SlotInfo.class));
                mAdapter.notifyDataSetChanged();
            } else {
                // Only an absent or empty slotInfos string shows the empty layer.
                findViewById(R.id.layer_empty).setVisibility(View.VISIBLE);
            }
        });
    }

    private void openLockDoor(SlotInfo item) {
        Map<String, String> params = params();
        params.put("slotIndex", String.valueOf(item.getSlotIndex()));
        post(this, AppConst.OPEN_LOCK_DOOR, params, jo -> {
            // The reply body is not read; the toast only confirms that the command was sent.
            showToast("已发送命令，请稍等...");
        });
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
            case R.id.btn_to_open_lock_door_record:
                Intent intent = new Intent(this, OpenLockDoorRecordActivity.class);
                intent.putExtra("shortSn", shortSn);
                startActivity(intent);
                break;
            case R.id.btn_to_lock_door_reset_pwd:
                // The reset page is started with no extras.
                startActivity(new Intent(this, LockDoorResetPwdActivity.class));
                break;
        }
    }
}
