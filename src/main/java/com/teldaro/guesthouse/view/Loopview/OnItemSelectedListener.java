package com.teldaro.guesthouse.view.Loopview;

/**
 * On item selected listener.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
