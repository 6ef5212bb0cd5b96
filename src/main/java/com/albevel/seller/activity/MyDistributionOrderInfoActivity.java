/*
 * Shows one delivery order whose header fields all arrive as Intent extras. It then fetches the
 * order's product lines from the server and lets the seller mark a pending order as delivered.
 * onCreate copies the extras into fields, initView fills the text views and binds an adapter to
 * the lukyOrders list, and loadData later refills that same list and notifies the adapter, so
 * initView must run first. A tap on the complete button posts the same order id to a second
 * endpoint and closes the screen on success.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.LukyOrder;
import com.albevel.seller.custom.NoScrollListView;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

// 我的配送订单详情
public class MyDistributionOrderInfoActivity extends Activity implements View.OnClickListener {

    /**
     * Order id from the launching Intent; it is 0 when the extra is absent and is sent as-is in
     * both requests.
     */
    private long id;

    private String orderNo;

    private String address;

    private String name;

    private String phone;

    private int quantity;

    private String createDate;

    /**
     * Delivery state from the Intent: 0 shows the pending label and the complete button, and 1
     * shows the delivered label with the button gone. A missing extra reads as 0.
     */
    private Short status;

    /**
     * Backing list shared with mAdapter. loadData replaces its contents in place instead of
     * swapping the reference, so the adapter keeps seeing the same list.
     */
    private List<LukyOrder> lukyOrders;

    private TextView orderNoTv, addressTv, nameTv, phoneTv, quantityTv, createDateTv, statusTv;

    private NoScrollListView productsListView;

    private CommonAdapter<LukyOrder> mAdapter;

    // 完成按钮
    private Button completeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_distribution_order_info);

        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);
        orderNo = intent.getStringExtra("orderNo");
        address = intent.getStringExtra("address");
        name = intent.getStringExtra("name");
        phone = intent.getStringExtra("phone");
        quantity = intent.getIntExtra("quantity", 0);
        createDate = intent.getStringExtra("createDate");
        status = intent.getShortExtra("status", (short)0);
        // initView has to come before loadData, because the response handler clears lukyOrders and
        // calls mAdapter, and initView creates both.
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        orderNoTv = (TextView) findViewById(R.id.tv_order_no);
        addressTv = (TextView) findViewById(R.id.tv_address);
        nameTv= (TextView) findViewById(R.id.tv_name);
        phoneTv = (TextView) findViewById(R.id.tv_phone);
        quantityTv = (TextView) findViewById(R.id.tv_quantity);
        createDateTv = (TextView) findViewById(R.id.tv_create_date);
        statusTv = (TextView) findViewById(R.id.tv_status);
        productsListView = (NoScrollListView) findViewById(R.id.listView_products);
        completeBtn = (Button) findViewById(R.id.btn_complete);

        // Values other than 0 and 1 match neither branch, leaving the status text, color and
        // button visibility as they are after setContentView.
        if (status == 0) { //status==0待配送,status==1已配送
            statusTv.setText("待配送");
            statusTv.setTextColor(getResources().getColor(R.color.light_red));
            completeBtn.setVisibility(View.VISIBLE); //完成按钮显示
        } else if (status == 1) {
            statusTv.setText("已配送");
            statusTv.setTextColor(getResources().getColor(R.color.light_green));
            completeBtn.setVisibility(View.GONE);
        }
        orderNoTv.setText(orderNo);
        addressTv.setText(address);
        nameTv.setText(name);
        phoneTv.setText(phone);
        // quantity is an int, so it is converted to text first; TextView.setText with a bare int
        // would treat it as a string resource id.
        quantityTv.setText(String.valueOf(quantity));
        createDateTv.setText(createDate);

        lukyOrders = new ArrayList<>();
        // Rows start empty; the list is filled only when the product request succeeds.
        productsListView.setAdapter(mAdapter = new CommonAdapter<LukyOrder>(this, lukyOrders, R.layout.item_my_distribution_order_info_product) {
            @Override
            public void convert(ViewHolder holder, LukyOrder lukyOrder) {
                // A null or empty image URL falls back to a local placeholder drawable instead of
                // loading by URL.
                if (TextUtils.isEmpty(lukyOrder.getProductImage())) {
                    ((ImageView)holder.getView(R.id.iv_product_img)).setImageDrawable(MyDistributionOrderInfoActivity.this.getResources().getDrawable(R.drawable.image_empty2));
                } else {
                    holder.setImageByUrl(R.id.iv_product_img, lukyOrder.getProductImage());
                }

                // A missing product name shows a placeholder label so the row is never blank.
                if (TextUtils.isEmpty(lukyOrder.getProductName())) {
                    holder.setText(R.id.tv_product_name, "暂无名称");
                } else {
                    holder.setText(R.id.tv_product_name, lukyOrder.getProductName());
                }
            }
        });

        findViewById(R.id.img_back).setOnClickListener(this);
        completeBtn.setOnClickListener(this); //完成按钮
    }

    // 获取配送订单中的商品列表
    private void loadData() {
        // The seller is identified by the shared uid and mobile from CommonInfo, and the order by
        // id.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(id));
        OkHttpUtils.post().url("https://api.seller.example/mobile/my_distribution_order_info.html")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        // Transport failures only show the exception message and leave the product
                        // list as it was.
                        Toast toast = Toast.makeText(MyDistributionOrderInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);
                        // getIntValue yields 0 when errorCode is missing, so a reply without that
                        // key takes the success branch.
                        int errorCode = result.getIntValue("errorCode");
                        String errorMessage = result.getString("errorMessage");
                        if (errorCode == 0) {
                            String lukyOrdersStr = result.getString("lukyOrders");

                            // Clearing before the emptiness check means a success with a missing
                            // or empty lukyOrders value leaves an empty list instead of stale
                            // rows. For example, a reload returning nothing wipes the earlier
                            // products.
                            lukyOrders.clear();
                            if (!TextUtils.isEmpty(lukyOrdersStr)) {
                                List<LukyOrder> list = JsonUtils.toList(lukyOrdersStr, LukyOrder.class);
                                lukyOrders.addAll(list);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Toast toast = Toast.makeText(MyDistributionOrderInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    // 点击完成 配送订单完成配送
    private void complete() {
        // Sends the same uid, mobile and order id as loadData; the id is the only thing that
        // selects which order to complete.
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(id));
        OkHttpUtils.post().url("https://api.seller.example/mobile/complete_distribution_order.html")
                .params(params)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call request, Exception e, int id) {
                        Toast toast = Toast.makeText(MyDistributionOrderInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject result = JSON.parseObject(response);
                        int errorCode = result.getIntValue("errorCode");
                        String errorMessage = result.getString("errorMessage");
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(MyDistributionOrderInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

                            // On success the screen closes instead of updating statusTv or hiding
                            // completeBtn locally.
                            finish();
                        } else {
                            // A refusal from the server shows its errorMessage and keeps the
                            // screen open, so the button can be pressed again.
                            Toast toast = Toast.makeText(MyDistributionOrderInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();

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
            case R.id.btn_complete: //点击完成 配送订单完成配送
                // Posts immediately; unlike the repayment screen, no confirmation dialog precedes
                // this request.
                complete();
                break;
        }
    }

}
