/*
 * Carries three string values of a redeem result: a transaction id, an account_expiracy value and
 * a user account status. Each is kept as raw text, and no parsing or validation happens here.
 */
package com.jalrivan.main.data;

public class KKBoxRedeemData {

    private String transaction_id;
    private String account_expiracy;

    private String user_account_status;

    public String getTransaction_id() {
        return transaction_id;
    }

    public void setTransaction_id(String transaction_id) {
        this.transaction_id = transaction_id;
    }

    public String getAccount_expiracy() {
        return account_expiracy;
    }

    public void setAccount_expiracy(String account_expiracy) {
        this.account_expiracy = account_expiracy;
    }

    public String getUser_account_status() {
        return user_account_status;
    }

    public void setUser_account_status(String user_account_status) {
        this.user_account_status = user_account_status;
    }
}
