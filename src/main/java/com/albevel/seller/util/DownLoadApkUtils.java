/*
 * Downloads an APK through the system DownloadManager into the public Download folder and starts
 * the package installer when it finishes. The constructor registers a completion receiver at once.
 * execute cancels any download whose id is still saved in preferences, enqueues the new one and
 * saves its id. The receiver checks each broadcast against that saved id; on success it clears the
 * id, unregisters itself and installs the file. The APK_DOWNLOAD_ID preference is the only link
 * between execute and the receiver.
 */
package com.albevel.seller.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 文件下载工具类
 */
public class DownLoadApkUtils {

    /**
     * 要下载APK的文件名
     */
    public static final String DOWNLOAD_FILE_NAME = "MeiLiShuo.apk";

    /**
     * 标识APK DownLoadId的Key
     */
    public static final String APK_DOWNLOAD_ID = "apkDownloadId";

    /**
     * Downloads保存APK的文件夹
     */
    public static final String DOWNLOAD_FOLDER_NAME = "Download";

    /**
     * Context used for preferences, receiver registration and launching the installer.
     */
    private Context context;
    private DownloadManager downloadManager;
    private String url;
    private String notificationTitle;
    private String notificationDescription;
    /**
     * Kept so that the receiver can unregister itself after a successful download.
     */
    private CompleteReceiver completeReceiver;

    public DownLoadApkUtils(Context context, String url, String notificationTitle, String notificationDescription) {
        this.context = context;
        this.url = url;
        this.notificationTitle = notificationTitle;
        this.notificationDescription = notificationDescription;
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        completeReceiver = new CompleteReceiver();
        // Registering here means the instance listens for completed downloads from construction
        // onward, even before execute runs.
        context.registerReceiver(completeReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void execute() {
        long lastDownLoadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
        // A stored id of -1 is treated as no earlier download. Otherwise the earlier download is
        // removed from the manager, so only one APK download is tracked.
        if (lastDownLoadId != -1) {
            downloadManager.remove(lastDownLoadId);
            PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(notificationTitle);
        request.setDescription(notificationDescription);
        // Both Wi-Fi and mobile data are allowed, and the notification stays visible during the
        // download and after it completes.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        // The folder is created up front. The destination must match the path rebuilt in the
        // receiver: the fixed file name in the Download folder under external storage.
        File folder = Environment.getExternalStoragePublicDirectory(DOWNLOAD_FOLDER_NAME);
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdirs();
        }
        request.setDestinationInExternalPublicDir(DOWNLOAD_FOLDER_NAME, DOWNLOAD_FILE_NAME);
        // The MIME type is looked up from the URL's file extension, and an unknown extension gives
        // null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        request.setMimeType(type);
        long downLoadId = downloadManager.enqueue(request);
        PreferencesUtils.putLong(context, APK_DOWNLOAD_ID, downLoadId);
    }

    /**
     * Returns the DownloadManager status for the id, or -1 when no row exists. The cursor is
     * closed in every case.
     */
    public static int queryDownloadStatus(DownloadManager downloadManager, long downloadId) {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            } else {
                return -1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 安装apk
     */
    public static boolean install(Context context, String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(filePath);
        // A missing, empty or non-regular file returns false without starting anything.
        if(file==null || file.length()<=0 || !file.exists() || !file.isFile())
        {

            return false;
        }

        // from Android 7 on, a file:// Uri may not leave the app: the installer reads the APK through the app's provider
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file)
                        : Uri.parse("file://" + filePath),
                "application/vnd.android.package-archive");
        // NEW_TASK is required because the context may not be an Activity, for example a
        // receiver's context. The read grant lets the installer open the content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);

        return true;
    }

    /**
     * APK下载完成后接收到广播的广播接受者
     */
    class CompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            long downLoadId = PreferencesUtils.getLong(context, APK_DOWNLOAD_ID);
            // Completion broadcasts for other download ids are ignored by comparing with the saved
            // id.
            if (completeId == downLoadId) {
                // Only a successful status leads to install. Any other status leaves the saved id
                // in place and the receiver registered.
                if (queryDownloadStatus(downloadManager, downLoadId) == DownloadManager.STATUS_SUCCESSFUL) {
                    PreferencesUtils.removeSharedPreferenceByKey(context, APK_DOWNLOAD_ID);
                    context.unregisterReceiver(completeReceiver);
                    install(context, new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath())
                            .append(File.separator).append(DOWNLOAD_FOLDER_NAME).append(File.separator)
                            .append(DOWNLOAD_FILE_NAME).toString());
                }
            }
        }
    }
}
