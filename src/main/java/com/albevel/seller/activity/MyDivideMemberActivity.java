/*
 * Shows a paged list of the current user's installment records, fetched by POST, and opens a
 * detail screen for a tapped row. onResume empties the list, resets the page counter and loads
 * page 1. Pulling up from the bottom increments pageNumber and loads the next page, which is
 * appended to the same list. The loadData callbacks share pageNumber, divideMembers and the pull
 * mode with the rest of the class: a failure rolls the page back, and a short or empty page turns
 * pulling off. initView must run before onResume because it creates the list and adapter that
 * onResume clears.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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

public class MyDivideMemberActivity extends Activity implements View.OnClickListener {
    /**
     * Adapter bound to divideMembers; convert fills each row and shows a fixed platform label
     * instead of the dealer name when the record type is "platform".
     */
    private CommonAdapter<DivideMember> mAdapter;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Backing list for the adapter. Pages are appended in arrival order, and the list is emptied
     * only in onResume.
     */
    private List<DivideMember> divideMembers;
    /**
     * 1-based page number that loadData sends. It is incremented before a pull-up load and
     * decremented again on failure, so the same page is requested next time.
     */
    private int pageNumber=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_divide_member);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each load appends rather than replaces, so clearing here keeps rows from being
        // duplicated when the screen resumes, for example after returning from the detail screen.
        divideMembers.clear();
        mAdapter.notifyDataSetChanged();
        // Turns pull-up back on, because a short or empty page from an earlier load may have set
        // it to DISABLED.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber=1;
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
        // 初始化PullToRefreshListView
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView listView = mPullRefreshListView.getRefreshableView();
        View head = getLayoutInflater().inflate(R.layout.my_divide_member_head, listView, false);
        listView.addHeaderView(head, null, false);
        mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<DivideMember>(this, divideMembers, R.layout.item_my_divide_member) {
            @Override
            public void convert(ViewHolder holder, DivideMember divideMember) {
                if(divideMember.getDivideMemberType().equals("platform")){
                    holder.setText(R.id.tv_dealer_name,"平台");
                }else {
                    holder.setText(R.id.tv_dealer_name, divideMember.getDealerName());
                }
                holder.setText(R.id.tv_total_money, String.valueOf(divideMember.getTotalMoney()));
                holder.setText(R.id.tv_month_money, String.valueOf(divideMember.getMonthMoney()));
                holder.setText(R.id.tv_period_number, String.valueOf(divideMember.getPeriodNumber()));
                holder.setText(R.id.tv_has_repay_number, String.valueOf(divideMember.getHasRepayNumber()));
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyDivideMemberActivity.this, MyDivideMemberInfoActivity.class);
                // Position i counts the header view, so the item is read through
                // adapterView.getAdapter(), whose getItem accounts for headers. Indexing
                // divideMembers with i directly would be off by one.
                DivideMember divideMember = (DivideMember) adapterView.getAdapter().getItem(i);
                intent.putExtra("id",divideMember.getId());
                MyDivideMemberActivity.this.startActivity(intent);
            }
        });

        // The arguments (false, true) select only the bottom loading layout, so these labels apply
        // to the pull-up gesture used for paging.
        ILoadingLayout endLabel = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabel.setPullLabel("上拉加载更多");               // 刚上拉时，显示的提示
        endLabel.setRefreshingLabel("正在加载");            // 刷新时
        endLabel.setReleaseLabel("松开即加载");            // 上拉达到一定距离时，显示的提示
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advances before requesting; if the request fails, loadData undoes this. For
                // example, if page 2 fails the counter returns to 1, and the next pull asks for 2
                // again.
                pageNumber++;
                loadData();
            }
        });
        //返回按钮
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    //加载我的分期订单列表
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url("https://api.example/mobile/my_divide_member_list.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MyDivideMemberActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                // Decrements only above 1, so a failed first load from onResume leaves the counter
                // at page 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String jsonStr, int id) {
                JSONObject jsonObject = JSON.parseObject(jsonStr);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String divideMembersStr = jsonObject.getString("divideMembers");
                    // getString gives null when the key is absent, and TextUtils.isEmpty treats
                    // null and "" alike, so both cases go to the else branch.
                    if(!TextUtils.isEmpty(divideMembersStr)){
                        List<DivideMember> newDivideMembers = JsonUtils.toList(divideMembersStr, DivideMember.class);
                        MyDivideMemberActivity.this.divideMembers.addAll(newDivideMembers);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // 不足一页说明已无更多数据
                        if (newDivideMembers.size() < 20) {
                            // On page 1 the end toast is skipped because the whole list fits in
                            // one page.
                            if (pageNumber != 1) {
                                Toast.makeText(MyDivideMemberActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }else{
                        if (pageNumber != 1) {
                            Toast.makeText(MyDivideMemberActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            // The empty placeholder is attached and shown only when page 1 has no
                            // data; a later empty page just reports the end.
                            mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                            mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }

                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(MyDivideMemberActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mPullRefreshListView.onRefreshComplete();
                    // Same rollback as in onError, so a server-side error on page 3 makes the next
                    // pull request page 3 again.
                    if (pageNumber > 1) {
                        pageNumber--;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image registers this activity as its click listener.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
