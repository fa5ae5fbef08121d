/*
 * Binds each received apk to a file-select row: its icon, its name and a status word picked from
 * STATUS by the AppItem's status. The tick box is hidden, since these rows are only listed, not
 * ticked.
 */
package sd;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilevan.switcher.R;

/**
 * The received apks with their status (AppManagerActivity).
 */
public class AppListAdapter extends AdapterClickHost<AppItem> {
    /**
     * Indexed by AppItem status, so the status must be 0, 1 or 2.
     */
    private static final String[] STATUS = {"未安装", "已安装", "可更新"};

    public AppListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_file_select;
    }

    @Override
    protected void bind(Holder holder, AppItem item, int position) {
        ((ImageView) holder.get(R.id.Item_File_Icon)).setImageDrawable(item.getIcon());
        ((TextView) holder.get(R.id.Item_File_Name)).setText(item.getName());
        ((TextView) holder.get(R.id.Item_File_Info)).setText(STATUS[item.getStatus()]);
        holder.get(R.id.Item_File_Chb).setVisibility(View.GONE);
    }
}
