/*
 * Stand-in for the AgendaCalendarView library (com.github.tibolte.agendacalendarview), which no
 * registry serves. Written from the app's callers.
 */
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

/**
 * An event shown in the agenda.
 */
public interface CalendarEvent {

    long getId();

    void setId(long id);

    int getColor();

    void setColor(int color);

    boolean isAllDay();

    void setAllDay(boolean allDay);

    String getDuration();

    void setDuration(String duration);

    String getTitle();

    void setTitle(String title);

    String getDescription();

    void setDescription(String description);

    String getLocation();

    void setLocation(String location);

    Calendar getStartTime();

    void setStartTime(Calendar startTime);

    Calendar getEndTime();

    void setEndTime(Calendar endTime);

    /**
     * The day this instance of the event is listed under; an event spanning several days is
     * listed once per day.
     */
    Calendar getInstanceDay();

    void setInstanceDay(Calendar instanceDay);

    boolean isPlaceHolder();

    void setPlaceHolder(boolean placeHolder);

    boolean isWeather();

    void setWeather(boolean weather);

    DayItem getDayReference();

    void setDayReference(DayItem dayReference);

    WeekItem getWeekReference();

    void setWeekReference(WeekItem weekReference);

    String getWeatherIcon();

    void setWeatherIcon(String weatherIcon);

    double getTemperature();

    void setTemperature(double temperature);

    /**
     * A new event with the same event fields, used for each further day a multi-day event is
     * listed under.
     */
    CalendarEvent copy();
}
