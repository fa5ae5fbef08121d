package sd;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.cyrilin.core.CoreApplication;

/**
 * One phone of a pair, as the two phones tell each other (0xAA) and the device report sends it.
 */
public class PhoneInfo {
    private String device;
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private int sdk = Build.VERSION.SDK_INT;
    private int versionCode;

    public PhoneInfo(String device) {
        this.device = device;
        Context context = CoreApplication.appContext;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.warn("NameNotFoundException");
        }
    }

    /** Brand, model and system of the phone. */
    public String getInfo() {
        return brand + " " + model + " Android " + sdk;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
