/*
 * Adapts SignAddressInfo.SignAddressDetail beans to rows built from item_attendance_sign, with a
 * ViewHolder kept on each row's tag. The isProject flag picks the row style for the whole list.
 * setData swaps the list and the flag together and redraws, so both kinds of list can share one
 * adapter.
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
import com.teldaro.guesthouse.bean.SignAddressInfo;

import java.util.List;

/**
 * Sign point rows: the name, the selected mark from the bean's isSelected, and in outside mode
 * the address under the name. The list is held as given, not copied.
 */
public class AttendanceSignAdapter extends BaseAdapter {
    private Context context;
    private List<SignAddressInfo.SignAddressDetail> list;
    /**
     * true: project sign points (the project name only); false: places near the fix, shown with
     * their address.
     */
    private boolean isProject;

    public AttendanceSignAdapter(Context context, List<SignAddressInfo.SignAddressDetail> list, boolean isProject) {
        this.context = context;
        this.list = list;
        this.isProject = isProject;
    }

    /**
     * The list and the flag are set together, because the flag decides how every row of the new
     * list is drawn.
     */
    public void setData(List<SignAddressInfo.SignAddressDetail> list, boolean isProject) {
        this.list = list;
        this.isProject = isProject;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance_sign, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.tv_address = convertView.findViewById(R.id.tv_address);
            holder.img_select = convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SignAddressInfo.SignAddressDetail detail = list.get(position);
        // The projectName field is the row title in both modes.
        holder.tv_name.setText(detail.projectName);
        if (isProject) {
            holder.tv_address.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, because a recycled row may have been hidden by
            // the other mode.
            holder.tv_address.setVisibility(View.VISIBLE);
            holder.tv_address.setText(detail.address);
        }
        // The mark comes from the bean on each bind, so selection changes appear once the adapter
        // is notified.
        holder.img_select.setImageResource(detail.isSelected ? R.drawable.sale_pic_selected : R.drawable.sale_pic_unselected);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        TextView tv_address;
        ImageView img_select;
    }
}
