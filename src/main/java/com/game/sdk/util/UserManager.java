package com.game.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import com.game.sdk.TTWAppService;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户；登录成功后把账号存进本机账号列表 upsdk.db
 */
public class UserManager {
    private static UserManager instance;
    private final Context context;
    private UserInfo userInfo;

    private UserManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UserManager getInstance(Context context) {
        if (instance == null) {
            instance = new UserManager(context);
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        TTWAppService.userinfo = userInfo;
        if (userInfo != null && !TextUtils.isEmpty(userInfo.loginToken)) {
            TTWAppService.loginToken = userInfo.loginToken;
            context.getSharedPreferences(Constants.REAL_NAME_INFO, Context.MODE_PRIVATE).edit()
                    .putString("imeil", userInfo.imeil).apply();
            saveUser(userInfo);
        }
    }

    public boolean checkLogin() {
        return userInfo != null && !TextUtils.isEmpty(userInfo.loginToken);
    }

    /** 把账号放到本机账号列表的最前面 */
    private void saveUser(UserInfo userInfo) {
        List<UserData> users = null;
        try {
            users = new Gson().fromJson(Util.getLocalSqliteUser(context), new TypeToken<ArrayList<UserData>>() {
            }.getType());
        } catch (RuntimeException e) {
        }
        if (users == null) {
            users = new ArrayList<UserData>();
        }
        for (int i = users.size() - 1; i >= 0; i--) {
            if (userInfo.username.equals(users.get(i).getA())) {
                users.remove(i);
            }
        }
        UserData user = new UserData();
        user.setA(userInfo.username);
        user.setB(userInfo.password == null ? "" : userInfo.password);
        user.setC(Util.getCurrentApplicationName(context));
        user.setP(userInfo.phone == null ? "" : userInfo.phone);
        users.add(0, user);
        Util.saveDataToFile(context, new Gson().toJson(users), "upsdk.db");
    }
}
