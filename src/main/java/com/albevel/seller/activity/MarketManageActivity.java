/*
 * Menu page for market management: each of the five entries starts its own activity with no
 * extras, and the back arrow closes the menu. Nothing is loaded or returned.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albevel.seller.R;

/**
 * 营销管理：营销活动、营销统计、会员充值记录、滚动广告词、机器组合统计
 */
public class MarketManageActivity extends Activity implements View.OnClickListener {

    /**
     * No server call is made; the page only wires up clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_manage);
        // Every clickable item uses this activity as its listener, so all taps are routed through
        // onClick.
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.layout_market_list).setOnClickListener(this);
        findViewById(R.id.layout_market_statistics).setOnClickListener(this);
        findViewById(R.id.layout_market_credit_record).setOnClickListener(this);
        findViewById(R.id.layout_market_roll_word).setOnClickListener(this);
        findViewById(R.id.layout_market_machine_statistics).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; a new entry needs both a listener in onCreate and a case here.
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.layout_market_list:
                startActivity(new Intent(this, MarketListActivity.class));
                break;
            case R.id.layout_market_statistics:
                startActivity(new Intent(this, MarketStatisticsActivity.class));
                break;
            case R.id.layout_market_credit_record:
                startActivity(new Intent(this, MarketCreditRecordActivity.class));
                break;
            case R.id.layout_market_roll_word:
                startActivity(new Intent(this, MarketRollWordListActivity.class));
                break;
            case R.id.layout_market_machine_statistics:
                startActivity(new Intent(this, MarketMachineStatisticsActivity.class));
                break;
        }
    }
}
