package models;

import java.util.ArrayList;

// The account the backend knows for the signed-in email
public class UserAccount {
    private String code = "";
    private int userId;
    private String email = "";
    private String withdrawalEmail = "";
    private String language = "";
    private String country = "";
    private int allPoints;
    private int accountState;
    private int allGivePoints;
    private int extraPoints;
    private int referalVar2;
    private int wait;
    private int claimCount;
    private ArrayList<WalletInfo> wallets = new ArrayList<WalletInfo>();
    private ArrayList<CryptoCoin> cryptoCoins = new ArrayList<CryptoCoin>();

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setWithdrawalEmail(String withdrawalEmail) {
        this.withdrawalEmail = withdrawalEmail;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getAllPoints() {
        return allPoints;
    }

    public void setAllPoints(int allPoints) {
        this.allPoints = allPoints;
    }

    public int getAccountState() {
        return accountState;
    }

    public void setAccountState(int accountState) {
        this.accountState = accountState;
    }

    public void setAllGivePoints(int allGivePoints) {
        this.allGivePoints = allGivePoints;
    }

    public int getExtraPoints() {
        return extraPoints;
    }

    public void setExtraPoints(int extraPoints) {
        this.extraPoints = extraPoints;
    }

    public void setReferalVar2(int referalVar2) {
        this.referalVar2 = referalVar2;
    }

    public void setWait(int wait) {
        this.wait = wait;
    }

    public int getClaimCount() {
        return claimCount;
    }

    public ArrayList<WalletInfo> getWallets() {
        return wallets;
    }

    public void setWallets(ArrayList<WalletInfo> wallets) {
        this.wallets = wallets;
    }

    public ArrayList<CryptoCoin> getCryptoCoins() {
        return cryptoCoins;
    }

    public void setCryptoCoins(ArrayList<CryptoCoin> cryptoCoins) {
        this.cryptoCoins = cryptoCoins;
    }
}
