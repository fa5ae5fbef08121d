package sd;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * Process-wide settings and shared state that the screens read and write.
 */
public class AppConfig {
    public static int statusBarHeight;
    public static String cacheDir;
    /** Root of the shared storage; set by Bootstrap.init. */
    public static String storageRoot;
    /** Folder of the received apks (AppManagerActivity lists it). */
    public static String apkDirPath;
    public static String signature = "com.prilevan.switcher";
    public static String umengKey = "";
    public static String umengChannel = "default";
    public static String wxAppId = "";
    public static IWXAPI wxApi;
    /** Set by the screen that waits for a WeChat answer; WXActivity hands the answer to it. */
    public static IWXAPIEventHandler wxHandler;
    public static String idSuffix = "";
    /** Base address of the app's web API, a setting (system property switcher.api). */
    public static String apiBase = System.getProperty("switcher.api", "http://localhost:8866/");
    public static int connectTimeout = 5000;
    public static int readTimeout = 10000;
    /** The old phone's TCP server while it waits to be found. */
    public static TcpServer server;
    /** The session of the current pair, handed from screen to screen. */
    public static ConnectionHolder connection;
    /** Ports the new phone listens on for the old phone's announcement; the first free one is taken. */
    public static int[] udpPorts = {30301, 30302, 30303};
    public static int udpBufferSize = 256;
    public static int sessionBufferSize = 32 * 1024;
    /** Where the old phone announces itself: broadcast on a phone; a setting (system property switcher.announce), loopback in runs and tests. */
    public static String announceHost = System.getProperty("switcher.announce", "255.255.255.255");
    /** What the old phone chose to send. */
    public static java.util.List<SizeItem> fileList = new java.util.ArrayList<>();
    public static String token;
    public static UserData userData;
    public static AppConfigData appConfig;
    public static Activity currentActivity;
    /** The two phones of the current pair. */
    public static DeviceInfo deviceInfo = new DeviceInfo();
}
