/*
 * Shows the outcome of a remote batch door opening on a vending machine, one row per slot in a
 * range. onCreate reads the machine serial, short serial and slot range from the intent, sends the
 * batch-open request once, and starts a background polling thread. When the response lists slots,
 * their numbers go into slotIndexSet and polling is switched on. The thread waits 2 seconds,
 * switches polling off itself and calls loadResult, which asks for the results of the slots still
 * pending. Each answer sets that slot's fault type and drops it from the set, and polling is
 * switched back on only while slots remain; lifecycle callbacks pause, resume or end the loop
 * through two volatile flags.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

/*
* 智能售货机-远程购买-批量开门查询结果
* */
public class BatchRemoteOpenDoorResultActivity extends Activity implements View.OnClickListener {
    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<SlotInfo> mAdapter;
    private String sn;
    private String shortSn;
    private Integer beginIndex;
    private Integer endIndex;
    private List<SlotInfo> slotInfos;
    private Set<Integer> slotIndexSet = Collections.synchronizedSet(new HashSet<Integer>()); // 尚未返回开门结果的槽位编号

    // 是否停止循环判断商品是否开门成功
    private volatile boolean isStopLoadRemoteOpenDoorResult = true;
    //是否终止活动
    private volatile boolean isDestroy = false;
    // 轮询开门结果的线程，活动销毁时中断
    private Thread loadResultThread;

