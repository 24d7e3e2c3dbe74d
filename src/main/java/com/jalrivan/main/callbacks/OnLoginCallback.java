package com.jalrivan.main.callbacks;

import android.support.annotation.Nullable;

import jalrivan.com.core.util.DIException;

/**
 * An OnLoginCallback represents a callback used to login an user.
 */
public interface OnLoginCallback {

    /**
     * @param userId id of the user
     * @param pin PIN the server issued for this sign-in
     * @param authToken auth token of the user
     * @param isSms true if the server sent the PIN by SMS
     */
    void onSuccess(@Nullable String userId, @Nullable String pin, @Nullable String authToken, boolean isSms);
    /**
     * Unlike the success arguments, which may all be null, this exception is not annotated as
     * nullable.
     */
    void onFailure(DIException exception);
}
