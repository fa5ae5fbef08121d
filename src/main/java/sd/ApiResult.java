package sd;

/**
 * The answer of the app's web API: code 0 is success, 3000 an expired token; data is text
 * (JSON, Base64 or a word) and never null.
 */
public class ApiResult {
    private final int code;
    private final String message;
    private final String data;

    public ApiResult(int code, String message, String data) {
        this.code = code;
        this.message = message == null ? "" : message;
        this.data = data == null ? "" : data;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
