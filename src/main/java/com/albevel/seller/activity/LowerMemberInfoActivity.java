/*
 * Shows one subordinate member's details in a six-page swipe view: base info, sales statistics,
 * sale records, refund records, luky records and luky statistics, each an inflated layout placed
 * in a ViewPager at indexes 0 to 5. onCreate builds the pages, tab titles, list adapters and date
 * pickers, then posts a request for the base info. The other pages fetch their data the first time
 * they are selected and again whenever their query button is pressed. Every request posts the uid
 * and mobile from CommonInfo plus the member id from the launching intent, and every response is a
 * JSON object whose errorCode of 0 means success. The three record lists share one paging scheme:
 * a per-list page number, pull-up to fetch the next page, and a 20-item page size used to detect
 * the last page.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.albevel.seller.R;
import com.albevel.seller.adapter.CommonAdapter;
import com.albevel.seller.adapter.ViewHolder;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.LukyOrder;
import com.albevel.seller.bean.Member;
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.custom.CommomDialog.OnCloseListener;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.custom.CustomDatePicker.ResultHandler;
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
 * Also acts as the click listener for the back arrow; every other control gets its own anonymous
 * or inner listener.
 */
public class LowerMemberInfoActivity extends Activity implements OnClickListener {
	
	/**
	 * Holds the six pages; its page index is the same number the tab listeners and onPageSelected
	 * use.
	 */
	private ViewPager mViewPager;//页卡内容
	/**
	 * Page views in page order; MyPagerAdapter serves views straight out of this list, so this
	 * order fixes what each page index means.
	 */
	private List<View> totalListViews;// Tab页面列表
	
	/**
	 * Parent of the six tab title views; setTextTitleSelectedColor treats child i as the title of
	 * page i.
	 */
	private LinearLayout mainLinearLayout;//主要线性布局
	
	private TextView lowerMemberInfoTitleTv;//下级会员信息Tab标题
	private TextView saleStatisticsTitleTv;
	private TextView saleRecordTitleTv;
	private TextView refundRecordTitleTv;
	private TextView lukyRecordTitleTv;
	private TextView lukyStatisticsTitleTv;
	
	private View lowerMemberInfoView;//下级会员信息
	private View saleStatisticsView;
	private View saleRecordView;
	private View refundRecordView;
	private View lukyRecordView;
	private View lukyStatisticsView;
	
	/**
	 * Updated on each page selection.
	 */
	private int currIndex = 0;//当前页卡编号
	private int textViewW = 0;
	
	/**
	 * Built from the base-info response; null until that response succeeds, and read only by
	 * dealLowerMemberInfoData.
	 */
	private Member lowerMember;
	
	/**
	 * Id of the member shown, taken from the "memberId" intent extra; it is 0 when the extra is
	 * absent, and it is sent with every request as lowerMemberId.
	 */
	private Long lowerMemberId;
	
	/**
	 * The statistics and record pages each have their own begin and end fields and pickers,
	 * because every page layout reuses the same view ids and is queried independently.
	 */
	private TextView saleStatisticsBeginTimeTv;//销售统计开始时间
	private TextView saleStatisticsEndTimeTv;//销售统计结束时间
	
	/**
	 * Created at the end of initList by initDateTimePicker; the click listeners that open them can
	 * only run after that.
	 */
	private CustomDatePicker saleStatisticsBeginTimeDatePicker;
	private CustomDatePicker saleStatisticsEndTimeDatePicker;
	
	/**
	 * The base layout shows today, yesterday, month and total figures and the query layout shows
	 * totals for a chosen range; dealSaleStatistics makes exactly one of them visible.
	 */
	private LinearLayout saleStatisticsBaseLayout;
	private LinearLayout saleStatisticsQueryLayout;
	
	private TextView refundRecordBeginTimeTv;//退款开始时间
	private TextView refundRecordEndTimeTv;//退款结束时间
	
	private CustomDatePicker refundRecordBeginTimeDatePicker;
	private CustomDatePicker refundRecordEndTimeDatePicker;
	
	private TextView saleRecordBeginTimeTv;//开始时间
	private TextView saleRecordEndTimeTv;//结束时间
	
	private CustomDatePicker saleRecordBeginTimeDatePicker;
	private CustomDatePicker saleRecordEndTimeDatePicker;
	
	private TextView lukyRecordBeginTimeTv;//开始时间
	private TextView lukyRecordEndTimeTv;//结束时间
	
	private CustomDatePicker lukyRecordBeginTimeDatePicker;
	private CustomDatePicker lukyRecordEndTimeDatePicker;
	
	private TextView lukyStatisticsBeginTimeTv;//开始时间
	private TextView lukyStatisticsEndTimeTv;//结束时间
	
	/**
	 * Luky statistics counterpart of the sales statistics layouts, switched by dealLukyStatistics
	 * in the same way.
	 */
	private LinearLayout lukyStatisticsBaseLayout;
	private LinearLayout lukyStatisticsQueryLayout;
	
	private CustomDatePicker lukyStatisticsBeginTimeDatePicker;
	private CustomDatePicker lukyStatisticsEndTimeDatePicker;
	
	/**
	 * Shared formatter for row times, the member's creation time and the pickers' upper bound;
	 * initControl pins it to GMT+08:00 so its output does not follow the device's time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
	
	/**
	 * Kept so the query buttons and load callbacks can call notifyDataSetChanged after they edit
	 * the backing lists.
	 */
	private CommonAdapter<SlotMachineSaleLog> mSaleRecordAdapter;
	private CommonAdapter<SlotMachineSaleLog> mRefundRecordAdapter;
	private CommonAdapter<LukyOrder> mLukyRecordAdapter;
	
	/**
	 * First-load flags: onPageSelected loads a page's data only while its flag is true, then
	 * clears it straight away, even if the request later fails.
	 */
	private boolean isSaleStatisticsFirstLoad = true;
	private boolean isSaleRecordListFirstLoad = true;
	/**
	 * Page to request next, starting at 1; pull-up adds one before loading, a failed load takes it
	 * back, and the query button resets it to 1.
	 */
	private int saleRecordPageNumber = 1;
	private boolean isRefundRecordListFirstLoad = true;
	private int refundRecordPageNumber = 1;
	private boolean isLukyRecordListFirstLoad = true;
	private int lukyRecordPageNumber = 1;
	private boolean isLukyStatisticsFirstLoad = true;
	
	/**
	 * Lists handed to the adapters; loads append a page to them, query buttons clear them, and
	 * notifyDataSetChanged follows each change.
	 */
	private List<SlotMachineSaleLog> saleRecords; // 销售记录数组
	private List<SlotMachineSaleLog> refundRecords; // 退款记录数组
	private List<LukyOrder> lukyRecords; // 幸运记录数组

	/**
	 * Pull-to-refresh wrappers around the record ListViews, set to pull-from-end only; a load
	 * switches one to DISABLED once the last page arrives.
	 */
	private PullToRefreshListView mSaleRecordPullRefreshListView; //下拉页面
	private PullToRefreshListView mRefundRecordPullRefreshListView; //下拉页面
	private PullToRefreshListView mLukyRecordPullRefreshListView; //下拉页面
	
