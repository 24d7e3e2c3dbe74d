/*
 * Pairing outcome states; toString only delegates, so it returns the constant name, such as
 * "pairing".
 */
package com.jalrivan.main.enumeration;

public enum PairingStatus {
    success, failure, pairing;

    public String toString() {
        return super.toString();
    }
}
