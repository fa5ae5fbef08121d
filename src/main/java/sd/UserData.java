package sd;

/**
 * The signed-in account, as the server sends it and the app stores it.
 */
public class UserData {
    private String token;
    private String device;
    private String name;

    public String getToken() {
        return token;
    }

    public String getDevice() {
        return device;
    }

    public String getName() {
        return name;
    }
}
