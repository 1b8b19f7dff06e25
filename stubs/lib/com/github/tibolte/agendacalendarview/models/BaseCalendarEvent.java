/*
 * Stand-in for the AgendaCalendarView library (com.github.tibolte.agendacalendarview), which no
 * registry serves. Written from the app's callers.
 */
package com.github.tibolte.agendacalendarview.models;

import java.util.Calendar;

/**
 * Plain {@link CalendarEvent} keeping every value in a field.
 */
public class BaseCalendarEvent implements CalendarEvent {

    private long mId;

    private int mColor;

    private boolean mAllDay;

    private String mDuration;

    private String mTitle;

    private String mDescription;

    private String mLocation;

    private Calendar mStartTime;

    private Calendar mEndTime;

    private Calendar mInstanceDay;

    private boolean mPlaceHolder;

    private boolean mWeather;

    private DayItem mDayReference;

    private WeekItem mWeekReference;

    private String mWeatherIcon;

    private double mTemperature;

    /**
     * Copies the event fields (not the day, week or weather values) through the other event's
     * getters. The Calendar objects are shared, not cloned.
     */
    public BaseCalendarEvent(CalendarEvent event) {
        mId = event.getId();
        mColor = event.getColor();
        mAllDay = event.isAllDay();
        mDuration = event.getDuration();
        mTitle = event.getTitle();
        mDescription = event.getDescription();
        mLocation = event.getLocation();
        mStartTime = event.getStartTime();
        mEndTime = event.getEndTime();
    }

    /**
     * An event starting and ending at the given time.
     */
    public BaseCalendarEvent(Calendar time, String title) {
        mStartTime = time;
        mEndTime = time;
        mTitle = title;
    }

    public BaseCalendarEvent(String title, String description, String location, int color, Calendar startTime,
                             Calendar endTime, boolean allDay) {
        mTitle = title;
        mDescription = description;
        mLocation = location;
        mColor = color;
        mStartTime = startTime;
        mEndTime = endTime;
        mAllDay = allDay;
    }

    @Override
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long id) {
        mId = id;
    }

    @Override
    public int getColor() {
        return mColor;
    }

    @Override
    public void setColor(int color) {
        mColor = color;
    }

    @Override
    public boolean isAllDay() {
        return mAllDay;
    }

    @Override
    public void setAllDay(boolean allDay) {
        mAllDay = allDay;
    }

    @Override
    public String getDuration() {
        return mDuration;
    }

    @Override
    public void setDuration(String duration) {
        mDuration = duration;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getDescription() {
        return mDescription;
    }

    @Override
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

    @Override
    public void setLocation(String location) {
        mLocation = location;
    }

    @Override
    public Calendar getStartTime() {
        return mStartTime;
    }

    @Override
    public void setStartTime(Calendar startTime) {
        mStartTime = startTime;
    }

    @Override
    public Calendar getEndTime() {
        return mEndTime;
    }

    @Override
    public void setEndTime(Calendar endTime) {
        mEndTime = endTime;
    }

    @Override
    public Calendar getInstanceDay() {
        return mInstanceDay;
    }

    @Override
    public void setInstanceDay(Calendar instanceDay) {
        mInstanceDay = instanceDay;
    }

    @Override
    public boolean isPlaceHolder() {
        return mPlaceHolder;
    }

    @Override
    public void setPlaceHolder(boolean placeHolder) {
        mPlaceHolder = placeHolder;
    }

    @Override
    public boolean isWeather() {
        return mWeather;
    }

    @Override
    public void setWeather(boolean weather) {
        mWeather = weather;
    }

    @Override
    public DayItem getDayReference() {
        return mDayReference;
    }

    @Override
    public void setDayReference(DayItem dayReference) {
        mDayReference = dayReference;
    }

    @Override
    public WeekItem getWeekReference() {
        return mWeekReference;
    }

    @Override
    public void setWeekReference(WeekItem weekReference) {
        mWeekReference = weekReference;
    }

    @Override
    public String getWeatherIcon() {
        return mWeatherIcon;
    }

    @Override
    public void setWeatherIcon(String weatherIcon) {
        mWeatherIcon = weatherIcon;
    }

    @Override
    public double getTemperature() {
        return mTemperature;
    }

    @Override
    public void setTemperature(double temperature) {
        mTemperature = temperature;
    }

    @Override
    public CalendarEvent copy() {
        return new BaseCalendarEvent(this);
    }
}
