/*
 * Lists installed apps with their sizes so the user can select and uninstall them, and below API
 * 26 also copy an app's APK to external storage on long press. initView sets up the adapter and
 * shows total and used external storage once storage permissions are granted. App sizes load from
 * AppSizeVM's live data only after usage-access permission is granted; otherwise a dialog sends
 * the user to the system usage-access settings, and onActivityResult checks again. Selection state
 * lives in the adapter's CacheListItem objects, which clearFile and upClearStatus both read, and
 * the adapter holds a reference back to this activity.
 */
package com.zenvarix.ovh.ui.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import androidx.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.prilevan.switcher.R;
import com.cyrilin.core.CoreApplication;
import com.zenvarix.ovh.ui.adapter.ApkInfoAdapter;
import com.zenvarix.ovh.ui.bean.AppSizeVM;
import com.zenvarix.ovh.ui.bean.CacheListItem;
import com.zenvarix.ovh.ui.view.ZPermissionUtil;
import com.zenvarix.ovh.utils.FileSizeUtil;
import com.zenvarix.ovh.utils.ZAppTool;
import com.zenvarix.ovh.utils.ZUiUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AdminApkActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_right)
    ImageView ivRight;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.tv_yu)
    TextView tvYu;
    @BindView(R.id.tv_1)
    TextView tv1;
    @BindView(R.id.ll_st)
    LinearLayout llSt;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.recycle)
    RecyclerView recycle;
    @BindView(R.id.tv_cleardata)
    TextView tvCleardata;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_admin_apk;
    }

    private ApkInfoAdapter apkInfoAdapter;

    @RequiresApi(api =   Build.VERSION_CODES.FROYO)
    @Override
    protected void initView() {
        ivBack.setColorFilter(ZUiUtils.getColor(R.color.coloBlack));
        tvTitle.setTextColor(ZUiUtils.getColor(R.color.colorText));
        tvTitle.setText("软件管理");
        // Runs before the usage-stats check and may start a storage permission request of its own,
        // so two permission flows can be in progress at once.
        getSpace();
        // ViewModelProviders.of(this) scopes AppSizeVM to this activity, so the same instance is
        // returned across configuration changes.
        appSizeVM = ViewModelProviders.of(this).get(AppSizeVM.class);
        // Starts with no data; rows are appended one by one as getAppSize's observer receives
        // them.
        apkInfoAdapter = new ApkInfoAdapter(R.layout.item_apkpinfo_list, null);
        apkInfoAdapter.activity = this;
        recycle.setAdapter(apkInfoAdapter);
            // Usage-stats access gates size loading; without it the dialog leads to settings, and
            // onActivityResult with code 1111 retries getAppSize.
            if (ZPermissionUtil.hasUsageStatsPermission(this)) {
                getAppSize();
            } else {
                openPermissionDialog(this);
            }
            // From API 26 the button is labelled for uninstall and no long-press listener is
            // added, so APK extraction can only be reached below API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                tvClear.setText("卸载");
            } else {
                tvClear.setText("清理");
                recycle.addOnItemTouchListener(new OnItemLongClickListener() {
                    @Override
                    public void onSimpleItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                        // The position indexes the adapter's current data list, the same list
                        // clearFile and upClearStatus walk.
                        extractApp(apkInfoAdapter.getData().get(position));
                    }
                });
            }

    }

    private AppSizeVM appSizeVM;

    /**
     * The positive button opens usage-access settings for result code 1111; the negative button
     * only dismisses, so size loading stays off until the screen is reopened.
     */
    private void openPermissionDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请打开用户使用权限");
        builder.setMessage("确定打开");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The watcher removes itself only when the usage-stats mode becomes MODE_ALLOWED;
                // any other mode change leaves it registered.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    final AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                    appOpsManager.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, CoreApplication.appContext.getPackageName(),
                            new AppOpsManager.OnOpChangedListener() {
                                @TargetApi(Build.VERSION_CODES.M)
                                @Override
                                public void onOpChanged(String op, String packageName) {
                                    int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                            android.os.Process.myUid(), getPackageName());
                                    if (mode != AppOpsManager.MODE_ALLOWED) {
                                        return;
                                    }
                                    appOpsManager.stopWatchingMode(this);
                                }
                            });

                }
                // Request code 1111 is the only one onActivityResult reacts to.
                Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                startActivityForResult(intent, 1111);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the user returns from settings, the dialog reopens while permission is still
        // missing, so it repeats until the user grants access or cancels.
        if (requestCode == 1111) {
            if (!ZPermissionUtil.hasUsageStatsPermission(mContext)) {
                openPermissionDialog(this);
            } else {
                getAppSize();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    @OnClick({R.id.iv_back, R.id.tv_clear, R.id.tv_cleardata})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_clear:
                clearFile();
                break;
            case R.id.tv_cleardata:
                showTipsDialog();
                break;
        }
    }

    /**
     * Starts an uninstall for each selected package by name, then closes the screen at once
     * without waiting for any uninstall to finish.
     */
    private void clearFile() {
        List<CacheListItem> clearList = apkInfoAdapter.getData();
        for (int i = 0; i < clearList.size(); i++) {
            CacheListItem cacheListItem = clearList.get(i);
            if (cacheListItem.isSelect) {
                ZAppTool.uninstallApp(mContext, cacheListItem.mPackageName);
            }
        }
        finish();
    }

    /**
     * Observes with this activity as lifecycle owner, so delivery stops when it is destroyed; each
     * value delivered is appended to the list.
     */
    private void getAppSize() {
        appSizeVM.getLiveData(this).observe(this, (cacheListItem) -> {
            apkInfoAdapter.addData(cacheListItem);
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @SuppressLint("CheckResult")
    private void getSpace() {
        if (!ZPermissionUtil.getInstance().isPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                !ZPermissionUtil.getInstance().isPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new RxPermissions(this).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                // Asks again only while the system can still ask; a permanent denial ends it.
                if (aBoolean || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    getSpace();
                }
            });
        } else {
            // Used space is total minus usable space, e.g. 64 GB total with 20 GB usable shows 44
            // GB; tvYu shows used space, not free space.
            File file = Environment.getExternalStorageDirectory();
            //获取总大小
            long totalSpace = file.getTotalSpace();
            tvTotal.setText(FileSizeUtil.formatFileSize(totalSpace));
            //获取已用空间大小
            long usedSpace = file.getTotalSpace() - file.getUsableSpace();
            tvYu.setText(FileSizeUtil.formatFileSize(usedSpace));
        }
    }

    /**
     * 提取安装包
     */
    public void extractApp(CacheListItem cacheListItem) {
        // Copies the file at apkPath to "<external root>/apk提取目录/<appName>.apk"; FileOutputStream
        // truncates an existing file with that name, so a second extraction overwrites the first.
        String phonerootPath = Environment.getExternalStorageDirectory().getPath();
        String filename = "/apk提取目录";
        File file = new File(phonerootPath + filename);
        // The result of mkdirs is ignored; if the folder cannot be made, opening the output stream
        // throws and the catch branch reports failure.
        if (!file.exists()) {
            file.mkdirs();
        }
        File out = new File(file.getPath() + "/" + cacheListItem.appName + ".apk");
        try (FileInputStream fis = new FileInputStream(new File(cacheListItem.apkPath));
             FileOutputStream fos = new FileOutputStream(out)) {
            // Copies in 1 KB chunks until read returns -1 at end of file; write uses len so a
            // short final chunk is not padded.
            byte[] buf = new byte[1024];
            int len = 0;
            while ((len = fis.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            // Closing here and again in try-with-resources is harmless, since closing an already
            // closed stream has no effect.
            fos.close();
            fis.close();
            Toast.makeText(this, "已备份" + cacheListItem.appName + "至根目录\"apk提取目录\"文件夹下", Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            // Removes any partial copy so a failed backup leaves no truncated APK; if the output
            // was never created, delete just returns false.
            out.delete();
            Toast.makeText(this, "备份" + cacheListItem.appName + "失败", Toast.LENGTH_LONG).show();
        }
    }

    @RequiresApi(api =   Build.VERSION_CODES.HONEYCOMB)
    private void showTipsDialog() {
        // The dialog uses a custom layout whose confirm button only dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomDialog);
        View dialogView = View.inflate(this, R.layout.dialog_softwear_manager, null);
        TextView dialogTextView = dialogView.findViewById(R.id.dialog_softwear_manager_sure);
        AlertDialog dialog = builder.create();
        dialog.setView(dialogView);
        dialog.show();
        dialogTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The window size is set after show(): five sixths of the screen width, e.g. 900 px on a
        // 1080 px screen, and dp_150 high.
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setLayout(ZUiUtils.getScreenWidth() * 5 / 6,
                getResources().getDimensionPixelOffset(R.dimen.dp_150));
    }

    /**
     * Counts the selected rows; e.g. three selected shows "清理（3）" on a blue background, and zero
     * restores the plain label on grey.
     */
    public void upClearStatus() {
        List<CacheListItem> cacheListItems = apkInfoAdapter.getData();
        int num = 0;
        for (int i = 0; i < cacheListItems.size(); i++) {
            CacheListItem cacheListItem = cacheListItems.get(i);
            if (cacheListItem.isSelect) {
                num++;
            }
        }
        if (num>0){
            tvClear.setText("清理（" + num + "）");
            tvClear.setBackgroundColor(getResources().getColor(R.color.biue));
        }else {
            tvClear.setText("清理");
            tvClear.setBackgroundColor(getResources().getColor(R.color.huise10));
        }
    }
}
