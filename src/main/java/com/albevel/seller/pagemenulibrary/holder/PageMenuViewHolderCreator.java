package com.albevel.seller.pagemenulibrary.holder;

import android.view.View;

/**
 * 列表视图创建类
 *
 */
public interface PageMenuViewHolderCreator {

    /**
     * 创建相应的ViewHolder，由外界根据数据进行适配
     *
     * @param itemView
     * @return
     */
    AbstractHolder createHolder(View itemView);

    /**
     * 获取列表项的布局id
     *
     * @return
     */
    int getLayoutId();

}
