/*
 * Lists the machines of lower-level members, fetched page by page from a server and shown in a
 * pull-to-refresh list. onCreate builds the adapter over the shared slotMachines list and loads
 * page 1. Pulling down empties the list, resets pageNumber to 1 and reloads. Pulling up advances
 * pageNumber and appends the next page. loadData sends uid and mobile from CommonInfo with the
 * page number, appends the parsed rows and sets the list mode so that pulling up is offered only
 * while full pages keep arriving. Tapping a row opens OneMachineActivity with that machine's short
 * serial and serial.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.albevel.seller.bean.SlotMachine;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/*
 * 下级会员机器列表
 */
public class LowerMemberMachineActivity extends Activity implements View.OnClickListener {

    /**
     * Its mode is switched between BOTH and PULL_FROM_START, which turns loading of further pages
     * on and off.
     */
    private PullToRefreshListView mPullRefreshListView;
    /**
     * Shared with the adapter, which reads it directly, so every addAll or clear must be followed
     * by notifyDataSetChanged.
     */
    private List<SlotMachine> slotMachines;
    private CommonAdapter<SlotMachine> mAdapter;
    /**
     * 1-based page index sent to the server; it is raised before a pull-up request and lowered
     * again when that request fails.
     */
    private int pageNumber = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_member_machine);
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
        slotMachines = new ArrayList<>();
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView listView = mPullRefreshListView.getRefreshableView();
        mAdapter = new CommonAdapter<SlotMachine>(this, slotMachines, R.layout.item_machine) {
            @Override
            public void convert(ViewHolder viewHolder, SlotMachine slotMachine) {
                // An empty or null image URL falls back to the local placeholder drawable instead
                // of a URL load.
                if (TextUtils.isEmpty(slotMachine.getMachineImage())) {
                    ((ImageView) viewHolder.getView(R.id.iv_machine_img)).setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
                } else {
                    viewHolder.setImageByUrl(R.id.iv_machine_img, slotMachine.getMachineImage());
                }

                if (TextUtils.isEmpty(slotMachine.getName())) {
                    viewHolder.setText(R.id.tv_machine_name, "无名称");
                } else {
                    viewHolder.setText(R.id.tv_machine_name, slotMachine.getName());
                }

                if (TextUtils.isEmpty(slotMachine.getTypeName())) {
                    viewHolder.setText(R.id.tv_machine_type, "未归类");
                } else {
                    viewHolder.setText(R.id.tv_machine_type, slotMachine.getTypeName());
                }

                viewHolder.setText(R.id.tv_machine_sn, slotMachine.getShortSn());
                // Shows the raw number with a percent sign, e.g. 80 becomes "80%".
                viewHolder.setText(R.id.tv_signal_quality, slotMachine.getSignalQuality() + "%");

                //设置是否在线
                TextView tv_machine_status = (TextView) viewHolder.getView(R.id.tv_machine_status);
                // getOut() true is shown as offline in light red; anything else is shown as online
                // in light green.
                if (slotMachine.getOut() == true) {
                    tv_machine_status.setText("离线");
                    tv_machine_status.setTextColor(getResources().getColor(R.color.light_red));
                } else {
                    tv_machine_status.setText("在线");
                    tv_machine_status.setTextColor(getResources().getColor(R.color.light_green));
                }
            }
        };
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(LowerMemberMachineActivity.this, OneMachineActivity.class);
                // Fetches the row through the ListView's own adapter rather than indexing
                // slotMachines, so the position is resolved by the adapter the list actually
                // holds.
                intent.putExtra("shortSn", ((SlotMachine) parent.getAdapter().getItem(position)).getShortSn());
                intent.putExtra("sn", ((SlotMachine) parent.getAdapter().getItem(position)).getSn());
                intent.putExtra("from", "0");
                startActivity(intent);
            }
        });

        initIndicator();

        // Both directions start enabled; loadData narrows this to PULL_FROM_START once a short
        // page shows the end was reached.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clears and notifies at once so old rows disappear, and restores BOTH because a
                // previous last page may have disabled pull-up.
                slotMachines.clear();
                mAdapter.notifyDataSetChanged();
                mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                pageNumber = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is raised before the request so it carries the next page; onError and a
                // nonzero errorCode undo this.
                pageNumber++;
                loadData();
            }
        });

        //返回按钮
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    /**
     * Sets the hint texts of the footer (proxy false, true) for pull-up and of the header (proxy
     * true, false) for pull-down.
     */
    private void initIndicator() {
        ILoadingLayout endLabels = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel("正在加载");// 刷新时
        endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示

        ILoadingLayout startLabels = mPullRefreshListView.getLoadingLayoutProxy(
                true, false);
        startLabels.setPullLabel("下拉刷新");// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel("正在刷新");// 刷新时
        startLabels.setReleaseLabel("松开即刷新");// 下拉达到一定距离时，显示的提示
    }

    /**
     * Asynchronous POST; its callbacks update the list, the refresh state and pageNumber, so their
     * order matters to the next pull.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<String, String>();

        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));

        OkHttpUtils.post()
                .url("https://api.seller.example/mobile/lower_member_machine_list.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(LowerMemberMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                // Rolling back lets the next pull-up retry the same page; the guard keeps the page
                // from dropping below 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // fastjson getIntValue gives 0 for a missing key, so a body without errorCode
                // counts as success.
                JSONObject responseJson = JSON.parseObject(response);
                int errorCode = responseJson.getIntValue("errorCode");
                String errorMessage = responseJson.getString("errorMessage");

                if (errorCode == 0) {
                    String slotMachinesStr = responseJson.getString("slotMachines");
                    if (slotMachinesStr != null && !slotMachinesStr.isEmpty()) {
                        List<SlotMachine> machines = JsonUtils.toList(slotMachinesStr, SlotMachine.class);
                        slotMachines.addAll(machines);
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // A page shorter than 15 rows is treated as the last: e.g. page 3 with 7
                        // rows shows the end toast and leaves only pull-down. A short first page
                        // sets the same mode without a toast.
                        if (machines.size() < 15) {
                            if (pageNumber != 1) {
                                Toast.makeText(LowerMemberMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    } else {
                        // A missing or empty list: on page 1 the empty layer is attached and
                        // shown, on later pages only the end toast appears. pageNumber is not
                        // rolled back here, but pull-up is disabled and a pull-down resets it.
                        if (pageNumber != 1) {
                            Toast.makeText(LowerMemberMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                            mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                    }
                } else {
                    Toast toast = Toast.makeText(LowerMemberMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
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
        // Only the back icon is routed here, and it closes the screen.
        if (v.getId() == R.id.img_back) {
            finish();
        }
    }
}
