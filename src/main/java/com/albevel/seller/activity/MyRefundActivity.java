/*
 * Shows the signed-in seller's refund records in a paged pull-up list, filtered by an optional
 * begin and end time chosen from two date pickers. initView wires the widgets, the adapter and the
 * pickers, and onResume or the query button then clears the list and loads page 1. Each pull-up
 * raises refundRecordPageNumber and calls loadRefundRecordData. That method posts the filters and
 * the page number, then appends the returned records. A failed load rolls the page number back,
 * and an empty or short page disables pulling so no further pages are requested.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class MyRefundActivity extends Activity implements OnClickListener {
	
	private PullToRefreshListView mRefundRecordPullRefreshListView;
	private CommonAdapter<SlotMachineSaleLog> mRefundRecordAdapter;
	/**
	 * Used only to format the current time as the date pickers' upper bound. initView sets its
	 * zone to GMT+08:00, so that bound does not depend on the device's zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);
	private List<SlotMachineSaleLog> refundRecords;
	/**
	 * One-based page to request. Pull-up raises it before loading, onResume and the query button
	 * reset it to 1, and a failed load lowers it again.
	 */
	private int refundRecordPageNumber = 1;
	private TextView refundRecordBeginTimeTv;
	private TextView refundRecordEndTimeTv;
	private CustomDatePicker refundRecordBeginTimeDatePicker;
	private CustomDatePicker refundRecordEndTimeDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_refund);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every return to the foreground with the current filters. The mode is restored
		// because an earlier last page may have set it to DISABLED.
		refundRecords.clear();
		mRefundRecordAdapter.notifyDataSetChanged();
		mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refundRecordPageNumber = 1;
		loadRefundRecordData();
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
		// Must run before initDateTimePicker formats "now" with sdf.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		refundRecords = new ArrayList<SlotMachineSaleLog>();
		refundRecordBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
		refundRecordEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
		refundRecordBeginTimeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refundRecordBeginTimeDatePicker.show(refundRecordBeginTimeTv
						.getText().toString());
			}
		});
		refundRecordEndTimeTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				refundRecordEndTimeDatePicker.show(refundRecordEndTimeTv
						.getText().toString());
			}
		});
		// The clear icon hides itself here. Only the begin picker's result handler shows it again.
		findViewById(R.id.img_begin_time_clear).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						refundRecordBeginTimeTv.setText("");
						v.setVisibility(View.GONE);
					}
				});
		findViewById(R.id.img_end_time_clear).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						refundRecordEndTimeTv.setText("");
						v.setVisibility(View.GONE);
					}
				});
		findViewById(R.id.btn_query).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A new query discards all loaded pages and re-enables pull-up before
						// fetching page 1 with the current filter texts.
						refundRecords.clear();
						mRefundRecordAdapter.notifyDataSetChanged();
						mRefundRecordPullRefreshListView
								.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
						refundRecordPageNumber = 1;
						loadRefundRecordData();
					}
				});

		mRefundRecordPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView actualListView = mRefundRecordPullRefreshListView
				.getRefreshableView();
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.my_refund_record_head,
				actualListView, false);
		// Passing false makes the header row non-selectable; it still shifts list positions by
		// one.
		actualListView.addHeaderView(header, null, false);
		// The adapter reads refundRecords directly, so every change to that list is followed by
		// notifyDataSetChanged. A payment type other than the three matched leaves tv_payment_type
		// untouched by convert.
		actualListView.setAdapter(mRefundRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(
				this, refundRecords, R.layout.item_my_refund_record) {
			@Override
			public void convert(ViewHolder holder, SlotMachineSaleLog item) {
				holder.setText(R.id.tv_slot_index,
						String.valueOf(item.getBuySlotIndex()));
				holder.setText(R.id.tv_slot_price,
						String.valueOf(item.getRealPrice()));
				if ("CashPayment".equals(item.getPaymentType())) {
					holder.setText(R.id.tv_payment_type, "现金");
				} else if ("AlipayPayment".equals(item.getPaymentType())) {
					holder.setText(R.id.tv_payment_type, "支付宝");
				} else if ("WechatPayment".equals(item.getPaymentType())) {
					holder.setText(R.id.tv_payment_type, "微信");
				}
				holder.setText(R.id.tv_buy_time, item.getFefundDateStr());
			}
		});
		// Only the end labels are set because this list only ever pulls from the end.
		ILoadingLayout endLabels = mRefundRecordPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		mRefundRecordPullRefreshListView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_END);
		mRefundRecordPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request. onError and a nonzero errorCode undo it,
						// so the next pull asks for the same page again.
						refundRecordPageNumber++;
						loadRefundRecordData();
					}
				});
		
		findViewById(R.id.img_back).setOnClickListener(this);
		
		initDateTimePicker();
	}

	/**
	 * Sends the filter texts as they stand, so an empty text view sends an empty beginDate or
	 * endDate. The callback appends results to refundRecords and always ends the refresh
	 * animation.
	 */
	private void loadRefundRecordData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("beginDate", refundRecordBeginTimeTv.getText().toString());
		params.put("endDate", refundRecordEndTimeTv.getText().toString());
		params.put("pageNumber", String.valueOf(refundRecordPageNumber));

		OkHttpUtils
				.post()
				.url("https://api.vendor.example/mobile/refund_all_list.html")
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast toast = Toast.makeText(
								MyRefundActivity.this,
								e.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						mRefundRecordPullRefreshListView.onRefreshComplete();
						// The page never drops below 1. For example, a failed page 3 leaves 2, and
						// the next pull retries 3.
						if (refundRecordPageNumber > 1) {
							refundRecordPageNumber--;
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						// getIntValue gives 0 when errorCode is absent, so such a response takes
						// the success branch.
						int code = jsonObject.getIntValue("errorCode");
						String message = jsonObject.getString("errorMessage");
						if (code == 0) {
							String slotMachineSaleLogs = jsonObject
									.getString("slotMachineSaleLogs");
							if (slotMachineSaleLogs == null
									|| slotMachineSaleLogs.isEmpty()) {
								// On page 1 an empty result reveals the layer_empty view. On a
								// later page it only toasts that the end is reached. Both paths
								// then disable pulling and return.
								if (refundRecordPageNumber != 1) {
									Toast.makeText(MyRefundActivity.this,
											"已到底", Toast.LENGTH_LONG).show();
								} else {
									((ListView) mRefundRecordPullRefreshListView
											.getRefreshableView())
											.setEmptyView(findViewById(R.id.layer_empty));
									((ListView) mRefundRecordPullRefreshListView
											.getRefreshableView())
											.getEmptyView().setVisibility(
													View.VISIBLE);
								}
								mRefundRecordAdapter.notifyDataSetChanged();
								mRefundRecordPullRefreshListView
										.onRefreshComplete();
								mRefundRecordPullRefreshListView
										.setMode(PullToRefreshBase.Mode.DISABLED);
								return;
							} else {
								List<SlotMachineSaleLog> newRefundRecords = JsonUtils
										.toList(slotMachineSaleLogs,
												SlotMachineSaleLog.class);
								refundRecords.addAll(newRefundRecords);
								mRefundRecordAdapter.notifyDataSetChanged();
								mRefundRecordPullRefreshListView
										.onRefreshComplete();
								// A page shorter than 20 is taken as the last. With 45 records,
								// pages 1 and 2 hold 20 each and page 3 holds 5, which disables
								// pulling. With exactly 40, page 3 comes back empty and the empty
								// branch above disables it instead.
								if (newRefundRecords.size() < 20) {
									if (refundRecordPageNumber != 1) {
										Toast.makeText(MyRefundActivity.this,
												"已到底", Toast.LENGTH_LONG).show();
									}
									mRefundRecordPullRefreshListView
											.setMode(PullToRefreshBase.Mode.DISABLED);
								}
							}
						} else {
							Toast toast = Toast.makeText(MyRefundActivity.this,
									message, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							mRefundRecordPullRefreshListView.onRefreshComplete();
							if (refundRecordPageNumber > 1) {
								refundRecordPageNumber--;
							}
						}
					}
				});
	}

	private void initDateTimePicker() {
		// Both pickers range from a fixed start to this moment, in "yyyy-MM-dd HH:mm" form. Times
		// after activity creation cannot be picked until the activity is recreated.
		String now = sdf.format(new Date());

		// 通过日期字符串初始化日期，格式请用：yyyy-MM-dd HH:mm
		refundRecordBeginTimeDatePicker = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) { // 回调接口，获得选中的时间
						refundRecordBeginTimeTv.setText(time);
						findViewById(R.id.img_begin_time_clear).setVisibility(
								View.VISIBLE);
					}
				}, "2017-01-01 00:00", now);
		refundRecordBeginTimeDatePicker.showSpecificTime(true);
		refundRecordBeginTimeDatePicker.setIsLoop(true);

		refundRecordEndTimeDatePicker = new CustomDatePicker(this,
				new CustomDatePicker.ResultHandler() {
					@Override
					public void handle(String time) { // 回调接口，获得选中的时间
						refundRecordEndTimeTv.setText(time);
						findViewById(R.id.img_end_time_clear).setVisibility(
								View.VISIBLE);
					}
				}, "2017-01-01 00:00", now);
		refundRecordEndTimeDatePicker.showSpecificTime(true);
		refundRecordEndTimeDatePicker.setIsLoop(true);
	}

	/**
	 * Only the back icon is registered with this listener; the other clicks use their own
	 * anonymous listeners.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		}
	}
}
