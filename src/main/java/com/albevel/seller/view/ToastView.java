/*
 * Wraps one shared Toast: creating a new ToastView cancels the previous one, and the static cancel
 * dismisses it and clears the reference.
 */
package com.albevel.seller.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 可在退出时取消的提示
 */
public class ToastView {

    private static Toast toast;

    public ToastView(Context context, String text) {
        cancel();
        toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
