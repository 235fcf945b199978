package com.dralato.release;

import static com.dralato.release.Start.await;
import static com.dralato.release.Start.click;
import static com.dralato.release.Start.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.bz.devieceinfomod.BzDeviceManager;
import com.bz.devieceinfomod.bean.BzSdkInitListener;
import com.bz.devieceinfomod.bean.EventEnum;
import com.bz.devieceinfomod.utils.PhoneParamsUtil;
import com.game.sdk.TTWAppService;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.DeviceApi;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceModuleTest {
    private StandInServer server;
    private Activity game;

    @Before
    public void setUp() {
        server = Start.standIn();
        Util.putString(RuntimeEnvironment.getApplication(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
    }

    @After
    public void tearDown() {
        Start.settle();
    }

    @Test
    public void initFromTheGamePostsTheDeviceFieldsAndGetBzIdReturnsTheAnsweredId() {
        int before = server.device().registrations().size();
        String id = initFromTheGame();
        List<Map<String, String>> registrations = server.device().registrations();
        assertEquals(before + 1, registrations.size());
        Map<String, String> fields = registrations.get(before);
        assertEquals("20001", fields.get("appid"));
        assertEquals("0", fields.get("agent_code"));
        assertEquals(Build.BRAND, fields.get("phone_brand"));
        assertEquals(Build.MODEL, fields.get("phone_model"));
        assertEquals(PhoneParamsUtil.appDid, fields.get("did"));
        assertFalse(fields.get("did").isEmpty());
        assertEquals(36, fields.get("uuid").length());
        assertEquals(id, TTWAppService.bzId);
    }

    @Test
    public void secondInitBeforeExpiryAnswersTheKeptIdWithoutARequest() {
        String id = initFromTheGame();
        int count = server.device().registrations().size();
        assertEquals("Success:" + id, answer(l -> BzDeviceManager.initSdk(game, "20001", "0", l)));
        idle(500);
        assertEquals(count, server.device().registrations().size());
    }

    @Test
    public void isTestForgetsTheKeptIdAndTheNextInitAsksAgain() {
        String id = initFromTheGame();
        BzDeviceManager.isTest(game, true);
        assertEquals("", BzDeviceManager.getBzID(game));
        int count = server.device().registrations().size();
        assertEquals("Success:" + id, answer(l -> BzDeviceManager.initSdk(game, "20001", "0", l)));
        assertEquals(count + 1, server.device().registrations().size());
        assertEquals(id, BzDeviceManager.getBzID(game));
    }

    @Test
    public void theKeptIdLastsUntilTheAnsweredExpiryTime() {
        String id = initFromTheGame();
        SharedPreferences kept = game.getSharedPreferences("BZTIME", Context.MODE_PRIVATE);
        long now = System.currentTimeMillis() / 1000;
        long expiry = kept.getLong("EXPIRETIME", 0);
        assertTrue(expiry > now + DeviceApi.LIFETIME - 60 && expiry <= now + DeviceApi.LIFETIME);
        kept.edit().putLong("EXPIRETIME", now + 60).apply();
        assertEquals(id, BzDeviceManager.getBzID(game));
        kept.edit().putLong("EXPIRETIME", now).apply();
        assertEquals("", BzDeviceManager.getBzID(game));
    }

    @Test
    public void onEventReachesTheStandInWithTheIdTypeAndContent() {
        String id = initFromTheGame();
        assertEquals("Success:发送成功",
                answer(l -> BzDeviceManager.onEvent(game, EventEnum.LOGIN, "role 7 entered", l)));
        List<Map<String, String>> events = server.device().events(id);
        assertEquals(1, events.size());
        assertEquals("LOGIN", events.get(0).get("event_type"));
        assertEquals("role 7 entered", events.get(0).get("event_content"));
        assertEquals("20001", events.get(0).get("appid"));
    }

    @Test
    public void onEventBeforeTheDeviceHasAnIdFailsWithTheServersCode() {
        game = Robolectric.buildActivity(CpActivity.class).setup().get();
        assertEquals("fail:设备未登记_40004",
                answer(l -> BzDeviceManager.onEvent(game, EventEnum.PAY, "6 yuan", l)));
    }

    @Test
    public void theStoredFilesKeepTheDeviceAcrossAReinstall() {
        String uuidFile = PhoneParamsUtil.LOCALUUIDTEXTNAME;
        String bzidFile = PhoneParamsUtil.LOCALBZIDTEXTNAME;
        File storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
        PhoneParamsUtil.LOCALUUIDTEXTNAME = new File(storage, "com.bzdeviceo.uuid.txt").getPath();
        PhoneParamsUtil.LOCALBZIDTEXTNAME = new File(storage, "com.bzdeviceo.bzid.txt").getPath();
        try {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            String id = initFromTheGame();
            String uuid = PhoneParamsUtil.localUUID;
            await(() -> new File(PhoneParamsUtil.LOCALBZIDTEXTNAME).exists());

            // a reinstall: the app's own data is gone, the files on the storage stay
            for (String name : new String[]{"BZTIME", "BZDEVICEINFO"}) {
                game.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit();
            }
            Start.restart();
            int before = server.device().registrations().size();
            assertEquals(id, initFromTheGame());
            Map<String, String> fields = server.device().registrations().get(before);
            assertEquals(uuid, fields.get("uuid"));
            assertEquals(id, fields.get("bz_did"));
        } finally {
            PhoneParamsUtil.LOCALUUIDTEXTNAME = uuidFile;
            PhoneParamsUtil.LOCALBZIDTEXTNAME = bzidFile;
        }
    }

    /** Presses init on the game's screen and waits for the device module's id. */
    private String initFromTheGame() {
        game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(game.getWindow().getDecorView(), "init");
        await(() -> !BzDeviceManager.getBzID(game).isEmpty());
        return BzDeviceManager.getBzID(game);
    }

    /** Calls the module and waits for its listener: "Success:<msg>" or "fail:<msg>". */
    private static String answer(Consumer<BzSdkInitListener> call) {
        String[] answer = new String[1];
        call.accept(new BzSdkInitListener() {
            @Override
            public void Success(String msg) {
                answer[0] = "Success:" + msg;
            }

            @Override
            public void fail(String msg) {
                answer[0] = "fail:" + msg;
            }
        });
        await(() -> answer[0] != null);
        return answer[0];
    }
}
