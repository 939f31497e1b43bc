package api;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

// One request to the backend: the values that are set go as form fields of a POST
public class ApiConnection {
    private final Map<String, String> fields = new LinkedHashMap<String, String>();

    public void setUserId(String userId) {
        fields.put("userId", userId);
    }

    public void setEmail(String email) {
        fields.put("email", email);
    }

    public void setNewEmail(String newEmail) {
        fields.put("newEmail", newEmail);
    }

    public void setCode(String code) {
        fields.put("code", code);
    }

    public void setWalletName(String walletName) {
        fields.put("walletName", walletName);
    }

    public void setCoinShort(String coinShort) {
        fields.put("coinShort", coinShort);
    }

    public void setClaimNumber(String claimNumber) {
        fields.put("claimNumber", claimNumber);
    }

    public void setMacAddress(String macAddress) {
        fields.put("macAddress", macAddress);
    }

    public void setPayload(String payload) {
        fields.put("payload", payload);
    }

    public String fetchText(String url, Context context) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    // null for an empty answer
    public JSONObject fetchJson(String url, Context context) throws IOException, JSONException {
        String text = fetchText(url, context).trim();
        return text.isEmpty() ? null : new JSONObject(text);
    }

    public InputStream fetchStream(String url, Context context) throws IOException {
        return new URL(url).openStream();
    }
}
