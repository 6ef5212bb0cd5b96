/*
 * Builds the seller home screen: a paged grid of entrance tiles chosen from the account flags in
 * CommonInfo, a banner carousel, a running total of divide money with a scrolling message ticker,
 * and a sales statistics panel. Each data block comes from its own HTTP POST carrying uid and
 * mobile, and its callback fills its views. onCreateView inflates the layout once and caches it,
 * then runs initView, initEntranceData before initEntranceAction, and loadData, in that order. A
 * HandlerThread-backed Handler and mRunnable are registered with SysApplication. While registered,
 * mRunnable reloads divide info every minute whenever isStopLoadDivideInfo is false, and onResume
 * and onPause toggle that flag. The banner loop in autoScroll moves one page every six seconds and
 * reverses at either end, using the direction flag that MyPagerListener keeps.
 */
package com.albevel.seller.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.albevel.seller.AppConst;
import com.albevel.seller.R;
import com.albevel.seller.activity.ContractManageActivity;
import com.albevel.seller.activity.DivideBreachHistoryActivity;
import com.albevel.seller.activity.DivideMemberActivity;
import com.albevel.seller.activity.FreeCodeActivity;
import com.albevel.seller.activity.MarketFeeActivity;
import com.albevel.seller.activity.MarketManageActivity;
import com.albevel.seller.activity.MyDistributionOrderActivity;
import com.albevel.seller.activity.MyDivideBreachHistoryActivity;
import com.albevel.seller.activity.MyDivideMemberActivity;
import com.albevel.seller.activity.MyLukyOrderActivity;
import com.albevel.seller.activity.PointProductDivideActivity;
import com.albevel.seller.activity.ProductNameActivity;
import com.albevel.seller.activity.ProductStatisticsActivity;
import com.albevel.seller.activity.SlotFaultMachineActivity;
import com.albevel.seller.activity.SlotTemplateActivity;
import com.albevel.seller.activity.SlotTemplateCategoryActivity;
import com.albevel.seller.activity.SlotTemplateFeeActivity;
import com.albevel.seller.activity.UserRechargeActivity;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.app.SysApplication;
import com.albevel.seller.bean.HomeEntranceModel;
import com.albevel.seller.custom.BadgeHelper;
import com.albevel.seller.custom.CodePopupWindow;
import com.albevel.seller.custom.CustomDatePicker;
import com.albevel.seller.custom.HomeIndicatorView;
import com.albevel.seller.custom.NumberRunningTextView;
import com.albevel.seller.custom.VerticalTextview;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.pagemenulibrary.PageMenuLayout;
import com.albevel.seller.pagemenulibrary.holder.AbstractHolder;
import com.albevel.seller.pagemenulibrary.holder.PageMenuViewHolderCreator;
import com.albevel.seller.util.CommonUtils;
import com.albevel.seller.util.ImageUtils;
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

