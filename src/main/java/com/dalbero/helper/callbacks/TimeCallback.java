/*
 * Receives a chosen time as hour-of-day and minute integers.
 */
package com.dalbero.helper.callbacks;

public interface TimeCallback {
    public void onTimeSet(int hourOfDay, int minute);
}
