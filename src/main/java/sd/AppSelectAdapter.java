/*
 * Binds installed apps to tick rows. The icon is fetched from the package manager by the package
 * name held as item data. The size text joins the pieces that QrCodeUtils.formatSize returns, and
 * the tick box image follows the item's selected flag.
 */
package sd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevan.switcher.R;

/**
 * Installed apps to tick: icon (item data is the package name), name, apk size and the tick box.
 */
public class AppSelectAdapter extends AdapterClickHost<SizeItem> {
    public AppSelectAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_file_select;
    }

    @Override
    protected void bind(Holder holder, SizeItem item, int position) {
        ImageView icon = holder.get(R.id.Item_File_Icon);
        try {
            // The data must be a package name String; if that package is no longer installed, the
            // launcher icon is shown instead.
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon((String) item.getData()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setImageResource(R.drawable.ic_launcher);
        }
        ((TextView) holder.get(R.id.Item_File_Name)).setText(item.getName());
        ((TextView) holder.get(R.id.Item_File_Info)).setText(String.join("", QrCodeUtils.formatSize(item.getSize())));
        ((ImageView) holder.get(R.id.Item_File_Chb)).setImageResource(item.isSelected() ? R.drawable.item_checkbox_press : R.drawable.item_checkbox_normal);
    }
}
