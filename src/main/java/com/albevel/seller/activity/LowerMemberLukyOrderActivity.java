/*
 * Shows a paged list of LukyOrder records fetched from the server, filtered by an optional begin
 * and end time. Each fresh load (on every onResume and on each query button tap) clears the shared
 * list, resets the page to 1 and re-enables pull-up. Each pull-up raises the page number and
 * appends the next page. A page with fewer than 20 rows, or with none, switches pull-up off until
 * the next fresh load. Two date pickers fill the time fields, and the clear icons blank them
 * again.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.LukyOrder;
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

public class LowerMemberLukyOrderActivity extends Activity implements View.OnClickListener {
	/**
	 * Used by the row binder and by initDateTimePicker. Its zone is set to GMT+08:00 in initView
	 * before any formatting, so row times and the pickers' upper bound both read in that zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	
	// 抽奖记录
	private List<LukyOrder> lukyRecords;
	private TextView lukyRecordBeginTimeTv;
	private TextView lukyRecordEndTimeTv;
	private PullToRefreshListView mLukyRecordPullRefreshListView;
	/**
	 * Wraps lukyRecords itself, so every change to that list must be followed by
	 * notifyDataSetChanged for the rows to match.
	 */
	private CommonAdapter<LukyOrder> mLukyRecordAdapter;

	/**
	 * Starts at 1. Reset to 1 on every fresh query, raised by one on each pull-up, and lowered
	 * again when that pull-up fails.
	 */
	private int lukyRecordPageNumber = 1;

	/**
	 * Built in initDateTimePicker, which initView calls last. The time-field click handlers use
	 * these pickers, so they exist before the user can tap a field.
	 */
	private CustomDatePicker lukyRecordBeginTimeDatePicker;
	private CustomDatePicker lukyRecordEndTimeDatePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lower_member_luky_order);

		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first load also happens here because onResume follows onCreate. Each return to the
		// foreground reloads from page 1 and drops any pages loaded before.
		lukyRecords.clear();
		mLukyRecordAdapter.notifyDataSetChanged();
		// An earlier last page may have disabled pull-up. It must come back before the fresh load,
		// or no further pages could be requested.
		mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		lukyRecordPageNumber = 1;
		loadLukyRecordData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		finish();
	}

	private void initView() {
		// Must run before initDateTimePicker formats the current time; otherwise the pickers'
		// upper bound would use the device zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

		lukyRecords = new ArrayList<LukyOrder>();
		lukyRecordBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
		lukyRecordEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
		lukyRecordBeginTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lukyRecordBeginTimeDatePicker.show(lukyRecordBeginTimeTv.getText().toString());
			}
		});
		lukyRecordEndTimeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lukyRecordEndTimeDatePicker.show(lukyRecordEndTimeTv.getText().toString());
			}
		});
		findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A cleared field makes the next request send an empty beginDate. The icon stays
				// hidden until a time is picked again.
				lukyRecordBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				lukyRecordEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reset as onResume, so a new filter replaces the rows shown instead of
				// appending to them.
				lukyRecords.clear();
				mLukyRecordAdapter.notifyDataSetChanged();
				mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				lukyRecordPageNumber = 1;
				loadLukyRecordData();
			}
		});

		mLukyRecordPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// The adapter is created inline and kept in mLukyRecordAdapter. It wraps lukyRecords, the
		// list that every load appends to.
		mLukyRecordPullRefreshListView.getRefreshableView().setAdapter(mLukyRecordAdapter = new CommonAdapter<LukyOrder>(this, lukyRecords,
				R.layout.item_lower_member_luky_order) {
			@Override
			public void convert(ViewHolder holder, LukyOrder lukyOrder) {
				holder.setText(R.id.tv_slot_index, String.valueOf(lukyOrder.getSlotIndex()));
				holder.setText(R.id.tv_price_time, String.valueOf(lukyOrder.getPriceTime()));
				holder.setText(R.id.tv_fee, String.valueOf(lukyOrder.getFee()));
				holder.setText(R.id.tv_pay_fee, String.valueOf(lukyOrder.getPayFee()));
				TextView isWinTv = holder.getView(R.id.tv_is_win);
				TextView statusTv = holder.getView(R.id.tv_status);
				// Only winning orders get a status text, mapped from 0, 1 and 2. Non-winning rows
				// show a dash in gray.
				if (lukyOrder.getWin()) {
					isWinTv.setText("是");
					isWinTv.setTextColor(getResources().getColor(R.color.light_red));
					if (lukyOrder.getStatus() == 0) {
						statusTv.setText("未下货");
					} else if (lukyOrder.getStatus() == 1) {
						statusTv.setText("已下货");
					} else if (lukyOrder.getStatus() == 2) {
						statusTv.setText("已配送");
					}
				} else {
					isWinTv.setText("否");
					isWinTv.setTextColor(getResources().getColor(R.color.gray));
					statusTv.setText("-");
				}
				holder.setText(R.id.tv_luky_time, sdf.format(lukyOrder.getCreateDate()));
			}
		});
		// The (false, true) arguments select only the end loading layout. These labels therefore
		// apply to pull-up, the only gesture the mode set below enables.
		ILoadingLayout endLabels = mLukyRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mLukyRecordPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The page is raised before the request is sent. The failure paths in
				// loadLukyRecordData undo this increment.
				lukyRecordPageNumber = lukyRecordPageNumber + 1;
				loadLukyRecordData();
			}
		});

		findViewById(R.id.img_back).setOnClickListener(this);

		initDateTimePicker();
	}

	private void loadLukyRecordData() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("uid", String.valueOf(CommonInfo.uid));
		paramMap.put("mobile", CommonInfo.mobile);
		// The times are sent as the raw field text in sdf's pattern, or as an empty string when no
		// time was chosen.
		paramMap.put("beginDate", lukyRecordBeginTimeTv.getText().toString());
		paramMap.put("endDate", lukyRecordEndTimeTv.getText().toString());
		paramMap.put("pageNumber", String.valueOf(lukyRecordPageNumber));
		// Transport failures arrive in onError. A JSON body arrives in onResponse, where errorCode
		// 0 means success.
		OkHttpUtils.post().url("https://seller.example/mobile/lower_member_luky_record_list.html").params(paramMap).build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberLukyOrderActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				// Gravity.CENTER is Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, which places the
				// toast mid-screen.
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Every path ends the pull-up indicator. Without this call the loading spinner
				// would stay visible.
				mLukyRecordPullRefreshListView.onRefreshComplete();
				// Undoing the increment makes the next pull retry the same page. For example, from
				// page 2 a pull asks for 3 and fails; the page goes back to 2, so the next pull
				// asks for 3 again. Page 1 stays at 1.
				if (lukyRecordPageNumber > 1) {
					lukyRecordPageNumber--;
				}
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jo = JSON.parseObject(response);
				int errorCode = jo.getIntValue("errorCode");
				String errorMessage = jo.getString("errorMessage");
				if (errorCode == 0) {
					String lukyOrdersStr = jo.getString("lukyOrders");
					// A null or empty lukyOrders field is treated as no rows.
					if (lukyOrdersStr != null && !lukyOrdersStr.isEmpty()) {
						List<LukyOrder> lukyOrders = JsonUtils.toList(lukyOrdersStr, LukyOrder.class);
						lukyRecords.addAll(lukyOrders);
						mLukyRecordAdapter.notifyDataSetChanged();
						mLukyRecordPullRefreshListView.onRefreshComplete();
						// Twenty rows is taken as a full page, so a shorter page is the last one.
						// For example, page 3 returns 7 rows: they are appended, the end toast
						// shows and pull-up is disabled. On page 1 the toast is skipped because
						// the whole result fits on one page.
						if (lukyOrders.size() < 20) {
							if (lukyRecordPageNumber != 1) {
								Toast.makeText(LowerMemberLukyOrderActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						if (lukyRecordPageNumber != 1) {
							Toast.makeText(LowerMemberLukyOrderActivity.this, "已到底", Toast.LENGTH_LONG).show();
						} else {
							// The empty view is attached only when page 1 has no rows. A later
							// empty page just shows the end toast.
							mLukyRecordPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
							mLukyRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
						}
						mLukyRecordAdapter.notifyDataSetChanged();
						mLukyRecordPullRefreshListView.onRefreshComplete();
						mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} else {
					Toast toast = Toast.makeText(LowerMemberLukyOrderActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mLukyRecordPullRefreshListView.onRefreshComplete();
					// A server-reported error undoes the increment in the same way a network error
					// does.
					if (lukyRecordPageNumber > 1) {
						lukyRecordPageNumber--;
					}
				}
			}
		});
	}

	private void initDateTimePicker() {
		// The upper bound is fixed when the activity is created, so a picker opened later cannot
		// go past that moment.
		String endDate = sdf.format(new Date());

		// Each picker's handler writes the chosen time into its field and reveals the matching
		// clear icon.
		lukyRecordBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				lukyRecordBeginTimeTv.setText(time);
				findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", endDate);
		lukyRecordBeginTimeDatePicker.showSpecificTime(true);
		lukyRecordBeginTimeDatePicker.setIsLoop(true);

		lukyRecordEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				lukyRecordEndTimeTv.setText(time);
				findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", endDate);
		lukyRecordEndTimeDatePicker.showSpecificTime(true);
		lukyRecordEndTimeDatePicker.setIsLoop(true);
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
