/*
 * Signals that an operation finished, carrying neither a result nor an error.
 */
package com.jalrivan.main.callbacks;

public interface OnCompletionCallback {
    void completion();
}
