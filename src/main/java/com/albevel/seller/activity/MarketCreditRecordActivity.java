/*
 * Shows a paged list of credit records fetched by POST, optionally filtered by a user id typed
 * into the search box. Pulling up from the end of the list loads the next page into the same list.
 * A page of fewer than 20 records, or an empty one, ends paging by disabling pull. The query
 * button clears the list and restarts from page 1, and tapping a row opens the detail screen with
 * that record's id. Touching outside the focused input hides the soft keyboard.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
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
import com.albevel.seller.bean.MerchantMember;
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

public class MarketCreditRecordActivity extends Activity implements
		OnClickListener {
	private List<MerchantMember> merchantMembers;
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<MerchantMember> mAdapter;
	private EditText userIdEt;

	/**
	 * Times are shown in GMT+8; the zone is set in initView.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
			Locale.CHINA);
	/**
	 * 1-based page counter: raised before each pull-up load and lowered again when that load
	 * fails, so a retry asks for the same page.
	 */
	private int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_market_credit_record);
		// initView must run first, since loadData reads userIdEt and its callbacks use the adapter
		// and the list view.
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
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		merchantMembers = new ArrayList<MerchantMember>();
		userIdEt = (EditText) findViewById(R.id.et_user_id);

		findViewById(R.id.btn_query).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				merchantMembers.clear();
				mAdapter.notifyDataSetChanged();
				// Restores pulling, which an earlier last page may have disabled, before reloading
				// from page 1.
				mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
				pageNumber = 1;
				loadData();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// The header is added to the inner ListView, so parent.getAdapter() in the item listener
		// is a header-aware adapter. getItem(position) therefore returns the tapped record rather
		// than one shifted by the header.
		actualListView.addHeaderView(LayoutInflater.from(this).inflate(
				R.layout.market_credit_record_head, actualListView, false),
				null, false);
		mAdapter = new CommonAdapter<MerchantMember>(this, merchantMembers,
				R.layout.item_market_credit_record) {
			@Override
			public void convert(ViewHolder helper, MerchantMember item) {
				// Record types other than these three do not set tv_type here.
				if ("recharge_give".equals(item.getMerchantMemberType())) {
					helper.setText(R.id.tv_type, "充值送");
				} else if ("recharge_discount".equals(item
						.getMerchantMemberType())) {
					helper.setText(R.id.tv_type, "充值优惠");
				} else if ("holiday_discount".equals(item
						.getMerchantMemberType())) {
					helper.setText(R.id.tv_type, "节日大促销");
				}
				helper.setText(R.id.tv_credit, item.getRechargeMoney()
						.toString());
				helper.setText(R.id.tv_user_id, item.getUserIdString());
				helper.setText(R.id.tv_create_date,
						sdf.format(item.getCreateDate()));
			}
		};
		mPullRefreshListView.setAdapter(mAdapter);
		// 点击事件
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MarketCreditRecordActivity.this,
						MarketCreditRecordInfoActivity.class);
				MerchantMember item = (MerchantMember) parent.getAdapter()
						.getItem(position);
				intent.putExtra("id", item.getId());
				startActivity(intent);
			}
		});
		// 设置上拉加载文字
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(
				false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		// Only pulling from the end is allowed; there is no pull-down refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// 设置上拉刷新事件
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						pageNumber++;
						loadData();
					}
				});

		findViewById(R.id.img_back).setOnClickListener(this);
	}

	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("pageNumber", String.valueOf(pageNumber));
		// The box text is sent as typed, including an empty string when nothing is entered.
		params.put("userId", userIdEt.getText().toString());

		OkHttpUtils.post()
				.url("https://api.vendor.example/mobile/query_market_credit_record_list.html")
				.params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(MarketCreditRecordActivity.this,
						e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Ends the loading state even on failure so the list can be pulled again.
				mPullRefreshListView.onRefreshComplete();
				if (pageNumber > 1) {
					pageNumber--;
				}
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject json = JSON.parseObject(response);
				int errorCode = json.getIntValue("errorCode");
				String errorMessage = json.getString("errorMessage");
				// getIntValue yields 0 when errorCode is absent, so a response without it also
				// takes the success branch.
				if (errorCode == 0) {
					String merchantMemberJson = json.getString("merchantMembers");
					// A missing or empty list field is treated as no records and handled by the
					// else branch.
					if (null != merchantMemberJson && !"".equals(merchantMemberJson)) {
						List<MerchantMember> items = JsonUtils.toList(merchantMemberJson,
								MerchantMember.class);
						merchantMembers.addAll(items);
						mAdapter.notifyDataSetChanged();
						// 关闭加载状态
						mPullRefreshListView.onRefreshComplete();
						// Fewer than 20 records marks the last page. With 45 records the pages
						// hold 20, 20 and 5, and the third disables pulling; the end toast is
						// skipped on page 1.
						if (items.size() < 20) {
							if (pageNumber != 1)
								Toast.makeText(MarketCreditRecordActivity.this,
										"已到底", Toast.LENGTH_LONG).show();
							mPullRefreshListView
									.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					} else {
						// No records: a later page only gets the end toast, while page 1 shows the
						// empty layout instead; either way pulling is disabled. With exactly 40
						// records, page 3 lands here.
						if (pageNumber != 1) {
							Toast.makeText(MarketCreditRecordActivity.this,
									"已到底", Toast.LENGTH_LONG).show();
						} else {
							mPullRefreshListView.getRefreshableView()
									.setEmptyView(
											findViewById(R.id.layer_empty));
							mPullRefreshListView.getRefreshableView()
									.getEmptyView().setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						// 关闭加载状态
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView
								.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				} else {
					Toast toast = Toast.makeText(
							MarketCreditRecordActivity.this, errorMessage,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mPullRefreshListView.onRefreshComplete();
					// Same rollback as onError, applied when the server reports a nonzero
					// errorCode.
					if (pageNumber > 1) {
						pageNumber--;
					}
				}
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			MarketCreditRecordActivity.this.finish();
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Checked only on ACTION_DOWN and before normal dispatch; the event is always passed on so
		// the touched view still gets it.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideKeyboard(v, ev)) {
				hideKeyboard(v.getWindowToken());
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * True only when the focused view is an EditText and the touch falls outside its window
	 * rectangle; the bounds are strict, so a touch on the edge counts as outside. Example: an
	 * input at left 40, top 200, 300 wide and 80 high spans x 40 to 340 and y 200 to 280. A touch
	 * at (100, 250) keeps the keyboard, and one at (100, 300) hides it.
	 */
	private boolean isShouldHideKeyboard(View v, MotionEvent event) {
		if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	private void hideKeyboard(IBinder token) {
		// Nothing happens for a null token, as with a focused view not attached to a window.
		if (token != null) {
			InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(token,
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
