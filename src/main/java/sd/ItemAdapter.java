/*
 * Grid of the data kinds of a transfer. Each SizeItem's type picks its label from NAMES, and its
 * total is shown as the count; the icon and the tick box are hidden. Items are added one at a time
 * and can be looked up by type.
 */
package sd;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilevan.switcher.R;

/**
 * The kinds of data of a transfer with their counts (WaitSendActivity's grid).
 */
public class ItemAdapter extends AdapterClickHost<SizeItem> {
    /** Names of the kinds, by type number. */
    public static final String[] NAMES = {"照片", "视频", "联系人", "通话记录", "应用", "音乐", "文档"};

    public ItemAdapter(Context context) {
        super(context);
    }

    public void addItem(SizeItem item) {
        items.add(item);
    }

    /**
     * Linear search that returns the first item of the given type, or null when none was added.
     */
    public SizeItem findItemByType(int type) {
        for (SizeItem item : items) {
            if (item.getType() == type) return item;
        }
        return null;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_file_select;
    }

    @Override
    protected void bind(Holder holder, SizeItem item, int position) {
        holder.get(R.id.Item_File_Icon).setVisibility(View.GONE);
        holder.get(R.id.Item_File_Chb).setVisibility(View.GONE);
        ((TextView) holder.get(R.id.Item_File_Name)).setText(NAMES[item.getType()]);
        ((TextView) holder.get(R.id.Item_File_Info)).setText(String.valueOf(item.getTotal()));
    }
}
