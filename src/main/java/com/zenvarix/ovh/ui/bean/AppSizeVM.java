/*
 * Gathers storage figures for user-installed apps and publishes them one at a time through a
 * LiveData. getLiveData starts a background thread and returns the LiveData at once. On API 26 and
 * later the thread asks StorageStatsManager for each app on every storage volume and adds the
 * figures up. On earlier versions it calls PackageManager's getPackageSizeInfo by reflection and
 * gets each result in an observer callback. Both paths skip system apps and updated system apps,
 * and both post every finished item through the main-thread handler, because LiveData.setValue
 * must run on the main thread.
 */
package com.zenvarix.ovh.ui.bean;

import android.annotation.SuppressLint;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

//获取应用缓存数据
public class AppSizeVM extends ViewModel {

    /**
     * Items are set one at a time rather than as a list, each from its own task on the main
     * thread, so every item reaches the observer.
     */
    private MutableLiveData<CacheListItem> liveData = new MutableLiveData<>();
    /**
     * Bound to the main looper, so that runnables posted from the scan thread or the stats
     * callback run where setValue is allowed.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("WrongConstant")
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void getAppSizeO(Context context){

        PackageManager pm = context.getPackageManager();

        // Flags 0 asks for no extra package details. Each PackageInfo still carries the
        // applicationInfo used below.
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

        StorageStatsManager storageStatsManager = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);

        StorageManager sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> storageVolumes = sm.getStorageVolumes();

        for (PackageInfo packageInfo:packageInfoList) {

            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // 系统应用，跳过
            } else if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                // 被系统更新过的应用，跳过
            } else {
                // 用户应用: one item, with the sizes of every volume added up
                CacheListItem appItem = null;
                // Figures from all volumes go into one item, which is created only once a volume
                // returns stats. Example: 10 MB of cache on internal storage plus 2 MB on a second
                // volume with a valid UUID gives mCacheSize 12 MB. An app with no stats on any
                // volume produces no item.
                for (StorageVolume volume:storageVolumes){

                    String uuidStr = volume.getUuid();
                    // A null UUID denotes primary internal storage, which maps to UUID_DEFAULT. A
                    // removable card's short FAT serial is no UUID, and holds no apps: skipped.
                    UUID uuid;
                    try {
                        uuid = uuidStr == null ? StorageManager.UUID_DEFAULT : UUID.fromString(uuidStr);
                    } catch (IllegalArgumentException e) {
                        continue;
                    }
                    StorageStats stats = null;

                    try {
                        // The uid is looked up again for each volume. If the package is no longer
                        // found, getUid returns -1 and that value is passed on.
                        stats = storageStatsManager.queryStatsForUid(uuid,getUid(context,packageInfo.packageName));
                    } catch (IOException e) {
                        // On an IOException, stats stays null and the check below skips this
                        // volume.
                        e.printStackTrace();
                    }
                    if (stats == null) {
                        continue;
                    }

                    if (appItem == null) appItem = new CacheListItem();
                    // Name, icon and path are the same for every volume, so rewriting them on each
                    // pass leaves the result unchanged. Only the three sizes accumulate.
                    appItem.mPackageName = packageInfo.packageName;
                    appItem.mIcon = packageInfo.applicationInfo.loadIcon(pm);
                    appItem.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    appItem.mCacheSize += stats.getCacheBytes();

                    appItem.dataSize += stats.getDataBytes();
                    appItem.apkSize += stats.getAppBytes();
                    appItem.apkPath = packageInfo.applicationInfo.sourceDir;
                }
                if (appItem != null) {
                    // An effectively final copy is needed because the lambda cannot capture
                    // appItem, which is reassigned in the loop.
                    CacheListItem result = appItem;
                    mainHandler.post(() -> liveData.setValue(result));
                }

            }


        }
    }

    /**
     * Path for versions before API 26. A single try wraps the whole loop, so an exception during
     * lookup or on any invoke ends the scan for all the packages after it.
     */
    private void getAppsize(Context context){

        //获取PackageManager类的class对象
        Class pmClazz = null;
        try {
            pmClazz = Class.forName("android.content.pm.PackageManager");
            //获取PackageManager里面的getPackageSizeInfo方法
            final Method getPackageSizeInfo = pmClazz.getMethod("getPackageSizeInfo",new Class[]{String.class, IPackageStatsObserver.class});
            //获取系统中已安装的应用程序信息

            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);

            for (int i = 0;i < packageInfoList.size(); i++) {
                final PackageInfo packageInfo = packageInfoList.get(i);

                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // 系统应用，跳过
                } else if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0)) {
                    // 被系统更新过的应用，跳过
                } else {
                    // 用户应用

                    //调用此方法getPackageSizeInfo(包名,new IPackageStatsObserver.Stub())
                    getPackageSizeInfo.invoke(context.getPackageManager(), packageInfo.packageName,new IPackageStatsObserver.Stub() {
                        @Override
                        public void onGetStatsCompleted(final PackageStats pStats, boolean succeeded) {
                            CacheListItem appItem = new CacheListItem();
                            appItem.mPackageName = packageInfo.packageName;
                            appItem.mIcon = packageInfo.applicationInfo.loadIcon(pm);
                            appItem.appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                            // The sizes map one to one: cacheSize to mCacheSize, dataSize to
                            // dataSize, codeSize to apkSize.
                            appItem.mCacheSize = pStats.cacheSize;

                            appItem.dataSize = pStats.dataSize;
                            appItem.apkSize = pStats.codeSize;
                            appItem.apkPath = packageInfo.applicationInfo.sourceDir;
                            mainHandler.post(() -> liveData.setValue(appItem));
                        }
                    });
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1 when the package cannot be found, for example when it is uninstalled between
     * listing and lookup.
     */
    private int getUid(Context context, String packageName) {
        int uid = -1;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            uid = info.uid;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return uid;
    }

    /**
     * Each call starts a new thread and a full scan, and every call returns the same LiveData.
     * Repeated calls therefore push a second set of items to the observers already registered.
     */
    public MutableLiveData<CacheListItem> getLiveData(Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // API 26, where StorageStatsManager first appears.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ){ //26 8.0
                    getAppSizeO(context);
                }else{
                    getAppsize(context);
                }
            }
        }).start();
        return liveData;
    }
}
