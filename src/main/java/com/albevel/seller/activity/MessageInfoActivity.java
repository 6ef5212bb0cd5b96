/*
 * Shows one message's content by loading a server page into a WebView, built from the id extra and
 * the uid and mobile values in CommonInfo. The page is reloaded on every resume.
 */
package com.albevel.seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;

/**
 * 消息详情
 */
public class MessageInfoActivity extends Activity implements View.OnClickListener {

    private long id;
    private WebView contentWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_info);
        // Falls back to 0 when the starting intent carries no id.
        id = getIntent().getLongExtra("id", 0);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume means the content is fetched again each time the screen returns to
        // the foreground.
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        contentWebView = (WebView) findViewById(R.id.wv_message_content);
        final WebSettings contentWebSettings = contentWebView.getSettings();
        // Page scripts can run because JavaScript is enabled here.
        contentWebSettings.setJavaScriptEnabled(true);//是否允许执行js，默认为false。设置true时，会提醒可能造成XSS漏洞
        // An empty WebChromeClient subclass is attached, so the WebView uses its default chrome
        // callbacks.
        contentWebView.setWebChromeClient(new WebChromeClient() {
        });
        findViewById(R.id.img_back).setOnClickListener(this);
    }

    private void loadData() {
        // The query string is built by plain concatenation of uid, mobile and id, with no encoding
        // step.
        contentWebView.loadUrl("https://s.seller.example/mobile/my_message_content.html?uid=" + CommonInfo.uid + "&mobile=" + CommonInfo.mobile + "&id=" + String.valueOf(id));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }

}
