/*
 * Holds the two phones of a transfer, the owner and peer texts and a device id. Each instance
 * takes a sequence number from a shared static counter.
 */
package sd;

/**
 * The pair of phones of one transfer: 0 the old phone, 1 the new one.
 */
public class DeviceInfo {
    private final PhoneInfo[] phones = new PhoneInfo[2];
    private String ownerInfo;
    private String peerInfo;
    private String deviceId;
    private static int counter;
    /**
     * The first DeviceInfo made in the process gets 1, the next gets 2, and so on.
     */
    private final int sequence = ++counter;

    public PhoneInfo[] getPhones() {
        return phones;
    }

    public void setOwnerInfo(String ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public void setPeerInfo(String peerInfo) {
        this.peerInfo = peerInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getSequence() {
        return sequence;
    }
}
