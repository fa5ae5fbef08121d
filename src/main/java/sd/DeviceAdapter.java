/*
 * Binds each reported transfer to a device row: the owner and peer texts joined by an arrow, and
 * the report time formatted as year-month-day hours:minutes.
 */
package sd;

import android.content.Context;
import android.text.format.DateFormat;
import android.widget.TextView;

/**
 * Rows of DeviceActivity: the two phones and the time of the report.
 */
public class DeviceAdapter extends AdapterClickHost<DeviceItem> {
    public DeviceAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_device;
    }

    /**
     * The time is passed to DateFormat.format as epoch milliseconds.
     */
    @Override
    protected void bind(Holder holder, DeviceItem item, int position) {
        ((TextView) holder.get(R.id.Item_Device_Txt_Name)).setText(item.getOwnerInfo() + " → " + item.getPeerInfo());
        ((TextView) holder.get(R.id.Item_Device_Txt_Time)).setText(DateFormat.format("yyyy-MM-dd HH:mm", item.getTime()));
    }
}
