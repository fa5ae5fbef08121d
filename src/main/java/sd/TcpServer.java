/*
 * Lets the other phone find and reach this one: start() binds a listening socket on a port the
 * system picks, then runs an accept thread and an announce thread that share the running flag. The
 * announce thread keeps sending the port while running holds. The accept thread clears the flag
 * after the first connection or a failed accept, so announcing ends once a peer is in or the
 * server is stopped. Call setListener before a peer can connect, because the listener is read only
 * once, right after accept.
 */
package sd;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The old phone's TCP server (AppConfig.server): it announces its port by UDP to
 * AppConfig.announceHost on every port of AppConfig.udpPorts twice a second, and accepts one
 * connection, handed to the listener as a Session on the accepting thread. stop() is safe to repeat.
 */
public class TcpServer {
    private ServerSocket serverSocket;
    private volatile ServerListener listener;
    private volatile boolean running;

    public boolean start() {
        try {
            // Port 0 lets the system choose a free port; announce() reads it back with
            // getLocalPort().
            serverSocket = new ServerSocket(0);
        } catch (IOException e) {
            return false;
        }
        running = true;
        new Thread(this::acceptOne, "tcp-server").start();
        new Thread(this::announce, "announce").start();
        return true;
    }

    public void setListener(ServerListener listener) {
        this.listener = listener;
    }

    public void stop() {
        running = false;
        try {
            if (serverSocket != null) serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private void acceptOne() {
        try {
            Socket socket = serverSocket.accept();
            // Clearing running ends the announcements, and closing the listening socket refuses
            // any second phone.
            running = false;
            serverSocket.close();
            Session session = new Session(socket, AppConfig.sessionBufferSize * 3, AppConfig.connectTimeout, AppConfig.readTimeout);
            ServerListener l = listener;
            // A session whose init fails is dropped without the listener hearing of it.
            if (!session.init()) return;
            if (l != null) l.onConnected(this, session);
            else session.close();
        } catch (IOException e) {
            running = false;
        }
    }

    private void announce() {
        byte[] data = ConnectionHolder.buildPacket(UdpServer.ANNOUNCE, String.valueOf(serverSocket.getLocalPort()));
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            InetAddress target = InetAddress.getByName(AppConfig.announceHost);
            while (running) {
                for (int port : AppConfig.udpPorts) socket.send(new DatagramPacket(data, data.length, target, port));
                // 500 ms between rounds gives two rounds a second; an interrupt or a failed send
                // lands in the catch and ends announcing.
                Thread.sleep(500);
            }
        } catch (Exception e) {
            AppLog.warn("announce: " + e);
        }
    }

    public interface ServerListener {
        void onConnected(TcpServer server, Session session);
    }
}
