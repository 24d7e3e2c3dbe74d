/*
 * Hands back the Number an input step produced as its only result.
 */
package com.jalrivan.main.callbacks;

public interface OnNumberInputCallback {
    public void completion(Number number);
}
