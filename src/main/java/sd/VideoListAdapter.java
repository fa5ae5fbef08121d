/*
 * Binds each SizeItem to a grid cell: Glide loads the file at its path as a centre-cropped
 * thumbnail, and the tick image follows isSelected().
 */
package sd;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.prilevan.switcher.R;

import java.io.File;

/**
 * Photos or videos to tick, as a grid of Glide thumbnails with the tick box.
 */
public class VideoListAdapter extends AdapterClickHost<SizeItem> {
    private final RequestManager glide;

    public VideoListAdapter(Context context, RequestManager glide) {
        super(context);
        this.glide = glide;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_video_select;
    }

    @Override
    protected void bind(Holder holder, SizeItem item, int position) {
        // Both views are set on every bind, so a recycled cell never keeps the previous item's
        // picture or tick.
        glide.load(new File(item.getPath())).centerCrop().into((ImageView) holder.get(R.id.Item_Video_Img));
        ((ImageView) holder.get(R.id.Item_Video_Chb)).setImageResource(item.isSelected() ? R.drawable.item_checkbox_press : R.drawable.item_checkbox_normal);
    }
}
