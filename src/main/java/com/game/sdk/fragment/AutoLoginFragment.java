/*
 * Shows a waiting screen for automatic login. It reads the locally stored account list, picks one
 * account and shows its name, spins an icon, and after three seconds logs in with either the saved
 * password or the mobile, token and openid kept in the auto-login preferences. The switch-account
 * button sets cancelLogin so the delayed runnable skips the login, logs out on the server if
 * needed, and hands control back to SDKLoginActivity.initFragments. Both login requests write the
 * server result into the shared UserInfo from UserManager, send an analytics event, and call
 * goSmallAccountLogin on success. onFaild calls loginListener directly, so setLoginListener is
 * expected to have run before the delayed login fires.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameUserResult;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动登录过渡页
 */
public class AutoLoginFragment extends BaseFragment {

    /**
     * Loading panel container; initView gives it fixed layout params before anything else is set
     * up.
     */
    private View rlLayout;
    private ImageView iconRotate;
    private TextView loginUsername;
    private OnLoginListener loginListener;
    private Button switchAccountBtn;
    /**
     * Set by the switch button and read by the delayed runnable, which clears it and skips the
     * login, so one click cancels the pending login.
     */
    private boolean cancelLogin = false;
    /**
     * The UserInfo instance returned by UserManager, changed in place; the login callbacks fill it
     * from the server result and store it back with setUserInfo.
     */
    private UserInfo currentUserInfo;
    /**
     * Preferences under Constants.AUTO_LOGIN_INFO; the editor saves mobile, token and country_code
     * after a successful token login so a later run can read them.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * 新建一个登录界面
     */
    public static final AutoLoginFragment newInstance() {
        return new AutoLoginFragment();
    }


    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Lets only the first click on the switch button send the logout or call initFragments;
     * nothing in this class sets it back to true.
     */
    private boolean canClickSwitch = true;
    /**
     * Created only when a stored account exists; onDestroy clears its queue so the three-second
     * login runnable cannot run after the fragment is destroyed.
     */
    private Handler handler;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(getLayoutId("login_rotate_view_layout"), null);

        // sp and editor are set up before initView because the delayed login path, which initView
        // schedules, writes through editor.
        sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
        editor = sp.edit();

        initView(rootView);


        //sdk内部log
        JSONObject jsonObject = new JSONObject();
        try {
            // A one-key marker object for AppLog page tracking; if put throws, the empty object is
            // still sent.
            jsonObject.put("onSdkAutoLoginFragment","onSdkAutoLoginFragment");
        } catch (JSONException e) {

        }
        AppLog.trackPage(this, jsonObject);


