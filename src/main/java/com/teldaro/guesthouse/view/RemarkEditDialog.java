/*
 * Builds a selection dialog from the layout remark_edit_dialog, filling its list with the given
 * adapter and click listener. The dialog is returned unshown and closes on an outside touch; the
 * click listener must dismiss it itself if a selection should close it.
 */
package com.teldaro.guesthouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.teldaro.guesthouse.R;

public class RemarkEditDialog {

    /***
     * 展示编辑弹框
     */
    public static Dialog getSelectDialog(Context context, BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.remark_edit_dialog, null);// 得到加载view
        ListView listView = v.findViewById(R.id.lv_select);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(onItemClickListener);
        Dialog selectDialog = new Dialog(context, R.style.lode_dialog_nobg);// 创建自定义样式dialog
        selectDialog.setCanceledOnTouchOutside(true);
        selectDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return selectDialog;
    }
}
