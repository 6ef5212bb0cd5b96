/*
 * Lets the user choose which vending machines belong to a marketing activity, then saves that
 * choice. onCreate reads the activity id and any preselected short serial numbers, builds the list
 * adapter and the pull-up pager, then calls loadData for page 1. Each later pull appends the next
 * page. selectedSns is the shared state: the row renderer, row clicks, the check-all toggle and
 * allChecked all read or change it, and submit sends the whole set. The check-all box is derived
 * state, recomputed after each load and each row change.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotMachine;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 营销活动绑定机器：勾选可绑定的机器（已绑定的预先勾选），保存后返回活动详情
 */
public class ToBindMachineForMarketActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    /**
     * Rows loaded so far across all pages; loadData only appends to this list and never clears it.
     */
    private List<SlotMachine> slotMachines;
    private CommonAdapter<SlotMachine> snsAdapter;
    /**
     * Chosen short serial numbers. As a set, repeats collapse; as an insertion-ordered set, submit
     * sends the preselected serials first and later picks in click order. It can hold serials from
     * pages not yet loaded, and those are submitted too.
     */
    private Set<String> selectedSns = new LinkedHashSet<>();
    private CheckBox checkAllCheckBox;
    private long marketId;
    /**
     * One-based page index; the pull listener raises it before each further request.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_bind_machine_for_market);
        // Defaults to 0 when the intent carries no marketId.
        marketId = getIntent().getLongExtra("marketId", 0);
        String[] sns = getIntent().getStringArrayExtra("selectedSns");
        if (sns != null) {
            for (String sn : sns) {
                selectedSns.add(sn);
            }
        }
        checkAllCheckBox = (CheckBox) findViewById(R.id.btn_check_all);
        slotMachines = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        snsAdapter = new CommonAdapter<SlotMachine>(this, slotMachines, R.layout.item_select_machine) {
            @Override
            public void convert(ViewHolder viewHolder, SlotMachine slotMachine) {
                // Builds text of the form name(shortSn,state); a missing name leaves only the
                // bracketed part.
                String infoStr = TextUtils.isEmpty(slotMachine.getName()) ? "" : slotMachine.getName();
                // A null out flag counts as online.
                boolean out = Boolean.TRUE.equals(slotMachine.getOut());
                String state = out ? "离线" : "在线";
                infoStr += "(" + slotMachine.getShortSn() + "," + state + ")";
                SpannableString spannableInfo = new SpannableString(infoStr);
                // lastIndexOf finds the state word inside the trailing brackets even if the name
                // contains the same word. Both state words are two characters long, so start + 2
                // colours exactly that word.
                int start = infoStr.lastIndexOf(state);
                int color = getResources().getColor(out ? R.color.light_red : R.color.light_green);
                spannableInfo.setSpan(new ForegroundColorSpan(color), start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((TextView) viewHolder.getView(R.id.tv_machine_info)).setText(spannableInfo);
                ((CheckBox) viewHolder.getView(R.id.btn_check)).setChecked(selectedSns.contains(slotMachine.getShortSn()));
            }
        };
        mPullRefreshListView.setAdapter(snsAdapter);
        mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
            // The item comes from the adapter the list view reports, which resolves the clicked
            // position against any header rows the pull-to-refresh list carries.
            SlotMachine item = (SlotMachine) parent.getAdapter().getItem(position);
            if (selectedSns.contains(item.getShortSn())) {
                selectedSns.remove(item.getShortSn());
                // Unchecking one row means not every row is checked, so the box clears without a
                // scan. Checking a row may complete the set, so allChecked rescans.
                checkAllCheckBox.setChecked(false);
            } else {
                selectedSns.add(item.getShortSn());
                checkAllCheckBox.setChecked(allChecked());
            }
            snsAdapter.notifyDataSetChanged();
        });
        // Only pull-up paging is enabled; there is no pull-down refresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        mPullRefreshListView.setOnRefreshListener(refreshView -> {
            // Raised before the request so loadData asks for the following page.
            pageNumber++;
            loadData();
        });
        findViewById(R.id.btn_submit).setOnClickListener(this);
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.layout_check_all).setOnClickListener(this);
        loadData();
    }

    /**
     * True only when every loaded row is selected and at least one row is loaded, so an empty list
     * leaves the box clear. Selected serials outside the loaded rows do not affect the result.
     */
    private boolean allChecked() {
        for (SlotMachine sm : slotMachines) {
            if (!selectedSns.contains(sm.getShortSn())) {
                return false;
            }
        }
        return !slotMachines.isEmpty();
    }

    /**
     * Base parameters shared by loadData and submit. Each call builds a fresh map, so pageNumber
     * or shortSns added by one request never appear in the other.
     */
    private Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("marketId", String.valueOf(marketId));
        return params;
    }

    private void loadData() {
        Map<String, String> params = params();
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url(AppConst.QUERY_MACHINES_FOR_MARKET).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                // errorCode 0 means success; any other value shows the server's errorMessage.
                if (jsonObject.getIntValue("errorCode") == 0) {
                    String machinesStr = jsonObject.getString("slotMachines");
                    if (!TextUtils.isEmpty(machinesStr)) {
                        List<SlotMachine> list = JsonUtils.toList(machinesStr, SlotMachine.class);
                        // Appends rather than replaces, so earlier pages stay and their ticks
                        // remain visible.
                        slotMachines.addAll(list);
                        checkAllCheckBox.setChecked(allChecked());
                        snsAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // A page shorter than 20 rows is taken as the last one. For example, 20
                        // rows on page 1 keeps pulling enabled, while 7 rows on page 2 shows the
                        // end toast and disables pulling. On page 1 a short list disables pulling
                        // without a toast.
                        if (list.size() < 20) {
                            if (pageNumber != 1) {
                                Toast.makeText(ToBindMachineForMarketActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // On page 1 an empty list shows the empty layer. On a later page it means
                        // the previous page was exactly full.
                        if (pageNumber != 1) {
                            Toast.makeText(ToBindMachineForMarketActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                            findViewById(R.id.layer_empty).setVisibility(View.VISIBLE);
                        }
                        snsAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // Pulling is switched off after any empty page, so no further requests
                        // follow.
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    showToast(jsonObject.getString("errorMessage"));
                }
            }
        });
    }

    private void submit() {
        Map<String, String> params = params();
        // Serials are joined with commas, for example A01 and B02 become A01,B02. An empty
        // selection is still submitted.
        params.put("shortSns", TextUtils.join(",", selectedSns));
        OkHttpUtils.post().url(AppConst.BIND_MACHINE_FOR_MARKET).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast(e.getMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject.getIntValue("errorCode") == 0) {
                    showToast("操作成功");
                    // Closes on success without setting a result.
                    finish();
                } else {
                    showToast(jsonObject.getString("errorMessage"));
                }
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
            case R.id.btn_submit:
                submit();
                break;
            case R.id.layout_check_all:
                // Toggles from the box's current state. It adds or removes only the loaded rows,
                // so selected serials not yet loaded are left as they are.
                if (checkAllCheckBox.isChecked()) {
                    checkAllCheckBox.setChecked(false);
                    for (SlotMachine sm : slotMachines) {
                        selectedSns.remove(sm.getShortSn());
                    }
                } else {
                    checkAllCheckBox.setChecked(true);
                    for (SlotMachine sm : slotMachines) {
                        selectedSns.add(sm.getShortSn());
                    }
                }
                snsAdapter.notifyDataSetChanged();
                break;
        }
    }
}
