/*
 * Stand-in for UpdateAppUtils (update.UpdateAppUtils), which Maven does not serve: only the members
 * the app calls. update() (from any thread) opens UpdateDialogActivity, which asks with the given
 * title, content and button texts. Its update button downloads apkUrl with HttpURLConnection to
 * Download/ in external storage (where DownLoadApkUtils puts its APK), telling the listener on
 * the main thread, then hands the file to DownLoadApkUtils.install: installing is the device's
 * part. The app always sets a listener.
 */
package update;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.albevel.seller.app.SysApplication;
import com.albevel.seller.util.DownLoadApkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import listener.UpdateDownloadListener;
import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {

    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();

    private String apkUrl;
    CharSequence updateTitle;
    CharSequence updateContent;
    UiConfig uiConfig = new UiConfig();
    private UpdateDownloadListener listener;

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(CharSequence updateTitle) {
        this.updateTitle = updateTitle;
        return this;
    }

    public UpdateAppUtils updateContent(CharSequence updateContent) {
        this.updateContent = updateContent;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    /** Accepted and not followed: see UpdateConfig. */
    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        return this;
    }

    public UpdateAppUtils setUpdateDownloadListener(UpdateDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public void update() {
        Context app = SysApplication.getInstance();
        app.startActivity(new Intent(app, UpdateDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** The update button: downloads apkUrl on a thread of its own. */
    void download() {
        final String url = apkUrl;
        final UpdateDownloadListener told = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            main.post(told::onStart);
            File folder = Environment.getExternalStoragePublicDirectory(DownLoadApkUtils.DOWNLOAD_FOLDER_NAME);
            File apk = new File(folder, DownLoadApkUtils.DOWNLOAD_FILE_NAME);
            try {
                folder.mkdirs();
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("download failed, response's code is : " + conn.getResponseCode());
                }
                long total = conn.getContentLengthLong();
                long done = 0;
                int shown = -1;
                byte[] buffer = new byte[8192];
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            main.post(() -> told.onDownload(progress));
                        }
                    }
                }
            } catch (IOException e) {
                main.post(() -> told.onError(e));
                return;
            }
            main.post(() -> {
                told.onFinish();
                try {
                    DownLoadApkUtils.install(SysApplication.getInstance(), apk.getPath());
                } catch (RuntimeException e) {
                    told.onError(e);
                }
            });
        }).start();
    }
}
