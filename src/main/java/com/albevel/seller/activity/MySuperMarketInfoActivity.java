/*
 * Shows one supermarket, picked by the "sn" intent extra, on four swipeable pages: base info, sale
 * records, sale statistics and refund records. onCreate inflates the pages into a ViewPager and
 * wires up the tab titles, date pickers and query buttons. onResume requests the base info each
 * time the screen comes back to the foreground. The other three pages fetch their data the first
 * time they are selected and again when their query button is pressed. Every request posts uid and
 * mobile from CommonInfo plus sn, and a reply whose errorCode is 0 counts as success; any other
 * code is shown as a toast of errorMessage.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.albevel.seller.bean.SlotMachineSaleLog;
import com.albevel.seller.bean.SuperMarket;
import com.albevel.seller.custom.CustomDatePicker;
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
 * The activity is its own OnClickListener only so the back image can use onClick below; the fields
 * are shared between the init methods, the page listener and the network callbacks.
 */
public class MySuperMarketInfoActivity extends Activity implements View.OnClickListener {

    /**
     * One formatter serves both list adapters' buy-time column and the upper bound of every date
     * picker; initControl pins it to GMT+08:00, so a moment at 06:30 UTC always renders as 14:30
     * whatever the device zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /**
     * The four page roots are inflated once in initViewPager and kept for the activity's life.
     * Children are looked up through them rather than through the activity, because the same ids
     * (tv_begin_time, img_begin_time_clear, btn_query, pull_refresh_list) appear in several page
     * layouts.
     */
    private View baseInfoView;
    private View saleStatisticsView;
    private View saleRecordView;
    private View refundRecordView;

    /**
     * Each title is bound in initTabTextView to the page index it jumps to.
     */
    private TextView baseInfoTitleTv;
    private TextView saleStatisticsTitleTv;
    private TextView saleRecordTitleTv;
    private TextView refundRecordTitleTv;
    private LinearLayout mainLinearLayout;
    private ViewPager mViewPager;

    private List<View> totalListViews;
    private int currIndex = 0;// 当前页卡编号

    /**
     * Stays null until loadBaseInfo gets a successful reply with a non-empty superMarket;
     * dealBaseInfoData is only called right after it is assigned.
     */
    private SuperMarket superMarket;

    /**
     * Read once in onCreate from the launching intent; it is sent with every request and passed on
     * to the update screen.
     */
    private String sn;

    /**
     * Must run before initViewPager, which uses mViewPager, and before initDateTimePicker, whose
     * "now" bound is formatted with sdf and so needs the time zone already set.
     */
    private void initControl() {
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        this.mainLinearLayout = (LinearLayout) findViewById(R.id.layout_main);
        this.mViewPager = (ViewPager) findViewById(R.id.vg_main);
        // Keeps one neighbouring page on each side attached; the adapter holds all four views
        // anyway, so a detached page keeps its list rows and field text when it is shown again.
        this.mViewPager.setOffscreenPageLimit(1);
    }

