/*
 * Builds the old phone's send list on a worker thread, with one list of SizeItem per type number
 * from 0 to 6. Files come from the storage tree by extension, contacts and the call log come from
 * the system providers, and user apps come from the package manager. Rows tick a whole type,
 * arrows hand a type's list to its pick screen, and onResume recounts. Connect copies the ticked
 * items into AppConfig.fileList, fixes the JSON summary and starts the TCP server. Frames then
 * arrive on the session, and the ack moves the session into AppConfig.connection for the next
 * screen.
 */
package com.prilevan.switcher.activity.oldPhone;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.LinearLayout;

import com.prilevan.switcher.R;
import com.prilevan.switcher.activity.WaitSendActivity;
import com.prilevan.switcher.base.BaseActivity;
import com.prilevan.switcher.widget.SendTypeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import sd.AppConfig;
import sd.AppUtils;
import sd.ConnectionHolder;
import sd.ItemAdapter;
import sd.MessageDialog;
import sd.QrCodeUtils;
import sd.Session;
import sd.SizeItem;
import sd.TcpServer;

/**
 * Old phone: lists the kinds of data found on the phone, lets the user tick them (each kind's
 * arrow opens its pick screen), then waits to be found by the new phone: it runs the TCP server,
 * answers the new phone's status (0xA1) with the summary (0xA2), and on the ack (0xA3) hands the
 * session on to WaitSendActivity.
 */
