/*
 * Drives the start-ad screen under Robolectric. Each test first sets the static ad fields in
 * CommonInfo, because the activity reads those fields and gets no intent extras. One path checks
 * that the screen shows the bitmap and then moves on by itself after a timed wait. The other
 * checks that a tap opens the ad link and then leaves for login.
 */
package com.albevel.seller.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdActivityTest extends ScreenTestBase {

    @Test
    public void showsTheStartAdThenGoesOn() {
        CommonInfo.adBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        AdActivity activity = launch(AdActivity.class, null);
        // assertSame rather than assertEquals: the image view must hold the very bitmap object set
        // above.
        assertSame(CommonInfo.adBitmap, ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_ad)).getDrawable()).getBitmap());

        // Advancing the paused main looper by three seconds lets the delayed hand-off run; before
        // that no activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tappingTheAdOpensItsLinkAndLeavesForLogin() {
        // CommonInfo is static, so the logged-out state is set explicitly; otherwise a value left
        // by another test could carry over.
        CommonInfo.isLogined = false;
        CommonInfo.startAdImageUrl = "http://ad.example/1";
        CommonInfo.adBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        AdActivity activity = launch(AdActivity.class, null);
        click(activity, R.id.iv_ad);
        // started() returns intents in launch order: the link view comes first and the login
        // screen second.
        Intent link = started(activity);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("http://ad.example/1", link.getDataString());
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
