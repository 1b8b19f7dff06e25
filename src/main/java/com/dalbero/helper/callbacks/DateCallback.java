/*
 * Receives a chosen date as separate year, month and day integers.
 */
package com.dalbero.helper.callbacks;

public interface DateCallback {
    public void onDateSet(int year, int month, int day);
}
