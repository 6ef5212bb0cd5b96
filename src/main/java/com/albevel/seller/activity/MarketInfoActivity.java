/*
 * Shows the details of one marketing activity fetched from the server and lets the seller put it
 * on or take it off the market, or open the machine-binding screen. onCreate reads the activity id
 * into mid and initView wires the views, giving each of four lists an adapter over a list field
 * that later code clears and refills in place. onResume calls loadData, so the details are fetched
 * again on every return to this screen. loadData's callback picks the visible section from the
 * market type and fills the bound-machine list. onClick opens confirm dialogs that call
 * dealMarket, or starts the binding screen with the serial numbers currently listed.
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
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.HolidayRechargeModel;
import com.albevel.seller.bean.Market;
import com.albevel.seller.bean.RechargeDiscountModel;
import com.albevel.seller.bean.RechargeGiveModel;
import com.albevel.seller.bean.SlotMachine;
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
 * One onClick handler serves the back image and the three buttons, dispatching on the clicked
 * view's id.
 */
public class MarketInfoActivity extends Activity implements View.OnClickListener {


    private TextView typeTv;
    private TextView titleTv;
    private TextView isMarketTv;
    private TextView createDateTv;

    /**
     * Formats the create date and the holiday begin and end dates. initView sets its time zone to
     * GMT+08:00, so the shown times do not depend on the device zone; onCreate runs before
     * onResume, so the zone is set before loadData formats anything.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    /** 充值送 */
    private LinearLayout rechargeGiveLayout;
    /**
     * The list view, its model list and its adapter work as a set. The code never assigns a new
     * list: it clears and refills this same list, then calls notifyDataSetChanged.
     */
    private NoScrollListView rechargeGiveListView;
    /**
     * Rows for the recharge-give section, rebuilt from the market's rechargeGiveJson on each
     * successful load of that type.
     */
    private List<RechargeGiveModel> rechargeGiveModels;
    private CommonAdapter<RechargeGiveModel> rechargeGiveAdapter;

    /** 充值折扣 */
    private LinearLayout rechargeDiscountLayout;
    private NoScrollListView rechargeDiscountListView;
    /**
     * Rows for the recharge-discount section, each with an amount, two product prices and a number
     * of valid days.
     */
    private List<RechargeDiscountModel> rechargeDiscountModels;
    private CommonAdapter<RechargeDiscountModel> rechargeDiscountAdapter;

    /** 节假日促销 */
    private LinearLayout holidayDiscountLayout;
    private NoScrollListView holidayDiscountListView;
    /**
     * Rows for the holiday promotion section, shown together with the holiday begin and end dates.
     */
    private List<HolidayRechargeModel> holidayRechargeModels;
    private CommonAdapter<HolidayRechargeModel> holidayDiscountAdapter;
    private TextView holidayBeginDateTv;
    private TextView holidayEndDateTv;

    /** 清空日 */
    private LinearLayout emptyDayLayout;
    /**
     * Up to four monthly clearing days, one per TextView; a day the server leaves null keeps
     * whatever text the view already had.
     */
    private TextView emptyDayTv1;
    private TextView emptyDayTv2;
    private TextView emptyDayTv3;
    private TextView emptyDayTv4;

    /** 已绑定机器 */
    private LinearLayout machineLayout;
    private NoScrollListView machineListView;
    /**
     * Bound machines. It is also read by onClick for the bind button, and it may hold only the
     * placeholder entry with an empty short serial number that loadData adds when none are bound.
     */
    private List<SlotMachine> slotMachines;
    private CommonAdapter<SlotMachine> machineAdapter;

    /**
     * Only one of the up and down buttons is visible at a time, as set by loadData from the
     * market's on-market flag; the bind button is shown together with the down button.
     */
    private Button upBtn;
    private Button downBtn;
    private Button toBindMachineBtn;

