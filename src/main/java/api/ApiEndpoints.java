package api;

import android.content.Context;

import telnotor.efree.R;

// The backend's addresses, all under one base URL
public class ApiEndpoints {
    private static String base = "";

    public static void init(Context context) {
        base = context.getString(R.string.api_base_url);
    }

    public static String handshakeUrl() {
        return base + "handshake";
    }

    // the text the app encrypts as its payload
    public static String payloadUrl() {
        return base + "payload";
    }

    public static String configUrl() {
        return base + "config";
    }

    public static String configFallbackUrl() {
        return base + "config2";
    }

    public static String userUrl() {
        return base + "user";
    }

    public static String getWalletsUrl() {
        return base + "wallets";
    }

    public static String getCoinsUrl() {
        return base + "coins";
    }

    public static String getClaimTimeUrl() {
        return base + "claimtime";
    }

    public static String getSubmitClaimUrl() {
        return base + "claim";
    }

    public static String getRequestCodeUrl() {
        return base + "requestcode";
    }

    public static String getVerifyCodeUrl() {
        return base + "verifycode";
    }
}
