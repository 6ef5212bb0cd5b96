/*
 * Lists divide breach history records page by page from the server, loading the next page when the
 * user pulls up from the end of the list. Tapping a row opens MyDivideBreachHistoryInfoActivity
 * with that record's id. pageNumber and the divideBreachHistorys list are shared between onResume,
 * the refresh listener and the response callbacks. Every resume wipes the list and reloads page 1,
 * each pull adds one to the page before requesting it, and a failed request takes that increment
 * back. Pulling is switched off once a page comes back short or empty.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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
import com.albevel.seller.bean.DivideBreachHistory;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyDivideBreachHistoryActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;

    private CommonAdapter<DivideBreachHistory> mAdapter;

    /**
     * Backing list for mAdapter; pages are appended in request order, and the list is cleared only
     * in onResume.
     */
    private List<DivideBreachHistory> divideBreachHistorys;

    /**
     * 1-based number of the last page requested. It is raised before a pull request and lowered
     * again if that request fails.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_divide_breach_history);
        // initView must build the list and adapter here, because onResume always follows onCreate
        // and uses both straight away.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to this screen, for instance after the info screen finishes, always restarts
        // from an empty list at page 1 and discards pages loaded earlier.
        divideBreachHistorys.clear();
        mAdapter.notifyDataSetChanged();
        // Re-enables pulling, which an earlier short or empty page may have set to DISABLED.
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
        divideBreachHistorys = new ArrayList<>();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

        ListView listView = mPullRefreshListView.getRefreshableView();
        LayoutInflater inflater = getLayoutInflater();
        View headView = inflater.inflate(R.layout.my_divide_breach_history_head, listView, false);
        // The header is added with isSelectable false, so it takes no clicks, but it shifts every
        // data row down by one position.
        listView.addHeaderView(headView, null, false);

        mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<DivideBreachHistory>(MyDivideBreachHistoryActivity.this, divideBreachHistorys, R.layout.item_my_divide_breach_history) {
            @Override
            public void convert(ViewHolder holder, DivideBreachHistory divideBreachHistory) {
                holder.setText(R.id.tv_title, divideBreachHistory.getTitle());
                holder.setText(R.id.tv_period_no, String.valueOf(divideBreachHistory.getPeriodNo()));
                // A null dealer member id marks a platform record, which is shown with a fixed
                // label instead of a dealer name.
                if (divideBreachHistory.getDealerMemberId() == null) {
                    holder.setText(R.id.tv_dealer_name, "平台");
                } else {
                    holder.setText(R.id.tv_dealer_name, divideBreachHistory.getDealerName());
                }

                holder.setText(R.id.tv_money, String.valueOf(divideBreachHistory.getMoney()));
            }
        });

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyDivideBreachHistoryActivity.this, MyDivideBreachHistoryInfoActivity.class);
                // getItem goes through the parent's adapter, which accounts for the header, so
                // position maps to the right record. Indexing divideBreachHistorys with position
                // directly would be off by one.
                intent.putExtra("id", ((DivideBreachHistory) parent.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });

        // Proxy for the end loading layout only, since this list only pulls from the end.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 刷新时
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request so loadData asks for the next one; for
                // example, after page 2 a pull requests page 3.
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
        OkHttpUtils.post().url("https://api.seller.example/mobile/my_divide_breach_history_list.html")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        Toast toast = Toast.makeText(MyDivideBreachHistoryActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        mPullRefreshListView.onRefreshComplete();
                        // Rolls back the pull's increment so the next pull retries the same page,
                        // and never lowers page 1. For example, a failed request for page 3 leaves
                        // pageNumber at 2.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);
                        int errorCode = result.getIntValue("errorCode");
                        String errorMessage = result.getString("errorMessage");
                        if (errorCode == 0) {
                            String divideBreachHistorysStr = result.getString("divideBreachHistorys");
                            if (!TextUtils.isEmpty(divideBreachHistorysStr)) {
                                List<DivideBreachHistory> list = JsonUtils.toList(divideBreachHistorysStr, DivideBreachHistory.class);
                                divideBreachHistorys.addAll(list);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // A page with fewer than 20 records is taken as the last: 20
                                // returned keeps pulling on, while 7 turns it off. A full final
                                // page is only detected when the following pull comes back empty.
                                if (list.size() < 20) {
                                    // The end-of-list toast is skipped on page 1, so a short first
                                    // load stays silent.
                                    if (pageNumber != 1) {
                                        Toast.makeText(MyDivideBreachHistoryActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                    }
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // An empty reply on a later page means the previous page was
                                // exactly the last one. On page 1 it means there are no records at
                                // all, so the empty layer is attached and shown.
                                if (pageNumber != 1) {
                                    Toast.makeText(MyDivideBreachHistoryActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    ((ListView)mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                                    ((ListView)mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // Both empty cases stop further pulls until onResume resets the
                                // mode.
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            Toast toast = Toast.makeText(MyDivideBreachHistoryActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            mPullRefreshListView.onRefreshComplete();
                            // Server-side errors roll the page back the same way transport
                            // failures do.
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
            case R.id.img_back:
                finish();
                break;
        }
    }

}
