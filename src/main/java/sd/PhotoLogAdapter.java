/*
 * Binds each ReceiveLog to an item_log_media cell by loading the file at its saved path through
 * the supplied Glide RequestManager, center-cropped into the cell's image. Glide ties those loads
 * to whatever the caller created the RequestManager with.
 */
package sd;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.R;

import java.io.File;

/**
 * Photo history as grid cells with Glide thumbnails.
 */
public class PhotoLogAdapter extends AdapterClickHost<ReceiveLog> {
    private final RequestManager glide;

    public PhotoLogAdapter(Context context, RequestManager glide) {
        super(context);
        this.glide = glide;
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every view type uses the same cell layout.
        return R.layout.item_log_media;
    }

    @Override
    protected void bind(Holder holder, ReceiveLog item, int position) {
        glide.load(new File(item.getPath())).centerCrop().into(holder.<ImageView>get(R.id.Item_LogMedia_Img));
    }
}
