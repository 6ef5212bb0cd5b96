/*
 * Shows the user's machines in a pull-to-refresh list that is loaded page by page from the server
 * and can be filtered by online state and by a search name. A resume, a pull-down, a filter change
 * and a search result all reset to page 1 and clear the list, while a pull-up moves to the next
 * page; each path then calls loadData. loadData posts the filters and the page number, appends the
 * returned machines to the shared list and turns off pull-up once the last page is reached. On
 * page 1 it also sets global status flags in CommonInfo and broadcasts them. The inflated view is
 * kept across view recreation, so the list, filters and page number persist.
 */
package com.albevel.seller.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.activity.MachineSearchActivity;
import com.albevel.seller.activity.OneMachineActivity;
import com.albevel.seller.activity.ToAddMachineActivity;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.SlotMachine;
import com.albevel.seller.custom.ActionItem;
import com.albevel.seller.custom.TitlePopup;
import com.albevel.seller.custom.TitlePopup.OnItemOnClickListener;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Handles clicks on the header buttons through OnClickListener and choices in the status popup
 * through OnItemOnClickListener.
 */
public class MachineFragment extends Fragment implements OnClickListener, OnItemOnClickListener {
	/**
	 * Cached root view: onCreateView returns it when it is already set, so initView runs only once
	 * per fragment instance.
	 */
	private View layout;
	private TextView topbarNameTv;//机器状态
	private CommonAdapter<SlotMachine> mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Backing list handed to the adapter; it is only cleared and appended in place, so the adapter
	 * always sees the current rows.
	 */
	private List<SlotMachine> slotMachines;
	private TitlePopup titlePopup;
	/**
	 * Page number, counted from 1; a failed request takes it back by one, but never below 1.
	 */
	private int pageNumber = 1;
	/**
	 * Status filter: "" for all, "1" for online, "2" for offline, as set in onItemClick; it is
	 * sent with each request and picks the highlighted popup entry.
	 */
	private String machineStatus = "";
	/**
	 * Search term returned by MachineSearchActivity; it is sent with each request.
	 */
	private String searchName = "";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		// Returning the cached view keeps the existing adapter and listeners instead of building
		// new ones.
		if(layout != null){
			return layout;
		}
		layout = inflater.inflate(R.layout.fragment_machine, container, false);
		initView();
		return layout;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads page 1 from scratch, which is also how a new searchName from
		// onActivityResult takes effect.
		slotMachines.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(Mode.BOTH);
		pageNumber = 1;
		initIndicator();
		
