/*
 * Shows a market-machine combination's own fields, passed in as a Serializable intent extra,
 * together with usage counts and money totals that the server returns for that combination's id.
 * onCreate reads the extra, looks up the text views in initView and then calls loadStatisticsData
 * once. The callback parses a MerchantMemberModel and hands it to dealStatistics, which fills
 * every view in one pass. As a result, even the combination's own name and dates appear only after
 * the request succeeds; on a failure only a toast is shown. Nothing reloads in onResume.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MarketMachineCombination;
import com.albevel.seller.bean.MerchantMemberModel;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * 查看组合统计信息
 */

public class ViewMarketMachineStatisticsInfoActivity extends Activity implements View.OnClickListener {
    /**
     * Formats the combination's begin, end and creation dates down to seconds; initView sets its
     * zone to GMT+8.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Taken from the "marketMachineCombination" extra; it must be present, since
     * loadStatisticsData reads its id straight away in onCreate.
     */
    private MarketMachineCombination marketMachineCombination;
    private TextView nameTv, beginDateTv, endDateTv, shortSnsTv, createDateTv;
    private TextView totalRechargeGiveCountTv, totalRechargeDiscountCountTv, totalHolidayDiscountCountTv, totalCountTv;
    private TextView totalRechargeGiveMoneyTv, totalRechargeDiscountMoneyTv, totalHolidayDiscountMoneyTv, totalMoneyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_market_machine_statistics_info);
        marketMachineCombination = (MarketMachineCombination) getIntent().getSerializableExtra("marketMachineCombination");
        initView();
        // This runs only after initView, because the callback's dealStatistics writes into the
        // views that initView looked up.
        loadStatisticsData();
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
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));// 设置时区为GMT+8:00
        nameTv = (TextView) this.findViewById(R.id.tv_name);
        beginDateTv = (TextView) this.findViewById(R.id.tv_begin_date);
        endDateTv = (TextView) this.findViewById(R.id.tv_end_date);
        shortSnsTv = (TextView) this.findViewById(R.id.tv_short_sns);
        createDateTv = (TextView) this.findViewById(R.id.tv_create_date);
        totalRechargeGiveCountTv = (TextView) this.findViewById(R.id.tv_total_recharge_give_count);
        totalRechargeDiscountCountTv = (TextView) this.findViewById(R.id.tv_total_recharge_discount_count);
        totalHolidayDiscountCountTv = (TextView) this.findViewById(R.id.tv_total_holiday_discount_count);
        totalCountTv = (TextView) this.findViewById(R.id.tv_total_count);
        totalRechargeGiveMoneyTv = (TextView) this.findViewById(R.id.tv_total_recharge_give_money);
        totalRechargeDiscountMoneyTv = (TextView) this.findViewById(R.id.tv_total_recharge_discount_money);
        totalHolidayDiscountMoneyTv = (TextView) this.findViewById(R.id.tv_total_holiday_discount_money);
        totalMoneyTv = (TextView) this.findViewById(R.id.tv_total_money);

        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * This fills both halves together: descriptive fields from the intent extra and totals from
     * the response. Every total getter must return non-null, because toString is called on each
     * one.
     */
    private void dealStatistics(MerchantMemberModel model) {
        nameTv.setText(marketMachineCombination.getName());
        beginDateTv.setText(sdf.format(marketMachineCombination.getBeginDate()));
        endDateTv.setText(sdf.format(marketMachineCombination.getEndDate()));
        shortSnsTv.setText(marketMachineCombination.getShortSns());
        createDateTv.setText(sdf.format(marketMachineCombination.getCreateDate()));

        // Each count and money value is shown through toString with no rounding, grouping or
        // currency symbol.
        totalRechargeGiveCountTv.setText(model.getTotalRechargeGiveCount().toString());
        totalRechargeDiscountCountTv.setText(model.getTotalRechargeDiscountCount().toString());
        totalHolidayDiscountCountTv.setText(model.getTotalHolidayDiscountCount().toString());
        totalCountTv.setText(model.getTotalCount().toString());
        totalRechargeGiveMoneyTv.setText(model.getTotalRechargeGiveMoney().toString());
        totalRechargeDiscountMoneyTv.setText(model.getTotalRechargeDiscountMoney().toString());
        totalHolidayDiscountMoneyTv.setText(model.getTotalHolidayDiscountMoney().toString());
        totalMoneyTv.setText(model.getTotalMoney().toString());
    }

    /**
     * 加载数据
     */
    private void loadStatisticsData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // Only the combination's id is sent; the server's totals are matched to it.
        params.put("id", String.valueOf(marketMachineCombination.getId()));
        OkHttpUtils
                .post()
                .url("https://api.example/mobile/view_market_machine_statistics.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Toast toast = Toast.makeText(ViewMarketMachineStatisticsInfoActivity.this,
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
                            // The "merchantMemberModel" value is read back as a string and parsed
                            // into the model before it is passed to dealStatistics.
                            MerchantMemberModel model = JsonUtils.toObject(jsonObject.getString("merchantMemberModel"),
                                    MerchantMemberModel.class);
                            dealStatistics(model);
                        } else {
                            // A nonzero errorCode shows only errorMessage and leaves every view
                            // with its layout default.
                            Toast toast = Toast.makeText(ViewMarketMachineStatisticsInfoActivity.this,
                                    errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener; any other id falls to the empty
        // default.
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            default:
                break;
        }
    }
}
