/*
 * Shows a confirm dialog. On confirm it clears the cache, writes the new size into the TextView
 * supplied earlier, and dismisses itself.
 */
package com.albevel.seller.custom;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.albevel.seller.util.CacheUtils;

/**
 * 清除缓存对话框：确定后清除图片缓存，并把新的缓存大小写到设置的文本框
 */
public class CacheDialogFragment extends DialogFragment {

    private TextView textView;

    /**
     * Must be called before the dialog is confirmed; otherwise textView is null when the confirm
     * callback runs.
     */
    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new CommomDialog(getActivity(), "确定要清除缓存吗？", (dialog, confirm) -> {
            if (confirm) {
                CacheUtils.clearCache();
                textView.setText(CacheUtils.getCacheSize(getActivity()));
                dismiss();
            }
        }).setTitle("提示");
    }
}
