/*
 * Drives a login screen where the user signs in with a phone number and a verification code, shown
 * inside the SDK login activity. The user types a number, can pick a country code through a
 * separate picker activity, and then requests a code. That request starts a one-second Timer, and
 * each tick is passed through a main-thread Handler to show a countdown on the get-code label.
 * Several paths restore the label by replacing the Timer and its task together: the countdown
 * ending, the back view, a failed request, a delayed reset after success, and onDestroy. Pressing
 * login checks both fields and the consent checkbox, posts the number and code, and on success
 * stores the returned user data in UserManager and shared preferences before asking the activity
 * to move on to its small-account step.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PhoneLoginChangeListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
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

/**
 * The login listener must be set before a login attempt can fail, because the failure callback
 * calls it directly. The change listener is optional and is only called when set.
 */
public class PhoneLoginFragment extends BaseFragment implements View.OnClickListener {


    private View linLayout, rlBack, relArerCode;
    private TextView tvArerCode, tvGetCode, tvToOneClick;
    private EditText etPnone, etCode;
    private ImageView ivCleanText;
    private Button btnPhoneLogin;
    /**
     * Sent with both the code request and the login request, and saved after a successful login.
     * It starts at 86 and is replaced by the picker result; the 11-digit length check in onClick
     * applies only while it is 86.
     */
    private int mCountry_code = 86;
    /**
     * Shared object from UserManager, read once in onCreateView. Its phone is set when a code is
     * requested, and its other fields are filled on login success before it is stored back.
     */
    private UserInfo userInfo;
    /**
     * Preferences file named by Constants.AUTO_LOGIN_INFO; the editor is kept so the login success
     * callback can write mobile, token and country code.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private OnLoginListener loginListener;
    /**
     * Request code for the country picker; onActivityResult reacts only when it matches and the
     * picker returned result code 1.
     */
    private int REQUEST_CODE = 1;
    /**
     * Optional; told changePhoneLogin(2) when the one-click link is tapped.
     */
    private PhoneLoginChangeListener phoneLoginChangeListener;
    private TextView agreementTxt;
    /**
     * Consent checkbox, checked in onClick before any login request is sent.
     */
    private CheckBox cbRegisterProtocol;

    public PhoneLoginChangeListener getPhoneLoginChangeListener() {
        return phoneLoginChangeListener;
    }

    public void setPhoneLoginChangeListener(PhoneLoginChangeListener phoneLoginChangeListener) {
        this.phoneLoginChangeListener = phoneLoginChangeListener;
    }

    public static final PhoneLoginFragment newInstance() {
        PhoneLoginFragment fragment = new PhoneLoginFragment();
        return fragment;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the size of the inner form container is set explicitly in
        // initView.
        View v = inflater.inflate(getLayoutId("login_phone_view_layout"), null);
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        initView(v);
        initPrivacyView(v);
        // Reports the page view to AppLog with one property; a JSONException from put is ignored
        // and the page is tracked with whatever props holds.
        JSONObject props = new JSONObject();
        try {
            props.put("onSdkPhoneLoginFragment", "onSdkPhoneLoginFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, props);
        return v;
    }

    private void initView(View v) {
        linLayout = v.findViewById(getViewId("lin_phone_login_layout"));
        // Fixes the form container at 310 by 260 dp, converted to pixels for the current screen
        // density.
        linLayout.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 260)));
        rlBack = v.findViewById(getViewId("rl_phone_login_back"));
        relArerCode = v.findViewById(getViewId("rel_phone_login_arer_code_layout"));
        tvArerCode = (TextView) v.findViewById(getViewId("tv_phone_login_arer_code"));
        ivCleanText = (ImageView) v.findViewById(getViewId("iv_clean_text"));
        etPnone = (EditText) v.findViewById(getViewId("et_phone_login_phonenumber"));
        etCode = (EditText) v.findViewById(getViewId("et_phone_login_code"));
        tvGetCode = (TextView) v.findViewById(getViewId("tv_phone_login_get_code"));

