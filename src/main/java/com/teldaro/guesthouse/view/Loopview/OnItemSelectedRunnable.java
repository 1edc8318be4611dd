/*
 * Reports the LoopView's current getSelectedItemId() to its onItemSelectedListener when run, so
 * that listener must already be set.
 */
package com.teldaro.guesthouse.view.Loopview;

final class OnItemSelectedRunnable implements Runnable {

    final LoopView loopView;

    OnItemSelectedRunnable(LoopView loopview) {
        loopView = loopview;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItemId());
    }
}
