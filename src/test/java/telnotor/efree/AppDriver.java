package telnotor.efree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendStub;
import com.google.firebase.auth.FirebaseAuth;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import telnotor.efree.Activities.ClaimMoneyActivity;
import telnotor.efree.Activities.LogoActivity;

/** Runs the app on Robolectric as its launcher and its user would: the host's part, shared by the start and the tests. */
public final class AppDriver {
    public static final int PORT = 8765;
    private static final AtomicInteger busy = new AtomicInteger();
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    public static Activity current;

    /** A fresh process: nobody signed in, nothing picked; background tasks are counted so that settle() can wait for them. */
    public static void freshApp() {
        ReflectionHelpers.setField(FirebaseAuth.getInstance(), "currentUser", null);
        ReflectionHelpers.setStaticField(ClaimMoneyActivity.class, "SelectedWallet", "");
        ReflectionHelpers.setStaticField(ClaimMoneyActivity.class, "SelectedWalletEmail", "");
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            busy.incrementAndGet();
            pool.execute(() -> {
                try {
                    task.run();
                } finally {
                    busy.decrementAndGet();
                }
            });
        });
    }

    public static void startBackend() {
        BackendStub.start(PORT);
        freshApp();
    }

    /** Records the Play Store as the app's installer. */
    public static void installFromStore() {
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("telnotor.efree", "com.android.vending");
    }

    public static Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        current = Robolectric.buildActivity(LogoActivity.class, intent).setup().get();
        settle();
        return current;
    }

    /** Runs the main looper and the background tasks until both are idle. */
    public static void settle() {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (busy.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("the app did not settle");
    }

    /** Lets the app's delays (the splash's) run out. */
    public static void later(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    /** Opens the next activity of the app that was started, as the system would; null when none was. */
    public static Activity follow() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null) {
                try {
                    Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    current = Robolectric.buildActivity(cls, intent).setup().get();
                    settle();
                    return current;
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }

    /** From the launcher, signed out, through the sign-in to the screen the splash opens next. */
    public static Activity signIn(String email) {
        installFromStore();
        launch();
        later(10);
        follow();
        type(R.id.etEmail, email);
        type(R.id.etPassword, "secret");
        click(R.id.bLogin);
        follow();
        later(10);
        return follow();
    }

    /** As a user reaches the claim screen: the splash, the sign-in and the main screen's button. */
    public static Activity openClaim(String email) {
        signIn(email);
        click(R.id.bClaim);
        return follow();
    }

    public static void click(int id) {
        current.findViewById(id).performClick();
        settle();
    }

    public static void type(int id, String text) {
        ((TextView) current.findViewById(id)).setText(text);
    }

    public static String text(int id) {
        return ((TextView) current.findViewById(id)).getText().toString();
    }

    /** The dialog on screen, or null. */
    public static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String message() {
        AlertDialog dialog = dialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Presses a button of the dialog on screen. */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        settle();
    }

    /** What the screen shows: the dialog's title, message and buttons, else the activity's visible texts. */
    public static String screen() {
        AlertDialog dialog = dialog();
        List<String> parts = new ArrayList<>();
        if (dialog != null) {
            parts.add("Dialog: " + shadowOf(dialog).getTitle());
            parts.add(message());
            for (int which : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
                if (dialog.getButton(which) != null && dialog.getButton(which).getVisibility() == View.VISIBLE) {
                    parts.add("[" + dialog.getButton(which).getText() + "]");
                }
            }
        } else {
            parts.add("Screen: " + current.getClass().getSimpleName());
            texts(current.getWindow().getDecorView(), parts);
        }
        return String.join("\n", parts);
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
