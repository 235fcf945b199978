package com.game.sdk.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dralato.release.Start;
import com.game.sdk.domain.UserData;
import com.game.sdk.domain.UserInfo;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {
    private Context context;

    @Before
    public void setUp() {
        Start.restart();
        ShadowEnvironment.addExternalDir("sdcard");
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loggedInAccountsAreSavedNewestFirstOnceEach() {
        UserManager users = UserManager.getInstance(context);
        users.setUserInfo(user("bz10000001", "pass111", null, "t1"));
        users.setUserInfo(user("13900000002", "", "13900000002", "t2"));
        users.setUserInfo(user("bz10000001", "pass222", null, "t3"));
        users.setUserInfo(user("bz10000003", "pass333", null, null));

        UserData[] saved = new Gson().fromJson(Util.getLocalSqliteUser(context), UserData[].class);
        assertEquals(2, saved.length);
        assertEquals("bz10000001", saved[0].getA());
        assertEquals("pass222", saved[0].getB());
        assertEquals("", saved[0].getP());
        assertEquals(Util.getCurrentApplicationName(context), saved[0].getC());
        assertEquals("13900000002", saved[1].getP());
    }

    private static UserInfo user(String username, String password, String phone, String token) {
        UserInfo user = new UserInfo();
        user.username = username;
        user.password = password;
        user.phone = phone;
        user.loginToken = token;
        return user;
    }
}
