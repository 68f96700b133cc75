/*
 * Mutable holder whose three text fields start null and change only through their setters, one at
 * a time; nothing is checked, trimmed or derived from another field.
 */
package com.syvitro.beatx.remote.object;

/**
 * A KAM account: login, password and the account holder's name.
 */
public class UserObject {
    private String account;
    private String password;
    private String accountName;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }
}
