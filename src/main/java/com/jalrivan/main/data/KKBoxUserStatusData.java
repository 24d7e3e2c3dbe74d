package com.jalrivan.main.data;

/**
 * The linked KKBOX account's subscription state; "EXPIRED" is the value that makes the music
 * screen offer a redeem code.
 */
public class KKBoxUserStatusData {

    private String account_status;

    public String getAccount_status() {
        return account_status;
    }
}
