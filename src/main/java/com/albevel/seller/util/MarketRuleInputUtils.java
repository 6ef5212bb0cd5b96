/*
 * Reads required numeric fields from EditTexts. The trimmed text must be non-empty and parse as
 * the wanted type; otherwise a centred short toast names the field and null is returned, so
 * callers check for null and stop.
 */
package com.albevel.seller.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigDecimal;

/**
 * 营销规则编辑页的输入读取：必填且为数字，否则提示并返回null
 */
public class MarketRuleInputUtils {

    /**
     * 读取金额
     */
    public static BigDecimal money(Context context, EditText et, String label) {
        String text = read(context, et, label);
        if (text == null) {
            return null;
        }
        try {
            // Accepts forms such as "12.5", "-3" or "1e2"; "12a" gives the format toast.
            return new BigDecimal(text);
        } catch (NumberFormatException e) {
            showToast(context, label + "格式不正确");
            return null;
        }
    }

    /**
     * 读取天数
     */
    public static Integer day(Context context, EditText et, String label) {
        String text = read(context, et, label);
        if (text == null) {
            return null;
        }
        try {
            // Only whole numbers within int range parse, so "3.5" or 2147483648 gives the format
            // toast.
            return Integer.valueOf(text);
        } catch (NumberFormatException e) {
            showToast(context, label + "格式不正确");
            return null;
        }
    }

    private static String read(Context context, EditText et, String label) {
        String text = et.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showToast(context, label + "不能为空");
            return null;
        }
        return text;
    }

    private static void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
