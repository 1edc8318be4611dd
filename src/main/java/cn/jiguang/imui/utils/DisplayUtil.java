/*
 * Converts dp to pixels at the screen density, rounding: 3 dp at density 1.5 gives 5 px.
 */
package cn.jiguang.imui.utils;

import android.content.Context;

public class DisplayUtil {

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
