/*
 * Contract exposing a single resetUI hook for implementers to restore their UI.
 */
package com.jalrivan.main.util.protocol;

public interface ResetProtocol {

    public void resetUI();

}
