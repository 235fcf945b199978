package com.dralato.release;

import static com.dralato.release.Start.await;
import static com.dralato.release.Start.click;
import static com.dralato.release.Start.find;
import static com.dralato.release.Start.firstLogin;
import static com.dralato.release.Start.floatBall;
import static com.dralato.release.Start.get;
import static com.dralato.release.Start.idle;
import static com.dralato.release.Start.js;
import static com.dralato.release.Start.log;
import static com.dralato.release.Start.next;
import static com.dralato.release.Start.seedAccount;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dralato.release.platform.SDKSplashActivity;
import com.dralato.release.platform.YXJ7723Platform;
import com.game.sdk.TTWAppService;
import com.game.sdk.TTWSDKManager;
import com.game.sdk.domain.JsCommonInterface;
import com.game.sdk.domain.JsSDKInterface;
import com.game.sdk.floatwindow.FloatView;
import com.game.sdk.ui.DownloadActivity;
import com.game.sdk.ui.KefuWebActivity;
import com.game.sdk.ui.SdkFloatWebActivity;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FloatWebTest {
    private StandInServer server;
    private ActivityController<CpActivity> controller;
    private Activity game;

    @Before
    public void setUp() {
        server = Start.standIn();
        Util.putString(RuntimeEnvironment.getApplication(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        controller = Robolectric.buildActivity(CpActivity.class).setup();
        game = controller.get();
        click(root(game), "init");
    }

    @After
    public void tearDown() {
        Start.settle();
    }

    private void login() {
        firstLogin(game, seedAccount(server, true));
        await(() -> floatBall(game) != null);
    }

    @Test
    public void floatBallShowsAfterLoginSnapsToTheNearerEdgeAfterADragAndHalfHides() {
        assertNull(floatBall(game));
        login();
        ImageView ball = floatBall(game);
        int width = game.getWindowManager().getDefaultDisplay().getWidth();
        int size = ball.getMeasuredWidth();
        assertEquals(Math.round(48 * game.getResources().getDisplayMetrics().density), size);

        drag(ball, 10, 200, width - size, 220);
        idle(2000);
        assertEquals(width - size, FloatView.wmParams.x);
        assertEquals(255, ball.getImageAlpha());
        idle(3000);
        assertEquals(width - size / 2, FloatView.wmParams.x);
        idle(2000);
        assertEquals(100, ball.getImageAlpha());

        drag(ball, width - 10, 200, 60, 300);
        idle(2000);
        assertEquals(0, FloatView.wmParams.x);
        idle(5000);
        assertEquals(-size / 2, FloatView.wmParams.x);
    }

    @Test
    public void tapOpensTheUserCentreWithBothBridgesAndGetInfoGivesTheUser() throws Exception {
        login();
        Activity centre = openUserCentre();
        assertTrue(centre instanceof SdkFloatWebActivity);
        String url = loaded(centre);
        assertEquals(server.baseUrl() + Constants.URL_Float_User, url);
        assertTrue(get(url).contains(Constants.URL_Float_User));

        JsCommonInterface bz7723 = bridge(centre, "bz7723");
        JsSDKInterface sdkInfo = bridge(centre, "sdkInfo");
        JSONObject info = new JSONObject(js(() -> sdkInfo.getInfo()));
        assertEquals(String.valueOf(UserManager.getInstance(game).getUserInfo().uid), info.getString("uid"));
        assertEquals(UserManager.getInstance(game).getUserInfo().loginToken, info.getString("token"));
        assertEquals("10001", info.getString("game_id"));
        // the user centre stays open when a page script asks bz7723 to finish it
        js(() -> bz7723.goToGame());
        assertFalse(centre.isFinishing());
        assertEquals("0", TTWAppService.isMoreMsg);
    }

    @Test
    public void logoutUserFromThePageLogsOutAndFiresTheSwitchAccountListener() {
        login();
        Activity centre = openUserCentre();
        JsSDKInterface sdkInfo = bridge(centre, "sdkInfo");
        js(() -> sdkInfo.logoutUser());
        assertTrue(centre.isFinishing());
        assertNull(floatBall(game));
        assertFalse(UserManager.getInstance(game).checkLogin());
        assertEquals("切换小号成功,请稍等....", ShadowToast.getTextOfLatestToast());
        assertRestarted();
    }

    @Test
    public void logoutFromTheGameLogsOutOnTheServerAndRestartsTheLauncher() {
        login();
        String token = UserManager.getInstance(game).getUserInfo().loginToken;
        assertTrue(get(server.baseUrl() + "getGameMsg?token=" + token).contains("\"code\":20000"));
        click(root(game), "logout");
        await(() -> Start.exits == 1);
        assertNull(floatBall(game));
        assertFalse(UserManager.getInstance(game).checkLogin());
        assertEquals("注销成功,请稍等....", ShadowToast.getTextOfLatestToast());
        assertTrue(get(server.baseUrl() + "getGameMsg?token=" + token).contains("\"code\":40100"));
        assertRestarted();
    }

    @Test
    public void exitAsksFirstThenEndsTheProcess() {
        login();
        click(root(game), "exit");
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertEquals(0, Start.exits);
        assertNotNull(floatBall(game));

        game.onBackPressed();
        ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(100);
        assertEquals(1, Start.exits);
        assertNull(floatBall(game));
    }

    @Test
    public void exitBeforeLoginDoesNothing() {
        click(root(game), "exit");
        game.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, Start.exits);
    }

    @Test
    public void destroyingTheGameRemovesTheBallAndStopsTheServiceBeforeTheProcessEnds() {
        login();
        boolean[] cleanAtExit = new boolean[1];
        YXJ7723Platform.systemExit = () -> cleanAtExit[0] = floatBall(game) == null
                && TTWSDKManager.ttwAppService == null
                && !shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty();
        controller.pause().stop().destroy();
        assertTrue(cleanAtExit[0]);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void roleCallsStillReportSuccessIntoTheLog() {
        login();
        click(root(game), "item_create");
        click(root(game), "item_begin");
        click(root(game), "item_levelRoleUpdate");
        assertTrue(log(game), log(game).endsWith("createRole onSuccess\nsetGameInfo onSuccess\nLevelUpdateSuccess\n"));
    }

    @Test
    public void pageBridgesHideAndShowTheBallAndOpenTheirPages() throws Exception {
        login();
        Activity centre = openUserCentre();
        JsSDKInterface sdkInfo = bridge(centre, "sdkInfo");

        js(() -> sdkInfo.hideFloatView());
        assertNull(floatBall(game));
        assertTrue(centre.isFinishing());
        js(() -> sdkInfo.showFloatView());
        assertNotNull(floatBall(game));

        js(() -> sdkInfo.toKefu(Constants.URL_Float_Kefu));
        Activity kefu = next(centre);
        assertTrue(kefu instanceof KefuWebActivity);
        assertEquals(server.baseUrl() + Constants.URL_Float_Kefu, loaded(kefu));

        js(() -> sdkInfo.toDownload7723());
        Activity download = next(centre);
        assertTrue(download instanceof DownloadActivity);
        assertEquals(server.baseUrl() + Constants.URL_Download_7723, loaded(download));

        js(() -> sdkInfo.openFullWebView(server.baseUrl() + "pages/activity/1"));
        Activity full = next(centre);
        assertTrue(full instanceof SdkFullWebActivity);
        JsSDKInterface fullInfo = bridge(full, "sdkInfo");
        assertEquals(Integer.valueOf(1), js(() -> fullInfo.isFullView()));
        assertEquals(Integer.valueOf(0), js(() -> sdkInfo.isFullView()));
        full.onKeyUp(android.view.KeyEvent.KEYCODE_BACK, null);
        assertTrue(full.isFinishing());

        // no 7723 box on this device: a toast, and the box's page in the browser
        js(() -> sdkInfo.to7723Client("10001"));
        assertEquals("请下载安装最新版的盒子~", ShadowToast.getTextOfLatestToast());
        assertEquals("https://m.gamebox.example/apps/10001",
                shadowOf(centre).getNextStartedActivity().getData().toString());
    }

    /** The adapter's listener started the launcher afresh and ended the process. */
    private void assertRestarted() {
        idle(100);
        Intent restart = shadowOf(game).getNextStartedActivity();
        assertEquals(SDKSplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertEquals(1, Start.exits);
    }

    /** Taps the float ball: the user centre it opens. */
    private Activity openUserCentre() {
        floatBall(game).performClick();
        return next(game);
    }

    private static String loaded(Activity page) {
        return shadowOf(web(page)).getLastLoadedUrl();
    }

    /** The JS bridge the web page was given under this name. */
    @SuppressWarnings("unchecked")
    private static <T> T bridge(Activity page, String name) {
        return (T) shadowOf(web(page)).getJavascriptInterface(name);
    }

    private static WebView web(Activity page) {
        return (WebView) find(root(page), "wv_content");
    }

    /** Drags the ball from one point of the screen to another, as a finger does, holding it by its centre. */
    private static void drag(View ball, int fromX, int fromY, int toX, int toY) {
        long down = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, toX, toY, 0));
        assertEquals(toX - ball.getMeasuredWidth() / 2, FloatView.wmParams.x);
        ball.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
