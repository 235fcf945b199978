/*
 * Base splash screen that a game subclasses. onCreate resets the resource configuration, stores
 * the game and app ids, shows the splash layout, fades the splash image in over two seconds and
 * logs a page view. The subclass supplies two methods: getSplashOrientation picks the landscape or
 * portrait image, and onSplashStop is called when the fade ends. On a first run, onSplashStop
 * waits until the user presses continue in the privacy dialog. The stored
 * NEWVERSION_ISFIRST_INSTALL value decides whether that dialog appears, and it is written only
 * when the user continues.
 */
package com.game.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bytedance.applog.AppLog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BzSdkSplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 重置为默认配置
        Resources res = super.getResources();
        Configuration config = new Configuration();
        // A blank Configuration from setToDefaults is pushed into the activity's Resources, so
        // settings such as font scale stop following the device while the layout and images below
        // are resolved.
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics() );
        // requestWindowFeature must run before any content is added, and startSplash calls
        // setContentView, so this line has to stay above startSplash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Util.getGameAndAppId(this);
        Util.saveLocalGameidInfo(this);

        startSplash();
        JSONObject page_name = new JSONObject();
        try {
            // The page event holds one key whose value is its own name. put with a constant key
            // and a String value does not throw, so the empty catch never runs in practice.
            page_name.put("onBzSdkSplashActivity","onBzSdkSplashActivity");
        }catch (JSONException ex){

        }
        AppLog.trackPage(this, page_name);
    }

    /**
     * 显示闪屏并消失跳转
     */
    private void startSplash() {
        // Layout, ids and drawables are all resolved by name at runtime, so the host app must ship
        // resources with these names. A name that is not found gives 0, and setContentView(0)
        // throws.
        int splashResId = getResources().getIdentifier("activity_bzsdk_splash", "layout", getPackageName());
        setContentView(splashResId);

        //创建透明度变化动画
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setRepeatMode(Animation.REVERSE);//设置反复
        alphaAnimation.setRepeatCount(0);//设置动画执行次数，这里不重复
        alphaAnimation.setDuration(2000);//设置动画的持续时间

        // The image is looked up by its own id first. If that id gives no view, the first child of
        // the splash RelativeLayout is used, so layouts of either shape work.
        ImageView imageView = (ImageView)findViewById(getResources().getIdentifier("bzsdk_splash_img", "id", getPackageName()));
        if (imageView == null){
            int splashLayoutId = getResources().getIdentifier("bzsdk_splash_layout", "id", getPackageName());
            RelativeLayout relativeLayout = (RelativeLayout) findViewById(splashLayoutId);
            imageView = (ImageView) relativeLayout.getChildAt(0);
        }

        // Orientation picks landscape or portrait, and the channel checks pick the sw, common or
        // default image, with isSwChannel tested first. For example, a landscape subclass where
        // isSwChannel is true gets icon_swsdk_landscape_splash.
        if (getSplashOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            if (Util.isSwChannel()){
                imageView.setBackgroundResource(getResources().getIdentifier("icon_swsdk_landscape_splash", "drawable", getPackageName()));
            }else if (Util.isCommonChannel()){
                imageView.setBackgroundResource(getResources().getIdentifier("icon_common_landscape_splash", "drawable", getPackageName()));
            } else {
                imageView.setBackgroundResource(getResources().getIdentifier("icon_bzsdk_landscape_splash", "drawable", getPackageName()));
            }
        }else{
            if (Util.isSwChannel()) {
                imageView.setBackgroundResource(getResources().getIdentifier("icon_swsdk_portrait_splash", "drawable", getPackageName()));
            }else if (Util.isCommonChannel()) {
                imageView.setBackgroundResource(getResources().getIdentifier("icon_common_portrait_splash", "drawable", getPackageName()));
            } else {
                imageView.setBackgroundResource(getResources().getIdentifier("icon_bzsdk_portrait_splash", "drawable", getPackageName()));
            }
        }

        imageView.setAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // 隐私协议
                if (TextUtils.isEmpty(Util.getString(BzSdkSplashActivity.this, Constants.NEWVERSION_ISFIRST_INSTALL, ""))) {
                    int customStyle = getResources().getIdentifier("BzsdkCustomDialog", "style", getPackageName());
                    final UserPrivacyDialog userDialog = new UserPrivacyDialog(BzSdkSplashActivity.this, customStyle);
                    try {
                        if (userDialog.isShowing()) {
                            userDialog.dismiss();
                        }
                    } catch (Exception e) {
                    }
                    userDialog.setTitleText("用户协议及隐私保护指引");
                    userDialog.setWebLoadUrl("");
                    userDialog.setUserContinueListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            userDialog.dismiss();
                            Util.putString(BzSdkSplashActivity.this, Constants.NEWVERSION_ISFIRST_INSTALL, "false");
                            onSplashStop();
                        }
                    });
                    userDialog.show();
                } else {
                    onSplashStop();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from any activity started from here rebuilds the layout and replays the fade,
        // so the privacy check and onSplashStop can run again.
        startSplash();
    }

    /**
     * 获取当前闪屏显示的界面方向
     */
    public abstract int getSplashOrientation();

    /**
     * 闪屏结束并跳转
     */
    public abstract void onSplashStop();
}