// 首页
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Inflated root view, kept for the fragment's whole life; onDestroyView only detaches it from
     * its parent, so a later onCreateView can return the same tree without inflating or
     * initialising again.
     */
    private View layout;

    /**
     * Pull-to-refresh wrapper around the whole page; initView sets its mode to DISABLED, so it
     * only scrolls.
     */
    private PullToRefreshScrollView mPullToRefreshScrollView;// 下拉加载控件

    /**
     * Container of the entrance grid; mPageMenuLayout and entranceIndicatorView sit inside it.
     */
    private LinearLayout homeEntranceLayout;// 首页入口布局
    private HomeIndicatorView entranceIndicatorView;// 首页入口指示器
    private PageMenuLayout<HomeEntranceModel> mPageMenuLayout;// 入口分页布局
    /**
     * Tiles in display order; each model's id is the key the click switch in initEntranceAction
     * dispatches on.
     */
    private List<HomeEntranceModel> homeEntrances;// 首页入口列表

    /**
     * Formats the current time as the upper bound of both date pickers; initView pins its zone to
     * GMT+08:00, so "now" does not follow the device zone, and the pattern matches the fixed
     * "2017-01-01 00:00" lower bound.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    /**
     * Banner auto-scroll direction: false steps forward, true steps back; MyPagerListener sets it
     * when the first or last page is selected, so the carousel runs back and forth instead of
     * wrapping.
     */
    private boolean isMoveLeft = false;
    /**
     * Banner image paths from the server; its size decides how many dots and pages initPager
     * creates.
     */
    private List<String> imageList;// 轮播图列表
    /**
     * Click targets parallel to imageList, where entry i belongs to image i; when it is empty the
     * banner images get no click listener.
     */
    private List<String> imageUrlList;// 轮播图Url链接地址列表
    private ViewPager mPager;
    /**
     * One dot view per banner image; its length is also the adapter's page count, so it must be
     * filled before the adapter is set.
     */
    private ImageView[] tips;
    /**
     * True while the user's finger drags the banner; autoScroll skips its step then, so the timer
     * does not fight the gesture.
     */
    private boolean isDragging;

    private LinearLayout homeMessageLayout;// 首页消息布局
    /**
     * Shows the running number for the divide total; setContent is only called when the value
     * changes.
     */
    private NumberRunningTextView totalDivideMoneyTv;// 累计分成金额
    private VerticalTextview extensionDivideInfoTv;// 最新信息
    /**
     * Last total passed to totalDivideMoneyTv; compared with each new response so an unchanged
     * value does not restart the number animation, and reset to null when the server sends an
     * empty total.
     */
    private String totalDivideMoneyStr;// 累计分成金额
    /**
     * Replaced on every successful divide-info response, and set to null when the response has no
     * list; null keeps the message block from being shown.
     */
    private List<String> extensionDivideInfoList = null;// 最新信息

    private TextView saleStatisticsBeginTimeTv;// 销售开始日期
    private TextView saleStatisticsEndTimeTv;// 销售结束日期

    private LinearLayout saleStatisticsBaseLayout;// 销售基础数据布局
    /**
     * Range-query panel; shown instead of saleStatisticsBaseLayout whenever either date field
     * holds text when results arrive.
     */
    private LinearLayout saleStatisticsQueryLayout;// 销售查询数据布局

    /**
     * Both pickers are built in initDateTimePicker and only used from the date fields' click
     * listeners.
     */
    private CustomDatePicker saleStatisticsBeginTimeDatePicker;// 开始时间选择器
    private CustomDatePicker saleStatisticsEndTimeDatePicker;// 结束时间选择器

    private CodePopupWindow codePopupWindow;// 推广码小视图控件

    /**
     * Read by mRunnable before each timed reload; onResume clears it, and onPause and onDestroy
     * set it, so polling skips requests while the page is not in the foreground.
     */
    private boolean isStopLoadDivideInfo = false;// 是否停止加载分成信息

    //消息数量红点
    private BadgeHelper badgeHelper;

    /**
     * Because the early return skips all setup, requests, listeners and the polling thread are
     * created only on the first call for this fragment instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (layout != null) {
            return layout;
        }
        layout = inflater.inflate(R.layout.fragment_home, container, false);
        initView();
        initEntranceData();// 初始化首页入口数据
        initEntranceAction();// 初始化首页入口动作
        loadData();
        // Dedicated looper thread for the divide-info poller; onDestroy interrupts its thread and
        // quits its looper.
        HandlerThread divideThread = new HandlerThread("LoadDivideInfoHandlerThread");
        divideThread.start();
        mHandler = new Handler(divideThread.getLooper());
        // Registered under AppConst.mLoadDivideInfoIndex; per mRunnable's own note, onDestroy or
        // SysApplication.stopAllHandle interrupts it, which ends the loop.
        SysApplication.getInstance().addHandle(AppConst.mLoadDivideInfoIndex, mHandler, mRunnable);
        return layout;
    }

    private void initView() {
        // Must run before initDateTimePicker at the end of this method, which formats the current
        // time with sdf.
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));

        // An empty or null CommonInfo.appName falls back to the literal home title.
        if (TextUtils.isEmpty(CommonInfo.appName)) {
            ((TextView) layout.findViewById(R.id.tv_home_title)).setText("首页");
        }
        else {
            ((TextView) layout.findViewById(R.id.tv_home_title)).setText(CommonInfo.appName);
        }
        imageList = new ArrayList<String>();
        imageUrlList = new ArrayList<String>();

        mPullToRefreshScrollView = (PullToRefreshScrollView) layout.findViewById(R.id.pull_refresh_scroll);
        mPullToRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);// 设置特定模式

        homeEntranceLayout = (LinearLayout) layout.findViewById(R.id.layout_home_entrance);
        entranceIndicatorView = (HomeIndicatorView) layout.findViewById(R.id.main_home_entrance_indicator);
        mPageMenuLayout = (PageMenuLayout<HomeEntranceModel>) layout.findViewById(R.id.pagemenu);

        homeMessageLayout = (LinearLayout) layout.findViewById(R.id.layout_home_message);
        totalDivideMoneyTv = (NumberRunningTextView) layout.findViewById(R.id.tv_total_divide_money);
        extensionDivideInfoTv = (VerticalTextview) layout.findViewById(R.id.tv_extension_divide_info);
        // Starts as an empty list, but the first loadDivideInfoData response replaces it or sets
        // it to null.
        extensionDivideInfoList = new ArrayList<String>();
        extensionDivideInfoTv.setText(13, 0, Color.RED);
        extensionDivideInfoTv.setTextStillTime(7000);
        extensionDivideInfoTv.setAnimTime(400);

        saleStatisticsBeginTimeTv = (TextView) layout.findViewById(R.id.tv_begin_time);
        saleStatisticsEndTimeTv = (TextView) layout.findViewById(R.id.tv_end_time);

        saleStatisticsBaseLayout = (LinearLayout) layout.findViewById(R.id.layout_base);
        saleStatisticsQueryLayout = (LinearLayout) layout.findViewById(R.id.layout_query);

        // The page opens in base mode with today, yesterday, month and total figures;
        // dealSaleStatistics switches modes again on each result.
        saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
        saleStatisticsQueryLayout.setVisibility(View.GONE);

        saleStatisticsBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at the text the field shows now, which is empty after a clear.
                saleStatisticsBeginTimeDatePicker.show(saleStatisticsBeginTimeTv.getText().toString());
            }
        });

        saleStatisticsEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleStatisticsEndTimeDatePicker.show(saleStatisticsEndTimeTv.getText().toString());
            }
        });

        layout.findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes loadSaleStatisticsData send an empty beginDate; the clear
                // icon stays hidden until the picker's handler shows it again.
                saleStatisticsBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });

        layout.findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once both fields are empty, the next result goes back to the base panel in
                // dealSaleStatistics.
                saleStatisticsEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });

        //查询销售统计数据
        layout.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever the two date fields show now; a query with both empty gives the
                // base figures again.
                loadSaleStatisticsData();
            }
        });

        // The picker fields are only dereferenced when a date field is clicked, so creating them
        // after the listeners are attached is enough.
        initDateTimePicker();

        // First divide-info load; later loads come only from mRunnable, whose loop sleeps a full
        // minute before its first request.
        loadDivideInfoData();
    }

    @Override
    public void onResume() {
        super.onResume();
        isStopLoadDivideInfo = false;
        loadSaleStatisticsData();
        extensionDivideInfoTv.startAutoScroll();
        // badgeHelper only exists once the fault tile (id 14) has been bound, so this only pushes
        // the cached CommonInfo.slotFaultCount to it; no new count is fetched here.
        if (badgeHelper != null) {
            notifySlotFaultChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stays scheduled but skips its request until onResume clears the flag again.
        isStopLoadDivideInfo = true;
        extensionDivideInfoTv.stopAutoScroll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isStopLoadDivideInfo = true;
        extensionDivideInfoTv.stopAutoScroll();
        // Interrupting first wakes mRunnable out of Thread.sleep so its catch returns; quitting
        // the looper then ends the HandlerThread.
        mHandler.getLooper().getThread().interrupt();
        mHandler.getLooper().quit();
    }

    /**
     * Example: a parent account of type dealer gets 14, 15, 16, 17, 2 to 8, 9, 10, 13, 1, which is
     * 15 tiles; a non-parent account without the machineFault authority gets only 15 and 16.
     */
    private void initEntranceData() {
        homeEntrances = new ArrayList<>();
        // && binds tighter than ||, so a parent always gets the fault tile and a child gets it
        // only when its authority list contains machineFault; notifySlotFaultChanged repeats the
        // same test.
        if (CommonInfo.isParent || CommonInfo.childAuthorities != null && CommonInfo.childAuthorities.contains("machineFault")) {
            homeEntrances.add(new HomeEntranceModel(14, "货道故障", R.mipmap.home_menu_12));
        }
        homeEntrances.add(new HomeEntranceModel(15, "货道模板", R.mipmap.home_menu_13));
        homeEntrances.add(new HomeEntranceModel(16, "模板分类", R.mipmap.home_menu_14));
        if (CommonInfo.isParent) {
            homeEntrances.add(new HomeEntranceModel(17, "营销管理", R.mipmap.home_menu_17));
            homeEntrances.add(new HomeEntranceModel(2, "商城分成", R.mipmap.home_menu_2));
            homeEntrances.add(new HomeEntranceModel(3, "商品统计", R.mipmap.home_menu_3));
            homeEntrances.add(new HomeEntranceModel(4, "抽奖订单", R.mipmap.home_menu_4));
            homeEntrances.add(new HomeEntranceModel(5, "免费码", R.mipmap.home_menu_5));
            homeEntrances.add(new HomeEntranceModel(6, "商品管理", R.mipmap.home_menu_6));
            homeEntrances.add(new HomeEntranceModel(7, "用户充值", R.mipmap.home_menu_7));
            homeEntrances.add(new HomeEntranceModel(8, "配送订单", R.mipmap.home_menu_8));
            // Dealers get ids 9 and 10, which open DivideMemberActivity and
            // DivideBreachHistoryActivity; other member types get 11 and 12, which open the My
            // variants, with the same two icons.
            if (CommonInfo.memberType.equals("dealer")) {
                homeEntrances.add(new HomeEntranceModel(9, "分期列表", R.mipmap.home_menu_9));
                homeEntrances.add(new HomeEntranceModel(10, "分期违约", R.mipmap.home_menu_10));
            }
            else {
                homeEntrances.add(new HomeEntranceModel(11, "我的分期", R.mipmap.home_menu_9));
                homeEntrances.add(new HomeEntranceModel(12, "分期违约", R.mipmap.home_menu_10));
            }
            homeEntrances.add(new HomeEntranceModel(13, "合同管理", R.mipmap.home_menu_11));
            homeEntrances.add(new HomeEntranceModel(1, "推广码", R.mipmap.home_menu_1));
        }

    }

    // 初始化首页入口点击响应
    private void initEntranceAction() {
        //数据填充回调
        mPageMenuLayout.setPageDatas(homeEntrances, new PageMenuViewHolderCreator() {
            //返回holder
            @Override
            public AbstractHolder createHolder(View itemView) {
                // PageMenuLayout asks for one holder per item view; the holder keeps that view's
                // icon and name found once in initView and fills them for each model in bindView.
                return new AbstractHolder<HomeEntranceModel>(itemView) {
                    private ImageView entranceIconImageView;
                    private TextView entranceNameTextView;

                    @Override
                    protected void initView(View itemView) {
                        entranceIconImageView = (ImageView) itemView.findViewById(R.id.entrance_image);
                        entranceNameTextView = (TextView) itemView.findViewById(R.id.entrance_name);

                        //item布局参数
                        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                (int) (CommonUtils.getScreenWidth(HomeFragment.this.getContext()) / 5f));
                        // Each tile's height is a fifth of the screen width, for example 1080 px
                        // wide gives 216 px tall tiles.
                        itemView.setLayoutParams(params);
                    }

                    //对数据和view进行绑定
                    @Override
                    public void bindView(RecyclerView.ViewHolder holder, final HomeEntranceModel data, int pos) {
                        entranceNameTextView.setText(data.getName());
                        entranceIconImageView.setImageResource(data.getImage());
                        // Only the fault tile gets a badge; each bind of it creates a fresh
                        // BadgeHelper at 0, and the real count appears on the next
                        // notifySlotFaultChanged from loadData or onResume.
                        if (data.getId() == 14) {
                            badgeHelper = new BadgeHelper(getActivity()).setBadgeType(1).setBadgeOverlap(true, false).setBadgeMargins(10, 0, 0, 0);
                            badgeHelper.bindToTargetView(entranceIconImageView);
                            badgeHelper.setBadgeNumber(0);
                        }

                        //设置点击监听
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Every case starts an activity or runs a check; an id with no
                                // case does nothing on click.
                                switch (data.getId()) {
                                    case 1:
                                        // The popup is created on first use and reused for later
                                        // clicks.
                                        if (codePopupWindow == null) {
                                            codePopupWindow = new CodePopupWindow(getActivity());
                                        }
                                        codePopupWindow.showPopupWindow(v);
                                        break;
                                    case 2:
                                        startActivity(new Intent(getActivity(), PointProductDivideActivity.class));
                                        break;
                                    case 3:
                                        startActivity(new Intent(getActivity(), ProductStatisticsActivity.class));
                                        break;
                                    case 4:
                                        startActivity(new Intent(getActivity(), MyLukyOrderActivity.class));
                                        break;
                                    case 5:
                                        startActivity(new Intent(getActivity(), FreeCodeActivity.class));
                                        break;
                                    case 6:
                                        startActivity(new Intent(getActivity(), ProductNameActivity.class));
                                        break;
                                    case 7:
                                        startActivity(new Intent(getActivity(), UserRechargeActivity.class));
                                        break;
                                    case 8:
                                        startActivity(new Intent(getActivity(), MyDistributionOrderActivity.class));
                                        break;
                                    case 9:
                                        startActivity(new Intent(getActivity(), DivideMemberActivity.class));
                                        break;
                                    case 10:
                                        startActivity(new Intent(getActivity(), DivideBreachHistoryActivity.class));
                                        break;
                                    case 11:
                                        startActivity(new Intent(getActivity(), MyDivideMemberActivity.class));
                                        break;
                                    case 12:
                                        startActivity(new Intent(getActivity(), MyDivideBreachHistoryActivity.class));
                                        break;
                                    case 13:
                                        startActivity(new Intent(getActivity(), ContractManageActivity.class));
                                        break;
                                    case 14:
                                        startActivity(new Intent(getActivity(), SlotFaultMachineActivity.class));
                                        break;
                                    case 15:
                                        // templateOpenStatus 0 only shows a centered toast asking
                                        // the user to exit and re-enter; 1, 2 or 3 open the fee
                                        // page; 11 opens the template list; any other value does
                                        // nothing.
                                        if (CommonInfo.templateOpenStatus == 0) {
                                            Toast toast = Toast.makeText(layout.getContext(), "系统异常，请先退出，再进入", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        } else if (CommonInfo.templateOpenStatus == 1 || CommonInfo.templateOpenStatus == 2 || CommonInfo.templateOpenStatus == 3) {
                                            startActivity(new Intent(getActivity(), SlotTemplateFeeActivity.class));
                                        } else if (CommonInfo.templateOpenStatus == 11) {
                                            startActivity(new Intent(getActivity(), SlotTemplateActivity.class));
                                        }
                                        break;
                                    case 16:
                                        // Same status rules as tile 15, except that status 11
                                        // opens the template category page.
                                        if (CommonInfo.templateOpenStatus == 0) {
                                            Toast toast = Toast.makeText(layout.getContext(), "系统异常，请先退出，再进入", Toast.LENGTH_LONG);
                                            toast.setGravity(Gravity.CENTER, 0, 0);
                                            toast.show();
                                        } else if (CommonInfo.templateOpenStatus == 1 || CommonInfo.templateOpenStatus == 2 || CommonInfo.templateOpenStatus == 3) {
                                            startActivity(new Intent(getActivity(), SlotTemplateFeeActivity.class));
                                        } else if (CommonInfo.templateOpenStatus == 11) {
                                            startActivity(new Intent(getActivity(), SlotTemplateCategoryActivity.class));
                                        }
                                        break;
                                    case 17:
                                        // Asks the server first, then opens either the management
                                        // or the opening page.
                                        judgeMarket();
                                        break;
                                }
                            }
                        });

                    }
                };
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_home_entrance;
            }
        });
        // Page count comes from PageMenuLayout after setPageDatas, so this must follow it; a
        // single page hides the indicator and needs no page listener.
        if (mPageMenuLayout.getPageCount() > 1) {
            entranceIndicatorView.setIndicatorCount(mPageMenuLayout.getPageCount());
            mPageMenuLayout.setOnPageListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    entranceIndicatorView.setCurrentIndicator(position);
                }
            });
        } else {
            entranceIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads every key of its mode with toString, so the response must contain all of them; a
     * missing key throws NullPointerException before the remaining views are updated.
     */
    private void dealSaleStatistics(Map<String, Object> saleStatistics) {
        // Either field being filled is enough for query mode; both empty means the server's base
        // figures for today, yesterday, month and total.
        if (!TextUtils.isEmpty(saleStatisticsBeginTimeTv.getText().toString())
                || !TextUtils.isEmpty(saleStatisticsEndTimeTv.getText().toString())) {
            saleStatisticsBaseLayout.setVisibility(View.GONE);
            saleStatisticsQueryLayout.setVisibility(View.VISIBLE);
            ((TextView) layout.findViewById(R.id.tv_query_total)).setText(saleStatistics.get("total").toString());
            ((TextView) layout.findViewById(R.id.tv_query_totalWx)).setText(saleStatistics.get("totalWx").toString());
            ((TextView) layout.findViewById(R.id.tv_query_totalAli)).setText(saleStatistics.get("totalAli").toString());
            ((TextView) layout.findViewById(R.id.tv_query_totalOther)).setText(String.valueOf(
                    new BigDecimal(saleStatistics.get("total").toString()).subtract(new BigDecimal(saleStatistics.get("totalWx").toString()))
                            .subtract(new BigDecimal(saleStatistics.get("totalAli").toString()))));
            ((TextView) layout.findViewById(R.id.tv_query_totalProfit)).setText(saleStatistics.get("totalProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_query_totalChildProfit)).setText(saleStatistics.get("totalChildProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_query_totalFee)).setText(saleStatistics.get("totalFee").toString());
            ((TextView) layout.findViewById(R.id.tv_query_totalRefund)).setText(saleStatistics.get("totalRefund").toString());
        } else {
            saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
            saleStatisticsQueryLayout.setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.tv_today)).setText(saleStatistics.get("today").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterday)).setText(saleStatistics.get("yesterday").toString());
            ((TextView) layout.findViewById(R.id.tv_month)).setText(saleStatistics.get("month").toString());
            ((TextView) layout.findViewById(R.id.tv_total)).setText(saleStatistics.get("total").toString());
            ((TextView) layout.findViewById(R.id.tv_todayWx)).setText(saleStatistics.get("todayWx").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterdayWx)).setText(saleStatistics.get("yesterdayWx").toString());
            ((TextView) layout.findViewById(R.id.tv_monthWx)).setText(saleStatistics.get("monthWx").toString());
            ((TextView) layout.findViewById(R.id.tv_totalWx)).setText(saleStatistics.get("totalWx").toString());
            ((TextView) layout.findViewById(R.id.tv_todayAli)).setText(saleStatistics.get("todayAli").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterdayAli)).setText(saleStatistics.get("yesterdayAli").toString());
            ((TextView) layout.findViewById(R.id.tv_monthAli)).setText(saleStatistics.get("monthAli").toString());
            ((TextView) layout.findViewById(R.id.tv_totalAli)).setText(saleStatistics.get("totalAli").toString());
            ((TextView) layout.findViewById(R.id.tv_todayOther)).setText(String.valueOf(
                    new BigDecimal(saleStatistics.get("today").toString()).subtract(new BigDecimal(saleStatistics.get("todayWx").toString()))
                            .subtract(new BigDecimal(saleStatistics.get("todayAli").toString()))));
            ((TextView) layout.findViewById(R.id.tv_yesterdayOther)).setText(String.valueOf(
                    new BigDecimal(saleStatistics.get("yesterday").toString()).subtract(new BigDecimal(saleStatistics.get("yesterdayWx").toString()))
                            .subtract(new BigDecimal(saleStatistics.get("yesterdayAli").toString()))));
            ((TextView) layout.findViewById(R.id.tv_monthOther)).setText(String.valueOf(
                    new BigDecimal(saleStatistics.get("month").toString()).subtract(new BigDecimal(saleStatistics.get("monthWx").toString()))
                            .subtract(new BigDecimal(saleStatistics.get("monthAli").toString()))));
            ((TextView) layout.findViewById(R.id.tv_totalOther)).setText(String.valueOf(
                    new BigDecimal(saleStatistics.get("total").toString()).subtract(new BigDecimal(saleStatistics.get("totalWx").toString()))
                            .subtract(new BigDecimal(saleStatistics.get("totalAli").toString()))));
            ((TextView) layout.findViewById(R.id.tv_todayProfit)).setText(saleStatistics.get("todayProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterdayProfit)).setText(saleStatistics.get("yesterdayProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_monthProfit)).setText(saleStatistics.get("monthProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_totalProfit)).setText(saleStatistics.get("totalProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_todayChildProfit)).setText(saleStatistics.get("todayChildProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterdayChildProfit)).setText(saleStatistics.get("yesterdayChildProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_monthChildProfit)).setText(saleStatistics.get("monthChildProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_totalChildProfit)).setText(saleStatistics.get("totalChildProfit").toString());
            ((TextView) layout.findViewById(R.id.tv_todayFee)).setText(saleStatistics.get("todayFee").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterdayFee)).setText(saleStatistics.get("yesterdayFee").toString());
            ((TextView) layout.findViewById(R.id.tv_monthFee)).setText(saleStatistics.get("monthFee").toString());
            ((TextView) layout.findViewById(R.id.tv_totalFee)).setText(saleStatistics.get("totalFee").toString());
            ((TextView) layout.findViewById(R.id.tv_todayRefund)).setText(saleStatistics.get("todayRefund").toString());
            ((TextView) layout.findViewById(R.id.tv_yesterdayRefund)).setText(saleStatistics.get("yesterdayRefund").toString());
            ((TextView) layout.findViewById(R.id.tv_monthRefund)).setText(saleStatistics.get("monthRefund").toString());
            ((TextView) layout.findViewById(R.id.tv_totalRefund)).setText(saleStatistics.get("totalRefund").toString());
        }
    }

    /**
     * Runs when the marketing tile (id 17) is clicked and decides, from the server's answer, which
     * activity the tile opens.
     */
    private void judgeMarket() {
        String requestUrl = "https://seller.example/mobile/judge_has_market.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        OkHttpUtils.post().url(requestUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast toast = Toast.makeText(layout.getContext(), e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                // fastjson's getIntValue returns 0 when errorCode is absent, so a response without
                // it counts as success.
                JSONObject resultJson = JSON.parseObject(response);
                int errorCode = resultJson.getIntValue("errorCode");
                String errorMessage = resultJson.getString("errorMessage");
                if (errorCode == 0) {
                    // isOpen true opens MarketManageActivity; false opens MarketFeeActivity.
                    if (resultJson.getBoolean("isOpen")) {
                        startActivity(new Intent(getActivity(), MarketManageActivity.class));//已开通，进入营销管理
                    } else {
                        startActivity(new Intent(getActivity(), MarketFeeActivity.class));//未开通，进入开通页面
                    }
                } else {
                    // A non-zero errorCode shows the server's message in a centered toast and
                    // opens nothing.
                    Toast toast = Toast.makeText(layout.getContext(), errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    // 加载数据
    private void loadData() {
        // Called once from onCreateView; it loads banner images and their links, plus machine
        // counters that other screens read from CommonInfo.
        String requestUrl = "https://seller.example/mobile/home_banner.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        OkHttpUtils.post().url(requestUrl).params(params).build().execute(new
                                                                                           StringCallback() {
                                                                                               @Override
                                                                                               public void onError(Call call, Exception e, int id) {
                                                                                                   Toast toast = Toast.makeText(layout.getContext(), e.getMessage(), Toast.LENGTH_LONG);
                                                                                                   toast.setGravity(Gravity.CENTER, 0, 0);
                                                                                                   toast.show();
                                                                                               }

                                                                                               @Override
                                                                                               public void onResponse(String response, int id) {
                                                                                                   // The fragment may already be detached when the
                                                                                                   // reply arrives; without this guard the toasts,
                                                                                                   // initPager and broadcasts below would have no
                                                                                                   // Activity.
                                                                                                   if (getActivity() == null) {
                                                                                                       return;
                                                                                                   }
                                                                                                   JSONObject resultJson = JSON.parseObject(response);
                                                                                                   int errorCode = resultJson.getIntValue("errorCode");
                                                                                                   String errorMessage = resultJson.getString("errorMessage");
                                                                                                   if (errorCode == 0) {
                                                                                                       String imagePathsStr = resultJson.getString("imagePaths");
                                                                                                       if (imagePathsStr != null && imagePathsStr != "") {
                                                                                                           List<String> imagePaths = JsonUtils.toList(
                                                                                                                   imagePathsStr, String.class);
                                                                                                           // Appends rather than replaces; the list is only
                                                                                                           // filled once because onCreateView calls this method
                                                                                                           // once per fragment instance.
                                                                                                           imageList.addAll(imagePaths);
                                                                                                           String imageUrlsStr = resultJson.getString("imageUrls");
                                                                                                           if (imageUrlsStr != null && imageUrlsStr != "") {
                                                                                                               List<String> imageUrls = JsonUtils.toList(
                                                                                                                       imageUrlsStr, String.class);
                                                                                                               // Links are optional: images without a links list
                                                                                                               // still show, just without click targets.
                                                                                                               imageUrlList.addAll(imageUrls);
                                                                                                           }
                                                                                                           // The carousel is only built when image paths came
                                                                                                           // back; otherwise mPager, tips and the autoScroll
                                                                                                           // loop are never set up.
                                                                                                           initPager();
                                                                                                       }
                                                                                                       // A positive count sets the global flag true and
                                                                                                       // zero or a missing value sets it false; other
                                                                                                       // screens learn of it through the broadcast below.
                                                                                                       if (resultJson.getIntValue("outMachineCount") > 0) {
                                                                                                           CommonInfo.isMachineOut = true;
                                                                                                       } else {
                                                                                                           CommonInfo.isMachineOut = false;
                                                                                                       }
                                                                                                       if (resultJson.getIntValue("replenishmentMachineCount") > 0) {
                                                                                                           CommonInfo.isReplenishment = true;
                                                                                                       } else {
                                                                                                           CommonInfo.isReplenishment = false;
                                                                                                       }
                                                                                                       // Stored globally so onResume can re-apply the count
                                                                                                       // to the badge without another request.
                                                                                                       CommonInfo.slotFaultCount = resultJson.getIntValue("slotFaultCount");
                                                                                                       notifySlotFaultChanged();
                                                                                                       notifyMachineOutChanged();
                                                                                                       notifyReplenishmentChanged();
                                                                                                   } else {
                                                                                                       Toast toast = Toast.makeText(layout.getContext(), errorMessage, Toast.LENGTH_LONG);
                                                                                                       toast.setGravity(Gravity.CENTER, 0, 0);
                                                                                                       toast.show();
                                                                                                   }
                                                                                               }
                                                                                           });

    }

    // 加载销售统计数据
    private void loadSaleStatisticsData() {
        // Called from onResume and the query button; it fetches whichever statistics the date
        // fields select and passes them to dealSaleStatistics.
        String requestUrl = "https://seller.example/mobile/query_all_statistics.html";
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        // The field texts are sent as they stand; empty strings for both dates ask for the base
        // figures.
        params.put("beginDate", saleStatisticsBeginTimeTv.getText().toString());
        params.put("endDate", saleStatisticsEndTimeTv.getText().toString());
        OkHttpUtils.post().url(requestUrl).params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                if (getActivity() == null) {
                    return;
                }
                JSONObject resultJson = JSON.parseObject(response);
                int errorCode = resultJson.getIntValue("errorCode");
                String errorMessage = resultJson.getString("errorMessage");
                if (errorCode == 0) {
                    // queryResult arrives as a JSON string of its own and is parsed again into a
                    // map for dealSaleStatistics.
                    String saleStatisticsStr = resultJson.getString("queryResult");
                    Map<String, Object> saleStatistics = JsonUtils.toObject(saleStatisticsStr, Map.class);
                    dealSaleStatistics(saleStatistics);
                } else {
                    Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Bound to the HandlerThread created in onCreateView; onDestroy reaches that thread through
     * its looper.
     */
    private Handler mHandler;
    // 每分钟刷新一次分成信息
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            while (true) {
                try {
                    // Sleeping first means the first timed reload comes one minute after start;
                    // the immediate load is the one initView makes.
                    Thread.sleep(60 * 1000);
                } catch (InterruptedException e) {
                    return;// onDestroy() or SysApplication.stopAllHandle()
                }
                // While paused the loop keeps waking every minute but sends nothing.
                if (!isStopLoadDivideInfo) {
                    loadDivideInfoData();
                }
            }
        }
    };

    /**
     * Called from initView and from mRunnable; it refreshes the divide total and the ticker lines.
     */
    private void loadDivideInfoData() {
        // Skipped when the fragment has no Activity, so the background loop sends nothing while
        // detached.
        if (getActivity() != null) {
            String requestUrl = "https://seller.example/mobile/home_extension_divide_info.html";
            Map<String, String> params = new HashMap<String, String>();
            params.put("uid", String.valueOf(CommonInfo.uid));
            params.put("mobile", CommonInfo.mobile);
            OkHttpUtils.post().url(requestUrl).params(params).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (getActivity() == null) {
                        return;
                    }
                    Toast toast = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject resultJson = JSON.parseObject(response);
                    int errorCode = resultJson.getIntValue("errorCode");
                    String errorMessage = resultJson.getString("errorMessage");
                    // The response is parsed before this check, but views are only touched while
                    // the fragment is still attached.
                    if (getActivity() != null) {
                        if (errorCode == 0) {
                            String totalDivideMoney = resultJson.getString("totalDivideMoney");
                            if (TextUtils.isEmpty(totalDivideMoney)) {
                                totalDivideMoneyStr = null;
                            } else {
                                // setContent runs only on the first value or a change, for example
                                // 12.50 then 12.50 does nothing, while 12.50 then 13.00 animates
                                // to the new total.
                                if (totalDivideMoneyStr == null) {
                                    totalDivideMoneyStr = totalDivideMoney;
                                    totalDivideMoneyTv.setContent(totalDivideMoneyStr);
                                } else if (!totalDivideMoneyStr.equals(totalDivideMoney)) {
                                    totalDivideMoneyStr = totalDivideMoney;
                                    totalDivideMoneyTv.setContent(totalDivideMoneyStr);
                                }
                            }
                            String extensionDivideInfoListStr = resultJson.getString("extensionDivideInfoList");
                            if (TextUtils.isEmpty(extensionDivideInfoListStr)) {
                                extensionDivideInfoList = null;
                            } else {
                                extensionDivideInfoList = JsonUtils
                                        .toList(extensionDivideInfoListStr, String.class);
                            }
                            // The message block is shown only when both a total and a list exist;
                            // this method never hides it again once shown.
                            if (!TextUtils.isEmpty(totalDivideMoneyStr) && extensionDivideInfoList != null) {
                                homeMessageLayout.setVisibility(View.VISIBLE);
                                extensionDivideInfoTv.setTextList(extensionDivideInfoList);
                            }
                        } else {
                            Toast toast = Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                }
            });
        }
    }

    private void initDateTimePicker() {
        // Captured once, so the pickers' range ends at the time they were built and later times
        // are not offered.
        String now = sdf.format(new Date());
        //初始化销售开始时间选择器
        saleStatisticsBeginTimeDatePicker = new CustomDatePicker(layout.getContext(), new CustomDatePicker
                .ResultHandler() {
            @Override
            public void handle(String time) {
                // A chosen time fills the field and shows its clear icon, which the clear listener
                // in initView hides again.
                saleStatisticsBeginTimeTv.setText(time);
                layout.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        saleStatisticsBeginTimeDatePicker.showSpecificTime(true);
        saleStatisticsBeginTimeDatePicker.setIsLoop(true);
        //初始化销售结束时间选择器
        saleStatisticsEndTimeDatePicker = new CustomDatePicker(layout.getContext(), new CustomDatePicker
                .ResultHandler() {
            @Override
            public void handle(String time) {
                saleStatisticsEndTimeTv.setText(time);
                layout.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", now);
        saleStatisticsEndTimeDatePicker.showSpecificTime(true);
        saleStatisticsEndTimeDatePicker.setIsLoop(true);
    }

    /**
     * Same permission test as the fault tile in initEntranceData; nothing happens before the tile
     * has been bound and badgeHelper exists.
     */
    private void notifySlotFaultChanged() {
        if (CommonInfo.isParent || CommonInfo.childAuthorities != null
                && CommonInfo.childAuthorities.contains("machineFault")) {
            if (badgeHelper != null) {
                badgeHelper.setBadgeNumber(CommonInfo.slotFaultCount);
            }
        }
    }

    // 机器状态变更后发送更新广播
    private void notifyMachineOutChanged() {
        // Broadcast with action broadcast_filter and extra refresh_machine_status, so receivers on
        // that action reload machine state from CommonInfo.isMachineOut.
        Intent intent = new Intent();
        intent.setAction("broadcast_filter");
        intent.putExtra("broadcast_intent", "refresh_machine_status");
        getActivity().sendBroadcast(intent);
    }

    // 线上补货状态变更后发送更新广播
    private void notifyReplenishmentChanged() {
        // Same broadcast action as notifyMachineOutChanged, but the refresh_replenishment_status
        // extra tells receivers to reload replenishment state.
        Intent intent = new Intent();
        intent.setAction("broadcast_filter");
        intent.putExtra("broadcast_intent", "refresh_replenishment_status");
        getActivity().sendBroadcast(intent);
    }

    // 初始化轮播器数据
    private void initPager() {
        // 初始化圆点群
        ViewGroup group = (ViewGroup) layout.findViewById(R.id.pager_count);
        // 将里面原有的view都移除
        group.removeAllViews();

        // One dot per image, and this array's length becomes the adapter's page count.
        tips = new ImageView[imageList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(getActivity());
            // Dots are 10 by 10 px with 5 px margins on each side; only the first starts active,
            // matching setCurrentItem(0) below.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;

            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.banner_point_active);
            } else {
                tips[i].setBackgroundResource(R.drawable.banner_point_inactive);
            }

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 5;
            layoutParams.rightMargin = 5;
            // 将图片装载到布局中
            group.addView(imageView, layoutParams);
        }

        WindowManager wm = getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        mPager = (ViewPager) layout.findViewById(R.id.pager_banner);
        ViewGroup.LayoutParams layoutParams = mPager.getLayoutParams();
        // Banner height is a third of the screen width, for example 1080 px wide gives a 360 px
        // tall banner.
        layoutParams.height = dm.widthPixels / 3;
        mPager.setLayoutParams(layoutParams);

        mPager.setAdapter(new MyPagerAdapter(getActivity()));
        mPager.setCurrentItem(0);
        // Adds a new listener and starts another autoScroll loop on each call, so initPager is
        // expected to run once.
        mPager.addOnPageChangeListener(new MyPagerListener());
        autoScroll();
    }

    /**
     * 设置所选中的底部图片的背景资源
     *
     * @param selectItem 被选中的ImageView控件的位置
     */
    private void setImageBackground(int selectItem) {
        // Exactly one dot, the one at selectItem, shows the active drawable and all others the
        // inactive one.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItem) {
                tips[i].setBackgroundResource(R.drawable.banner_point_active);
            } else {
                tips[i].setBackgroundResource(R.drawable.banner_point_inactive);
            }
        }
    }

    /**
     * Detaches the cached layout from its old container so onCreateView can return it again; a
     * view that still has a parent cannot be added to a new one.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((ViewGroup) layout.getParent()).removeView(layout);
    }

    /**
     * 自动轮播切换图片
     */
    private void autoScroll() {
        // Posts itself again every 6 s, even when a step is skipped, for example with three images
        // it visits 0, 1, 2, 1, 0, 1 and so on.
        mPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isDragging) {
                    if (isMoveLeft) {
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    } else {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                }
                mPager.postDelayed(this, 6000);
            }
        }, 6000);
    }

    /**
     * PagerAdapter方法
     */
    class MyPagerAdapter extends PagerAdapter {
        /**
         * Inflates one banner page per position; pages are added in instantiateItem and removed in
         * destroyItem.
         */
        private LayoutInflater inflater;

        public MyPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Fixed at the size imageList had when initPager ran.
            return tips.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the inflated view itself, which instantiateItem returns.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View item = inflater.inflate(R.layout.fragment_banner_item, container, false);
            ImageUtils.displayImage(getActivity(), imageList.get(position),
                    (ImageView) item.findViewById(R.id.imageView1));
            // When links exist there must be one for every image position; an empty entry leaves
            // that image without a click action.
            if (imageUrlList.size() > 0 && !TextUtils.isEmpty(imageUrlList.get(position))) {
                item.findViewById(R.id.imageView1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse(imageUrlList.get(position));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // Hands the link to any app that can view it through ACTION_VIEW.
                        startActivity(intent);
                    }
                });
            }

            container.addView(item);
            return item;
        }

    }

    class MyPagerListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Settling counts as not dragging, so auto-scroll resumes as soon as the finger lifts.
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    isDragging = false;
                    break;
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isDragging = true;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isDragging = false;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // The position is already below imageList.size(), so the modulo leaves it unchanged
            // and it indexes tips directly.
            setImageBackground(position % imageList.size());
            // Reaching the first page switches to forward steps and reaching the last page
            // switches to backward steps; the pages between keep the current direction.
            if (position == 0) {
                isMoveLeft = false;
            } else if (position == imageList.size() - 1) {
                isMoveLeft = true;
            }
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }
}
