package com.dralato.release;

import static com.dralato.release.Start.PASSWORD;
import static com.dralato.release.Start.await;
import static com.dralato.release.Start.awaitSmallAccounts;
import static com.dralato.release.Start.chooseSmallAccount;
import static com.dralato.release.Start.click;
import static com.dralato.release.Start.find;
import static com.dralato.release.Start.idNumber;
import static com.dralato.release.Start.idle;
import static com.dralato.release.Start.log;
import static com.dralato.release.Start.next;
import static com.dralato.release.Start.passwordLogin;
import static com.dralato.release.Start.realName;
import static com.dralato.release.Start.seedAccount;
import static com.dralato.release.Start.settle;
import static com.dralato.release.Start.skipRealName;
import static com.dralato.release.Start.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.game.sdk.ui.AnnouncementDialog;
import com.game.sdk.ui.AppUpdateDialog;
import com.game.sdk.ui.TixingDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Random;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = Start.standIn();
        Util.putString(app, Constants.NEWVERSION_ISFIRST_INSTALL, "false");
    }

    @After
    public void tearDown() {
        server.sdk().notice(null, null);
        server.sdk().offerUpdate(0, null, null);
        settle();
    }

    @Test
    public void announcementShowsAtInitUntilDontShowAgainIsTicked() {
        server.sdk().notice("维护公告", "今晚22点停服维护");
        Dialog notice = init();
        assertTrue(notice instanceof AnnouncementDialog);
        View root = notice.getWindow().getDecorView();
        assertEquals("维护公告", text(root, "dialog_title"));
        assertEquals("今晚22点停服维护", text(root, "iv_text_view"));
        await(() -> ((ImageView) find(root, "iv_announcement_img")).getDrawable() != null);
        click(root, "btn_announcement_confirm");
        assertFalse(notice.isShowing());

        Start.restart();
        Dialog again = init();
        assertTrue(again instanceof AnnouncementDialog);
        click(again.getWindow().getDecorView(), "checkBox_dialog");
        click(again.getWindow().getDecorView(), "iv_close_dialog");
        Start.restart();
        assertNull(init());
    }

    @Test
    public void initShowsNothingWithoutANoticeOrANewerVersion() {
        server.sdk().offerUpdate(Util.getAppVersion(app, app.getPackageName()), "1.0", new byte[10], "当前版本");
        assertNull(init());
    }

    @Test
    public void updateDownloadResumesWhereTheNetworkDroppedItThenInstalls() throws Exception {
        byte[] apk = new byte[200000];
        new Random(7).nextBytes(apk);
        server.sdk().offerUpdate(Util.getAppVersion(app, app.getPackageName()) + 1, "2.0", apk, "修复已知问题", "新增活动");
        server.sdk().dropDownloadAfter(80000);
        Dialog update = init();
        assertTrue(update instanceof AppUpdateDialog);
        View root = update.getWindow().getDecorView();
        assertEquals("V2.0", text(root, "versionNameTxt"));
        click(root, "updateBtn");
        AlertDialog mobileData = (AlertDialog) ShadowDialog.getLatestDialog();
        mobileData.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File file = new File(app.getFilesDir(), Util.getCurrentApplicationName(app) + "_V2.0.apk");
        await(() -> file.length() == 80000);

        Start.restart();
        View resumed = init().getWindow().getDecorView();
        assertEquals("继续下载", text(resumed, "updateBtn"));
        click(resumed, "updateBtn");
        await(() -> text(resumed, "updateBtn").equals("立即安装"));
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".bzsdk.fileprovider", install.getData().getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void aNewerVersionOfferedAfterAPartialDownloadIsDownloadedAfresh() throws Exception {
        int version = Util.getAppVersion(app, app.getPackageName());
        server.sdk().offerUpdate(version + 1, "2.0", new byte[200000], "修复已知问题");
        server.sdk().dropDownloadAfter(80000);
        View root = init().getWindow().getDecorView();
        click(root, "updateBtn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> apk("2.0").length() == 80000);

        byte[] apk = new byte[150000];
        new Random(3).nextBytes(apk);
        server.sdk().offerUpdate(version + 2, "3.0", apk, "新增活动");
        Start.restart();
        View newer = init().getWindow().getDecorView();
        assertEquals("V3.0", text(newer, "versionNameTxt"));
        assertEquals("立即更新", text(newer, "updateBtn"));
        click(newer, "updateBtn");
        await(() -> text(newer, "updateBtn").equals("立即安装"));
        try (InputStream in = app.getContentResolver().openInputStream(shadowOf(game).getNextStartedActivity().getData())) {
            assertArrayEquals(apk, in.readAllBytes());
        }
    }

    @Test
    public void aRefusedDownloadWritesNothingIntoTheApkAndGoesOnOnceTheServerAnswers() throws Exception {
        byte[] apk = new byte[200000];
        new Random(11).nextBytes(apk);
        int version = Util.getAppVersion(app, app.getPackageName()) + 1;
        server.sdk().offerUpdate(version, "2.0", apk, "修复已知问题");
        server.sdk().dropDownloadAfter(80000);
        View root = init().getWindow().getDecorView();
        click(root, "updateBtn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> text(root, "updateBtn").equals("继续下载"));
        assertEquals(80000, apk("2.0").length());

        server.sdk().offerUpdate(0, null, null);
        click(root, "updateBtn");
        await(() -> text(root, "updateBtn").equals("继续下载"));
        assertEquals(80000, apk("2.0").length());

        server.sdk().offerUpdate(version, "2.0", apk, "修复已知问题");
        click(root, "updateBtn");
        await(() -> text(root, "updateBtn").equals("立即安装"));
        assertArrayEquals(apk, Files.readAllBytes(apk("2.0").toPath()));
    }

    @Test
    public void updateOnMobileDataDownloadsNothingWhenTheUserDeclines() {
        server.sdk().offerUpdate(Util.getAppVersion(app, app.getPackageName()) + 1, "2.0", new byte[1000], "新增活动");
        View root = init().getWindow().getDecorView();
        click(root, "updateBtn");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle(500);
        assertEquals("立即更新", text(root, "updateBtn"));
        assertFalse(new File(app.getFilesDir(), Util.getCurrentApplicationName(app) + "_V2.0.apk").exists());
    }

    @Test
    public void reminderPastTheGuestTrialOpensTheRealNamePageAndClosesOnceDone() {
        String mobile = seedAccount(server, false);
        init();
        Activity login = passwordLogin(game, mobile, PASSWORD);
        awaitSmallAccounts(login);
        click(chooseSmallAccount(login, 0).getWindow().getDecorView(), "btn_real_name_auth");
        skipRealName(next(login));
        await(() -> log(game).contains("LoginFail 登陆失败,没有获取到实名信息"));

        long loggedIn = SystemClock.elapsedRealtime();
        for (int i = 0; i < 13 && !(ShadowDialog.getLatestDialog() instanceof TixingDialog); i++) {
            idle(5 * 60 * 1000);
            settle();
        }
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder instanceof TixingDialog);
        assertTrue(SystemClock.elapsedRealtime() - loggedIn >= 3600 * 1000);
        click(reminder.getWindow().getDecorView(), "btn_real_name");
        Activity page = next(game);
        assertEquals("4", page.getIntent().getStringExtra("flag"));
        assertEquals("0", page.getIntent().getStringExtra("is_skip"));
        assertTrue(reminder.isShowing());
        realName(page, "张三", idNumber("19900307"));
        await(() -> !reminder.isShowing());
    }

    /** The update's apk of this version, where the download puts it. */
    private File apk(String versionName) {
        return new File(app.getFilesDir(), Util.getCurrentApplicationName(app) + "_V" + versionName + ".apk");
    }

    /** Starts the game and presses init; the dialog that init shows, if any. */
    private Dialog init() {
        Dialog before = ShadowDialog.getLatestDialog();
        game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(game.getWindow().getDecorView(), "init");
        settle();
        return ShadowDialog.getLatestDialog() == before ? null : ShadowDialog.getLatestDialog();
    }
}
