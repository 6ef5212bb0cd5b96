/*
 * Checks that MessageInfoActivity enables JavaScript in its WebView and loads the message content
 * page, whose query carries uid, mobile and the launch id extra, here 5.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.webkit.WebView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageInfoActivityTest extends ScreenTestBase {

    @Test
    public void loadsTheMessagePage() {
        MessageInfoActivity activity = launch(MessageInfoActivity.class, new Intent().putExtra("id", 5L));
        WebView page = activity.findViewById(R.id.wv_message_content);
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("https://s.seller.example/mobile/my_message_content.html?uid=7&mobile=13800000000&id=5",
                shadowOf(page).getLastLoadedUrl());
    }
}
