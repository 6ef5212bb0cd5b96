/*
 * Shows the splash ad bitmap already held in CommonInfo, then after three seconds, or on a tap
 * that opens the ad link, moves on to the main screen when logged in or to login otherwise. The
 * timer and the tap both go through goOn, and the isGone flag lets it act once.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;

/**
 * 启动广告：显示启动页加载到的广告图，3 秒后进入首页或登录页；点广告图打开其链接
 */
public class AdActivity extends Activity implements View.OnClickListener {

    private final Handler handler = new Handler();
    private final Runnable goOn = new Runnable() {
        @Override
        public void run() {
            goOn();
        }
    };
    /**
     * Set by the first goOn call so that a tap followed by the timer, or the reverse, starts only
     * one next screen.
     */
    private boolean isGone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        ImageView adImg = (ImageView) findViewById(R.id.iv_ad);
        adImg.setImageBitmap(CommonInfo.adBitmap);
        adImg.setOnClickListener(this);
        handler.postDelayed(goOn, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(goOn);
    }

    private void goOn() {
        if (isGone) {
            return;
        }
        isGone = true;
        if (CommonInfo.isLogined) {
            startActivity(new Intent(this, MainActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(CommonInfo.startAdImageUrl)) {
            // goOn runs first so the next screen is started and this one finished before the link
            // opens on top; with an empty link the tap is ignored and the timer still runs.
            goOn();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CommonInfo.startAdImageUrl)));
        }
    }
}
