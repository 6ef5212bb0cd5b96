/*
 * Lists the seller's distribution orders in a pull-up-to-load list, filtered by an optional begin
 * and end time that the user picks or clears above it. loadData sends the page number and the two
 * time texts as they stand, so the query button, onResume and each pull all read the filters at
 * request time. pageNumber, the distributionOrders list and the pull mode are shared. The query
 * button and onResume reset all three to page 1, a pull advances the page, a failure rolls it
 * back, and a short or empty page disables pulling. Tapping a row opens a detail screen and hands
 * it the row's fields as intent extras.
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
import com.albevel.seller.bean.DistributionOrder;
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

public class MyDistributionOrderActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<DistributionOrder> mAdapter;
    /**
     * Backing list of mAdapter. onResume and the query button empty it, and each successful page
     * is appended to it.
     */
    private List<DistributionOrder> distributionOrders;
    private int pageNumber;
    /**
     * Used both to show row times and to build the value passed to the pickers. Its zone is set to
     * GMT+08:00 before either use.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private TextView beginTimeTv;
    private TextView endTimeTv;
    /**
     * Built in initDateTimePicker at the end of initView. The time-field click handlers use them,
     * and those clicks can only arrive after initView has returned.
     */
    private CustomDatePicker beginTimeDatePicker, endTimeDatePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_distribution_order);
        pageNumber = 1;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads from page 1 each time the screen returns to the front. PULL_FROM_END is restored
        // because a previous short or empty page set DISABLED.
        distributionOrders.clear();
        mAdapter.notifyDataSetChanged();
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
        distributionOrders = new ArrayList<>();
        beginTimeTv = findViewById(R.id.tv_begin_time);
        endTimeTv = findViewById(R.id.tv_end_time);
        beginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text, which may be empty, is handed to the picker.
                beginTimeDatePicker.show(beginTimeTv.getText().toString());
            }
        });
        endTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimeDatePicker.show(endTimeTv.getText().toString());
            }
        });
        findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing empties the text, which loadData then sends as an empty beginDate. The
                // clear icon hides itself until a new pick shows it again.
                beginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Applies the current filters by resetting to page 1, as onResume does. Without
                // restoring the mode, a list that an earlier last page had disabled could not page
                // through the new results.
                distributionOrders.clear();
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                pageNumber = 1;
                loadData();
            }
        });
        mPullRefreshListView = findViewById(R.id.pull_refresh_list);
        mAdapter = new CommonAdapter<DistributionOrder>(this, distributionOrders, R.layout.item_my_distribution_order) {
            @Override
            public void convert(ViewHolder viewHolder, DistributionOrder item) {
                viewHolder.setText(R.id.tv_order_no, item.getOrderNo());
                viewHolder.setText(R.id.tv_create_date, sdf.format(item.getCreateDate()));
                // The four address parts are joined with no separator. By Java string
                // concatenation, a null part appears as the text null.
                viewHolder.setText(R.id.tv_address, item.getProvinceName() + item.getCityName() + item.getCountyName() + item.getDetailInfo());
                viewHolder.setText(R.id.tv_name, item.getUserName());
                viewHolder.setText(R.id.tv_phone, item.getTelNumber());
                TextView textView = (TextView) viewHolder.getView(R.id.tv_status);
                // Only statuses 0 and 1 are mapped. Any other value sets nothing, so a reused row
                // keeps its previous status text and color.
                if (item.getStatus() == 0) {
                    textView.setText("待配送");
                    textView.setTextColor(getResources().getColor(R.color.light_red));
                } else if (item.getStatus() == 1) {
                    textView.setText("已配送");
                    textView.setTextColor(getResources().getColor(R.color.light_green));
                }
            }
        };
        mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(MyDistributionOrderActivity.this, MyDistributionOrderInfoActivity.class);
                // The item is read through the AdapterView's adapter, so the position is resolved
                // against any header rows the list holds rather than by indexing
                // distributionOrders.
                DistributionOrder distributionOrder = (DistributionOrder) adapterView.getAdapter().getItem(i);
                intent.putExtra("id", distributionOrder.getId());
                intent.putExtra("orderNo", distributionOrder.getOrderNo());
                // The address is built the same way as in the row. createDate is sent already
                // formatted by sdf, as a GMT+08:00 string rather than a date value.
                intent.putExtra("address", distributionOrder.getProvinceName() + distributionOrder.getCityName() + distributionOrder.getCountyName() + distributionOrder.getDetailInfo());
                intent.putExtra("name", distributionOrder.getUserName());
                intent.putExtra("phone", distributionOrder.getTelNumber());
                intent.putExtra("quantity", distributionOrder.getQuantity());
                intent.putExtra("createDate", sdf.format(distributionOrder.getCreateDate()));
                intent.putExtra("status", distributionOrder.getStatus());
                startActivity(intent);
            }
        });
        // (false, true) addresses only the end loading layout, the one PULL_FROM_END uses.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Advanced before the request. Both failure paths in loadData step it back, so the
                // next pull asks for the same page again.
                pageNumber = pageNumber + 1;
                loadData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        initDateTimePicker();
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // The filters are read when each request is built, so a later page uses whatever the
        // fields show at that moment. A field that was never set, or was cleared, is sent as an
        // empty string.
        params.put("beginDate", beginTimeTv.getText().toString());
        params.put("endDate", endTimeTv.getText().toString());
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/my_distribution_order_list.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MyDistributionOrderActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                // The guard keeps the page at 1 or more. A failed page 2 returns to 1, and a
                // failed page 1 stays at 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject returnVal = JSON.parseObject(response);
                // getIntValue gives 0 for a missing errorCode, so such a reply is handled as a
                // success.
                int errorCode = returnVal.getIntValue("errorCode");
                String errorMessage = returnVal.getString("errorMessage");
                if (errorCode == 0) {
                    String distributionOrdersStr = returnVal.getString("distributionOrders");
                    if (distributionOrdersStr != null && !distributionOrdersStr.isEmpty()) {
                        List<DistributionOrder> orders = JsonUtils.toList(distributionOrdersStr, DistributionOrder.class);
                        distributionOrders.addAll(orders);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // a short page means there is nothing more to load
                        if (orders.size() < 20) {
                            // With pages of 20, page 2 holding 5 orders shows the end toast and
                            // stops pulling. Page 1 holding 5 orders just stops pulling.
                            if (pageNumber != 1) {
                                Toast.makeText(MyDistributionOrderActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A missing or empty orders field on a later page marks the end of the
                        // list. On page 1 it means the filters matched nothing, so the empty layer
                        // is attached and shown.
                        if (pageNumber != 1) {
                            Toast.makeText(MyDistributionOrderActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                            mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(MyDistributionOrderActivity.this, errorMessage, Toast.LENGTH_LONG);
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

    private void initDateTimePicker() {
        // now is formatted once here, in GMT+08:00, and passed to both pickers next to the fixed
        // start text. It therefore reflects the moment the screen was built, not the moment a
        // picker opens.
        String now = sdf.format(new Date());
        beginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // A pick writes the text that loadData sends and reveals the matching clear icon.
                beginTimeTv.setText(time);
                findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        beginTimeDatePicker.showSpecificTime(true);
        beginTimeDatePicker.setIsLoop(true);
        endTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                endTimeTv.setText(time);
                findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        endTimeDatePicker.showSpecificTime(true);
        endTimeDatePicker.setIsLoop(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back is the only click routed here. The time fields, clear icons and query button
            // have their own listeners.
            case R.id.img_back:
                finish();
                break;
        }
    }
}
