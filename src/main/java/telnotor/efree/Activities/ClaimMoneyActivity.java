/*
 * Drives the withdrawal screen: the user picks a wallet and a coin, can change the email or
 * address linked to that wallet through a mailed verification code, and then claims their points.
 * onCreate starts GetCoinsTask and GetWalletsTask. Their lists are drawn as tiles, two per row,
 * and tapping a tile sets the wallet selection or the chosen coin. A claim runs the button checks,
 * a confirm dialog and Continue, then CheckClaimTimeTask, GetUserTask and SubmitClaimTask in that
 * order, ending in ContinueFinishClaim. The steps share AppConfig's user object, the selection
 * fields and the rlLoadingMain3 overlay, which the failure branches hide again.
 */
package telnotor.efree.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import models.AppConfig;
import models.CryptoCoin;
import models.UserAccount;
import models.WalletInfo;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import telnotor.efree.R;

import lang.DialogStrings;

import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiConnection;
import api.ApiEndpoints;

import utils.AppUtils;

public class ClaimMoneyActivity extends AppCompatActivity {

    /**
     * context and activity are both set to this at the start of onCreate. Until then they are
     * null, so no task, dialog or helper that uses them may run before onCreate.
     */
    Context context;
    Activity activity;
    /**
     * Keeps the last connection dialog so ventanaConexion can cancel one that is still showing
     * before it builds the next. Retrying repeatedly therefore leaves one dialog on screen rather
     * than a stack.
     */
    AlertDialog alertaInternet;

    /**
     * Each task replaces its connection field with a fresh ApiConnection in onPreExecute.
     * conexionBaseDeDatos is shared by RequestEmailCodeTask and VerifyEmailCodeTask, and
     * conexionBaseDeDatos4 by CheckClaimTimeTask and GetWalletsTask. Two tasks that share a field
     * must not run at once, or the later onPreExecute swaps the object whose parameters the
     * earlier background step sends.
     */
    ApiConnection conexionBaseDeDatos = new ApiConnection();
    ApiConnection conexionBaseDeDatos1 = new ApiConnection();
    ApiConnection conexionBaseDeDatos3 = new ApiConnection();
    ApiConnection conexionBaseDeDatos4 = new ApiConnection();
    /**
     * Filled by GetWalletsTask, which only appends to it, then passed to the user object. The
     * lookup helpers read the user's wallet list rather than this field.
     */
    ArrayList<WalletInfo> MyWallets = new ArrayList<WalletInfo>();
    /**
     * Every coin from GetCoinsTask, whichever wallet it belongs to. GenerateCoins filters it into
     * CryptoCoinsCanShow each time a wallet is chosen.
     */
    ArrayList<CryptoCoin> CryptoCoins = new ArrayList<CryptoCoin>();
    LinearLayout llParentWallets;
    LinearLayout llParentCoins;
    Button bRequestClaim3;

    /**
     * rlLoadingMain3 is the busy overlay for the claim, email-code and loading flows.
     * rlLoadingMain4 covers the wallet area until GenerateWallets or GetWalletsTask hides it.
     */
    public RelativeLayout rlLoadingMain3;
    public RelativeLayout rlLoadingMain4;
    public RelativeLayout rlRateUs;
    RatingBar ratingBar;
    TextView tvRateChange;
    TextView tvRateChangeDesc;



    Button bChangeEmail;
    RelativeLayout rlPopupChangeEmail;
    EditText etChangeEmail;
    TextView tvChangeEmail;
    Button bChange;
    Button bCancel;
    /**
     * Holds what was typed in etChangeEmail. Depending on the selected wallet's NeedEmail and
     * NeedAddress flags this is an email or a wallet address. It is sent by both code tasks and
     * cleared once verification succeeds.
     */
    private String newEmail;

    RelativeLayout rlPopupCode;
    EditText etCode;
    Button bVerifyCode;
    Button bCancelCode;

    TextView tvEmailCode;

    TextView tvEmailDesc;
    /**
     * Both fields are static, so the last wallet name and its linked email or address outlive this
     * activity instance. They hold the wallet's display name, not its WalletId. An empty string
     * means nothing is chosen or nothing is linked.
     */
    private static String SelectedWallet = "";
    private static String SelectedWalletEmail = "";
    /**
     * The verification code read from etCode when bVerifyCode is tapped. VerifyEmailCodeTask sends
     * it.
     */
    private String CodeEnter;



    ApiConnection conexionBaseDeDatos5 = new ApiConnection();

    /**
     * Rebuilt by GenerateCoins for the current wallet. The index that GenerateCoinsSub receives,
     * and the ids its click handler compares, refer to this list, not to CryptoCoins.
     */
    ArrayList<CryptoCoin> CryptoCoinsCanShow = new ArrayList<CryptoCoin>();

