/*
 * Shows the sub-accounts belonging to the logged-in user for the current game and logs in with the
 * one the user picks. When the view is built, it fetches the account list and the user's birthday
 * from the server in parallel. The list fills a RecyclerView whose adapter reads the fragment's
 * mData field. A login posts the chosen gid, stores the returned profile in UserManager and in the
 * REAL_NAME_INFO preferences, then asks the server whether a real-name dialog must be shown.
 * Without that dialog, it notifies the login listeners, starts TTWAppService and either finishes
 * the activity or goes to phone binding. The isToLogin flag keeps a second login from starting
 * while one is running.
 */
package com.game.sdk.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GameRealName;
import com.game.sdk.domain.GameSmallAccount;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SDKLoginActivity;
import com.game.sdk.ui.SmallAccountAddDialog;
import com.game.sdk.ui.SmallAccountHintDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by SDKLoginActivity, because logout and phone binding cast getActivity() to that
 * type. The login and float-show listeners must be set before a login reaches its final success
 * path, since that path calls both without null checks.
 */
public class SmallAccountFragment extends BaseFragment implements View.OnClickListener {
    private TextView tvTitle;
    private TextView tvToClient;
    private TextView tvUserName;
    private TextView tvLogout;
    private TextView tvChoseAccount;
    private TextView tvNewAccount;
    private ImageView ivProblem;
    private ImageView ivNewAccount;
    private ImageView ivLogo;

    /**
     * viewInfo holds the account list and viewLoading is the placeholder. For non-BT games the
     * placeholder is shown first, and the two are swapped once the list request settles.
     */
    private View viewInfo;
    private View viewLoading;
    private SharedPreferences sp;
    /**
     * Public and replaced as a whole on every list response. The adapter always reads this field
     * directly, so the new list is used after notifyDataSetChanged.
     */
    public ArrayList<GameSmallAccount> mData;
    private RecyclerView rvAccount;
    public SmallAccountAdapter mAdapter;
    private UserInfo userInfo;
    /**
     * Set true as soon as postUserLogin starts and set back to false only when a request fails or
     * an exception is caught. Manual taps and the adapter's auto-login check it, so only one login
     * request runs at a time.
     */
    private boolean isToLogin = false;
    private OnLoginListener loginListener;
    /**
     * Built fresh by each successful sub-account login and passed to loginListener.loginSuccess
     * when no real-name dialog is needed.
     */
    private LogincallBack loginCallback;
    private TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;

    public static final SmallAccountFragment newInstance() {
        final SmallAccountFragment smallAccountFragment = new SmallAccountFragment();
        return smallAccountFragment;
    }

    public OnLoginListener getLoginListener() {
        return loginListener;
    }

