package com.jalrivan.bluetooth.base;

/**
 * Define the current connection status
 */
public class State {
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;         // we're doing nothing
    public static final int STATE_LISTEN = 1;       // now listening for incoming connections
    public static final int STATE_CONNECTING = 2;   // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;    // now connected to a remote device
    public static final int STATE_DISCONNECTED = 4; // disconnected from the remote device
    public static final int STATE_UNKNOWN = 5;
    /**
     * This is numbered after STATE_UNKNOWN, so a range test such as state >= STATE_CONNECTED also
     * admits it, along with STATE_DISCONNECTED.
     */
    public static final int STATE_GOT_CHARACTERISTICS = 6;
}
