// Stand-in for the app's outside start-up service, which can't be had here; nothing reads it back.
package bootstrap;

import android.content.Context;

public class AppBootstrap {
    public static void start(Context context) {
    }
}