        tvToOneClick = (TextView) v.findViewById(getViewId("tv_to_one_click_login"));
        btnPhoneLogin = (Button) v.findViewById(getViewId("btn_phone_login"));
        // The one-click link is only made visible here, and only when TTWAppService reports a SIM
        // card.
        if (TTWAppService.hasSimCard) {
            tvToOneClick.setVisibility(View.VISIBLE);
        }
        if (Util.isSwChannel()) {
            tvGetCode.setTextColor(Color.parseColor("#999999"));
            btnPhoneLogin.setTextColor(Color.parseColor("#333333"));
        } else {
            btnPhoneLogin.setTextColor(Color.parseColor("#FFFFFF"));
        }
        rlBack.setOnClickListener(this);
        tvGetCode.setOnClickListener(this);
        btnPhoneLogin.setOnClickListener(this);
        // Login starts disabled. The phone watcher below enables it only while the number field
        // has text, and phoneLoginSubmit checks the code field at click time.
        btnPhoneLogin.setEnabled(false);
        relArerCode.setOnClickListener(this);
        tvToOneClick.setOnClickListener(this);
        etPnone.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    ivCleanText.setVisibility(View.GONE);
                    btnPhoneLogin.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel", "drawable", getActivity().getPackageName()));
                    btnPhoneLogin.setEnabled(false);
                } else {
                    ivCleanText.setVisibility(View.VISIBLE);
                    if (Util.isSwChannel()) {
                        btnPhoneLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
                    } else {
                        btnPhoneLogin.setBackgroundResource(getDrawableId("shape_circle_button"));
                    }
                    btnPhoneLogin.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Hiding the clear icon before every change and showing it again in onTextChanged
                // when text remains keeps it visible only for a non-empty field.
                ivCleanText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-registers the same click behaviour after each edit. Clearing the text fires
                // onTextChanged with length 0, which also greys out and disables the login button.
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
                // Only the sw channel recolors the get-code label depending on whether a code has
                // been typed; other channels leave its color alone.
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
    public void onClick(View v) {
        // The checks are independent ifs, not else-if, so each one compares the clicked view's id;
        // only the get-code and login branches can return early.
        if (tvToOneClick != null && v.getId() == tvToOneClick.getId()) {
            if (phoneLoginChangeListener != null) {
                phoneLoginChangeListener.changePhoneLogin(2);
            }
        }
        if (relArerCode != null && v.getId() == relArerCode.getId()) {
            Intent intent = new Intent(getActivity(), CountrySelecterActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        }
        // The back view only resets the countdown here. The Timer is cancelled and replaced along
        // with a fresh task, because a cancelled Timer cannot schedule again and a TimerTask
        // cannot be scheduled twice. Exceptions are swallowed.
        if (rlBack != null && v.getId() == rlBack.getId()) {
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
        if (tvGetCode != null && v.getId() == tvGetCode.getId()) {
            String phoneUserName = etPnone.getText().toString().trim();
            // The length check only applies to code 86. For 86, a 10-digit number shows a toast
            // and stops; for any other code, any length, including empty, goes on to the request.
            if (mCountry_code == 86 && phoneUserName.length() != 11) {
                makeToastShort("输入的手机号位数不对");
                return;
            }
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(etPnone.getWindowToken(), 0);
            }
            // Must be set before getGameVerificationCode, which reads the number from
            // userInfo.phone rather than from the field.
            userInfo.phone = phoneUserName;
            // The first tick comes after one second, then one per second. Making the label
            // unclickable keeps the same task from being scheduled again, which Timer rejects with
            // an exception.
            timer.schedule(task, 1000, 1000);
            tvGetCode.setClickable(false);
            getGameVerificationCode();

        }
        if (btnPhoneLogin != null && v.getId() == btnPhoneLogin.getId()) {
            // Field emptiness is checked before consent, so an empty field produces its own toast
            // even when the box is unchecked.
            if (phoneLoginSubmit()) {
                if (!cbRegisterProtocol.isChecked()) {
                    makeToastShort("请先阅读并勾选同意‘协议’");
                    return;
                }
                postUserLogin();
            }
        }
    }

    /**
     * Returns false after a toast for the first empty field, phone before code. Input is trimmed,
     * so a whitespace-only entry counts as empty.
     */
    private boolean phoneLoginSubmit() {
        if (TextUtils.isEmpty(etPnone.getText().toString().trim())) {
            makeToastShort("请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            makeToastShort("请输入验证码");
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker must return result code 1 for the choice to apply. The code extra falls back
        // to 86 when absent, and the label then shows "+ 86".
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            String name = data.getExtras().getString("name");
            String en = data.getExtras().getString("en");
            mCountry_code = data.getExtras().getInt("code", 86);
            tvArerCode.setText("+ " + mCountry_code);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //停止倒计时，再次打开时重新开始
        timer.cancel();
        task = new MyTimerTask();
        timer = new Timer();
        recLen = defaultGetIdentificationTime;
    }

    /**
     * Runs on the Timer's background thread, so it only decrements recLen and posts what=1 to
     * handler, which updates the label on the thread that owns the handler.
     */
    class MyTimerTask extends TimerTask {
        public void run() {
            recLen--;
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);
        }
    }

    private void postUserLogin() {
        Map<String, Object> params = new HashMap<>();
        // The phone number goes out as username and the typed code as password, with is_mobile set
        // to "1" and the selected country code.
        params.put("username", etPnone.getText().toString().trim());
        params.put("password", etCode.getText().toString().trim());
        params.put("is_mobile", "1");
        params.put("country_code", mCountry_code);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                    @Override
                    public void onSuccess(GameUserResult result, int position) {
                        // Any exception while copying the result, logging or switching screens is
                        // routed to onFaild with code -1, so the listener still hears about a
                        // failure.
                        try {
                            userInfo.userType = "1";
                            userInfo.username = result.getApp_username();
                            userInfo.password = "";
                            userInfo.sign = result.getApp_sign();
                            userInfo.loginTime = result.getApp_logintime();
                            userInfo.uid = result.getUid();
                            userInfo.phone = result.getMobile();
                            userInfo.appuid = result.getApp_uid();
                            userInfo.birthday = result.getBirthday();
                            userInfo.loginToken = result.getToken();
                            // Saved before the analytics block, which reads username, phone and
                            // login time back through UserManager.
                            UserManager.getInstance(getActivity()).setUserInfo(userInfo);

                            JSONObject properties = new JSONObject();
                            try {
                                // gameId is added only when non-empty, since Integer.parseInt
                                // throws on an empty string. A non-numeric id throws
                                // NumberFormatException, which this JSONException catch does not
                                // take, so it reaches the outer catch and onFaild.
                                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                    properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                                }
                                properties.put("gameName", Util.getCurrentApplicationName(getActivity()));
                                properties.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                                properties.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                                properties.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AppLog.onEventV3("onEventPhoneLogin", properties);

                            Util.getGameMsg(getActivity());
                            editor.putString("mobile", userInfo.phone);
                            editor.putString("token", userInfo.loginToken);
                            editor.putInt("country_code", mCountry_code);
                            // commit writes synchronously, so the values are on disk before the
                            // activity switches screens.
                            editor.commit();

                            TTWAppService.isAutoLogin = false;
                            ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

                        } catch (Exception e) {
                            onFaild(-1, "登录失败");
                        }

                    }

                    @Override
                    public void onFaild(int errCode, String errMsg) {
                        // Marks the login as unsuccessful, passes the code and message to
                        // loginListener, then shows the message in a toast.
                        TTWAppService.isLoginSuccess = false;
                        LoginErrorMsg msg = new LoginErrorMsg(errCode, errMsg);
                        loginListener.loginError(msg);
                        makeToastShort(errMsg);
                    }
                });
    }

    private void getGameVerificationCode() {
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", userInfo.phone);
        // type "3" and uid "0" are fixed for this screen's code request; the number and country
        // code come from userInfo and the current selection.
        params.put("type", "3");
        params.put("country_code", mCountry_code);
        params.put("uid", "0");
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getGameVerificationCode, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult reult, int position) {
                // Captures the Timer that was running when the request succeeded. After 120000 ms
                // the reset below runs only if no other path has replaced timer since, so a newer
                // countdown is left alone.
                final Timer started = timer;
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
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
                makeToastShort(reult.getMsg());
            }

            @Override
            public void onFaild(int errCode, String errMsg) {
                // On failure the label is restored after 100 ms so the user can ask again; the
                // same cancel-and-replace sequence clears the running countdown.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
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
                makeToastShort(errMsg);
            }
        });
    }

    /**
     * Countdown length in seconds, one per tick. recLen is declared after it so that its
     * initializer reads 120.
     */
    private int defaultGetIdentificationTime = 120;
    /**
     * Remaining seconds, decremented on the timer thread and read by handler. For example, after 5
     * ticks it is 115 and the label shows 115 with the seconds suffix, underlined.
     */
    private int recLen = defaultGetIdentificationTime;

    /**
     * Replaced on every reset, so this object's identity is what the delayed success reset
     * compares against.
     */
    Timer timer = new Timer();
    MyTimerTask task = new MyTimerTask();

    @SuppressLint("HandlerLeak")
    final Handler handler = new Handler() {

        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                tvGetCode.setText(Html.fromHtml("<u>" + recLen + "秒</u>"));
                tvGetCode.setTextColor(Color.parseColor("#999999"));
                // After 120 ticks recLen reaches 0. The label shows 0 briefly, then returns to the
                // get-code text, becomes clickable again and takes the channel color: a fixed
                // color on the sw channel, TTWAppService.bzColor otherwise.
                if (recLen <= 0) {
                    try {
                        timer.cancel();
                        timer.purge();
                        task = new MyTimerTask();
                        timer = new Timer();
                        recLen = defaultGetIdentificationTime;
                        tvGetCode.setText(getStringId("bzsdk_get_identification"));
                        tvGetCode.setClickable(true);
                        if (Util.isSwChannel()) {
                            tvGetCode.setTextColor(Color.parseColor("#333333"));
                        } else {
                            tvGetCode.setTextColor(Color.parseColor(TTWAppService.bzColor));
                        }
                    } catch (Exception e) {
                    }

                }
            }

        }
    };

    /**
     * Sets up the agreement text and the consent checkbox.
     */
    public void initPrivacyView(View v) {
        agreementTxt = (TextView) v.findViewById(getViewId("agreementTxt"));
        cbRegisterProtocol = (CheckBox) v.findViewById(getViewId("cb_register_protocol"));
        // Long click is turned off and the listener consumes any long press, so pressing and
        // holding on the agreement text does nothing.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View view) {
                return true;
            }
        });
        // The checkbox drawable depends on the channel; its checked state is what onClick reads
        // before logging in.
        if (Util.isSwChannel()) {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
        } else {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }
        configProtocol();
    }

    private void configProtocol() {
        // Cleared first so that calling this again rebuilds the line instead of appending a second
        // copy.
        agreementTxt.setText("");
        agreementTxt.setTextColor(Color.parseColor("#999999"));
        int linkColor;
        if (Util.isSwChannel()) {
            linkColor = Color.parseColor("#335A8D");
        } else {
            linkColor = Color.parseColor("#23ba6f");
        }
        agreementTxt.append("我已阅读并同意");
        // Each span covers its whole bracketed title; its first argument is the mark that the
        // click callback compares.
        SpannableString s1 = new SpannableString("《用户协议》");
        PrivacySpan span1 = new PrivacySpan(
                "userProtocol",
                linkColor,
                false,
                configPrivacyClickedEvent("《用户协议》")
        );
        s1.setSpan(span1, 0, s1.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(s1);

        SpannableString s2 = new SpannableString("《隐私协议》");
        PrivacySpan span2 = new PrivacySpan(
                "privacyProtocol",
                linkColor,
                false,
                configPrivacyClickedEvent("《隐私协议》")
        );
        s2.setSpan(span2, 0, s2.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(s2);

        agreementTxt.append("\n");
        // Needed for taps on the spans to be delivered to them; the text around them stays plain.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds one callback per span. It branches on the mark passed to handler, not on spanText.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String spanText) {
        PrivacySpan.ClickedCallback cb = new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String spanMark) {
                if ("userProtocol".equals(spanMark)) {
                    // The sw channel opens FloatWebActivity as a new task with url and title
                    // extras. Other channels ask SDKLoginActivity to show the page, using the
                    // common-channel URL when Util.isCommonChannel() holds.
                    if (Util.isSwChannel()) {
                        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                        intent.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                        intent.putExtra("title", "用户协议");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        if (Util.isCommonChannel()) {
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                        } else {
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                        }
                    }
                } else if ("privacyProtocol".equals(spanMark)) {
                    // Same routing as the user agreement, using the privacy URLs and title.
                    if (Util.isSwChannel()) {
                        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                        intent.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent.putExtra("title", "隐私协议");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        if (Util.isCommonChannel()) {
                            ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                        } else {
                            ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                        }
                    }
                }

            }
        };
        return cb;
    }

}
