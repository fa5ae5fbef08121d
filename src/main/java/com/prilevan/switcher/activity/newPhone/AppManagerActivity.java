/*
 * Lists the APK files found directly in AppConfig.apkDirPath, marks each one against the
 * launchable packages installed on the device, and lets the user install one by tapping it or
 * delete files with the two buttons. Each onResume and each delete calls reloadAppList, which
 * shows a loading indicator and builds the list on a new thread. buildAppList parses the archives,
 * compares package names and version codes, dismisses the indicator, then swaps the adapter data
 * on the UI thread. The static helpers scan the same directory with the same filter and need no
 * activity instance.
 */
package com.prilevan.switcher.activity.newPhone;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import sd.AdapterClickHost;
import sd.AppConfig;
import sd.AppItem;
import sd.AppListAdapter;
import sd.AppLog;
import sd.AppUtils;

public class AppManagerActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<AppItem>, View.OnClickListener {
    private RecyclerView appList;
    private AppListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_manager);
        setDarkTopBar(true);

        appList = findViewById(R.id.Activity_AppManager_List);
        // A grid with a span count of 1 lays the items out as a single column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        appList.setHasFixedSize(true);
        appList.setLayoutManager(layoutManager);
        adapter = new AppListAdapter(this);
        appList.setAdapter(adapter);
        adapter.setItemClickListener(this);


        findViewById(R.id.Activity_AppManager_Btn_DeleteHas).setOnClickListener(this);
        findViewById(R.id.Activity_AppManager_Btn_DeleteAll).setOnClickListener(this);

        // A caller may pass a "Title" string extra; without it the fixed default title is shown.
        if (getIntent().hasExtra("Title")) {
            setTitleText(getIntent().getStringExtra("Title"));
        } else {
            setTitleText("安包装管理");
        }

        setBackClickListener(view -> {
            onBackClicked(view);
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that after returning from the system installer the
        // statuses reflect the newly installed version.
        reloadAppList();
    }

    private void reloadAppList() {
        handler.showLoading("请稍后");
        new Thread(() -> {
            buildAppList();
        }).start();
    }

    /**
     * Returns one PackageInfo per non-empty regular file whose extension is APK in any letter
     * case, or an empty list when the directory can't be listed. sourceDir and publicSourceDir are
     * set to the file path so the label and icon lookups in buildAppList can read resources from
     * the archive. A file getPackageArchiveInfo can't parse yields null, and the exception that
     * follows is caught, so that file is left out.
     */
    public static ArrayList<PackageInfo> loadApkPackages(Context context) {
        PackageManager pm = context.getPackageManager();
        File apkDir = new File(AppConfig.apkDirPath);
        ArrayList<PackageInfo> result = new ArrayList<PackageInfo>();

        File[] files = apkDir.listFiles();
        if (files == null) {
            return result;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.length() > 0 && f.isFile() && getFileExtension(f.getPath()).toUpperCase().equals("APK")) {
                try {
                    AppLog.info("发现安装包:" + f.getPath());
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(f.getPath(), PackageManager.GET_ACTIVITIES);
                    packageInfo.applicationInfo.sourceDir = f.getPath();
                    packageInfo.applicationInfo.publicSourceDir = f.getPath();
                    result.add(packageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Collects package info for the app of each launcher activity that AppUtils.isUserApp accepts,
     * read from the installed APK at sourceDir. One entry is added per launcher activity, so an
     * app with two launcher activities appears twice; buildAppList only compares package names and
     * version codes, so the repeat doesn't change its result.
     */
    public static ArrayList<PackageInfo> loadLaunchablePackages(Context context) {
        ArrayList<PackageInfo> packages = new ArrayList<PackageInfo>();
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        if (resolveInfos != null && resolveInfos.size() > 0) {
            for (ResolveInfo ri : resolveInfos) {
                try {
                    if (AppUtils.isUserApp(ri.activityInfo.applicationInfo)) {
                        PackageInfo pkgInfo = pm.getPackageArchiveInfo(ri.activityInfo.applicationInfo.sourceDir, PackageManager.GET_ACTIVITIES);
                        packages.add(pkgInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return packages;
    }

    /**
     * Must run off the UI thread because it reads every archive in the directory. The loading
     * indicator is dismissed in finally, so it closes even when scanning fails, and the result
     * list, possibly empty, is still published.
     */
    private void buildAppList() {
        long startTime = System.currentTimeMillis();
        PackageManager pm = getPackageManager();
        ArrayList<AppItem> result = new ArrayList<AppItem>();
        try {
            ArrayList<PackageInfo> files = loadApkPackages(this);
            ArrayList<PackageInfo> apps = loadLaunchablePackages(this);

            for (PackageInfo f : files) {
                try {
                    AppItem app = new AppItem();
                    app.setName(pm.getApplicationLabel(f.applicationInfo).toString());
                    app.setPath(f.applicationInfo.sourceDir);
                    app.setIcon(pm.getApplicationIcon(f.applicationInfo));
                    // Matching is by package name only. Status 2 means the file is newer than the
                    // installed app, e.g. file versionCode 12 against installed 10; status 1 means
                    // the same or an older version. A file with no installed match keeps AppItem's
                    // default status.
                    for (PackageInfo installPkg : apps) {
                        if (f.packageName.equals(installPkg.packageName)) {
                            if (f.versionCode > installPkg.versionCode) {
                                app.setStatus(2);
                            } else {
                                app.setStatus(1);
                            }
                        }
                    }
                    result.add(app);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        } finally {
            handler.dismissLoading();
        }

        // The data is replaced and refreshed together on the UI thread.
        runOnUiThread(() -> {
            adapter.clearItems();
            adapter.setData(result);
            refreshAdapter();
        });

        // Logs the elapsed milliseconds. This runs on the background thread as soon as the UI
        // update is posted, not after it is applied.
        AppLog.info("耗时:" + (System.currentTimeMillis() - startTime));
    }

    private void refreshAdapter() {
        adapter.refresh();
    }


    /**
     * Returns the text after the last dot of the whole path, or "" when there is no dot or the dot
     * is the last character. "/sdcard/a.APK" gives "APK" and "/sdcard/a." gives "".
     * "/data.v2/file" gives "v2/file" because the dot may sit in a directory name.
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.length() > 0) {
            int i = fileName.lastIndexOf('.');
            if (i > -1 && i < (fileName.length() - 1)) {
                return fileName.substring(i + 1);
            }
        }
        return "";
    }

    /**
     * Counts with the same filter as loadApkPackages but without parsing, so an .apk that can't be
     * parsed is counted here yet is absent from the built list.
     */
    public static int countApkFiles(Context context) {
        File apkDir = new File(AppConfig.apkDirPath);
        int count = 0;
        File[] files = apkDir.listFiles();
        if (files == null) {
            return count;
        }
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f.length() > 0 && f.isFile() && getFileExtension(f.getPath()).toUpperCase().equals("APK")) {
                count++;
            }
        }
        return count;
    }

    private void onBackClicked(View view) {
        finish();
    }


    public void installApk(String path) {
        // 通过Intent安装APK文件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri = FileProvider.getUriForFile(this, "com.prilevan.switcher.fileprovider", new File(path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.parse("file://" + path), "application/vnd.android.package-archive");
            startActivity(i);
        }
    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, AppItem item) {
        // Tapping any row starts the installer for that file, whatever its status.
        installApk(item.getPath());
    }


    @Override
    public void onClick(View v) {
        // Deletes the files whose status is 1, meaning already installed at the same or a newer
        // version, then rebuilds the list. Deletion runs on the UI thread and acts on the items
        // from the last build.
        if (v.getId() == R.id.Activity_AppManager_Btn_DeleteHas) {
            for (AppItem item : adapter.getItems()) {
                if (item.getStatus() == 1) {
                    try {
                        new File(item.getPath()).delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            reloadAppList();
        } else if (v.getId() == R.id.Activity_AppManager_Btn_DeleteAll) {
            // Deletes every listed file regardless of status; files added to the directory since
            // the last build are not touched.
            for (AppItem item : adapter.getItems()) {
                try {
                    new File(item.getPath()).delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            reloadAppList();
        }
    }
}
