package com.jalrivan.main.callbacks;

import android.support.annotation.Nullable;

import jalrivan.com.core.util.DIException;

/**
 * An OnVerifyCallback represents a callback used to verify an user account.
 */
public interface OnVerifyCallback {
    /**
     *
     * @param facebookID facebook ID
     * @param emailOrPhoneNumber phone number or email address of the account
     */
    void onSuccess(@Nullable String facebookID, @Nullable String emailOrPhoneNumber);

    /**
     * On success either identifier may be null, as annotated; the failure exception is not
     * annotated as nullable.
     */
    void onFailure(DIException exception);
}
