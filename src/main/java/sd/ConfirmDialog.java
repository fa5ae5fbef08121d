package sd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Offers the membership product before the transfer: the positive button carries the product's
 * name, the negative one hands the payment to the new phone. Back closes it.
 */
public class ConfirmDialog {
    private final AlertDialog.Builder builder;

    public ConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context).setTitle("开通会员").setMessage("开通会员后即可传输全部数据");
    }

    public ConfirmDialog setPositiveButton(DialogInterface.OnClickListener listener, String text) {
        builder.setPositiveButton(text, listener);
        return this;
    }

    public ConfirmDialog setNegativeButton(DialogInterface.OnClickListener listener) {
        builder.setNegativeButton("在新手机上支付", listener);
        return this;
    }

    public AlertDialog show() {
        return builder.show();
    }
}
