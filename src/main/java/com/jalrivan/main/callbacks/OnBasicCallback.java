/*
 * Reports that an operation succeeded, or that it failed with a DIException.
 */
package com.jalrivan.main.callbacks;

import jalrivan.com.core.util.DIException;

public interface OnBasicCallback {
    void onSuccess();
    void onFailure(DIException exception);
}
