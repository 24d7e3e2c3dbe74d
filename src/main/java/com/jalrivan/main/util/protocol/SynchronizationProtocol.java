/*
 * Contract for syncing everything or from a given date, and for supplying the request body text.
 */
package com.jalrivan.main.util.protocol;

import java.util.Date;

public interface SynchronizationProtocol {

    public void syncAll();

    public void syncBy( Date from );

    public String getRequestBody();
}