	/**
	 * The call order matters: initControl must find the ViewPager before initViewPager sets its
	 * adapter, and initViewPager inflates lowerMemberInfoView, which initTabTextView then searches
	 * for the delete button.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lower_member_info);
        // Defaults to 0 when the intent carries no memberId.
        lowerMemberId=getIntent().getLongExtra("memberId",0);
        initControl();
        initViewPager();
        initTabTextView();
        // Colors the first tab by hand, since no page-selected callback fires for the initial
        // page.
        initImageView();
        findViewById(R.id.img_back).setOnClickListener(this);
        // Only the base-info page is fetched at start; the other pages wait for their first
        // selection.
        loadLowerMemberInfo();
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
		this.finish();
	}

	/**
	 * 初始化控件
	 */
	private void initControl() {
		// Fixes the zone for every time this activity formats, including the pickers' "now" bound.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));//获取中国时间
		mainLinearLayout=(LinearLayout) findViewById(R.id.layout_main);
		mViewPager =(ViewPager) findViewById(R.id.vg_main);
		// Keeps one page on each side of the current one attached; the pager detaches pages
		// farther away through MyPagerAdapter.destroyItem, but their views stay in totalListViews.
		mViewPager.setOffscreenPageLimit(1);//当前页，最大只能“相邻页面数*2+1”之和
    }
	
	/**
	 * 初始化ViewPager
	 */
	private void initViewPager() {
		// Inflates the six page views, registers them with the pager in index order, and then
		// wires each page's controls through initList.
		totalListViews = new ArrayList<View>();//tab列表
		LayoutInflater mLi = getLayoutInflater();
		// Inflated with no parent, so each page view is attached only when MyPagerAdapter adds it
		// to the pager.
		lowerMemberInfoView = mLi.inflate(R.layout.layout_lower_member_base_info, null);
		saleStatisticsView = mLi.inflate(R.layout.layout_lower_member_sale_statistics, null);
		saleRecordView = mLi.inflate(R.layout.layout_lower_member_sale_record_list, null);
		refundRecordView = mLi.inflate(R.layout.layout_lower_member_refund_record_list, null);
		lukyRecordView = mLi.inflate(R.layout.layout_lower_member_luky_record_list, null);
		lukyStatisticsView = mLi.inflate(R.layout.layout_lower_member_luky_statistics, null);
		
		// The add order is the page index: 0 base info, 1 sale statistics, 2 sale records, 3
		// refund records, 4 luky records, 5 luky statistics.
		totalListViews.add(lowerMemberInfoView);
		totalListViews.add(saleStatisticsView);
		totalListViews.add(saleRecordView);
		totalListViews.add(refundRecordView);
		totalListViews.add(lukyRecordView);
		totalListViews.add(lukyStatisticsView);
		
		// The adapter reads straight from totalListViews, so every page must be added before this.
		mViewPager.setAdapter(new MyPagerAdapter(totalListViews));
		mViewPager.setCurrentItem(0);//从0开始
		// The listener is added after page 0 is set, so page 0 never triggers it; page 0 gets its
		// data from loadLowerMemberInfo instead.
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		
		// Needs the page views inflated above, since it looks up each page's controls inside them.
		initList();
	}

