package utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.net.NetworkInterface;
import java.util.Collections;

// Helpers every screen shares
public class AppUtils {
    public static final String STATUS_BAR_COLOR = "#6A80F1";
    public static boolean claimMode;

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isVpnActive(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static void showMessage(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showErrorCode(Context context, int code) {
        showMessage(context, "An error has occurred, try again. (Error " + code + ")");
    }

    public static void showMessageWithLink(final Activity activity, Context context, String message, final String url) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .show();
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setStatusBarColor(Activity activity, String color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(Color.parseColor(color));
    }

    public static void initActivity(Activity activity) {
        setStatusBarColor(activity, STATUS_BAR_COLOR);
    }

    // true while a claim is being sent
    public static void setClaimMode(Context context, Activity activity, boolean on) {
        claimMode = on;
    }

    // the Wi-Fi MAC from the network interfaces, "" when there is none
    public static String getMacAddress() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (nif.getName().equalsIgnoreCase("wlan0") && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
        }
        return "";
    }

    // pads the text with spaces to the cipher's 16-byte block
    public static String prepareText(String text) {
        StringBuilder padded = new StringBuilder(text);
        while (padded.toString().getBytes().length % 16 != 0) {
            padded.append(' ');
        }
        return padded.toString();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
