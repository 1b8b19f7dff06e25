/*
 * Holds one appointment as an event for the agenda calendar view, adding booking details such as
 * contact, mobile number, schedule strings, check-in, party size and seating to the library's base
 * event. It keeps its own copy of every calendar-event property and overrides each accessor to
 * read and write that copy, so the calendar sees through the getters what was set through this
 * class. The calendar gets duplicates through copy(), which runs the copy constructor. The display
 * day is assigned through setInstanceDay, which snaps it to midnight.
 */
package com.dalbero.model.appointment;

import bluthumb.common.logs.BLog;

import com.github.tibolte.agendacalendarview.models.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;
import com.github.tibolte.agendacalendarview.models.WeekItem;

import java.util.Calendar;

public class AppointmentModel extends BaseCalendarEvent implements CalendarEvent {

    /**
     * The m-prefixed fields from here down to mTemperature back the overridden CalendarEvent
     * accessors below. The constructors also hand values to the superclass, but no getter in this
     * class reads superclass state.
     */
    private long mId;

    private int mColor;

    private boolean mAllDay;

    private String mDuration;

    private String mTitle;

    private String mDescription;

    private String mLocation;

    private Calendar mStartTime;

    private Calendar mEndTime;

    /**
     * Set only through setInstanceDay. The copy constructor does not carry it over, so a copy
     * starts with null here.
     */
    private Calendar mInstanceDay;

    private boolean mPlaceHolder;

    private boolean mWeather;

    private DayItem mDayReference;

    private WeekItem mWeekReference;

    private String mWeatherIcon;

    private double mTemperature;

    /**
     * Booking fields are kept as the raw strings they are given; nothing in this class parses
     * createdAt or scheduledAt into dates.
     */
    private String appointmentId;
    private String contactName;
    private String createdAt;
    private String scheduledAt;
    private String comments;
    private String mobileNo;
    /**
     * checkedInAt, pax and seated are set only by their setters or by the copy constructor, and
     * otherwise stay null.
     */
    private String seated;
    public String getCheckedInAt() {
        return checkedInAt;
    }

    public void setCheckedInAt(String checkedInAt) {
        this.checkedInAt = checkedInAt;
    }

    private String checkedInAt;

    public String getPax() {
        return pax;
    }

    public void setPax(String pax) {
        this.pax = pax;
    }

    private String pax;

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * Copies the id, color, all-day flag, duration, title, description, location, start and end
     * times, and every booking field. The start and end Calendars are the very objects the source
     * holds, so changing one through either model changes both. Instance day, placeholder and
     * weather flags, day and week references, weather icon and temperature are not copied and keep
     * their defaults of null, false or 0.
     */
    public AppointmentModel(AppointmentModel event) {
        super(event);

        mId = event.getId();
        mColor = event.getColor();
        mAllDay = event.isAllDay();
        mDuration = event.getDuration();
        mTitle = event.getTitle();
        mDescription = event.getDescription();
        mLocation = event.getLocation();
        mStartTime = event.getStartTime();
        mEndTime = event.getEndTime();

        appointmentId = event.getAppointmentId();
        contactName = event.getContactName();
        createdAt = event.getCreatedAt();
        scheduledAt = event.getScheduledAt();
        comments = event.getComments();
        mobileNo = event.getMobileNo();
        checkedInAt = event.getCheckedInAt();
        pax = event.getPax();
        seated = event.getSeated();
    }

    public AppointmentModel(Calendar time, String title, String appointmentId, String contactName, String createdAt,
                            String scheduledAt, String comments, String mobileNo) {
        // Among the local event fields only mTitle is set here. getStartTime reads mStartTime,
        // which stays null, while time reaches only the superclass.
        super(time, title);

        this.appointmentId = appointmentId;
        this.contactName = contactName;
        this.createdAt = createdAt;
        this.scheduledAt = scheduledAt;
        this.comments = comments;
        this.mobileNo = mobileNo;
        this.mTitle = title;
    }

