/*
 * Application subclass that keeps the process context in a static field and offers static helpers
 * around it. User data and app configuration are stored as Gson JSON under the "UserData" and
 * "AppConfig" keys of the private "Data" preferences, cached in AppConfig fields and loaded on
 * first read. Other helpers report sign-in state, hash a package's first signing certificate with
 * MD5, and derive a hashed device identifier after waiting briefly for OaidHelper, whose setup
 * onCreate starts. Resource lookups force the default font scale.
 */
package com.cyrilin.core;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bun.miitmdid.core.JLibrary;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.ut.device.UTDevice;

import java.security.MessageDigest;

import sd.AppConfig;
import sd.AppConfigData;
import sd.AppLog;
import sd.OaidHelper;
import sd.PhoneInfo;
import sd.QrCodeUtils;
import sd.UserData;

public class CoreApplication extends Application {
    /**
     * Read by getPrefs and getDeviceIdentifier, so it must be assigned before either is called.
     */
    public static Context appContext;

    public static UserData getUserData() {
        // When nothing was saved, fromJson gets an empty string and yields null, so the cache
        // stays null and preferences are read again on each call until saveUserData runs.
        if (AppConfig.userData == null) {
            SharedPreferences p = getPrefs();
            AppConfig.userData = QrCodeUtils.getGson().fromJson(p.getString("UserData", ""), UserData.class);
        }
        return AppConfig.userData;
    }

    /** This phone of the current pair, once known. */
    public static PhoneInfo getLocalDevice() {
        return AppConfig.deviceInfo.getPhones()[0];
    }

    /** The other phone of the current pair, once known. */
    public static PhoneInfo getRemoteDevice() {
        return AppConfig.deviceInfo.getPhones()[1];
    }

    /** What this phone tells the other one in its status frame (0xA1). */
    public static DeviceState getDeviceState() {
        return getUserData() == null ? DeviceState.SIGNED_OUT : DeviceState.SIGNED_IN;
    }

    /**
     * getValue is the ordinal, so SIGNED_OUT is 0 and SIGNED_IN is 1; reordering the constants
     * changes what getValue returns.
     */
    public enum DeviceState {
        SIGNED_OUT, SIGNED_IN;

        public int getValue() {
            return ordinal();
        }
    }

    public static SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("Data", Context.MODE_PRIVATE);
    }

    public static void saveAppConfig(AppConfigData appConfig) {
        // The cache is updated first, so getAppConfig sees the new value at once even though apply
        // writes to disk asynchronously.
        AppConfig.appConfig = appConfig;
        SharedPreferences p = getPrefs();
        String s = QrCodeUtils.getGson().toJson(appConfig);
        p.edit().putString("AppConfig", s).apply();
    }

    public static String[] getDeviceInfo(Context context) {
        // Either slot stays null when context is null or the lookup throws; the array is returned
        // in every case.
        String[] result = new String[2];
        if (context != null) {
            try {
                result[0] = DeviceConfig.getDeviceIdForGeneral(context);
                result[1] = DeviceConfig.getMac(context);
            } catch (Exception e) {

            }
        }
        return result;
    }

    public static void saveUserData(UserData userData) {
        AppConfig.userData = userData;
        SharedPreferences p = getPrefs();
        String s = QrCodeUtils.getGson().toJson(userData);
        p.edit().putString("UserData", s).apply();
    }

    public static AppConfigData getAppConfig() {
        if (AppConfig.appConfig == null) {
            SharedPreferences p = getPrefs();
            AppConfig.appConfig = QrCodeUtils.getGson().fromJson(p.getString("AppConfig", ""), AppConfigData.class);
        }
        return AppConfig.appConfig;
    }

    public static String getSignatureMd5(Context context, String packageName) {
        // A missing context throws IllegalAccessError, while a package with no signatures or an
        // unknown name yields null.
        if (context == null) {
            throw new IllegalAccessError("Context is null!!!");
        } else {
            Signature[] signs = getSignatures(context, packageName);
            if (signs != null && signs.length != 0) {
                return signs.length > 0 ? md5Hex(signs[0].toByteArray()) : null;
            } else {
                AppLog.warn("signs is null");
                return null;
            }
        }
    }

    private static Signature[] getSignatures(Context context, String packageName) {
        // Returns null, after a warning log, for a null or empty package name, an unknown package,
        // or a null PackageInfo.
        if (packageName != null && packageName.length() != 0) {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = null;
            try {
                info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                if (info == null) {
                    AppLog.warn("info is null, packageName = " + packageName);
                    return null;
                }
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.warn("NameNotFoundException");
                return null;
            }
            return info.signatures;
        } else {
            AppLog.warn("getSignature, packageName is null");
            return null;
        }
    }

    // Not getDeviceId: since API 34 Context has an instance getDeviceId() that a static one cannot hide.
    public static String getDeviceIdentifier() {
        final String TAG = "生成UUID";
        long start = System.currentTimeMillis();
        // 等待OAID获取完成，最多1.5秒
        while (OaidHelper.loading && System.currentTimeMillis() - start < 1500) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Without an OAID the UTDID is hashed instead; otherwise the OAID plus AppConfig.idSuffix
        // is hashed.
        if (TextUtils.isEmpty(OaidHelper.oaid)) {
            AppLog.info(TAG);
            return QrCodeUtils.hash(UTDevice.getUtdid(appContext));
        }
        AppLog.info("生成OAID:" + OaidHelper.oaid + AppConfig.idSuffix);
        return QrCodeUtils.hash(OaidHelper.oaid + AppConfig.idSuffix);
    }

    /**
     * Each digest byte becomes two lowercase hex characters, high nibble first, which gives 32
     * characters for MD5. The byte is sign-extended to int, but masking with 15 after the shift
     * keeps only the nibble: byte 0xAB (-85) shifts to 0x0FFFFFFA, which masks to 10 and gives
     * 'a', then 'b'. Returns null if the digest cannot be computed.
     */
    public static final String md5Hex(byte[] b) {
        char[] hexDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(b);
            byte[] messageDigest = md5.digest();
            int len = messageDigest.length;
            char[] charArr = new char[len * 2];
            int k = 0;

            for (int i = 0; i < len; ++i) {
                byte value = messageDigest[i];
                charArr[k++] = hexDigits[value >>> 4 & 15];
                charArr[k++] = hexDigits[value & 15];
            }
            return new String(charArr);
        } catch (Exception ex) {
            return null;
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs with the base context, before onCreate.
        JLibrary.InitEntry(base);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // A non-default font scale is undone by replacing the whole configuration with defaults,
        // not only fontScale, so resources fetched through this method use scale 1.
        if (res.getConfiguration().fontScale != 1) {
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1) {//非默认值
            // Reapplies the default configuration before the superclass sees the change.
            getResources();
        }
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Starts the OAID lookup that getDeviceIdentifier waits on.
        new OaidHelper().init(getApplicationContext());
    }
}
