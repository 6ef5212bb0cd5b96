/*
 * Drives the seller's own profile screen against canned backend answers. The profile is fetched
 * for the signed-in user on launch and again on resume. Its fields, the role-dependent rows and
 * the four rows that open editors are checked. The two upload tests open the head-image dialog,
 * answer the gallery or camera request it sends with a real PNG, and then expect the upload
 * request, a success toast, the new head-image URL stored in CommonInfo and a fetch of that image.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoActivityTest extends ScreenTestBase {

    /**
     * A profile with an empty payment account and no head image. freezeMoney is the integer 50,
     * which the screen is expected to print as 50.0. profitFee 0.25 is what the child test expects
     * to read as 25.0%.
     */
    private static final String INFO = "{\"errorCode\":0,\"totalMoney\":150.5,\"useMoney\":100.5,\"freezeMoney\":50,"
            + "\"aliPayAccount\":\"\",\"createDate\":\"2023-01-02 10:00\",\"loginCount\":12,\"headImg\":\"\",\"profitFee\":0.25}";
    private static final String HEAD = "http://img.example/head/7.jpg";

    @Test
    public void showsTheOwnersProfileAndLinks() {
        backend.answer("my_user_info", INFO);
        MyInfoActivity activity = launch(MyInfoActivity.class, null);
        assertEquals("7", sent("my_user_info").get("uid"));
        assertEquals("一级普通商家", text(activity, R.id.tv_account_type));
        assertEquals("13800000000", text(activity, R.id.tv_mobile));
        assertEquals("张三", text(activity, R.id.tv_name));
        assertEquals("150.5", text(activity, R.id.tv_total_money));
        assertEquals("100.5", text(activity, R.id.tv_use_money));
        assertEquals("50.0", text(activity, R.id.tv_freeze_money));
        assertEquals("12", text(activity, R.id.tv_login_count));
        // With the default role the profit-rate row is hidden. The arrow beside the payment
        // account shows because the account is empty.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_profit_fee).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_alipay_account).getVisibility());

        assertOpens(activity, R.id.layout_pwd, PwdActivity.class);
        assertOpens(activity, R.id.layout_use_money, ToCashActivity.class);
        assertOpens(activity, R.id.layout_alipay_account, ToBindAliPayActivity.class);
        assertOpens(activity, R.id.layout_seller_set, ToSellerSettingActivity.class);

        // Only the account field changes. Resuming the activity must refetch the profile, so the
        // filled account replaces the arrow without a relaunch.
        backend.answer("my_user_info", INFO.replace("\"aliPayAccount\":\"\"", "\"aliPayAccount\":\"pay@example.com\""));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        assertEquals("pay@example.com", text(activity, R.id.tv_alipay_account));
        assertEquals(View.GONE, activity.findViewById(R.id.iv_alipay_account).getVisibility());
    }

    @Test
    public void showsAChildsProfitRate() {
        // A grade-2 child gets a different account-type label. It also sees the profit rate (0.25
        // × 100 = 25.0, plus a percent sign) and loses the seller-settings row.
        CommonInfo.isParent = false;
        CommonInfo.grade = 2;
        backend.answer("my_user_info", INFO);
        MyInfoActivity activity = launch(MyInfoActivity.class, null);
        assertEquals("二级分成商", text(activity, R.id.tv_account_type));
        assertEquals("25.0%", text(activity, R.id.tv_profit_fee));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_seller_set).getVisibility());
    }

    @Test
    public void uploadsAHeadImageFromTheGallery() throws IOException {
        MyInfoActivity activity = launchWithUpload();
        Intent pick = choose(activity, R.id.tv_album, Intent.ACTION_PICK);
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            picture(out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        settle();
        assertUploaded();
    }

    @Test
    public void uploadsAHeadImageFromTheCamera() throws IOException {
        MyInfoActivity activity = launchWithUpload();
        Intent capture = choose(activity, R.id.tv_photograph, MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera request carries its own output URI. The test writes the picture there and
        // returns no data intent, so the upload must read the image back from that URI.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            picture(out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
        assertUploaded();
    }

    private MyInfoActivity launchWithUpload() {
        backend.answer("my_user_info", INFO);
        backend.answer("update_head_img", "{\"errorCode\":0,\"headImg\":\"" + HEAD + "\"}");
        return launch(MyInfoActivity.class, null);
    }

    /** Opens the head-image dialog, taps the choice and returns the intent it sent out. */
    private Intent choose(MyInfoActivity activity, int choice, String action) {
        // Expects the dialog choice to start an activity for a result with the given action. The
        // intent is handed back so the caller can answer it with receiveResult.
        click(activity, R.id.layout_my_headImg);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(choice).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, sent.intent.getAction());
        return sent.intent;
    }

    /**
     * A 300×200 ARGB bitmap, compressed losslessly as PNG, gives the activity a decodable image to
     * crop and upload.
     */
    private static void picture(OutputStream out) {
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }

    private void assertUploaded() {
        // The form field names the cropped JPEG rather than the picked PNG, so the image is
        // processed before it is sent.
        assertEquals("crop_head_image.jpg", sent("update_head_img").get("headImgFile"));
        assertEquals("7", sent("update_head_img").get("uid"));
        assertEquals("操作成功", toast());
        assertEquals(HEAD, CommonInfo.headImg);
        // After a successful upload the screen is expected to load the returned image URL. await
        // polls until the stub backend has seen a request for that path.
        await(() -> backend.last("/head/7.jpg") != null);
    }
}
