package sd;

/**
 * One transfer between two phones as reported to the server (device/report), listed by DeviceActivity.
 */
public class DeviceItem {
    private String ownerInfo;
    private String peerInfo;
    private long time;

    public String getOwnerInfo() {
        return ownerInfo;
    }

    public String getPeerInfo() {
        return peerInfo;
    }

    public long getTime() {
        return time;
    }
}
