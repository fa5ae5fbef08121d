/*
 * Binds history records to log rows. Each row shows the name, then either the stored path for
 * contacts (type 2), which holds the phone number, or the byte size formatted for the context.
 */
package sd;

import android.content.Context;
import android.text.format.Formatter;
import android.widget.TextView;

import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.R;

/**
 * History as a list: music, documents and contacts (name, then size or phone number).
 */
public class LogAdapter extends AdapterClickHost<ReceiveLog> {
    public LogAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_log;
    }

    @Override
    protected void bind(Holder holder, ReceiveLog item, int position) {
        holder.<TextView>get(R.id.Item_Log_Txt_Name).setText(item.getName());
        // Type 2 marks contacts, as in ContactsLoader.
        holder.<TextView>get(R.id.Item_Log_Txt_Info).setText(item.getType() == 2 ? item.getPath() : Formatter.formatFileSize(context, item.getSize()));
    }
}
