/*
 * Delivers a pair of Dates that mark the start and end of a span.
 */
package com.jalrivan.main.callbacks;

import java.util.Date;

public interface OnTimeBetweenCallback {
    void completion(Date begin, Date end);
}
