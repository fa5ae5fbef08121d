/*
 * The constructor sets up the screen, hands the session this listener and starts the tick loop on
 * the main thread. The session's reader thread calls onMessage, which dispatches on each frame's
 * first byte: a header starts an item, data frames go to the current TransferTask, and the end
 * frame writes out contacts and opens the finish screen. task, received and ended are shared
 * between the reader, main and stop threads. release is the single teardown path for the end
 * frame, the stop frame, a lost connection, the stop dialog and onDestroy. When the intent carries
 * Contacts, a loader reads the phone's own contacts in parallel, and addContacts waits for it.
 */
package sd;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.CallLog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.bumptech.glide.Glide;
import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

/**
 * New phone's transfer (ReceiveActivity): stores what the old phone sends, files under the
 * storage root, apks in AppConfig.apkDirPath, call log entries and contacts through the
 * ContentResolver, with a ReceiveLog row for each; shows progress and speed. The stop dialog
 * (0xAB) and a dropped connection end it on both sides; the end frame (0xB4) is answered and opens
 * the finish screen.
 */
public class ReceiveController extends BasePresenter implements Session.SessionListener, LoaderManager.LoaderCallbacks<ArrayList<SizeItem>> {
    /**
     * Indexed by SizeItem type: 0 Photo, 1 Video, 5 Music, 6 Document. Types 2, 3 and 4 are null
     * because contacts and calls are not files, and apps go to apkDirPath.
     */
    private static final String[] FOLDERS = {"Photo", "Video", null, null, null, "Music", "Document"};
    private final Activity activity;
    private final MessageHandler handler;
    private final TextView progressText, speedText;
    private final ProgressBar progressBar;
    private final long totalSize;
    private final long startTime = SystemClock.elapsedRealtime();
    /**
     * Atomic because the reader thread adds to it while tick reads it on the main thread.
     */
    private final AtomicLong received = new AtomicLong();
    private long lastReceived, lastTime = startTime;
    private TransferTask task;
    /**
     * Volatile because release sets it on any thread. It stops the tick loop and makes onClosed
     * ignore the closing that release itself causes.
     */
    private volatile boolean ended;
    /** Received contacts, added at the end unless already on the phone (as LogActivity restores them). */
    private final List<ContactItem> contacts = new ArrayList<>(), existingContacts = new ArrayList<>();
    /**
     * Starts true, so addContacts never waits when no Contacts extra started the loader.
     */
    private volatile boolean contactsLoaded = true;
    private LoaderManager loaders;

    public ReceiveController(BaseView view) {
        super(view);
        activity = view.getActivity();
        // No listener is needed: the handler only schedules tick and the loading dialog.
        handler = new MessageHandler(activity, null);
        // Defaults to 0, in which case tick leaves the percentage alone.
        totalSize = view.getIntent().getLongExtra("TotalSize", 0);
        progressText = view.findView(R.id.Activity_SendReceiveData_Txt_Progress);
        speedText = view.findView(R.id.Activity_SendReceiveData_Txt_Speed);
        progressBar = view.findView(R.id.Activity_SendReceiveData_Progress);
        Glide.with(activity).asGif().load(R.drawable.sending).placeholder(R.drawable.sending)
                .into((ImageView) view.findView(R.id.Activity_SendReceiveData_Img_Gif));
        ((TextView) view.findView(R.id.Layout_Top_Txt_Title)).setText("正在接收");
        ((TextView) view.findView(R.id.Activity_SendReceiveData_Txt_Tip)).setText("正在接收数据，请勿离开本页面");
        View back = view.findView(R.id.Layout_Top_Btn_Back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(v -> showStopDialog());
        // Returning here skips the loader, the session listener and tick.
        if (AppConfig.connection == null) {
            view.close();
            return;
        }
        if (view.getIntent().hasExtra("Contacts")) {
            contactsLoaded = false;
            loaders = (LoaderManager) view.getData("LoaderManager");
            // The same id is used by destroyLoader in onLoadFinished.
            loaders.initLoader(1685, null, this);
        }
        // Setting the listener releases the session's reader thread, which holds frames until a
        // listener exists.
        AppConfig.connection.getSession().setListener(this);
        tick();
    }

    /** Progress and speed, twice a second. */
    private void tick() {
        if (ended) return;
        long now = SystemClock.elapsedRealtime(), bytes = received.get();
        if (totalSize > 0) {
            // Multiplying before dividing keeps the result from truncating early. For example,
            // 3,145,728 bytes of 12,582,912 gives 314,572,800 / 12,582,912 = 25.
            int progress = (int) (bytes * 100 / totalSize);
            progressText.setText(String.format(Locale.getDefault(), "%d%%", progress));
            progressBar.setProgress(progress);
        }
        // The guard prevents division by zero when two ticks fall in the same millisecond. For
        // example, 1,048,576 bytes in 500 ms is 2,097,152 per second, which formatSize shows as
        // "2.0MB/s".
        if (now > lastTime) speedText.setText(String.join("", QrCodeUtils.formatSize((bytes - lastReceived) * 1000 / (now - lastTime))) + "/s");
        lastReceived = bytes;
        lastTime = now;
        // Re-posts itself until release sets ended.
        handler.postDelayed(this::tick, 500);
    }

    @Override
    public void onMessage(Session session, byte[] data) {
        try {
            if (data[0] == TransferTask.HEADER) {
                startItem(TransferTask.fromHeader(data));
            } else if (data[0] == TransferTask.DATA && task != null) {
                // Subtracting 1 excludes the kind byte, so only payload bytes count.
                received.addAndGet(data.length - 1);
                // Once write reports the item complete, finishItem logs it and clears task.
                if (task.write(data)) finishItem();
            } else if (data[0] == TransferTask.END) {
                // May block this reader thread until the contacts loader has finished.
                addContacts();
                // The listener is cleared before answering, so the old phone closing the socket
                // afterwards does not raise the disconnect dialog.
                session.setListener(null);
                session.send(new byte[]{TransferTask.END});
                release();
                activity.runOnUiThread(() -> {
                    activity.startActivity(TransferTask.overIntent(activity, received.get(), startTime).putExtra("NewPhone", true));
                    view.close();
                });
            } else if (data[0] == (byte) 0xAB) {
                release();
                activity.runOnUiThread(() -> showEnd("对方已停止传输", "提示"));
            }
        } catch (IOException e) {
            AppLog.warn("保存失败:" + e);
            task = null;
        }
    }

    private void startItem(TransferTask next) throws IOException {
        SizeItem item = next.getItem();
        // Cleared first so that data frames after a contact or call header are ignored.
        task = null;
        if (item.getType() == 3) {
            // A call: name the number, path the date, data "type,duration".
            String[] data = ((String) item.getData()).split(",");
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, item.getName());
            values.put(CallLog.Calls.DATE, Long.parseLong(item.getPath()));
            // The data "1,60" gives type 1 and duration 60.
            values.put(CallLog.Calls.TYPE, Integer.parseInt(data[0]));
            values.put(CallLog.Calls.DURATION, Long.parseLong(data[1]));
            activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
            ReceiveLog.createLog(3, false, item.getName(), item.getPath()).save();
        } else if (item.getType() == 2) {
            // Contacts are only collected here; addContacts writes them when the end frame
            // arrives.
            contacts.add(new ContactItem(item.getName(), item.getPath()));
            ReceiveLog.createLog(2, false, item.getName(), item.getPath()).save();
        } else {
            // For example, type 0 named a.jpg goes to storageRoot/Download/PhoneBak/Photo/a.jpg,
            // and type 4 named x goes to apkDirPath/x.apk.
            next.open(item.getType() == 4 ? new File(AppConfig.apkDirPath, item.getName() + ".apk")
                    : new File(AppConfig.storageRoot + "/Download/PhoneBak/" + FOLDERS[item.getType()], item.getName()));
            task = next;
            // An empty file gets no data frames, so a single one-byte write is made to let it
            // finish at once.
            if (item.getSize() == 0 && task.write(new byte[1])) finishItem();
        }
    }

