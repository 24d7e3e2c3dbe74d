package com.jalrivan.main.util.protocol;

/**
 * The protocol that for refresh UI state
 */

public interface RefreshingProtocol {
    /**
     * Implementers redraw their UI from current state when this is called.
     */
    void refreshUI();
}
