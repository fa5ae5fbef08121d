package sd;

/**
 * State that outlives one screen.
 */
public class AppState {
    /** Set when the user picked a device in DeviceActivity. */
    public static boolean deviceChanged;
}
