/*
 * Lists lock-door records for one device, each showing a name with its slot index, a member name
 * and a creation time. Records are fetched from the server page by page and shown in a
 * pull-to-refresh list. onResume and pull-down both clear the list, reset pageNumber to 1 and call
 * loadData; pull-up increments pageNumber and calls loadData again, which appends the returned
 * page. The size of each reply decides whether pull-up stays enabled. lockDoorRecords is shared by
 * the adapter and loadData, and each change to it is followed by notifyDataSetChanged.
 */
package com.albevel.seller.activity;

import android.app.Activity;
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
import com.albevel.seller.bean.LockDoorRecord;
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

public class OpenLockDoorRecordActivity extends Activity implements View.OnClickListener {

    private String shortSn;

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<LockDoorRecord> mAdapter;
    private List<LockDoorRecord> lockDoorRecords;

    /**
     * Formats record dates; initView sets its zone to GMT+08:00, so times show in that offset
     * whatever the phone's zone is.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**分页*/
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_lock_door_record);
        shortSn = this.getIntent().getStringExtra("shortSn");
        // The first load happens in onResume, which runs right after onCreate, so none is started
        // here.
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 on every return to the screen, so the list starts fresh and earlier
        // pages are not appended twice.
        lockDoorRecords.clear();
        mAdapter.notifyDataSetChanged();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pageNumber = 1;
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {

        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // Must exist before the adapter is built. The adapter holds this same list, so loadData
        // changes the display by editing it in place.
        lockDoorRecords = new ArrayList<LockDoorRecord>();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter =
                new CommonAdapter<LockDoorRecord>(this, lockDoorRecords, R.layout.item_open_lock_door) {
            @Override
            public void convert(ViewHolder holder, LockDoorRecord record) {
                // Shows the record name followed by its slot index in parentheses; for example, a
                // record named A for slot 3 reads A(3).
                holder.setText(R.id.tv_name, record.getName() + "(" + record.getSlotIndex().toString() + ")");
                holder.setText(R.id.tv_member_name, record.getMemberName());
                holder.setText(R.id.tv_create_date, sdf.format(record.getCreateDate()));
            }
        });
        initIndicator();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                lockDoorRecords.clear();
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pageNumber = 1;
                loadData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageNumber += 1;
                loadData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void initIndicator() {
        // The end proxy (false, true) labels the pull-up footer, and the start proxy (true, false)
        // labels the pull-down header.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel("下拉刷新");
        startLabels.setRefreshingLabel("正在刷新");
        startLabels.setReleaseLabel("松开即刷新");
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("shortSn", shortSn);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url("https://s.vendor.example/mobile/query_lock_door_record_list.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OpenLockDoorRecordActivity.this, e.getMessage(),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject object = JSON.parseObject(response);
                int errorCode = object.getIntValue("errorCode");
                String errorMessage = object.getString("errorMessage");
                if (errorCode == 0) {
                    String lockDoorRecordsString = object.getString("lockDoorRecords");
                    if (TextUtils.isEmpty(lockDoorRecordsString)) {
                        // An empty page after page 1 means the end was passed. On page 1 it means
                        // there are no records at all, so the empty layer is attached and shown
                        // instead.
                        if (pageNumber != 1) {
                            Toast.makeText(OpenLockDoorRecordActivity.this, "已到底",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                            ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // Pull-from-start only: pull-up stays disabled until a pull-down or
                        // onResume sets Mode.BOTH again.
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        List<LockDoorRecord> pageRecords = JsonUtils.toList(lockDoorRecordsString, LockDoorRecord.class);
                        lockDoorRecords.addAll(pageRecords);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // 20 is treated as the page size: a full page keeps pull-up on, and a
                        // shorter one ends paging. Example: page 1 with 20 rows keeps BOTH; page 2
                        // with 7 rows shows the end toast and disables pull-up. A short first page
                        // gives no toast.
                        if (pageRecords.size() < 20) {
                            if (pageNumber != 1)
                                Toast.makeText(OpenLockDoorRecordActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                } else {
                    Toast toast = Toast.makeText(OpenLockDoorRecordActivity.this, errorMessage,
                            Toast.LENGTH_LONG);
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
            default:break;
        }
    }
}
