/*
 * Runs once when the app process starts and fills the shared static AppConfig state before any
 * screen uses it. Bootstrap.init runs first, then the cache and APK folder paths, the application
 * context, the analytics SDK, the WX API object, SdkHelper and the status bar height are set in
 * turn. The analytics SDK is always pre-initialised, but fully initialised only when the
 * preferences hold an isProtocol key.
 */
package com.prilevan.switcher;

import android.content.res.Resources;

import com.cyrilin.core.CoreApplication;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import sd.AppConfig;
import sd.AppLog;
import sd.Bootstrap;
import sd.SdkHelper;

public class MyApplication extends CoreApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        Bootstrap.init();
        AppConfig.cacheDir = getCacheDir().getAbsolutePath();
        // Built by concatenation from AppConfig.storageRoot as it stands at this point, so
        // storageRoot has to be set before this line.
        AppConfig.apkDirPath = AppConfig.storageRoot + "/Download/PhoneBak/App/";
        CoreApplication.appContext = this;
        // 友盟统计
        try {
            UMConfigure.preInit(this, AppConfig.umengKey, AppConfig.umengChannel);
            if (getPrefs().contains("isProtocol"))
                UMConfigure.init(this, AppConfig.umengKey, AppConfig.umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String signature = getSignatureMd5(this, AppConfig.signature);
        AppLog.log("签名:" + signature);
        // The token is cleared on every process start.
        AppConfig.token = null;
        AppConfig.wxApi = WXAPIFactory.createWXAPI(this, AppConfig.wxAppId);
        AppConfig.wxApi.registerApp(AppConfig.wxAppId);
        SdkHelper.setDebug(false);
        SdkHelper.init(this);
        loadStatusBarHeight();
    }

    private void loadStatusBarHeight() {
        Resources resources = getResources();
        // Reads the platform's own status_bar_height dimen resource and converts it to pixels for
        // AppConfig.statusBarHeight.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        AppConfig.statusBarHeight = resources.getDimensionPixelSize(resourceId);
    }
}