    /**
     * Mirrors every event argument into the local fields so the overridden getters return them.
     * mId and mDuration stay at 0 and null.
     */
    public AppointmentModel(String title, String description, String location, int color, Calendar startTime,
                            Calendar endTime, boolean allDay, String appointmentId, String contactName,
                            String createdAt, String scheduledAt, String comments, String mobileNo) {
        super(title, description, location, color, startTime, endTime, allDay);

        this.appointmentId = appointmentId;
        this.contactName = contactName;
        this.createdAt = createdAt;
        this.scheduledAt = scheduledAt;
        this.comments = comments;
        this.mobileNo = mobileNo;


        this.mTitle = title;
        this.mDescription = description;
        this.mLocation = location;
        this.mColor = color;
        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mAllDay = allDay;

        // Both values go to BLog.e each time an appointment is built with this constructor.
        BLog.e("AppointmentModel","mobileNo - "+mobileNo);
        BLog.e("AppointmentModel","contactName - "+contactName);
    }

    public String getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(String appointmentId) {
        this.appointmentId = appointmentId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getScheduledAt() {
        return scheduledAt;
    }

    public void setScheduledAt(String scheduledAt) {
        this.scheduledAt = scheduledAt;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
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
    public String getDescription() {
        return mDescription;
    }

    @Override
    public boolean isAllDay() {
        return mAllDay;
    }

    @Override
    public void setAllDay(boolean allDay) {
        this.mAllDay = allDay;
    }

    @Override
    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public Calendar getInstanceDay() {
        return mInstanceDay;
    }

    @Override
    public void setInstanceDay(Calendar mInstanceDay) {
        // Stores the caller's Calendar itself and then changes it in place, so the caller's object
        // is truncated as well. A null argument is stored as null and skips the truncation.
        this.mInstanceDay = mInstanceDay;

        // Truncate the day to midnight
        if (mInstanceDay != null) {
            this.mInstanceDay.set(Calendar.HOUR, 0);
            this.mInstanceDay.set(Calendar.MINUTE, 0);
            this.mInstanceDay.set(Calendar.SECOND, 0);
            this.mInstanceDay.set(Calendar.MILLISECOND, 0);
            // AM_PM 0 selects the morning half, and with HOUR also 0 this gives hour-of-day 0. For
            // example 15:42:10.500 becomes 00:00:00.000 on the same date.
            this.mInstanceDay.set(Calendar.AM_PM, 0);
        }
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
    public long getId() {
        return mId;
    }

    @Override
    public void setId(long id) {
        this.mId = id;
    }

    @Override
    public String getLocation() {
        return mLocation;
    }

    @Override
    public void setLocation(String location) {
        this.mLocation = location;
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
    public String getTitle() {
        return mTitle;
    }

    @Override
    public void setTitle(String title) {
        mTitle = title;
    }

    @Override
    public String getDuration() {
        return mDuration;
    }

    @Override
    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    @Override
    public boolean isPlaceHolder() {
        return mPlaceHolder;
    }

    @Override
    public void setPlaceHolder(boolean placeHolder) {
        this.mPlaceHolder = placeHolder;
    }

    @Override
    public boolean isWeather() {
        return mWeather;
    }

    @Override
    public void setWeather(boolean weather) {
        this.mWeather = weather;
    }

    @Override
    public DayItem getDayReference() {
        return mDayReference;
    }

    @Override
    public void setDayReference(DayItem dayReference) {
        this.mDayReference = dayReference;
    }

    @Override
    public WeekItem getWeekReference() {
        return mWeekReference;
    }

    @Override
    public void setWeekReference(WeekItem weekReference) {
        this.mWeekReference = weekReference;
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

    public String getSeated() {
        return seated;
    }

    public void setSeated(String seated) {
        this.seated = seated;
    }

    @Override
    public CalendarEvent copy() {
        // Fields the copy constructor skips, such as the instance day and the day and week
        // references, start at their defaults in the returned event.
        return new AppointmentModel(this);
    }
}
