/*
 * Lists the seller's market-machine statistics entries, each with a name and a begin and end date,
 * in pages fetched by pulling up. There is no filter here. onResume clears the list, resets to
 * page 1 and reloads every time the screen comes to the front, so an entry added on the add screen
 * shows up on return. loadData posts uid, mobile and pageNumber, appends each page to the shared
 * list that the adapter draws, and turns pulling off once a short or empty page arrives. Tapping a
 * row opens its detail screen by id.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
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
import com.albevel.seller.bean.MarketMachineCombination;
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

public class MarketMachineStatisticsActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<MarketMachineCombination> mAdapter;

	private List<MarketMachineCombination> marketMachineCombinations;
	/**
	 * Formats dates as year-month-day; initView fixes its zone to GMT+08:00, so the shown day does
	 * not depend on the device's zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

	/**
	 * 1-based page number; raised before each pull-up request and rolled back when that request
	 * fails.
	 */
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_machine_statistics);
		// No load here: onResume, which follows onCreate, fetches the first page.
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing first keeps a return to this screen from appending page 1 again onto rows
		// already shown; the mode is reset because a last page may have disabled pulling.
		marketMachineCombinations.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pageNumber = 1;
		loadData();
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
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		marketMachineCombinations = new ArrayList<>();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		View vHead = getLayoutInflater().inflate(R.layout.market_machine_combination_head, actualListView, false);
		// Non-selectable header; click positions include it, so items are looked up through the
		// list's own adapter.
		actualListView.addHeaderView(vHead, null, false);
		mAdapter = new CommonAdapter<MarketMachineCombination>(this, marketMachineCombinations, R.layout.item_market_machine_combination) {
			@Override
			public void convert(ViewHolder holder, MarketMachineCombination marketMachineCombination) {

				holder.setText(R.id.tv_name, marketMachineCombination.getName());
				// Both dates go through the shared sdf, so its time zone must be set before the
				// first row is drawn, as initView does before creating the adapter.
				holder.setText(R.id.tv_begin_time, sdf.format(marketMachineCombination.getBeginDate()));
				holder.setText(R.id.tv_end_time, sdf.format(marketMachineCombination.getEndDate()));
			}
		};
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
					Intent intent = new Intent(MarketMachineStatisticsActivity.this, MarketMachineStatisticsInfoActivity.class);
					intent.putExtra("id", ((MarketMachineCombination) parent.getAdapter().getItem(position)).getId());
					startActivity(intent);
		});

		// Labels shown while pulling up to load the next page.
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(listViewPullToRefreshBase -> {
			// pageNumber is advanced before loading; onError and a nonzero errorCode step it back
			// so the next pull asks for the same page again, e.g. a failed page 2 leaves it at 1.
			pageNumber++;
			loadData();
		});

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_to_add).setOnClickListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("pageNumber", String.valueOf(pageNumber));
		OkHttpUtils.post().url("https://shop.example/mobile/market_machine_statistics_list.html")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(MarketMachineStatisticsActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mPullRefreshListView.onRefreshComplete();
				if (pageNumber > 1) {
					pageNumber--;
				}
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject responseObject = JSON.parseObject(response);
				int errorCode = responseObject.getIntValue("errorCode");
				String errorMessage = responseObject.getString("errorMessage");
				if(errorCode == 0) {
					String combinationJson = responseObject.getString("marketMachineCombinations");
					// TextUtils.isEmpty covers both an absent and an empty field; page 1 shows the
					// empty layer, later pages show a bottom-reached toast, and pulling stops in
					// both cases.
					if(TextUtils.isEmpty(combinationJson)) {
						if(pageNumber != 1) {
							Toast.makeText(MarketMachineStatisticsActivity.this, "已到底", Toast.LENGTH_LONG).show();
						} else {
							((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
							((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						List<MarketMachineCombination> newCombinations = JsonUtils.toList(combinationJson, MarketMachineCombination.class);
						marketMachineCombinations.addAll(newCombinations);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// Fewer than 20 entries marks the last page; e.g. 12 on page 1 disables
						// pulling without a toast, while 12 on page 3 also shows the toast.
						if(newCombinations.size() < 20) {
							if(pageNumber != 1) {
								Toast.makeText(MarketMachineStatisticsActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				} else {
					Toast toast = Toast.makeText(MarketMachineStatisticsActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mPullRefreshListView.onRefreshComplete();
					if (pageNumber > 1) {
						pageNumber--;
					}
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
		case R.id.btn_to_add:
			// Started without a request code; the list is refreshed through onResume when this
			// screen returns.
			startActivity(new Intent(MarketMachineStatisticsActivity.this, ToAddMarketMachineStatisticsActivity.class));
			break;
		}
	}

}