    /**
     * Resolves the selected wallet's name to its WalletId and then reads the coin's flag for that
     * id. Only the ids "Wallet1" to "Wallet10" are recognised, and a flag must equal 1. For
     * example, id "Wallet3" with wallet3 == 1 gives true, and wallet3 == 0 gives false. An unknown
     * id, or "" when no wallet is selected or the name is not found, falls to the default branch
     * and returns false.
     */
    public boolean CanShowCoin(CryptoCoin crypNew){
        String CurWalletId = getWalletIdFromWallet(SelectedWallet);
        switch (CurWalletId){
            case "Wallet1":
                if(crypNew.wallet1==1){
                    return true;
                }
                break;
            case "Wallet2":
                if(crypNew.wallet2==1){
                    return true;
                }
                break;
            case "Wallet3":
                if(crypNew.wallet3==1){
                    return true;
                }
                break;
            case "Wallet4":
                if(crypNew.wallet4==1){
                    return true;
                }
                break;
            case "Wallet5":
                if(crypNew.wallet5==1){
                    return true;
                }
                break;
            case "Wallet6":
                if(crypNew.wallet6==1){
                    return true;
                }
                break;
            case "Wallet7":
                if(crypNew.wallet7==1){
                    return true;
                }
                break;
            case "Wallet8":
                if(crypNew.wallet8==1){
                    return true;
                }
                break;
            case "Wallet9":
                if(crypNew.wallet9==1){
                    return true;
                }
                break;
            case "Wallet10":
                if(crypNew.wallet10==1){
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Runs cheap local checks before any network request and stops at the first one that fails.
     * The claims switch must be the exact string "true", the account state must be 1, and the
     * spendable total must be positive and at least the configured minimum. After that come
     * connectivity and VPN checks, and only then does the server round trip begin.
     */
    public void Continue(){
        if(!AppConfig.getClaimsEnabled().equals("true")){
            AppUtils.showMessage(context,DialogStrings.claimsDisabledMessage);
            return;
        }
        if(AppConfig.getUser().getAccountState()!=1){
            AppUtils.showMessage(context,"Your account has been disabled. Please contact us: support@claims.example");
            return;
        }
        // The spendable total is allPoints plus extraPoints minus 55. For example, allPoints 900
        // and extraPoints 155 give 900 + 100 = 1000. That passes a minimum of "1000" but fails a
        // minimum of "1500" with the "at least 1500" message.
        if(AppConfig.getUser().getAllPoints()+(AppConfig.getUser().getExtraPoints()-55)<=0){
            AppUtils.showMessage(context,"You Have 0 Points");
            return;
        }
        int minRet=0;
        // If the minimum from AppConfig is not an integer, minRet stays 0, so only the earlier
        // positive-total check still applies.
        try{minRet=Integer.parseInt(AppConfig.getMinPoints());}catch (Exception e){}
        if(AppConfig.getUser().getAllPoints()+(AppConfig.getUser().getExtraPoints()-55)<minRet){
            AppUtils.showMessage(context,"You must have at least "+minRet +" Points");
            return;
        }

        // ventanaConexion and ventanaVPN hide rlLoadingMain3 themselves and offer a retry. The
        // return stops the claim, and a retry that succeeds does not resume it, so the user must
        // tap claim again.
        if(!AppUtils.isConnected(context)) {
            ventanaConexion(1);
            return;
        }

        if(AppUtils.isVpnActive(context)){
            ventanaVPN();
            return;
        }

        // The overlay now stays up across the whole CheckClaimTimeTask, GetUserTask,
        // SubmitClaimTask chain. Each failing branch of those tasks hides it, and
        // ContinueFinishClaim hides it on success.
        rlLoadingMain3.setVisibility(View.VISIBLE);
        new CheckClaimTimeTask().execute();
    }


    /**
     * Applies a claim the server accepted to the local state. It zeroes allPoints and resets
     * extraPoints and referalVar2 to the integers held in string resources cryp43 and cryp44.
     * Integer.parseInt is not guarded here, so those resources must parse as integers.
     */
    public void ContinueFinishClaim(){
        rlLoadingMain3.setVisibility(View.VISIBLE);

        //quitar myPoints
        AppConfig.getUser().setAllPoints(0);
        AppConfig.getUser().setExtraPoints(Integer.parseInt(context.getString(R.string.cryp43)));

        AppConfig.getUser().setReferalVar2(Integer.parseInt(context.getString(R.string.cryp44)));

        try {
            // MainActivity's counters are static views. Any exception while updating them, such as
            // a null view, is swallowed so the finish still completes.
            MainActivity.tvPoints.setText("" + AppConfig.getUser().getAllPoints());
            // The second counter shows extraPoints minus cryp43. Straight after the reset above
            // that is cryp43 minus cryp43, so it displays 0.
            MainActivity.tvPoints2.setText("" + (AppConfig.getUser().getExtraPoints() - Integer.parseInt(context.getString(R.string.cryp43))));

        }catch (Exception e){}


        // The dialog with the Rate Us button appears only when the user's claim count is one of 0,
        // 1, 2, 5, 10, 15, 20, 25 or 30. Any other count gets a plain message instead.
        if(AppConfig.getUser().getClaimCount()==0 || AppConfig.getUser().getClaimCount()==1 || AppConfig.getUser().getClaimCount()==2 || AppConfig.getUser().getClaimCount()==5 || AppConfig.getUser().getClaimCount()==10 || AppConfig.getUser().getClaimCount()==15 || AppConfig.getUser().getClaimCount()==20 || AppConfig.getUser().getClaimCount()==25 || AppConfig.getUser().getClaimCount()==30){

            ventanaPagoEnviado();
        }else{
            AppUtils.showMessage(context,"Good! Sent correctly, check your account and email");
        }

        // Hides the overlay while any dialog opened by ventanaPagoEnviado stays on screen.
        rlLoadingMain3.setVisibility(View.GONE);
    }



    /**
     * Confirms the code mailed by RequestEmailCodeTask and, on "OK", stores the new email or
     * address locally. onPreExecute sends the wallet's WalletId as the wallet name, the same as
     * RequestEmailCodeTask does, whereas SubmitClaimTask sends the display name.
     */
    public class VerifyEmailCodeTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            rlLoadingMain3.setVisibility(View.VISIBLE);

            conexionBaseDeDatos = new ApiConnection();
            conexionBaseDeDatos.setUserId("" + AppConfig.getUser().getUserId());
            conexionBaseDeDatos.setNewEmail(newEmail);
            conexionBaseDeDatos.setCode(CodeEnter);

            conexionBaseDeDatos.setWalletName(getWalletIdFromWallet(SelectedWallet));
        }

        /**
         * Builds the payload each request carries. It fetches a text from payloadUrl with its own
         * ApiConnection and passes it through AppUtils.prepareText. It then encrypts the result
         * with a key made from the bytes of resource cryp30, the key algorithm named by cryp31 and
         * the transformation named by cryp32. Any failure here returns "ERR" before the main
         * request is sent.
         */
        protected String doInBackground(Void... params) {
            try{
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(R.string.cryp30).getBytes(), context.getString(R.string.cryp31));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.cryp32));
                // The IV is one cipher block of SecureRandom bytes, fresh for every request. It is
                // sent as hex ahead of the ciphertext, so the receiver can split the payload at
                // twice the block size. With a 16-byte block, for instance, the first 32 hex
                // characters are the IV.
                byte[] iv = new byte[cipher.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

                byte[] encryptedPayload = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                String payload = AppUtils.bytesToHex(ivParams.getIV()) + AppUtils.bytesToHex(encryptedPayload);

                conexionBaseDeDatos.setPayload(payload);
            }catch (Exception e){ return "ERR"; }




            try {
                return conexionBaseDeDatos.fetchText(ApiEndpoints.getVerifyCodeUrl(), context);
            } catch (Exception e) {
                return "ERR";
            }
        }

