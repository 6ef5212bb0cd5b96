/*
 * Shows the signed-in seller's machines that have slot faults as a paged list, fetched by POST
 * with the seller's uid, mobile and a 1-based page number. The list is reloaded from page 1 on
 * every resume and on pull-down, and pull-up requests the next page. A page shorter than 15 items
 * is taken as the last one, so pull-up is switched off until the next reset. A failed request
 * steps the page number back. Tapping a machine opens its own fault screen with its identifiers,
 * name and address.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class SlotFaultMachineActivity extends Activity implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<SlotInfo> mAdapter;
	/**
	 * Page the next loadData call asks for. Pull-up raises it before the request, and a failure
	 * lowers it again, but never below 1.
	 */
	private int pageNumber = 1;
	/**
	 * Shared with the adapter and changed in place, so every change is followed by
	 * notifyDataSetChanged.
	 */
	private List<SlotInfo> slotInfos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_slot_fault_machine);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The first load happens here, after onCreate, not in initView. The mode goes back to BOTH
		// because an earlier short page may have left only pull-down enabled.
		slotInfos.clear();
		mPullRefreshListView.setMode(Mode.BOTH);
		mAdapter.notifyDataSetChanged();

		pageNumber = 1;
		loadData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Must run before onResume, which clears slotInfos and notifies the adapter created here.
	 */
	private void initView() {
		slotInfos = new ArrayList<>();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView lv = mPullRefreshListView.getRefreshableView();
		lv.setAdapter(mAdapter = new CommonAdapter<SlotInfo>(this, slotInfos, R.layout.item_slot_fault_machine) {

			@Override
			public void convert(ViewHolder holder, SlotInfo item) {
				// A missing image URL shows a local placeholder instead of requesting an image.
				if (TextUtils.isEmpty(item.getMachineImage())) {
					((ImageView) holder.getView(R.id.iv_machine_img)).setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
				} else {
					holder.setImageByUrl(R.id.iv_machine_img, item.getMachineImage());
				}

				if (TextUtils.isEmpty(item.getMachineName())) {
					holder.setText(R.id.tv_machine_name, "无名称");
				} else {
					holder.setText(R.id.tv_machine_name, item.getMachineName());
				}

				if (TextUtils.isEmpty(item.getMachineAddress())) {
					holder.setText(R.id.tv_machine_address, "无地址");
				} else {
					holder.setText(R.id.tv_machine_address, item.getMachineAddress());
				}

				holder.setText(R.id.tv_total_result, String.valueOf(item.getTotalResult()));
				holder.setText(R.id.tv_short_sn, item.getShortSn());
			}
		});
		lv.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(SlotFaultMachineActivity.this, OneMachineSlotFaultActivity.class);
			// The item is read through the list's own adapter at the clicked position, not from
			// slotInfos by index.
			SlotInfo slotInfo = (SlotInfo)parent.getAdapter().getItem(position);
			intent.putExtra("shortSn", slotInfo.getShortSn());
			intent.putExtra("sn", slotInfo.getSn());
			intent.putExtra("machineName", slotInfo.getMachineName());
			intent.putExtra("machineAddress", slotInfo.getMachineAddress());
			startActivity(intent);
		});

		initIndicator();

		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-down starts over: the list is emptied and BOTH is restored before page 1 is
				// requested.
				slotInfos.clear();
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.setMode(Mode.BOTH);
				pageNumber = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 这里的上拉刷新意义应该为加载更多
				pageNumber = pageNumber + 1;
				// The page is raised first. If the load fails, the callback lowers it, so a failed
				// page 3 leaves 2 and the next pull-up asks for 3 again.
				loadData();
			}
		});

		findViewById(R.id.img_back).setOnClickListener(this);
	}

	private void initIndicator() {
		// The (false, true) proxy sets labels for the footer at the end. The (true, false) proxy
		// below sets them for the header at the start.
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载");// 刷新时
		endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示

		ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
		startLabels.setRefreshingLabel("正在刷新");// 刷新时
		startLabels.setReleaseLabel("松开即刷新");// 下来达到一定距离时，显示的提示
	}

	private void loadData() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("pageNumber", String.valueOf(pageNumber));

		OkHttpUtils.post().url("https://s.backend.example/mobile/my_slot_fault_machine_list.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(SlotFaultMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Every callback path calls onRefreshComplete so the pull indicator stops
				// spinning.
				mPullRefreshListView.onRefreshComplete();
				if (pageNumber > 1) {
					pageNumber--;
				}
			}

			@Override
			public void onResponse(String response, int id) {
				// fastjson's getIntValue returns 0 for a missing key, so a reply without errorCode
				// takes the success branch.
				JSONObject result = JSON.parseObject(response);

				int errorCode = result.getIntValue("errorCode");
				String errorMessage = result.getString("errorMessage");

				if (errorCode == 0) {
					String slotInfosJson = result.getString("slotInfos");
					if (!TextUtils.isEmpty(slotInfosJson)) {
						List<SlotInfo> loaded = JsonUtils.toList(slotInfosJson, SlotInfo.class);
						slotInfos.addAll(loaded);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// A short page means nothing is left. For example, page 2 returning 9
						// items shows the end toast and leaves only pull-down enabled. A full 15
						// keeps BOTH, and if that was the last page, the next pull-up gets an
						// empty reply and lands in the else branch.
						if (loaded.size() < 15) {
							if (pageNumber != 1) {
								Toast.makeText(SlotFaultMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);
						} else {
							mPullRefreshListView.setMode(Mode.BOTH);
						}
					} else {
						// No data on page 1 shows the empty layer. No data on a later page only
						// reports the end.
						if (pageNumber != 1) {
							Toast.makeText(SlotFaultMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
						} else {
							((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
							((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);
					}
				} else {
					Toast toast = Toast.makeText(SlotFaultMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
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
		default:
			break;
		}
	}
}
