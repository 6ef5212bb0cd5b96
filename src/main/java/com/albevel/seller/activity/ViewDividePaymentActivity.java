/*
 * Shows the divide-payment history records for the single item whose id arrives in the launching
 * intent, as a list under a fixed header row, with no pull-to-refresh. onCreate reads the id and
 * calls initView, which builds the header, the adapter and the list. onResume clears the list and
 * calls loadData each time the screen becomes visible. loadData sends no page number, and its
 * callback replaces the list contents with the records in that one response or shows the empty
 * placeholder.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.DividePaymentHistory;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 查看分成支出记录
 */
public class ViewDividePaymentActivity extends Activity implements View.OnClickListener{


    private PullToRefreshListView mPullRefreshListView;
    /**
     * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
     */
    private List<DividePaymentHistory> dividePaymentHistorys;
    private CommonAdapter<DividePaymentHistory> mAdapter;
    /**
     * Read from the "id" intent extra, 0 when absent, and sent as the "id" request parameter.
     */
    private long id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_divide_payment);
        // This must be read before onResume runs, because onResume triggers loadData, which sends
        // it.
        id = getIntent().getLongExtra("id", 0l);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing here stops old rows from showing while the request is in flight after the
        // screen is resumed.
        dividePaymentHistorys.clear();
        mAdapter.notifyDataSetChanged();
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

        dividePaymentHistorys = new ArrayList<DividePaymentHistory>();
        mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pull_refresh_list);
        ListView actualListView = mPullRefreshListView.getRefreshableView();
        View header = getLayoutInflater().inflate(R.layout.divide_payment_head,
                actualListView, false);
        // The header is passed with isSelectable false, so it cannot be selected. It is added
        // before setAdapter, which older Android ListView versions require.
        actualListView.addHeaderView(header, null, false);
        mAdapter = new CommonAdapter<DividePaymentHistory>(this,dividePaymentHistorys, R.layout.item_divide_payment) {
            @Override
            public void convert(ViewHolder holder, DividePaymentHistory dividePaymentHistory) {
                // Period number and money are shown as plain String.valueOf text. The date string
                // comes already formatted from the record.
                holder.setText(R.id.tv_period_no,String.valueOf(dividePaymentHistory.getPeriodNo()));
                holder.setText(R.id.tv_money,String.valueOf(dividePaymentHistory.getMoney()));
                holder.setText(R.id.tv_create_date,dividePaymentHistory.getCreateDateStr());
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);
        // 设置刷新模式
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁止刷新

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The merchant is identified by the global uid and mobile; the id selects which item's
        // history the server returns.
        Map<String,String> params = new HashMap<String, String>();
        params.put("uid",String.valueOf(CommonInfo.uid));
        params.put("mobile",CommonInfo.mobile);
        params.put("id",String.valueOf(id));
        OkHttpUtils
                .post()
                .url("https://api.example/mobile/view_divide_payment.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(ViewDividePaymentActivity.this,
                                e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            String dividePaymentsStr = jsonObject.getString("dividePaymentHistorys");
                            if(!TextUtils.isEmpty(dividePaymentsStr)){
                                List<DividePaymentHistory> dividePaymentHistoryList = JsonUtils.toList(dividePaymentsStr,DividePaymentHistory.class);
                                // The list is cleared again before addAll, so if two loads
                                // overlap, the later response replaces the earlier one instead of
                                // doubling the rows.
                                dividePaymentHistorys.clear();
                                dividePaymentHistorys.addAll(dividePaymentHistoryList);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }else{
                                // No records: attach the placeholder layout as the list's empty
                                // view and show it. The header still sits above the placeholder.
                                mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                                mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                                mAdapter.notifyDataSetChanged();
                                mPullRefreshListView.onRefreshComplete();
                            }
                        } else {
                            // A nonzero errorCode only shows errorMessage; the list stays empty
                            // from onResume's clear.
                            Toast toast = Toast.makeText(ViewDividePaymentActivity.this,
                                    errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.img_back:
                finish();
                break;
        }
    }
}
