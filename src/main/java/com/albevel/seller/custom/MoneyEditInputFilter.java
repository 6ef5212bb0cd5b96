/*
 * Rejects an edit by returning the replaced text unchanged, and accepts it by returning null.
 */
package com.albevel.seller.custom;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：小数点后最多两位
 */
public class MoneyEditInputFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the text as it would be after the edit: typing 5 after 1.23 gives 1.235, which
        // has three decimals, so the edit is refused.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        if (result.startsWith(".") || (point >= 0 && (result.length() - point - 1 > 2 || result.indexOf('.', point + 1) >= 0))) {
            return dest.subSequence(dstart, dend);
        }
        return null;
    }
}
