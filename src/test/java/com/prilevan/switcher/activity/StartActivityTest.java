/*
 * Covers the launch screen: the first-run consent dialog, moving on to MainActivity, refusing, the
 * two agreement links, application setup and logout on an expired token. Before each test a stub
 * ApiServer is started and AppConfig.apiBase is pointed at it; the server is stopped after the
 * test. Sign-in runs on a worker thread, so awaitFinish alternates main-looper time with real
 * sleeps until the screen finishes. nextStarted pops started intents one at a time from the shadow
 * application.
 */
package com.prilevan.switcher.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import java.time.Duration;

import com.cyrilin.core.CoreApplication;
import android.text.TextUtils;

import com.prilevan.switcher.MyApplication;
import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;
import com.ut.device.UTDevice;
import com.zenvarix.ovh.ui.main.LicenseAgreementActivity;
import com.zenvarix.ovh.ui.main.PrivacyActivity;

import com.prilevan.switcher.stub.ApiServer;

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

import sd.AppConfig;
import sd.OaidHelper;
import sd.QrCodeUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    private ApiServer api;

    @Before
    public void startApi() throws Exception {
        // A new stub server for every test, so no request state carries over between tests.
        api = new ApiServer(0);
        AppConfig.apiBase = api.getBase();
    }

    @After
    public void stopApi() {
        api.stop();
    }

    /** Runs the main looper until the sign-in on its worker thread has finished the screen. */
    private static void awaitFinish(StartActivity activity) throws Exception {
        // Runs at most 500 rounds of 10 ms looper time plus 10 ms of real sleep, about 5 s of wall
        // time. The sleep lets the worker thread progress, and idleFor runs what it posts back. If
        // the screen never finishes, the assertion below fails.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(activity.isFinishing());
    }

    private StartActivity start() {
        // setup() drives the activity through create, start and resume. The idle then lets the
        // consent dialog or posted work appear.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Intent nextStarted() {
        // Each call removes and returns the next started intent, or null when none is queued, so
        // an intent can be checked only once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void firstStartAsksConsentAndAgreeingGoesToMainScreenThenLaterStartsSkipIt() throws Exception {
        StartActivity activity = start();
        // On a first run the consent dialog is showing and nothing has been started yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertNull(nextStarted());

        // Agreeing stores isProtocol as true, dismisses the dialog, starts MainActivity and
        // finishes the launch screen.
        dialog.findViewById(R.id.btn_right).performClick();
        awaitFinish(activity);
        assertFalse(dialog.isShowing());
        assertTrue(CoreApplication.getPrefs().getBoolean("isProtocol", false));
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Clearing the recorded dialogs makes the null check below see only dialogs from the
        // second start, which must skip consent because isProtocol is stored.
        ShadowDialog.reset();
        awaitFinish(start());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theApplicationIsSetUpAndTheDeviceIdFallsBackToTheUtdid() {
        // Application setup runs when Robolectric creates the application. With no OAID loaded,
        // the device identifier must be 32 lowercase hex characters equal to QrCodeUtils.hash of
        // the UTDID.
        assertTrue(CoreApplication.appContext instanceof MyApplication);
        assertNotNull(AppConfig.wxApi);
        assertFalse(OaidHelper.loading);
        assertTrue(TextUtils.isEmpty(OaidHelper.oaid));
        String id = CoreApplication.getDeviceIdentifier();
        assertTrue(id.matches("[0-9a-f]{32}"));
        assertEquals(QrCodeUtils.hash(UTDevice.getUtdid(CoreApplication.appContext)), id);
    }

    @Test
    public void anExpiredTokenLogsOut() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The idle lets the posted toast, finish and relaunch run. The screen must finish, show
        // the login-timeout toast and start StartActivity.
        activity.handler.handleTokenExpired();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals("登陆超时", ShadowToast.getTextOfLatestToast());
        assertEquals(StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusingClosesTheApp() {
        StartActivity activity = start();
        // Refusing finishes the screen without ever writing isProtocol and starts nothing. It must
        // also leave privacy_policy in the sjkl preferences false. The check reads it with a
        // default of true, so a missing key would fail.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(CoreApplication.getPrefs().contains("isProtocol"));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("sjkl", Context.MODE_PRIVATE)
                .getBoolean("privacy_policy", true));
        assertNull(nextStarted());
    }

    @Test
    public void theTwoLinksLieOnTheTitlesAndOpenTheirTexts() {
        start();
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_bref);
        Spanned spanned = (Spanned) text.getText();
        // Exactly two clickable spans are expected. The first covers the licence title including
        // both book marks. The second starts one character later, after the opening mark, so its
        // text begins with the app name.
        ClickableSpan[] spans = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        String name = RuntimeEnvironment.getApplication().getString(R.string.app_name);
        assertEquals("《" + name + "用户许可授权协议》",
                spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals(name + "用户隐私政策》",
                spanned.subSequence(spanned.getSpanStart(spans[1]), spanned.getSpanEnd(spans[1])).toString());

        // Each span's click starts its own screen. The intents are taken in click order.
        spans[0].onClick(text);
        Intent licence = nextStarted();
        assertEquals(LicenseAgreementActivity.class.getName(), licence.getComponent().getClassName());
        spans[1].onClick(text);
        Intent privacy = nextStarted();
        assertEquals(PrivacyActivity.class.getName(), privacy.getComponent().getClassName());

        // Each screen is built from the very intent its link produced. The licence text must
        // contain the agreement phrase, the privacy text must be longer than 100 characters, and
        // the back icon must finish the privacy screen.
        LicenseAgreementActivity licenceScreen = Robolectric.buildActivity(LicenseAgreementActivity.class, licence).setup().get();
        assertTrue(((TextView) licenceScreen.findViewById(R.id.tv_agreement)).getText().toString().contains("用户许可协议"));
        PrivacyActivity privacyScreen = Robolectric.buildActivity(PrivacyActivity.class, privacy).setup().get();
        assertTrue(((TextView) privacyScreen.findViewById(R.id.tv_privacy)).getText().length() > 100);
        privacyScreen.findViewById(R.id.iv_back).performClick();
        assertTrue(privacyScreen.isFinishing());
    }
}
