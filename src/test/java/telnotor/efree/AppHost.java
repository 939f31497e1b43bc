package telnotor.efree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host, Robolectric: launches LogoActivity as the launcher does, against the running
 * backend stand-in, lets the app run, follows each activity it starts and prints what each screen shows.
 * Run by the README's start command; not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Test
    public void start() {
        AppDriver.freshApp();
        AppDriver.launch();
        System.out.println(AppDriver.screen());
        while (AppDriver.dialog() == null) {
            AppDriver.later(10);
            if (AppDriver.follow() == null && AppDriver.dialog() == null) {
                break;
            }
            System.out.println(AppDriver.screen());
        }
    }
}