    public void setLoginListener(OnLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public TTWSDKManager.OnLoginFloatShowListener getOnLoginFloatShowListener() {
        return onLoginFloatShowListener;
    }

    public void setOnLoginFloatShowListener(TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener) {
        this.onLoginFloatShowListener = onLoginFloatShowListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is found by name through the base class, so the resource only has to exist
        // under that name in the host package.
        View view = inflater.inflate(getLayoutId("login_small_account_layout"), null);
        // This is the stored user at creation time. The name row and the network requests read
        // from UserManager again, so later changes to that object are still seen.
        userInfo = UserManager.getInstance(getActivity()).getUserInfo();

        initView(view);
        // The page-view event carries a single fixed property. Its put can only fail on a
        // JSONException, which is ignored so the page is still tracked.
        JSONObject trackProperties = new JSONObject();
        try {
            trackProperties.put("onSdkSmallAccountFragment", "onSdkSmallAccountFragment");
        } catch (JSONException e) {
        }
        //上报埋点
        AppLog.trackPage(this, trackProperties);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        // Every view id is looked up by its string name at runtime. A renamed or missing id
        // returns null, and the first use of that view then throws.
        viewInfo = view.findViewById(getViewId("view_info"));
        viewLoading = view.findViewById(getViewId("view_loading"));
        tvTitle = (TextView) view.findViewById(getViewId("tv_small_account_title"));
        tvToClient = (TextView) view.findViewById(getViewId("tv_to_7723_client"));
        tvUserName = (TextView) view.findViewById(getViewId("tv_account_username"));
        tvLogout = (TextView) view.findViewById(getViewId("tv_account_logout"));
        tvChoseAccount = (TextView) view.findViewById(getViewId("tv_chose_account"));
        tvNewAccount = (TextView) view.findViewById(getViewId("tv_new_small_account"));
        ivLogo = (ImageView) view.findViewById(getViewId("iv_login_logo"));
        ivProblem = (ImageView) view.findViewById(getViewId("iv_account_problem"));
        ivNewAccount = (ImageView) view.findViewById(getViewId("iv_new_small_account"));
        rvAccount = (RecyclerView) view.findViewById(getViewId("id_stickynavlayout_innerscrollview"));
        // Starts empty so getItemCount returns 0 until the first list response arrives.
        mData = new ArrayList<>();

        //初始化recyclerView
        rvAccount.setLayoutManager(new LinearLayoutManager(getContext()));
        // Set to false because the list size changes after each fetch and after adding or editing
        // an account.
        rvAccount.setHasFixedSize(false);

        //去掉滑动阴影
        rvAccount.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Shows the phone number when the user has one and falls back to the username otherwise.
        if (TextUtils.isEmpty(userInfo.phone)) {
            tvUserName.setText(userInfo.username);
        } else {
            tvUserName.setText(userInfo.phone);
        }
        //设置不同的颜色
        if (Util.isSwChannel()) {
            // Channel theming: one channel gets its own logo and a text colour from swTextColor.
            // All other channels use bzColor and either a text title or a logo, depending on
            // isCommonChannel.
            ivLogo.setImageResource(getDrawableId("shanwanlogin"));
            tvLogout.setTextColor(Color.parseColor(TTWAppService.swTextColor));
            ivNewAccount.setImageResource(getDrawableId("icon_yellow_new_small_account"));
            tvNewAccount.setTextColor(Color.parseColor(TTWAppService.swTextColor));
        } else {
            if (Util.isCommonChannel()) {
                ivLogo.setVisibility(View.GONE);
                tvTitle.setVisibility(View.VISIBLE);
                tvToClient.setVisibility(View.GONE);
            } else {
                ivLogo.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.GONE);
                tvToClient.setVisibility(View.VISIBLE);
                ivLogo.setImageResource(getDrawableId("bazhanglogin"));
            }
            tvLogout.setTextColor(Color.parseColor(TTWAppService.bzColor));
            ivNewAccount.setImageResource(getDrawableId("icon_new_small_account"));
            tvNewAccount.setTextColor(Color.parseColor(TTWAppService.bzColor));

        }
        // For non-BT games the add controls are made INVISIBLE, not GONE, so they still take up
        // layout space. The loading view then covers the list while getAccountList decides whether
        // to log in directly.
        if (!TTWSDKManager.isBTgame) { //如果不是bt游戏，隐藏添加小号按钮
            tvNewAccount.setVisibility(View.INVISIBLE);
            ivNewAccount.setVisibility(View.INVISIBLE);
            viewInfo.setVisibility(View.GONE);
            viewLoading.setVisibility(View.VISIBLE);
        }
        tvToClient.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvChoseAccount.setOnClickListener(this);
        ivProblem.setOnClickListener(this);
        tvNewAccount.setOnClickListener(this);
        ivNewAccount.setOnClickListener(this);

        //初始化数据
        mAdapter = new SmallAccountAdapter(getActivity());
        rvAccount.setAdapter(mAdapter);
        // Both requests are asynchronous and their order is not guaranteed. A login that finishes
        // before getUserRealName responds reads whatever birthday the user object already held.
        getAccountList();
        getUserRealName();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 获取列表
     */
    public void getAccountList() {
        // The list request identifies the user by sdk_uid, login token and username from the
        // stored UserInfo, along with the game id.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        map.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        map.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        map.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.getTrumpetTl, map, new TCallback<ArrayList<GameSmallAccount>>(getActivity(), new TypeToken<ArrayList<GameSmallAccount>>() {
        }.getType()) {
            @Override
            public void onSuccess(ArrayList<GameSmallAccount> data, int id) {
                // Replaces the list instead of merging it, so a refetch after adding or editing an
                // account shows exactly what the server returned.
                mData = data;
                mAdapter.notifyDataSetChanged();
                // The counter always shows a limit of 10. For example, 3 returned accounts display
                // as 选择小号(3/10).
                tvChoseAccount.setText("选择小号(" + data.size() + "/10)");
                if (!TTWSDKManager.isBTgame) { //如果不是bt游戏
                    //如果小号数量为1,直接登录
                    if (data.size() == 1) {
                        // With exactly one sub-account on a non-BT game, the list screen is
                        // skipped and that account logs in at once, with the loading view still
                        // showing. With zero or two or more accounts, the list is revealed.
                        postUserLogin(data.get(0).getGid());
                    } else { //多个小号显示
                        viewInfo.setVisibility(View.VISIBLE);
                        viewLoading.setVisibility(View.GONE);
                    }

                }

            }

            @Override
            public void onFaild(int code, String msg) {
                // On failure the list area is revealed even if it is empty, so the loading view is
                // never left up. The server message is shown as a toast.
                viewInfo.setVisibility(View.VISIBLE);
                viewLoading.setVisibility(View.GONE);
                makeToastShort(msg);
            }
        });

    }

    /**
     * 点击小号登录
     *
     * @param gid
     */
    private void postUserLogin(String gid) {
        // The flag is raised before any network work, so taps and auto-login triggered by
        // rebinding during the request are ignored.
        isToLogin = true;
        // The chosen gid is stored statically on the service before the request and is not cleared
        // if the request fails.
        TTWAppService.Gid = gid;
        Map<String, Object> map = new HashMap<>();
        map.put("gid", gid);
        map.put("uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        map.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        map.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
        // This token comes from the static field on TTWAppService. The list and real-name requests
        // use the token stored in UserInfo instead.
        map.put("token", TTWAppService.loginToken);
        map.put("imeil", UserManager.getInstance(getActivity()).getUserInfo().imeil);
        OkhttpRequestUtil.post(getActivity(), ServiceInterface.postTrumpetTct, map, new TCallback<GameSmallAccount>(getActivity(), GameSmallAccount.class) {
            @Override
            public void onSuccess(GameSmallAccount data, int id) {
                try {
                    // The first-install flag defaults to true and is cleared to false after the
                    // first successful sub-account login. Later logins leave it unchanged.
                    sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
                    boolean isFirst = sp.getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);
                    if (isFirst) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, false);
                        editor.commit();
                    }
                    loginCallback = new LogincallBack();
                    // The server's profile values for the chosen sub-account overwrite the shared
                    // UserInfo fields. Every later read in this method sees them.
                    UserManager.getInstance(getActivity()).getUserInfo().gid = data.getGid();
                    UserManager.getInstance(getActivity()).getUserInfo().nickname = data.getNickname();
                    UserManager.getInstance(getActivity()).getUserInfo().avatar = data.getAvatar();
                    UserManager.getInstance(getActivity()).getUserInfo().sign = data.getSign();
                    UserManager.getInstance(getActivity()).getUserInfo().loginTime = data.getLogintime();
                    // Snapshots the merged user and sub-account profile into the REAL_NAME_INFO
                    // preferences. commit() writes synchronously, so the values are on disk before
                    // the real-name check starts.
                    SharedPreferences.Editor realNameEditor = getActivity().getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE).edit();
                    realNameEditor.putString("appuid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
                    realNameEditor.putString("loginToken", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
                    realNameEditor.putString("uid", "" + UserManager.getInstance(getActivity()).getUserInfo().uid);
                    realNameEditor.putString("username", UserManager.getInstance(getActivity()).getUserInfo().username);
                    realNameEditor.putString("nickname", UserManager.getInstance(getActivity()).getUserInfo().nickname);
                    realNameEditor.putString("gid", UserManager.getInstance(getActivity()).getUserInfo().gid);
                    realNameEditor.putString("avatar", UserManager.getInstance(getActivity()).getUserInfo().avatar);
                    realNameEditor.putString("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
                    realNameEditor.putString("sign", UserManager.getInstance(getActivity()).getUserInfo().sign);
                    realNameEditor.putLong("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
                    realNameEditor.putString("birthday", UserManager.getInstance(getActivity()).getUserInfo().birthday);
                    realNameEditor.commit();
                    //添加回调并通知上一层
                    loginCallback.sign = UserManager.getInstance(getActivity()).getUserInfo().sign;
                    loginCallback.logintime = UserManager.getInstance(getActivity()).getUserInfo().loginTime;
                    // The callback's username field receives the sub-account gid, not the account
                    // username.
                    loginCallback.username = UserManager.getInstance(getActivity()).getUserInfo().gid;
                    loginCallback.birthday = UserManager.getInstance(getActivity()).getUserInfo().birthday;
                    // isAuthenticated depends only on whether a birthday is known. An empty or
                    // null birthday gives false, and any non-empty value gives true.
                    if (TextUtils.isEmpty(loginCallback.birthday)) {
                        loginCallback.isAuthenticated = false;
                    } else {
                        loginCallback.isAuthenticated = true;
                    }
                    Map<String, Object> map = new HashMap<>();
                    map.put("gameid", TTWAppService.getGameId(TTWSDKManager.mContext));
                    map.put("username", UserManager.getInstance(getActivity()).getUserInfo().username);
                    map.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
                    map.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
                    // The flag sent to the server is 3 when the static register string contains
                    // "success". Otherwise it is 1, and register is overwritten with "fail", so
                    // later logins also send 1 until something sets it back.
                    if (TTWAppService.register.contains("success")) {
                        map.put("flag", "3");
                    } else {
                        map.put("flag", "1");
                        TTWAppService.register = "fail";
                    }
                    OkhttpRequestUtil.get(getActivity(), ServiceInterface.isGameRealName, map, new TCallback<GameRealName>(getActivity(), GameRealName.class) {
                        // A failed real-name check clears isToLogin, so the user can tap an
                        // account again.
                        @Override
                        public void onFaild(int code, String msg) {
                            isToLogin = false;
                            makeToastShort(msg);
                        }

                        @Override
                        public void onSuccess(GameRealName data, int id) {
                            // is_skip is kept as a string on TTWSDKManager and passed on to
                            // RealNameDialog.
                            TTWSDKManager.is_skip = data.getIs_skip() + "";
                            //0是关闭弹框 1是开启弹框
                            if (data.getIs_auth().contains("1")) {
                                // Any is_auth value containing "1" opens the real-name dialog
                                // instead of finishing the login here. The static listener from
                                // SDKLoginActivity is copied to JsCommonInterface first.
                                JsCommonInterface.onLoginFloatShowListener = SDKLoginActivity.onLoginFloatShowListener;
                                try {
                                    // The dialog style is found by name in the host package. Any
                                    // exception while building or showing the dialog is only
                                    // printed, which leaves isToLogin true.
                                    int style = getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName());
                                    RealNameDialog realNameDialog = new RealNameDialog(getActivity(), "1", TTWSDKManager.is_skip, data.getWeb(), data.getAuth_text(), UserManager.getInstance(getActivity()).getUserInfo().loginToken, style);
                                    realNameDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // On the no-dialog path, the float-show listener is told first,
                                // then the game's login listener gets the callback. TTWAppService
                                // is then started with a login_success extra.
                                onLoginFloatShowListener.loginSuccessFloatEvent(true);
                                loginListener.loginSuccess(loginCallback);
                                Intent intent = new Intent(getActivity(), TTWAppService.class);
                                intent.putExtra("login_success", "login_success");
                                getActivity().startService(intent);
                                //手机号为空时跳转绑定手机
                                if (TextUtils.isEmpty(UserManager.getInstance(getActivity()).getUserInfo().phone)) {
                                    // Without a phone number, the activity stays open and
                                    // goBangding runs after a 300 ms delay on the current thread's
                                    // looper. With a phone number, the activity is finished at
                                    // once.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            ((SDKLoginActivity) getActivity()).goBangding();
                                        }
                                    }, 300);
                                } else {
                                    getActivity().finish();
                                }
                            }
                        }
                    });

                } catch (Exception e) {
                    // Any exception thrown while handling the login response, such as a null
                    // activity after the fragment detached, only clears the flag. No message is
                    // shown.
                    isToLogin = false;
                }
            }

            @Override
            public void onFaild(int code, String msg) {
                // The flag is cleared before the toast, and the toast is wrapped in a try block,
                // so a failure to show it cannot leave logins blocked.
                isToLogin = false;
                try {
                    makeToastShort(msg);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 获取用户实名认证信息
     */
    private void getUserRealName() {
        // The request sends both uid and sdk_uid. Its only effect is to store the returned
        // birthday on the shared UserInfo, which the login step later reads.
        Map<String, Object> map = new HashMap<>();
        map.put("game_id", TTWAppService.getGameId(TTWSDKManager.mContext));
        map.put("uid", UserManager.getInstance(getActivity()).getUserInfo().uid);
        map.put("sdk_uid", UserManager.getInstance(getActivity()).getUserInfo().appuid);
        map.put("token", UserManager.getInstance(getActivity()).getUserInfo().loginToken);
        OkhttpRequestUtil.get(getActivity(), ServiceInterface.isUserRealName, map, new TCallback<GameRealName>(getActivity(), GameRealName.class) {
            @Override
            public void onSuccess(GameRealName data, int id) {
                UserManager.getInstance(getActivity()).getUserInfo().birthday = data.getBirthday(); //生日
            }

            // Failure is ignored, and the birthday keeps its previous value.
            @Override
            public void onFaild(int code, String msg) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The handlers are separate if statements, not else-if, and each compares the clicked
        // view's id. A view whose id equals another view's id would run both handlers.
        if (v.getId() == tvToClient.getId()) {
            Intent intentToSw = new Intent();
            // Opens the channel's client app when the package is installed and launches it in a
            // new task. Otherwise it opens that channel's website in a browser.
            if (Util.isSwChannel()) {
                if (Util.checkPackage(getActivity(), "com.shanwan.virtual")) {
                    Intent intent_7723 = getActivity().getPackageManager().getLaunchIntentForPackage("com.shanwan.virtual");
                    intent_7723.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_7723);
                } else {
                    Uri uri = Uri.parse("https://www.game-portal.example");
                    intentToSw = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentToSw);
                }
            } else {
                if (Util.checkPackage(getActivity(), "com.upgadata.up7723")) {
                    Intent intent_7723 = getActivity().getPackageManager().getLaunchIntentForPackage("com.upgadata.up7723");
                    intent_7723.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent_7723);
                } else {
                    Uri uri = Uri.parse("http://www.game-center.example");
                    intentToSw = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intentToSw);
                }
            }
        }
        // Logging out sets the static switch-account flag and asks SDKLoginActivity to rebuild its
        // fragments.
        if (v.getId() == tvLogout.getId()) { //需要退出切换账号。回到切换账号页面
            TTWAppService.isSwitchAccoutl = true;
            SDKLoginActivity activity = (SDKLoginActivity) getActivity();
            activity.initFragments();
        }
        // The account title and the help icon open the same hint dialog.
        if (v.getId() == tvChoseAccount.getId() || v.getId() == ivProblem.getId()) {
            int hintDialog = getActivity().getResources().getIdentifier("BzsdkDialogThemeTransparent", "style", getActivity().getPackageName());
            SmallAccountHintDialog smallAccountHintDialog = new SmallAccountHintDialog(getActivity(), hintDialog);
            smallAccountHintDialog.show();
        }
        if (v.getId() == tvNewAccount.getId() || v.getId() == ivNewAccount.getId()) {
            int addDialog = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", getActivity().getPackageName());
            // An empty gid opens the dialog in add mode, while the adapter passes an existing gid
            // to edit that account. Confirming either dialog refetches the list.
            SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(), "", addDialog);
            // The key listener returns false, so every key event, Back included, still reaches the
            // dialog's default handling.
            smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return false;
                }
            });
            smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
                @Override
                public void okButtonClick() {
                    getAccountList(); //重新获取数据
                }

                @Override
                public void cancelButtonClick() {
                }
            });
            smallAccountAddDialog.show();
        }
    }

    /**
     * Inner class, so it reads the fragment's mData and isToLogin and calls postUserLogin
     * directly. getItemCount is read again after each notifyDataSetChanged.
     */
    public class SmallAccountAdapter extends RecyclerView.Adapter<SmallAccountAdapter.SmallAccountViewHolder> {
        private Context mContext;

        public SmallAccountAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public SmallAccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item layout is found by name in the host package's resources.
            View view = LayoutInflater.from(parent.getContext()).inflate(mContext.getResources().getIdentifier("item_samll_account", "layout", mContext.getPackageName()), parent, false);
            return new SmallAccountViewHolder(view);
        }

        /**
         * Binding does more than draw the row. A row with a login time can start a login when
         * auto-login is on.
         */
        @Override
        public void onBindViewHolder(SmallAccountViewHolder holder, final int position) {
            holder.tvName.setText(mData.get(position).getNickname());
            //显示不同的颜色
            if (Util.isSwChannel()) {
                // On the one channel, the arrow icon is set as the right compound drawable with
                // its bounds set to its minimum size. The text colour and border shape also change
                // per channel.
                Drawable drawable = getActivity().getResources().getDrawable(getDrawableId("icon_sw_enter_game"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvEnterGame.setCompoundDrawables(null, null, drawable, null);
                holder.tvEnterGame.setTextColor(Color.parseColor(TTWAppService.swTextColor));
                holder.relEnterGame.setBackgroundResource(getDrawableId("shape_yellow_border_layout"));
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(getDrawableId("icon_enter_game"));
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                holder.tvEnterGame.setTextColor(Color.parseColor(TTWAppService.bzColor));
                holder.relEnterGame.setBackgroundResource(getDrawableId("shape_green_border_layout"));
            }

            //判断是否登陆过 显示文字
            if (!TextUtils.isEmpty(mData.get(position).getLogin_time())) {
                // A non-empty login_time marks the sub-account used last, and its row is labelled
                // 上次使用.
                holder.tvEnterGame.setText("上次使用");
                //自动登陆选中小号
                if (!isToLogin && TTWAppService.isAutoLogin) {
                    // Auto-login picks the first bound row that has a login time. postUserLogin
                    // sets isToLogin at once, so rows bound afterwards do not start a second
                    // login.
                    postUserLogin(mData.get(position).getGid());
                }
            } else {
                // The label is cleared explicitly because recycled holders may still carry the
                // previous row's text.
                holder.tvEnterGame.setText("");
            }
            //编辑小号
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int addDialog = getActivity().getResources().getIdentifier("BzsdkPayDialogThemeTransparent", "style", getActivity().getPackageName());
                    // The position captured at bind time selects which gid the edit dialog opens
                    // with.
                    SmallAccountAddDialog smallAccountAddDialog = new SmallAccountAddDialog(getActivity(), mData.get(position).getGid(), addDialog);
                    smallAccountAddDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return false;
                        }
                    });
                    smallAccountAddDialog.setOnButtonClickListener(new SmallAccountAddDialog.OnDialogButtonClickListener() {
                        @Override
                        public void okButtonClick() {
                            getAccountList(); //重新获取数据
                        }

                        @Override
                        public void cancelButtonClick() {

                        }
                    });
                    smallAccountAddDialog.show();
                }
            });
            //选中小号登陆
            holder.relEnterGame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row while a login is running does nothing.
                    if (!isToLogin) {
                        postUserLogin(mData.get(position).getGid());
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the current mData each time, so an empty response shows no rows.
            return mData.size();
        }

        public class SmallAccountViewHolder extends RecyclerView.ViewHolder {
            public TextView tvName;
            public TextView tvEnterGame;
            public View relEnterGame;

            public SmallAccountViewHolder(View view) {
                super(view);
                // Item view ids are also found by name in the host package. The adapter's context
                // is used for the lookups, not the item view's own context.
                tvName = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_small_account_name", "id", mContext.getPackageName()));
                tvEnterGame = (TextView) view.findViewById(mContext.getResources().getIdentifier("tv_small_account_enter_game", "id", mContext.getPackageName()));
                relEnterGame = view.findViewById(mContext.getResources().getIdentifier("rel_item_small_account", "id", mContext.getPackageName()));
            }
        }
    }
}
