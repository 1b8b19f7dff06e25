/*
 * Holds one vibrate setting, which is false until setVibrate is called.
 */
package com.dalbero.model;

public class SettingsModel {
    boolean isVibrate;

    public boolean isVibrate() {
        return isVibrate;
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
    }
}
