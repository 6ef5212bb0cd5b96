/*
 * A TextView that draws itself as a red rounded badge and inserts itself next to or over another
 * view. Configure it with the chained setters first, then call bindToTargetView once, because the
 * margins and overlap mode are read only at bind time. After that, setBadgeNumber shows the number
 * when the type is 1, shows an empty dot for any other type, and hides the badge when the number
 * is 0 or negative.
 */
package com.albevel.seller.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 红点角标：绑定到目标视图上，显示数量（类型 1）或只显示红点（类型 0），数量为 0 时隐藏
 */
public class BadgeHelper extends TextView {

    private int mType;
    private boolean mOverlap;
    private boolean mIgnoreTargetPadding;
    private int mLeft, mTop, mRight, mBottom;

    public BadgeHelper(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.RED);
        // A radius of 100 is more than half the 30-pixel minimum size, so a short badge renders as
        // a circle and a wider one as a pill.
        background.setCornerRadius(100);
        setBackground(background);
        setTextColor(Color.WHITE);
        setTextSize(10);
        setGravity(Gravity.CENTER);
        setMinWidth(30);
        setMinHeight(30);
        // Starts hidden, so nothing shows until setBadgeNumber receives a positive number.
        setVisibility(GONE);
    }

    public BadgeHelper setBadgeType(int type) {
        mType = type;
        return this;
    }

    public BadgeHelper setBadgeOverlap(boolean overlap, boolean ignoreTargetPadding) {
        mOverlap = overlap;
        mIgnoreTargetPadding = ignoreTargetPadding;
        return this;
    }

    public BadgeHelper setBadgeMargins(int left, int top, int right, int bottom) {
        mLeft = left;
        mTop = top;
        mRight = right;
        mBottom = bottom;
        return this;
    }

    /** 用一个容器替换目标视图，容器里放目标视图和角标（重叠时角标在目标右上角，否则在其右侧） */
    public void bindToTargetView(View target) {
        // The target must already sit in a ViewGroup; for a detached target getParent returns
        // null, and the next line throws.
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        // The index and layout params are read before removal so that the wrapper can take the
        // target's exact slot and size in the parent.
        parent.removeView(target);
        ViewGroup box;
        ViewGroup.MarginLayoutParams badgeParams;
        if (mOverlap) {
            box = new FrameLayout(getContext());
            badgeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            box.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            box = new LinearLayout(getContext());
            badgeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            box.addView(target);
        }
        // For example, mTop 4 with a target top padding of 6 gives a top margin of 10, unless
        // target padding is ignored.
        int top = mTop + (mIgnoreTargetPadding ? 0 : target.getPaddingTop());
        badgeParams.setMargins(mLeft, top, mRight, mBottom);
        box.addView(this, badgeParams);
        parent.addView(box, index, targetParams);
    }

    public void setBadgeNumber(int number) {
        setText(mType == 1 ? String.valueOf(number) : "");
        setVisibility(number > 0 ? VISIBLE : GONE);
    }
}