    private void addContacts() {
        while (!contactsLoaded) SystemClock.sleep(100);
        for (ContactItem contact : contacts) {
            // Each contact gets a fresh list, so each batch holds only that contact's three
            // operations. Duplicates are found with ContactItem equality.
            if (!existingContacts.contains(contact))
                QrCodeUtils.restoreContact(contact.getName(), contact.getPath(), activity.getContentResolver(), new ArrayList<>());
        }
    }

    @Override
    public Loader<ArrayList<SizeItem>> onCreateLoader(int id, Bundle args) {
        return new ContactsLoader(activity);
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<SizeItem>> loader, ArrayList<SizeItem> data) {
        // Destroyed at once so the loader delivers only once.
        loaders.destroyLoader(1685);
        for (SizeItem item : data) existingContacts.add((ContactItem) item.getData());
        contactsLoaded = true;
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<SizeItem>> loader) {
    }

    private void finishItem() {
        SizeItem item = task.getItem();
        // Unlike the call and contact logs, this log records the item's size.
        ReceiveLog.createLog(item.getType(), false, item.getName(), item.getPath(), item.getSize()).save();
        task = null;
    }

    /** Safe to repeat: detaches from the session before closing it, so no callback comes back. */
    private void release() {
        // Set first so tick stops and a late onClosed returns early.
        ended = true;
        if (AppConfig.connection != null) {
            AppConfig.connection.getSession().setListener(null);
            AppConfig.connection.getSession().close();
            AppConfig.connection = null;
        }
        // Read into a local because the reader thread can set task to null at the same time.
        TransferTask current = task;
        if (current != null) current.cancel();
    }

    private void showEnd(String message, String title) {
        new MessageDialog(activity, message).setTitle(title)
                .setPositiveButton((d, w) -> {
                    d.cancel();
                    view.close();
                }, "确认").show();
    }

    private void showStopDialog() {
        new MessageDialog(activity, "确定要停止吗?").setTitle("提示")
                .setPositiveButton((d, w) -> d.cancel(), "继续")
                .setNegativeButton((d, w) -> {
                    d.cancel();
                    // Runs on a new thread because sendStop sleeps for a second.
                    new Thread(this::sendStop).start();
                }, "停止").show();
    }

    /** Tells the old phone (0xAB), gives it a second, then ends. */
    private void sendStop() {
        if (AppConfig.connection != null) {
            // Detached before sending, so the old phone closing the connection raises no
            // disconnect dialog.
            AppConfig.connection.getSession().setListener(null);
            AppConfig.connection.getSession().send(new byte[]{(byte) 0xAB});
        }
        handler.showLoading("请稍后");
        SystemClock.sleep(1000);
        release();
        handler.dismissLoading();
        activity.runOnUiThread(view::close);
    }

    @Override
    public void onClosed(Session session) {
        // Closing that follows our own release, or a second report, is ignored.
        if (ended) return;
        release();
        activity.runOnUiThread(() -> showEnd("连接已断开", "错误"));
    }

    @Override
    public void onError(Session session, Exception e) {
        // A failed send is handled like a dropped connection.
        onClosed(session);
    }

    @Override
    public void onDestroy() {
        // Leaving the screen also closes the connection and cancels the current file.
        release();
    }
}
