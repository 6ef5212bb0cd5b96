/*
 * Lists a vending machine's valid slots, fetched by sn. The user can open one slot's door at a
 * time after a confirm dialog, and each row shows that slot's result. When the server accepts an
 * open request, the slot index goes into slotIndexSet and isStopLoadRemoteOpenDoorResult is
 * cleared. A background thread started in onCreate then polls every two seconds, sending all
 * pending indexes with shortSn and writing the returned fault types back into the rows. Lifecycle
 * callbacks toggle the two flags so polling idles while the screen is not in front, and onDestroy
 * interrupts the thread so it ends.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/**
 * 售货机远程开门
 * 
 */
public class MachineRemoteOpenDoorActivity extends Activity implements View.OnClickListener{

	private PullToRefreshListView mPullRefreshListView;
	private CommonAdapter<SlotInfo> mAdapter;
	/**
	 * Backing list shared with mAdapter; it is filled by loadData and changed in place, so
	 * notifyDataSetChanged is enough to redraw rows.
	 */
	private List<SlotInfo> slotInfos;
	private String sn, shortSn;
	/**
	 * Slot indexes whose open request was accepted but whose result has not arrived yet; request
	 * callbacks add and remove entries while the polling thread reads them, hence the synchronized
	 * wrapper.
	 */
	private Set<Integer> slotIndexSet =  Collections.synchronizedSet(new HashSet<Integer>());

	/**
	 * 控制是否需要停止执行
	 */
	private volatile boolean isStopLoadRemoteOpenDoorResult = true;

	/**
	 * activity是否被销毁
	 */
	private volatile boolean isDestroy = false;

