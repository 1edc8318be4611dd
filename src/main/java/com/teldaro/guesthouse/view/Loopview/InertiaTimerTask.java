/*
 * Drives a LoopView fling from a scheduled task: each run moves the view's totalScrollY and then
 * posts either a redraw or a snap message to its handler. The task holds only the starting and
 * current velocity; all scroll state lives in the LoopView.
 */
package com.teldaro.guesthouse.view.Loopview;

import java.util.TimerTask;

/**
 * Fling inertia: each 10 ms tick scrolls by the current velocity and then slows it by a fixed
 * step, so the wheel coasts to a stop and then snaps to the nearest item.
 */
final class InertiaTimerTask extends TimerTask {
    /**
     * Current velocity in px/s. Float.MAX_VALUE marks "not started".
     */
    float velocity;
    final float velocityY;

    final LoopView loopView;

    InertiaTimerTask(LoopView loopview, float velocityY) {
        loopView = loopview;
        this.velocityY = velocityY;
        // The sentinel lets the cap and sign of velocityY be applied once, in the first run.
        velocity = Float.MAX_VALUE;
    }

    @Override
    public final void run() {

        // The first run loads the fling velocity, capped at 2000 px/s either way.
        if (velocity == Float.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                velocity = velocityY > 0 ? 2000F : -2000F;
            } else {
                velocity = velocityY;
            }
        }

        // Slow enough: stop and ask the handler to snap to an item.
        if (Math.abs(velocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
            return;
        }

        // Distance of one 10 ms tick. A finger flinging down (positive velocity) moves the items
        // down, so totalScrollY goes back.
        int dy = (int) (velocity * 10F / 1000F);
        loopView.totalScrollY = loopView.totalScrollY - dy;

        // A non-looping wheel stops at its first or last item, clamped as in onTouchEvent.
        if (!loopView.isLoop) {
            float itemHeight = loopView.maxTextHeight * loopView.lineSpacingMultiplier;
            // With 10 items, an initPosition of 3 and an item height of 40, the range is -120 to
            // 240.
            float minScrollY = -loopView.initPosition * itemHeight;
            float maxScrollY = (loopView.items.size() - 1 - loopView.initPosition) * itemHeight;
            boolean atEnd = false;
            if (loopView.totalScrollY < minScrollY) {
                loopView.totalScrollY = (int) minScrollY;
                atEnd = true;
            } else if (loopView.totalScrollY > maxScrollY) {
                loopView.totalScrollY = (int) maxScrollY;
                atEnd = true;
            }
            if (atEnd) {
                loopView.cancelFuture();
                loopView.handler.sendEmptyMessage(MessageHandler.WHAT_SMOOTH_SCROLL);
                return;
            }
        }

        // Slows by a fixed 20 px/s per run, so a capped fling always ends within 100 runs.
        velocity = velocity > 0 ? velocity - 20F : velocity + 20F;
        loopView.handler.sendEmptyMessage(MessageHandler.WHAT_INVALIDATE_LOOP_VIEW);
    }
}
