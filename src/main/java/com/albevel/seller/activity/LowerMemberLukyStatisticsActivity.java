/*
 * Shows LukyStatistics figures from the server, either as a default summary or as totals for a
 * chosen time range. The request is sent once in onCreate and again on each query button tap,
 * carrying whatever text the two time fields hold. On success the queryResult object is parsed
 * into a map, and dealLukyStatistics picks the layout. With both fields blank it shows today,
 * yesterday, month and total figures; with either time set it shows totals only. Errors only show
 * a centred toast and leave the current figures in place.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class LowerMemberLukyStatisticsActivity extends Activity implements View.OnClickListener {
	/**
	 * Its zone is set to GMT+08:00 in initView before initDateTimePicker formats the pickers'
	 * upper bound.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	/**
	 * Exactly one of these two layouts is visible at a time. initView starts with the base layout,
	 * and dealLukyStatistics switches on each successful response.
	 */
	private LinearLayout lukyStatisticsBaseLayout;
	private LinearLayout lukyStatisticsQueryLayout;
	private TextView lukyStatisticsBeginTimeTv;
	private TextView lukyStatisticsEndTimeTv;

	private CustomDatePicker lukyStatisticsBeginTimeDatePicker;
	private CustomDatePicker lukyStatisticsEndTimeDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lower_member_luky_statistics);

		initView();
		// Loads only here and from the query button, not in onResume. Returning to this screen
		// keeps the last figures until the button is tapped.
		loadLukyStatisticsData();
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
		// Must precede initDateTimePicker, which formats the current time with sdf for the
		// pickers' upper bound.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		lukyStatisticsBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
		lukyStatisticsEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
		lukyStatisticsBaseLayout = findViewById(R.id.layout_base);
		lukyStatisticsQueryLayout = findViewById(R.id.layout_query);
		// The base layout is shown at start so the screen matches the blank time fields before the
		// first response.
		lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
		lukyStatisticsQueryLayout.setVisibility(View.GONE);
		lukyStatisticsBeginTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lukyStatisticsBeginTimeDatePicker.show(lukyStatisticsBeginTimeTv.getText().toString());
			}
		});
		lukyStatisticsEndTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lukyStatisticsEndTimeDatePicker.show(lukyStatisticsEndTimeTv.getText().toString());
			}
		});
		findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing both fields means the next query is sent without times, and the base
				// layout returns when its answer arrives.
				lukyStatisticsBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lukyStatisticsEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No reset is needed first, because each response rewrites every view of the
				// layout it shows.
				loadLukyStatisticsData();
			}
		});

		findViewById(R.id.img_back).setOnClickListener(this);

		initDateTimePicker();
	}

	/**
	 * Expects every key read in the chosen branch to be present with a non-null value. Map.get
	 * returns null for a missing key, and calling toString on null throws NullPointerException.
	 */
	private void dealLukyStatistics(Map<String, Object> lukyStatistics) {
		// The layout depends on the time fields: both blank chooses the base branch, and any text
		// in either chooses the query branch. For example, a begin time with a blank end still
		// gives the query layout.
		if (TextUtils.isEmpty(lukyStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(lukyStatisticsEndTimeTv.getText().toString())) {
			lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
			lukyStatisticsQueryLayout.setVisibility(View.GONE);

			// The base layout has eight measures, each in four periods: today, yesterday, month
			// and total. Each key is written to the view tv_ plus that key, for 32 keys in all.
			TextView todayTv = findViewById(R.id.tv_today);
			// Each value is shown through its toString, so the text is whatever form the parsed
			// value takes.
			todayTv.setText(lukyStatistics.get("today").toString());
			TextView yesterdayTv = findViewById(R.id.tv_yesterday);
			yesterdayTv.setText(lukyStatistics.get("yesterday").toString());
			TextView monthTv = findViewById(R.id.tv_month);
			monthTv.setText(lukyStatistics.get("month").toString());
			TextView totalTv = findViewById(R.id.tv_total);
			totalTv.setText(lukyStatistics.get("total").toString());
			TextView todayWxTv = findViewById(R.id.tv_todayWx);
			todayWxTv.setText(lukyStatistics.get("todayWx").toString());
			TextView yesterdayWxTv = findViewById(R.id.tv_yesterdayWx);
			yesterdayWxTv.setText(lukyStatistics.get("yesterdayWx").toString());
			TextView monthWxTv = findViewById(R.id.tv_monthWx);
			monthWxTv.setText(lukyStatistics.get("monthWx").toString());
			TextView totalWxTv = findViewById(R.id.tv_totalWx);
			totalWxTv.setText(lukyStatistics.get("totalWx").toString());
			TextView todayAliTv = findViewById(R.id.tv_todayAli);
			todayAliTv.setText(lukyStatistics.get("todayAli").toString());
			TextView yesterdayAliTv = findViewById(R.id.tv_yesterdayAli);
			yesterdayAliTv.setText(lukyStatistics.get("yesterdayAli").toString());
			TextView monthAliTv = findViewById(R.id.tv_monthAli);
			monthAliTv.setText(lukyStatistics.get("monthAli").toString());
			TextView totalAliTv = findViewById(R.id.tv_totalAli);
			totalAliTv.setText(lukyStatistics.get("totalAli").toString());
			TextView todayPayFeeTv = findViewById(R.id.tv_todayPayFee);
			todayPayFeeTv.setText(lukyStatistics.get("todayPayFee").toString());
			TextView yesterdayPayFeeTv = findViewById(R.id.tv_yesterdayPayFee);
			yesterdayPayFeeTv.setText(lukyStatistics.get("yesterdayPayFee").toString());
			TextView monthPayFeeTv = findViewById(R.id.tv_monthPayFee);
			monthPayFeeTv.setText(lukyStatistics.get("monthPayFee").toString());
			TextView totalPayFeeTv = findViewById(R.id.tv_totalPayFee);
			totalPayFeeTv.setText(lukyStatistics.get("totalPayFee").toString());
			TextView todayFeeTv = findViewById(R.id.tv_todayFee);
			todayFeeTv.setText(lukyStatistics.get("todayFee").toString());
			TextView yesterdayFeeTv = findViewById(R.id.tv_yesterdayFee);
			yesterdayFeeTv.setText(lukyStatistics.get("yesterdayFee").toString());
			TextView monthFeeTv = findViewById(R.id.tv_monthFee);
			monthFeeTv.setText(lukyStatistics.get("monthFee").toString());
			TextView totalFeeTv = findViewById(R.id.tv_totalFee);
			totalFeeTv.setText(lukyStatistics.get("totalFee").toString());
			TextView todayDivideFeeTv = findViewById(R.id.tv_todayDivideFee);
			todayDivideFeeTv.setText(lukyStatistics.get("todayDivideFee").toString());
			TextView yesterdayDivideFeeTv = findViewById(R.id.tv_yesterdayDivideFee);
			yesterdayDivideFeeTv.setText(lukyStatistics.get("yesterdayDivideFee").toString());
			TextView monthDivideFeeTv = findViewById(R.id.tv_monthDivideFee);
			monthDivideFeeTv.setText(lukyStatistics.get("monthDivideFee").toString());
			TextView totalDivideFeeTv = findViewById(R.id.tv_totalDivideFee);
			totalDivideFeeTv.setText(lukyStatistics.get("totalDivideFee").toString());
			TextView todayWinPriceTv = findViewById(R.id.tv_todayWinPrice);
			todayWinPriceTv.setText(lukyStatistics.get("todayWinPrice").toString());
			TextView yesterdayWinPriceTv = findViewById(R.id.tv_yesterdayWinPrice);
			yesterdayWinPriceTv.setText(lukyStatistics.get("yesterdayWinPrice").toString());
			TextView monthWinPriceTv = findViewById(R.id.tv_monthWinPrice);
			monthWinPriceTv.setText(lukyStatistics.get("monthWinPrice").toString());
			TextView totalWinPriceTv = findViewById(R.id.tv_totalWinPrice);
			totalWinPriceTv.setText(lukyStatistics.get("totalWinPrice").toString());
			// The query branch reads only the total-prefixed keys. A measure added here also needs
			// its total key read in that branch.
			TextView todayProfitTv = findViewById(R.id.tv_todayProfit);
			todayProfitTv.setText(lukyStatistics.get("todayProfit").toString());
			TextView yesterdayProfitTv = findViewById(R.id.tv_yesterdayProfit);
			yesterdayProfitTv.setText(lukyStatistics.get("yesterdayProfit").toString());
			TextView monthProfitTv = findViewById(R.id.tv_monthProfit);
			monthProfitTv.setText(lukyStatistics.get("monthProfit").toString());
			TextView totalProfitTv = findViewById(R.id.tv_totalProfit);
			totalProfitTv.setText(lukyStatistics.get("totalProfit").toString());
		} else {
			// For a range, only the eight total-prefixed keys are read, under the same names as
			// the base layout's total column, and they are written to the tv_query_ views.
			lukyStatisticsBaseLayout.setVisibility(View.GONE);
			lukyStatisticsQueryLayout.setVisibility(View.VISIBLE);

			TextView totalQueryTv = findViewById(R.id.tv_query_total);
			totalQueryTv.setText(lukyStatistics.get("total").toString());
			TextView totalWxQueryTv = findViewById(R.id.tv_query_totalWx);
			totalWxQueryTv.setText(lukyStatistics.get("totalWx").toString());
			TextView totalAliQueryTv = findViewById(R.id.tv_query_totalAli);
			totalAliQueryTv.setText(lukyStatistics.get("totalAli").toString());
			TextView totalPayFeeQueryTv = findViewById(R.id.tv_query_totalPayFee);
			totalPayFeeQueryTv.setText(lukyStatistics.get("totalPayFee").toString());
			TextView totalFeeQueryTv = findViewById(R.id.tv_query_totalFee);
			totalFeeQueryTv.setText(lukyStatistics.get("totalFee").toString());
			TextView totalDivideFeeQueryTv = findViewById(R.id.tv_query_totalDivideFee);
			totalDivideFeeQueryTv.setText(lukyStatistics.get("totalDivideFee").toString());
			TextView totalWinPriceQueryTv = findViewById(R.id.tv_query_totalWinPrice);
			totalWinPriceQueryTv.setText(lukyStatistics.get("totalWinPrice").toString());
			TextView totalProfitQueryTv = findViewById(R.id.tv_query_totalProfit);
			totalProfitQueryTv.setText(lukyStatistics.get("totalProfit").toString());
		}
	}

	private void initDateTimePicker() {
		// The upper bound is set once at creation, so a picker cannot go past the moment the
		// activity started.
		String endDate = sdf.format(new Date());

		// The handler fills the field and reveals its clear icon. That icon is the only way shown
		// here to blank the field again, which is what the base layout requires.
		lukyStatisticsBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				lukyStatisticsBeginTimeTv.setText(time);
				findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", endDate);
		lukyStatisticsBeginTimeDatePicker.showSpecificTime(true);
		lukyStatisticsBeginTimeDatePicker.setIsLoop(true);

		lukyStatisticsEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				lukyStatisticsEndTimeTv.setText(time);
				findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", endDate);
		lukyStatisticsEndTimeDatePicker.showSpecificTime(true);
		lukyStatisticsEndTimeDatePicker.setIsLoop(true);
	}

	private void loadLukyStatisticsData() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", String.valueOf(CommonInfo.uid));
		paramMap.put("mobile", CommonInfo.mobile);
		// The field sends empty text when no time was chosen. That blank-or-set state is what
		// dealLukyStatistics checks when the answer arrives.
		paramMap.put("beginDate", lukyStatisticsBeginTimeTv.getText().toString());
		paramMap.put("endDate", lukyStatisticsEndTimeTv.getText().toString());
		OkHttpUtils.post().url("https://seller.example/mobile/query_lower_member_luky_statistics.html").params(paramMap).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				// A network failure leaves both layouts and their figures as they were, and
				// nothing retries the request.
				Toast toast = Toast.makeText(LowerMemberLukyStatisticsActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				// Gravity.CENTER is Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, which centres the
				// toast.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jo = JSON.parseObject(response);
				int errorCode = jo.getIntValue("errorCode");
				String errorMessage = jo.getString("errorMessage");
				if (errorCode == 0) {
					// queryResult holds a nested JSON object, read as a string and parsed into a
					// key-to-value map whose keys feed dealLukyStatistics.
					Map<String, Object> lukyStatistics = JsonUtils.toObject(jo.getString("queryResult"), Map.class);
					dealLukyStatistics(lukyStatistics);
				} else {
					// The server's errorMessage is shown centred, and the figures on screen stay
					// unchanged.
					Toast toast = Toast.makeText(LowerMemberLukyStatisticsActivity.this, errorMessage, Toast.LENGTH_LONG);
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
			this.finish();
			break;
		default:
			break;
		}
	}

}
