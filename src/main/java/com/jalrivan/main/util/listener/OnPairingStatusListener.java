/*
 * UI callback notified with each new PairingStatus value.
 */
package com.jalrivan.main.util.listener;

import com.jalrivan.main.enumeration.PairingStatus;

public interface OnPairingStatusListener extends BaseUIListener {

    void onStatusChanged(PairingStatus pairingStatus);
}
