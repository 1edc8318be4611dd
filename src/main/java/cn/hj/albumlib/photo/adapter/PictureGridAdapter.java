/*
 * Binds ImageItems to grid cells, drawing each photo and a select mark whose image follows the
 * item's isSelected flag. Cells are recycled through a ViewHolder stored as the view tag. Every
 * bind reloads the photo, resets the mark and attaches a fresh click handler that carries that
 * cell's position. The selection state lives in the items themselves, so a flipped flag shows on
 * rebound cells.
 */
package cn.hj.albumlib.photo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.hj.albumlib.photo.bean.ImageItem;
import cn.hj.albumlib.photo.listener.OnSelectClickListener;
import cn.hj.albumlib.photo.utils.XUtilsImageUtils;

import com.teldaro.guesthouse.R;

import java.util.ArrayList;

/**
 * Square photo cells, each with a select mark in its corner. A tap on the mark goes to the
 * OnSelectClickListener with the mark's ImageView and the position; the listener flips the item and
 * the mark's image itself (and checks the limit), so the counts given here are only kept.
 */
public class PictureGridAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<ImageItem> items;
    private String type;
    private int selectedCount;
    private int maxCount;
    private OnSelectClickListener onSelectClickListener;

    public PictureGridAdapter(Activity activity, ArrayList<ImageItem> items, String type, int selectedCount, int maxCount) {
        this.activity = activity;
        this.items = items;
        this.type = type;
        this.selectedCount = selectedCount;
        this.maxCount = maxCount;
    }

    /**
     * The listener is read when a mark is tapped, not at bind time, so setting it after the grid
     * is shown still takes effect.
     */
    public void setOnSelectClickListener(OnSelectClickListener onSelectClickListener) {
        this.onSelectClickListener = onSelectClickListener;
    }

    @Override
    public int getCount() {
        // A null item list shows an empty grid.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_picture_grid, parent, false);
            holder = new ViewHolder();
            holder.iv_picture = convertView.findViewById(R.id.iv_picture);
            holder.iv_select = convertView.findViewById(R.id.iv_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageItem item = items.get(position);
        XUtilsImageUtils.display(holder.iv_picture, item.path);
        // The mark is reset on every bind, because a recycled cell would otherwise keep the
        // previous item's state.
        holder.iv_select.setImageResource(item.isSelected ? R.drawable.sale_pic_selected : R.drawable.sale_pic_unselected);
        // 选择标记的点击交给外部处理，格子其余部分的点击仍走GridView的OnItemClickListener
        holder.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps on the mark do nothing.
                if (onSelectClickListener != null) {
                    onSelectClickListener.onSelect(v, position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView iv_picture;
        ImageView iv_select;
    }
}
