package sd;

import android.os.Build;

/**
 * One phone of a pair, as the two phones tell each other (0xAA) and the device report sends it.
 */
public class PhoneInfo {
    private String device;
    private String brand = Build.BRAND;
    private String model = Build.MODEL;
    private int sdk = Build.VERSION.SDK_INT;
    private int versionCode = 1;

    public PhoneInfo(String device) {
        this.device = device;
    }

    /** Brand, model and system of the phone. */
    public String getInfo() {
        return brand + " " + model + " Android " + sdk;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
