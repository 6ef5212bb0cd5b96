/*
 * Shows one child member's details in a four-page swipe view: base info, sale records, sale
 * statistics and cash-out records, each a layout inflated once and handed to a ViewPager in that
 * order. Title text views above the pager switch pages on tap, and on every page change a cursor
 * image slides under the chosen title while the titles are recolored. Each page fetches its data
 * by POST with the shared uid and mobile plus childId. Base info reloads on every resume, while
 * the other three pages load the first time they are selected and afterwards only on a query tap
 * or a pull-up. The two record lists page forward with a counter that is stepped back on failure,
 * and they stop paging once the server returns no more items.
 */
package com.albevel.seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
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
import com.albevel.seller.bean.Cash;
import com.albevel.seller.bean.ChildMember;
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.custom.CommomDialog;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.ChildOperateAuthorityUtils;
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
 * Also acts as the click listener for the back image and the update button, which onClick tells
 * apart by view id.
 */
public class ChildInfoActivity extends Activity implements View.OnClickListener {

	private ImageView cursorImg;
	private LinearLayout mainLinearLayout;
	
	private TextView childInfoTitleTv;
	private TextView saleStatisticsTitleTv;
	private TextView saleRecordTitleTv;
	private TextView cashTitleTv;
	
	/**
	 * Id of the member shown, read from the intent extra in onCreate, and 0 when the extra is
	 * missing. It is sent with every request and matched against a sale's member-id slots to
	 * choose this child's profit.
	 */
	private Long childId;
	/**
	 * Set only after a successful info load. dealChildInfoData reads it, so that method must not
	 * run before then.
	 */
	private ChildMember childMember;

	private View childInfoView;
	/**
	 * These three buttons are shown or hidden by dealChildInfoData from the member's relation and
	 * canDel flags.
	 */
	private Button unrelationBtn;
	private Button relationBtn;
	private Button deleteBtn;
	
	private View saleRecordView;					//售货记录
	private TextView saleRecordBeginTimeTv;			//开始日期
	private TextView saleRecordEndTimeTv;			//结束日期
	private CustomDatePicker saleRecordBeginTimeDatePicker;
	private CustomDatePicker saleRecordEndTimeDatePicker;
	private PullToRefreshListView mSaleRecordPullRefreshListView;
	private CommonAdapter<SlotMachineSaleLog> mSaleRecordAdapter;
	/**
	 * Backing list of the sale-record adapter. Each loaded page is appended, and only the query
	 * button clears it.
	 */
	private List<SlotMachineSaleLog> saleRecords;
	
	private View saleStatisticsView;				//售货统计
	private LinearLayout saleStatisticsBaseLayout;
	private LinearLayout saleStatisticsQueryLayout;
	private TextView saleStatisticsBeginTimeTv;		//开始日期
	private TextView saleStatisticsEndTimeTv;		//结束日期
	private CustomDatePicker saleStatisticsBeginTimeDatePicker;
	private CustomDatePicker saleStatisticsEndTimeDatePicker;
	
	private View cashView ;				//提现记录
	private PullToRefreshListView mCashPullRefreshListView;
	private CommonAdapter<Cash> mCashAdapter;
	/**
	 * Backing list of the cash adapter. Pages are appended and nothing here clears it, so the list
	 * only grows while the screen lives.
	 */
	private List<Cash> cashs;
	
	/**
	 * Shared formatter for list times, the member's creation date and the picker bounds.
	 * initControl fixes its time zone to GMT+08:00, and that must happen before anything formats
	 * with it.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA);
	
	private List<View> totalListViews;				//底下需要滑动的部分
	private ViewPager mViewPager;
	/**
	 * This is also the start point of the next cursor slide in onPageSelected.
	 */
	private int currIndex = 0;  //当前页卡编号
	/**
	 * Width of one title, used as the step for each cursor slide. It is captured on the first page
	 * change because a view reports width 0 before layout.
	 */
	private int textViewW=0;
	
	/**
	 * Each of these flags makes its page's lazy load run once. It is set false right after the
	 * first request is sent, whatever the outcome, so a failed first load is retried only through
	 * the page's own query or pull-up.
	 */
	private boolean isSaleRecordListFirstLoad=true;
	/**
	 * Page sent with the next sale-record request. It starts at 1, is raised before each pull-up
	 * load and is lowered back when that load fails.
	 */
	private int saleRecordPageNumber=1;				//售货记录分页码
	
	private boolean isSaleStatisticsFirstLoad=true;
	
