/*
 * Scans running processes through a bound CoreService and lists the non-system ones, all
 * pre-checked, with their summed memory and the device's available and total memory. On API levels
 * above LOLLIPOP the usage-stats app op must be allowed first. If it is not, a dialog sends the
 * user to the usage access settings, and the check runs again on return. Once bound, the service
 * gets this fragment as its listener and starts the scan, whose callbacks fill the progress bar,
 * the app count and the list. The clear button moves on to the cache result activity and closes
 * the host.
 */
package com.zenvarix.ovh.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.prilevan.switcher.R;
import com.orhanobut.logger.Logger;
import com.zenvarix.ovh.MyApplication;
import com.zenvarix.ovh.service.AppProcessInfo;
import com.zenvarix.ovh.service.CoreService;
import com.zenvarix.ovh.ui.main.CacheCleanResultActivity;
import com.zenvarix.ovh.utils.FileSizeUtil;
import com.zenvarix.ovh.utils.SystemMemory;

import java.util.List;

public class MemoryCleanFragment extends BaseFragment implements CoreService.OnPeocessActionListener {
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_2)
    TextView tv2;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.tv_activs)
    TextView tvActivs;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    private AnimationFinish animationFinish;
    @BindView(R.id.tv_25)
    TextView tv25;
    @BindView(R.id.cl_25)
    ConstraintLayout cl25;
    private ApkTitleAdapter apkTitleAdapter;
    private CoreService mCoreService;
    /**
     * Sum of memory over the non-system apps of the last completed scan; reset to zero at the
     * start of each onScanCompleted.
     */
    public long Allmemory;

    public void onLayoutClick(AnimationFinish animationFinish) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memory_clean;
    }

    @Override
    protected void initView(View view) {
        // Below N the cl25 block shows and tv25 is removed. From N on, cl25 is INVISIBLE, so it
        // keeps its space, while tv25 shows.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            cl25.setVisibility(View.VISIBLE);
            tv25.setVisibility(View.GONE);
        } else {
            cl25.setVisibility(View.INVISIBLE);
            tv25.setVisibility(View.VISIBLE);
        }
        // Starts with no rows; rows arrive only in onScanCompleted.
        apkTitleAdapter = new ApkTitleAdapter(null);
        recycle.setLayoutManager(new LinearLayoutManager(getContext()));
        recycle.addItemDecoration(new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL));
        recycle.setAdapter(apkTitleAdapter);
        // permission may only show the dialog, so the list can stay empty until access is granted
        // and the user returns; getMemory does not depend on it.
        permission(mActivity);
        getMemory();
    }


    public interface AnimationFinish {
        void onfinish();
    }


    private void getMemory() {
        if (tvTotal == null) return;
        double availableMemory = SystemMemory.getAvailMemoryDouble(getContext());
        double totalMemory = FileSizeUtil.formatFileSize(SystemMemory.getTotalMemoryLong(getContext()), 4);
        tvTotal.setText(availableMemory + "/" + totalMemory + "G");
    }


    @SuppressLint("WrongConstant")
    private void permission(Context context) {
        // The check applies only above LOLLIPOP; on LOLLIPOP and below the service is bound at
        // once. The op is read for this app's own uid and package.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            final AppOpsManager appOpsManager = (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
            final int uid = android.os.Process.myUid();
            boolean granted = (appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, mActivity.getPackageName()) == AppOpsManager.MODE_ALLOWED);
            if (!granted) {
                // No binding happens on this path; onActivityResult with request 1111 retries
                // after the settings screen.
                openPermissionDialog(mActivity);
            } else {
                mActivity.bindService(new Intent(mActivity, CoreService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            mActivity.bindService(new Intent(mActivity, CoreService.class), mServiceConnection, Context.BIND_AUTO_CREATE);
        }

    }
    private void openPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请打开用户使用权限");
        builder.setMessage("确定打开");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    // The watcher removes itself on the first change that leaves the op allowed.
                    // While the op stays not allowed, it keeps listening.
                    appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, MyApplication.getContext().getPackageName(), new AppOpsManager.OnOpChangedListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onOpChanged(String op, String packageName) {
                            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), mActivity.getPackageName());
                            if (mode != AppOpsManager.MODE_ALLOWED) {
                                return;
                            }
                            appOpsManager.stopWatchingMode(this);
                        }
                    });
                }
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 1111);
                dialog.dismiss();
            }
        });
        // Cancel only closes the dialog, so no service is bound and no scan runs until initView
        // runs again.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is ignored and the op is read again from AppOpsManager, so an op that is
        // still denied shows the dialog again.
        if (requestCode == 1111) {
            permission(mActivity);
        }
    }

    /**
     * The same connection object is passed to bindService in permission and to unbindService in
     * onDestroyView.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder must be a CoreService.ProcessServiceBinder, otherwise the cast throws.
            // Registering the listener before scanRunProcess lets the scan's callbacks reach this
            // fragment.
            mCoreService = ((CoreService.ProcessServiceBinder) service).getService();
            mCoreService.setOnActionListener(MemoryCleanFragment.this);
            mCoreService.scanRunProcess();
            Logger.e("onServiceConnected");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clears the listener before dropping the reference, so the service stops calling into
            // this fragment.
            mCoreService.setOnActionListener(null);
            mCoreService = null;
            Logger.e("onServiceDisconnected");
        }
    };


    @Override
    public void onScanStarted(Context context) {
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
        if (progressBar == null) return;
        // Max is set before progress because ProgressBar clamps progress to its current max; max
        // is also shown as the app count.
        progressBar.setMax(max);
        progressBar.setProgress(current);
        tvActivs.setText(max + " APPs");
    }

    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        // A null tvCurrent means the views are gone, and the result is dropped.
        if (tvCurrent == null) return;
        // Rows from any earlier scan are removed first, so repeated scans do not duplicate
        // entries.
        apkTitleAdapter.getData().clear();
        apkTitleAdapter.notifyDataSetChanged();
        Allmemory=0;
        // Example: non-system apps with memory 100 and 200 plus one system app give two checked
        // rows and an Allmemory of 300. The text is rewritten after each added app, so it ends as
        // formatFileSize(300, 3). With no non-system apps, tvCurrent keeps its previous text.
        for (int i = 0; i < apps.size(); i++) {
            AppProcessInfo appInfo = apps.get(i);
            if (!appInfo.isSystem) {
                appInfo.checked = true;
                apkTitleAdapter.addData(appInfo);
                Allmemory += appInfo.memory;
                double memory=FileSizeUtil.formatFileSize(Allmemory,3);
                tvCurrent.setText(""+memory);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Bound in initView, so released with the views.
        if (mCoreService != null) {
            mCoreService.setOnActionListener(null);
            mActivity.unbindService(mServiceConnection);
        }
    }

    @Override
    public void onCleanStarted(Context context) {

    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {

    }

    @OnClick(R.id.tv_clear)
    public void onViewClicked(View view) {
                switch (view.getId()) {
                    case R.id.tv_clear:
                        // Finishing the host after starting the result activity removes this
                        // screen from the back stack.
                        startActivity(new Intent(mActivity, CacheCleanResultActivity.class));
                        mActivity.finish();
                        break;
                }
    }
}
