/*
 * Wraps an AlertDialog.Builder behind chainable setters, each of which returns this, and builds
 * and shows the dialog in show(). The button setters take the listener before the text, the
 * reverse of the builder's order.
 */
package sd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A message with a title and up to two buttons; it is not closed by tapping outside.
 */
public class MessageDialog {
    private final AlertDialog.Builder builder;

    public MessageDialog(Context context, String message) {
        // setCancelable(false) also ignores the back key, so only a button closes the dialog, and
        // its listener has to cancel or dismiss it.
        builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(false);
    }

    public MessageDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public MessageDialog setPositiveButton(DialogInterface.OnClickListener listener, String text) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public MessageDialog setNegativeButton(DialogInterface.OnClickListener listener, String text) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog show() {
        // Each call builds and shows a new dialog from the same builder settings.
        return builder.show();
    }
}
