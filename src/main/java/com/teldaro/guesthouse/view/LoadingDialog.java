/*
 * Builds the app's loading popup from the loading_dialog layout, with a message the caller chooses
 * and a dialog style of its own.
 */
package com.teldaro.guesthouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldaro.guesthouse.R;

/**
 * Builds the loading dialog (spinner and text) but does not show it; the caller calls show().
 */
public class LoadingDialog {

    /***
     * 加载中弹框
     */
    public static Dialog createLoadingDialog(Context context) {
        return createLoadingDialog(context, "加载中...");
    }

    /***
     * 带提示文字的加载弹框
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the layout's own root size is dropped; setContentView
        // below gives it wrap_content in both directions instead.
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        TextView tv_loading = v.findViewById(R.id.tv_loading);
        tv_loading.setText(msg);
        Dialog loadingDialog = new Dialog(context, R.style.lode_dialog_nobg);// 创建自定义样式dialog
        loadingDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));// 设置布局
        return loadingDialog;
    }
}
