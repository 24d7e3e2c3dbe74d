/*
 * Two int codes, 9001 and 9002, for the two option kinds.
 */
package com.jalrivan.main.enumeration;

public class OptionType {
    public static final int OPTION_TYPE_NORNAL  = 9001;
    public static final int OPTION_TYPE_SWITCH = 9002;
}
