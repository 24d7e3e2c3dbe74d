package com.jalrivan.main.util.protocol;

/**
 * The protocol that for connection state
 */

public interface ConnectionProtocol {
    /**
     * Three connection states are reported to the implementer: finished, in progress and
     * disconnected.
     */
    void connectFinish();
    void connecting();
    void disconnected();
}
