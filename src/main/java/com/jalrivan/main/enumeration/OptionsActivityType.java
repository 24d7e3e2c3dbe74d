/*
 * Three display modes as plain enum constants: normal, waterflow and reverse.
 */
package com.jalrivan.main.enumeration;

public enum OptionsActivityType {
    normal, waterflow, reverse
}