	/**
	 * Finds each page's filter controls and lists, wires their listeners and adapters, and ends by
	 * creating the date pickers those listeners open. Every page layout uses the same ids
	 * (tv_begin_time, btn_query, pull_refresh_list and so on), so each lookup goes through the
	 * owning page view rather than the activity.
	 */
	private void initList(){
		
		// 销售统计
		saleStatisticsBeginTimeTv=(TextView)saleStatisticsView.findViewById(R.id.tv_begin_time);
		saleStatisticsEndTimeTv=(TextView)saleStatisticsView.findViewById(R.id.tv_end_time);
		saleStatisticsBaseLayout=(LinearLayout)saleStatisticsView.findViewById(R.id.layout_base);
		saleStatisticsQueryLayout=(LinearLayout)saleStatisticsView.findViewById(R.id.layout_query);
		// Start on the base figures; dealSaleStatistics may switch to the query layout once a
		// result arrives while a date is set.
		saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
		saleStatisticsQueryLayout.setVisibility(View.GONE);
		saleStatisticsBeginTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the field's current text, which is empty after a clear, to the picker as
				// its starting value.
				saleStatisticsBeginTimeDatePicker.show(saleStatisticsBeginTimeTv.getText().toString());
			}
		});
		saleStatisticsEndTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saleStatisticsEndTimeDatePicker.show(saleStatisticsEndTimeTv.getText().toString());
			}
		});
		// Clearing empties the field and hides its clear icon; the picker callback shows the icon
		// again when a time is picked. An empty field is sent as an empty beginDate or endDate.
		saleStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				saleStatisticsBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		saleStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				saleStatisticsEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		
		// Reloads with the current range; dealSaleStatistics later reads the same fields to decide
		// which layout to fill.
		saleStatisticsView.findViewById(R.id.btn_query).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadSaleStatisticsData();
			}
		});
		
		
		// 销售记录列表
		saleRecords = new ArrayList<SlotMachineSaleLog>();
		// Sale record filters use the same begin, end, clear and picker wiring as the statistics
		// page, but their query resets paging.
		saleRecordBeginTimeTv=(TextView)saleRecordView.findViewById(R.id.tv_begin_time);
		saleRecordEndTimeTv=(TextView)saleRecordView.findViewById(R.id.tv_end_time);
		saleRecordBeginTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saleRecordBeginTimeDatePicker.show(saleRecordBeginTimeTv.getText().toString());
			}
		});
		saleRecordEndTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saleRecordEndTimeDatePicker.show(saleRecordEndTimeTv.getText().toString());
			}
		});
		saleRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				saleRecordBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		saleRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				saleRecordEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		saleRecordView.findViewById(R.id.btn_query).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// A new query starts over: empty the list, redraw it, turn pull-up back on (an
				// earlier last page may have set DISABLED), and request page 1.
				saleRecords.clear();
				mSaleRecordAdapter.notifyDataSetChanged();
				mSaleRecordPullRefreshListView.setMode(Mode.PULL_FROM_END);
				saleRecordPageNumber = 1;
				loadSaleRecordData();
			}
		});
		
		mSaleRecordPullRefreshListView = (PullToRefreshListView)saleRecordView.findViewById(R.id.pull_refresh_list);
		// The adapter is created inline and kept in mSaleRecordAdapter; convert fills one row from
		// one SlotMachineSaleLog.
		mSaleRecordPullRefreshListView.getRefreshableView().setAdapter(mSaleRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, saleRecords, R.layout.layout_sale_record_item) {
			@Override
			public void convert(ViewHolder helper, SlotMachineSaleLog item) {
				helper.setText(R.id.tv_slot_index, String.valueOf(item.getBuySlotIndex()));
				
				helper.setText(R.id.tv_slot_price, String.valueOf(item.getRealPrice()));
				
				TextView tv_status = helper.getView(R.id.tv_status);
				// Status codes map to labels and colors: 0 gray, 1 green, 2 and 3 red, 11 orange.
				// Any other code sets nothing here, so the view keeps whatever text and color it
				// already had.
				if(item.getStatus() == 0){
					tv_status.setText("下货失败");
					tv_status.setTextColor(getResources().getColor(R.color.gray));
				}else if (item.getStatus() == 1){
					tv_status.setText("已出货");
					tv_status.setTextColor(getResources().getColor(R.color.light_green));
				}else if (item.getStatus() == 2){
					tv_status.setText("已退款");
					tv_status.setTextColor(getResources().getColor(R.color.light_red));
				}else if (item.getStatus() == 3){
					tv_status.setText("私下处理");
					tv_status.setTextColor(getResources().getColor(R.color.light_red));
				}else if (item.getStatus() == 11) {
					tv_status.setText("待出货");
					tv_status.setTextColor(getResources().getColor(R.color.orange));
				}
				// A null profit, child profit or fee shows "-" instead of the text "null".
				if(item.getProfit() != null){
					helper.setText(R.id.tv_profit, String.valueOf(item.getProfit()));
				}else{
					helper.setText(R.id.tv_profit, "-");
				}
				
				// Known payment type strings map to labels; an unknown or null type leaves the
				// view's text as it was. Comparing from the literal side keeps a null type from
				// throwing.
				if ("CashPayment".equals(item.getPaymentType())) {
					helper.setText(R.id.tv_payment_type, "现金");
				} else if ("AlipayPayment".equals(item.getPaymentType())) {
					helper.setText(R.id.tv_payment_type, "支付宝");
				} else if ("WechatPayment".equals(item.getPaymentType())) {
					helper.setText(R.id.tv_payment_type, "微信");
				}
				
				if(item.getChildProfit() != null){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit()));
				}else{
					helper.setText(R.id.tv_child_profit, "-");
				}
				
				if(item.getFee() != null){
					helper.setText(R.id.tv_fee, String.valueOf(item.getFee()));
				}else{
					helper.setText(R.id.tv_fee, "-");
				}
				
				// Shown in GMT+08:00 through the shared formatter.
				helper.setText(R.id.tv_buy_time, sdf.format(item.getCreateDate()));
			}
		});
	
		// Proxy for the footer loading layout only: the first argument false leaves the header out
		// and the second true includes the footer.
		ILoadingLayout endLabels = mSaleRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		endLabels.setRefreshingLabel("正在加载");// 刷新时
		endLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
		// Pull-down is off because a fresh load goes through the query button instead.
		mSaleRecordPullRefreshListView.setMode(Mode.PULL_FROM_END);//只允许上拉加载
		mSaleRecordPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				saleRecordPageNumber = saleRecordPageNumber+1;
				loadSaleRecordData();
			}
		});
		
		// 退款记录列表
		refundRecords = new ArrayList<SlotMachineSaleLog>();
		// Refund record filters follow the same wiring as the sale records.
		refundRecordBeginTimeTv=(TextView)refundRecordView.findViewById(R.id.tv_begin_time);
		refundRecordEndTimeTv=(TextView)refundRecordView.findViewById(R.id.tv_end_time);

		refundRecordBeginTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refundRecordBeginTimeDatePicker.show(refundRecordBeginTimeTv.getText().toString());
			}
		});
		refundRecordEndTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refundRecordEndTimeDatePicker.show(refundRecordEndTimeTv.getText().toString());
			}
		});
		refundRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				refundRecordBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		refundRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				refundRecordEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		refundRecordView.findViewById(R.id.btn_query).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same reset as the sale record query: clear, redraw, re-enable pull-up, restart
				// at page 1.
				refundRecords.clear();
				mRefundRecordAdapter.notifyDataSetChanged();
				mRefundRecordPullRefreshListView.setMode(Mode.PULL_FROM_END);
				refundRecordPageNumber = 1;
				loadRefundRecordData();
			}
		});
		
		mRefundRecordPullRefreshListView = (PullToRefreshListView)refundRecordView.findViewById(R.id.pull_refresh_list);
		ListView refundRecordListView = mRefundRecordPullRefreshListView.getRefreshableView();
		// The header is inflated against the list for its layout params but not attached (false);
		// addHeaderView attaches it, and its null data with false makes it unselectable. It is
		// added before setAdapter so the list wraps the adapter with the header.
		View refundRecordHeadView = getLayoutInflater().inflate(R.layout.layout_refund_record_head, refundRecordListView, false);
		refundRecordListView.addHeaderView(refundRecordHeadView, null, false);
		refundRecordListView.setAdapter(mRefundRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, refundRecords, R.layout.layout_refund_record_item) {
			@Override
			public void convert(ViewHolder helper, SlotMachineSaleLog item) {
				helper.setText(R.id.tv_slot_index, String.valueOf(item.getBuySlotIndex()));
				
				helper.setText(R.id.tv_slot_price, String.valueOf(item.getRealPrice()));
				
				// Same payment-type mapping as the sale rows; refund rows show no status, profit
				// or fee.
				if ("CashPayment".equals(item.getPaymentType())) {
					helper.setText(R.id.tv_payment_type, "现金");
				} else if ("AlipayPayment".equals(item.getPaymentType())) {
					helper.setText(R.id.tv_payment_type, "支付宝");
				} else if ("WechatPayment".equals(item.getPaymentType())) {
					helper.setText(R.id.tv_payment_type, "微信");
				}
				
				helper.setText(R.id.tv_buy_time, sdf.format(item.getCreateDate()));
			}
		});
	
		// Same footer labels and pull-from-end mode as the sale record list.
		ILoadingLayout refreshEndLabels = mRefundRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
		refreshEndLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		refreshEndLabels.setRefreshingLabel("正在加载");// 刷新时
		refreshEndLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
		mRefundRecordPullRefreshListView.setMode(Mode.PULL_FROM_END);//只允许上拉加载
		mRefundRecordPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				refundRecordPageNumber = refundRecordPageNumber+1;
				loadRefundRecordData();
			}
		});
		
		// 幸运记录列表
		lukyRecords = new ArrayList<LukyOrder>();
		// Luky record filters follow the same wiring as the other lists.
		lukyRecordBeginTimeTv=(TextView)lukyRecordView.findViewById(R.id.tv_begin_time);
		lukyRecordEndTimeTv=(TextView)lukyRecordView.findViewById(R.id.tv_end_time);

		lukyRecordBeginTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lukyRecordBeginTimeDatePicker.show(lukyRecordBeginTimeTv.getText().toString());
			}
		});
		lukyRecordEndTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lukyRecordEndTimeDatePicker.show(lukyRecordEndTimeTv.getText().toString());
			}
		});
		lukyRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				lukyRecordBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		lukyRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				lukyRecordEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		lukyRecordView.findViewById(R.id.btn_query).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same reset as the other record queries, against the luky list.
				lukyRecords.clear();
				mLukyRecordAdapter.notifyDataSetChanged();
				mLukyRecordPullRefreshListView.setMode(Mode.PULL_FROM_END);
				lukyRecordPageNumber = 1;
				loadLukyRecordData();
			}
		});
		
		// Luky rows use LukyOrder and their own item layout; no header view is added here, unlike
		// the refund list.
		mLukyRecordPullRefreshListView = (PullToRefreshListView)lukyRecordView.findViewById(R.id.pull_refresh_list);
		mLukyRecordPullRefreshListView.getRefreshableView().setAdapter(mLukyRecordAdapter = new CommonAdapter<LukyOrder>(this, lukyRecords, R.layout.layout_luky_record_item) {
			@Override
			public void convert(ViewHolder helper, LukyOrder item) {
				helper.setText(R.id.tv_slot_index, String.valueOf(item.getSlotIndex()));
				
				helper.setText(R.id.tv_price_time, String.valueOf(item.getPriceTime()));
				
				helper.setText(R.id.tv_fee, String.valueOf(item.getFee()));
				
				helper.setText(R.id.tv_pay_fee, String.valueOf(item.getPayFee()));
				
				//是否中奖
				TextView tv_is_win = helper.getView(R.id.tv_is_win);
				//状态
				TextView tv_status = helper.getView(R.id.tv_status);
				// The win flag drives both columns: a win shows a red "是" and a status label for
				// codes 0, 1 and 2; a loss shows a gray "否" and "-" for status. A winning order
				// with any other status code leaves the status view unchanged.
				if(item.getWin()==true){
					tv_is_win.setText("是");
					tv_is_win.setTextColor(getResources().getColor(R.color.light_red));
					//状态：0 未下货，1 已下货，2 已配送
					if(item.getStatus().shortValue()==0){
						tv_status.setText("未下货");
					}else if(item.getStatus().shortValue()==1){
						tv_status.setText("已下货");
					}else if(item.getStatus().shortValue()==2){
						tv_status.setText("已配送");
					}
				}else{
					tv_is_win.setText("否");
					tv_is_win.setTextColor(getResources().getColor(R.color.gray));
					tv_status.setText("-");
				}
				// Shown in GMT+08:00 through the shared formatter.
				helper.setText(R.id.tv_luky_time, sdf.format(item.getCreateDate()));
			}
		});
	
		ILoadingLayout lukyRecordEndLabels = mLukyRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
		lukyRecordEndLabels.setPullLabel("上拉加载更多");// 刚上拉时，显示的提示
		lukyRecordEndLabels.setRefreshingLabel("正在加载");// 刷新时
		lukyRecordEndLabels.setReleaseLabel("松开即加载");// 上拉达到一定距离时，显示的提示
		mLukyRecordPullRefreshListView.setMode(Mode.PULL_FROM_END);//只允许上拉加载
		mLukyRecordPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				//上拉加载更多
				lukyRecordPageNumber = lukyRecordPageNumber+1;
				loadLukyRecordData();
			}
		});
		
		// Luky statistics filters mirror the sales statistics ones and report through
		// dealLukyStatistics.
		lukyStatisticsBeginTimeTv=(TextView)lukyStatisticsView.findViewById(R.id.tv_begin_time);
		lukyStatisticsEndTimeTv=(TextView)lukyStatisticsView.findViewById(R.id.tv_end_time);
		lukyStatisticsBaseLayout=(LinearLayout)lukyStatisticsView.findViewById(R.id.layout_base);
		lukyStatisticsQueryLayout=(LinearLayout)lukyStatisticsView.findViewById(R.id.layout_query);
		lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
		lukyStatisticsQueryLayout.setVisibility(View.GONE);
		lukyStatisticsBeginTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lukyStatisticsBeginTimeDatePicker.show(lukyStatisticsBeginTimeTv.getText().toString());
			}
		});
		lukyStatisticsEndTimeTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lukyStatisticsEndTimeDatePicker.show(lukyStatisticsEndTimeTv.getText().toString());
			}
		});
		lukyStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				lukyStatisticsBeginTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		lukyStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				lukyStatisticsEndTimeTv.setText("");
				v.setVisibility(View.GONE);
			}
		});
		
		lukyStatisticsView.findViewById(R.id.btn_query).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				loadLukyStatisticsData();
			}
		});
		
		// Must come after the page views and fields above are found, since every picker callback
		// writes into them.
		initDateTimePicker();
	}
	
	/**
	 * Binds each tab title to its page and wires the delete button on page 0.
	 */
	private void initTabTextView() {
		lowerMemberInfoTitleTv = (TextView) findViewById(R.id.tv_lower_member_info_title);
		saleStatisticsTitleTv = (TextView) findViewById(R.id.tv_sale_statistics_title);
		saleRecordTitleTv = (TextView) findViewById(R.id.tv_sale_record_title);
		refundRecordTitleTv = (TextView) findViewById(R.id.tv_refund_record_title);
		lukyRecordTitleTv = (TextView) findViewById(R.id.tv_luky_record_title);
		lukyStatisticsTitleTv = (TextView) findViewById(R.id.tv_luky_statistics_title);
		
		// Tab i opens page i; these numbers must match the add order in initViewPager.
		lowerMemberInfoTitleTv.setOnClickListener(new MyOnClickListener(0));
		saleStatisticsTitleTv.setOnClickListener(new MyOnClickListener(1));
		saleRecordTitleTv.setOnClickListener(new MyOnClickListener(2));
		refundRecordTitleTv.setOnClickListener(new MyOnClickListener(3));
		lukyRecordTitleTv.setOnClickListener(new MyOnClickListener(4));
		lukyStatisticsTitleTv.setOnClickListener(new MyOnClickListener(5));
		
		// Delete asks for confirmation first; only confirm sends the request, and cancel just
		// closes the dialog. dealLowerMemberInfoData shows or hides the button from the member's
		// canDel flag.
		lowerMemberInfoView.findViewById(R.id.btn_delete).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				new CommomDialog(LowerMemberInfoActivity.this, "确定删除吗？", new OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if(confirm){
							deleteLowerMember();
						}else{
							dialog.dismiss();
						}
					}
				}).setTitle("提示").show();
			}
		});
	}
	
	/**
	 * 下级会员信息
	 */
	private void dealLowerMemberInfoData(){
		// Reached only after lowerMember has been built from a successful response.
		TextView tv_mobile = (TextView) lowerMemberInfoView.findViewById(R.id.tv_mobile);
		tv_mobile.setText(lowerMember.getMobile());
		
		TextView tv_name = (TextView) lowerMemberInfoView.findViewById(R.id.tv_name);
		tv_name.setText(lowerMember.getName());
		
		TextView tv_total_amount = (TextView) lowerMemberInfoView.findViewById(R.id.tv_total_amount);
		// totalMoney comes from the response's top level and was copied onto the member just
		// before this call.
		tv_total_amount.setText(String.valueOf(lowerMember.getTotalMoney()));
		
		TextView tv_create_date = (TextView) lowerMemberInfoView.findViewById(R.id.tv_create_date);
		tv_create_date.setText(sdf.format(lowerMember.getCreateDate()));
		
		TextView tv_status = (TextView) lowerMemberInfoView.findViewById(R.id.tv_status);
		// Disabled wins over locked: a disabled member shows "禁用" in red whatever its locked flag;
		// an enabled one shows "锁定" in red if locked, else "正常" in green.
		if(!lowerMember.getEnabled()){
			tv_status.setText("禁用");
			tv_status.setTextColor(getResources().getColor(R.color.light_red));
		}else{
			if(lowerMember.getLocked()){
				tv_status.setText("锁定");
				tv_status.setTextColor(getResources().getColor(R.color.light_red));
			}else{
				tv_status.setText("正常");
				tv_status.setTextColor(getResources().getColor(R.color.light_green));
			}
		}
		
		// The delete button is only offered when the member's canDel flag is set.
		if(lowerMember.getCanDel()){
			lowerMemberInfoView.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
		}else{
			lowerMemberInfoView.findViewById(R.id.btn_delete).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Posts the member query. On success it builds lowerMember from the nested "lowerMember" JSON,
	 * copies the top-level totalMoney onto it and renders page 0. A network failure, a nonzero
	 * errorCode or a missing or empty member each end in a centered toast with nothing rendered.
	 */
	private void loadLowerMemberInfo(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_info.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				// Transport failure: the exception's message is shown in a centered toast.
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				// fastjson's getIntValue yields 0 for a missing key, so a response without
				// errorCode takes the success branch.
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					String lowerMemberJsonStr=jsonObject.getString("lowerMember");
					// getString returns the nested member as JSON text, which is parsed again into
					// Member below.
					if(TextUtils.isEmpty(lowerMemberJsonStr)){
						Toast toast = Toast.makeText(LowerMemberInfoActivity.this, "数据异常", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					else{
						lowerMember = JsonUtils.toObject(lowerMemberJsonStr, Member.class);
						// Overwrites any totalMoney the nested member JSON carried with the
						// top-level value.
						lowerMember.setTotalMoney(jsonObject.getDouble("totalMoney"));
						dealLowerMemberInfoData();
					}
				} else {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}

	/**
	 * Posts the date range and hands the parsed queryResult map to dealSaleStatistics. It keeps no
	 * state between calls, so pressing query again just re-renders the page.
	 */
	private void loadSaleStatisticsData(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		// The text goes out exactly as displayed, in the yyyy-MM-dd HH:mm form the pickers write,
		// or empty when unset.
		params.put("beginDate", saleStatisticsBeginTimeTv.getText().toString());
		params.put("endDate", saleStatisticsEndTimeTv.getText().toString());
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_sale_statistics.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					String queryResultJsonStr = jsonObject.getString("queryResult");
					// Parsed as a plain Map, so values keep their JSON types; dealSaleStatistics
					// only uses their toString forms.
					Map<String, Object> queryResultBeans = JsonUtils.toObject(queryResultJsonStr, Map.class);
					dealSaleStatistics(queryResultBeans);
				} else {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * 销售记录
	 */
	private void loadSaleRecordData(){
		// Fetches page saleRecordPageNumber for the current range and appends it to saleRecords. A
		// page of fewer than 20 items counts as the last one and turns pull-up off: page 1 with 20
		// items keeps it on, and a page 2 with 7 appends them, toasts that the end is reached and
		// sets DISABLED. If page 1 itself has 7 items, the toast is skipped since the user never
		// pulled.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		params.put("beginDate", saleRecordBeginTimeTv.getText().toString());
		params.put("endDate", saleRecordEndTimeTv.getText().toString());
		// Page numbers are 1-based.
		params.put("pageNumber", String.valueOf(saleRecordPageNumber));
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_sale_record.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Stop the pull animation and undo the page advance so the next pull asks for the
				// same page again; page 1 is never lowered.
				mSaleRecordPullRefreshListView.onRefreshComplete();
				if(saleRecordPageNumber > 1){
					saleRecordPageNumber--;
				}
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					String orderListJsonStr = jsonObject.getString("slotMachineSaleLogs");
					// A missing or empty field goes to the else branch. A present but empty JSON
					// array comes back as the text "[]", passes this test, appends nothing and
					// only disables pull-up, so the empty view is not shown then.
					if(orderListJsonStr != null && !"".equals(orderListJsonStr)) {
						List<SlotMachineSaleLog> saleRecordBeans = JsonUtils.toList(orderListJsonStr, SlotMachineSaleLog.class);
						// Append, not replace: each page extends the rows loaded since the last
						// query reset.
						saleRecords.addAll(saleRecordBeans);
						mSaleRecordAdapter.notifyDataSetChanged();
						mSaleRecordPullRefreshListView.onRefreshComplete();
						
						// 20 is the page size this check assumes; any shorter page is treated as
						// the last.
						if(saleRecordBeans.size() < 20){
							if(saleRecordPageNumber != 1){
								Toast.makeText(LowerMemberInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mSaleRecordPullRefreshListView.setMode(Mode.DISABLED);
						}
					}else {
						if(saleRecordPageNumber != 1){
							Toast.makeText(LowerMemberInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
						}else{
							// Only an empty first page shows the layer_empty view; a later empty
							// page just toasts that the end is reached.
							mSaleRecordPullRefreshListView.getRefreshableView().setEmptyView(saleRecordView.findViewById(R.id.layer_empty));
							mSaleRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
						}
						// Whatever the page, an empty reply ends paging and leaves the page number
						// where it was.
						mSaleRecordAdapter.notifyDataSetChanged();
						mSaleRecordPullRefreshListView.onRefreshComplete();
						mSaleRecordPullRefreshListView.setMode(Mode.DISABLED);
					}
				} else {
					// Server-side error: same toast and rollback as a network failure.
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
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
	 * 退款记录
	 */
	private void loadRefundRecordData(){
		// Same paging flow as loadSaleRecordData against the refund list, reading the same
		// slotMachineSaleLogs field into refundRecords.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		params.put("beginDate", refundRecordBeginTimeTv.getText().toString());
		params.put("endDate", refundRecordEndTimeTv.getText().toString());
		params.put("pageNumber", String.valueOf(refundRecordPageNumber));
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_refund_list.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Ends the pull animation and rolls back the page advance, as in the sale list.
				mRefundRecordPullRefreshListView.onRefreshComplete();
				if(refundRecordPageNumber > 1){
					refundRecordPageNumber--;
				}
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					String orderListJsonStr = jsonObject.getString("slotMachineSaleLogs");
					// Same empty and "[]" handling as the sale list.
					if(orderListJsonStr != null && !"".equals(orderListJsonStr)) {
						List<SlotMachineSaleLog> refundRecordBeans = JsonUtils.toList(orderListJsonStr, SlotMachineSaleLog.class);
						refundRecords.addAll(refundRecordBeans);
						mRefundRecordAdapter.notifyDataSetChanged();
						mRefundRecordPullRefreshListView.onRefreshComplete();
						
						// A page shorter than 20 ends paging; the end-reached toast appears only
						// after page 1.
						if(refundRecordBeans.size() < 20){
							if(refundRecordPageNumber != 1){
								Toast.makeText(LowerMemberInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mRefundRecordPullRefreshListView.setMode(Mode.DISABLED);
						}
					}else {
						if(refundRecordPageNumber != 1){
							Toast.makeText(LowerMemberInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
						}else{
							// The empty view is registered on the inner ListView only when page 1
							// comes back empty.
							mRefundRecordPullRefreshListView.getRefreshableView().setEmptyView(refundRecordView.findViewById(R.id.layer_empty));
							mRefundRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
						}
						mRefundRecordAdapter.notifyDataSetChanged();
						mRefundRecordPullRefreshListView.onRefreshComplete();
						mRefundRecordPullRefreshListView.setMode(Mode.DISABLED);
					}
				} else {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Rolls back the page advance so the next pull retries the same page.
					mRefundRecordPullRefreshListView.onRefreshComplete();
					if(refundRecordPageNumber > 1){
						refundRecordPageNumber--;
					}
				}
			}
		});
	}
	
	/**
	 * 幸运记录
	 */
	private void loadLukyRecordData(){
		// Same paging flow as the sale records, but rows are LukyOrder objects read from the
		// lukyOrders field into lukyRecords.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		params.put("beginDate", lukyRecordBeginTimeTv.getText().toString());
		params.put("endDate", lukyRecordEndTimeTv.getText().toString());
		params.put("pageNumber", String.valueOf(lukyRecordPageNumber));
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_luky_record_list.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// Ends the pull animation and rolls back the page advance.
				mLukyRecordPullRefreshListView.onRefreshComplete();
				if(lukyRecordPageNumber > 1){
					lukyRecordPageNumber--;
				}
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					String lukyOrderListJsonStr = jsonObject.getString("lukyOrders");
					if(lukyOrderListJsonStr != null && !"".equals(lukyOrderListJsonStr)) {
						List<LukyOrder> lukyOrderBeans = JsonUtils.toList(lukyOrderListJsonStr, LukyOrder.class);
						
						lukyRecords.addAll(lukyOrderBeans);
						mLukyRecordAdapter.notifyDataSetChanged();
						mLukyRecordPullRefreshListView.onRefreshComplete();
						
						// A page shorter than 20 ends paging for this list.
						if(lukyOrderBeans.size() < 20){
							if(lukyRecordPageNumber != 1){
								Toast.makeText(LowerMemberInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
							}
							mLukyRecordPullRefreshListView.setMode(Mode.DISABLED);
						}
					}else {
						if(lukyRecordPageNumber != 1){
							Toast.makeText(LowerMemberInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
						}else{
							// Only an empty first page shows this page's layer_empty view.
							mLukyRecordPullRefreshListView.getRefreshableView().setEmptyView(lukyRecordView.findViewById(R.id.layer_empty));
							mLukyRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
						}
						mLukyRecordAdapter.notifyDataSetChanged();
						mLukyRecordPullRefreshListView.onRefreshComplete();
						mLukyRecordPullRefreshListView.setMode(Mode.DISABLED);
					}
				} else {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Same rollback as a network failure.
					mLukyRecordPullRefreshListView.onRefreshComplete();
					if(lukyRecordPageNumber > 1){
						lukyRecordPageNumber--;
					}
				}
			}
		});
	}
	
	/**
	 * 幸运统计
	 */
	private void loadLukyStatisticsData(){
		// Mirrors loadSaleStatisticsData for the luky statistics page and hands the parsed
		// queryResult map to dealLukyStatistics.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		params.put("beginDate", lukyStatisticsBeginTimeTv.getText().toString());
		params.put("endDate", lukyStatisticsEndTimeTv.getText().toString());
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_luky_statistics.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					String queryResultJsonStr = jsonObject.getString("queryResult");
					// Parsed as a plain Map; dealLukyStatistics reads each figure through
					// toString.
					Map<String, Object> queryResultBeans = JsonUtils.toObject(queryResultJsonStr, Map.class);
					dealLukyStatistics(queryResultBeans);
				} else {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Posts the delete request for lowerMemberId. On success it toasts and closes this activity;
	 * on any failure it toasts and the page stays as it was.
	 */
	private void deleteLowerMember(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("lowerMemberId", String.valueOf(lowerMemberId));
		OkHttpUtils.post().url("https://s.seller.example/mobile/one_lower_member_to_delete.html").params(params).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast = Toast.makeText(LowerMemberInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode=jsonObject.getIntValue("errorCode");
				String errorMessage = jsonObject.getString("errorMessage");
				if (errorCode == 0) {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					// Closing the activity leaves no screen showing the deleted member.
					LowerMemberInfoActivity.this.finish();
				} else {
					Toast toast = Toast.makeText(LowerMemberInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Picks the layout from the filter fields as they read when the response arrives. If both are
	 * empty, it fills the base layout with today, yesterday, month and total figures; if either is
	 * set, it fills the query layout with totals only. Every value is read with
	 * get(key).toString(), so a key missing from queryResult throws NullPointerException and stops
	 * the filling partway.
	 */
	private void dealSaleStatistics(Map<String, Object> queryResultBeans){
		if(TextUtils.isEmpty(saleStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(saleStatisticsEndTimeTv.getText().toString())){
			saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
			saleStatisticsQueryLayout.setVisibility(View.GONE);
			
			TextView tv_today = (TextView) saleStatisticsView.findViewById(R.id.tv_today);
			tv_today.setText(queryResultBeans.get("today").toString());
			TextView tv_yesterday = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterday);
			tv_yesterday.setText(queryResultBeans.get("yesterday").toString());
			TextView tv_month = (TextView) saleStatisticsView.findViewById(R.id.tv_month);
			tv_month.setText(queryResultBeans.get("month").toString());
			TextView tv_total = (TextView) saleStatisticsView.findViewById(R.id.tv_total);
			tv_total.setText(queryResultBeans.get("total").toString());
			
			TextView tv_todayWx = (TextView) saleStatisticsView.findViewById(R.id.tv_todayWx);
			tv_todayWx.setText(queryResultBeans.get("todayWx").toString());
			TextView tv_yesterdayWx = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayWx);
			tv_yesterdayWx.setText(queryResultBeans.get("yesterdayWx").toString());
			TextView tv_monthWx = (TextView) saleStatisticsView.findViewById(R.id.tv_monthWx);
			tv_monthWx.setText(queryResultBeans.get("monthWx").toString());
			TextView tv_totalWx = (TextView) saleStatisticsView.findViewById(R.id.tv_totalWx);
			tv_totalWx.setText(queryResultBeans.get("totalWx").toString());
			
			TextView tv_todayAli = (TextView) saleStatisticsView.findViewById(R.id.tv_todayAli);
			tv_todayAli.setText(queryResultBeans.get("todayAli").toString());
			TextView tv_yesterdayAli = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayAli);
			tv_yesterdayAli.setText(queryResultBeans.get("yesterdayAli").toString());
			TextView tv_monthAli = (TextView) saleStatisticsView.findViewById(R.id.tv_monthAli);
			tv_monthAli.setText(queryResultBeans.get("monthAli").toString());
			TextView tv_totalAli = (TextView) saleStatisticsView.findViewById(R.id.tv_totalAli);
			tv_totalAli.setText(queryResultBeans.get("totalAli").toString()); 
			
			TextView tv_todayOther = (TextView) saleStatisticsView.findViewById(R.id.tv_todayOther);
			// The "other" figure is derived, not sent: total minus Wx minus Ali, in BigDecimal so
			// no binary rounding creeps in. For example, today 100.50, todayWx 40.00 and todayAli
			// 30.25 give 100.50 - 40.00 = 60.50, then 60.50 - 30.25 = 30.25; the result keeps the
			// larger scale of its operands.
			tv_todayOther.setText(String.valueOf(new BigDecimal(queryResultBeans.get("today").toString()).subtract(new BigDecimal(queryResultBeans.get("todayWx").toString())).subtract(new BigDecimal(queryResultBeans.get("todayAli").toString()))));
			TextView tv_yesterdayOther = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayOther);
			tv_yesterdayOther.setText(String.valueOf(new BigDecimal(queryResultBeans.get("yesterday").toString()).subtract(new BigDecimal(queryResultBeans.get("yesterdayWx").toString())).subtract(new BigDecimal(queryResultBeans.get("yesterdayAli").toString()))));
			TextView tv_monthOther = (TextView) saleStatisticsView.findViewById(R.id.tv_monthOther);
			tv_monthOther.setText(String.valueOf(new BigDecimal(queryResultBeans.get("month").toString()).subtract(new BigDecimal(queryResultBeans.get("monthWx").toString())).subtract(new BigDecimal(queryResultBeans.get("monthAli").toString()))));
			TextView tv_totalOther = (TextView) saleStatisticsView.findViewById(R.id.tv_totalOther);
			tv_totalOther.setText(String.valueOf(new BigDecimal(queryResultBeans.get("total").toString()).subtract(new BigDecimal(queryResultBeans.get("totalWx").toString())).subtract(new BigDecimal(queryResultBeans.get("totalAli").toString()))));
			
			// Profit, child profit, fee and refund figures are shown exactly as the server sent
			// them, with no local arithmetic.
			TextView tv_todayProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_todayProfit);
			tv_todayProfit.setText(queryResultBeans.get("todayProfit").toString());
			TextView tv_yesterdayProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayProfit);
			tv_yesterdayProfit.setText(queryResultBeans.get("yesterdayProfit").toString());
			TextView tv_monthProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_monthProfit);
			tv_monthProfit.setText(queryResultBeans.get("monthProfit").toString());
			TextView tv_totalProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_totalProfit);
			tv_totalProfit.setText(queryResultBeans.get("totalProfit").toString());
			
			TextView tv_todayChildProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_todayChildProfit);
			tv_todayChildProfit.setText(queryResultBeans.get("todayChildProfit").toString());
			TextView tv_yesterdayChildProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayChildProfit);
			tv_yesterdayChildProfit.setText(queryResultBeans.get("yesterdayChildProfit").toString());
			TextView tv_monthChildProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_monthChildProfit);
			tv_monthChildProfit.setText(queryResultBeans.get("monthChildProfit").toString());
			TextView tv_totalChildProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_totalChildProfit);
			tv_totalChildProfit.setText(queryResultBeans.get("totalChildProfit").toString());
			
			
			TextView tv_todayFee = (TextView) saleStatisticsView.findViewById(R.id.tv_todayFee);
			tv_todayFee.setText(queryResultBeans.get("todayFee").toString());
			TextView tv_yesterdayFee = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayFee);
			tv_yesterdayFee.setText(queryResultBeans.get("yesterdayFee").toString());
			TextView tv_monthFee = (TextView) saleStatisticsView.findViewById(R.id.tv_monthFee);
			tv_monthFee.setText(queryResultBeans.get("monthFee").toString());
			TextView tv_totalFee = (TextView) saleStatisticsView.findViewById(R.id.tv_totalFee);
			tv_totalFee.setText(queryResultBeans.get("totalFee").toString());
			
			TextView tv_todayRefund = (TextView) saleStatisticsView.findViewById(R.id.tv_todayRefund);
			tv_todayRefund.setText(queryResultBeans.get("todayRefund").toString());
			TextView tv_yesterdayRefund = (TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayRefund);
			tv_yesterdayRefund.setText(queryResultBeans.get("yesterdayRefund").toString());
			TextView tv_monthRefund = (TextView) saleStatisticsView.findViewById(R.id.tv_monthRefund);
			tv_monthRefund.setText(queryResultBeans.get("monthRefund").toString());
			TextView tv_totalRefund = (TextView) saleStatisticsView.findViewById(R.id.tv_totalRefund);
			tv_totalRefund.setText(queryResultBeans.get("totalRefund").toString());
		}else{
			// A date was given, so only range totals are shown; the query "other" uses the same
			// subtraction as the base layout.
			saleStatisticsBaseLayout.setVisibility(View.GONE);
			saleStatisticsQueryLayout.setVisibility(View.VISIBLE);
			

			TextView tv_query_total = (TextView) saleStatisticsView.findViewById(R.id.tv_query_total);
			tv_query_total.setText(queryResultBeans.get("total").toString());
			TextView tv_query_totalWx = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalWx);
			tv_query_totalWx.setText(queryResultBeans.get("totalWx").toString());
			TextView tv_query_totalAli = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalAli);
			tv_query_totalAli.setText(queryResultBeans.get("totalAli").toString());
			TextView tv_query_totalOther = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalOther);
			tv_query_totalOther.setText(String.valueOf(new BigDecimal(queryResultBeans.get("total").toString()).subtract(new BigDecimal(queryResultBeans.get("totalWx").toString())).subtract(new BigDecimal(queryResultBeans.get("totalAli").toString()))));
			TextView tv_query_totalProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalProfit);
			tv_query_totalProfit.setText(queryResultBeans.get("totalProfit").toString());
			
			TextView tv_query_totalChildProfit = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalChildProfit);
			tv_query_totalChildProfit.setText(queryResultBeans.get("totalChildProfit").toString());
			
			TextView tv_query_totalFee = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalFee);
			tv_query_totalFee.setText(queryResultBeans.get("totalFee").toString());
			TextView tv_query_totalRefund = (TextView) saleStatisticsView.findViewById(R.id.tv_query_totalRefund);
			tv_query_totalRefund.setText(queryResultBeans.get("totalRefund").toString());
			
		}
	}
	
	/**
	 * Makes the same layout choice as dealSaleStatistics, driven by the luky statistics date
	 * fields. There is no derived "other" column here; pay fee and win price rows appear instead.
	 * A missing key likewise throws NullPointerException partway through.
	 */
	private void dealLukyStatistics(Map<String, Object> queryResultBeans){
		if(TextUtils.isEmpty(lukyStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(lukyStatisticsEndTimeTv.getText().toString())){
			lukyStatisticsBaseLayout.setVisibility(View.VISIBLE);
			lukyStatisticsQueryLayout.setVisibility(View.GONE);
			
			TextView tv_today = (TextView) lukyStatisticsView.findViewById(R.id.tv_today);
			tv_today.setText(queryResultBeans.get("today").toString());
			TextView tv_yesterday = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterday);
			tv_yesterday.setText(queryResultBeans.get("yesterday").toString());
			TextView tv_month = (TextView) lukyStatisticsView.findViewById(R.id.tv_month);
			tv_month.setText(queryResultBeans.get("month").toString());
			TextView tv_total = (TextView) lukyStatisticsView.findViewById(R.id.tv_total);
			tv_total.setText(queryResultBeans.get("total").toString());
			
			TextView tv_todayWx = (TextView) lukyStatisticsView.findViewById(R.id.tv_todayWx);
			tv_todayWx.setText(queryResultBeans.get("todayWx").toString());
			TextView tv_yesterdayWx = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayWx);
			tv_yesterdayWx.setText(queryResultBeans.get("yesterdayWx").toString());
			TextView tv_monthWx = (TextView) lukyStatisticsView.findViewById(R.id.tv_monthWx);
			tv_monthWx.setText(queryResultBeans.get("monthWx").toString());
			TextView tv_totalWx = (TextView) lukyStatisticsView.findViewById(R.id.tv_totalWx);
			tv_totalWx.setText(queryResultBeans.get("totalWx").toString());
			
			TextView tv_todayAli = (TextView) lukyStatisticsView.findViewById(R.id.tv_todayAli);
			tv_todayAli.setText(queryResultBeans.get("todayAli").toString());
			TextView tv_yesterdayAli = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayAli);
			tv_yesterdayAli.setText(queryResultBeans.get("yesterdayAli").toString());
			TextView tv_monthAli = (TextView) lukyStatisticsView.findViewById(R.id.tv_monthAli);
			tv_monthAli.setText(queryResultBeans.get("monthAli").toString());
			TextView tv_totalAli = (TextView) lukyStatisticsView.findViewById(R.id.tv_totalAli);
			tv_totalAli.setText(queryResultBeans.get("totalAli").toString());
			
			// Pay fee, fee, win price and profit are shown as the server sent them, with no local
			// arithmetic.
			TextView tv_todayPayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_todayPayFee);
			tv_todayPayFee.setText(queryResultBeans.get("todayPayFee").toString());
			TextView tv_yesterdayPayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayPayFee);
			tv_yesterdayPayFee.setText(queryResultBeans.get("yesterdayPayFee").toString());
			TextView tv_monthPayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_monthPayFee);
			tv_monthPayFee.setText(queryResultBeans.get("monthPayFee").toString());
			TextView tv_totalPayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_totalPayFee);
			tv_totalPayFee.setText(queryResultBeans.get("totalPayFee").toString());
			
			
			TextView tv_todayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_todayFee);
			tv_todayFee.setText(queryResultBeans.get("todayFee").toString());
			TextView tv_yesterdayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayFee);
			tv_yesterdayFee.setText(queryResultBeans.get("yesterdayFee").toString());
			TextView tv_monthFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_monthFee);
			tv_monthFee.setText(queryResultBeans.get("monthFee").toString());
			TextView tv_totalFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_totalFee);
			tv_totalFee.setText(queryResultBeans.get("totalFee").toString());
			
			TextView tv_todayWinPrice = (TextView) lukyStatisticsView.findViewById(R.id.tv_todayWinPrice);
			tv_todayWinPrice.setText(queryResultBeans.get("todayWinPrice").toString());
			TextView tv_yesterdayWinPrice = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayWinPrice);
			tv_yesterdayWinPrice.setText(queryResultBeans.get("yesterdayWinPrice").toString());
			TextView tv_monthWinPrice = (TextView) lukyStatisticsView.findViewById(R.id.tv_monthWinPrice);
			tv_monthWinPrice.setText(queryResultBeans.get("monthWinPrice").toString());
			TextView tv_totalWinPrice = (TextView) lukyStatisticsView.findViewById(R.id.tv_totalWinPrice);
			tv_totalWinPrice.setText(queryResultBeans.get("totalWinPrice").toString());
			
			TextView tv_todayProfit = (TextView) lukyStatisticsView.findViewById(R.id.tv_todayProfit);
			tv_todayProfit.setText(queryResultBeans.get("todayProfit").toString());
			TextView tv_yesterdayProfit = (TextView) lukyStatisticsView.findViewById(R.id.tv_yesterdayProfit);
			tv_yesterdayProfit.setText(queryResultBeans.get("yesterdayProfit").toString());
			TextView tv_monthProfit = (TextView) lukyStatisticsView.findViewById(R.id.tv_monthProfit);
			tv_monthProfit.setText(queryResultBeans.get("monthProfit").toString());
			TextView tv_totalProfit = (TextView) lukyStatisticsView.findViewById(R.id.tv_totalProfit);
			tv_totalProfit.setText(queryResultBeans.get("totalProfit").toString());
			
			
			
		}else{
			// A date was given, so only range totals are shown.
			lukyStatisticsBaseLayout.setVisibility(View.GONE);
			lukyStatisticsQueryLayout.setVisibility(View.VISIBLE);
			
			TextView tv_query_total = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_total);
			tv_query_total.setText(queryResultBeans.get("total").toString());
			TextView tv_query_totalWx = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_totalWx);
			tv_query_totalWx.setText(queryResultBeans.get("totalWx").toString());
			TextView tv_query_totalAli = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_totalAli);
			tv_query_totalAli.setText(queryResultBeans.get("totalAli").toString());
			
			TextView tv_query_totalPayFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_totalPayFee);
			tv_query_totalPayFee.setText(queryResultBeans.get("totalPayFee").toString());
			
			TextView tv_query_totalFee = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_totalFee);
			tv_query_totalFee.setText(queryResultBeans.get("totalFee").toString());
			
			TextView tv_query_totalWinPrice = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_totalWinPrice);
			tv_query_totalWinPrice.setText(queryResultBeans.get("totalWinPrice").toString());
			
			TextView tv_query_totalProfit = (TextView) lukyStatisticsView.findViewById(R.id.tv_query_totalProfit);
			tv_query_totalProfit.setText(queryResultBeans.get("totalProfit").toString());
		}
	}
	
	
	/**
	 * 顶部Tab按钮点击监听器
	 */
	private class MyOnClickListener implements OnClickListener {
		/**
		 * Page index this tab title selects; fixed at construction.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// Selecting a different page fires MyOnPageChangeListener, which recolors the tabs and
			// runs any first load; selecting the page already shown fires nothing.
			mViewPager.setCurrentItem(index);
		}
	}
	
	/**
	 * 设置Tab点击效果
	 * @param selectIndex 选中的Tab序号
	 */
	private void setTextTitleSelectedColor(int selectIndex){
		// Assumes every child of mainLinearLayout is a TextView in page order; child i turns
		// yellow when i equals selectIndex and the rest turn black. A non-TextView child would
		// make the cast throw.
		int totalTabCount = mainLinearLayout.getChildCount();
		for(int i = 0; i<totalTabCount; i++){
			TextView tv = (TextView)mainLinearLayout.getChildAt(i);
			if(selectIndex == i){
				tv.setTextColor(getResources().getColor(R.color.yellow));
			}else{
				tv.setTextColor(getResources().getColor(R.color.black));
			}
		}
	}
	
	/**
	 * Only the first tab is set to yellow here; the others keep their layout color until a page
	 * change recolors all of them.
	 */
	private void initImageView() {
		lowerMemberInfoTitleTv.setTextColor(getResources().getColor(R.color.yellow));
	}

	/**
	 * Builds ten pickers, a begin and an end for each of the five filtered pages. Every picker
	 * gets a fixed earliest time string and, as its upper bound, the time this method ran rather
	 * than the time the picker is opened. Each callback writes the picked time into its field and
	 * reveals that field's clear icon.
	 */
	private void initDateTimePicker(){
		// Formatted in GMT+08:00 with the same pattern the pickers return, so the bound matches
		// the strings in the fields.
		String now = sdf.format(new Date());
		// 日期格式为yyyy-MM-dd HH:mm
		saleStatisticsBeginTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				saleStatisticsBeginTimeTv.setText(time);
				saleStatisticsView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
		saleStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		saleStatisticsEndTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				saleStatisticsEndTimeTv.setText(time);
				saleStatisticsView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
		saleStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		
		saleRecordBeginTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				saleRecordBeginTimeTv.setText(time);
				saleRecordView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleRecordBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
		saleRecordBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		saleRecordEndTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				saleRecordEndTimeTv.setText(time);
				saleRecordView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleRecordEndTimeDatePicker.showSpecificTime(true); // 显示时和分
		saleRecordEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		refundRecordBeginTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				refundRecordBeginTimeTv.setText(time);
				refundRecordView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		refundRecordBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
		refundRecordBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		refundRecordEndTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				refundRecordEndTimeTv.setText(time);
				refundRecordView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		refundRecordEndTimeDatePicker.showSpecificTime(true); // 显示时和分
		refundRecordEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		lukyRecordBeginTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				lukyRecordBeginTimeTv.setText(time);
				lukyRecordView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		lukyRecordBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
		lukyRecordBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		lukyRecordEndTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				lukyRecordEndTimeTv.setText(time);
				lukyRecordView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		lukyRecordEndTimeDatePicker.showSpecificTime(true); // 显示时和分
		lukyRecordEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		// 日期格式为yyyy-MM-dd HH:mm
		lukyStatisticsBeginTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				lukyStatisticsBeginTimeTv.setText(time);
				lukyStatisticsView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		lukyStatisticsBeginTimeDatePicker.showSpecificTime(true); // 显示时和分
		lukyStatisticsBeginTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
		lukyStatisticsEndTimeDatePicker = new CustomDatePicker(this, new ResultHandler() {
			@Override
			public void handle(String time) {// 回调接口，获得选中的时间
				lukyStatisticsEndTimeTv.setText(time);
				lukyStatisticsView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		lukyStatisticsEndTimeDatePicker.showSpecificTime(true); // 显示时和分
		lukyStatisticsEndTimeDatePicker.setIsLoop(true); // 允许循环滚动
		
	}
	
	/**
	 * 页卡切换时更新标题颜色，并在首次进入时加载该页数据
	 */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Recolors the tabs, then loads the selected page's data only on its first visit; later
		 * visits keep what is already shown, and fresh data needs the query button. Each flag is
		 * cleared right after its request is posted, before any response, so a failed first load
		 * is not retried when the user comes back.
		 */
		@Override
		public void onPageSelected(int position) {
			currIndex = position;
			setTextTitleSelectedColor(position);
			// Positions map to pages in the add order of initViewPager; page 0 has no branch since
			// its data comes from onCreate.
			if(position == 1 && isSaleStatisticsFirstLoad){
				loadSaleStatisticsData();
				isSaleStatisticsFirstLoad = false;
			}
			
			if(position == 2 && isSaleRecordListFirstLoad){
				loadSaleRecordData();
				isSaleRecordListFirstLoad = false;
			}
			if(position == 3 && isRefundRecordListFirstLoad){
				loadRefundRecordData();
				isRefundRecordListFirstLoad = false;
			}
			if(position == 4 && isLukyRecordListFirstLoad){
				loadLukyRecordData();
				isLukyRecordListFirstLoad = false;
			}
			if(position == 5 && isLukyStatisticsFirstLoad){
				loadLukyStatisticsData();
				isLukyStatisticsFirstLoad = false;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
		@Override
		public void onPageScrollStateChanged(int state) {}
	}

	// 定义适配器
	public class MyPagerAdapter extends PagerAdapter { 
		/**
		 * Holds the list object passed in, totalListViews, so that list's size and order are the
		 * pager's.
		 */
		public List<View> mListViews;
		
		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}
		
		@Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        	// Detaches the page view from the pager but keeps it in the list, so its filters and
        	// loaded rows are still there when it is attached again.
        	container.removeView(mListViews.get(position));//删除页卡
        }
		
		@Override  
        public Object instantiateItem(ViewGroup container, int position) {	//这个方法用来实例化页卡  
            // Returns the view itself as the page key, which isViewFromObject then matches by
            // identity.
            container.addView(mListViews.get(position), 0);//添加页卡  
            return mListViews.get(position);
        }
		@Override
		public int getCount() {
			return mListViews.size();//返回页卡的数量 
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public void finishUpdate(ViewGroup container) {
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}
		@Override
		public Parcelable saveState() {
			return null;
		}
		@Override
		public void startUpdate(ViewGroup container) {
		}
	}
	
	/**
	 * Only the back arrow is registered with this listener; tapping it closes the activity.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_back) {
			this.finish();
		}
	}

}
