/*
 * Shows a paged list of product sale totals, each row holding a product name and its total number,
 * fetched from the server and filtered by optional begin and end times and an optional product
 * category. Resuming, the query button and picking a category each reset pageNumber to 1, clear
 * slotMachineSaleLogs and call loadProductStatisticsData; pulling up from the list's end
 * increments pageNumber and appends the next page. The first successful response also carries the
 * category tree, which fills productCategorys and the title popup. Popup positions sit one above
 * productCategorys indexes because "全部" is added first, at position 0.
 */
package com.albevel.seller.activity;

import android.app.Activity;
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
import com.albevel.seller.bean.ProductCategory;
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.custom.ActionItem;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.custom.TitlePopup;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

public class ProductStatisticsActivity extends Activity implements View.OnClickListener,
        TitlePopup.OnItemOnClickListener {

    //日期输入框
    private TextView productStatisticsBeginTimeTv;
    private TextView productStatisticsEndTimeTv;

    //日期选择器
    private CustomDatePicker productStatisticsBeginTimeDatePicker;
    private CustomDatePicker productStatisticsEndTimeDatePicker;

    /**
     * Used only to format the current time for the pickers; initView sets its zone to GMT+08:00
     * before initDateTimePicker runs, so that time is computed in that zone whatever the device
     * setting.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    private PullToRefreshListView mPullRefreshListView;
    private CommonAdapter<SlotMachineSaleLog> mAdapter;

    //分页数据
    private int pageNumber = 1;
    /**
     * Sent with every request and switched to "0" only after a response with errorCode 0, so the
     * category tree is read and added to the popup once; a failed first request leaves it at "1".
     */
    private String isFirstLoadFlag = "1";//首次加载标识
    private String selectedCategoryName = "";//空为全部
    private TitlePopup titlePopup;
    private List<ProductCategory> productCategorys;
    private TextView topbarNameTv;
    /**
     * Sent as categoryId; onItemClick sets it together with selectedCategoryName, so the two
     * always describe the same choice.
     */
    private String selectedCategoryId = "";//空为全部
    /**
     * The code clears and appends to this list in place and then notifies mAdapter, which was
     * constructed with this same list.
     */
    private List<SlotMachineSaleLog> slotMachineSaleLogs;//售卖日志
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_statistics); //引入布局文件

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume also runs straight after onCreate, so this is the initial load too; each return
        // to the activity reloads from page 1 with the current filters.
        pageNumber = 1;
        slotMachineSaleLogs.clear();
        mAdapter.notifyDataSetChanged();
        loadProductStatisticsData();//查询

    }

    private void initView() {
        // Must come before initDateTimePicker below, which formats the current time with sdf.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        //标题
        topbarNameTv = ((TextView) findViewById(R.id.tv_topbar_name));
        findViewById(R.id.layout_title).setOnClickListener(this);

        //时间选择
        productStatisticsBeginTimeTv = (TextView) findViewById(R.id.tv_begin_time);
        productStatisticsEndTimeTv = (TextView) findViewById(R.id.tv_end_time);
        //时间选择器
        productStatisticsBeginTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            productStatisticsBeginTimeDatePicker.show(productStatisticsBeginTimeTv.getText().toString());

        });
        productStatisticsEndTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            productStatisticsEndTimeDatePicker.show(productStatisticsEndTimeTv.getText().toString());
        });
        //清空数据
        findViewById(R.id.img_begin_time_clear).setOnClickListener(view->{
            // An empty text sends an empty beginDate on the next query; the clear icon stays
            // hidden until the picker sets a time again.
            productStatisticsBeginTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        findViewById(R.id.img_end_time_clear).setOnClickListener(view->{
            // Same as the begin time: an empty endDate is sent until a new end time is picked.
            productStatisticsEndTimeTv.setText("");
            view.setVisibility(View.GONE);
        });

        //绑定查询事件
        findViewById(R.id.btn_query).setOnClickListener(view->{
            pageNumber = 1;
            slotMachineSaleLogs.clear();
            mAdapter.notifyDataSetChanged();
            loadProductStatisticsData();//查询
        });

        //初始化时间选择器
        initDateTimePicker();

        // Both lists are created before the adapter uses slotMachineSaleLogs and before onResume
        // clears it.
        productCategorys = new ArrayList<>();
        slotMachineSaleLogs = new ArrayList<>();
        //分页查询
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        ListView listView = mPullRefreshListView.getRefreshableView();
        // The header is added with no data and as not selectable, so it sits above the items
        // without taking part in selection.
        listView.addHeaderView(getLayoutInflater().inflate(R.layout.product_statistics_head, listView,
                false), null, false);//添加头

        mAdapter = new CommonAdapter<SlotMachineSaleLog>(this, slotMachineSaleLogs, R.layout
                .item_product_statistics) {
            @Override
            public void convert(ViewHolder holder, final SlotMachineSaleLog item) {
                holder.setText(R.id.tv_product_name, item.getProductName());
                holder.setText(R.id.tv_product_number, String.valueOf(item.getTotalProductNumber()));
            }
        };
        mPullRefreshListView.setAdapter(mAdapter);

        // The (false, true) arguments pick only the end loading layout, the one shown in
        // PULL_FROM_END mode.
        ILoadingLayout proxy = mPullRefreshListView
                .getLoadingLayoutProxy(false, true);
        proxy.setPullLabel("上拉加载更多");
        proxy.setRefreshingLabel("正在加载");
        proxy.setReleaseLabel("松开即加载");
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        //只能上拉
        mPullRefreshListView.setOnRefreshListener(refreshView -> {
            // Incremented before the request; onError and the server-error branch step it back so
            // a failed page is asked for again with the same number.
            pageNumber++;
            loadProductStatisticsData();
        });
        //init titlePopup
        titlePopup = new TitlePopup(this, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Always position 0 in the popup; categories from the first response are appended after it
        // at positions 1, 2, and so on.
        titlePopup.addAction(new ActionItem(this, "全部"));
        //绑定商品选择事件
        titlePopup.setItemOnClickListener(this);

        //返回
        findViewById(R.id.img_back).setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.finish();
    }

    /**
     * Builds the request from the current fields and posts it; the callback either appends a page
     * or reports an error. On page 1 pull-up is switched back on because an earlier query may have
     * disabled it after reaching the last page.
     */
    private void loadProductStatisticsData() {
        if (pageNumber == 1) mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);//重新查询时恢复上拉
        Map<String, String> pMap = new HashMap<>();
        pMap.put("uid", String.valueOf(CommonInfo.uid));
        pMap.put("mobile", CommonInfo.mobile);
        pMap.put("isFirstLoadFlag", isFirstLoadFlag);
        pMap.put("beginDate", productStatisticsBeginTimeTv.getText()
                .toString());
        pMap.put("endDate", productStatisticsEndTimeTv.getText().toString());
        pMap.put("pageNumber", String.valueOf(pageNumber));
        // An empty id stands for all categories.
        pMap.put("categoryId",String.valueOf(selectedCategoryId));
        // 添加请求
        OkHttpUtils
                .post()
                .url("https://s.seller.example/mobile/product_sale_statistics.html")
                .params(pMap)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(ProductStatisticsActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                        //显示位置
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();//显示
                        // Ends the pull indicator; for example a failed request for page 3 sets
                        // pageNumber back to 2, so the next pull asks for 3 again, while page 1
                        // stays 1.
                        mPullRefreshListView.onRefreshComplete();
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject jsonObject = JSON.parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");

                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode == 0) {//成功

                            //商品分类
                            if (isFirstLoadFlag.equals("1")) {
                                // Read only while isFirstLoadFlag is "1".
                                String productCategoryTree = jsonObject.getString("productCategoryTree");
                                if (productCategoryTree != null && productCategoryTree != "") {
                                    //商品组
                                    List<ProductCategory> productCategoryList = JsonUtils.toList(productCategoryTree, ProductCategory.class);
                                    // Categories are added to productCategorys and to the popup in
                                    // the same order, so popup position p matches productCategorys
                                    // index p - 1.
                                    productCategorys.addAll(productCategoryList);
                                    for (ProductCategory productCategory : productCategoryList) {
                                        //增加分类菜单项
                                        titlePopup.addAction(new ActionItem(ProductStatisticsActivity.this, productCategory.getName()));
                                    }
                                }
                            }

                            //数据
                            String slotMachineSaleLogsJson = jsonObject.getString("slotMachineSaleLogs");
                            if (slotMachineSaleLogsJson != null && slotMachineSaleLogsJson != "") {
                                List<SlotMachineSaleLog> slotMachineSaleLogList = JsonUtils.toList(slotMachineSaleLogsJson, SlotMachineSaleLog.class);
                                slotMachineSaleLogs.addAll(slotMachineSaleLogList);
                                mAdapter.notifyDataSetChanged();
                                // 数据添加，完成刷新
                                mPullRefreshListView.onRefreshComplete();

                                // Fewer than 20 rows is treated as the last page: with 20 then 7
                                // rows, the second page shows "已到底" and disables pull-up; a first
                                // page of 7 disables it without the toast. A last page of exactly
                                // 20 leaves pull-up on, and the next empty page ends it in the
                                // branch below.
                                if (slotMachineSaleLogList.size() < 20) {
                                    if (pageNumber != 1) {
                                        Toast.makeText(ProductStatisticsActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                    }
                                    mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {//无数据
                                // Reached when the list is absent or empty: on page 1 the
                                // layer_empty view becomes the list's empty view and is shown; on
                                // later pages only the end toast appears. Pull-up is disabled in
                                // both cases.
                                if (pageNumber != 1) {
                                    Toast.makeText(ProductStatisticsActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    ((ListView) mPullRefreshListView.getRefreshableView()).setEmptyView(findViewById(R.id.layer_empty));
                                    ((ListView) mPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                                }

                                mAdapter.notifyDataSetChanged();
                                // 完成刷新
                                mPullRefreshListView.onRefreshComplete();
                                //不能上拉
                                mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

                            }

                            // Switched only inside the errorCode 0 branch, after the tree has been
                            // handled.
                            if (isFirstLoadFlag.equals("1")) {
                                isFirstLoadFlag = "0";
                            }

                        } else {//失败

                            Toast toast = Toast.makeText(ProductStatisticsActivity.this, errorMessage, Toast.LENGTH_LONG);
                            //显示位置
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();//显示
                            mPullRefreshListView.onRefreshComplete();
                            if (pageNumber > 1) {
                                pageNumber--;
                            }

                        }
                    }
                });

    }

    // 日期格式为yyyy-MM-dd HH:mm
    private void initDateTimePicker() {

        // Formatted once, so both pickers get the same time, taken when the activity builds its
        // views.
        String nowTime = sdf.format(new Date());
        // 当前日期
        // 开始日期
        productStatisticsBeginTimeDatePicker = new CustomDatePicker(this, selectedTime -> {
            // The chosen text is both what loadProductStatisticsData sends as beginDate and what
            // is passed back to show() on the next tap.
            productStatisticsBeginTimeTv.setText(selectedTime);
            findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", nowTime);
        productStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        productStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // 结束日期
        productStatisticsEndTimeDatePicker = new CustomDatePicker(this, selectedTime -> {
            // Same as the begin picker, for endDate.
            productStatisticsEndTimeTv.setText(selectedTime);
            findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", nowTime);
        productStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        productStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_title:
                // Finds the popup position to mark: 0 for all, else matching index plus one; a
                // name matching productCategorys[2] gives 3. With no match, for example before the
                // categories load, it stays 0.
                int selectedIndex = 0;
                if ("".equals(selectedCategoryName)) {
                    selectedIndex = 0;
                } else {
                    for (int i = 0; i < productCategorys.size(); i++) {
                        if (selectedCategoryName.equals(productCategorys.get(i).getName())) {
                            //0预留
                            selectedIndex = i + 1;
                            break;
                        }
                    }
                }
                titlePopup.show(view, selectedIndex);
                break;
        }
    }

    @Override
    public void onItemClick(ActionItem item, int position) {
        //重新赋值
        String chooseName = item.mTitle.toString();
        if ("全部".equals(chooseName)) {
            if ("".equals(selectedCategoryName)) {
                return;
            } else {
                selectedCategoryName = "";
                selectedCategoryId = "";
                topbarNameTv.setText("全部");
            }
        } else {
            for (int i = 0; i < productCategorys.size(); i++) {
                if (chooseName.equals(productCategorys.get(i).getName())) {
                    selectedCategoryName = chooseName;
                    selectedCategoryId = String.valueOf(productCategorys.get(i).getId());
                    topbarNameTv.setText(selectedCategoryName);
                    break;
                }
            }
        }


        //不同，重新刷取数据
        slotMachineSaleLogs.clear();
        mAdapter.notifyDataSetChanged();
        pageNumber = 1;
        loadProductStatisticsData();
    }
}
