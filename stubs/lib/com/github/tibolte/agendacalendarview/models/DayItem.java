/*
 * Stand-in for the AgendaCalendarView library (com.github.tibolte.agendacalendarview), which no
 * registry serves. Written from the app's callers.
 */
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

/**
 * One day of the agenda, at midnight.
 */
public class DayItem {

    private final Calendar mDate;

    public DayItem(Calendar date) {
        mDate = date;
    }

    public Calendar getDate() {
        return mDate;
    }
}
