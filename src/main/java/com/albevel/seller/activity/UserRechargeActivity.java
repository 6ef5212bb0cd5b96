/*
 * Shows the signed-in merchant's member-recharge records as a list that grows when the user pulls
 * up from the bottom, and opens the screen for adding a recharge. initView builds the adapter over
 * the shared userRecharges list and wires the pull listener. onResume clears that list, resets
 * pageNumber to 1 and the pull mode, then calls loadData, so each return to this screen starts
 * again from page one. Each pull increments pageNumber before loadData runs. The callback appends
 * the returned rows, a failure steps pageNumber back so the next pull retries the same page, and a
 * short or empty page turns pulling off.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.albevel.seller.bean.UserRecharge;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * 会员充值
 */
public class UserRechargeActivity extends Activity implements View.OnClickListener {

    /**
     * Shared by every row's convert call; initView fixes its time zone to GMT+8, so the shown
     * times do not follow the device's zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * The adapter keeps this same reference, so the list is only cleared in onResume and appended
     * in the callback, never reassigned.
     */
    private List<UserRecharge> userRecharges;
    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<UserRecharge> mAdapter;
    /**
     * Next page to request, starting at 1; incremented before each pull-up load, stepped back on a
     * failed load (never below 1) and reset on resume.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_recharge);
        initView();
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so this is the first load as well. Clearing and
        // notifying first keeps old rows off screen while page 1 loads, and restoring
        // PULL_FROM_END undoes any DISABLED mode left by an earlier load that reached the end.
        super.onResume();
        userRecharges.clear();
        mAdapter.notifyDataSetChanged();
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
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));// 设置时区为GMT+8:00
        userRecharges = new ArrayList<UserRecharge>();
        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        // convert binds one record to a recycled row view: mobile, name, money prefixed with the
        // yuan sign, and the creation time through sdf.
        mAdapter = new CommonAdapter<UserRecharge>(this, userRecharges, R.layout.item_user_recharge) {
            @Override
            public void convert(ViewHolder holder, UserRecharge userRecharge) {
                holder.setText(R.id.tv_mobile, userRecharge.getMobile());
                holder.setText(R.id.tv_name, userRecharge.getName());
                holder.setText(R.id.tv_money, "￥" + userRecharge.getMoney());
                // 创建时间
                holder.setText(R.id.tv_create_date, sdf.format(userRecharge.getCreateDate()));
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);
        // 设置上拉加载文本
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        // 设置刷新模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // 设置上拉加载监听器
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
                // The page number is advanced before the request so loadData asks for the next
                // page; if that request fails, the callbacks move it back.
                pageNumber++;
                loadData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_recharge).setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The callbacks read pageNumber when the response arrives rather than keeping a copy of
        // the value that was sent.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils
                .post()
                .url("https://api.example/mobile/user_recharge_list.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(
                                UserRechargeActivity.this,
                                e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        // onRefreshComplete stops the pull spinner. Then the rollback: a failed
                        // pull for page 3 puts pageNumber back to 2, so the next pull asks for
                        // page 3 again, while a failed page 1 stays at 1.
                        mPullRefreshListView.onRefreshComplete();
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A zero errorCode means success; any other code shows the server's
                        // errorMessage.
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            String rechargeHistory = jsonObject.getString("userRecharges");
                            // A missing or empty "userRecharges" string is treated as a page with
                            // no records.
                            if (rechargeHistory != null && !"".equals(rechargeHistory)) {
                                List<UserRecharge> userRechargeList = JsonUtils.toList(rechargeHistory, UserRecharge.class);
                                userRecharges.addAll(userRechargeList);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                // Fewer than 20 rows is taken as the last page. For example, page
                                // 1 with 7 rows disables pulling with no toast, and page 3 with 7
                                // rows shows "已到底" (reached the bottom) and then disables pulling.
                                // Exactly 20 rows leaves pulling on, so the next pull may come
                                // back empty and land in the else branch.
                                if (userRechargeList.size() < 20) {
                                    if (pageNumber != 1) {
                                        Toast.makeText(UserRechargeActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                    }
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁止上拉加载
                                }
                            } else {
                                if (pageNumber != 1) {
                                    Toast.makeText(UserRechargeActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    // Only when page 1 is empty: attach the placeholder layout as
                                    // the list's empty view and make it visible.
                                    mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                                    mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁止上拉加载
                            }
                        } else {
                            Toast toast = Toast.makeText(
                                    UserRechargeActivity.this,
                                    errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            mPullRefreshListView.onRefreshComplete();
                            // Same rollback as onError, so a refused page is requested again on
                            // the next pull.
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Back closes the screen. The recharge button opens the add screen, and returning from it
        // triggers onResume's reload from page 1.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_to_recharge:
                startActivity(new Intent(this, ToAddUserRechargeActivity.class));
                break;
        }
    }
}
