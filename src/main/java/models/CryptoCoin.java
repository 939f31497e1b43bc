package models;

import android.graphics.Bitmap;
import android.view.View;

// A coin, and the wallets (1 each) that take it
public class CryptoCoin {
    public String imageUrl;
    public String cryptoShort;
    public String network;
    public String priceUsd;
    public int wallet1, wallet2, wallet3, wallet4, wallet5, wallet6, wallet7, wallet8, wallet9, wallet10;
    public Bitmap image;
    public View view;
    public int viewId;
}
