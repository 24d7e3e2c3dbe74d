/*
 * Declares no methods, so implementing it requires no code.
 */
package com.jalrivan.main.callbacks;

public interface OnReportCallback {
}
