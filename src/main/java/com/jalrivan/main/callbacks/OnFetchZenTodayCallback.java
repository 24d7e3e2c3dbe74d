package com.jalrivan.main.callbacks;

import jalrivan.com.core.util.DIException;

public interface OnFetchZenTodayCallback
{
    /**
     * Delivers today's durations, split into total, zen and walk, as int values.
     */
    void OnSuccess(int nDurationTotal, int nDurationZen, int nDurationWalk);
    void OnFailure(DIException exception);

}
