/*
 * Adapts a list of UserInfo.UserDetail to rows built from item_attendance_search, with the name
 * and mark views kept in a ViewHolder on each row's tag. Selection is read from the beans on every
 * bind. A change to isSelected therefore shows only after notifyDataSetChanged or setData.
 */
package com.teldaro.guesthouse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldaro.guesthouse.R;
import com.teldaro.guesthouse.bean.UserInfo;

import java.util.List;

/**
 * Staff search rows: the real name and the selected mark from the bean's isSelected. The list is
 * held as given, not copied.
 */
public class AttendanceSearchAdapter extends BaseAdapter {
    private Context context;
    private List<UserInfo.UserDetail> list;

    public AttendanceSearchAdapter(Context context, List<UserInfo.UserDetail> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Replaces the whole list and redraws the visible rows; passing null empties the list.
     */
    public void setData(List<UserInfo.UserDetail> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never calls getView on it.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_search, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.img_select = convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        UserInfo.UserDetail detail = list.get(position);
        holder.tv_name.setText(detail.realName);
        // Both views are set on every bind, because a recycled row still holds the previous
        // person's name and mark.
        holder.img_select.setImageResource(detail.isSelected ? R.drawable.sale_pic_selected : R.drawable.sale_pic_unselected);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        ImageView img_select;
    }
}