    /**
     * 页卡滑动监听
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * Loads each data page lazily: a page's first-load flag is cleared right after its request
         * is started, so going back to that page does not fetch again, and only its query button
         * reloads it. The indices 1, 2 and 3 must match the order of totalListViews.
         */
        @Override
        public void onPageSelected(int position) {
            currIndex = position;
            setTextTitleSelectedColor(position);
            // Example: the first swipe from base info to sale records gives position 1 with the
            // flag still true, so page saleRecordPageNumber (1) is requested and the flag drops to
            // false; swiping away and back later starts no request.
            if (position == 1 && isSaleRecordListFirstLoad) {
                loadSaleRecordData();
                isSaleRecordListFirstLoad = false;
            }
            if (position == 2 && isSaleStatisticsFirstLoad) {
                loadSaleStatisticsData();
                isSaleStatisticsFirstLoad = false;
            }
            if (position == 3 && isRefundRecordListFirstLoad) {
                loadRefundRecordData();
                isRefundRecordListFirstLoad = false;
            }

        }
    }

    /**
     * Tab-title click handler fixed to one page index; it does not touch the data itself.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // Switching pages through the pager makes the page listener run, so tapping a title
            // starts the same lazy first load as swiping.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Serves prebuilt page views instead of creating them: each stored view is its own key object,
     * which isViewFromObject checks by identity.
     */
    public class MyPagerAdapter extends PagerAdapter {
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view from the container; it stays in mListViews, so
            // instantiateItem can add the same instance back later with its state kept.
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public void finishUpdate(ViewGroup container) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Adds the stored view for this position and returns that same view as the page key; no
         * new view is made.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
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
         * Returning null means the pager stores no adapter state across recreation; restoreState
         * ignores whatever it is given.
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
     * 初始化Viewpager页
     */
    private void initViewPager() {
        // The order of the add calls below fixes the page indices (0 base info, 1 sale records, 2
        // sale statistics, 3 refund records). onPageSelected and initTabTextView hard-code these
        // numbers, so reordering pages means changing all three places.
        this.totalListViews = new ArrayList<View>();
        LayoutInflater mLi = getLayoutInflater();
        this.baseInfoView = mLi.inflate(R.layout.layout_super_market_base_info, null);
        this.saleRecordView = mLi.inflate(R.layout.layout_super_market_sale_record_list, null);
        this.saleStatisticsView = mLi.inflate(R.layout.layout_super_market_sale_statistics, null);
        this.refundRecordView = mLi.inflate(R.layout.layout_super_market_refund_record_list, null);

        totalListViews.add(baseInfoView);
        totalListViews.add(saleRecordView);
        totalListViews.add(saleStatisticsView);
        totalListViews.add(refundRecordView);

        // The adapter gets the same list instance that was just filled, so every page exists
        // before the pager first asks for one.
        mViewPager.setAdapter(new MyPagerAdapter(totalListViews));
        mViewPager.setCurrentItem(0);
        // The listener is added after setCurrentItem(0), so the first selection does not call
        // onPageSelected; initImageView highlights the first title by hand instead.
        mViewPager.addOnPageChangeListener(new MyOnPageChangeListener());

        // Must come after the four inflations, because initList looks up children inside those
        // page views.
        initList();
    }

    // 销售统计
    private TextView saleStatisticsBeginTimeTv, saleStatisticsEndTimeTv;
    /**
     * The statistics page has two alternative blocks: the base block with period totals, shown
     * when both date fields are empty, and the query block with totals for the chosen range;
     * dealSaleStatistics picks between them.
     */
    private LinearLayout saleStatisticsBaseLayout, saleStatisticsQueryLayout;
    private CustomDatePicker saleStatisticsBeginTimeDatePicker;
    private CustomDatePicker saleStatisticsEndTimeDatePicker;

    // 销售记录
    private TextView saleRecordBeginTimeTv, saleRecordEndTimeTv;
    private CustomDatePicker saleRecordBeginTimeDatePicker;
    private CustomDatePicker saleRecordEndTimeDatePicker;
    /**
     * True until the sale-record page is first selected; the refund and statistics flags below
     * work the same way.
     */
    private boolean isSaleRecordListFirstLoad = true;
    /**
     * A 1-based page number sent as pageNumber. It is raised before a pull-up request and lowered
     * again when that request fails, so a retry asks for the same page; a query resets it to 1.
     */
    private int saleRecordPageNumber = 1;
    private PullToRefreshListView mSaleRecordPullRefreshListView;
    /**
     * The code never assigns a new list after initList; it only clears or appends to this one and
     * then notifies mSaleRecordAdapter, which was built around it. refundRecords below follows the
     * same rule.
     */
    private List<SlotMachineSaleLog> saleRecords;
    private CommonAdapter<SlotMachineSaleLog> mSaleRecordAdapter;

    // 退款记录
    private TextView refundRecordBeginTimeTv, refundRecordEndTimeTv;
    private CustomDatePicker refundRecordBeginTimeDatePicker;
    private CustomDatePicker refundRecordEndTimeDatePicker;
    private boolean isRefundRecordListFirstLoad = true;
    /**
     * Paging counter for the refund list, with the same increment, rollback and reset rules as
     * saleRecordPageNumber.
     */
    private int refundRecordPageNumber = 1;
    private PullToRefreshListView mRefundRecordPullRefreshListView;
    private List<SlotMachineSaleLog> refundRecords;
    private CommonAdapter<SlotMachineSaleLog> mRefundRecordAdapter;

    /**
     * The statistics page is not paged, so a first-load flag is all it needs.
     */
    private boolean isSaleStatisticsFirstLoad = true;

    /**
     * Wires the statistics, sale-record and refund pages the same way: date fields open a picker,
     * clear icons empty a field, and a query button reloads the data. The click listeners refer to
     * pickers that are only created by the initDateTimePicker call at the end; that works because
     * a picker is only used when its field is tapped, after this method has returned.
     */
    private void initList() {
        // 销售统计
        saleStatisticsBeginTimeTv = (TextView) saleStatisticsView.findViewById(R.id.tv_begin_time);
        saleStatisticsEndTimeTv = (TextView) saleStatisticsView.findViewById(R.id.tv_end_time);
        saleStatisticsBaseLayout = (LinearLayout) saleStatisticsView.findViewById(R.id.layout_base);
        saleStatisticsQueryLayout = (LinearLayout) saleStatisticsView.findViewById(R.id.layout_query);
        // The base block is shown before any reply arrives; each reply sets the visibility again.
        saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
        saleStatisticsQueryLayout.setVisibility(View.GONE);

        saleStatisticsBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field's current text is passed to the picker, so it opens on the time chosen
                // before; the field text is empty if no time has been chosen yet.
                saleStatisticsBeginTimeDatePicker.show(saleStatisticsBeginTimeTv.getText().toString());
            }
        });
        saleStatisticsEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleStatisticsEndTimeDatePicker.show(saleStatisticsEndTimeTv.getText().toString());
            }
        });
        // Clearing a bound empties the field and hides the icon itself; the picker's handler shows
        // it again. An empty field is sent to the server as an empty beginDate or endDate.
        saleStatisticsView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleStatisticsBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        saleStatisticsView.findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleStatisticsEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        // No reset is needed here because dealSaleStatistics overwrites every text view it shows;
        // which block appears depends on the date fields at the time the reply is handled.
        saleStatisticsView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadSaleStatisticsData();
            }
        });

        // 销售记录
        saleRecords = new ArrayList<SlotMachineSaleLog>();
        // The sale-record page repeats the statistics page's field, clear-icon and picker wiring,
        // but its query restarts paging.
        saleRecordBeginTimeTv = (TextView) saleRecordView.findViewById(R.id.tv_begin_time);
        saleRecordEndTimeTv = (TextView) saleRecordView.findViewById(R.id.tv_end_time);
        saleRecordBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleRecordBeginTimeDatePicker.show(saleRecordBeginTimeTv.getText().toString());
            }
        });
        saleRecordEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleRecordEndTimeDatePicker.show(saleRecordEndTimeTv.getText().toString());
            }
        });
        saleRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleRecordBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        saleRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saleRecordEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        saleRecordView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: empty the rows and redraw, switch pull-up back on (an earlier
                // last page may have disabled it), restart at page 1, then request. Without the
                // mode reset a new query that returns a full page could not be paged further.
                saleRecords.clear();
                mSaleRecordAdapter.notifyDataSetChanged();
                mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                saleRecordPageNumber = 1;
                loadSaleRecordData();
            }
        });
        // The PullToRefreshListView wraps a ListView; getRefreshableView gives the inner list that
        // takes the adapter.
        mSaleRecordPullRefreshListView = (PullToRefreshListView) saleRecordView.findViewById(R.id.pull_refresh_list);
        mSaleRecordPullRefreshListView.getRefreshableView()
                .setAdapter(mSaleRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this, saleRecords,
                        R.layout.layout_sale_record_item) {
                    @Override
                    public void convert(ViewHolder vh, SlotMachineSaleLog machineSaleLog) {
                        // Each row shows slot index, price, status, profit, payment type, child
                        // profit, fee and buy time; the numbers are shown with String.valueOf and
                        // no formatting.
                        vh.setText(R.id.tv_slot_index, String.valueOf(machineSaleLog.getBuySlotIndex()));
                        vh.setText(R.id.tv_slot_price, String.valueOf(machineSaleLog.getRealPrice()));
                        TextView tv_status = (TextView) vh.getView(R.id.tv_status);
                        // Status codes map to labels and colours: 0 gray, 1 light green, 2 and 3
                        // light red, 11 orange. Any other code leaves the status view's text and
                        // colour as they were.
                        if (machineSaleLog.getStatus() == 0) {
                            tv_status.setText("下货失败");
                            tv_status.setTextColor(getResources().getColor(R.color.gray));
                        } else if (machineSaleLog.getStatus() == 1) {
                            tv_status.setText("已出货");
                            tv_status.setTextColor(getResources().getColor(R.color.light_green));
                        } else if (machineSaleLog.getStatus() == 2) {
                            tv_status.setText("已退款");
                            tv_status.setTextColor(getResources().getColor(R.color.light_red));
                        } else if (machineSaleLog.getStatus() == 3) {
                            tv_status.setText("私下处理");
                            tv_status.setTextColor(getResources().getColor(R.color.light_red));
                        } else if (machineSaleLog.getStatus() == 11) {
                            tv_status.setText("待出货");
                            tv_status.setTextColor(getResources().getColor(R.color.orange));
                        }
                        // A null profit shows "-" rather than "null"; child profit and fee below
                        // follow the same rule.
                        if (machineSaleLog.getProfit() != null) {
                            vh.setText(R.id.tv_profit, String.valueOf(machineSaleLog.getProfit()));
                        } else {
                            vh.setText(R.id.tv_profit, "-");
                        }
                        // The constant is on the left of equals, so a null payment type does not
                        // throw; a type other than the three listed leaves the column text
                        // unchanged.
                        if ("CashPayment".equals(machineSaleLog.getPaymentType())) {
                            vh.setText(R.id.tv_payment_type, "现金");
                        } else if ("AlipayPayment".equals(machineSaleLog.getPaymentType())) {
                            vh.setText(R.id.tv_payment_type, "支付宝");
                        } else if ("WechatPayment".equals(machineSaleLog.getPaymentType())) {
                            vh.setText(R.id.tv_payment_type, "微信");
                        }
                        if (machineSaleLog.getChildProfit() != null) {
                            vh.setText(R.id.tv_child_profit, String.valueOf(machineSaleLog.getChildProfit()));
                        } else {
                            vh.setText(R.id.tv_child_profit, "-");
                        }

                        if (machineSaleLog.getFee() != null) {
                            vh.setText(R.id.tv_fee, String.valueOf(machineSaleLog.getFee()));
                        } else {
                            vh.setText(R.id.tv_fee, "-");
                        }
                        // createDate is formatted with the shared GMT+08:00 formatter, as
                        // "yyyy-MM-dd HH:mm".
                        vh.setText(R.id.tv_buy_time, sdf.format(machineSaleLog.getCreateDate()));
                    }
                });
        // The arguments (false, true) pick only the end-side labels, the only ones shown because
        // the list pulls from the end alone.
        ILoadingLayout saleEndLabels = mSaleRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
        saleEndLabels.setPullLabel("上拉加载更多");
        saleEndLabels.setRefreshingLabel("正在加载");
        saleEndLabels.setReleaseLabel("松开即加载");

        // Only a pull at the bottom is allowed; it calls onRefresh below, which loads the next
        // page. Mode DISABLED is set after a short or empty page.
        mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mSaleRecordPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Example: after page 1 is shown, a pull asks for page 2; if that request
                        // fails, the error path puts the counter back to 1, so the next pull asks
                        // for page 2 again.
                        saleRecordPageNumber = saleRecordPageNumber + 1;
                        loadSaleRecordData();
                    }
                });

        // 退款记录
        refundRecords = new ArrayList<SlotMachineSaleLog>();
        refundRecordBeginTimeTv = (TextView) refundRecordView.findViewById(R.id.tv_begin_time);
        refundRecordEndTimeTv = (TextView) refundRecordView.findViewById(R.id.tv_end_time);
        refundRecordBeginTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecordBeginTimeDatePicker.show(refundRecordBeginTimeTv.getText().toString());
            }
        });
        refundRecordEndTimeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecordEndTimeDatePicker.show(refundRecordEndTimeTv.getText().toString());
            }
        });
        refundRecordView.findViewById(R.id.img_begin_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecordBeginTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        refundRecordView.findViewById(R.id.img_end_time_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecordEndTimeTv.setText("");
                v.setVisibility(View.GONE);
            }
        });
        // The refund query resets in the same order as the sale-record query and for the same
        // reasons.
        refundRecordView.findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refundRecords.clear();
                mRefundRecordAdapter.notifyDataSetChanged();
                mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                refundRecordPageNumber = 1;
                loadRefundRecordData();
            }
        });

        mRefundRecordPullRefreshListView = (PullToRefreshListView) refundRecordView.findViewById(R.id.pull_refresh_list);
        // Only the refund list has a header row, so its inner ListView is fetched separately to
        // add it.
        ListView refundRecordListView = mRefundRecordPullRefreshListView.getRefreshableView();
        // 为ListView添加表头
        LayoutInflater inflater = getLayoutInflater();
        // The header is added before setAdapter, which older Android ListView versions require.
        // The null data and false flag make the header row not selectable.
        refundRecordListView.addHeaderView(
                inflater.inflate(R.layout.layout_refund_record_head, refundRecordListView, false), null, false);
        // Refund rows show only slot index, price, payment type and time; they reuse the
        // payment-type mapping and formatter of the sale rows.
        refundRecordListView.setAdapter(mRefundRecordAdapter = new CommonAdapter<SlotMachineSaleLog>(this,
                refundRecords, R.layout.layout_refund_record_item) {
            @Override
            public void convert(ViewHolder vh, SlotMachineSaleLog machineRefundLog) {
                vh.setText(R.id.tv_slot_index, String.valueOf(machineRefundLog.getBuySlotIndex()));
                vh.setText(R.id.tv_slot_price, String.valueOf(machineRefundLog.getRealPrice()));
                if ("CashPayment".equals(machineRefundLog.getPaymentType())) {
                    vh.setText(R.id.tv_payment_type, "现金");
                } else if ("AlipayPayment".equals(machineRefundLog.getPaymentType())) {
                    vh.setText(R.id.tv_payment_type, "支付宝");
                } else if ("WechatPayment".equals(machineRefundLog.getPaymentType())) {
                    vh.setText(R.id.tv_payment_type, "微信");
                }
                vh.setText(R.id.tv_buy_time, sdf.format(machineRefundLog.getCreateDate()));
            }
        });
        // Same end-side loading labels as the sale-record list.
        ILoadingLayout refundEndLabels = mRefundRecordPullRefreshListView.getLoadingLayoutProxy(false, true);
        refundEndLabels.setPullLabel("上拉加载更多");
        refundEndLabels.setRefreshingLabel("正在加载");
        refundEndLabels.setReleaseLabel("松开即加载");

        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pull-up raises refundRecordPageNumber and loads that page, with the same rollback on
        // failure as the sale-record list.
        mRefundRecordPullRefreshListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                        refundRecordPageNumber = refundRecordPageNumber + 1;
                        loadRefundRecordData();
                    }
                });

        // The pickers are created last; the field click listeners above only use them when tapped.
        initDateTimePicker();
    }

    /**
     * 初始化头标
     */
    private void initTabTextView() {
        // Title-to-page mapping: base info 0, sale records 1, sale statistics 2, refund records 3,
        // matching the order of totalListViews rather than the order of these lookups.
        baseInfoTitleTv = (TextView) findViewById(R.id.tv_base_info_title);
        saleStatisticsTitleTv = (TextView) findViewById(R.id.tv_sale_statistics_title);
        saleRecordTitleTv = (TextView) findViewById(R.id.tv_sale_record_title);
        refundRecordTitleTv = (TextView) findViewById(R.id.tv_refund_record_title);
        baseInfoTitleTv.setOnClickListener(new MyOnClickListener(0));
        saleRecordTitleTv.setOnClickListener(new MyOnClickListener(1));
        saleStatisticsTitleTv.setOnClickListener(new MyOnClickListener(2));
        refundRecordTitleTv.setOnClickListener(new MyOnClickListener(3));
    }

    /**
     * Fills the base-info page from superMarket, so it needs a non-null superMarket. Empty or null
     * names and addresses are replaced with placeholder text. Each call sets the update button's
     * listener again, and the new one replaces the old one.
     */
    private void dealBaseInfoData() {
        ((TextView) baseInfoView.findViewById(R.id.tv_sn)).setText(superMarket.getSn());
        if (TextUtils.isEmpty(superMarket.getName())) {
            ((TextView) baseInfoView.findViewById(R.id.tv_name)).setText("无名称");
        } else {
            ((TextView) baseInfoView.findViewById(R.id.tv_name)).setText(superMarket.getName());
        }
        if (TextUtils.isEmpty(superMarket.getAddress())) {
            ((TextView) baseInfoView.findViewById(R.id.tv_address)).setText("无地址");
        } else {
            ((TextView) baseInfoView.findViewById(R.id.tv_address)).setText(superMarket.getAddress());
        }

        ((TextView) baseInfoView.findViewById(R.id.tv_machine_sns)).setText(superMarket.getMachineSnsBr());
        // The update screen gets the same sn. Because onResume requests base info again, returning
        // from that screen shows any changes.
        baseInfoView.findViewById(R.id.btn_to_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MySuperMarketInfoActivity.this, ToUpdateSuperMarketInfoActivity.class);
                intent.putExtra("sn", sn);
                startActivity(intent);
            }
        });

    }

    /**
     * Called from onResume, so it runs on first show and on every return. A transport error toasts
     * the exception message; a nonzero errorCode toasts errorMessage; errorCode 0 with an empty
     * superMarket string toasts a data-error notice. Only a non-empty superMarket is parsed and
     * shown.
     */
    private void loadBaseInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        OkHttpUtils.post().url("https://shop.example/mobile/my_super_market_info.html").params(params).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, e.getMessage(),
                                Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // getIntValue returns 0 when errorCode is absent, so a reply with no
                        // errorCode key follows the success branch.
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        if (errorCode == 0) {
                            String superMarketJson = json.getString("superMarket");
                            if (TextUtils.isEmpty(superMarketJson)) {
                                Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, "数据异常", Toast.LENGTH_LONG);
                                mToast.setGravity(Gravity.CENTER, 0, 0);
                                mToast.show();
                            } else {
                                // The raw JSON text of the superMarket field is mapped to the bean
                                // by JsonUtils, and the result is stored before dealBaseInfoData
                                // reads it.
                                superMarket = JsonUtils.toObject(superMarketJson, SuperMarket.class);
                                dealBaseInfoData();
                            }
                        } else {
                            Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    }
                });
    }

    // 查询总销售统计
    private void loadSaleStatisticsData() {
        // Sends the two date fields exactly as shown (empty when cleared) and no page number. The
        // queryResult object is parsed into a map for dealSaleStatistics; a transport error only
        // toasts, and the page keeps its earlier numbers.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("beginDate", saleStatisticsBeginTimeTv.getText().toString());
        params.put("endDate", saleStatisticsEndTimeTv.getText().toString());
        OkHttpUtils.post().url("https://shop.example/mobile/my_super_market_sale_statistics.html")
                .params(params).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JSON.parseObject(response);
                int errorCode = json.getIntValue("errorCode");
                String errorMessage = json.getString("errorMessage");
                if (errorCode == 0) {
                    String queryResultJson = json.getString("queryResult");
                    Map<String, Object> queryResult = JsonUtils.toObject(queryResultJson, Map.class);
                    dealSaleStatistics(queryResult);
                } else {
                    Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                }
            }
        });
    }

    // 查询销售记录
    private void loadSaleRecordData() {
        // Requests whatever page saleRecordPageNumber names, with the current date fields as
        // bounds. Callers set the page first: 1 on first load or query, plus one on pull-up. The
        // rows that come back are appended to saleRecords.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("beginDate", saleRecordBeginTimeTv.getText().toString());
        params.put("endDate", saleRecordEndTimeTv.getText().toString());
        params.put("pageNumber", String.valueOf(saleRecordPageNumber));
        OkHttpUtils
                .post()
                .url("https://shop.example/mobile/my_super_market_sale_record.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, e.getMessage(),
                                Toast.LENGTH_LONG);
                        mToast.setGravity(Gravity.CENTER, 0, 0);
                        mToast.show();
                        // onRefreshComplete runs on every reply path, so the footer spinner never
                        // stays in its loading state.
                        mSaleRecordPullRefreshListView.onRefreshComplete();
                        // Puts back the increment made by the pull-up so the failed page is asked
                        // for again; page 1 is never lowered below 1.
                        if (saleRecordPageNumber > 1) {
                            saleRecordPageNumber--;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject json = JSON.parseObject(response);
                        int errorCode = json.getIntValue("errorCode");
                        String errorMessage = json.getString("errorMessage");
                        if (errorCode == 0) {
                            String slotMachineSaleLogJsons = json.getString("slotMachineSaleLogs");
                            // Outcomes: 20 or more rows are appended and paging stays on. Fewer
                            // rows (say 7) are appended and paging is switched off, with an
                            // end-of-list toast only if this is not page 1. No rows on page 1
                            // shows the empty layer; no rows on a later page gives the end toast.
                            if (slotMachineSaleLogJsons != null && !"".equals(slotMachineSaleLogJsons)) {
                                List<SlotMachineSaleLog> slotMachineSaleLogList = JsonUtils.toList(
                                        slotMachineSaleLogJsons, SlotMachineSaleLog.class);
                                saleRecords.addAll(slotMachineSaleLogList);
                                mSaleRecordAdapter.notifyDataSetChanged();
                                mSaleRecordPullRefreshListView.onRefreshComplete();
                                // A page with fewer than 20 rows is taken as the last one; the
                                // toast is skipped on page 1 because a short first page is simply
                                // the whole result.
                                if (slotMachineSaleLogList.size() < 20) {
                                    if (saleRecordPageNumber != 1) {
                                        Toast.makeText(MySuperMarketInfoActivity.this, "已到底", Toast.LENGTH_LONG)
                                                .show();
                                    }
                                    mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                            } else {
                                if (saleRecordPageNumber != 1) {
                                    Toast.makeText(MySuperMarketInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
                                } else {
                                    // The empty layer is registered as the ListView's empty view
                                    // and also made visible directly; it is only set up when page
                                    // 1 has no rows.
                                    mSaleRecordPullRefreshListView.getRefreshableView().setEmptyView(saleRecordView.findViewById(R.id.layer_empty));
                                    mSaleRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                                }
                                mSaleRecordAdapter.notifyDataSetChanged();
                                mSaleRecordPullRefreshListView.onRefreshComplete();
                                // An empty reply also disables pull-up, so no further page is
                                // asked for until a new query switches the mode back.
                                mSaleRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        } else {
                            Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, errorMessage,
                                    Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                            mSaleRecordPullRefreshListView.onRefreshComplete();
                            // A server-side error rolls the page back just as a transport error
                            // does, so the next pull retries the same page.
                            if (saleRecordPageNumber > 1) {
                                saleRecordPageNumber--;
                            }
                        }
                    }
                });
    }

    // 查询退款记录
    private void loadRefundRecordData() {
        // Mirror of loadSaleRecordData for refunds: same parameters, the same 20-row last-page
        // rule, the empty layer on page 1 and rollback on failure, but it appends to refundRecords
        // and drives the refund list.
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("sn", sn);
        params.put("beginDate", refundRecordBeginTimeTv.getText().toString());
        params.put("endDate", refundRecordEndTimeTv.getText().toString());
        params.put("pageNumber", String.valueOf(refundRecordPageNumber));
        OkHttpUtils.post().url("https://shop.example/mobile/my_super_market_refund_list.html").params(params)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                mToast.setGravity(Gravity.CENTER, 0, 0);
                mToast.show();
                mRefundRecordPullRefreshListView.onRefreshComplete();
                if (refundRecordPageNumber > 1) {
                    refundRecordPageNumber--;
                }
            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject json = JSON.parseObject(response);
                int errorCode = json.getIntValue("errorCode");
                String errorMessage = json.getString("errorMessage");
                if (errorCode == 0) {
                    String slotMachineSaleLogJsons = json.getString("slotMachineSaleLogs");
                    if (slotMachineSaleLogJsons != null && !"".equals(slotMachineSaleLogJsons)) {
                        List<SlotMachineSaleLog> slotMachineSaleLogList = JsonUtils.toList(slotMachineSaleLogJsons,
                                SlotMachineSaleLog.class);
                        refundRecords.addAll(slotMachineSaleLogList);
                        mRefundRecordAdapter.notifyDataSetChanged();
                        mRefundRecordPullRefreshListView.onRefreshComplete();
                        // Same short-page rule as the sale list: 7 rows on page 3 are appended,
                        // the end toast is shown and pull-up is switched off.
                        if (slotMachineSaleLogList.size() < 20) {
                            if (refundRecordPageNumber != 1) {
                                Toast.makeText(MySuperMarketInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
                            }
                            mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        }
                    } else {
                        if (refundRecordPageNumber != 1) {
                            Toast.makeText(MySuperMarketInfoActivity.this, "已到底", Toast.LENGTH_LONG).show();
                        } else {
                            mRefundRecordPullRefreshListView.getRefreshableView().setEmptyView(refundRecordView.findViewById(R.id.layer_empty));
                            mRefundRecordPullRefreshListView.getRefreshableView().getEmptyView().setVisibility(View.VISIBLE);
                        }
                        mRefundRecordAdapter.notifyDataSetChanged();
                        mRefundRecordPullRefreshListView.onRefreshComplete();
                        mRefundRecordPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    }
                } else {
                    Toast mToast = Toast.makeText(MySuperMarketInfoActivity.this, errorMessage, Toast.LENGTH_LONG);
                    mToast.setGravity(Gravity.CENTER, 0, 0);
                    mToast.show();
                    mRefundRecordPullRefreshListView.onRefreshComplete();
                    if (refundRecordPageNumber > 1) {
                        refundRecordPageNumber--;
                    }
                }
            }
        });
    }


    /**
     * Expects every key it reads to be in queryResult. The values are turned into text with
     * toString, so numbers and strings both work. The "Other" figures are not sent by the server;
     * they are derived as total minus WeChat minus Alipay using BigDecimal, which keeps exact
     * decimals.
     */
    private void dealSaleStatistics(Map<String, Object> queryResult) {
        // Both bounds empty means the overview by period; if either bound is set, the query block
        // is used. Example: begin "2017-03-01 00:00" with the end cleared still picks the query
        // block.
        if (TextUtils.isEmpty(saleStatisticsBeginTimeTv.getText().toString()) && TextUtils.isEmpty(saleStatisticsEndTimeTv.getText().toString())) {
            saleStatisticsBaseLayout.setVisibility(View.VISIBLE);
            saleStatisticsQueryLayout.setVisibility(View.GONE);
            ((TextView) saleStatisticsView.findViewById(R.id.tv_today)).setText(queryResult.get("today").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterday)).setText(queryResult.get("yesterday").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_month)).setText(queryResult.get("month").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_total)).setText(queryResult.get("total").toString());

            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayWx)).setText(queryResult.get("todayWx").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayWx)).setText(queryResult.get("yesterdayWx").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthWx)).setText(queryResult.get("monthWx").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalWx)).setText(queryResult.get("totalWx").toString());

            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayAli)).setText(queryResult.get("todayAli").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayAli)).setText(queryResult.get("yesterdayAli").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthAli)).setText(queryResult.get("monthAli").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalAli)).setText(queryResult.get("totalAli").toString());

            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayOther)).setText(String.valueOf(new BigDecimal(queryResult.get("today").toString()).subtract(new BigDecimal(queryResult.get("todayWx").toString())).subtract(new BigDecimal(queryResult.get("todayAli").toString()))));
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayOther)).setText(String.valueOf(new BigDecimal(queryResult.get("yesterday").toString()).subtract(new BigDecimal(queryResult.get("yesterdayWx").toString())).subtract(new BigDecimal(queryResult.get("yesterdayAli").toString()))));
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthOther)).setText(String.valueOf(new BigDecimal(queryResult.get("month").toString()).subtract(new BigDecimal(queryResult.get("monthWx").toString())).subtract(new BigDecimal(queryResult.get("monthAli").toString()))));
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalOther)).setText(String.valueOf(new BigDecimal(queryResult.get("total").toString()).subtract(new BigDecimal(queryResult.get("totalWx").toString())).subtract(new BigDecimal(queryResult.get("totalAli").toString()))));


            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayProfit)).setText(queryResult.get("todayProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayProfit)).setText(queryResult.get("yesterdayProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthProfit)).setText(queryResult.get("monthProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalProfit)).setText(queryResult.get("totalProfit").toString());

            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayChildProfit)).setText(queryResult.get("todayChildProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayChildProfit)).setText(queryResult.get("yesterdayChildProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthChildProfit)).setText(queryResult.get("monthChildProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalChildProfit)).setText(queryResult.get("totalChildProfit").toString());

            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayFee)).setText(queryResult.get("todayFee").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayFee)).setText(queryResult.get("yesterdayFee").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthFee)).setText(queryResult.get("monthFee").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalFee)).setText(queryResult.get("totalFee").toString());

            ((TextView) saleStatisticsView.findViewById(R.id.tv_todayRefund)).setText(queryResult.get("todayRefund").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_yesterdayRefund)).setText(queryResult.get("yesterdayRefund").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_monthRefund)).setText(queryResult.get("monthRefund").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_totalRefund)).setText(queryResult.get("totalRefund").toString());
        } else {
            // The range branch reads only the total-prefixed keys; the server is expected to send
            // the range's figures under those names.
            saleStatisticsBaseLayout.setVisibility(View.GONE);
            saleStatisticsQueryLayout.setVisibility(View.VISIBLE);


            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_total)).setText(queryResult.get("total").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalWx)).setText(queryResult.get("totalWx").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalAli)).setText(queryResult.get("totalAli").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalOther)).setText(String.valueOf(new BigDecimal(queryResult.get("total").toString()).subtract(new BigDecimal(queryResult.get("totalWx").toString())).subtract(new BigDecimal(queryResult.get("totalAli").toString()))));
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalProfit)).setText(queryResult.get("totalProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalChildProfit)).setText(queryResult.get("totalChildProfit").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalFee)).setText(queryResult.get("totalFee").toString());
            ((TextView) saleStatisticsView.findViewById(R.id.tv_query_totalRefund)).setText(queryResult.get("totalRefund").toString());
        }
    }


    /**
     * 每次只能有一个选中
     */
    private void setTextTitleSelectedColor(int current) {
        // Colours each child of mainLinearLayout, casting it to TextView, so that layout must hold
        // exactly the title views in page order. Example: current 2 paints child 2 (sale
        // statistics) yellow and children 0, 1 and 3 black.
        int count = mainLinearLayout.getChildCount();
        TextView titleTv;
        for (int i = 0; i < count; i++) {
            titleTv = (TextView) mainLinearLayout.getChildAt(i);
            if (current == i) {
                titleTv.setTextColor(getResources().getColor(R.color.yellow));
            } else {
                titleTv.setTextColor(getResources().getColor(R.color.black));
            }
        }

    }

    private int textViewW = 0;

    /**
     * Marks the first title as selected at start-up, because the page listener was added after the
     * first selection and did not run for it.
     */
    private void initImageView() {
        baseInfoTitleTv.setTextColor(getResources().getColor(R.color.yellow));
    }

    /**
     * Creates one picker per date field on the three pages. Each handler writes the chosen time
     * into its field and shows the matching clear icon. The range runs from a fixed start to "now"
     * as formatted once here, so a picker cannot offer minutes later than the moment the activity
     * was created.
     */
    private void initDateTimePicker() {
        String nowTime = sdf.format(new Date());

        saleStatisticsBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                saleStatisticsBeginTimeTv.setText(time);
                saleStatisticsView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", nowTime);
        saleStatisticsBeginTimeDatePicker.showSpecificTime(true);
        saleStatisticsBeginTimeDatePicker.setIsLoop(true);

        saleStatisticsEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                saleStatisticsEndTimeTv.setText(time);
                saleStatisticsView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", nowTime);
        saleStatisticsEndTimeDatePicker.showSpecificTime(true);
        saleStatisticsEndTimeDatePicker.setIsLoop(true);

        saleRecordBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                saleRecordBeginTimeTv.setText(time);
                saleRecordView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", nowTime);
        saleRecordBeginTimeDatePicker.showSpecificTime(true);
        saleRecordBeginTimeDatePicker.setIsLoop(true);

        saleRecordEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                saleRecordEndTimeTv.setText(time);
                saleRecordView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", nowTime);
        saleRecordEndTimeDatePicker.showSpecificTime(true);
        saleRecordEndTimeDatePicker.setIsLoop(true);

        refundRecordBeginTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                refundRecordBeginTimeTv.setText(time);
                refundRecordView.findViewById(R.id.img_begin_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", nowTime);
        refundRecordBeginTimeDatePicker.showSpecificTime(true);
        refundRecordBeginTimeDatePicker.setIsLoop(true);

        refundRecordEndTimeDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                refundRecordEndTimeTv.setText(time);
                refundRecordView.findViewById(R.id.img_end_time_clear).setVisibility(View.VISIBLE);
            }
        }, "2017-01-01 00:00", nowTime);
        refundRecordEndTimeDatePicker.showSpecificTime(true);
        refundRecordEndTimeDatePicker.setIsLoop(true);
    }

    /**
     * Only the back image is registered with this listener; it finishes the activity and other ids
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                MySuperMarketInfoActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Order matters: the content view must be set before any findViewById, and sn is read before
     * anything can send it. initControl, initViewPager, initTabTextView and initImageView then run
     * in dependency order. Base info is not requested here; onResume does that right after.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_super_market_info);
        this.sn = this.getIntent().getStringExtra("sn");//获取上一个Activity传递过来的参数
        this.initControl();
        this.initViewPager();
        this.initTabTextView();
        this.initImageView();
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests base info on every resume, so edits made on the update screen are shown on
        // return; the other pages are not reloaded here.
        loadBaseInfo();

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

}
