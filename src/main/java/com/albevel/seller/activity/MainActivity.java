/*
 * Builds a five-tab main screen whose fragments, icons and labels come from three parallel arrays.
 * It shows small dots on the machine and replenishment tabs when a broadcast reports a change in
 * the matching static flag. On creation it may start a background version check, at most once per
 * 24 hours. That check fetches version info over HTTP and opens an update dialog when the server's
 * version string differs from the installed one. Leaving by the back key needs two presses within
 * three seconds, and the second press ends in the application's exit call.
 */
package com.albevel.seller.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.app.SysApplication;
import com.albevel.seller.bean.VersionInfo;
import com.albevel.seller.fragment.HomeFragment;
import com.albevel.seller.fragment.MachineFragment;
import com.albevel.seller.fragment.MineFragment;
import com.albevel.seller.fragment.MySuperMarketFragment;
import com.albevel.seller.fragment.ReplenishmentFragment;
import com.albevel.seller.util.VersionInfoParser;
import com.albevel.seller.view.ToastView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import listener.UpdateDownloadListener;

import model.UiConfig;
import model.UpdateConfig;

import update.UpdateAppUtils;

public class MainActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;
	/**
	 * Static, so the parsed result outlives this activity; it is written from the check thread.
	 */
	private static VersionInfo info;
	private MyReceiver receiver;
	private ImageView machineDotImg;
	private ImageView replenishmentDotImg;

	/**
	 * Parallel to mTabSelectors and mTabSpecs: entry i of each array describes the same tab. All
	 * three need the same length and order, because addTab walks mFragments.length and indexes the
	 * other two with it.
	 */
	private Class<?> mFragments[] = new Class<?>[] { HomeFragment.class,
			MachineFragment.class, MySuperMarketFragment.class,
			ReplenishmentFragment.class, MineFragment.class };
	private int mTabSelectors[] = new int[] {
			R.drawable.main_bottom_tab_home, R.drawable.main_bottom_tab_machine,
			R.drawable.main_bottom_tab_market,
			R.drawable.main_bottom_tab_replenishment,
			R.drawable.main_bottom_tab_mine };
	/**
	 * Each string serves as both the tab's tag and its visible label.
	 */
	private String mTabSpecs[] = new String[] { "首页", "机器", "无人超市", "补货", "我的" };
	/**
	 * True only during the three seconds after a first back press; a second press in that window
	 * exits.
	 */
	private boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_main);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		// Must be assigned before the updateTipMills read below, which uses it.
		shared = this.getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		addTab();

		// Defaults to 0, so a first launch always runs the check.
		long updateTipMills = shared.getLong("updateTipMills", 0);
		long currentMills = new Date().getTime();
		// 检查版本是否需要升级
		if (updateTipMills < (currentMills - 24 * 60 * 60 * 1000)) {
			currentVersionNum = this.getVersionName();
			if (currentVersionNum != "") {
				// The timestamp is stored right after the thread starts, not after it succeeds, so
				// a failed check is not retried until the next day.
				new Thread(new CheckVersionTask()).start();
				// 记录本次检查时间，24小时内不再检查
				SharedPreferences.Editor editor = shared.edit();
				editor.putLong("updateTipMills", currentMills);
				editor.commit();
			}
		}

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter("broadcast_filter");
		// Registered after addTab, so the dot views the receiver touches already exist; the
		// matching unregister is in onDestroy.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	/**
	 * 添加选项卡
	 */
	private void addTab() {
		for (int i = 0; i < mFragments.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(mTabSpecs[i]).setIndicator(
					getTabItemView(i)), mFragments[i], null);
		}
	}

	/**
	 * 选项卡的项目
	 */
	private View getTabItemView(int index) {
		View view = getLayoutInflater().inflate(R.layout.tab_indicator, null);
		ImageView imageView = (ImageView) view.findViewById(R.id.tab_imageView1);
		imageView.setImageResource(mTabSelectors[index]);
		TextView textView = (TextView) view.findViewById(R.id.tab_textview1);
		textView.setText(mTabSpecs[index]);
		// Only tab indices 1 and 3 keep a reference to their dot image, and both dots start hidden
		// until a broadcast says otherwise.
		if (1 == index) {
			machineDotImg = (ImageView) view.findViewById(R.id.img_tab_dot);
			machineDotImg.setVisibility(View.GONE);
		} else if (3 == index) {
			replenishmentDotImg = (ImageView) view
					.findViewById(R.id.img_tab_dot);
			replenishmentDotImg.setVisibility(View.GONE);
		}
		return view;
	}

	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra picks which dot to refresh; any other value is ignored.
			String refreshType = intent.getStringExtra("broadcast_intent");
			if (refreshType.equals("refresh_machine_status")) {
				machineStatusChange();
			} else if (refreshType.equals("refresh_replenishment_status")) {
				replenishmentStatusChange();
			}
		}
	}

	private void machineStatusChange() {
		// The flag is read as it is when the broadcast arrives, so the sender must set it before
		// broadcasting.
		if (CommonInfo.isMachineOut) {
			machineDotImg.setVisibility(View.VISIBLE);
		} else {
			machineDotImg.setVisibility(View.GONE);
		}
	}

	private void replenishmentStatusChange() {
		if (CommonInfo.isReplenishment) {
			replenishmentDotImg.setVisibility(View.VISIBLE);
		} else {
			replenishmentDotImg.setVisibility(View.GONE);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// First press: show the prompt, arm isExit and schedule its reset after 3000 ms; super
			// is not called, so this press does not close the screen.
			if (!isExit) {
				isExit = true;
				String exitMsgStr = getBaseContext().getResources().getString(
						R.string.again_exit);
				ToastView toast = new ToastView(getApplicationContext(),
						exitMsgStr);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				mTabHost.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 3000);
				return false;
			} else {
				// Second press within the window: finish, cancel any toast still showing and call
				// the application's exit.
				finish();
				ToastView.cancel();
				SysApplication.getInstance().exit();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private String currentVersionNum;
	private SharedPreferences shared;

	/**
	 * Returns the installed version name, or an empty string if the lookup throws, which makes
	 * onCreate skip the check.
	 */
	private String getVersionName() {
		try {
			PackageInfo packInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			return packInfo.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Runs on its own thread because Android rejects network access on the main thread; an
	 * exception in the fetch, parse or dialog setup lands in the catch below.
	 */
	private class CheckVersionTask implements Runnable {
		InputStream is = null;

		public void run() {
			try {
				URL url = new URL("https://api.vendor.example/android_version.xml");
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(5 * 1000);
				conn.setRequestMethod("GET");
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					is = conn.getInputStream();
				}
				info = VersionInfoParser.getUpdataInfo(is);

				// Any difference counts, not only a newer server version: server 1.2 against
				// installed 1.3 still offers the update.
				if (!info.getVersion().equals(currentVersionNum)) {
					// 版本升级配置
					UpdateConfig config = new UpdateConfig();
					config.setCheckWifi(false);
					config.setNeedCheckMd5(true);
					config.setNotifyImgRes(R.drawable.ic_launcher);

					// 自定义弹窗样式
					UiConfig uiConfig = new UiConfig();
					uiConfig.setUiType("PLENTIFUL");
					uiConfig.setUpdateBtnText("立即更新");
					uiConfig.setCancelBtnText("暂不更新");

					// The builder collects the download link, title, text and both configs, and
					// update() starts the flow; the listener callbacks do nothing.
					UpdateAppUtils
							.getInstance()
							.apkUrl(info.getUrl())
							.updateTitle("版本更新提示")
							.updateContent(info.getDescription())
							.uiConfig(uiConfig)
							.updateConfig(config)
							.setUpdateDownloadListener(
									new UpdateDownloadListener() {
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
				} else {
					Looper.prepare();
					// nothing is left to do here: the loop ends at once and the thread with it
					Looper.myLooper().quit();
					Looper.loop();
				}
			} catch (Exception e) {
				// 工作线程没有 Looper，提示需在主线程显示
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "获取服务器更新信息失败",
								Toast.LENGTH_LONG).show();
					}
				});
				e.printStackTrace();
			}
		}

	}
}
