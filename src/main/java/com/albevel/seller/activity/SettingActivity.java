/*
 * Settings screen that shows the installed version name and the cache size, sends
 * push-notification on/off changes to the server, opens a dialog for clearing the cache, and
 * checks for a newer app version on a background thread. The push toggle writes the shared
 * CommonInfo.isPushMessage flag before posting, so the request carries the new value. The version
 * check compares the server's version string with this app's version name. A match or any failure
 * shows a toast through a temporary looper on the worker thread; any other value opens the update
 * library's dialog with the download link and description from the server.
 */
package com.albevel.seller.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.VersionInfo;
import com.albevel.seller.custom.CacheDialogFragment;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.CacheUtils;
import com.albevel.seller.util.VersionInfoParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import okhttp3.Call;

import update.UpdateAppUtils;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {
    private View versionTestView, clearCacheView;
    /**
     * Static, so the last fetched version info is shared by every instance of this screen.
     */
    private static VersionInfo info;
    private TextView versionNumView, cacheSizeView;
    /**
     * Empty when the package info cannot be read.
     */
    private String currentVersionNum;
    private ToggleButton tgbtnPushMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.img_back).setOnClickListener(this);
        versionNumView = (TextView) findViewById(R.id.tv_version_num);
        currentVersionNum = getVersionName();
        if (currentVersionNum != "") {
            versionNumView.setText("V" + currentVersionNum);
        }
        versionTestView = findViewById(R.id.layout_version_test);
        versionTestView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network access is not allowed on the main thread, so each tap starts a new
                // thread for the check.
                new Thread(new CheckVersionTask()).start();
            }
        });
        cacheSizeView = (TextView) findViewById(R.id.tv_cache_size);
        initCacheSize();
        clearCacheView = findViewById(R.id.layout_clear_cache);
        clearCacheView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearCache();
            }
        });
        tgbtnPushMessage = (ToggleButton) findViewById(R.id.tgbtn_push_message);
        // Starts from the shared flag so the toggle shows the last known state.
        tgbtnPushMessage.setChecked(CommonInfo.isPushMessage);
        tgbtnPushMessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    CommonInfo.isPushMessage = true;
                } else {
                    CommonInfo.isPushMessage = false;
                }
                changeIsPushMessage();
            }
        });
    }

    /**
     * Posts uid, mobile and the flag as "true" or "false". A non-zero errorCode shows the server's
     * message; success shows nothing.
     */
    private void changeIsPushMessage() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("uid", String.valueOf(CommonInfo.uid));
        params.put("mobile", CommonInfo.mobile);
        params.put("isPushMessage", String.valueOf(CommonInfo.isPushMessage));
        OkHttpUtils.post()
                .url("https://server.example/mobile/change_member_push_status.html")
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast toast = Toast.makeText(SettingActivity.this,
                                e.getMessage(), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON
                                .parseObject(response);
                        int errorCode = jsonObject.getIntValue("errorCode");
                        String errorMessage = jsonObject.getString("errorMessage");
                        if (errorCode != 0) {
                            Toast toast = Toast.makeText(SettingActivity.this,
                                    errorMessage, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Gives the dialog the cache-size label and shows it through the support fragment manager with
     * no tag.
     */
    private void clearCache() {
        CacheDialogFragment fragment = new CacheDialogFragment();
        fragment.setTextView(cacheSizeView);
        fragment.show(getSupportFragmentManager(), null);
    }

    private void initCacheSize() {
        cacheSizeView.setText(CacheUtils.getCacheSize(this));
    }

    /**
     * Returns the manifest versionName, or "" if the lookup throws.
     */
    private String getVersionName() {
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
                    0);
            return packInfo.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Ends the looper of this worker thread once its toast has come and gone (a long toast shows
     * for 3.5 s), so that the thread and this screen are not kept for ever.
     */
    private void quitLooperAfterToast() {
        // The handler posts to this thread's own looper, so the quit runs inside the Looper.loop()
        // the caller starts right after this call.
        final Looper looper = Looper.myLooper();
        new Handler(looper).postDelayed(new Runnable() {
            @Override
            public void run() {
                looper.quit();
            }
        }, 5000);
    }

    /**
     * Runs on a worker thread: it fetches the version XML, parses it, and then either reports that
     * the app is current or starts the update flow. Any exception from connecting, parsing or
     * comparing lands in the catch, which shows a failure toast.
     */
    private class CheckVersionTask implements Runnable {
        InputStream is = null;

        @Override
        public void run() {
            try {
                URL url = new URL("https://server.example/android_version.xml");
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                conn.setConnectTimeout(5000); // 设置连接超时为5秒
                conn.setRequestMethod("GET"); // 设置请求方式
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    is = conn.getInputStream();
                }
                info = VersionInfoParser.getUpdataInfo(is);
                // An exact string match with the local version name. Any difference, older or
                // newer, leads to the update dialog.
                if (info.getVersion().equals(currentVersionNum)) {
                    // Showing a Toast needs a looper on the calling thread. This worker has none,
                    // so one is prepared, and loop() blocks until quitLooperAfterToast ends it.
                    Looper.prepare();
                    Toast.makeText(SettingActivity.this, "当前应用是最新版本", Toast.LENGTH_SHORT).show();
                    quitLooperAfterToast();
                    Looper.loop();
                } else {
                    UpdateConfig updateConfig = new UpdateConfig();
                    updateConfig.setCheckWifi(false);//是否要求wifi下更新
                    updateConfig.setNeedCheckMd5(true);//安装新版本md5检查
                    //通知栏图标
                    updateConfig.setNotifyImgRes(R.drawable.ic_launcher);
                    //--UI界面定制
                    UiConfig uiConfig = new UiConfig();
                    uiConfig.setUiType("PLENTIFUL");
                    uiConfig.setUpdateBtnText("立即更新");
                    uiConfig.setCancelBtnText("暂不更新");
                    // The download URL and the text come from the parsed info, and the callbacks
                    // of the download listener are left empty.
                    UpdateAppUtils
                            .getInstance()
                            .apkUrl(info.getUrl())
                            .updateTitle("版本更新提示")
                            .updateContent(info.getDescription())
                            .uiConfig(uiConfig)
                            .updateConfig(updateConfig)
                            .setUpdateDownloadListener(new UpdateDownloadListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onDownload(int progress) {

                                }

                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onError(Throwable e) {

                                }
                            })
                            .update();
                }
            } catch (Exception e) {
                // Uses the same temporary looper as above so the toast can be shown from this
                // thread. The stack trace prints only after the loop has been quit.
                Looper.prepare();
                Toast.makeText(SettingActivity.this, "获取服务器更新信息失败", Toast.LENGTH_LONG).show();
                quitLooperAfterToast();
                Looper.loop();
                e.printStackTrace();
            }
        }
    }
}
