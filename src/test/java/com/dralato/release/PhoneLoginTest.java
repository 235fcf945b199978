package com.dralato.release;

import static com.dralato.release.Start.agree;
import static com.dralato.release.Start.answerAuthLogin;
import static com.dralato.release.Start.await;
import static com.dralato.release.Start.awaitSmallAccounts;
import static com.dralato.release.Start.chooseSmallAccount;
import static com.dralato.release.Start.click;
import static com.dralato.release.Start.clickRow;
import static com.dralato.release.Start.clickTab;
import static com.dralato.release.Start.find;
import static com.dralato.release.Start.log;
import static com.dralato.release.Start.newMobile;
import static com.dralato.release.Start.next;
import static com.dralato.release.Start.openLogin;
import static com.dralato.release.Start.page;
import static com.dralato.release.Start.returnResult;
import static com.dralato.release.Start.seedAccount;
import static com.dralato.release.Start.settle;
import static com.dralato.release.Start.text;
import static com.dralato.release.Start.texts;
import static com.dralato.release.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = Start.standIn();
        Util.putString(RuntimeEnvironment.getApplication(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(game.getWindow().getDecorView(), "init");
    }

    @After
    public void tearDown() {
        Start.settle();
    }

    @Test
    public void smsCodeLogsTheNumberInAndWithoutASimThereIsNoOneClickPage() {
        String mobile = seedAccount(server, true);
        Activity login = openLogin(game);
        assertNull(page(login, "one_clike_login"));
        View phone = phonePage(login);
        assertEquals(View.GONE, find(phone, "tv_to_one_click_login").getVisibility());
        type(phone, "et_phone_login_code", smsCode(phone, mobile));
        agree(phone);
        click(phone, "btn_phone_login");
        handsOff(login, mobile);
    }

    @Test
    public void savedPhoneAccountWithoutItsCountryCodeGoesBackToTheTabs() {
        String mobile = seedAccount(server, true);
        Activity login = openLogin(game);
        View phone = phonePage(login);
        type(phone, "et_phone_login_code", smsCode(phone, mobile));
        agree(phone);
        click(phone, "btn_phone_login");
        handsOff(login, mobile);
        // the app's data is cleared; the account list on shared storage stays
        game.getSharedPreferences(Constants.AUTO_LOGIN_INFO, Context.MODE_PRIVATE).edit().clear().commit();
        Activity again = openLogin(game);
        assertTrue(texts(page(again, "autologin")).contains(mobile));
        await(() -> page(again, "autologin") == null && page(again, "login") != null);
    }

    @Test
    public void wrongCodeIsRefusedWithTheServersMessageAndTheRightOneGivesTheNewNumberAnAccount() {
        String mobile = newMobile();
        Activity login = openLogin(game);
        View phone = phonePage(login);
        String code = smsCode(phone, mobile);
        type(phone, "et_phone_login_code", code.equals("123456") ? "654321" : "123456");
        agree(phone);
        click(phone, "btn_phone_login");
        await(() -> log(game).contains("LoginFail"));
        assertEquals("initSuccess false\nLoginFail 验证码错误 40003\n", log(game));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(phone, "et_phone_login_code", code);
        click(phone, "btn_phone_login");
        awaitSmallAccounts(login);
        assertEquals(mobile, UserManager.getInstance(login).getUserInfo().phone);
        assertEquals(mobile, UserManager.getInstance(login).getUserInfo().username);
    }

    @Test
    public void countryPickedThroughTheIndexBarIsTheCodeTheSmsRequestsSend() {
        Activity login = openLogin(game);
        View phone = phonePage(login);
        click(phone, "rel_phone_login_arer_code_layout");
        Activity picker = next(login);
        ListView list = (ListView) find(picker.getWindow().getDecorView(), "lv_country_code");
        assertTrue(texts(list).startsWith("[常用] [中国大陆] [+86] [中国香港] [+852]"));
        assertFalse(texts(list).contains("[智利]"));
        View indexBar = find(picker.getWindow().getDecorView(), "index_bar_country");
        indexBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, indexBar.getHeight() - 1, 0));
        Start.idle(100);
        assertTrue(texts(list), texts(list).contains("[Z] [智利] [+56]"));
        clickRow(list, "智利");
        assertTrue(picker.isFinishing());
        returnResult(login, picker);
        assertEquals("+ 56", text(phone, "tv_phone_login_arer_code"));

        String mobile = "9" + newMobile().substring(3);
        type(phone, "et_phone_login_code", smsCode(phone, mobile));
        agree(phone);
        click(phone, "btn_phone_login");
        awaitSmallAccounts(login);
        assertEquals(mobile, UserManager.getInstance(login).getUserInfo().phone);
    }

    @Test
    public void oneClickPageShowsTheSimNumberAndLogsItIn() {
        String mobile = seedAccount(server, true);
        Start.insertSim("46000", mobile);
        Activity login = openLogin(game);
        View oneClick = page(login, "one_clike_login");
        assertEquals(View.VISIBLE, oneClick.getVisibility());
        String masked = mobile.substring(0, 3) + "****" + mobile.substring(7);
        assertTrue(texts(oneClick), texts(oneClick).startsWith("[" + masked + "] [中国移动提供认证服务]"));
        assertTrue(texts(oneClick).contains("《中国移动认证服务条款》"));

        click(oneClick, "tv_other_phone_login");
        assertEquals(View.VISIBLE, page(login, "phone_login").getVisibility());
        click(page(login, "phone_login"), "tv_to_one_click_login");
        assertEquals(View.VISIBLE, oneClick.getVisibility());

        if (!((CheckBox) find(oneClick, "cb_one_clike_protocol")).isChecked()) {
            click(oneClick, "cb_one_clike_protocol");
        }
        click(oneClick, "btn_one_clike_login");
        handsOff(login, mobile);
    }

    @Test
    public void clientLoginAsksThe7723AppAndLogsInTheOpenidsAccountAgainAtTheNextStart() {
        Start.install7723App(500);
        String mobile = seedAccount(server, true);
        Activity login = openLogin(game);
        View client = page(login, "client_login");
        assertEquals(View.VISIBLE, client.getVisibility());
        agree(client);
        click(client, "loginBtn");
        answerAuthLogin(login, "an-openid-the-server-no-longer-knows");
        await(() -> "授权已失效，请在7723盒子中重新授权".equals(ShadowToast.getTextOfLatestToast()));
        click(client, "loginBtn");
        Intent request = answerAuthLogin(login, server.sdk().openid(mobile));
        assertEquals("native7723://bzsdk/authLogin", request.getDataString());
        assertEquals("10001", request.getStringExtra("game_id"));
        assertEquals(game.getPackageName(), request.getStringExtra("package_name"));
        handsOff(login, mobile);
        settle();
        assertEquals(2, log(game).split("LoginSuccess").length);

        Activity again = openLogin(game);
        assertTrue(texts(page(again, "autologin")).contains(mobile));
        await(() -> log(game).split("LoginSuccess").length == 3);
    }

    @Test
    public void clientLoginOpensTheDownloadPageWithoutThe7723AppAndAsksForANewerOne() {
        Activity login = openLogin(game);
        clickTab(login, "快捷登录");
        View client = page(login, "client_login");
        agree(client);
        click(client, "loginBtn");
        Intent download = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://www.7723.com", download.getDataString());

        Start.install7723App(430);
        click(client, "loginBtn");
        assertEquals("当前盒子版本较低,暂不支持授权登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** A real-named account's login goes on through its small account to the game, which gets LoginSuccess. */
    private void handsOff(Activity login, String mobile) {
        awaitSmallAccounts(login);
        assertNull(chooseSmallAccount(login, 0));
        await(() -> log(game).contains("LoginSuccess"));
        assertEquals(mobile, UserManager.getInstance(login).getUserInfo().phone);
    }

    /** The phone tab's page. */
    private static View phonePage(Activity login) {
        clickTab(login, "手机号登录");
        View phone = page(login, "phone_login");
        assertEquals(View.VISIBLE, phone.getVisibility());
        return phone;
    }

    /** Types the number, asks for a code and reads the one the stand-in sent to it. */
    private String smsCode(View phone, String mobile) {
        String before = server.sdk().smsCode(mobile);
        type(phone, "et_phone_login_phonenumber", mobile);
        click(phone, "tv_phone_login_get_code");
        await(() -> server.sdk().smsCode(mobile) != null && !server.sdk().smsCode(mobile).equals(before));
        return server.sdk().smsCode(mobile);
    }
}
