/*
 * Shows one credit record in detail, identified by the id extra passed from the list screen. The
 * request is sent from onResume, so the fields are refreshed every time the screen returns to the
 * foreground. Amounts that do not apply to the record's type are shown as a dash.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MerchantMember;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class MarketCreditRecordInfoActivity extends Activity implements
		OnClickListener {
	/**
	 * Read once in onCreate from the id extra; a missing extra gives 0, which is still sent to the
	 * server.
	 */
	private long id;

	/**
	 * Includes seconds, unlike the list screen; the zone is set to GMT+8 in initView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.CHINA);

	private TextView typeTv;
	private TextView rechargeMoneyTv;
	private TextView rechargeExtraMoneyTv;
	private TextView productDiscountMoneyTv;
	private TextView useOutProductMoneyTv;
	private TextView useMoneyTv;
	private TextView sellerReceivedMoneyTv;
	private TextView userIdTv;
	private TextView createDateTv;
	private TextView expireDateTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_market_credit_record_info);
		Intent intent = getIntent();
		// getLongExtra returns the stored value only if the sender put a long; otherwise it
		// returns the default 0.
		id = intent.getLongExtra("id", 0);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, which follows onCreate, so the views found in initView are ready.
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	private void initView() {
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		typeTv = (TextView) findViewById(R.id.tv_type);
		rechargeMoneyTv = (TextView) findViewById(R.id.tv_recharge_money);
		rechargeExtraMoneyTv = (TextView) findViewById(R.id.tv_recharge_extra_money);
		productDiscountMoneyTv = (TextView) findViewById(R.id.tv_product_discount_money);
		useOutProductMoneyTv = (TextView) findViewById(R.id.tv_use_out_product_money);
		useMoneyTv = (TextView) findViewById(R.id.tv_use_money);
		sellerReceivedMoneyTv = (TextView) findViewById(R.id.tv_seller_received_money);
		userIdTv = (TextView) findViewById(R.id.tv_user_id);
		createDateTv = (TextView) findViewById(R.id.tv_create_date);
		expireDateTv = (TextView) findViewById(R.id.tv_expire_date);

		findViewById(R.id.img_back).setOnClickListener(this);
	}

	/**
	 * Sends the shared uid and mobile values together with the record id.
	 */
	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("id", String.valueOf(id));

		OkHttpUtils.post()
				.url("https://api.vendor.example/mobile/query_market_credit_record_info.html")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(
						MarketCreditRecordInfoActivity.this, e.getMessage(),
						Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				// On failure the views keep whatever they showed before.
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json = JSON.parseObject(response);
				int errorCode = json.getIntValue("errorCode");
				String errorMessage = json.getString("errorMessage");
				// getIntValue yields 0 when errorCode is absent, so such a response also takes
				// this branch.
				if (errorCode == 0) {
					MerchantMember merchantMember = JsonUtils.toObject(
							json.getString("merchantMember"),
							MerchantMember.class);
					// Other type strings leave typeTv unchanged.
					if ("recharge_give".equals(merchantMember
							.getMerchantMemberType())) {
						typeTv.setText("充值送");
					} else if ("recharge_discount".equals(merchantMember
							.getMerchantMemberType())) {
						typeTv.setText("充值优惠");
					} else if ("holiday_discount".equals(merchantMember
							.getMerchantMemberType())) {
						typeTv.setText("节日大促销");
					}
					rechargeMoneyTv.setText(merchantMember.getRechargeMoney()
							.toString());
					// Extra money applies to recharge_give and holiday_discount, and the two
					// discount amounts apply only to recharge_discount. Every other case shows a
					// dash, so an amount that does not fit the type is never read.
					if ("recharge_give".equals(merchantMember
							.getMerchantMemberType())
							|| "holiday_discount".equals(merchantMember
									.getMerchantMemberType())) {
						rechargeExtraMoneyTv.setText(merchantMember
								.getRechargeExtraMoney().toString());
					} else {
						rechargeExtraMoneyTv.setText("-");
					}
					if ("recharge_discount".equals(merchantMember
							.getMerchantMemberType())) {
						productDiscountMoneyTv
								.setText(merchantMember
										.getProductDiscountMoney().toString());
						useOutProductMoneyTv.setText(merchantMember
								.getUseOutProductMoney().toString());
					} else {
						productDiscountMoneyTv.setText("-");
						useOutProductMoneyTv.setText("-");
					}
					// Use money, received money and both dates are shown for every type, so
					// toString and format need them present in every response.
					useMoneyTv.setText(merchantMember.getUseMoney().toString());
					sellerReceivedMoneyTv.setText(merchantMember
							.getSellerReceivedMoney().toString());
					userIdTv.setText(merchantMember.getUserIdString());
					createDateTv.setText(sdf.format(merchantMember
							.getCreateDate()));
					expireDateTv.setText(sdf.format(merchantMember
							.getExpireDate()));
				} else {
					// A nonzero errorCode shows the server's message and leaves the fields as they
					// were.
					Toast toast = Toast.makeText(
							MarketCreditRecordInfoActivity.this, errorMessage,
							Toast.LENGTH_LONG);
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
			MarketCreditRecordInfoActivity.this.finish();
			break;
		}
	}
}
