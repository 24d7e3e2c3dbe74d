/*
 * Contract for loading records of type T from a start date, for today, the first one, or all of
 * them. Multi-record results arrive through OnFetchCallback and the single record through
 * OnSingleFetchCallback; every callback may be null.
 */
package com.jalrivan.main.util.protocol;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;

import java.util.Date;

public interface FetchableProtocol<T> {

    public void fetchByDate(Date from, @Nullable OnFetchCallback<T> onFetchCallback);

    public void fetchToday(@Nullable OnFetchCallback<T> onFetchCallback);

    public void fetchFirst(@Nullable OnSingleFetchCallback<T> onSingleFetchCallback);

    public void fetchAll(@Nullable OnFetchCallback<T> onFetchCallback);

}
