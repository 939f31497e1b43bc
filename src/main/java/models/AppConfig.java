package models;

import android.content.Context;

// The app's remote config, as the splash loads it, and the signed-in user
public class AppConfig {
    private static final String PREFS = "app";
    private static final String PREF_EMAIL = "savedEmail";

    public static String requiredVersion = "";
    public static String remoteValue1, remoteValue2, remoteValue3, remoteValue4, remoteValue5, remoteValue6, remoteValue7, remoteValue8,
            remoteValue9, remoteValue20, remoteValue21, remoteValue25, remoteValue27, remoteValue28, remoteValue30, remoteValue31,
            remoteValue32, remoteValue33, remoteValue34, remoteValue35, remoteValue36, remoteValue37, remoteValue38, remoteValue39,
            remoteValue41, remoteValue44, remoteValue45, remoteValue46, remoteValue47, remoteValue49, remoteValue57, remoteValue58,
            remoteValue59, remoteValue60, remoteValue61, remoteValue62, remoteValue63, remoteValue64, remoteValue65, remoteValue66,
            remoteValue67, remoteValue68, remoteValue69, remoteValue70, remoteValue71, remoteValue72, remoteValue73, remoteValue74,
            remoteValue75, remoteValue76, remoteValue77, remoteValue78, remoteValue79, remoteValue80, remoteValue81, remoteValue82,
            remoteValue83, remoteValue84, remoteValue85, remoteValue86, remoteValue87, remoteValue88, remoteValue89, remoteValue90,
            remoteValue93, remoteValue94, remoteValue98, remoteValue99, remoteValue100, remoteValue101;
    public static String appId = "";
    public static String useVolley = "";
    public static String requirePlayStoreInstall = "";
    public static String encryptedAndroidId = "";
    public static String decodedPart1 = "";
    public static String decodedPart2 = "";
    public static String accountKey = "";
    public static String waitTime = "";
    public static String remoteValue19, remoteValue22, remoteValue50, remoteValue51, remoteValue52, remoteValue53, remoteValue54, remoteValue92;

    private static String claimsEnabled = "";
    private static String maintenanceMode = "";
    private static String pointValue = "";
    private static String minPoints = "";
    private static String claimWaitHours = "";
    private static String savedEmail = "";
    private static UserAccount user;

    public static void init(Context context) {
        savedEmail = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(PREF_EMAIL, "");
    }

    public static String getSavedEmail() {
        return savedEmail;
    }

    public static void setSavedEmail(Context context, String email) {
        savedEmail = email;
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(PREF_EMAIL, email).apply();
    }

    public static UserAccount getUser() {
        return user;
    }

    public static void setUser(UserAccount user) {
        AppConfig.user = user;
    }

    public static void setAccountKey(String accountKey) {
        AppConfig.accountKey = accountKey;
    }

    public static void setWaitTime(String waitTime) {
        AppConfig.waitTime = waitTime;
    }

    public static void setDecodedPart1(String decodedPart1) {
        AppConfig.decodedPart1 = decodedPart1;
    }

    public static void setClaimsEnabled(String claimsEnabled) {
        AppConfig.claimsEnabled = claimsEnabled;
    }

    public static String getClaimsEnabled() {
        return claimsEnabled;
    }

    public static void setMaintenanceMode(String maintenanceMode) {
        AppConfig.maintenanceMode = maintenanceMode;
    }

    public static String getMaintenanceMode() {
        return maintenanceMode;
    }

    public static void setPointValue(String pointValue) {
        AppConfig.pointValue = pointValue;
    }

    public static String getPointValue() {
        return pointValue;
    }

    public static void setMinPoints(String minPoints) {
        AppConfig.minPoints = minPoints;
    }

    public static String getMinPoints() {
        return minPoints;
    }

    public static void setClaimWaitHours(String claimWaitHours) {
        AppConfig.claimWaitHours = claimWaitHours;
    }

    public static String getClaimWaitHours() {
        return claimWaitHours;
    }

    public static void setRemoteValue19(String value) {
        remoteValue19 = value;
    }

    public static void setRemoteValue22(String value) {
        remoteValue22 = value;
    }

    public static void setRemoteValue50(String value) {
        remoteValue50 = value;
    }

    public static void setRemoteValue51(String value) {
        remoteValue51 = value;
    }

    public static void setRemoteValue52(String value) {
        remoteValue52 = value;
    }

    public static void setRemoteValue53(String value) {
        remoteValue53 = value;
    }

    public static void setRemoteValue54(String value) {
        remoteValue54 = value;
    }

    public static void setRemoteValue92(String value) {
        remoteValue92 = value;
    }
}
