/*
 * Pair, unpair and repair actions encoded as the strings "1", "2" and "3".
 */
package com.jalrivan.main.enumeration;

public class PairOption {
    public static final String PAIR = "1";
    public static final String UNPAIR = "2";
    public static final String REPAIR = "3";
}
