/*
 * Shows one vending machine's details across a set of swipeable pages: machine info, slot list,
 * sale statistics, sale records, refunds, luky records and luky statistics, plus product
 * statistics and slot update logs when the "from" extra is "1". onCreate builds every page view up
 * front, wires the list adapters, date pickers and tab titles, and then loads only the machine
 * info; each other page fetches its first batch the first time onPageSelected reaches it. The
 * paged lists share one pattern: a backing list that the load method appends to, a 1-based page
 * number that a pull-up bumps and a failure rolls back, and pulling switched off once a page
 * brings fewer than 20 items. The statistics pages instead re-query when their button is pressed
 * and switch between an overview layout and a date-range layout. Buttons and list clicks are gated
 * on CommonInfo's parent flag and child authorities, and results from the editor screens come back
 * through onActivityResult, which patches or reloads the lists.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.albevel.seller.bean.LukyOrder;
import com.albevel.seller.bean.MachineProductTotalModel;
import com.albevel.seller.bean.SlotInfo;
import com.albevel.seller.bean.SlotMachine;
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.bean.SlotUpdateLog;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.custom.FlexBoxLayout;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.JsonUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.Call;

/**
 * Implements OnClickListener only for the back image and the batch-update button that onCreate
 * registers; the pages' own buttons use lambdas or inner listeners instead.
 */
public class OneMachineActivity extends Activity implements View.OnClickListener{
    /**
     * Set only inside loadMachineInfo's success callback, so it stays null until the server
     * answers. That is why the machine-page buttons return early on null and why
     * dealMachineInfoData runs only right after this field is assigned.
     */
    private SlotMachine slotMachine;
    /**
     * Parsed from the same machine info response as slotMachine. It is read only by
     * dealMachineInfoData, which fills the four cost and sale money fields from it.
     */
    private MachineProductTotalModel machineProductTotalModel;
    /**
     * Each adapter is built over one of the backing lists declared below. The load methods add to
     * that list and then call notifyDataSetChanged, and the query buttons clear it in place, so
     * the list objects are never reassigned after initList.
     */
    private CommonAdapter<SlotInfo> mSlotInfoAdapter;
    private CommonAdapter<SlotMachineSaleLog> mSaleRecordAdapter;
    private CommonAdapter<SlotMachineSaleLog> mRefundRecordAdapter;
    private CommonAdapter<LukyOrder> mLukyRecordAdapter;
    private CommonAdapter<SlotMachineSaleLog> mProductStatisticsAdapter;
    private CommonAdapter<SlotUpdateLog> mSlotUpdateLogAdapter;

    /**
     * All six lists run in PULL_FROM_END mode, so a pull only loads more items at the bottom. Each
     * pull increments that list's page number and calls its load method; the first page is
     * requested from onPageSelected instead.
     */
    private PullToRefreshListView mSlotInfoPullRefreshListView;
    private PullToRefreshListView mSaleRecordPullRefreshListView;
    private PullToRefreshListView mRefundRecordPullRefreshListView;
    private PullToRefreshListView mLukyRecordPullRefreshListView;
    private PullToRefreshListView mProductStatisticsPullRefreshListView;
    private PullToRefreshListView mSlotUpdateLogPullRefreshListView;

    /**
     * shortSn and sn come from the launching intent. Most requests send shortSn when it is
     * non-empty and fall back to sn. loadSlotInfoData and the batch-update intent send sn only,
     * and loadSlotUpdateLogData sends shortSn only.
     */
    private String shortSn;
    private String sn;

    /**
     * Slot index filter on the sale record page. loadSaleRecordData sends its raw text as the
     * slotIndex parameter, even when it is empty.
     */
    private EditText searchSlotIndexEt;
    private ViewPager mViewPager;
    /**
     * One formatter serves every displayed time and the date pickers' upper bound. Its pattern
     * matches the text the pickers write into the begin and end fields, and initControl pins it to
     * GMT+08:00, so the output does not depend on the device's zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Page order in the pager: 0 machine info, 1 slot info, 2 sale statistics, 3 sale records, 4
     * refunds, 5 luky records, 6 luky statistics, and, only when fromType is set, 7 product
     * statistics and 8 slot update logs. onPageSelected and the title listeners hard-code these
     * positions.
     */
    private List<View> totalListViews;
    private View machineInfoView,slotInfoView,saleStatisticsView,saleRecordView,refundRecordView,lukyRecordView,
            lukyStatisticsView,productStatisticsView,slotUpdateLogView;
    private TextView machineInfoTitleTv,slotInfoTitleTv,saleStatisticsTitleTv,saleRecordTitleTv,refundRecordTitleTv,
            lukyRecordTitleTv,lukyStatisticsTitleTv,productStatisticsTitleTv,slotUpdateLogTitleTv;
    /**
     * Holds the tab titles. setTextTitleSelectedColor casts each child to TextView and treats the
     * child index as the page position, so its children must be TextViews laid out in page order.
     */
    private LinearLayout mainLinearLayout;
    private int currIndex = 0;//当前页卡编号
    private int textViewW = 0;

    //售货机商品列表
    private boolean isSlotInfoListFirstLoad = true;
    /**
     * Backing list for the slot adapter. It is appended to page by page and cleared in place by
     * onActivityResult when a batch update or template import reports success.
     */
    private List<SlotInfo> slotInfos;
    /**
     * 1-based number of the last slot page requested. A pull increments it before the request, and
     * a failed request steps it back, so the next pull retries the same page.
     */
    private int slotInfoPageNumber = 1;

    //销售统计
    private boolean isSaleStatisticsFirstLoad = true;
    /**
     * Begin and end fields for the sale statistics query. When both are empty, dealSaleStatistics
     * shows the overview layout; when either has text, it shows the range layout.
     */
    private TextView saleStatisticsBeginTimeTv,saleStatisticsEndTimeTv;
    /**
     * The overview layout holds today, yesterday, month and total figures; the query layout holds
     * only totals for the chosen range. dealSaleStatistics shows exactly one of the two.
     */
    private LinearLayout saleStatisticsBaseLayout,saleStatisticsQueryLayout;
    /**
     * Created in initDateTimePicker, which runs at the end of initList, after the click listeners
     * that call show() on these pickers. The listeners only read the field when tapped, so they
     * never see it unset.
     */
    private CustomDatePicker saleStatisticsBeginTimeDatePicker, saleStatisticsEndTimeDatePicker;

    //销售记录
    private boolean isSaleRecordListFirstLoad = true;
    /**
     * Date range text sent as beginDate and endDate by loadSaleRecordData. It is either empty or a
     * value written by the picker callbacks.
     */
    private TextView saleRecordBeginTimeTv,saleRecordEndTimeTv;
    private CustomDatePicker saleRecordBeginTimeDatePicker, saleRecordEndTimeDatePicker;
    /**
     * Backing list for the sale record adapter. onActivityResult also searches it by trade code to
     * change one row's status.
     */
    private List<SlotMachineSaleLog> saleRecords;
    /**
     * Page counter for sale records. The query button resets it to 1 together with clearing the
     * list, so a new filter never continues the old paging.
     */
    private int saleRecordPageNumber = 1;

    //退款记录
    private boolean isRefundRecordListFirstLoad = true;
    /**
     * Refund range fields, sent as beginDate and endDate by loadRefundRecordData.
     */
    private TextView refundRecordBeginTimeTv,refundRecordEndTimeTv;
    private CustomDatePicker refundRecordBeginTimeDatePicker, refundRecordEndTimeDatePicker;
    /**
     * Backing list for the refund adapter. The refund list also has a non-selectable header view
     * added in initList, which does not change this list's indexes.
     */
    private List<SlotMachineSaleLog> refundRecords;
    /**
     * Page counter for refunds, managed like the other paged lists: bumped on pull, rolled back on
     * failure, reset by the query button.
     */
    private int refundRecordPageNumber = 1;

    //幸运记录
    private boolean isLukyRecordListFirstLoad = true;
    /**
     * Luky record range fields, read by loadLukyRecordData each time it runs.
     */
    private TextView lukyRecordBeginTimeTv,lukyRecordEndTimeTv;
    private CustomDatePicker lukyRecordBeginTimeDatePicker, lukyRecordEndTimeDatePicker;
    /**
     * Backing list for the luky record adapter, filled from the lukyOrders array of each response.
     */
    private List<LukyOrder> lukyRecords;
    private int lukyRecordPageNumber = 1;

    //幸运统计
    private boolean isLukyStatisticsFirstLoad = true;
    /**
     * Luky statistics range fields. As on the sale statistics page, emptiness of both decides
     * which layout dealLukyStatistics fills.
     */
    private TextView lukyStatisticsBeginTimeTv,lukyStatisticsEndTimeTv;
    private LinearLayout lukyStatisticsBaseLayout,lukyStatisticsQueryLayout;
    private CustomDatePicker lukyStatisticsBeginTimeDatePicker, lukyStatisticsEndTimeDatePicker;

    //商品销售统计
    private boolean isProductStatisticsFirstLoad = true;
    /**
     * Product statistics fields. They and the list below are assigned only when fromType is set,
     * because the page exists only then.
     */
    private TextView productStatisticsBeginTimeTv,productStatisticsEndTimeTv;
    private CustomDatePicker productStatisticsBeginTimeDatePicker, productStatisticsEndTimeDatePicker;
    /**
     * Backing list for product statistics. Its rows are sale log objects and are rendered only by
     * product name and total count.
     */
    private List<SlotMachineSaleLog> productStatisticss;
    private int productStatisticsPageNumber = 1;

    //补货记录
    private boolean isSlotUpdateLogFirstLoad = true;
    /**
     * Backing list for slot update logs; it is created only when fromType is set.
     */
    private List<SlotUpdateLog> slotUpdateLogs;
    private int slotUpdateLogPageNumber = 1;

    /**
     * Also decides whether pages 7 and 8 are inflated and added, whether their titles are visible,
     * and whether the edit and management entry points can appear. It is sent to the server as
     * "true" or "false" by several requests.
     */
    private boolean fromType = false;//true from=1 false from!=1

