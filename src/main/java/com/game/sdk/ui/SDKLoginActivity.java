/*
 * Runs the SDK login flow as fragments swapped inside one activity window. create() fills a
 * UserInfo with device and app identifiers from intent extras and static SDK fields, then opens
 * the bind screen, shows auto-login, or builds the tabbed login screen through initFragments().
 * Tab fragments (client, account, phone, one-click) are added hidden by addFragmentNew and toggled
 * by changeTab. Full-window flows (register, forget password, bind, small account) go through
 * addFragment and hideFragmentByTag. currentTag is the state all of these read and write; it names
 * the fragment last shown, and changeFlag keeps the last tab so closeLastFragment can return to
 * it.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.DeviceMsg;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.PhoneLoginChangeListener;
import com.game.sdk.domain.TabBean;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.fragment.AutoLoginFragment;
import com.game.sdk.fragment.BangdingFragment;
import com.game.sdk.fragment.BangdingPhoneFragment;
import com.game.sdk.fragment.ClientLoginFragment;
import com.game.sdk.fragment.ForgetPasswordFragment;
import com.game.sdk.fragment.LoginFragment;
import com.game.sdk.fragment.OneClikeLoginFragment;
import com.game.sdk.fragment.PhoneLoginFragment;
import com.game.sdk.fragment.RegisterFragment;
import com.game.sdk.fragment.SmallAccountFragment;
import com.game.sdk.util.Constants;
import com.game.sdk.util.DensityUtil;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class SDKLoginActivity extends FragmentActivity implements PhoneLoginChangeListener{
	
	/**
	 * These strings are both FragmentManager tags and TabBean tags, and changeTab and
	 * hideFragmentByTag compare against them. hideFragmentByTag also tests the literal "register"
	 * and changeTab the literal "phone_login", so those must stay equal to TAG_REGISTER and
	 * TAG_PHONE_LOGIN.
	 */
	private static final String TAG_BANGDING = "bangding";
	private static final String TAG_BANGDING_PHONE = "bangding_phone";
	private static final String TAG_AUTOLOGIN = "autologin";
	private static final String TAG_FORGET_PASSWORD = "forget_password";
	private static final String TAG_PHONE_LOGIN = "phone_login";
	private static final String TAG_CLIENT_LOGIN = "client_login";//客户端登录
	private static final String TAG_LOGIN = "login";
	private static final String TAG_ONE_CLIKE_LOGIN = "one_clike_login";
	private static final String TAG_REGISTER = "register";
	private static final String TAG_SMALL_ACCOUNT_LOGIN = "samll_acconut_login";
	/* 上次活动的fragment */
	private String currentTag = "";
	/**
	 * Fragments are cached so repeated navigation reuses one instance, except goSmallAccountLogin,
	 * which builds a new SmallAccountFragment each time.
	 */
	private AutoLoginFragment autoLoginFragment;
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private BangdingFragment bangdingFragment;
	private BangdingPhoneFragment bangdingPhoneFragment;
	private ForgetPasswordFragment forgetPasswordFragment;
	private OneClikeLoginFragment oneClikeLoginFragment;
	private PhoneLoginFragment phoneLoginFragment;
	private ClientLoginFragment clientLoginFragment;//客户端登录
	private SmallAccountFragment smallAccountFragment;
	

	/**
	 * Read from the "isExit" intent extra; when true, create() always builds the tabbed login
	 * screen instead of auto-login.
	 */
	private boolean isExit = false;
	private boolean goBangding = false;
	
	private boolean hasInit = false;
	private FragmentManager sfm;
	
	private UserInfo userInfo;
	/**
	 * Static, so it must be assigned before this activity builds its fragments; each fragment
	 * receives whatever value this holds when the fragment is first created.
	 */
	public static OnLoginListener loginListener;
	/**
	 * Set by goLogin. When it is 0, hideFragmentByTag hides the outgoing full-window fragment; any
	 * other value removes it, unless the tag is "register".
	 */
	public static int smallAccountTag;
	private View content;
	private View allContent;
	private LinearLayout viewTabHst;
	private View viewInfo;
	/**
	 * The tab selected by the latest changeTab call, so closeLastFragment can reselect it after
	 * removing an overlay.
	 */
	private String changeFlag;
	/**
	 * Holds one TabBean per added tab, including the one-click tab whose view is never attached;
	 * changeTab recolors every entry.
	 */
	private List<TabBean> tabNams = new ArrayList<TabBean>();
	/**
	 * Decides whether the visible phone tab opens the phone fragment (1) or the one-click fragment
	 * (2). addOneClick sets it to 2, and changePhoneLogin overwrites it.
	 */
	private int phoneLoginFlag = 1;//手机登录方式 1:正常手机号登录 2:一键登录
	/**
	 * Counts consecutive selections of the account tab; selecting any other tab resets it. The
	 * fourth selection in a row shows the SDK version toast and resets the count to 0.
	 */
	private int clickLoginNum;
	public static TTWSDKManager.OnLoginFloatShowListener onLoginFloatShowListener;
	public static int fragmentTag;
	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Resets the resource configuration to defaults, so text keeps the default font scale whatever
	 * the system setting. It also drops the title bar and makes the bars transparent before
	 * create() inflates the layout.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Resources res = super.getResources(); //恢复默认配置，字体大小不随系统设置变化
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config,res.getDisplayMetrics() );
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 透明状态栏 4.4及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// On Lollipop and above, the KitKat translucent flag is cleared again and replaced by
		// layout-fullscreen flags with transparent bar colors, so content draws behind both bars.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			View decorView = window.getDecorView();
			decorView
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		// Touches outside this window do not finish the activity, so login can only end through
		// the fragments.
		setFinishOnTouchOutside(false);

		create();
	}

	/**
	 * Layout and views are looked up by name through getIdentifier, so the resource names
	 * "activity_sdklogin_layout", "content", "allcontent", "view_tab_host" and "view_info" must
	 * exist in the host package.
	 */
	public void create() {
		hasInit = true;
		sfm = getSupportFragmentManager();
		setContentView(getResources().getIdentifier("activity_sdklogin_layout", "layout", getPackageName()));
		content = findViewById(getResources().getIdentifier("content","id",getPackageName()));
		allContent = findViewById(getResources().getIdentifier("allcontent","id",getPackageName()));
		viewTabHst = (LinearLayout) findViewById(getResources().getIdentifier("view_tab_host","id",getPackageName()));
		viewInfo = findViewById(getResources().getIdentifier("view_info","id",getPackageName()));

		isExit = getIntent().getBooleanExtra("isExit", false);

		goBangding = getIntent().getBooleanExtra("goBangding", false);

		if(goBangding){
			goBangding();
		}else{
			userInfo = new UserInfo();
			if(TTWAppService.dm == null){//设备号为空
				Util.getGameAndAppId(this);
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				final DeviceMsg dm = new DeviceMsg();
				dm.deviceinfo = "android"+Build.VERSION.RELEASE;
				new Handler(Looper.getMainLooper()){
					public void handleMessage(Message msg) {
						dm.imeil = Util.getDeviceId(SDKLoginActivity.this);
						dm.userua = Util.getUserUa(SDKLoginActivity.this);
						userInfo.imeil = dm.imeil;
					};
				}.sendEmptyMessage(0);
				TTWAppService.dm = dm;
			}
			userInfo.imeil = TTWAppService.dm.imeil;
			userInfo.deviceinfo = TTWAppService.dm.deviceinfo;
			userInfo.agent = TTWAppService.agentid;
			userInfo.device = 2;
			userInfo.appid = TTWAppService.appid;
			userInfo.gameid = TTWAppService.getGameId(TTWSDKManager.mContext);

			setUserInfo(userInfo);
			UserManager.getInstance(this).setUserInfo(userInfo);
			// Defaults to true when the preference has never been written, so a fresh install
			// shows the tabbed screen.
			boolean isFirstInstall = getSharedPreferences(Constants.CONFIG, MODE_PRIVATE).getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true);

			// isExit, or a first install, or a pending account switch leads to the tab screen; the
			// switch flag is consumed here. Every other case goes to auto-login.
			if(isExit){
				initFragments();
			}else {
				if(isFirstInstall||TTWAppService.isSwitchAccoutl) {
					TTWAppService.isSwitchAccoutl = false;
					initFragments();
				}else {
					goAutoLogin();
				}
			}
			getQibiPayText();
		}

		// Tracks the page view; a JSONException while building the properties is ignored, and the
		// event is sent anyway.
		JSONObject properties = new JSONObject();
		try {
			properties.put("onSDKLoginActivity","onSDKLoginActivity");
		} catch (JSONException e) {
		}
		AppLog.trackPage(this, properties);



	}

	/**
	 * Does not call super, so no instance state, including fragment state, is written to outState.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// The flag marks a return from the system permission settings. It is cleared first so the
		// check runs once; on Android 11 and above, granted all-files access reloads the saved
		// accounts.
		if(TTWSDKManager.isOpenPremissionSetting) {//从权限界面进来
			TTWSDKManager.isOpenPremissionSetting = false;

			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
				if (Environment.isExternalStorageManager()) {
					if(loginFragment != null) {
						loginFragment.getSqliteUser();
					}
				}
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Auto-login is placed at the top of the window and added to allContent, the full-window
	 * container, not the tab content area.
	 */
	public void goAutoLogin(){
		getWindow().setGravity(Gravity.TOP);
		if(autoLoginFragment==null){
			autoLoginFragment = new AutoLoginFragment();
			autoLoginFragment.setLoginListener(loginListener);
		}
		// The previous fragment goes through hideFragmentByTag, which leaves tab fragments
		// untouched.
		if(currentTag.length()>0){
			hideFragmentByTag(currentTag);
		}
		currentTag = TAG_AUTOLOGIN;
		FragmentTransaction trans = sfm.beginTransaction();
		Fragment fragment = sfm.findFragmentByTag(TAG_AUTOLOGIN);
		if (fragment != null) {
			trans.show(fragment);
		}else{
			trans.add(allContent.getId(), autoLoginFragment, TAG_AUTOLOGIN);
		}
		trans.commitAllowingStateLoss();
	}

	public void goOneClikeLogin(){
		getWindow().setGravity(Gravity.CENTER);
		if(oneClikeLoginFragment==null){
			oneClikeLoginFragment = new OneClikeLoginFragment();
			oneClikeLoginFragment.setLoginListener(loginListener);
		}
		addFragment(oneClikeLoginFragment, TAG_ONE_CLIKE_LOGIN);
	}

	public void goPhoneLogin(){
		getWindow().setGravity(Gravity.CENTER);
		if(phoneLoginFragment==null){
			phoneLoginFragment = new PhoneLoginFragment();
			phoneLoginFragment.setLoginListener(loginListener);
		}
		addFragment(phoneLoginFragment, TAG_PHONE_LOGIN);
	}

	/**
	 * Stores tag in the static smallAccountTag before showing the account fragment, which changes
	 * how later overlays are dismissed.
	 */
	public void goLogin(int tag){
		smallAccountTag = tag;
		getWindow().setGravity(Gravity.CENTER);
		if(loginFragment==null){
			loginFragment = new LoginFragment();
			loginFragment.setLoginListener(loginListener);
		}
		addFragment(loginFragment, TAG_LOGIN);
	}

	/**
	 * Removes the fragment named by currentTag, shows the info area again and reselects the last
	 * tab. Exceptions from the transaction are swallowed, so the reselect still runs.
	 */
	public void closeLastFragment(){
		try {
			Fragment fragment = sfm.findFragmentByTag(currentTag);
			if (fragment != null) {
				FragmentTransaction trans = sfm.beginTransaction();
				trans.remove(fragment);
				trans.commitAllowingStateLoss();
			}
		}catch (Exception e){

		}

		viewInfo.setVisibility(View.VISIBLE);
		changeTab(changeFlag);
	}

	public void initFragments(){

		/**用于存放游戏的链接、登录只关心是否有游戏链接**/
		SdkFloatWebActivity.url = "";
		//在添加fragment之前 先要------>检查有无界面残留
		clearAllFragmentExistBeforeCreate();

		// Tabs are rebuilt from scratch, so initFragments can run more than once.
		tabNams.clear();
		viewTabHst.removeAllViews();
//		 老渠道显示
		if(!Util.isSwChannel() && !Util.isCommonChannel()) {
			addClient();
		}

		/**顺网渠道，手机登录和登录位置对换**/
		if(Util.isSwChannel()){
//			手机登录
			addPhone();
//			账号登录
			addLogin();
		}else {
//			账号登录
			addLogin();
//			手机登录
			addPhone();
		}

		boolean hasPhone;//是否安装了支持快捷登录的7723盒子
		// True only when the named client package is installed at version 440 or higher.
		if (Util.checkPackage(this, "com.upgadata.up7723")
				&& Util.getAppVersion(this, "com.upgadata.up7723") >= 440) {
			hasPhone = true;
		} else {
			hasPhone = false;
		}

		/**有SIM卡时增加一键登录**/
		if (TTWAppService.hasSimCard){
			addOneClick();
		}

		// The first tab is chosen 100 ms later, because commitAllowingStateLoss is asynchronous
		// and changeTab needs findFragmentByTag to find the fragments just added. Priority is
		// client, then one-click, then account. Each addFragmentNew left currentTag as the last
		// tab added. With a SIM it is one-click, so it is cleared, or changeTab would return
		// early. On the default path the account tab may be last (phone then account), so it is
		// cleared there too.
		if (hasPhone && !Util.isSwChannel() && !Util.isCommonChannel()){//如果有7723盒子 显示老客户端快速登录
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					changeTab(TAG_CLIENT_LOGIN);
				}
			}, 100);
		}else if (TTWAppService.hasSimCard){//如果有SIM卡
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					currentTag = "";
					changeTab(TAG_ONE_CLIKE_LOGIN);
				}
			}, 100);
		}else {//默认显示账号登录
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (Util.isSwChannel() || Util.isCommonChannel()) {
						currentTag = "";
					}
					changeTab(TAG_LOGIN);
				}
			}, 100);
		}
		viewInfo.setVisibility(View.VISIBLE);
	}

	/**增加快捷登录*/
	public void addClient(){
		addTabView("快捷登录",TAG_CLIENT_LOGIN);
		getWindow().setGravity(Gravity.CENTER);
		if(clientLoginFragment ==null){
			clientLoginFragment = new ClientLoginFragment();
			clientLoginFragment.setLoginListener(loginListener);
		}
		addFragmentNew(clientLoginFragment, TAG_CLIENT_LOGIN);
	}

	/**增加账号登录*/
	public void addLogin(){

		getWindow().setGravity(Gravity.CENTER);
		if(loginFragment==null){
			loginFragment = new LoginFragment();
			loginFragment.setLoginListener(loginListener);
		}
		addFragmentNew(loginFragment, TAG_LOGIN);
		addTabView("账号登录",TAG_LOGIN);
	}
	/**增加手机号登录*/
	public void addPhone(){
		getWindow().setGravity(Gravity.CENTER);
		if(phoneLoginFragment==null){
			phoneLoginFragment = new PhoneLoginFragment();
			phoneLoginFragment.setLoginListener(loginListener);
			phoneLoginFragment.setPhoneLoginChangeListener(this);
		}
		addFragmentNew(phoneLoginFragment, TAG_PHONE_LOGIN);
		addTabView("手机号登录",TAG_PHONE_LOGIN);
	}
	/**增加一键登录*/
	public void addOneClick(){
		phoneLoginFlag = 2;
		getWindow().setGravity(Gravity.CENTER);
		if(oneClikeLoginFragment==null){
			oneClikeLoginFragment = new OneClikeLoginFragment();
			oneClikeLoginFragment.setLoginListener(loginListener);
			oneClikeLoginFragment.setPhoneLoginChangeListener(this);
		}
		addFragmentNew(oneClikeLoginFragment, TAG_ONE_CLIKE_LOGIN);
		addTabView("手机号登录",TAG_ONE_CLIKE_LOGIN);
	}

	/**
	 * A precondition is that a fragment tagged tag, and one tagged currentTag when it is
	 * non-empty, are already committed; otherwise hide or show receives null.
	 */
	public void changeTab(String tag){
		if(tag.equals(TAG_LOGIN)){
			clickLoginNum++;
			if(clickLoginNum > 3){
				Toast.makeText(SDKLoginActivity.this,"SDK版本为:V_"+TTWAppService.sdkVersionName, Toast.LENGTH_LONG).show();
				clickLoginNum = 0;
			}
		}else{
			clickLoginNum = 0;
		}
		// Reselecting the tab already shown returns here, after the counter update, so repeated
		// taps on the account tab still count toward the version toast.
		if (currentTag.equals(tag)){
			return;
		}
		if (tag.equals(TAG_LOGIN)){
			Util.checkPermission(this, new Util.PremissCallBack() {
				@Override
				public void cancle() {
				}

				@Override
				public void sure() {

				}
			});
		}

		// changeFlag is recorded before the switch, so closeLastFragment can later return to this
		// tab.
		changeFlag = tag;
		FragmentTransaction trans = sfm.beginTransaction();
		if(currentTag.length()>0){
			trans.hide(sfm.findFragmentByTag(currentTag));
		}
		currentTag = tag;
		trans.show(sfm.findFragmentByTag(tag));
		trans.commitAllowingStateLoss();

		// Every tab is reset to the idle color with its underline hidden, then the matching one is
		// highlighted. The one-click tag is mapped to TAG_PHONE_LOGIN because only the phone tab
		// is visible. For example, changeTab(TAG_ONE_CLIKE_LOGIN) shows the one-click fragment but
		// highlights the phone tab.
		for (TabBean tb : tabNams){
			if(Util.isSwChannel()) {
				tb.getTv().setTextColor(Color.parseColor("#999999"));
			}else{
				tb.getTv().setTextColor(Color.parseColor("#333333"));
			}
			tb.getLineTv().setVisibility(View.INVISIBLE);
			if(tag.equals("phone_login") || tag.equals(TAG_ONE_CLIKE_LOGIN)){
				tag = TAG_PHONE_LOGIN;
			}
			if(tb.getTag().equals(tag)){
				if(Util.isSwChannel()) {
					tb.getTv().setTextColor(Color.parseColor("#333333"));
				}else{
					tb.getTv().setTextColor(Color.parseColor(TTWAppService.bzColor));
				}
				tb.getLineTv().setVisibility(View.VISIBLE);
			}
		}
	}

	public void goForgetPassword(){
		getWindow().setGravity(Gravity.CENTER);
		if(forgetPasswordFragment==null){
			forgetPasswordFragment = new ForgetPasswordFragment();
			forgetPasswordFragment.setLoginListener(loginListener);
		}
		addFragment(forgetPasswordFragment, TAG_FORGET_PASSWORD);
	}
	/**
	 * A new SmallAccountFragment is always created. After 500 ms, every fragment that is not a
	 * SmallAccountFragment is removed, which leaves it the only fragment.
	 */
	public void goSmallAccountLogin(){
		getWindow().setGravity(Gravity.CENTER);
		smallAccountFragment = new SmallAccountFragment();
		smallAccountFragment.setLoginListener(loginListener);
		smallAccountFragment.setOnLoginFloatShowListener(onLoginFloatShowListener);
		addFragment(smallAccountFragment, TAG_SMALL_ACCOUNT_LOGIN);
		viewInfo.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearAllFragmentExistBeforeCreate(SmallAccountFragment.class);
			}
		}, 500);
	}

	/**防止重新创建时，之前已经存在的fragment命名还在，会创建2个**/
	public void clearAllFragmentExistBeforeCreate(){

		// Removes every fragment the manager holds and hides the info area, but only when at least
		// one fragment exists.
		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if(fragmentList != null && fragmentList.size() != 0) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			for (Fragment childFragment : fragmentList) {
				if (childFragment != null) {
					fragmentTransaction.remove(childFragment);
				}
			}
			fragmentTransaction.commitAllowingStateLoss();
			viewInfo.setVisibility(View.GONE);
		}

	}
	/**防止重新创建时，之前已经存在的fragment命名还在，会创建2个**/
	public void clearAllFragmentExistBeforeCreate(Class<? extends Fragment> exceptClazz) {
		// Same as the no-argument version, except that instances of exceptClazz are kept; the info
		// area is hidden even if nothing was removed.
		if (getSupportFragmentManager() == null) {
			return;
		}

		List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
		if (fragmentList.size() == 0) {
			return;
		}

		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
		for (Fragment childFragment : fragmentList) {
			if (!exceptClazz.isInstance(childFragment)) {
				if (childFragment != null) {
					fragmentTransaction.remove(childFragment);
				}
			}
		}
		try {
			fragmentTransaction.commitAllowingStateLoss();
		}catch (Exception e){

		}
		viewInfo.setVisibility(View.GONE);
	}

	public void goRegister(){
		getWindow().setGravity(Gravity.CENTER);
		if(registerFragment==null){
			registerFragment = new RegisterFragment();
			registerFragment.setLoginListener(loginListener);
		}
		addFragment(registerFragment, TAG_REGISTER);

	}

	/**
	 * Like goSmallAccountLogin, it hides the info area and, after 500 ms, removes every fragment
	 * except BangdingFragment instances.
	 */
	public void goBangding(){
		getWindow().setGravity(Gravity.CENTER);
		if(bangdingFragment==null){
			bangdingFragment = new BangdingFragment();
		}
		addFragment(bangdingFragment, TAG_BANGDING);
		viewInfo.setVisibility(View.INVISIBLE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				clearAllFragmentExistBeforeCreate(BangdingFragment.class);
			}
		}, 500);
	}

	public void goBangdingPhone(){
		getWindow().setGravity(Gravity.CENTER);
		if(bangdingPhoneFragment==null){
			bangdingPhoneFragment = new BangdingPhoneFragment();
		}
		addFragment(bangdingPhoneFragment, TAG_BANGDING_PHONE);
	}

	public void hideFragmentByTag(String tag){
		// Tab fragments are never hidden here; changeTab manages them. Other fragments are hidden
		// when the tag is "register" or smallAccountTag is 0, and removed otherwise.
		if(tag.equals(TAG_LOGIN) || tag.equals(TAG_PHONE_LOGIN) || tag.equals(TAG_ONE_CLIKE_LOGIN)|| tag.equals(TAG_CLIENT_LOGIN)){
			return;
		}
		try {
			Fragment fragment = sfm.findFragmentByTag(tag);
			if (fragment != null) {
				if("register".equals(tag) || smallAccountTag == 0) {
					FragmentTransaction trans = sfm.beginTransaction();
					trans.hide(fragment);
					trans.commitAllowingStateLoss();
				}else {
					FragmentTransaction trans = sfm.beginTransaction();
					trans.remove(fragment);
					trans.commitAllowingStateLoss();
				}
			}
		}catch (Exception e){

		}
	}

	/**
	 * Unlike hideFragmentByTag, this hides any tag, tab tags included, and never removes.
	 */
	public void hideFragmentByTagNew(String tag){
		try {
			Fragment fragment = sfm.findFragmentByTag(tag);
			if (fragment != null) {
				FragmentTransaction trans = sfm.beginTransaction();
				trans.hide(fragment);
				trans.commitAllowingStateLoss();
			}
		}catch (Exception e){

		}
	}
	
	
	protected void addFragment(Fragment fragment ,String tag){
		if(currentTag.length()>0){
			hideFragmentByTag(currentTag);
		}
		currentTag = tag;
		FragmentTransaction trans = sfm.beginTransaction();
		Fragment nextFragment = sfm.findFragmentByTag(tag);
		if (nextFragment != null) {
			trans.show(nextFragment);
		} else {
			if (fragment instanceof BangdingPhoneFragment || fragment instanceof SmallAccountFragment || fragment instanceof ForgetPasswordFragment || fragment instanceof RegisterFragment || fragment instanceof BangdingFragment) {
				trans.add(allContent.getId(), fragment, tag);
				trans.show(fragment);
			} else {
				trans.add(content.getId(), fragment, tag);
			}
		}
		trans.commitAllowingStateLoss();
	}

	/**
	 * Adds the fragment hidden into content without checking for an existing tag. It also sets
	 * currentTag, so after initFragments currentTag names the last tab added, not a visible one.
	 */
	protected void addFragmentNew(Fragment fragment ,String tag){
		if(currentTag.length()>0){
			hideFragmentByTagNew(currentTag);
		}
		currentTag = tag;
		FragmentTransaction trans = sfm.beginTransaction();
		trans.add(content.getId(), fragment, tag);
		trans.hide(fragment);
		trans.commitAllowingStateLoss();
	}
	
	
	/**
	 * The URL is protocol plus domain plus the given path, with nothing added between them.
	 * FLAG_ACTIVITY_NEW_TASK lets the page open as a separate task.
	 */
	public void web(String title , String url){
		Intent i = new Intent(this , FloatWebActivity.class);
		i.putExtra("url", Constants.H5_PROTOCOL + Constants.H5_DOMAIN + url);
		i.putExtra("title", title);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			int orientation = this.getResources().getConfiguration().orientation;
		}
	}
	
	/**
	 * Fetches text for the game's currency payment and stores the record, password and client
	 * version in static fields. On failure these are reset to empty strings and version 0, so they
	 * never keep stale values.
	 */
	private void getQibiPayText(){
		Map<String, Object> params = new HashMap<String, Object>();
		OkhttpRequestUtil.get(this, ServiceInterface.getGameTTBText, params, new TCallback<GamePayResult>(this, GamePayResult.class) {
			@Override
			public void onSuccess(GamePayResult t, int id) {
				TTWAppService.ttbRecord = t.getTtb_record();
				TTWAppService.ttbPwd = t.getTtb_pwd();
				TTWAppService.clientVersion = t.getVersion();
			}
			
			@Override
			public void onFaild(int id  ,String msg) {
				TTWAppService.ttbRecord = "";
				TTWAppService.ttbPwd = "";
				TTWAppService.clientVersion = 0;
			}
		});
	}

	/**
	 * The back key is always consumed: it only hides the soft keyboard when the input method is
	 * active and never closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			View view = getWindow().peekDecorView();
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputmanger.isActive()) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					if (inputmanger != null)
						inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	//判断写的权限
	public final int REQUEST_EXTERNAL_STORAGE = 1;
	private String[] PERMISSIONS_STORAGE = {
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE" };

	/**
	 * If any result is denied, the method returns without loading saved accounts. Only when all
	 * results are granted does the account fragment read them. An empty grantResults array skips
	 * the loop and loads them.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case REQUEST_EXTERNAL_STORAGE:
				// 有任一权限被拒绝则不读取本地账号
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
						ActivityCompat
								.shouldShowRequestPermissionRationale(this, permissions[i]);
						return;
					}
				}
				if(loginFragment != null) {
					loginFragment.getSqliteUser();
				}
				break;
		}
	}

	/**更改登录方式从而切换登录方式*/
	@Override
	public void changePhoneLogin(int phoneFlag) {
		// Stored so that later clicks on the phone tab follow the same choice: 1 opens the phone
		// fragment, any other value opens one-click.
		phoneLoginFlag = phoneFlag;
		if(phoneLoginFlag == 1){
			changeTab(TAG_PHONE_LOGIN);
		}else{
			changeTab(TAG_ONE_CLIKE_LOGIN);
		}

	}


	/**
	 * Builds an equal-weight tab cell with a 14sp label and a 15x3 dp underline placed 3 dp below
	 * it. Ids come from hashCode so the BELOW rule can reference the label.
	 */
	public void addTabView(String tabNam,final String tag){
		RelativeLayout rlPar  = new RelativeLayout(this);
		LinearLayout.LayoutParams parParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
		parParams.weight = 1;

		RelativeLayout rlContent = new RelativeLayout(this);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		TextView tv = new TextView(this);
		tv.setId(tv.hashCode());
		tv.setText(tabNam);
		tv.setTextSize(14f);
		tv.setGravity(Gravity.CENTER);
		if(Util.isSwChannel()) {
			tv.setTextColor(Color.parseColor("#333333"));
		}else {
			tv.setTextColor(Color.parseColor(TTWAppService.bzColor));
		}
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlContent.addView(tv,tvParams);

		TextView tvLine = new TextView(this);
		tvLine.setVisibility(View.INVISIBLE);
		tvLine.setId(tvLine.hashCode());
		if(Util.isSwChannel()) {
			tvLine.setBackgroundResource(getDrawableId("shape_2dp_swcolor"));
		}else {
			tvLine.setBackgroundResource(getDrawableId("shape_2dp_bzcolor"));
		}
		RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(this,15), DensityUtil.dip2px(this,3));
		lineParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lineParams.addRule(RelativeLayout.BELOW,tv.getId());
		lineParams.setMargins(0,DensityUtil.dip2px(this,3),0,0);
		rlContent.addView(tvLine,lineParams);


		rlPar.addView(rlContent,contentParams);


		rlPar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone tab stands for both phone methods, and phoneLoginFlag chooses which
				// fragment opens.
				if(tag.equals(TAG_PHONE_LOGIN)){//手机登录一键登录
					if(phoneLoginFlag ==1){
						changeTab(TAG_PHONE_LOGIN);
					}else {
						changeTab(TAG_ONE_CLIKE_LOGIN);
					}
				}else {
					changeTab(tag);
				}

			}
		});

		// The one-click tab is recorded in tabNams but never attached, so the bar shows one phone
		// tab for both methods.
		if(!tag.equals(TAG_ONE_CLIKE_LOGIN)){
			viewTabHst.addView(rlPar,parParams);
		}

		TabBean tabBean = new TabBean(tabNam,tag,tv,tvLine);
		tabNams.add(tabBean);
	}


	/**
	 * getIdentifier returns 0 when the drawable name is not found in this package.
	 */
	public int getDrawableId(String drawableName) {
		return getResources().getIdentifier(drawableName,
				"drawable", getPackageName());
	}
}
