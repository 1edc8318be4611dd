/*
 * A single-method callback for a tapped day cell, given its BlockModel and view.
 */
package com.teldaro.guesthouse.view.calender;

import android.view.View;

import com.teldaro.guesthouse.bean.SignCalenderInfo;

/**
 * 日历格子点击回调。info is the day's mark entry, or null when the day has none.
 */
public interface OnBlockClickListner {
    void OnBlockClick(BlockModel bm, View view, SignCalenderInfo info);
}
