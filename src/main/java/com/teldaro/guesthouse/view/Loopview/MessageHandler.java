/*
 * Turns message codes into calls on one LoopView: a FLING snap through smoothScroll, the
 * item-selected callback, a single redraw, or a redraw repeated every 2 ms until the stop message
 * arrives. setItems and onDraw queue the redraw messages.
 */
package com.teldaro.guesthouse.view.Loopview;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper of the thread that built the LoopView.
 */
final class MessageHandler
        extends Handler
{
    public static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    public static final int WHAT_KEEP_INVALIDATING = 1001;
    public static final int WHAT_STOP_INVALIDATING = 1002;
    public static final int WHAT_ITEM_SELECTED = 3000;
    public static final int WHAT_SMOOTH_SCROLL = 2000;
    final LoopView loopview;

    MessageHandler(LoopView loopview)
    {
        this.loopview = loopview;
    }

    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
            case WHAT_SMOOTH_SCROLL:
                loopview.smoothScroll(LoopView.ACTION.FLING);
                break;
            case WHAT_ITEM_SELECTED:
                loopview.onItemSelected();
                break;
            case WHAT_INVALIDATE_LOOP_VIEW:
                loopview.invalidate();
                break;
            case WHAT_KEEP_INVALIDATING:
                // 持续重绘，直到收到 WHAT_STOP_INVALIDATING
                sendEmptyMessageDelayed(WHAT_KEEP_INVALIDATING,2);
                loopview.invalidate();
                break;
            case WHAT_STOP_INVALIDATING:
                // Removing the queued repeat ends the cycle, because each repeat exists only when
                // the one before re-sent it.
                removeMessages(WHAT_KEEP_INVALIDATING);
                break;
        }
    }
}
