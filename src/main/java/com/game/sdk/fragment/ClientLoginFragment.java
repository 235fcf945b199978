/*
 * Shows a login screen that signs the player in through an installed companion app, after they
 * tick a consent box tied to clickable user and privacy agreement links. A tap on the login button
 * checks consent, then the companion app's presence and version, and asks it for authorization.
 * The openid it returns is posted to the server. A reply fills the shared user record, caches
 * token, mobile and openid in preferences, logs an analytics event and moves the host activity on
 * to sub-account login. Failures clear the login-success flag, notify the registered
 * OnLoginListener and show a toast.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.bzlogin.BzLoginSDKManager;
import com.game.sdk.bzlogin.LoginErrorMsg;
import com.game.sdk.bzlogin.LogincallBack;
import com.game.sdk.bzlogin.OnAuthLoginListener;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment hosted by SDKLoginActivity; several paths cast getActivity() to that class, so another
 * host makes them throw ClassCastException.
 */
public class ClientLoginFragment extends BaseFragment {

    private Button loginBtn;
    private OnLoginListener loginListener;
    /**
     * Preferences opened in onCreateView and written only after a successful server login.
     */
    private SharedPreferences sp;
    private TextView agreementTxt;
    private CheckBox cbRegisterProtocol;

    /**
     * Plain factory with no arguments; the caller is expected to attach a listener through
     * setLoginListener before any failure can be reported.
     */
    public static final ClientLoginFragment newInstance() {
        ClientLoginFragment fragment = new ClientLoginFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Layout and view ids are looked up by resource name, not by generated R constants. With a
        // null root, layout params on the XML root are not applied.
        View view = inflater.inflate(getLayoutId("clientlogin_view_layout"), null);
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);

