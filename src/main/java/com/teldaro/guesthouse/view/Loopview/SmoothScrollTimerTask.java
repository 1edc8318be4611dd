/*
 * Timer task that eases loopView.totalScrollY across offset, moving each run by a tenth of the
 * distance still left and asking the view's handler to redraw after each step. Integer.MAX_VALUE
 * marks the first run, when the whole offset becomes the remaining distance.
 */
package com.teldaro.guesthouse.view.Loopview;

import java.util.TimerTask;

final class SmoothScrollTimerTask extends TimerTask {
    int realTotalOffset, realOffset, offset;

    final LoopView loopView;

    SmoothScrollTimerTask(LoopView loopview, int offset) {
        loopView = loopview;
        this.offset = offset;
        realTotalOffset = Integer.MAX_VALUE;
        realOffset = 0;
    }

    @Override
    public final void run() {

        if (realTotalOffset == Integer.MAX_VALUE) {
            realTotalOffset = offset;
        }
        //把要滚动的范围细分成10小份,按10小份单位来重绘
        realOffset = (int) (realTotalOffset * 0.1F);

        // The cast truncates toward zero, so once fewer than 10 remain the step would be 0, and
        // forcing ±1 still brings the distance to 0. For offset 25 the steps are 2, 2, 2, then
        // nineteen steps of 1.
        if (realOffset == 0) {
            if (realTotalOffset < 0) {
                realOffset = -1;
            } else {
                realOffset = 1;
            }
        }

        // Ends once nothing is left. WHAT_INVALIDATE_LOOP_VIEW goes after each step and
        // WHAT_ITEM_SELECTED once at the end.
        if (Math.abs(realTotalOffset) <= 0) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_ITEM_SELECTED);
        } else {
            loopView.totalScrollY = loopView.totalScrollY + realOffset;

            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);

            realTotalOffset = realTotalOffset - realOffset;
        }
    }
}