    /**
     * Order matters here: fromType must be read before initViewPager, because it decides which
     * pages exist; initTabTextView needs machineInfoView from initViewPager; initImageView needs
     * the title views. The machine info request goes last, since its callback fills views that
     * must already exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_one_machine);

        Intent intent = getIntent();
        shortSn = intent.getStringExtra("shortSn");
        sn = intent.getStringExtra("sn");
        // The launching intent must carry a "from" extra; only the exact string "1" turns on the
        // extra pages and edit features.
        if(intent.getStringExtra("from").equals("1")){
            fromType = true;
        }else{
            fromType = false;
        }

        initControl();
        initViewPager();
        initTabTextView();
        initImageView();
        findViewById(R.id.img_back).setOnClickListener(this);
        // The batch-update button is visible only to a parent account opened with fromType;
        // onClick checks the same two conditions again before starting the batch screen.
        if(CommonInfo.isParent && fromType){
            findViewById(R.id.btn_to_batch_update_slot_info).setOnClickListener(this);
            findViewById(R.id.btn_to_batch_update_slot_info).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.btn_to_batch_update_slot_info).setVisibility(View.GONE);
        }

        //加载基础数据
        loadMachineInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭该Activity
        finish();
    }

    /**
     * 初始化控件
     */
    private void initControl() {
        // The zone is set before any formatting happens: initDateTimePicker and the adapters
        // format with this formatter later, so a time shown here and a time picked here use the
        // same zone.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        mainLinearLayout = (LinearLayout) findViewById(R.id.layout_main);
        mViewPager = (ViewPager) findViewById(R.id.vg_main);
        // Keeps one page on each side attached. Farther pages are removed by
        // MyPagerAdapter.destroyItem and re-added later, but the same inflated View objects are
        // reused, so their loaded contents survive.
        mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        // The page views are inflated without a parent; MyPagerAdapter attaches each one to the
        // pager when it is instantiated.
        totalListViews = new ArrayList<View>();
        LayoutInflater layoutInflater = getLayoutInflater();
        machineInfoView = layoutInflater.inflate(R.layout.layout_one_machine, null);
        slotInfoView = layoutInflater.inflate(R.layout.layout_slot_info_list, null);
        saleStatisticsView = layoutInflater.inflate(R.layout.layout_sale_statistics, null);
        saleRecordView = layoutInflater.inflate(R.layout.layout_sale_record_list, null);
        refundRecordView = layoutInflater.inflate(R.layout.layout_refund_record_list, null);
        lukyRecordView = layoutInflater.inflate(R.layout.layout_luky_record_list, null);
        lukyStatisticsView = layoutInflater.inflate(R.layout.layout_luky_statistics, null);
        // Without fromType, productStatisticsView and slotUpdateLogView stay null. The wiring for
        // those pages in initList and initTabTextView is guarded by fromType.
        if(fromType){
            productStatisticsView = layoutInflater.inflate(R.layout.layout_product_statistics, null);
            slotUpdateLogView = layoutInflater.inflate(R.layout.layout_slot_update_list, null);
        }
        totalListViews.add(machineInfoView);
        totalListViews.add(slotInfoView);
        totalListViews.add(saleStatisticsView);
        totalListViews.add(saleRecordView);
        totalListViews.add(refundRecordView);
        totalListViews.add(lukyRecordView);
        totalListViews.add(lukyStatisticsView);
        if(fromType){
            totalListViews.add(productStatisticsView);
            totalListViews.add(slotUpdateLogView);
        }

        // The adapter holds the same list object, so the page count is 7 or 9 depending on
        // fromType.
        mViewPager.setAdapter(new MyPagerAdapter(totalListViews));

        // The current item is set before the listener is added, so page 0 never triggers
        // onPageSelected; loadMachineInfo in onCreate loads it instead.
        mViewPager.setCurrentItem(0);
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // initList looks up widgets inside the page views inflated above, so it has to run after
        // them.
        initList();
    }

