/*
 * Receiving side of peer discovery: start() binds the given port and hands the socket to a daemon
 * receive thread, so a blocked receive does not keep the process alive. stop() clears running and
 * closes the socket, which makes the pending receive throw and end the loop. Because the old phone
 * repeats its announcement, onPeerFound can be called many times for the same peer.
 */
package sd;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

/**
 * Listens on one UDP port for the old phone's announcement (0xA6, then its TCP port as text) and
 * tells the listener the sender's address and port, on its own thread. stop() is safe to repeat.
 */
public class UdpServer {
    public static final byte ANNOUNCE = (byte) 0xA6;
    private final int port;
    private final int bufferSize;
    private DatagramSocket socket;
    private volatile UdpListener listener;
    private volatile boolean running;

    public UdpServer(int port, int bufferSize) {
        this.port = port;
        this.bufferSize = bufferSize;
    }

    /** False when the port is taken. */
    public boolean start() {
        try {
            socket = new DatagramSocket(port);
        } catch (SocketException e) {
            return false;
        }
        running = true;
        Thread thread = new Thread(this::receiveLoop, "udp-server");
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public int getPort() {
        return port;
    }

    public void setListener(UdpListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        if (socket != null) socket.close();
    }

    private void receiveLoop() {
        // One buffer is reused for every packet; a datagram longer than bufferSize is cut to it.
        byte[] buffer = new byte[bufferSize];
        while (running) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Copying only getLength() bytes keeps leftovers of a longer earlier packet out of
                // the data.
                byte[] data = Arrays.copyOf(packet.getData(), packet.getLength());
                UdpListener l = listener;
                if (data.length < 2 || data[0] != ANNOUNCE || l == null) continue;
                l.onPeerFound(this, packet.getAddress().getHostAddress(), Integer.parseInt(ConnectionHolder.parsePacket(data)));
            } catch (NumberFormatException e) {
                // A port that does not parse is logged, and the loop goes on listening.
                AppLog.warn("bad announcement");
            } catch (Exception e) {
                // Any other failure ends the loop, including the one stop() causes by closing the
                // socket.
                running = false;
            }
        }
    }

    public interface UdpListener {
        void onPeerFound(UdpServer server, String ip, int port);
    }
}
