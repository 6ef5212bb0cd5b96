/*
 * Shows one point-redeemable product. onCreate reads the product id from the launching intent, and
 * loadData posts it with the user's uid and mobile; a successful response fills pointProduct and
 * imageUrlList. initPager then builds one indicator dot per image, makes the ViewPager a square as
 * tall as the screen is wide, and starts a 6-second auto-scroll that bounces between the first and
 * last pages. dealData fills the text fields and appends one ImageView per comma-separated
 * introduction image. The auto-scroll runnable and the pager listener share isDragging and
 * isMoveLeft, and onDestroy removes the runnable from the pager.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.PointProduct;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.ImageUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PointProductDetailActivity extends Activity implements View.OnClickListener {

    /**
     * 下拉刷新控制
     */
    private PullToRefreshScrollView mPullRefreshScrollView;
    /**
     * Stays null until a successful response carries a non-empty pointProduct string; dealData
     * returns early while it is null.
     */
    private PointProduct pointProduct;
    /**
     * Created in initView before the request is sent. The adapter reads URLs from it by position,
     * and its size decides how many dots initPager builds.
     */
    private List<String> imageUrlList;
    private TextView productNameTv;
    private TextView productTitleTv;
    private TextView productPriceTv;
    private TextView productDividePriceTv;
    private TextView memoTv;
    private ViewPager mPager;
    /**
     * Sent as the "id" request parameter; it is 0 when the launching intent carries no long "id"
     * extra.
     */
    private Long productId;

    // 装小圆点ImageView的数组
    private ImageView[] tips;

    /**
     * Holds the introduction images that dealData appends under the product text.
     */
    private LinearLayout imageContentLayout;

    /**
     * 自动滚动时是否向前一张移动
     */
    private boolean isMoveLeft = false;

    /**
     * 自动滚动的任务，页面销毁时移除
     */
    private Runnable autoScrollRunnable;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up views, and initView must run before
        // loadData, because the callback writes into imageUrlList and the views found there.
        setContentView(R.layout.activity_point_product_detail);
        Intent intent = getIntent();
        productId = intent.getLongExtra("id", 0L);
        initView();
        findViewById(R.id.img_back).setOnClickListener(this);
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the auto-scroll runnable would keep re-posting itself on the pager every 6
        // seconds.
        mPager.removeCallbacks(autoScrollRunnable);
        finish();
    }

    private void initView() {
        imageUrlList = new ArrayList<String>();
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scroll);
        // Pull gestures are switched off, so the view is used only as a scrolling container.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.DISABLED);
        mPager = (ViewPager) findViewById(R.id.pager);
        productNameTv = (TextView) findViewById(R.id.product_name);
        productTitleTv = (TextView) findViewById(R.id.product_title);
        productPriceTv = (TextView) findViewById(R.id.product_price);
        productDividePriceTv = (TextView) findViewById(R.id.product_divide_price);
        memoTv = (TextView) findViewById(R.id.tv_memo);
        imageContentLayout = (LinearLayout) findViewById(R.id.layout_image_content);
    }

    public void loadData() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("id", String.valueOf(productId));

        // Posts uid, mobile and the product id. The callback fills the shared fields and then
        // builds the pager and the text, in that order.
        OkHttpUtils.post().url("https://shop.example/mobile/point_product_content.html").params(params).build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {
                // A transport failure shows the exception message in a centred long toast, and the
                // page keeps its empty views.
                Toast toast = Toast.makeText(PointProductDetailActivity.this, e.getMessage(), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();

            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject = JSON.parseObject(response);
                int errCode = jsonObject.getIntValue("errorCode");
                String errMessage = jsonObject.getString("errorMessage");
                // An errorCode of 0 means success; any other value only shows errorMessage in a
                // toast.
                if (errCode == 0) {
                    String productStr = jsonObject.getString("pointProduct");
                    if (productStr != null && !"".equals(productStr)) {
                        pointProduct = JsonUtils.toObject(productStr, PointProduct.class);
                    }
                    
                    String imageUrlsStr= jsonObject.getString("imageUrls");
                    
                    if (imageUrlsStr != null && !"".equals(imageUrlsStr)) {
                        List<String> imageUrls = JsonUtils.toList(imageUrlsStr, String.class);
                        // The list is replaced rather than appended to, but only when imageUrls is
                        // non-empty; otherwise the previous URLs stay.
                        imageUrlList.clear();
                        imageUrlList.addAll(imageUrls);
                    }
                    // Runs even when no image URLs arrived, which gives zero dots and an empty
                    // pager.
                    initPager();

                    dealData();
                } else {
                    Toast toast = Toast.makeText(PointProductDetailActivity.this, errMessage, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 处理获取到的数据
     */
    private void dealData() {
        if (pointProduct == null) {
            return;
        }
        productNameTv.setText(pointProduct.getName());
        productTitleTv.setText(pointProduct.getTitle());
        // Price and points are joined into one label. For example, a price whose toString is 12.5
        // and a point value of 300 display as ¥12.5+300积分.
        productPriceTv.setText("¥" + pointProduct.getPrice().toString() + "+" + pointProduct.getPoint() + "积分");
        productDividePriceTv.setText("¥" + pointProduct.getSellerReturnMoney().toString());
        // A null or empty memo hides the memo view entirely instead of leaving a blank line.
        if (TextUtils.isEmpty(pointProduct.getMemo())) {
            memoTv.setVisibility(View.GONE);
        } else {
            memoTv.setText(pointProduct.getMemo());
            memoTv.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(pointProduct.getMobileIntroduction())) {
            // Splits the URLs on commas. Empty pieces, as in "a.jpg,,b.jpg", are skipped by the
            // isEmpty check below.
            String[] introductionImgs = pointProduct.getMobileIntroduction().split(",");
            if (introductionImgs != null && introductionImgs.length > 0) {
                for (String imgUrl : introductionImgs) {
                    if (!TextUtils.isEmpty(imgUrl)) {
                        ImageView img = new ImageView(this);
                        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        img.setLayoutParams(params);
                        // Lets the view's height follow the aspect ratio of the loaded image.
                        img.setAdjustViewBounds(true);
                        imageContentLayout.addView(img);
                        ImageUtils.displayImage(this, imgUrl, img);
                    }
                }
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    private void initPager() {
        ViewGroup group = (ViewGroup) findViewById(R.id.pager_count);
        // Removes earlier dots so that a repeated call does not stack a second row.
        group.removeAllViews();
        tips = new ImageView[imageUrlList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(this);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(10, 10);
            imageView.setLayoutParams(layoutParams);
            tips[i] = imageView;
            if (i == 0) { // 默认选中第一张图片
                tips[i].setBackgroundResource(R.drawable.banner_point_active);
            } else {
                tips[i].setBackgroundResource(R.drawable.banner_point_inactive);
            }

            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                new ViewGroup.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                           LinearLayout.LayoutParams.WRAP_CONTENT));
            // Adds a 5-pixel gap on each side of every dot.
            layoutParams1.leftMargin = 5;
            layoutParams1.rightMargin = 5;
            group.addView(imageView, layoutParams1);
        }
        WindowManager wm = this.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        mPager = (ViewPager) findViewById(R.id.pager);
        ViewGroup.LayoutParams viewLayoutParams = mPager.getLayoutParams();
        // Sets the height to the screen width in pixels, which makes the banner square. For
        // example, a 1080-pixel-wide screen gives a 1080-pixel-tall pager.
        viewLayoutParams.height = dm.widthPixels;
        mPager.setLayoutParams(viewLayoutParams);
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(this);
        mPager.setAdapter(pagerAdapter);
        // 设置当前页为第一页
        mPager.setCurrentItem(0);
        mPager.addOnPageChangeListener(new MyPagerListener());
        // Each call posts a new repeating runnable.
        autoScroll();
    }

    /**
     * 实现动画滚动viewpager
     */
    private void autoScroll() {
        // The assignment inside the call keeps a reference to the runnable so that onDestroy can
        // remove it.
        mPager.postDelayed(autoScrollRunnable = new Runnable() {

            @Override
            public void run() {
                // While the user is dragging, the step is skipped but the next run is still
                // scheduled.
                if (!isDragging) { // 没有在拖拽的时候需要自动播放
                    if (isMoveLeft) {
                        // isMoveLeft, set by onPageSelected, decides the direction. With 3 images,
                        // the pages visited run 0, 1, 2, 1, 0, 1 and so on.
                        mPager.setCurrentItem(mPager.getCurrentItem() - 1);
                    } else {
                        mPager.setCurrentItem(mPager.getCurrentItem() + 1);
                    }
                }
                // Re-posts itself, giving a fixed 6000 ms period whether or not a step happened.
                mPager.postDelayed(this, 6000);
            }
        }, 6000);
    }

    /**
     * 设置切换图片后显示的小圆点
     */
    private void setImageBackground(int selectedItem) {
        // Exactly the dot at selectedItem gets the active drawable; an index outside the array
        // leaves every dot inactive.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectedItem) {
                tips[i].setBackgroundResource(R.drawable.banner_point_active);
            } else {
                tips[i].setBackgroundResource(R.drawable.banner_point_inactive);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.img_back:
            finish();
            break;

        default:
            break;
        }
    }

    /**
     * Builds pages from imageUrlList, while the page count comes from tips, which initPager sizes
     * from that same list.
     */
    class MyPagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public MyPagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return tips.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so the view and the key
            // must be the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflates the page without attaching it, then adds it by hand, so destroyItem can
            // remove exactly that view.
            View imageLayout = inflater.inflate(R.layout.fragment_banner_item, view, false);

            ImageUtils.displayImage(PointProductDetailActivity.this, imageUrlList.get(position),
                                    (ImageView) imageLayout.findViewById(R.id.imageView1));
            view.addView(imageLayout);
            return imageLayout;
        }
    }

    /**
     * 是否正在拖拽
     */
    private boolean isDragging;

    class MyPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            // Both settling and idle clear the flag, so auto-scroll resumes once the finger lifts.
            switch (state) {
            case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动
                isDragging = true;
                break;
            case ViewPager.SCROLL_STATE_SETTLING:// 界面切换
                isDragging = false;
                break;
            case ViewPager.SCROLL_STATE_IDLE:// 滑动结束
                isDragging = false;
                break;
            default:
                break;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            setImageBackground(pos % imageUrlList.size());
            // Reaching page 0 turns auto-scroll forward, and reaching the last page turns it
            // backward; middle pages keep the current direction.
            if (pos == 0) {// 如果是第一张图片，之后向后一张滚动
                isMoveLeft = false;
            } else if (pos == imageUrlList.size() - 1) {// 如果是最后一张图片，之后向前一张滚动
                isMoveLeft = true;
            }
        }

    }
}
