package com.prilevan.switcher;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.activity.WaitSendActivity;
import com.prilevan.switcher.activity.newPhone.ReceiveActivity;
import com.prilevan.switcher.activity.oldPhone.SendActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import com.cyrilin.core.CoreApplication;
import com.prilevan.switcher.stub.ApiServer;

import sd.ApiClient;
import sd.AppConfig;
import sd.ConnectionHolder;
import sd.QrCodeUtils;
import sd.Session;
import sd.UserData;
import sd.TransferTestSupport.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sd.TransferTestSupport.dialog;
import static sd.TransferTestSupport.pair;
import static sd.TransferTestSupport.signIn;
import static sd.TransferTestSupport.started;
import static sd.TransferTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class WaitSendActivityTest {
    /**
     * Two kinds: 2 items of type 6 and 3 of type 2, 5 in all; TotalSize 3,145,728 is 3 × 1024 ×
     * 1024 bytes; TotalTime 75 seconds is 1 minute 15.
     */
    private static final String SUMMARY = "{\"Data\":[{\"Type\":6,\"Num\":2},{\"Type\":2,\"Num\":3}],\"TotalSize\":3145728,\"TotalTime\":75}";
    private Session[] s;
    private final Peer otherPhone = new Peer();

    @Before
    public void setUp() throws Exception {
        signIn();
        s = pair();
        s[0].setListener(otherPhone);
        AppConfig.connection = new ConnectionHolder(s[1]);
    }

    /**
     * Every controller built through open goes here so tearDown can pause it.
     */
    private final List<ActivityController<WaitSendActivity>> opened = new ArrayList<>();

    private WaitSendActivity open(boolean isNew) {
        opened.add(Robolectric.buildActivity(WaitSendActivity.class, new Intent().putExtra("IsNew", isNew).putExtra("SendData", SUMMARY)).setup());
        return opened.get(opened.size() - 1).get();
    }

    /** Stops the screens' phone info loops, which send on AppConfig.connection. */
    @After
    public void tearDown() {
        for (ActivityController<WaitSendActivity> c : opened) c.pause();
    }

    private static String text(WaitSendActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void newPhoneShowsTheKindsTellsItsPhoneAndReceivesOnStart() throws Exception {
        WaitSendActivity a = open(true);
        // The list holds 7 rows even though the summary names only two kinds.
        assertEquals(7, ((RecyclerView) a.findViewById(R.id.Activity_WaitSend_List)).getAdapter().getItemCount());
        assertEquals("共5份资料", text(a, R.id.Activity_WaitSend_Txt_TotalNum));
        // 3,145,728 / 1,048,576 = 3.0, shown with the unit MB in its own view.
        assertEquals("3.0", text(a, R.id.Activity_WaitSend_Txt_TotalSize));
        assertEquals("MB", text(a, R.id.Activity_WaitSend_Txt_TotalSizeT));
        assertEquals("1", text(a, R.id.Activity_WaitSend_Txt_TimeMinute));
        assertEquals("15", text(a, R.id.Activity_WaitSend_Txt_TimeSecond));
        // The new phone gets no send button; it waits for the old phone.
        assertEquals(View.GONE, a.findViewById(R.id.Activity_WaitSend_Btn_Send).getVisibility());
        // The screen sends 0xAA on its own before anything else happens.
        waitUntil(() -> otherPhone.find(0xAA) != null);
        // A 0xA4 from the other side moves the new phone on to ReceiveActivity, carrying the
        // summary's TotalSize.
        s[0].send(new byte[]{(byte) 0xA4});
        Intent next = started(a);
        assertEquals(ReceiveActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3145728L, next.getLongExtra("TotalSize", 0));
        assertTrue(next.getBooleanExtra("Contacts", false));
        s[0].close();
    }

    @Test
    public void oldPhoneStartsTheSending() throws Exception {
        WaitSendActivity a = open(false);
        // On the old phone the send button emits 0xA4 and opens SendActivity.
        a.findViewById(R.id.Activity_WaitSend_Btn_Send).performClick();
        waitUntil(() -> otherPhone.find(0xA4) != null);
        assertEquals(SendActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        s[0].close();
        s[1].close();
    }

    @Test
    public void aVersionMismatchAndADroppedConnectionAreTold() throws Exception {
        // Sets the app's own versionCode to 3 so the peer below can report 2.
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        installed.versionCode = 3;
        // Two passes: a 0xAA packet reporting versionCode 2, one lower than the app's, then null,
        // which closes the link instead.
        for (String peer : new String[]{"{\"device\":\"x\",\"versionCode\":" + (installed.versionCode - 1) + "}", null}) {
            WaitSendActivity a = open(false);
            if (peer != null) s[0].send(ConnectionHolder.buildPacket((byte) 0xAA, peer));
            else s[0].close();
            assertEquals(peer != null ? "新手机APP版本过低，请先升级" : "连接已断开", dialog());
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(a.isFinishing());
            assertNull(AppConfig.connection);
            // The pass cleared AppConfig.connection and used up the pair, so setUp pairs again
            // before the next pass.
            setUp();
        }
    }

    @Test
    public void theNewPhonePaysWhenAskedAndTheOrderStaysUnpaid() throws Exception {
        ApiServer api = new ApiServer(0);
        AppConfig.apiBase = api.getBase();
        CoreApplication.saveUserData(QrCodeUtils.getGson().fromJson(ApiClient.login("new").getData(), UserData.class));
        ActivityController<WaitSendActivity> c = Robolectric.buildActivity(WaitSendActivity.class,
                new Intent().putExtra("IsNew", true).putExtra("SendData", SUMMARY)).setup();
        opened.add(c);
        // A 0xA5 from the other phone asks this one to pay, which opens the product dialog.
        s[0].send(new byte[]{(byte) 0xA5});
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Button product = ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals("单次传输 6元", product.getText().toString());
        product.performClick();
        // There is no WeChat here, so the click ends with this toast, yet the bill number read
        // below is already stored in prefs.
        waitUntil(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // On resume the screen checks the order; it is still unpaid, so the toast says payment is
        // in progress.
        c.pause().resume();
        waitUntil(() -> "正在支付中,请稍后查看".equals(ShadowToast.getTextOfLatestToast()));
        // Only the test can pay the order.
        api.markPaid(CoreApplication.getPrefs().getString("MemberMchBillNo", ""));
        c.pause().resume();
        waitUntil(() -> otherPhone.find(0xA5) != null && "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, otherPhone.find(0xA5)[1]);
        api.stop();
        s[0].close();
    }
}
