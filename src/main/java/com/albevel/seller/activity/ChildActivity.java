/*
 * Lists the seller's child members page by page, filtered by a category chosen from a title popup.
 * Each onResume and each filter choice clears the list, resets pageNumber to 1 and calls loadData;
 * pulling up from the bottom increments pageNumber and appends the next page. The first successful
 * response also carries the child types, from which the popup is built once. A page with fewer
 * than 20 rows, or an empty page, disables further pulling. A failed request rolls pageNumber back
 * so the next pull asks for the same page again.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ChildMember;
import com.albevel.seller.bean.ChildType;
import com.albevel.seller.custom.ActionItem;
import com.albevel.seller.custom.TitlePopup;
import com.albevel.seller.custom.TitlePopup.OnItemOnClickListener;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.CommonUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChildActivity extends Activity implements OnClickListener, OnItemOnClickListener {
	
	private TextView topbarNameTv;
	
	/**
	 * Null until the first successful response builds it, and onClick ignores title taps while it
	 * is null.
	 */
	private TitlePopup titlePopup;
	
	/**
	 * Types from the first response, in the same order as their popup entries; used to map a popup
	 * title to an id and an id back to a popup position.
	 */
	private List<ChildType> childTypes;
	
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<ChildMember> mAdapter;
	private List<ChildMember> childMembers;
	
	/**
	 * 1-based page index sent with each request.
	 */
	private int pageNumber = 1;
	
	/**
	 * "1" makes the request ask for childTypes as well; it becomes "0" once the popup is built,
	 * and nothing sets it back, so the popup is built once per activity instance.
	 */
	private String isFirstLoadFlag = "1";
	/**
	 * Filter sent with every request: "0" means all, "-1" active partners, "-2" ended partners,
	 * and any other value is a child type id.
	 */
	private String selectedChildTypeId = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_child);
		
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 初始化页数
		childMembers.clear();
		mAdapter.notifyDataSetChanged();
		pageNumber = 1;
		// Re-enable pull-up, because an earlier short or empty page may have set the mode to
		// DISABLED.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		
		// 加载数据
		loadData();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	private void initView() {
		topbarNameTv = (TextView) findViewById(R.id.tv_topbar_name);
		
		childTypes = new ArrayList<>();
		childMembers = new ArrayList<>();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView listView = mPullRefreshListView.getRefreshableView();
		// The header is not selectable and shifts row positions by one, which is why the item
		// click asks parent.getAdapter() for the item instead of indexing childMembers.
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.my_child_head, listView, false), 
				null, false);
		mAdapter = new CommonAdapter<ChildMember>(this, childMembers, R.layout.item_my_child) {

			@Override
			public void convert(ViewHolder holder, ChildMember item) {
				// The empty case writes "" explicitly so a recycled row does not keep the previous
				// member's type name.
				if (!TextUtils.isEmpty(item.getChildTypeName())) {
					holder.setText(R.id.tv_type_name, item.getChildTypeName());
				} else {
					holder.setText(R.id.tv_type_name, "");
				}
				// Rendered as mobile followed by the name in parentheses, e.g. "mobile(name)".
				holder.setText(R.id.tv_mobile, item.getMobile() + "(" + item.getName() + ")");
				holder.setText(R.id.tv_profit_fee, String.valueOf(item.getProfitFee()));
				TextView statusTv = holder.getView(R.id.tv_status);
				// true marks an ongoing partnership in green, and false an ended one in red.
				if (item.getRelation()) {
					statusTv.setText("正在合作");
					statusTv.setTextColor(getResources().getColor(R.color.light_green));
				} else {
					statusTv.setText("已解除合作");
					statusTv.setTextColor(getResources().getColor(R.color.light_red));
				}
			}
			
		};
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener((parent, view, position, id) -> {
			Intent intent = new Intent(ChildActivity.this, ChildInfoActivity.class);
			intent.putExtra("childId", ((ChildMember) parent.getAdapter().getItem(position)).getId());
			startActivity(intent);
		});
		
		// (false, true) selects only the bottom loading layout, which is the only end pulling uses
		// in PULL_FROM_END mode.
		ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");
		endLabels.setRefreshingLabel("正在加载");
		endLabels.setReleaseLabel("松开即加载");
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		// The page number is advanced before loading; both failure paths in loadData undo this
		// step.
		mPullRefreshListView.setOnRefreshListener(refreshView -> {
			pageNumber++;
			loadData();
		});
		
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_to_add).setOnClickListener(this);
		findViewById(R.id.layout_title).setOnClickListener(this);
	}
	
	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("pageNumber", String.valueOf(pageNumber));
		params.put("isFirstLoadFlag", isFirstLoadFlag);
		params.put("selectedChildTypeId", selectedChildTypeId);
		
		OkHttpUtils
				.post()
				.url("https://api.seller.example/mobile/my_child_list.html")
				.params(params)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast hintToast = Toast.makeText(ChildActivity.this, e.getMessage(), Toast.LENGTH_LONG);
						hintToast.setGravity(Gravity.CENTER, 0, 0);
						hintToast.show();
						mPullRefreshListView.onRefreshComplete();
						// Rollback example: a pull for page 3 that fails returns pageNumber to 2,
						// so the next pull requests page 3 again; page 1 is never decremented.
						if (pageNumber > 1) {
							pageNumber--;
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject rootObject = JSON.parseObject(response);
						int errorCode = rootObject.getIntValue("errorCode");
						String errorMessage = rootObject.getString("errorMessage");
						if (errorCode == 0) {
							// The popup is built only on the first load, from the childTypes array
							// that the "1" flag requested.
							if ("1".equals(isFirstLoadFlag)) {
								String childTypesString = rootObject.getString("childTypes");
								if (childTypesString != null && !childTypesString.isEmpty()) {
									List<ChildType> childTypes = JsonUtils.toList(childTypesString, ChildType.class);
									ChildActivity.this.childTypes.addAll(childTypes);
									
									// With more than 8 types the popup height is capped at half
									// the screen height; otherwise it wraps its content.
									if (childTypes.size() > 8) {
										ChildActivity.this.titlePopup = new TitlePopup(ChildActivity.this, 
												LayoutParams.WRAP_CONTENT, CommonUtils.getScreenHeight(ChildActivity.this) / 2);
									} else {
										ChildActivity.this.titlePopup = new TitlePopup(ChildActivity.this, 
												LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									}
									
									// Popup order is "全部" at 0, the types at 1..n, then the two
									// partnership filters at n+1 and n+2; onClick's selPosition
									// depends on this order.
									ChildActivity.this.titlePopup.addAction(new ActionItem(ChildActivity.this, "全部"));
									for (ChildType childType : childTypes) {
										ChildActivity.this.titlePopup.addAction(new ActionItem(ChildActivity.this, childType.getName()));
									}
									ChildActivity.this.titlePopup.addAction(new ActionItem(ChildActivity.this, "正在合作"));
									ChildActivity.this.titlePopup.addAction(new ActionItem(ChildActivity.this, "已解除"));
								} else {
									ChildActivity.this.titlePopup = new TitlePopup(ChildActivity.this, 
											LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
									ChildActivity.this.titlePopup.addAction(new ActionItem(ChildActivity.this, "全部"));
								}
								ChildActivity.this.titlePopup.setItemOnClickListener(ChildActivity.this);
								isFirstLoadFlag = "0";
							}
							
							String childMembersString = rootObject.getString("childMembers");
							if (childMembersString != null && !childMembersString.isEmpty()) {
								List<ChildMember> childMembers = JsonUtils.toList(childMembersString, ChildMember.class);
								ChildActivity.this.childMembers.addAll(childMembers);
								
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								
								// 20 is treated as the page size, so a shorter page is taken as
								// the last one; the "reached bottom" toast appears only beyond
								// page 1.
								if (childMembers.size() < 20) {
									if (pageNumber != 1) {
										Toast.makeText(ChildActivity.this, "已到底", Toast.LENGTH_LONG).show();
									}
									mPullRefreshListView.setMode(Mode.DISABLED);
								}
							} else {
								// An empty first page shows the empty layer instead, while an
								// empty later page only shows the bottom toast; either way pulling
								// is disabled.
								if (pageNumber != 1) {
									Toast.makeText(ChildActivity.this, "已到底", Toast.LENGTH_LONG).show();
								} else {
									((ListView)mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
									((ListView)mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
								}
								
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
								mPullRefreshListView.setMode(Mode.DISABLED);
							}
						} else {
							Toast hintToast = Toast.makeText(ChildActivity.this, errorMessage, Toast.LENGTH_LONG);
							hintToast.setGravity(Gravity.CENTER, 0, 0);
							hintToast.show();
							mPullRefreshListView.onRefreshComplete();
							// Server-side errors roll the page back the same way as network
							// errors.
							if (pageNumber > 1) {
								pageNumber--;
							}
						}
					}
					
				});
	}

	@Override
	public void onItemClick(ActionItem item, int position) {
		// The choice is mapped by the item's title text, not by its position.
		String typeName = item.mTitle.toString();
		if ("全部".equals(typeName)) {
			// Choosing the filter that is already active returns early, without clearing or
			// reloading.
			if (selectedChildTypeId.equals("0")) return;
			selectedChildTypeId = "0";
			topbarNameTv.setText("全部");
		} else if ("正在合作".equals(typeName)) {
			if ("-1".equals(selectedChildTypeId)) return;
			selectedChildTypeId = "-1";
			topbarNameTv.setText("正在合作");
		} else if ("已解除".equals(typeName)) {
			if ("-2".equals(selectedChildTypeId)) return;
			selectedChildTypeId = "-2";
			topbarNameTv.setText("已解除");
		} else {
			// Type entries are looked up by name and the first match wins; if none matches, the
			// current filter stays and the list is still reloaded.
			for (int i = 0; i < childTypes.size(); i++) {
				if (typeName.equals(childTypes.get(i).getName())) {
					selectedChildTypeId = String.valueOf(childTypes.get(i).getId());
					topbarNameTv.setText(childTypes.get(i).getName());
					break;
				}
			}
		}
		
		// Same reset as onResume, so the new filter starts from page 1 on an empty list.
		childMembers.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		pageNumber = 1;
		loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			finish();
			break;
		case R.id.btn_to_add:
			startActivity(new Intent(ChildActivity.this, ToAddChildActivity.class));
			break;
		case R.id.layout_title:
			if (titlePopup == null) {
				break;
			}
			// Mirrors the popup order. For example, with 3 types "-1" gives 4 and "-2" gives 5,
			// and the type at index 1 gives 2; an id that is not found gives 0.
			int selPosition = 0;
			if ("0".equals(selectedChildTypeId)) {
				selPosition = 0;
			} else if ("-1".equals(selectedChildTypeId)) {
				selPosition = childTypes.size() + 1;
			} else if ("-2".equals(selectedChildTypeId)) {
				selPosition = childTypes.size() + 2;
			} else {
				for(int i = 0; i < childTypes.size(); i++) {
					// The bean id is compared through its string form because selectedChildTypeId
					// holds text.
					if (selectedChildTypeId.equals(childTypes.get(i).getId().toString())) {
						selPosition = i + 1;
						break;
					}
				}
			}
			titlePopup.show(v, selPosition);
			break;
		default:
			break;
		}
	}

}
