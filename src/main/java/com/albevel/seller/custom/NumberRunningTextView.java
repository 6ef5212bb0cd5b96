/*
 * Shows a decimal amount by counting it up from zero over one second, with each frame rounded to
 * the target's number of decimal places.
 */
package com.albevel.seller.custom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * 数字从 0 滚动到给定金额的文本
 */
public class NumberRunningTextView extends TextView {

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        // content must parse as a BigDecimal, or a NumberFormatException is thrown before any
        // animation starts.
        final BigDecimal end = new BigDecimal(content);
        ValueAnimator animator = ValueAnimator.ofObject(new BigDecimalEvaluator(), BigDecimal.ZERO, end);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                BigDecimal value = (BigDecimal) animation.getAnimatedValue();
                // Rounding to the target's scale keeps the digit count steady, so with a target of
                // 12.50 an in-between value of 3.1273 shows as "3.13". toPlainString avoids
                // exponent notation.
                setText(value.setScale(end.scale(), BigDecimal.ROUND_HALF_UP).toPlainString());
            }
        });
        animator.start();
    }
}
