package sd;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the app's web API. Every call is a form POST to AppConfig.apiBase + path that answers
 * {"code", "message", "data"}; it blocks, so it runs off the main thread. A network failure is
 * a result with code -1, never an exception.
 */
public class ApiClient {
    public static final int NETWORK_ERROR = -1;

    public static ApiResult reportDeviceInfo(String token, String deviceId, String data) {
        return post("device/report", "token", token, "deviceId", deviceId, "data", data);
    }

    /** The devices reported for this account: data is Base64 of a JSON array. */
    public static ApiResult getDeviceList(String token) {
        return post("device/list", "token", token);
    }

    public static ApiResult getProductList(String token) {
        return post("product/list", "token", token);
    }

    public static ApiResult createOrder(String token, int productType, int payType) {
        return post("order/create", "token", token, "type", String.valueOf(productType), "payType", String.valueOf(payType));
    }

    public static ApiResult queryPayStatus(String token, String billNo) {
        return post("order/status", "token", token, "billNo", billNo);
    }

    /** The app config: data is JSON of AppConfigData. */
    public static ApiResult getConfig() {
        return post("config");
    }

    /** Signs in by device id: data is JSON of UserData; the same device gets the same account. */
    public static ApiResult login(String deviceId) {
        return post("user/login", "deviceId", deviceId);
    }

    /** Signs in with the code of a WeChat auth answer: data is JSON of UserData. */
    public static ApiResult wxLogin(String token, String code) {
        return post("user/wxlogin", "token", token, "code", code);
    }

    public static ApiResult feedback(String token, String content, String contact) {
        return post("feedback", "token", token, "content", content, "contact", contact);
    }

    static ApiResult post(String path, String... params) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i + 1 < params.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(AppConfig.apiBase + path).openConnection();
            connection.setConnectTimeout(AppConfig.connectTimeout);
            connection.setReadTimeout(AppConfig.readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return new ApiResult(NETWORK_ERROR, "网络异常:" + connection.getResponseCode(), "");
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) buffer.write(chunk, 0, n);
            }
            JsonObject json = JsonParser.parseString(buffer.toString("UTF-8")).getAsJsonObject();
            return new ApiResult(json.get("code").getAsInt(),
                    json.has("message") ? json.get("message").getAsString() : "",
                    json.has("data") ? json.get("data").getAsString() : "");
        } catch (Exception e) {
            AppLog.warn("请求失败 " + path + ": " + e);
            return new ApiResult(NETWORK_ERROR, "网络异常", "");
        } finally {
            if (connection != null) connection.disconnect();
        }
    }
}
