/*
 * Three session states in declaration order: start, zening, end.
 */
package com.jalrivan.main.enumeration;

public enum ZenState {
    start, zening, end
}
