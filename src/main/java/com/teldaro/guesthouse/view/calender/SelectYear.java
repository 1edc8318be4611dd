/*
 * Holds no state; an implementer must provide both overloads, one for a year alone and one with a
 * month.
 */
package com.teldaro.guesthouse.view.calender;

/**
 * Holds the year picker's callback type; CalenderView keeps an OnYearChange for its caller.
 */
public class SelectYear {

    /**
     * 年份/年月选择回调
     */
    public interface OnYearChange {
        void onYearChange(String year);

        void onYearChange(String year, String month);
    }
}
