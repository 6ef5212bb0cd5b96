/*
 * Lists the saved accounts, lets the user delete any account except the current one, and lets them
 * tap another account to log in as it. A tap marks that account with isClick and blocks further
 * taps until the request ends. On success the globals and preferences are updated, MainActivity
 * opens and this screen closes. On a server error the message is shown and LoginActivity opens; on
 * a network error the flags are restored. myAccounts is the same list the adapter shows, so every
 * change to it is followed by a notify call.
 */
package com.albevel.seller.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.albevel.seller.R;
import com.albevel.seller.adapter.AccountDelAdapter;
import com.albevel.seller.app.CommonInfo;
import com.albevel.seller.bean.MyAccount;
import com.albevel.seller.okhttp.OkHttpUtils;
import com.albevel.seller.okhttp.callback.StringCallback;
import com.albevel.seller.util.AccountUtils;
import com.albevel.seller.util.JsonUtils;

import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class SwitchAccountActivity extends Activity implements
		View.OnClickListener {
	private SharedPreferences shared;
	private RecyclerView mListView;
	private AccountDelAdapter mAdapter;
	/**
	 * Handed to AccountDelAdapter as is, so removing from it changes what the adapter displays.
	 */
	private List<MyAccount> myAccounts;
	private TextView addTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_switch_account);

		shared = getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		// Parsed once in onCreate; onResume refreshes only the flags, not the list itself.
		myAccounts = AccountUtils.changeToList(shared.getString(
				"accounts", ""));
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each resume clears pending taps and marks as logged in only the account whose uid equals
		// CommonInfo.uid, which resets the list after returning from LoginActivity.
		for (MyAccount myAccount : myAccounts) {
			myAccount.setIsClick(false);
			if (myAccount.getUid().equals(CommonInfo.uid)) {
				myAccount.setIsLogined(true);
			} else {
				myAccount.setIsLogined(false);
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// This close animation applies to every finish, including the one after a successful
		// switch.
		overridePendingTransition(R.anim.bottom_silent,
				R.anim.top_to_bottom);
	}

	private void initView() {
		mListView = (RecyclerView) findViewById(R.id.rv_account);
		mAdapter = new AccountDelAdapter(this, myAccounts);
		mAdapter.setOnDelListener(new AccountDelAdapter.onSwipeListener() {

			@Override
			public void onDel(int pos) {
				// Drops positions outside the current list, such as a stale index after an earlier
				// removal.
				if (pos < 0 || pos >= myAccounts.size()) {
					return;
				}
				MyAccount myAccount = myAccounts.get(pos);
				// The current account cannot be deleted.
				if (myAccount.getIsLogined()) {
					Toast.makeText(SwitchAccountActivity.this, "正在登录,不能删除", Toast.LENGTH_SHORT).show();
					return;
				}
				SharedPreferences.Editor editor = shared.edit();
				String accounts = shared.getString("accounts",
						"");
				// The stored string is rewritten first, then the in-memory entry is removed and
				// the adapter is told which position went away.
				editor.putString(
						"accounts",
						AccountUtils.deleteAccount(accounts,
								myAccount.getUid()));
				editor.commit();
				myAccounts.remove(pos);
				mAdapter.notifyItemRemoved(pos);
			}

			@Override
			public void onClick(int pos) {
				MyAccount myAccount = myAccounts.get(pos);
				// Tapping the current account does nothing.
				if (myAccount.getIsLogined()) {
					return;
				}

				// isClick marks the account whose login is in flight; tapping it again does
				// nothing.
				if (!myAccount.getIsClick()) {
					boolean isClick = false;
					for (MyAccount account : myAccounts) {
						if (account.getIsClick()) {
							isClick = true;
							break;
						}
					}
					// Only one login may be pending at a time.
					if (isClick) {
						Toast.makeText(SwitchAccountActivity.this,
								"有账户正在登录,请稍等...", Toast.LENGTH_SHORT).show();
						return;
					}
					// While the request is pending, no entry shows as current; onError and
					// onResume recompute this from CommonInfo.uid.
					for (MyAccount account : myAccounts) {
						account.setIsLogined(false);
						if (account.getUid().equals(myAccount.getUid())) {
							account.setIsClick(true);
						} else {
							account.setIsClick(false);
						}
					}
					mAdapter.notifyDataSetChanged();
					
					login(myAccount);
				}
			}
		});
		mListView.setAdapter(mAdapter);
		mListView.setLayoutManager(new GridLayoutManager(this, 1));
		findViewById(R.id.tv_close).setOnClickListener(this);
		addTv = (TextView) findViewById(R.id.tv_add);
		// The add button is hidden once five or more accounts are saved; this is checked only when
		// the view is built.
		if (myAccounts.size() >= 5) {
			addTv.setVisibility(View.GONE);
		} else {
			addTv.setVisibility(View.VISIBLE);
			addTv.setOnClickListener(this);
		}
	}

	private void login(final MyAccount myAccount) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("mobile", myAccount.getMobile());
		map.put("password", myAccount.getPwd());
		map.put("mobileType", "0");

		OkHttpUtils
				.post()
				.url("https://server.example/mobile/user_login.html")
				.params(map)
				.build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						// restore the list state so another attempt is possible
						for (MyAccount account : myAccounts) {
							account.setIsClick(false);
							// CommonInfo.uid is untouched on this path, so the previously current
							// account is marked again.
							account.setIsLogined(account.getUid().equals(CommonInfo.uid));
						}
						mAdapter.notifyDataSetChanged();
						Toast toast = Toast.makeText(
								SwitchAccountActivity.this, e.getMessage(),
								Toast.LENGTH_LONG);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject object = JSON.parseObject(response);
						int errorCode = object.getIntValue("errorCode");
						String errorMessage = object.getString("errorMessage");
						// Fills the same globals as StartActivity's startup login; freezeMoney is
						// 0.0 for non-parent accounts.
						if (errorCode == 0) {
							Long uid = object.getLong("uid");
							CommonInfo.isLogined = true;
							CommonInfo.uid = uid;
							CommonInfo.mobile = myAccount.getMobile();
							CommonInfo.name = object.getString("name");
							CommonInfo.headImg = object.getString("headImg");
							CommonInfo.isParent = object
									.getBooleanValue("isParent");
							CommonInfo.memberType = object
									.getString("memberType");
							CommonInfo.grade = object.getIntValue("grade");
							CommonInfo.templateOpenStatus = object.getIntValue("templateOpenStatus");
							CommonInfo.aliPayAccount = object.getString("aliPayAccount");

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
							CommonInfo.appName = object.getString("appName");

							CommonInfo.unReadMessageCount = object
									.getIntValue("unReadMessageCount");
							CommonInfo.isPushMessage = object
									.getBooleanValue("isPushMessage");
							SharedPreferences.Editor editor = shared.edit();
							// Saves uid, mobile and pwd as the current credentials, which
							// StartActivity sends on the next launch.
							editor.putLong("uid", uid);
							editor.putString("mobile",
									myAccount.getMobile());
							editor.putString("pwd",
									myAccount.getPwd());
							String accounts = shared.getString(
									"accounts", "");
							// updateAccount stores the reply's name and head image with this
							// account's credentials in the saved list.
							editor.putString("accounts",
									AccountUtils.updateAccount(accounts, uid,
											myAccount.getMobile(),
											CommonInfo.name,
											myAccount.getPwd(),
											CommonInfo.headImg));
							editor.commit();

							Intent intent = new Intent(
									SwitchAccountActivity.this,
									MainActivity.class);
							startActivity(intent);

							// Started before finishing, so MainActivity takes this screen's place.
							finish();
						} else {
							Toast toast = Toast.makeText(
									SwitchAccountActivity.this, errorMessage,
									Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							// The isClick flags stay set here; when the user returns, onResume
							// clears them.
							Intent intent = new Intent(
									SwitchAccountActivity.this,
									LoginActivity.class);
							// Sends the failed account's mobile together with canBack to
							// LoginActivity.
							intent.putExtra("canBack", true);
							intent.putExtra("mobile", myAccount.getMobile());
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_close:
			finish();
			break;
		case R.id.tv_add:
			// Same canBack extra as the failure path, but no mobile is given.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("canBack", true);
			startActivity(intent);
			break;
		}
	}
}
