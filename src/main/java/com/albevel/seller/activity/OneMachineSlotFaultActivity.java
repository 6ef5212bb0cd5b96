/*
 * Lists the slots of one machine that have faults, page by page, and opens a slot's fault sale
 * records on tap. The machine's shortSn, name and address come from the intent, and shortSn also
 * keys every page request. onResume and pull-down both reset to page 1 with an empty list, and
 * pull-up asks for the next page. loadData appends each reply and switches off pull-up once a page
 * comes back short.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 一台机器的问题货道列表，点货道看它的故障销售记录
 */
public class OneMachineSlotFaultActivity extends Activity implements View.OnClickListener {

	/**
	 * Indexed by the fault type code; index 0 is never shown, and codes 1 to 4 map to these names.
	 */
	private static final String[] FAULT_NAMES = {"-", "电机故障", "掉货检测故障", "零库存退款", "网络故障"};
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<SlotInfo> mAdapter;
	private List<SlotInfo> slotInfos;
	/**
	 * 1-based page for the next request; reset to 1 on every refresh.
	 */
	private int pageNumber = 1;
	private String shortSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_machine_slot_fault);
		Intent intent = getIntent();
		shortSn = intent.getStringExtra("shortSn");
		((TextView) findViewById(R.id.tv_machine_sn)).setText(shortSn);
		((TextView) findViewById(R.id.tv_machine_name)).setText(intent.getStringExtra("machineName"));
		((TextView) findViewById(R.id.tv_machine_address)).setText(intent.getStringExtra("machineAddress"));
		findViewById(R.id.img_back).setOnClickListener(this);
		initView();
	}

	/**
	 * The first load also happens here, since onCreate only builds the views; returning from a
	 * record page reloads the list from scratch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		slotInfos.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(Mode.BOTH);
		pageNumber = 1;
		loadData();
	}

	private void initView() {
		slotInfos = new ArrayList<>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView listView = mPullRefreshListView.getRefreshableView();
		// The header is not selectable and shifts list positions by one, so the click handler
		// reads items through the list's own adapter.
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.head_one_machine_slot_fault, listView, false), null, false);
		listView.setAdapter(mAdapter = new CommonAdapter<SlotInfo>(this, slotInfos, R.layout.item_one_machine_slot_fault) {
			@Override
			public void convert(ViewHolder holder, SlotInfo item) {
				holder.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
				holder.setText(R.id.tv_slot_goods_name, TextUtils.isEmpty(item.getSlotGoodsName()) ? "无名称" : item.getSlotGoodsName());
				Integer type = item.getFaultFlagType();
				// E.g. type 2 shows 掉货检测故障, while null, 0 or 5 show -.
				holder.setText(R.id.tv_fault_flag_type, type == null || type < 1 || type >= FAULT_NAMES.length ? "-" : FAULT_NAMES[type]);
			}
		});
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// parent.getAdapter() wraps the header, so position maps to the right slot without
			// subtracting one.
			SlotInfo slotInfo = (SlotInfo) parent.getAdapter().getItem(position);
			Intent intent = new Intent(this, FaultSaleRecordActivity.class);
			intent.putExtra("shortSn", shortSn);
			// Cast so the slot index is put as an int extra.
			intent.putExtra("slotIndex", (int) slotInfo.getSlotIndex());
			startActivity(intent);
		});

		// Both pull directions start enabled; loadData narrows this when the last page is reached.
		mPullRefreshListView.setMode(Mode.BOTH);
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("松开即刷新");
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Restarts paging; clearing first keeps page 1 from being appended after the old
				// rows.
				slotInfos.clear();
				mPullRefreshListView.setMode(Mode.BOTH);
				pageNumber = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances before loading, so the request asks for the next page.
				pageNumber++;
				loadData();
			}
		});
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("shortSn", shortSn);
		params.put("pageNumber", String.valueOf(pageNumber));
		OkHttpUtils.post().url(AppConst.MY_SLOT_FAULT_LIST2).params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				showToast(e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json = JSON.parseObject(response);
				if (json.getIntValue("errorCode") != 0) {
					showToast(json.getString("errorMessage"));
					return;
				}
				String slotInfosJson = json.getString("slotInfos");
				// An empty slotInfos string is treated as an empty page.
				List<SlotInfo> loaded = TextUtils.isEmpty(slotInfosJson) ? new ArrayList<SlotInfo>() : JsonUtils.toList(slotInfosJson, SlotInfo.class);
				slotInfos.addAll(loaded);
				// Fewer than 20 rows means this was the last page. E.g. page 3 returning 7 rows
				// shows the end toast and turns off pull-up, while page 1 returning none shows the
				// empty layer instead.
				if (loaded.size() < 20) {
					if (pageNumber != 1) {
						Toast.makeText(OneMachineSlotFaultActivity.this, "已到底", Toast.LENGTH_LONG).show();
					} else if (loaded.isEmpty()) {
						ListView lv = mPullRefreshListView.getRefreshableView();
						lv.setEmptyView(findViewById(R.id.layer_empty));
						lv.getEmptyView().setVisibility(View.VISIBLE);
					}
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				} else {
					// A full page keeps pull-up on for the next one.
					mPullRefreshListView.setMode(Mode.BOTH);
				}
				mAdapter.notifyDataSetChanged();
				// Stops the pull indicator after the list is updated.
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(this, text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			finish();
		}
	}
}
