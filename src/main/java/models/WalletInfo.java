package models;

import android.graphics.Bitmap;
import android.view.View;

// A wallet the user can claim to, with the email or address on record for it
public class WalletInfo {
    public String name;
    public String walletId;
    public String walletEmail;
    public String fee;
    public int needEmail;
    public int needAddress;
    public String imageUrl;
    public String minRet;
    public Bitmap image;
    public View view;
    public int viewId;
}
