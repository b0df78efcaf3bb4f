/*
 * A loading dialog with no title that cannot be cancelled by back or an outside touch. show
 * refreshes its text from message each time, and dismiss ignores a window that is not showing or
 * is already gone.
 */
package com.belnoza.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brpoker.star.R;

/**
 * 加载中对话框
 */
public class LoadingDialog extends Dialog {

    // 显示的文字，为空时显示默认的加载文字
    public String message;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before content is set, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.belnoza_dialog_loading);
    }

    /**
     * 显示对话框；已显示时只刷新文字，页面已关闭时不显示。
     */
    @Override
    public void show() {
        Activity owner = getOwnerActivity();
        if (owner != null && owner.isFinishing()) {
            return;
        }
        super.show();
        // The lookup comes after super.show because the first show is what runs onCreate and
        // inflates the layout.
        TextView messageView = findViewById(R.id.tv_loading_message);
        if (messageView != null) {
            messageView.setText(message != null ? message : getContext().getString(R.string.belnoza_loading));
        }
    }

    /**
     * 关闭对话框；未显示或窗口已移除时什么也不做。
     */
    @Override
    public void dismiss() {
        // Returning early keeps dismiss from reaching a window that was never shown.
        if (!isShowing()) {
            return;
        }
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // 宿主页面已销毁，窗口已不在
        }
    }

}
