/*
 * Checks sign-in at start and every screen behind the Me tab, each against a local ApiServer.
 * setUp clears the stored user and config so each test starts signed out; signIn then fetches the
 * config, logs in as phone-1 through ApiClient and saves both. Worker threads post their answers
 * to the main looper, so await idles it in 10 ms steps until a condition holds. tearDown stops
 * whichever server a test started.
 */
package com.prilevan.switcher.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.core.CoreApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.*;
import com.prilevan.switcher.stub.ApiServer;
import com.prilevan.switcher.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import sd.ApiClient;
import sd.AppConfig;
import sd.AppConfigData;
import sd.AppState;
import sd.QrCodeUtils;
import sd.UserData;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab's jobs and the sign-in at start, against the web API stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private ApiServer api;

    @Before
    public void setUp() {
        AppConfig.userData = null;
        AppConfig.appConfig = null;
    }

    @After
    public void tearDown() {
        if (api != null) api.stop();
    }

    /**
     * Points AppConfig.apiBase at the new server so every ApiClient call and screen uses it.
     */
    private void startApi(int port) throws Exception {
        api = new ApiServer(port);
        AppConfig.apiBase = api.getBase();
    }

    /** What the start flow leaves behind: the config and a signed-in user. */
    private void signIn() throws Exception {
        startApi(0);
        CoreApplication.saveAppConfig(QrCodeUtils.getGson().fromJson(ApiClient.getConfig().getData(), AppConfigData.class));
        CoreApplication.saveUserData(QrCodeUtils.getGson().fromJson(ApiClient.login("phone-1").getData(), UserData.class));
    }

    private static String token() {
        return CoreApplication.getUserData().getToken();
    }

    /** Runs the main looper until the condition holds (worker threads post their answers to it). */
    private static void await(BooleanSupplier done) throws Exception {
        // At most 500 rounds of 10 ms idling plus a 10 ms sleep, about ten seconds; the assert
        // below fails the test if the wait runs out.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Clicks the top-bar back button and checks that it finished the screen.
     */
    private static void back(Activity activity) {
        activity.findViewById(R.id.Layout_Top_Btn_Back).performClick();
        assertTrue(activity.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startSignsInAndRetriesOnceTheServerIsUp() throws Exception {
        int port;
        // Borrows a free port and releases it, so the start screen's first request meets no server
        // and shows its retry dialog.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        AppConfig.apiBase = "http://127.0.0.1:" + port + "/";
        // isProtocol is stored as true first; the flow below relies on no other prompt appearing
        // before the retry dialog.
        CoreApplication.getPrefs().edit().putBoolean("isProtocol", true).apply();
        StartActivity start = open(StartActivity.class, null);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The server now comes up on that same port, so the retry reaches it.
        startApi(port);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(start::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The UserData JSON saved in prefs holds the same token as the user in memory.
        assertEquals(token(), QrCodeUtils.getGson().fromJson(CoreApplication.getPrefs().getString("UserData", ""), UserData.class).getToken());
    }

    @Test
    public void meTabShowsTheUserAndOpensEachScreen() throws Exception {
        signIn();
        MainActivity main = open(MainActivity.class, null);
        // Btn2 switches to the Me tab; idling lets the fragment show before the user name is read.
        main.findViewById(R.id.Activity_Main_Layout_Btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CoreApplication.getUserData().getName(), text(main, R.id.Fragment_Me_Txt_User));
        int[] entries = {R.id.Fragment_Me_Install, R.id.Fragment_Me_WxLogin, R.id.Fragment_Me_Device, R.id.Fragment_Me_Feedback,
                R.id.Fragment_Me_Contact, R.id.Fragment_Me_Privacy, R.id.Fragment_Me_Agreement};
        Class<?>[] screens = {OtherPhoneActivity.class, WxLoginActivity.class, DeviceActivity.class, FeedBackActivity.class,
                ContactActivity.class, PrivacyActivity.class, AuthorizationActivity.class};
        // entries and screens are parallel arrays: each Me entry must start the screen at the same
        // index.
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void otherPhoneShowsTheDownloadAddressAndItsQrCode() throws Exception {
        signIn();
        OtherPhoneActivity screen = open(OtherPhoneActivity.class, null);
        String url = CoreApplication.getAppConfig().getDownloadUrl();
        assertEquals(url, text(screen, R.id.Layout_OtherPhone_Url));
        // Reads the QR bitmap's pixels and decodes them with ZXing, so the code must carry exactly
        // the URL shown above.
        Bitmap qr = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.Layout_OtherPhone_QRCode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        back(screen);
    }

    @Test
    public void wxLoginSaysWeChatIsMissingAndSignsInWithTheAnswersCode() throws Exception {
        signIn();
        WxLoginActivity screen = open(WxLoginActivity.class, null);
        // Without WeChat installed, the button only shows a tip and keeps the screen open.
        screen.findViewById(R.id.Activity_WxLogin_Btn_Login).performClick();
        assertEquals("您还没有安装微信，请先安装微信", text(screen, R.id.Activity_WxLogin_Txt_Tip));
        assertFalse(screen.isFinishing());
        // The screen's presenter is the global WeChat handler, which the answer below reaches.
        assertSame(screen.presenter, AppConfig.wxHandler);
        // WeChat's answer arrives as WeChat sends it, at the app's WXEntryActivity
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code-1";
        // Builds the answer in the WeChat SDK's own format: the response bundle, a token key and
        // the sendresp content, aimed at this package.
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.content = "weixin://sendresp";
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // The SDK's send starts an activity; that intent opens WXEntryActivity, which finishes at
        // once, and then the login screen closes as well.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(open(WXEntryActivity.class, answer).isFinishing());
        await(screen::isFinishing);
        // The code signs in a user whose name starts with 微信用户, and the saved prefs carry the new
        // token.
        assertTrue(CoreApplication.getUserData().getName().startsWith("微信用户"));
        assertTrue(CoreApplication.getPrefs().getString("UserData", "").contains(token()));
    }

    @Test
    public void deviceListShowsTheReportedTransfersAndPickingOneCloses() throws Exception {
        signIn();
        // Reports one transfer under the user's token, so the list has one entry to show.
        ApiClient.reportDeviceInfo(token(), "t1", "{\"ownerInfo\":\"A1 Android 30\",\"peerInfo\":\"B2 Android 34\"}");
        DeviceActivity screen;
        synchronized (api) { // the answer waits until the screen is up
            screen = open(DeviceActivity.class, null);
        }
        RecyclerView list = screen.findViewById(R.id.Activity_Device_List);
        Thread.sleep(500); // fetched on a worker thread, the list changes only on the main thread
        // Still empty after half a second, because the answer is held back until the lock on api
        // is released.
        assertEquals(0, list.getAdapter().getItemCount());
        await(() -> list.getChildCount() == 1);
        // The row joins ownerInfo and peerInfo with an arrow.
        assertEquals("A1 Android 30 → B2 Android 34", ((TextView) list.getChildAt(0).findViewById(R.id.Item_Device_Txt_Name)).getText().toString());
        // Picking a row sets AppState.deviceChanged and closes the screen.
        list.getChildAt(0).performClick();
        assertTrue(AppState.deviceChanged);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deviceListTellsNoDataAndServerErrors() throws Exception {
        signIn();
        open(DeviceActivity.class, null);
        // Nothing was reported in this test, so the answer is an empty list.
        await(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
        ApiClient.login("phone-1"); // the stored token expires
        // Logging in again replaces the token, so the saved one now gets the server's expiry
        // error.
        open(DeviceActivity.class, null);
        await(() -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void feedbackChecksTheFieldsThenSendsThanksAndCloses() throws Exception {
        signIn();
        FeedBackActivity screen = open(FeedBackActivity.class, null);
        EditText content = screen.findViewById(R.id.editText1), contact = screen.findViewById(R.id.editText2);
        // Each row holds content, contact and the expected toast: empty content fails first, then
        // an empty contact, then 1234 is rejected.
        String[][] steps = {{"", "", "建议不能为空!"}, {"太慢了", "", "联系方式不能为空!"}, {"太慢了", "1234", "联系方式不正确!"}};
        for (String[] step : steps) {
            content.setText(step[0]);
            contact.setText(step[1]);
            screen.findViewById(R.id.submit).performClick();
            assertEquals(step[2], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(screen.isFinishing());
        // 12345 is accepted with the same content; submitting sends it, thanks the user and closes
        // the screen.
        contact.setText("12345");
        screen.findViewById(R.id.submit).performClick();
        await(screen::isFinishing);
        assertEquals("反馈成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(api.feedback.toString().contains("12345: 太慢了"));
    }

    @Test
    public void contactShowsTheConfigsText() throws Exception {
        signIn();
        ContactActivity screen = open(ContactActivity.class, null);
        assertEquals(CoreApplication.getAppConfig().getContact(), text(screen, R.id.Activity_Contact_Txt));
        back(screen);
    }

    @Test
    public void privacyAndAgreementLoadTheConfigsPages() throws Exception {
        signIn();
        Activity privacy = open(PrivacyActivity.class, null), agreement = open(AuthorizationActivity.class, null);
        // Both web screens load their URL from the stored config; the agreement screen also sets
        // its own title.
        assertEquals(CoreApplication.getAppConfig().getPrivacyUrl(), shadowOf((WebView) privacy.findViewById(R.id.Activity_Web_WebView)).getLastLoadedUrl());
        assertEquals(CoreApplication.getAppConfig().getAgreementUrl(), shadowOf((WebView) agreement.findViewById(R.id.Activity_Web_WebView)).getLastLoadedUrl());
        assertEquals("用户协议", text(agreement, R.id.Layout_Top_Txt_Title));
        back(privacy);
    }
}
