/*
 * Shows refund records of lower-level members, optionally filtered by a begin and end time, and
 * loaded page by page with pull-up only. initView must run first, since onResume uses the list,
 * adapter, text views and pickers it creates. onResume and the query button both empty the shared
 * refundRecords list, reset the page to 1 and re-enable pull-up before calling
 * loadRefundRecordData. That method posts uid, mobile, both time texts and the page number, then
 * appends the parsed logs. The time texts are filled by two CustomDatePicker instances built in
 * initDateTimePicker, and the clear icons empty them again.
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
import com.albevel.seller.bean.SlotMachineSaleLog;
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

/*
 * 下级会员退款记录
 */
public class LowerMemberRefundActivity extends Activity implements View.OnClickListener {

    /**
     * Renders refundRecords; the list header added in initView comes before its rows.
     */
    private CommonAdapter<SlotMachineSaleLog> mRefundRecordAdapter;
    private PullToRefreshListView mRefundRecordPullRefreshListView;
    /**
     * Its text is the begin filter sent to the server, either a picked time or empty after
     * clearing.
     */
    private TextView refundRecordBeginTimeTv;//退款记录-开始时间
    private TextView refundRecordEndTimeTv;//退款记录-结束时间

    /**
     * Formats each record's creation time and the pickers' "now" bound; it is pinned to GMT+08:00,
     * so output does not follow the device time zone.
     */
    private SimpleDateFormat sdf;

    private List<SlotMachineSaleLog> refundRecords;

