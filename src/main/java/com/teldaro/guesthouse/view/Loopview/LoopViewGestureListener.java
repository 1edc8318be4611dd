/*
 * Passes flings from the LoopView's GestureDetector to scrollBy with vertical velocity and returns
 * true, so onTouchEvent skips its release snapping.
 */
package com.teldaro.guesthouse.view.Loopview;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener
        extends GestureDetector.SimpleOnGestureListener
{
    final LoopView loopView;

    LoopViewGestureListener(LoopView loopView)
    {
        this.loopView = loopView;
    }

    public final boolean onFling(MotionEvent downEvent, MotionEvent moveEvent, float velocityX, float velocityY)
    {
        this.loopView.scrollBy(velocityY);
        return true;
    }
}
