/*
 * Stand-in for the AgendaCalendarView library (com.github.tibolte.agendacalendarview), which no
 * registry serves. Written from the app's callers.
 */
package com.github.tibolte.agendacalendarview;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.util.Calendar;

/**
 * Receives the taps and scrolling of an {@link AgendaCalendarView}.
 */
public interface CalendarPickerController {

    void onDaySelected(DayItem dayItem);

    void onEventSelected(CalendarEvent event);

    /**
     * Called with the day whose header is at the top of the list, each time that day changes.
     */
    void onScrollToDate(Calendar calendar);
}
