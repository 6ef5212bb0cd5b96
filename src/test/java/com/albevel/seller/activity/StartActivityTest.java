/*
 * Drives the start screen through its four outcomes: auto-login with stored credentials opening
 * the main screen, a start ad whose image loads, a refused login that forgets the stored account,
 * and a network failure that retries silently. Each test waits for the screen to finish before
 * reading which activity it started. The tests then check the request parameters, the static
 * CommonInfo fields and the shared preferences. CHILD is reused by SwitchAccountActivityTest as a
 * successful login answer.
 */
package com.albevel.seller.activity;

import android.graphics.Bitmap;
import android.net.Uri;

import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

public class StartActivityTest extends ScreenTestBase {

    /**
     * A successful answer for an account that is not a parent, with one child authority,
     * templateOpenStatus 11 and profitFee 0.2. It has no freezeMoney field, which the first test
     * relies on.
     */
    public static final String CHILD = "{\"errorCode\":0,\"uid\":9,\"name\":\"李四\",\"headImg\":\"\",\"isParent\":false,\"memberType\":\"common\",\"grade\":2,"
            + "\"appName\":\"我的售货\",\"templateOpenStatus\":11,\"aliPayAccount\":\"a@b.c\",\"useMoney\":50,\"profitFee\":0.2,"
            + "\"childAuthorities\":[\"machineFault\"],\"unReadMessageCount\":3,\"isPushMessage\":true}";

    @Test
    public void logsInWithTheStoredAccountAndOpensTheMainScreen() {
        // CommonInfo is static, so the login flag is reset before the stored account is used.
        CommonInfo.isLogined = false;
        prefs().edit().putString("mobile", "13900000000").putString("pwd", "abc").commit();
        backend.answer("start_init", CHILD);
        StartActivity activity = launch(StartActivity.class, null);
        await(activity::isFinishing);

        assertEquals("13900000000", sent("start_init").get("mobile"));
        assertEquals("abc", sent("start_init").get("password"));
        // Logging in from a stored mobile and password sends mobileType 0 and no uid parameter.
        assertEquals("0", sent("start_init").get("mobileType"));
        assertFalse(sent("start_init").containsKey("uid"));
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(9L, (long) CommonInfo.uid);
        assertEquals("李四", CommonInfo.name);
        // freezeMoney is absent from CHILD, so it must end up 0.0 rather than keep an earlier
        // value.
        assertEquals(0.0, CommonInfo.freezeMoney, 0);
        assertEquals(0.2, CommonInfo.profitFee, 0);
        assertEquals(Arrays.asList("machineFault"), CommonInfo.childAuthorities);
        assertEquals(11, CommonInfo.templateOpenStatus);
        // The account is saved as "uid,mobile,name,password,0;", the same layout
        // SwitchAccountActivityTest reads back.
        assertEquals("9,13900000000,李四,abc,0;", prefs().getString("accounts", ""));
    }

    @Test
    public void showsTheStartAdWhenItsImageLoads() throws Exception {
        // A real 4×4 PNG is written so the ad can be decoded from a file URI; a width of 4 then
        // shows the bitmap was actually loaded.
        File ad = File.createTempFile("start_ad", ".png");
        try (FileOutputStream out = new FileOutputStream(ad)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The answer is errorCode 1 but carries an image path, and the expected next screen is the
        // ad rather than login.
        backend.answer("start_init", "{\"errorCode\":1,\"imagePath\":\"" + Uri.fromFile(ad) + "\",\"imageUrl\":\"http://ad.example/1\"}");
        StartActivity activity = launch(StartActivity.class, null);
        await(activity::isFinishing);
        assertEquals(AdActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(4, CommonInfo.adBitmap.getWidth());
        assertEquals("http://ad.example/1", CommonInfo.startAdImageUrl);
    }

    @Test
    public void aRefusedAutoLoginForgetsTheAccountAndOpensLogin() {
        CommonInfo.isLogined = false;
        // After a refused login, all three stored values must be removed, and no toast may be
        // shown.
        prefs().edit().putLong("uid", 9).putString("mobile", "13900000000").putString("pwd", "old").commit();
        backend.answer("start_init", "{\"errorCode\":1,\"errorMessage\":\"密码错误\"}");
        StartActivity activity = launch(StartActivity.class, null);
        await(activity::isFinishing);

        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertFalse(prefs().contains("uid"));
        assertFalse(prefs().contains("mobile"));
        assertFalse(prefs().contains("pwd"));
        assertNull(toast());
    }

    @Test
    public void aNetworkFailureRetriesThreeTimesSilentlyThenOpensLogin() {
        CommonInfo.isLogined = false;
        // A null answer stands for a network failure. Four requests means the first try plus three
        // retries, all with no toast.
        backend.answer("start_init", null);
        StartActivity activity = launch(StartActivity.class, null);
        assertEquals(4, backend.requests("start_init").size());
        assertNull(toast());
        await(activity::isFinishing);
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
