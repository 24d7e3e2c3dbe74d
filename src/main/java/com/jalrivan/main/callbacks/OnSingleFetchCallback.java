/*
 * Delivers one fetched value of type T, or a failure whose exception may be null.
 */
package com.jalrivan.main.callbacks;

import android.support.annotation.Nullable;

import jalrivan.com.core.util.DIException;

public interface  OnSingleFetchCallback<T> {
    void onSuccess(T row);
    void onFailure(@Nullable DIException exception);
}
