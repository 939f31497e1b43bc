/*
 * Robolectric tests that run the splash screen's start checks against the local backend stub, then
 * check where it sends the user. The checks covered are connection, VPN, config errors, app
 * version, maintenance, install source and the storage permission prompt. Each test changes one
 * input, then launches and asserts on the dialog message, toast or next activity. The input is
 * either the shadowed network state, the stub's static data, or the stub being stopped. The
 * connection, VPN and config-error cases show up without installFromStore, so those checks run
 * before the install-source check.
 */
package telnotor.efree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnotor.efree.AppDriver.*;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;

import backend.BackendStub;
import lang.DialogStrings;
import models.AppConfig;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import telnotor.efree.Activities.LoginActivity;
import telnotor.efree.Activities.LogoActivity;
import telnotor.efree.Activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
    /**
     * Connectivity service of the Robolectric application. Tests edit its shadow before launching,
     * either to remove the active network or to give it VPN capabilities.
     */
    private final ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);

    @Before
    public void setUp() {
        startBackend();
    }

    @Test
    public void startStopsAtTheInstallSourceCheckUnlessInstalledFromTheStore() {
        // No installFromStore here, so every earlier check passes and the start fails only at the
        // install-source check, with code 10.
        launch();
        assertEquals("You must install the application from the PlayStore.  (10)", message());
    }

    @Test
    public void startSendsNobodyToLoginAndAKnownAccountToMainWithItsPoints() {
        installFromStore();
        launch();
        assertNull(dialog());
        assertEquals("EU1", AppConfig.decodedPart2);
        assertEquals("72", AppConfig.getClaimWaitHours());
        later(10);
        assertTrue(follow() instanceof LoginActivity);
        click(R.id.bLogin);
        assertEquals("Empty Email", message());

        assertTrue(signIn("ana@example.com") instanceof MainActivity);
        assertEquals("1500", text(R.id.tvPoints));
        assertEquals("0", text(R.id.tvPoints2));
    }

    @Test
    public void anAccountTheBackendDoesNotKnowGoesBackToLogin() throws Exception {
        // The stub's /user endpoint answers an empty body for an email that is not in its users
        // list, and that is what leaves the sign-in on LoginActivity.
        assertTrue(signIn("nobody@example.com") instanceof LoginActivity);
    }

    @Test
    public void anOldAppShowsTheUpdateDialogAndMaintenanceItsOwn() throws Exception {
        installFromStore();
        // Overwriting config entry 0 with "9.0" is the case the test name calls an old app. The
        // edit changes the shared static data in place.
        BackendStub.data.getJSONArray("config").put(0, "9.0");
        launch();
        assertEquals("UpdateApp", shadowOf(dialog()).getTitle().toString());

        // reset() reloads the data file and undoes the "9.0" edit, so the second launch sees only
        // the maintenance flag at entry 14.
        BackendStub.reset();
        BackendStub.data.getJSONArray("config").put(14, "true");
        launch();
        assertEquals("We apologize. At this time the application is in maintenance. Please try to enter later", message());
    }

    @Test
    public void noConnectionShowsTheConnectionDialogWhoseRetryTriesAgainAndExitCloses() {
        // Kept so the network can be put back later in this test.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launch();
        assertEquals(DialogStrings.connectionMessage + " (1)", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(current.isFinishing());

        launch();
        // The network is restored after the relaunch but before pressing the negative button. The
        // retry therefore passes the connection check and stops at the install-source check (code
        // 10), because no store install was set up.
        shadowOf(cm).setActiveNetworkInfo(network);
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("You must install the application from the PlayStore.  (10)", message());
    }

    @Test
    public void aVpnStopsTheStartAndTryAgainShowsTheVpnDialog() {
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Only the active network's capabilities are replaced and the network stays connected, so
        // the VPN check stops the start rather than the connection check.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), vpn);
        launch();
        // The first dialog carries only the "ERR1:" text, and its positive button leads on to the
        // VPN dialog.
        assertEquals("ERR1:", message());
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(DialogStrings.vpnMessage, message());
    }

    @Test
    public void aConfigErrorShowsItsMessageAndNoAnswerTheConnectionError() throws Exception {
        // With configErr set, the stub's config endpoint answers {"Err": text} instead of the
        // config array, and the app shows that text after "ERR1: ".
        BackendStub.data.put("configErr", "Service paused");
        launch();
        assertEquals("ERR1: Service paused", message());
        assertEquals("Try Again", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());

        // stop() shuts the stub's HTTP server, so the next launch gets no answer and shows error
        // 3.
        BackendStub.stop();
        launch();
        assertEquals("Could not connect correctly. Please try again. If the error persists, contact us (3)", message());
    }

    @Test
    public void thePermissionPromptAsksAndAGrantGoesOnWhileADenialOpensSettingsAndCloses() {
        installFromStore();
        LogoActivity splash = (LogoActivity) launch();
        // Uses request code 2, the same code passed to onRequestPermissionsResult below.
        splash.AlertaPermisos(2);
        settle();
        // In this prompt it is the negative button that leads to the storage permission request,
        // as the next assertion checks.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        splash.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        settle();
        later(10);
        assertTrue(follow() instanceof LoginActivity);

        splash = (LogoActivity) launch();
        // A denial shows a toast, opens the app's details screen in Settings and finishes the
        // splash.
        splash.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals(DialogStrings.permissionDeniedMessage, ShadowToast.getTextOfLatestToast());
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertTrue(splash.isFinishing());
    }
}
