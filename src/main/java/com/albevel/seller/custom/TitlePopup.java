/*
 * A drop-down popup that lists titles as plain text rows under an anchor view and reports which
 * row was tapped. Items are collected with addAction, and show rebuilds the rows from them each
 * time. The row at selectedIndex is yellow and the rest are white. A tap dismisses the popup
 * first, then passes the item and its index to the listener, if one is set.
 */
package com.albevel.seller.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.albevel.seller.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题下拉菜单，选中项高亮
 */
public class TitlePopup extends PopupWindow {

    private final Context mContext;
    private final LinearLayout mLayout;
    private final List<ActionItem> mActionItems = new ArrayList<>();
    private OnItemOnClickListener mItemOnClickListener;

    public TitlePopup(Context context, int width, int height) {
        super(context);
        mContext = context;
        mLayout = new LinearLayout(context);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        setContentView(mLayout);
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.DKGRAY));
    }

    public void addAction(ActionItem action) {
        mActionItems.add(action);
    }

    public void setItemOnClickListener(OnItemOnClickListener listener) {
        mItemOnClickListener = listener;
    }

    public void show(View anchor, int selectedIndex) {
        // Clearing first stops rows from piling up across repeated show calls.
        mLayout.removeAllViews();
        int padding = CommonUtils.dip2px(mContext, 12);
        for (int i = 0; i < mActionItems.size(); i++) {
            // A final copy of i is needed because the click lambda can capture only effectively
            // final locals.
            final int position = i;
            TextView textView = new TextView(mContext);
            textView.setText(mActionItems.get(i).mTitle);
            textView.setPadding(padding * 2, padding, padding * 2, padding);
            // An index outside the list, such as -1, highlights no row.
            textView.setTextColor(i == selectedIndex ? Color.YELLOW : Color.WHITE);
            textView.setOnClickListener(v -> {
                dismiss();
                if (mItemOnClickListener != null) {
                    mItemOnClickListener.onItemClick(mActionItems.get(position), position);
                }
            });
            mLayout.addView(textView);
        }
        showAsDropDown(anchor);
    }

    public interface OnItemOnClickListener {
        void onItemClick(ActionItem item, int position);
    }
}
