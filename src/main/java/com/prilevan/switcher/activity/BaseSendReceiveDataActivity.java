/*
 * Abstract base for the send and receive progress screens, and the Session listener for the live
 * transfer. Transfer code on other threads calls updateProgressAsync and updateSpeedAsync, which
 * post to the UI thread. releaseTransfer tears down the global connection and server in AppConfig,
 * clears the shared file list and cancels every queued TransferTask under lock. A session close or
 * error leads to that teardown and, unless cancelled is set, to a disconnect dialog. The hardware
 * back key does nothing, and the top bar back button asks for confirmation before sending a stop
 * byte and closing the screen.
 */
package com.prilevan.switcher.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prilevan.switcher.R;
import com.prilevan.switcher.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import sd.AppConfig;
import sd.MessageDialog;
import sd.Session;
import sd.TransferTask;

public abstract class BaseSendReceiveDataActivity extends BaseActivity implements Session.SessionListener {
    /**
     * Starts true, and releaseTransfer sets it false only when cancelled is false.
     */
    public boolean transferring = true;
    private List<View> animViews = new ArrayList<>();
    /**
     * releaseTransfer cancels and clears tasks while holding this lock, so code that changes tasks
     * elsewhere needs the same lock to avoid racing it.
     */
    public final Object lock = new Object();

    public List<TransferTask> tasks = new ArrayList<>();

    private TextView progressText;
    private TextView speedText;
    private ProgressBar progressBar;
    /**
     * When true, releaseTransfer leaves transferring as it is and onClosed shows no disconnect
     * dialog.
     */
    public boolean cancelled = false;

    public String tipText = "";

    public void setTipText(String text) {
        // The view is looked up on each call, and because it touches a view this must run on the
        // UI thread.
        TextView tipView = findViewById(R.id.Activity_SendReceiveData_Txt_Tip);
        tipView.setText(text);
    }

    private void startFadeAnimation(int delay, View view) {
        AlphaAnimation animation = new AlphaAnimation(0, 1);
        animation.setDuration(delay * animViews.size());
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_receive_data);
        progressText = findViewById(R.id.Activity_SendReceiveData_Txt_Progress);
        speedText = findViewById(R.id.Activity_SendReceiveData_Txt_Speed);
        progressBar = findViewById(R.id.Activity_SendReceiveData_Progress);
        ImageView imageView = findViewById(R.id.Activity_SendReceiveData_Img_Gif);
        Glide.with(this).asGif().load(R.drawable.sending)
                .placeholder(R.drawable.sending)
                .into(imageView);
        setDarkTopBar(true);
        // The top bar back button goes to the stop confirmation dialog instead of closing
        // directly.
        setBackClickListener(this::onStopClick);
        for (int i = 0; i < animViews.size(); i++) {
            View view = animViews.get(i);
            view.postDelayed(() -> {
                startFadeAnimation(80, view);
            }, 80 * i);
        }
    }

    /**
     * Left empty so the system back key cannot leave in the middle of a transfer.
     */
    @Override
    public void onBackPressed() {
        // 按返回键不做任何操作
    }

    /**
     * Can be called more than once: the null checks and the cleared list make a second call do
     * almost nothing. The listeners are cleared before close and stop so this activity gets no
     * callbacks from objects it is shutting down.
     */
    public void releaseTransfer() {
        if (!cancelled)
            transferring = false;
        if (AppConfig.connection != null) {
            AppConfig.connection.getSession().setListener(null);
            AppConfig.connection.getSession().close();
            AppConfig.connection = null;
        }
        if (AppConfig.server != null) {
            AppConfig.server.setListener(null);
            AppConfig.server.stop();
            AppConfig.server = null;
        }
        AppConfig.fileList.clear();
        synchronized (lock) {
            // Tasks are cancelled from last to first, and then the list is emptied.
            for (int i = tasks.size() - 1; i >= 0; i--) {
                TransferTask task = tasks.get(i);
                task.cancel();
            }
            tasks.clear();
        }
    }

    public void closeTransfer() {
        releaseTransfer();
        finish();
    }

    public void updateProgressAsync(int progress) {
        // Any view's post reaches the UI thread, so this can be called from a transfer thread.
        speedText.post(() -> updateProgress(progress));
    }

    private void updateProgress(int progress) {
        // For example, a progress of 42 shows as "42%" and moves the bar to 42.
        progressText.setText(String.format("%d%%", progress));
        progressBar.setProgress(progress);
    }

    public void updateSpeedAsync(String speed) {
        // A null or empty speed is ignored, so the last speed shown stays on screen.
        if (!TextUtils.isEmpty(speed)) {
            speedText.post(() -> setSpeedText(speed));
        }
    }

    private void setSpeedText(String speed) {
        speedText.setText(speed);
    }

    /**
     * Can run on a session thread, which is why the dialog is posted with runOnUiThread.
     */
    @Override
    public void onClosed(Session session) {
        session.close();
        releaseTransfer();
        if (!cancelled) {
            runOnUiThread(this::showDisconnectDialog);
        }
    }

    @Override
    public void onError(Session session, Exception e) {
        // Errors follow the same teardown and dialog path as a normal close.
        onClosed(session);
    }

    private void showDisconnectDialog() {
        try {
            MessageDialog dialog = new MessageDialog(this, "连接已断开")
                    .setTitle("错误")
                    .setPositiveButton(this::onDisconnectConfirm, "确认");
            dialog.show();
        } catch (Exception e) {
        }
    }

    private void onDisconnectConfirm(DialogInterface dialog, int which) {
        dialog.cancel();
        // Calling releaseTransfer again here is harmless because onClosed has already cleared the
        // shared objects.
        releaseTransfer();
        finish();
    }

    private void onStopClick(View view) {
        showStopDialog(view);
    }

    private void showStopDialog(View view) {
        MessageDialog dialog = new MessageDialog(this, "确定要停止吗?")
                .setTitle("提示")
                .setPositiveButton((d, w) -> d.cancel(), "继续")
                .setNegativeButton(this::onStopConfirm, "停止");
        dialog.show();
    }

    private void onStopConfirm(DialogInterface dialog, int which) {
        dialog.cancel();
        // Moved to a worker thread because sendStopCommand sends over the session and then sleeps
        // for a second.
        new Thread(() -> {
            sendStopCommand();
        }).start();
    }

    private void sendStopCommand() {
        try {
            if (AppConfig.connection != null) {
                // The listener is cleared before the stop byte goes out, so a close that follows
                // does not reach onClosed and its disconnect dialog.
                AppConfig.connection.getSession().setListener(null);
                AppConfig.connection.getSession().send(new byte[]{(byte) 0xAB});
            }
            handler.showLoading("请稍后");
            // The loading message stays up for one second, then closeTransfer runs on the UI
            // thread, where finish has to be called.
            Thread.sleep(1000);
            runOnUiThread(this::finishAfterStop);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void finishAfterStop() {
        closeTransfer();
    }
}
