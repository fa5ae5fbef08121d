package sd;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cyrilin.core.CoreApplication;

import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the transfer tests: the other phone is the app's own network classes on loopback. */
public class TransferTestSupport {
    /** Runs the main looper (background threads post to it) until the condition holds, at most 10 s. */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The screen that the activity starts, once it does. */
    public static Intent started(Activity a) throws InterruptedException {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** The message of the dialog on screen, once there is one. */
    public static String dialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static SizeItem item(int type, String name, String path, Object data) {
        SizeItem item = new SizeItem();
        item.setType(type);
        item.setName(name);
        item.setPath(path);
        item.setData(data);
        return item;
    }

    /** Two connected sessions on loopback. */
    public static Session[] pair() throws IOException {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Session a = new Session(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()), 4096, 0, 0);
            Session b = new Session(server.accept(), 4096, 0, 0);
            assertTrue(a.init() && b.init());
            return new Session[]{a, b};
        }
    }

    /** A signed-in user and the server's config, as the start flow leaves them; nothing answers at apiBase. */
    public static void signIn() {
        CoreApplication.saveUserData(QrCodeUtils.getGson().fromJson("{\"token\":\"t\",\"device\":\"d\"}", UserData.class));
        CoreApplication.saveAppConfig(QrCodeUtils.getGson().fromJson("{\"downloadUrl\":\"http://127.0.0.1/a.apk\"}", AppConfigData.class));
        AppConfig.apiBase = "http://127.0.0.1:9/";
        AppConfig.announceHost = "127.0.0.1";
        AppConfig.connection = null;
        AppConfig.server = null;
        AppConfig.fileList.clear();
    }

    /** For the start command (-Dsetup=sd.TransferTestSupport#photos): the old phone's photos, the app's pictures in DCIM. */
    public static void photos() throws IOException {
        java.io.File dcim = new java.io.File(AppConfig.storageRoot, "DCIM");
        dcim.mkdirs();
        for (java.io.File f : new java.io.File("src/main/res/drawable").listFiles())
            java.nio.file.Files.copy(f.toPath(), new java.io.File(dcim, f.getName()).toPath());
    }

    /** Records what a session hears. */
    public static class Peer implements Session.SessionListener {
        public final List<byte[]> frames = new CopyOnWriteArrayList<>();
        public volatile Session session;
        public volatile int closed;

        public byte[] find(int kind) {
            for (byte[] f : frames) if (f[0] == (byte) kind) return f;
            return null;
        }

        @Override
        public void onMessage(Session session, byte[] data) {
            this.session = session;
            frames.add(data);
        }

        @Override
        public void onClosed(Session session) {
            closed++;
        }

        @Override
        public void onError(Session session, Exception e) {
        }
    }
}