        // initView runs before initPrivacyView, so the click handler reads cbRegisterProtocol
        // before it is assigned. This works because a click can only arrive after onCreateView has
        // returned.
        initView(view);
        initPrivacyView(view);
        return view;
    }


   private void initView(View mainView) {
        loginBtn = (Button) mainView.findViewById(getViewId("loginBtn"));
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Consent gate: nothing is sent and no app is contacted until the agreement box is
                // ticked.
                if(!cbRegisterProtocol.isChecked()){
                    makeToastShort("请先阅读并勾选同意‘协议’");
                    return;
                }
                // With the companion package installed, authorization needs its version code to be
                // 440 or higher; lower versions only get a toast. Without the package, the browser
                // is opened at the app's site instead.
                if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                    if (Util.getAppVersion(getActivity(), "com.upgadata.up7723") >= 440) {
                        // The request carries the companion version, this game's id, this app's
                        // package name and the MD5 of its signature. Only a success is acted on;
                        // loginError leaves the screen unchanged.
                        BzLoginSDKManager.getInstance(getActivity()).authLogin(
                                Util.getAppVersion(getActivity(), "com.upgadata.up7723"),
                                TTWAppService.getGameId(TTWSDKManager.mContext), getActivity().getPackageName(),
                                Util.getAppSignMd5(getActivity()), new OnAuthLoginListener() {
                                    @Override
                                    public void loginSuccess(LogincallBack loginCallback) {
                                        postUserAuthLogin(loginCallback.openid);

                                    }

                                    @Override
                                    public void loginError(LoginErrorMsg error) {

                                    }
                                });
                    } else {
                        Util.toastText(getActivity(), "当前盒子版本较低,暂不支持授权登录");
                    }

                } else {
                    Uri uri = Uri.parse("http://www.7723.com");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

            }
        });

       }

    /**
     * Exchanges the openid from the companion app for an SDK account. It reuses the UserInfo
     * already held by UserManager, so device and imeil must already be filled in there.
     */
    private void postUserAuthLogin(final String openid) {
        final UserInfo userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        Map<String, Object> params = new HashMap<String, Object>();
        // login_type is sent as the string "0", with game, app and agent ids read from
        // TTWAppService statics.
        params.put("login_type", "0");
        params.put("openid", openid);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params,
                new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

                    @Override
                    public void onSuccess(GameUserResult gameUserResult, int id) {

                        try {
                            // The shared UserInfo is overwritten field by field from the server
                            // result and marked as type "1". The password is blanked, so no
                            // password is kept for this login path.
                            userInfo.userType = "1";
                            userInfo.username = gameUserResult.getApp_username();
                            userInfo.password = "";
                            userInfo.sign = gameUserResult.getApp_sign();
                            userInfo.loginTime = gameUserResult.getApp_logintime();
                            userInfo.uid = gameUserResult.getUid();
                            userInfo.phone = gameUserResult.getMobile();
                            userInfo.appuid = gameUserResult.getApp_uid();
                            userInfo.birthday = gameUserResult.getBirthday();
                            userInfo.loginToken = gameUserResult.getToken();
                            // 缓存token、mobile、openid
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("mobile", userInfo.phone);
                            editor.putString("token", userInfo.loginToken);
                            editor.putString("openid", openid);
                            // country_code is always stored as the fixed value 10001, whatever
                            // number the server returned.
                            editor.putInt("country_code", 10001);
                            // commit writes synchronously, so the cached token is on disk before
                            // the activity switches screens.
                            editor.commit();
                            //存入用户表，
                            UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                            JSONObject pro = new JSONObject();
                            try {
                                // gameId is added only when non-empty. A non-numeric id makes
                                // parseInt throw NumberFormatException, which is not a
                                // JSONException, so it reaches the outer catch and ends in
                                // onFaild(-1, ...).
                                if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                    pro.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                                }

                                pro.put("gameName", Util.getCurrentApplicationName(getActivity()));
                                // These values are read back from UserManager after setUserInfo,
                                // so the event reports what was actually stored.
                                pro.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                                pro.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                                pro.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            AppLog.onEventV3("onEventAuthSDKLogin", pro);
                            Util.getGameMsg(getActivity());
                            // Clearing the auto-login flag marks this session as a manual login
                            // before handing over to sub-account login.
                            TTWAppService.isAutoLogin = false;
                            //小号登录模式
                            ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                        } catch (Exception e) {
                            // Any runtime error while applying the result, such as a null field or
                            // a failing cast of the host, is reported like a network failure with
                            // code -1.
                            onFaild(-1, "登录失败");
                        }
                    }

                    @Override
                    public void onFaild(int errorno, String error) {
                        // 登录状态
                        TTWAppService.isLoginSuccess = false;
                        // The domain LoginErrorMsg is named in full because the bzlogin
                        // LoginErrorMsg imported above has the same simple name.
                        com.game.sdk.domain.LoginErrorMsg errormsg = new com.game.sdk.domain.LoginErrorMsg(errorno, error);
                        //监听器
                        loginListener.loginError(errormsg);
                        makeToastShort(error);
                    }
                });

    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    /**
     * 设置监听器
     *
     * @param loginListener
     */
    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * 加载隐私TXV
     * @param view
     */
    public void initPrivacyView(View view){
        agreementTxt = view.findViewById(getViewId("agreementTxt")) ;
        cbRegisterProtocol = (CheckBox) view.findViewById(getViewId("cb_register_protocol"));
        // Returning true from the long-click listener consumes the event, so long presses on the
        // agreement text do nothing.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The checkbox drawable depends on the channel and is chosen the same way as the link
        // colour in configProtocol.
        if(Util.isSwChannel()) {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
        }else{
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }
        configProtocol();

    }
    private void configProtocol(){
        // The text is cleared first, so calling configProtocol again rebuilds the sentence rather
        // than appending a second copy.
        agreementTxt.setText("");
        agreementTxt.setTextColor(Color.parseColor("#999999"));
        int color;
        if(Util.isSwChannel()) {
            color = Color.parseColor("#335A8D");
        }else{
            color = Color.parseColor("#23ba6f");
        }
        agreementTxt.append("我已阅读并同意");
        SpannableString userProtocolText = new SpannableString("《用户协议》");
        // The span covers the whole bracketed title (6 characters). Its key "userProtocol" is the
        // same string the click handler below compares against.
        userProtocolText.setSpan(new PrivacySpan("userProtocol", color,false,configPrivacyClickedEvent("《用户协议》")), 0, userProtocolText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(userProtocolText);
        SpannableString privacyProtocolText = new SpannableString("《隐私协议》");
        privacyProtocolText.setSpan(new PrivacySpan("privacyProtocol", color,false,configPrivacyClickedEvent("《隐私协议》")), 0, privacyProtocolText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(privacyProtocolText);
        agreementTxt.append("\n");
        // Without a LinkMovementMethod, taps on spans in a TextView are not routed to them, so the
        // links would not respond.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * The returned handler picks its page from the key it receives, not from the name argument.
     * Each document opens in one of three ways, depending on the channel.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(String name){
        return new PrivacySpan.ClickedCallback() {

            @Override
            public void handler(String key) {
                if("userProtocol".equals(key)){
                    if(Util.isSwChannel()){
                        // This channel opens the page in FloatWebActivity with url and title
                        // extras, instead of using the host activity's web method.
                        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                        intent.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                        intent.putExtra("title", "用户协议");
                        // FLAG_ACTIVITY_NEW_TASK starts the web page in its own task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }else if(Util.isCommonChannel()){
                        ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                    }else {
                        ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                    }
                }else if("privacyProtocol".equals(key)){
                    // Same three-way channel choice as the user agreement, using the
                    // privacy-policy URLs.
                    if(Util.isSwChannel()){
                        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                        intent.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent.putExtra("title", "隐私协议");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    }else if(Util.isCommonChannel()){
                        ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                    }else {
                        ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                    }
                }

            }
        };
    }
}