    /**
     * Created at the end of initView, after the click listeners that open them are attached; taps
     * can only reach those listeners once onCreate has finished.
     */
    private CustomDatePicker refundRecordBeginTimeDatePicker;
    private CustomDatePicker refundRecordEndTimeDatePicker;
    /**
     * 1-based page index; raised before a pull-up request and rolled back when it fails.
     */
    private int refundRecordPageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_member_refund);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading happens here rather than in onCreate, so the first start and every return to the
        // foreground reload from page 1. Clearing first keeps rows from being added twice.
        refundRecords.clear();
        mRefundRecordAdapter.notifyDataSetChanged();
        // Restores pull-up, which a previous last page switched to DISABLED.
        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        refundRecordPageNumber = 1;
        loadRefundRecordData();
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
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        refundRecords = new ArrayList<>();

        refundRecordBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
        refundRecordEndTimeTv = (TextView) findViewById(R.id.tv_end_time);

        refundRecordBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current text is handed to the picker as its starting value.
                refundRecordBeginTimeDatePicker.show(refundRecordBeginTimeTv.getText().toString());
            }
        });
        refundRecordEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecordEndTimeDatePicker.show(refundRecordEndTimeTv.getText().toString());
            }
        });

        //记录开始时间clear
        findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text the next query sends an empty beginDate; the clear icon stays
                // hidden until the picker sets a time again.
                refundRecordBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        //记录结束时间clear
        findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecordEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        //查询按钮
        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same reset as in onResume, so a changed filter always starts from page 1
                // with an empty list.
                refundRecords.clear();
                mRefundRecordAdapter.notifyDataSetChanged();
                mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                refundRecordPageNumber = 1;
                loadRefundRecordData();
            }
        });

        mRefundRecordPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView refundRecordListView = mRefundRecordPullRefreshListView.getRefreshableView();
        // Inflated against the list for its layout params but not attached; it is added as a
        // header that cannot be selected.
        View recordHeaderView = getLayoutInflater().inflate(R.layout.my_refund_record_head, refundRecordListView, false);
        refundRecordListView.addHeaderView(recordHeaderView, null, false);
        mRefundRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, refundRecords, R.layout.item_lower_member_refund) {
            @Override
            public void convert(ViewHolder viewHolder, SlotMachineSaleLog slotMachineSaleLog) {
                viewHolder.setText(R.id.tv_slot_index, String.valueOf(slotMachineSaleLog.getBuySlotIndex()));
                viewHolder.setText(R.id.tv_slot_price, String.valueOf(slotMachineSaleLog.getRealPrice()));
                // Maps three known payment codes to labels; any other value leaves the text view
                // unchanged.
                if ("CashPayment".equals(slotMachineSaleLog.getPaymentType())) {
                    viewHolder.setText(R.id.tv_payment_type, "现金");
                } else if ("AlipayPayment".equals(slotMachineSaleLog.getPaymentType())) {
                    viewHolder.setText(R.id.tv_payment_type, "支付宝");
                } else if ("WechatPayment".equals(slotMachineSaleLog.getPaymentType())) {
                    viewHolder.setText(R.id.tv_payment_type, "微信");
                }
                // Example output is "2017-03-05 14:30", in GMT+08:00.
                viewHolder.setText(R.id.tv_buy_time, sdf.format(slotMachineSaleLog.getCreateDate()));
            }
        };
        refundRecordListView.setAdapter(mRefundRecordAdapter);

        ILoadingLayout endLabels = mRefundRecordPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 刷新时
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示

        // Pull-up only: fresh data comes from onResume or the query button, not from pulling down.
        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefundRecordPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The page is raised before the request; the failure paths lower it again.
                        refundRecordPageNumber++;
                        loadRefundRecordData();
                    }

                });

        //返回按钮
        findViewById(R.id.img_back).setOnClickListener(this);

        initDateTimePicker();
    }

    @SuppressWarnings("unchecked")
    private void loadRefundRecordData() {

        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // Both dates are sent as the exact displayed text in the "yyyy-MM-dd HH:mm" picker format,
        // or empty when cleared.
        params.put("beginDate", refundRecordBeginTimeTv.getText().toString());
        params.put("endDate", refundRecordEndTimeTv.getText().toString());
        params.put("pageNumber", String.valueOf(refundRecordPageNumber));

        OkHttpUtils.post()
                .url("https://api.seller.example/mobile/lower_member_refund_list.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(LowerMemberRefundActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                mRefundRecordPullRefreshListView.onRefreshComplete();
                // Rolling back lets the next pull-up retry the same page and keeps the page at
                // least 1.
                if (refundRecordPageNumber > 1) {
                    refundRecordPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // fastjson getIntValue yields 0 for a missing errorCode, which then counts as
                // success.
                JSONObject responseJson = JSON.parseObject(response);
                int errorCode = responseJson.getIntValue("errorCode");
                String errorMessage = responseJson.getString("errorMessage");

                if (errorCode == 0) {
                    String slotMachineSaleLogsStr = responseJson.getString("slotMachineSaleLogs");
                    if (slotMachineSaleLogsStr != null && !slotMachineSaleLogsStr.isEmpty()) {

                        List<SlotMachineSaleLog> saleLogs = JsonUtils.toList(slotMachineSaleLogsStr, SlotMachineSaleLog.class);
                        refundRecords.addAll(saleLogs);
                        mRefundRecordAdapter.notifyDataSetChanged();
                        mRefundRecordPullRefreshListView.onRefreshComplete();
                        // A page shorter than 20 logs is the last: e.g. page 2 with 12 logs shows
                        // the end toast and disables pulling. A full page of 20 leaves the mode
                        // unchanged.
                        if (saleLogs.size() < 20) {
                            if (refundRecordPageNumber != 1) {
                                Toast.makeText(LowerMemberRefundActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            // DISABLED stays in force until onResume or the query button set
                            // PULL_FROM_END again.
                            mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A missing or empty list: page 1 attaches and shows the empty layer,
                        // later pages only show the end toast. Pulling is disabled in both cases.
                        if (refundRecordPageNumber != 1) {
                            Toast.makeText(LowerMemberRefundActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            mRefundRecordPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                            mRefundRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mRefundRecordAdapter.notifyDataSetChanged();
                        mRefundRecordPullRefreshListView.onRefreshComplete();
                        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(LowerMemberRefundActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                    mRefundRecordPullRefreshListView.onRefreshComplete();
                    if (refundRecordPageNumber > 1) {
                        refundRecordPageNumber--;
                    }
                }
            }
        });
    }

    private void initDateTimePicker() {
        // Formatted once when the pickers are built, so both receive the moment initView ran as
        // their second bound.
        String now = sdf.format(new Date());
        refundRecordBeginTimeDatePicker = new CustomDatePicker(LowerMemberRefundActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                // Writes the picked time into the filter and shows its clear icon.
                refundRecordBeginTimeTv.setText(time);
                findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        refundRecordBeginTimeDatePicker.showSpecificTime(true);
        refundRecordBeginTimeDatePicker.setIsLoop(true);

        refundRecordEndTimeDatePicker = new CustomDatePicker(LowerMemberRefundActivity.this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                refundRecordEndTimeTv.setText(time);
                findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        refundRecordEndTimeDatePicker.showSpecificTime(true);
        refundRecordEndTimeDatePicker.setIsLoop(true);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is routed here, and it closes the screen.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
