/*
 * Shows the user's contracts as a pull-up paged list under a fixed header. onResume clears the
 * list, re-enables pulling and loads page 1; each pull from the bottom bumps pageNumber and loads
 * the next page, whose rows are appended. The server replies with errorCode, errorMessage and a
 * contracts array; a page of fewer than 20 rows, or none, is taken as the end and turns pulling
 * off.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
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
import com.albevel.seller.bean.Contract;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 合同管理：我的合同列表
 */
public class ContractManageActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;

    /**
     * Adapter over the contracts list, which loadData appends to in place.
     */
    private CommonAdapter<Contract> mAdapter;

    private List<Contract> contracts;

    /**
     * Page to request next; 1-based, reset to 1 on every resume and raised by one on each pull.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_manage);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting from an empty list on each resume means returning from another screen shows
        // fresh data instead of appending page 1 again after old rows.
        contracts.clear();
        mAdapter.notifyDataSetChanged();
        // Pulling may have been turned off by the last page of a previous load, so it is switched
        // back on here.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber = 1;
        loadData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        contracts = new ArrayList<>();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        ListView listView = mPullRefreshListView.getRefreshableView();
        LayoutInflater inflater = getLayoutInflater();
        View headView = inflater.inflate(R.layout.contract_manage_head, listView, false);
        // Passing false makes the header unselectable, so taps on it are not treated as list
        // items.
        listView.addHeaderView(headView, null, false);

        mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<Contract>(ContractManageActivity.this, contracts, R.layout.item_contract_manage) {
            @Override
            public void convert(ViewHolder holder, Contract contract) {
                holder.setText(R.id.tv_title, contract.getTitle());
                holder.setText(R.id.tv_create_date, contract.getCreateDateStr());
            }
        });

        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Labels only for the bottom (end) loading layout, since that is the only direction
        // enabled.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 刷新时
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page number is computed before the request so loadData sends it.
                pageNumber += 1;
                loadData();
            }
        });

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url(AppConst.MY_CONTRACT_MANAGE_LIST)
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        // Network or request failures show the exception message centred on
                        // screen.
                        Toast toast = Toast.makeText(ContractManageActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);
                        // errorCode 0 is success; anything else shows the server's errorMessage in
                        // a centred toast.
                        int errorCode = result.getIntValue("errorCode");
                        String errorMessage = result.getString("errorMessage");
                        if (errorCode == 0) {
                            String contractsStr = result.getString("contracts");
                            if (!TextUtils.isEmpty(contractsStr)) {
                                List<Contract> list = JsonUtils.toList(contractsStr, Contract.class);
                                contracts.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                // Ends the pull spinner once rows are added, so another pull can
                                // start.
                                mPullRefreshListView.onRefreshComplete();
                                // A short page means nothing follows: with 45 contracts, page 3
                                // returns 5 rows, shows 已到底 and disables pulling; on page 1 a
                                // short result disables pulling without the toast.
                                if (list.size() < 20) {
                                    if (pageNumber != 1) {
                                        Toast.makeText(ContractManageActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                    }
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // An empty contracts value on a later page means the previous page
                                // was exactly full; on page 1 it means there are no contracts at
                                // all, so the empty layer is attached and shown.
                                if (pageNumber != 1) {
                                    Toast.makeText(ContractManageActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                                    mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // No more pages in either case, so pulling is turned off until the
                                // next resume.
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            Toast toast = Toast.makeText(ContractManageActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

}
