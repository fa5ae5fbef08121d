package sd;

/**
 * The app configuration sent by the server.
 */
public class AppConfigData {
    private String downloadUrl;
    /** 0 pay at once, 1 no payment, other values let the user choose. */
    private int payMode;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getPayMode() {
        return payMode;
    }
}
