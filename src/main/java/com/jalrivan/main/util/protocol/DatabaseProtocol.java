/*
 * Contract for create, update and delete operations, each taking a nullable OnBasicCallback so
 * callers may ignore the result.
 */
package com.jalrivan.main.util.protocol;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;

public interface DatabaseProtocol {

    public void create(@Nullable OnBasicCallback onBasicCallback);

    public void update(@Nullable OnBasicCallback onBasicCallback);

    public void delete(@Nullable OnBasicCallback onBasicCallback);
}
