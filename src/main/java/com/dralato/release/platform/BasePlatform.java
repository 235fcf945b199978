package com.dralato.release.platform;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.dralato.release.ICallback;
import com.dralato.release.inter.OnKeyPress;
import com.dralato.release.model.GameInfo;
import com.dralato.release.model.GamePayInfo;
import com.dralato.release.service.CreateRoleService;
import com.dralato.release.service.ExitService;
import com.dralato.release.service.InitService;
import com.dralato.release.service.LevelUpdateService;
import com.dralato.release.service.LogOutService;
import com.dralato.release.service.LoginService;
import com.dralato.release.service.OrderGenerateService;
import com.dralato.release.service.SetGameInfoService;

/**
 * 渠道适配器的基类，游戏通过它调用渠道SDK
 */
public abstract class BasePlatform {
    protected Activity mActivity;
    protected InitService.GameInitListener initListener;
    protected ICallback callback;

    public void init(Activity activity, InitService.GameInitListener listener, ICallback callback) {
        this.mActivity = activity;
        this.initListener = listener;
        this.callback = callback;
    }

    public void onDestory(Activity activity) {
        mActivity = null;
    }

    /**
     * 读取 application 的 meta-data，值的格式为 KEY:value
     */
    public static String getValue(Context context, String key) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public abstract void login(Activity activity, LoginService.GameLoginListener gameLoginListener);

    public abstract void logOut(Activity activity, LogOutService.GameLogoutListener logoutListener, GameInfo info);

    public abstract void exit(Activity activity, ExitService.GameExitListener exitListener, GameInfo info);

    public abstract void pay(Activity activity, GamePayInfo payInfo, String orderId, GameInfo gameInfo,
            String payExtra, OrderGenerateService.OrderGenerateListener listener);

    public abstract void createRole(Activity activity, GameInfo gameInfo,
            CreateRoleService.CreateRoleListener createRoleListener);

    public abstract void setGameInfo(Activity activity, GameInfo gameInfo,
            SetGameInfoService.SetGameInfoListener setGameInfoListener);

    public abstract void levelUpdate(Activity activity, GameInfo gameInfo,
            LevelUpdateService.LevelUpdateListener levelUpdateListener);

    public abstract void onBackKey(Activity activity, OnKeyPress onKeyPress);

    public abstract String getPlatformId();

    public abstract void showFloat(Activity activity);

    public abstract boolean suportLogoutUI();
}
