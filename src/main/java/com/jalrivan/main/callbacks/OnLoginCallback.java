package com.jalrivan.main.callbacks;

import android.support.annotation.Nullable;

import jalrivan.com.core.util.DIException;

/**
 * An OnLoginCallback represents a callback used to login an user.
 */
public interface OnLoginCallback {

    /**
     * @param username username of user
     * @param password Password of user
     * @param verifyCode verify code
     * @param isFacbook set true if user using Facebook to provide credential
     */
    void onSuccess(@Nullable String username, @Nullable String password, @Nullable String verifyCode, boolean isFacbook);
    /**
     * Unlike the success arguments, which may all be null, this exception is not annotated as
     * nullable.
     */
    void onFailure(DIException exception);
}
