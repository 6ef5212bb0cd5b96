/*
 * Lists the seller's installment members page by page, loading more when the user pulls from the
 * bottom. onResume clears the list, resets pageNumber to 1, re-enables pulling and loads the first
 * page. Each pull raises pageNumber and appends the next page to divideMembers, which the adapter
 * displays. Paging stops (mode DISABLED) when a page comes back empty or holds fewer than 20
 * items. A failed request rolls pageNumber back, so the next pull asks for the same page again.
 * Tapping a row opens DivideMemberInfoActivity with that member's id, and the add button opens
 * ToAddDivideMember.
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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.DivideMember;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 分期成员管理
 */

public class DivideMemberActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Built over divideMembers. The code changes that list only in place (clear, addAll) and then
     * calls notifyDataSetChanged.
     */
    private CommonAdapter<DivideMember> mAdapter;
    private List<DivideMember> divideMembers;
    /**
     * One-based number of the page most recently requested; it is raised before each pull request
     * and lowered again if that request fails.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_member);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps rows from being duplicated when the user returns from the detail or
        // add screen and page 1 is fetched again.
        divideMembers.clear();
        mAdapter.notifyDataSetChanged();
        // Re-enabled because an earlier load may have set DISABLED after reaching the last page.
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
        divideMembers = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView lv = mPullRefreshListView.getRefreshableView();
        View headView = getLayoutInflater().inflate(R.layout.divide_member_head, lv, false);
        // Passing false for isSelectable keeps the header from reacting to clicks, but it still
        // takes a list position.
        lv.addHeaderView(headView, null, false);
        mAdapter = new CommonAdapter<DivideMember>(this, divideMembers, R.layout.item_divide_member) {
            @Override
            public void convert(ViewHolder holder, DivideMember divideMember) {
                holder.setText(R.id.tv_member_name, divideMember.getMemberName());
                holder.setText(R.id.tv_total_money, String.valueOf(divideMember.getTotalMoney()));
                holder.setText(R.id.tv_month_money, String.valueOf(divideMember.getMonthMoney()));
                holder.setText(R.id.tv_period_number, String.valueOf(divideMember.getPeriodNumber()));
                holder.setText(R.id.tv_has_repay_number, String.valueOf(divideMember.getHasRepayNumber()));
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent viewDivideMember = new Intent(this, DivideMemberInfoActivity.class);
            // getItem is called on the list's own adapter rather than divideMembers.get(i),
            // because that adapter wraps the header and so maps positions that include it.
            viewDivideMember.putExtra("id", ((DivideMember) adapterView.getAdapter().getItem(i)).getId());
            startActivity(viewDivideMember);
        });
        // The arguments (false, true) change only the bottom loading labels, which fits the
        // PULL_FROM_END mode.
        ILoadingLayout proxy = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("上拉加载更多");
        proxy.setRefreshingLabel("正在加载");
        proxy.setReleaseLabel("松开即加载");
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(refreshView -> {
            // Raised before the request; onError and the error branch undo it, so a failed pull
            // does not skip a page.
            pageNumber++;
            loadData();
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_add).setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> param = new HashMap<>();
        param.put("uid", String.valueOf(CommonInfo.uid));
        param.put("mobile", CommonInfo.mobile);
        param.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post()
                .url("https://api.example/mobile/divide_member_list.html")
                .params(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(DivideMemberActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mPullRefreshListView.onRefreshComplete();
                        // The guard keeps the page at 1 or above. For example, if page 3 fails,
                        // pageNumber goes back to 2 and the next pull requests 3 again.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            String divideMembersStr = jsonObject.getString("divideMembers");
                            // An empty or missing "divideMembers" string means this page has no
                            // rows.
                            if (TextUtils.isEmpty(divideMembersStr)) {
                                // On page 1 this means the seller has no members, so the
                                // empty-state layer is shown. On a later page it only means the
                                // end was reached.
                                if (pageNumber != 1) {
                                    Toast.makeText(DivideMemberActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    ListView lv = mPullRefreshListView.getRefreshableView();
                                    lv.setEmptyView(findViewById(R.id.layer_empty));
                                    lv.getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // Stops further pulls until onResume sets PULL_FROM_END again.
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                return;
                            }
                            List<DivideMember> newDivideMembers = JsonUtils.toList(divideMembersStr, DivideMember.class);
                            DivideMemberActivity.this.divideMembers.addAll(newDivideMembers);
                            mAdapter.notifyDataSetChanged();
                            mPullRefreshListView.onRefreshComplete();
                            // fewer than a full page means there is nothing more to load
                            if (newDivideMembers.size() < 20) {
                                // The end-of-list toast is skipped on page 1, where a short first
                                // page is the whole list.
                                if (pageNumber != 1) Toast.makeText(DivideMemberActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            Toast toast = Toast.makeText(DivideMemberActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            mPullRefreshListView.onRefreshComplete();
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_to_add:
                // After the add screen closes, onResume reloads from page 1, so a new member
                // appears.
                startActivity(new Intent(this, ToAddDivideMember.class));
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
