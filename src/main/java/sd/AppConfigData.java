package sd;

/**
 * The app configuration sent by the server.
 */
public class AppConfigData {
}
