/*
 * Shows the details of one withdrawal record. onCreate reads the record id from the launching
 * Intent and binds the text views. Every onResume then posts that id, together with the logged-in
 * uid and mobile, to the server. The response callback reads the JSON envelope: on errorCode 0 it
 * copies the nested cash object onto the views, with dates in UTC+8 and a coloured status;
 * otherwise, or on a network failure, it shows the message in a centred long toast.
 */
package com.albevel.seller.activity;

import android.app.Activity;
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
import com.albevel.seller.bean.Cash;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class CashInfoActivity extends Activity implements OnClickListener {
	
	/**
	 * Record id taken from the Intent extra "id" in onCreate; when the extra is missing it is 0,
	 * and "0" is still sent to the server.
	 */
	private long id;
	
	private TextView snTv;
	private TextView moneyTv;
	private TextView feeTv;
	private TextView mobileTv;
	private TextView accountNameTv;
	private TextView bankNameTv;
	private TextView bankCardNoTv;
	private TextView subbranchTv;
	private TextView cashTimeTv;
	private TextView completeTimeTv;
	private TextView statusTv;
	
	/**
	 * One formatter serves both date fields. Its time zone is set in initView, which onCreate runs
	 * before onResume starts the first request, so every response is formatted in UTC+8.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cash_info);
		
		id = getIntent().getLongExtra("id", 0);
		
		initView();
	}

	/**
	 * Reloading on each resume refreshes the details after another screen returns; the views are
	 * overwritten rather than appended to, so repeated loads leave no duplicates.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		// 加载数据
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	private void initView() {
		// Pinning the zone to GMT+8 makes the shown times independent of the device's own time
		// zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		
		snTv = (TextView) findViewById(R.id.tv_sn);
		mobileTv = (TextView) findViewById(R.id.tv_mobile);
		moneyTv = (TextView) findViewById(R.id.tv_money);
		feeTv = (TextView) findViewById(R.id.tv_fee);
		bankNameTv = (TextView) findViewById(R.id.tv_bank_name);
		subbranchTv = (TextView) findViewById(R.id.tv_subbranch);
		accountNameTv = (TextView) findViewById(R.id.tv_account_name);
		bankCardNoTv = (TextView) findViewById(R.id.tv_bank_card_no);
		cashTimeTv = (TextView) findViewById(R.id.tv_cash_time);
		completeTimeTv = (TextView) findViewById(R.id.tv_complete_time);
		statusTv = (TextView) findViewById(R.id.tv_status);
		
		findViewById(R.id.img_back).setOnClickListener(this);
	}
	
	private void loadData() {
		Map<String, String> params = new HashMap<>();
		// uid and mobile come from the static CommonInfo fields, so they must be filled before
		// this screen is opened.
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("id", String.valueOf(id));

		OkHttpUtils
			.post()
			.url("https://api.seller.example/mobile/my_cash_info.html")
			.params(params)
			.build()
			.execute(new StringCallback() {

				@Override
				public void onError(Call call, Exception e, int id) {
					// Network or transport failures only report the exception message; the views
					// keep whatever they showed before.
					Toast hintToast = Toast.makeText(CashInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
					hintToast.setGravity(Gravity.CENTER, 0, 0);
					hintToast.show();
				}

				@Override
				public void onResponse(String response, int id) {
					JSONObject rootObject = JSON.parseObject(response);
					int errorCode = rootObject.getIntValue("errorCode");
					String errorMessage = rootObject.getString("errorMessage");
					if (errorCode == 0) {
						// The cash member is read back as a JSON string and converted into a Cash
						// bean by JsonUtils.
						Cash cash = JsonUtils.toObject(rootObject.getString("cash"), Cash.class);
						
						snTv.setText(cash.getOrderNo());
						mobileTv.setText(cash.getMobile());
						moneyTv.setText(String.valueOf(cash.getMoney()));
						feeTv.setText(String.valueOf(cash.getFee()));
						bankNameTv.setText(cash.getBank());
						subbranchTv.setText(cash.getSubbranch());
						accountNameTv.setText(cash.getAccountName());
						bankCardNoTv.setText(cash.getBankCardNo());
						// The creation date is always formatted, while the completion date is
						// written only when present, so an unfinished withdrawal keeps the
						// layout's default text there.
						cashTimeTv.setText(sdf.format(cash.getCreateDate()));
						if (cash.getCompleteDate() != null) completeTimeTv.setText(sdf.format(cash.getCompleteDate()));
						
						// Codes 0 and 1 get red labels and code 2 a green one; any other value
						// leaves the status text and colour as they were.
						if (cash.getStatus() == 0) {
							statusTv.setText("待处理");
							statusTv.setTextColor(getResources().getColor(R.color.light_red));
						} else if (cash.getStatus() == 1) {
							statusTv.setText("打款中");
							statusTv.setTextColor(getResources().getColor(R.color.light_red));
						} else if (cash.getStatus() == 2) {
							statusTv.setText("已提现");
							statusTv.setTextColor(getResources().getColor(R.color.light_green));
						}
					} else {
						Toast hintToast = Toast.makeText(CashInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
						hintToast.setGravity(Gravity.CENTER, 0, 0);
						hintToast.show();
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
		default:
			break;
		}
	}
	
}
