/*
 * Callback the photo grid calls when a cell's select mark is tapped.
 */
package cn.hj.albumlib.photo.listener;

import android.view.View;

/**
 * Tap on a grid cell's select mark; v is the mark's ImageView.
 */
public interface OnSelectClickListener {
    void onSelect(View v, int position);
}
