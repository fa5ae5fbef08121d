/*
 * Drives the new phone's screens under Robolectric while the test plays the old phone, either as a
 * loopback TcpServer or as one end of a Session pair from TransferTestSupport. In each test a Peer
 * listens on the test's side and records every frame, and waitUntil polls that record, while the
 * app's side sits in AppConfig.connection or is opened by the screen itself. The flow covers radar
 * discovery, the summary exchange, receiving each item kind, a stop made by the user, and the
 * finish screen with its app manager. Shared static state in AppConfig is checked for null when a
 * flow has ended.
 */
package com.prilevan.switcher;

import android.content.Intent;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.activity.OverActivity;
import com.prilevan.switcher.activity.WaitSendActivity;
import com.prilevan.switcher.activity.newPhone.AppManagerActivity;
import com.prilevan.switcher.activity.newPhone.RadarConnectActivity;
import com.prilevan.switcher.activity.newPhone.ReceiveActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import sd.AppConfig;
import sd.ConnectionHolder;
import sd.QueryBuilder;
import sd.Session;
import sd.TcpServer;
import sd.TransferTask;
import sd.TransferTestSupport.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sd.TransferTestSupport.item;
import static sd.TransferTestSupport.pair;
import static sd.TransferTestSupport.signIn;
import static sd.TransferTestSupport.started;
import static sd.TransferTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class NewPhoneTest {
    @Before
    public void setUp() {
        signIn();
    }

    @Test
    public void findsTheOldPhoneAndConnects() throws Exception {
        // The test is the old phone: its server announces itself on loopback.
        Peer oldPhone = new Peer();
        // Each accepted session gets oldPhone as its listener, so the frames the radar screen
        // sends land in oldPhone's record.
        TcpServer server = new TcpServer();
        server.setListener((s, session) -> session.setListener(oldPhone));
        server.start();
        // setup() runs the screen through create, start and resume; the address, the QR code and
        // the 0xA1 frame awaited below then follow with no further input.
        RadarConnectActivity a = Robolectric.buildActivity(RadarConnectActivity.class).setup().get();
        assertEquals("http://127.0.0.1/a.apk", ((TextView) a.findViewById(R.id.Layout_OtherPhone_Url)).getText().toString());
        assertNotNull(((ImageView) a.findViewById(R.id.Layout_OtherPhone_QRCode)).getDrawable());
        waitUntil(() -> oldPhone.find(0xA1) != null);
        // One kind (Type 0, Num 1) with TotalSize 3; the same JSON text must come back unchanged
        // as the SendData extra of the next screen.
        String summary = "{\"Data\":[{\"Type\":0,\"Num\":1}],\"TotalSize\":3,\"TotalTime\":0}";
        oldPhone.session.send(ConnectionHolder.buildPacket((byte) 0xA2, summary));
        // The next screen is fetched first and the 0xA3 reply awaited after it; both follow from
        // the summary.
        Intent next = started(a);
        waitUntil(() -> oldPhone.find(0xA3) != null);
        assertEquals(WaitSendActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("IsNew", false));
        assertEquals(summary, next.getStringExtra("SendData"));
        // The app's session is its own end of the loopback socket, a different object from the
        // server-side session the Peer sends on, so the client end is closed here and the server
        // side through stop.
        assertTrue(AppConfig.connection.getSession() != oldPhone.session);
        AppConfig.connection.getSession().close();
        server.stop();
    }

    @Test
    public void theWaitForTheSummaryEndsWhenTheOldPhoneDrops() throws Exception {
        Peer oldPhone = new Peer();
        TcpServer server = new TcpServer();
        server.setListener((s, session) -> session.setListener(oldPhone));
        server.start();
        // The controller is kept so the screen can be paused at the end.
        ActivityController<RadarConnectActivity> radar = Robolectric.buildActivity(RadarConnectActivity.class).setup();
        waitUntil(() -> oldPhone.find(0xA1) != null);
        // Closing the old phone's end after the first frame, before any summary arrives, is the
        // case under test: waitingForFile must drop to false rather than stay set.
        oldPhone.session.close();
        waitUntil(() -> !radar.get().waitingForFile);
        radar.pause();
        server.stop();
    }

    @Test
    public void receivesAndStoresEachKindThenFinishes() throws Exception {
        // Source files on the old side: a 5-byte photo and a 70,000-byte apk, 70,005 bytes in all,
        // which is the TotalSize extra passed below.
        File photo = new File(AppConfig.storageRoot, "old/a.jpg"), apk = new File(AppConfig.storageRoot, "old/base.apk");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), "photo".getBytes());
        Files.write(apk.toPath(), new byte[70_000]);
        // s[0] is the old phone driven by the test; s[1] is the app's end, placed in
        // AppConfig.connection.
        Session[] s = pair();
        Peer oldPhone = new Peer();
        s[0].setListener(oldPhone);
        AppConfig.connection = new ConnectionHolder(s[1]);
        // Contact writes go to HistoryTest's provider; its static inserted list is cleared first
        // so rows from earlier tests don't count, and cleared again after the checks.
        Robolectric.setupContentProvider(HistoryTest.Contacts.class, ContactsContract.AUTHORITY);
        HistoryTest.Contacts.inserted.clear();
        ReceiveActivity a = Robolectric.buildActivity(ReceiveActivity.class, new Intent().putExtra("TotalSize", 70_005L).putExtra("Contacts", true)).setup().get();
        AtomicLong sent = new AtomicLong();
        // Each TransferTask sends one item over s[0] and adds to the shared counter; item takes
        // the kind (0, 4, 3 and 2 here), then the name, the path and one more field.
        new TransferTask(item(0, "a.jpg", photo.getPath(), null)).send(s[0], sent);
        new TransferTask(item(4, "Notes", apk.getPath(), "com.example.notes")).send(s[0], sent);
        new TransferTask(item(3, "10086", "1700000000000", "2,61")).send(s[0], sent);
        new TransferTask(item(2, "Tom", "111", null)).send(s[0], sent);
        new TransferTask(item(2, "Ann", "222", null)).send(s[0], sent);
        // A lone END byte closes the stream; the screen must answer with END too, which the wait
        // below checks.
        s[0].send(new byte[]{TransferTask.END});
        Intent over = started(a);
        waitUntil(() -> oldPhone.find(TransferTask.END) != null);
        // Photos land under Download/PhoneBak/Photo with their own names; apks go to apkDirPath,
        // named after the item's name plus .apk.
        assertEquals("photo", new String(Files.readAllBytes(Paths.get(AppConfig.storageRoot, "Download/PhoneBak/Photo/a.jpg"))));
        assertEquals(70_000, new File(AppConfig.apkDirPath, "Notes.apk").length());
        // The call-log item becomes a content-resolver insert whose NUMBER is the item's name.
        assertEquals("10086", shadowOf(a.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(CallLog.Calls.NUMBER));
        List<ReceiveLog> logs = new QueryBuilder<>(ReceiveLog.class).query();
        // One ReceiveLog row per item: five items sent, five rows.
        assertEquals(5, logs.size());
        // Tom is on the phone already: only Ann is added.
        assertEquals(3, HistoryTest.Contacts.inserted.size());
        assertEquals("Ann", HistoryTest.Contacts.inserted.get(1).getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        HistoryTest.Contacts.inserted.clear();
        assertEquals(OverActivity.class.getName(), over.getComponent().getClassName());
        assertTrue(over.hasExtra("NewPhone"));
        // 70,005 / 1024 = 68.36 KB, shown rounded to one decimal as 68.4KB.
        assertEquals("68.4KB", over.getStringExtra("Size"));
        // A finished receive clears the shared connection.
        assertNull(AppConfig.connection);
    }

    @Test
    public void stoppingOnTheNewPhoneTellsTheOldOne() throws Exception {
        Session[] s = pair();
        Peer oldPhone = new Peer();
        s[0].setListener(oldPhone);
        AppConfig.connection = new ConnectionHolder(s[1]);
        // No extras are given: this screen is built only to test how it ends.
        ReceiveActivity a = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        // The system back key is swallowed, so the screen stays open.
        a.onBackPressed();
        assertTrue(!a.isFinishing());
        // The top-bar back button opens a dialog; clicking its negative button is what sends 0xAB
        // to the old phone and finishes the screen.
        a.findViewById(R.id.Layout_Top_Btn_Back).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> oldPhone.find(0xAB) != null && a.isFinishing());
        assertNull(AppConfig.connection);
    }

    @Test
    public void finishShowsTheAppManagerWhenApksArrived() throws Exception {
        new File(AppConfig.apkDirPath).mkdirs();
        // target/app-res.apk must already exist from the build; it is stored here as the received
        // Notes.apk.
        Files.copy(Paths.get("target/app-res.apk"), Paths.get(AppConfig.apkDirPath, "Notes.apk"));
        OverActivity over = Robolectric.buildActivity(OverActivity.class, new Intent()
                .putExtra("Size", "1.0MB").putExtra("Time", "3秒").putExtra("NewPhone", true)).setup().get();
        // The tip joins the Size and Time extras on two lines.
        assertEquals("传输数据1.0MB\n用时3秒", ((TextView) over.findViewById(R.id.Activity_Over_Tip)).getText().toString());
        over.findViewById(R.id.Activity_Over_Btn_AppManager).performClick();
        // The app manager is then built from the exact intent the button started.
        Intent next = shadowOf(over).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), next.getComponent().getClassName());
        // App manager: the received apk, its install, then delete all.
        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class, next).setup().get();
        RecyclerView list = manager.findViewById(R.id.Activity_AppManager_List);
        int shown = list.getAdapter().getItemCount();
        Thread.sleep(500); // read on a worker thread, the list changes only on the main thread
        assertEquals(shown, list.getAdapter().getItemCount());
        // One apk on disk, so one row appears once the background read has been posted.
        waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        // The received apk is this app's own, which is installed.
        assertEquals("已安装", ((TextView) list.getChildAt(0).findViewById(R.id.Item_File_Info)).getText().toString());
        list.getChildAt(0).performClick();
        Intent install = shadowOf(manager).getNextStartedActivity();
        // Clicking the row asks to install the apk through a content URI with the apk MIME type,
        // not a file path.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        manager.findViewById(R.id.Activity_AppManager_Btn_DeleteAll).performClick();
        // Delete all removes the file from disk, not only the row from the list.
        assertTrue(!new File(AppConfig.apkDirPath, "Notes.apk").exists());
    }
}
