/*
 * Shows the seller's child types in a pull-to-refresh list whose pulling is disabled, so it
 * behaves as a plain list under a header row that cannot be clicked. Each onResume clears the list
 * and posts uid and mobile to fetch all types in one request. A successful response appends the
 * types, or shows the empty layer when none come back; failures are shown in a centred toast.
 * Tapping a row opens ChildTypeInfoActivity with that type's id, and the add button opens
 * ToAddChildTypeActivity; coming back from either runs onResume and reloads.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.ChildType;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChildTypeActivity extends Activity implements OnClickListener {
	
	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<ChildType> mAdapter;
	/**
	 * Backing list shared with the adapter by reference; it is changed in place and then the
	 * adapter is notified.
	 */
	private List<ChildType> childTypes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_type);
		
		initView();
		// Set only here, after initView, and nothing re-enables it, so the list never offers pull
		// gestures.
		mPullRefreshListView.setMode(Mode.DISABLED);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 初始化
		childTypes.clear();
		// Clearing before the reload is required because the response appends, so leaving this out
		// would duplicate every type on each resume.
		mAdapter.notifyDataSetChanged();
		
		// 加载数据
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
		childTypes = new ArrayList<>();
		
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView listView = mPullRefreshListView.getRefreshableView();
		listView.addHeaderView(getLayoutInflater().inflate(R.layout.my_child_type_head, listView, false),
				null, false);
		mAdapter = new CommonAdapter<ChildType>(this, childTypes, R.layout.item_child_type) {

			@Override
			public void convert(ViewHolder holder, ChildType item) {
				holder.setText(R.id.tv_name, item.getName());
				// A null order shows as blank so that a recycled row does not keep another type's
				// order.
				if (item.getOrder() != null) {
					holder.setText(R.id.tv_order, String.valueOf(item.getOrder()));
				} else {
					holder.setText(R.id.tv_order, "");
				}
			}
			
		};
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ChildTypeActivity.this, ChildTypeInfoActivity.class);
				// Going through the header-wrapped adapter accounts for the header row's offset;
				// the type id travels as the "id" extra.
				intent.putExtra("id", ((ChildType) parent.getAdapter().getItem(position)).getId());
				startActivity(intent);
			}
			
		});
		
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_to_add).setOnClickListener(this);
	}
	
	private void loadData() {
		Map<String, String> params = new HashMap<>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		
		OkHttpUtils
				.post()
				.url("https://api.seller.example/mobile/child_type_list.html")
				.params(params)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						Toast hintToast = Toast.makeText(ChildTypeActivity.this, e.getMessage(), Toast.LENGTH_LONG);
						hintToast.setGravity(Gravity.CENTER, 0, 0);
						hintToast.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject rootObject = JSON.parseObject(response);
						int errorCode = rootObject.getIntValue("errorCode");
						String errorMessage = rootObject.getString("errorMessage");
						if (errorCode == 0) {
							String childTypesString = rootObject.getString("childTypes");
							// An absent or empty childTypes value takes the else branch, which
							// attaches and shows the empty layer while leaving the list empty.
							if (childTypesString != null && !childTypesString.isEmpty()) {
								List<ChildType> childTypes = JsonUtils.toList(childTypesString, ChildType.class);
								ChildTypeActivity.this.childTypes.addAll(childTypes);
								
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
							} else {
								((ListView)mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
								((ListView)mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
								mAdapter.notifyDataSetChanged();
								mPullRefreshListView.onRefreshComplete();
							}
						} else {
							// On a server error the list stays as it was after the clear in
							// onResume, and only the message is shown.
							Toast hintToast = Toast.makeText(ChildTypeActivity.this, errorMessage, Toast.LENGTH_LONG);
							hintToast.setGravity(Gravity.CENTER, 0, 0);
							hintToast.show();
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
			startActivity(new Intent(ChildTypeActivity.this, ToAddChildTypeActivity.class));
			break;
		default:
			break;
		}
	}

}
