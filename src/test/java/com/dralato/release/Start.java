package com.dralato.release;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bz.devieceinfomod.BzDeviceManager;
import com.bz.devieceinfomod.http.Constant;
import com.bz.devieceinfomod.utils.PhoneParamsUtil;
import com.dralato.release.net.NetTask;
import com.dralato.release.platform.SDKSplashActivity;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.DeviceApi;
import standin.StandInServer;

/**
 * Starts the program as a user would and prints each screen it reaches:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static StandInServer server;
    /** How often the adapter ended the process (System.exit): under Robolectric the call is counted, not made. */
    public static int exits;

    @Test
    public void start() {
        standIn().sdk().notice("开服公告", "新服「7723」今日10点开启，欢迎进入游戏。");
        Activity splash = Robolectric.buildActivity(SDKSplashActivity.class).setup().get();
        print(splash);
        idle(2500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        print(privacy);
        click(privacy.getWindow().getDecorView(), "userContinueBtn");
        Activity game = next(splash);
        print(game);
        click(game.getWindow().getDecorView(), "init");
        print(game);
        await(() -> ShadowDialog.getLatestDialog() != privacy);
        Dialog notice = ShadowDialog.getLatestDialog();
        print(notice);
        click(notice.getWindow().getDecorView(), "btn_announcement_confirm");
        await(() -> !BzDeviceManager.getBzID(game).isEmpty());
        System.out.println("== BzDeviceManager.getBzID: " + BzDeviceManager.getBzID(game));

        click(game.getWindow().getDecorView(), "login");
        Activity login = next(game);
        print(login, "login");
        click(page(login, "login"), "registerBtn");
        View register = page(login, "register");
        click(register, "tv_usernameRegister");
        await(() -> text(register, "register_phonenumber_et").length() > 0);
        type(register, "phoneRegister_pwd_et", PASSWORD);
        click(register, "cb_register_protocol");
        print(login, "register");
        click(register, "registerBtn");
        await(() -> ShadowDialog.getLatestDialog() != notice);
        print(ShadowDialog.getLatestDialog());
        passCaptcha(ShadowDialog.getLatestDialog());
        awaitSmallAccounts(login);
        print(login, "samll_acconut_login");
        Dialog realName = chooseSmallAccount(login, 0);
        print(realName);
        click(realName.getWindow().getDecorView(), "btn_real_name_auth");
        Activity realNamePage = next(login);
        print(realNamePage);
        realName(realNamePage, "张三", idNumber("19900307"));
        await(() -> texts(game.getWindow().getDecorView()).contains("LoginSuccess"));
        print(game);
        Activity bind = next(realNamePage);
        await(() -> page(bind, "bangding") != null);
        print(bind, "bangding");

        await(() -> floatBall(game) != null);
        System.out.println("== float ball on " + game.getClass().getSimpleName() + " at x="
                + com.game.sdk.floatwindow.FloatView.wmParams.x + ", y=" + com.game.sdk.floatwindow.FloatView.wmParams.y);
        floatBall(game).performClick();
        print(next(game));
        game.onBackPressed();
        android.app.AlertDialog exit = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        print(exit);
        exit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        System.out.println("== the game ended its process (System.exit) " + exits + " time(s); float ball "
                + (floatBall(game) == null ? "removed" : "still shown"));
    }

    /** The view of the login screen's page (fragment) with the given tag. */
    public static View page(Activity login, String tag) {
        android.app.Fragment fragment = login.getFragmentManager().findFragmentByTag(tag);
        return fragment == null ? null : fragment.getView();
    }

    public static View find(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    public static String text(View root, String idName) {
        return ((TextView) find(root, idName)).getText().toString();
    }

    public static void type(View root, String idName, String text) {
        ((TextView) find(root, idName)).setText(text);
    }

    /** Does what the captcha page does: the page's button hands its token to bz7723.getVerification. */
    public static void passCaptcha(Dialog captcha) {
        android.webkit.WebView web = (android.webkit.WebView) find(captcha.getWindow().getDecorView(),
                "wv_register_verification");
        String html = get(shadowOf(web).getLastLoadedUrl());
        java.util.regex.Matcher token = java.util.regex.Pattern.compile("data-token=\"(\\w+)\"").matcher(html);
        token.find();
        ((com.game.sdk.domain.JsRegisterInterfase) shadowOf(web).getJavascriptInterface("bz7723"))
                .getVerification(token.group(1));
        idle(100);
    }

    /** Waits for the small-account page with its list loaded; a new account has one, 小号1. */
    public static View awaitSmallAccounts(Activity login) {
        await(() -> page(login, "samll_acconut_login") != null
                && texts(page(login, "samll_acconut_login")).contains("小号1"));
        return page(login, "samll_acconut_login");
    }

    /** Taps the small account in the given row; the real-name dialog it leads to, if any. */
    public static Dialog chooseSmallAccount(Activity login, int row) {
        Dialog before = ShadowDialog.getLatestDialog();
        ViewGroup list = (ViewGroup) find(page(login, "samll_acconut_login"), "id_stickynavlayout_innerscrollview");
        find(list.getChildAt(row), "rel_item_small_account").performClick();
        await(() -> ShadowDialog.getLatestDialog() != before || login.isFinishing()
                || page(login, "bangding") != null);
        return ShadowDialog.getLatestDialog() != before ? ShadowDialog.getLatestDialog() : null;
    }

    /** Fills in and posts the real-name page's form, then runs the script of the page it answers with. */
    public static String realName(Activity realNamePage, String name, String idNumber) {
        android.webkit.WebView web = (android.webkit.WebView) find(realNamePage.getWindow().getDecorView(), "wv_content");
        String url = shadowOf(web).getLastLoadedUrl();
        String token = android.net.Uri.parse(url).getQueryParameter("token");
        String html = post(url, "token", token, "name", name, "idcard", idNumber);
        java.util.regex.Matcher script = java.util.regex.Pattern.compile("closeAuth\\('(.*)'\\)").matcher(html);
        if (script.find()) {
            ((com.game.sdk.domain.JsCommonInterface) shadowOf(web).getJavascriptInterface("bz7723"))
                    .closeAuth(script.group(1));
            idle(100);
        }
        if (html.contains("bz7723.continuePay()")) {
            ((com.game.sdk.domain.JsCommonInterface) shadowOf(web).getJavascriptInterface("bz7723")).continuePay();
            idle(100);
        }
        return html;
    }

    /** Skips real-name with the page's 跳过 button, which it offers a guest, and lets the system destroy the page. */
    public static void skipRealName(Activity realNamePage) {
        android.webkit.WebView web = (android.webkit.WebView) find(realNamePage.getWindow().getDecorView(), "wv_content");
        if (!get(shadowOf(web).getLastLoadedUrl()).contains("bz7723.closeActivity()")) {
            throw new AssertionError("the real-name page offers no skip");
        }
        ((com.game.sdk.domain.JsCommonInterface) shadowOf(web).getJavascriptInterface("bz7723")).closeActivity();
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(realNamePage);
        idle(100);
    }

    /** An 18-digit ID number with this birthday (yyyyMMdd) and a right check digit. */
    public static String idNumber(String birthday) {
        String body = "110105" + birthday + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        return body + "10X98765432".charAt(sum % 11);
    }

    public static final String PASSWORD = "secret123";

    /** A phone account made through the stand-in's API, as another device would; its password is PASSWORD. */
    public static String seedAccount(StandInServer server, boolean realNamed) {
        String mobile = newMobile();
        String base = server.baseUrl();
        get(base + "getGameVerificationCode?type=0&country_code=86&uid=0&mobile=" + mobile);
        String answer = post(base + "postGameUserRegister", "type", "0", "country_code", "86", "username", mobile,
                "mobile", mobile, "code", server.sdk().smsCode(mobile), "password", PASSWORD);
        String token = answer.replaceAll(".*\"token\":\"(\\w+)\".*", "$1");
        if (realNamed) {
            post(base + "realname", "token", token, "name", "王五", "idcard", idNumber("19851120"));
        }
        return mobile;
    }

    public static String newMobile() {
        return "139" + (10000000 + new java.util.Random().nextInt(90000000));
    }

    /** Logs a real-named account in from the game's screen, through its first small account, up to LoginSuccess. */
    public static void firstLogin(Activity game, String mobile) {
        Activity login = passwordLogin(game, mobile, PASSWORD);
        awaitSmallAccounts(login);
        chooseSmallAccount(login, 0);
        await(() -> log(game).contains("LoginSuccess"));
    }

    public static Activity openLogin(Activity game) {
        click(game.getWindow().getDecorView(), "login");
        return next(game);
    }

    public static Activity passwordLogin(Activity game, String account, String password) {
        Activity login = openLogin(game);
        View page = page(login, "login");
        type(page, "usernamEt", account);
        type(page, "passwordEt", password);
        agree(page);
        click(page, "loginBtn");
        return login;
    }

    /** Ticks the page's agreement box, which login needs on this channel. */
    public static void agree(View page) {
        if (!((android.widget.CheckBox) find(page, "cb_register_protocol")).isChecked()) {
            click(page, "cb_register_protocol");
        }
    }

    /** The game's log: each answer the platform gave it. */
    public static String log(Activity game) {
        return text(game.getWindow().getDecorView(), "log");
    }

    /** Taps the login screen's tab that bears this name. */
    public static void clickTab(Activity login, String name) {
        ViewGroup tabs = (ViewGroup) find(login.getWindow().getDecorView(), "view_tab_host");
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (texts(tabs.getChildAt(i)).equals("[" + name + "]")) {
                tabs.getChildAt(i).performClick();
                idle(100);
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** Taps the row of the list on the screen that shows this text. */
    public static void clickRow(android.widget.ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("[" + text + "]")) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                idle(100);
                return;
            }
        }
        throw new AssertionError(text + " is not on the screen");
    }

    /** Hands a finished activity's result to the one that started it for a result, as the system does. */
    public static void returnResult(Activity caller, Activity finished) {
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle(100);
    }

    /** Puts a SIM of this carrier (its MCC and MNC, e.g. 46000) and number in the device. */
    public static void insertSim(String operator, String number) {
        android.telephony.TelephonyManager telephony = RuntimeEnvironment.getApplication()
                .getSystemService(android.telephony.TelephonyManager.class);
        shadowOf(telephony).setSimOperator(operator);
        shadowOf(telephony).setLine1Number(number);
    }

    /** Installs the 7723 app (com.upgadata.up7723) in this version. */
    public static void install7723App(int versionCode) {
        android.content.pm.PackageInfo app = new android.content.pm.PackageInfo();
        app.packageName = "com.upgadata.up7723";
        app.versionCode = versionCode;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(app);
    }

    /**
     * Plays the 7723 app's part in its authorised login: it takes the SDK's request (returned here) and, the user
     * having allowed it, answers with the broadcast com.bzsdk.authLogin carrying the openid.
     */
    public static Intent answerAuthLogin(Activity login, String openid) {
        Intent request = shadowOf(login).getNextStartedActivity();
        login.sendBroadcast(new Intent("com.bzsdk.authLogin").putExtra("openid", openid));
        idle(100);
        return request;
    }

    /** Pays this many yuan from the game's screen: the charge centre it opens, once its requests have answered. */
    public static ActivityController<ChargeActivity> openChargeCentre(
            Activity game, int yuan) {
        type(game.getWindow().getDecorView(), "customPaytEdit", String.valueOf(yuan * 100));
        click(game.getWindow().getDecorView(), "doneCusompay");
        ActivityController<ChargeActivity> charge = Robolectric
                .buildActivity(ChargeActivity.class, started(ChargeActivity.class)).setup();
        settle();
        return charge;
    }

    /** Chooses the charge centre's pay channel of that name and presses pay. */
    public static void payWith(Activity charge, String channel) {
        ViewGroup list = (ViewGroup) find(charge.getWindow().getDecorView(), "recyclerView");
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), "payItemTxt").equals(channel)) {
                list.getChildAt(i).performClick();
            }
        }
        click(charge.getWindow().getDecorView(), "payBtn");
        settle();
    }

    /** Waits for an activity of this type to be started, and gives its intent. */
    public static Intent started(Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
                intent[0] = next;
            }
            return intent[0] != null;
        });
        return intent[0];
    }

    public static String get(String url) {
        return call(new okhttp3.Request.Builder().url(url).build());
    }

    public static String post(String url, String... form) {
        okhttp3.FormBody.Builder body = new okhttp3.FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        return call(new okhttp3.Request.Builder().url(url).post(body.build()).build());
    }

    private static String call(okhttp3.Request request) {
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The stand-in server, started once for the JVM, and the settings that point the SDK and the framework at it.
     * Robolectric keeps the app's static state from test to test: the SDK starts afresh here, as after a restart.
     */
    public static StandInServer standIn() {
        try {
            if (server == null) {
                server = new StandInServer().start();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Util.putString(RuntimeEnvironment.getApplication(), Constants.SYSTEM_IP, server.address());
        NetTask.BASE_URL = server.baseUrl();
        Constant.TEST_BASE_URL = server.baseUrl() + DeviceApi.PREFIX;
        BzDeviceManager.isTest(RuntimeEnvironment.getApplication(), true);
        ShadowEnvironment.addExternalDir("sdcard");
        restart();
        return server;
    }

    /** Lets the requests still under way answer, so that none of them lands in a later test. */
    public static void settle() {
        do {
            await(() -> com.zhy.http.okhttp.OkHttpUtils.getClient().dispatcher().runningCallsCount() == 0);
            idle(500);
        } while (com.zhy.http.okhttp.OkHttpUtils.getClient().dispatcher().runningCallsCount() > 0);
    }

    /** Drops the SDK's process state, as a restart of the app does. */
    public static void restart() {
        settle();
        try {
            for (Class<?> type : new Class<?>[]{TTWSDKManager.class, UserManager.class,
                    com.game.sdk.bzlogin.BzLoginSDKManager.class}) {
                java.lang.reflect.Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TTWAppService.ip = null;
        TTWAppService.dm = null;
        TTWAppService.isSwitchAccoutl = false;
        TTWAppService.isRealName = false;
        PhoneParamsUtil.bzDid = "";
        TTWAppService.bzId = "";
        TTWSDKManager.ttwAppService = null;
        exits = 0;
        com.dralato.release.platform.YXJ7723Platform.systemExit = () -> exits++;
        // Robolectric plays the system's part: binding TTWAppService hands over a service it creates
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, TTWAppService.class),
                Robolectric.setupService(TTWAppService.class).onBind(null));
    }

    /** Calls a page's JS bridge method as its script does, on the JavaBridge thread, then lets the main looper run. */
    public static <T> T js(java.util.concurrent.Callable<T> script) {
        java.util.concurrent.FutureTask<T> call = new java.util.concurrent.FutureTask<T>(script);
        new Thread(call, "JavaBridge").start();
        try {
            T result = call.get(10, java.util.concurrent.TimeUnit.SECONDS);
            idle(100);
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void js(Runnable script) {
        js(java.util.concurrent.Executors.callable(script));
    }

    /** The float ball (its image view) on the game's screen, or null. */
    public static android.widget.ImageView floatBall(Activity game) {
        Object windows = game.getSystemService(Activity.WINDOW_SERVICE);
        for (View view : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow
                .extract(windows)).getViews()) {
            View ball = find(view, "iv_float");
            if (ball != null && view.isAttachedToWindow()) {
                return (android.widget.ImageView) ball;
            }
        }
        return null;
    }

    /** Lets the main looper run until the condition holds, while the stand-in answers. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            idle(50);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Lets the main looper run for the given time, as the device's clock would. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the view of the given resource name, then lets the main looper run. */
    public static void click(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        root.findViewById(id).performClick();
        idle(100);
    }

    /** Starts the activity that the given one asked for, resolved through the manifest. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ResolveInfo info = from.getPackageManager().resolveActivity(intent, 0);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            Activity next = Robolectric.buildActivity(type, intent).setup().get();
            idle(200);
            return next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView()));
    }

    /** A page of the login screen: the fragment with this tag. */
    static void print(Activity login, String tag) {
        System.out.println("== " + login.getClass().getSimpleName() + "/" + tag + ": " + texts(page(login, tag)));
    }

    static void print(Dialog dialog) {
        System.out.println("== " + dialog.getClass().getSimpleName() + ": "
                + texts(dialog.getWindow().getDecorView()));
    }

    /** The texts of the visible views under root, in layout order. */
    public static String texts(View root) {
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString().trim();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            sb.append(" [web ").append(shadowOf((android.webkit.WebView) view).getLastLoadedUrl()).append("]");
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
