package sd;

/**
 * The app configuration sent by the server.
 */
public class AppConfigData {
    /** 0 pay through WeChat, 1 no payment, other: let the user choose. */
    private int payMode;
    private String downloadUrl;
    private String contact;
    private String privacyUrl;
    private String agreementUrl;

    public int getPayMode() {
        return payMode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getContact() {
        return contact;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public String getAgreementUrl() {
        return agreementUrl;
    }
}
