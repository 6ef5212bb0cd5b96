/*
 * Confirm dialog with a title, a content line and two buttons. Both buttons report to one
 * OnCloseListener with a confirm flag. The dialog dismisses itself only on cancel, so after a
 * confirm the listener must dismiss it.
 */
package com.albevel.seller.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albevel.seller.R;

/**
 * 确认对话框：取消和确定两个按钮
 */
public class CommomDialog extends Dialog implements View.OnClickListener {

    private final String content;
    private final OnCloseListener listener;
    private String title;

    public CommomDialog(Context context, String content, OnCloseListener listener) {
        super(context);
        this.content = content;
        this.listener = listener;
    }

    /**
     * Must be called before the dialog is first shown, because the title is copied into its view
     * only in onCreate; returns this for chaining.
     */
    public CommomDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        // Only the buttons or the back key close the dialog; back cancels it without notifying the
        // listener.
        setCanceledOnTouchOutside(false);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        boolean confirm = v.getId() == R.id.btn_submit;
        if (listener != null) {
            listener.onClick(this, confirm);
        }
        if (!confirm) {
            dismiss();
        }
    }

    public interface OnCloseListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
