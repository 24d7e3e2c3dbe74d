/*
 * Stand-in for br.com.forusers.heinsinputdialogs.interfaces.OnInputLongListener (not served):
 * receives the whole number typed into a HeinsInputDialog.
 */
package br.com.forusers.heinsinputdialogs.interfaces;

import android.support.v7.app.AlertDialog;

/**
 * Called when the input dialog's positive button is pressed.
 */
public interface OnInputLongListener {

    /**
     * Receives the typed number (0 when the field is empty).
     *
     * @return true to close the dialog, false to keep it open for another entry
     */
    boolean onInputLong(AlertDialog alertDialog, Long value);
}
