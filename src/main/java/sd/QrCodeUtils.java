package sd;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import com.cyrilin.core.CoreApplication;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Shared helpers: JSON, hashing, analytics events and QR codes.
 */
public class QrCodeUtils {
    private static final Gson GSON = new Gson();

    public static Gson getGson() {
        return GSON;
    }

    /**
     * MD5 of the text as 32 lowercase hex characters.
     */
    public static String hash(String text) {
        return CoreApplication.md5Hex(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
    }

    /** Size as number and unit, e.g. {"1.5", "MB"}. */
    public static String[] formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = size;
        int i = 0;
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        return new String[]{i == 0 ? String.valueOf(size) : String.format(Locale.US, "%.1f", value), units[i]};
    }

    /** Seconds as hours, minutes and seconds. */
    public static int[] toHoursMinutesSeconds(long seconds) {
        return new int[]{(int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    private static WifiManager.MulticastLock multicastLock;

    /** Lets the phone receive the old phone's UDP announcements (Wi-Fi drops them otherwise); held while the process lives. */
    public static synchronized void acquireMulticastLock() {
        if (multicastLock != null) return;
        WifiManager wifi = (WifiManager) CoreApplication.appContext.getSystemService(Context.WIFI_SERVICE);
        multicastLock = wifi.createMulticastLock("switcher");
        multicastLock.acquire();
    }

    /** After a payment: forgets the cached account and config, so they are read again. */
    public static void resetState() {
        AppConfig.userData = null;
        AppConfig.appConfig = null;
    }

    public static void reportEvent(String event) {
        if (CoreApplication.appContext != null) MobclickAgent.onEvent(CoreApplication.appContext, event);
    }

    /**
     * A black on white QR code of the text, or null when it cannot be encoded.
     */
    public static Bitmap createQrBitmap(String text) {
        if (text == null || text.isEmpty()) return null;
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            int size = 400;
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            return null;
        }
    }

    /**
     * Adds a contact with this name and mobile number in one batch (a raw contact, its name, its
     * number) appended to operations; false when the contacts provider refuses it.
     */
    public static boolean restoreContact(String name, String number, ContentResolver resolver, ArrayList<ContentProviderOperation> operations) {
        int index = operations.size();
        operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index)
                .withValue(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, index)
                .withValue(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE)
                .withValue(Phone.NUMBER, number)
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
            return true;
        } catch (Exception e) {
            AppLog.warn("恢复联系人失败:" + e);
            return false;
        }
    }
}
