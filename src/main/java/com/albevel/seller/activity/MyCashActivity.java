/*
 * Lists the user's cash records, fetched page by page from a server endpoint, in a list whose only
 * gesture is pulling up from the end to load the next page. onResume empties the list and reloads
 * page 1, so the list is rebuilt each time the screen comes back to the front, including after the
 * screen opened from btn_to_cash closes. pageNumber, the cashs list and the list's pull mode are
 * shared state: a pull advances pageNumber before loadData runs, a failure steps it back, and a
 * short or empty page turns pulling off until the next reset. Tapping a row opens a detail screen
 * with that record's id.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.albevel.seller.bean.Cash;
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

public class MyCashActivity extends Activity implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<Cash> mCashAdapter;
    /**
     * Backing list of mCashAdapter; each loaded page is appended to it, and only onResume clears
     * it.
     */
    private List<Cash> cashs;
    /**
     * 1-based page sent to the server. It is advanced before each pull request and rolled back on
     * failure, so after a request finishes it names the last page loaded.
     */
    private int pageNumber;
    /**
     * Its zone is fixed to GMT+08:00 in initView, so row times read the same whatever zone the
     * device uses.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cash);
        pageNumber = 1;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts over at page 1. Pull mode is restored because a previous short or empty page set
        // it to DISABLED.
        cashs.clear();
        mCashAdapter.notifyDataSetChanged();
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pageNumber = 1;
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
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        cashs = new ArrayList<>();
        mPullRefreshListView = findViewById(R.id.pull_refresh_list);
        ListView listView = mPullRefreshListView.getRefreshableView();
        // The header row is not selectable (last argument false). It also adds to the positions
        // the ListView reports, which is why the click handler reads items through the
        // AdapterView's own adapter rather than indexing cashs.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.my_cash_head, listView, false), null, false);
        mCashAdapter = new CommonAdapter<Cash>(this, cashs, R.layout.item_my_cash) {
            @Override
            public void convert(ViewHolder viewHolder, Cash item) {
                viewHolder.setText(R.id.tv_sn, item.getOrderNo());
                viewHolder.setText(R.id.tv_money, String.valueOf(item.getMoney()));
                viewHolder.setText(R.id.tv_cash_time, sdf.format(item.getCreateDate()));
                TextView textView = (TextView) viewHolder.getView(R.id.tv_status);
                // Statuses 0 and 1 share the red color and differ only in text, and 2 is green.
                // Any other value sets nothing here, so the row view keeps whatever it last
                // showed.
                if (item.getStatus() == 0) {
                    textView.setText("待处理");
                    textView.setTextColor(getResources().getColor(R.color.light_red));
                } else if (item.getStatus() == 1) {
                    textView.setText("打款中");
                    textView.setTextColor(getResources().getColor(R.color.light_red));
                } else if (item.getStatus() == 2) {
                    textView.setText("已提现");
                    textView.setTextColor(getResources().getColor(R.color.light_green));
                }
            }
        };
        mPullRefreshListView.setAdapter(mCashAdapter);
        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Intent intent = new Intent(MyCashActivity.this, CashInfoActivity.class);
                Cash cash = (Cash) adapterView.getAdapter().getItem(position);
                // The id is the only extra this row hands to the detail screen.
                intent.putExtra("id", cash.getId());
                startActivity(intent);
            }
        });
        // (false, true) addresses only the end loading layout, the one PULL_FROM_END uses.
        ILoadingLayout endLabels = mPullRefreshListView.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel("上拉加载更多");
        endLabels.setRefreshingLabel("正在加载");
        endLabels.setReleaseLabel("松开即加载");
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The page is advanced before the request, and both failure paths in loadData step
                // it back, so the next pull retries the same page.
                pageNumber = pageNumber + 1;
                loadData();
            }
        });
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.btn_to_cash).setOnClickListener(this);
    }

    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("pageNumber", String.valueOf(pageNumber));
        OkHttpUtils.post().url(listUrl()).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(MyCashActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mPullRefreshListView.onRefreshComplete();
                // The guard keeps pageNumber at 1 or more. A failed page 3 request leaves it at 2,
                // while a failed first load stays at 1.
                if (pageNumber > 1) {
                    pageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject returnVal = JSON.parseObject(response);
                // getIntValue yields 0 when errorCode is absent, so a reply without that key takes
                // the success path.
                int errorCode = returnVal.getIntValue("errorCode");
                String errorMessage = returnVal.getString("errorMessage");
                if (errorCode == 0) {
                    String cashsJson = returnVal.getString("cashs");
                    if (cashsJson != null && !cashsJson.isEmpty()) {
                        List<Cash> pageCashs = JsonUtils.toList(cashsJson, Cash.class);
                        cashs.addAll(pageCashs);
                        mCashAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        // a short page means there is nothing more to load
                        if (pageCashs.size() < 20) {
                            // With pages of 20, page 3 returning 7 rows shows the end toast and
                            // disables pulling. Page 1 returning 7 rows disables pulling without a
                            // toast.
                            if (pageNumber != 1) {
                                Toast.makeText(MyCashActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // A missing or empty cashs field ends paging. On page 1 it means there are
                        // no records at all, so the empty layer is attached and shown instead.
                        if (pageNumber != 1) {
                            Toast.makeText(MyCashActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            mPullRefreshListView.getRefreshableView().setEmptyView(findViewById(R.id.layer_empty));
                            mPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mCashAdapter.notifyDataSetChanged();
                        mPullRefreshListView.onRefreshComplete();
                        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(MyCashActivity.this, errorMessage, Toast.LENGTH_LONG);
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

    /**
     * Declared protected, so a subclass can point the same screen at another list endpoint.
     */
    protected String listUrl() {
        return "https://seller.example/mobile/my_cash_list.html";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_to_cash:
                // When this screen closes, onResume runs here and reloads the list from page 1.
                Intent intent = new Intent(this, ToCashActivity.class);
                startActivity(intent);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }
}
