/*
 * Reuses the edit-agent screen, changing only its title and the endpoint that saving posts to.
 */
package com.albevel.seller.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;

/**
 * 恢复合作：已解除合作的代理按原有信息（可修改）重新合作
 */
public class ToRelationChildActivity extends ToUpdateChildInfoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title is set after super.onCreate, so it replaces the one the parent sets.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("恢复合作");
    }

    @Override
    protected String saveUrl() {
        return AppConst.MY_CHILD_TO_RELATION;
    }
}
