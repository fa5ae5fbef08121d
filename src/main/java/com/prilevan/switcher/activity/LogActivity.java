/*
 * Shows the stored transfer history for one content type and can restore received contacts. The
 * Type extra chooses the view: 0 is photos and 1 is videos in four-column grids, 5 is music and 6
 * is documents in lists, and 2 is contacts in a list with a recover button. Other values set up no
 * list. Rows come from the ReceiveLog table through loadLogs, and tapping an entry in any view
 * except contacts opens its file. Recovery checks both contacts permissions first. It then runs a
 * ContactsLoader for the contacts already on the device alongside a worker thread that waits for
 * that result, skips duplicates and restores the rest.
 */
package com.prilevan.switcher.activity;

import Tian.Tool.SqliteHelper.TA_Condition;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sd.AdapterClickHost;
import sd.AppLog;
import sd.ContactItem;
import sd.ContactsLoader;
import sd.FileIntents;
import sd.LogAdapter;
import sd.MessageDialog;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import sd.PhotoLogAdapter;
import sd.QrCodeUtils;
import sd.QueryBuilder;
import sd.SizeItem;
import sd.VideoLogAdapter;

public class LogActivity extends BaseActivity implements AdapterClickHost.ItemClickListener<ReceiveLog>, View.OnClickListener, LoaderManager.LoaderCallbacks<ArrayList<SizeItem>> {
    private RecyclerView logList;
    /**
     * Picks the view in onCreate and is also the Type value that loadLogs filters on.
     */
    private int logType = 0;
    /**
     * Filled by onLoadFinished and read by the restore thread only after loaded becomes true.
     */
    private ArrayList<ContactItem> existingContacts = new ArrayList<>();
    /**
     * Handshake between the loader callback and the restore thread: startRecover sets it false and
     * onLoadFinished sets it true. It is volatile so the polling thread sees the change.
     */
    private volatile boolean loaded = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        logList = findViewById(R.id.Activity_Log_List);
        setDarkTopBar(true);
        setBackClickListener(this::onBackClick);
        // With no Type extra the default 0 selects the photo history.
        logType = getIntent().getIntExtra("Type", 0);
        if (logType == 0) {
            showPhotoHistory();
        } else if (logType == 1) {
            showVideoHistory();
        } else if (logType == 5) {
            showMusicHistory();
        } else if (logType == 6) {
            showDocumentHistory();
        } else if (logType == 2) {
            showContactsHistory();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        checkContactsPermission();
    }

    /**
     * No item click listener is set, so contact entries do not open as files, and this is the only
     * view that shows the recover button.
     */
    private void showContactsHistory() {
        setTitleText("联系人" + "传输历史");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logList.setHasFixedSize(true);
        logList.setLayoutManager(layoutManager);
        AdapterClickHost<ReceiveLog> adapter = new LogAdapter(this);
        logList.setAdapter(adapter);
        adapter.setData(loadLogs());
        // The formatted title replaces the one set at the top of the method.
        setTitleText(String.format(Locale.getDefault(), "%s-传输历史", "联系人"));
        findViewById(R.id.Activity_Log_Btn_Recover).setOnClickListener(this);
        findViewById(R.id.Activity_Log_Btn_Recover).setVisibility(View.VISIBLE);
    }

    private void showMusicHistory() {
        setTitleText("音乐" + "传输历史");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logList.setHasFixedSize(true);
        logList.setLayoutManager(layoutManager);
        AdapterClickHost<ReceiveLog> adapter = new LogAdapter(this);
        logList.setAdapter(adapter);
        adapter.setData(loadLogs());
        adapter.setItemClickListener(this);
        setTitleText(String.format(Locale.getDefault(), "%s-传输历史", "音乐"));
    }

    private void showDocumentHistory() {
        setTitleText("办公文档" + "传输历史");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        logList.setHasFixedSize(true);
        logList.setLayoutManager(layoutManager);
        AdapterClickHost<ReceiveLog> adapter = new LogAdapter(this);
        logList.setAdapter(adapter);
        adapter.setData(loadLogs());
        adapter.setItemClickListener(this);
        setTitleText(String.format(Locale.getDefault(), "%s-传输历史", "办公文档"));
    }

    private void showVideoHistory() {
        setTitleText("视频" + "传输历史");
        // Videos and photos use a grid of four columns, while the other types use a single-column
        // list.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        logList.setHasFixedSize(true);
        logList.setLayoutManager(layoutManager);
        AdapterClickHost<ReceiveLog> adapter = new VideoLogAdapter(this, Glide.with(this));
        logList.setAdapter(adapter);
        adapter.setData(loadLogs());
        adapter.setItemClickListener(this);
        setTitleText(String.format(Locale.getDefault(), "%s-传输历史", "视频"));
    }

    private void onBackClick(View view) {
        finish();
    }

    private void showPhotoHistory() {
        setTitleText("照片" + "传输历史");
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        logList.setHasFixedSize(true);
        logList.setLayoutManager(layoutManager);
        AdapterClickHost<ReceiveLog> adapter = new PhotoLogAdapter(this, Glide.with(this));
        logList.setAdapter(adapter);
        adapter.setData(loadLogs());
        adapter.setItemClickListener(this);
        setTitleText(String.format(Locale.getDefault(), "%s-传输历史", "照片"));
    }

