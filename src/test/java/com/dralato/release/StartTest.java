package com.dralato.release;

import static com.dralato.release.Start.click;
import static com.dralato.release.Start.idle;
import static com.dralato.release.Start.next;
import static com.dralato.release.Start.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.dralato.release.platform.SDKSplashActivity;
import com.game.sdk.ui.UserPrivacyDialog;
import com.game.sdk.util.Constants;
import com.game.sdk.util.Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Start.standIn();
    }

    @Test
    public void splashShowsPrivacyOnFirstRunThenTheGame() {
        Activity splash = Robolectric.buildActivity(SDKSplashActivity.class).setup().get();
        idle(2500);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof UserPrivacyDialog);
        assertTrue(texts(privacy.getWindow().getDecorView()).contains("用户协议及隐私保护指引"));
        click(privacy.getWindow().getDecorView(), "userContinueBtn");
        assertTrue(next(splash) instanceof CpActivity);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashGoesStraightToTheGameOnceAccepted() {
        Util.putString(appContext(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        Activity splash = Robolectric.buildActivity(SDKSplashActivity.class).setup().get();
        idle(2500);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(next(splash) instanceof CpActivity);
    }

    @Test
    public void initOnFirstRunAsksForPrivacyThenSucceeds() {
        Activity game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(game.getWindow().getDecorView(), "init");
        assertEquals("", log(game));
        Dialog privacy = ShadowDialog.getLatestDialog();
        click(privacy.getWindow().getDecorView(), "userContinueBtn");
        assertEquals("initSuccess false\n", log(game));
        // the acceptance is a string setting; the login screens read the same key as a boolean elsewhere
        assertEquals("false", Util.getString(game, Constants.NEWVERSION_ISFIRST_INSTALL, ""));
        assertTrue(game.getSharedPreferences(Constants.CONFIG, Context.MODE_PRIVATE)
                .getBoolean(Constants.NEWVERSION_ISFIRST_INSTALL, true));
    }

    @Test
    public void initOnLaterRunSucceedsAtOnce() {
        Util.putString(appContext(), Constants.NEWVERSION_ISFIRST_INSTALL, "false");
        Activity game = Robolectric.buildActivity(CpActivity.class).setup().get();
        click(game.getWindow().getDecorView(), "init");
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("initSuccess false\n", log(game));
    }

    static String log(Activity game) {
        return ((android.widget.TextView) game.findViewById(R.id.log)).getText().toString();
    }

    private static Context appContext() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
