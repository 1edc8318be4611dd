/*
 * Static helpers that restyle existing calendar day cells in place. They create no views and look
 * up the two text views by id on every call. All state lives in the views, so painting a new month
 * or a new selection starts with a reset.
 */
package com.teldaro.guesthouse.view.calender;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaro.guesthouse.R;

import java.util.List;

/**
 * Paints the calendar cells. Each cell is a LinearLayout holding tv_number (the day) and tv_time
 * (the marks). CalenderView calls setDefaultState, then setAttandanceState for marked days, then
 * setSelectItem, so the selection shows on top.
 */
public class ColorUtils {

    private static final int COLOR_NUMBER = Color.parseColor("#333333");
    /**
     * The same red as tag 0, so a selected day matches a tag 0 mark.
     */
    private static final int COLOR_SELECTED = Color.parseColor("#fc3e4b");

    /**
     * Mark colours for tags "0" to "3": red, blue, orange, green.
     */
    private static final int[] TAG_COLORS = {
            Color.parseColor("#fc3e4b"),
            Color.parseColor("#3e8efc"),
            Color.parseColor("#ff9800"),
            Color.parseColor("#4caf50")
    };

    /**
     * 所有格子恢复默认：黑色数字、无背景、无标记
     */
    public static void setDefaultState(List<LinearLayout> blockList) {
        for (LinearLayout block : blockList) {
            TextView tv_number = block.findViewById(R.id.tv_number);
            TextView tv_time = block.findViewById(R.id.tv_time);
            tv_number.setTextColor(COLOR_NUMBER);
            // Clearing the background removes any previous selection circle; without it, an old
            // selected day would stay red.
            tv_number.setBackground(null);
            tv_time.setText("");
        }
    }

    /**
     * 选中格子：白色数字放在红色圆底上
     */
    public static void setSelectItem(List<LinearLayout> blockList, int position) {
        // position indexes blockList, so it must be within the list's size or List.get throws.
        TextView tv_number = (TextView) blockList.get(position).findViewById(R.id.tv_number);
        // A fresh drawable on each call, so cells never share one mutable background.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(COLOR_SELECTED);
        tv_number.setBackground(circle);
        tv_number.setTextColor(Color.WHITE);
    }

    /**
     * Draws one dot per tag on tv_time, coloured by the tag, so "0,1" shows a red and a blue dot.
     * Tags outside "0" to "3" are skipped. type (2 按时间, 3 按字母) does not change the marks.
     */
    public static void setAttandanceState(LinearLayout block, List<String> tags, String type) {
        TextView tv_time = block.findViewById(R.id.tv_time);
        SpannableStringBuilder marks = new SpannableStringBuilder();
        for (String tag : tags) {
            int index;
            if ("0".equals(tag)) {
                index = 0;
            } else if ("1".equals(tag)) {
                index = 1;
            } else if ("2".equals(tag)) {
                index = 2;
            } else if ("3".equals(tag)) {
                index = 3;
            } else {
                // Unknown tags add nothing: tags ["x"] give empty text, which also clears old
                // marks, while duplicates "1","1" give two blue dots.
                continue;
            }
            int start = marks.length();
            marks.append("●");
            // Exclusive at both ends, so the next appended dot does not take this colour.
            marks.setSpan(new ForegroundColorSpan(TAG_COLORS[index]), start, marks.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        tv_time.setText(marks);
    }
}
