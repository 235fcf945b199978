/*
 * Picks the splash screen orientation from app settings, then starts the game activity once the
 * splash ends.
 */
package com.dralato.release.platform;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.game.sdk.ui.BzSdkSplashActivity;

public class SDKSplashActivity extends BzSdkSplashActivity {
    private static final String TAG = "SDKSplashActivity";

    String screenOrientation;

    @Override
    public int getSplashOrientation() {
        screenOrientation = BasePlatform.getValue(this, "screenOrientation");
        try {
            // Only the second colon-separated part is kept, so "orientation:1" gives "1"; a null
            // value or one with no colon falls back to "0".
            screenOrientation = screenOrientation.split(":")[1];
        } catch (Exception e) {
            screenOrientation = "0";
        }
        if (screenOrientation.equals("1")) {
            Log.e(TAG, "设置闪屏为竖屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else {
            Log.e(TAG, "设置闪屏为横屏");
            // Apart from "1", this one YG_APPID value is the only case that also gets portrait.
            if (BasePlatform.getValue(this, "YG_APPID").split(":")[1].equals("230417537347")) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onSplashStop() {
        String pkgName = getPackageName();
        Intent i = new Intent();
        // The game is started through an implicit intent whose action is the package name plus
        // ".action.cpActivity"; finish keeps back from returning to the splash.
        i.setAction(pkgName + ".action.cpActivity");
        startActivity(i);
        finish();
    }
}
