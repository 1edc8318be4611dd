package com.teldaro.guesthouse.view.Loopview;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the looper of the thread that built the LoopView. The what codes match literals used
 * there.
 */
final class MessageHandler
        extends Handler
{
    public static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;
    public static final int WHAT_INVALIDATE_LOOP_VIEW2 = 1001;
    public static final int WHAT_INVALIDATE_LOOP_VIEW3 = 1002;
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
            // Snaps to the nearest item boundary once inertia ends.
            case 2000:
                loopview.smoothScroll(LoopView.ACTION.FLING);
                break;
            case 3000:
                loopview.onItemSelected();
                break;
            case 1000:
                loopview.invalidate();
                break;
            case 1001:
                // 持续重绘，直到收到 1002
                sendEmptyMessageDelayed(1001,2);
                loopview.invalidate();
                break;
            case 1002:
                removeMessages(1001);
                break;
        }
    }
}
