/*
 * Delivers one Date on completion; this callback has no failure path.
 */
package com.jalrivan.main.callbacks;

import java.util.Date;

public interface OnDateCallback {
    void completion(Date date);
}
