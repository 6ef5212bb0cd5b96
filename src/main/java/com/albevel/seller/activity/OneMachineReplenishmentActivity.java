/*
 * Lists the slots of one vending machine that need restocking, in a list that refreshes by pulling
 * down and pages by pulling up. The list can also mark the whole machine restocked in one
 * confirmed request. The machine's sn, shortSn, name and address arrive as intent extras. onResume
 * and pull-down reset to page 1, and pull-up raises pageNumber. loadData appends each page to
 * slotInfos, and a failure rolls the page back. Both the per-slot button and the one-key button
 * require the parent account, or a child account whose authorities include updateSlotInfo or
 * updateSlotCount.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotInfo;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class OneMachineReplenishmentActivity extends Activity implements
		OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<SlotInfo> mAdapter;
	private List<SlotInfo> slotInfos;
	/**
	 * One-based page to request. It is reset to 1 by onResume and pull-down, raised by pull-up,
	 * and lowered again when a load fails.
	 */
	private int pageNumber = 1;
	/**
	 * shortSn is displayed and sent as the "sn" parameter of the list request. sn is sent by
	 * onekeyReplenishment and, together with shortSn, passed to the per-slot screen.
	 */
	private String shortSn;
	private String sn;
	private String machineName;
	private String machineAddress;
	private TextView machineSnView;
	private TextView machineNameView;
	private TextView machineAddressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_one_machine_replenishment);

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_onekey_replenishment).setOnClickListener(this);

		Intent intent = getIntent();
		sn = intent.getStringExtra("sn");
		shortSn = intent.getStringExtra("shortSn");
		machineName = intent.getStringExtra("machineName");
		machineAddress = intent.getStringExtra("machineAddress");
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloading on every resume means the list is fetched again after the per-slot screen
		// closes.
		slotInfos.clear();
		mAdapter.notifyDataSetChanged();
		pageNumber = 1;
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		machineSnView = (TextView) findViewById(R.id.tv_machine_sn);
		machineSnView.setText(shortSn);
		machineNameView = (TextView) findViewById(R.id.tv_machine_name);
		machineNameView.setText(machineName);
		machineAddressView = (TextView) findViewById(R.id.tv_machine_address);
		machineAddressView.setText(machineAddress);
		
		slotInfos = new ArrayList<SlotInfo>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		LayoutInflater inflater = getLayoutInflater();
		View header = inflater.inflate(R.layout.head_one_machine_replenishment,
				actualListView, false);
		actualListView.addHeaderView(header, null, false);
		// Each row binds a fresh click listener to its button, capturing that row's item. A
		// recycled row therefore opens the slot it currently shows.
		actualListView.setAdapter(mAdapter = new CommonAdapter<SlotInfo>(this,
				slotInfos, R.layout.item_one_machine_replenishment) {
			@Override
			public void convert(ViewHolder holder, final SlotInfo item) {
				holder.setText(R.id.tv_slot_index,
						String.valueOf(item.getSlotIndex()));
				// An empty or null goods name falls back to a fixed placeholder label.
				if (TextUtils.isEmpty(item.getSlotGoodsName())) {
					holder.setText(R.id.tv_slot_goods_name, "无名称");
				} else {
					holder.setText(R.id.tv_slot_goods_name,
							item.getSlotGoodsName());
				}
				holder.setText(R.id.tv_qh_num, String.valueOf(item.getQhnum()));

				holder.getView(R.id.btn_one_replenishment).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								// Access is denied when the user is not the parent and
								// childAuthorities is null or contains neither authority. For
								// example, a child holding only updateSlotCount passes.
								if (!CommonInfo.isParent && (CommonInfo.childAuthorities == null || !(CommonInfo.childAuthorities
										.contains("updateSlotInfo") || CommonInfo.childAuthorities
										.contains("updateSlotCount")))) {

									Toast toast = Toast.makeText(
											OneMachineReplenishmentActivity.this,
											"无操作权限", Toast.LENGTH_LONG);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								} else {
									Intent intent = new Intent(
											OneMachineReplenishmentActivity.this,
											OneSlotInfoActivity2.class);
									intent.putExtra("shortSn", shortSn);
									intent.putExtra("sn", sn);
									// OneSlotInfoActivity2 receives both machine identifiers plus
									// the slot index of the tapped row.
									intent.putExtra("slotIndex", item.getSlotIndex());
									startActivity(intent);
								}
							}
						});
			}
		});
		initIndicator();
		// BOTH enables pull-down refresh and pull-up paging from the start. loadData switches this
		// mode as pages arrive.
		mPullRefreshListView
				.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down discards all pages and starts over from page 1.
						slotInfos.clear();
						mAdapter.notifyDataSetChanged();
						pageNumber = 1;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Raised before the request; onError and a nonzero errorCode undo it.
						pageNumber++;
						loadData();
					}
				});
	}

	private void initIndicator() {
		ILoadingLayout endLabels = mPullRefreshListView
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");

		ILoadingLayout startLabels = mPullRefreshListView
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");
		startLabels.setRefreshingLabel("正在刷新");
		startLabels.setReleaseLabel("松开即刷新");
	}

	/**
	 * Appends each non-empty page without deduplication, so it relies on the callers clearing
	 * slotInfos before requesting page 1.
	 */
	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("sn", shortSn);
		params.put("pageNumber", String.valueOf(pageNumber));

		OkHttpUtils
				.post()
				.url("https://api.vendor.example/mobile/one_replenishment.html")
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast toast = Toast.makeText(
								OneMachineReplenishmentActivity.this,
								e.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						mPullRefreshListView.onRefreshComplete();
						// Keeps the page at least 1, so the next pull-up repeats the page that
						// failed.
						if (pageNumber > 1) {
							pageNumber--;
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						// A missing errorCode reads as 0 and is treated as success.
						int code = jsonObject.getIntValue("errorCode");
						String message = jsonObject.getString("errorMessage");
						if (code == 0) {
							String slotInfosStr = jsonObject
									.getString("slotInfos");
							if (slotInfosStr != null
									&& !slotInfosStr.isEmpty()) {
								List<SlotInfo> newDatas = JsonUtils.toList(
										slotInfosStr, SlotInfo.class);
								slotInfos.addAll(newDatas);
							} else {
								// An empty first page reveals layer_empty; an empty later page
								// only shows a toast.
								if (pageNumber != 1) {
									Toast.makeText(
											OneMachineReplenishmentActivity.this,
											"已到底", Toast.LENGTH_LONG).show();
								} else {
									((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
									((ListView) mPullRefreshListView.getRefreshableView())
											.getEmptyView().setVisibility(View.VISIBLE);
								}
							}
							mAdapter.notifyDataSetChanged();
							mPullRefreshListView.onRefreshComplete();
							// There is no short-page check here, so the final non-empty page is
							// followed by one more pull-up that returns empty. That empty page
							// switches to PULL_FROM_START, which blocks paging but keeps
							// pull-down. A later pull-down that returns data restores BOTH.
							if (slotInfosStr != null
									&& !slotInfosStr.isEmpty()) {
								mPullRefreshListView
										.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
							} else {
								mPullRefreshListView
										.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_FROM_START);
							}
						} else {
							Toast toast = Toast
									.makeText(
											OneMachineReplenishmentActivity.this,
											message, Toast.LENGTH_LONG);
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

	/**
	 * Uses the full sn, not shortSn. On success the activity finishes instead of reloading the
	 * list. On failure it stays open and only shows the error.
	 */
	private void onekeyReplenishment() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("sn", sn);

		OkHttpUtils
				.post()
				.url("https://api.vendor.example/mobile/one_key_replenishment.html")
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast toast = Toast.makeText(
								OneMachineReplenishmentActivity.this,
								e.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						int code = jsonObject.getIntValue("errorCode");
						String message = jsonObject.getString("errorMessage");
						if (code == 0) {
							Toast toast = Toast
									.makeText(
											OneMachineReplenishmentActivity.this,
											"补货成功", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							finish();
						} else {
							Toast toast = Toast
									.makeText(
											OneMachineReplenishmentActivity.this,
											message, Toast.LENGTH_LONG);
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
			finish();
			break;
		case R.id.btn_onekey_replenishment:
			// Same authority rule as the per-slot button, applied before the confirmation dialog
			// is even shown.
			if (!CommonInfo.isParent && (CommonInfo.childAuthorities == null || !(CommonInfo.childAuthorities
					.contains("updateSlotInfo") || CommonInfo.childAuthorities
					.contains("updateSlotCount")))) {

				Toast toast = Toast.makeText(OneMachineReplenishmentActivity.this,
						"无操作权限", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				CommomDialog dialog = new CommomDialog(this,
						"确定机器已经全部补好货了吗？", new CommomDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								// The request is sent only on confirm. The dialog is dismissed
								// either way, before the asynchronous response arrives.
								if (confirm) {
									onekeyReplenishment();
									dialog.dismiss();
								} else {
									dialog.dismiss();
								}
							}
						}).setTitle("提示");
				dialog.show();
			}
			break;
		}
	}
}
