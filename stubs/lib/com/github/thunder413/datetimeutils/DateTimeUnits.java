// Stand-in for the thunder413 DateTimeUtils library, written from the app's callers.
package com.github.thunder413.datetimeutils;

/**
 * Unit of a DateTimeUtils.getDateDiff result.
 */
public enum DateTimeUnits {
    MILLISECONDS,
    SECONDS
}
