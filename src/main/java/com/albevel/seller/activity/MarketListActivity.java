/*
 * Shows a paged list of the seller's markets, filtered by a market type picked from a title popup.
 * initView sets up the adapter, pull-up paging and popup once. Each loadData call then posts the
 * current filter and page number and appends the answer to the shared markets list that the
 * adapter draws. pageNumber, selectedMarketTypeCode and the pull mode together hold the paging
 * state. A type change or a return from the add screen clears the list, sets page 1 and re-enables
 * pulling before loading again, while a result from the detail screen patches a single row in
 * place.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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
import com.albevel.seller.bean.Market;
import com.albevel.seller.bean.MarketType;
import com.albevel.seller.custom.ActionItem;
import com.albevel.seller.custom.TitlePopup;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;
import com.albevel.seller.util.MarketTypeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MarketListActivity extends Activity implements View.OnClickListener, TitlePopup.OnItemOnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<Market> mAdapter;
	/**
	 * Backing list handed to the adapter; loadData only appends to it and resets clear it, so each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<Market> markets;

	private List<MarketType> marketTypeList;

	/**
	 * 1-based page number sent to the server; raised before a pull-up request and lowered again
	 * when that request fails.
	 */
	private int pageNumber = 1;

	private TitlePopup titlePopup;
	/**
	 * Name of the chosen type, used only to preselect its row when the popup opens.
	 */
	private String selectedMarketTypeName = "";
	/**
	 * Sent as the marketType filter and compared in onResponse to drop answers for an older
	 * choice; it changes only in onItemClick.
	 */
	private String selectedMarketTypeCode = "";
	private TextView topbarNameTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_list);
		initView();
		loadData();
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
		topbarNameTv = (TextView) findViewById(R.id.tv_topbar_name);
		findViewById(R.id.layout_title).setOnClickListener(this);

		marketTypeList = MarketTypeUtils.queryTitlePopupMarketList();

		markets = new ArrayList<>();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);

		ListView actualListView = mPullRefreshListView.getRefreshableView();
		View vHead = getLayoutInflater().inflate(R.layout.market_head, actualListView, false);
		// The header is not selectable and still takes a list position, so clicked items are
		// looked up through the list's own adapter rather than by indexing markets.
		actualListView.addHeaderView(vHead, null, false);
		mAdapter = new CommonAdapter<Market>(this, markets, R.layout.item_market) {
			@Override
			public void convert(ViewHolder holder, Market market) {

				holder.setText(R.id.tv_type, MarketTypeUtils.queryNameByCode(market.getMarketType()));
				holder.setText(R.id.tv_title, market.getTitle());
				if(market.getMarket()) {
					holder.setText(R.id.tv_is_market, "是");
					((TextView)holder.getView(R.id.tv_is_market)).setTextColor(getResources().getColor(R.color.light_green));
				} else {
					holder.setText(R.id.tv_is_market, "否");
					((TextView)holder.getView(R.id.tv_is_market)).setTextColor(getResources().getColor(R.color.light_red));
				}
			}
		};
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(MarketListActivity.this, MarketInfoActivity.class);
			intent.putExtra("id", ((Market) parent.getAdapter().getItem(position)).getId());
			// Request code 10060 is matched in onActivityResult, where result 10061 flips this
			// market's status.
			startActivityForResult(intent, 10060);
		});

		// Labels shown while pulling up to load the next page.
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		// Only pull-up paging is enabled; the mode switches to DISABLED once the last page arrives
		// and must be set back before any reload.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> listViewPullToRefreshBase) {
				// Advance before the request; onError and a nonzero errorCode step it back so the
				// next pull retries the same page, e.g. a failed load of page 3 leaves pageNumber
				// at 2.
				pageNumber++;
				loadData();
			}
		});

		titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// Popup entries are added in marketTypeList order, so the position passed to onItemClick
		// indexes this same list.
		for (MarketType marketType : marketTypeList) {
			titlePopup.addAction(new ActionItem(this, marketType.getName()));
		}
		titlePopup.setItemOnClickListener(this);

		findViewById(R.id.btn_to_add).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("marketType", selectedMarketTypeCode);
		params.put("pageNumber", String.valueOf(pageNumber));
		OkHttpUtils.post().url("https://shop.example/mobile/query_market_list.html")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(MarketListActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mPullRefreshListView.onRefreshComplete();
				if (pageNumber > 1) {
					pageNumber--;
				}
			}
			@Override
			public void onResponse(String response, int id) {
				// A late answer for a market type no longer picked stays out of the list.
				if (!selectedMarketTypeCode.equals(params.get("marketType"))) {
					return;
				}
				JSONObject responseObject = JSON.parseObject(response);
				int errorCode = responseObject.getIntValue("errorCode");
				String errorMessage = responseObject.getString("errorMessage");
				if(errorCode == 0) {
					String marketJson = responseObject.getString("markets");
					// An absent or empty markets field means there are no more rows: page 1 shows
					// the empty layer, later pages show a bottom-reached toast, and pulling is
					// disabled either way.
					if(marketJson == null || marketJson.isEmpty()) {
						if(pageNumber != 1) {
							Toast.makeText(MarketListActivity.this, "已到底", Toast.LENGTH_LONG).show();
						} else {
							((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
							((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					} else {
						List<Market> newMarkets = JsonUtils.toList(marketJson, Market.class);
						markets.addAll(newMarkets);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// A page shorter than 20 items is taken as the last one; e.g. 20 rows on
						// page 1 keep pulling on, 7 rows turn it off without a toast, and 7 rows
						// on page 2 also show the toast.
						if(newMarkets.size() < 20) {
							if(pageNumber != 1) {
								Toast.makeText(MarketListActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}
				} else {
					Toast toast = Toast.makeText(MarketListActivity.this, errorMessage, Toast.LENGTH_LONG);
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 10060 && resultCode == 10061) {
			// The detail screen returns the market id; the matching row's flag is toggled locally
			// and redrawn instead of reloading the whole list.
			Long id =  data.getLongExtra("id", 0);
			for(Market market : markets) {
				if(market.getId().equals(id)) {
					market.setMarket(!market.getMarket());
					mAdapter.notifyDataSetChanged();
					break;
				}
			}
		} else if(requestCode == 10062 && resultCode == 10063) {
			// Back from the add screen with result 10063: start again from page 1, re-enabling
			// pull-up since an earlier last page may have disabled it.
			markets.clear();
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			pageNumber = 1;
			loadData();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.layout_title:
			// Preselect the popup row whose name equals the current choice, falling back to the
			// first row when none matches.
			int selectedIndex = 0;
			for (int i = 0; i < marketTypeList.size(); i++) {
				if (selectedMarketTypeName.equals(marketTypeList.get(i).getName())) {
					selectedIndex = i;
					break;
				}
			}
			titlePopup.show(v, selectedIndex);
			break;
		case R.id.btn_to_add:
			startActivityForResult(new Intent(MarketListActivity.this, ToAddMarketActivity.class), 10062);
			break;
		}
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		MarketType marketType = marketTypeList.get(position);
		// Picking the type that is already active returns early, so the list is not reloaded
		// needlessly.
		if (marketType.getCode().equals(selectedMarketTypeCode)) {
			return;
		}
		selectedMarketTypeName = marketType.getName();
		selectedMarketTypeCode = marketType.getCode();
		topbarNameTv.setText(selectedMarketTypeName);

		// The list is cleared before loading so page 1 of the new type is not appended after rows
		// of the old one.
		markets.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		pageNumber = 1;
		loadData();
	}
}
