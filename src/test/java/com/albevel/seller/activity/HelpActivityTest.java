/*
 * Checks that the help screen shows text about the forgotten-password topic and that tapping the
 * back image closes the screen.
 */
package com.albevel.seller.activity;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class HelpActivityTest extends ScreenTestBase {

    @Test
    public void showsTheHelpText() {
        HelpActivity activity = launch(HelpActivity.class, null);
        assertTrue(text(activity, R.id.tv_help).contains("忘记密码"));
        click(activity, R.id.img_back);
        assertTrue(activity.isFinishing());
    }
}
