/*
 * Full-screen, swipeable viewer for a list of image strings passed in the intent, opening at the
 * given position. initView adds one indicator dot per image to pager_count, then sets a
 * PagerAdapter that inflates a PhotoView page for each item and loads its image through
 * ImageUtils. A page-change listener recolours the dots so that only the current page's dot is
 * active.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.albevel.seller.R;
import com.albevel.seller.util.ImageUtils;

import java.util.ArrayList;

//查看大图
public class BigImageActivity extends Activity {
    private ViewPager vpImage;
    private PhotoView mPhotoView;
    private int position;
    private ArrayList<String> imageList;
    private ImageView[] tips;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);

        initView();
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
        vpImage = (ViewPager) findViewById(R.id.vp_image);

        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        position = intent.getIntExtra("position", 0);
        // imageList must be present; the dot array is sized from it before the adapter's null
        // check is reached.
        imageList = intent.getStringArrayListExtra("imageList");

        ViewGroup group = (ViewGroup) findViewById(R.id.pager_count);
        group.removeAllViews();
        tips = new ImageView[imageList.size()];
        for (int i = 0; i < tips.length; i++) {
            ImageView imageView = new ImageView(BigImageActivity.this);
            // These 10×10 px params are replaced by the WRAP_CONTENT params with 5 px side margins
            // passed to addView below.
            imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
            tips[i] = imageView;
            // Dot 0 starts active whatever the start position is; the page selection at the end of
            // initView moves it.
            if (i == 0) {
                tips[i].setBackgroundResource(R.drawable.banner_point_active);
            } else {
                tips[i].setBackgroundResource(R.drawable.banner_point_inactive);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.leftMargin = 5;
            params.rightMargin = 5;
            group.addView(imageView, params);
        }

        vpImage.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageList == null ? 0 : imageList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The page is inflated without a parent, added to the container by hand and
                // returned as the page key; isViewFromObject then matches pages by identity.
                View view = LayoutInflater.from(BigImageActivity.this).inflate(R.layout.vp_style_big, null);
                // mPhotoView keeps the most recently created page, which can be a neighbour that
                // ViewPager builds ahead of time rather than the visible page.
                mPhotoView = (PhotoView) view.findViewById(R.id.pv_image);
                mPhotoView.setBackgroundColor(getResources().getColor(R.color.black));
                String image = imageList.get(position);
                ImageUtils.displayImage(BigImageActivity.this, image, mPhotoView);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });

        // The listener is registered before setCurrentItem, so the jump to the start page reaches
        // it and updates the dots.
        vpImage.addOnPageChangeListener(new MyPagerListener());
        vpImage.setCurrentItem(position, true);

        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //切换页面时更新指示点
    class MyPagerListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // getCount equals imageList.size(), so positions are already in range and the modulo
            // leaves them unchanged; for example, position 2 of 4 stays 2.
            setImageBackground(position % imageList.size());
        }

    }

    /**
     * Marks exactly one dot active, the one at selectItems, and resets every other dot to
     * inactive.
     */
    private void setImageBackground(int selectItems) {
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.banner_point_active);
            } else {
                tips[i].setBackgroundResource(R.drawable.banner_point_inactive);
            }
        }
    }
    
}
