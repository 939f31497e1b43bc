package lang;

import android.content.Context;

import java.util.Locale;

import telnotor.efree.R;

// The dialog texts in the device's language
public class DialogStrings {
    public static String language = "";
    public static String connectionTitle, connectionMessage, retryButton, exitButton, vpnMessage;
    public static String permissionTitle, permissionMessage, permissionDeniedMessage;
    public static String claimsDisabledMessage;

    public static void load(Context context) {
        language = Locale.getDefault().getLanguage().equals("es") ? "esp" : "eng";
        connectionTitle = context.getString(R.string.dialog_connection_title);
        connectionMessage = context.getString(R.string.dialog_connection_message);
        retryButton = context.getString(R.string.dialog_retry);
        exitButton = context.getString(R.string.dialog_exit);
        vpnMessage = context.getString(R.string.dialog_vpn_message);
        permissionTitle = context.getString(R.string.dialog_permission_title);
        permissionMessage = context.getString(R.string.dialog_permission_message);
        permissionDeniedMessage = context.getString(R.string.dialog_permission_denied);
        claimsDisabledMessage = context.getString(R.string.dialog_claims_disabled);
    }
}
