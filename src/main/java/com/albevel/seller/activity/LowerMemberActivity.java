/*
 * Shows the logged-in user's lower members as a list loaded page by page, with pull-up paging at
 * the bottom. Every onResume clears the list, resets pageNumber to 1, re-enables pull-from-end and
 * loads page 1. Each pull increments pageNumber before loadData, and loadData appends what the
 * server returns. An empty result or a page shorter than 20 disables further pulls, and failures
 * roll pageNumber back. Tapping a row opens LowerMemberInfoActivity with the member id, and the
 * add button opens ToAddLowerMemberActivity; returning from either reloads through onResume.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.albevel.seller.bean.Member;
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
 * @ClassName: LowerMemberActivity
 * @Description: 下级会员列表
 */
public class LowerMemberActivity extends Activity implements View.OnClickListener {
    private CommonAdapter<Member> mAdapter;
    /**
     * The same list object is handed to the adapter in initView and is only cleared or appended
     * to, never reassigned.
     */
    private List<Member> members;
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Its timezone is fixed to GMT+08:00 in initView, so dates show the same regardless of the
     * device's timezone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * The last page requested, counting from 1.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_member);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing before reloading prevents page 1 from being appended to rows already on screen,
        // for example after returning from the add screen.
        members.clear();
        mAdapter.notifyDataSetChanged();
        // Needed because a previous load may have set DISABLED once the end of the list was
        // reached.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber = 1;
        loadData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void initView() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        members = new ArrayList<Member>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        // The header is not selectable, but it still occupies list position 0.
        actualListView.addHeaderView(getLayoutInflater().inflate(R.layout.lower_member_head, actualListView, false), null, false);
        mAdapter = new CommonAdapter<Member>(this, members, R.layout.item_lower_member) {
            @Override
            public void convert(ViewHolder holder, Member value) {
                holder.setText(R.id.tv_name, value.getName());
                holder.setText(R.id.tv_mobile, value.getMobile());
                holder.setText(R.id.tv_create_date, sdf.format(value.getCreateDate()));
                TextView statusTv = (TextView) holder.getView(R.id.tv_status);
                // Disabled takes precedence over locked: a member with enabled false and locked
                // true shows the disabled label. Only enabled, unlocked members show green.
                if (!value.getEnabled()) {
                    statusTv.setText("禁用");
                    statusTv.setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    if (value.getLocked()) {
                        statusTv.setText("锁定");
                        statusTv.setTextColor(getResources().getColor(R.color.light_red));
                    } else {
                        statusTv.setText("正常");
                        statusTv.setTextColor(getResources().getColor(R.color.light_green));
                    }
                }
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LowerMemberActivity.this, LowerMemberInfoActivity.class);
                // The adapter is read through parent, which includes the header, so getItem maps
                // the clicked position to the right member; indexing members directly with
                // position would be off by one.
                intent.putExtra("memberId", ((Member) parent.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });
        // The arguments select the end (footer) loading layout only, matching the pull-from-end
        // mode.
        ILoadingLayout proxy = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("上拉加载更多");
        proxy.setRefreshingLabel("正在加载");
        proxy.setReleaseLabel("松开即加载");
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request; the failure paths in loadData undo it.
                pageNumber++;
                loadData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_add).setOnClickListener(this);
    }

    @SuppressWarnings("unchecked")
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url("https://seller-api.example/mobile/my_lower_member_list.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(LowerMemberActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                // Rolls back so the next pull asks for the same page again. Example: a pull from
                // page 2 requests 3, the request fails, pageNumber returns to 2, and the next pull
                // requests 3 again. The guard keeps it from dropping below 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String lowerMembers = jsonObject.getString("lowerMembers");
                    // A missing or empty list means there is nothing more. On page 1 this shows
                    // the empty-state layer; on later pages it shows a "reached the end" message.
                    // Either way, pulling is then disabled.
                    if (lowerMembers == null || "".equals(lowerMembers)) {
                        if (pageNumber != 1) {
                            Toast.makeText(LowerMemberActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                            ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        List<Member> list = JsonUtils.toList(lowerMembers, Member.class);
                        members.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // Treats 20 as a full page. For example, 20 rows on page 1 keep pulling
                        // enabled, while 7 rows on page 3 show the end message and disable it. If
                        // the last page holds exactly 20 rows, the next pull returns empty and
                        // ends paging in the branch above.
                        if (list.size() < 20) {
                            if (pageNumber != 1) {
                                Toast.makeText(LowerMemberActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                } else {
                    // A server-side error is handled like a network failure: the message is shown,
                    // the spinner stops and the page number rolls back.
                    Toast toast = Toast.makeText(LowerMemberActivity.this, errorMessage, Toast.LENGTH_LONG);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_to_add:
                // This screen stays in the back stack, and its onResume reloads the list on
                // return, so a newly added member appears.
                startActivity(new Intent(LowerMemberActivity.this, ToAddLowerMemberActivity.class));
                break;
            default:
                break;
        }
    }
}
