package com.ralrazo.model;

/**
 * Describes the extra marks a calendar cell draws for its day (CalendarMarkable). The cells of
 * this app draw their marks themselves (today, selected, lotus stage), so a setup carries no
 * options.
 */
public class MarkSetup {
}
