/*
 * Runs the SDK's password-reset screen: the user picks a country code, enters a phone number, asks
 * for an SMS code, then enters the code and a new password and submits. Every click goes through
 * the single onClick, which checks the view's id. The shared userInfo object is filled with phone,
 * code and password before each request. Requesting a code starts a 120-second countdown: a
 * java.util.Timer task decrements recLen each second and posts a message to the handler, which
 * updates the label on the main thread. Every path that stops the countdown replaces both timer
 * and task.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordFragment extends BaseFragment implements View.OnClickListener {

	private View linLayout;
	private View rlBack;
	private View relArerCode;
	private TextView tvArerCode;
	private EditText etPnone;
	private ImageView ivCleanText;
	private EditText etCode;
	private TextView tvGetCode;
	private EditText etPwd;
	private CheckBox cbPwd;
	private Button btnSubmit;
	private View relToKefu;
	/**
	 * When this is 86, the phone must be exactly 11 characters before a code is requested; any
	 * other code skips the length check. It is sent as country_code in both requests.
	 */
	private int mCountry_code = 86;
	/**
	 * Matches the country picker launch in onClick to its result in onActivityResult.
	 */
	private int REQUEST_CODE = 3;

	private View viewTitle;
	/**
	 * Countdown length in seconds; recLen counts down from it and is reset to it whenever the
	 * countdown stops.
	 */
	private int defaultGetIdentificationTime = 120;
	private int recLen = defaultGetIdentificationTime;
	/**
	 * A cancelled Timer cannot schedule again, and a TimerTask cannot be scheduled twice, so every
	 * reset builds a new Timer and a new MyTimerTask.
	 */
	Timer timer = new Timer();
	MyTimerTask task = new MyTimerTask();
	/**
	 * Called without a null check in postFindPwd's failure callback, so it must be set before a
	 * submission can fail.
	 */
	private OnLoginListener loginListener;
	private UserInfo userInfo;

	public static final ForgetPasswordFragment newInstance() {
		return new ForgetPasswordFragment();
	}

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(getLayoutId("login_forget_password_view_layout"), null);
		// Shared user object; onClick writes phone, identification and password into it, and the
		// two request methods read them back.
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		initView(rootView);
		JSONObject properties = new JSONObject();
		try {
			properties.put("onSdkForgetPasswordFragment", "onSdkForgetPasswordFragment");
		} catch (JSONException e) {

		}

		AppLog.trackPage(this, properties);

		return rootView;
	}

	private void initView(View rootView) {
		linLayout = rootView.findViewById(getViewId("lin_forget_password_layout"));
		// Fixed panel size of 310 by 300 dp, converted to pixels for this screen's density.
		linLayout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310),
				DensityUtil.dip2px(getActivity(), 300)));
		rlBack = rootView.findViewById(getViewId("rl_forget_password_back"));

		viewTitle = rootView.findViewById(getViewId("view_titie"));

		relArerCode = rootView.findViewById(getViewId("rel_forget_password_arer_code_layout"));
		tvArerCode = (TextView) rootView.findViewById(getViewId("tv_forget_password_arer_code"));
		ivCleanText = (ImageView) rootView.findViewById(getViewId("iv_clean_text"));
		relToKefu = rootView.findViewById(getViewId("rel_forget_password_kefu"));
		etPnone = (EditText) rootView.findViewById(getViewId("et_forget_password_phone"));
		etCode = (EditText) rootView.findViewById(getViewId("et_forget_password_code"));
		tvGetCode = (TextView) rootView.findViewById(getViewId("tv_forget_password_get_code"));
		etPwd = (EditText) rootView.findViewById(getViewId("et_forget_password_pwd"));
		cbPwd = (CheckBox) rootView.findViewById(getViewId("cb_forget_password_pwd_view"));
		btnSubmit = (Button) rootView.findViewById(getViewId("btn_forget_password_submit"));

		if (Util.isSwChannel()) {
			tvGetCode.setTextColor(Color.parseColor("#999999"));
			btnSubmit.setTextColor(Color.parseColor("#333333"));
		} else {
			btnSubmit.setTextColor(Color.parseColor("#FFFFFF"));
		}
		// The support entry is hidden if either condition holds: the common channel, or hide_zxzx
		// equal to 1.
		if (Util.isCommonChannel()) {
			relToKefu.setVisibility(View.GONE);
		}
		if (TTWAppService.hide_zxzx == 1) {
			relToKefu.setVisibility(View.GONE);
		}
		viewTitle.setOnClickListener(this);

		rlBack.setOnClickListener(this);
		tvGetCode.setOnClickListener(this);
		cbPwd.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		// Only the phone watcher enables submit, and only while the phone field is non-empty; the
		// code and password are checked later by findPwdSubmit.
		btnSubmit.setEnabled(false);

		relArerCode.setOnClickListener(this);
		relToKefu.setOnClickListener(this);
		etPnone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty phone gives a gray background, disables submit and hides the clear
				// icon; otherwise submit gets the channel's background and is enabled.
				if (s.length() == 0) {
					ivCleanText.setVisibility(View.GONE);
					btnSubmit.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel",
							"drawable", getActivity().getPackageName()));
					btnSubmit.setEnabled(false);
				} else {
					ivCleanText.setVisibility(View.VISIBLE);
					if (Util.isSwChannel()) {
						btnSubmit.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
					} else {
						btnSubmit.setBackgroundResource(getDrawableId("shape_circle_button"));
					}

					btnSubmit.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// The icon is hidden before every edit; onTextChanged shows it again if text
				// remains.
				ivCleanText.setVisibility(View.GONE);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The click listener is re-set after each edit. Clearing the text fires this
				// watcher again with length 0, which also disables submit.
				ivCleanText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						etPnone.setText("");
						ivCleanText.setVisibility(View.GONE);
					}
				});
			}
		});
		etCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only on the SW channel: the get-code label turns gray while the code field is
				// empty and dark once it has text.
				if (s.length() == 0) {
					if (Util.isSwChannel()) {
						tvGetCode.setTextColor(Color.parseColor("#999999"));
					}
				} else {
					if (Util.isSwChannel()) {
						tvGetCode.setTextColor(Color.parseColor("#333333"));
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker returns resultCode 1 with an int "code", which defaults to 86 if absent. For
		// example, 852 sets mCountry_code to 852 and shows "+ 852".
		if (requestCode == REQUEST_CODE) {
			if (resultCode == 1) {
				String name = data.getExtras().getString("name");
				String en = data.getExtras().getString("en");
				mCountry_code = data.getExtras().getInt("code", 86);

				tvArerCode.setText("+ " + mCountry_code);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// A click on the title matches here but does nothing.
		if (viewTitle != null) {
			if (v.getId() == viewTitle.getId()) {

			}
		}

		// These are separate ifs, not else-ifs, so each one compares the clicked id independently.
		if (relToKefu != null && (v.getId() == relToKefu.getId())) {
			Util.toFloatWebActivity(getActivity(), "客服中心", Constants.URL_Float_Kefu);
		}
		if (relArerCode != null && (v.getId() == relArerCode.getId())) {
			startActivityForResult(new Intent(getActivity(), CountrySelecterActivity.class), REQUEST_CODE);
		}
		if (rlBack != null && (v.getId() == rlBack.getId())) {
			((SDKLoginActivity) getActivity()).closeLastFragment();
		}
		if (cbPwd != null && (v.getId() == cbPwd.getId())) {
			// Checked shows the password as plain text; unchecked masks it again.
			if (cbPwd.isChecked()) {
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
		}
		if (tvGetCode != null && (v.getId() == tvGetCode.getId())) {

			String phoneNumber = etPnone.getText().toString().trim();
			// Example: a 10-digit number with code 86 shows a toast and returns before the timer
			// starts. With any other code, every length passes, including an empty one.
			if (mCountry_code == 86) {
				if (phoneNumber.length() != 11) {
					makeToastShort("输入的手机号位数不对");
					return;
				}
			}
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(etPnone.getWindowToken(), 0);
			}
			userInfo.phone = phoneNumber;
			// The first tick comes after 1 s, then one each second. The label is made unclickable
			// so the same task cannot be scheduled a second time.
			timer.schedule(task, 1000, 1000);
			tvGetCode.setClickable(false);
			getGameVerificationCode();
		}
		if (btnSubmit != null && (v.getId() == btnSubmit.getId())) {
			// Only if validation passes are the three trimmed fields copied into userInfo and
			// sent.
			if (findPwdSubmit()) {
				userInfo.phone = etPnone.getText().toString().trim();
				userInfo.identification = etCode.getText().toString().trim();
				userInfo.password = etPwd.getText().toString().trim();
				postFindPwd();
			}

		}
	}

	/**
	 * Fields are checked in order (phone, code, password), and only the first missing one is
	 * toasted. The only content check on the password is Util.isChineseChar, which also clears the
	 * field.
	 */
	private boolean findPwdSubmit() {
		if (TextUtils.isEmpty(etPnone.getText().toString().trim())) {
			makeToastShort("请输入手机号");
			return false;
		}

		if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
			makeToastShort("请输入验证码");
			return false;
		}

		String pwd = etPwd.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			makeToastShort("请输入新密码");
			return false;
		}

		if(Util.isChineseChar(pwd)){
			etPwd.setText("");
			makeToastShort("密码只能由6到16位英文或数字组成");
			return false;
		}
		return true;
	}

	private void postFindPwd() {
		// The reset request carries phone, country code, new password and SMS code, all read from
		// userInfo and mCountry_code.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", userInfo.phone);
		map.put("country_code", mCountry_code);
		map.put("password", userInfo.password);
		map.put("code", userInfo.identification);
		OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberFp, map,
				new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

					public void onSuccess(GameUserResult t, int ret_code) {
						try {
							// The screen closes only when result is "1". Any other result shows no
							// message and leaves the screen open. Exceptions, such as a missing
							// activity, are swallowed.
							if ("1".equals(t.getResult())) {
								makeToastShort(t.getMsg());
								((SDKLoginActivity) getActivity()).closeLastFragment();
							}
						} catch (Exception e) {
						}

					}

					@Override
					public void onFaild(int ErrorCode, String ErrorMsg) {
						// A failure clears the global login-success flag and forwards the error
						// code and message to loginListener before toasting.
						TTWAppService.isLoginSuccess = false;
						LoginErrorMsg cpErrorMsg = new LoginErrorMsg(ErrorCode, ErrorMsg);
						loginListener.loginError(cpErrorMsg);
						makeToastShort(ErrorMsg);
					}
				});
	}

	private void getGameVerificationCode() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobile", userInfo.phone);
		map.put("type", "2");
		map.put("country_code", mCountry_code);
		map.put("uid", "0");
		OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, map,
				new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

					public void onSuccess(GameUserResult ret, int ret_code) {
						// Captures the running timer and resets after 120000 ms, only if that same
						// Timer is still current. If the countdown already reached 0, or onDestroy
						// ran, timer is a new object and this reset is skipped.
						final Timer started = timer;
						new android.os.Handler().postDelayed(new Runnable() {
							public void run() {
								if (timer != started) {//已重新开始倒计时
									return;
								}
								try {
									timer.cancel();
									timer.purge();
									task = new MyTimerTask();
									timer = new Timer();
									recLen = defaultGetIdentificationTime;
									tvGetCode.setText(getStringId("bzsdk_get_identification"));
									tvGetCode.setClickable(true);
								} catch (Exception e) {
								}

							}
						}, 120000);
						makeToastShort(ret.getMsg());
					}

					@Override
					public void onFaild(int ErrorCode, String ErrorMsg) {
						// On failure the countdown is stopped after 100 ms, so the label becomes
						// clickable again almost at once for a retry.
						new android.os.Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									timer.cancel();
									timer.purge();
									task = new MyTimerTask();
									timer = new Timer();
									recLen = defaultGetIdentificationTime;
									tvGetCode.setText(getStringId("bzsdk_get_identification"));
									tvGetCode.setClickable(true);
								} catch (Exception e) {
								}

							}
						}, 100);
						makeToastShort(ErrorMsg);
					}
				});
	}

	/**
	 * Created without a Looper argument, so it handles messages on the thread that constructs the
	 * fragment. Timer ticks cross to that thread here.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Each tick shows the remaining seconds underlined. The first tick shows 119, and
				// the reset runs on the tick where recLen reaches 0, 120 s after the start.
				tvGetCode.setText(Html.fromHtml("<u>" + recLen + "秒</u>"));
				tvGetCode.setTextColor(Color.parseColor("#999999"));
				if (recLen <= 0) {
					try {
						timer.cancel();
						timer.purge();
						task = new MyTimerTask();
						timer = new Timer();
						recLen = defaultGetIdentificationTime;
						tvGetCode.setText(getStringId("bzsdk_get_identification"));
						if (Util.isSwChannel()) {
							tvGetCode.setTextColor(Color.parseColor("#333333"));
						} else {
							// Outside the SW channel, the restored label uses the color string
							// held in TTWAppService.bzColor.
							tvGetCode.setTextColor(Color.parseColor(TTWAppService.bzColor));
						}
						tvGetCode.setClickable(true);
					} catch (Exception e) {
					}

				}

				break;
			}
		}
	};

	/**
	 * Stops any countdown and resets its state, so a new screen starts with a fresh 120 seconds
	 * and a schedulable task.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		//停止倒计时，再次打开时重新开始
		timer.cancel();
		task = new MyTimerTask();
		timer = new Timer();
		recLen = defaultGetIdentificationTime;
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's background thread. recLen is changed here and read on the
			// handler's thread, and what = 1 matches the handler's only case.
			recLen--;
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}
}
