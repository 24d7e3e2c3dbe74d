/*
 * Contract for objects that handle a KeyEvent passed to them.
 */
package com.jalrivan.main.util.protocol;

import android.view.KeyEvent;

public interface KeyEventProtocol {
    public void onKeyEventHandler(KeyEvent keyEvent);
}
