/*
 * Row of dot views for a pager. setIndicatorCount rebuilds the dots and marks the first one
 * active, and setCurrentIndicator gives the active background to the dot at that position and the
 * inactive one to the rest.
 */
package com.albevel.seller.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.albevel.seller.R;

/**
 * 首页入口分页的圆点指示器
 */
public class HomeIndicatorView extends LinearLayout {

    public HomeIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setIndicatorCount(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            // Size and margins are raw pixels, so the dots look smaller on denser screens.
            LayoutParams params = new LayoutParams(10, 10);
            params.leftMargin = 5;
            params.rightMargin = 5;
            addView(dot, params);
        }
        setCurrentIndicator(0);
    }

    /**
     * A position outside 0 to count-1 leaves every dot inactive.
     */
    public void setCurrentIndicator(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(i == position ? R.drawable.banner_point_active : R.drawable.banner_point_inactive);
        }
    }
}
