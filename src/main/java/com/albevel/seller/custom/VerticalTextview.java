/*
 * A text switcher that cycles through a list of strings, sliding each new line up from below while
 * the old one leaves upward. mNext shows the next string and reposts itself on a Handler every
 * mStillTime ms. startAutoScroll and stopAutoScroll add and remove it, and setTextList restarts it
 * from the first string while scrolling. setText(float, int, int) installs this view as the
 * factory and has to run before any text is shown, because until then the switcher has no child
 * views; makeView reads the size, padding and colour that it stores.
 */
package com.albevel.seller.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚动的文字：每条停留 textStillTime 后向上换下一条
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private float mTextSize = 14;
    private int mPadding;
    private int mTextColor;
    private long mStillTime = 3000;
    private final List<String> mTextList = new ArrayList<>();
    /**
     * Starts at -1 so that the first tick advances to index 0.
     */
    private int mIndex = -1;
    private boolean mScrolling;
    private final Handler mHandler = new Handler();

    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            if (mTextList.size() > 0) {
                // Wraps around: with three strings the index runs 0, 1, 2, 0.
                mIndex = (mIndex + 1) % mTextList.size();
                setText(mTextList.get(mIndex));
            }
            // Reposts even when the list is empty, so that text set later appears on a following
            // tick.
            mHandler.postDelayed(this, mStillTime);
        }
    };

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setText(float textSize, int padding, int textColor) {
        mTextSize = textSize;
        mPadding = padding;
        mTextColor = textColor;
        setFactory(this);
    }

    public void setTextStillTime(long time) {
        mStillTime = time;
    }

    public void setAnimTime(long animDuration) {
        // In slides from one own height below into place; out moves from place to one own height
        // above.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animDuration);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animDuration);
        setInAnimation(in);
        setOutAnimation(out);
    }

    public void setTextList(List<String> list) {
        mTextList.clear();
        mTextList.addAll(list);
        mIndex = -1;
        // Reschedules only while scrolling; otherwise the new text waits for startAutoScroll.
        if (mScrolling) {
            mHandler.removeCallbacks(mNext);
            mNext.run();
        }
    }

    public void startAutoScroll() {
        mScrolling = true;
        // Removing pending callbacks first keeps a second start call from running two loops at
        // once.
        mHandler.removeCallbacks(mNext);
        mNext.run();
    }

    public void stopAutoScroll() {
        mScrolling = false;
        mHandler.removeCallbacks(mNext);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        textView.setPadding(mPadding, mPadding, mPadding, mPadding);
        textView.setTextColor(mTextColor);
        textView.setSingleLine();
        return textView;
    }
}
