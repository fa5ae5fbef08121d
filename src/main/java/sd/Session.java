package sd;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * One TCP connection between the two phones. A message is a frame: a 4-byte big-endian length,
 * then that many bytes, the first of them the kind. A reader thread hands each frame to the
 * listener; while no listener is set it waits, so no frame is lost while a screen hands the
 * session on to the next one. close() is safe to repeat and never calls the listener; a
 * connection that the other side ends, or that breaks, is told once through onClosed.
 */
public class Session {
    /** Longer frames are taken for a broken stream. */
    public static final int MAX_FRAME = 16 * 1024 * 1024;
    private final Socket socket;
    private final int bufferSize;
    private DataInputStream in;
    private DataOutputStream out;
    private SessionListener listener;
    private boolean closed;

    /**
     * The timeouts are not applied to the open socket: a phone may hear nothing for long while it
     * sends, and a timeout in the middle of a frame would lose its bytes.
     */
    public Session(Socket socket, int bufferSize, int connectTimeout, int readTimeout) {
        this.socket = socket;
        this.bufferSize = bufferSize;
    }

    /** Opens the streams and starts the reader; false (and closed) when the socket is unusable. */
    public boolean init() {
        try {
            socket.setTcpNoDelay(true);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), bufferSize));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), bufferSize));
        } catch (IOException e) {
            close();
            return false;
        }
        Thread reader = new Thread(this::readLoop, "session-reader");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    public synchronized void setListener(SessionListener listener) {
        this.listener = listener;
        notifyAll();
    }

    /** Sends one frame; false when closed or when the write fails (the listener hears onError). */
    public boolean send(byte[] data) {
        if (isClosed() || out == null) return false;
        try {
            synchronized (out) {
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            }
            return true;
        } catch (IOException e) {
            SessionListener l = currentListener();
            if (l != null && !isClosed()) l.onError(this, e);
            return false;
        }
    }

    public void close() {
        synchronized (this) {
            if (closed) return;
            closed = true;
            notifyAll();
        }
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    private synchronized SessionListener currentListener() {
        return listener;
    }

    /** The listener, waiting for one while none is set; null once closed here. */
    private synchronized SessionListener awaitListener() {
        while (listener == null && !closed) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        return closed ? null : listener;
    }

    private void readLoop() {
        try {
            while (true) {
                int length = in.readInt();
                if (length < 1 || length > MAX_FRAME) throw new IOException("bad frame length " + length);
                byte[] data = new byte[length];
                in.readFully(data);
                SessionListener l = awaitListener();
                if (l == null) return;
                l.onMessage(this, data);
            }
        } catch (IOException e) {
            SessionListener l = awaitListener();
            close();
            if (l != null) l.onClosed(this);
        }
    }

    public interface SessionListener {
        /** A frame arrived (reader thread). */
        void onMessage(Session session, byte[] data);

        /** The other side ended the connection or it broke (reader thread). */
        void onClosed(Session session);

        /** A send failed (sending thread). */
        void onError(Session session, Exception e);
    }
}