	private boolean isCashListFirstLoad=true;
	/**
	 * Same rules as saleRecordPageNumber, applied to the cash list.
	 */
	private int cashPageNumber=1;					//提现记录分页码
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			 // Only the message posted by Task is handled here. It sizes the cursor to the first
			 // title's width once layout has had time to run.
			 if(msg.what == 291){
				 setCursorViewWidth(childInfoTitleTv.getWidth());
			 }
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_info);
		childId=getIntent().getLongExtra("childId", 0);
		// Order matters here. initControl finds the pager and sets the formatter's zone.
		// initViewPager builds the pages, their lists and the date pickers, which format with that
		// formatter. initTabTextView binds the titles that onResume and the page listener read.
		initControl();
		initViewPager();
		initTabTextView();
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.btn_to_update).setOnClickListener(this);
	}

	@Override 
	protected void onResume() { 
		super.onResume();
		// Runs on every resume, so coming back from the update or relation screen refreshes the
		// base info. It also resets the cursor to offset 0 and recolors the first title.
		initImageView();
		loadChildInfo();
	} 
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}
	
	private void initControl(){
		// Set before initDateTimePicker formats the current time, so the picker bounds and all
		// displayed times use this zone.
		sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		cursorImg = (ImageView) findViewById(R.id.img_cursor);
		mainLinearLayout=(LinearLayout) findViewById(R.id.layout_main);
		mViewPager = (ViewPager) findViewById(R.id.vg_main);
		// Keeps one page on each side of the current one attached.
		mViewPager.setOffscreenPageLimit(1);
	}
	
	/**
	 * 底下内容可以滑动的部分
	 */
	private void initViewPager() {
		// The insertion order below is the page order: 0 info, 1 sale records, 2 statistics, 3
		// cash. The title listeners and onPageSelected depend on these indexes.
		totalListViews = new ArrayList<View>();  
		LayoutInflater mInflater = getLayoutInflater(); 
		childInfoView=mInflater.inflate(R.layout.layout_child_base_info, null);
		saleRecordView=mInflater.inflate(R.layout.layout_child_sale_record_list, null);
		saleStatisticsView=mInflater.inflate(R.layout.layout_child_sale_statistics, null);
		cashView=mInflater.inflate(R.layout.layout_child_cash_list, null);
		totalListViews.add(childInfoView);
		totalListViews.add(saleRecordView);
		totalListViews.add(saleStatisticsView);
		totalListViews.add(cashView);
		// The adapter hands out these same four view objects, so nothing is inflated again when a
		// page is removed and added back.
		mViewPager.setAdapter(new MyPagerAdapter(totalListViews));
		mViewPager.setCurrentItem(0);
		// The listener is added after setCurrentItem(0), so the initial page triggers no lazy
		// load. Page 0's data comes from loadChildInfo in onResume.
		mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());
		
		// Looks up controls inside the pages just inflated, so it must run after they exist.
		initList();
	}
	
	/**
	 * 初始化
	 */
	private void initList(){
		/** 代理基础信息 */
		unrelationBtn=(Button) childInfoView.findViewById(R.id.btn_unrelation);
		relationBtn=(Button) childInfoView.findViewById(R.id.btn_to_relation);
		deleteBtn=(Button) childInfoView.findViewById(R.id.btn_delete);
		// Both the unrelation and delete buttons ask for confirmation first. Only a confirm sends
		// the request, and a cancel just dismisses the dialog.
		unrelationBtn.setOnClickListener(v->{
			final CommomDialog dialog = new CommomDialog(this, "确定解除合作吗？",(dialog1, confirm)->{
				if (confirm) {
					childUnrelation();
				} else {
					dialog1.dismiss();
				}
			});
			dialog.setTitle("提示").show();
		});
		// Passes childId to the relation screen. Any change made there shows up here on return,
		// because onResume reloads the info.
		relationBtn.setOnClickListener(v->{
			Intent intent = new Intent(this, ToRelationChildActivity.class);
			intent.putExtra("childId", childId);
			startActivity(intent);
		});
		deleteBtn.setOnClickListener(v->{
			final CommomDialog dialog = new CommomDialog(this, "确定删除吗？",(dialog1, confirm)->{
				if (confirm) {
					childDelete();
				} else {
					dialog1.dismiss();
				}
			});
			dialog.setTitle("提示").show();
		});
		
		/** 售货统计 */	
		saleStatisticsBeginTimeTv=(TextView) saleStatisticsView.findViewById(R.id.tv_begin_time);
		saleStatisticsEndTimeTv=(TextView) saleStatisticsView.findViewById(R.id.tv_end_time);
		saleStatisticsBaseLayout=(LinearLayout) saleStatisticsView.findViewById(R.id.layout_base);
		saleStatisticsQueryLayout=(LinearLayout) saleStatisticsView.findViewById(R.id.layout_query);
		// The statistics page starts on the base layout. dealSaleStatistics switches to the query
		// layout once either date is filled.
		saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
		saleStatisticsQueryLayout.setVisibility(View.GONE);
		// Each date field opens its picker with the field's current text, which is empty after a
		// clear.
		saleStatisticsBeginTimeTv.setOnClickListener((View v)->{
			saleStatisticsBeginTimeDatePicker.show(saleStatisticsBeginTimeTv.getText().toString());
		});
		saleStatisticsEndTimeTv.setOnClickListener((View v)->{
			saleStatisticsEndTimeDatePicker.show(saleStatisticsEndTimeTv.getText().toString());
		});
		// Clearing a date empties its field and hides its own clear icon, and the picker callback
		// shows the icon again. An empty field is sent to the server as an empty string.
		saleStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener((View v) -> {
			saleStatisticsBeginTimeTv.setText("");
			v.setVisibility(View.GONE);
		});
		saleStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener((View v)->{
			saleStatisticsEndTimeTv.setText("");
			v.setVisibility(View.GONE);
		});
		// After the first lazy load, statistics are fetched again only from this button.
		saleStatisticsView.findViewById(R.id.btn_query).setOnClickListener((View v)->{
			loadSaleStatisticsData();
		});
				
		/** 售货记录 */	
		saleRecords=new ArrayList<SlotMachineSaleLog>();
		saleRecordBeginTimeTv=(TextView) saleRecordView.findViewById(R.id.tv_begin_time);
		saleRecordEndTimeTv=(TextView) saleRecordView.findViewById(R.id.tv_end_time);
		saleRecordBeginTimeTv.setOnClickListener((View v)->{
			saleRecordBeginTimeDatePicker.show(saleRecordBeginTimeTv.getText().toString());
		});
		saleRecordEndTimeTv.setOnClickListener((View v)->{
			saleRecordEndTimeDatePicker.show(saleRecordEndTimeTv.getText().toString());
		});
		saleRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener((View v) -> {
			saleRecordBeginTimeTv.setText("");
			v.setVisibility(View.GONE);
		});
		saleRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener((View v)->{
			saleRecordEndTimeTv.setText("");
			v.setVisibility(View.GONE);
		});
		saleRecordView.findViewById(R.id.btn_query).setOnClickListener((View v)->{
			// A new query drops the old rows, restarts paging at 1 and turns pull-up back on,
			// because an earlier empty page may have disabled it.
			saleRecords.clear();
			mSaleRecordAdapter.notifyDataSetChanged();
			// 新查询从第一页开始
			saleRecordPageNumber=1;
			mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			loadSaleRecordData();
		});
		
		// The adapter and list are assigned here, after the query listener that uses them. That
		// works because the listener runs only on a later click.
		mSaleRecordPullRefreshListView = (PullToRefreshListView) saleRecordView.findViewById(R.id.pull_refresh_list);
		mSaleRecordPullRefreshListView.getRefreshableView().setAdapter(mSaleRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, saleRecords, R.layout.layout_sale_record_item) {
			@Override
			public void convert(ViewHolder helper, SlotMachineSaleLog item) {
				helper.setText(R.id.tv_slot_index, String.valueOf(item.getBuySlotIndex()));
				helper.setText(R.id.tv_slot_price, String.valueOf(item.getRealPrice()));
				TextView tv=(TextView) helper.getView(R.id.tv_status);
				// Status codes 0, 1, 2, 3 and 11 each get their own label and color. Any other
				// value leaves the text view's label and color as they were.
				if(item.getStatus()==0){
					tv.setText("下货失败");
					tv.setTextColor(getResources().getColor(R.color.gray));
				}else if(item.getStatus()==1){
					tv.setText("已出货");
					tv.setTextColor(getResources().getColor(R.color.light_green));
				}else if(item.getStatus()==2){
					tv.setText("已退款");
					tv.setTextColor(getResources().getColor(R.color.light_red));
				}else if(item.getStatus()==3){
					tv.setText("私下处理");
					tv.setTextColor(getResources().getColor(R.color.light_red));
				}else if(item.getStatus()==11){
					tv.setText("待出货");
					tv.setTextColor(getResources().getColor(R.color.orange));
				}
				helper.setText(R.id.tv_profit, String.valueOf(item.getProfit()));
				
				// Payment type is matched by exact string, and the literal-first equals also copes
				// with null. An unknown or null type leaves the field unchanged.
				if("CashPayment".equals(item.getPaymentType())){
					helper.setText(R.id.tv_payment_type, "现金");
				}else if("AlipayPayment".equals(item.getPaymentType())){
					helper.setText(R.id.tv_payment_type, "支付宝");
				}else if("WechatPayment".equals(item.getPaymentType())){
					helper.setText(R.id.tv_payment_type, "微信");
				}
				
				// Compares childId with the six member-id slots in order and shows the profit from
				// the first slot that matches, or a dash if none does. For example, if this child
				// is only in slot 3, getChildProfit3 is shown.
				if(childId.equals(item.getChildMemberId())){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit()));
				}else if(childId.equals(item.getChildMemberId2())){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit2()));
				}else if(childId.equals(item.getChildMemberId3())){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit3()));
				}else if(childId.equals(item.getChildMemberId4())){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit4()));
				}else if(childId.equals(item.getChildMemberId5())){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit5()));
				}else if(childId.equals(item.getChildMemberId6())){
					helper.setText(R.id.tv_child_profit, String.valueOf(item.getChildProfit6()));
				}else{
					helper.setText(R.id.tv_child_profit, "-");
				}
				
				helper.setText(R.id.tv_fee, String.valueOf(item.getFee()));
				// Formatted as yyyy-MM-dd HH:mm in the shared GMT+08:00 zone.
				helper.setText(R.id.tv_buy_time, sdf.format(item.getCreateDate()));
			}
		});
		// Only the footer labels are set, because both lists pull from the end only.
		ILoadingLayout footerLoadingLayout = mSaleRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
		footerLoadingLayout.setPullLabel("上拉加载更多");
		footerLoadingLayout.setRefreshingLabel("正在加载");
		footerLoadingLayout.setReleaseLabel("松开即加载");
		mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Pull-up raises the page first and then loads it. After pages 1 and 2 the next pull asks
		// for page 3, and if that fails the counter returns to 2 so the next pull asks for 3
		// again.
		mSaleRecordPullRefreshListView.setOnRefreshListener((PullToRefreshBase<ListView> refreshView)->{
			saleRecordPageNumber=saleRecordPageNumber+1;
			loadSaleRecordData();
		});
		
		/** 提现记录 */
		cashs=new ArrayList<Cash>();
		mCashPullRefreshListView = (PullToRefreshListView) cashView.findViewById(R.id.pull_refresh_list);
		mCashPullRefreshListView.getRefreshableView().setAdapter(mCashAdapter = new CommonAdapter<Cash>(this, cashs, R.layout.layout_child_cash_item) {
			@Override
			public void convert(ViewHolder helper, Cash item) {
				helper.setText(R.id.tv_sn, item.getOrderNo());
				helper.setText(R.id.tv_money, String.valueOf(item.getMoney()));
				helper.setText(R.id.tv_cash_time, sdf.format(item.getCreateDate()));
				TextView tv=(TextView) helper.getView(R.id.tv_status);
				// Cash statuses 0, 1 and 2 get labels and colors. Any other value leaves the view
				// unchanged.
				if(item.getStatus()==0){
					tv.setText("待处理");
					tv.setTextColor(getResources().getColor(R.color.light_red));
				}else if(item.getStatus()==1){
					tv.setText("打款中");
					tv.setTextColor(getResources().getColor(R.color.light_red));
				}else if(item.getStatus()==2){
					tv.setText("已提现");
					tv.setTextColor(getResources().getColor(R.color.light_green));
				}
			}
		});
		ILoadingLayout cashListLoadingLayout = mCashPullRefreshListView.getLoadingLayoutProxy(false, true);
		cashListLoadingLayout.setPullLabel("上拉加载更多");
		cashListLoadingLayout.setRefreshingLabel("正在加载");
		cashListLoadingLayout.setReleaseLabel("松开即加载");
		mCashPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// Same paging as the sale list, but with no reset path. Once an empty page disables
		// pull-up, the cash list stays at the pages already loaded.
		mCashPullRefreshListView.setOnRefreshListener((PullToRefreshBase<ListView> refreshView)->{
			cashPageNumber=cashPageNumber+1;
			loadCashData();
		});
		
		// Creates the four pickers that the date listeners above call. Clicks can only arrive
		// after this returns, so those references are set by then.
		initDateTimePicker();
	}
	
	/**
	 * 初始化滑动的标签
	 */
	private void initTabTextView(){
		// The indexes given to the listeners follow the page order built in initViewPager, not the
		// order in which the fields are found here.
		childInfoTitleTv=(TextView) findViewById(R.id.tv_child_info_title);
		saleStatisticsTitleTv=(TextView) findViewById(R.id.tv_sale_statistics_title);
		saleRecordTitleTv=(TextView) findViewById(R.id.tv_sale_record_title);
		cashTitleTv=(TextView) findViewById(R.id.tv_cash_title);
		
		childInfoTitleTv.setOnClickListener(new MyOnClickListener(0));
		saleRecordTitleTv.setOnClickListener(new MyOnClickListener(1));
		saleStatisticsTitleTv.setOnClickListener(new MyOnClickListener(2));
		cashTitleTv.setOnClickListener(new MyOnClickListener(3));
	}
	
	/**
	 * Fills the info page from childMember. A null or empty type name, authority list or slot list
	 * all show as empty text.
	 */
	private void dealChildInfoData(){
		if(!TextUtils.isEmpty(childMember.getChildTypeName())){
			((TextView) childInfoView.findViewById(R.id.tv_child_type_name)).setText(childMember.getChildTypeName());
		}else{
			((TextView) childInfoView.findViewById(R.id.tv_child_type_name)).setText("");
		}
		((TextView) childInfoView.findViewById(R.id.tv_mobile)).setText(childMember.getMobile());
		((TextView) childInfoView.findViewById(R.id.tv_name)).setText(childMember.getName());
		if(childMember.getAuthorities() != null && childMember.getAuthorities().size()>0){
			// Converts the authority list into display text.
			String authoritys = ChildOperateAuthorityUtils.queryMyAuthority(childMember.getAuthorities());
			((TextView) childInfoView.findViewById(R.id.tv_authorities)).setText(authoritys);
		}else{
			((TextView) childInfoView.findViewById(R.id.tv_authorities)).setText("");
		}
		if(childMember.getSlotSns() != null && childMember.getSlotSns().size()>0){
			// Joins the slot serial numbers with commas and no trailing comma. For example, three
			// serials A1, B2 and C3 give "A1,B2,C3".
			String slotSns="";
			for(int i=0;i<childMember.getSlotSns().size();i++){
				slotSns=slotSns+childMember.getSlotSns().get(i);
				if(i<childMember.getSlotSns().size()-1){
					slotSns=slotSns+",";
				}
			}
			((TextView) childInfoView.findViewById(R.id.tv_machine_sns)).setText(slotSns);
		}else{
			((TextView) childInfoView.findViewById(R.id.tv_machine_sns)).setText("");
		}
		
		
		((TextView) childInfoView.findViewById(R.id.tv_profit_fee)).setText(String.valueOf(childMember.getProfitFee()));
		((TextView) childInfoView.findViewById(R.id.tv_total_amount)).setText(String.valueOf(childMember.getTotalMoney()));
		((TextView) childInfoView.findViewById(R.id.tv_use_money)).setText(String.valueOf(childMember.getUseMoney()));
		((TextView) childInfoView.findViewById(R.id.tv_freeze_money)).setText(String.valueOf(childMember.getFreezeMoney()));
		((TextView) childInfoView.findViewById(R.id.tv_create_date)).setText(sdf.format(childMember.getCreateDate()));
		
		// The relation flag decides both the status text and which of the unrelation and relation
		// buttons is visible, so exactly one of the two shows.
		if(childMember.getRelation()){
			((TextView) childInfoView.findViewById(R.id.tv_status)).setText("正在合作");
			((TextView) childInfoView.findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.light_green));
		}else{
			((TextView) childInfoView.findViewById(R.id.tv_status)).setText("已解除合作");
			((TextView) childInfoView.findViewById(R.id.tv_status)).setTextColor(getResources().getColor(R.color.light_red));
		}
		if(childMember.getRelation()){
			unrelationBtn.setVisibility(View.VISIBLE);
			relationBtn.setVisibility(View.GONE);
		}else{
			unrelationBtn.setVisibility(View.GONE);
			relationBtn.setVisibility(View.VISIBLE);
		}
		// The delete button appears only when the member's canDel flag is true.
		if(childMember.getCanDel()){
			deleteBtn.setVisibility(View.VISIBLE);
		}else{
			deleteBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 解除合作
	 */
	private void childUnrelation(){
		// Posts uid, mobile and childId. errorCode 0 shows a success toast and closes this screen.
		// Any other code shows the server's errorMessage and leaves the screen open, and a network
		// failure shows the exception message.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("childId", String.valueOf(childId));
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/my_child_unrelation.html")
		.params(params)
		.build()
		.execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast=Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				// The reply must be a JSON object carrying errorCode and errorMessage. getIntValue
				// gives 0 when errorCode is absent, which counts as success.
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode= jsonObject.getIntValue("errorCode");
				String errorMessage=jsonObject.getString("errorMessage");
				if(errorCode==0){
					Toast toast=Toast.makeText(ChildInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					finish();
				}else{
					Toast toast=Toast.makeText(ChildInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * 删除
	 */
	private void childDelete(){
		// Same request fields and reply handling as childUnrelation, sent to the delete endpoint;
		// success likewise closes the screen.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("childId", String.valueOf(childId));
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/my_child_delete.html")
		.params(params)
		.build()
		.execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast=Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode= jsonObject.getIntValue("errorCode");
				String errorMessage=jsonObject.getString("errorMessage");
				if(errorCode==0){
					Toast toast=Toast.makeText(ChildInfoActivity.this, "操作成功", Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					finish();
				}else{
					Toast toast=Toast.makeText(ChildInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	
	/**
	 * 加载基础信息
	 */
	private void loadChildInfo(){
		// Called from every onResume. A successful reply must carry non-empty childMember JSON,
		// which is parsed into childMember and drawn by dealChildInfoData.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("childId", String.valueOf(childId));
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/my_child_info.html")
		.params(params)
		.build()
		.execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast=Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode= jsonObject.getIntValue("errorCode");
				String errorMessage=jsonObject.getString("errorMessage");
				if(errorCode==0){
					String childMemberJson = jsonObject.getString("childMember");
					// errorCode 0 without a member is treated as bad data. It shows a toast and
					// does not redraw, so the page keeps whatever it showed before.
					if(TextUtils.isEmpty(childMemberJson)){
						Toast toast=Toast.makeText(ChildInfoActivity.this, "数据异常", Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else{
						childMember=JsonUtils.toObject(childMemberJson, ChildMember.class);
						dealChildInfoData();
					}
				}else{
					Toast toast=Toast.makeText(ChildInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * 统计
	 */
	private void loadSaleStatisticsData(){
		// Sends the two date fields exactly as they read, possibly empty. dealSaleStatistics later
		// reads the same fields to choose which layout to fill, so changing a date between request
		// and reply affects that choice.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("childId", String.valueOf(childId));
		params.put("beginDate", saleStatisticsBeginTimeTv.getText().toString());
		params.put("endDate", saleStatisticsEndTimeTv.getText().toString());
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/my_child_sale_statistics.html")
		.params(params)
		.build()
		.execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast=Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode= jsonObject.getIntValue("errorCode");
				String errorMessage=jsonObject.getString("errorMessage");
				if(errorCode==0){
					// queryResult is parsed as a plain map, and dealSaleStatistics reads each
					// value through toString.
					Map queryResult = JsonUtils.toObject(jsonObject.getString("queryResult"),Map.class);
					dealSaleStatistics(queryResult);
				}else{
					Toast toast=Toast.makeText(ChildInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * 售货记录
	 */
	private void loadSaleRecordData(){
		// Requests one page of sale records for the current page number and date range, and
		// appends the rows to saleRecords.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("childId", String.valueOf(childId));
		params.put("beginDate", saleRecordBeginTimeTv.getText().toString());
		params.put("endDate", saleRecordEndTimeTv.getText().toString());
		
		params.put("pageNumber", String.valueOf(saleRecordPageNumber));
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/my_child_sale_record.html")
		.params(params)
		.build()
		.execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast=Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				// The refresh spinner is always stopped. The page counter is stepped back so the
				// next pull retries the same page, but page 1 is never lowered.
				mSaleRecordPullRefreshListView.onRefreshComplete();
				if(saleRecordPageNumber > 1){
					saleRecordPageNumber--;
				}
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode= jsonObject.getIntValue("errorCode");
				String errorMessage=jsonObject.getString("errorMessage");
				if(errorCode==0){
					String slotMachineSaleLogJson = jsonObject.getString("slotMachineSaleLogs");
					// An empty slotMachineSaleLogs value means there are no more rows. On page 1
					// the empty view is shown, and on later pages a toast says the end has been
					// reached.
					if(!TextUtils.isEmpty(slotMachineSaleLogJson)){
						List<SlotMachineSaleLog> list = JsonUtils.toList(slotMachineSaleLogJson, SlotMachineSaleLog.class);
						saleRecords.addAll(list);
					}else {
						if(saleRecordPageNumber == 1){
							((ListView) mSaleRecordPullRefreshListView.getRefreshableView()).setEmptyView(saleRecordView.findViewById(R.id.layer_empty));
							((ListView) mSaleRecordPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(ChildInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
						}
					}
					mSaleRecordAdapter.notifyDataSetChanged();
					mSaleRecordPullRefreshListView.onRefreshComplete();
					if(TextUtils.isEmpty(slotMachineSaleLogJson)){
						// With nothing more to load, pull-up is turned off until the query button
						// turns it back on.
						mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}else{
					Toast toast=Toast.makeText(ChildInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mSaleRecordPullRefreshListView.onRefreshComplete();
					// A server error code rolls the page back the same way as a network failure.
					if(saleRecordPageNumber > 1){
						saleRecordPageNumber--;
					}
				}
			}
		});
	}
	
	/**
	 * 提现记录
	 */
	private void loadCashData(){
		// Uses the same paging and empty-page handling as loadSaleRecordData, but with no date
		// filters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", String.valueOf(CommonInfo.uid));
		params.put("mobile", CommonInfo.mobile);
		params.put("childId", String.valueOf(childId));
		
		params.put("pageNumber", String.valueOf(cashPageNumber));
		OkHttpUtils
		.post()
		.url("https://seller.example/mobile/my_child_cash_record.html")
		.params(params)
		.build()
		.execute(new StringCallback(){
			@Override
			public void onError(Call call, Exception e, int id) {
				Toast toast=Toast.makeText(ChildInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mCashPullRefreshListView.onRefreshComplete();
				if(cashPageNumber > 1){
					cashPageNumber--;
				}
			}

			@Override
			public void onResponse(String response, int id) {
				JSONObject jsonObject = JSON.parseObject(response);
				int errorCode= jsonObject.getIntValue("errorCode");
				String errorMessage=jsonObject.getString("errorMessage");
				if(errorCode==0){
					String cashListJson = jsonObject.getString("cashs");
					if(!TextUtils.isEmpty(cashListJson)){
						List<Cash> cashList = JsonUtils.toList(cashListJson, Cash.class);
						cashs.addAll(cashList);
					}else {
						if(cashPageNumber == 1){
							((ListView) mCashPullRefreshListView.getRefreshableView()).setEmptyView(cashView.findViewById(R.id.layer_empty));
							((ListView) mCashPullRefreshListView.getRefreshableView()).getEmptyView().setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(ChildInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
						}
					}
					mCashAdapter.notifyDataSetChanged();
					mCashPullRefreshListView.onRefreshComplete();
					if(TextUtils.isEmpty(cashListJson)){
						mCashPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
					}
				}else{
					Toast toast=Toast.makeText(ChildInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					mCashPullRefreshListView.onRefreshComplete();
					if(cashPageNumber > 1){
						cashPageNumber--;
					}
				}
			}
		});
	}
	
	/**
	 * 处理数据
	 * @param statisticsMap
	 */
	private void dealSaleStatistics(Map<String, Object> statisticsMap){
		// If both dates are empty, the base layout is filled with today, yesterday, month and
		// total rows. If either date is set, the query layout is filled with totals only. Every
		// key read must be present in the map, because a missing one makes get return null before
		// toString is called.
		if(TextUtils.isEmpty(saleStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(saleStatisticsEndTimeTv.getText().toString())){
			saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
			// "Other" for each period is total minus Wx minus Ali, computed in BigDecimal to keep
			// decimals exact. For example, total 100.50, Wx 60.00 and Ali 30.25 give 10.25.
			saleStatisticsQueryLayout.setVisibility(View.GONE);
			
			((TextView)saleStatisticsView.findViewById(R.id.tv_today)).setText(statisticsMap.get("today").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterday)).setText(statisticsMap.get("yesterday").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_month)).setText(statisticsMap.get("month").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_total)).setText(statisticsMap.get("total").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayWx)).setText(statisticsMap.get("todayWx").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayWx)).setText(statisticsMap.get("yesterdayWx").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthWx)).setText(statisticsMap.get("monthWx").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalWx)).setText(statisticsMap.get("totalWx").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayAli)).setText(statisticsMap.get("todayAli").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayAli)).setText(statisticsMap.get("yesterdayAli").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthAli)).setText(statisticsMap.get("monthAli").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalAli)).setText(statisticsMap.get("totalAli").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayOther)).setText(String.valueOf(new BigDecimal(statisticsMap.get("today").toString()).subtract(new BigDecimal(statisticsMap.get("todayWx").toString())).subtract(new BigDecimal(statisticsMap.get("todayAli").toString()))));
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayOther)).setText(String.valueOf(new BigDecimal(statisticsMap.get("yesterday").toString()).subtract(new BigDecimal(statisticsMap.get("yesterdayWx").toString())).subtract(new BigDecimal(statisticsMap.get("yesterdayAli").toString()))));
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthOther)).setText(String.valueOf(new BigDecimal(statisticsMap.get("month").toString()).subtract(new BigDecimal(statisticsMap.get("monthWx").toString())).subtract(new BigDecimal(statisticsMap.get("monthAli").toString()))));
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalOther)).setText(String.valueOf(new BigDecimal(statisticsMap.get("total").toString()).subtract(new BigDecimal(statisticsMap.get("totalWx").toString())).subtract(new BigDecimal(statisticsMap.get("totalAli").toString()))));
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayProfit)).setText(statisticsMap.get("todayProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayProfit)).setText(statisticsMap.get("yesterdayProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthProfit)).setText(statisticsMap.get("monthProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalProfit)).setText(statisticsMap.get("totalProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayChildProfit)).setText(statisticsMap.get("todayChildProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayChildProfit)).setText(statisticsMap.get("yesterdayChildProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthChildProfit)).setText(statisticsMap.get("monthChildProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalChildProfit)).setText(statisticsMap.get("totalChildProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayFee)).setText(statisticsMap.get("todayFee").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayFee)).setText(statisticsMap.get("yesterdayFee").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthFee)).setText(statisticsMap.get("monthFee").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalFee)).setText(statisticsMap.get("totalFee").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_todayRefund)).setText(statisticsMap.get("todayRefund").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_yesterdayRefund)).setText(statisticsMap.get("yesterdayRefund").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_monthRefund)).setText(statisticsMap.get("monthRefund").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_totalRefund)).setText(statisticsMap.get("totalRefund").toString());
		}else{
			// Shows only the range totals. "Other" is derived the same way, from total, totalWx
			// and totalAli.
			saleStatisticsBaseLayout.setVisibility(View.GONE);
			saleStatisticsQueryLayout.setVisibility(View.VISIBLE);
			
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_total)).setText(statisticsMap.get("total").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalWx)).setText(statisticsMap.get("totalWx").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalAli)).setText(statisticsMap.get("totalAli").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalOther)).setText(String.valueOf(new BigDecimal(statisticsMap.get("total").toString()).subtract(new BigDecimal(statisticsMap.get("totalWx").toString())).subtract(new BigDecimal(statisticsMap.get("totalAli").toString()))));
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalProfit)).setText(statisticsMap.get("totalProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalChildProfit)).setText(statisticsMap.get("totalChildProfit").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalFee)).setText(statisticsMap.get("totalFee").toString());
			((TextView)saleStatisticsView.findViewById(R.id.tv_query_totalRefund)).setText(statisticsMap.get("totalRefund").toString());
		}
	}
	
	/**
	 * 根据当前位置设置字体颜色
	 * @param selectedTextViewIndex 最后选择的页卡的位置 即0、1、2、3
	 */
	private void setTextTitleSelectedColor(int selectedTextViewIndex) {
		// Assumes every child of mainLinearLayout is a TextView placed in page order, so child i
		// is page i's title. The selected title turns light red and the rest turn dark.
		int count = mainLinearLayout.getChildCount();
		for(int i=0;i<count;i++){
			TextView tv = (TextView) mainLinearLayout.getChildAt(i);
			if(selectedTextViewIndex==i){
				tv.setTextColor(getResources().getColor(R.color.light_red));
			}else{
				tv.setTextColor(getResources().getColor(R.color.dark));
			}
		}
	}

	/**
	 * 动态设置下划线页卡宽度
	 * @param cursorViewWidth
	 */
	private void setCursorViewWidth(int cursorViewWidth){
		// Changes the layout params only when the width actually differs, so repeated calls with
		// the same width request no new layout.
		if(cursorViewWidth !=cursorImg.getWidth()){
			LinearLayout.LayoutParams cursorParams= (LinearLayout.LayoutParams) cursorImg.getLayoutParams();
			cursorParams.width=cursorViewWidth;
			cursorImg.setLayoutParams(cursorParams);
		}
	}
	
	/**
	 * Sleeps 500 ms off the main thread, then posts the handler's message from onPostExecute,
	 * which runs on the main thread.
	 */
	class Task extends AsyncTask<String, Integer, Void> {
		@Override
		protected Void doInBackground(String... params) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
			
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.what=291;
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Puts the cursor image back at offset 0 and colors the first title. currIndex is left
	 * unchanged here.
	 */
	private void initImageView(){
		childInfoTitleTv.setTextColor(getResources().getColor(R.color.light_red));
		Matrix matrix = new Matrix();
		matrix.postTranslate(0, 0);
		cursorImg.setImageMatrix(matrix);// 设置动画初始位置
		// Starts the delayed resize so the cursor takes the first title's width after layout.
		new Task().execute();
	}
	
	/**
	 * 加载时间选择器
	 */
	private void initDateTimePicker(){
		// Every picker's range runs from a fixed earliest time up to the moment this is called,
		// formatted with sdf in the GMT+08:00 zone.
		String now = sdf.format(new Date());
		
		// Each picker callback writes the picked text into its own field and shows that field's
		// clear icon.
		saleStatisticsBeginTimeDatePicker = new CustomDatePicker(ChildInfoActivity.this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				saleStatisticsBeginTimeTv.setText(time);
				saleStatisticsView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleStatisticsBeginTimeDatePicker.showSpecificTime(true); 
		saleStatisticsBeginTimeDatePicker.setIsLoop(true);
		
		saleStatisticsEndTimeDatePicker = new CustomDatePicker(ChildInfoActivity.this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				saleStatisticsEndTimeTv.setText(time);
				saleStatisticsView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleStatisticsEndTimeDatePicker.showSpecificTime(true); 
		saleStatisticsEndTimeDatePicker.setIsLoop(true);
		
		saleRecordBeginTimeDatePicker = new CustomDatePicker(ChildInfoActivity.this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				saleRecordBeginTimeTv.setText(time);
				saleRecordView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleRecordBeginTimeDatePicker.showSpecificTime(true); 
		saleRecordBeginTimeDatePicker.setIsLoop(true);
		
		saleRecordEndTimeDatePicker = new CustomDatePicker(ChildInfoActivity.this, new CustomDatePicker.ResultHandler() {
			@Override
			public void handle(String time) {
				saleRecordEndTimeTv.setText(time);
				saleRecordView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
			}
		}, "2017-01-01 00:00", now);
		saleRecordEndTimeDatePicker.showSpecificTime(true); 
		saleRecordEndTimeDatePicker.setIsLoop(true);
	}
	
	/**
	 * 自定义Adapter
	 *
	 */
	public class MyPagerAdapter extends PagerAdapter {
		/**
		 * Holds the same view objects for the adapter's whole life, and a position maps straight
		 * to a list index.
		 */
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			// The page view itself is returned as the key object, which is why isViewFromObject
			// compares by identity.
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No state is saved, because the pages are rebuilt in onCreate.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
	
	/**
	 * 页卡滑动事件
	 *
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

		/**
		 * This method will be invoked when a new page becomes selected. Animation is not necessarily complete.
		 * @param position Position index of the new selected page.
		 */
		@Override
		public void onPageSelected(int position) {
			// The first title's width is used as every tab's width. It is read here, after layout,
			// rather than in onCreate, where it would still be 0.
			if(textViewW==0){
				textViewW=childInfoTitleTv.getWidth();
			}
			Animation animation = null;
			// Slides from the old tab to the new one in steps of one title width. With a width of
			// 270 px, going from page 0 to page 2 moves the cursor from 0 to 540.
			animation = new TranslateAnimation(textViewW * currIndex, textViewW * position, 0, 0);
			currIndex = position;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			cursorImg.startAnimation(animation);
			setTextTitleSelectedColor(position);
			// Keeps the cursor as wide as one title, the same width the slide steps use.
			setCursorViewWidth(textViewW);
			// Pages 1 to 3 load their data the first time they are selected, and later visits keep
			// what is already loaded.
			if(position==1){
				if(isSaleRecordListFirstLoad){
					loadSaleRecordData();
					isSaleRecordListFirstLoad=false;
				}
			} else if(position==2){
				if(isSaleStatisticsFirstLoad){
					loadSaleStatisticsData();
					isSaleStatisticsFirstLoad=false;
				}
			} else if(position==3){
				if(isCashListFirstLoad){
					loadCashData();
					isCashListFirstLoad=false;
				}
			}
		}

		/**
		 * This method will be invoked when the current page is scrolled, 
		 * either as part of a programmatically initiated smooth scroll or a user initiated touch scroll.
		 * @param position Position index of the first page currently being displayed. Page position+1 will be 
		 * visible if positionOffset is nonzero.
		 * @param positionOffset Value from [0, 1) indicating the offset from the page at position.
		 * @param positionOffsetPixels Value in pixels indicating the offset from position.
		 */
		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		}

		/**
		 * Called when the scroll state changes. 
		 * 
		 * @param state The new scroll state.
		 * @see ViewPager#SCROLL_STATE_IDLE
		 * @see ViewPager#SCROLL_STATE_DRAGGING
		 * @see ViewPager#SCROLL_STATE_SETTLING
		 */
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
	
	/**
	 * 头标点击监听
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Page index that this title selects.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			// When the index differs from the current page, this fires onPageSelected, which moves
			// the cursor, recolors the titles and may start a lazy load.
			mViewPager.setCurrentItem(index);
		}
	};

	@Override
	public void onClick(View v) {
		// Handles only the two views registered in onCreate. Back closes the screen, and update
		// opens the edit screen with childId; on return, onResume reloads the info.
		switch (v.getId()) {
		case R.id.img_back: {
			finish();
			break;
		}
		case R.id.btn_to_update:
		{
			Intent intent=new Intent(this,ToUpdateChildInfoActivity.class);
			intent.putExtra("childId",childId);
			startActivity(intent);
			
			break;
		}
		}
	}
}
