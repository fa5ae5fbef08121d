package sd;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.RequestManager;
import com.cyrilin.core.database.ReceiveLog;
import com.prilevan.switcher.R;

/**
 * Video history: grid cells with a frame of the video and a play mark.
 */
public class VideoLogAdapter extends PhotoLogAdapter {
    public VideoLogAdapter(Context context, RequestManager glide) {
        super(context, glide);
    }

    @Override
    protected void bind(Holder holder, ReceiveLog item, int position) {
        super.bind(holder, item, position);
        holder.get(R.id.Item_LogMedia_Play).setVisibility(View.VISIBLE);
    }
}
