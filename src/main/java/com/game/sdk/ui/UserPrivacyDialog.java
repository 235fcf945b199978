/*
 * Privacy-agreement dialog that shows the terms in a web view between an exit button and a
 * continue button. The constructor picks a portrait or landscape layout, makes the system bars
 * transparent, disables cancelling and configures the web view. The caller then supplies the
 * title, the content through setWebLoadUrl and the continue handler. Links tapped in the page open
 * in FloatWebActivity rather than inside the dialog, and exit shuts the whole app down.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.util.Util;
import com.game.sdk.view.NewWebView;

@SuppressLint("NewApi")
public class UserPrivacyDialog extends Dialog {
	private TextView tvTitle;
	private NewWebView mWebView;
	private Button userExitBtn;
	private Button userContinueBtn;
	private Context mContext;
	
	public UserPrivacyDialog(Context context, int theme) {
		super(context,theme);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		int layoutId;
		// The layout follows the current orientation; isScreenPORTRAIT sends undefined
		// orientations to the landscape layout.
		if(isScreenPORTRAIT())
			layoutId = mContext.getResources().getIdentifier("dialog_user_privacy_portrait", "layout", context.getPackageName());
		else
			layoutId = mContext.getResources().getIdentifier("dialog_user_privacy_landscape", "layout", context.getPackageName());
		
		// API 19 and 20 get translucent status only; API 21 and up clear it and draw transparent
		// bars under a full-screen layout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}
		setContentView(layoutId);
		setCanceledOnTouchOutside(false);
		// Not cancelable, so the user must choose exit or continue.
		setCancelable(false);
		
		initWidget();
	}
	
	@SuppressLint("NewApi")
	private void initWidget() {
		tvTitle = (TextView) findViewById(getContext().getResources().getIdentifier("dialog_user_privacy_title", "id", getContext().getPackageName()));
		mWebView = (NewWebView) findViewById(getContext().getResources().getIdentifier("dialog_user_privacy_webview", "id", getContext().getPackageName()));
		userExitBtn = (Button) findViewById(getContext().getResources().getIdentifier("userExitBtn", "id", getContext().getPackageName()));
		userContinueBtn = (Button) findViewById(getContext().getResources().getIdentifier("userContinueBtn", "id", getContext().getPackageName()));
		// Exit runs the SDK's exit hook first, then ends the process.
		userExitBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				TTWSDKManager.publicExitApp();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		

		
		WebSettings s = mWebView.getSettings();// 得到设置属性的对象
		s.setJavaScriptEnabled(true);// 是否支持JavaScript
        s.setLoadsImagesAutomatically(true); //支持自动加载图片
        s.setJavaScriptCanOpenWindowsAutomatically(true);// javascript可用并且可以打开窗口
        s.setUseWideViewPort(true);
        s.setPluginState(WebSettings.PluginState.ON);
        s.setAllowFileAccess(true);
        s.setDomStorageEnabled(true);
        s.setLoadsImagesAutomatically(true);
        s.setLoadWithOverviewMode(true);
        // A text zoom of 100 pins text size against the system font-scale setting.
        s.setTextZoom(100);
        s.setDefaultFontSize(16);
        mWebView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setBlockNetworkImage(false);
            // On API 21 and up, compatibility mode lets an https page load some http content.
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        
        mWebView.setOnScrollChangeListener(new NewWebView.OnScrollChangeListener() {
			
			@Override
			public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				
			}
			
			@Override
			public void onPageTop(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				
			}
			
			@Override
			public void onPageEnd(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
			}
		});
	}
	
	/**
	 * Returns true only for ORIENTATION_PORTRAIT; landscape and undefined orientation both return
	 * false, which selects the landscape layout.
	 */
	private boolean isScreenPORTRAIT() {
		int orientation = mContext.getResources().getConfiguration().orientation;
		if(orientation == Configuration.ORIENTATION_LANDSCAPE)
			return false;
		return orientation == Configuration.ORIENTATION_PORTRAIT;
	}
	
	public void setTitleText(String str) {
		tvTitle.setText(str);
	}
	
	/**
	 * The client is installed before loadUrl so later link taps are caught; the initial loadUrl
	 * itself does not pass through shouldOverrideUrlLoading.
	 */
	public void setWebLoadUrl(String url) {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches behave the same: every navigation opens FloatWebActivity with an
				// empty title and returns true, so this web view stays on its page; a failing
				// startActivity is swallowed.
				if(url.startsWith("http") || url.startsWith("https")) {
					try {
						Intent intent = new Intent(mContext, FloatWebActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}else {
					try {
						Intent intent = new Intent(mContext, FloatWebActivity.class);
						intent.putExtra("url", url);
						intent.putExtra("title", "");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				}
			}
			
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Any SSL error cancels the load instead of proceeding.
				handler.cancel();
			}
			
		});
		// An empty url picks a bundled page by channel: the sw channel gets its own page,
		// otherwise the common-channel page, otherwise the default page. A non-empty url is loaded
		// as given, and the continue colour follows the channel either way.
		if(TextUtils.isEmpty(url)) {
			if(Util.isSwChannel()){
				userContinueBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
				mWebView.loadUrl("file:android_asset/bzsdkHtml/swUserProtocolDialog.html");
			}else {
				userContinueBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
				
				if(Util.isCommonChannel()) {
					mWebView.loadUrl("file:android_asset/bzsdkHtml/commonUserProtocolDialog.html");
				}else {
					mWebView.loadUrl("file:android_asset/bzsdkHtml/userProtocolDialog.html");	
				}
						
			}
		}else {
			if(Util.isSwChannel()){
				userContinueBtn.setTextColor(Color.parseColor(TTWAppService.swTextColor));
			}else {
				userContinueBtn.setTextColor(Color.parseColor(TTWAppService.bzColor));
			}
			mWebView.loadUrl(url);
		}
			
	}
	public void setTrueClickable() {
		userContinueBtn.setClickable(true);
	}
	
	/**
	 * Continue has no handler until this is set, and the dialog never dismisses itself on
	 * continue.
	 */
	public void setUserContinueListener(View.OnClickListener listener) {
		userContinueBtn.setOnClickListener(listener);
	}

}
