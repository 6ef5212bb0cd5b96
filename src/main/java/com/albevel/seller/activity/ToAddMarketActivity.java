/*
 * Lets a seller compose a new marketing campaign and post it to the server. The spinner picks a
 * campaign type, which chooses the visible input section and decides which extra fields submit()
 * sends. The three rule lists live only in memory; they are edited through child activities
 * started with startActivityForResult, and onActivityResult merges what comes back into the
 * backing lists according to a returned flag. When the server answers with a zero errorCode, the
 * screen returns result code 10063 and finishes. initView looks up every view and wires every
 * listener, so it must run after setContentView.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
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
import com.albevel.seller.bean.MarketType;
import com.albevel.seller.bean.RechargeDiscountModel;
import com.albevel.seller.bean.RechargeGiveModel;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.custom.NoScrollListView;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;
import com.albevel.seller.util.MarketTypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class ToAddMarketActivity extends Activity implements View.OnClickListener {

    /**
     * Formats today's date for the picker bounds. initView sets its zone to GMT+08:00 before
     * initDateTimePicker uses it, so "today" is the date in that zone, not in the device zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private Spinner typeSpinner;
    private ArrayAdapter<String> typeAdapter;
    private EditText titleEt;
    private RadioButton marketOnRadio;
    private RadioButton marketOffRadio;
    private LinearLayout rechargeGiveLayout;
    private LinearLayout rechargeDiscountLayout;
    private LinearLayout holidayDiscountLayout;
    private LinearLayout emptyDayLayout;
    private EditText emptyDayEt1;
    private EditText emptyDayEt2;
    private EditText emptyDayEt3;
    private EditText emptyDayEt4;
    private NoScrollListView rechargeGiveListView;
    private List<MarketType> marketTypeList;

    /**
     * Code of the selected campaign type. It starts empty and submit() rejects an empty code, so
     * nothing is sent until the spinner reports a selection with a non-empty code; it also decides
     * which type-specific params submit() adds.
     */
    private String typeCode = "";

    /**
     * Backing list of rechargeGiveAdapter. onActivityResult mutates it in place and then notifies
     * the adapter, and submit() serializes it, so this list instance must stay the one the adapter
     * holds.
     */
    private List<RechargeGiveModel> rechargeGiveModels;
    private CommonAdapter<RechargeGiveModel> rechargeGiveAdapter;

    private NoScrollListView rechargeDiscountListView;
    /**
     * Backing list of rechargeDiscountAdapter, mutated in place by onActivityResult and serialized
     * by submit().
     */
    private List<RechargeDiscountModel> rechargeDiscountModels;
    private CommonAdapter<RechargeDiscountModel> rechargeDiscountAdapter;

    private NoScrollListView holidayDiscountListView;
    /**
     * Backing list of holidayDiscountAdapter, mutated in place by onActivityResult and serialized
     * by submit().
     */
    private List<HolidayRechargeModel> holidayRechargeModels;
    private CommonAdapter<HolidayRechargeModel> holidayDiscountAdapter;

    /**
     * Both are created in initDateTimePicker, which initView calls before any tap can reach the
     * click listeners that call show().
     */
    private CustomDatePicker holidayBeginDateDatePicker, holidayEndDateDatePicker;
    private TextView holidayBeginDateTv;
    private TextView holidayEndDateTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_to_add_market);
        initView();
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
        // Must come before initDateTimePicker below, which formats today's date with this
        // formatter.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        typeSpinner = (Spinner) findViewById(R.id.spinner_type);
        titleEt = (EditText) findViewById(R.id.et_title);
        marketOnRadio = (RadioButton) findViewById(R.id.radio_market_on);
        marketOffRadio = (RadioButton) findViewById(R.id.radio_market_off);
        rechargeGiveLayout = (LinearLayout) findViewById(R.id.layout_recharge_give);
        rechargeDiscountLayout = (LinearLayout) findViewById(R.id.layout_recharge_discount);
        holidayDiscountLayout = (LinearLayout) findViewById(R.id.layout_holiday_discount);
        emptyDayLayout = (LinearLayout) findViewById(R.id.layout_empty_day);
        emptyDayEt1 = (EditText) findViewById(R.id.et_empty_day_1);
        emptyDayEt2 = (EditText) findViewById(R.id.et_empty_day_2);
        emptyDayEt3 = (EditText) findViewById(R.id.et_empty_day_3);
        emptyDayEt4 = (EditText) findViewById(R.id.et_empty_day_4);
        holidayBeginDateTv = (TextView) findViewById(R.id.tv_holiday_begin_date);
        holidayEndDateTv = (TextView) findViewById(R.id.tv_holiday_end_date);
        // Each picker opens with the field's current text, so a reopened picker starts from the
        // last chosen value; the callbacks set up in initDateTimePicker write the chosen date
        // back.
        holidayBeginDateTv.setOnClickListener(v -> holidayBeginDateDatePicker.show(holidayBeginDateTv.getText().toString()));
        holidayEndDateTv.setOnClickListener(v -> holidayEndDateDatePicker.show(holidayEndDateTv.getText().toString()));
        // A clear button empties its date and hides itself, and the picker callback shows it again
        // once a date is chosen. An empty begin or end date blocks submit() for the holiday type.
        findViewById(R.id.img_holiday_begin_date_clear).setOnClickListener(v -> {
            holidayBeginDateTv.setText("");
            v.setVisibility(View.GONE);
        });
        findViewById(R.id.img_holiday_end_date_clear).setOnClickListener(v -> {
            holidayEndDateTv.setText("");
            v.setVisibility(View.GONE);
        });
        initDateTimePicker();

        // Positions in this list must line up with the names given to the spinner adapter, because
        // onItemSelected indexes it with the spinner position.
        marketTypeList = MarketTypeUtils.querySelectMarketList();
        typeAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, MarketTypeUtils.querySelectMarketNameList());
        typeAdapter.setDropDownViewResource(R.layout.my_drop_down_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MarketType marketType = marketTypeList.get(position);
                typeCode = marketType.getCode();
                // Shows only the section for the chosen type, and the empty code hides all four. A
                // code other than the five tested leaves visibility as it was, and submit() then
                // sends only the common params.
                if (typeCode.equals("")) {
                    rechargeGiveLayout.setVisibility(View.GONE);
                    rechargeDiscountLayout.setVisibility(View.GONE);
                    holidayDiscountLayout.setVisibility(View.GONE);
                    emptyDayLayout.setVisibility(View.GONE);
                } else if (typeCode.equals("recharge_give")) {
                    rechargeGiveLayout.setVisibility(View.VISIBLE);
                    rechargeDiscountLayout.setVisibility(View.GONE);
                    holidayDiscountLayout.setVisibility(View.GONE);
                    emptyDayLayout.setVisibility(View.GONE);
                } else if (typeCode.equals("recharge_discount")) {
                    rechargeGiveLayout.setVisibility(View.GONE);
                    rechargeDiscountLayout.setVisibility(View.VISIBLE);
                    holidayDiscountLayout.setVisibility(View.GONE);
                    emptyDayLayout.setVisibility(View.GONE);
                } else if (typeCode.equals("holiday_discount")) {
                    rechargeGiveLayout.setVisibility(View.GONE);
                    rechargeDiscountLayout.setVisibility(View.GONE);
                    holidayDiscountLayout.setVisibility(View.VISIBLE);
                    emptyDayLayout.setVisibility(View.GONE);
                } else if (typeCode.equals("empty_day")) {
                    rechargeGiveLayout.setVisibility(View.GONE);
                    rechargeDiscountLayout.setVisibility(View.GONE);
                    holidayDiscountLayout.setVisibility(View.GONE);
                    emptyDayLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        rechargeGiveListView = (NoScrollListView) findViewById(R.id.listView_recharge_give);
        rechargeGiveModels = new ArrayList<>();
        // The header is added as non-selectable, so taps on it raise no item click. Because of the
        // header, the click handler reads the item through parent.getAdapter(), which accounts for
        // the header offset, instead of indexing rechargeGiveModels with the raw position.
        View rechargeGiveHeadView = getLayoutInflater().inflate(R.layout.market_recharge_give_head, rechargeGiveListView, false);
        rechargeGiveListView.addHeaderView(rechargeGiveHeadView, null, false);
        rechargeGiveAdapter = new CommonAdapter<RechargeGiveModel>(this, rechargeGiveModels, R.layout.item_market_recharge_give) {
            @Override
            public void convert(ViewHolder helper, RechargeGiveModel item) {
                // Every value read here must be non-null, since each is rendered with toString();
                // the other two adapters below follow the same rule.
                helper.setText(R.id.tv_money, item.getMoney().toString());
                helper.setText(R.id.tv_extra_money, item.getExtraMoney().toString());
                helper.setText(R.id.tv_valid_day, item.getValidDay().toString());
            }
        };
        rechargeGiveListView.setAdapter(rechargeGiveAdapter);
        // Edits an existing rule. The item goes out as JSON with flag "edit" under request code
        // 10064, and onActivityResult later matches the returned copy by id.
        rechargeGiveListView.setOnItemClickListener((parent, view, position, id) -> {
            RechargeGiveModel item = (RechargeGiveModel) parent.getAdapter().getItem(position);
            Intent intent = new Intent(ToAddMarketActivity.this, RechargeGiveItemInfoActivity.class);
            intent.putExtra("rechargeGiveModelJson", JsonUtils.toJson(item, null));
            intent.putExtra("flag", "edit");
            ToAddMarketActivity.this.startActivityForResult(intent, 10064);
        });

        rechargeDiscountListView = (NoScrollListView) findViewById(R.id.listView_recharge_discount);
        rechargeDiscountModels = new ArrayList<>();
        View rechargeDiscountHeadView = getLayoutInflater().inflate(R.layout.market_recharge_discount_head, rechargeDiscountListView, false);
        rechargeDiscountListView.addHeaderView(rechargeDiscountHeadView, null, false);
        rechargeDiscountAdapter = new CommonAdapter<RechargeDiscountModel>(this, rechargeDiscountModels, R.layout.item_market_recharge_discount) {
            @Override
            public void convert(ViewHolder helper, RechargeDiscountModel item) {
                helper.setText(R.id.tv_money, item.getMoney().toString());
                helper.setText(R.id.tv_discount_product_price_1, item.getDiscountProductPrice1().toString());
                helper.setText(R.id.tv_discount_product_price_2, item.getDiscountProductPrice2().toString());
                helper.setText(R.id.tv_valid_day, item.getValidDay().toString());
            }
        };
        rechargeDiscountListView.setAdapter(rechargeDiscountAdapter);
        // Same edit round trip as the recharge-give list, here with request code 10066, which
        // onActivityResult accepts only with result code 10067.
        rechargeDiscountListView.setOnItemClickListener((parent, view, position, id) -> {
            RechargeDiscountModel item = (RechargeDiscountModel) parent.getAdapter().getItem(position);
            Intent intent = new Intent(ToAddMarketActivity.this, RechargeDiscountItemInfoActivity.class);
            intent.putExtra("rechargeDiscountModelJson", JsonUtils.toJson(item, null));
            intent.putExtra("flag", "edit");
            ToAddMarketActivity.this.startActivityForResult(intent, 10066);
        });

        holidayDiscountListView = (NoScrollListView) findViewById(R.id.listView_holiday_discount);
        holidayRechargeModels = new ArrayList<>();
        View holidayRechargeHeadView = getLayoutInflater().inflate(R.layout.market_holiday_recharge_head, holidayDiscountListView, false);
        holidayDiscountListView.addHeaderView(holidayRechargeHeadView, null, false);
        holidayDiscountAdapter = new CommonAdapter<HolidayRechargeModel>(this, holidayRechargeModels, R.layout.item_market_holiday_recharge) {
            @Override
            public void convert(ViewHolder helper, HolidayRechargeModel item) {
                helper.setText(R.id.tv_money, item.getMoney().toString());
                helper.setText(R.id.tv_extra_money, item.getExtraMoney().toString());
                helper.setText(R.id.tv_valid_day, item.getValidDay().toString());
            }
        };
        holidayDiscountListView.setAdapter(holidayDiscountAdapter);
        // Same edit round trip again, with request code 10068 paired with result code 10069.
        holidayDiscountListView.setOnItemClickListener((parent, view, position, id) -> {
            HolidayRechargeModel item = (HolidayRechargeModel) parent.getAdapter().getItem(position);
            Intent intent = new Intent(ToAddMarketActivity.this, HolidayDiscountItemInfoActivity.class);
            intent.putExtra("holidayRechargeModelJson", JsonUtils.toJson(item, null));
            intent.putExtra("flag", "edit");
            ToAddMarketActivity.this.startActivityForResult(intent, 10068);
        });

        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_save).setOnClickListener(this);
        findViewById(R.id.btn_add_recharge_give_item).setOnClickListener(this);
        findViewById(R.id.btn_add_recharge_discount_item).setOnClickListener(this);
        findViewById(R.id.btn_add_holiday_discount_item).setOnClickListener(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard closes at the start of a tap outside the
        // focused field. The event is still passed to super, so the tap also reaches its target.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        // Returns true only when the focused view is an EditText and the touch falls outside its
        // rectangle in window coordinates. The bounds are exclusive, so a touch exactly on an edge
        // counts as outside. Example: a field at left 20, top 100, 200 wide and 50 high spans x
        // 20–220 and y 100–150; a touch at (300, 120) returns true, and one at (100, 120) returns
        // false.
        if (v != null && v instanceof EditText) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    private void hideKeyboard(IBinder token) {
        // A view that is not attached to a window yields a null token, and then nothing is hidden.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Validates in order the type, then the title, then the type-specific input, showing a centred
     * toast and returning at the first failure; only when every check for the chosen type passes
     * are the form params posted.
     */
    private void submit() {
        if (TextUtils.isEmpty(typeCode)) {
            Toast toast = Toast.makeText(this, "请选择营销分类", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        if (TextUtils.isEmpty(titleEt.getText().toString().trim())) {
            Toast toast = Toast.makeText(this, "标题不能为空", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("marketType", typeCode);
        params.put("title", titleEt.getText().toString().trim());
        // If neither radio button is checked, isMarket is left out of the params entirely.
        if (marketOnRadio.isChecked()) {
            params.put("isMarket", "true");
        } else if (marketOffRadio.isChecked()) {
            params.put("isMarket", "false");
        }
        if (typeCode.equals("empty_day")) {
            // At least one of the four fields must hold text. Each field is sent trimmed, and an
            // empty one is sent as an empty string.
            if (TextUtils.isEmpty(emptyDayEt1.getText().toString().trim()) &&
                    TextUtils.isEmpty(emptyDayEt2.getText().toString().trim()) &&
                    TextUtils.isEmpty(emptyDayEt3.getText().toString().trim()) &&
                    TextUtils.isEmpty(emptyDayEt4.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "清空日期不能全部为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            params.put("emptyDay1", emptyDayEt1.getText().toString().trim());
            params.put("emptyDay2", emptyDayEt2.getText().toString().trim());
            params.put("emptyDay3", emptyDayEt3.getText().toString().trim());
            params.put("emptyDay4", emptyDayEt4.getText().toString().trim());
        } else if (typeCode.equals("recharge_give")) {
            if (rechargeGiveModels == null || rechargeGiveModels.size() == 0) {
                Toast toast = Toast.makeText(this, "请新增充值送规则", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Rules travel as one JSON array string in a single form field: one object per rule,
            // in list order, carrying that rule's three values.
            JSONArray json = new JSONArray();
            for (RechargeGiveModel item : rechargeGiveModels) {
                JSONObject jobj = new JSONObject();
                jobj.put("rechargeGiveMoney", item.getMoney());
                jobj.put("rechargeGiveExtraMoney", item.getExtraMoney());
                jobj.put("rechargeGiveValidDay", item.getValidDay());
                json.add(jobj);
            }
            params.put("rechargeGiveJson", json.toJSONString());
        } else if (typeCode.equals("recharge_discount")) {
            if (rechargeDiscountModels == null || rechargeDiscountModels.size() == 0) {
                Toast toast = Toast.makeText(this, "请新增充值优惠规则", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Same array encoding as above, with four values per rule.
            JSONArray json = new JSONArray();
            for (RechargeDiscountModel item : rechargeDiscountModels) {
                JSONObject jobj = new JSONObject();
                jobj.put("rechargeDiscountMoney", item.getMoney());
                jobj.put("rechargeDiscountProductPrice1", item.getDiscountProductPrice1());
                jobj.put("rechargeDiscountProductPrice2", item.getDiscountProductPrice2());
                jobj.put("rechargeDiscountValidDay", item.getValidDay());
                json.add(jobj);
            }
            params.put("rechargeDiscountJson", json.toJSONString());
        } else if (typeCode.equals("holiday_discount")) {
            // The begin date is checked and added before the end date and the rule list. A later
            // failed check still returns before posting, so the partly filled map is simply
            // dropped.
            if (TextUtils.isEmpty(holidayBeginDateTv.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "大促销开始时间不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            // Begin and end text get different seconds suffixes, ":00" here and ":59" below, so
            // the end value names the last second of its minute while the begin names the first.
            params.put("holidayBeginDate", holidayBeginDateTv.getText().toString().trim() + ":00");

            if (TextUtils.isEmpty(holidayEndDateTv.getText().toString().trim())) {
                Toast toast = Toast.makeText(this, "大促销截止时间不能为空", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            params.put("holidayEndDate", holidayEndDateTv.getText().toString().trim() + ":59");

            if (holidayRechargeModels == null || holidayRechargeModels.size() == 0) {
                Toast toast = Toast.makeText(this, "请新增大促销规则", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                return;
            }
            JSONArray json = new JSONArray();
            for (HolidayRechargeModel item : holidayRechargeModels) {
                JSONObject jobj = new JSONObject();
                jobj.put("holidayRechargeMoney", item.getMoney());
                jobj.put("holidayExtraMoney", item.getExtraMoney());
                jobj.put("holidayValidDay", item.getValidDay());
                json.add(jobj);
            }
            params.put("holidayDiscountJson", json.toJSONString());
        }

        // The request runs asynchronously: submit() returns at once, and the callbacks below
        // deliver the outcome later.
        OkHttpUtils.post().url("https://s.seller.example/mobile/save_market_info.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a transport failure, the exception message is shown and the form
                        // stays open for another attempt.
                        Toast toast = Toast.makeText(ToAddMarketActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String json, int id) {
                        // A zero errorCode counts as success: the caller gets result code 10063
                        // with this activity's own launch intent, and the screen closes. Any other
                        // code shows the server's errorMessage and keeps the form as filled.
                        JSONObject jobj = JSON.parseObject(json);
                        int errorCode = jobj.getIntValue("errorCode");
                        String msg = jobj.getString("errorMessage");
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(ToAddMarketActivity.this, "操作成功", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            setResult(10063, getIntent());
                            ToAddMarketActivity.this.finish();
                        } else {
                            Toast toast = Toast.makeText(ToAddMarketActivity.this, msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /***
     * 初始化日期控件
     */
    private void initDateTimePicker(){
        // Both pickers span from a fixed start date up to today. Begin bounds use 00:00 and end
        // bounds use 23:59, so the end picker's range runs to the last minute of today.
        String nowDate=sdf.format(new Date());
        // 通过日期字符串初始化日期
        holidayBeginDateDatePicker = new CustomDatePicker(this, date -> {
            holidayBeginDateTv.setText(date);
            findViewById(R.id.img_holiday_begin_date_clear).setVisibility(View.VISIBLE);
        }, "2022-01-01 00:00", nowDate + " 00:00");
        holidayBeginDateDatePicker.showSpecificTime(false); // 不显示时和分
        holidayBeginDateDatePicker.setIsLoop(true); // 允许循环滚动

        holidayEndDateDatePicker = new CustomDatePicker(this, date -> {
            holidayEndDateTv.setText(date);
            findViewById(R.id.img_holiday_end_date_clear).setVisibility(View.VISIBLE);
        }, "2022-01-01 23:59", nowDate + " 23:59");
        holidayEndDateDatePicker.showSpecificTime(false); // 不显示时和分
        holidayEndDateDatePicker.setIsLoop(true); // 允许循环滚动
    }

    @Override
    public void onClick(View v) {
        // The add buttons open the same child screens as the list taps, but with flag "add" and no
        // model JSON. Each one uses the request code that its list's result branch expects.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_save:
                submit();
                break;
            case R.id.btn_add_recharge_give_item:
                Intent rechargeGiveIntent = new Intent(ToAddMarketActivity.this, RechargeGiveItemInfoActivity.class);
                rechargeGiveIntent.putExtra("flag", "add");
                startActivityForResult(rechargeGiveIntent, 10064);
                break;
            case R.id.btn_add_recharge_discount_item:
                Intent rechargeDiscountIntent = new Intent(ToAddMarketActivity.this, RechargeDiscountItemInfoActivity.class);
                rechargeDiscountIntent.putExtra("flag", "add");
                startActivityForResult(rechargeDiscountIntent, 10066);
                break;
            case R.id.btn_add_holiday_discount_item:
                Intent holidayDiscountIntent = new Intent(ToAddMarketActivity.this, HolidayDiscountItemInfoActivity.class);
                holidayDiscountIntent.putExtra("flag", "add");
                startActivityForResult(holidayDiscountIntent, 10068);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each request code is handled only together with its paired result code: 10064 with
        // 10065, 10066 with 10067, 10068 with 10069. Any other result, such as a cancel, leaves
        // the lists untouched. The returned flag chooses append, update by id, or removal by id.
        if (requestCode == 10064 && resultCode == 10065) {
            String flag = data.getStringExtra("flag");
            // The item is parsed for every flag, though only add and edit use it; add appends the
            // returned object as is.
            RechargeGiveModel item = JsonUtils.toObject(data.getStringExtra("rechargeGiveModelJson"), RechargeGiveModel.class);
            if ("add".equals(flag)) {
                rechargeGiveModels.add(item);
            } else if ("edit".equals(flag)) {
                for (RechargeGiveModel model : rechargeGiveModels) {
                    // Models without an id never match, so editing such a model changes nothing;
                    // only the first model with a matching id is updated.
                    if (model.getId()!=null && model.getId().equals(item.getId())) {
                        model.setMoney(item.getMoney());
                        model.setExtraMoney(item.getExtraMoney());
                        model.setValidDay(item.getValidDay());
                        break;
                    }
                }
            } else if ("del".equals(flag)) {
                // A missing id extra reads as 0, so only a model whose id is 0 would be removed
                // then. Breaking right after remove ends the for-each before its iterator advances
                // again, which would otherwise throw ConcurrentModificationException.
                Long id = data.getLongExtra("id", 0L);
                for (RechargeGiveModel model : rechargeGiveModels) {
                    if (model.getId()!=null && model.getId().equals(id)) {
                        rechargeGiveModels.remove(model);
                        break;
                    }
                }
            }
            // The adapter reads this same list object, so this refresh is what puts the change on
            // screen.
            rechargeGiveAdapter.notifyDataSetChanged();
        } else if (requestCode == 10066 && resultCode == 10067) {
            String flag = data.getStringExtra("flag");
            RechargeDiscountModel item = JsonUtils.toObject(data.getStringExtra("rechargeDiscountModelJson"), RechargeDiscountModel.class);
            if ("add".equals(flag)) {
                rechargeDiscountModels.add(item);
            } else if ("edit".equals(flag)) {
                for (RechargeDiscountModel model : rechargeDiscountModels) {
                    // Same id match and single update as the recharge-give branch, copying all
                    // four discount values.
                    if (model.getId()!=null && model.getId().equals(item.getId())) {
                        model.setMoney(item.getMoney());
                        model.setDiscountProductPrice1(item.getDiscountProductPrice1());
                        model.setDiscountProductPrice2(item.getDiscountProductPrice2());
                        model.setValidDay(item.getValidDay());
                        break;
                    }
                }
            } else if ("del".equals(flag)) {
                Long id = data.getLongExtra("id", 0L);
                for (RechargeDiscountModel model : rechargeDiscountModels) {
                    // Same removal by id as above; the break right after remove keeps the for-each
                    // iterator from advancing over the changed list.
                    if (model.getId()!=null && model.getId().equals(id)) {
                        rechargeDiscountModels.remove(model);
                        break;
                    }
                }
            }
            rechargeDiscountAdapter.notifyDataSetChanged();
        } else if (requestCode == 10068 && resultCode == 10069) {
            String flag = data.getStringExtra("flag");
            HolidayRechargeModel item = JsonUtils.toObject(data.getStringExtra("holidayRechargeModelJson"), HolidayRechargeModel.class);
            if ("add".equals(flag)) {
                holidayRechargeModels.add(item);
            } else if ("edit".equals(flag)) {
                for (HolidayRechargeModel model : holidayRechargeModels) {
                    // Same id match and single update as the recharge-give branch, copying the
                    // three holiday values.
                    if (model.getId()!=null && model.getId().equals(item.getId())) {
                        model.setMoney(item.getMoney());
                        model.setExtraMoney(item.getExtraMoney());
                        model.setValidDay(item.getValidDay());
                        break;
                    }
                }
            } else if ("del".equals(flag)) {
                Long id = data.getLongExtra("id", 0L);
                for (HolidayRechargeModel model : holidayRechargeModels) {
                    if (model.getId()!=null && model.getId().equals(id)) {
                        // The break after remove again ends the loop before the iterator can
                        // detect the change.
                        holidayRechargeModels.remove(model);
                        break;
                    }
                }
            }
            // Refreshes the holiday list so the merged result shows on screen.
            holidayDiscountAdapter.notifyDataSetChanged();
        }
    }
}
