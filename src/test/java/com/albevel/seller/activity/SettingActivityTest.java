/*
 * Covers the settings screen: the version shown, the image cache size and its clearing, the push
 * switch, and the version check. That check either reports an error or that the app is the newest
 * version, or starts the update dialog, which downloads and installs the package. The check
 * finishes off the main thread, so its results are awaited by polling rather than settled, and the
 * test waits for those threads to end. Process-wide state, namely ImageLoader and FileProvider's
 * cached roots, is reset so that each test sees its own app's folders.
 */
package com.albevel.seller.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.FileProvider;

import com.albevel.seller.R;
import com.albevel.seller.ScreenTestBase;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.util.DownLoadApkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import update.UpdateDialogActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends ScreenTestBase {

    private static final String VERSION = "<info><version>%s</version><url>http://dl.example/seller.apk</url><description>修复了已知问题</description></info>";

    /** The file provider keeps its roots, this test's folders, for the process: as in a fresh one, it reads them anew. */
    @After
    public void forgetProviderRoots() throws Exception {
        // sCache is a static map, so it is read with a null target.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @Test
    public void showsTheVersionClearsTheCacheAndSwitchesPush() throws Exception {
        // ImageLoader is one per process and keeps the cache folder of the first test's app: as in a
        // fresh process, it is set up again on this app's
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(RuntimeEnvironment.getApplication()));
        // Stores 3 * 1024 bytes, which the screen shows as 3KB.
        ImageLoader.getInstance().getDiskCache().save("http://img.example/a.jpg", new ByteArrayInputStream(new byte[3 * 1024]), null);
        CommonInfo.isPushMessage = false;
        SettingActivity activity = launch(SettingActivity.class, null);
        assertEquals("V1.0", text(activity, R.id.tv_version_num));
        assertEquals("3KB", text(activity, R.id.tv_cache_size));

        click(activity, R.id.layout_clear_cache);
        // The clear-cache prompt is a dialog fragment, the activity's first fragment.
        Dialog dialog = ((DialogFragment) activity.getSupportFragmentManager().getFragments().get(0)).getDialog();
        assertEquals("确定要清除缓存吗？", text(dialog.findViewById(R.id.tv_content).getRootView(), R.id.tv_content));
        // Confirming clears the disk cache; settling lets the size label update to 0KB.
        dialog.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("0KB", text(activity, R.id.tv_cache_size));

        backend.answer("change_member_push_status", "{\"errorCode\":0}");
        // The switch turns push on from false, stores the new state in CommonInfo, and sends it
        // with the account's uid.
        click(activity, R.id.tgbtn_push_message);
        assertTrue(CommonInfo.isPushMessage);
        assertEquals("true", sent("change_member_push_status").get("isPushMessage"));
        assertEquals("7", sent("change_member_push_status").get("uid"));
    }

    @Test
    public void versionCheckSaysWhenItFailsOrTheAppIsTheNewest() {
        SettingActivity activity = launch(SettingActivity.class, null);
        click(activity, R.id.layout_version_test);
        // No answer is registered for the version file, so the check fails.
        await(() -> "获取服务器更新信息失败".equals(toast()));

        // Version 1.0 matches the V1.0 shown, so no update is offered.
        backend.answer("/android_version.xml", String.format(VERSION, "1.0"));
        click(activity, R.id.layout_version_test);
        await(() -> "当前应用是最新版本".equals(toast()));
        assertEquals(2, backend.requests("/android_version.xml").size());
        // Both checks reached the version file, and the last request is flagged _https.
        assertEquals("true", backend.last("/android_version.xml").get("_https"));

        // once their toasts are gone, both checks' threads end
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Waits until no thread runs code of SettingActivity's nested or anonymous classes, whose
        // names begin with the class name followed by $.
        await(() -> Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .noneMatch(frame -> frame.getClassName().startsWith(SettingActivity.class.getName() + "$")));
    }

    @Test
    public void newVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        // Version 1.1 is newer than the app's 1.0, so the check starts the update dialog; the
        // package body is the text APK.
        backend.answer("/android_version.xml", String.format(VERSION, "1.1"));
        backend.answer("/seller.apk", "APK");
        // as on a device, the public Download folder lies in external storage (the provider's root)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Clears the provider roots again so they are read with the external folder just set.
        forgetProviderRoots();
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity activity = launch(SettingActivity.class, null);
        click(activity, R.id.layout_version_test);
        // The dialog activity starts asynchronously, hence the polling.
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(UpdateDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Launched by hand, because Robolectric only records started activities without running
        // them.
        launch(UpdateDialogActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新提示", shadowOf(dialog).getTitle().toString());
        assertEquals("修复了已知问题", shadowOf(dialog).getMessage().toString());
        assertEquals("暂不更新", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // Accepting downloads the package and then starts an installer for it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a content URI from the app's file provider under the download root,
        // not a file path, together with read permission.
        assertEquals("content://com.albevel.seller.fileprovider/download/" + DownLoadApkUtils.DOWNLOAD_FILE_NAME, install.getDataString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The downloaded bytes land in the public download folder under the configured file name.
        File apk = new File(Environment.getExternalStoragePublicDirectory(DownLoadApkUtils.DOWNLOAD_FOLDER_NAME), DownLoadApkUtils.DOWNLOAD_FILE_NAME);
        assertEquals("APK", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
    }
}
