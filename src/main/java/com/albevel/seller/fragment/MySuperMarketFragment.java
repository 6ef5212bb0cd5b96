/*
 * Lists the logged-in user's stores one page at a time. onResume clears the list and reloads from
 * page 1, and a pull from the end of the list requests the next page. loadData posts uid, mobile
 * and page number, then appends the returned stores to the list shared with the adapter.
 * pageNumber is the shared state: a failed request rolls it back so the next pull retries the same
 * page, and a page with fewer than 20 items disables further pulling. Tapping a row opens the
 * store detail by its sn, and the add button opens the add-store screen.
 */
package com.albevel.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.activity.MySuperMarketInfoActivity;
import com.albevel.seller.activity.ToAddSuperMarketActivity;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SuperMarket;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 我拥有的门店列表视图
 */
public class MySuperMarketFragment extends Fragment implements View.OnClickListener {

    /**
     * Cached so that onCreateView inflates and runs initView only once.
     */
    private View layout;    // 根布局
    /**
     * The same list instance is handed to mAdapter. It must only be changed in place (clear,
     * addAll), because the adapter keeps this reference.
     */
    private List<SuperMarket> superMarkets;    // 超市列表数据
    private CommonAdapter<SuperMarket> mAdapter;    // 列表适配器
    private PullToRefreshListView mPullRefreshListView; // 上拉加载更多布局

    /**
     * This is 1-based. onRefresh raises it before each load-more request, a failure lowers it
     * again, and onResume resets it to 1.
     */
    private int pageNumber = 1; // 分页查询页码

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // superMarkets and mAdapter are created in initView, which onResume depends on; the
        // lifecycle runs onCreateView before onResume.
        if (layout != null) {
            return layout;
        }
        // 初始化视图
        layout = inflater.inflate(R.layout.fragment_my_super_market, container, false);
        initView();
        return layout;

    }

    @Override
    public void onResume() {
        super.onResume();

        // loadData only appends, so the list is emptied first. Otherwise each resume would add
        // page 1 again after the rows already shown.
        superMarkets.clear();
        mAdapter.notifyDataSetChanged();
        // 重新加载门店列表
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The mode is restored because reaching the last page sets DISABLED, and a reload must be
        // able to page again.
        pageNumber = 1;
        loadData();

    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Created before the adapter so the adapter is built around this instance.
        superMarkets = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);

        // Binds one store per row. A missing image falls back to a placeholder drawable, and a
        // missing name or address falls back to fixed texts; sn is shown as given.
        mAdapter = new CommonAdapter<SuperMarket>(getActivity(), superMarkets, R.layout.item_my_super_market) {
            @Override
            public void convert(ViewHolder holder, SuperMarket superMarket) {
                if (TextUtils.isEmpty(superMarket.getMarketImage())) {
                    ((ImageView) holder.getView(R.id.iv_market_img)).setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
                } else {
                    holder.setImageByUrl(R.id.iv_market_img, superMarket.getMarketImage());
                }
                if (TextUtils.isEmpty(superMarket.getName())) {
                    holder.setText(R.id.tv_name, "无名称");
                } else {
                    holder.setText(R.id.tv_name, superMarket.getName());
                }
                holder.setText(R.id.tv_sn, superMarket.getSn());
                if (TextUtils.isEmpty(superMarket.getAddress())) {
                    holder.setText(R.id.tv_address, "无地址");
                } else {
                    holder.setText(R.id.tv_address, superMarket.getAddress());
                }
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is taken from the list view's own adapter, the one the click position
                // indexes, rather than from superMarkets directly.
                SuperMarket superMarket = (SuperMarket) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), MySuperMarketInfoActivity.class);
                // The detail screen receives the store's sn under the "sn" extra.
                intent.putExtra("sn", superMarket.getSn());
                startActivity(intent);
            }
        });

        // 设置上拉加载提示文字
        ILoadingLayout loadingLayoutProxy = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        // The proxy was requested with (false, true), so these labels apply only to the
        // pull-from-end indicator.
        loadingLayoutProxy.setPullLabel("上拉加载更多");
        loadingLayoutProxy.setRefreshingLabel("正在加载");
        loadingLayoutProxy.setReleaseLabel("松开即加载");

        // Only pulling from the end triggers a load; there is no pull-down refresh.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request. For example, the first pull after a
                // resume asks for page 2.
                pageNumber++;
                loadData();
            }
        });

        // 添加门店
        layout.findViewById(R.id.btn_to_add).setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        String url = "https://seller.example/mobile/my_super_market_list.html";
        Map<String, String> params = new HashMap<>();
        // All parameters are sent as strings; String.valueOf turns a null uid into the text null.
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));

        OkHttpUtils
                .post()
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The callback can arrive after the fragment is detached, when getActivity
                        // returns null; all UI work is then skipped.
                        if (getActivity() == null) {
                            return;
                        }
                        Toast toast = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // Stops the loading indicator. Every path through both callbacks ends up
                        // calling this.
                        mPullRefreshListView.onRefreshComplete();
                        // Rolls back the page that failed. If page 3 fails, the value returns to 2
                        // and the next pull asks for 3 again. Page 1 is never lowered below 1.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        if (getActivity() == null) {
                            return;
                        }
                        JSONObject jsonObject = JSON.parseObject(response);
                        // fastjson's getIntValue yields 0 for an absent key, so a response without
                        // errorCode is handled as success.
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            String superMarketsStr = jsonObject.getString("superMarkets");
                            // A missing or empty store array is treated as the end of the data.
                            if (!TextUtils.isEmpty(superMarketsStr)) {
                                List<SuperMarket> tempSuperMarkets = JsonUtils.toList(superMarketsStr, SuperMarket.class);
                                superMarkets.addAll(tempSuperMarkets);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();

                                // 20 is taken as the page size. If page 2 returns 13 stores, the
                                // user sees the end toast and paging stops. If page 1 returns 13,
                                // paging stops without a toast.
                                if (tempSuperMarkets.size() < 20) {
                                    if (pageNumber != 1) {
                                        Toast.makeText(getActivity(), "已到底", Toast.LENGTH_LONG).show();
                                    }
                                    // 已到底
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                // With page 1 empty there is nothing to list, so the empty layer
                                // is attached to the list view and shown. On later pages only the
                                // end toast appears.
                                if (pageNumber != 1) {
                                    Toast.makeText(getActivity(), "已到底", Toast.LENGTH_LONG).show();
                                } else {// 无数据
                                    ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(layout.findViewById(R.id.layer_empty));
                                    ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // 已到底
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            // A server-side error gets the same toast, indicator stop and page
                            // rollback as a network failure.
                            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG);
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
            // Opens the add-store screen. When the user comes back, onResume reloads the list from
            // page 1.
            case R.id.btn_to_add:
                startActivity(new Intent(getActivity(), ToAddSuperMarketActivity.class));
                break;
        }
    }
}