public class SelectDataActivity extends BaseActivity implements TcpServer.ServerListener, Session.SessionListener {
    /** File name extensions of photos, videos, music and documents, by type number. */
    private static final List<List<String>> EXTENSIONS = Arrays.asList(
            Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic"),
            Arrays.asList("mp4", "3gp", "mkv", "avi", "mov", "flv", "wmv"), null, null, null,
            Arrays.asList("mp3", "wav", "flac", "aac", "m4a", "ogg", "ape", "wma", "amr"),
            Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps"));
    /**
     * One row per type number; the index matches EXTENSIONS, ItemAdapter.NAMES and lists.
     */
    private final SendTypeLayout[] rows = new SendTypeLayout[7];
    /**
     * Null until loadData hands its result to the main thread, so each handler that reads it
     * returns early before then; the index is the type number.
     */
    private List<ArrayList<SizeItem>> lists;
    /**
     * JSON text from the last Connect press, sent as the 0xA2 answer and passed to
     * WaitSendActivity as SendData.
     */
    private String summary;
    private AlertDialog waitDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_data);
        setDarkTopBar(true);
        setTitleText("选择要发送的数据");
        setBackClickListener(v -> finish());
        LinearLayout box = findViewById(R.id.Activity_SelectData_List);
        for (int i = 0; i < rows.length; i++) {
            final int type = i;
            rows[i] = new SendTypeLayout(this).setName(ItemAdapter.NAMES[i]).setSize("读取中");
            // A tap on the row toggles the whole type, while a tap on the arrow, set below, opens
            // the pick screen instead.
            rows[i].setOnClickListener(v -> toggle(type));
            // Rows 2 and 3 hold contacts and calls, which have no pick screen, so only the
            // whole-row tick applies to them.
            if (i == 2 || i == 3) rows[i].hideArrow();
            else rows[i].findViewById(R.id.Layout_SendType_Arrow).setOnClickListener(v -> openPicker(type));
            box.addView(rows[i]);
        }
        findViewById(R.id.Activity_SelectData_Btn_Connect).setOnClickListener(v -> waitForNewPhone());
        // Walking storage and querying the providers blocks, so it runs on its own thread; the
        // rows show the loading text until updateRows runs.
        new Thread(this::loadData).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from a pick screen the ticks may have changed, so counts and sizes are rebuilt;
        // before loading ends there is nothing to show.
        if (lists != null) updateRows();
    }

    /**
     * Fills a fresh list per type and publishes it only from the main thread, so lists is never
     * seen half filled. Contacts are a name plus a number with size 0; apps carry the APK path,
     * its length as size and the package name as data.
     */
    private void loadData() {
        List<ArrayList<SizeItem>> found = new ArrayList<>();
        for (int i = 0; i < rows.length; i++) found.add(new ArrayList<>());
        scanFiles(new File(AppConfig.storageRoot), found);
        // A null cursor is skipped by the loop condition; try-with-resources closes a non-null
        // one.
        try (Cursor c = getContentResolver().query(Phone.CONTENT_URI, new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) found.get(2).add(item(2, c.getString(0), c.getString(1), 0));
        }
        try (Cursor c = getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[]{CallLog.Calls.NUMBER,
                CallLog.Calls.DATE, CallLog.Calls.TYPE, CallLog.Calls.DURATION}, null, null, null)) {
            // A call: name the number, path the date, data "type,duration".
            while (c != null && c.moveToNext()) {
                SizeItem call = item(3, c.getString(0), c.getString(1), 0);
                call.setData(c.getInt(2) + "," + c.getLong(3));
                found.get(3).add(call);
            }
        }
        // Only packages that AppUtils.isUserApp accepts are listed; the size counted is the length
        // of the APK file at sourceDir.
        for (ApplicationInfo info : getPackageManager().getInstalledApplications(0)) {
            if (!AppUtils.isUserApp(info)) continue;
            SizeItem app = item(4, getPackageManager().getApplicationLabel(info).toString(), info.sourceDir, new File(info.sourceDir).length());
            app.setData(info.packageName);
            found.get(4).add(app);
        }
        runOnUiThread(() -> {
            lists = found;
            updateRows();
        });
    }

    /**
     * Walks the tree depth first and skips names that start with a dot, which drops hidden files
     * and whole hidden folders. A null from listFiles, for a plain file or an unreadable folder,
     * ends that branch.
     */
    private void scanFiles(File dir, List<ArrayList<SizeItem>> found) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.getName().startsWith(".")) continue;
            if (f.isDirectory()) {
                scanFiles(f, found);
                continue;
            }
            // Takes the text after the last dot, lower-cased: IMG_1.JPG gives jpg and lands in
            // type 0. A name with no dot gives the whole name, so README gives readme and matches
            // no list. Types 2 to 4 have null lists and never match.
            String ext = f.getName().substring(f.getName().lastIndexOf('.') + 1).toLowerCase(Locale.US);
            for (int type = 0; type < EXTENSIONS.size(); type++) {
                if (EXTENSIONS.get(type) != null && EXTENSIONS.get(type).contains(ext))
                    found.get(type).add(item(type, f.getName(), f.getPath(), f.length()));
            }
        }
    }

    /**
     * Each entry counts as one record (num 1).
     */
    private static SizeItem item(int type, String name, String path, long size) {
        SizeItem item = new SizeItem();
        item.setType(type);
        item.setNum(1);
        item.setName(name);
        item.setPath(path);
        item.setSize(size);
        return item;
    }

    /** A row's box ticks all of its kind, or none when some are ticked. */
    private void toggle(int type) {
        if (lists == null) return;
        // Example: with 3 of 10 ticked, count is 3, so select is false and all 10 are cleared; a
        // second tap then ticks all 10.
        boolean select = selectedCount(type) == 0;
        for (SizeItem item : lists.get(type)) item.setSelected(select);
        updateRows();
    }

    private int selectedCount(int type) {
        int count = 0;
        for (SizeItem item : lists.get(type)) if (item.isSelected()) count++;
        return count;
    }

    /**
     * Status 2 marks an empty type, 1 a type with ticks and 0 a type with none ticked. The size
     * text is null when the ticked bytes sum to 0, which includes ticked contacts and calls, since
     * their items have size 0. Example: ticking 2 of 5 photos of 1048576 and 3145728 bytes gives
     * 2/5 and 4194304 bytes as formatted by QrCodeUtils.formatSize.
     */
    private void updateRows() {
        for (int type = 0; type < rows.length; type++) {
            long size = 0;
            for (SizeItem item : lists.get(type)) if (item.isSelected()) size += item.getSize();
            int count = selectedCount(type), total = lists.get(type).size();
            rows[type].setStatus(total == 0 ? 2 : count > 0 ? 1 : 0)
                    .setSelectText(String.format(Locale.getDefault(), "%d/%d", count, total))
                    .setSize(size > 0 ? String.join("", QrCodeUtils.formatSize(size)) : null);
        }
    }

    /**
     * The pick screens read their list from a static field, so the field is set before
     * startActivity. Each gets this same list object, and onResume recounts from it afterwards.
     * Photos and videos share VideoSelectActivity; every other type falls to
     * DocumentSelectActivity, which the arrows reach only for type 6.
     */
    private void openPicker(int type) {
        if (lists == null) return;
        Class<?> screen;
        if (type == 0 || type == 1) {
            VideoSelectActivity.selectedVideos = lists.get(type);
            screen = VideoSelectActivity.class;
        } else if (type == 4) {
            AppSelectActivity.selectedList = lists.get(type);
            screen = AppSelectActivity.class;
        } else if (type == 5) {
            AudioSelectActivity.selectedList = lists.get(type);
            screen = AudioSelectActivity.class;
        } else {
            DocumentSelectActivity.selectedList = lists.get(type);
            screen = DocumentSelectActivity.class;
        }
        startActivity(new Intent(this, screen));
    }

    /** Takes the ticked items as AppConfig.fileList, builds the summary and starts the server. */
    private void waitForNewPhone() {
        if (lists == null) return;
        // Cleared first so a second press does not add the items twice.
        AppConfig.fileList.clear();
        long totalSize = 0;
        JSONArray data = new JSONArray();
        // TotalTime example: 262144000 bytes in 300 items gives 262144000 / 10485760 = 25, plus
        // 300 / 100 = 3, so 28. Both divisions drop the remainder, so under 10 MB and under 100
        // items gives 0.
        try {
            for (int type = 0; type < rows.length; type++) {
                int count = 0;
                for (SizeItem item : lists.get(type)) {
                    if (!item.isSelected()) continue;
                    AppConfig.fileList.add(item);
                    totalSize += item.getSize();
                    count++;
                }
                // A type appears in Data only with at least one ticked item, e.g.
                // [{"Type":0,"Num":3},{"Type":5,"Num":1}].
                if (count > 0) data.put(new JSONObject().put("Type", type).put("Num", count));
            }
            // About 10 MB a second, and 100 records a second.
            summary = new JSONObject().put("Data", data).put("TotalSize", totalSize)
                    .put("TotalTime", totalSize / (10 * 1024 * 1024) + AppConfig.fileList.size() / 100).toString();
        } catch (JSONException e) {
            // A JSON failure leaves the screen as it was, with no message and no server.
            return;
        }
        // The summary is built before this check, but no server starts while no item is ticked.
        if (AppConfig.fileList.isEmpty()) {
            handler.showToast("请选择要发送的数据");
            return;
        }
        // Kept in AppConfig.server, where stopServer finds and stops it.
        AppConfig.server = new TcpServer();
        AppConfig.server.setListener(this);
        if (!AppConfig.server.start()) {
            handler.showToast("网络异常");
            return;
        }
        // Cancel stops the server; otherwise the dialog stays up until the ack or a closed session
        // dismisses it.
        waitDialog = new MessageDialog(this, "请在新手机上打开本应用，选择“我是新手机”")
                .setTitle("正在等待新手机连接")
                .setNegativeButton((d, w) -> stopServer(), "取消").show();
    }

    /**
     * Checks for null and then clears AppConfig.server, so the calls from cancel and from onClosed
     * stop it only once.
     */
    private void stopServer() {
        if (AppConfig.server != null) {
            AppConfig.server.stop();
            AppConfig.server = null;
        }
    }

    @Override
    public void onConnected(TcpServer server, Session session) {
        // From now on, this session's frames and its close come to onMessage and onClosed.
        session.setListener(this);
    }

    @Override
    public void onMessage(Session session, byte[] data) {
        // UI work from here is posted with runOnUiThread, while the reply goes out directly. Any
        // other first byte is ignored.
        if (data[0] == (byte) 0xA1) {
            session.send(ConnectionHolder.buildPacket((byte) 0xA2, summary));
        } else if (data[0] == (byte) 0xA3) {
            // Detached first so this screen handles no further frames. The session, wrapped in a
            // ConnectionHolder, stays in AppConfig.connection for the next screens, and IsNew
            // false marks this side as the old phone.
            session.setListener(null);
            AppConfig.connection = new ConnectionHolder(session);
            runOnUiThread(() -> {
                waitDialog.dismiss();
                Intent intent = new Intent(this, WaitSendActivity.class);
                intent.putExtra("IsNew", false);
                intent.putExtra("SendData", summary);
                startActivity(intent);
            });
        }
    }

    @Override
    public void onClosed(Session session) {
        // A close at any point dismisses the wait dialog and stops the server, so the user must
        // press Connect again.
        runOnUiThread(() -> {
            waitDialog.dismiss();
            stopServer();
            handler.showToast("连接已断开");
        });
    }

    @Override
    public void onError(Session session, Exception e) {
    }
}
