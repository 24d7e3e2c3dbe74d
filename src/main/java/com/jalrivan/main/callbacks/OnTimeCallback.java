/*
 * Delivers a time as separate hour and minute integers.
 */
package com.jalrivan.main.callbacks;

public interface OnTimeCallback {
    void completion(int hour, int minute);
}