		loadData();
	}
	
	@Override
	public void onDestroyView() {
		// The cached layout is detached from its old parent, because Android does not allow a view
		// with a parent to be added again on the next onCreateView.
		super.onDestroyView();
		
		((ViewGroup) layout.getParent()).removeView(layout);
	}
	
	private void initView(){
		Button addMachineBtn = (Button) layout.findViewById(R.id.btn_machine_get);
		topbarNameTv = (TextView)layout.findViewById(R.id.tv_topbar_name);
		// The add button is only shown to parent accounts; onClick checks the same flag again.
		if(CommonInfo.isParent){
			addMachineBtn.setVisibility(View.VISIBLE);
			addMachineBtn.setOnClickListener(this);
		}else{
			addMachineBtn.setVisibility(View.GONE);
		}
		
		layout.findViewById(R.id.btn_machine_search).setOnClickListener(this);
		layout.findViewById(R.id.layout_title).setOnClickListener(this);
		
		//初始化list
		slotMachines = new ArrayList<SlotMachine>();
		mPullRefreshListView = (PullToRefreshListView) layout.findViewById(R.id.pull_refresh_list);
		ListView listView = mPullRefreshListView.getRefreshableView();
		// convert fills one row; an empty image URL, name or type gets a placeholder drawable or
		// text instead.
		mAdapter = new CommonAdapter<SlotMachine>(this.layout.getContext(), slotMachines, R.layout.item_machine){
			@Override
			public void convert(ViewHolder holder, SlotMachine slotMachine) {
				if(TextUtils.isEmpty(slotMachine.getMachineImage())){
					((ImageView)holder.getView(R.id.iv_machine_img)).setImageDrawable(
							MachineFragment.this.getResources().getDrawable(R.drawable.image_empty2));
				}else{
					holder.setImageByUrl(R.id.iv_machine_img, slotMachine.getMachineImage());
				}
				if(TextUtils.isEmpty(slotMachine.getName())){
					holder.setText(R.id.tv_machine_name, "无名称");
				}else{
					holder.setText(R.id.tv_machine_name, slotMachine.getName());
				}
				if(TextUtils.isEmpty(slotMachine.getTypeName())){
					holder.setText(R.id.tv_machine_type, "未归类");
				}else{
					holder.setText(R.id.tv_machine_type, slotMachine.getTypeName());
				}
				
				holder.setText(R.id.tv_machine_sn, slotMachine.getShortSn());
				// Signal quality is shown as a percentage, e.g. 80 becomes "80%".
				holder.setText(R.id.tv_signal_quality, slotMachine.getSignalQuality() + "%");
				TextView machineStatusTv = (TextView)holder.getView(R.id.tv_machine_status);
				// getOut true means offline, shown in red; otherwise online, shown in green.
				if(slotMachine.getOut()){
					machineStatusTv.setText("离线");
					machineStatusTv.setTextColor(MachineFragment.this.getResources().getColor(R.color.light_red));
				}else{
					machineStatusTv.setText("在线");
					machineStatusTv.setTextColor(MachineFragment.this.getResources().getColor(R.color.light_green));
				}
			}
		};
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MachineFragment.this.getActivity(), OneMachineActivity.class);
				// The row is read from the adapter; its sn and shortSn, plus a "from" value of
				// "1", go to the detail screen.
				intent.putExtra("sn", ((SlotMachine) parent.getAdapter().getItem(position)).getSn());
				intent.putExtra("shortSn", ((SlotMachine) parent.getAdapter().getItem(position)).getShortSn());
				intent.putExtra("from", "1");
				MachineFragment.this.startActivity(intent);
			}
		});
		
		initIndicator();
		
		mPullRefreshListView.setMode(Mode.BOTH);
		// Pull-down resets to page 1 and re-enables both directions; pull-up only bumps the page,
		// because loadData appends results.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				slotMachines.clear();
				mAdapter.notifyDataSetChanged();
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
		
		// The entries are added in the order all, online, offline, so their positions 0, 1 and 2
		// match the select index computed in onClick.
		titlePopup = new TitlePopup(this.layout.getContext(), LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titlePopup.addAction(new ActionItem(this.layout.getContext(), "全部"));
		titlePopup.addAction(new ActionItem(this.layout.getContext(), "在线"));
		titlePopup.addAction(new ActionItem(this.layout.getContext(), "离线"));
		titlePopup.setItemOnClickListener(this);
	}
	
	/**
	 * 初始化 tips
	 */
	private void initIndicator(){
		// The first proxy (false, true) sets the labels of the bottom pull-up footer; the second
		// (true, false) sets the top pull-down header.
		ILoadingLayout proxy = mPullRefreshListView.getLoadingLayoutProxy(false, true);
		proxy.setPullLabel("上拉加载更多");
		proxy.setRefreshingLabel("正在加载");
		proxy.setReleaseLabel("松开即加载");
		proxy = mPullRefreshListView.getLoadingLayoutProxy(true, false);
		proxy.setPullLabel("下拉刷新");
		proxy.setRefreshingLabel("正在刷新");
		proxy.setReleaseLabel("松开即刷新");
	}
	
	/**
	 * 加载数据
	 */
	private void loadData(){
		// All values are sent as strings, including uid and the page number.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("machineStatus", machineStatus);
		params.put("searchName", searchName);
		params.put("pageNumber", String.valueOf(pageNumber));
		
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/machine_list.html")
		.params(params)
		.build()
		.execute(new StringCallback() 
		{
		    @Override
			public void onError(Call call, Exception e, int id) {
		    	// On a network error the spinner is stopped and the page is rolled back, so the
		    	// next pull-up asks for the same page again: page 3 fails, pageNumber goes back to
		    	// 2, and the next pull-up requests 3.
		    	Toast toast = Toast.makeText(MachineFragment.this.layout.getContext(), e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mPullRefreshListView.onRefreshComplete();
				if(pageNumber > 1){
					pageNumber--;
				}
		    }

		    @Override
			public void onResponse(String response, int id) {
				// The reply can arrive after the fragment has left its activity; stopping here
				// keeps the broadcasts below from calling getActivity on null.
				if(getActivity() == null){
					return;
				}
				JSONObject json = JSON.parseObject(response);
				// fastjson's getIntValue gives 0 for a missing key, so a reply without errorCode
				// is handled as a success.
				int errorCode = json.getIntValue("errorCode");
				String errorMsg = json.getString("errorMessage");
				if(errorCode == 0){//请求成功
					String slotMachinesJson = json.getString("slotMachines");
					
					// A null or empty slotMachines value means there are no more machines.
					if(slotMachinesJson != null && !"".equals(slotMachinesJson)){
						List<SlotMachine> slotMachineArr = JsonUtils.toList(slotMachinesJson, SlotMachine.class);
						
						slotMachines.addAll(slotMachineArr);
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						// A full page holds 15 machines; fewer means this was the last page, so
						// pull-up is disabled. For example, page 2 returning 7 shows "已到底", while
						// page 1 returning 7 shows no toast.
						if(slotMachineArr.size() < 15){//数量没有15个 说明到底了
							if(pageNumber != 1){//不是第一次刷新，弹出已到底提示
								Toast.makeText(MachineFragment.this.layout.getContext(), "已到底", Toast.LENGTH_LONG).show();
							}
							mPullRefreshListView.setMode(Mode.PULL_FROM_START);//只能下拉
						}else{
							mPullRefreshListView.setMode(Mode.BOTH);//上下都能拉
						}
					}else{//没有数据了
						if(pageNumber != 1){//不是第一次刷新，弹出已到底提示
							Toast.makeText(MachineFragment.this.layout.getContext(), "已到底", Toast.LENGTH_LONG).show();
						}else{
							// An empty first page shows the empty-state layer instead of a blank
							// list.
							ListView lv = mPullRefreshListView.getRefreshableView();
					        lv.setEmptyView(MachineFragment.this.layout.findViewById(R.id.layer_empty));
					        lv.getEmptyView().setVisibility(View.VISIBLE);
						}
						mAdapter.notifyDataSetChanged();
						mPullRefreshListView.onRefreshComplete();
						mPullRefreshListView.setMode(Mode.PULL_FROM_START);//只能下拉
					}
		            
					// Only page-1 replies update the offline and replenishment flags, so later
					// pages leave them unchanged.
					if(pageNumber == 1){//第一页返回机器离线和补货状态
						int outMachineCount = json.getIntValue("outMachineCount");
						if(outMachineCount > 0){
							CommonInfo.isMachineOut = true;
						}else{
							CommonInfo.isMachineOut = false;
						}
						
						int replenishmentMachineCount = json.getIntValue("replenishmentMachineCount");
						if(replenishmentMachineCount > 0){
							CommonInfo.isReplenishment = true;
						}else{
							CommonInfo.isReplenishment = false;
						}
						notifyMachineOutChanged();
						
						notifyReplenishmentChanged();
					}
				} else{//错误提示
					Toast toast = Toast.makeText(MachineFragment.this.layout.getContext(), errorMsg, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mPullRefreshListView.onRefreshComplete();
					if(pageNumber > 1){
						pageNumber--;
					}
				}
		    }
		});
	}

	/**
	 * Sends an app-wide broadcast with action "broadcast_filter" and an extra that tells receivers
	 * which status to refresh; it relies on getActivity being non-null, which onResponse checks
	 * first.
	 */
	private void notifyMachineOutChanged() {
		Intent intent = new Intent();
	    intent.setAction("broadcast_filter");  
	    intent.putExtra("broadcast_intent", "refresh_machine_status");
	    getActivity().sendBroadcast(intent);
	}
	
	/**
	 * Same broadcast as notifyMachineOutChanged, but with an extra that asks for the replenishment
	 * status to be refreshed.
	 */
	private void notifyReplenishmentChanged() {
		Intent intent = new Intent();
	    intent.setAction("broadcast_filter");  
	    intent.putExtra("broadcast_intent", "refresh_replenishment_status");
	    getActivity().sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_machine_get:
				if(CommonInfo.isParent){
					startActivity(new Intent(getActivity(), ToAddMachineActivity.class));
				}
			break;
			case R.id.btn_machine_search:
				// The current search term is passed in so the search screen opens with it filled
				// in; request code 10000 is matched in onActivityResult.
				Intent intent = new Intent(getActivity(), MachineSearchActivity.class);
				intent.putExtra("searchName", searchName);
				startActivityForResult(intent, 10000);
				break;
			case R.id.layout_title:
				// Maps the status filter to a popup position so the current choice is highlighted.
				int select = 0;
				if("".equals(machineStatus)){
					select = 0;
				}else if("1".equals(machineStatus)){
					select = 1;
				}else if("2".equals(machineStatus)){
					select = 2;
				}
				titlePopup.show(v, select);
				break;
		}
	}
	
	@Override
	public void onItemClick(ActionItem item, int position) {
		
		// Entries are matched by their title text; choosing the filter already in use returns
		// early without reloading.
		String status = item.mTitle.toString();
		if("全部".equals(status)){
			if("".equals(machineStatus)){
				return;
			}
			machineStatus = "";
			topbarNameTv.setText("全部");
		}else if("在线".equals(status)){
			if("1".equals(machineStatus)){
				return;
			}
			machineStatus = "1";
			topbarNameTv.setText("在线");
		}else if("离线".equals(status)){
			if("2".equals(machineStatus)){
				return;
			}
			machineStatus = "2";
			topbarNameTv.setText("离线");
		}
		// Same reset as a pull-down: clear the list, allow both directions, and start again at
		// page 1.
		slotMachines.clear();
		mAdapter.notifyDataSetChanged();
		mPullRefreshListView.setMode(Mode.BOTH);
		pageNumber = 1;
		
		loadData();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10001 for request 10000 is applied; when the result carries no extras,
		// the search term and list stay unchanged.
		if(requestCode == 10000 && resultCode == 10001){
			Bundle b = data.getExtras();
			if(b != null){
				// the list is reloaded in onResume
				searchName = b.getString("searchName");
				slotMachines.clear();
				mPullRefreshListView.setMode(Mode.BOTH);
				pageNumber = 1;
			}
		}
	}
}