        return rootView;
    }


    private void initView(View rootView) {
        rlLayout = rootView.findViewById(getViewId("rel_auto_login_layout"));

        // Panel size is 215x68 dp via dip2px, while the top margin of 100 is passed as raw pixels.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(getActivity(), 215), DensityUtil.dip2px(getActivity(), 68));
        layoutParams.setMargins(0, 100, 0, 0);
        rlLayout.setLayoutParams(layoutParams);

        iconRotate = (ImageView) rootView.findViewById(getViewId("icon_rotate"));
        loginUsername = (TextView) rootView.findViewById(getViewId("logining_uname"));
        switchAccountBtn = (Button) rootView.findViewById(getViewId("switch_account"));
        // The button text colour comes from TTWAppService, one value for the channel build and
        // another for all other builds.
        if(Util.isSwChannel()){
            switchAccountBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        }else{
            switchAccountBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
        }

        //初始化用户数据
        String userString = Util.getLocalSqliteUser(getActivity());

        ArrayList<UserData> lists = new ArrayList<UserData>();

        // Accounts whose C equals the current application name; used outside the channel build.
        ArrayList<UserData> thisLists = new ArrayList<UserData>();


        // Accounts whose C contains the fixed channel text; used on the channel build.
        ArrayList<UserData> outLists = new ArrayList<UserData>();


        if (!TextUtils.isEmpty(userString)) {
            try {
                Gson gson = new Gson();
                // If parsing throws, lists keeps its empty value; if the JSON is the literal null,
                // lists becomes null. Both cases reach the else branch below, which calls
                // initFragments.
                lists = gson.fromJson(userString, new TypeToken<ArrayList<UserData>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();

                //解析异常时删除本地数据库文件
                if (e.toString().contains("gson")) {
                    File dbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "upsdk.db");
                    if (dbFile.exists()) {
                        if (dbFile.isFile()) {
                            dbFile.delete();

                        }
                    }
                }
            }
        }

        currentUserInfo = UserManager.getInstance(getActivity()).getUserInfo();

        SharedPreferences sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);

        boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);

        // A null or empty list means there is no account to log in with, so the final else branch
        // goes straight to initFragments with no timer or button listener.
        if (lists != null && lists.size() != 0) {
            for (int i = 0; i < lists.size(); i++) {
                // Each entry is copied field by field (A, B, C, P) into a new UserData before it
                // is filtered into thisLists or outLists.
                UserData userData = new UserData();
                userData.setA(lists.get(i).getA());
                userData.setB(lists.get(i).getB());
                userData.setC(lists.get(i).getC());
                userData.setP(lists.get(i).getP());
                if (Util.getCurrentApplicationName(getActivity()).equals(lists.get(i).getC())) {
                    thisLists.add(userData);
                }
                if (lists.get(i).getC().contains("闪玩")) {
                    outLists.add(userData);
                }
            }

            // The channel build uses outLists.get(0), other builds use thisLists.get(0), and both
            // fall back to lists.get(0) when the filtered list is empty. The name shown and used
            // is P when it is non-empty, otherwise A, and B becomes the password. For example,
            // lists [{A:u1,P:"",C:other},{A:u2,P:p2,C:thisApp}] outside the channel build picks
            // the second entry, so it shows p2 and uses the password B of u2.
            if(Util.isSwChannel()){
                if (outLists.size() != 0) {
                    if(TextUtils.isEmpty(outLists.get(0).getP())){
                        loginUsername.setText(outLists.get(0).getA());
                        currentUserInfo.username = outLists.get(0).getA();
                    }else{
                        loginUsername.setText(outLists.get(0).getP());
                        currentUserInfo.username = outLists.get(0).getP();
                    }
                    currentUserInfo.password = outLists.get(0).getB();
                    currentUserInfo.userType = "1";
                } else {
                    if(TextUtils.isEmpty(lists.get(0).getP())){
                        loginUsername.setText(lists.get(0).getA());
                        currentUserInfo.username = lists.get(0).getA();
                    }else{
                        loginUsername.setText(lists.get(0).getP());
                        currentUserInfo.username = lists.get(0).getP();
                    }
                    currentUserInfo.password = lists.get(0).getB();
                    currentUserInfo.userType = "1";
                }
            }else{
                if (thisLists.size() != 0) {
                    if(TextUtils.isEmpty(thisLists.get(0).getP())){
                        loginUsername.setText(thisLists.get(0).getA());
                        currentUserInfo.username = thisLists.get(0).getA();
                    }else{
                        loginUsername.setText(thisLists.get(0).getP());
                        currentUserInfo.username = thisLists.get(0).getP();
                    }
                    currentUserInfo.password = thisLists.get(0).getB();
                    currentUserInfo.userType = "1";
                } else {
                    if(TextUtils.isEmpty(lists.get(0).getP())){
                        loginUsername.setText(lists.get(0).getA());
                        currentUserInfo.username = lists.get(0).getA();
                    }else{
                        loginUsername.setText(lists.get(0).getP());
                        currentUserInfo.username = lists.get(0).getP();
                    }
                    currentUserInfo.password = lists.get(0).getB();
                    currentUserInfo.userType = "1";
                }
            }


            // Spins the icon from 0 to 359 degrees around its centre, one turn every 888 ms,
            // restarting forever until the view goes away.
            RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            rotate.setDuration(888);//设置动画持续周期
            rotate.setRepeatCount(Animation.INFINITE);//设置重复次数
            rotate.setStartOffset(0);//执行前的等待时间
            rotate.setRepeatMode(Animation.RESTART);//模式


            //设置动画


            iconRotate.startAnimation(rotate);


            switchAccountBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // cancelLogin is set before the canClickSwitch check, so every click,
                    // including ignored repeats, cancels the pending auto-login.
                    cancelLogin = true;
                    if (!canClickSwitch) return;
                    canClickSwitch = false;

                    // With a logged-in user, the server logout is requested first and
                    // initFragments runs on both success and failure; otherwise initFragments runs
                    // at once. Each call is wrapped so any exception from the cast or the call is
                    // swallowed.
                    if (UserManager.getInstance(getActivity()).checkLogin()) {
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("username", currentUserInfo.username);
                        params.put("device", currentUserInfo.device);
                        params.put("imeil", currentUserInfo.imeil);
                        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
                        params.put("agent", TTWAppService.agentid);

                        OkhttpRequestUtil.get(getActivity(),
                                ServiceInterface.getGameUserLogout, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

                                    @Override
                                    public void onSuccess(GameUserResult t, int id) {


                                        try {
                                            ((SDKLoginActivity) getActivity()).initFragments();
                                        } catch (Exception e) {

                                        }


                                    }

                                    @Override
                                    public void onFaild(int errorid, String msg) {

                                        try {
                                            ((SDKLoginActivity) getActivity()).initFragments();
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                    } else {
                        try {
                            ((SDKLoginActivity) getActivity()).initFragments();
                        } catch (Exception e) {

                        }
                    }
                }
            });


            //3s后执行自动登录
            handler = new Handler();
            // Runs the chosen login after 3000 ms, which gives the user time to press the switch
            // button.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A click during the wait ends the run here and resets the flag.
                    if (cancelLogin) {
                        cancelLogin = false;
                        return;
                    }

                    // Saved token-login data; these default to empty strings and 0 when nothing
                    // was saved before.
                    SharedPreferences sp = getActivity().getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE);
                    String mobile = sp.getString("mobile", "");
                    String token = sp.getString("token", "");
                    String openid = sp.getString("openid", "");
                    int countryCode = sp.getInt("country_code", 0);

                    // A non-empty password selects username/password login. Without one, the two
                    // nested checks together send the token login for any non-zero country_code.
                    // Only 0, the default when nothing was saved, falls back to initFragments. For
                    // example, a stored code of 123 calls postUserAutoLogin, which then sends
                    // login_type "2".
                    if (TextUtils.isEmpty(currentUserInfo.password)) {
                        if (countryCode == 10000 || countryCode == 10001) {
                            postUserAutoLogin(countryCode, mobile, token, openid);

                        } else {
                            if (countryCode != 10000 && countryCode != 10001 && countryCode != 0) {
                                postUserAutoLogin(countryCode, mobile, token, openid);
                            } else {
                                ((SDKLoginActivity) getActivity()).initFragments();
                            }
                        }
                    } else {
                        postUserLogin();
                    }

                }
            }, 3000);

        } else {

            try {
                ((SDKLoginActivity) getActivity()).initFragments();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Token login to postMemberAl using the stored mobile, token and openid plus device, game, app
     * and agent ids. login_type is "1" for 10000, "0" for 10001 and "2" for any other code, and
     * only that last case also sends country_code.
     */
    private void postUserAutoLogin(final int countryCode, String phoneNumber, String token, String openid) {
        Map<String, Object> params = new HashMap<String, Object>();

        if (countryCode == 10000) {
            params.put("login_type", "1");
        } else if (countryCode == 10001) {
            params.put("login_type", "0");
        } else {
            params.put("login_type", "2");
            params.put("country_code", countryCode);
        }

        params.put("mobile", phoneNumber);
        params.put("token", token);
        params.put("openid", openid);

        //设备类型+设备id
        params.put("device", currentUserInfo.device);
        params.put("imeil", currentUserInfo.imeil);
        //游戏id
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        //代理id
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(),ServiceInterface.postMemberAl, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(GameUserResult t, int id) {

                // password is cleared because this login used a token. currentUserInfo is stored
                // through UserManager before the analytics block below reads it back from there.
                try {
                    currentUserInfo.userType = "1";
                    currentUserInfo.username = t.getApp_username();
                    currentUserInfo.password = "";
                    currentUserInfo.sign = t.getApp_sign();
                    currentUserInfo.loginTime = t.getApp_logintime();
                    currentUserInfo.uid = t.getUid();
                    currentUserInfo.phone = t.getMobile();
                    currentUserInfo.appuid = t.getApp_uid();
                    currentUserInfo.birthday = t.getBirthday();
                    currentUserInfo.loginToken = t.getToken();

                    UserManager.getInstance(getActivity()).setUserInfo(currentUserInfo);

                    JSONObject jsonObject = new JSONObject();

                    try {

                        // gameId is added only when non-empty and is parsed as an int. A
                        // non-numeric id throws NumberFormatException, which this catch does not
                        // handle, so the outer catch turns it into onFaild(-1).
                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {

                            jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));//游戏id
                        }
                        jsonObject.put("gameName", Util.getCurrentApplicationName(getActivity()));//游戏名称

                        jsonObject.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);//用户账号
                        jsonObject.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);//用户手机号
                        jsonObject.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);//登录时间
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    //事件统计
                    AppLog.onEventV3("onEventAutoLogin", jsonObject);

                    Util.getGameMsg(getActivity());

                    // Saves the returned phone and token with the code used, so the next delayed
                    // run can repeat the token login; commit writes synchronously.
                    editor.putString("mobile", currentUserInfo.phone);
                    editor.putString("token", currentUserInfo.loginToken);
                    editor.putInt("country_code", countryCode);
                    editor.commit();

                    // isAutoLogin is set before the activity moves on to the small-account login
                    // step.
                    TTWAppService.isAutoLogin = true;
                    ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception while handling the success, including a failed cast of the
                    // activity, is reported as a failed login with code -1.
                    onFaild(-1, "登录失败");
                }

            }

            @Override
            public void onFaild(int errorid, String msg) {
                // Marks the login as failed, passes the code and message to loginListener, shows a
                // toast, then returns to the login fragments while swallowing any exception from
                // that last call.
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg loginMsg = new LoginErrorMsg(errorid, msg);
                loginListener.loginError(loginMsg);
                makeToastShort(msg);

                try {
                    ((SDKLoginActivity) getActivity()).initFragments();
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Username/password login to postGameUserLogin. Success handling matches postUserAutoLogin,
     * except that the password is kept and nothing is written to the auto-login preferences.
     */
    private void postUserLogin() {

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", currentUserInfo.username);
        params.put("password", currentUserInfo.password);
        //设备类型+设备id
        params.put("device", currentUserInfo.device);
        params.put("imeil", currentUserInfo.imeil);
        //游戏id
        params.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
        params.put("appid", TTWAppService.appid);
        //代理id
        params.put("agent", TTWAppService.agentid);

        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postGameUserLogin, params, new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {

            @Override
            public void onSuccess(GameUserResult t, int id) {

                try {
                    currentUserInfo.userType = "1";
                    currentUserInfo.username = t.getApp_username();
                    currentUserInfo.sign = t.getApp_sign();
                    currentUserInfo.loginTime = t.getApp_logintime();
                    currentUserInfo.uid = t.getUid();
                    currentUserInfo.phone = t.getMobile();
                    currentUserInfo.appuid = t.getApp_uid();
                    currentUserInfo.birthday = t.getBirthday();
                    currentUserInfo.loginToken = t.getToken();

                    UserManager.getInstance(getActivity()).setUserInfo(currentUserInfo);

                    JSONObject jsonObject = new JSONObject();

                    try {

                        if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))) {

                            jsonObject.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));//游戏id
                        }
                        jsonObject.put("gameName", Util.getCurrentApplicationName(getActivity()));//游戏名称

                        jsonObject.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);//用户账号
                        jsonObject.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);//用户手机号
                        jsonObject.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);//登录时间
                    } catch (JSONException e) {

                        e.printStackTrace();
                    }
                    //事件统计
                    AppLog.onEventV3("onEventAutoLogin", jsonObject);

                    Util.getGameMsg(getActivity());

                    TTWAppService.isAutoLogin = true;
                    ((SDKLoginActivity) getActivity()).goSmallAccountLogin();

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception in the success block becomes a failed login with code -1.
                    onFaild(-1, "登录失败");
                }

            }

            @Override
            public void onFaild(int errorid, String msg) {
                TTWAppService.isLoginSuccess = false;
                LoginErrorMsg loginMsg = new LoginErrorMsg(errorid, msg);
                loginListener.loginError(loginMsg);
                makeToastShort(msg);

                try {
                    // Unlike the token path, the return to initFragments is posted with
                    // runOnUiThread; a null activity throws inside the try and is swallowed.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((SDKLoginActivity) getActivity()).initFragments();
                        }
                    });

                } catch (Exception e) {

                }
            }
        });
    }


}
