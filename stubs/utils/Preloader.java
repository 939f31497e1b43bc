// Stand-in for the outside preloading service that the splash starts, which can't be had here; nothing reads it back.
package utils;

import android.content.Context;

public class Preloader {
    public static void load(Context context) {
    }
}
