package com.dralato.release;

import static com.dralato.release.Start.PASSWORD;
import static com.dralato.release.Start.await;
import static com.dralato.release.Start.awaitSmallAccounts;
import static com.dralato.release.Start.chooseSmallAccount;
import static com.dralato.release.Start.click;
import static com.dralato.release.Start.find;
import static com.dralato.release.Start.firstLogin;
import static com.dralato.release.Start.get;
import static com.dralato.release.Start.idle;
import static com.dralato.release.Start.idNumber;
import static com.dralato.release.Start.log;
import static com.dralato.release.Start.next;
import static com.dralato.release.Start.openChargeCentre;
import static com.dralato.release.Start.passwordLogin;
import static com.dralato.release.Start.payWith;
import static com.dralato.release.Start.realName;
import static com.dralato.release.Start.seedAccount;
import static com.dralato.release.Start.settle;
import static com.dralato.release.Start.skipRealName;
import static com.dralato.release.Start.started;
import static com.dralato.release.Start.text;
import static com.dralato.release.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.game.sdk.floatwindow.FloatWebActivity;
import com.game.sdk.floatwindow.RealNameWebActivity;
import com.game.sdk.pay.H5PayDialog;
import com.game.sdk.pay.QibiPayDialog;
import com.game.sdk.ui.ChargeActivity;
import com.game.sdk.ui.GameVoucherActivity;
import com.game.sdk.ui.RealNameDialog;
import com.game.sdk.ui.SdkFullWebActivity;
import com.game.sdk.util.Constants;
import com.game.sdk.util.UserManager;
import com.game.sdk.util.Util;
import com.ipaynow.plugin.api.IpaynowPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String PAY_PASSWORD = "246810";
    private StandInServer server;
    private Activity game;
    private String mobile;

    @Before
    public void setUp() {
        server = Start.standIn();
        Util.putString(RuntimeEnvironment.getApplication(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(root(game), "init");
    }

    /** Logs a new real-named account in from the game's screen. */
    private void login() {
        mobile = seedAccount(server, true);
        firstLogin(game, mobile);
    }

    @After
    public void tearDown() {
        settle();
        server.sdk().discount(0, 1, null, true);
        server.sdk().offerSavingsCard(false);
        IpaynowPlugin.respCode = "02";
    }

    @Test
    public void coinsPayTheOrderWithThePayPasswordOnceTheAccountIsCredited() {
        login();
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        payWith(charge.get(), "奇币支付");
        assertEquals("貌似奇币不足！快去充值吧，骚年!", ShadowToast.getTextOfLatestToast());
        assertTrue(coins().contains("\"ttb\":0.0"));

        server.sdk().credit(mobile, 100);
        server.sdk().setPayPassword(mobile, PAY_PASSWORD);
        charge.pause().resume();
        settle();
        assertEquals("余额：100.0奇币", text(root(charge.get()), "remainderTxt"));
        payWith(charge.get(), "奇币支付");
        View dialog = qibiPayDialog();
        assertEquals("60.0", text(dialog, "tv_qibi_num"));
        type(dialog, "qibi_password", PAY_PASSWORD);
        assertTrue(payAnswer().startsWith("pay onSuccess cp"));
        assertTrue(coins().contains("\"ttb\":40.0"));
        assertEquals("使用奇币充值成功！谢谢您的支持！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "tv_qq"));
    }

    @Test
    public void aWrongPayPasswordIsRefusedAndAnAccountWithoutOneIsAskedToSetItFirst() {
        login();
        server.sdk().credit(mobile, 100);
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        payWith(charge.get(), "奇币支付");
        assertEquals("pay onFail 0 请先设置支付密码", payAnswer());

        server.sdk().setPayPassword(mobile, PAY_PASSWORD);
        charge = openChargeCentre(game, 6);
        payWith(charge.get(), "奇币支付");
        type(qibiPayDialog(), "qibi_password", "135790");
        await(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(coins().contains("\"ttb\":100.0"));
        assertFalse(log(game).contains("pay onSuccess"));
    }

    @Test
    public void theBackButtonCancels() {
        login();
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        click(root(charge.get()), "payBackBtn");
        assertEquals("pay onFail 2 支付取消", payAnswer());
        assertTrue(charge.get().isFinishing());
    }

    @Test
    public void weChatH5OpensWeChatAndOnReturnTheResultCallbackReportsItUnpaid() {
        login();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        payWith(charge.get(), "微信支付");
        Intent app = openPayApp(charge.get());
        assertTrue(app.getDataString().startsWith("weixin://wap/pay?orderid="));

        charge.pause().resume();
        assertEquals("pay onFail 3 未支付", payAnswer());
        assertTrue(charge.get().isFinishing());
    }

    @Test
    public void ipaynowsUnpaidOrFailedAnswerReachesTheGameAsAFailure() {
        login();
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        payWith(charge.get(), "云闪付");
        assertEquals("pay onFail 2 支付取消", payAnswer());
        assertTrue(charge.get().isFinishing());

        IpaynowPlugin.respCode = "01";
        charge = openChargeCentre(game, 6);
        payWith(charge.get(), "云闪付");
        assertEquals("pay onFail 3 支付失败", payAnswer());
        assertTrue(charge.get().isFinishing());
    }

    @Test
    public void aliPayAndTheH5CashierMakeTheOrderAndOpenItsPageAndAPaidOrderReachesTheGame() {
        login();
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        payWith(charge.get(), "支付宝");
        Intent app = openPayApp(charge.get());
        assertTrue(app.getDataString().startsWith("alipays://platformapi/startapp?orderid="));
        server.sdk().markPaid(app.getData().getQueryParameter("orderid"));
        charge.pause().resume();
        assertTrue(payAnswer().startsWith("pay onSuccess cp"));

        charge = openChargeCentre(game, 6);
        payWith(charge.get(), "H5收银台");
        Intent cashier = started(FloatWebActivity.class);
        assertTrue(get(cashier.getStringExtra("url")).contains("应付 ¥6.0"));
        assertTrue(charge.get().isFinishing());
    }

    @Test
    public void aChosenVoucherLowersTheAmountSentWithTheOrder() {
        login();
        server.sdk().addVoucher(mobile, 2, 5);
        server.sdk().addVoucher(mobile, 1, 0);
        server.sdk().addVoucher(mobile, 3, 10);
        server.sdk().credit(mobile, 100);
        server.sdk().setPayPassword(mobile, PAY_PASSWORD);
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        assertEquals("满5减2", text(root(charge.get()), "gameVoucherTxt"));
        assertEquals("40.0", text(root(charge.get()), "sumMoneyQibi"));

        Activity vouchers = openVouchers(charge);
        ListView list = (ListView) find(root(vouchers), "lv_game_voucher");
        assertEquals("可用代金券", text(list.getChildAt(0), "tv_game_voucher_type"));
        assertEquals("不可用代金券", text(list.getChildAt(2), "tv_game_voucher_type"));
        assertEquals("无门槛代金券", text(list.getChildAt(1), "tv_game_voucher_title"));
        shadowOf(list).performItemClick(1);
        click(root(vouchers), "btn_game_voucher_confirm");
        assertTrue(vouchers.isFinishing());
        charge.resume();
        settle();
        assertEquals("无门槛减1", text(root(charge.get()), "gameVoucherTxt"));
        assertEquals("50.0", text(root(charge.get()), "sumMoneyQibi"));

        payWith(charge.get(), "奇币支付");
        type(qibiPayDialog(), "qibi_password", PAY_PASSWORD);
        assertTrue(payAnswer().startsWith("pay onSuccess cp"));
        assertTrue(coins().contains("\"ttb\":50.0"));
    }

    @Test
    public void aVoucherTappedAgainStaysUnselectedWhenItsRowIsShownAgain() {
        login();
        for (int yuan = 1; yuan <= 6; yuan++) {
            server.sdk().addVoucher(mobile, yuan, 0);
        }
        ListView list = (ListView) find(root(openVouchers(openChargeCentre(game, 10))), "lv_game_voucher");
        shadowOf(list).performItemClick(0);
        idle(100);
        shadowOf(list).performItemClick(0);
        idle(100);
        assertEquals(View.GONE, find(list.getChildAt(0), "iv_game_voucher_selectedItem").getVisibility());
        list.scrollListBy(list.getHeight() * 3);
        idle(100);
        list.scrollListBy(-list.getHeight() * 3);
        idle(100);
        assertEquals(0, list.getFirstVisiblePosition());
        assertEquals(View.GONE, find(list.getChildAt(0), "iv_game_voucher_selectedItem").getVisibility());
    }

    @Test
    public void aVoucherThatCoversTheWholeAmountPaysWithoutCoins() {
        login();
        server.sdk().addVoucher(mobile, 8, 0);
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        assertEquals("0.0", text(root(charge.get()), "sumMoneyTxt"));
        payWith(charge.get(), "支付宝");
        assertTrue(payAnswer().startsWith("pay onSuccess cp"));
        assertTrue(charge.get().isFinishing());
        charge = openChargeCentre(game, 6);
        assertEquals("暂无可用", text(root(charge.get()), "gameVoucherTxt"));
    }

    @Test
    public void aDiscountPaysTheDiscountedCoinsUnlessSwitchedOffAndTheSavingsCardRowOpensItsPage() {
        login();
        server.sdk().discount(7, 0.8f, "新游首充8折", true);
        server.sdk().offerSavingsCard(true);
        server.sdk().credit(mobile, 200);
        server.sdk().setPayPassword(mobile, PAY_PASSWORD);
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        assertEquals("新游首充8折", text(root(charge.get()), "tv_disconut"));
        assertEquals("-￥1.2元", text(root(charge.get()), "tv_disconut_money"));
        click(root(charge.get()), "line_shengqianka");
        assertTrue(get(started(SdkFullWebActivity.class).getStringExtra("url")).contains("shengqianka"));
        payWith(charge.get(), "奇币支付");
        assertEquals("48.0", text(qibiPayDialog(), "tv_qibi_num"));
        type(qibiPayDialog(), "qibi_password", PAY_PASSWORD);
        assertTrue(payAnswer().startsWith("pay onSuccess cp"));
        assertTrue(coins().contains("\"ttb\":152.0"));

        charge = openChargeCentre(game, 6);
        click(root(charge.get()), "switch_discount");
        assertEquals("60.0", text(root(charge.get()), "sumMoneyQibi"));
        payWith(charge.get(), "奇币支付");
        type(qibiPayDialog(), "qibi_password", PAY_PASSWORD);
        await(() -> log(game).split("pay onSuccess").length == 3);
        assertTrue(coins().contains("\"ttb\":92.0"));
    }

    @Test
    public void beansLowerTheAmountAndPayAnOrderTheyCoverButANothingDueOrderIsRefused() {
        login();
        server.sdk().creditBeans(mobile, 1000);
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        assertEquals("-￥6.0元", text(root(charge.get()), "tvBeansMoneyTxt"));
        assertEquals("0.0", text(root(charge.get()), "sumMoneyTxt"));
        payWith(charge.get(), "支付宝");
        assertTrue(payAnswer().startsWith("pay onSuccess cp"));
        assertTrue(coins().contains("\"beans\":400"));

        charge = openChargeCentre(game, 0);
        payWith(charge.get(), "支付宝");
        await(() -> "充值金额必须大于0".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aGuestIsAskedForRealNameAtPayAndThePayGoesOnOnceDone() {
        mobile = seedAccount(server, false);
        Activity login = passwordLogin(game, mobile, PASSWORD);
        awaitSmallAccounts(login);
        click(chooseSmallAccount(login, 0).getWindow().getDecorView(), "btn_real_name_auth");
        skipRealName(next(login));
        ActivityController<ChargeActivity> charge = openChargeCentre(game, 6);
        payWith(charge.get(), "支付宝");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RealNameDialog);
        click(dialog.getWindow().getDecorView(), "btn_real_name_auth");
        charge.pause();
        Activity page = Robolectric.buildActivity(RealNameWebActivity.class, started(RealNameWebActivity.class))
                .setup().get();
        assertEquals("2", page.getIntent().getStringExtra("flag"));
        realName(page, "张三", idNumber("19900307"));
        assertTrue(page.isFinishing());
        charge.resume();
        settle();
        assertTrue(openPayApp(charge.get()).getDataString().startsWith("alipays://"));
    }

    @Test
    public void discountAmountsAreRoundedToTheFen() {
        assertEquals(5.4f, Util.getDiscountMoney(6, 0.9f), 0);
        assertEquals(0.67f, Util.getDiscountMoney(6.7f, 0.1f), 0);
        assertEquals(0.6f, Util.getDiscountMoney_Subtract(6, 5.4f), 0);
        assertEquals(8.77f, Util.getDiscountMoney_Subtract(9.99f, 1.22f), 0);
    }

    /** Waits for the game's answer to its pay, and gives it. */
    private String payAnswer() {
        await(() -> log(game).contains("pay on"));
        return log(game).substring(log(game).lastIndexOf("pay on")).trim();
    }

    /** Taps the charge centre's voucher row: the voucher page it opens, with its list loaded and laid out. */
    private Activity openVouchers(ActivityController<ChargeActivity> charge) {
        click(root(charge.get()), "gameVoucherTxt");
        charge.pause();
        Activity vouchers = Robolectric.buildActivity(GameVoucherActivity.class, started(GameVoucherActivity.class))
                .setup().get();
        settle();
        shadowOf((ListView) find(root(vouchers), "lv_game_voucher")).populateItems();
        return vouchers;
    }

    private View qibiPayDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof QibiPayDialog);
        return dialog.getWindow().getDecorView();
    }

    /** Does what the order's page does in the pay dialog's web view: hands over to the pay app, whose intent it gives. */
    private Intent openPayApp(Activity charge) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof H5PayDialog);
        WebView web = (WebView) find(dialog.getWindow().getDecorView(), "wv_h5pay_dialog");
        String page = get(shadowOf(web).getLastLoadedUrl());
        String app = page.replaceAll("(?s).*location.href='([^']*)'.*", "$1");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, app);
        return shadowOf(charge).getNextStartedActivity();
    }

    private String coins() {
        return get(server.baseUrl() + "getGameTTB?token=" + UserManager.getInstance(game).getUserInfo().loginToken);
    }

    private static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }
}