        protected void onPostExecute(String result) {
            // Matched exactly, with no trimming or case change, unlike the "OK" check in
            // SubmitClaimTask.
            if(result.equals("OK")) {
                rlPopupCode.setVisibility(View.GONE);
                rlPopupChangeEmail.setVisibility(View.GONE);

                //Lo cambio en mi lista
                for (int i = 0; i < AppConfig.getUser().getWallets().size(); i++) {
                    if (AppConfig.getUser().getWallets().get(i).name.equals(SelectedWallet)) {
                        AppConfig.getUser().getWallets().get(i).walletEmail = newEmail;
                        SelectedWalletEmail = newEmail;
                    }
                }


                // Shows the stored value and the wallet label at once, so the screen agrees with
                // the wallet list without reloading it.
                etChangeEmail.setText(newEmail);
                tvEmailDesc.setText(SelectedWallet+" Associated With:\n"+SelectedWalletEmail);

                // The user's withdrawal email is overwritten whichever kind of value was verified,
                // an email or an address.
                AppConfig.getUser().setWithdrawalEmail(newEmail);
                // Cleared after use. The next change starts from whatever is typed into
                // etChangeEmail.
                newEmail="";



                // NeedEmail takes precedence over NeedAddress. A wallet with neither flag gets no
                // toast, though the updates above have already been made.
                if(getNeedEmailFromWallet(SelectedWallet)==1){
                    AppUtils.showMessage(context,"Withdrawal Email modified successfully :D");
                }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                    AppUtils.showMessage(context,"Withdrawal Address modified successfully :D");
                }
                etCode.setText("");
            }else if(result.equals("DIFF")) {
                AppUtils.showMessage(context,"The entered code is not correct. Please check your inbox and spam.");
            }else if(result.contains("MESSAGE")){
                // The reply is split on every hyphen. The second piece is the text, and a third
                // piece, when present, is a link shown with it. For example, "MESSAGE-Try later"
                // shows "Try later". A hyphen inside the message text would end the message at
                // that point.
                String msgToShow = result.split("-")[1];
                if(result.split("-").length>=3){

                    String webUrlMsg = result.split("-")[2];
                    AppUtils.showMessageWithLink(activity,context,msgToShow,webUrlMsg);
                }else{
                    AppUtils.showMessage(context,msgToShow);
                }
            }else{
                // Every reply that is not recognised, including "ERR" from a failed payload or
                // request, shows error code 32.
                AppUtils.showErrorCode(context,32);
            }
            rlLoadingMain3.setVisibility(View.GONE);
        }
    }


    /**
     * Sends the claim itself: user id, account email, selected wallet name, chosen coin symbol and
     * a claim number. The claim number is the user's claim count plus one, so a count of 4 sends
     * "5".
     */
    public class SubmitClaimTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {

            conexionBaseDeDatos1 = new ApiConnection();
            conexionBaseDeDatos1.setUserId("" + AppConfig.getUser().getUserId());
            conexionBaseDeDatos1.setEmail(AppConfig.getUser().getEmail());
            conexionBaseDeDatos1.setWalletName(SelectedWallet);
            conexionBaseDeDatos1.setCoinShort(SelectedCoinStringShort);

            conexionBaseDeDatos1.setClaimNumber("" + (AppConfig.getUser().getClaimCount() + 1));
        }

        protected String doInBackground(Void... params) {


            try{
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(R.string.cryp30).getBytes(), context.getString(R.string.cryp31));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.cryp32));
                byte[] iv = new byte[cipher.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

                byte[] encryptedPayload = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                String payload = AppUtils.bytesToHex(ivParams.getIV()) + AppUtils.bytesToHex(encryptedPayload);

                // Uses the same payload step as VerifyEmailCodeTask. On failure the exception text
                // is returned after "ERR3: ", so onPostExecute shows it to the user.
                conexionBaseDeDatos1.setPayload(payload);
            }catch (Exception e){ return "ERR3: " + e; }





            try {
                String a = conexionBaseDeDatos1.fetchText(ApiEndpoints.getSubmitClaimUrl(), context);

                try {
                    // Any server reply that contains "Err" is prefixed with "ERR: " so that
                    // onPostExecute sends it to the error branch. For example, "Err limit" becomes
                    // "ERR: Err limit".
                    if (a.contains("Err")) {
                        //err api
                        a = "ERR: " + a;
                    }

                } catch (Exception e) {
                }

                return a;
            } catch (Exception e) {
                //muestra mensaje
                return "ERR3: " + e;
            }
        }

        protected void onPostExecute(String result) {
            // The order of these checks matters. Any text containing "ERR" is handled first, so it
            // can never count as success. Next comes a trimmed, case-insensitive "OK", which
            // finishes the claim; ContinueFinishClaim hides the overlay itself. Then come "MSJ"
            // replies, and last an unrecognised reply, which is shown with a generic error prefix.
            if((result).contains("ERR")) {
                AppUtils.showMessage(context,result);
                rlLoadingMain3.setVisibility(View.GONE);
            }else if((result).trim().toUpperCase().equals("OK")) {
                ContinueFinishClaim();
            }else if((result).trim().contains("MSJ")) {
               // Only a reply containing "MSJ SM:" also applies the claim locally. Other "MSJ"
               // replies just show their text and leave the points untouched.
               if((result).trim().contains("MSJ SM:"))
               {
                   ContinueFinishClaim();
               }

                AppUtils.showMessage(context,result.trim());
                rlLoadingMain3.setVisibility(View.GONE);
            }else {
                AppUtils.showMessage(context, "An error has occurred, try again. ERROR: " + result);
                rlLoadingMain3.setVisibility(View.GONE);
            }



        }
    }


    /**
     * Asks the server when this account last claimed and works out whether the configured wait has
     * passed. If it has, the task hands off to GetUserTask. If not, it tells the user how long
     * remains.
     */
    public class  CheckClaimTimeTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            conexionBaseDeDatos4 = new ApiConnection();
            conexionBaseDeDatos4.setEmail(AppConfig.getUser().getEmail());
            try {
                String macAddress = "";
                // The Wi-Fi MAC is sent with the request. "02:00:00:00:00:00" is the fixed value
                // Android reports when it withholds the real address, so in that case
                // AppUtils.getMacAddress is used instead.
                WifiManager wifiMan = (WifiManager) getApplicationContext().getSystemService(
                        Context.WIFI_SERVICE);
                WifiInfo wifiInf = wifiMan.getConnectionInfo();
                macAddress += wifiInf.getMacAddress();
                if (wifiInf.getMacAddress().contains("02:00:00:00:00:00")) {
                    macAddress = AppUtils.getMacAddress();
                }
                // Any exception while reading the address is swallowed, and the request then goes
                // out without a MAC set.
                conexionBaseDeDatos4.setMacAddress(macAddress);
            } catch (Exception e) {
            }


        }

        protected String doInBackground(Void... params) {

            try{
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(R.string.cryp30).getBytes(), context.getString(R.string.cryp31));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.cryp32));
                byte[] iv = new byte[cipher.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

                byte[] encryptedPayload = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                String payload = AppUtils.bytesToHex(ivParams.getIV()) + AppUtils.bytesToHex(encryptedPayload);

                conexionBaseDeDatos4.setPayload(payload);
            }catch (Exception e){ return "ERR"; }




            try {
                JSONObject jsonObj = conexionBaseDeDatos4.fetchJson(ApiEndpoints.getClaimTimeUrl(), context);

                try {
                    // getString throws when the key is absent, so the catch block is the normal
                    // path. A reply that carries an "Err" key returns "ERR1: " followed by its
                    // value.
                    if (jsonObj.getString("Err") != null) {
                        //err api
                        return "ERR1: " + jsonObj.getString("Err");
                    }
                } catch (Exception e) {
                    // A null reply becomes "VACIO", which means no earlier claim is on record, and
                    // the claim may proceed. A reply lacking "fecha" or "fechaActual" throws to
                    // the outer catch and becomes "ERR".
                    if (jsonObj == null || jsonObj.toString().equals("")) {
                        return "VACIO";
                    }
                    String fechaGuardada = jsonObj.getString("fecha");
                    String fechaActualServidor = jsonObj.getString("fechaActual");
                    // Returns the gap between the server's current time and the saved claim time,
                    // in milliseconds, as a decimal string for onPostExecute to parse.
                    return restarFechaActualGuardada(fechaActualServidor, fechaGuardada)+"";

                }
            } catch (Exception e) {
                return "ERR";
            }


            return "ERROR";
        }


        protected void onPostExecute(String result1) {
            // "ERR1" is found with contains, while "ERR" must match exactly. The server's text is
            // shown for the first, and the fixed error code 1 for the second.
            if((result1).contains("ERR1")) {
                AppUtils.showMessage(context,result1);
                rlLoadingMain3.setVisibility(View.GONE);
            }else if((result1).equals("ERR")) {
                AppUtils.showErrorCode(context, 1);
                rlLoadingMain3.setVisibility(View.GONE);
            } else if((result1).equals("VACIO")) {
                //puede retirar fondos
                AppConfig.setWaitTime("0");
                new GetUserTask().execute();

            } else {
                int horas = 0;
                try {
                    // Integer division by 3,600,000 turns milliseconds into whole hours, rounding
                    // down. For example, 151,200,000 ms is 42 hours. A result that is not an
                    // integer, or a wait setting that is not, throws to the catch and shows error
                    // code 2.
                    horas = Integer.parseInt(result1) / 3600000;
                    int hrs = Integer.parseInt(AppConfig.getClaimWaitHours());
                    // Claiming is allowed once the elapsed hours reach the configured wait hours.
                    // Allowing it records a wait time of "0" and reloads the user before
                    // submitting.
                    if (horas >= hrs) {
                        //puede retirar fondos
                        AppConfig.setWaitTime("0");
                        new GetUserTask().execute();


                    } else {
                        float diasF = 0;

                        // Example: a wait of 72 hours with 42 hours elapsed leaves 30. 30 / 24 is
                        // 1.25, so a = 1 and dif = (int)(0.25 × 24) = 6. The message then reads
                        // "every 3 days. ( 1 days and 6 hours to Claim)". Below 24 hours
                        // remaining, only the hour count is shown.
                        int horasRestantes = hrs - horas;
                        diasF = (float) horasRestantes / 24;

                        int a = horasRestantes / 24;
                        int dif = (int) ((diasF - a) * 24.0F);
                        if(a>=1) {
                            AppUtils.showMessage(context, "To prevent SPAM. You can only request withdrawals every " + (hrs / 24) + " days. ( " + (a) + " days and " + dif + " hours to Claim)");
                        }else{
                            AppUtils.showMessage(context, "To prevent SPAM. You can only request withdrawals every " + (hrs / 24) + " days. ( " + (horasRestantes) + " hours to Claim)");

                        }


                        rlLoadingMain3.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppUtils.showErrorCode(context, 2);
                    rlLoadingMain3.setVisibility(View.GONE);
                }
            }

        }
    }



    /**
     * Reloads the account by email just before submitting, so SubmitClaimTask and
     * ContinueFinishClaim work from the server's current figures. This request sends no encrypted
     * payload.
     */
    public class GetUserTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            conexionBaseDeDatos3 = new ApiConnection();
            conexionBaseDeDatos3.setEmail(AppConfig.getUser().getEmail());

        }

        protected String doInBackground(Void... params) {
            try {
                JSONObject jsonObj = conexionBaseDeDatos3.fetchJson(ApiEndpoints.userUrl(), context);


                // A null reply becomes "NOEXISTE". A missing key or a number that does not parse
                // throws and becomes "ERR". Either way AppConfig's user is left unchanged.
                if (jsonObj == null || jsonObj.toString().equals("")) {
                    return "NOEXISTE";
                }

                UserAccount userAccountParse = new UserAccount();
                userAccountParse.setCode(jsonObj.getString("code"));
                userAccountParse.setUserId(Integer.parseInt(jsonObj.getString("userId")));
                userAccountParse.setEmail(jsonObj.getString("email"));

                userAccountParse.setWithdrawalEmail(jsonObj.getString("withdrawalEmail"));

                userAccountParse.setLanguage(jsonObj.getString("language"));
                userAccountParse.setCountry(jsonObj.getString("country"));
                userAccountParse.setAllPoints(Integer.parseInt(jsonObj.getString("allPoints")));
                userAccountParse.setAccountState(Integer.parseInt(jsonObj.getString("userStateId")));
                userAccountParse.setAllGivePoints(Integer.parseInt(jsonObj.getString("allGivePoints")));
                // The local extraPoints is filled from the server's "referalVar1" field.
                userAccountParse.setExtraPoints(Integer.parseInt(jsonObj.getString("referalVar1")));
                userAccountParse.setReferalVar2(Integer.parseInt(jsonObj.getString("referalVar2")));

                userAccountParse.setWait(Integer.parseInt(jsonObj.getString("wait")));



                // The new UserAccount takes over the wallet and coin lists from the current user
                // before it replaces that user. Without this, the wallet lookup helpers would lose
                // the wallets loaded by GetWalletsTask.
                userAccountParse.setWallets(AppConfig.getUser().getWallets());
                userAccountParse.setCryptoCoins(AppConfig.getUser().getCryptoCoins());
                AppConfig.setUser(userAccountParse);

                return "EXISTE";
            } catch (Exception e) {
                return "ERR";
            }
        }


        protected void onPostExecute(String result) {
            if(result.equals("ERR")) {
                AppUtils.showErrorCode(context,4);
                rlLoadingMain3.setVisibility(View.GONE);
            } else if(result.equals("NOEXISTE")) {
                AppUtils.showErrorCode(context, 5);
                rlLoadingMain3.setVisibility(View.GONE);
            } else if(result.equals("EXISTE")) {
                // Starting SubmitClaimTask only from here means a claim is never sent without a
                // successful user reload first.
                new SubmitClaimTask().execute();
            }
        }
    }



    /**
     * Loads every coin and its per-wallet flags. It uses the same encrypted payload step as the
     * other tasks, and its result feeds GenerateCoins through CryptoCoins.
     */
    public class GetCoinsTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            conexionBaseDeDatos5 = new ApiConnection();

        }

        protected String doInBackground(Void... params) {


            try{
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(R.string.cryp30).getBytes(), context.getString(R.string.cryp31));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.cryp32));
                byte[] iv = new byte[cipher.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

                byte[] encryptedPayload = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                String payload = AppUtils.bytesToHex(ivParams.getIV()) + AppUtils.bytesToHex(encryptedPayload);

                conexionBaseDeDatos5.setPayload(payload);
            }catch (Exception e){ return "ERR"; }

            try {
                JSONObject jsonObj = conexionBaseDeDatos5.fetchJson(ApiEndpoints.getCoinsUrl(), context);

                try {
                    //err api
                    return "ERR1: " + jsonObj.getString("Err");
                } catch (Exception e) {
                    if (jsonObj == null || jsonObj.toString().equals("")) {
                        return "VACIO";
                    }
                    JSONArray jsonArray = jsonObj.getJSONArray("array");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each entry is parsed and its image is downloaded on this background
                        // thread. An entry with any missing key or a failed image fetch is skipped
                        // without a message, and the remaining entries still load.
                        try {

                            CryptoCoin CurCryp = new CryptoCoin();
                            CurCryp.imageUrl = jsonArray.getJSONObject(i).getString("ImageUrl");
                            // The value is not kept, but getString throws when "CryptoName" is
                            // absent, so entries without it are skipped.
                            jsonArray.getJSONObject(i).getString("CryptoName");
                            CurCryp.cryptoShort = jsonArray.getJSONObject(i).getString("CryptoShort");
                            CurCryp.network = jsonArray.getJSONObject(i).getString("Network");
                            CurCryp.priceUsd = jsonArray.getJSONObject(i).getString("PriceUSD");
                            CurCryp.wallet1 = jsonArray.getJSONObject(i).getInt("Wallet1");
                            CurCryp.wallet2 = jsonArray.getJSONObject(i).getInt("Wallet2");
                            CurCryp.wallet3 = jsonArray.getJSONObject(i).getInt("Wallet3");
                            CurCryp.wallet4 = jsonArray.getJSONObject(i).getInt("Wallet4");
                            CurCryp.wallet5 = jsonArray.getJSONObject(i).getInt("Wallet5");
                            CurCryp.wallet6 = jsonArray.getJSONObject(i).getInt("Wallet6");
                            CurCryp.wallet7 = jsonArray.getJSONObject(i).getInt("Wallet7");
                            CurCryp.wallet8 = jsonArray.getJSONObject(i).getInt("Wallet8");
                            CurCryp.wallet9 = jsonArray.getJSONObject(i).getInt("Wallet9");
                            CurCryp.wallet10 = jsonArray.getJSONObject(i).getInt("Wallet10");
                            CurCryp.image = BitmapFactory.decodeStream(new ApiConnection().fetchStream(CurCryp.imageUrl, context));
                            CryptoCoins.add(CurCryp);
                        } catch (Exception e2) {
                        }
                    }
                    return "OK";

                }
            } catch (Exception e) {
                return "ERR";
            }
        }


        /**
         * Stores the list on the user on success. The overlay is hidden in every branch, so a
         * failure leaves an empty coin area with no retry.
         */
        protected void onPostExecute(String result1) {
            if((result1).contains("ERR1")) {
                AppUtils.showMessage(context,result1);
                rlLoadingMain3.setVisibility(View.GONE);
            }else if((result1).equals("ERR")) {
                AppUtils.showErrorCode(context, 1);
                rlLoadingMain3.setVisibility(View.GONE);
            }else{
                AppConfig.getUser().setCryptoCoins(CryptoCoins);
            }
            rlLoadingMain3.setVisibility(View.GONE);

        }
    }


    private String SelectedCoinStringShort="";

    /**
     * Rebuilds the coin area for the current wallet. It first filters CryptoCoins into
     * CryptoCoinsCanShow, then lays out rows of two tiles. For example, five visible coins give
     * rows (0,1), (2,3) and a single-tile row (4).
     */
    public void GenerateCoins(){


        llParentCoins.removeAllViews();

        CryptoCoinsCanShow.clear();
 for (int i = 0; i <CryptoCoins.size(); i++) {
     if(CanShowCoin(CryptoCoins.get(i))){
         CryptoCoinsCanShow.add(CryptoCoins.get(i));
     }
 }

        // Stepping by two and adding index i + 1 only when it exists lets an odd final coin sit
        // alone in its row.
        for (int i = 0; i < CryptoCoinsCanShow.size(); i+=2) {
            //se debe mostrar el i+1;

            if(CanShowCoin(CryptoCoinsCanShow.get(i))) {//si esta dentro podemos crear el linear

                LinearLayout llnn = new LinearLayout(context);
                llnn.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams paramynn = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                paramynn.bottomMargin = dpToPx(5);
                llnn.setLayoutParams(paramynn);

                //crear ll hijo
                GenerateCoinsSub(llnn,i);
                if((i+1)<CryptoCoinsCanShow.size() && CanShowCoin(CryptoCoinsCanShow.get(i+1))) {//si esta dentro podemos crear el linear
                    GenerateCoinsSub(llnn, i + 1);

                }

                llParentCoins.addView(llnn);
            }
        }


    }
    /**
     * Builds one coin tile inside a weighted wrapper with a right margin, so two tiles split a row
     * evenly. The tile's generated view id and the view itself are stored on the coin. The click
     * handler needs them to reset every tile and to recognise which one was tapped.
     */
    public void GenerateCoinsSub(LinearLayout llParentSubParam, final int i){


        final LinearLayout llParentSubClick = new LinearLayout(context);
        llParentSubClick.setClickable(false);
        llParentSubClick.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramyClick = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramyClick.weight = 1.0f;
        paramyClick.rightMargin = dpToPx(5);
        llParentSubClick.setLayoutParams(paramyClick);


        final LinearLayout llParentSub = new LinearLayout(context);
        llParentSub.setId(View.generateViewId());
        llParentSubClick.setClickable(true);
        llParentSub.setOrientation(LinearLayout.HORIZONTAL);
        llParentSub.setPadding(dpToPx(2), dpToPx(2), dpToPx(2), dpToPx(2));
        llParentSub.setBackgroundResource(R.drawable.stroke2);
        LinearLayout.LayoutParams paramy3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramy3.weight = 1.0f;
        llParentSub.setLayoutParams(paramy3);

        CryptoCoinsCanShow.get(i).view = llParentSub;
        CryptoCoinsCanShow.get(i).viewId = llParentSub.getId();

        llParentSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                // Every visible tile is reset to the stroke2 background, and the tapped one is
                // found by comparing stored view ids. The tapped tile is switched to stroke22
                // after the loop.
                for (int l = 0; l < CryptoCoinsCanShow.size(); l++) {
                    if(CanShowCoin(CryptoCoinsCanShow.get(l))) {
                        CryptoCoinsCanShow.get(l).view.setBackgroundResource(R.drawable.stroke2);
                        if (CryptoCoinsCanShow.get(l).viewId == llParentSub.getId()) {
                            //es este

                            SelectedCoinStringShort = CryptoCoinsCanShow.get(l).cryptoShort;

                            //aqui ponerlo en el mini resumen

                            if (AppConfig.getUser().getAllPoints() + (AppConfig.getUser().getExtraPoints() - Integer.parseInt(context.getString(R.string.cryp43))) >= 1000) {
                                double dosLFPoints = AppConfig.getUser().getAllPoints() + (AppConfig.getUser().getExtraPoints() - Integer.parseInt(context.getString(R.string.cryp43)));
                                double costolf = Double.parseDouble(AppConfig.getPointValue());

                                Double costoDouble = 0.0;
                                String val = "";
                                String valFormat = "";

                                String valFees = "";
                                Double valFeesDouble = 0.0;
                                try {
                                    costoDouble = NumberFormat.getInstance(Locale.US).parse(CryptoCoinsCanShow.get(l).priceUsd).doubleValue();
                                    // The coin amount is price × points × point value. For
                                    // example, 2000 points at a point value of 0.00001 with a
                                    // price of "3" give 3 × 0.02 = 0.06, shown as "0.06000000".
                                    // The price is parsed with US number rules, so a comma in it
                                    // is read as a grouping separator.
                                    costoDouble = costoDouble * (dosLFPoints * costolf);

                                    val = "At This Moment\n" + (AppConfig.getUser().getAllPoints() + (AppConfig.getUser().getExtraPoints() - Integer.parseInt(context.getString(R.string.cryp43)))) + " Points = " + String.format(new Locale("en", "US"), "%.8f", (costoDouble)) + " " + SelectedCoinStringShort;


                                    try {

                                        // The wallet minimum is placed before the summary and
                                        // grouped with the device locale's separator. For example,
                                        // "5000" reads "5,000" in a US locale. A minimum that does
                                        // not parse as a number skips this line without a message.
                                        valFormat = "" + String.format("%,.0f", (Double.parseDouble(getMinRetFromWallet(SelectedWallet))));
                                        if (valFormat != null && !valFormat.equals("")) {
                                            val = "Withdrawal minimum: " + valFormat + " Points" + "\n\n" + val;
                                        }

                                    } catch (Exception efee) {
                                    }


                                    try {

                                        valFees = getFeeFromWallet(SelectedWallet);
                                        if (valFees != null && valFees != "") {
                                            valFeesDouble = Double.parseDouble(valFees);
                                            val = val + "\nFee: " + valFees + " " + SelectedCoinStringShort;
                                            // The total line appears only when the amount left
                                            // after the fee is positive. For example, 0.06 minus a
                                            // fee of "0.01" shows "Total: 0.05000000". A fee equal
                                            // to or larger than the amount shows the fee line
                                            // alone.
                                            if (costoDouble - valFeesDouble > 0.0) {
                                                val = val + "\nTotal: " + String.format(new Locale("en", "US"), "%.8f", (costoDouble - valFeesDouble)) + " " + SelectedCoinStringShort;
                                            }
                                        }
                                    } catch (Exception efee) {
                                    }

                                    tvRateChange.setText("" + val);
                                    tvRateChangeDesc.setVisibility(View.VISIBLE);
                                } catch (Exception ezz) {
                                }
                            }

                        }
                    }
                }

                llParentSub.setBackgroundResource(R.drawable.stroke22);//verde
            }
        });

        ImageView iv = new ImageView(context);
        iv.setClickable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40),1f);
        params.weight=1f;
        iv.setLayoutParams(params);
        iv.setImageBitmap(CryptoCoinsCanShow.get(i).image);
        llParentSub.addView(iv);


        TextView t = new TextView(context);
        t.setClickable(false);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,2f);
        params1.weight=2f;
        params1.gravity= Gravity.CENTER;
        // nombre de la moneda y, si la hay, su red
        if(CryptoCoinsCanShow.get(i).network==null || CryptoCoinsCanShow.get(i).network.equals("")) {
            t.setText("" + CryptoCoinsCanShow.get(i).cryptoShort);
        }else{
            t.setText("" + CryptoCoinsCanShow.get(i).cryptoShort + " (" + CryptoCoinsCanShow.get(i).network + ")");
        }


        t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        t.setTextSize(18f);
        t.setTextColor(Color.parseColor("#FFFFFF"));
        t.setTypeface(t.getTypeface(), Typeface.BOLD);
        llParentSub.addView(t);
        t.setLayoutParams(params1);


        llParentSubClick.addView(llParentSub);
        llParentSubParam.addView(llParentSubClick);







    }



    /**
     * Lays out wallet tiles two per row, in the same way GenerateCoins lays out coins, and removes
     * the wallet loading cover once every row is added.
     */
    public void GenerateWallets(){
        llParentWallets.removeAllViews();

        for (int i = 0; i < MyWallets.size(); i+=2) {
            //se debe mostrar el i+1;

            LinearLayout llnn = new LinearLayout(context);
            llnn.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams paramynn = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            paramynn.bottomMargin = dpToPx(5);
            llnn.setLayoutParams(paramynn);

            //crear ll hijo
            GenerateSubWallets(llnn,i);
            if((i+1)<MyWallets.size()) {//si esta dentro podemos crear el linear
                GenerateSubWallets(llnn, i + 1);

            }

            llParentWallets.addView(llnn);
        }
        rlLoadingMain4.setVisibility(View.GONE);


    }
    /**
     * Builds one wallet tile. It stores the tile view and its generated id on the WalletInfo so
     * that the click handler can reset every tile and match the tapped one.
     */
    public void GenerateSubWallets(LinearLayout llParentSubParam, final int i){

        final LinearLayout llParentSubClick = new LinearLayout(context);
        llParentSubClick.setClickable(false);
        llParentSubClick.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams paramyClick = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramyClick.weight = 1.0f;
        paramyClick.rightMargin = dpToPx(5);
        llParentSubClick.setLayoutParams(paramyClick);

        final LinearLayout llParentSub = new LinearLayout(context);
        llParentSub.setId(View.generateViewId());
        llParentSubClick.setClickable(true);
        llParentSub.setOrientation(LinearLayout.HORIZONTAL);
        llParentSub.setPadding(dpToPx(5), dpToPx(2), dpToPx(5), dpToPx(2));
        llParentSub.setBackgroundResource(R.drawable.stroke2);
        LinearLayout.LayoutParams paramy3 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        paramy3.weight = 1.0f;
        llParentSub.setLayoutParams(paramy3);

        MyWallets.get(i).view = llParentSub;
        MyWallets.get(i).viewId = llParentSub.getId();

        llParentSub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {

                // Unlike the coin handler, this loop resets every wallet tile without filtering,
                // since each wallet in MyWallets has a tile.
                for (int l = 0; l < MyWallets.size(); l++) {
                    MyWallets.get(l).view.setBackgroundResource(R.drawable.stroke2);
                    if(MyWallets.get(l).viewId==llParentSub.getId()){
                        //es este

                        try{

                            // Selecting a wallet clears the exchange summary, because the summary
                            // depended on the coin and wallet chosen before.
                            tvRateChange.setText("");

                            tvRateChangeDesc.setVisibility(View.GONE);

                            SelectedWallet=MyWallets.get(l).name;

                            if(getNeedEmailFromWallet(SelectedWallet)==1){
                                bChangeEmail.setText("CHANGE EMAIL");
                            }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                                bChangeEmail.setText("CHANGE ADDRESS");
                            }
                            // Rebuilds the coin tiles for the newly selected wallet, so only coins
                            // whose flag for this wallet's id is 1 are offered.
                            GenerateCoins();
                            String emailGuardado = getEmailFromWallet(SelectedWallet);
                            // The literal text "null" counts as no linked value, because
                            // org.json's getString returns "null" for a JSON null. With nothing
                            // linked, SelectedWalletEmail is set to "" and the claim button
                            // refuses to proceed.
                            if(emailGuardado!=null && !emailGuardado.equals("") && !emailGuardado.equals("null")){
                                //Se tiene que mostrar
                                tvEmailDesc.setText(SelectedWallet+" Associated With:\n"+emailGuardado);
                                SelectedWalletEmail=emailGuardado;
                            }else{
                                if(getNeedEmailFromWallet(SelectedWallet)==1){
                                    tvEmailDesc.setText("You still do not have an email associated with: "+SelectedWallet);
                                }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                                    tvEmailDesc.setText("You still do not have an Address associated with: "+SelectedWallet);
                                }
                                SelectedWalletEmail="";
                            }

                        }catch (Exception e){

                        }


                    }
                }

                llParentSub.setBackgroundResource(R.drawable.stroke22);//verde
            }
        });



        ImageView iv = new ImageView(context);
        iv.setClickable(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dpToPx(40), dpToPx(40),1f);
        params.weight=1f;
        params.gravity=Gravity.CENTER;
        iv.setLayoutParams(params);
        iv.setImageBitmap(MyWallets.get(i).image);
        llParentSub.addView(iv);


        TextView t = new TextView(context);
        t.setClickable(false);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,2f);
        params1.weight=2f;
        params1.gravity=Gravity.CENTER;
        t.setText(""+MyWallets.get(i).name);
        t.setTextSize(16f);
        t.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        t.setTextColor(Color.parseColor("#FFFFFF"));
        t.setTypeface(t.getTypeface(), Typeface.BOLD);
        llParentSub.addView(t);
        t.setLayoutParams(params1);


        llParentSubClick.addView(llParentSub);
        llParentSubParam.addView(llParentSubClick);





    }



    /**
     * Loads the wallets for this user id with the same encrypted payload step. The "Err" key and
     * "VACIO" handling work as in GetCoinsTask.
     */
    public class GetWalletsTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            conexionBaseDeDatos4 = new ApiConnection();
            conexionBaseDeDatos4.setUserId(""+AppConfig.getUser().getUserId());

        }

        protected String doInBackground(Void... params) {


            try{
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(R.string.cryp30).getBytes(), context.getString(R.string.cryp31));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.cryp32));
                byte[] iv = new byte[cipher.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

                byte[] encryptedPayload = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                String payload = AppUtils.bytesToHex(ivParams.getIV()) + AppUtils.bytesToHex(encryptedPayload);

                conexionBaseDeDatos4.setPayload(payload);
            }catch (Exception e){ return "ERR"; }

            try {
                JSONObject jsonObj = conexionBaseDeDatos4.fetchJson(ApiEndpoints.getWalletsUrl(), context);

                try {
                    //err api
                    return "ERR1: " + jsonObj.getString("Err");
                } catch (Exception e) {
                    if (jsonObj == null || jsonObj.toString().equals("")) {
                        return "VACIO";
                    }
                    JSONArray jsonArray = jsonObj.getJSONArray("array");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        try {

                            WalletInfo CurWallet = new WalletInfo();

                            CurWallet.walletEmail=jsonArray.getJSONObject(i).getString("WalletEmail");
                            CurWallet.name=jsonArray.getJSONObject(i).getString("Name");
                            CurWallet.walletId=jsonArray.getJSONObject(i).getString("WalletId");


                            CurWallet.fee=jsonArray.getJSONObject(i).getString("Fee");
                            // NeedEmail and NeedAddress are read as integers. Throughout this
                            // class a value of 1 means the wallet needs an email or an address
                            // respectively, and NeedEmail is checked first.
                            CurWallet.needEmail=jsonArray.getJSONObject(i).getInt("NeedEmail");
                            CurWallet.needAddress=jsonArray.getJSONObject(i).getInt("NeedAddress");
                            CurWallet.imageUrl=jsonArray.getJSONObject(i).getString("ImageUrl");
                            // The value is discarded, but the call still rejects any entry that
                            // lacks "DescToShowHtml".
                            jsonArray.getJSONObject(i).getString("DescToShowHtml");
                            CurWallet.minRet=jsonArray.getJSONObject(i).getString("MinRet");

                            CurWallet.image=BitmapFactory.decodeStream(new ApiConnection().fetchStream(CurWallet.imageUrl,context));

                            MyWallets.add(CurWallet);
                        } catch (Exception e2) {
                        }
                    }
                    return "OK";

                }
            } catch (Exception e) {
                return "ERR";
            }
        }


        /**
         * On success the list is stored on the user and drawn. Both overlays are hidden in every
         * branch, so an error leaves the wallet area empty and the claim button can only answer
         * "Select Wallet".
         */
        protected void onPostExecute(String result1) {
            if((result1).contains("ERR1")) {
                AppUtils.showMessage(context, result1);
            }else if((result1).equals("ERR")) {
                AppUtils.showErrorCode(context, 1);

            }else{
                AppConfig.getUser().setWallets(MyWallets);
                GenerateWallets();
            }
            rlLoadingMain3.setVisibility(View.GONE);
            rlLoadingMain4.setVisibility(View.GONE);

        }
    }



    /**
     * Asks the server to send a verification code for the value in newEmail. For an email wallet
     * the code goes to the new email. For an address wallet it goes to the account email, matching
     * the text the confirmation dialog shows. If neither flag is set, no email is set on the
     * request.
     */
    public class RequestEmailCodeTask extends AsyncTask<Void, Void, String> {
        protected void onPreExecute() {
            rlLoadingMain3.setVisibility(View.VISIBLE);

            conexionBaseDeDatos = new ApiConnection();
            conexionBaseDeDatos.setUserId("" + AppConfig.getUser().getUserId());
            conexionBaseDeDatos.setNewEmail(newEmail);

            if(getNeedEmailFromWallet(SelectedWallet)==1){
                conexionBaseDeDatos.setEmail(newEmail);
            }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                conexionBaseDeDatos.setEmail(AppConfig.getUser().getEmail());
            }

            conexionBaseDeDatos.setWalletName(getWalletIdFromWallet(SelectedWallet));
        }

        protected String doInBackground(Void... params) {


            try{
                String info = new ApiConnection().fetchText(ApiEndpoints.payloadUrl(), context);
                SecretKeySpec skeySpec = new SecretKeySpec(context.getString(R.string.cryp30).getBytes(), context.getString(R.string.cryp31));
                Cipher cipher = Cipher.getInstance(context.getString(R.string.cryp32));
                byte[] iv = new byte[cipher.getBlockSize()];
                new SecureRandom().nextBytes(iv);
                IvParameterSpec ivParams = new IvParameterSpec(iv);
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, ivParams);

                byte[] encryptedPayload = cipher.doFinal(AppUtils.prepareText(info).getBytes());
                String payload = AppUtils.bytesToHex(ivParams.getIV()) + AppUtils.bytesToHex(encryptedPayload);

                conexionBaseDeDatos.setPayload(payload);
            }catch (Exception e){ return "ERR"; }


            try {
                return conexionBaseDeDatos.fetchText(ApiEndpoints.getRequestCodeUrl(),context);
            } catch (Exception e) {
                return "ERR";
            }
        }

        protected void onPostExecute(String result) {
            // "OK" opens the code popup. The popup stays open until VerifyEmailCodeTask succeeds
            // or the user cancels it.
            if(result.equals("OK")) {
                rlPopupCode.setVisibility(View.VISIBLE);
            }else if(result.equals("ALREADY")) {
                AppUtils.showMessage(context,"This email is already taken.");
            }else if(result.contains("TIME")){
                String msgToShow = result.split("-")[1];
                AppUtils.showMessage(context,msgToShow);
            }else if(result.contains("MESSAGE")){
                String msgToShow = result.split("-")[1];
                if(result.split("-").length>=3){

                    String webUrlMsg = result.split("-")[2];
                    AppUtils.showMessageWithLink(activity,context,msgToShow,webUrlMsg);
                }else{
                    AppUtils.showMessage(context,msgToShow);
                }
            }else{
                // Any other reply, including "ERR", is shown to the user exactly as received.
                AppUtils.showMessage(context,result);
            }
            rlLoadingMain3.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {

        // Turns off the claim mode that the Claim button in the confirm dialog switched on, before
        // the activity is left.
        AppUtils.setClaimMode(context,activity,false);
        super.onBackPressed();
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to portrait and keeps it awake, so the activity is not recreated by a
        // rotation while its tasks run.
        this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.getWindow().addFlags(WindowManager.LayoutParams. FLAG_KEEP_SCREEN_ON);
        context = this;
        activity = this;

        AppUtils.initActivity(this);
        // Claim mode starts off. Only the Claim button in the confirm dialog turns it on.
        AppUtils.setClaimMode(context,activity,false);
        setContentView(R.layout.activity_claimmoney);


        // Started before the views are looked up. This works because GetCoinsTask's onPreExecute
        // touches no views, and its onPostExecute runs on the main thread after onCreate has
        // assigned rlLoadingMain3. AsyncTask.execute runs tasks one at a time in the order they
        // start, so the coins load before GetWalletsTask begins.
        new GetCoinsTask().execute();

        rlLoadingMain3 = findViewById(R.id.rlLoadingMain3);
        rlLoadingMain4 = findViewById(R.id.rlLoadingMain4);
        rlLoadingMain4.setVisibility(View.VISIBLE);

        rlRateUs = findViewById(R.id.rlRateUs);
        ratingBar = findViewById(R.id.ratingBar);

        llParentCoins = findViewById(R.id.llParentCoins);
        llParentWallets = findViewById(R.id.llParentWallets);

        tvRateChange = findViewById(R.id.tvRateChange);
        tvRateChangeDesc = findViewById(R.id.tvRateChangeDesc);
        tvRateChangeDesc.setVisibility(View.GONE);
        tvRateChange.setText("");


        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                Toast.makeText(context,String.valueOf(rating), Toast.LENGTH_LONG).show();

                // A rating of 3 or more opens the in-app review flow, and the activity closes
                // whichever way that flow ends. A lower rating only thanks the user and hides the
                // panel.
                if((rating)>=3f){
                    final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

                    boolean flagError=false;
                   try {
                       final ReviewManager manager = ReviewManagerFactory.create(context);
                       manager.requestReviewFlow().addOnCompleteListener(task -> {
                           if (task.isSuccessful()) {
                               // We can get the ReviewInfo object
                               ReviewInfo reviewInfo = task.getResult();
                               manager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener(result -> {
                                   // The flow has finished. The API does not indicate whether the user
                                   // reviewed or not, or even whether the review dialog was shown. Thus, no
                                   // matter the result, we continue our app flow.
                                   finish();
                               });
                           } else {
                               // If the review request fails, the store app is opened through a
                               // market intent. When no activity handles that intent, the store
                               // web page is opened instead. Both paths then close the activity.
                               try {
                                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                   finish();
                               } catch (ActivityNotFoundException anfe) {
                                   startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                   finish();
                               }
                           }
                       });
                   }catch (Exception e){
                       // flagError catches only exceptions thrown while the review manager is
                       // created or the request is started. Failures that arrive later are handled
                       // inside the completion listener above.
                       flagError=true;
                   }

                    if(flagError) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                            finish();
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                            finish();
                        }
                    }

                }

                Toast.makeText(context,"Thanks", Toast.LENGTH_LONG).show();

                rlRateUs.setVisibility(View.GONE);
            }
        });



