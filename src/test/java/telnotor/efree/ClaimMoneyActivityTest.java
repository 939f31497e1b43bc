package telnotor.efree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static telnotor.efree.AppDriver.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.BackendStub;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import models.AppConfig;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import telnotor.efree.Activities.ClaimMoneyActivity;
import telnotor.efree.Activities.LogoActivity;
import telnotor.efree.Activities.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class ClaimMoneyActivityTest {
    @Before
    public void setUp() {
        startBackend();
    }

    /** The tiles under a parent (wallets or coins), each a LinearLayout holding an image and a name. */
    private static List<LinearLayout> tiles(int parent) {
        List<LinearLayout> tiles = new ArrayList<>();
        LinearLayout rows = current.findViewById(parent);
        for (int r = 0; r < rows.getChildCount(); r++) {
            LinearLayout row = (LinearLayout) rows.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                tiles.add((LinearLayout) ((LinearLayout) row.getChildAt(c)).getChildAt(0));
            }
        }
        return tiles;
    }

    private static String name(LinearLayout tile) {
        return ((TextView) tile.getChildAt(1)).getText().toString();
    }

    private static void pick(int parent, String name) {
        for (LinearLayout tile : tiles(parent)) {
            if (name(tile).equals(name)) {
                tile.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private static List<String> names(int parent) {
        List<String> names = new ArrayList<>();
        for (LinearLayout tile : tiles(parent)) {
            names.add(name(tile));
        }
        return names;
    }

    private static int background(LinearLayout tile) {
        return shadowOf(tile.getBackground()).getCreatedFromResId();
    }

    private static int visibility(int id) {
        return current.findViewById(id).getVisibility();
    }

    /** The code in the newest mail sent to an address (the backend stand-in's outbox). */
    private static String mailedCode(String to) throws Exception {
        File[] mails = new File("target/outbox").listFiles((dir, name) -> name.endsWith("-" + to + ".txt"));
        Arrays.sort(mails);
        Matcher code = Pattern.compile("code is (\\d{6})").matcher(Files.readString(mails[mails.length - 1].toPath()));
        assertTrue(code.find());
        return code.group(1);
    }

    private static JSONObject backendUser(int index) throws Exception {
        return BackendStub.data.getJSONArray("users").getJSONObject(index);
    }

    /** Picks the wallet and the coin, asks to claim and confirms; returns the confirmation's text. */
    private static String claim(String wallet, String coin) {
        pick(R.id.llParentWallets, wallet);
        pick(R.id.llParentCoins, coin);
        click(R.id.bRequestClaim3);
        String confirmation = message();
        press(AlertDialog.BUTTON_POSITIVE);
        return confirmation;
    }

    @Test
    public void theScreenLoadsTheWalletsTwoARow() {
        openClaim("ana@example.com");
        assertTrue(current instanceof ClaimMoneyActivity);
        assertEquals(Arrays.asList("PayMail", "CoinVault", "QuickPay"), names(R.id.llParentWallets));
        assertEquals(2, ((LinearLayout) current.findViewById(R.id.llParentWallets)).getChildCount());
        assertNotNull(((ImageView) tiles(R.id.llParentWallets).get(0).getChildAt(0)).getDrawable());
        assertEquals(View.GONE, visibility(R.id.rlLoadingMain3));
        assertEquals(View.GONE, visibility(R.id.rlLoadingMain4));
    }

    @Test
    public void pickingAWalletSelectsItsTileShowsItsEmailAndTheCoinsItTakes() {
        openClaim("ana@example.com");
        pick(R.id.llParentWallets, "PayMail");
        List<LinearLayout> wallets = tiles(R.id.llParentWallets);
        assertEquals(R.drawable.stroke22, background(wallets.get(0)));
        assertEquals(R.drawable.stroke2, background(wallets.get(1)));
        assertEquals("PayMail Associated With:\nana.pay@example.com", text(R.id.tvEmailDesc));
        assertEquals(Arrays.asList("BTC", "DOGE"), names(R.id.llParentCoins));

        pick(R.id.llParentWallets, "CoinVault");
        assertEquals(R.drawable.stroke2, background(tiles(R.id.llParentWallets).get(0)));
        assertEquals("You still do not have an Address associated with: CoinVault", text(R.id.tvEmailDesc));
        assertEquals(Arrays.asList("BTC", "LTC (LTC)"), names(R.id.llParentCoins));
    }

    @Test
    public void pickingACoinSumsUpThePointsWorthAtTheConfiguredPointValue() {
        openClaim("ana@example.com");
        pick(R.id.llParentWallets, "PayMail");
        pick(R.id.llParentCoins, "DOGE");
        assertEquals("Withdrawal minimum: 500 Points\n\nAt This Moment\n1500 Points = 0.09750000 DOGE\nFee: 0.00000100 DOGE\nTotal: 0.09749900 DOGE",
                text(R.id.tvRateChange));
        assertEquals(View.VISIBLE, visibility(R.id.tvRateChangeDesc));
    }

    @Test
    public void aNewWithdrawalEmailIsSetWithTheMailedCode() throws Exception {
        openClaim("ana@example.com");
        pick(R.id.llParentWallets, "QuickPay");
        click(R.id.bChangeEmail);
        assertEquals(View.VISIBLE, visibility(R.id.rlPopupChangeEmail));
        assertEquals("Change Withdrawal Email", text(R.id.tvChangeEmail));
        click(R.id.bChange);
        assertEquals("Empty Email", message());
        press(AlertDialog.BUTTON_POSITIVE);

        type(R.id.etChangeEmail, "ana.quick@example.com");
        click(R.id.bChange);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, visibility(R.id.rlPopupCode));
        assertEquals("ana.quick@example.com", text(R.id.tvEmailCode));
        String code = mailedCode("ana.quick@example.com");

        type(R.id.etCode, code.equals("000000") ? "111111" : "000000");
        click(R.id.bVerifyCode);
        assertEquals("The entered code is not correct. Please check your inbox and spam.", message());
        type(R.id.etCode, code);
        click(R.id.bVerifyCode);
        assertEquals("Withdrawal Email modified successfully :D", message());
        assertEquals(View.GONE, visibility(R.id.rlPopupCode));
        assertEquals(View.GONE, visibility(R.id.rlPopupChangeEmail));
        assertEquals("QuickPay Associated With:\nana.quick@example.com", text(R.id.tvEmailDesc));
        assertEquals("ana.quick@example.com", backendUser(0).getJSONObject("wallets").getString("Wallet3"));

        click(R.id.bChangeEmail);
        click(R.id.bChange);
        assertEquals("You already have this Email associated for withdrawals", message());
    }

    @Test
    public void aChangeNeedsAWalletAndIsRefusedForAnEmailTakenOrACodeAskedTooSoon() {
        openClaim("ana@example.com");
        click(R.id.bChangeEmail);
        assertEquals("Select Wallet", message());

        pick(R.id.llParentWallets, "PayMail");
        click(R.id.bChangeEmail);
        type(R.id.etChangeEmail, "ben.pay@example.com");
        click(R.id.bChange);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("This email is already taken.", message());

        type(R.id.etChangeEmail, "ana.new@example.com");
        click(R.id.bChange);
        press(AlertDialog.BUTTON_POSITIVE);
        click(R.id.bCancelCode);
        click(R.id.bChange);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("Please wait a minute before asking for a new code", message());
    }

    @Test
    public void aClaimNeedsAWalletACoinAndAnEmailOnRecord() {
        openClaim("ana@example.com");
        click(R.id.bRequestClaim3);
        assertEquals("Select Wallet", message());
        pick(R.id.llParentWallets, "QuickPay");
        click(R.id.bRequestClaim3);
        assertEquals("Select Coin", message());
        pick(R.id.llParentCoins, "DOGE");
        click(R.id.bRequestClaim3);
        assertEquals("You still do not have an email associated with: QuickPay", message());
    }

    @Test
    public void aClaimIsSentThePointsResetAndRateUsIsOffered() throws Exception {
        openClaim("ana@example.com");
        assertTrue(claim("PayMail", "DOGE").startsWith("Are you sure to claim 1500 POINTS? \n\nWallet: PayMail\nTo: ana.pay@example.com"));
        assertEquals("Great!!! :D", shadowOf(dialog()).getTitle().toString());
        assertEquals("0", MainActivity.tvPoints.getText().toString());
        assertEquals("0", MainActivity.tvPoints2.getText().toString());
        assertEquals(0, backendUser(0).getInt("allPoints"));
        assertEquals("DOGE", backendUser(0).getJSONArray("claims").getJSONObject(0).getString("coin"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, visibility(R.id.rlRateUs));
    }

    @Test
    public void theClaimRulesReadTheConfigAndTheAccountTheSplashLoaded() throws Exception {
        String[][] cases = {
            {"config", "16", "false#Retiros cerrados#Claims are closed"},
            {"userStateId", "2", "Your account has been disabled. Please contact us: support@claims.example"},
            {"allPoints", "0", "You Have 0 Points"},
            {"allPoints", "100", "You must have at least 500 Points"},
        };
        for (String[] c : cases) {
            BackendStub.reset();
            freshApp();
            if (c[0].equals("config")) {
                BackendStub.data.getJSONArray("config").put(Integer.parseInt(c[1]), c[2]);
            } else {
                backendUser(0).put(c[0], Integer.parseInt(c[1]));
            }
            openClaim("ana@example.com");
            claim("PayMail", "DOGE");
            assertEquals(c[0].equals("config") ? "Claims are closed" : c[2], message());
        }

        freshApp();
        openClaim("ben@example.com");
        claim("PayMail", "BTC");
        assertEquals("To prevent SPAM. You can only request withdrawals every 3 days. ( 1 days and 18 hours to Claim)", message());
        assertFalse(backendUser(1).has("claims"));
    }

    @Test
    public void aLoadedUserOtherThanTheSignedInOneGoesBackToTheSplash() {
        openClaim("ana@example.com");
        AppConfig.setSavedEmail(current, "ben@example.com");
        pick(R.id.llParentWallets, "PayMail");
        pick(R.id.llParentCoins, "DOGE");
        click(R.id.bRequestClaim3);
        assertTrue(current.isFinishing());
        assertEquals(LogoActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateUsThanksBelowThreeAndOpensTheStorePageFromThreeUp() {
        openClaim("ana@example.com");
        claim("PayMail", "DOGE");
        press(AlertDialog.BUTTON_POSITIVE);
        RatingBar rating = current.findViewById(R.id.ratingBar);
        rating.setRating(2f);
        settle();
        assertEquals("Thanks", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visibility(R.id.rlRateUs));
        assertFalse(current.isFinishing());

        rating.setRating(4f);
        settle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=telnotor.efree", store.getDataString());
        assertTrue(current.isFinishing());
    }

    @Test
    public void backLeavesTheClaimScreen() {
        openClaim("ana@example.com");
        current.onBackPressed();
        assertTrue(current.isFinishing());
    }
}
