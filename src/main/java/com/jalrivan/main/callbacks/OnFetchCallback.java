/*
 * Delivers a list of fetched entries of type E, or a failure whose exception may be null.
 */
package com.jalrivan.main.callbacks;

import android.support.annotation.Nullable;

import jalrivan.com.core.util.DIException;

import java.util.List;

public interface OnFetchCallback<E> {
    void onSuccess(List<E> entries);
    void onFailure(@Nullable DIException exception);
}
