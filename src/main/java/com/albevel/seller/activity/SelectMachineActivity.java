/*
 * Lets the user pick machines from a paged list loaded from the server, then hands the chosen
 * short serial numbers back to the calling screen as one comma-joined string. Serials that were
 * already chosen arrive in the launching intent and seed a set that each row checks when it is
 * drawn, so the selection survives reloads and paging. Each resume empties the list, resets to
 * page one and fetches again; pulling up at the bottom fetches the next page and appends it. Row
 * taps and the check-all row both edit that same set and then redraw the list.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

public class SelectMachineActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private List<SlotMachine> slotMachines;
    private CommonAdapter<SlotMachine> snsAdapter;
    /**
     * Short serials currently chosen. It is a set, so a serial counts once however many times it
     * is added, and it is kept when the rows are cleared on resume.
     */
    private Set<String> selectedSns = new HashSet<String>();
    private RelativeLayout checkAllLayout;
    private CheckBox checkAllCheckBox;
    /**
     * Read from the intent. When it is 1, each row also shows the profit percent and the child
     * count.
     */
    private int typeId = 0;
    /**
     * Page sent to the server, counted from 1. A pull raises it before the fetch, and a failed
     * fetch lowers it again, so the next pull asks for the same page.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_machine);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rows are dropped before the fetch so that returning to this screen reloads from page one
        // instead of appending the same machines twice; the chosen serials are kept.
        slotMachines.clear();
        snsAdapter.notifyDataSetChanged();
        // A short last page may have disabled paging, so pull-up is turned back on for the fresh
        // load.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber = 1;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    private void initView() {
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent, which gives the plain row format.
        this.typeId = intent.getIntExtra("typeId", 0);
        String[] sns = intent.getStringArrayExtra("selectedSns");
        // A null or empty array leaves the selection empty.
        if (sns != null && sns.length > 0) {
            for (int i = 0; i < sns.length; i++) {
                selectedSns.add(sns[i]);
            }
        }
        checkAllLayout = (RelativeLayout) this.findViewById(R.id.layout_check_all);
        checkAllCheckBox = (CheckBox) this.findViewById(R.id.btn_check_all);
        slotMachines = new ArrayList<SlotMachine>();
        mPullRefreshListView = (PullToRefreshListView) this
                .findViewById(R.id.pull_refresh_list);
        // Each row reads like Name(A01,<status>) or, for typeId 1, Name(A01,<status>,12.5,3). An
        // empty name leaves only the bracketed part.
        snsAdapter = new CommonAdapter<SlotMachine>(this, slotMachines, R.layout.item_select_machine) {
            @Override
            public void convert(ViewHolder viewHolder, SlotMachine slotMachine) {
                String infoStr = "";
                if (!TextUtils.isEmpty(slotMachine.getName())) {
                    infoStr += slotMachine.getName();
                }
                infoStr += "(" + slotMachine.getShortSn() + ",";
                if (slotMachine.getOut()) {
                    infoStr += "离线";
                } else {
                    infoStr += "在线";
                }
                if (typeId == 1) {
                    infoStr += "," + slotMachine.getTotalProfitFeePercent() + "," + slotMachine.getTotalChildNumber();
                }
                infoStr += ")";
                SpannableString spannableInfo = new SpannableString(infoStr);
                // Colours the two-character status word at the position indexOf finds: red when
                // the machine is out, green otherwise.
                if (slotMachine.getOut()) {
                    int start = infoStr.indexOf("离线");
                    spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_red)), start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    int start = infoStr.indexOf("在线");
                    spannableInfo.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_green)), start, start + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                ((TextView) viewHolder.getView(R.id.tv_machine_info))
                        .setText(spannableInfo);
                // The checkbox is set in both branches because row views are reused and would
                // otherwise keep the state of a previous row.
                if (selectedSns.contains(slotMachine.getShortSn())) {
                    ((CheckBox) viewHolder.getView(R.id.btn_check)).setChecked(true);
                } else {
                    ((CheckBox) viewHolder.getView(R.id.btn_check)).setChecked(false);
                }
            }
        };
        mPullRefreshListView.setAdapter(snsAdapter);
        // Toggles the tapped machine's serial. Unticking always clears check-all. Ticking sets
        // check-all only when the set is as large as the loaded list, for example on the 20th
        // selection with 20 rows loaded.
        mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
            SlotMachine item = (SlotMachine) parent.getAdapter().getItem(position);
            if (selectedSns.contains(item.getShortSn())) {
                selectedSns.remove(item.getShortSn());
                checkAllCheckBox.setChecked(false);
            } else {
                selectedSns.add(item.getShortSn());
                if (slotMachines.size() == selectedSns.size()) {
                    checkAllCheckBox.setChecked(true);
                }
            }
            snsAdapter.notifyDataSetChanged();
        });
        // false, true picks the labels of the bottom (pull-up) loader only.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 刷新时
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Asks for the next page; loadData steps the number back if that fetch
                        // fails.
                        pageNumber++;
                        loadData();
                    }
                });
        this.findViewById(R.id.btn_submit).setOnClickListener(this);
        this.findViewById(R.id.img_back).setOnClickListener(this);
        checkAllLayout.setOnClickListener(this);
    }

    /**
     * Posts uid, mobile and pageNumber, then appends the returned machines to the list. A page
     * with fewer than 20 machines, or with none, is taken as the end and disables pull-up; an
     * empty first page shows the empty layer instead. Every path ends the refresh spinner.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post()
                .url("https://server.example/mobile/query_machines_for_select.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(SelectMachineActivity.this,
                                e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mPullRefreshListView.onRefreshComplete();
                        // Undoes the increment from onRefresh so the failed page is requested
                        // again; page 1 is never lowered.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON
                                .parseObject(response);
                        // getIntValue yields 0 when errorCode is missing, so a reply without it
                        // counts as success here.
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            String machinesStr = jsonObject
                                    .getString("slotMachines");
                            if (machinesStr != null && !machinesStr.isEmpty()) {
                                List<SlotMachine> slotMachineList = JsonUtils
                                        .toList(machinesStr,
                                                SlotMachine.class);
                                slotMachines.addAll(slotMachineList);
                                snsAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // 20 is treated as the full page size. For example, 7 machines on
                                // page 3 means nothing follows, so further pulls are switched off.
                                if (slotMachineList.size() < 20) {
                                    // Only later pages announce the bottom; a short first page
                                    // just stops paging silently.
                                    if (pageNumber != 1) {
                                        Toast.makeText(
                                                SelectMachineActivity.this,
                                                "已到底",
                                                Toast.LENGTH_LONG).show();
                                    }
                                    mPullRefreshListView
                                            .setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // The bottom toast appears only after paging; an empty first page
                                // means there are no machines, so the empty layer is attached and
                                // shown.
                                if (pageNumber != 1) {
                                    Toast.makeText(SelectMachineActivity.this, "已到底",
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                                    ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                                }
                                snsAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                mPullRefreshListView
                                        .setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            Toast toast = Toast.makeText(SelectMachineActivity.this,
                                    errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            mPullRefreshListView.onRefreshComplete();
                            // Same rollback as in onError, for a server-side error reply.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back: {
                this.finish();
                break;
            }
            // Joins the chosen serials with commas, skipping empty ones, and returns them under
            // "shortSns" on the launching intent with result code 10071. For example, {A1, B2}
            // gives "A1,B2" in HashSet order, and no selection gives "".
            case R.id.btn_submit: {
                Intent intent = SelectMachineActivity.this.getIntent();
                Bundle b = new Bundle();
                String shortSns = "";
                for (String sn : selectedSns) {
                    if (!TextUtils.isEmpty(sn)) {
                        shortSns += sn + ",";
                    }
                }
                // Strips the trailing comma the loop leaves after the last serial.
                if (shortSns.length() > 0) {
                    if (shortSns.contains(",")) {
                        shortSns = shortSns.substring(0, shortSns.length() - 1);
                    }
                }
                b.putString("shortSns", shortSns);
                intent.putExtras(b);
                SelectMachineActivity.this.setResult(
                        10071,
                        intent);
                this.finish();
                break;
            }
            // Acts on the checkbox's current state. Unchecking empties the whole set, including
            // serials chosen outside the loaded rows. Checking replaces the set with exactly the
            // serials of the loaded rows.
            case R.id.layout_check_all: {
                if (checkAllCheckBox.isChecked()) {
                    checkAllCheckBox.setChecked(false);
                    selectedSns.clear();
                    snsAdapter.notifyDataSetChanged();
                } else {
                    checkAllCheckBox.setChecked(true);
                    selectedSns.clear();
                    for (SlotMachine sm : slotMachines) {
                        selectedSns.add(sm.getShortSn());
                    }
                    snsAdapter.notifyDataSetChanged();
                }
                break;
            }
            default: {
                break;
            }
        }
    }
}