    /** 活动id */
    private long mid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_info);

        // If the extra is missing the id is 0, and 0 is then sent as the id in both loadData and
        // dealMarket.
        mid = getIntent().getLongExtra("id", 0);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Fetching here rather than in onCreate means the data is reloaded every time the screen
        // comes back to the front, including after returning from the binding screen.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        this.finish();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Must run before any call to sdf.format; loadData is first reached from onResume, after
        // this method has run.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        typeTv = findViewById(R.id.tv_type);
        titleTv = findViewById(R.id.tv_title);
        isMarketTv = findViewById(R.id.tv_is_market);

        /** 充值送 */
        rechargeGiveLayout = findViewById(R.id.layout_recharge_give);
        /** 充值折扣 */
        rechargeDiscountLayout = findViewById(R.id.layout_recharge_discount);
        /** 节假日促销 */
        holidayDiscountLayout = findViewById(R.id.layout_holiday_discount);
        /** 清空日 */
        emptyDayLayout = findViewById(R.id.layout_empty_day);
        emptyDayTv1 = findViewById(R.id.tv_empty_day_1);
        emptyDayTv2 = findViewById(R.id.tv_empty_day_2);
        emptyDayTv3 = findViewById(R.id.tv_empty_day_3);
        emptyDayTv4 = findViewById(R.id.tv_empty_day_4);

        holidayBeginDateTv = findViewById(R.id.tv_holiday_begin_date);
        holidayEndDateTv = findViewById(R.id.tv_holiday_end_date);
        createDateTv = findViewById(R.id.tv_create_date);

        rechargeGiveListView = findViewById(R.id.listView_recharge_give);
        rechargeGiveModels = new ArrayList<>();
        View rechargeGiveHeadView = getLayoutInflater().inflate(R.layout.market_recharge_give_head, rechargeGiveListView, false);
        // Each header row is added before setAdapter, which older ListView versions require, and
        // is passed as not selectable so tapping it does nothing.
        rechargeGiveListView.addHeaderView(rechargeGiveHeadView, null, false);
        rechargeGiveAdapter = new CommonAdapter<RechargeGiveModel>(this, rechargeGiveModels, R.layout.item_market_recharge_give) {
            @Override
            public void convert(ViewHolder holder, RechargeGiveModel rechargeGive) {
                // Each row shows the recharge amount, the extra amount given and the valid days,
                // converted to text.
                holder.setText(R.id.tv_money, rechargeGive.getMoney().toString());
                holder.setText(R.id.tv_extra_money, rechargeGive.getExtraMoney().toString());
                holder.setText(R.id.tv_valid_day, rechargeGive.getValidDay().toString());
            }
        };
        rechargeGiveListView.setAdapter(rechargeGiveAdapter);

        rechargeDiscountListView = findViewById(R.id.listView_recharge_discount);
        rechargeDiscountModels = new ArrayList<>();
        View rechargeDiscountHeadView = getLayoutInflater().inflate(R.layout.market_recharge_discount_head, rechargeDiscountListView, false);
        rechargeDiscountListView.addHeaderView(rechargeDiscountHeadView, null, false);
        rechargeDiscountAdapter = new CommonAdapter<RechargeDiscountModel>(this, rechargeDiscountModels, R.layout.item_market_recharge_discount) {
            @Override
            public void convert(ViewHolder holder, RechargeDiscountModel rechargeDiscount) {
                // Same order as the discount header: amount, first and second discounted product
                // price, then valid days.
                holder.setText(R.id.tv_money, rechargeDiscount.getMoney().toString());
                holder.setText(R.id.tv_discount_product_price_1, rechargeDiscount.getDiscountProductPrice1().toString());
                holder.setText(R.id.tv_discount_product_price_2, rechargeDiscount.getDiscountProductPrice2().toString());
                holder.setText(R.id.tv_valid_day, rechargeDiscount.getValidDay().toString());
            }
        };
        rechargeDiscountListView.setAdapter(rechargeDiscountAdapter);

        holidayDiscountListView = findViewById(R.id.listView_holiday_discount);
        holidayRechargeModels = new ArrayList<>();
        View holidayRechargeHeadView = getLayoutInflater().inflate(R.layout.market_holiday_recharge_head, holidayDiscountListView, false);
        holidayDiscountListView.addHeaderView(holidayRechargeHeadView, null, false);
        holidayDiscountAdapter = new CommonAdapter<HolidayRechargeModel>(this, holidayRechargeModels, R.layout.item_market_holiday_recharge) {
            @Override
            public void convert(ViewHolder holder, HolidayRechargeModel holidayRecharge) {
                holder.setText(R.id.tv_money, holidayRecharge.getMoney().toString());
                holder.setText(R.id.tv_extra_money, holidayRecharge.getExtraMoney().toString());
                holder.setText(R.id.tv_valid_day, holidayRecharge.getValidDay().toString());
            }
        };
        holidayDiscountListView.setAdapter(holidayDiscountAdapter);

        machineLayout = findViewById(R.id.layout_machines);
        slotMachines = new ArrayList<>();
        machineListView = findViewById(R.id.listView_machine);
        machineAdapter = new CommonAdapter<SlotMachine>(this, slotMachines, R.layout.item_market_machine) {
            @Override
            public void convert(ViewHolder holder, SlotMachine slotMachine) {
                // An empty short serial number marks the placeholder row from loadData: only the
                // name is shown, in red. Otherwise the text is "SN(name)" in dark gray with a null
                // name shown as empty, so shortSn "A12" with no name becomes "A12()". The color is
                // set in both branches because list rows can be reused for other items.
                if (TextUtils.isEmpty(slotMachine.getShortSn())) {
                    holder.setText(R.id.tv_machine_info, slotMachine.getName());
                    TextView tv = holder.getView(R.id.tv_machine_info);
                    tv.setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    holder.setText(R.id.tv_machine_info, slotMachine.getShortSn() + "(" + (slotMachine.getName() == null ? "" : slotMachine.getName()) + ")");
                    TextView tv = holder.getView(R.id.tv_machine_info);
                    tv.setTextColor(getResources().getColor(R.color.darkgray));
                }
            }
        };
        machineListView.setAdapter(machineAdapter);

        upBtn = findViewById(R.id.btn_up);
        downBtn = findViewById(R.id.btn_down);
        toBindMachineBtn = findViewById(R.id.btn_to_bind_machine);
        upBtn.setOnClickListener(this);
        downBtn.setOnClickListener(this);
        toBindMachineBtn.setOnClickListener(this);
        // The back image has no field; it only needs the click listener.
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * 加载数据
     */
    private void loadData() {

        // The same uid and mobile from CommonInfo plus this activity's id are sent by dealMarket
        // too.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(mid));

        OkHttpUtils
                .post()
                .url("https://api.example/mobile/query_market_info.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the exception message is shown as a long, centered
                        // toast and the screen keeps whatever it showed before.
                        Toast toast = Toast.makeText(MarketInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        // getIntValue returns 0 when errorCode is absent, so a reply without that
                        // key takes the success branch.
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {

                            // The market arrives as a nested JSON value read out as a string and
                            // turned into a Market by JsonUtils.
                            String marketJson = jsonObject.getString("market");
                            Market market = JsonUtils.toObject(marketJson, Market.class);

                            titleTv.setText(market.getTitle());
                            // The on-market flag drives the label, its color and the buttons: on
                            // market shows "是" in green with the down and bind buttons; off market
                            // shows "否" in red with only the up button.
                            if (market.getMarket()) {
                                isMarketTv.setText("是");
                                isMarketTv.setTextColor(getResources().getColor(R.color.light_green));
                                upBtn.setVisibility(View.GONE);
                                downBtn.setVisibility(View.VISIBLE);
                                toBindMachineBtn.setVisibility(View.VISIBLE);
                            } else {
                                isMarketTv.setText("否");
                                isMarketTv.setTextColor(getResources().getColor(R.color.light_red));
                                upBtn.setVisibility(View.VISIBLE);
                                downBtn.setVisibility(View.GONE);
                                toBindMachineBtn.setVisibility(View.GONE);
                            }
                            createDateTv.setText(sdf.format(market.getCreateDate()));

                            // 处理活动类型
                            if ("recharge_give".equals(market.getMarketType())) {
                                typeTv.setText("充值送");
                                rechargeGiveLayout.setVisibility(View.VISIBLE);
                                rechargeDiscountLayout.setVisibility(View.GONE);
                                holidayDiscountLayout.setVisibility(View.GONE);
                                emptyDayLayout.setVisibility(View.GONE);
                                // Clearing first keeps repeated loads from onResume from adding
                                // the same rows again.
                                rechargeGiveModels.clear();
                                // A null or empty JSON string leaves the list empty, and
                                // notifyDataSetChanged still runs so old rows disappear.
                                if (!TextUtils.isEmpty(market.getRechargeGiveJson())) {
                                    JSONArray rechargeGiveArr = JSON.parseArray(market.getRechargeGiveJson());
                                    if (rechargeGiveArr != null && rechargeGiveArr.size() > 0) {
                                        for (int i=0; i<rechargeGiveArr.size(); i++) {
                                            JSONObject rechargeGiveObj = rechargeGiveArr.getJSONObject(i);
                                            // Maps rechargeGiveMoney, rechargeGiveExtraMoney and
                                            // rechargeGiveValidDay to one row; for example one
                                            // element with 100, 20 and 30 gives a single row
                                            // showing 100, 20 and 30. A missing key gives a null
                                            // field in the model.
                                            rechargeGiveModels.add(new RechargeGiveModel(rechargeGiveObj.getBigDecimal("rechargeGiveMoney"), rechargeGiveObj.getBigDecimal("rechargeGiveExtraMoney"), rechargeGiveObj.getInteger("rechargeGiveValidDay")));
                                        }
                                    }
                                }
                                rechargeGiveAdapter.notifyDataSetChanged();
                            } else if ("recharge_discount".equals(market.getMarketType())) {
                                typeTv.setText("充值优惠");
                                rechargeGiveLayout.setVisibility(View.GONE);
                                rechargeDiscountLayout.setVisibility(View.VISIBLE);
                                holidayDiscountLayout.setVisibility(View.GONE);
                                emptyDayLayout.setVisibility(View.GONE);
                                rechargeDiscountModels.clear();
                                if (!TextUtils.isEmpty(market.getRechargeDiscountJson())) {
                                    JSONArray rechargeDiscountArr = JSON.parseArray(market.getRechargeDiscountJson());
                                    if (rechargeDiscountArr != null && rechargeDiscountArr.size() > 0) {
                                        for (int i=0; i<rechargeDiscountArr.size(); i++) {
                                            JSONObject rechargeDiscountObj = rechargeDiscountArr.getJSONObject(i);
                                            // Four keys per element: the amount, the two product
                                            // prices and the valid days, in the same order as the
                                            // model's constructor.
                                            rechargeDiscountModels.add(new RechargeDiscountModel(rechargeDiscountObj.getBigDecimal("rechargeDiscountMoney"), rechargeDiscountObj.getBigDecimal("rechargeDiscountProductPrice1"), rechargeDiscountObj.getBigDecimal("rechargeDiscountProductPrice2"), rechargeDiscountObj.getInteger("rechargeDiscountValidDay")));
                                        }
                                    }
                                }
                                rechargeDiscountAdapter.notifyDataSetChanged();
                            } else if ("holiday_discount".equals(market.getMarketType())) {
                                typeTv.setText("节日大促销");
                                rechargeGiveLayout.setVisibility(View.GONE);
                                rechargeDiscountLayout.setVisibility(View.GONE);
                                holidayDiscountLayout.setVisibility(View.VISIBLE);
                                emptyDayLayout.setVisibility(View.GONE);
                                // Both holiday dates are formatted with sdf, so they show in
                                // GMT+08:00 like the create date.
                                holidayBeginDateTv.setText(sdf.format(market.getHolidayBeginDate()));
                                holidayEndDateTv.setText(sdf.format(market.getHolidayEndDate()));
                                holidayRechargeModels.clear();
                                if (!TextUtils.isEmpty(market.getHolidayDiscountJson())) {
                                    JSONArray holidayRechargeArr = JSON.parseArray(market.getHolidayDiscountJson());
                                    if (holidayRechargeArr != null && holidayRechargeArr.size() > 0) {
                                        for (int i=0; i<holidayRechargeArr.size(); i++) {
                                            JSONObject holidayRechargeObj = holidayRechargeArr.getJSONObject(i);
                                            // The keys here use their own prefixes,
                                            // holidayRechargeMoney, holidayExtraMoney and
                                            // holidayValidDay, unlike the other two sections.
                                            holidayRechargeModels.add(new HolidayRechargeModel(holidayRechargeObj.getBigDecimal("holidayRechargeMoney"), holidayRechargeObj.getBigDecimal("holidayExtraMoney"), holidayRechargeObj.getInteger("holidayValidDay")));
                                        }
                                    }
                                }
                                holidayDiscountAdapter.notifyDataSetChanged();
                            } else if ("empty_day".equals(market.getMarketType())) {
                                typeTv.setText("清空日");
                                rechargeGiveLayout.setVisibility(View.GONE);
                                rechargeDiscountLayout.setVisibility(View.GONE);
                                holidayDiscountLayout.setVisibility(View.GONE);
                                emptyDayLayout.setVisibility(View.VISIBLE);
                                // Each day is optional; a day of 15 is shown as "每月15号". Null days
                                // are skipped, not cleared.
                                if (market.getEmptyDay1() != null) {
                                    emptyDayTv1.setText("每月" + market.getEmptyDay1().toString() + "号");
                                }
                                if (market.getEmptyDay2() != null) {
                                    emptyDayTv2.setText("每月" + market.getEmptyDay2().toString() + "号");
                                }
                                if (market.getEmptyDay3() != null) {
                                    emptyDayTv3.setText("每月" + market.getEmptyDay3().toString() + "号");
                                }
                                if (market.getEmptyDay4() != null) {
                                    emptyDayTv4.setText("每月" + market.getEmptyDay4().toString() + "号");
                                }
                            }

                            // The machine list is cleared on every successful load, but it is
                            // filled and shown only when the market is on; off market it stays
                            // empty and hidden.
                            slotMachines.clear();
                            if (market.getMarket()) {
                                machineLayout.setVisibility(View.VISIBLE);
                                String machineJson = jsonObject.getString("slotMachines");
                                // With no slotMachines value a single placeholder is added, with
                                // an empty short serial number and the name "暂无绑定机器", so the list
                                // shows a red notice; onClick later skips it because its serial
                                // number is empty.
                                if (!TextUtils.isEmpty(machineJson)) {
                                    slotMachines.addAll(JsonUtils.toList(machineJson, SlotMachine.class));
                                } else {
                                    SlotMachine slotMachine = new SlotMachine();
                                    slotMachine.setShortSn("");
                                    slotMachine.setName("暂无绑定机器");
                                    slotMachines.add(slotMachine);
                                }
                                machineAdapter.notifyDataSetChanged();
                            } else {
                                machineLayout.setVisibility(View.GONE);
                            }
                        } else {
                            // A nonzero errorCode shows the server's message and leaves the views
                            // unchanged.
                            Toast toast = Toast.makeText(MarketInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 处理活动的上下架
     *
     * @param flag 1上架 0下架
     */
    private void dealMarket(final int flag) {
        // dealMarket sends flag 1 to put the activity on the market and 0 to take it off, with the
        // same uid, mobile and id as loadData.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(mid));
        params.put("flag", String.valueOf(flag));

        OkHttpUtils.post()
                .url("https://api.example/mobile/deal_market.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A network failure only shows a toast, and the activity stays open with
                        // its current state.
                        Toast toast = Toast.makeText(MarketInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {
                            // The intent that started this activity is reused, so its original
                            // extras go back to the caller along with the id.
                            Intent intent = MarketInfoActivity.this.getIntent();
                            Bundle bundle = new Bundle();
                            bundle.putLong("id", mid);
                            intent.putExtras(bundle);
                            // On success the activity returns result code 10061 and closes without
                            // reloading; the caller receives it in onActivityResult. On failure
                            // the server message is shown and the screen stays open.
                            MarketInfoActivity.this.setResult(10061, intent);
                            MarketInfoActivity.this.finish();
                        } else {
                            Toast toast = Toast.makeText(MarketInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Each case ends with break, so one click handles exactly one of the four views.
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            case R.id.btn_up:
                // dealMarket runs only when the user confirms; the dialog is dismissed in both
                // cases.
                new CommomDialog(this, "确定上架吗？", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dealMarket(1);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
            case R.id.btn_down:
                // The confirm text warns that taking the activity off the market clears its bound
                // machines; as with the up button, the request is sent only on confirm.
                new CommomDialog(this, "确定下架吗？下架将清空绑定的机器", new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dealMarket(0);
                            dialog.dismiss();
                        } else {
                            dialog.dismiss();
                        }
                    }
                }).setTitle("提示").show();
                break;
            case R.id.btn_to_bind_machine:
                // The binding screen receives this activity's id as marketId and the serial
                // numbers already bound as selectedSns.
                Intent intent = new Intent(this, ToBindMachineForMarketActivity.class);
                intent.putExtra("marketId", mid);
                List<String> shortSns = new ArrayList<>();
                // Only real serial numbers are collected; the placeholder entry has an empty one
                // and is skipped. A list holding "A12" and the placeholder gives ["A12"].
                if (slotMachines != null && slotMachines.size() > 0) {
                    for (SlotMachine sm : slotMachines) {
                        if (!TextUtils.isEmpty(sm.getShortSn())) {
                            shortSns.add(sm.getShortSn());
                        }
                    }
                }
                // Stays null when nothing was collected, so the binding screen gets a null array
                // rather than an empty one, for example when only the placeholder is listed.
                String[] selectedSns = null;
                if (shortSns.size() > 0) {
                    selectedSns = new String[shortSns.size()];
                    shortSns.toArray(selectedSns);
                }
                intent.putExtra("selectedSns", selectedSns);
                // Started without asking for a result; the machine list is refreshed by loadData
                // in onResume when the user comes back.
                startActivity(intent);
                break;
        }
    }

}