	/**
	 * 加载远程开门结果的线程，activity销毁时中断
	 */
	private Thread loadResultThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_machine_remote_open_door);

		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_to_batch_open_door).setOnClickListener(this);
		
		Intent intent = getIntent();
		// sn identifies the machine for the slot list and single-open requests; shortSn is used
		// only for the result query and the batch screen.
		sn = intent.getStringExtra("sn");
		shortSn = intent.getStringExtra("shortSn");
		
		// 初始化控件
		initView();
		// 加载数据
		loadData();
		// 开启线程加载远程开门结果
		loadResultThread = new Thread(mRunnable);
		// The thread lives as long as the activity and stays idle until some slot is pending.
		loadResultThread.start();
	}


	@Override
	protected void onResume() {
		super.onResume();

		isDestroy = false;

		// Polling resumes only if results are still outstanding; for example, with slots 3 and 7
		// pending the size is 2 and the stop flag is cleared.
		if(slotIndexSet.size() == 0){
			this.isStopLoadRemoteOpenDoorResult = true;
		}else{
			this.isStopLoadRemoteOpenDoorResult = false;
		}

	}

	@Override
	public void onPause() {
		// Setting isDestroy here too makes the poller idle and makes any result arriving meanwhile
		// leave the rows untouched; the set keeps its indexes so onResume can restart polling.
		isStopLoadRemoteOpenDoorResult = true;
		isDestroy = true;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isStopLoadRemoteOpenDoorResult = true;
		isDestroy = true;
		// The interrupt wakes the poller from Thread.sleep and makes run() return; if it lands
		// while loadResult is running, the interrupt status stays set and the next sleep throws at
		// once.
		loadResultThread.interrupt();
		super.onDestroy();
	}

	private void initView() {
		slotInfos = new ArrayList<SlotInfo>();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		ListView listView = mPullRefreshListView.getRefreshableView();

		View headView = getLayoutInflater().inflate(R.layout.head_machine_remote_open_door, listView, false);
		// The header is added before setAdapter and is passed as not selectable.
		listView.addHeaderView(headView, null, false);

		// 设置适配器
		mAdapter = new CommonAdapter<SlotInfo>(this,
				slotInfos, R.layout.item_machine_remote_open_door) {

			@Override
			public void convert(ViewHolder viewHolder, final SlotInfo item) {
				viewHolder.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
				if(TextUtils.isEmpty(item.getSlotGoodsName())){
					viewHolder.setText(R.id.tv_slot_goods_name, "无名称");
				}else{
					viewHolder.setText(R.id.tv_slot_goods_name, item.getSlotGoodsName());
				}

				// A null type means no open attempt yet, so the result cell is left blank.
				if(item.getFaultFlagType() == null){
					viewHolder.setText(R.id.tv_slot_run_result, "");

				}else if(item.getFaultFlagType() == 0){
					viewHolder.setText(R.id.tv_slot_run_result, "成功");
					((TextView)viewHolder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.light_green));

				}else if(item.getFaultFlagType() == 1){
					viewHolder.setText(R.id.tv_slot_run_result, "电机故障");
					((TextView)viewHolder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.light_red));

				}else if(item.getFaultFlagType() == 2){
					viewHolder.setText(R.id.tv_slot_run_result, "掉货检测故障");
					((TextView)viewHolder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.light_red));
				}else if(item.getFaultFlagType() == 10){
					// Type 10 is set locally on confirm before the server replies, and it shows as
					// in progress in gray until a polled result replaces it.
					viewHolder.setText(R.id.tv_slot_run_result, "正在开门...");
					((TextView)viewHolder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.gray));
				}

				viewHolder.getView(R.id.btn_open_door).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Only a slot marked 10 blocks another request; any other state, including
						// a fault, lets the user retry.
						if(item.getFaultFlagType() != null && item.getFaultFlagType() == 10){

							Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, "货道" + item.getSlotIndex() + "正在开门,请不要重复点击", Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();

						}else{
							CommomDialog dialog = new CommomDialog(MachineRemoteOpenDoorActivity.this, "确定货道" + item.getSlotIndex() + "开门吗？", new CommomDialog.OnCloseListener() {
								@Override
								public void onClick(Dialog dialog, boolean confirm) {
									if (confirm) {
										// The slot is marked before the request is sent so a
										// second tap shows the warning toast; the callbacks reset
										// it to null if the request fails.
										item.setFaultFlagType(10);
										dialog.dismiss();
										// 单个开门
										openOneDoor(item);
									} else {
										dialog.dismiss();
									}
								}
							}).setTitle("提示");
							dialog.show();
						}
					}
				});
			}
		};
		listView.setAdapter(mAdapter);

		// 设置下拉不可用
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		
		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("sn", sn);

		OkHttpUtils.post()
				.url("https://api.example/mobile/query_valid_slot_list.html")
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, e.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jResult = JSON.parseObject(response);
						int errCode = jResult.getIntValue("errorCode");
						String errMsg = jResult.getString("errorMessage");

						if(errCode == 0){
							String slotInfosJson = jResult.getString("slotInfos");
							// A missing or empty slotInfos shows the empty layer instead of rows.
							if(slotInfosJson != null && !slotInfosJson.isEmpty()) {
								List<SlotInfo> slotInfoList = JsonUtils.toList(slotInfosJson, SlotInfo.class);
								// This appends rather than replaces, so calling loadData twice
								// would duplicate rows; here it runs once, from onCreate.
								slotInfos.addAll(slotInfoList);
								mAdapter.notifyDataSetChanged();
							}else{
								((ListView)mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
								((ListView)mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
							}
						}else{
							Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, errMsg, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
	}


    /**
     * 单个开门
     * @param slotInfo
     */
    private void openOneDoor(final SlotInfo slotInfo){

		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("sn", sn);
		params.put("slotIndex", String.valueOf(slotInfo.getSlotIndex()));

		OkHttpUtils.post()
				.url("https://api.example/mobile/open_one_door.html")
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A network failure returns the slot to the blank state so it can be
						// tapped again.
						slotInfo.setFaultFlagType(null);
						Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, e.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jResult = JSON.parseObject(response);
						int errCode = jResult.getIntValue("errorCode");
						String errMsg = jResult.getString("errorMessage");
						if(errCode == 0){
							// A slot joins the pending set only after the server accepts the
							// request; clearing the stop flag lets the poller query it about two
							// seconds later.
							slotIndexSet.add(slotInfo.getSlotIndex());
							mAdapter.notifyDataSetChanged();
							isStopLoadRemoteOpenDoorResult = false;
						}else{
							// A rejected request also resets the slot so the button works again.
							slotInfo.setFaultFlagType(null);
							Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, errMsg, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
    }

    private Runnable mRunnable = new Runnable(){

		@Override
		public void run() {
			// 持续轮询，有待查询的开门结果时才发起请求；界面销毁时结束
			while(true){
				try {
					// While stopped or hidden, the loop checks every 100 ms; otherwise it waits
					// two seconds, then queries once.
					if(isStopLoadRemoteOpenDoorResult || isDestroy){
						// 没有待查询的结果时稍等再看，不空转
						Thread.sleep(100);
						continue;
					}
					// 线程间隔两秒在执行
					Thread.sleep(2*1000);
				} catch (InterruptedException e) {
					return;// onDestroy
				}
				// The flag is set before querying so only one round is sent at a time; a
				// successful response clears it again while indexes remain, but onError leaves it
				// set until another open succeeds or the activity resumes.
				isStopLoadRemoteOpenDoorResult = true;
				loadResult();
			}
		}
    };

	/**
	 * 加载开门结果
	 */
	private void loadResult(){

		String slotIndexs = "";
		// 界面线程同时会增删，读数与遍历须在同一锁内
		synchronized (slotIndexSet) {
			// Returning early on an empty set means the string below always has at least one
			// trailing comma to cut.
			if(slotIndexSet.size() == 0){
				return;
			}

			// With {3, 7} pending, the loop builds "3,7," and the substring trims it to "3,7"; the
			// set gives no order guarantee.
			Iterator<Integer> it = slotIndexSet.iterator();
			while(it.hasNext()){
				Integer index = it.next();
				slotIndexs += (index + ",");
			}
		}
		slotIndexs = slotIndexs.substring(0, slotIndexs.length() - 1);

		Map<String,String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("shortSn", shortSn);
		params.put("slotIndexs", slotIndexs);

		OkHttpUtils.post()
				.url("https://api.example/mobile/query_open_door_result.html")
				.params(params)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, e.getMessage(), Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jResult = JSON.parseObject(response);
						int errCode = jResult.getIntValue("errorCode");
						String errMsg = jResult.getString("errorMessage");
						if(errCode == 0){
							String indexMapJson =  jResult.getString("indexMapFlagType");
							// The list is updated only while the activity is in front.
							if(!TextUtils.isEmpty(indexMapJson) && !isDestroy){
								// The map is keyed by slot index as a string; {"3":0} marks slot 3
								// successful and drops 3 from the pending set, while slots not in
								// the map stay pending for the next round.
								Map<String, Integer> indexMap = JsonUtils.toObject(indexMapJson, HashMap.class);

								for(SlotInfo info:slotInfos){
									if(indexMap.containsKey(info.getSlotIndex().toString())){
										info.setFaultFlagType(indexMap.get(info.getSlotIndex().toString()));
										slotIndexSet.remove(info.getSlotIndex());
									}
								}
								mAdapter.notifyDataSetChanged();
							}
							// Polling continues only while some slot still has no result.
							if(slotIndexSet.size() > 0) {
								isStopLoadRemoteOpenDoorResult = false;
							}else{
								isStopLoadRemoteOpenDoorResult = true;
							}
						}else{
							Toast toast = Toast.makeText(MachineRemoteOpenDoorActivity.this, errMsg, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.img_back:
				finish();
				break;
			case R.id.btn_to_batch_open_door://进入批量开门
				// The batch screen receives the same two machine identifiers.
				Intent intent = new Intent(this, ToBatchRemoteOpenDoorActivity.class);
				intent.putExtra("sn", sn);
				intent.putExtra("shortSn", shortSn);
				startActivity(intent);
				break;
		}
	}
}
