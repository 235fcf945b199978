/*
 * Shows the SDK's account-and-password login screen inside SDKLoginActivity, with layout, colors
 * and links chosen by channel, and offers saved accounts from a local JSON file as a dropdown. On
 * creation it reads the current user info, opens the auto-login preferences, wires the views,
 * prefills credentials from the file and asks the server whether client authorization login is
 * offered. The login button validates input, shows a progress dialog and posts the credentials. A
 * success from that post or from postUserAuthLogin fills the shared userInfo, stores it in
 * UserManager, logs an event and moves the host to the small-account page. Failures are reported
 * to the OnLoginListener.
 */
package com.game.sdk.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.ChangeHostIPDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.PrivacySpan;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 *
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Tapping it shows the SDK version toast; initView assigns it twice from the same id.
     */
    private TextView titleTxt;
    /**
     * Shared user object from UserManager; loginEvent, the dropdown item click and both success
     * callbacks write into it, and the callbacks hand it back to UserManager.
     */
    private UserInfo userInfo;

    private EditText usernamEt;
    private ImageView dropownBtn;
    private EditText passwordEt;
    private CheckBox posswordVisible;
    private Button loginBtn;
    private TextView forgetBtn;
    private TextView registerBtn;

    /**
     * Only the failure callbacks use it, so it must be set before any request can fail, or onFaild
     * throws a NullPointerException.
     */
    private OnLoginListener loginListener;

    /**
     * Created only in loginEvent; the postUserLogin callbacks dereference it, which relies on
     * postUserLogin being called only from loginEvent.
     */
    private ProgressDialog progressDialog;

    private TextView agreementTxt;
    private CheckBox cbRegisterProtocol;
    private View relPhoneLogin;
    /**
     * 用户密码列表
     */
    private List<UserData> userLoginInfos;

    /**
     * Created lazily on the first dropdown opening; it reads the userLoginInfos field on every
     * call, so a reassigned list is picked up after notifyDataSetChanged.
     */
    private PwAdapter pw_adapter;
    /**
     * Built on the first opening with a non-empty list and reused afterwards; its width is fixed
     * at that moment.
     */
    private PopupWindow pw_select_user;
    private ImageView ivToClient;
    private View relClientLogin;
    /**
     * Preferences under Constants.AUTO_LOGIN_INFO; the authorization login writes mobile, token,
     * openid and country_code here.
     */
    private SharedPreferences sp;
    /**
     * Opened in onCreateView; postUserAuthLogin uses a fresh editor from sp instead.
     */
    private SharedPreferences.Editor editor;
    /**
     * Entry last picked in the dropdown; its B value also becomes userInfo.password.
     */
    private UserData userinfo_select;
    private ImageView ivToPhoneLogin;
    private TextView tvArerCode;
    private TextView tvToChangeIPDialog;
    /**
     * Tap counter for the hidden host dialog; starting at 1 means the third tap reaches 4 and
     * opens it.
     */
    private int clickNum = 1;
    public int REQUEST_EXTERNAL_STORAGE = 1;
    private String[] PERMISSIONS_STORAGE = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * Android recreates fragments through a public no-argument constructor, so one must exist.
     */
    public LoginFragment() {
    }

    /**
     * Takes no arguments; the login listener is supplied afterwards through setLoginListener.
     */
    public static final LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();
        return fragment;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Order matters: userInfo and sp are set before initView because the handlers and prefill it
     * starts write to them, and initPrivacyView runs afterwards to bind the protocol checkbox that
     * the login click reads.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // The sw channel gets its own layout; every other channel shares the bz layout, and both
        // must contain the same view ids.
        if (Util.isSwChannel()) {
            view = inflater.inflate(getLayoutId("login_swsdk_view_layout"), null);
        } else {
            view = inflater.inflate(getLayoutId("login_bzsdk_view_layout"), null);
        }
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();
        userLoginInfos = new ArrayList<>();
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();
        initView(view);
        // Page-tracking payload for AppLog.trackPage; the empty catch exists only because
        // JSONObject.put declares the checked exception.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("onSdkLoginFragment", "onSdkLoginFragment");
        } catch (JSONException e) {
        }
        AppLog.trackPage(this, jsonObject);
        //隐私协议
        initPrivacyView(view);
        return view;
    }

    private void initView(View view) {
        // Forces the login panel to 310 by 260 dp, converted to pixels for the current screen
        // density.
        linLayout = view.findViewById(getViewId("lin_bzsdk_login_layout"));
        LinearLayout.LayoutParams linLayoutP = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 310), DensityUtil.dip2px(getActivity(), 260));
        linLayout.setLayoutParams(linLayoutP);
        rlBack = view.findViewById(getViewId("rl_bzsdk_login_back"));
        tvArerCode = (TextView) view.findViewById(getViewId("tv_login_arer_code"));
        titleTxt = (TextView) view.findViewById(getViewId("titleTxt"));
        // Hidden trigger for the host-IP dialog; it has no visible label behavior and counts taps
        // instead.
        tvToChangeIPDialog = (TextView) view.findViewById(getViewId("tv_bzsdk_to_change_ip"));
        usernamEt = (EditText) view.findViewById(getViewId("usernamEt"));
        dropownBtn = (ImageView) view.findViewById(getViewId("dropownBtn"));
        ivToClient = (ImageView) view.findViewById(getViewId("iv_bzsdk_client_login"));
        relPhoneLogin = view.findViewById(getViewId("rel_bzsdk_phone_login"));
        ivToPhoneLogin = (ImageView) view.findViewById(getViewId("iv_bzsdk_phone_login"));
        passwordEt = (EditText) view.findViewById(getViewId("passwordEt"));
        posswordVisible = (CheckBox) view.findViewById(getViewId("posswordVisible"));
        loginBtn = (Button) view.findViewById(getViewId("loginBtn"));
        forgetBtn = (TextView) view.findViewById(getViewId("forgetBtn"));
        titleTxt = (TextView) view.findViewById(getViewId("titleTxt"));
        registerBtn = (TextView) view.findViewById(getViewId("registerBtn"));
        relClientLogin = view.findViewById(getViewId("rel_bzsdk_client_login"));
        // The sw channel uses a dark-text yellow button; others use a white-text round button, and
        // the register link takes the matching channel color.
        if (Util.isSwChannel()) {
            loginBtn.setTextColor(Color.parseColor("#333333"));
            loginBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
            registerBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            loginBtn.setTextColor(Color.parseColor("#FFFFFF"));
            loginBtn.setBackgroundResource(getDrawableId("shape_circle_button"));
            registerBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }
        titleTxt.setOnClickListener(this);
        tvToChangeIPDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace: clickNum goes 1 to 2 to 3 to 4; at 4 the dialog opens and the counter
                // resets to 1, so each third tap opens it again.
                clickNum += 1;
                if (clickNum == 4) {
                    // The dialog style is looked up by name in the host package at runtime; a
                    // missing style yields 0.
                    int style = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", getActivity().getPackageName());
                    new ChangeHostIPDialog(getActivity(), style).show();
                    clickNum = 1;
                }
            }
        });
        // Returning false leaves the long press unconsumed, so the title behaves as with no
        // long-click handler.
        titleTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        // The back button leads to one-click login, so it is shown only when TTWAppService reports
        // a SIM card.
        if (TTWAppService.hasSimCard) {
            rlBack.setVisibility(View.VISIBLE);
        } else {
            rlBack.setVisibility(View.GONE);
        }
        rlBack.setOnClickListener(this);//返回按钮
        dropownBtn.setOnClickListener(this);//下拉
        posswordVisible.setOnClickListener(this);//是否显示密码
        loginBtn.setOnClickListener(this);//登录
        forgetBtn.setOnClickListener(this);//忘记密码
        registerBtn.setOnClickListener(this);//注册
        titleTxt.setOnClickListener(this);
        ivToClient.setOnClickListener(this);//客户端授权登录
        relPhoneLogin.setOnClickListener(this);//手机登录
        // Prefill is queued to the main looper, then the authorization-login check goes to the
        // server.
        loadOnlineUserInfo();
        getAuthLoginIsOpen();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 是否开通授权登录
     */
    private void getAuthLoginIsOpen() {
        // The request carries no parameters; the reply's is_open flag decides whether client login
        // is shown.
        Map<String, Object> params = new HashMap<>();
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getIndexCal, params, new TCallback<GameMsgHint>(getActivity(), GameMsgHint.class) {

            @Override
            public void onSuccess(GameMsgHint gameMsgHint, int id) {
                // Client login stays hidden on the sw channel and on the common channel; elsewhere
                // it shows only when is_open is "1". A failed request leaves the layout's default
                // visibility.
                if (Util.isSwChannel()) {
                    relClientLogin.setVisibility(View.GONE);
                } else {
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
            }

            @Override
            public void onFaild(int id, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; each null check skips a branch whose view was not found in the
        // inflated layout.
        if (titleTxt != null && v.getId() == titleTxt.getId()) {
            makeToastLong("SDK版本为:V_" + TTWAppService.sdkVersionName);
        } else if (dropownBtn != null && v.getId() == dropownBtn.getId()) {
            // Storage permission is checked before the dropdown reads the saved-accounts file.
            Util.checkPermission(getActivity());
            userselect(usernamEt);
        } else if (posswordVisible != null && v.getId() == posswordVisible.getId()) {
            // isChecked already reflects the toggle made by this click, so checked means show the
            // password in plain text.
            if (posswordVisible.isChecked()) {
                passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (loginBtn != null && v.getId() == loginBtn.getId()) {
            // Only channels other than sw and common require the protocol checkbox before login.
            if (!Util.isSwChannel() && !Util.isCommonChannel()) {
                if (!cbRegisterProtocol.isChecked()) {
                    makeToastShort("请先阅读并勾选同意‘协议’");
                    return;
                }
            }
            loginEvent();
        } else if (forgetBtn != null && v.getId() == forgetBtn.getId()) {
            ((SDKLoginActivity) getActivity()).goForgetPassword();
        } else if (registerBtn != null && v.getId() == registerBtn.getId()) {
            ((SDKLoginActivity) getActivity()).goRegister();
        } else if (rlBack != null && v.getId() == rlBack.getId()) {
            ((SDKLoginActivity) getActivity()).goOneClikeLogin();
        } else if (ivToClient != null && v.getId() == ivToClient.getId()) {
            // Authorization login needs a specific companion app installed at version 440 or
            // higher; a lower version shows a toast, and a missing app opens a web page through
            // ACTION_VIEW.
            if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                if (Util.getAppVersion(getActivity(), "com.upgadata.up7723") >= 440) {
                    // Passes the app version, game id, package name and signing MD5 to the login
                    // manager; only the openid from a success is used, and errors are ignored.
                    BzLoginSDKManager.getInstance(getActivity())
                            .authLogin(Util.getAppVersion(getActivity(), "com.upgadata.up7723")
                                    , TTWAppService.getGameId(TTWSDKManager.mContext)
                                    , getActivity().getPackageName()
                                    , Util.getAppSignMd5(getActivity())
                                    , new OnAuthLoginListener() {
                                @Override
                                public void loginSuccess(LogincallBack loginCallback) {
                                    postUserAuthLogin(loginCallback.openid);
                                }

                                @Override
                                public void loginError(LoginErrorMsg loginErrorMsg) {
                                }
                            });
                } else {
                    Util.toastText(getActivity(), "当前盒子版本较低,暂不支持授权登录");
                }
            } else {
                Uri uri = Uri.parse("http://www.gamebox.example");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } else if (relPhoneLogin != null && v.getId() == relPhoneLogin.getId()) {
            ((SDKLoginActivity) getActivity()).goPhoneLogin();
            // Set after asking the host to switch pages so it knows the phone-login page is
            // current.
            SDKLoginActivity.fragmentTag = 2;
        }
    }

    /**
     * Runs only when loginSubmit passes; the trimmed inputs are copied into userInfo because
     * postUserLogin reads them from there, not from the fields.
     */
    private void loginEvent() {
        if (loginSubmit()) {
            progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("登录中...");
            progressDialog.show();
            // A touch outside only hides the dialog; the request keeps running and its callbacks
            // still run.
            progressDialog.setCanceledOnTouchOutside(true);
            userInfo.username = usernamEt.getText().toString().trim();
            userInfo.password = passwordEt.getText().toString().trim();
            postUserLogin();
        }
    }

    /**
     * 在所有的账号中选取一个头部默认显示
     */
    private void loadOnlineUserInfo() {
        try {
            getSqliteUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts an empty message to a new main-looper handler, so the file is read on the main thread
     * after the current work, once onCreateView has returned and the fields exist.
     */
    public void getSqliteUser() {
        new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Reads the saved-accounts JSON; an empty result leaves both fields as they are.
                String usersJson = Util.loadDataFromFile(getActivity(), "upsdk.db");
                if (!TextUtils.isEmpty(usersJson)) {
                    try {
                        Gson gson = new Gson();
                        List<UserData> userInfos = new ArrayList<>();
                        List<UserData> gameInfos = new ArrayList<>();
                        userInfos = gson.fromJson(usersJson,
                                new TypeToken<ArrayList<UserData>>() {
                                }.getType());
                        if (userInfos.size() != 0) {
                            // When the first entry has both P and C empty, or both null, the file
                            // at the root of external storage is deleted and nothing is prefilled.
                            if (("".equals(userInfos.get(0).getP())) && ("".equals(userInfos.get(0).getC()))) {
                                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "upsdk.db");
                                if (file.exists() && file.isFile())
                                    file.delete();
                            } else if ((userInfos.get(0).getP() == null) && (userInfos.get(0).getC() == null)) {
                                File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "upsdk.db");
                                if (file.exists() && file.isFile())
                                    file.delete();
                            } else {
                                // Copies every entry whose C equals this app's name into
                                // gameInfos; a null C never matches.
                                for (int i = 0; i < userInfos.size(); i++) {
                                    UserData userData = new UserData();
                                    userData.setA(userInfos.get(i).getA());
                                    userData.setB(userInfos.get(i).getB());
                                    userData.setC(userInfos.get(i).getC());
                                    userData.setP(userInfos.get(i).getP());
                                    if (Util.getCurrentApplicationName(getActivity()).equals(userInfos.get(i).getC())) {
                                        gameInfos.add(userData);
                                    }
                                }
                                // Prefers the first entry for this app, otherwise the first
                                // overall. P is shown when it is not empty, else A, and B goes to
                                // the password. Example: entries with C "Other" and C equal to
                                // this app with P "x" show "x" and the second entry's B.
                                if (gameInfos.size() != 0) {
                                    if ("".equals(gameInfos.get(0).getP())) {
                                        usernamEt.setText(gameInfos.get(0).getA());
                                    } else {
                                        usernamEt.setText(gameInfos.get(0).getP());
                                    }
                                    passwordEt.setText(gameInfos.get(0).getB());
                                } else {
                                    if ("".equals(userInfos.get(0).getP())) {
                                        usernamEt.setText(userInfos.get(0).getA());
                                    } else {
                                        usernamEt.setText(userInfos.get(0).getP());
                                    }
                                    passwordEt.setText(userInfos.get(0).getB());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Throwable.toString includes the class name, so only Gson's own
                        // exceptions, whose package contains "gson", delete the file; other
                        // failures keep it.
                        if (e.toString().contains("gson")) {
                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "upsdk.db");
                            if (file.exists() && file.isFile())
                                file.delete();
                        }

                    }
                }

            }
        }.sendEmptyMessage(0);
    }

    /**
     * 客户端授权登录
     */
    private void postUserAuthLogin(final String openid) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("login_type", "0");
        params.put("openid", openid);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(GameUserResult gameUserResult, int id) {
                try {
                    // Marks an ordinary user and clears the password, since this path has no
                    // password to remember.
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
                    // Saves mobile, token, openid and country code 10001 for later auto-login;
                    // commit writes synchronously before moving on.
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString("mobile", userInfo.phone);
                    edit.putString("token", userInfo.loginToken);
                    edit.putString("openid", openid);
                    edit.putInt("country_code", 10001);
                    edit.commit();
                    // Stored before the event is built, because the event fields are read back
                    // from UserManager.
                    UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        // gameId is added only when non-empty; any exception in the whole block,
                        // including a NumberFormatException from a non-numeric id, ends in
                        // onFaild(-1, ...).
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext)))
                            jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                        jsonObject.put("gameName", Util.getCurrentApplicationName(getActivity()));
                        jsonObject.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                        jsonObject.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                        jsonObject.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    AppLog.onEventV3("onEventAuthSDKLogin", jsonObject);
                    Util.getGameMsg(getActivity());
                    // Clears the auto-login flag before switching to the small-account page.
                    TTWAppService.isAutoLogin = false;
                    //跳转到小账号页面
                    ((SDKLoginActivity) getActivity()).goSmallAccountLogin();
                } catch (Exception e) {
                    // Reuses the failure path, so the listener and toast receive code -1; this
                    // path has no progress dialog to close.
                    onFaild(-1, "登录失败");
                }
            }

            @Override
            public void onFaild(int id, String msg) {
                // Resets the global success flag, then informs the listener and shows the server
                // message.
                TTWAppService.isLoginSuccess = false;
                com.game.sdk.domain.LoginErrorMsg loginErrorMsg = new com.game.sdk.domain.LoginErrorMsg(id, msg);
                loginListener.loginError(loginErrorMsg);
                makeToastShort(msg);
            }
        });
    }

    /**
     * Sends the username and password that loginEvent copied into userInfo, plus device and game
     * identifiers.
     */
    private void postUserLogin() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", userInfo.username);
        params.put("password", userInfo.password);
        params.put("device", userInfo.device);
        params.put("imeil", userInfo.imeil);
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        params.put("agent", TTWAppService.agentid);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(GameUserResult gameUserResult, int id) {
                // The dialog may already be gone after an outside touch, hence the isShowing
                // check.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Unlike the authorization path, userInfo.password keeps the entered value.
                userInfo.userType = "1";//标记是普通用户
                userInfo.username = gameUserResult.getApp_username();
                userInfo.sign = gameUserResult.getApp_sign();
                userInfo.loginTime = gameUserResult.getApp_logintime();
                userInfo.uid = gameUserResult.getUid();
                userInfo.phone = gameUserResult.getMobile();
                userInfo.appuid = gameUserResult.getApp_uid();
                userInfo.birthday = gameUserResult.getBirthday();
                userInfo.loginToken = gameUserResult.getToken();

                // Stored first because the event below reads its fields back from UserManager.
                UserManager.getInstance(getActivity()).setUserInfo(userInfo);
                JSONObject jsonObject = new JSONObject();
                try {
                    if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext)))
                        jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
                    jsonObject.put("gameName", Util.getCurrentApplicationName(getActivity()));
                    jsonObject.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
                    jsonObject.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                    jsonObject.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Event name differs from the authorization path so the two login kinds can be
                // told apart.
                AppLog.onEventV3("onEventSDKLogin", jsonObject);
                Util.getGameMsg(getActivity());
                TTWAppService.isAutoLogin = false;
                //跳转到小账号页面
                ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

            }

            @Override
            public void onFaild(int id, String msg) {
                // Closes the dialog before reporting, so the toast and listener are not covered by
                // it.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                TTWAppService.isLoginSuccess = false;
                com.game.sdk.domain.LoginErrorMsg loginErrorMsg = new com.game.sdk.domain.LoginErrorMsg(id, msg);
                loginListener.loginError(loginErrorMsg);
                makeToastShort(msg);
            }
        });
    }

    /**
     * Checks in order: empty username, empty password, Chinese characters in the username, then in
     * the password; only the failing field is cleared. Just emptiness and Util.isChineseChar are
     * tested, not the lengths named in the messages.
     */
    private boolean loginSubmit() {
        String userName = usernamEt.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            makeToastShort("请输入用户名或手机号");
            return false;
        }
        String password = passwordEt.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            makeToastShort("请输入游戏密码");
            return false;
        }
        if (Util.isChineseChar(userName)) {
            usernamEt.setText("");
            makeToastShort("账号只能由8到12位英文或数字组成");
            return false;
        }
        if (Util.isChineseChar(password)) {
            passwordEt.setText("");
            makeToastShort("密码只能由6到16位英文或数字组成");
            return false;
        }
        return true;
    }

    /**
     * Assigned in initView and resized there.
     */
    private View linLayout;
    /**
     * Assigned in initView; shown only with a SIM card.
     */
    private View rlBack;

    /**
     * 获取下拉外框参数
     *
     * @param view
     */
    private void userselect(View view) {
        if (null != pw_select_user && pw_select_user.isShowing()) {
            pw_select_user.dismiss();
        } else {
            // Cleared first; if the file is empty or parsing throws, the emptied list remains and
            // nothing opens. If Gson returns null, the null check below stops the opening.
            if (userLoginInfos != null)
                userLoginInfos.clear();

            String usersJson = Util.loadDataFromFile(getActivity(), "upsdk.db");
            if (!TextUtils.isEmpty(usersJson)) {
                try {
                    Gson gson = new Gson();
                    userLoginInfos = gson.fromJson(usersJson,
                            new TypeToken<ArrayList<UserData>>() {
                            }.getType());
                } catch (Exception e) {
                }

            }
            if (userLoginInfos != null && (userLoginInfos.size() != 0)) {
                if (pw_adapter == null)
                    pw_adapter = new PwAdapter();

                // Popup width is the username field plus 10 dp, measured only when the popup is
                // first built.
                int width = usernamEt.getMeasuredWidth() + DensityUtil.dip2px(getActivity(), 10);
                if (pw_select_user == null) {
                    View lv_user_view = LayoutInflater.from(getActivity()).inflate(
                            getLayoutId("dialog_user_pw_list"), null);

                    ListView lv_user = (ListView) lv_user_view
                            .findViewById(getViewId("lv_pw"));
                    lv_user.setCacheColorHint(Color.TRANSPARENT);
                    lv_user.setAdapter(pw_adapter);
                    // Picking an entry shows A when P is empty or contains "*", otherwise P; for
                    // example P "ab**" shows A. B fills the password, and userInfo takes the shown
                    // name, B and user type "1".
                    lv_user.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            pw_select_user.dismiss();
                            userinfo_select = userLoginInfos.get(position);
                            if ("".equals(userinfo_select.getP())) {
                                usernamEt.setText(userinfo_select.getA());
                            } else if (userinfo_select.getP().contains("*")) {
                                usernamEt.setText(userinfo_select.getA());
                            } else {
                                usernamEt.setText(userinfo_select.getP());
                            }
                            passwordEt.setText(userinfo_select.getB());
                            usernamEt.setEnabled(true);
                            userInfo.username = usernamEt.getText().toString().trim();
                            userInfo.password = userinfo_select.getB();
                            userInfo.userType = "1";
                        }
                    });
                    // Popup height is fixed at 213 dp and it takes focus; the transparent
                    // background lets outside touches dismiss it.
                    pw_select_user = new PopupWindow(lv_user_view, width, DensityUtil.dip2px(getActivity(), 213), true);
                    pw_select_user
                            .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    pw_select_user.setContentView(lv_user_view);// 设置布局
                } else {
                    // The list may be a new object read from the file, so the reused adapter is
                    // told to refresh.
                    pw_adapter.notifyDataSetChanged();
                }
                // Anchored directly below the username field with no offset.
                pw_select_user.showAsDropDown(view, 0, 0);
            }
        }
    }

    /**
     * Binds saved accounts to the dropdown rows, reading userLoginInfos on every call, so the
     * field must be non-null while the list is shown.
     */
    private class PwAdapter extends BaseAdapter {
        /**
         * Overwritten on every bind; each row's click handler captures its own position instead.
         */
        private ImageView iv_delete;

        @Override
        public int getCount() {
            return userLoginInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userLoginInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when given and attaches a fresh delete handler each bind, because the
         * row's position can change.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(
                        getLayoutId("item_user_pw_list"), null);
            TextView userTv = (TextView) convertView
                    .findViewById(getViewId("tv_username"));
            TextView loginTv = (TextView) convertView
                    .findViewById(getViewId("tv_login_info"));
            iv_delete = (ImageView) convertView
                    .findViewById(getViewId("iv_delete"));

            iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // When the deleted account is the one in the username field, as A or P, both
                    // fields are cleared.
                    if (usernamEt.getText().toString().trim().
                            equals(userLoginInfos.get(position).getA()) || usernamEt.getText().toString().trim()
                            .equals(userLoginInfos.get(position).getP())) {
                        usernamEt.setText("");
                        passwordEt.setText("");
                    }
                    // Removes the entry in memory; the copy below lets the background save work
                    // from a fixed list.
                    userLoginInfos.remove(position);
                    //保存删除后的列表副本，界面上的列表可能同时变化
                    final List<UserData> remainingInfos = new ArrayList<UserData>(userLoginInfos);
                    // Rewrites the file off the main thread. Remaining entries are saved with C
                    // replaced by this app's name; when none remain, the file at the root of
                    // external storage is deleted. Exceptions are swallowed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Gson gson2 = new Gson();

                                List<UserData> saveInfos = new ArrayList<UserData>();
                                if (remainingInfos.size() != 0) {
                                    JSONArray userJsonArray = new JSONArray();
                                    for (int i = 0; i < remainingInfos.size(); i++) {
                                        UserData userData = new UserData();
                                        userData.setA(remainingInfos.get(i).getA());
                                        userData.setB(remainingInfos.get(i).getB());
                                        userData.setC(Util.getCurrentApplicationName(getActivity()));
                                        userData.setP(remainingInfos.get(i).getP());
                                        saveInfos.add(userData);
                                    }

                                    for (int i = 0; i < saveInfos.size(); i++) {
                                        // Each entry goes through Gson to a JSONObject, then into
                                        // a JSONArray at its index; this local name hides the
                                        // userInfo field.
                                        String userInfo = gson2.toJson(saveInfos.get(i));
                                        userJsonArray.put(i, new JSONObject(userInfo));
                                    }
                                    Util.saveDataToFile(getActivity(), userJsonArray.toString(), "upsdk.db");

                                } else {
                                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "upsdk.db");
                                    if (file.exists() && file.isFile())
                                        file.delete();
                                }
                            } catch (Exception e) {

                            }
                        }
                    }).start();
                    // The list refreshes at once on the main thread, without waiting for the save
                    // to finish.
                    if (pw_adapter != null)
                        pw_adapter.notifyDataSetChanged();
                }
            });
            if (Util.isSwChannel()) {
                userTv.setTextColor(Color.parseColor(TTWAppService.swTextColor));
            } else {
                userTv.setTextColor(Color.parseColor(TTWAppService.bzColor));
            }
            // Same display rule as the item click: A when P is empty or contains "*", otherwise P.
            if ("".equals(userLoginInfos.get(position).getP())) {
                userTv.setText(userLoginInfos.get(position).getA());
            } else if (userLoginInfos.get(position).getP().contains("*")) {
                userTv.setText(userLoginInfos.get(position).getA());
            } else {
                userTv.setText(userLoginInfos.get(position).getP());
            }
            // "".contains(C) is true only when C is empty, so the last-login line appears only for
            // a non-null, non-empty C.
            if (userLoginInfos.get(position).getC() != null && !("".contains(userLoginInfos.get(position).getC()))) {
                loginTv.setVisibility(View.VISIBLE);
                loginTv.setText("最近登录: " + userLoginInfos.get(position).getC());
            } else {
                loginTv.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Releases the login manager used for authorization login.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        BzLoginSDKManager.getInstance(getActivity()).onBzLoginDestroy();
    }

    /**
     * 隐私协议view.
     */
    public void initPrivacyView(View view) {
        agreementTxt = (TextView) view.findViewById(getViewId("agreementTxt"));
        cbRegisterProtocol = (CheckBox) view.findViewById(getViewId("cb_register_protocol"));
        // Long presses are disabled and also consumed by the listener, so pressing the agreement
        // text opens no selection or copy menu.
        agreementTxt.setLongClickable(false);
        agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        if (Util.isSwChannel()) {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
        } else {
            cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
        }
        configProtocol();
    }


    /**
     * 配置隐私协议TextView，设置文字内容或者超链点击事件.
     */
    private void configProtocol() {
        agreementTxt.setText("");
        agreementTxt.setTextColor(Color.parseColor("#999999"));
        // Link color follows the channel: one color for sw, another for every other channel.
        int linkColor;
        if (Util.isSwChannel()) {
            linkColor = Color.parseColor("#335A8D");
        } else {
            linkColor = Color.parseColor("#23ba6f");
        }
        agreementTxt.append("我已阅读并同意");
        //用户协议
        SpannableString userProtocol = new SpannableString("《用户协议》");
        // The key "userProtocol" given to the span is the key the callback matches on; the span
        // covers the whole bracketed title.
        userProtocol.setSpan(new PrivacySpan("userProtocol", linkColor, false, configPrivacyClickedEvent("《用户协议》")), 0, userProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(userProtocol);

        //隐私协议
        SpannableString privacyProtocol = new SpannableString("《隐私协议》");
        privacyProtocol.setSpan(new PrivacySpan("privacyProtocol", linkColor, false, configPrivacyClickedEvent("《隐私协议》")), 0, privacyProtocol.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementTxt.append(privacyProtocol);

        agreementTxt.append("\n");
        // Without LinkMovementMethod, taps on the text would not reach the spans.
        agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 隐私协议事件回调.
     */
    private PrivacySpan.ClickedCallback configPrivacyClickedEvent(String str) {
        return new PrivacySpan.ClickedCallback() {
            @Override
            public void handler(String key) {
                // Any key other than the two below is ignored.
                if ("userProtocol".equals(key)) {
                    if (Util.isSwChannel()) {
                        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                        intent.putExtra("url", Constants.SW_URL_USER_AGREMENT);
                        intent.putExtra("title", "用户协议");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        if(Util.isCommonChannel()){
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.JIWAN_URL_USER_AGREMENT);
                        }else{
                            ((SDKLoginActivity) getActivity()).web("用户协议", Constants.URL_USER_AGREMENT);
                        }
                    }
                } else if ("privacyProtocol".equals(key)) {
                    // Same routing as the user agreement, with the privacy addresses and title.
                    if (Util.isSwChannel()) {
                        Intent intent = new Intent(getActivity(), FloatWebActivity.class);
                        intent.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
                        intent.putExtra("title", "隐私协议");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivity().startActivity(intent);
                    } else {
                        if(Util.isCommonChannel()){
                            ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.JIWAN_URL_PRIVACY_AGREMENT);
                        }else{
                            ((SDKLoginActivity) getActivity()).web("隐私协议", Constants.URL_PRIVACY_AGREMENT);
                        }
                    }
                }
            }
        };
    }

}
