/*
 * Shows a paged list of sale-log records for one machine slot, identified by the shortSn and
 * slotIndex extras of the launching intent. onCreate builds the list and its adapter, then
 * loadData posts the first page request. Each pull-up raises pageNumber and calls loadData again,
 * which appends the returned rows to the slotMachineSaleLogs list backing the adapter. A page of
 * fewer than 20 rows, or an empty one, turns pulling off, and a failed request rolls pageNumber
 * back. Tapping a row opens a detail screen for a result, and a matching result sets that row's
 * status to 0 in the local list.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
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

public class FaultSaleRecordActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<SlotMachineSaleLog> mAdapter;
    private List<SlotMachineSaleLog> slotMachineSaleLogs;
    /**
     * Formats each row's creation date; initView sets its time zone to GMT+08:00 before any row is
     * drawn, so times show in that zone whatever the device's own zone is.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private String shortSn;
    /**
     * Falls back to 0 when the intent carries no "slotIndex" extra, and is sent as a string with
     * every page request.
     */
    private Integer slotIndex;
    /**
     * One-based page number sent by loadData; it goes up before each pull-up load and comes back
     * down after a failure, so the next pull asks for the same page again.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fault_sale_record);
        Intent intent = this.getIntent();
        shortSn = intent.getStringExtra("shortSn");
        slotIndex = intent.getIntExtra("slotIndex", 0);
        // initView must run before loadData, because the request callback appends to the list and
        // uses the adapter and list view that initView creates.
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        // The adapter keeps this list instance: loadData appends to it and onActivityResult edits
        // its items in place, so it must not be swapped for a new list.
        slotMachineSaleLogs = new ArrayList<SlotMachineSaleLog>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView refreshableView = mPullRefreshListView.getRefreshableView();
        // convert fills one row view from one record, mapping coded fields to labels and colors.
        mPullRefreshListView.setAdapter(mAdapter = new CommonAdapter<SlotMachineSaleLog>(this, slotMachineSaleLogs, R.layout.item_fault_sale_record) {
            @Override
            public void convert(ViewHolder holder, SlotMachineSaleLog slotMachineSaleLog) {
                // A null or empty image URL shows the placeholder drawable instead of loading from
                // the network.
                if(TextUtils.isEmpty(slotMachineSaleLog.getProductImg())){
                    ImageView imageView = (ImageView)holder.getView(R.id.iv_product_img);
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
                }else{
                    holder.setImageByUrl(R.id.iv_product_img, slotMachineSaleLog.getProductImg());
                }
                holder.setText(R.id.tv_trade_code_num,slotMachineSaleLog.getTradeCodeNum());
                if(TextUtils.isEmpty(slotMachineSaleLog.getProductName())){
                    holder.setText(R.id.tv_product_name,"无名称");
                }else{
                    holder.setText(R.id.tv_product_name,slotMachineSaleLog.getProductName());
                }
                // Only the three known payment type strings set a label; any other value leaves
                // this text view untouched.
                if("CashPayment".equals(slotMachineSaleLog.getPaymentType())){
                    holder.setText(R.id.tv_payment_type,"现金");
                }else if("AlipayPayment".equals(slotMachineSaleLog.getPaymentType())){
                    holder.setText(R.id.tv_payment_type,"支付宝");
                }else if("WechatPayment".equals(slotMachineSaleLog.getPaymentType())){
                    holder.setText(R.id.tv_payment_type,"微信");
                }
                TextView statusView = (TextView)holder.getView(R.id.tv_status);
                // Status codes 0, 1, 2, 3 and 11 each get their own label and color; any other
                // code leaves the view's text and color untouched.
                if(slotMachineSaleLog.getStatus() == 0){
                    statusView.setText("下货失败");
                    statusView.setTextColor(getResources().getColor(R.color.gray));
                }else if(slotMachineSaleLog.getStatus() == 1){
                    statusView.setText("已出货");
                    statusView.setTextColor(getResources().getColor(R.color.light_green));
                }else if(slotMachineSaleLog.getStatus() == 2){
                    statusView.setText("已退款");
                    statusView.setTextColor(getResources().getColor(R.color.light_red));
                }else if(slotMachineSaleLog.getStatus() == 3){
                    statusView.setText("私下处理");
                    statusView.setTextColor(getResources().getColor(R.color.light_red));
                }else if(slotMachineSaleLog.getStatus() == 11){
                    statusView.setText("待出货");
                    statusView.setTextColor(getResources().getColor(R.color.orange));
                }
                holder.setText(R.id.tv_sale_price,String.valueOf(slotMachineSaleLog.getRealPrice()));
                TextView faultFlagView = (TextView)holder.getView(R.id.tv_fault_flag_type);
                // A null or 0 fault flag shows a gray dash; flags 1 to 4 each show a fault label
                // in light red, and any other value leaves the view untouched.
                if(slotMachineSaleLog.getFaultFlagType() == null || slotMachineSaleLog.getFaultFlagType() == 0){
                    faultFlagView.setText("-");
                    faultFlagView.setTextColor(getResources().getColor(R.color.gray));
                }else if(slotMachineSaleLog.getFaultFlagType() == 1){
                    faultFlagView.setText("电机故障");
                    faultFlagView.setTextColor(getResources().getColor(R.color.light_red));
                }else if(slotMachineSaleLog.getFaultFlagType() == 2){
                    faultFlagView.setText("掉货检测故障");
                    faultFlagView.setTextColor(getResources().getColor(R.color.light_red));
                }else if(slotMachineSaleLog.getFaultFlagType() == 3){
                    faultFlagView.setText("零库存退款");
                    faultFlagView.setTextColor(getResources().getColor(R.color.light_red));
                }else if(slotMachineSaleLog.getFaultFlagType() == 4){
                    faultFlagView.setText("网络故障");
                    faultFlagView.setTextColor(getResources().getColor(R.color.light_red));
                }
                holder.setText(R.id.tv_buy_time,sdf.format(slotMachineSaleLog.getCreateDate()));
            }
        });

        refreshableView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(FaultSaleRecordActivity.this,ViewSaleLogContentActivity.class);
            // The row is read through the adapter attached to the list view, so that adapter
            // resolves the clicked position.
            SlotMachineSaleLog slotMachineSaleLog = (SlotMachineSaleLog)parent.getAdapter().getItem(position);
            intent.putExtra("tradeCode",slotMachineSaleLog.getTradeCodeNum());
            // The same request code is checked in onActivityResult, together with result code
            // 10051.
            FaultSaleRecordActivity.this.startActivityForResult(intent, 10050);
        });

        // The arguments (false, true) select the loading layout at the end of the list only, which
        // fits the PULL_FROM_END mode set below.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");

        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Each pull-up asks for the next page; the rows that come back are appended below the ones
        // already shown.
        mPullRefreshListView.setOnRefreshListener(refreshView -> {
            pageNumber++;
            loadData();
        });
        //绑定返回键事件
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // The user is identified by the static fields in CommonInfo, and the slot by shortSn and
        // slotIndex.
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("shortSn", shortSn);
        params.put("slotIndex", String.valueOf(slotIndex));
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url("https://api.shop.example/mobile/my_slot_fault_sale_record.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast=Toast.makeText(FaultSaleRecordActivity.this,e.getMessage(),Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER,0,0);
                toast.show();
                // Stops the loading spinner, then steps the page back so the next pull asks for
                // the same page again; page 1 is never lowered.
                mPullRefreshListView.onRefreshComplete();
                if(pageNumber > 1){
                    pageNumber--;
                }
            }
            @Override
            public void onResponse(String response, int id) {
                // The body is a JSON object with errorCode (0 means success), errorMessage, and
                // slotMachineSaleLogs given as a JSON array string.
                JSONObject resultJsonObject = JSON.parseObject(response);
                int errorCode = resultJsonObject.getIntValue("errorCode");
                String errorMessage = resultJsonObject.getString("errorMessage");
                if(errorCode == 0){
                    String slotMachineSaleLogsJson = resultJsonObject.getString("slotMachineSaleLogs");
                    if(!TextUtils.isEmpty(slotMachineSaleLogsJson)){
                        List<SlotMachineSaleLog> slotMachineSaleLogsTemp = JsonUtils.toList(slotMachineSaleLogsJson,SlotMachineSaleLog.class);
                        // Appends rather than replaces, so the list grows page by page in the
                        // order the pages were loaded.
                        slotMachineSaleLogs.addAll(slotMachineSaleLogsTemp);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // A page with fewer than 20 rows counts as the last one. For example, page
                        // 3 returning 7 rows shows the end toast and turns pulling off, while page
                        // 1 returning 7 rows turns pulling off without a toast.
                        if(slotMachineSaleLogsTemp.size() < 20){
                            if(pageNumber != 1){
                                Toast.makeText(FaultSaleRecordActivity.this,"已到底",Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    }else{
                        // With an empty or missing array, a later page shows the end toast and
                        // page 1 shows the empty layout instead; pulling is turned off in both
                        // cases.
                        if (pageNumber != 1) {
                            Toast.makeText(FaultSaleRecordActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }
                        else {
                            ListView refreshableView = (ListView)mPullRefreshListView.getRefreshableView();
                            refreshableView.setEmptyView(findViewById(R.id.layer_empty));
                            refreshableView.getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                }else{
                    Toast toast=Toast.makeText(FaultSaleRecordActivity.this,errorMessage,Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER,0,0);
                    toast.show();
                    mPullRefreshListView.onRefreshComplete();
                    // A server-side error is handled like a network error: the message is shown,
                    // the spinner stops, and the page is stepped back.
                    if(pageNumber > 1){
                        pageNumber--;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The detail screen returns the tradeCode; the first record with that code has its status
        // set to 0 in place, and the list is redrawn so convert shows the new label.
        if (requestCode == 10050 && resultCode == 10051) {
            String tradeCode = data.getStringExtra("tradeCode");
            for(SlotMachineSaleLog slotMachineSaleLog : slotMachineSaleLogs){
                if(slotMachineSaleLog.getTradeCodeNum().equals(tradeCode)){
                    slotMachineSaleLog.setStatus(0);
                    break;
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back button is routed here; it closes the screen.
        int id = view.getId();
        switch (id) {
            case R.id.img_back:
                // 关闭当前页面
                this.finish();
                break;
            default:
                break;
        }
    }
}
