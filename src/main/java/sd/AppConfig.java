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
    public static String token;
    public static UserData userData;
    public static AppConfigData appConfig;
    public static Activity currentActivity;
    /** The two phones of the current pair. */
    public static DeviceInfo deviceInfo = new DeviceInfo();
}
