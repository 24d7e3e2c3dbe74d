/*
 * Six command states, idle through stop, declared as plain enum constants.
 */
package com.jalrivan.main.enumeration;

public enum CommandState {
    idle, start, begin, processing, end, stop
}
