/*
 * Turns the add-combination form it extends into an edit page for one existing machine
 * combination. After the inherited setup it reveals the delete and view buttons, fetches the
 * record by id from TO_UPDATE_MARKET_MACHINE_STATISTICS and fills the inherited name, date and
 * short-SN fields. Save goes to the inherited update(id), delete goes to submit with the delete
 * URL, and view opens the statistics page with the loaded combination.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MarketMachineCombination;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 机器组合统计详情：修改、删除，查看统计
 */
public class MarketMachineStatisticsInfoActivity extends ToAddMarketMachineStatisticsActivity {

    private long id;
    /**
     * Stays null until the query succeeds; the view button does nothing before then.
     */
    private MarketMachineCombination marketMachineCombination;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up after super.onCreate, which must already have set the layout.
        super.onCreate(savedInstanceState);
        // 0 is used when no id extra is passed.
        id = getIntent().getLongExtra("id", 0);
        findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        findViewById(R.id.btn_view).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_view).setOnClickListener(this);
        loadData();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(id));
        OkHttpUtils.post().url(AppConst.TO_UPDATE_MARKET_MACHINE_STATISTICS).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int i) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int i) {
                JSONObject jo = JSON.parseObject(response);
                if (jo.getIntValue("errorCode") == 0) {
                    // The combination is parsed from its own JSON string inside the reply.
                    marketMachineCombination = JsonUtils.toObject(jo.getString("marketMachineCombination"), MarketMachineCombination.class);
                    nameEt.setText(marketMachineCombination.getName());
                    // Dates are formatted with the parent's sdf.
                    beginDateTv.setText(sdf.format(marketMachineCombination.getBeginDate()));
                    endDateTv.setText(sdf.format(marketMachineCombination.getEndDate()));
                    shortSnsTv.setText(marketMachineCombination.getShortSns());
                } else {
                    showToast(jo.getString("errorMessage"));
                }
            }
        });
    }

    @Override
    protected void save() {
        // Saving calls the parent's update with this record's id.
        update(id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                new CommomDialog(this, "确定删除吗？", (dialog, confirm) -> {
                    dialog.dismiss();
                    if (confirm) {
                        Map<String, String> params = new HashMap<>();
                        // Delete sends only the id here, through the parent's submit.
                        params.put("id", String.valueOf(id));
                        submit(AppConst.DELETE_MARKET_MACHINE_STATISTICS, params);
                    }
                }).setTitle("提示").show();
                break;
            case R.id.btn_view:
                if (marketMachineCombination != null) {
                    Intent intent = new Intent(this, ViewMarketMachineStatisticsInfoActivity.class);
                    intent.putExtra("marketMachineCombination", marketMachineCombination);
                    startActivity(intent);
                }
                break;
            default:
                // Any other button keeps the parent's handling.
                super.onClick(v);
                break;
        }
    }
}
