/*
 * A horizontally paged grid of menu items. The data is cut into pages of ten, and each page is a
 * five-column RecyclerView grid inside a ViewPager that fills this layout. setPageDatas needs the
 * view to have layout params already, because it sets the height from the screen width. The height
 * is one row for five or fewer items and two rows otherwise, each row a fifth of the screen width
 * tall. The creator supplies the item layout and the holder that binds each item.
 */
package com.albevel.seller.pagemenulibrary;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albevel.seller.pagemenulibrary.holder.AbstractHolder;
import com.albevel.seller.pagemenulibrary.holder.PageMenuViewHolderCreator;
import com.albevel.seller.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页菜单：每页 2 行、每行 5 项，左右翻页
 */
public class PageMenuLayout<T> extends FrameLayout {

    private static final int ROW_COUNT = 2;
    private static final int SPAN_COUNT = 5;

    private final ViewPager mViewPager;
    private final List<List<T>> mPages = new ArrayList<>();

    public PageMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPageDatas(List<T> datas, final PageMenuViewHolderCreator creator) {
        mPages.clear();
        int pageSize = ROW_COUNT * SPAN_COUNT;
        for (int i = 0; i < datas.size(); i += pageSize) {
            // Pages are subList views over datas. For example, 23 items give the ranges [0,10),
            // [10,20) and [20,23).
            mPages.add(datas.subList(i, Math.min(i + pageSize, datas.size())));
        }
        // Empty data gives one row of height and no pages.
        int rows = datas.size() > SPAN_COUNT ? ROW_COUNT : 1;
        // On a screen 1080 px wide, each row is 216 px, so 12 items make a height of 432 px.
        getLayoutParams().height = rows * (int) (CommonUtils.getScreenWidth(getContext()) / (float) SPAN_COUNT);
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mPages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as the key, so comparing identity
                // is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView page = new RecyclerView(getContext());
                page.setLayoutManager(new GridLayoutManager(getContext(), SPAN_COUNT));
                page.setAdapter(new PageAdapter(mPages.get(position), creator));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page built for this position; a new RecyclerView is built if the
                // page comes back.
                container.removeView((View) object);
            }
        });
    }

    public int getPageCount() {
        return mPages.size();
    }

    public void setOnPageListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    private class PageAdapter extends RecyclerView.Adapter<AbstractHolder> {
        private final List<T> mItems;
        private final PageMenuViewHolderCreator mCreator;

        PageAdapter(List<T> items, PageMenuViewHolderCreator creator) {
            mItems = items;
            mCreator = creator;
        }

        @Override
        public AbstractHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return mCreator.createHolder(LayoutInflater.from(getContext()).inflate(mCreator.getLayoutId(), parent, false));
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(AbstractHolder holder, int position) {
            holder.bindView(holder, mItems.get(position), position);
        }

        @Override
        public int getItemCount() {
            return mItems.size();
        }
    }
}
