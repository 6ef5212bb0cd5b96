/*
 * Lets Android property animators interpolate BigDecimal values linearly, so animated amounts keep
 * decimal precision instead of passing through float.
 */
package com.albevel.seller.custom;

import android.animation.TypeEvaluator;

import java.math.BigDecimal;

/**
 * 自定义实现BigDecimal的估值器
 */
public class BigDecimalEvaluator implements TypeEvaluator {

    /**
     * Both values must be BigDecimal; other types fail with ClassCastException, and null fails
     * when it is used.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        BigDecimal start = (BigDecimal) startValue;
        BigDecimal end = (BigDecimal) endValue;
        // Converting fraction to text first gives the float's short decimal form; for example,
        // start 10, end 20 and fraction 0.25 give (20-10)*0.25+10 = 12.50. A fraction outside 0 to
        // 1 yields a value beyond the start or end.
        return (end.subtract(start)).multiply(new BigDecimal("" + fraction)).add(start);
    }
}
