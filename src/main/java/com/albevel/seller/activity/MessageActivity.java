/*
 * Shows the member's messages as a paged list with a fixed header row, loading the next page when
 * the user pulls from the bottom. onResume resets everything to page 1, and each pull raises
 * pageNumber before loadData sends it. Each successful response appends its page, updates the
 * shared unread count in CommonInfo, and turns pulling off once a short or empty page shows that
 * nothing more is left. Failures undo the page increment, so the next pull asks for the same page
 * again. Tapping a message opens MessageInfoActivity with that message's id.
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
import com.albevel.seller.bean.MemberMessage;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.builder.PostFormBuilder;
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
 * 消息
 */
public class MessageActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<MemberMessage> mAdapter;
    private List<MemberMessage> memberMessages;
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * One-based page index; it is raised before a request and lowered again when that request
     * fails, e.g. a failed pull from page 2 asks for page 3 and drops back to 2.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        memberMessages.clear();
        mAdapter.notifyDataSetChanged();
        // A previous load may have disabled pulling at the last page, so the start-pull mode is
        // restored along with page 1.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber = 1;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        memberMessages = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // The header is added as a non-selectable row and shifts list positions by one; the click
        // handler therefore resolves items through the parent's adapter, which is a ListView's
        // header-aware wrapper, rather than by indexing memberMessages.
        View headView = getLayoutInflater().inflate(R.layout.my_message_head, ((ListView) mPullRefreshListView.getRefreshableView()), false);
        ((ListView) mPullRefreshListView.getRefreshableView()).addHeaderView(headView, null, false);
        mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<MemberMessage>(this, memberMessages, R.layout.item_my_message) {
            @Override
            public void convert(ViewHolder holder, MemberMessage memberMessage) {
                holder.setText(R.id.tv_title, memberMessage.getTitle());
                // The creation time is formatted in the fixed UTC+8 zone set at the start of
                // initView.
                holder.setText(R.id.tv_create_time, sdf.format(memberMessage.getCreateDate()));
                TextView statusTv = holder.getView(R.id.tv_status);
                // Read messages are labelled in green, unread ones in red.
                if (memberMessage.getReceiverRead()) {
                    statusTv.setText("已读");
                    statusTv.setTextColor(getResources().getColor(R.color.light_green));
                } else {
                    statusTv.setText("未读");
                    statusTv.setTextColor(getResources().getColor(R.color.light_red));
                }
            }
        });
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageInfoActivity.class);
                // MessageInfoActivity reads this id with getLongExtra, which falls back to 0 when
                // it is absent.
                intent.putExtra("id", ((MemberMessage) parent.getAdapter().getItem(position)).getId());
                startActivity(intent);
            }
        });
        // The arguments (false, true) select only the bottom loading labels, matching the
        // PULL_FROM_END mode.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时显示的提示
        endLabels.setRefreshingLabel("正在加载");// 刷新时显示的提示
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时显示的提示
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advancing the page before the request means pageNumber always names the page
                // being loaded; the error paths undo this step.
                pageNumber++;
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
        PostFormBuilder postFormBuilder = OkHttpUtils.post();
        postFormBuilder.url("https://s.seller.example/mobile/my_message_list.html");
        postFormBuilder.params(params);
        postFormBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MessageActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                // Page 1 is never rolled back, so a failed first load retries page 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(final String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    // The shared unread count is overwritten on every successful page, not only
                    // the first.
                    CommonInfo.unReadMessageCount = jsonObject.getIntValue("unReadMessageCount");
                    String messageListString = jsonObject.getString("memberMessages");
                    // An empty field means there is nothing more to load: on page 1 the
                    // empty-state layer is shown, on later pages a "reached the bottom" toast, and
                    // pulling is disabled in both cases.
                    if (messageListString == null || messageListString.isEmpty()) {
                        if (pageNumber != 1) {
                            Toast.makeText(MessageActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                            ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        List<MemberMessage> list = JsonUtils.toList(messageListString, MemberMessage.class);
                        memberMessages.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // a page holds 20 messages; fewer means the last page was reached
                        if (list.size() < 20) {
                            // On the first page a short list just ends quietly; the bottom toast
                            // is shown only for later pages.
                            if (pageNumber != 1) {
                                Toast.makeText(MessageActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(MessageActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mPullRefreshListView.onRefreshComplete();
                    // Mirrors onError, so a rejected page is requested again on the next pull.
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