    public void checkContactsPermission() {
        // Both contacts permissions are needed before a restore.
        String[] permissions = {
                android.Manifest.permission.READ_CONTACTS,
                android.Manifest.permission.WRITE_CONTACTS,
        };
        ArrayList<String> remainPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // Only the missing ones are collected, so if read is granted but write is not, only
            // write is requested.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                remainPermissions.add(permission);
            }
        }
        if (remainPermissions.size() != 0) {
            MessageDialog dialog = new MessageDialog(this, "需要您授予获取通讯录权限以便恢复数据")
                    .setTitle("温馨提示")
                    .setPositiveButton((d, w) -> onPermissionConfirm(remainPermissions, d, w), "授权")
                    .setNegativeButton((d, w) -> d.cancel(), "取消");
            dialog.show();
        } else {
            startRecover();
        }
    }

    private void onPermissionConfirm(ArrayList<String> permissions, DialogInterface dialog, int which) {
        dialog.cancel();
        // The result arrives in onRequestPermissionsResult, which ignores request code 999 and
        // simply checks again.
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[permissions.size()]), 999);
    }

    private void startRecover() {
        // Cleared before the loader starts, so the restore thread waits for a fresh list of
        // existing contacts.
        loaded = false;
        LoaderManager.getInstance(this)
                .initLoader(1685, null, this);
        new Thread(() -> {
            restoreContacts();
        }).start();
    }

    private void restoreContacts() {
        handler.showLoading("正在恢复联系人");
        ArrayList<ContactItem> list = new ArrayList<>();
        // The cast holds because only the contacts view shows the recover button, and it installs
        // a LogAdapter. Each log's name and path become a ContactItem.
        for (ReceiveLog item : ((LogAdapter) logList.getAdapter()).getItems()) {
            list.add(new ContactItem(item.getName(), item.getPath()));
        }
        // Polls every 100 ms with no time limit until onLoadFinished sets loaded.
        while (!loaded) {
            try {
                AppLog.log("等待获取联系人");
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        AppLog.log("正在恢复联系人:" + list.size());
        AppLog.log("开始遍历");
        for (ContactItem existingContact : existingContacts) {
            // Iterating backwards lets removal skip nothing, and every copy equal to an existing
            // contact is dropped. For example, [A, B, A] with A already on the device leaves [B].
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).equals(existingContact)) {
                    list.remove(i);
                }
            }
        }
        AppLog.log("结束遍历");
        if (list.size() > 0) {
            int count = 0;
            for (ContactItem contactItem : list) {
                count++;
                // The percentage is computed before each contact is restored. For example, contact
                // 3 of 4 gives 3/4 × 100 = 75, shown as "75%".
                handler.showLoading(String.format(Locale.getDefault(), "正在恢复联系人(%d%%)", (int) ((count * 1.0f / list.size()) * 100)));
                ContentResolver resolver = getContentResolver();
                // A new resolver reference and a new operations list are taken for each contact.
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                QrCodeUtils.restoreContact(contactItem.getName(), contactItem.getPath(), resolver, operations);
            }
        } else {
            AppLog.log("没有可添加的联系人");
        }
        handler.dismissLoading();
        handler.showToast("恢复完成");
    }

    @NonNull
    @Override
    public Loader<ArrayList<SizeItem>> onCreateLoader(int id, @Nullable Bundle args) {
        // Only the id used by startRecover gets a ContactsLoader.
        if (id == 1685) {
            return new ContactsLoader(this);
        }
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ArrayList<SizeItem>> loader, ArrayList<SizeItem> data) {
        if (loader instanceof ContactsLoader) {
            // Destroying the loader makes the next startRecover create a new one and load again,
            // instead of getting the old result back.
            LoaderManager.getInstance(this).destroyLoader(1685);
            existingContacts.clear();
            for (SizeItem datum : data) {
                // Each SizeItem's data is expected to be a ContactItem.
                existingContacts.add(((ContactItem) datum.getData()));
            }
            // Set only after the list is complete, so the restore thread never reads a half-filled
            // list.
            loaded = true;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ArrayList<SizeItem>> loader) {

    }

    @Override
    public void onItemClick(AdapterClickHost host, int position, View view, ReceiveLog item) {
        // Opens the logged file's path through an intent built by FileIntents.
        startActivity(FileIntents.create(this, item.getPath()));
    }

    /**
     * Queries ReceiveLog rows whose Type equals logType. For types that SizeItem.needsFileCheck
     * accepts, each row whose file is missing or whose length differs from the recorded size is
     * deleted from storage and dropped from the result. For example, a row recording 2048 bytes
     * whose file now holds 1024 is removed.
     */
    public List<ReceiveLog> loadLogs() {
        QueryBuilder<ReceiveLog> builder = new QueryBuilder<>(ReceiveLog.class);
        builder.where(new TA_Condition(TA_Condition.ConditionType.Equal, "Type", logType, false));
        List<ReceiveLog> logs = builder.query();
        if (SizeItem.needsFileCheck(logType)) {
            // Walks backwards so removing an entry does not shift the ones still to be checked.
            for (int i = logs.size() - 1; i >= 0; i--) {
                File file = new File(logs.get(i).getPath());
                if (!file.exists() || file.length() != logs.get(i).getSize()) {
                    // 文件缺失或大小与记录不符时删除该记录
                    logs.get(i).del();
                    logs.remove(i);
                }
            }
        }
        for (ReceiveLog log : logs) {
            AppLog.log("内容:" + log.toString());
        }
        return logs;
    }

    @Override
    public void onClick(View v) {
        // The recover button starts the same permission check that onRequestPermissionsResult
        // repeats.
        if (v.getId() == R.id.Activity_Log_Btn_Recover) {
            checkContactsPermission();
        }
    }
}