//click en bclaim3
        bRequestClaim3 = findViewById(R.id.bRequestClaim3);
        bRequestClaim3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in this order: a wallet chosen (not "" and not "SELECT"), then a coin
                // chosen, then an email or address linked to the wallet. Each failure shows its
                // own message and sends nothing.
                if(SelectedWallet!=null && !SelectedWallet.equals("") && !SelectedWallet.equals("SELECT") ) {
                    if(SelectedCoinStringShort!=null && !SelectedCoinStringShort.equals("")) {
                        if(SelectedWallet!=null && (SelectedWalletEmail=="" || SelectedWalletEmail==null) ) {

                            if(getNeedEmailFromWallet(SelectedWallet)==1){
                                AppUtils.showMessage(context,"You still do not have an email associated with: "+SelectedWallet);
                            }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                                AppUtils.showMessage(context,"You still do not have an Address associated with: "+SelectedWallet);
                            }

                        }else {




                            try {
                                // The session is treated as invalid when there is no user, the
                                // user id is 0, the email is empty, or the email differs from the
                                // saved one. An invalid session restarts from LogoActivity with
                                // the task cleared, instead of claiming.
                                if(AppConfig.getUser()==null || AppConfig.getUser().getUserId()==0 || AppConfig.getUser().getEmail().equals("") || !AppConfig.getSavedEmail().equals(AppConfig.getUser().getEmail())) {

                                    Intent intent = new Intent(ClaimMoneyActivity.this, LogoActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    finish();
                                    startActivity(intent);
                                }else {


                                    // The dialog shows allPoints plus extraPoints minus cryp43 as
                                    // the amount. The wait in days is the wait in hours divided by
                                    // 24 with integer division, so 72 gives 3 and 100 gives 4. A
                                    // non-integer resource or wait setting throws to the catch and
                                    // shows message 552.
                                    int puntosRetirar = (AppConfig.getUser().getAllPoints() + (AppConfig.getUser().getExtraPoints() - Integer.parseInt(context.getString(R.string.cryp43))));
                                    int horasEspera = Integer.parseInt(AppConfig.getClaimWaitHours());

                                    new AlertDialog.Builder(ClaimMoneyActivity.this)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setTitle("CLAIM")
                                            .setMessage(("Are you sure to claim " + puntosRetirar + " POINTS? \n\nWallet: "+SelectedWallet+"\nTo: "+SelectedWalletEmail+"\n\nRemember\n - Points ITS DIFFERENT TO SATOSHI \n\n - To prevent SPAM, only withdrawals are allowed every "+(horasEspera/24)+" days.")) //set the message body
                                            .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                }//action for cancel btn
                                            })
                                            .setPositiveButton("Claim", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int whichButton) {
                                                    // Connectivity and VPN are checked again here
                                                    // because the dialog can stay open a long time.
                                                    // Continue repeats both checks anyway before it
                                                    // starts the server chain.
                                                    if (!AppUtils.isConnected(context)) {
                                                        ventanaConexion(1);
                                                    } else {
                                                        if (AppUtils.isVpnActive(context)) {
                                                            ventanaVPN();
                                                        } else {
                                                            AppUtils.setClaimMode(context, activity, true);
                                                            Continue();
                                                        }
                                                    }

                                                }//action for ok btn
                                            })
                                            .setCancelable(false)
                                            .show();

                                }
                            } catch (Exception e) {
                                AppUtils.showMessage(context, "An error has occurred, try again. 552");
                            }


                        }




                    }else{
                        AppUtils.showMessage(context,"Select Coin");
                    }
                }else{
                    AppUtils.showMessage(context,"Select Wallet");
                }
            }
        });




        //click en bChangeEmail
        bChangeEmail = findViewById(R.id.bChangeEmail);
        bChangeEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The same wallet check as the claim button. The popup title and the prefilled
                // text depend on which kind of value the selected wallet needs.
                if(SelectedWallet!=null && !SelectedWallet.equals("") && !SelectedWallet.equals("SELECT")) {
                    if(getNeedEmailFromWallet(SelectedWallet)==1){
                        tvChangeEmail.setText("Change Withdrawal Email");
                    }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                        tvChangeEmail.setText("Change Withdrawal Address");
                    }
                    etChangeEmail.setText(SelectedWalletEmail);

                    rlPopupChangeEmail.setVisibility(View.VISIBLE);
                }else{
                    AppUtils.showMessage(context,"Select Wallet");
                }
            }
        });

        rlPopupChangeEmail = findViewById(R.id.rlPopupChangeEmail);
        etChangeEmail = findViewById(R.id.etChangeEmail);
        tvChangeEmail = findViewById(R.id.tvChangeEmail);
        bChange = findViewById(R.id.bChange);
        bCancel = findViewById(R.id.bCancel);
        tvEmailCode = findViewById(R.id.tvEmailCode);

        rlPopupChangeEmail.setVisibility(View.GONE);

        bCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlPopupChangeEmail.setVisibility(View.GONE);
            }
        });


        bChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppUtils.hideKeyboard(activity);
                }catch (Exception e){}

                // An empty entry shows a message naming the needed kind of value. An entry equal
                // to the value already linked is refused. A wallet with neither flag set gets no
                // dialog, so nothing happens.
                newEmail = etChangeEmail.getText().toString();
                //Confirmar con ventana y luego mandar código

                if(newEmail!=null && !newEmail.equals("")){
                    if(newEmail.equals(SelectedWalletEmail)){
                        AppUtils.showMessage(context,"You already have this Email associated for withdrawals");
                    }else{
                        if(getNeedEmailFromWallet(SelectedWallet)==1){
                            new android.app.AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Change Email Confirmation")
                                    .setMessage(("You are about to change your withdrawal email. Please check the email again: "+newEmail+" - A verification code will be sent.")) //set the message body
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }//action for cancel btn
                                    })
                                    .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // tvEmailCode shows where the code will go: the new
                                            // email for email wallets, or the account email for
                                            // address wallets. This matches the choice
                                            // RequestEmailCodeTask makes.
                                            tvEmailCode.setText(newEmail);
                                            rlLoadingMain3.setVisibility(View.VISIBLE);

                                            new RequestEmailCodeTask().execute();

                                        }//action for ok btn
                                    })
                                    .setCancelable(false)
                                    .show();
                        }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                            new android.app.AlertDialog.Builder(context)
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setTitle("Change Address Confirmation")
                                    .setMessage(("You are about to change your withdrawal Address. Please check the Address again: "+newEmail+" - A verification code will be sent to your email: "+AppConfig.getUser().getEmail())) //set the message body
                                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                        }//action for cancel btn
                                    })
                                    .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            tvEmailCode.setText(AppConfig.getUser().getEmail());
                                            rlLoadingMain3.setVisibility(View.VISIBLE);

                                            new RequestEmailCodeTask().execute();

                                        }//action for ok btn
                                    })
                                    .setCancelable(false)
                                    .show();
                        }

                    }
                }else{
                    if(getNeedEmailFromWallet(SelectedWallet)==1){
                        AppUtils.showMessage(context,"Empty Email");
                    }else if(getNeedAddressFromWallet(SelectedWallet)==1){
                        AppUtils.showMessage(context,"Empty Address");
                    }
                }
            }
        });





        rlPopupCode = findViewById(R.id.rlPopupCode);
        etCode = findViewById(R.id.etCode);
        bVerifyCode = findViewById(R.id.bVerifyCode);
        bCancelCode = findViewById(R.id.bCancelCode);

        rlPopupCode.setVisibility(View.GONE);

        bCancelCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlPopupCode.setVisibility(View.GONE);
            }
        });

        bVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    AppUtils.hideKeyboard(activity);
                }catch (Exception e){}
                CodeEnter = etCode.getText().toString();

                if(CodeEnter!=null && !CodeEnter.equals("")){
                    // The overlay is hidden here, and VerifyEmailCodeTask's onPreExecute shows it
                    // again as soon as execute is called.
                    rlLoadingMain3.setVisibility(View.GONE);

                    new VerifyEmailCodeTask().execute();

                }else{
                    AppUtils.showMessage(context,"Code Email");
                }
            }
        });

        tvEmailDesc = findViewById(R.id.tvEmailDesc);
        tvEmailDesc.setText("");
        // Runs last, once every view field, including tvEmailDesc, is assigned. This is because
        // the wallet tiles' click handlers write to those fields.
        rlLoadingMain3.setVisibility(View.VISIBLE);
        new GetWalletsTask().execute();
    }

    /**
     * Code records which path opened the dialog: 1 from the claim flow, 2 from a retry in this
     * dialog, 3 from a retry in the VPN dialog. A retry only checks again. When the network is
     * back and no VPN is active, it closes without resuming the claim.
     */
    public void ventanaConexion(final int Code){

        rlLoadingMain3.setVisibility(View.GONE);
        try {
            if(alertaInternet!=null && alertaInternet.isShowing() ){
                alertaInternet.cancel();
            }
        }catch (Exception e){

        }

        alertaInternet = new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(DialogStrings.connectionTitle)
                .setMessage((DialogStrings.connectionMessage+" ("+Code+")")) //set the message body
                .setNegativeButton(DialogStrings.retryButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!AppUtils.isConnected(context)) {
                            ventanaConexion(2);
                        } else {
                            if (AppUtils.isVpnActive(context)) {
                                ventanaVPN();
                            }
                        }

                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * The single button reveals the rating panel. The dialog cannot be cancelled, so the user must
     * tap it to close the dialog.
     */
    public void ventanaPagoEnviado(){
        new AlertDialog.Builder(ClaimMoneyActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(("Great!!! :D"))
                .setMessage(("Sent correctly, check your account and email")) //set the message body
                .setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        rlRateUs.setVisibility(View.VISIBLE);
                    }//action for ok btn
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Hides the busy overlay first so the dialog is not covered. A retry that finds the network
     * gone switches to the connection dialog with code 3.
     */
    public void ventanaVPN(){
        rlLoadingMain3.setVisibility(View.GONE);
        new AlertDialog.Builder(ClaimMoneyActivity.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(("VPN"))
                .setMessage((DialogStrings.vpnMessage)) //set the message body
                .setNegativeButton(DialogStrings.retryButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (!AppUtils.isConnected(context)) {
                            ventanaConexion(3);
                        } else {
                            if (AppUtils.isVpnActive(context)) {
                                ventanaVPN();
                            }
                        }

                    }
                })
                .setPositiveButton(DialogStrings.exitButton, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Searches the user's wallet list by display name and returns the first match's WalletId, or
     * "" when nothing matches. CanShowCoin turns that "" into false, so no coins are shown.
     */
    public String getWalletIdFromWallet(String strToSearch){
        ArrayList<WalletInfo> walletsL = AppConfig.getUser().getWallets();

        for (int i = 0; i < walletsL.size(); i++) {
            if(walletsL.get(i).name.equals(strToSearch)){
                return walletsL.get(i).walletId;
            }
        }
        return "";
    }

    /**
     * Same name search, returning the linked email or address as stored, which can be the text
     * "null". Returns "" when no wallet has that name.
     */
    public String getEmailFromWallet(String strToSearch){
        ArrayList<WalletInfo> walletsL = AppConfig.getUser().getWallets();

        for (int i = 0; i < walletsL.size(); i++) {
            if(walletsL.get(i).name.equals(strToSearch)){
                return walletsL.get(i).walletEmail;
            }
        }
        return "";
    }

    /**
     * Returns the first matching wallet's NeedEmail flag, or 0 when no wallet has that name. In
     * that case callers fall through to the NeedAddress check.
     */
    public int getNeedEmailFromWallet(String strToSearch){
        ArrayList<WalletInfo> walletsL = AppConfig.getUser().getWallets();

        for (int i = 0; i < walletsL.size(); i++) {
            if(walletsL.get(i).name.equals(strToSearch)){
                return walletsL.get(i).needEmail;
            }
        }
        return 0;
    }


    /**
     * Returns the first matching wallet's NeedAddress flag, or 0 when no wallet has that name.
     */
    public int getNeedAddressFromWallet(String strToSearch){
        ArrayList<WalletInfo> walletsL = AppConfig.getUser().getWallets();

        for (int i = 0; i < walletsL.size(); i++) {
            if(walletsL.get(i).name.equals(strToSearch)){
                return walletsL.get(i).needAddress;
            }
        }
        return 0;
    }

    /**
     * Returns the fee as the server sent it, or "" when no wallet has that name. The coin summary
     * then leaves out the fee and total lines.
     */
    public String getFeeFromWallet(String strToSearch){
        ArrayList<WalletInfo> walletsL = AppConfig.getUser().getWallets();

        for (int i = 0; i < walletsL.size(); i++) {
            if(walletsL.get(i).name.equals(strToSearch)){
                return walletsL.get(i).fee;
            }
        }
        return "";
    }

    /**
     * Returns the minimum as a string. The coin summary formats it, and a value that is not
     * numeric drops the minimum line.
     */
    public String getMinRetFromWallet(String strToSearch){
        ArrayList<WalletInfo> walletsL = AppConfig.getUser().getWallets();

        for (int i = 0; i < walletsL.size(); i++) {
            if(walletsL.get(i).name.equals(strToSearch)){
                return walletsL.get(i).minRet;
            }
        }
        return "";
    }

    /**
     * Scales by screen density and rounds to the nearest pixel. For example, 5 dp at a density of
     * 2.625 gives 13.125, which rounds to 13 px.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onPause() {
         super.onPause();


    }



    @Override
    public void onResume() {
        super.onResume();

    }
    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Parses both "dd/MM/yyyy-HH:mm:ss" strings in the device time zone and returns the current
     * time minus the saved time in milliseconds. For example, a saved time two hours earlier gives
     * 7,200,000. A parse failure returns 0, which CheckClaimTimeTask treats as 0 hours elapsed.
     */
    public int restarFechaActualGuardada(String fechaActualServidor,String fechaGuardada) {
        Date date = null;
        try{
            DateFormat dateOld = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
            date = dateOld.parse(fechaActualServidor);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(0);
            cal.setTime(date);
            long milis = cal.getTimeInMillis();

            dateOld = new SimpleDateFormat("dd/MM/yyyy-HH:mm:ss");
            date = dateOld.parse(fechaGuardada);
            cal.setTimeInMillis(0);
            cal.setTime(date);
            long milisMenos = cal.getTimeInMillis();

            // The long difference is widened to float, so Math.round(float) applies and returns an
            // int. The result loses float precision and stops at Integer.MAX_VALUE, about 596
            // hours, for larger gaps.
            return  Math.round(milis-milisMenos);
        } catch (Exception e){
        }
        return 0;
    }
}
