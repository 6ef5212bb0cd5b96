package com.albevel.seller.activity;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.albevel.seller.ScreenTestBase;

import org.robolectric.shadows.ShadowDialog;

/** The lower-member screens' tests: picks dates in their filters as a user does. */
abstract class LowerMemberTestBase extends ScreenTestBase {

    static final String DAY = "1700000000000";

    /** Taps the date field {@code id} under {@code root}, sets 2024-03-05 10:30 in the picker and taps 确定. */
    void pick(View root, int id) {
        root.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View decor = dialog.getWindow().getDecorView();
        find(decor, DatePicker.class).updateDate(2024, 2, 5);
        TimePicker time = find(decor, TimePicker.class);
        time.setHour(10);
        time.setMinute(30);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** {"errorCode":0,"queryResult":{..}}: the Wx and Ali parts of a period are 30 and 20 per 100 of its total; other figures are period*1000+column. */
    static String statistics(String... columns) {
        StringBuilder sb = new StringBuilder("{\"errorCode\":0,\"queryResult\":{");
        String[] periods = {"today", "yesterday", "month", "total"};
        for (int p = 1; p <= 4; p++) {
            String period = periods[p - 1];
            sb.append(p > 1 ? "," : "").append(String.format("\"%1$s\":%2$d,\"%1$sWx\":%3$d,\"%1$sAli\":%4$d", period, 100 * p, 30 * p, 20 * p));
            for (int c = 0; c < columns.length; c++) {
                sb.append(String.format(",\"%s%s\":%d", period, columns[c], p * 1000 + c));
            }
        }
        return sb.append("}}").toString();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
