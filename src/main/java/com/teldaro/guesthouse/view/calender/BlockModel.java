/*
 * Holds one cell of the calendar grid: its display text, whether it is a day of the shown month
 * (CalenderView passes true for month days and false for padding cells), its Calendar date and its
 * index in the grid, plus a background flag. The two year-month-day methods read from a clone of
 * the date, or from the current time when the date is null.
 */
package com.teldaro.guesthouse.view.calender;

import com.teldaro.guesthouse.utils.FormatUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BlockModel {
    private String content;
    private Boolean focus;
    Calendar date;
    private int position;

    private boolean showBG;//是否显示年月日背景

    public boolean isShowBG() {
        return showBG;
    }

    public void setShowBG(boolean showBG) {
        this.showBG = showBG;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public Boolean getFocus() {
        return focus;
    }

    public void setFocus(Boolean focus) {
        this.focus = focus;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public BlockModel(String content, Boolean focus, Calendar date, int pos) {
        this.content = content;
        this.focus = focus;
        this.date = date;
        position = pos;
    }

    /**
     * With a formatter the date is formatted by it; without one the result is the unpadded form,
     * e.g. "2024-3-5", the same key form CalenderView uses for its maps.
     */
    public String getYearMonthDay(SimpleDateFormat sdf) {
        Calendar todayCalendar = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        if (sdf != null) {
            return sdf.format(todayCalendar.getTime());
        }
        return todayCalendar.get(Calendar.YEAR) + "-" + (todayCalendar.get(Calendar.MONTH) + 1) + "-"
                + todayCalendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Passes the 1-based month and the day of month through FormatUtil.formatDoudlePositionNumber,
     * unlike the unpadded fallback above.
     */
    public String getYearMonthDay() {
        Calendar todayCalendar = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        return
                todayCalendar.get(Calendar.YEAR) + "-"
                        + FormatUtil.formatDoudlePositionNumber(todayCalendar.get(Calendar.MONTH) + 1)
                        + "-" + FormatUtil.formatDoudlePositionNumber(todayCalendar.get(Calendar.DAY_OF_MONTH));
    }

}
