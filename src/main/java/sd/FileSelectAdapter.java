/*
 * Binds files to tick rows without an icon. Each row shows the name, a size text joined from the
 * pieces QrCodeUtils.formatSize returns, and a tick box image chosen by the item's selected flag.
 */
package sd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevan.switcher.R;

/**
 * Files to tick (music, documents): name, size and the tick box.
 */
public class FileSelectAdapter extends AdapterClickHost<SizeItem> {
    public FileSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_file_select;
    }

    @Override
    protected void bind(Holder holder, SizeItem item, int position) {
        // The row layout is the same one the app adapters use, so its icon slot is hidden here.
        holder.get(R.id.Item_File_Icon).setVisibility(View.GONE);
        ((TextView) holder.get(R.id.Item_File_Name)).setText(item.getName());
        ((TextView) holder.get(R.id.Item_File_Info)).setText(String.join("", QrCodeUtils.formatSize(item.getSize())));
        ((ImageView) holder.get(R.id.Item_File_Chb)).setImageResource(item.isSelected() ? R.drawable.item_checkbox_press : R.drawable.item_checkbox_normal);
    }
}
