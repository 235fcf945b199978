/*
 * Shows the one-tap phone login screen: a masked copy of the detected phone number, the operator's
 * terms plus the user and privacy agreements, and buttons that switch to other login modes.
 * Tapping the main button with the agreement box checked asks AuthHelper for a token, posts it
 * with device and game fields to postMemberOp, and on success fills the shared UserInfo, saves
 * mobile and token to the auto-login preferences, and tells SDKLoginActivity to move to
 * small-account login. A second path through BzLoginSDKManager returns an openid, which
 * postUserAuthLogin exchanges for an account in the same way. The fragment casts its host to
 * SDKLoginActivity and reports failures through loginListener, so both must be in place before a
 * login starts.
 */
package com.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Browser;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.bzlogin.BzLoginSDKManager;
import com.game.sdk.bzlogin.LoginErrorMsg;
import com.game.sdk.bzlogin.LogincallBack;
import com.game.sdk.bzlogin.OnAuthLoginListener;
import com.game.sdk.domain.GameMsgHint;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PhoneLoginChangeListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.xuanwu.jiyansdk.AuthHelper;
import com.xuanwu.jiyansdk.GlobalAuthInfo;
import com.xuanwu.jiyansdk.utils.CompletionCallback;
import com.xuanwu.jiyansdk.utils.JiYanException;
import com.xuanwu.jiyansdk.utils.NetworkInfo;
import com.xuanwu.jiyansdk.utils.OperatorType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
Fragment
* 手机号一键登录页
* */
public class OneClikeLoginFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Shows the number from TTWAppService.currentPhone, masked in initView when the string is long
     * enough.
     */
    private TextView tvCurrentPhone;
    private ImageView ivPhoneLogin,ivUseLogin,ivClientLogin;
    /**
     * Preferences named Constants.AUTO_LOGIN_INFO; editor is opened once in onCreateView and
     * reused by the one-tap success path to save mobile, token and country_code.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    /**
     * Same UserInfo object that UserManager returned in onCreateView; the success handlers
     * overwrite its fields in place and hand it back through setUserInfo.
     */
    private UserInfo userInfo;
    /**
     * Receives changePhoneLogin(1) when the "other phone" link is tapped; it may be null, in which
     * case that tap does nothing.
     */
    private PhoneLoginChangeListener phoneLoginChangeListener;
    private List<UserData> userLoginInfos;
    /**
     * Created fresh on each one-tap attempt and dismissed by whichever of the error, success or
     * failure branches runs first.
     */
    private ProgressDialog progressDialog;
    private TextView tvOhterPhoneLogin;
    /**
     * Agreement checkbox; the one-tap button refuses to log in while it is unchecked.
     */
    private CheckBox cbProtocol;
    private TextView mTextProtocol;
    private TextView mTextCarrier;

    /**
     * Container for the alternative client-login icon, whose visibility is decided by
     * getAuthLoginIsOpen.
     */
    private View relClientLogin;

    private Button btnOneClikeLogin;

    private View linLayout;

    private ImageView ivLogo;
    private TextView tvTitle;

    /**
     * Gets loginError on every server-side failure of either login request; it is dereferenced
     * without a null check there.
     */
    private OnLoginListener loginListener;

    public PhoneLoginChangeListener getPhoneLoginChangeListener() {
        return phoneLoginChangeListener;
    }

    public void setPhoneLoginChangeListener(PhoneLoginChangeListener phoneLoginChangeListener) {
        this.phoneLoginChangeListener = phoneLoginChangeListener;
    }

    /**
     * Builds an instance with no arguments; listeners are attached afterwards through the setters.
     */
    public static final OneClikeLoginFragment newInstance() {
       OneClikeLoginFragment mOneClikeLoginFragment = new OneClikeLoginFragment();
        return mOneClikeLoginFragment;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root means the root element's layout attributes are not applied
        // against a parent here.
        View view = inflater.inflate(getLayoutId("login_one_clike_view_layout"), null);

        // Reads the current UserInfo once; both login paths later fill this same object before
        // storing it back.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();


        userLoginInfos = new ArrayList<UserData>();

        sp = getActivity()
                .getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        // Kept as a field so the asynchronous success callback in oneClikeLogin can write to it
        // after onCreateView has returned.
        editor = sp.edit();

        initView(view);

        JSONObject properties = new JSONObject();

        try {
            // The JSONException is ignored, so the page view is still tracked with an empty
            // property set if the put fails.
            properties.put(
                    "onSdkOneClikeLoginFragment",
                    "onSdkOneClikeLoginFragment");
        } catch (JSONException e1) {
        }

        // Records this fragment as a viewed page in AppLog, tagged with the property above.
        AppLog.trackPage(this,
                properties);

        return view;
    }

    private void initView(View view) {

        linLayout = view.findViewById(getViewId("lin_one_clike_layout"));

        // Replaces the layout-file parameters of the content box with a fixed 310 by 260 dp size,
        // converted to pixels for the current screen density.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 260));

        linLayout.setLayoutParams(params);

        ivLogo = view.findViewById(getViewId("iv_bzsdk_logo"));
        tvTitle = view.findViewById(getViewId("tv_one_clike_title"));
        tvCurrentPhone = (TextView) view.findViewById(getViewId("tv_one_clike_phone"));
        mTextProtocol = view.findViewById(getViewId("tv_one_clike_protocol"));
        mTextCarrier =  view.findViewById(getViewId("tv_one_clike_phone_carrier"));
        tvOhterPhoneLogin = (TextView) view.findViewById(getViewId("tv_other_phone_login"));
        btnOneClikeLogin = (Button) view.findViewById(getViewId("btn_one_clike_login"));
        cbProtocol = (CheckBox) view.findViewById(getViewId("cb_one_clike_protocol"));
        ivClientLogin = view.findViewById(getViewId("iv_one_clike_client_login"));
        ivPhoneLogin = (ImageView) view.findViewById(getViewId("iv_one_clike_phone_login"));
        ivUseLogin = (ImageView) view.findViewById(getViewId("iv_one_clike_user_login"));
        relClientLogin = view.findViewById(getViewId("rel_one_clike_client_login"));


        // Three branding cases: the Sw channel gets its own logo, dark text and yellow button; the
        // common channel hides the logo and shows the text title; every other channel shows a
        // second logo; both non-Sw cases use white text on a green button.
        if (Util.isSwChannel()) {
            ivLogo.setImageResource(getDrawableId("shanwanlogin"));
            btnOneClikeLogin.setTextColor(Color.parseColor("#333333"));
            btnOneClikeLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));

            cbProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
        } else {

            if (Util.isCommonChannel()) {
                ivLogo.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
            } else {
//                根据渠道加载不同logo
                ivLogo.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                ivLogo.setImageResource(getDrawableId("bazhanglogin"));
            }


            btnOneClikeLogin.setTextColor(Color.parseColor("#FFFFFF"));
            btnOneClikeLogin.setBackgroundResource(getDrawableId("shape_corner_20dp_green_sel"));

            cbProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }


        // The logo is clickable only to show the SDK version in a toast; every listener here
        // routes to the single onClick below.
        ivLogo.setOnClickListener(this);
        btnOneClikeLogin.setOnClickListener(this);
        ivClientLogin.setOnClickListener(this);
        ivPhoneLogin.setOnClickListener(this);
        ivUseLogin.setOnClickListener(this);
        tvOhterPhoneLogin.setOnClickListener(this);
        // Sets the raw number first so that, if masking below throws, the unmasked value (or empty
        // text for null) still shows.
        tvCurrentPhone.setText(TTWAppService.currentPhone);

        try {
            // Keeps the first three and last four characters, e.g. "12345678901" becomes
            // "123****8901"; a string shorter than four characters throws inside the try and
            // leaves the raw text from the line above.
            tvCurrentPhone.setText(TTWAppService.currentPhone.substring(0, 3) + "****" + TTWAppService.currentPhone.substring(TTWAppService.currentPhone.length() - 4, TTWAppService.currentPhone.length()));
        } catch (Exception e) {
        }

        //根据标记,设置是否勾选,若第一次安装,则未勾选,若否,则勾选;
        SharedPreferences spContext = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
        // Defaults to true when the key is missing, so the box starts unchecked on a first install
        // and checked only once the stored flag is false; this method reads the flag and never
        // writes it.
        boolean isFirstInstall = spContext.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);
        if (!isFirstInstall) {
            cbProtocol.setChecked(true);
        }

        // Fills the carrier label from the live network operator; the protocol text uses the
        // operator recorded at AuthHelper initialisation instead, so the two can differ.
        whichCarrier();

        mTextProtocol.setLongClickable(false);
        // Returning true consumes the long press so the clickable protocol text does not start
        // text selection or a context menu.
        mTextProtocol.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });

        // Fires a request whose answer decides whether the client-login container is shown.
        getAuthLoginIsOpen();
    }

    /*
     *
     * 判断授权登录是否开启
     * */
    private void getAuthLoginIsOpen() {
        // The request carries no parameters.
        final Map<String, Object> params = new HashMap<String, Object>();


        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getIndexCal, params, new TCallback<GameMsgHint>(getActivity(), GameMsgHint.class) {
            @Override
            public void onSuccess(GameMsgHint gameMsgHint, int rspCode) {

                // The Sw channel never shows client login, whatever the server answers.
                if (Util.isSwChannel()) {
                    relClientLogin.setVisibility(View.GONE);
                    return;
                }

                // Only an is_open value of exactly "1" can show the container, and then only
                // outside the common channel; any other value hides it.
                if ("1".equals(gameMsgHint.getIs_open())) {

                    if (Util.isCommonChannel()) {
                        relClientLogin.setVisibility(View.GONE);
                    } else {
                        relClientLogin.setVisibility(View.VISIBLE);
                    }


                } else {
                    relClientLogin.setVisibility(View.GONE);
                }
            }

            // On failure nothing changes, so the container keeps whatever visibility the layout
            // gave it.
            @Override
            public void onFaild(int rspCode, String msg) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posts to the main looper so configProtocol runs after the current resume work finishes,
        // rebuilding the protocol text on every return to this screen.
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                configProtocol();
            }
        }.sendEmptyMessage(0);

    }

    private void whichCarrier() {
        // 获取运营商类型
        int netType = NetworkInfo.getOperatorType();
        // 转换成枚举类型
        OperatorType type = OperatorType.getOperatorType(OperatorType.getString(netType));

        // The three known operator types get a "provides authentication service" line naming that
        // operator; any other type leaves the label empty.
        switch (type) {
            case CMCC:
                mTextCarrier.setText(String.format("%s提供认证服务", "中国移动"));
                break;
            case CUCC:
                mTextCarrier.setText(String.format("%s提供认证服务", "中国联通"));
                break;
            case CTCC:
                mTextCarrier.setText(String.format("%s提供认证服务", "中国电信"));
                break;
            default:
                mTextCarrier.setText("");
                break;
        }
    }


    /**
     * 隐私协议点击事件实现
     */
    private void configProtocol() {
        // Clearing first is required because this runs on every onResume and the text is built by
        // appending; without it the agreements would repeat each time.
        mTextProtocol.setText(""); // 重新设置协议内容
        int baseColor = Color.parseColor("#23B929");
        int protocolColor;
        if (Util.isSwChannel()) {
            protocolColor = Color.parseColor("#335A8D");
        } else {
            // Outside the Sw channel the link colour comes from TTWAppService.bzColor, parsed as a
            // colour string.
            protocolColor = Color.parseColor(TTWAppService.bzColor);
        }

        mTextProtocol.append("登录即同意");
        // 根据初始化时的运营商类型显示对应协议
        OperatorType type = OperatorType.getOperatorType(GlobalAuthInfo.getInitOpType());
        SpannableString urlSpan ;
        // Each branch wraps the operator's terms title in a PrivacySpan carrying that operator's
        // terms address; the default branch uses a generic title with the same address as the CMCC
        // case.
        switch (type) {
            // 移动协议名称
            case CMCC:
                urlSpan = new SpannableString("《中国移动认证服务条款》");
                urlSpan.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html"
                                , protocolColor, false, configPrivacyClickedEvent("《中国移动认证服务条款》")),
                        0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(urlSpan);
                break;
            // 电信协议名称
            case CTCC:
                urlSpan = new SpannableString("《中国电信认证服务条款》");
                urlSpan.setSpan(new PrivacySpan("https://e.189.cn/sdk/agreement/detail.do?hidetop=true"
                                , protocolColor, false, configPrivacyClickedEvent("《中国电信认证服务条款》")),
                        0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(urlSpan);
                break;
            // 联通协议名称
            case CUCC:
                urlSpan = new SpannableString("《联通统一认证服务条款》");
                urlSpan.setSpan(new PrivacySpan("https://opencloud.wostore.cn/authz/resource/html/disclaimer.html?fromsdk=true"
                                , protocolColor, false, configPrivacyClickedEvent("《联通统一认证服务条款》")),
                        0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(urlSpan);
                break;
            default:
                // 未获取到运营商
                urlSpan = new SpannableString("《运营商认证服务协议》");
                urlSpan.setSpan(new PrivacySpan("https://wap.cmpassport.com/resources/html/contract.html"
                                , protocolColor, false, configPrivacyClickedEvent("《运营商认证服务协议》")),
                        0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                mTextProtocol.append(urlSpan);
                break;
        }

        // 自定义协议二
        urlSpan = new SpannableString("《用户协议》");
        // Here the span carries the key "userProtocol" instead of an address; the click handler's
        // switch matches this same key to open the agreement in-app.
        urlSpan.setSpan(new PrivacySpan("userProtocol", protocolColor, false, configPrivacyClickedEvent("《用户协议》"))
                , 0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextProtocol.append(urlSpan);
        
        // 自定义协议三
        urlSpan = new SpannableString("《隐私协议》");
        // Same pattern with the key "privacyProtocol".
        urlSpan.setSpan(new PrivacySpan("privacyProtocol", protocolColor, false, configPrivacyClickedEvent("《隐私协议》")),
                0, urlSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextProtocol.append(urlSpan);

        // 允许隐私协议响应事件
        mTextProtocol.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Builds the callback each PrivacySpan invokes; protocolName is captured but the behaviour
     * depends only on the selected string passed to handler.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(final String protocolName) {
        return new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String selected) {
                // Any exception in the handlers, such as a host that is not SDKLoginActivity, is
                // caught and dropped, so a bad tap does nothing.
                try {
                    // app自定义处理方法
                    switch (selected) {
                        case "userProtocol":
                            // The Sw channel opens the agreement in FloatWebActivity with a URL
                            // and title; NEW_TASK is set on the intent.
                            if (Util.isSwChannel()) {
                                Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                                intent.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                                intent.putExtra("title", "用户协议");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivity().startActivity(intent);
                            } else {
                                // Other channels ask SDKLoginActivity to show the page, choosing
                                // the common-channel or default agreement address.
                                if (Util.isCommonChannel()) {
                                    ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                                } else {
                                    ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                                }

                            }

                            break;
                        case "privacyProtocol": // 预留自定义协议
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
                            break;
                        default:
                            // Any other key is treated as a web address and opened with
                            // ACTION_VIEW, tagged with this app's package through
                            // Browser.EXTRA_APPLICATION_ID.
                            Uri uri = Uri.parse(selected);
                            Context ctx = getContext();
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.putExtra(Browser.EXTRA_APPLICATION_ID, ctx.getPackageName());
                            try {
                                // If no activity can handle the address, a warning is logged and
                                // nothing else happens.
                                ctx.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.w("URLSpan", "Actvity was not found for intent, " + intent.toString());
                            }
                            break;
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    @Override
    public void onClick(View view) {

        // The checks below are separate if statements compared by view id, so each click runs only
        // the block whose view id matches.
        if (tvOhterPhoneLogin != null && view.getId() == tvOhterPhoneLogin.getId()) {
            if (phoneLoginChangeListener != null) {
                phoneLoginChangeListener.changePhoneLogin(1);
            }
        }

        if (ivLogo != null && view.getId() == ivLogo.getId()) {
            makeToastLong("SDK版本为:V" + TTWAppService.sdkVersionName);
        }

        if (btnOneClikeLogin != null && view.getId() == btnOneClikeLogin.getId()) {

            // The agreement box gates one-tap login; cbProtocol is used without a null check
            // because initView always assigns it.
            if (!cbProtocol.isChecked()) {
                makeToastShort("请阅读“协议”后勾选同意再登录");
            } else {
                oneClikeLogin();
            }
        }

        if (ivClientLogin != null && view.getId() == ivClientLogin.getId()) {

            /**
             * 已安装盒子且版本码不低于440时使用授权登录，
             * 版本过低时提示，未安装时打开网页
             */
            if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                // Authorised login needs the companion package installed with version code 440 or
                // higher; for example version 439 gets a "version too low" toast and no login.
                if (Util.getAppVersion(getActivity(), "com.upgadata.up7723") >= 440) {
                    // 授权登录
                    BzLoginSDKManager.getInstance(getActivity()).
                            authLogin(Util.getAppVersion(getActivity(), "com.upgadata.up7723"),
                                    TTWAppService.getGameId(TTWSDKManager.mContext),
                                    getActivity().getPackageName(),
                                    Util.getAppSignMd5(getActivity()), new OnAuthLoginListener() {
                                        @Override
                                        public void loginSuccess(LogincallBack logincallBack) {
                                            postUserAuthLogin(logincallBack.openid);
                                        }

                                        @Override
                                        public void loginError(LoginErrorMsg error) {
                                        }
                                    });
                } else {
                    Util.toastText(getActivity(), "当前盒子版本较低,暂不支持授权登录");
                }
            } else {
                // When the companion package is missing, a fixed web address is opened in a
                // browser instead.
                Uri uri = Uri.parse("http://www.gamebox.example");
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        }

        if (ivPhoneLogin != null && view.getId() == ivPhoneLogin.getId()) {
            ((SDKLoginActivity) getActivity()).goPhoneLogin();
            // Records which login fragment is active in a static field on SDKLoginActivity after
            // switching to phone login.
            SDKLoginActivity.fragmentTag = 1;
        }

        // Closing this fragment returns to whichever login screen sits beneath it.
        if (ivUseLogin != null && view.getId() == ivUseLogin.getId()) {
            ((SDKLoginActivity) getActivity()).closeLastFragment();
        }
    }


    /*
     * 一键登录
     * */
    private void oneClikeLogin() {
        // Shown before the token request; tapping outside can dismiss it, and the handlers below
        // check isShowing before dismissing.
        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage("登录中...");
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(true);
        // AuthHelper reports through one handler: a non-null exception means no token, otherwise
        // result holds the token.
        AuthHelper.oneClickLogin(new CompletionCallback() {
            @Override
            public <T> void handler(T result, JiYanException e) {

                // Token failure ends here with a log line and a toast; no request is sent and
                // loginListener is not called.
                if (e != null) {

                    //一键获取手机号失败时

                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Log.e("OneClikeLoginFragment", e.getMsg());

                    makeToastShort("一键登录失败，请使用其他方式登录");

                } else {

                    final Map<String, Object> params = new HashMap<String, Object>();
                    params.put("app_name", Util.getCurrentApplicationName(getActivity()));
                    params.put("package_name", getActivity().getPackageName());
                    params.put("package_sign", Util.getAppSignMd5(getActivity()));
                    // The operator's string name is recomputed from the live network for the
                    // carrier field and the telecom check below.
                    params.put("carrier", OperatorType.getString(NetworkInfo.getOperatorType(getActivity())) + "");
                    // The generic result is cast to String here, so a token of any other type
                    // would throw inside this handler.
                    params.put("token", (String) result); // 极验token进行一键登录或号码认证操作
                    // Only when the live operator name is "telecom" is the auth code saved at
                    // initialisation added.
                    if ("telecom".equals(OperatorType.getString(NetworkInfo.getOperatorType(getActivity())))) {//电信下发的accessCode
                        params.put("authCode", GlobalAuthInfo.getAuthCode());//获取初始化成功时保存的accessCode
                    }
                    params.put("device", userInfo.device);
                    params.put("imeil", userInfo.imeil);
                    params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
                    params.put("appid", TTWAppService.appid);
                    params.put("agent", TTWAppService.agentid);
                    params.put("deviceinfo", userInfo.deviceinfo);
                    // AuthHelper's own SDK version is sent alongside the app and game identifiers.
                    params.put("sdkVersion", AuthHelper.getSDKVersion());


                    OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberOp, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
                        @Override
                        public void onSuccess(GameUserResult gameUserResult, int rspCode) {

                            // Any exception while applying the result is turned into a failure
                            // with code -1 and "登录失败", so the dialog still closes and
                            // loginListener still hears about it.
                            try {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }

                                // Marks this as user type "1" and clears the password, because
                                // phone login issues a token instead.
                                userInfo.userType = "1";
                                userInfo.username = gameUserResult.getApp_username();
                                userInfo.password = "";

                                //登录返回的数据
                                userInfo.sign = gameUserResult.getApp_sign();
                                userInfo.loginTime = gameUserResult.getApp_logintime();
                                userInfo.uid = gameUserResult.getUid();
                                userInfo.phone = gameUserResult.getMobile();
                                userInfo.appuid = gameUserResult.getApp_uid();
                                userInfo.birthday = gameUserResult.getBirthday();
                                userInfo.loginToken = gameUserResult.getToken();

                                // commit writes synchronously; one-tap login stores country_code
                                // 10000 while the authorised path stores 10001 and also the
                                // openid.
                                editor.putString("mobile", userInfo.phone);
                                editor.putString("token", userInfo.loginToken);
                                editor.putInt("country_code", 10000);
                                editor.commit();

                                // Hands the filled UserInfo back to UserManager before the
                                // analytics reads below, which fetch it from there.
                                UserManager.getInstance(getActivity()).setUserInfo(userInfo);

                                JSONObject properties = new JSONObject();

                                try {

                                    if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                                        // gameId is added only when a game id exists, and is
                                        // parsed as an integer, so a non-numeric id throws and
                                        // lands in the outer catch as a failed login.
                                        properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                                    }
                                    properties.put("gameName", Util.getCurrentApplicationName(getActivity()));
                                    properties.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                                    properties.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                                    properties.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }

                                AppLog.onEventV3("onEventOneClikeLogin", properties);


                                // After storing the user, game data is requested, auto-login is
                                // turned off, and the host moves to small-account selection.
                                Util.getGameMsg(getActivity());

                                TTWAppService.isAutoLogin = false;

                                ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

                            }catch (Exception e){
                                onFaild(-1, "登录失败");
                            }

                        }

                        @Override
                        public void onFaild(int rspCode, String msg) {

                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // Clears the shared login-success flag before reporting the error to
                            // loginListener and in a toast.
                            TTWAppService.isLoginSuccess = false;

                            com.game.sdk.domain.LoginErrorMsg error = new com.game.sdk.domain.LoginErrorMsg(rspCode, msg);
                            loginListener.loginError(error);

                            makeToastShort(msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Exchanges the openid from authorised login for an account; unlike one-tap login there is no
     * progress dialog and no try around the success handler.
     */
    private void postUserAuthLogin(String openid) {

        final Map<String, Object> params = new HashMap<String, Object>();
        // login_type "0" with the openid identifies this as an authorised-client login to
        // postMemberAl.
        params.put("login_type", "0");
        params.put("openid", openid);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
            @Override
            public void onSuccess(GameUserResult gameUserResult, int rspCode) {

                userInfo.userType = "1";
                userInfo.username = gameUserResult.getApp_username();
                userInfo.password = "";

                //登录返回的数据
                userInfo.sign = gameUserResult.getApp_sign();
                userInfo.loginTime = gameUserResult.getApp_logintime();
                userInfo.uid = gameUserResult.getUid();
                userInfo.phone = gameUserResult.getMobile();
                userInfo.appuid = gameUserResult.getApp_uid();
                userInfo.birthday = gameUserResult.getBirthday();
                userInfo.loginToken = gameUserResult.getToken();

                // Opens its own editor on the same auto-login preferences instead of the field, so
                // it works whatever state the field is in.
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE).edit();
                editor.putString("mobile", userInfo.phone);
                editor.putString("token", userInfo.loginToken);
                // The openid is stored beside mobile and token, with country_code 10001 to
                // distinguish this path from one-tap login.
                editor.putString("openid", openid);
                editor.putInt("country_code", 10001);
                editor.commit();

                UserManager.getInstance(getActivity()).setUserInfo(userInfo);

                JSONObject properties = new JSONObject();

                try {

                    // Same analytics properties as one-tap login, logged under a different event
                    // name.
                    if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {
                        properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                    }
                    properties.put("gameName", Util.getCurrentApplicationName(getActivity()));
                    properties.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                    properties.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                    properties.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);

                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                AppLog.onEventV3("onEventUserAuthLogin", properties);

                Util.getGameMsg(getActivity());
                TTWAppService.isAutoLogin = false;

                ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

            }

            @Override
            public void onFaild(int rspCode, String msg) {
                // Failure handling matches one-tap login except that there is no dialog to
                // dismiss.
                TTWAppService.isLoginSuccess = false;

                com.game.sdk.domain.LoginErrorMsg error = new com.game.sdk.domain.LoginErrorMsg(rspCode, msg);
                loginListener.loginError(error);

                makeToastShort(msg);
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets BzLoginSDKManager release what it holds for authorised login when this fragment is
        // destroyed.
        BzLoginSDKManager.getInstance(getActivity()).onBzLoginDestroy();
    }
}
