/*
 * Runs an authorisation login through another app. authLogin registers a receiver for the
 * com.bzsdk.authLogin broadcast, stores the listener statically, and starts an activity through a
 * custom-scheme URI that carries the game id, package name and signature. When that broadcast
 * arrives, the receiver puts its openid extra into a LogincallBack and passes it to the stored
 * listener.
 */
package com.game.sdk.bzlogin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

/**
 * 主sdk管理器
 * 
 *
 */
public class BzLoginSDKManager {

	private static OnAuthLoginListener onLoginListener;

	private static Context mContext;
	private static BzLoginSDKManager instance;


	private AuthLoginBroadcastReceiver mAuthLoginReceiver;


	/**
	 * Uses a double check around a synchronized init, so the first caller's context is the one
	 * kept and later contexts are ignored.
	 */
	public static BzLoginSDKManager getInstance(Context mContext) {
		if (instance == null) {
			syncInit(mContext);
		}
		return instance;
	}

	/**
	 * 单例模式
	 * 
	 * @param mContext
	 */
	private static synchronized void syncInit(Context mContext) {
		if (instance == null) {
			instance = new BzLoginSDKManager(mContext);
		}
	}

	private BzLoginSDKManager(Context mContext) {
		BzLoginSDKManager.mContext = mContext;

	}

	/**
	 * 授权登陆
	 */
	public void authLogin(int version, String gameid, String packageName, String packageSign, OnAuthLoginListener onLoginListener) {

		// Unregistering first means repeated calls leave at most one receiver registered; the
		// swallowed exception covers the case where no receiver is registered yet.
		onBzLoginDestroy();
		mAuthLoginReceiver = new AuthLoginBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.bzsdk.authLogin");
		mContext.getApplicationContext().registerReceiver(mAuthLoginReceiver,
				filter);

		Intent intent = new Intent();
		if (version >= 493) {
			intent.setData(Uri.parse("native7723://bzsdk/authLogin"));
		} else {
			intent.setData(Uri.parse("native://bzsdk/authLogin"));
		}
		BzLoginSDKManager.onLoginListener = onLoginListener;

		intent.putExtra("type", "authLogin");
		intent.putExtra("game_id", gameid);
		intent.putExtra("package_name", packageName);
		intent.putExtra("package_sign", packageSign);

		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mContext.startActivity(intent);

	}


	public void onBzLoginDestroy() {
		try {
			mContext.getApplicationContext()
					.unregisterReceiver(mAuthLoginReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * 授权登陆
	 */
	private class AuthLoginBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String result = intent.getStringExtra("openid");
			LogincallBack callBack = new LogincallBack();
			callBack.openid = result;
			onLoginListener.loginSuccess(callBack);
		}
	}
}
