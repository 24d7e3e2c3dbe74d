package com.jalrivan.main.util.listener;

/**
 * The UI event that base interface.
 */

public interface BaseUIListener {
}
