/*
 * Runs the app's splash screen: it sets up Firebase and App Check, stores an encrypted device id,
 * and starts LoadConfigTask to fetch the remote configuration. LoadConfigTask decrypts a handshake
 * response, sends an encrypted payload, and copies a JSON array into AppConfig by position. Its
 * result is checked in order: installer, package name, required version, maintenance flag and VPN.
 * After a delay the splash moves on, and CheckUserTask uses the signed-in Firebase email to open
 * MainActivity or LoginActivity. Both tasks replace the shared conexionBaseDeDatos field in
 * onPreExecute, so each request runs on its own fresh instance.
 */
package telnotor.efree.Activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import api.ApiConnection;
import api.ApiEndpoints;

import com.google.firebase.FirebaseApp;
import com.google.firebase.appcheck.FirebaseAppCheck;
import com.google.firebase.appcheck.playintegrity.PlayIntegrityAppCheckProviderFactory;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import models.AppConfig;
import data.HexCodec;
import models.UserAccount;

import lang.DialogStrings;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.json.JSONArray;
import org.json.JSONObject;

import utils.AppUtils;
import utils.Preloader;

public class LogoActivity extends AppCompatActivity {
    public static int retryAttempt = 0;
    /**
     * Shared connection object; both LoadConfigTask and CheckUserTask replace it in onPreExecute,
     * so state such as the payload or email lasts for one task run only.
     */
    ApiConnection conexionBaseDeDatos = new ApiConnection();
    public Context context;
    /**
     * Filled by cambiarActivity from the Firebase user and read by CheckUserTask.onPreExecute, so
     * it must be set before that task executes.
     */
    public String EmailRemember = "";
    Handler handlerChangeIntent = new Handler();
    Activity activity;
    /**
     * alertaInternet holds whichever connection, error or Play Store dialog is showing, so the
     * next one can cancel it before it opens.
     */
    AlertDialog alertaInternet, alertaServidorNoResponde;
    /**
     * Time in milliseconds when onCreate ran; Finaliza measures how long the splash has already
     * been shown from this value.
     */
    long startTime;
    private FirebaseAuth mAuth;
    /**
     * Counts granted permission requests; once it reaches numeroDePermisosTotales, initialization
     * starts from onRequestPermissionsResult instead of onCreate.
     */
    public int numeroDePermisos = 0;
    public int numeroDePermisosTotales = 0;
    /**
     * Delayed step posted by Finaliza. It first removes any other pending post of itself so
     * navigation happens once, then hands off to cambiarActivity.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            handlerChangeIntent.removeCallbacks(runnable);
            cambiarActivity();
        }
    };

    /**
     * True until the first "ERR1:" result; onPostExecute then flips it and AppConfig.useVolley to
     * false so the retry uses the other request path.
     */
    boolean TryWithVolley = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558433);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        context = this;
        activity = this;
        AppUtils.setStatusBarColor(LogoActivity.this, AppUtils.STATUS_BAR_COLOR);
        // Gets the auth instance whose current user cambiarActivity checks later; App Check with
        // the Play Integrity provider is installed right after.
        mAuth = FirebaseAuth.getInstance();
        FirebaseApp.initializeApp(this);
        FirebaseAppCheck.getInstance().installAppCheckProviderFactory(PlayIntegrityAppCheckProviderFactory.getInstance());
        // AppConfig and ApiEndpoints are initialized before any request, because LoadConfigTask
        // reads endpoint URLs and fills AppConfig fields.
        AppConfig.init(context);
        ApiEndpoints.init(context);

        // Encrypted device id; left unchanged if only the encryption fails
        try {
            String androidId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
            try {
                // Key, key algorithm, cipher transformation and IV all come from string resources.
                // With a fixed IV, the same ANDROID_ID always gives the same hex string.
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(2131886474).getBytes(), context.getString(2131886564));
                Cipher cipher = Cipher.getInstance(context.getString(2131886565));
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(context.getString(2131886472).getBytes()));
                // The ciphertext is hex-encoded with AppUtils.bytesToHex before it is stored on
                // AppConfig.
                AppConfig.encryptedAndroidId = AppUtils.bytesToHex(cipher.doFinal(AppUtils.prepareText("" + androidId).getBytes()));
            } catch (Exception e) {
            }
        } catch (Exception e) {
            AppConfig.encryptedAndroidId = "";
        }

        // Each fresh start resets to the Volley request path; only an "ERR1:" result from
        // LoadConfigTask turns it off.
        TryWithVolley = true;
        AppConfig.useVolley = "true";

        startTime = System.currentTimeMillis();

        // Dialog texts are loaded here, before any dialog can be built, since every dialog below
        // reads DialogStrings fields.
        DialogStrings.load(context);

        numeroDePermisos = 0;
        // Initialization starts here only when no permissions are expected; otherwise it waits
        // until onRequestPermissionsResult has counted enough grants.
        if (numeroDePermisosTotales <= 0) {
            if (AppUtils.isConnected(context)) {
                Inicializar();
            } else {
                // The number shown in each dialog's message marks where it was raised: 1 here, 2
                // after permissions, 7, 8 and 9 from retry buttons, 3 and 10 from the config
                // result.
                ventanaConexion(1);
            }
        }
    }

    /**
     * Explains the need for permissions. Only requestCode 2 asks again, for external storage write
     * access; any other code just closes the dialog.
     */
    public void AlertaPermisos(final int requestCode) {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(DialogStrings.permissionTitle)
                .setMessage(DialogStrings.permissionMessage)
                .setNegativeButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (requestCode == 2) {
                            ActivityCompat.requestPermissions(LogoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                })
                .setCancelable(false)
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request codes 1, 2 and 3 share one handler, and only the first entry of grantResults is
        // checked. An empty result, for example from a cancelled request, counts as a denial.
        switch (requestCode) {
            case 1:
            case 2:
            case 3: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // When the grant count reaches the expected total, initialization runs, or the
                    // connection dialog appears if the device is offline.
                    numeroDePermisos++;
                    if (numeroDePermisos >= numeroDePermisosTotales) {
                        if (AppUtils.isConnected(context)) {
                            Inicializar();
                        } else {
                            ventanaConexion(2);
                        }
                    }
                } else {
                    // A denial opens this app's system settings page in a new task and closes the
                    // splash, so the user must grant the permission and relaunch.
                    Toast.makeText(context, DialogStrings.permissionDeniedMessage, Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(
                            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    /**
     * Sets the splash delay to whatever remains of 10 seconds since onCreate, but never less than
     * 6 seconds. Examples: 3000 ms elapsed gives 7000; 5000 ms gives 5000, raised to 6000; 12000
     * ms gives 1, raised to 6000.
     */
    public void Finaliza() {

        // The VPN is checked again just before navigation is scheduled, because the device state
        // may have changed while the config was loading.
        if (!AppUtils.isVpnActive(context)) {
            long stopTime = System.currentTimeMillis();
            long elapsedTime = stopTime - startTime;

            long duracion = 10000;

            if (elapsedTime < duracion) {
                duracion = duracion - elapsedTime;
            } else {
                duracion = 1;
            }

            if (duracion < 6000) {
                duracion = 6000;
            }

            // Removing first keeps a single pending navigation when Finaliza runs more than once,
            // for example after several retries.
            handlerChangeIntent.removeCallbacks(runnable);
            handlerChangeIntent.postDelayed(runnable, duracion);
        } else {
            ventanaVPN();
        }
    }

    /**
     * Each call builds a new LoadConfigTask, since an AsyncTask instance can execute only once.
     * The retry buttons rely on this to restart the whole load.
     */
    public void Inicializar() {
        Preloader.load(context);
        new LoadConfigTask().execute();
    }

    /**
     * A signed-in Firebase user goes through CheckUserTask, which decides between the main and
     * login screens. No user, or any exception while reading it, goes straight to LoginActivity.
     */
    public void cambiarActivity() {
        FirebaseUser currentUser = mAuth.getCurrentUser();
        try {
            if (currentUser != null) {
                EmailRemember = currentUser.getEmail();
                new CheckUserTask().execute();
            } else {
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }
        } catch (Exception e) {
            startActivity(new Intent(context, LoginActivity.class));
            finish();
        }
    }

    /**
     * Cancels any connection dialog already showing before building a new one, so repeated retries
     * do not stack dialogs. Retry checks connectivity first, then VPN, and only then reloads.
     */
    public void ventanaConexion(int Err) {
        try {
            if (alertaInternet != null) {
                if (alertaInternet.isShowing()) {
                    alertaInternet.cancel();
                }
            }
        } catch (Exception e) {

        }

        alertaInternet = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(DialogStrings.connectionTitle)
                .setMessage(DialogStrings.connectionMessage + " (" + Err + ")")
                .setNegativeButton(DialogStrings.retryButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Wrapped in try because alertaServidorNoResponde may be null here; the
                        // exception is absorbed and the retry goes on.
                        try {
                            alertaServidorNoResponde.cancel();
                        } catch (Exception e) {

                        }
                        if (!AppUtils.isConnected(context)) {
                            ventanaConexion(7);
                        } else {
                            if (AppUtils.isVpnActive(context)) {
                                ventanaVPN();
                            } else {
                                Inicializar();
                            }
                        }
                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Same retry and exit flow as ventanaConexion, with a fixed message. LoadConfigTask results
     * that contain "ERR:" lead here, as does a version check that fails without a VPN.
     */
    public void ventanaErrorConexion(int Err) {
        try {
            if (alertaInternet != null) {
                if (alertaInternet.isShowing()) {
                    alertaInternet.cancel();
                }
            }
        } catch (Exception e) {

        }

        alertaInternet = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(DialogStrings.connectionTitle)
                .setMessage("Could not connect correctly. Please try again. If the error persists, contact us (" + Err + ")")
                .setNegativeButton(DialogStrings.retryButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            alertaServidorNoResponde.cancel();
                        } catch (Exception e) {

                        }
                        if (!AppUtils.isConnected(context)) {
                            ventanaConexion(9);
                        } else {
                            if (AppUtils.isVpnActive(context)) {
                                ventanaVPN();
                            } else {
                                Inicializar();
                            }
                        }
                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Only offers exit; there is no retry, so the app cannot get past maintenance without being
     * restarted.
     */
    public void ventanaMantenimiento() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("Ups!")
                .setMessage("We apologize. At this time the application is in maintenance. Please try to enter later")
                .setPositiveButton("Go Out", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Shown when the installer or package name check fails. Retry reruns the full load, so it
     * shows again unless the config or installer result changes.
     */
    public void ventanaPlayStore(int Err) {
        try {
            if (alertaInternet != null) {
                if (alertaInternet.isShowing()) {
                    alertaInternet.cancel();
                }
            }
        } catch (Exception e) {

        }

        alertaInternet = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("")
                .setMessage("You must install the application from the PlayStore.  (" + Err + ")")
                .setNegativeButton(DialogStrings.retryButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            alertaServidorNoResponde.cancel();
                        } catch (Exception e) {

                        }
                        if (!AppUtils.isConnected(context)) {
                            ventanaConexion(7);
                        } else {
                            if (AppUtils.isVpnActive(context)) {
                                ventanaVPN();
                            } else {
                                Inicializar();
                            }
                        }
                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Not stored in alertaInternet, so the other dialogs never cancel it. Retry opens another VPN
     * dialog for as long as a VPN stays active.
     */
    public void ventanaVPN() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("VPN")
                .setMessage(DialogStrings.vpnMessage)
                .setNegativeButton(DialogStrings.retryButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        try {
                            alertaServidorNoResponde.cancel();
                        } catch (Exception e) {

                        }
                        if (!AppUtils.isConnected(context)) {
                            ventanaConexion(8);
                        } else {
                            if (AppUtils.isVpnActive(context)) {
                                ventanaVPN();
                            } else {
                                Inicializar();
                            }
                        }
                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    public void ventanaVersion() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle("UpdateApp")
                .setMessage("You must download the latest version of the Play Store. We invite you to download it to continue using the application")
                .setNegativeButton("Update", new DialogInterface.OnClickListener() {
                    // Tries the Play Store app through a market URI first. If no activity can
                    // handle it, it falls back to the web store page; either way the splash
                    // closes.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        final String appPackageName = getPackageName();
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            finish();
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            finish();
                        }
                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Returns "true", "false" or "error" as strings. DefaultArtifactVersion compares numeric
     * parts, so an installed "2.10.0" against a required "2.9" gives "true", where a plain string
     * comparison would not. Any exception gives "error".
     */
    public String estaActualizadoVersion() {
        try {
            String mversion = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            DefaultArtifactVersion VersionInsertada = new DefaultArtifactVersion(AppConfig.requiredVersion);
            DefaultArtifactVersion Versionactual = new DefaultArtifactVersion(mversion);

            if (Versionactual.compareTo(VersionInsertada) >= 0) {
                return "true";
            } else {
                return "false";
            }

        } catch (Exception e) {
            return "error";
        }
    }

    public class LoadConfigTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            conexionBaseDeDatos = new ApiConnection();
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Response is the hex IV followed by the hex ciphertext
            try {
                // The handshake is decrypted with the same resource key and transformation used
                // for the device id. The IV, however, comes from the response itself.
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(2131886474).getBytes(), context.getString(2131886564));
                Cipher cipher = Cipher.getInstance(context.getString(2131886565));
                String res = new ApiConnection().fetchText(ApiEndpoints.handshakeUrl(), context);
                res = res.trim();
                // With a 16-byte block size, the first 32 hex characters decode to the IV and the
                // rest of the string is the ciphertext. A response shorter than that makes
                // substring throw, giving "ERR: Exp".
                byte[] encrypted_initVector = HexCodec.decode(res.substring(0, cipher.getBlockSize() * 2));
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(encrypted_initVector));
                byte[] result = cipher.doFinal(HexCodec.decode(res.substring(cipher.getBlockSize() * 2)));

                String textPlain = new String(result).trim();

                // The decrypted text is split on "-", and parts 1 and 2 are kept. Text with fewer
                // than three parts throws, which returns "ERR: Exp".
                AppConfig.setDecodedPart1(textPlain.split("-")[1]);
                AppConfig.decodedPart2 = textPlain.split("-")[2];

            } catch (Exception e) {
                return "ERR: Exp";
            }

            // Once the handshake succeeds, an active VPN ends the load with "ERR1:". onPostExecute
            // turns that into the retry dialog.
            if (AppUtils.isVpnActive(context)) {
                return "ERR1:";
            }

            try {

                // The outer try catches a failed payload fetch and the inner one catches a failed
                // encryption; both end the load with "ERR: Exp".
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);

                try {
                    SecretKeySpec skeySpec = new SecretKeySpec(context.getString(2131886474).getBytes(), context.getString(2131886564));
                    Cipher cipher = Cipher.getInstance(context.getString(2131886565));
                    // Each payload gets a fresh random IV of one block. It is sent as hex IV
                    // followed by hex ciphertext, the same layout the handshake response uses.
                    byte[] initVector = new byte[cipher.getBlockSize()];
                    SecureRandom secureRandom = new SecureRandom();
                    secureRandom.nextBytes(initVector);
                    IvParameterSpec iv = new IvParameterSpec(initVector);
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                    byte[] enc = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                    String res = AppUtils.bytesToHex(iv.getIV()) + AppUtils.bytesToHex(enc);
                    // The encrypted payload is set on the same connection instance that fetches
                    // the config below, so this step must come before fetchJson.
                    conexionBaseDeDatos.setPayload(res);
                } catch (Exception e) {
                    return "ERR: Exp";
                }

            } catch (Exception e) {
                return "ERR: Exp";
            }

            // If the config fetch throws, this empty object stays in place. Reading "array" then
            // fails, which sends control to the fallback URL.
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject = conexionBaseDeDatos.fetchJson(ApiEndpoints.configUrl(), context);
            } catch (Exception q) {

            }
            try
            {// esto es cuando hay conexion correcta
                JSONArray jsonArray = jsonObject.getJSONArray("array"); // asignar la lista de array a json array
                // Reading index 0 checks that the primary response holds the array. Any failure,
                // missing key or empty array, loads the fallback URL into jsonObject instead.
                AppConfig.requiredVersion = jsonArray.getJSONObject(0).getString("value");
            } catch (Exception e) {
                try {
                    jsonObject = conexionBaseDeDatos.fetchJson(ApiEndpoints.configFallbackUrl(), context);
                } catch (Exception e1) {
                    return "ERR: Exp";
                }
            }
            try {
                try /// pregunto si hubo un error de carga
                {
                    // A response with an "Err" key returns "ERR1: " plus its text. Without the
                    // key, getString throws and control moves on to parsing the array.
                    return "ERR1: " + jsonObject.getString("Err");
                } catch (Exception e) {
                    try {
                        // Every value is read by fixed position from the "value" field, and any
                        // missing entry or field returns "ERR: Js". Since index 101 is read, the
                        // array needs at least 102 entries. Not every index is read; 10 to 13, for
                        // example, are skipped.
                        JSONArray jsonArray = jsonObject.getJSONArray("array");
                        AppConfig.requiredVersion = jsonArray.getJSONObject(0).getString("value");

                        AppConfig.remoteValue1 = jsonArray.getJSONObject(1).getString("value");
                        AppConfig.remoteValue2 = jsonArray.getJSONObject(2).getString("value");
                        AppConfig.remoteValue3 = jsonArray.getJSONObject(3).getString("value");
                        AppConfig.remoteValue4 = jsonArray.getJSONObject(4).getString("value");
                        AppConfig.remoteValue5 = jsonArray.getJSONObject(5).getString("value");
                        AppConfig.remoteValue6 = jsonArray.getJSONObject(6).getString("value");
                        AppConfig.remoteValue7 = jsonArray.getJSONObject(7).getString("value");

                        AppConfig.remoteValue8 = jsonArray.getJSONObject(8).getString("value");
                        AppConfig.remoteValue9 = jsonArray.getJSONObject(9).getString("value");

                        // The maintenance flag at index 14 is what onPostExecute checks before
                        // Finaliza is allowed to run.
                        AppConfig.setMaintenanceMode(jsonArray.getJSONObject(14).getString("value"));
                        AppConfig.setPointValue(jsonArray.getJSONObject(15).getString("value"));

                        // Index 16 holds "#"-separated parts. "true" in part 0 enables claims;
                        // otherwise the disabled message comes from part 1 when the language is
                        // "esp" and from part 2 for any other. Example: "false#A#B" with "esp"
                        // gives A. Too few parts makes the index throw, giving "ERR: Js".
                        String[] separadoGCE = jsonArray.getJSONObject(16).getString("value").split("#");

                        if (separadoGCE[0].equals("true")) {
                            AppConfig.setClaimsEnabled("true");
                        } else {
                            AppConfig.setClaimsEnabled("false");
                            if (DialogStrings.language.equals("esp")) {
                                DialogStrings.claimsDisabledMessage = separadoGCE[1];
                            } else {
                                DialogStrings.claimsDisabledMessage = separadoGCE[2];
                            }
                        }

                        AppConfig.setMinPoints(jsonArray.getJSONObject(17).getString("value"));
                        AppConfig.setClaimWaitHours(jsonArray.getJSONObject(18).getString("value"));

                        AppConfig.setRemoteValue19(jsonArray.getJSONObject(19).getString("value"));
                        AppConfig.remoteValue20 = jsonArray.getJSONObject(20).getString("value");
                        AppConfig.remoteValue21 = jsonArray.getJSONObject(21).getString("value");
                        AppConfig.setRemoteValue22(jsonArray.getJSONObject(22).getString("value"));

                        AppConfig.appId = "YOUR_APP_ID";

                        AppConfig.remoteValue25 = jsonArray.getJSONObject(25).getString("value");

                        AppConfig.remoteValue27 = jsonArray.getJSONObject(27).getString("value");
                        AppConfig.remoteValue28 = jsonArray.getJSONObject(28).getString("value");
                        AppConfig.remoteValue30 = jsonArray.getJSONObject(30).getString("value");
                        AppConfig.remoteValue31 = jsonArray.getJSONObject(31).getString("value");
                        AppConfig.remoteValue32 = jsonArray.getJSONObject(32).getString("value");
                        AppConfig.remoteValue33 = jsonArray.getJSONObject(33).getString("value");
                        AppConfig.remoteValue34 = jsonArray.getJSONObject(34).getString("value");
                        AppConfig.remoteValue35 = jsonArray.getJSONObject(35).getString("value");
                        AppConfig.remoteValue36 = jsonArray.getJSONObject(36).getString("value");
                        AppConfig.remoteValue37 = jsonArray.getJSONObject(37).getString("value");
                        AppConfig.remoteValue38 = jsonArray.getJSONObject(38).getString("value");
                        AppConfig.remoteValue39 = jsonArray.getJSONObject(39).getString("value");

                        AppConfig.remoteValue41 = jsonArray.getJSONObject(41).getString("value");

                        AppConfig.remoteValue44 = jsonArray.getJSONObject(44).getString("value");
                        AppConfig.remoteValue45 = jsonArray.getJSONObject(45).getString("value");
                        AppConfig.remoteValue46 = jsonArray.getJSONObject(46).getString("value");
                        AppConfig.remoteValue47 = jsonArray.getJSONObject(47).getString("value");

                        AppConfig.remoteValue49 = jsonArray.getJSONObject(49).getString("value");
                        AppConfig.setRemoteValue50(jsonArray.getJSONObject(50).getString("value"));
                        AppConfig.setRemoteValue51(jsonArray.getJSONObject(51).getString("value"));
                        AppConfig.setRemoteValue52(jsonArray.getJSONObject(52).getString("value"));
                        AppConfig.setRemoteValue53(jsonArray.getJSONObject(53).getString("value"));
                        AppConfig.setRemoteValue54(jsonArray.getJSONObject(54).getString("value"));

                        AppConfig.remoteValue57 = jsonArray.getJSONObject(57).getString("value");
                        AppConfig.remoteValue58 = jsonArray.getJSONObject(58).getString("value");
                        AppConfig.remoteValue59 = jsonArray.getJSONObject(59).getString("value");
                        AppConfig.remoteValue60 = jsonArray.getJSONObject(60).getString("value");
                        AppConfig.remoteValue61 = jsonArray.getJSONObject(61).getString("value");
                        AppConfig.remoteValue62 = jsonArray.getJSONObject(62).getString("value");
                        AppConfig.remoteValue63 = jsonArray.getJSONObject(63).getString("value");
                        AppConfig.remoteValue64 = jsonArray.getJSONObject(64).getString("value");
                        AppConfig.remoteValue65 = jsonArray.getJSONObject(65).getString("value");

                        AppConfig.remoteValue66 = jsonArray.getJSONObject(66).getString("value");
                        AppConfig.remoteValue67 = jsonArray.getJSONObject(67).getString("value");
                        AppConfig.remoteValue68 = jsonArray.getJSONObject(68).getString("value");
                        AppConfig.remoteValue70 = jsonArray.getJSONObject(70).getString("value");

                        AppConfig.remoteValue71 = jsonArray.getJSONObject(71).getString("value");
                        AppConfig.remoteValue72 = jsonArray.getJSONObject(72).getString("value");
                        AppConfig.remoteValue73 = jsonArray.getJSONObject(73).getString("value");
                        AppConfig.remoteValue74 = jsonArray.getJSONObject(74).getString("value");
                        AppConfig.remoteValue75 = jsonArray.getJSONObject(75).getString("value");
                        AppConfig.remoteValue76 = jsonArray.getJSONObject(76).getString("value");
                        AppConfig.remoteValue77 = jsonArray.getJSONObject(77).getString("value");

                        AppConfig.remoteValue78 = jsonArray.getJSONObject(78).getString("value");

                        AppConfig.remoteValue79 = jsonArray.getJSONObject(79).getString("value");
                        AppConfig.remoteValue80 = jsonArray.getJSONObject(80).getString("value");
                        AppConfig.remoteValue82 = jsonArray.getJSONObject(82).getString("value");
                        AppConfig.remoteValue83 = jsonArray.getJSONObject(83).getString("value");

                        AppConfig.remoteValue81 = jsonArray.getJSONObject(81).getString("value");

                        AppConfig.remoteValue84 = jsonArray.getJSONObject(84).getString("value");
                        AppConfig.remoteValue85 = jsonArray.getJSONObject(85).getString("value");
                        AppConfig.remoteValue86 = jsonArray.getJSONObject(86).getString("value");
                        AppConfig.remoteValue87 = jsonArray.getJSONObject(87).getString("value");
                        AppConfig.remoteValue88 = jsonArray.getJSONObject(88).getString("value");

                        AppConfig.remoteValue89 = jsonArray.getJSONObject(89).getString("value");
                        AppConfig.remoteValue90 = jsonArray.getJSONObject(90).getString("value");

                        // Read at index 91, this flag decides in onPostExecute whether the
                        // installer package must match one of the valid installers.
                        AppConfig.requirePlayStoreInstall = jsonArray.getJSONObject(91).getString("value");

                        AppConfig.setRemoteValue92(jsonArray.getJSONObject(92).getString("value"));

                        AppConfig.remoteValue69 = jsonArray.getJSONObject(69).getString("value");

                        AppConfig.remoteValue69 = "true";

                        AppConfig.remoteValue93 = jsonArray.getJSONObject(93).getString("value");

                        AppConfig.remoteValue94 = jsonArray.getJSONObject(94).getString("value");
                        // Index 95 overwrites the Volley flag set in onCreate or after an "ERR1:"
                        // result, so the server setting applies to later requests.
                        AppConfig.useVolley = jsonArray.getJSONObject(95).getString("value");

                        AppConfig.remoteValue98 = jsonArray.getJSONObject(98).getString("value");

                        AppConfig.remoteValue99 = jsonArray.getJSONObject(99).getString("value");
                        AppConfig.remoteValue100 = jsonArray.getJSONObject(100).getString("value");
                        AppConfig.remoteValue101 = jsonArray.getJSONObject(101).getString("value");

                        return "OK";
                    } catch (Exception e1) {
                        return "ERR: Js";
                    }
                }
            } catch (Exception e)
            {
                return "ERR: Exp";
            }
        }

        @Override
        protected void onPostExecute(String respuesta) {

            // "ERR1:" covers both the VPN result and a server "Err" message, and the raw result
            // text is shown in the dialog. The Volley flag flips only on the first such failure.
            if (respuesta.contains("ERR1:")) {

                if (TryWithVolley) {
                    TryWithVolley = false;
                    AppConfig.useVolley = "false";
                }

                new AlertDialog.Builder(context)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("")
                        .setMessage(respuesta)
                        .setPositiveButton("Try Again", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (!AppUtils.isConnected(context)) {
                                    ventanaConexion(9);
                                } else {
                                    if (AppUtils.isVpnActive(context)) {
                                        ventanaVPN();
                                    } else {
                                        Inicializar();
                                    }
                                }
                            }
                        }).setCancelable(false).show();
            } else if (respuesta.contains("ERR:")) {
                // Every "ERR:" result, from an exception or from JSON parsing, shows the generic
                // error dialog with code 3.
                ventanaErrorConexion(3);
            } else {
                // Endpoints are initialized again now that AppConfig holds the values from the
                // config array.
                ApiEndpoints.init(context);

                List<String> validPackages = new ArrayList<>(Arrays.asList(
                        context.getString(2131886101), context.getString(2131886102)
                ));
                // The installer name can be null, for example when the app was not installed
                // through a store; with the Play Store requirement on, that counts as invalid
                // (code 10).
                String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());

                if (AppConfig.requirePlayStoreInstall.equals("true") && (installerPackageName == null || !validPackages.contains(installerPackageName))) {
                    ventanaPlayStore(10);
                } else if (!context.getPackageName().equals(context.getString(2131886094))) {
                    ventanaPlayStore(11);
                } else {
                    // The version check can run twice, once per branch. An "error" result shows
                    // the VPN dialog when a VPN is active, or else error code 10.
                    if (estaActualizadoVersion().equals("true")) {
                        if (AppConfig.getMaintenanceMode().equals("true")) {
                            ventanaMantenimiento();
                        } else {
                            Finaliza();
                        }
                    } else if (estaActualizadoVersion().equals("false")) {
                        ventanaVersion();
                    } else {
                        if (AppUtils.isVpnActive(context)) {
                            ventanaVPN();
                        } else {
                            ventanaErrorConexion(10);
                        }
                    }
                }

            }

        }
    }

    public class CheckUserTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            conexionBaseDeDatos = new ApiConnection();
            // The email from cambiarActivity is attached before the request, so the user lookup
            // below is made for that account.
            conexionBaseDeDatos.setEmail(EmailRemember);
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {

                JSONObject response = conexionBaseDeDatos.fetchJson(ApiEndpoints.userUrl(), context);

                // A null response, or one whose string form is empty, counts as no account. Any
                // failed field read or integer parse returns "ERR" plus the exception.
                if (response != null) {
                    if (!response.toString().equals("")) {
                        UserAccount user = new UserAccount();
                        user.setCode(response.getString("code"));
                        user.setUserId(Integer.parseInt(response.getString("userId")));
                        user.setEmail(response.getString("email"));
                        user.setLanguage(response.getString("language"));
                        user.setCountry(response.getString("country"));

                        user.setAllPoints(Integer.parseInt(response.getString("allPoints")));
                        user.setAccountState(Integer.parseInt(response.getString("userStateId")));
                        user.setAllGivePoints(Integer.parseInt(response.getString("allGivePoints")));
                        // The server field "referalVar1" is stored as extra points; "referalVar2"
                        // keeps its own name.
                        user.setExtraPoints(Integer.parseInt(response.getString("referalVar1")));
                        user.setReferalVar2(Integer.parseInt(response.getString("referalVar2")));

                        user.setWait(Integer.parseInt(response.getString("wait")));

                        // The user is stored globally before "EXISTE" is returned, because
                        // onPostExecute reads its code from AppConfig.getUser().
                        AppConfig.setUser(user);

                        return "EXISTE";
                    } else {
                        return "NOEXISTE";
                    }
                } else {
                    return "NOEXISTE";
                }

            } catch (Exception e) {
                return "ERR" + e;
            }
        }

        @Override
        protected void onPostExecute(String respuesta) {
            // Only "EXISTE" opens MainActivity, after storing the user's code as the account key.
            // "NOEXISTE" and any "ERR" result both go to LoginActivity.
            if (respuesta.equals("EXISTE")) {
                AppConfig.setAccountKey(AppConfig.getUser().getCode());
                Intent intent = new Intent(LogoActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(LogoActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

        }
    }

    /**
     * Back presses are ignored here, so the splash can be left only by its own navigation or the
     * exit buttons of its dialogs.
     */
    @Override
    public void onBackPressed() {
    }
}
