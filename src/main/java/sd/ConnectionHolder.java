package sd;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Holds the session of the current pair while it passes from screen to screen
 * (AppConfig.connection), and builds and reads the text frames: kind byte, then UTF-8 text.
 */
public class ConnectionHolder {
    private final Session session;

    public ConnectionHolder(Session session) {
        this.session = session;
    }

    public Session getSession() {
        return session;
    }

    public static byte[] buildPacket(byte kind, String text) {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        byte[] packet = new byte[body.length + 1];
        packet[0] = kind;
        System.arraycopy(body, 0, packet, 1, body.length);
        return packet;
    }

    public static String parsePacket(byte[] packet) {
        return new String(Arrays.copyOfRange(packet, 1, packet.length), StandardCharsets.UTF_8);
    }
}