    /**
     * 初始化列表
     */
    private void initList() {
        //售货机商品列表
        slotInfos = new ArrayList<SlotInfo>();
        // Each list page contains a pull_refresh_list, so the lookup is scoped to that page's view
        // rather than to the activity.
        mSlotInfoPullRefreshListView = (PullToRefreshListView) slotInfoView.findViewById(R.id.pull_refresh_list);
        ListView slotInfoListView = mSlotInfoPullRefreshListView.getRefreshableView();
        // Binds one slot row. Missing image, name, cost and price each fall back to a placeholder
        // instead of showing null.
        mSlotInfoAdapter = new CommonAdapter<SlotInfo>(this, slotInfos, R.layout.layout_slot_info_item) {
            @Override
            public void convert(ViewHolder helper, SlotInfo item) {
                // An empty image URL loads a local placeholder drawable instead of a remote image.
                if(!TextUtils.isEmpty(item.getImg())){
                    helper.setImageByUrl(R.id.img_product, item.getImg());
                }else{
                    ((ImageView)helper.getView(R.id.img_product)).setImageDrawable(getResources().getDrawable(R.drawable.image_empty2));
                }
                if(TextUtils.isEmpty(item.getSlotGoodsName())){
                    helper.setText(R.id.tv_product_name, "无商品名称");
                }else{
                    helper.setText(R.id.tv_product_name, item.getSlotGoodsName());
                }
                helper.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
                // A null cost price or slot price shows "-". onActivityResult can also set the
                // cost price to null when the editor sends back an empty cost.
                if(item.getCostPrice() == null){
                    helper.setText(R.id.tv_product_cost, "-");
                }else{
                    helper.setText(R.id.tv_product_cost, String.valueOf(item.getCostPrice()));
                }
                if(item.getSlotPrice() == null){
                    helper.setText(R.id.tv_product_price, "-");
                }else{
                    helper.setText(R.id.tv_product_price, String.valueOf(item.getSlotPrice()));
                }
                helper.setText(R.id.tv_product_sold, String.valueOf(item.getTotalNumber()));
                // The slot count vs capacity text comes preformatted from the bean;
                // onActivityResult updates count and capacity on the bean itself.
                helper.setText(R.id.tv_product_count, item.getSlotCountVsCapacity());
                TextView tvSlotOnUse = (TextView) helper.getView(R.id.tv_slot_on_use);
                // slotOnUse is compared against "on" and "off", and the fault flag against
                // "normal" and "fault"; the enabled or normal state is shown in gray and the other
                // state in light red.
                if("on".equals(item.getSlotOnUse())){
                    tvSlotOnUse.setText("启用");
                    tvSlotOnUse.setTextColor(getResources().getColor(R.color.dimgray));
                }else if("off".equals(item.getSlotOnUse())){
                    tvSlotOnUse.setText("未启用");
                    tvSlotOnUse.setTextColor(getResources().getColor(R.color.light_red));
                }
                TextView tvSlotFaultFlag = (TextView) helper.getView(R.id.tv_slot_fault_flag);
                if("normal".equals(item.getSlotFaultFlag())){
                    tvSlotFaultFlag.setText("无故障");
                    tvSlotFaultFlag.setTextColor(getResources().getColor(R.color.dimgray));
                }else if("fault".equals(item.getSlotFaultFlag())){
                    tvSlotFaultFlag.setText("故障");
                    tvSlotFaultFlag.setTextColor(getResources().getColor(R.color.light_red));
                }
                TextView tvSlotProperty = (TextView) helper.getView(R.id.tv_slot_property);
                // slotProperty values "motor" and "lock" each map to their own label.
                if("motor".equals(item.getSlotProperty())){
                    tvSlotProperty.setText("电机");
                }else if("lock".equals(item.getSlotProperty())){
                    tvSlotProperty.setText("电磁锁");
                }
                // The update time goes through the shared GMT+08:00 formatter, like the other Date
                // fields on this screen.
                helper.setText(R.id.tv_update_time, sdf.format(item.getUpDate()));
            }
        };
        // A row click handler is attached only when fromType is set and the user is a parent or
        // holds any of updateSlotInfo, updateSlotCount or updateSlotPrice; otherwise rows are not
        // clickable at all.
        if(fromType && (CommonInfo.isParent
                || (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotInfo"))
                || (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotCount"))
                || (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotPrice")) )){
            // A parent or an updateSlotInfo holder gets the full editor. A user with only the
            // price or count authority gets the second editor. Both use request code 10003, and
            // onActivityResult decides which returned fields to apply.
            slotInfoListView.setOnItemClickListener((parent, view, position, id) -> {
                if(CommonInfo.isParent || (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotInfo"))){
                    Intent intent = new Intent(this, OneSlotInfoActivity.class);
                    // The item comes from parent.getAdapter() rather than mSlotInfoAdapter, so the
                    // position still lines up if the ListView wraps the adapter with header or
                    // footer views.
                    SlotInfo item = (SlotInfo) parent.getAdapter().getItem(position);
                    intent.putExtra("shortSn", shortSn);
                    intent.putExtra("sn", sn);
                    intent.putExtra("slotIndex", item.getSlotIndex());
                    startActivityForResult(intent, 10003);
                }else if(CommonInfo.childAuthorities != null && (CommonInfo.childAuthorities.contains("updateSlotPrice") || CommonInfo.childAuthorities.contains("updateSlotCount"))){
                    Intent intent = new Intent(this, OneSlotInfoActivity2.class);
                    SlotInfo item = (SlotInfo) parent.getAdapter().getItem(position);
                    intent.putExtra("shortSn", shortSn);
                    intent.putExtra("sn", sn);
                    intent.putExtra("slotIndex", item.getSlotIndex());
                    startActivityForResult(intent, 10003);
                }
            });
        }
        slotInfoListView.setAdapter(mSlotInfoAdapter);
        // Only the end-side labels are set, because PULL_FROM_END never shows the start-side
        // loading layout.
        ILoadingLayout slotInfoEndLabels = mSlotInfoPullRefreshListView.getLoadingLayoutProxy(false, true);
        slotInfoEndLabels.setPullLabel("上拉加载更多");
        slotInfoEndLabels.setRefreshingLabel("正在加载");
        slotInfoEndLabels.setReleaseLabel("松开即加载");
        mSlotInfoPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pulling up asks for the next page. loadSlotInfoData steps the counter back if the
        // request fails.
        mSlotInfoPullRefreshListView.setOnRefreshListener(refreshView -> {
            slotInfoPageNumber++;
            loadSlotInfoData();
        });




        //销售统计
        saleStatisticsBeginTimeTv = (TextView)saleStatisticsView.findViewById(R.id.tv_begin_time);
        saleStatisticsEndTimeTv = (TextView)saleStatisticsView.findViewById(R.id.tv_end_time);
        saleStatisticsBaseLayout = (LinearLayout) saleStatisticsView.findViewById(R.id.layout_base);
        saleStatisticsQueryLayout = (LinearLayout) saleStatisticsView.findViewById(R.id.layout_query);
        // Before any query, the overview layout is visible and the range layout is hidden; the
        // first load then fills the overview.
        saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
        saleStatisticsQueryLayout.setVisibility(View.GONE);
        // Opens the picker at the field's current text. When the field is empty, what the picker
        // shows depends on CustomDatePicker.
        saleStatisticsBeginTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            saleStatisticsBeginTimeDatePicker.show(saleStatisticsBeginTimeTv.getText().toString());
        });
        saleStatisticsEndTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            saleStatisticsEndTimeDatePicker.show(saleStatisticsEndTimeTv.getText().toString());
        });
        // Clearing a date hides the clear button itself; the picker callback in initDateTimePicker
        // shows it again once a time is chosen.
        saleStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener(view -> {
            saleStatisticsBeginTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        saleStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener(view -> {
            saleStatisticsEndTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        // Statistics are not paged, so the query just re-requests; dealSaleStatistics then chooses
        // the layout from whether both date fields are empty.
        saleStatisticsView.findViewById(R.id.btn_query).setOnClickListener(view -> {
            loadSaleStatisticsData();
        });

        //销售记录
        saleRecords = new ArrayList<SlotMachineSaleLog>();
        searchSlotIndexEt = (EditText)saleRecordView.findViewById(R.id.et_search_slot_index);
        saleRecordBeginTimeTv = (TextView)saleRecordView.findViewById(R.id.tv_begin_time);
        saleRecordEndTimeTv = (TextView)saleRecordView.findViewById(R.id.tv_end_time);
        // The sale record page uses anonymous classes where the other pages use lambdas; they
        // behave the same.
        saleRecordBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 日期格式为yyyy-MM-dd HH:mm
                saleRecordBeginTimeDatePicker.show(saleRecordBeginTimeTv.getText().toString());
            }
        });
        saleRecordEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 日期格式为yyyy-MM-dd HH:mm
                saleRecordEndTimeDatePicker.show(saleRecordEndTimeTv.getText().toString());
            }
        });
        saleRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleRecordBeginTimeTv.setText("");
                view.setVisibility(View.GONE);
            }
        });
        saleRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleRecordEndTimeTv.setText("");
                view.setVisibility(View.GONE);
            }
        });
        // A new query must start from scratch: it empties the list and redraws it, re-enables
        // pulling (the last page may have disabled it), resets the page to 1, and then loads.
        saleRecordView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saleRecords.clear();
                mSaleRecordAdapter.notifyDataSetChanged();
                mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                saleRecordPageNumber = 1;
                loadSaleRecordData();
            }
        });
        mSaleRecordPullRefreshListView = (PullToRefreshListView) saleRecordView.findViewById(R.id.pull_refresh_list);
        ListView saleRecordListView = mSaleRecordPullRefreshListView.getRefreshableView();
        // Binds one sale row. Type, status, payment type and child profit are each mapped from
        // codes to display text here.
        mSaleRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, saleRecords, R.layout.layout_sale_record_item) {
            @Override
            public void convert(ViewHolder helper, SlotMachineSaleLog item) {
                helper.setText(R.id.tv_slot_index, String.valueOf(item.getBuySlotIndex()));
                helper.setText(R.id.tv_slot_price, String.valueOf(item.getRealPrice()));
                // Types 6, 7 and 8 add a short tag after the price; every other type clears the
                // tag, so a reused row does not keep an old tag.
                if(item.getType().intValue() == 6){
                    helper.setText(R.id.tv_buy_type, "(送)");
                }else if(item.getType().intValue() == 7){
                    helper.setText(R.id.tv_buy_type, "(惠)");
                }else if(item.getType().intValue() == 8){
                    helper.setText(R.id.tv_buy_type, "(节)");
                }else{
                    helper.setText(R.id.tv_buy_type, "");
                }
                TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
                // Status codes 0, 1, 2, 3 and 11 each get their own label and color.
                // onActivityResult may set a row's status to 0 after the detail screen returns.
                if(item.getStatus().intValue() == 0){
                    tvStatus.setText("下货失败");
                    tvStatus.setTextColor(getResources().getColor(R.color.gray));
                }else if(item.getStatus().intValue() == 1){
                    tvStatus.setText("已出货");
                    tvStatus.setTextColor(getResources().getColor(R.color.light_green));
                }else if(item.getStatus().intValue() == 2){
                    tvStatus.setText("已退款");
                    tvStatus.setTextColor(getResources().getColor(R.color.light_red));
                }else if(item.getStatus().intValue() == 3){
                    tvStatus.setText("私下处理");
                    tvStatus.setTextColor(getResources().getColor(R.color.light_red));
                }else if(item.getStatus().intValue() == 11){
                    tvStatus.setText("待出货");
                    tvStatus.setTextColor(getResources().getColor(R.color.orange));
                }
                if(item.getProfit() != null){
                    helper.setText(R.id.tv_profit, String.valueOf(item.getProfit()));
                }else{
                    helper.setText(R.id.tv_profit, "-");
                }
                // Payment type strings for cash, Alipay and WeChat map to their Chinese labels.
                if("CashPayment".equals(item.getPaymentType())){
                    helper.setText(R.id.tv_payment_type, "现金");
                }else if("AlipayPayment".equals(item.getPaymentType())){
                    helper.setText(R.id.tv_payment_type, "支付宝");
                }else if("WechatPayment".equals(item.getPaymentType())){
                    helper.setText(R.id.tv_payment_type, "微信");
                }
                // A parent sees the total child profit of the sale, or "-" when it is null.
                if(CommonInfo.isParent){
                    if(item.getTotalChildProfit() != null){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getTotalChildProfit()));
                    }else{
                        helper.setText(R.id.tv_child_profit, "-");
                    }
                }else{
                    // A child account sees the profit from the first of the six member-id fields
                    // that equals its own uid, checked in order 1 to 6, and "-" when none match.
                    if(CommonInfo.uid.equals(item.getChildMemberId())){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit()));
                    }else if(CommonInfo.uid.equals(item.getChildMemberId2())){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit2()));
                    }else if(CommonInfo.uid.equals(item.getChildMemberId3())){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit3()));
                    }else if(CommonInfo.uid.equals(item.getChildMemberId4())){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit4()));
                    }else if(CommonInfo.uid.equals(item.getChildMemberId5())){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit5()));
                    }else if(CommonInfo.uid.equals(item.getChildMemberId6())){
                        helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit6()));
                    }else{
                        helper.setText(R.id.tv_child_profit, "-");
                    }
                }
                if(item.getFee() != null){
                    helper.setText(R.id.tv_fee, String.valueOf(item.getFee()));
                }else{
                    helper.setText(R.id.tv_fee, "-");
                }
                helper.setText(R.id.tv_buy_time, sdf.format(item.getCreateDate()));
                // The abnormal icon shows only when the fault flag type is non-null and non-zero;
                // null and 0 both hide it.
                if(item.getFaultFlagType() == null || item.getFaultFlagType().intValue()==0){
                    helper.getView(R.id.iv_abnormal_img).setVisibility(View.GONE);
                }else{
                    helper.getView(R.id.iv_abnormal_img).setVisibility(View.VISIBLE);
                }
            }
        };
        // Any sale row opens the detail screen keyed by trade code. A result code of 10051 for
        // request 10050 makes onActivityResult change that row's status.
        saleRecordListView.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, ViewSaleLogContentActivity.class);
            SlotMachineSaleLog item = (SlotMachineSaleLog) parent.getAdapter().getItem(position);
            intent.putExtra("tradeCode", item.getTradeCodeNum());
            startActivityForResult(intent, 10050);
        });
        saleRecordListView.setAdapter(mSaleRecordAdapter);
        ILoadingLayout saleRecordEndLabels = mSaleRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
        saleRecordEndLabels.setPullLabel("上拉加载更多");
        saleRecordEndLabels.setRefreshingLabel("正在加载");
        saleRecordEndLabels.setReleaseLabel("松开即加载");
        mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Same paging as the slot list: bump the page, then load; the load rolls back on failure.
        mSaleRecordPullRefreshListView.setOnRefreshListener(refreshView -> {
            saleRecordPageNumber++;
            loadSaleRecordData();
        });

        //退款记录
        refundRecords = new ArrayList<SlotMachineSaleLog>();
        refundRecordBeginTimeTv = (TextView)refundRecordView.findViewById(R.id.tv_begin_time);
        refundRecordEndTimeTv = (TextView)refundRecordView.findViewById(R.id.tv_end_time);
        refundRecordBeginTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            refundRecordBeginTimeDatePicker.show(refundRecordBeginTimeTv.getText().toString());
        });
        refundRecordEndTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            refundRecordEndTimeDatePicker.show(refundRecordEndTimeTv.getText().toString());
        });
        refundRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(view -> {
            refundRecordBeginTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        refundRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(view -> {
            refundRecordEndTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        // Same reset sequence as the sale record query: clear, redraw, re-enable pull, page 1,
        // load.
        refundRecordView.findViewById(R.id.btn_query).setOnClickListener(view -> {
            refundRecords.clear();
            mRefundRecordAdapter.notifyDataSetChanged();
            mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            refundRecordPageNumber = 1;
            loadRefundRecordData();
        });
        mRefundRecordPullRefreshListView = (PullToRefreshListView) refundRecordView.findViewById(R.id.pull_refresh_list);
        ListView refundRecordListView = mRefundRecordPullRefreshListView.getRefreshableView();
        // The header is inflated against the list so it gets layout params from it, but with
        // attachToRoot false, because addHeaderView attaches it.
        View headerView = getLayoutInflater().inflate(R.layout.layout_refund_record_head, refundRecordListView, false);
        // Passing false for isSelectable makes the header unclickable; the refund list has no item
        // click listener anyway.
        refundRecordListView.addHeaderView(headerView, null, false);
        mRefundRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, refundRecords, R.layout.layout_refund_record_item) {
            @Override
            public void convert(ViewHolder helper, SlotMachineSaleLog item) {
                helper.setText(R.id.tv_slot_index, String.valueOf(item.getBuySlotIndex()));
                helper.setText(R.id.tv_slot_price, String.valueOf(item.getRealPrice()));
                if("CashPayment".equals(item.getPaymentType())){
                    helper.setText(R.id.tv_payment_type, "现金");
                }else if("AlipayPayment".equals(item.getPaymentType())){
                    helper.setText(R.id.tv_payment_type, "支付宝");
                }else if("WechatPayment".equals(item.getPaymentType())){
                    helper.setText(R.id.tv_payment_type, "微信");
                }
                // The refund time is shown from a preformatted string on the bean rather than
                // through the shared formatter.
                helper.setText(R.id.tv_buy_time, item.getFefundDateStr());
            }
        };
        refundRecordListView.setAdapter(mRefundRecordAdapter);
        ILoadingLayout refundRecordEndLabels = mRefundRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
        refundRecordEndLabels.setPullLabel("上拉加载更多");
        refundRecordEndLabels.setRefreshingLabel("正在加载");
        refundRecordEndLabels.setReleaseLabel("松开即加载");
        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mRefundRecordPullRefreshListView.setOnRefreshListener(refreshView -> {
            refundRecordPageNumber++;
            loadRefundRecordData();
        });

        //幸运记录
        lukyRecords = new ArrayList<LukyOrder>();
        lukyRecordBeginTimeTv = (TextView) lukyRecordView.findViewById(R.id.tv_begin_time);
        lukyRecordEndTimeTv = (TextView) lukyRecordView.findViewById(R.id.tv_end_time);
        lukyRecordBeginTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            lukyRecordBeginTimeDatePicker.show(lukyRecordBeginTimeTv.getText().toString());
        });
        lukyRecordEndTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            lukyRecordEndTimeDatePicker.show(lukyRecordEndTimeTv.getText().toString());
        });
        lukyRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(view -> {
            lukyRecordBeginTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        lukyRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(view -> {
            lukyRecordEndTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        // Resets and reloads the luky record list exactly as the other query buttons do.
        lukyRecordView.findViewById(R.id.btn_query).setOnClickListener(view -> {
            lukyRecords.clear();
            mLukyRecordAdapter.notifyDataSetChanged();
            mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            lukyRecordPageNumber = 1;
            loadLukyRecordData();
        });
        mLukyRecordPullRefreshListView = (PullToRefreshListView) lukyRecordView.findViewById(R.id.pull_refresh_list);
        ListView lukyRecordListView = mLukyRecordPullRefreshListView.getRefreshableView();
        mLukyRecordAdapter = new CommonAdapter<LukyOrder>(this, lukyRecords, R.layout.layout_luky_record_item) {
            @Override
            public void convert(ViewHolder helper, LukyOrder item) {
                // Shows the slot index and the put-out slot index joined by "/", with "-" when the
                // put-out index is null; for example slot 5 with no put-out index shows "5/-".
                helper.setText(R.id.tv_slot_index, item.getSlotIndex()+"/"+(item.getPutOutSlotIndex()==null?"-":item.getPutOutSlotIndex().toString()));
                helper.setText(R.id.tv_price_time, String.valueOf(item.getPriceTime()));
                helper.setText(R.id.tv_fee, String.valueOf(item.getFee()));
                helper.setText(R.id.tv_pay_fee, String.valueOf(item.getPayFee()));

                TextView tvIsWin = (TextView) helper.getView(R.id.tv_is_win);
                TextView tvStatus = (TextView) helper.getView(R.id.tv_status);
                // The status text is mapped only for winning orders, from codes 0, 1 and 2; losing
                // orders always show "-" for status.
                if(item.getWin()){
                    tvIsWin.setText("是");
                    tvIsWin.setTextColor(getResources().getColor(R.color.light_red));

                    if(item.getStatus().shortValue() == 0){
                        tvStatus.setText("未下货");
                    }else if(item.getStatus().shortValue() == 1){
                        tvStatus.setText("已下货");
                    }else if(item.getStatus().shortValue() == 2){
                        tvStatus.setText("已配送");
                    }
                }else{
                    tvIsWin.setText("否");
                    tvIsWin.setTextColor(getResources().getColor(R.color.gray));
                    tvStatus.setText("-");
                }
                helper.setText(R.id.tv_luky_time, sdf.format(item.getCreateDate()));
            }
        };
        lukyRecordListView.setAdapter(mLukyRecordAdapter);
        ILoadingLayout lukyRecordEndLabels = mLukyRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
        lukyRecordEndLabels.setPullLabel("上拉加载更多");
        lukyRecordEndLabels.setRefreshingLabel("正在加载");
        lukyRecordEndLabels.setReleaseLabel("松开即加载");
        mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mLukyRecordPullRefreshListView.setOnRefreshListener(refreshView -> {
            lukyRecordPageNumber++;
            loadLukyRecordData();
        });

        //幸运统计
        lukyStatisticsBeginTimeTv = (TextView)lukyStatisticsView.findViewById(R.id.tv_begin_time);
        lukyStatisticsEndTimeTv = (TextView)lukyStatisticsView.findViewById(R.id.tv_end_time);
        lukyStatisticsBaseLayout = (LinearLayout) lukyStatisticsView.findViewById(R.id.layout_base);
        lukyStatisticsQueryLayout = (LinearLayout) lukyStatisticsView.findViewById(R.id.layout_query);
        lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
        lukyStatisticsQueryLayout.setVisibility(View.GONE);
        lukyStatisticsBeginTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            lukyStatisticsBeginTimeDatePicker.show(lukyStatisticsBeginTimeTv.getText().toString());
        });
        lukyStatisticsEndTimeTv.setOnClickListener(view -> {
            // 日期格式为yyyy-MM-dd HH:mm
            lukyStatisticsEndTimeDatePicker.show(lukyStatisticsEndTimeTv.getText().toString());
        });
        lukyStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener(view -> {
            lukyStatisticsBeginTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        lukyStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener(view -> {
            lukyStatisticsEndTimeTv.setText("");
            view.setVisibility(View.GONE);
        });
        // Reloads the luky statistics; dealLukyStatistics picks the layout from the date fields.
        lukyStatisticsView.findViewById(R.id.btn_query).setOnClickListener(view -> {
            loadLukyStatisticsData();
        });

        // Everything in this block touches views that exist only when fromType is set, so without
        // it the product statistics and slot update lists are never built.
        if(fromType) {
            //商品销售统计
            productStatisticss = new ArrayList<SlotMachineSaleLog>();
            productStatisticsBeginTimeTv = (TextView) productStatisticsView.findViewById(R.id.tv_begin_time);
            productStatisticsEndTimeTv = (TextView) productStatisticsView.findViewById(R.id.tv_end_time);
            productStatisticsBeginTimeTv.setOnClickListener(view -> {
                // 日期格式为yyyy-MM-dd HH:mm
                productStatisticsBeginTimeDatePicker.show(productStatisticsBeginTimeTv.getText().toString());
            });
            productStatisticsEndTimeTv.setOnClickListener(view -> {
                // 日期格式为yyyy-MM-dd HH:mm
                productStatisticsEndTimeDatePicker.show(productStatisticsEndTimeTv.getText().toString());
            });
            productStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener(view -> {
                productStatisticsBeginTimeTv.setText("");
                view.setVisibility(View.GONE);
            });
            productStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener(view -> {
                productStatisticsEndTimeTv.setText("");
                view.setVisibility(View.GONE);
            });
            // Same reset sequence as the other paged queries, applied to product statistics.
            productStatisticsView.findViewById(R.id.btn_query).setOnClickListener(view -> {
                productStatisticss.clear();
                mProductStatisticsAdapter.notifyDataSetChanged();
                mProductStatisticsPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                productStatisticsPageNumber = 1;
                loadProductStatisticsData();
            });
            mProductStatisticsPullRefreshListView = (PullToRefreshListView) productStatisticsView.findViewById(R.id.pull_refresh_list);
            ListView productStatisticsListView = mProductStatisticsPullRefreshListView.getRefreshableView();
            mProductStatisticsAdapter = new CommonAdapter<SlotMachineSaleLog>(this, productStatisticss, R.layout.layout_product_statistics_item) {
                @Override
                public void convert(ViewHolder helper, SlotMachineSaleLog item) {
                    // Only the product name and its total count are shown per row; the rows need
                    // no formatting or null handling here.
                    helper.setText(R.id.tv_product_name, item.getProductName());
                    helper.setText(R.id.tv_product_number, String.valueOf(item.getTotalProductNumber()));
                }
            };
            productStatisticsListView.setAdapter(mProductStatisticsAdapter);
            ILoadingLayout productStatisticsEndLabels = mProductStatisticsPullRefreshListView.getLoadingLayoutProxy(false, true);
            productStatisticsEndLabels.setPullLabel("上拉加载更多");
            productStatisticsEndLabels.setRefreshingLabel("正在加载");
            productStatisticsEndLabels.setReleaseLabel("松开即加载");
            mProductStatisticsPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            mProductStatisticsPullRefreshListView.setOnRefreshListener(refreshView -> {
                productStatisticsPageNumber++;
                loadProductStatisticsData();
            });


            //补货记录
            slotUpdateLogs = new ArrayList<SlotUpdateLog>();
            mSlotUpdateLogPullRefreshListView = (PullToRefreshListView) slotUpdateLogView.findViewById(R.id.pull_refresh_list);
            ListView slotUpdateLogListView = mSlotUpdateLogPullRefreshListView.getRefreshableView();
            mSlotUpdateLogAdapter = new CommonAdapter<SlotUpdateLog>(this, slotUpdateLogs, R.layout.layout_slot_update_log_item) {
                @Override
                public void convert(ViewHolder helper, SlotUpdateLog item) {
                    // The update time here is a preformatted string from the bean, shown with the
                    // updater's name and the log content.
                    helper.setText(R.id.tv_content, item.getContent());
                    helper.setText(R.id.tv_update_time, item.getCreateDateStr());
                    helper.setText(R.id.tv_updater_name, item.getUpdateMemberName());
                }
            };
            slotUpdateLogListView.setAdapter(mSlotUpdateLogAdapter);
            ILoadingLayout slotUpdateLogEndLabels = mSlotUpdateLogPullRefreshListView.getLoadingLayoutProxy(false, true);
            slotUpdateLogEndLabels.setPullLabel("上拉加载更多");
            slotUpdateLogEndLabels.setRefreshingLabel("正在加载");
            slotUpdateLogEndLabels.setReleaseLabel("松开即加载");
            mSlotUpdateLogPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            // Pulling up on the update log page loads the next page using shortSn only.
            mSlotUpdateLogPullRefreshListView.setOnRefreshListener(refreshView -> {
                slotUpdateLogPageNumber++;
                loadSlotUpdateLogData();
            });
        }

        //初始化时间控件
        initDateTimePicker();
    }

    /**
     * 初始化TextView头
     */
    private void initTabTextView() {
        // All nine titles are looked up even without fromType; the last two are then hidden rather
        // than removed, so they stay children of mainLinearLayout.
        machineInfoTitleTv = (TextView) findViewById(R.id.tv_machine_info_title);
        slotInfoTitleTv = (TextView) findViewById(R.id.tv_slot_info_title);
        saleStatisticsTitleTv = (TextView) findViewById(R.id.tv_sale_statistics_title);
        saleRecordTitleTv = (TextView) findViewById(R.id.tv_sale_record_title);
        refundRecordTitleTv = (TextView) findViewById(R.id.tv_refund_record_title);
        lukyRecordTitleTv = (TextView) findViewById(R.id.tv_luky_record_title);
        lukyStatisticsTitleTv = (TextView) findViewById(R.id.tv_luky_statistics_title);
        productStatisticsTitleTv = (TextView) findViewById(R.id.tv_product_statistics_title);
        slotUpdateLogTitleTv = (TextView) findViewById(R.id.tv_slot_update_log_title);

        // Each title carries its page index; tapping it moves the pager there, which then fires
        // onPageSelected for the load and the highlight.
        machineInfoTitleTv.setOnClickListener(new MyOnClickListener(0));
        slotInfoTitleTv.setOnClickListener(new MyOnClickListener(1));
        saleStatisticsTitleTv.setOnClickListener(new MyOnClickListener(2));
        saleRecordTitleTv.setOnClickListener(new MyOnClickListener(3));
        refundRecordTitleTv.setOnClickListener(new MyOnClickListener(4));
        lukyRecordTitleTv.setOnClickListener(new MyOnClickListener(5));
        lukyStatisticsTitleTv.setOnClickListener(new MyOnClickListener(6));
        // With fromType, titles 7 and 8 are shown and wired; otherwise they are hidden and get no
        // click listener, since those pages do not exist.
        if(fromType) {
            productStatisticsTitleTv.setVisibility(View.VISIBLE);
            productStatisticsTitleTv.setOnClickListener(new MyOnClickListener(7));
            slotUpdateLogTitleTv.setVisibility(View.VISIBLE);
            slotUpdateLogTitleTv.setOnClickListener(new MyOnClickListener(8));
        }else{
            productStatisticsTitleTv.setVisibility(View.GONE);
            slotUpdateLogTitleTv.setVisibility(View.GONE);
        }

        // A parent with fromType sees the edit and remote-open buttons, and sees template import
        // only when templateOpenStatus is 11. A child never sees the edit button and needs the
        // slotTemplate or remoteOpenDoor authority, along with fromType, for the other two.
        if(CommonInfo.isParent && fromType){
            machineInfoView.findViewById(R.id.btn_machine_to_update).setVisibility(View.VISIBLE);
            machineInfoView.findViewById(R.id.btn_remote_open_door).setVisibility(View.VISIBLE);
            if(CommonInfo.templateOpenStatus==11){
                machineInfoView.findViewById(R.id.btn_to_import_template).setVisibility(View.VISIBLE);
            }else {
                machineInfoView.findViewById(R.id.btn_to_import_template).setVisibility(View.GONE);
            }
        }else {
            machineInfoView.findViewById(R.id.btn_machine_to_update).setVisibility(View.GONE);
            if(fromType && CommonInfo.templateOpenStatus==11 && (CommonInfo.childAuthorities!=null && CommonInfo.childAuthorities.contains("slotTemplate"))){
                machineInfoView.findViewById(R.id.btn_to_import_template).setVisibility(View.VISIBLE);
            }else {
                machineInfoView.findViewById(R.id.btn_to_import_template).setVisibility(View.GONE);
            }
            if(fromType && (CommonInfo.childAuthorities!=null && CommonInfo.childAuthorities.contains("remoteOpenDoor"))){
                machineInfoView.findViewById(R.id.btn_remote_open_door).setVisibility(View.VISIBLE);
            }else {
                machineInfoView.findViewById(R.id.btn_remote_open_door).setVisibility(View.GONE);
            }
        }
        // These buttons read slotMachine, so they do nothing until loadMachineInfo has set it.
        machineInfoView.findViewById(R.id.btn_machine_to_update).setOnClickListener(view -> {
            if(slotMachine == null) return;
            Intent intent = new Intent(this, MachineBaseInfoActivity.class);
            // The base-info screen receives the short serial under the "sn" key, unlike the other
            // screens, which get the full sn.
            intent.putExtra("sn", slotMachine.getShortSn());
            startActivity(intent);
        });
        machineInfoView.findViewById(R.id.btn_remote_open_door).setOnClickListener(view -> {
            if(slotMachine == null) return;
            Intent intent = new Intent(this, MachineRemoteOpenDoorActivity.class);
            intent.putExtra("sn", slotMachine.getSn());
            intent.putExtra("shortSn", slotMachine.getShortSn());
            startActivity(intent);
        });
        machineInfoView.findViewById(R.id.btn_to_import_template).setOnClickListener(view -> {
            if(slotMachine == null) return;
            // Uses request code 10040. A result of 10041 clears the slot list and marks it for
            // reload the next time the slot page is selected.
            Intent intent = new Intent(this, ToImportTemplateActivity.class);
            intent.putExtra("sn", slotMachine.getSn());
            startActivityForResult(intent, 10040);
        });
        // This button's visibility is set later, in dealMachineInfoData, because it depends on the
        // machine's lockDoor value.
        machineInfoView.findViewById(R.id.btn_to_open_lock_door).setOnClickListener(view -> {
            if(slotMachine == null) return;
            Intent intent = new Intent(this, LockDoorManageActivity.class);
            intent.putExtra("sn", slotMachine.getSn());
            intent.putExtra("shortSn", slotMachine.getShortSn());
            startActivity(intent);
        });
    }

    /**
     * Fills page 0 from slotMachine and machineProductTotalModel. It must run only after both are
     * parsed: loadMachineInfo calls it right after assigning them.
     */
    private void dealMachineInfoData() {
        ((TextView)machineInfoView.findViewById(R.id.tv_sn)).setText(slotMachine.getShortSn());
        // A missing type name shows a fixed "uncategorised" label; both branches append a space
        // after the text.
        if(TextUtils.isEmpty(slotMachine.getTypeName())){
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_type)).setText("未归类 ");
        }else{
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_type)).setText(slotMachine.getTypeName()+" ");
        }

        // getOut true shows offline in light red, false shows online in light green.
        if(slotMachine.getOut()){
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_status)).setText("离线");
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_status)).setTextColor(getResources().getColor(R.color.light_red));
        }else{
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_status)).setText("在线");
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_status)).setTextColor(getResources().getColor(R.color.light_green));
        }
        if(TextUtils.isEmpty(slotMachine.getName())){
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_name)).setText("");
        }else{
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_name)).setText(slotMachine.getName());
        }
        if(TextUtils.isEmpty(slotMachine.getAddress())){
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_address)).setText("");
        }else{
            ((TextView)machineInfoView.findViewById(R.id.tv_machine_address)).setText(slotMachine.getAddress());
        }
        // Dates are written only when present; when null, the view keeps whatever text the layout
        // gave it.
        if(slotMachine.getCreateDate() != null){
            ((TextView)machineInfoView.findViewById(R.id.tv_create_date)).setText(sdf.format(slotMachine.getCreateDate()));
        }
        if(slotMachine.getUpDate() != null){
            ((TextView)machineInfoView.findViewById(R.id.tv_last_date)).setText(sdf.format(slotMachine.getUpDate()));
        }
        ((TextView)machineInfoView.findViewById(R.id.tv_bill_changefund_amount)).setText(slotMachine.getBillChangefundAmount().toString());
        ((TextView)machineInfoView.findViewById(R.id.tv_bill_cashbox_amount)).setText(slotMachine.getBillCashBoxAmount().toString());
        ((TextView)machineInfoView.findViewById(R.id.tv_coin_changefund_amount)).setText(slotMachine.getCoinChangefundAmount().toString());
        ((TextView)machineInfoView.findViewById(R.id.tv_coin_cashbox_amount)).setText(slotMachine.getCoinCashBoxAmount().toString());
        // Temperature and humidity get their unit suffix only when the sensor string is non-empty;
        // signal quality always gets "%".
        if(!TextUtils.isEmpty(slotMachine.getTemperatureSensor())){
            ((TextView)machineInfoView.findViewById(R.id.tv_temperature_sensor)).setText(slotMachine.getTemperatureSensor()+"℃");
        }
        if(!TextUtils.isEmpty(slotMachine.getHnmiditySensor())){
            ((TextView)machineInfoView.findViewById(R.id.tv_hnmidity_sensor)).setText(slotMachine.getHnmiditySensor()+"%");
        }
        ((TextView)machineInfoView.findViewById(R.id.tv_signal_quality)).setText(slotMachine.getSignalQuality()+"%");
        ((TextView)machineInfoView.findViewById(R.id.tv_total_number)).setText(String.valueOf(slotMachine.getTotalNumber()));

        ((TextView)machineInfoView.findViewById(R.id.tv_total_cost_money)).setText(String.valueOf(machineProductTotalModel.getTotalCostMoney()));
        ((TextView)machineInfoView.findViewById(R.id.tv_total_lost_cost_money)).setText(String.valueOf(machineProductTotalModel.getTotalLostCostMoney()));
        ((TextView)machineInfoView.findViewById(R.id.tv_total_sale_money)).setText(String.valueOf(machineProductTotalModel.getTotalSaleMoney()));
        ((TextView)machineInfoView.findViewById(R.id.tv_total_lost_sale_money)).setText(String.valueOf(machineProductTotalModel.getTotalLostSaleMoney()));

        // The lock-door button needs the machine's lockDoor to be true. A parent also needs
        // fromType; a child also needs fromType and the openLockDoor authority. A null lockDoor
        // counts as false.
        if(CommonInfo.isParent && fromType){
            if(slotMachine.getLockDoor() != null && slotMachine.getLockDoor()){
                machineInfoView.findViewById(R.id.btn_to_open_lock_door).setVisibility(View.VISIBLE);
            }else{
                machineInfoView.findViewById(R.id.btn_to_open_lock_door).setVisibility(View.GONE);
            }
        }else{
            if(fromType && (slotMachine.getLockDoor() != null && slotMachine.getLockDoor()) && (CommonInfo.childAuthorities!=null && CommonInfo.childAuthorities.contains("openLockDoor"))){
                machineInfoView.findViewById(R.id.btn_to_open_lock_door).setVisibility(View.VISIBLE);
            }else {
                machineInfoView.findViewById(R.id.btn_to_open_lock_door).setVisibility(View.GONE);
            }
        }


        // The tag container gets its spacing set and is made visible on each fill.
        FlexBoxLayout flexBoxLayout = (FlexBoxLayout)machineInfoView.findViewById(R.id.flexBoxLayout);
        flexBoxLayout.setHorizontalSpace(15);
        flexBoxLayout.setVerticalSpace(15);
        flexBoxLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Requests the machine record and product totals, identified by shortSn or else sn, together
     * with the caller's uid and mobile. Unlike the list loads, it keeps no page state and triggers
     * no retry.
     */
    private void loadMachineInfo(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("fromType", String.valueOf(fromType));
        // On transport failure, only a centered toast with the exception message is shown, so page
        // 0 stays unfilled and its buttons stay inert.
        OkHttpUtils.post().url("https://seller.example/mobile/machine_info.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                // fastjson's getIntValue returns 0 when errorCode is absent, so a response without
                // that key is treated as success.
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String machineJson = jsonObject.getString("slotMachine");
                    // An empty slotMachine value leaves both model fields unset, so
                    // dealMachineInfoData is skipped and the buttons keep returning early.
                    if (TextUtils.isEmpty(machineJson)) {
                        Toast toast = Toast.makeText(OneMachineActivity.this, "数据异常", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    } else {
                        slotMachine = JsonUtils.toObject(machineJson, SlotMachine.class);
                        String productTotalModelJson = jsonObject.getString("machineProductTotalModel");
                        // machineProductTotalModel is parsed from the same response before
                        // rendering, because dealMachineInfoData reads both objects.
                        machineProductTotalModel = JsonUtils.toObject(productTotalModelJson, MachineProductTotalModel.class);
                        dealMachineInfoData();
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }


    /**
     * Loads one page of slots for the machine, using the full sn and the current page number. Rows
     * are appended, so page 1 must start from an empty list.
     */
    private void loadSlotInfoData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        map.put("sn", sn);
        map.put("pageNumber", String.valueOf(slotInfoPageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/slot_info_list.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mSlotInfoPullRefreshListView.onRefreshComplete();
                // Rolls back the page bump that the pull made, so page 3 failing leaves the
                // counter at 2 and the next pull asks for 3 again. Page 1 is never decremented
                // below 1.
                if(slotInfoPageNumber > 1){
                    slotInfoPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String slotInfosJson = jsonObject.getString("slotInfos");
                    // A non-empty array string is parsed and appended. The refresh spinner is
                    // stopped after the adapter is notified.
                    if (!TextUtils.isEmpty(slotInfosJson)) {
                        List<SlotInfo> list = JsonUtils.toList(slotInfosJson, SlotInfo.class);
                        slotInfos.addAll(list);
                        mSlotInfoAdapter.notifyDataSetChanged();
                        mSlotInfoPullRefreshListView.onRefreshComplete();
                        // Pages hold up to 20 rows, so a short page is the last one: pulling is
                        // disabled, and the end-reached toast shows only when it was not the first
                        // page.
                        if(list.size()<20){
                            if(slotInfoPageNumber!=1) Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mSlotInfoPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        // An empty result on page 1 shows the page's empty layer as the ListView's
                        // empty view; on a later page it only toasts that the end is reached. Both
                        // cases disable pulling.
                        if(slotInfoPageNumber!=1) {
                            Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else {
                            ((ListView)mSlotInfoPullRefreshListView.getRefreshableView()).setEmptyView(slotInfoView.findViewById(R.id.layer_empty));
                            ((ListView)mSlotInfoPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mSlotInfoAdapter.notifyDataSetChanged();
                        mSlotInfoPullRefreshListView.onRefreshComplete();
                        mSlotInfoPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // A server error is handled like a transport failure: stop the spinner and
                    // roll the page counter back.
                    mSlotInfoPullRefreshListView.onRefreshComplete();
                    if(slotInfoPageNumber > 1){
                        slotInfoPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Sends the date fields as they are, empty or not, along with the serial and fromType. The
     * result is a flat map that dealSaleStatistics reads.
     */
    private void loadSaleStatisticsData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("fromType", String.valueOf(fromType));
        map.put("beginDate", saleStatisticsBeginTimeTv.getText().toString());
        map.put("endDate", saleStatisticsEndTimeTv.getText().toString());
        OkHttpUtils.post().url("https://seller.example/mobile/query_sale_statistics.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String queryResultJson = jsonObject.getString("queryResult");
                    // queryResult is parsed into a plain map, so each figure is read by key and
                    // turned into text with toString.
                    Map<String, Object> queryResult = JsonUtils.toObject(queryResultJson, Map.class);
                    dealSaleStatistics(queryResult);
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Loads one page of sale records filtered by slot index and date range. The query button
     * clears the list first; a pull appends the next page.
     */
    private void loadSaleRecordData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("fromType", String.valueOf(fromType));
        map.put("slotIndex", searchSlotIndexEt.getText().toString());
        map.put("beginDate", saleRecordBeginTimeTv.getText().toString());
        map.put("endDate", saleRecordEndTimeTv.getText().toString());
        // The page number is read from the field at call time, after the pull has already
        // incremented it or the query has reset it to 1.
        map.put("pageNumber", String.valueOf(saleRecordPageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/sale_record_list.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mSaleRecordPullRefreshListView.onRefreshComplete();
                // Rolling back keeps the counter in step with the pages actually held in
                // saleRecords.
                if(saleRecordPageNumber > 1){
                    saleRecordPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String slotMachineSaleLogsJson = jsonObject.getString("slotMachineSaleLogs");
                    if (!TextUtils.isEmpty(slotMachineSaleLogsJson)) {
                        List<SlotMachineSaleLog> list = JsonUtils.toList(slotMachineSaleLogsJson, SlotMachineSaleLog.class);
                        saleRecords.addAll(list);
                        mSaleRecordAdapter.notifyDataSetChanged();
                        mSaleRecordPullRefreshListView.onRefreshComplete();
                        // A page shorter than 20 rows ends the paging until the next query
                        // re-enables pull mode.
                        if(list.size()<20){
                            if(saleRecordPageNumber!=1) Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if(saleRecordPageNumber!=1) {
                            Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else {
                            ((ListView)mSaleRecordPullRefreshListView.getRefreshableView()).setEmptyView(saleRecordView.findViewById(R.id.layer_empty));
                            ((ListView)mSaleRecordPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mSaleRecordAdapter.notifyDataSetChanged();
                        mSaleRecordPullRefreshListView.onRefreshComplete();
                        mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mSaleRecordPullRefreshListView.onRefreshComplete();
                    if(saleRecordPageNumber > 1){
                        saleRecordPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Loads one page of refunds. The response reuses the slotMachineSaleLogs key, and the rows are
     * shown through the refund item layout.
     */
    private void loadRefundRecordData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("fromType", String.valueOf(fromType));
        map.put("beginDate", refundRecordBeginTimeTv.getText().toString());
        map.put("endDate", refundRecordEndTimeTv.getText().toString());
        map.put("pageNumber", String.valueOf(refundRecordPageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/refund_record_list.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mRefundRecordPullRefreshListView.onRefreshComplete();
                if(refundRecordPageNumber > 1){
                    refundRecordPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String slotMachineSaleLogsJson = jsonObject.getString("slotMachineSaleLogs");
                    if (!TextUtils.isEmpty(slotMachineSaleLogsJson)) {
                        List<SlotMachineSaleLog> list = JsonUtils.toList(slotMachineSaleLogsJson, SlotMachineSaleLog.class);
                        refundRecords.addAll(list);
                        mRefundRecordAdapter.notifyDataSetChanged();
                        mRefundRecordPullRefreshListView.onRefreshComplete();
                        // Same end-of-data rule as the other lists: fewer than 20 rows disables
                        // pulling.
                        if(list.size()<20){
                            if(refundRecordPageNumber!=1) Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if(refundRecordPageNumber!=1) {
                            Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else {
                            ((ListView)mRefundRecordPullRefreshListView.getRefreshableView()).setEmptyView(refundRecordView.findViewById(R.id.layer_empty));
                            ((ListView)mRefundRecordPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mRefundRecordAdapter.notifyDataSetChanged();
                        mRefundRecordPullRefreshListView.onRefreshComplete();
                        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mRefundRecordPullRefreshListView.onRefreshComplete();
                    if(refundRecordPageNumber > 1){
                        refundRecordPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Loads one page of luky orders for the date range. Rows come from the lukyOrders key.
     */
    private void loadLukyRecordData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("fromType", String.valueOf(fromType));
        map.put("beginDate", lukyRecordBeginTimeTv.getText().toString());
        map.put("endDate", lukyRecordEndTimeTv.getText().toString());
        map.put("pageNumber", String.valueOf(lukyRecordPageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/luky_record_list.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mLukyRecordPullRefreshListView.onRefreshComplete();
                if(lukyRecordPageNumber > 1){
                    lukyRecordPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String lukyOrdersJson = jsonObject.getString("lukyOrders");
                    if (!TextUtils.isEmpty(lukyOrdersJson)) {
                        List<LukyOrder> list = JsonUtils.toList(lukyOrdersJson, LukyOrder.class);
                        lukyRecords.addAll(list);
                        mLukyRecordAdapter.notifyDataSetChanged();
                        mLukyRecordPullRefreshListView.onRefreshComplete();
                        // Under 20 orders means no more pages; the toast is skipped on the first
                        // page.
                        if(list.size()<20){
                            if(lukyRecordPageNumber!=1) Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if(lukyRecordPageNumber!=1) {
                            Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else {
                            ((ListView)mLukyRecordPullRefreshListView.getRefreshableView()).setEmptyView(lukyRecordView.findViewById(R.id.layer_empty));
                            ((ListView)mLukyRecordPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mLukyRecordAdapter.notifyDataSetChanged();
                        mLukyRecordPullRefreshListView.onRefreshComplete();
                        mLukyRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mLukyRecordPullRefreshListView.onRefreshComplete();
                    if(lukyRecordPageNumber > 1){
                        lukyRecordPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Fetches the luky totals for the serial and date range; dealLukyStatistics renders them.
     */
    private void loadLukyStatisticsData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("fromType", String.valueOf(fromType));
        map.put("beginDate", lukyStatisticsBeginTimeTv.getText().toString());
        map.put("endDate", lukyStatisticsEndTimeTv.getText().toString());
        OkHttpUtils.post().url("https://seller.example/mobile/query_luky_statistics.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String queryResultJson = jsonObject.getString("queryResult");
                    Map<String, Object> queryResult = JsonUtils.toObject(queryResultJson, Map.class);
                    dealLukyStatistics(queryResult);
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Unlike the other statistics requests, this one sends no fromType parameter; it is paged like
     * the record lists and reads rows from slotMachineSaleLogs.
     */
    private void loadProductStatisticsData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        if(TextUtils.isEmpty(shortSn)){
            map.put("sn", sn);
        }else{
            map.put("sn", shortSn);
        }
        map.put("beginDate", productStatisticsBeginTimeTv.getText().toString());
        map.put("endDate", productStatisticsEndTimeTv.getText().toString());
        map.put("pageNumber", String.valueOf(productStatisticsPageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/query_product_statistics.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mProductStatisticsPullRefreshListView.onRefreshComplete();
                if(productStatisticsPageNumber > 1){
                    productStatisticsPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String slotMachineSaleLogsJson = jsonObject.getString("slotMachineSaleLogs");
                    if (!TextUtils.isEmpty(slotMachineSaleLogsJson)) {
                        List<SlotMachineSaleLog> list = JsonUtils.toList(slotMachineSaleLogsJson, SlotMachineSaleLog.class);
                        productStatisticss.addAll(list);
                        mProductStatisticsAdapter.notifyDataSetChanged();
                        mProductStatisticsPullRefreshListView.onRefreshComplete();
                        // The same 20-row page size decides when product statistics stop paging.
                        if(list.size()<20){
                            if(productStatisticsPageNumber!=1) Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mProductStatisticsPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if(productStatisticsPageNumber!=1) {
                            Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else {
                            ((ListView)mProductStatisticsPullRefreshListView.getRefreshableView()).setEmptyView(productStatisticsView.findViewById(R.id.layer_empty));
                            ((ListView)mProductStatisticsPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mProductStatisticsAdapter.notifyDataSetChanged();
                        mProductStatisticsPullRefreshListView.onRefreshComplete();
                        mProductStatisticsPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mProductStatisticsPullRefreshListView.onRefreshComplete();
                    if(productStatisticsPageNumber > 1){
                        productStatisticsPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Identifies the machine by shortSn alone, with no sn fallback, and carries no date filter.
     */
    private void loadSlotUpdateLogData(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("uid", String.valueOf(CommonInfo.uid));
        map.put("mobile", CommonInfo.mobile);
        map.put("shortSn", shortSn);
        map.put("pageNumber", String.valueOf(slotUpdateLogPageNumber));
        OkHttpUtils.post().url("https://seller.example/mobile/query_slot_update_log.html").params(map).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(OneMachineActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                mSlotUpdateLogPullRefreshListView.onRefreshComplete();
                if(slotUpdateLogPageNumber > 1){
                    slotUpdateLogPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errorCode = jsonObject.getIntValue("errorCode");
                String errorMessage = jsonObject.getString("errorMessage");
                if (errorCode == 0) {
                    String slotUpdateLogsJson = jsonObject.getString("slotUpdateLogs");
                    if (!TextUtils.isEmpty(slotUpdateLogsJson)) {
                        List<SlotUpdateLog> list = JsonUtils.toList(slotUpdateLogsJson, SlotUpdateLog.class);
                        slotUpdateLogs.addAll(list);
                        mSlotUpdateLogAdapter.notifyDataSetChanged();
                        mSlotUpdateLogPullRefreshListView.onRefreshComplete();
                        // A page under 20 logs marks the end and disables pulling.
                        if(list.size()<20){
                            if(slotUpdateLogPageNumber!=1) Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            mSlotUpdateLogPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if(slotUpdateLogPageNumber!=1) {
                            Toast.makeText(OneMachineActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        }else {
                            ((ListView)mSlotUpdateLogPullRefreshListView.getRefreshableView()).setEmptyView(slotUpdateLogView.findViewById(R.id.layer_empty));
                            ((ListView)mSlotUpdateLogPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mSlotUpdateLogAdapter.notifyDataSetChanged();
                        mSlotUpdateLogPullRefreshListView.onRefreshComplete();
                        mSlotUpdateLogPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast toast = Toast.makeText(OneMachineActivity.this, errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    mSlotUpdateLogPullRefreshListView.onRefreshComplete();
                    if(slotUpdateLogPageNumber > 1){
                        slotUpdateLogPageNumber--;
                    }
                }
            }
        });
    }

    /**
     * Chooses the layout from the date fields as they are now, not as they were when the request
     * was sent, and fills it from the returned keys. The "Other" figures are derived: the total
     * minus WeChat minus Alipay, for example 100.50 − 60.00 − 30.25 = 10.25.
     */
    private void dealSaleStatistics(Map<String, Object> queryResult){
        // Both date fields empty selects the overview with today, yesterday, month and total rows;
        // any date entered selects the range layout, which has only totals.
        if(TextUtils.isEmpty(saleStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(saleStatisticsEndTimeTv.getText().toString())){
            saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
            saleStatisticsQueryLayout.setVisibility(View.GONE);
            ((TextView)saleStatisticsView.findViewById(R.id.tv_today)).setText(queryResult.get("today").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterday)).setText(queryResult.get("yesterday").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_month)).setText(queryResult.get("month").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_total)).setText(queryResult.get("total").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayWx)).setText(queryResult.get("todayWx").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayWx)).setText(queryResult.get("yesterdayWx").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthWx)).setText(queryResult.get("monthWx").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalWx)).setText(queryResult.get("totalWx").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayAli)).setText(queryResult.get("todayAli").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayAli)).setText(queryResult.get("yesterdayAli").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthAli)).setText(queryResult.get("monthAli").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalAli)).setText(queryResult.get("totalAli").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayOther)).setText(String.valueOf(new BigDecimal(queryResult.get("today").toString()).subtract(new BigDecimal(queryResult.get("todayWx").toString())).subtract(new BigDecimal(queryResult.get("todayAli").toString()))));
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayOther)).setText(String.valueOf(new BigDecimal(queryResult.get("yesterday").toString()).subtract(new BigDecimal(queryResult.get("yesterdayWx").toString())).subtract(new BigDecimal(queryResult.get("yesterdayAli").toString()))));
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthOther)).setText(String.valueOf(new BigDecimal(queryResult.get("month").toString()).subtract(new BigDecimal(queryResult.get("monthWx").toString())).subtract(new BigDecimal(queryResult.get("monthAli").toString()))));
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalOther)).setText(String.valueOf(new BigDecimal(queryResult.get("total").toString()).subtract(new BigDecimal(queryResult.get("totalWx").toString())).subtract(new BigDecimal(queryResult.get("totalAli").toString()))));
            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayProfit)).setText(queryResult.get("todayProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayProfit)).setText(queryResult.get("yesterdayProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthProfit)).setText(queryResult.get("monthProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalProfit)).setText(queryResult.get("totalProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayChildProfit)).setText(queryResult.get("todayChildProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayChildProfit)).setText(queryResult.get("yesterdayChildProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthChildProfit)).setText(queryResult.get("monthChildProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalChildProfit)).setText(queryResult.get("totalChildProfit").toString());

            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayFee)).setText(queryResult.get("todayFee").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayFee)).setText(queryResult.get("yesterdayFee").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthFee)).setText(queryResult.get("monthFee").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalFee)).setText(queryResult.get("totalFee").toString());

            ((TextView)saleStatisticsView.findViewById(R.id.tv_todayRefund)).setText(queryResult.get("todayRefund").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayRefund)).setText(queryResult.get("yesterdayRefund").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_monthRefund)).setText(queryResult.get("monthRefund").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_totalRefund)).setText(queryResult.get("totalRefund").toString());
        }else{
            // The range layout reuses the total keys and subtracts in the same way; the server is
            // expected to return range-limited totals under those names.
            saleStatisticsBaseLayout.setVisibility(View.GONE);
            saleStatisticsQueryLayout.setVisibility(View.VISIBLE);

            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_total)).setText(queryResult.get("total").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalWx)).setText(queryResult.get("totalWx").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalAli)).setText(queryResult.get("totalAli").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalOther)).setText(String.valueOf(new BigDecimal(queryResult.get("total").toString()).subtract(new BigDecimal(queryResult.get("totalWx").toString())).subtract(new BigDecimal(queryResult.get("totalAli").toString()))));
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalProfit)).setText(queryResult.get("totalProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalChildProfit)).setText(queryResult.get("totalChildProfit").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalFee)).setText(queryResult.get("totalFee").toString());
            ((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalRefund)).setText(queryResult.get("totalRefund").toString());
        }

    }

    /**
     * Same layout choice as dealSaleStatistics, applied to the luky statistics views. No figure is
     * derived here; each field is copied from its key, including pay fee, fee, win price and
     * profit.
     */
    private void dealLukyStatistics(Map<String, Object> queryResult){
        if(TextUtils.isEmpty(lukyStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(lukyStatisticsEndTimeTv.getText().toString())){
            lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
            lukyStatisticsQueryLayout.setVisibility(View.GONE);
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_today)).setText(queryResult.get("today").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_yesterday)).setText(queryResult.get("yesterday").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_month)).setText(queryResult.get("month").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_total)).setText(queryResult.get("total").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_todayWx)).setText(queryResult.get("todayWx").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_yesterdayWx)).setText(queryResult.get("yesterdayWx").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_monthWx)).setText(queryResult.get("monthWx").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_totalWx)).setText(queryResult.get("totalWx").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_todayAli)).setText(queryResult.get("todayAli").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_yesterdayAli)).setText(queryResult.get("yesterdayAli").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_monthAli)).setText(queryResult.get("monthAli").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_totalAli)).setText(queryResult.get("totalAli").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_todayPayFee)).setText(queryResult.get("todayPayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_yesterdayPayFee)).setText(queryResult.get("yesterdayPayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_monthPayFee)).setText(queryResult.get("monthPayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_totalPayFee)).setText(queryResult.get("totalPayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_todayFee)).setText(queryResult.get("todayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_yesterdayFee)).setText(queryResult.get("yesterdayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_monthFee)).setText(queryResult.get("monthFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_totalFee)).setText(queryResult.get("totalFee").toString());
            ((TextView) lukyStatisticsView.findViewById(R.id.tv_todayWinPrice)).setText(queryResult.get("todayWinPrice").toString());
            ((TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayWinPrice)).setText(queryResult.get("yesterdayWinPrice").toString());
            ((TextView) lukyStatisticsView.findViewById(R.id.tv_monthWinPrice)).setText(queryResult.get("monthWinPrice").toString());
            ((TextView) lukyStatisticsView.findViewById(R.id.tv_totalWinPrice)).setText(queryResult.get("totalWinPrice").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_todayProfit)).setText(queryResult.get("todayProfit").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_yesterdayProfit)).setText(queryResult.get("yesterdayProfit").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_monthProfit)).setText(queryResult.get("monthProfit").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_totalProfit)).setText(queryResult.get("totalProfit").toString());
        }else{
            // In range mode only the total-prefixed keys are read; the day, yesterday and month
            // keys are not used.
            lukyStatisticsBaseLayout.setVisibility(View.GONE);
            lukyStatisticsQueryLayout.setVisibility(View.VISIBLE);

            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_total)).setText(queryResult.get("total").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_totalWx)).setText(queryResult.get("totalWx").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_totalAli)).setText(queryResult.get("totalAli").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_totalPayFee)).setText(queryResult.get("totalPayFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_totalFee)).setText(queryResult.get("totalFee").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_totalWinPrice)).setText(queryResult.get("totalWinPrice").toString());
            ((TextView)lukyStatisticsView.findViewById(R.id.tv_query_totalProfit)).setText(queryResult.get("totalProfit").toString());
        }

    }

    /**
     * ViewPager切换状态监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * Recolors the titles, then triggers a page's first load only once, guarded by its flag.
         * Later visits reuse the loaded data until a query button or onActivityResult changes it.
         */
        @Override
        public void onPageSelected(int position) {
            // currIndex is written here on each page change.
            currIndex = position;
            setTextTitleSelectedColor(position);

            // The flag is cleared right after the request is sent, not on success, so a failed
            // first load is not retried by swiping back; a pull or a query button has to load it.
            if(position == 1 && isSlotInfoListFirstLoad){
                loadSlotInfoData();
                isSlotInfoListFirstLoad = false;
            }
            if(position == 2 && isSaleStatisticsFirstLoad){
                loadSaleStatisticsData();
                isSaleStatisticsFirstLoad = false;
            }
            if(position == 3 && isSaleRecordListFirstLoad){
                loadSaleRecordData();
                isSaleRecordListFirstLoad = false;
            }
            if(position == 4 && isRefundRecordListFirstLoad){
                loadRefundRecordData();
                isRefundRecordListFirstLoad = false;
            }
            if(position == 5 && isLukyRecordListFirstLoad){
                loadLukyRecordData();
                isLukyRecordListFirstLoad = false;
            }
            if(position == 6 && isLukyStatisticsFirstLoad){
                loadLukyStatisticsData();
                isLukyStatisticsFirstLoad = false;
            }
            // Positions 7 and 8 also check fromType; without it the pager has only seven pages and
            // these pages cannot be selected.
            if(position == 7 && fromType && isProductStatisticsFirstLoad){
                loadProductStatisticsData();
                isProductStatisticsFirstLoad = false;
            }
            if(position == 8 && fromType && isSlotUpdateLogFirstLoad) {
                loadSlotUpdateLogData();
                isSlotUpdateLogFirstLoad = false;
            }
        }
    }

    /**
     * 设置标题仅当选中的颜色不同
     */
    private void setTextTitleSelectedColor(int selectedIndex) {
        // Walks every child of the title bar, including hidden ones, and highlights the child
        // whose index equals the selected page.
        int count = mainLinearLayout.getChildCount();
        TextView view = null;
        for (int i = 0; i < count; i++) {
            view = (TextView) mainLinearLayout.getChildAt(i);
            if (selectedIndex == i) {
                view.setTextColor(getResources().getColor(R.color.yellow));
            } else {
                view.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 页卡标题点击监听
     */
    private class MyOnClickListener implements View.OnClickListener {
        /**
         * The page index this title moves the pager to, fixed when the title is wired in
         * initTabTextView.
         */
        private int index = 0;

        MyOnClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            mViewPager.setCurrentItem(index);
        }
    }
    
    /**
     * Serves the prebuilt page views as they are: instantiateItem attaches the view, destroyItem
     * detaches it, and the same View object doubles as the page key.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the view at child index 0; isViewFromObject then matches it by identity against
            // the returned object.
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter keeps no page state of its own across a pager save and
         * restore.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(ViewGroup container) {
        }
    }

    /**
     * 初始化选中的页卡标题颜色
     */
    private void initImageView() {
        // Only page 0's title is highlighted at start, because the pager opens on page 0 without
        // firing onPageSelected.
        machineInfoTitleTv.setTextColor(getResources().getColor(R.color.yellow));
    }

    /**
     * 初始化时间选择控件
     */
    private void initDateTimePicker(){
        // 获取当前时间
        String now = sdf.format(new Date());
        // 通过日期字符串初始化日期，格式请用：yyyy-MM-dd HH:mm
        saleStatisticsBeginTimeDatePicker = new CustomDatePicker(this, time -> {
            // Each picker callback writes the chosen time into its field and reveals the matching
            // clear button. Every picker is limited to a fixed earliest time and to now, formatted
            // once when this method runs.
            saleStatisticsBeginTimeTv.setText(time);
            ((View)saleStatisticsView.findViewById(R.id.img_begin_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        // 日期格式为yyyy-MM-dd HH:mm
        saleStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        // Every picker in this method shows hours and minutes and loops its wheels, so picked
        // values match the formatter's pattern.
        saleStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // 日期格式为yyyy-MM-dd HH:mm
        saleStatisticsEndTimeDatePicker = new CustomDatePicker(this, time -> {
            saleStatisticsEndTimeTv.setText(time);
            ((View)saleStatisticsView.findViewById(R.id.img_end_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        // 日期格式为yyyy-MM-dd HH:mm
        saleStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        saleStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // The sale record pickers feed the fields that loadSaleRecordData sends as beginDate and
        // endDate.
        saleRecordBeginTimeDatePicker = new CustomDatePicker(this, time -> {
            saleRecordBeginTimeTv.setText(time);
            ((View)saleRecordView.findViewById(R.id.img_begin_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        saleRecordBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        saleRecordBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        saleRecordEndTimeDatePicker = new CustomDatePicker(this, time -> {
            saleRecordEndTimeTv.setText(time);
            ((View)saleRecordView.findViewById(R.id.img_end_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        saleRecordEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        saleRecordEndTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // The refund pickers fill the refund range fields the same way.
        refundRecordBeginTimeDatePicker = new CustomDatePicker(this, time -> {
            refundRecordBeginTimeTv.setText(time);
            ((View)refundRecordView.findViewById(R.id.img_begin_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        refundRecordBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        refundRecordBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        refundRecordEndTimeDatePicker = new CustomDatePicker(this, time -> {
            refundRecordEndTimeTv.setText(time);
            ((View)refundRecordView.findViewById(R.id.img_end_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        refundRecordEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        refundRecordEndTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // The luky record pickers work the same way on their own page's fields.
        lukyRecordBeginTimeDatePicker = new CustomDatePicker(this, time -> {
            lukyRecordBeginTimeTv.setText(time);
            ((View)lukyRecordView.findViewById(R.id.img_begin_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        lukyRecordBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        lukyRecordBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        lukyRecordEndTimeDatePicker = new CustomDatePicker(this, time -> {
            lukyRecordEndTimeTv.setText(time);
            ((View)lukyRecordView.findViewById(R.id.img_end_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        lukyRecordEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        lukyRecordEndTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // The luky statistics pickers fill the fields whose emptiness dealLukyStatistics checks.
        lukyStatisticsBeginTimeDatePicker = new CustomDatePicker(this, time -> {
            lukyStatisticsBeginTimeTv.setText(time);
            ((View)lukyStatisticsView.findViewById(R.id.img_begin_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        lukyStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        lukyStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        lukyStatisticsEndTimeDatePicker = new CustomDatePicker(this, time -> {
            lukyStatisticsEndTimeTv.setText(time);
            ((View)lukyStatisticsView.findViewById(R.id.img_end_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        lukyStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        lukyStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动

        // These pickers are built even without fromType; their callbacks run only after a pick,
        // and only the product statistics fields, wired under fromType, open them.
        productStatisticsBeginTimeDatePicker = new CustomDatePicker(this, time -> {
            productStatisticsBeginTimeTv.setText(time);
            ((View)productStatisticsView.findViewById(R.id.img_begin_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        productStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
        productStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动

        productStatisticsEndTimeDatePicker = new CustomDatePicker(this, time -> {
            productStatisticsEndTimeTv.setText(time);
            ((View)productStatisticsView.findViewById(R.id.img_end_time_clear)).setVisibility(View.VISIBLE);
        }, "2017-01-01 00:00", now);
        productStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
        productStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
    }

    /**
     * Matches each request code with its expected result code; any other pair is ignored.
     * 10003/10004 patches one slot row, 10020/10021 reloads the slots, 10040/10041 resets them for
     * a later reload, and 10050/10051 changes one sale row's status.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode==10003 && resultCode == 10004){
            // The slot id defaults to 0 when the extra is missing. The loop stops at the first
            // slot with a matching id and redraws only if one was found.
            Long id = data.getLongExtra("id", 0);
            for(SlotInfo info : slotInfos){
                if(info.getId().equals(id)){
                    // Full editors (parent or updateSlotInfo) return name, image, price, optional
                    // cost, count and capacity. The price and count strings must parse, or
                    // BigDecimal and Integer.valueOf throw.
                    if(CommonInfo.isParent || (CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotInfo"))){
                        info.setSlotGoodsName(data.getStringExtra("slotGoodsName"));
                        info.setImg(data.getStringExtra("imageUrl"));
                        info.setSlotPrice(new BigDecimal(data.getStringExtra("slotPrice")));
                        String costPrice = data.getStringExtra("costPrice");
                        // An empty cost string clears the cost, so the row shows "-" on its next
                        // bind.
                        if(TextUtils.isEmpty(costPrice)){
                            info.setCostPrice(null);
                        }else{
                            info.setCostPrice(new BigDecimal(costPrice));
                        }
                        info.setSlotCount(Integer.valueOf(data.getStringExtra("slotCount")));
                        info.setSlotCapacity(Integer.valueOf(data.getStringExtra("slotCapacity")));
                    }else{
                        // A price- or count-only editor applies just the fields the user's
                        // authorities allow, which mirrors the choice of editor made in the row
                        // click.
                        if(CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotPrice")){
                            info.setSlotPrice(new BigDecimal(data.getStringExtra("slotPrice")));
                        }
                        if(CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("updateSlotCount")){
                            info.setSlotCount(Integer.valueOf(data.getStringExtra("slotCount")));
                        }
                    }
                    // The on-use and fault flags are applied whichever editor returned, after the
                    // authority-specific fields.
                    info.setSlotOnUse(data.getStringExtra("slotOnUse"));
                    info.setSlotFaultFlag(data.getStringExtra("slotFaultFlag"));

                    mSlotInfoAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }else if(requestCode==10020 && resultCode == 10021){
            // After a batch update, the slot list is rebuilt right away from page 1 with pulling
            // re-enabled.
            slotInfos.clear();
            mSlotInfoAdapter.notifyDataSetChanged();
            slotInfoPageNumber = 1;
            mSlotInfoPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            loadSlotInfoData();
        }else if(requestCode==10040 && resultCode == 10041){
            // After a template import, the list is emptied and the first-load flag is set again,
            // but nothing is requested here; the reload happens when onPageSelected next reaches
            // the slot page.
            slotInfos.clear();
            mSlotInfoAdapter.notifyDataSetChanged();
            slotInfoPageNumber = 1;
            isSlotInfoListFirstLoad = true;
            mSlotInfoPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        }else if(requestCode==10050 && resultCode == 10051){
            // Finds the sale row by trade code and sets its status to 0, then redraws; if no row
            // matches, the list is only redrawn.
            String tradeCode = data.getStringExtra("tradeCode");
            for(SlotMachineSaleLog log : saleRecords){
                if(log.getTradeCodeNum().equals(tradeCode)){
                    log.setStatus(0);
                    break;
                }
            }
            mSaleRecordAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public void onClick(View v) {
        // Handles only the back image and the batch-update button; the batch screen receives the
        // full sn and uses request code 10020.
        switch (v.getId()){
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_to_batch_update_slot_info:
                if(CommonInfo.isParent && fromType){
                    Intent intent = new Intent(OneMachineActivity.this, ToBatchSlotInfoActivity.class);
                    intent.putExtra("sn", sn);
                    startActivityForResult(intent, 10020);
                }
                break;

        }
    }



    /**
     * Runs before any view sees the touch, so a tap anywhere outside a focused EditText hides the
     * keyboard while the touch still reaches its target.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 点击输入框以外的区域时收起软键盘
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // The focused view can be null or a non-EditText; isShouldHideKeyboard returns false
            // in both cases, so hideKeyboard is never called with a null view.
            if (isShouldHideKeyboard(v, ev)) {
                hideKeyboard(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Compares the touch point with the focused EditText's bounds in window coordinates. Points
     * strictly inside keep the keyboard; points on the edge or outside hide it.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = { 0, 0 };
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
                    + v.getWidth();
            // For a field at left 100 with width 200, x = 150 lies inside and keeps the keyboard,
            // while x = 100 or x = 300 counts as outside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    /**
     * A null window token, such as from a detached view, is skipped. HIDE_NOT_ALWAYS keeps a
     * keyboard that the user explicitly forced open.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
