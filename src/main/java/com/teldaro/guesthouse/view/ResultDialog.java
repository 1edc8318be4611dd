/*
 * Builds a modal message dialog with a title, message, confirm button and optional cancel button.
 * The short overloads all delegate to the six-argument method, defaulting the title to "温馨提示" and
 * leaving the listener and promise null.
 */
package com.teldaro.guesthouse.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.react.bridge.Promise;
import com.teldaro.guesthouse.R;

/**
 * Use one instance per dialog. The default button handlers read resultDialog when clicked, and
 * each build call overwrites that field.
 */
public class ResultDialog {

    private Dialog resultDialog;

    public Dialog getResultDialog(boolean isNegativeVisible, Context context, String msg) {
        return getResultDialog(isNegativeVisible, context, "温馨提示", msg, null, null);
    }

    public Dialog getResultDialog(boolean isNegativeVisible, Context context, String msg, View.OnClickListener onClickListener) {
        return getResultDialog(isNegativeVisible, context, "温馨提示", msg, onClickListener, null);
    }

    public Dialog getResultDialog(Context context, String msg) {
        return getResultDialog(false, context, "温馨提示", msg, null, null);
    }

    public Dialog getResultDialog(Context context, String msg, Promise promise) {
        return getResultDialog(false, context, "温馨提示", msg, null, promise);
    }

    public Dialog getResultDialog(Context context, String msg, View.OnClickListener onClickListener) {
        return getResultDialog(false, context, "温馨提示", msg, onClickListener, null);
    }

    /**
     * A supplied onClickListener replaces the default confirm handler entirely, so it must dismiss
     * the dialog itself, and the promise is then never resolved.
     */
    public Dialog getResultDialog(boolean isNegativeVisible, Context context, String title, String msg, View.OnClickListener onClickListener, Promise promise) {
        resultDialog = new Dialog(context, R.style.lode_dialog_nobg);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.result_dialog, null);// 得到加载view
        TextView tv_title = v.findViewById(R.id.tv_title);
        TextView tv_content = v.findViewById(R.id.tv_content);
        TextView tv_confirm = v.findViewById(R.id.tv_confirm);
        TextView tv_cancel = v.findViewById(R.id.tv_cancel);
        tv_title.setText(title);
        tv_content.setText(msg);
        if (null != onClickListener) {
            tv_confirm.setOnClickListener(onClickListener);
        } else {
            tv_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The default confirm handler dismisses the dialog and then resolves the
                    // promise with an empty string, if one was given.
                    if (null != resultDialog) {
                        resultDialog.dismiss();
                        if (null != promise) {
                            promise.resolve("");
                        }
                    }
                }
            });
        }

        if (isNegativeVisible) {
            tv_cancel.setVisibility(View.VISIBLE);
            // The cancel button only dismisses the dialog and never settles the promise.
            tv_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != resultDialog) {
                        resultDialog.dismiss();
                    }
                }
            });
        } else {
            tv_cancel.setVisibility(View.GONE);
        }
        // Back key and outside touches are both disabled, so the buttons are the only way to close
        // the dialog.
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
        return resultDialog;
    }
}
