/*
 * Registers a new account in one of two modes: by phone number with an SMS code, or by a username
 * the server generates. The register button runs phoneRegisterSubmit to check the input, then
 * copies the fields into the shared userInfo. Phone mode (type "0") posts the registration at
 * once. Username mode (type "1") first goes through getVerificationIsOpen and
 * showVerificationDialog, which may require a verification dialog before posting. The get-code
 * button starts a 120-second countdown, where timer, task and recLen are driven by MyTimerTask and
 * drawn by handler. Several paths cast the host activity to SDKLoginActivity, so the fragment must
 * be hosted there.
 */
package com.game.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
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
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.UserInfo;
import com.game.sdk.domain.VerificationCallBack;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.ui.CountrySelecterActivity;
import com.game.sdk.ui.RegisterVerificationDialog;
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
 * One listener serves every wired view: onClick compares the clicked view's id against each field
 * in turn instead of using separate listeners.
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener{
	private View relArerCode;
	private TextView tvArerCode;
	private ImageView ivCleanText;
	private TextView tvPhoneRegister,tvPhoneRegisterLine,tvUsernameRegister,tvUsernameRegisterLine;
	private View viewTitle;
	private EditText phoneRegisterEt,phoneRegisterIdentificationEt,phoneRegisterPwdEt;
	private CheckBox phoneRegister_pwd_view,cbRegisterProtocol;
	private TextView getIdentificationTxt,tvRegisterFlag;
	private Button registerBtn;
	private View backBtn,linLayout,linOneClikeLayout,rlIdentification;
	private SharedPreferences sp;
	private UserInfo userInfo;
	private ProgressDialog progressDialog;
	private TextView agreementTxt;
	private OnLoginListener loginListener;
	/**
	 * Starts at 86 and is replaced by the country picker result. It is sent with every code
	 * request but with a registration only for type "0". The 11-digit length check applies only
	 * while it is 86.
	 */
	private int mCountry_code = 86;
	/**
	 * Request code for the country picker; onActivityResult reacts only when this matches and the
	 * result code is 1.
	 */
	private int REQUEST_CODE = 2;
	private View viewPhoneRegister,viewFastRegister;
	/**
	 * Stays empty until the getMemberV request succeeds. Once it is non-empty, later username
	 * registrations skip that request and go straight to showVerificationDialog.
	 */
	private String url = "";
	/**
	 * Defaults to 0 and is set only by a successful getMemberV response. While it is not 1,
	 * registration posts without verification data.
	 */
	private int is_open;
	/**
	 * Incremented on each username-tab click, and getGameUserName captures the value. Example: two
	 * quick clicks make it 2, so the response to request 1 sees 1 != 2 and is dropped.
	 */
	private int getUserNameFlag = 0;
	/**
	 * Built once, when the verification url is first fetched, and reused on later submissions.
	 */
	private RegisterVerificationDialog registerVerificationDialog;

	public static final RegisterFragment newInstance() {
		RegisterFragment registerFragment = new RegisterFragment();
		return registerFragment;
	}

	public OnLoginListener getLoginListener() {
		return loginListener;
	}

	public void setLoginListener(OnLoginListener loginListener) {
		this.loginListener = loginListener;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is resolved by name through getLayoutId and inflated with no parent.
		View mRootView = inflater.inflate(getLayoutId("login_register_view_layout"), null);
		initView(mRootView);
		//上传页面访问事件
		JSONObject properties = new JSONObject();
		// JSONObject.put fails only on a null key or a non-finite number, so the empty catch at
		// most leaves the properties empty; the page event is still tracked.
		try {
			properties.put("onSdkRegisterFragment", "onSdkRegisterFragment");
		} catch (JSONException e) {
		}
		AppLog.trackPage(this,properties);
		return mRootView;
	}
	
	/**
	 * Runs only when UserManager holds no user. It creates a fresh UserInfo with the device id, OS
	 * string and agent id, and opens the config SharedPreferences if not yet opened.
	 */
	private void initData() { 
		userInfo = new UserInfo();
		TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		userInfo.imeil = Util.getDeviceId(getActivity());
		if (sp == null) { 
			sp = getActivity().getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE);
		}
	    // Example: an Android 11 device gives "android11".
	    userInfo.deviceinfo = "android" + Build.VERSION.RELEASE;
	    userInfo.agent = TTWAppService.agentid;
	}
	
	/**
	 * Binds all views, applies channel colours, wires click listeners, applies the fast-register
	 * switch and attaches the text watchers. onCreateView calls it before anything can be clicked.
	 */
	private void initView(View mRootView) { 
		linLayout =  mRootView.findViewById(getViewId("lin_register_layout"));
		linOneClikeLayout =  mRootView.findViewById(getViewId("lin_one_clike_register_layout"));
		
		// 310x300 dp converted to pixels. Both tab handlers reapply the same size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(),310),DensityUtil.dip2px(getActivity(),300));
		linLayout.setLayoutParams(params);
		
		viewTitle = mRootView.findViewById(getViewId("view_titie"));
		// Reuses the stored user object when one exists. Later registration fields are written
		// into that same object.
		userInfo = UserManager.getInstance(getActivity()).getUserInfo();
		
		relArerCode = mRootView.findViewById(getViewId("rel_register_arer_code_layout"));
		tvArerCode = (TextView) mRootView.findViewById(getViewId("tv_register_arer_code"));
		ivCleanText = (ImageView) mRootView.findViewById(getViewId("iv_clean_text"));
		tvPhoneRegister = (TextView)mRootView.findViewById(getViewId("tv_phoneRegister"));
		tvPhoneRegisterLine = (TextView)mRootView.findViewById(getViewId("tv_phoneRegister_underline"));
		tvUsernameRegister = (TextView)mRootView.findViewById(getViewId("tv_usernameRegister"));
		tvUsernameRegisterLine = (TextView)mRootView.findViewById(getViewId("tv_usernameRegister_underline"));
		phoneRegisterEt =(EditText) mRootView.findViewById(getViewId("register_phonenumber_et"));
		phoneRegisterIdentificationEt = (EditText)mRootView.findViewById(getViewId("register_identification_et"));
		getIdentificationTxt = (TextView)mRootView.findViewById(getViewId("getIdentificationTxt"));
		phoneRegisterPwdEt =(EditText)mRootView.findViewById(getViewId("phoneRegister_pwd_et"));
		phoneRegister_pwd_view = (CheckBox) mRootView.findViewById(getViewId("phoneRegister_pwd_view"));
		cbRegisterProtocol = (CheckBox) mRootView.findViewById(getViewId("cb_register_protocol"));
		registerBtn = (Button)mRootView.findViewById(getViewId("registerBtn"));
		backBtn  = mRootView.findViewById(getViewId("backBtn"));
		rlIdentification = mRootView.findViewById(getViewId("rl_register_identification"));
		agreementTxt = (TextView)mRootView.findViewById(getViewId("agreementTxt"));
		tvRegisterFlag = (TextView) mRootView.findViewById(getViewId("tv_register_flag"));
		viewPhoneRegister = mRootView.findViewById(getViewId("view_phone_register"));
		viewFastRegister = mRootView.findViewById(getViewId("view_fast_register"));
		if(userInfo==null){
			initData();
		}
		// Two colour and drawable themes, chosen by Util.isSwChannel. The same test recurs in the
		// watchers, tab handlers and countdown reset.
		if(Util.isSwChannel()){
			getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
			tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
			tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
			cbRegisterProtocol.setBackgroundResource(getDrawableId("swsdk_selector_checkbox"));
			registerBtn.setTextColor(Color.parseColor("#333333"));
			registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
		}else{
			tvPhoneRegister.setTextColor(Color.parseColor(TTWAppService.bzColor));
			getIdentificationTxt.setTextColor(Color.parseColor("#23ba6f"));
			cbRegisterProtocol.setBackgroundResource(getDrawableId("bzsdk_selector_checkbox"));
			registerBtn.setTextColor(Color.parseColor("#FFFFFF"));
			registerBtn.setBackgroundResource(getDrawableId("shape_circle_button"));
		}
		viewTitle.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		// Disabled until the phone/username field has text; the first watcher below toggles it.
		registerBtn.setEnabled(false);
		tvPhoneRegister.setOnClickListener(this);
		tvUsernameRegister.setOnClickListener(this);
		phoneRegister_pwd_view.setOnClickListener(this);
		cbRegisterProtocol.setOnClickListener(this);
		getIdentificationTxt.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		relArerCode.setOnClickListener(this);
		
		//快速注册开关
		if(!TTWSDKManager.showFastRegister){
			// With fast registration switched off, the phone tab loses its listener. The flag,
			// fast-register view and phone underline are hidden, and the phone tab view is centred
			// in its parent.
			tvPhoneRegister.setClickable(false);
			tvPhoneRegister.setOnClickListener(null);
			tvRegisterFlag.setVisibility(View.GONE);
			viewFastRegister.setVisibility(View.GONE);
			tvPhoneRegisterLine.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) viewPhoneRegister.getLayoutParams();
			params2.addRule(RelativeLayout.CENTER_IN_PARENT);
			viewPhoneRegister.setLayoutParams(params2);
		}
		
		//手机注册
		phoneRegisterEt.addTextChangedListener(new TextWatcher() {
			@Override  
            public void onTextChanged(CharSequence s, int start, int before,  
                    int count) { 
                // Only this field drives the button's enabled state. Password and code are checked
                // later, in phoneRegisterSubmit.
                if (s.length() == 0) {  
                    ivCleanText.setVisibility(View.GONE);  
                    // An empty field gets the gray drawable and a disabled button. Typing restores
                    // the channel drawable and enables the button.
                    registerBtn.setBackgroundResource(getActivity().getResources().getIdentifier("shape_corner_gray_sel",
							"drawable", getActivity().getPackageName()));
        			registerBtn.setEnabled(false);  
                }else{  
                    ivCleanText.setVisibility(View.VISIBLE);
                    if(Util.isSwChannel()){
                    	registerBtn.setBackgroundResource(getDrawableId("shape_corner_20dp_yellow_sel"));
					}else{
						registerBtn.setBackgroundResource(getDrawableId("shape_circle_button"));
					}
        			registerBtn.setEnabled(true);
                }  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
            	// Hidden before each edit; onTextChanged shows it again when text remains.
            	ivCleanText.setVisibility(View.GONE);  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {
            	// Reassigned after every edit. Clearing the field re-enters onTextChanged with
            	// length 0, which disables the register button again.
            	ivCleanText.setOnClickListener(new View.OnClickListener() {  
                    @Override  
                    public void onClick(View v) {  
                    	phoneRegisterEt.setText("");  
                    	ivCleanText.setVisibility(View.GONE);  
                    }  
                });  
            }  
        });
		phoneRegisterIdentificationEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only the SW channel recolours the get-code text, gray when the code field is
				// empty and dark otherwise.
				if (s.length() == 0) {
					if(Util.isSwChannel()){
						getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
					}
				}else{
					if(Util.isSwChannel()){
						getIdentificationTxt.setTextColor(Color.parseColor("#333333"));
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
		agreementTxt.setLongClickable(false);
		// Returning true consumes long presses, so the agreement text with its clickable spans
		// never gets a long-press menu.
		agreementTxt.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// A main-looper handler runs configProtocol on a later pass of the message loop, after
		// onResume has returned.
		new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				configProtocol();
			}
		}.sendEmptyMessage(0);
	}

	/**
	 * Rebuilds the agreement line on every resume. The setText("") first is what keeps repeated
	 * resumes from appending the links twice.
	 */
	private void configProtocol() {
		SpannableString sp;
		agreementTxt.setText("");
		agreementTxt.setTextColor(Color.parseColor("#999999"));
		int agFontColor;
		if(Util.isSwChannel()){
			agFontColor = Color.parseColor("#335A8D");
		}else{
			agFontColor = Color.parseColor("#23ba6f");
		}
		agreementTxt.append("我已阅读并同意");
		sp = new SpannableString("《用户协议》");
		// Each span carries a type key, "userProtocol" or "privacyProtocol", which the shared
		// callback switches on.
		sp.setSpan(new PrivacySpan("userProtocol", agFontColor,false,configPrivacyClickedEvent("《用户协议》")), 0, sp.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		agreementTxt.append(sp);
		sp = new SpannableString("《隐私协议》");
		sp.setSpan(new PrivacySpan("privacyProtocol", agFontColor,false,configPrivacyClickedEvent("《隐私协议》")), 0, sp.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		agreementTxt.append(sp);
		agreementTxt.append("\n");
		// Clickable spans in a TextView receive taps only with LinkMovementMethod set.
		agreementTxt.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Routes by span type and channel. The SW channel opens FloatWebActivity with its own URL,
	 * while the common and default channels call SDKLoginActivity.web with their URL constants.
	 */
	private PrivacySpan.ClickedCallback configPrivacyClickedEvent(String title) {
		return new PrivacySpan.ClickedCallback() {
			@Override
			public void handler(String type) {
				if("userProtocol".equals(type)){
					if(Util.isSwChannel()){
						Intent intent = new Intent(getActivity(), FloatWebActivity.class);
				        intent.putExtra("url", Constants.SW_URL_USER_AGREMENT);
				        intent.putExtra("title", "用户协议");
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        getActivity().startActivity(intent);
					}
					else if(Util.isCommonChannel()){
						((SDKLoginActivity)getActivity()).web("用户协议",Constants.JIWAN_URL_USER_AGREMENT);
					} else{
						((SDKLoginActivity)getActivity()).web("用户协议",Constants.URL_USER_AGREMENT);
					}
				} else if("privacyProtocol".equals(type)) {
					if(Util.isSwChannel()){
						Intent intent = new Intent(getActivity(), FloatWebActivity.class);
				        intent.putExtra("url", Constants.SW_URL_PRIVACY_AGREMENT);
				        intent.putExtra("title", "隐私协议");
				        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				        getActivity().startActivity(intent);
					}
					else if(Util.isCommonChannel()){
						((SDKLoginActivity)getActivity()).web("隐私协议",Constants.JIWAN_URL_PRIVACY_AGREMENT);
					} else{
						((SDKLoginActivity)getActivity()).web("隐私协议",Constants.URL_PRIVACY_AGREMENT);
					}
				}
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's "code" extra falls back to 86. Example: returning 852 sets mCountry_code to
		// 852 and shows "+ 852".
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			String name = data.getExtras().getString("name");
			String en = data.getExtras().getString("en");
			mCountry_code = data.getExtras().getInt("code",86);
			tvArerCode.setText("+ " + mCountry_code);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		if(null != viewTitle){
			if (v.getId() == viewTitle.getId()) {
			
			}
		}
		if(null != relArerCode){
			if (v.getId() == relArerCode.getId()) {
				Intent intent = new Intent(getActivity(),CountrySelecterActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
		if(null != registerBtn){
			if (v.getId() == registerBtn.getId()) {
				// Nothing below runs unless phoneRegisterSubmit passes; it shows its own toast on
				// failure.
				if(phoneRegisterSubmit()){
					String username = phoneRegisterEt.getText().toString().trim();
					String identification_code = phoneRegisterIdentificationEt.getText().toString().trim();
					String password = phoneRegisterPwdEt.getText().toString().trim();
					// Blocks double taps. The delayed runnable below restores clickability after
					// one second whatever the request outcome.
					registerBtn.setClickable(false);
					// The single input field supplies both phone and username; in username mode
					// the server-filled name arrives here from the field.
					userInfo.phone= username;
					userInfo.username = username;
					userInfo.password = password;
					userInfo.identification = identification_code;
					// A visible code row means phone mode (type "0"); a hidden one means username
					// mode (type "1").
					if(View.VISIBLE == rlIdentification.getVisibility()){
						userInfo.registerType = "0";
					}else{
						userInfo.registerType = "1";
					}
					// The agreement box is checked only after validation passes; unchecked, no
					// request is sent.
					if (cbRegisterProtocol.isChecked()){
						// Username registrations go through the verification check. Phone
						// registrations post at once with empty validation data.
						if("1".equals(userInfo.registerType)){
							getVerificationIsOpen();
						}else{
							postGameUserRegister("");
						}
					}else{
						makeToastShort("请阅读“协议”后勾选同意再注册");
					}
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							registerBtn.setClickable(true);
						}
					}, 1000);
				}
			}
		}
		if(null != tvPhoneRegister){
			if (v.getId() == tvPhoneRegister.getId()) {
				// Switching to the phone tab resets the layout size, shows the country code and
				// code row, and clears all three inputs.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(),310),DensityUtil.dip2px(getActivity(),300));
				linLayout.setLayoutParams(params);
				
				linOneClikeLayout.setVisibility(View.GONE);
				relArerCode.setVisibility(View.VISIBLE);
				tvPhoneRegisterLine.setVisibility(View.VISIBLE);
				if(Util.isSwChannel()){
					tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
					tvPhoneRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
				}else{
					tvPhoneRegister.setTextColor(Color.parseColor("#23ba6f"));
				}
				tvUsernameRegister.setTextColor(Color.parseColor("#333333"));
				tvUsernameRegisterLine.setVisibility(View.GONE);
				rlIdentification.setVisibility(View.VISIBLE);
				// Clearing the field also disables the register button through the watcher.
				phoneRegisterEt.setText("");
				phoneRegisterEt.setInputType(InputType.TYPE_CLASS_PHONE);
				phoneRegisterEt.setHint("请输入手机号");
				phoneRegisterIdentificationEt.setText("");
				phoneRegisterPwdEt.setText("");
			}
		}
		if(null != tvUsernameRegister){
			if (v.getId() == tvUsernameRegister.getId()) {
				// Each click starts a new username request tagged with the incremented counter, so
				// only the latest response can fill the field.
				getUserNameFlag ++;
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtil.dip2px(getActivity(),310),DensityUtil.dip2px(getActivity(),300));
				linLayout.setLayoutParams(params);
				linOneClikeLayout.setVisibility(View.GONE);
				relArerCode.setVisibility(View.GONE);
				tvPhoneRegister.setTextColor(Color.parseColor("#333333"));
				tvPhoneRegisterLine.setVisibility(View.GONE);
				tvUsernameRegisterLine.setVisibility(View.VISIBLE);
				if(Util.isSwChannel()){
					tvUsernameRegister.setTextColor(Color.parseColor("#333333"));
					tvUsernameRegisterLine.setBackgroundColor(Color.parseColor(TTWAppService.swColor));
				}else{
					tvUsernameRegister.setTextColor(Color.parseColor("#23ba6f"));
				}
				rlIdentification.setVisibility(View.GONE);
				phoneRegisterEt.setHint("请输入用户名");
				phoneRegisterEt.setInputType(InputType.TYPE_CLASS_TEXT);
				// The input field is not cleared here; the server response replaces its text.
				getGameUserName(getUserNameFlag);
				phoneRegisterPwdEt.setText("");
			}
		}
		if(null != phoneRegister_pwd_view){
			if (v.getId() == phoneRegister_pwd_view.getId()) {
				// Checked shows the password in plain text; unchecked masks it again.
				if (phoneRegister_pwd_view.isChecked()){
					phoneRegisterPwdEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else { 
					phoneRegisterPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		}
		if(null != cbRegisterProtocol){
			if (v.getId() == cbRegisterProtocol.getId()) {
				if (phoneRegister_pwd_view.isChecked()){
					
				}else { 
					
				}
			}
		}
		if(null != getIdentificationTxt){
			if (v.getId() == getIdentificationTxt.getId()) {
				final String phone = phoneRegisterEt.getText().toString().trim();
				// Only +86 numbers must be exactly 11 digits; any other country code passes with
				// any length.
				if(mCountry_code==86 && phone.length()!=11){
					makeToastShort("输入的手机号位数不对");
					return;
				}
				InputMethodManager imm= (InputMethodManager) this.getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(phoneRegisterEt.getWindowToken(), 0);
				}
	  			userInfo.phone= phone;
	  			// Starts the 1-second countdown before the request returns. A TimerTask can be
	  			// scheduled only once, so the button is made unclickable here, and every reset
	  			// builds a new task and timer.
	  			timer.schedule(task, 1000, 1000);
	  			getIdentificationTxt.setClickable(false);
				// Sends userInfo.phone, set just above.
				getGameVerificationCode();
			}
		}
		if(null != backBtn){
			if (v.getId() == backBtn.getId()) {
				// Stops the countdown and restores the get-code label. The empty catch ensures
				// closeLastFragment still runs if the reset throws.
				try {
					timer.cancel();
					timer.purge();
					task = new MyTimerTask();
					timer = new Timer();
					recLen = defaultGetIdentificationTime;
					getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
					getIdentificationTxt.setClickable(true);
				} catch (Exception e) {
				}
				((SDKLoginActivity)getActivity()).closeLastFragment();
			}
		}
	}
	
	/**
	 * Checks in order: phone length (phone mode, +86 only), empty username, empty password, empty
	 * code (phone mode), then Chinese characters. Example: an empty field on the +86 phone tab
	 * fails the length check first, since 0 != 11.
	 */
	private boolean phoneRegisterSubmit() {
		String username = phoneRegisterEt.getText().toString().trim();
		if(mCountry_code==86 && View.VISIBLE == rlIdentification.getVisibility() && username.length()!=11){
			makeToastShort("输入的手机号位数不对");
			return false;
		}
		if (TextUtils.isEmpty(username)){
			makeToastShort("请输入注册手机号");
			return false;
		}
		String password = phoneRegisterPwdEt.getText().toString().trim();
		if (TextUtils.isEmpty(password)){
			makeToastShort("请输入注册密码");
			return false;
		}
		String identification_code = phoneRegisterIdentificationEt.getText().toString().trim();
		if(View.VISIBLE == rlIdentification.getVisibility()){
			if (TextUtils.isEmpty(identification_code)){
				makeToastShort("请输入验证码");
				return false;
			}
		}
		// A field rejected by Util.isChineseChar is cleared before the toast, so the user retypes
		// it.
		if (Util.isChineseChar(username)) {
			phoneRegisterEt.setText("");
			makeToastShort("账号只能由8到12位英文或数字组成");
			return false;
		}
		if (Util.isChineseChar(password)) {
			phoneRegisterPwdEt.setText("");
			makeToastShort("密码只能由6到16位英文或数字组成");
			return false;
		}
		return true;
	}
	
	/**
	 * GET with no parameters. flag is the click counter captured at request time.
	 */
	private void getGameUserName(final int flag) {
		Map<String,Object> map = new HashMap<>();
		OkhttpRequestUtil.get(getActivity(),ServiceInterface.getGameUserName, map,new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
			@Override
			public void onSuccess(GameUserResult result,int id) {
				try {
					// Drops responses from an older click.
					if(flag!=getUserNameFlag){
						return;
					}
					// Drops the response when the user has gone back to the phone tab, which shows
					// the code row.
					if(View.VISIBLE == rlIdentification.getVisibility()){
						return;
					}
					// Setting the text also enables the register button through the field's
					// watcher.
					phoneRegisterEt.setText(result.getUsername());
					userInfo.username = result.getUsername();
				} catch (Exception e) {
				}
			}
			@Override
			public void onFaild(int id,String msg) {
				// Failures follow the same staleness and tab checks before toasting the server
				// message.
				try {
					if(flag!=getUserNameFlag){
						return;
					}
					if(View.VISIBLE == rlIdentification.getVisibility()){
						return;
					}
					makeToastShort(msg + "");
				} catch (Exception e) {
				}
			}
		});

	}
	
	/**
	 * Fetches the verification settings only while url is empty. Both outcomes end in
	 * showVerificationDialog, which decides whether to show the dialog or post directly.
	 */
	private void getVerificationIsOpen() {
		if(TextUtils.isEmpty(url)){
			final int style_id = getActivity().getResources().getIdentifier("BzsdkCustomDialog", "style", getActivity().getPackageName());
			Map<String,Object> map = new HashMap<>();
			OkhttpRequestUtil.get(getActivity(),ServiceInterface.getMemberV, map,new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
				@Override
				public void onSuccess(GameUserResult result,int id) {
					// Util.decode turns the returned code into the page address kept in url, and
					// is_open records whether verification is required.
					url = Util.decode(result.getCode());
					is_open = result.getIs_open();
					if(!TextUtils.isEmpty(url)){
						// Clearing the flag marks the newly built dialog as already loaded;
						// showVerificationDialog reloads the page only while the flag is true.
						TTWAppService.isLoadRegisterVerificationUrl = false;
						registerVerificationDialog = new RegisterVerificationDialog(getActivity(), url, style_id, new VerificationCallBack() {
							@Override
							public void suer(String data) {
								// The dialog's success callback completes registration with the
								// returned verification data.
								postGameUserRegister(data);
							}
							@Override
							public void fail(String msg) {
								makeToastShort(msg + "");
							}
							@Override
							public void close() {
							}
						});
					}
					showVerificationDialog();
				}
				@Override
				public void onFaild(int id,String msg) {
					// On failure is_open keeps its previous value, initially 0, so registration
					// posts without verification data.
					showVerificationDialog();
				}
			});
		}else{
			showVerificationDialog();
		}
	}
	
	private void showVerificationDialog(){
		// is_open 1 shows the dialog, if built and not already showing, and registration waits for
		// its callback. Any other value posts at once. With is_open 1 and no dialog (empty url),
		// this call sends nothing.
		if(1 == is_open){
			if (null != registerVerificationDialog) {
				if (!registerVerificationDialog.isShowing()) {
					if(!TextUtils.isEmpty(url) && TTWAppService.isLoadRegisterVerificationUrl){
						registerVerificationDialog.loadingUrl(url);
						TTWAppService.isLoadRegisterVerificationUrl = false;
					}
					registerVerificationDialog.show();
				}
			}
		}else{
			postGameUserRegister("");
		}
	}
	
	private void postGameUserRegister(String validate_data){
		// A new progress dialog per attempt; the callbacks check isShowing before dismissing it.
		progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_LIGHT);
		progressDialog.setMessage("正在注册中");
		progressDialog.show();
		// A touch outside only hides the dialog; the request and its callbacks still run.
		progressDialog.setCanceledOnTouchOutside(true);
		Map<String,Object> params = new HashMap<>();
		params.put("type",userInfo.registerType);
		// country_code is sent only for phone registrations (type "0").
		if("0".equals(userInfo.registerType)){
			params.put("country_code",mCountry_code);
		}
		params.put("username",userInfo.username);
		params.put("mobile",userInfo.phone);
		params.put("code",userInfo.identification);
		params.put("password",userInfo.password);
		params.put("device",userInfo.device);
		params.put("imeil",userInfo.imeil);
		params.put("deviceinfo",userInfo.deviceinfo);
		params.put("gameid",TTWAppService.getGameId(TTWSDKManager.mContext));
		params.put("appid",TTWAppService.appid);
		params.put("agent",TTWAppService.agentid);
		// validate_data is added only when the verification dialog supplied it.
		if(!TextUtils.isEmpty(validate_data)){
			params.put("validate_data",validate_data);
		}
		OkhttpRequestUtil.post(getActivity(),ServiceInterface.postGameUserRegister, params,new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
			@Override
			public void onSuccess(GameUserResult result,int id) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				userInfo.userType = "1";
				userInfo.username = result.getApp_username();
				userInfo.sign = result.getApp_sign();
				userInfo.loginTime = result.getApp_logintime();
				userInfo.uid = result.getUid();
				userInfo.phone = result.getMobile();
				userInfo.appuid = result.getApp_uid();
				userInfo.birthday = result.getBirthday();
				userInfo.loginToken = result.getToken();
				UserManager.getInstance(getActivity()).setUserInfo(userInfo);

				JSONObject properties = new JSONObject();
				try {
					// gameId is added as an integer only when the game id string is non-empty.
					if(!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
						properties.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
					}
					properties.put("gameName", Util.getCurrentApplicationName(getActivity()));
					// Read back from UserManager, which now holds the userInfo just stored.
					properties.put("userName", UserManager.getInstance(getActivity()).getUserInfo().username);
					properties.put("mobile", UserManager.getInstance(getActivity()).getUserInfo().phone);
					properties.put("loginTime", UserManager.getInstance(getActivity()).getUserInfo().loginTime);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				AppLog.onEventV3("onEventRegisterSuccess", properties);

				Util.getGameMsg(getActivity());
				TTWAppService.isAutoLogin = false;
				((SDKLoginActivity)getActivity()).goSmallAccountLogin();
			}
			@Override
			public void onFaild(int id,String msg) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				makeToastShort(msg + "");
			}
		});
	}
	
	/**
	 * Asks the server to send a code to userInfo.phone, with type "0", the country code and uid
	 * "0".
	 */
	private void getGameVerificationCode() {
		Map<String,Object> map = new HashMap<>();
		map.put("mobile",userInfo.phone);
		map.put("type","0");
		map.put("country_code",mCountry_code);
		map.put("uid","0");
		OkhttpRequestUtil.get(getActivity(),ServiceInterface.getGameVerificationCode, map,new TCallback<GameUserResult>(getActivity(), GameUserResult.class) {
			@Override
			public void onSuccess(GameUserResult result,int id) {
				// Records which timer was running. If back, onDestroy or the countdown end
				// replaces it within 120 s, the delayed reset below is skipped.
				final Timer started = timer;
				new Handler().postDelayed(new Runnable() {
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
	    					getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
	    					getIdentificationTxt.setClickable(true);
	    				} catch (Exception e) {
						} 
					}	
				}, 120*1000); 
				makeToastShort(result.getMsg());
			}
			@Override
			public void onFaild(int id,String msg) {
				// On failure the countdown is reset after 100 ms, so the get-code button becomes
				// usable again almost at once.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						try {
	    					timer.cancel();
	    					timer.purge();
	    					task = new MyTimerTask();
	    					timer = new Timer();
	    					recLen = defaultGetIdentificationTime;
	    					getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
	    					getIdentificationTxt.setClickable(true);
	    				} catch (Exception e) {
						} 
					}	
				}, 100); 
				makeToastShort(msg);
			}
		});
	}
	
	/**
	 * Countdown length in seconds; each reset copies it back into recLen.
	 */
	private int defaultGetIdentificationTime = 120;
	/**
	 * Decremented once per second by MyTimerTask and read by handler to draw the label.
	 */
	private int recLen = defaultGetIdentificationTime;
 	/**
 	 * Replaced after every cancel: a cancelled Timer rejects new schedules, and a TimerTask may be
 	 * scheduled only once.
 	 */
 	Timer timer = new Timer();
 	MyTimerTask task = new MyTimerTask();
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
 	 * Runs on the Timer's background thread. It only decrements recLen and posts message 1, so the
 	 * label update happens on handler's thread.
 	 */
 	class MyTimerTask extends TimerTask {
 		@Override
 		public void run() {
 			recLen--;
 			Message message = new Message();
 			message.what = 1;
 			handler.sendMessage(message);
 		}
 	}
 	
 	@SuppressLint("HandlerLeak")
     final Handler handler = new Handler(){
 		public void handleMessage(Message msg) {
 			if(msg.what == 1)
 			{
 				// Example: on the third tick recLen is 117, so the label shows 117 with the
 				// seconds suffix, underlined.
 				getIdentificationTxt.setText(Html.fromHtml("<u>"+recLen+"秒"+"</u>"));
				getIdentificationTxt.setTextColor(Color.parseColor("#999999"));
 				// With a 1-second delay and 1-second period, the 120th tick, about 120 s after the
 				// click, brings recLen to 0. The timer is then rebuilt, recLen reset and the
 				// label, colour and clickability restored.
 				if(recLen <= 0){
 					try {
 						timer.cancel();
 	 					timer.purge();
 	 					task = new MyTimerTask();
 	 					timer = new Timer();
 	 					recLen = defaultGetIdentificationTime;
 						getIdentificationTxt.setText(getStringId("bzsdk_get_identification"));
 						getIdentificationTxt.setClickable(true);
	 					if(Util.isSwChannel()){
							getIdentificationTxt.setTextColor(Color.parseColor("#333333"));
	 					}else{
	 						getIdentificationTxt.setTextColor(Color.parseColor(TTWAppService.bzColor));
	 					}
 					} catch (Exception e) {
					} 
 				}
 			}
 		}
 	};
}
