package sd;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;

/**
 * Asks the device identifier service for the OAID. While the answer is pending, loading is true;
 * oaid stays empty when the device gives none.
 */
public class OaidHelper {
    public static volatile boolean loading;
    public static volatile String oaid;

    public void init(Context context) {
        loading = true;
        int code = MdidSdkHelper.InitSdk(context, true, (supported, supplier) -> {
            if (supported && supplier != null) oaid = supplier.getOAID();
            loading = false;
        });
        if (code != 0) {
            AppLog.info("OAID不可用:" + code);
            loading = false;
        }
    }
}
