/*
 * Shows a cache-cleaning screen with four categories. Within 48 hours of the last clean, whose
 * time is stored under "cacheClean" in ZSPTool, it goes straight to the result screen and closes.
 * Otherwise two rows get random sizes, row 0 sums the external cache sizes of non-system apps
 * scanned on an IO thread, and each row index the scan emits refreshes that row, the clear button
 * and the total on the main thread. Pressing clear only stores the current time and opens the
 * result screen.
 */
package com.zenvarix.ovh.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prilevan.switcher.R;
import com.zenvarix.ovh.ui.adapter.CacheCleanAdapter;
import com.zenvarix.ovh.ui.bean.CacheInfo;
import com.zenvarix.ovh.ui.view.WaveView3;
import com.zenvarix.ovh.utils.FileSizeUtil;
import com.zenvarix.ovh.utils.ZFileTool;
import com.zenvarix.ovh.utils.ZSPTool;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CacheCleanActivity extends BaseActivity {
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.rl_title_layout)
    RelativeLayout rlTitleLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.wave_view)
    WaveView3 waveView;
    @BindView(R.id.view1)
    View view1;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_size)
    TextView tvSize;

    private CacheCleanAdapter cacheCleanAdapter;
    /**
     * Filled with the label of each non-system app during the scan, on the IO thread.
     */
    private List<String> appNames = new ArrayList<>();


    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_clean;
    }


    @SuppressLint("CheckResult")
    @Override
    protected void initView() {
        tvTitle.setText("缓存清理");
        cacheCleanAdapter = new CacheCleanAdapter(R.layout.item_cacheclear_list, null);
        cacheCleanAdapter.activity = this;
        recycle.setAdapter(cacheCleanAdapter);
        Random random = new Random();
        random.nextInt(1000000000);
        // 10 MiB plus a random value below 10,000,000, so between 10,485,760 and 20,485,759 bytes.
        long cacheSize = random.nextInt(10000000) + 10 * 1024 * 1024;
        random.nextInt(100000000);
        // 1000 * 60 * 60 * 48 is 172,800,000 ms; it fits in int, and the subtraction is done in
        // long.
        if (System.currentTimeMillis() - ZSPTool.getLong("cacheClean")
                > 1000 * 60 * 60 * 48) {// 48 小时
            // 1 MiB plus a random value, so between 1,048,576 and 11,048,575 bytes.
            long memory = random.nextInt(10000000) + 1 * 1024 * 1024;
            // The order fixes the indexes loadData relies on: 0 app cache, 1 junk files, 2 install
            // packages, 3 leftovers.
            listData.add(new CacheInfo("应用缓存", 0, false));
            listData.add(new CacheInfo("垃圾文件", cacheSize, false));
            listData.add(new CacheInfo("安装包", 0, false));
            listData.add(new CacheInfo("卸载残留", memory, false));
            // The adapter gets these same CacheInfo objects, so the scan's changes to size, status
            // and isSelect show on screen once a row is notified.
            cacheCleanAdapter.setNewData(listData);
            loadData();
            requestPermission();
        } else {
            startActivity(new Intent(this, CacheCleanResultActivity.class));
            finish();
        }
    }

    private List<CacheInfo> listData = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose the scan, which stops row updates after the activity is gone.
     */
    private Disposable scan;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scan != null) scan.dispose();
    }

    private void loadData() {
        Observable.create(
                emitter -> {
                    ArrayList<String> packages = new ArrayList<>();
                    PackageManager pm = this.getPackageManager();
                    List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
                    for (PackageInfo packageInfo : packageInfos) {
                        packages.add(packageInfo.packageName);
                        // Skips both preinstalled system apps and updated system apps, so only
                        // apps the user installed count toward row 0.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                            String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                            appNames.add(appName);
                            CacheInfo cacheInfo = listData.get(0);
                            cacheInfo.size += ZFileTool.getExternalCacheSize(packageInfo.packageName);
                            // Emits row 0 after each app, so the shown total grows step by step
                            // during the scan.
                            emitter.onNext(0);
                        }
                    }
                    // After the loop, rows 0, 1 and 3 are marked with status 2 and selected, each
                    // followed by its own index; row 2 is never selected and keeps size 0.
                    listData.get(0).status = 2;
                    listData.get(0).isSelect = true;
                    emitter.onNext(0);
                    listData.get(1).status = 2;
                    listData.get(1).isSelect = true;
                    emitter.onNext(1);
                    listData.get(3).status = 2;
                    listData.get(3).isSelect = true;
                    emitter.onNext(3);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        scan = d;
                    }

                    @Override
                    public void onNext(Object integer) {
                        // The cast holds because every emitted value is a row index.
                        cacheCleanAdapter.notifyItemChanged((Integer) integer);
                        upClearStatus();
                        // The total adds all four rows whether selected or not; row 2 adds 0 here.
                        tvSize.setText(FileSizeUtil.formatFileSize(listData.get(0).size
                                +listData.get(1).size+listData.get(2).size+listData.get(3).size));
                    }

                    // Errors are ignored, so if the scan fails the rows keep their last shown
                    // values.
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Sums the sizes of the selected rows; e.g. 15 MB and 3 MB selected show "清理（18 MB）" as
     * formatted by FileSizeUtil, blue; nothing selected shows grey.
     */
    public void upClearStatus() {
        List<CacheInfo> cacheInfos = cacheCleanAdapter.getData();
        long num = 0;
        for (CacheInfo cacheInfo : cacheInfos) {
            if (cacheInfo.isSelect) {
                num += cacheInfo.size;
            }
        }
        if (num > 0) {
            String sizeStr = FileSizeUtil.formatFileSize(num);
            tvClear.setText("清理（" + sizeStr + "）");
            tvClear.setBackgroundColor(getResources().getColor(R.color.biue));
        } else {
            tvClear.setText("清理（0）M");
            tvClear.setBackgroundColor(getResources().getColor(R.color.huise10));
        }
    }

    @SuppressLint("CheckResult")
    private void requestPermission() {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits a single true only when both permissions are granted.
        rxPermission.request(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        // Asks again only while the system can still ask; a permanent denial ends it.
                        if (!aBoolean && (ActivityCompat.shouldShowRequestPermissionRationale(CacheCleanActivity.this, Manifest.permission.READ_PHONE_STATE)
                                || ActivityCompat.shouldShowRequestPermissionRationale(CacheCleanActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE))) {
                            requestPermission();
                        }
                    }
                });
    }

    @OnClick({R.id.iv_back, R.id.tv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear:
                // Storing the time makes the next opening within 48 hours skip the scan.
                ZSPTool.putLong("cacheClean", System.currentTimeMillis());
                startActivity(new Intent(this, CacheCleanResultActivity.class));
               finish();
                break;
        }
    }
}
