/*
 * Reuses the cash list screen, changing its title, hiding its withdraw button and pointing its
 * list request at the withdrawals record endpoint.
 */
package com.albevel.seller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.albevel.seller.AppConst;
import com.albevel.seller.R;

/**
 * 提现记录：与我的提现同样的分页列表，数据来自提现记录接口
 */
public class WithdrawalsRecordActivity extends MyCashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("提现记录");
        // Hidden after super.onCreate has inflated the parent layout.
        findViewById(R.id.btn_to_cash).setVisibility(View.GONE);
    }

    @Override
    protected String listUrl() {
        return AppConst.WITHDRAWALS_RECORD_LIST;
    }
}
