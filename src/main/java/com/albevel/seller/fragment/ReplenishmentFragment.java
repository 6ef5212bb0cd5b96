/*
 * Lists the machines that need restocking, fetched page by page from the server, and opens the
 * one-machine restocking screen for a tapped row. onResume and pull-down both clear the list and
 * reload page 1, while pull-up asks for the next page and appends it. loadData posts uid, mobile
 * and pageNumber. Its answer decides whether pull-up stays enabled, because a page shorter than 20
 * rows is taken as the last one. The inflated layout is kept across view recreations and detached
 * from its parent in onDestroyView, so it can be returned again.
 */
package com.albevel.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.activity.OneMachineReplenishmentActivity;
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
 * 补货：需要补货的机器列表
 */
public class ReplenishmentFragment extends Fragment {
	private View layout;
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<SlotInfo> mAdapter;
	private List<SlotInfo> slotInfos;
	/**
	 * The page last requested. It counts from 1 and is reset to 1 whenever the list is cleared.
	 */
	private int pageNumber = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Returning the kept layout skips initView, so the adapter and listeners are set up only
		// once per fragment instance.
		if (layout != null) {
			return layout;
		}
		layout = inflater.inflate(R.layout.fragment_replenishment, container, false);
		initView();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume starts over from page 1, so coming back from the restocking screen shows
		// fresh data.
		slotInfos.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(Mode.BOTH);
		pageNumber = 1;
		loadData();
	}

	@Override
	public void onDestroyView() {
		// Detaching the kept layout lets a later onCreateView add it to a new container.
		super.onDestroyView();
		((ViewGroup) layout.getParent()).removeView(layout);
	}

	private void initView() {
		slotInfos = new ArrayList<>();
		mPullRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.setAdapter(mAdapter = new CommonAdapter<SlotInfo>(layout.getContext(), slotInfos, R.layout.item_replenishment) {
			@Override
			public void convert(ViewHolder holder, SlotInfo item) {
				// Rows without an image URL show a local placeholder instead of loading one.
				if (TextUtils.isEmpty(item.getMachineImage())) {
					((ImageView) holder.getView(R.id.iv_machine_img)).setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
				} else {
					holder.setImageByUrl(R.id.iv_machine_img, item.getMachineImage());
				}
				holder.setText(R.id.tv_machine_name, TextUtils.isEmpty(item.getMachineName()) ? "无名称" : item.getMachineName());
				holder.setText(R.id.tv_machine_address, TextUtils.isEmpty(item.getMachineAddress()) ? "无地址" : item.getMachineAddress());
				holder.setText(R.id.tv_short_sn, item.getShortSn());
			}
		});
		listView.setOnItemClickListener((parent, view, position, id) -> {
			// parent.getAdapter() is used because position counts the list's header rows, and that
			// adapter counts them too.
			SlotInfo slotInfo = (SlotInfo) parent.getAdapter().getItem(position);
			Intent intent = new Intent(getActivity(), OneMachineReplenishmentActivity.class);
			intent.putExtra("sn", slotInfo.getSn());
			intent.putExtra("shortSn", slotInfo.getShortSn());
			intent.putExtra("machineName", slotInfo.getMachineName());
			intent.putExtra("machineAddress", slotInfo.getMachineAddress());
			startActivity(intent);
		});

		// BOTH enables pull-down refresh and pull-up loading. loadData narrows this to pull-down
		// only once a short page arrives.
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
				slotInfos.clear();
				mPullRefreshListView.setMode(Mode.BOTH);
				pageNumber = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNumber++;
				loadData();
			}
		});
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("pageNumber", String.valueOf(pageNumber));
		OkHttpUtils.post().url(AppConst.REPLENISHMENT_LIST).params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// A network failure only shows the exception message.
				showToast(e.getMessage());
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json = JSON.parseObject(response);
				// A non-zero errorCode shows the server's message and leaves the list unchanged.
				if (json.getIntValue("errorCode") != 0) {
					showToast(json.getString("errorMessage"));
					return;
				}
				String slotInfosJson = json.getString("slotInfos");
				// An absent or empty slotInfos field counts as a page of zero rows.
				List<SlotInfo> loaded = TextUtils.isEmpty(slotInfosJson) ? new ArrayList<SlotInfo>() : JsonUtils.toList(slotInfosJson, SlotInfo.class);
				slotInfos.addAll(loaded);
				mAdapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
				// With 20 rows, pull-up stays on. With 7 rows on page 3, the end toast shows and
				// the list switches to pull-down only.
				if (loaded.size() < 20) {
					// On page 1, only an empty result shows the empty layer; a short first page
					// that has rows just turns pull-up off.
					if (pageNumber != 1) {
						Toast.makeText(layout.getContext(), "已到底", Toast.LENGTH_LONG).show();
					} else if (loaded.isEmpty()) {
						ListView lv = mPullRefreshListView.getRefreshableView();
						lv.setEmptyView(layout.findViewById(R.id.layer_empty));
						lv.getEmptyView().setVisibility(View.VISIBLE);
					}
					mPullRefreshListView.setMode(Mode.PULL_FROM_START);
				} else {
					mPullRefreshListView.setMode(Mode.BOTH);
				}
			}
		});
	}

	private void showToast(String text) {
		Toast toast = Toast.makeText(layout.getContext(), text, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
