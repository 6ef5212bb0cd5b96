/*
 * Date-and-time picker dialog bounded by a start and an end parsed in the constructor, both in
 * yyyy-MM-dd HH:mm form. show builds a DatePicker limited to that range and, when specific time is
 * on, a 24-hour TimePicker. On confirm it assembles the chosen moment, clamps it into the range,
 * formats it with the same pattern and passes it to the ResultHandler.
 */
package com.albevel.seller.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择框，结果格式yyyy-MM-dd HH:mm；不显示时分时取起始时间的时分
 */
public class CustomDatePicker {

    private final Context context;
    private final ResultHandler handler;
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
    private final Calendar startCalendar = Calendar.getInstance();
    private final Calendar endCalendar = Calendar.getInstance();
    private boolean showSpecificTime = true;

    public CustomDatePicker(Context context, ResultHandler handler, String startDate, String endDate) {
        this.context = context;
        this.handler = handler;
        try {
            startCalendar.setTime(sdf.parse(startDate));
            endCalendar.setTime(sdf.parse(endDate));
        } catch (ParseException e) {
            // A start or end string the pattern cannot parse is rethrown as an unchecked
            // IllegalArgumentException, so construction fails immediately.
            throw new IllegalArgumentException(e);
        }
    }

    public void showSpecificTime(boolean show) {
        this.showSpecificTime = show;
    }

    /** 系统的日期、时间选择器自己循环滚动 */
    public void setIsLoop(boolean isLoop) {
    }

    public void show(String time) {
        Calendar selected = Calendar.getInstance();
        selected.setTime(endCalendar.getTime());
        try {
            selected.setTime(sdf.parse(time));
        } catch (ParseException e) {
            // 没有已选时间时从截止时间开始
        }
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        final DatePicker datePicker = new DatePicker(context);
        datePicker.setMinDate(startCalendar.getTimeInMillis());
        datePicker.setMaxDate(endCalendar.getTimeInMillis());
        datePicker.updateDate(selected.get(Calendar.YEAR), selected.get(Calendar.MONTH), selected.get(Calendar.DAY_OF_MONTH));
        layout.addView(datePicker);
        // The TimePicker is created and preset even when it is not added, so reading it later is
        // harmless; the flag only decides whether it is shown.
        final TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(selected.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(selected.get(Calendar.MINUTE));
        if (showSpecificTime) {
            layout.addView(timePicker);
        }
        new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    // Seconds and milliseconds come from the current time and are not reset; they
                    // are dropped when formatting, so the result stays at minute precision.
                    Calendar result = Calendar.getInstance();
                    if (showSpecificTime) {
                        result.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getCurrentHour(), timePicker.getCurrentMinute());
                    } else {
                        result.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE));
                    }
                    Date date = result.getTime();
                    // For example, with the start at 08:00 on the first allowed day, picking 07:30
                    // on that day returns the start time; picking past the end time on the last
                    // day returns the end time.
                    if (date.before(startCalendar.getTime())) {
                        date = startCalendar.getTime();
                    } else if (date.after(endCalendar.getTime())) {
                        date = endCalendar.getTime();
                    }
                    // The result is formatted with the same pattern as the constructor inputs, so
                    // it can be passed back to show or to a new picker.
                    handler.handle(sdf.format(date));
                })
                .show();
    }

    public interface ResultHandler {
        void handle(String time);
    }
}
