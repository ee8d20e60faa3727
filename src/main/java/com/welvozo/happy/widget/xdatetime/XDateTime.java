/*
 * Builds and shows an AlertDialog around an inflated DatePicker on each dateTimePicKDialog call;
 * the constructor only stores the settings. The same SimpleDateFormat parses the starting date and
 * formats the picked one, so the pattern has to suit both. The callback gets the formatted date
 * from the positive button and an empty string from the negative one.
 */
package com.welvozo.happy.widget.xdatetime;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.DatePicker;

import com.welvozo.happy.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期选择对话框：按 pattern 格式化选中的日期。
 * initDateTime 为空（或不合 pattern）时从今天开始；showDay 为 false 时只选年月
 */
public class XDateTime {

    public interface XDateTimeCallBack {
        /** 确定：选中的日期（按 pattern） */
        void success(String date);

        /** 取消 */
        void failure(String date);
    }

    private final Activity activity;
    private final String initDateTime;
    private final SimpleDateFormat format;
    private final boolean showDay;

    public XDateTime(Activity activity, String initDateTime, String pattern, boolean showDay) {
        this.activity = activity;
        this.initDateTime = initDateTime;
        // The format is built with the default locale and is shared by parsing and formatting.
        this.format = new SimpleDateFormat(pattern);
        this.showDay = showDay;
    }

    public void dateTimePicKDialog(final XDateTimeCallBack callBack) {
        Calendar calendar = Calendar.getInstance();
        if (initDateTime != null && initDateTime.trim().length() > 0) {
            try {
                // On ParseException the error is logged and the calendar keeps the current date
                // and time.
                calendar.setTime(format.parse(initDateTime.trim()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        View view = activity.getLayoutInflater().inflate(R.layout.view_xdatetime, null);
        final DatePicker picker = (DatePicker) view.findViewById(R.id.datePicker);
        // Calendar months and DatePicker months are both zero-based, so the month passes through
        // unchanged.
        picker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        if (!showDay) {
            // Finds the day spinner by the platform id name "day". If a picker has no such view,
            // the day stays visible, but the picked value still ignores it.
            View day = picker.findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
            if (day != null) {
                day.setVisibility(View.GONE);
            }
        }
        new AlertDialog.Builder(activity)
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar picked = Calendar.getInstance();
                        // clear() zeroes every field, so a pattern with hours or minutes formats
                        // them as 00:00 rather than the current time. Without showDay, the day is
                        // pinned to 1, so any chosen month formats as the first day of that month.
                        picked.clear();
                        picked.set(picker.getYear(), picker.getMonth(), showDay ? picker.getDayOfMonth() : 1);
                        callBack.success(format.format(picked.getTime()));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.failure("");
                    }
                })
                .show();
    }
}
