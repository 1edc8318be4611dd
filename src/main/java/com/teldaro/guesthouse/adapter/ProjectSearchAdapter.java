/*
 * Adapts project beans for a selection list: each row shows a name and a selected or unselected
 * image. A from text picks one of two modes, and getCount, getItem and getView all ask isRemark,
 * so the three always read the same list. Callers change the selection inside the beans and then
 * call setData or setRemarkData to redraw.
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
import com.teldaro.guesthouse.bean.ProjectInfo;

import java.util.List;

/**
 * Project search rows: the project name and the selected mark from the bean's isSelected. After
 * setRemarkData with from "remarkProject" the rows come from the exception-project list,
 * otherwise from the project list. Lists are held as given, not copied.
 */
public class ProjectSearchAdapter extends BaseAdapter {
    private Context context;
    private List<ProjectInfo.ProjectDetail> list;
    private List<ProjectInfo.RemarkProjectDetail> remarkList;
    /**
     * Empty by default, so a new adapter shows the project list until setRemarkData passes
     * "remarkProject"; any other from text switches back to it.
     */
    private String from = "";

    public ProjectSearchAdapter(Context context, List<ProjectInfo.ProjectDetail> list) {
        this.context = context;
        this.list = list;
    }

    public void setData(List<ProjectInfo.ProjectDetail> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public void setRemarkData(List<ProjectInfo.RemarkProjectDetail> remarkList, String from) {
        this.remarkList = remarkList;
        this.from = from;
        notifyDataSetChanged();
    }

    private boolean isRemark() {
        // An exact, case-sensitive match; a null from gives false because equals is called on the
        // constant.
        return "remarkProject".equals(from);
    }

    @Override
    public int getCount() {
        if (isRemark()) {
            return remarkList == null ? 0 : remarkList.size();
        }
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return isRemark() ? remarkList.get(position) : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_project_search, parent, false);
            holder = new ViewHolder();
            holder.tv_name = convertView.findViewById(R.id.tv_name);
            holder.img_select = convertView.findViewById(R.id.img_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        boolean isSelected;
        if (isRemark()) {
            ProjectInfo.RemarkProjectDetail detail = remarkList.get(position);
            holder.tv_name.setText(detail.projectName);
            isSelected = detail.isSelected;
        } else {
            ProjectInfo.ProjectDetail detail = list.get(position);
            // The normal list shows companyProjectName, while the remark list shows projectName.
            holder.tv_name.setText(detail.companyProjectName);
            isSelected = detail.isSelected;
        }
        // Set on every bind in both cases, because a recycled row still carries the image of the
        // row it showed before.
        holder.img_select.setImageResource(isSelected ? R.drawable.sale_pic_selected : R.drawable.sale_pic_unselected);
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_name;
        ImageView img_select;
    }
}
