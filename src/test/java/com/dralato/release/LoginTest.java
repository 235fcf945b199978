package com.dralato.release;

import static com.dralato.release.Start.PASSWORD;
import static com.dralato.release.Start.agree;
import static com.dralato.release.Start.await;
import static com.dralato.release.Start.awaitSmallAccounts;
import static com.dralato.release.Start.chooseSmallAccount;
import static com.dralato.release.Start.click;
import static com.dralato.release.Start.find;
import static com.dralato.release.Start.firstLogin;
import static com.dralato.release.Start.get;
import static com.dralato.release.Start.idNumber;
import static com.dralato.release.Start.newMobile;
import static com.dralato.release.Start.next;
import static com.dralato.release.Start.openLogin;
import static com.dralato.release.Start.page;
import static com.dralato.release.Start.passCaptcha;
import static com.dralato.release.Start.passwordLogin;
import static com.dralato.release.Start.post;
import static com.dralato.release.Start.realName;
import static com.dralato.release.Start.seedAccount;
import static com.dralato.release.Start.skipRealName;
import static com.dralato.release.Start.text;
import static com.dralato.release.Start.texts;
import static com.dralato.release.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.game.sdk.ui.ChangeHostIPDialog;
import com.game.sdk.ui.RegisterVerificationDialog;
import com.game.sdk.ui.SmallAccountAddDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = Start.standIn();
        Util.putString(RuntimeEnvironment.getApplication(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        startGame();
    }

    @After
    public void tearDown() {
        Start.settle();
    }

    private void startGame() {
        game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(root(game), "init");
    }

    @Test
    public void usernameAccountRegistersThroughCaptchaAndRealNameThenTheGameGetsItsToken() {
        Activity login = openLogin(game);
        click(page(login, "login"), "registerBtn");
        View register = page(login, "register");
        click(register, "tv_usernameRegister");
        await(() -> text(register, "register_phonenumber_et").length() > 0);
        String username = text(register, "register_phonenumber_et");
        type(register, "phoneRegister_pwd_et", PASSWORD);
        click(register, "cb_register_protocol");
        click(register, "registerBtn");
        await(() -> ShadowDialog.getLatestDialog() instanceof RegisterVerificationDialog);
        passCaptcha(ShadowDialog.getLatestDialog());
        awaitSmallAccounts(login);
        assertEquals(username, UserManager.getInstance(login).getUserInfo().username);

        Dialog dialog = chooseSmallAccount(login, 0);
        click(dialog.getWindow().getDecorView(), "btn_real_name_auth");
        realName(next(login), "张三", idNumber("19900307"));
        await(() -> log().contains("LoginSuccess"));
        String gid = UserManager.getInstance(login).getUserInfo().gid;
        assertTrue(log(), log().contains("id=" + gid + ", userName=" + gid + ", udtoken=, sessionId=yxj-"));
    }

    @Test
    public void phoneAccountRegistersWithSmsCodeAddsAndChoosesASmallAccount() {
        String mobile = newMobile();
        Activity login = openLogin(game);
        click(page(login, "login"), "registerBtn");
        View register = page(login, "register");
        type(register, "register_phonenumber_et", mobile);
        click(register, "getIdentificationTxt");
        await(() -> server.sdk().smsCode(mobile) != null);
        type(register, "register_identification_et", server.sdk().smsCode(mobile));
        type(register, "phoneRegister_pwd_et", PASSWORD);
        click(register, "cb_register_protocol");
        click(register, "registerBtn");
        awaitSmallAccounts(login);

        View smallAccounts = page(login, "samll_acconut_login");
        click(smallAccounts, "tv_new_small_account");
        Dialog add = ShadowDialog.getLatestDialog();
        assertTrue(add instanceof SmallAccountAddDialog);
        type(add.getWindow().getDecorView(), "et_small_account_add_name", "战士");
        click(add.getWindow().getDecorView(), "tv_small_account_add_confirm");
        await(() -> texts(smallAccounts).contains("选择小号(2/10)"));
        Dialog dialog = chooseSmallAccount(login, 1);
        assertEquals("战士", UserManager.getInstance(login).getUserInfo().nickname);
        click(dialog.getWindow().getDecorView(), "btn_real_name_auth");
        realName(next(login), "李四", idNumber("20000101"));
        await(() -> log().contains("LoginSuccess"));
        assertTrue(log().contains("id=" + UserManager.getInstance(login).getUserInfo().gid + ","));
        assertEquals(mobile, UserManager.getInstance(login).getUserInfo().phone);
    }

    @Test
    public void realNamedAccountLogsInWithItsPasswordAndHandsOffAtOnce() {
        String mobile = seedAccount(server, true);
        Activity login = passwordLogin(game, mobile, PASSWORD);
        awaitSmallAccounts(login);
        assertNull(chooseSmallAccount(login, 0));
        await(() -> log().contains("LoginSuccess"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndAnEmptyFieldSendsNothing() {
        String mobile = seedAccount(server, true);
        Activity login = passwordLogin(game, mobile, "");
        assertEquals("请输入游戏密码", ShadowToast.getTextOfLatestToast());
        idle();
        assertEquals("initSuccess false\n", log());

        type(page(login, "login"), "passwordEt", "wrong1234");
        click(page(login, "login"), "loginBtn");
        await(() -> log().contains("LoginFail"));
        assertEquals("initSuccess false\nLoginFail 密码错误 40001\n", log());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(page(login, "samll_acconut_login"));
    }

    @Test
    public void failedRealNameCheckLetsTheUserTapTheSmallAccountAgain() {
        Activity login = passwordLogin(game, seedAccount(server, true), PASSWORD);
        ViewGroup list = (ViewGroup) find(awaitSmallAccounts(login), "id_stickynavlayout_innerscrollview");
        server.sdk().failNext("isGameRealName", "系统繁忙，请稍后再试");
        find(list.getChildAt(0), "rel_item_small_account").performClick();
        await(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(chooseSmallAccount(login, 0));
        await(() -> log().contains("LoginSuccess"));
    }

    @Test
    public void failedSmallAccountListInAGameWithoutSmallAccountsShowsTheMessageAndThePage() {
        org.robolectric.Shadows.shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.putBoolean("TTW_BTGAME", false);
        Start.restart();
        startGame();
        String mobile = seedAccount(server, true);
        server.sdk().failNext("getTrumpetTl", "系统繁忙，请稍后再试");
        Activity login = passwordLogin(game, mobile, PASSWORD);
        await(() -> "系统繁忙，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        View page = page(login, "samll_acconut_login");
        assertEquals(View.VISIBLE, find(page, "view_info").getVisibility());
        assertEquals(View.GONE, find(page, "view_loading").getVisibility());
    }

    @Test
    public void skippedRealNameWhoseSmallAccountLoginFailsTellsTheGame() {
        Activity login = passwordLogin(game, seedAccount(server, false), PASSWORD);
        awaitSmallAccounts(login);
        click(chooseSmallAccount(login, 0).getWindow().getDecorView(), "btn_real_name_auth");
        server.sdk().failNext("postTrumpetTct", "系统繁忙，请稍后再试");
        skipRealName(next(login));
        await(() -> log().contains("LoginFail 系统繁忙，请稍后再试 50000"));
    }

    @Test
    public void forgotPasswordWithSmsCodeReplacesThePassword() {
        String mobile = seedAccount(server, true);
        String seededCode = server.sdk().smsCode(mobile);
        Activity login = openLogin(game);
        click(page(login, "login"), "forgetBtn");
        View forget = page(login, "forget_password");
        type(forget, "et_forget_password_phone", mobile);
        click(forget, "tv_forget_password_get_code");
        await(() -> !server.sdk().smsCode(mobile).equals(seededCode));
        type(forget, "et_forget_password_code", server.sdk().smsCode(mobile));
        type(forget, "et_forget_password_pwd", "newpass456");
        click(forget, "btn_forget_password_submit");
        await(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page(login, "forget_password"));

        View page = page(login, "login");
        type(page, "usernamEt", mobile);
        type(page, "passwordEt", PASSWORD);
        agree(page);
        click(page, "loginBtn");
        await(() -> log().contains("LoginFail 密码错误"));
        type(page, "passwordEt", "newpass456");
        click(page, "loginBtn");
        await(() -> page(login, "samll_acconut_login") != null);
    }

    @Test
    public void secondLoginGoesThroughAutoLoginWithTheSavedAccount() {
        String mobile = seedAccount(server, true);
        firstLogin(game, mobile);
        Activity login = openLogin(game);
        assertTrue(texts(page(login, "autologin")).contains(mobile));
        await(() -> log().split("LoginSuccess").length == 3);
        assertTrue(login.isFinishing());
    }

    @Test
    public void loginScreenClosedWithinTheAutoLoginDelayLogsNothingIn() {
        firstLogin(game, seedAccount(server, true));
        Activity login = openLogin(game);
        assertTrue(page(login, "autologin") != null);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(login);
        Start.idle(3500);
        Start.settle();
        assertEquals(1, log().split("LoginSuccess").length - 1);
    }

    @Test
    public void loginScreenRestoredAfterARestartHasTheDeviceIdForItsRequests() {
        android.provider.Settings.Secure.putString(game.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "5f3a9c0e7b21d468");
        Start.restart();
        Activity login = Robolectric.buildActivity(com.game.sdk.ui.SDKLoginActivity.class).setup().get();
        idle();
        assertEquals("5f3a9c0e7b21d468", UserManager.getInstance(login).getUserInfo().imeil);
    }

    @Test
    public void switchAccountInAutoLoginGoesBackToTheTabs() {
        String mobile = seedAccount(server, true);
        firstLogin(game, mobile);
        Activity login = openLogin(game);
        click(page(login, "autologin"), "switch_account");
        await(() -> page(login, "autologin") == null && page(login, "login") != null
                && page(login, "login").getVisibility() == View.VISIBLE);
        idle();
        assertEquals(1, log().split("LoginSuccess").length - 1);
        assertEquals(mobile, text(page(login, "login"), "usernamEt"));
    }

    @Test
    public void renamedSmallAccountShowsItsNewNameInTheList() {
        String mobile = seedAccount(server, true);
        Activity login = passwordLogin(game, mobile, PASSWORD);
        awaitSmallAccounts(login);
        ViewGroup list = (ViewGroup) find(page(login, "samll_acconut_login"), "id_stickynavlayout_innerscrollview");
        find(list.getChildAt(0), "tv_small_account_name").performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        type(rename.getWindow().getDecorView(), "et_small_account_add_name", "法师");
        click(rename.getWindow().getDecorView(), "tv_small_account_add_confirm");
        await(() -> texts(list).contains("法师"));
        assertFalse(texts(list).contains("小号1"));
    }

    @Test
    public void smallAccountHintShowsTheServersIntroduction() {
        Activity login = passwordLogin(game, seedAccount(server, true), PASSWORD);
        await(() -> page(login, "samll_acconut_login") != null);
        click(page(login, "samll_acconut_login"), "tv_chose_account");
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        await(() -> text(hint, "tv_small_account_hint_content").contains("小号是同一账号下的多个游戏角色身份"));
    }

    @Test
    public void accountWithoutPhoneBindsOneAfterLogin() {
        String username = "bind" + (1000000 + new Random().nextInt(9000000));
        String captcha = get(server.baseUrl() + "captcha").replaceAll("(?s).*data-token=\"(\\w+)\".*", "$1");
        String answer = post(server.baseUrl() + "postGameUserRegister", "type", "1", "username", username,
                "mobile", username, "password", PASSWORD, "validate_data", captcha);
        post(server.baseUrl() + "realname", "token", answer.replaceAll(".*\"token\":\"(\\w+)\".*", "$1"),
                "name", "赵六", "idcard", idNumber("19951212"));
        Activity login = passwordLogin(game, username, PASSWORD);
        awaitSmallAccounts(login);
        chooseSmallAccount(login, 0);
        await(() -> page(login, "bangding") != null);
        assertTrue(log().contains("LoginSuccess"));
        idle();

        click(page(login, "bangding"), "liJiBangDingBtn");
        View bind = page(login, "bangding_phone");
        String mobile = newMobile();
        type(bind, "bindPhonenumberET", mobile);
        click(bind, "bindPhoneBdentificationTxt");
        await(() -> server.sdk().smsCode(mobile) != null);
        type(bind, "bindIdentificationET", server.sdk().smsCode(mobile));
        click(bind, "bindPhoneBtn");
        await(() -> text(bind, "bindStateTxt").equals("手机号绑定成功！"));
    }

    @Test
    public void changedHostIsWhatTheRequestsUseAfterTheRestart() {
        Util.putString(game, Constants.SYSTEM_IP, "127.0.0.1:1");
        Start.restart();
        startGame();
        String mobile = seedAccount(server, true);
        Activity login = openLogin(game);
        View page = page(login, "login");
        for (int i = 0; i < 3; i++) {
            click(page, "tv_bzsdk_to_change_ip");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ChangeHostIPDialog);
        View root = dialog.getWindow().getDecorView();
        assertEquals("127.0.0.1:1", Util.decryptText(text(root, "et_change_hostip_name")));
        type(root, "et_change_hostip_name", Util.encryptText(server.address()));
        click(root, "tv_change_hostip_confirm");
        assertEquals(server.address(), Util.getString(game, Constants.SYSTEM_IP, ""));

        Start.restart();
        startGame();
        Activity restarted = passwordLogin(game, mobile, PASSWORD);
        await(() -> page(restarted, "samll_acconut_login") != null);
    }

    private String log() {
        return Start.log(game);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static void idle() {
        Start.idle(500);
    }
}
