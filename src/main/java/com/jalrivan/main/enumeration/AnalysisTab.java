/*
 * Four time spans, day through year, declared as plain enum constants.
 */
package com.jalrivan.main.enumeration;

public enum AnalysisTab {
    day, week, month, year;
}
