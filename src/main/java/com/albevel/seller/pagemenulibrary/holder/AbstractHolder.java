/*
 * Base RecyclerView holder that finds its views once in the constructor through initView, then
 * fills them for each item through bindView.
 */
package com.albevel.seller.pagemenulibrary.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用来绑定数据的抽象类，外界想创建一个可以绑定数据的ViewHolder的时候使用
 *
 */
public abstract class AbstractHolder<T> extends RecyclerView.ViewHolder {

    public AbstractHolder(@NonNull View itemView) {
        super(itemView);
        // initView runs inside the base constructor, before subclass field initializers, so a
        // subclass field that it sets must not also have an initializer.
        initView(itemView);
    }

    /**
     * 初始化绑定R的View，
     *
     * @param itemView
     */
    protected abstract void initView(View itemView);

    /**
     * 绑定数据
     *
     * @param holder
     * @param data
     * @param position
     */
    public abstract void bindView(RecyclerView.ViewHolder holder, T data, int position);
}
