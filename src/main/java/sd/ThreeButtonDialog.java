/*
 * Builds a payment-choice AlertDialog whose rows are matched to labels by position: the row at
 * index i shows LABELS[i] and runs the listener at index i, whatever that listener does.
 */
package sd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * The ways to pay as three rows (the first one, then the added ones in order) and a cancel button.
 */
public class ThreeButtonDialog {
    private static final String[] LABELS = {"暂不支付", "微信支付", "重新发起支付"};
    private final Context context;
    private final List<DialogInterface.OnClickListener> listeners = new ArrayList<>();
    private DialogInterface.OnClickListener cancelListener;

    public ThreeButtonDialog(Context context) {
        this.context = context;
    }

    public ThreeButtonDialog setFirstButton(DialogInterface.OnClickListener listener) {
        // Inserting at index 0 pushes the rows added earlier down by one, so this can be called
        // after addButton.
        listeners.add(0, listener);
        return this;
    }

    public ThreeButtonDialog addButton(DialogInterface.OnClickListener listener) {
        listeners.add(listener);
        return this;
    }

    public ThreeButtonDialog setCancelButton(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * With two listeners only the first two labels show; the cancel button still closes the dialog
     * when its listener is null.
     */
    public AlertDialog show() {
        return new AlertDialog.Builder(context).setTitle("选择支付方式")
                .setItems(java.util.Arrays.copyOf(LABELS, listeners.size()), (d, which) -> listeners.get(which).onClick(d, which))
                .setNegativeButton("取消", cancelListener).show();
    }
}
