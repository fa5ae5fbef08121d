package sd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

/**
 * A main-thread handler for one screen: messages go to its listener, and toasts and the loading
 * dialog can be asked for from any thread.
 */
public class MessageHandler extends Handler {
    private final Context context;
    private final MessageListener listener;
    private ProgressDialog loading;

    public MessageHandler(Context context, MessageListener listener) {
        super(Looper.getMainLooper());
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (listener != null) listener.handleMessage(msg);
    }

    public void showToast(String text) {
        post(() -> Toast.makeText(context, text, Toast.LENGTH_SHORT).show());
    }

    public void showMessage(String text) {
        post(() -> Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_LONG).show());
    }

    /**
     * Shows the loading dialog with this text, or changes the text of the one already shown.
     */
    public void showLoading(String text) {
        post(() -> {
            if (loading == null) {
                loading = new ProgressDialog(context);
                loading.setCancelable(false);
            }
            loading.setMessage(text);
            if (!loading.isShowing()) loading.show();
        });
    }

    public void showProgress(String text) {
        showLoading(text);
    }

    public void dismissLoading() {
        post(() -> {
            if (loading != null && loading.isShowing()) loading.dismiss();
        });
    }

    /**
     * The server said the token expired: the listener logs out.
     */
    public void handleTokenExpired() {
        post(() -> {
            if (listener != null) listener.onForceLogout();
        });
    }

    public interface MessageListener {
        void handleMessage(Message msg);

        default void onForceLogout() {
        }
    }
}
