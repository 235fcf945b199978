/*
 * Host activity for one payment. onCreate copies the order fields from the launching intent into a
 * Bundle, restores the cached pay channel list and shows a PayDialogView_7723 bound to that bundle
 * and to the static paymentListener. Results reach the game through paymentListener along four
 * paths: the ReceivePayResult plugin callbacks, onActivityResult from a started activity, and
 * onResume, which posts TTWAppService.orderid to TTWAppService.callbackUrl when both are set. Each
 * path that calls the listener passes the intent's money and then finishes the activity.
 * paymentListener must be set before launch, because these paths call it without a null check.
 */
package com.game.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.applog.AppLog;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.GamePayResult;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;
import com.game.sdk.pay.PayDialogView_7723;
import com.game.sdk.util.DevLog;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.game.sdk.util.okhttputils.OkhttpRequestUtil;
import com.game.sdk.util.okhttputils.ServiceInterface;
import com.game.sdk.util.okhttputils.TCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeActivity extends Activity implements ReceivePayResult{

	/**
	 * Intent captured once in onCreate. onNewIntent updates getIntent() but not this field, so the
	 * analytics payloads below read the first order's product and money.
	 */
	private Intent intent;
	private Bundle bundle;
    /**
     * Only one of the two views is created, depending on the channel, and both hold the same view
     * class.
     */
    private PayDialogView_7723 payView;
    private PayDialogView_7723 payView_7723;
    /**
     * Set by the caller before the activity starts. It is copied into PayDialogView_7723 in
     * onCreate and called by every result path in this class.
     */
    public static OnPaymentListener paymentListener;
	public static String isnowpay = "0";
	public static String nowpayCode;
	public static int receive_num;
	/**
	 * Overwritten from the intent's usable_num extra, which defaults to 0, each time onCreate
	 * runs.
	 */
	public static int usable_num;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
		// 重置为默认配置
		Resources res = super.getResources();
		Configuration config = new Configuration();
		// Same reset as the splash screen: default configuration values replace the device's
		// before resources are used.
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics() );
		// Must come before setContentView, which both branches below call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// On KitKat the status bar turns translucent. From Lollipop on, those flags are cleared
		// again and replaced by fullscreen layout flags with transparent bars, so content draws
		// under the bars on both versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = ChargeActivity.this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
			window.setNavigationBarColor(Color.TRANSPARENT);
		}

		// Touches outside the window do not finish the activity, so the pay view stays until a
		// result path calls finish.
		setFinishOnTouchOutside(false);

		// The request starts before the views exist. Its callback fills TTWAppService fields
		// whenever the response arrives.
		getQibiPayText();
		intent = getIntent();
		bundle = new Bundle();
		// A missing string extra becomes null in the bundle and a missing money becomes 0.
		// fcallbackurl is always empty.
		bundle.putString("roleid", intent.getStringExtra("roleid")); //角色id
		bundle.putString("roleName", intent.getStringExtra("roleName")); //角色名
		bundle.putInt("money", intent.getIntExtra("money", 0)); //金额
		bundle.putString("serverid", intent.getStringExtra("serverid")); //区服id
		bundle.putString("serverName", intent.getStringExtra("serverName")); //区服名称
		bundle.putString("productname", intent.getStringExtra("productname")); //充值点名称
		bundle.putString("productdesc", intent.getStringExtra("productdesc")); //商品描述
		bundle.putString("fcallbackurl", ""); //游戏方的回调地址
        bundle.putString("attach", intent.getStringExtra("attach")); //cp透传参数
        usable_num = intent.getIntExtra("usable_num", 0); // 可领取开关
        bundle.putInt("usable_num", usable_num); // 可领取开关

        SharedPreferences pay_config = getSharedPreferences("pay_config", MODE_PRIVATE);
        // A channel list cached as JSON under the pay_config key replaces TTWAppService.channels.
        // An absent or empty entry keeps the current list.
        if (!TextUtils.isEmpty(pay_config.getString("pay_config", ""))) {
            TTWAppService.channels = new Gson().fromJson(pay_config.getString("pay_config", ""), new TypeToken<ArrayList<GamePayResult.PayConfig>>() {}.getType());
        }
		// Both branches build the same view with the same bundle and listener. They differ only in
		// which field holds it, and onResume checks the same condition to pick the field it shows.
		if (!Util.isSwChannel() && !Util.isCommonChannel()){
            payView_7723 = new PayDialogView_7723(ChargeActivity.this);
            payView_7723.setBundle(bundle);
            PayDialogView_7723.paymentListener = paymentListener;
            setContentView(payView_7723);
        } else {
            payView =  new PayDialogView_7723(ChargeActivity.this);
            payView.setBundle(bundle);
            PayDialogView_7723.paymentListener = paymentListener;
            setContentView(payView);
        }
        JSONObject page_name = new JSONObject();
        try {
            page_name.put("onChargeActivity","onChargeActivity");
        }catch (JSONException ex){

        }
        AppLog.trackPage(this, page_name);
	}
    
	@Override
	public void onPause() { // 应用切到到后台时就会回调
		super.onPause();
		// MobclickAgent pause and resume calls come in pairs so the analytics library can time
		// this screen.
		MobclickAgent.onPause(this);
	}

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
		if (!Util.isSwChannel() && !Util.isCommonChannel()){
			payView_7723.setVisibility(View.VISIBLE);
		} else {
			payView.setVisibility(View.VISIBLE);
		}

		// A non-empty callbackUrl together with a non-empty orderid marks an order waiting for
		// confirmation. Each return to this screen while both are set sends the confirmation post.
		if (!TextUtils.isEmpty(TTWAppService.callbackUrl) && !TextUtils.isEmpty(TTWAppService.orderid)) {
			postCallback();
		}
    }
    
    @Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Later getIntent() calls, which supply the money in every result, read this new intent.
		// The intent field and the bundle keep their first values.
		setIntent(intent);
	}
    
    @Override
	public void setContentView(View view) {
    	super.setContentView(view);
	}
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // The base handler still runs. Returning false reports the key as not consumed here.
	    super.onKeyDown(keyCode, event);
		return false;
	}

	/**
	 * On success, ttb_record, ttb_pwd and version from the response go into TTWAppService. On
	 * failure they are reset to empty strings and 0, so values from an earlier call are not left
	 * behind.
	 */
	private void getQibiPayText(){
		// Ids are loaded when no game id is stored for TTWSDKManager.mContext. The request itself
		// sends an empty params map.
		if (TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
			Util.getGameAndAppId(this);
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		OkhttpRequestUtil.get(this, ServiceInterface.getGameTTBText, params, new TCallback<GamePayResult>(this, GamePayResult.class) {
			@Override
			public void onSuccess(GamePayResult gamePayResult, int id) {
				TTWAppService.ttbRecord = gamePayResult.getTtb_record();
				TTWAppService.ttbPwd = gamePayResult.getTtb_pwd();
				TTWAppService.clientVersion = gamePayResult.getVersion();

			}

			@Override
			public void onFaild(int code, String msg) {
				TTWAppService.ttbRecord = "";
				TTWAppService.ttbPwd = "";
				TTWAppService.clientVersion = 0;
			}
		});
	}

    /**
     * Request body for the callback post. Gson serializes it as an object with one orderid field.
     */
    class Orderid{
		public String orderid;

		public Orderid(){

		}

		public Orderid(String orderid){
			this.orderid = orderid;
		}
	}

    // 回调服务器
    private void postCallback(){
        // Checked again so that a direct call without a URL does nothing.
        if (!TextUtils.isEmpty(TTWAppService.callbackUrl)) {
            OkHttpUtils
                    .postString()
                    .url(TTWAppService.callbackUrl)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(new Gson().toJson(new Orderid(TTWAppService.orderid)))
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A transport error is reported as code 3 "未支付" (not paid), and the
                            // screen closes.
                            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                            errorMsg.code = 3;
                            errorMsg.msg = "未支付";
                            errorMsg.money = getIntent().getIntExtra("money", 0);
                            paymentListener.paymentError(errorMsg);
                            finish();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // Any body containing the text "success" counts as paid, so a body
                            // like {"status":"success"} calls paymentSuccess. An empty or any
                            // other body gives code 3, and finish runs after the listener in every
                            // case.
                            if (!TextUtils.isEmpty(response)) {
                                if (response.contains("success")){
                                    PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
                                    paymentCallbackInfo.money = getIntent().getIntExtra("money", 0);
                                    paymentCallbackInfo.msg = "支付成功";
                                    paymentListener.paymentSuccess(paymentCallbackInfo);
                                } else {
                                    PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                    errorMsg.code = 3;
                                    errorMsg.msg = "未支付";
                                    errorMsg.money = getIntent().getIntExtra("money", 0);
                                    paymentListener.paymentError(errorMsg);
                                }
                            } else {
                                PaymentErrorMsg errorMsg = new PaymentErrorMsg();
                                errorMsg.code = 3;
                                errorMsg.msg = "未支付";
                                errorMsg.money = getIntent().getIntExtra("money", 0);
                                paymentListener.paymentError(errorMsg);
                            }

                            finish();
                        }
                    });
        }
    }

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.ipaynow.plugin.manager.route.impl.ReceivePayResult#onIpaynowTransResult
	 * (com.ipaynow.plugin.manager.route.dto.ResponseParams)
	 */
	@Override
	public void onIpaynowTransResult(ResponseParams response) {
		// Maps the plugin's respCode to the listener: "00" is success, "02" is a cancel with code
		// 2, "01" is a failure with code 3, and "03" is unknown, also code 3, with a message to
		// check the back-end data. Any other code only builds a log line and reaches no listener.
		// resJson is written only to DevLog.
		String respCode = response.respCode;// 响应码
		String errorCode = response.errorCode;// 错误码
		String respMsg = response.respMsg;// 响应码描述信息
		StringBuilder resJson = new StringBuilder();
		if ("00".equals(respCode)) {
			resJson.append("交易状态:成功");
            PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
            paymentCallbackInfo.money = getIntent().getIntExtra("money", 0);
            paymentCallbackInfo.msg = "支付成功";
            paymentListener.paymentSuccess(paymentCallbackInfo);
			// The analytics payload adds gameId as an int only when a game id exists. The other
			// fields come from the app name, the current user and the first intent.
			JSONObject data = new JSONObject();
			try {
				if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
					data.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
				}
				data.put("gameName", Util.getCurrentApplicationName(this));
				data.put("userName", UserManager.getInstance(this).getUserInfo().username);
				data.put("mobile", UserManager.getInstance(this).getUserInfo().phone);
				data.put("productName", intent.getStringExtra("productname"));
				data.put("money", intent.getIntExtra("money", 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppLog.onEventV3("onEventWXNowPAYSuccess", data);
		} else if ("02".equals(respCode)) {
			resJson.append("交易状态:取消");
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            // Code 2 separates a user cancel from the code 3 failures, so the game can react
            // differently.
            errorMsg.code = 2;
            errorMsg.msg = "支付取消";
            errorMsg.money = getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(errorMsg);
			resJson.append("交易状态:失败");
			resJson.append("\n");
			resJson.append("错误码:");
			resJson.append(errorCode);
			resJson.append("原因:" + respMsg);
			JSONObject data = new JSONObject();
			try {
				if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
					data.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
				}
				data.put("gameName", Util.getCurrentApplicationName(this));
				data.put("userName", UserManager.getInstance(this).getUserInfo().username);
				data.put("mobile", UserManager.getInstance(this).getUserInfo().phone);
				data.put("productName", intent.getStringExtra("productname"));
				data.put("money", intent.getIntExtra("money", 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AppLog.onEventV3("onEventWXNowPAYCannel", data);
		} else if ("01".equals(respCode)) {
			resJson.append("交易状态:失败");
			resJson.append("\n");
			resJson.append("错误码:");
			resJson.append(errorCode);
			resJson.append("原因:" + respMsg);
			JSONObject data = new JSONObject();
			try {
				if (!TextUtils.isEmpty(TTWAppService.getGameId(TTWSDKManager.mContext))){
					data.put("gameId", Integer.parseInt(TTWAppService.getGameId(TTWSDKManager.mContext)));
				}
				data.put("gameName", Util.getCurrentApplicationName(this));
				data.put("userName", UserManager.getInstance(this).getUserInfo().username);
				data.put("mobile", UserManager.getInstance(this).getUserInfo().phone);
				data.put("productName", intent.getStringExtra("productname"));
				data.put("money", intent.getIntExtra("money", 0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// In this branch the analytics event is sent before the listener is told, the opposite
			// order from the success and cancel branches.
			AppLog.onEventV3("onEventWXNowPAYFail", data);
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = 3;
            errorMsg.msg = "支付失败";
            errorMsg.money = getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(errorMsg);
		} else if ("03".equals(respCode)) {
			resJson.append("交易状态:未知");
			resJson.append("\n");
            resJson.append("原因:" + respMsg);
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = 3;
            errorMsg.msg = "无法判别充值是否成功！具体请查看后台数据";
            errorMsg.money = getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(errorMsg);
		} else {
			// An unrecognised code is only logged, with its raw respCode and respMsg.
			resJson.append("respCode=").append(respCode).append("\n")
					.append("respMsg=").append(respMsg);
		}
		DevLog.logE("NowPaywx", "onIpaynowTransResult:" + resJson.toString());
        // finish runs for every respCode, including unrecognised ones that reached no listener.
        finish();
	}

	@Override
	public void onPluginError(Throwable error) {
        // A plugin error is reported the same way as a failed payment: code 3 "支付失败" (payment
        // failed).
        PaymentErrorMsg errorMsg = new PaymentErrorMsg();
        errorMsg.code = 3;
        errorMsg.msg = "支付失败";
        errorMsg.money = getIntent().getIntExtra("money", 0);
        paymentListener.paymentError(errorMsg);
        finish();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { // 获取支付的结果
		super.onActivityResult(requestCode, resultCode, data);
		// A null result returns early: nothing is reported and the activity stays open.
		if (data == null) {
			return;
		}
		String payResult = data.getStringExtra("resultCode"); // 返回支付的结果
		// Only a resultCode of "success", matched without regard to case, counts as paid, so
		// "SUCCESS" calls paymentSuccess. A missing or any other value is a code 3 failure.
		if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
            PaymentCallbackInfo paymentCallbackInfo = new PaymentCallbackInfo();
            paymentCallbackInfo.money = getIntent().getIntExtra("money", 0);
            paymentCallbackInfo.msg = "支付成功";
            paymentListener.paymentSuccess(paymentCallbackInfo);
		} else {
            PaymentErrorMsg errorMsg = new PaymentErrorMsg();
            errorMsg.code = 3;
            errorMsg.msg = "支付失败";
            errorMsg.money = getIntent().getIntExtra("money", 0);
            paymentListener.paymentError(errorMsg);
		}
        finish();
	}
}
