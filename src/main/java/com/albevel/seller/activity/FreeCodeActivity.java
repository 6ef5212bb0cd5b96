/*
 * Shows the user's free codes as a pull-up paged list and lets the user generate a new code for
 * one of their slot machines picked from a spinner. loadFormData fills slotMachines and the
 * spinner once in onCreate, in the same order, so the spinner position indexes the machine list.
 * After a code is added, the list is cleared and reloaded from page 1. Each request starts from
 * baseParams with the uid and mobile from CommonInfo.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.FreeCode;
import com.albevel.seller.bean.SlotMachine;
import com.albevel.seller.util.JsonUtils;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static com.albevel.seller.okhttp.callback.JsonCallback.post;

/**
 * 免费码：列表（分页）和为一台机器生成免费码
 */
public class FreeCodeActivity extends Activity implements View.OnClickListener {

    /**
     * Formats creation dates as text to the minute; initView pins its zone to GMT+08:00 so the
     * shown time does not follow the device's zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private Spinner machineSpinner;
    /**
     * Machines in the order their labels were added to the spinner, which add relies on to map a
     * selected position back to a shortSn.
     */
    private List<SlotMachine> slotMachines = new ArrayList<>();

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<FreeCode> mAdapter;
    private List<FreeCode> freeCodes = new ArrayList<>();

    /**
     * 1-based page for the next list request; reset to 1 after an add and raised by each pull.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_code);
        initView();
        loadFormData();
        loadData();
    }

    private void initView() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        machineSpinner = (Spinner) findViewById(R.id.spinner_machine);
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAdapter = new CommonAdapter<FreeCode>(this, freeCodes, R.layout.item_free_code) {

            @Override
            public void convert(ViewHolder holder, FreeCode item) {
                holder.setText(R.id.tv_code, item.getCode());
                holder.setText(R.id.tv_short_sn, item.getShortSn());
                TextView statusTv = holder.getView(R.id.tv_status);
                // Status 1 reads as used in gray; null or any other value reads as unused in
                // green.
                if (item.getStatus() != null && item.getStatus() == 1) {
                    statusTv.setText("已使用");
                    statusTv.setTextColor(getResources().getColor(R.color.gray));
                } else {
                    statusTv.setText("未使用");
                    statusTv.setTextColor(getResources().getColor(R.color.light_green));
                }
                // A missing creation date shows as empty text instead of being passed to format.
                holder.setText(R.id.tv_create_date, item.getCreateDate() == null ? "" : sdf.format(item.getCreateDate()));
            }

        };
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setMode(Mode.PULL_FROM_END);
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        mPullRefreshListView.setOnRefreshListener(refreshView -> {
            pageNumber++;
            loadData();
        });

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        return params;
    }

    private void loadFormData() {
        post(this, AppConst.TO_ADD_FREE_CODE, baseParams(), jo -> {
            String machinesJson = jo.getString("slotMachines");
            if (!TextUtils.isEmpty(machinesJson)) {
                // With no machines the spinner gets an empty adapter, and add then refuses with
                // 请选择机器.
                slotMachines.addAll(JsonUtils.toList(machinesJson, SlotMachine.class));
            }
            List<String> machineNames = new ArrayList<>();
            for (SlotMachine slotMachine : slotMachines) {
                // Label is the shortSn alone when the machine has no name, otherwise the name with
                // shortSn in brackets, so name A and shortSn 01 give "A(01)".
                machineNames.add(TextUtils.isEmpty(slotMachine.getName()) ? slotMachine.getShortSn()
                        : slotMachine.getName() + "(" + slotMachine.getShortSn() + ")");
            }
            ArrayAdapter<String> machineAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, machineNames);
            machineAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
            machineSpinner.setAdapter(machineAdapter);
        });
    }

    private void add() {
        int position = machineSpinner.getSelectedItemPosition();
        // getSelectedItemPosition is -1 when nothing is selected, and the upper check guards
        // against the spinner and list being out of step.
        if (position < 0 || position >= slotMachines.size()) {
            showToast("请选择机器");
            return;
        }
        Map<String, String> params = baseParams();
        params.put("shortSn", slotMachines.get(position).getShortSn());
        post(this, AppConst.ADD_FREE_CODE, params, jo -> {
            showToast("操作成功");
            // Rather than inserting the new code locally, the list is rebuilt from page 1, with
            // pulling re-enabled in case an earlier last page disabled it.
            freeCodes.clear();
            mAdapter.notifyDataSetChanged();
            pageNumber = 1;
            mPullRefreshListView.setMode(Mode.PULL_FROM_END);
            loadData();
        });
    }

    private void loadData() {
        Map<String, String> params = baseParams();
        params.put("pageNumber", String.valueOf(pageNumber));
        post(this, AppConst.FREE_CODE_LIST, params, jo -> {
            String freeCodesString = jo.getString("freeCodes");
            if (freeCodesString != null && !freeCodesString.isEmpty()) {
                // This local list shadows the field, so the qualified
                // FreeCodeActivity.this.freeCodes is needed to append to the adapter's list, while
                // the size check below looks only at this page.
                List<FreeCode> freeCodes = JsonUtils.toList(freeCodesString, FreeCode.class);
                FreeCodeActivity.this.freeCodes.addAll(freeCodes);

                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();

                // A page under 20 rows is the last: 23 codes load as 20 then 3, and the 3-row page
                // disables pulling and shows 已到底; a short page 1 disables it without a toast.
                if (freeCodes.size() < 20) {
                    if (pageNumber != 1) {
                        Toast.makeText(FreeCodeActivity.this, "已到底", Toast.LENGTH_LONG).show();
                    }
                    mPullRefreshListView.setMode(Mode.DISABLED);
                }
            } else {
                // An empty response on page 1 means no codes, so the empty layer is attached and
                // shown; on a later page it just marks the end.
                if (pageNumber != 1) {
                    Toast.makeText(FreeCodeActivity.this, "已到底", Toast.LENGTH_LONG).show();
                } else {
                    ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                    ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                }

                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.onRefreshComplete();
                mPullRefreshListView.setMode(Mode.DISABLED);
            }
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
            case R.id.btn_add:
                add();
                break;
        }
    }
}
