/*
 * Callback receiving either a fetched value of type T or a DIException on failure.
 */
package com.jalrivan.main.util.listener;

import jalrivan.com.core.util.DIException;

public interface OnFetchListener<T> {

    public void onSuccess(T t);

    public void onFailure(DIException daError);

}
