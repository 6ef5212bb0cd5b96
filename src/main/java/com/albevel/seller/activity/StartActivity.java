/*
 * Splash screen that logs in again with the saved mobile and password each time it resumes, copies
 * the reply into the static fields of CommonInfo, and then chooses the next screen. A successful
 * reply refreshes the saved account list, and an error reply removes the saved credentials. Either
 * way an ad image is loaded in the background, and after a two-second pause the handler opens the
 * ad, main or login screen. Network failures call init again until count reaches three, and then
 * navigation continues without an image.
 */
package com.albevel.seller.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.AccountUtils;
import com.albevel.seller.util.ImageUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;

import okhttp3.Call;

public class StartActivity extends Activity {
	/**
	 * Preferences file "userInfo", which holds mobile, pwd, uid and the serialized accounts list.
	 */
	private SharedPreferences shared;
	/**
	 * Set to zero only in onCreate, so failures during later resumes use up the same budget.
	 */
	private int count;// 重连次数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		count = 0;
		shared = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back to this screen sends a new login request.
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void init() {
		// Empty defaults when nothing is saved; the request is still sent and the server's
		// errorCode decides the outcome.
		final String mobile = shared.getString("mobile", "");
		final String pwd = shared.getString("pwd", "");
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", mobile);
		map.put("password", pwd);
		map.put("mobileType", "0");

		OkHttpUtils
				.post()
				.url("https://server.example/mobile/start_init.html")
				.params(map)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onResponse(String response, int id) {
						JSONObject object = JSON.parseObject(response);
						int errorCode = object.getIntValue("errorCode");
						String imagePath = object.getString("imagePath");
						// The ad URL is stored whatever the errorCode is.
						CommonInfo.startAdImageUrl = object.getString("imageUrl");

						if (errorCode == 0) {
							Long uid = object.getLong("uid");
							CommonInfo.isLogined = true;
							CommonInfo.uid = uid;
							CommonInfo.mobile = mobile;
							CommonInfo.name = object.getString("name");
							CommonInfo.headImg = object.getString("headImg");
							CommonInfo.isParent = object
									.getBooleanValue("isParent");
							CommonInfo.memberType = object
									.getString("memberType");
							CommonInfo.grade = object.getIntValue("grade");
							CommonInfo.appName = object.getString("appName");
							CommonInfo.templateOpenStatus = object.getIntValue("templateOpenStatus");
							CommonInfo.aliPayAccount = object.getString("aliPayAccount");

							// Parent accounts take freezeMoney from the reply; the others get
							// freezeMoney forced to 0.0 and also read profitFee and
							// childAuthorities.
							if (CommonInfo.isParent) {
								CommonInfo.useMoney = object
										.getDouble("useMoney");
								CommonInfo.freezeMoney = object
										.getDouble("freezeMoney");
							} else {
								CommonInfo.useMoney = object
										.getDouble("useMoney");
								CommonInfo.freezeMoney = 0.0;
								CommonInfo.profitFee = object
										.getDouble("profitFee");
								// A missing or empty childAuthorities string leaves the list null
								// rather than empty.
								if (TextUtils.isEmpty(object
										.getString("childAuthorities"))) {
									CommonInfo.childAuthorities = null;
								} else {
									CommonInfo.childAuthorities = JsonUtils
											.toList(object
													.getString("childAuthorities"),
													String.class);
								}
							}

							CommonInfo.unReadMessageCount = object
									.getIntValue("unReadMessageCount");
							CommonInfo.isPushMessage = object
									.getBooleanValue("isPushMessage");
							SharedPreferences.Editor editor = shared.edit();
							String accounts = shared.getString(
									"accounts", "");
							editor.putString("accounts",
									AccountUtils
											.updateAccount(accounts, uid,
													mobile, CommonInfo.name,
													pwd, CommonInfo.headImg));
							editor.commit();
						} else {
							// Only the credentials are removed and the accounts list is kept, so
							// the next start sends empty mobile and pwd.
							SharedPreferences.Editor editor = shared.edit();
							editor.remove("uid");
							editor.remove("mobile");
							editor.remove("pwd");
							editor.commit();
						}
						
						// Runs on both branches, so every reply leads to navigation.
						new LoadAdImageTask().execute(imagePath);
					}

					@Override
					public void onError(Call call, Exception e, int id) {
						// With count < 3, failures at count 0, 1 and 2 each retry, and the fourth
						// failure (count 3) goes on, making four requests in all.
						if (count < 3) {
							count++;
							init();
						} else {
							// Passes a null path so the flow still reaches the handler;
							// CommonInfo.isLogined keeps whatever value it already had.
							new LoadAdImageTask().execute((String) null);
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 291) {
				// A loaded ad bitmap takes priority; without one, the login state picks the main
				// or login screen.
				if (CommonInfo.adBitmap != null) {
					startActivity(new Intent(StartActivity.this,
							AdActivity.class));
				} else {
					if (CommonInfo.isLogined) {
						startActivity(new Intent(StartActivity.this,
								MainActivity.class));
					} else {
						startActivity(new Intent(StartActivity.this,
								LoginActivity.class));
					}
				}
				overridePendingTransition(0, 0);// 进入页面的动画效果
				// Finishing removes the splash, so Back from the next screen does not return here.
				StartActivity.this.finish();
			}
		}
	};

	class LoadAdImageTask extends AsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(String... param) {
			// param[0] is the imagePath from the reply, or null after repeated network errors.
			CommonInfo.adBitmap = ImageUtils.loadImageForBitmap(param[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Message msg = new Message();
			msg.what = 291;
			// onPostExecute runs on the main thread, so this sleep keeps the splash visible about
			// two seconds before the message is sent.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed, so the user cannot leave the splash while startup is running.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
