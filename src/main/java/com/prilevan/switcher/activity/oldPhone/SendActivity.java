/*
 * A worker thread walks a copy of AppConfig.fileList, registering each TransferTask with the base
 * class before sending it. Meanwhile, tick on the main thread samples the shared byte counter for
 * progress and speed. Frames from the new phone come through onMessage and end the transfer
 * through releaseTransfer.
 */
package com.prilevan.switcher.activity.oldPhone;

import android.os.Bundle;
import android.os.SystemClock;

import com.prilevan.switcher.activity.BaseSendReceiveDataActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import sd.AppConfig;
import sd.MessageDialog;
import sd.QrCodeUtils;
import sd.Session;
import sd.SizeItem;
import sd.TransferTask;

/**
 * Old phone: sends every chosen item (AppConfig.fileList) as a TransferTask, then the end frame
 * (0xB4); the new phone's answer (0xB4) opens the finish screen, its stop (0xAB) ends the transfer.
 */
public class SendActivity extends BaseSendReceiveDataActivity {
    /**
     * The sending thread adds to it, while tick and the finish screen read it, hence it is atomic.
     */
    private final AtomicLong sent = new AtomicLong();
    private final long startTime = SystemClock.elapsedRealtime();
    private long totalSize, lastSent, lastTime = startTime;
    private Session session;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("正在发送");
        setTipText("正在发送数据，请勿离开本页面");
        if (AppConfig.connection == null) {
            finish();
            return;
        }
        totalSize = getIntent().getLongExtra("TotalSize", 0);
        session = AppConfig.connection.getSession();
        session.setListener(this);
        new Thread(this::sendAll).start();
        tick();
    }

    private void sendAll() {
        // A copy, so later changes to AppConfig.fileList don't disturb the loop.
        for (SizeItem item : new ArrayList<>(AppConfig.fileList)) {
            TransferTask task = new TransferTask(item);
            // Checked under the base class's lock so that a stop between items ends the loop
            // before another task is registered. A failed send also ends it, and then no end frame
            // goes out.
            synchronized (lock) {
                if (!transferring) return;
                tasks.add(task);
            }
            if (!task.send(session, sent)) return;
        }
        session.send(new byte[]{TransferTask.END});
    }

    /** Progress and speed, twice a second. */
    private void tick() {
        if (!transferring) return;
        long now = SystemClock.elapsedRealtime(), bytes = sent.get();
        // Example: 31457280 of 125829120 bytes sent gives 25%. Then 5242880 more bytes in 500 ms
        // gives 5242880 * 1000 / 500 = 10485760 bytes a second. The now > lastTime test keeps a
        // zero gap from dividing by zero, and a TotalSize of 0 shows no percent.
        if (totalSize > 0) updateProgressAsync((int) (bytes * 100 / totalSize));
        if (now > lastTime) updateSpeedAsync(String.join("", QrCodeUtils.formatSize((bytes - lastSent) * 1000 / (now - lastTime))) + "/s");
        lastSent = bytes;
        lastTime = now;
        handler.postDelayed(this::tick, 500);
    }

    @Override
    public void onMessage(Session session, byte[] data) {
        // The end frame echoed by the new phone closes the transfer; the finish screen gets the
        // bytes sent and the start time.
        if (data[0] == TransferTask.END) {
            releaseTransfer();
            runOnUiThread(() -> {
                startActivity(TransferTask.overIntent(this, sent.get(), startTime));
                finish();
            });
        } else if (data[0] == (byte) 0xAB) {
            releaseTransfer();
            runOnUiThread(() -> new MessageDialog(this, "对方已停止传输").setTitle("提示")
                    .setPositiveButton((d, w) -> {
                        d.cancel();
                        finish();
                    }, "确认").show());
        }
    }
}
