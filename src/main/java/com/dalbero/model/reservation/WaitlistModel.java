package com.dalbero.model.reservation;

/**
 * One waiting time a guest can be queued for: its label and the hours and minutes it adds.
 */
public class WaitlistModel {

    private String displayName;

    private int hour;

    private int min;

    public WaitlistModel(String displayName, int hour, int min) {
        this.displayName = displayName;
        this.hour = hour;
        this.min = min;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }
}
