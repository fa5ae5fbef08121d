/*
 * Drives the old phone's screens under Robolectric: choosing data, being found over UDP by a new
 * phone the test plays, sending the chosen items, and ending on a stop or a dropped link. setUp
 * signs in and writes two DCIM images of 3 and 5 bytes plus a 4-byte PDF, and the size checks
 * below add these up. The picker tests reach SelectDataActivity from MainActivity through
 * openPicker. The send tests skip the picker: they fill AppConfig.fileList and put one end of a
 * session pair in AppConfig.connection, while a Peer watches the other end.
 */
package com.prilevan.switcher;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilevan.switcher.activity.MainActivity;
import com.prilevan.switcher.activity.OverActivity;
import com.prilevan.switcher.activity.WaitSendActivity;
import com.prilevan.switcher.activity.oldPhone.SelectDataActivity;
import com.prilevan.switcher.activity.oldPhone.SendActivity;
import com.prilevan.switcher.activity.oldPhone.VideoSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import sd.AppConfig;
import sd.ConnectionHolder;
import sd.Session;
import sd.TransferTask;
import sd.TransferTestSupport.Peer;
import sd.UdpServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sd.TransferTestSupport.dialog;
import static sd.TransferTestSupport.item;
import static sd.TransferTestSupport.pair;
import static sd.TransferTestSupport.signIn;
import static sd.TransferTestSupport.started;
import static sd.TransferTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class OldPhoneTest {
    /**
     * The PDF written in setUp; its path becomes a sent item later.
     */
    private File doc;

    @Before
    public void setUp() throws Exception {
        signIn();
        File dcim = new File(AppConfig.storageRoot, "DCIM");
        dcim.mkdirs();
        Files.write(new File(dcim, "a.jpg").toPath(), "abc".getBytes());
        Files.write(new File(dcim, "b.png").toPath(), "defgh".getBytes());
        doc = new File(AppConfig.storageRoot, "d.pdf");
        Files.write(doc.toPath(), "pdf!".getBytes());
    }

    /**
     * The child index is taken as the type number, so this only holds while the list shows one row
     * per type, in type order.
     */
    private static View row(SelectDataActivity a, int type) {
        return ((ViewGroup) a.findViewById(R.id.Activity_SelectData_List)).getChildAt(type);
    }

    private static String rowText(SelectDataActivity a, int type, int id) {
        return ((TextView) row(a, type).findViewById(id)).getText().toString();
    }

    /**
     * Grants the storage, contacts and call-log permissions, clicks the old-phone button on
     * MainActivity and builds the picker from the intent that click started. It returns only once
     * row 0 reads 0/2, that is, both DCIM images are found and none is chosen, so callers start
     * from settled counts.
     */
    private static ActivityController<SelectDataActivity> openPicker() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.Fragment_Transfer_Btn_Old).performClick();
        ActivityController<SelectDataActivity> c = Robolectric.buildActivity(SelectDataActivity.class, started(main)).setup();
        waitUntil(() -> rowText(c.get(), 0, R.id.Layout_SendType_Select).equals("0/2"));
        return c;
    }

    @Test
    public void picksPhotosOnTheirScreen() throws Exception {
        ActivityController<SelectDataActivity> c = openPicker();
        SelectDataActivity a = c.get();
        // The arrow on row 0 starts the photo screen, and its intent builds VideoSelectActivity.
        row(a, 0).findViewById(R.id.Layout_SendType_Arrow).performClick();
        VideoSelectActivity photos = Robolectric.buildActivity(VideoSelectActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TextView title = photos.findViewById(R.id.Layout_Top_Txt_Title);
        assertEquals("已选(0/2)", title.getText().toString());
        // The top-bar other button selects every photo, so 0/2 becomes 2/2.
        photos.findViewById(R.id.Layout_Top_Btn_Other).performClick();
        assertEquals("已选(2/2)", title.getText().toString());
        photos.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).performClick();
        // Pause and resume make the picker's row reflect what was chosen on the photo screen.
        c.pause().resume();
        assertEquals("2/2", rowText(a, 0, R.id.Layout_SendType_Select));
        // a.jpg is 3 bytes and b.png is 5, so 8B.
        assertEquals("8B", rowText(a, 0, R.id.Layout_SendType_Size));
        // Row 2 has no arrow to a sub-screen.
        assertEquals(View.GONE, row(a, 2).findViewById(R.id.Layout_SendType_Arrow).getVisibility());
    }

    @Test
    public void isFoundByTheNewPhoneAndSendsTheSummary() throws Exception {
        SelectDataActivity a = openPicker().get();
        // Clicking row 6 chooses the PDF, the only thing the summary below lists.
        row(a, 6).performClick();
        a.findViewById(R.id.Activity_SelectData_Btn_Connect).performClick();
        // The test is the new phone: it hears the announcement and connects.
        AtomicReference<String> found = new AtomicReference<>();
        UdpServer udp = null;
        // Tries each configured UDP port until one binds; udp is left as the server that started,
        // and compareAndSet keeps only the first announcement heard.
        for (int port : AppConfig.udpPorts) if ((udp = new UdpServer(port, 256)).start()) break;
        udp.setListener((server, ip, port) -> found.compareAndSet(null, ip + ":" + port));
        waitUntil(() -> found.get() != null);
        udp.stop();
        String[] address = found.get().split(":");
        // Connects to the announced address as a plain client; init runs before the listener is
        // set and the first frame is sent.
        Session session = new Session(new Socket(address[0], Integer.parseInt(address[1])), 4096, 0, 0);
        Peer peer = new Peer();
        session.init();
        session.setListener(peer);
        session.send(new byte[]{(byte) 0xA1, 0, 1});
        waitUntil(() -> peer.find(0xA2) != null);
        String summary = ConnectionHolder.parsePacket(peer.find(0xA2));
        // Type 6, Num 1 is the single PDF; TotalSize 4 is the length of pdf!.
        assertEquals("{\"Data\":[{\"Type\":6,\"Num\":1}],\"TotalSize\":4,\"TotalTime\":0}", summary);
        // Answering 0xA3 moves the picker on to WaitSendActivity with IsNew false.
        session.send(new byte[]{(byte) 0xA3});
        Intent next = started(a);
        assertEquals(WaitSendActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(false, next.getBooleanExtra("IsNew", true));
        assertEquals(summary, next.getStringExtra("SendData"));
        assertNotNull(AppConfig.connection);
        AppConfig.connection.getSession().close();
        session.close();
    }

    @Test
    public void sendsTheChosenItemsAndFinishes() throws Exception {
        Session[] s = pair();
        Peer newPhone = new Peer();
        s[1].setListener(newPhone);
        // Two items are queued: the PDF file, and a contact whose path is its number, 123.
        AppConfig.fileList.add(item(6, "d.pdf", doc.getPath(), null));
        AppConfig.fileList.add(item(2, "Ann", "123", null));
        AppConfig.connection = new ConnectionHolder(s[0]);
        // TotalSize 4 covers only the PDF's bytes; the Over screen shows it as 4B.
        SendActivity a = Robolectric.buildActivity(SendActivity.class, new Intent().putExtra("TotalSize", 4L)).setup().get();
        // Sending starts on its own once the screen is up; the Peer records the header, data and
        // END frames.
        waitUntil(() -> newPhone.find(TransferTask.END) != null);
        assertEquals("d.pdf", TransferTask.fromHeader(newPhone.frames.get(0)).getItem().getName());
        // Frame 1 carries the file bytes after one leading byte, so offset 1 and length 4 read
        // pdf!.
        assertEquals("pdf!", new String(newPhone.frames.get(1), 1, 4));
        // The contact needs only a header frame, at index 2, right after the PDF's data frame.
        assertEquals("123", TransferTask.fromHeader(newPhone.frames.get(2)).getItem().getPath());
        // An END back from the new phone is what ends the screen.
        s[1].send(new byte[]{TransferTask.END});
        Intent over = started(a);
        assertEquals(OverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals("4B", over.getStringExtra("Size"));
        assertNull(AppConfig.connection);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aStopFromTheNewPhoneAndADroppedConnectionEachEndTheSending() throws Exception {
        // The same check runs twice: once with a 0xAB frame from the new phone, once with kind 0,
        // which closes the session instead of sending.
        for (int kind : new int[]{0xAB, 0}) {
            Session[] s = pair();
            s[1].setListener(new Peer());
            AppConfig.connection = new ConnectionHolder(s[0]);
            SendActivity a = Robolectric.buildActivity(SendActivity.class).setup().get();
            if (kind == 0xAB) s[1].send(new byte[]{(byte) kind});
            else s[1].close();
            // Each case shows its own dialog text and clears the connection.
            assertEquals(kind == 0xAB ? "对方已停止传输" : "连接已断开", dialog());
            assertNull(AppConfig.connection);
            // Dismissing lets the next pass read its own dialog.
            ShadowDialog.getLatestDialog().dismiss();
            s[1].close();
        }
    }
}