    /**
     * initView must run before loadData, because the loadData response writes into slotInfos and
     * mAdapter, which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_batch_remote_open_door_result);

        findViewById(R.id.img_back).setOnClickListener(this);

        Intent intent = getIntent();
        sn = intent.getStringExtra("sn");
        shortSn = intent.getStringExtra("shortSn");
        // Both range extras arrive as strings; Integer.parseInt throws NumberFormatException if
        // either is missing or not numeric, so the caller must always supply them.
        beginIndex = Integer.parseInt(intent.getStringExtra("beginIndex"));
        endIndex = Integer.parseInt(intent.getStringExtra("endIndex"));

        initView();
        loadData();

        // The thread starts at once but only idles in 100 ms steps, because the stop flag starts
        // true and is cleared only by a successful loadData response that lists slots.
        loadResultThread = new Thread(mRunnable);
        loadResultThread.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Undoes onPause. With an empty set, as before the first response arrives or after every
        // slot has answered, polling stays off.
        isDestroy = false;
        // 仍有未返回结果的槽位时恢复轮询
        if (slotIndexSet.size() == 0) {
            isStopLoadRemoteOpenDoorResult = true;
        } else {
            isStopLoadRemoteOpenDoorResult = false;
        }
    }

    // 暂停加载结果
    @Override
    public void onPause() {
        // Setting isDestroy here as well makes result responses that arrive while paused skip
        // updating the rows (the check in loadResult's response), so their slots stay pending and
        // are queried again after onResume.
        isStopLoadRemoteOpenDoorResult = true;
        isDestroy = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isStopLoadRemoteOpenDoorResult = true;
        isDestroy = true;
        // Wakes the thread if it is sleeping, and its InterruptedException handler returns. If the
        // thread is inside loadResult at that moment, the interrupt status stays set and its next
        // sleep throws at once.
        loadResultThread.interrupt();
        super.onDestroy();
    }

    // 开一个线程轮询机器结算结果
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            while (true) {
                try {
                    if (isStopLoadRemoteOpenDoorResult || isDestroy) {
                        // 没有待查询的结果时稍等再看，不空转
                        Thread.sleep(100);
                        continue;
                    }
                    // 2秒后加载一次远程开门结果
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    return;// onDestroy
                }
                // 禁用下一次获取
                isStopLoadRemoteOpenDoorResult = true;
                // The flag is cleared before the request so that only one query is in flight; the
                // response callback re-arms it. If loadResult returns early on an empty set, the
                // flag stays true and the thread keeps idling.
                loadResult();
            }
        }
    };

    private void initView() {
        slotInfos = new ArrayList<>();

        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView listView = mPullRefreshListView.getRefreshableView();

        View view = getLayoutInflater().inflate(R.layout.head_batch_remote_open_door_result, listView, false);
        // The header is added before setAdapter and is not selectable; it carries no data.
        listView.addHeaderView(view, null, false);

        // The adapter shares the slotInfos list itself, so both response callbacks change that
        // list and then call notifyDataSetChanged to redraw.
        mAdapter = new CommonAdapter<SlotInfo>(this, slotInfos, R.layout.item_batch_remote_open_door_result) {
            @Override
            public void convert(ViewHolder holder, SlotInfo info) {
                holder.setText(R.id.tv_slot_index, String.valueOf(info.getSlotIndex()));

                if (TextUtils.isEmpty(info.getSlotGoodsName())) {
                    holder.setText(R.id.tv_slot_goods_name, "无名称");
                } else {
                    holder.setText(R.id.tv_slot_goods_name, info.getSlotGoodsName());
                }

                // 根据faultFlagType的不同值显示不同的内容
                if (info.getFaultFlagType() == null) {
                    // faultFlagType mapping: null means no result yet, 0 success, 1 motor fault, 2
                    // drop-detection fault; any other value sets nothing in this branch chain.
                    holder.setText(R.id.tv_slot_run_result, "正在开门...");
                    ((TextView)holder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.gray));
                } else if (info.getFaultFlagType() == 0) {
                    holder.setText(R.id.tv_slot_run_result, "成功");
                    ((TextView)holder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.light_green));
                } else if (info.getFaultFlagType() == 1) {
                    holder.setText(R.id.tv_slot_run_result, "电机故障");
                    ((TextView)holder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.light_red));
                } else if (info.getFaultFlagType() == 2) {
                    holder.setText(R.id.tv_slot_run_result, "掉货检测故障");
                    ((TextView)holder.getView(R.id.tv_slot_run_result)).setTextColor(getResources().getColor(R.color.light_red));
                }
            }
        };

        listView.setAdapter(mAdapter);
        // Pull-to-refresh is disabled; rows change only through polling.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }


    // 远程批量开门： 用以获取该商户的商品列表以及所在机器的槽位信息
    private void loadData() {
        final Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("beginSlotIndex", String.valueOf(beginIndex));
        params.put("endSlotIndex", String.valueOf(endIndex));

        OkHttpUtils.post()
                .url("https://api.example/mobile/batch_open_doors.html")
                .params(params)  // 参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(BatchRemoteOpenDoorResultActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        // fastjson's getIntValue yields 0 when errorCode is absent, so a response
                        // without that key takes the success branch.
                        if (errorCode == 0) {
                            String slotInfosJson = json.getString("slotInfos");
                            if (slotInfosJson != null && !slotInfosJson.isEmpty()) {
                                List<SlotInfo> slotInfoList = JsonUtils.toList(slotInfosJson, SlotInfo.class);

                                slotInfos.addAll(slotInfoList);
                                mAdapter.notifyDataSetChanged();
                                // 获取到slotIndex存入set
                                for (SlotInfo info : slotInfoList) {
                                    // Slot numbers are Integers in a set, so a slot listed twice
                                    // is queried only once.
                                    slotIndexSet.add(info.getSlotIndex());
                                }
                                // 取消暂停加载结果
                                isStopLoadRemoteOpenDoorResult = false;
                            } else {
                                // 显示空页面
                                ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                                ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                            }
                        } else {
                            Toast toast = Toast.makeText(BatchRemoteOpenDoorResultActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    private void loadResult() {
        // Runs on the polling thread, and only when the stop flag was false.
        String slotIndexs = "";
        // 界面线程同时会增删，读数与遍历须在同一锁内
        synchronized (slotIndexSet) {
            if (slotIndexSet.size() == 0) {
                return;
            }

            Iterator<Integer> it = slotIndexSet.iterator();
            while (it.hasNext()) {
                // For pending slots {3, 5} this builds "3,5,". The empty-set return above
                // guarantees at least one trailing comma, so trimming the last character, which
                // happens after the lock, yields "3,5" and never an invalid substring.
                slotIndexs += it.next() + ",";
            }
        }
        // 去除最后的一个逗号
        slotIndexs = slotIndexs.substring(0, slotIndexs.length() - 1);

        final Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // The result query identifies the machine by shortSn, while the batch-open request used
        // sn.
        params.put("shortSn", shortSn);
        params.put("slotIndexs", slotIndexs);

        OkHttpUtils.post()
                .url("https://api.example/mobile/query_open_door_result.html")
                .params(params)  // 参数
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(BatchRemoteOpenDoorResultActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        if (errorCode == 0) {
                            // indexMapFlagType is a JSON object keyed by slot number as a string,
                            // with the fault type as the value.
                            String indexMapFlagType = json.getString("indexMapFlagType");
                            if (!TextUtils.isEmpty(indexMapFlagType) && !isDestroy) {
                                Map<String, Integer> indexMap = JsonUtils.toObject(indexMapFlagType, HashMap.class);

                                // 重新计算剩余正在开门的槽位
                                for (SlotInfo info : slotInfos) {
                                    // 判断已获取到的结果是否包含在没有结果的槽位列表中
                                    if (indexMap.containsKey(info.getSlotIndex().toString())) {
                                        // Example: with indexMap {"3": 1}, the row for slot 3 gets
                                        // faultFlagType 1, shows 电机故障 in red, and 3 leaves
                                        // slotIndexSet. Slots missing from the map stay pending.
                                        info.setFaultFlagType(indexMap.get(info.getSlotIndex().toString()));

                                        // 从槽位列表中移除有结果的槽位编号
                                        slotIndexSet.remove(info.getSlotIndex());
                                    }
                                }
                                // 刷新适配器数据
                                mAdapter.notifyDataSetChanged();
                            }

                            // Runs even when the map was empty or the screen was paused, so
                            // pending slots keep being polled.
                            if (slotIndexSet.size() > 0) {
                                isStopLoadRemoteOpenDoorResult = false;
                            } else {
                                isStopLoadRemoteOpenDoorResult = true;
                            }
                        } else {
                            Toast toast = Toast.makeText(BatchRemoteOpenDoorResultActivity.this, errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener; it closes the screen, and onDestroy then
        // stops the polling thread.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

}
