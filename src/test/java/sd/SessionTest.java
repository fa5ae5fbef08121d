/*
 * Exercises Session on a pair of loopback sockets. Frames keep their boundaries and order, and
 * they are held until a listener is set. Close can be repeated, and only the far side's listener
 * hears it. A negative length read from the wire closes the session without delivering a frame.
 */
package sd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import sd.TransferTestSupport.Peer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static sd.TransferTestSupport.pair;
import static sd.TransferTestSupport.waitUntil;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    @Test
    public void framesArriveWholeAndInOrderAndWaitForAListener() throws Exception {
        Session[] s = pair();
        // A 100 000-byte payload checks that a large frame comes back as one frame and is not
        // split.
        byte[] big = new byte[100_000];
        Arrays.fill(big, (byte) 7);
        // Sent while nobody listens on the other side, as when a screen hands the session on.
        s[0].send(new byte[]{1});
        s[0].send(big);
        s[0].send(ConnectionHolder.buildPacket((byte) 0xAA, "手机"));
        // The pause lets the three frames reach s[1] before any listener exists, so delivery has
        // to come from frames held back.
        Thread.sleep(100);
        Peer peer = new Peer();
        s[1].setListener(peer);
        // waitUntil also runs the main looper, so callbacks posted there are delivered while the
        // test waits.
        waitUntil(() -> peer.frames.size() == 3);
        assertArrayEquals(new byte[]{1}, peer.frames.get(0));
        assertArrayEquals(big, peer.frames.get(1));
        // A non-ASCII string has to survive the round trip through buildPacket and parsePacket.
        assertEquals("手机", ConnectionHolder.parsePacket(peer.frames.get(2)));
        s[0].close();
        s[1].close();
    }

    @Test
    public void closeIsQuietAndRepeatableAndTheOtherSideHearsItOnce() throws Exception {
        Session[] s = pair();
        Peer a = new Peer(), b = new Peer();
        s[0].setListener(a);
        s[1].setListener(b);
        s[0].close();
        // A second close must neither throw nor produce a second callback.
        s[0].close();
        waitUntil(() -> b.closed == 1);
        // A session that is closed refuses to send and reports false.
        assertFalse(s[0].send(new byte[]{1}));
        // The pause gives any late callback time to arrive before the counts are checked.
        Thread.sleep(100);
        assertEquals(0, a.closed);
        assertEquals(1, b.closed);
        s[1].close();
    }

    @Test
    public void aBrokenFrameLengthEndsTheSession() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
             Socket raw = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort())) {
            // The accepted end is wrapped in a Session, while raw stays a plain socket so the test
            // can write bytes that no Session would produce.
            Session session = new Session(server.accept(), 4096, 0, 0);
            Peer peer = new Peer();
            session.init();
            session.setListener(peer);
            // DataOutputStream writes -5 as a 4-byte big-endian int where a frame length is
            // expected. The session must close and report nothing to onMessage.
            new DataOutputStream(raw.getOutputStream()).writeInt(-5);
            waitUntil(() -> peer.closed == 1);
            assertEquals(0, peer.frames.size());
        }
    }
}
