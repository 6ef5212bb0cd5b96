/*
 * Shows one sale record, picked by the tradeCode intent extra, and lets a permitted user request a
 * manual refund for it. On every onResume, loadData posts the trade code with CommonInfo's uid and
 * mobile. It fills the header text views from the returned sale log and refills the shared
 * abnormalLogs list that backs the step-by-step log list. The refund button is shown only when
 * CommonInfo.isParent is true, or the child authorities contain manualRefund, and the server marks
 * the sale refundable. Pressing it asks for confirmation, posts a refund request and, on success,
 * finishes with the trade code in the result intent.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.AbnormalLog;
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.custom.NoScrollListView;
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
 * Serves as its own click listener for the back image and the refund button, and tells them apart
 * by view id in onClick.
 */
public class ViewSaleLogContentActivity extends Activity implements View.OnClickListener{

    private TextView tradeCodeNumTv, slotIndexTv, paymentTypeTv, createDateTv, statusTv, faultFlagNameTv;
    /**
     * sdf formats the sale's creation time to the minute for the header, and sdf2 formats each log
     * entry's time to the second; initView fixes both to GMT+08:00.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA), sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private LinearLayout logsLayout;
    private NoScrollListView logsListView;
    private Button manualRefundBtn;

    private String tradeCode;
    /**
     * The adapter holds this same list instance, so it must be changed in place (clear/addAll)
     * rather than reassigned, or notifyDataSetChanged would not show the new entries.
     */
    private List<AbnormalLog> abnormalLogs;
    private CommonAdapter<AbnormalLog> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_sale_log_content);
        // Read once here and reused unchanged by both the detail request and the refund request,
        // and put back into the result intent after a refund.
        tradeCode = getIntent().getStringExtra("tradeCode");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate makes the details refresh each time the screen
        // comes back to the foreground, not only when it is first created.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    private void initView() {
        // Fixing the zone makes displayed times independent of the device's zone, e.g. an instant
        // at 06:05 UTC always shows as 14:05.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        sdf2.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        tradeCodeNumTv = (TextView)findViewById(R.id.tv_trade_code_num);
        slotIndexTv = (TextView)findViewById(R.id.tv_slot_index);
        paymentTypeTv = (TextView)findViewById(R.id.tv_payment_type);
        createDateTv = (TextView)findViewById(R.id.tv_create_date);
        statusTv = (TextView)findViewById(R.id.tv_status);
        faultFlagNameTv = (TextView)findViewById(R.id.tv_fault_flag_name);

        logsLayout = (LinearLayout)findViewById(R.id.layout_logs);
        logsListView = (NoScrollListView)findViewById(R.id.listView_logs);

        manualRefundBtn = (Button)findViewById(R.id.btn_manual_refund);

        abnormalLogs = new ArrayList<AbnormalLog>();
        // Each row gets two texts: a bracketed step label plus time in tv_title, and a
        // step-specific detail line in tv_content.
        mAdapter = new CommonAdapter<AbnormalLog>(this, abnormalLogs, R.layout.item_view_sale_log_content) {
            @Override
            public void convert(ViewHolder holder, AbnormalLog abnormalLog) {
                String title = "";
                // Picks the bracketed label from the log type; a type matching no branch leaves
                // the label empty, so the row title is just a space and the time.
                if(abnormalLog.getLogType().equals(AbnormalLog.LogType.build)){
                    title = "[预下单]";
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.paid)){
                    title = "[已支付]";
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.putOutGoods)){
                    title = "[发送下货命令]";
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.feedback)){
                    title = "[下货结果反馈]";
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.refund)){
                    title = "[退款]";
                }
                // Example: a paid entry created at 06:05:32 UTC renders as the paid label, a
                // space, then 14:05:32.
                holder.setText(R.id.tv_title, title + " " + sdf2.format(abnormalLog.getCreateDate()));

                // title is reused here for the detail line; it is rebuilt from scratch for each
                // type before being written to tv_content.
                if(abnormalLog.getLogType().equals(AbnormalLog.LogType.build)){
                    title = "订单来源:";
                    // Only build entries carry an order source; a source matching no branch leaves
                    // just the prefix.
                    if(abnormalLog.getBuildOrderType().equals(AbnormalLog.BuildOrderType.machine)){
                        title += "机器下单";
                    }else if(abnormalLog.getBuildOrderType().equals(AbnormalLog.BuildOrderType.machineCart)) {
                        title += "机器购物车下单";
                    }else if(abnormalLog.getBuildOrderType().equals(AbnormalLog.BuildOrderType.wx)){
                        title += "微信小程序下单";
                    }else if(abnormalLog.getBuildOrderType().equals(AbnormalLog.BuildOrderType.wxCart)) {
                        title += "微信小程序购物车下单";
                    }else if(abnormalLog.getBuildOrderType().equals(AbnormalLog.BuildOrderType.alipay)){
                        title += "支付宝小程序下单";
                    }else if(abnormalLog.getBuildOrderType().equals(AbnormalLog.BuildOrderType.alipayCart)) {
                        title += "支付宝小程序购物车下单";
                    }
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.paid)){
                    // Paid entries show the outTradeNo value after a fixed prefix; the prefix
                    // names it as either a payment number or a reason.
                    title = "支付单号或原因:" + abnormalLog.getOutTradeNo();
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.putOutGoods)){
                    // Dispatch entries have no detail, so the detail line is set to an empty
                    // string.
                    title = "";
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.feedback)){
                    // Feedback combines the success/failure result with a fault reason; a null
                    // fault type is treated the same as 0, meaning no fault.
                    title = abnormalLog.getSlotRunResult() ? "结果反馈:下货成功" : "结果反馈:下货失败";
                    title += "  故障原因:";
                    if (abnormalLog.getFaultFlagType() == null || abnormalLog.getFaultFlagType() == 0) {
                        title += "无故障";
                    } else if (abnormalLog.getFaultFlagType() == 1) {
                        title += "电机故障";
                    } else if (abnormalLog.getFaultFlagType() == 2) {
                        title += "掉货检测故障";
                    } else if (abnormalLog.getFaultFlagType() == 3) {
                        title += "零库存退款";
                    }
                }else if(abnormalLog.getLogType().equals(AbnormalLog.LogType.refund)){
                    title = "-";
                }
                holder.setText(R.id.tv_content, title);
            }
        };
        // NoScrollListView is used because the list sits inside the scrolling page layout with the
        // header fields.
        logsListView.setAdapter(mAdapter);

        findViewById(R.id.img_back).setOnClickListener(this);
        manualRefundBtn.setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        // The user is identified by the static CommonInfo values, so they must be set before this
        // screen opens.
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("tradeCode", tradeCode);
        OkHttpUtils.post().url("https://api.vending.example/mobile/view_sale_log_content.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(ViewSaleLogContentActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                // fastjson's getIntValue returns 0 for a missing key, so a response without
                // errorCode takes the success branch.
                JSONObject json = JSON.parseObject(response);
                int errorCode = json.getIntValue("errorCode");
                String errorMessage = json.getString("errorMessage");

                if (errorCode == 0) {
                    SlotMachineSaleLog log = JsonUtils.toObject(json.getString("slotMachineSaleLog"), SlotMachineSaleLog.class);
                    tradeCodeNumTv.setText(log.getTradeCodeNum());
                    // String.valueOf is needed because setText(int) would treat the slot index as
                    // a string resource id.
                    slotIndexTv.setText(String.valueOf(log.getBuySlotIndex()));
                    // Putting the constant first keeps a null payment type from throwing; an
                    // unmatched type leaves the view's existing text.
                    if ("CashPayment".equals(log.getPaymentType())) {
                        paymentTypeTv.setText("现金");
                    } else if ("AlipayPayment".equals(log.getPaymentType())) {
                        paymentTypeTv.setText("支付宝");
                    } else if ("WechatPayment".equals(log.getPaymentType())) {
                        paymentTypeTv.setText("微信");
                    }
                    // Uses the minute-precision format, e.g. 2-digit hour and minute after the
                    // date, in GMT+08:00.
                    createDateTv.setText(sdf.format(log.getCreateDate()));
                    // Each known status code maps to a label and a color; any other code leaves
                    // the text and color as they were.
                    if (log.getStatus() == 0) {
                        statusTv.setText("下货失败");
                        statusTv.setTextColor(getResources().getColor(R.color.gray));
                    } else if (log.getStatus() == 1) {
                        statusTv.setText("已出货");
                        statusTv.setTextColor(getResources().getColor(R.color.light_green));
                    } else if (log.getStatus() == 2) {
                        statusTv.setText("已退款");
                        statusTv.setTextColor(getResources().getColor(R.color.light_red));
                    } else if (log.getStatus() == 3) {
                        statusTv.setText("私下处理");
                        statusTv.setTextColor(getResources().getColor(R.color.light_red));
                    } else if (log.getStatus() == 11) {
                        statusTv.setText("待出货");
                        statusTv.setTextColor(getResources().getColor(R.color.orange));
                    }

                    // Null and 0 both show a gray dash; codes 1 to 4 show a fault name in red.
                    if (log.getFaultFlagType() == null || log.getFaultFlagType() == 0) {
                        faultFlagNameTv.setText("-");
                        faultFlagNameTv.setTextColor(getResources().getColor(R.color.gray));
                    } else if (log.getFaultFlagType() == 1) {
                        faultFlagNameTv.setText("电机故障");
                        faultFlagNameTv.setTextColor(getResources().getColor(R.color.light_red));
                    } else if (log.getFaultFlagType() == 2) {
                        faultFlagNameTv.setText("掉货检测故障");
                        faultFlagNameTv.setTextColor(getResources().getColor(R.color.light_red));
                    } else if (log.getFaultFlagType() == 3) {
                        faultFlagNameTv.setText("零库存退款");
                        faultFlagNameTv.setTextColor(getResources().getColor(R.color.light_red));
                    } else if (log.getFaultFlagType() == 4) {
                        faultFlagNameTv.setText("网络故障");
                        faultFlagNameTv.setTextColor(getResources().getColor(R.color.light_red));
                    }

                    // The permission check comes first, so a refundable sale still hides the
                    // button for a child account without the manualRefund authority; the null
                    // check guards accounts with no authority list.
                    if (CommonInfo.isParent || (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("manualRefund"))) {
                        if(log.getCanRefund()) {
                            manualRefundBtn.setVisibility(View.VISIBLE);
                        } else {
                            manualRefundBtn.setVisibility(View.GONE);
                        }
                    }else {
                        manualRefundBtn.setVisibility(View.GONE);
                    }

                    String logs = json.getString("abnormalLogs");
                    // A missing or empty abnormalLogs value hides the whole log section without
                    // clearing the list's earlier contents.
                    if(TextUtils.isEmpty(logs)){
                        logsLayout.setVisibility(View.GONE);
                    } else{
                        logsLayout.setVisibility(View.VISIBLE);
                        List<AbnormalLog> abnormalLogList = JsonUtils.toList(logs, AbnormalLog.class);
                        // loadData runs on every resume, so drop the previously loaded entries
                        abnormalLogs.clear();
                        abnormalLogs.addAll(abnormalLogList);

                        // The adapter is notified only when entries were added.
                        if (abnormalLogs != null && abnormalLogs.size() > 0) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    // Server-side failures show the server's errorMessage centered on screen,
                    // leaving the current views unchanged.
                    Toast toast = Toast.makeText(ViewSaleLogContentActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Posts the same uid, mobile and tradeCode as loadData, but to the refund endpoint; it is only
     * called after the user confirms in the dialog.
     */
    private void manualRefund() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("tradeCode", tradeCode);
        OkHttpUtils.post().url("https://api.vending.example/mobile/manual_refund.html").params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(ViewSaleLogContentActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JSON.parseObject(response);
                int errorCode = json.getIntValue("errorCode");
                String errorMessage = json.getString("errorMessage");

                if (errorCode == 0) {
                    // On success the server's errorMessage is still shown, here serving as the
                    // confirmation text.
                    Toast toast = Toast.makeText(ViewSaleLogContentActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                    // The launching intent is reused, and the trade code is added to it, so the
                    // caller can tell which sale was refunded; setResult must come before finish
                    // to be delivered.
                    Intent intent = getIntent();
                    Bundle bundle = new Bundle();
                    bundle.putString("tradeCode", tradeCode);
                    intent.putExtras(bundle);
                    setResult(10051, intent);
                    finish();
                } else {
                    Toast toast = Toast.makeText(ViewSaleLogContentActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;

            case R.id.btn_manual_refund:
                // The dialog callback reports whether the user confirmed; only a confirmation
                // starts the refund request, and the dialog is dismissed in both cases.
                new CommomDialog(ViewSaleLogContentActivity.this, "确定手动退款吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if(confirm){
                            manualRefund();
                            dialog.dismiss();
                        }else{
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
        }
    }
}
