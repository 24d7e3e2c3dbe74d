package com.jalrivan.main.callbacks;

import jalrivan.com.core.util.DIException;

public interface OnFetchZenTodayCallback
{
    /**
     * Delivers today's meditation count, practice count and total zen duration in seconds.
     */
    void OnSuccess(int meditationCount, int practiceCount, int durationSeconds);
    void OnFailure(DIException exception);

}
