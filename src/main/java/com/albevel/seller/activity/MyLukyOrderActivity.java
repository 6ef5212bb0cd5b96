/*
 * Lists the seller's lucky orders page by page in a pull-up list, filtered by an optional begin
 * and end time. initView wires the views, the row adapter over the shared lukyRecords list and the
 * two date pickers. onResume and the query button both reset the list, the page counter and the
 * pull mode, then call loadLukyRecordData. Each pull-up raises lukyRecordPageNumber and fetches
 * the next page, whose rows are appended; a short or empty page switches pulling off until the
 * next reset. Failures roll the page counter back, so a later pull asks for that page again.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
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
import com.albevel.seller.bean.LukyOrder;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class MyLukyOrderActivity extends Activity implements View.OnClickListener{

    /**
     * The pull mode only ever moves between PULL_FROM_END, which loads the next page, and
     * DISABLED, once there are no more pages.
     */
    private PullToRefreshListView mLukyRecordPullRefreshListView;
    /**
     * Backing list shared with mLukyRecordAdapter; it is changed in place, so each change is
     * followed by notifyDataSetChanged.
     */
    private List<LukyOrder> lukyRecords;
    private TextView lukyRecordBeginTimeTv,lukyRecordEndTimeTv;
    private CustomDatePicker lukyRecordBeginTimeDatePicker, lukyRecordEndTimeDatePicker;
    /**
     * Formats both the pickers' upper bound and each row's create date; its time zone is set to
     * GMT+08:00 in initView before either use.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * One-based page asked of the server; reset to 1 on resume and on query, raised by each
     * pull-up, and lowered again after a failed page above 1.
     */
    private int lukyRecordPageNumber = 1;
    private CommonAdapter<LukyOrder> mLukyRecordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_luky_order);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the reset happens here, returning to the screen reloads from page 1 with the
        // current date filters, and this call also does the first load after onCreate.
        lukyRecords.clear();
        mLukyRecordAdapter.notifyDataSetChanged();
        mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lukyRecordPageNumber = 1;
        loadLukyRecordData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        // Must run before initDateTimePicker, which formats "now" with this formatter to cap both
        // pickers.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        lukyRecords = new ArrayList<LukyOrder>();
        lukyRecordBeginTimeTv = (TextView)findViewById(R.id.tv_begin_time);
        lukyRecordEndTimeTv = (TextView)findViewById(R.id.tv_end_time);
        lukyRecordBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the time already in the field, which is an empty string when
                // nothing has been picked.
                lukyRecordBeginTimeDatePicker.show(lukyRecordBeginTimeTv.getText().toString());
            }
        });
        lukyRecordEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lukyRecordEndTimeDatePicker.show(lukyRecordEndTimeTv.getText().toString());
            }
        });
        findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing leaves an empty string, and loadLukyRecordData sends that as beginDate
                // as it stands.
                lukyRecordBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lukyRecordEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        // Does the same reset as onResume, so a DISABLED mode left by an earlier last page is
        // undone and the new filter can page again.
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lukyRecords.clear();
                mLukyRecordAdapter.notifyDataSetChanged();
                mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                lukyRecordPageNumber = 1;
                loadLukyRecordData();
            }
        });
        mLukyRecordPullRefreshListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
        // The adapter is assigned inside the call, so the field and the list view hold one
        // instance over lukyRecords.
        mLukyRecordPullRefreshListView.getRefreshableView().setAdapter(
                mLukyRecordAdapter = new CommonAdapter<LukyOrder>(MyLukyOrderActivity.this, lukyRecords, R.layout.item_my_luky_order) {
                    @Override
                    public void convert(ViewHolder helper, LukyOrder item) {
                        helper.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
                        helper.setText(R.id.tv_price_time, String.valueOf(item.getPriceTime()));
                        helper.setText(R.id.tv_fee, String.valueOf(item.getFee()));
                        helper.setText(R.id.tv_pay_fee, String.valueOf(item.getPayFee()));
                        TextView tvIsWin = helper.getView(R.id.tv_is_win);
                        TextView tvStatus = helper.getView(R.id.tv_status);
                        // Status text is set only for winning rows, which map status 0, 1 and 2 to
                        // three labels; losing rows show "-" beside a gray label.
                        if (item.getWin()) {
                            tvIsWin.setText("是");
                            tvIsWin.setTextColor(getResources().getColor(R.color.light_red));
                            if (item.getStatus().shortValue() == 0) {
                                tvStatus.setText("未下货");
                            } else if (item.getStatus().shortValue() == 1) {
                                tvStatus.setText("已下货");
                            } else if (item.getStatus().shortValue() == 2) {
                                tvStatus.setText("已配送");
                            }
                        } else {
                            tvIsWin.setText("否");
                            tvIsWin.setTextColor(getResources().getColor(R.color.gray));
                            tvStatus.setText("-");
                        }
                        // Uses the GMT+08:00 formatter, so a create date shows as, for example,
                        // "2017-05-02 14:30" in that zone whatever the device zone is.
                        helper.setText(R.id.tv_luky_time, sdf.format(item.getCreateDate()));
                    }
                });
        // Only the bottom labels are set because the list is only ever put in PULL_FROM_END or
        // DISABLED mode.
        ILoadingLayout bottomProxy = mLukyRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
        bottomProxy.setPullLabel("上拉加载更多");
        bottomProxy.setRefreshingLabel("正在加载");
        bottomProxy.setReleaseLabel("松开即加载");
        mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLukyRecordPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request; onError and a non-zero errorCode lower it
                // again, so the failed page is asked for on the next pull.
                lukyRecordPageNumber += 1;
                loadLukyRecordData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        initDateTimePicker();
    }

    private void loadLukyRecordData() {
        Map<String, String> params = new HashMap<>();
        // Filters come straight from the two text fields, so a cleared field sends an empty string
        // for that date.
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("beginDate", lukyRecordBeginTimeTv.getText().toString());
        params.put("endDate", lukyRecordEndTimeTv.getText().toString());
        params.put("pageNumber", String.valueOf(lukyRecordPageNumber));
        OkHttpUtils.post().url("https://api.vendor.example/mobile/my_luky_record_list.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MyLukyOrderActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                mLukyRecordPullRefreshListView.onRefreshComplete();
                // Page 1 is never lowered. For example, page 3 fails, the counter returns to 2,
                // and the next pull asks for 3 again.
                if (lukyRecordPageNumber > 1) {
                    lukyRecordPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // Rows are only appended here; callers that want a fresh list clear lukyRecords
                // first.
                JSONObject result = JSON.parseObject(response);
                int errorCode = result.getIntValue("errorCode");
                String errorMessage = result.getString("errorMessage");
                if (errorCode == 0) {
                    String lukyOrdersStr = result.getString("lukyOrders");
                    if (lukyOrdersStr != null && !"".equals(lukyOrdersStr)) {
                        List<LukyOrder> orders = JsonUtils.toList(lukyOrdersStr, LukyOrder.class);
                        lukyRecords.addAll(orders);
                        mLukyRecordAdapter.notifyDataSetChanged();
                        mLukyRecordPullRefreshListView.onRefreshComplete();
                        // A page with fewer than 20 orders counts as the last. Page 3 returning 7
                        // orders shows the end toast and disables pulling, while page 1 returning
                        // 7 disables pulling without a toast.
                        if (orders.size() < 20) {
                            if (lukyRecordPageNumber != 1) {
                                Toast.makeText(MyLukyOrderActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A missing or empty lukyOrders string on page 1 shows layer_empty as the
                        // list's empty view; on a later page it only shows the end toast. Both
                        // cases stop pulling.
                        if (lukyRecordPageNumber != 1) {
                            Toast.makeText(MyLukyOrderActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            mLukyRecordPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                            mLukyRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mLukyRecordAdapter.notifyDataSetChanged();
                        mLukyRecordPullRefreshListView.onRefreshComplete();
                        mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    // A non-zero errorCode leaves the list and the pull mode unchanged, shows
                    // errorMessage and ends the pull, so the same page is asked for again.
                    Toast toast = Toast.makeText(MyLukyOrderActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    mLukyRecordPullRefreshListView.onRefreshComplete();
                    if (lukyRecordPageNumber > 1) {
                        lukyRecordPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Both pickers allow times from 2017-01-01 00:00 up to the moment this runs, so the upper
     * bound stays at the time the screen was created.
     */
    private void initDateTimePicker() {
        String now = sdf.format(new Date());

        lukyRecordBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                lukyRecordBeginTimeTv.setText(time);
                findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        lukyRecordBeginTimeDatePicker.showSpecificTime(true);
        lukyRecordBeginTimeDatePicker.setIsLoop(true);

        lukyRecordEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                lukyRecordEndTimeTv.setText(time);
                findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        lukyRecordEndTimeDatePicker.showSpecificTime(true);
        lukyRecordEndTimeDatePicker.setIsLoop(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow goes through this listener; every other clickable view has its own
        // anonymous listener.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

}
