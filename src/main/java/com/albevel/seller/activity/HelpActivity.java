package com.albevel.seller.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.albevel.seller.R;

/**
 * 帮助中心: a page of help text that comes with the app (no endpoint serves help).
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
