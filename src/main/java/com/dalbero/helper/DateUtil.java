package com.dalbero.helper;

import android.app.Activity;

import bluthumb.common.logs.BLog;

import com.dalbero.model.reservation.WaitlistModel;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers. The server sends and expects "yyyy-MM-dd HH:mm:ss" in local time; some newer
 * fields come as ISO-8601 in UTC ("yyyy-MM-dd'T'HH:mm:ss" with optional millis and "Z"), which
 * convertToTimezone and convertServerDateV2 turn into the first form.
 */
public class DateUtil {

    private static final String LOG_TAG = "DateUtil";

    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd";
    private static final String READABLE_FORMAT = "dd MMM yyyy, hh:mm a";
    private static final String READABLE_DATE_FORMAT = "dd MMM yyyy";
    private static final String READABLE_DDMMYYYY_FORMAT = "dd-MM-yyyy hh:mm a";
    private static final String[] UTC_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"};

    public static final String[] monthsInWords = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};

    public static final String[] monthsInWordsShort = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * Indexed by Date.getDay(), so Sunday is 0.
     */
    public static final String[] daysInWordsShort = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Parses the whole text with the pattern in the given zone (null for the device zone).
     * Returns null when the text is null or does not match.
     */
    private static Date parse(String text, String pattern, TimeZone timeZone) {
        if (text == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        if (timeZone != null) {
            format.setTimeZone(timeZone);
        }
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text.trim(), position);
        return position.getIndex() == text.trim().length() ? date : null;
    }

    /**
     * A server date with time, an ISO-8601 UTC time, or only a date.
     */
    private static Date parseServerDate(String text) {
        Date date = parse(text, SERVER_FORMAT, null);
        if (date == null) {
            date = parseUtcDate(text);
        }
        return date != null ? date : parse(text, SERVER_DATE_FORMAT, null);
    }

    private static Date parseUtcDate(String text) {
        for (String pattern : UTC_FORMATS) {
            Date date = parse(text, pattern, TimeZone.getTimeZone("UTC"));
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /**
     * Now as a server timestamp, e.g. "2018-01-15 07:57:58".
     */
    public static String getCurrentTimeStamp() {
        return format(new Date(), SERVER_FORMAT);
    }

    /**
     * Now with seconds, e.g. "15 Jan 2018, 07:57:58 AM".
     */
    public static String getCurrentReadableDate() {
        return format(new Date(), "dd MMM yyyy, hh:mm:ss a");
    }

    /**
     * Now for timeline entries, e.g. "15 Jan 2018, 07:57 AM".
     */
    public static String getCurrentReadableTimeStamp() {
        return format(new Date(), READABLE_FORMAT);
    }

    /**
     * Today in digits, e.g. "15-01-2018"; convertToServerDate(String) reads it back.
     */
    public static String getCurrentReadableDateNumber() {
        return format(new Date(), "dd-MM-yyyy");
    }

    public static Date getCurrentDate() {
        return new Date();
    }

    /**
     * Now in epoch seconds, comparable with convertDateToEpoch.
     */
    public static long getCurrentEpoch() {
        return TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    }

    /**
     * Epoch seconds of a server date, or 0 when it cannot be read.
     */
    public static long convertDateToEpoch(String date) {
        return TimeUnit.MILLISECONDS.toSeconds(convertDateToEpochRaw(date));
    }

    /**
     * Epoch milliseconds of a server date, or 0 when it cannot be read.
     */
    public static long convertDateToEpochRaw(String date) {
        Date parsed = parseServerDate(date);
        return parsed == null ? 0 : parsed.getTime();
    }

    /**
     * A server date as "15 Jan 2018, 07:57 AM", or "15 Jan 2018" when it has no time part. ISO-8601
     * input is read as UTC. Throws IllegalArgumentException when the text is not a date.
     */
    public static String convertToReadableDate(String date) {
        Date parsed = parse(date, SERVER_FORMAT, null);
        if (parsed == null) {
            parsed = parseUtcDate(date);
        }
        if (parsed != null) {
            return format(parsed, READABLE_FORMAT);
        }
        parsed = parse(date, SERVER_DATE_FORMAT, null);
        if (parsed != null) {
            return format(parsed, READABLE_DATE_FORMAT);
        }
        throw new IllegalArgumentException("Not a server date: " + date);
    }

    /**
     * A server date as "15-01-2018 07:57 AM"; the text is returned as is when it cannot be read.
     */
    public static String convertToReadableDateWithDDMMYYY(String date) {
        Date parsed = parseServerDate(date);
        return parsed == null ? date : format(parsed, READABLE_DDMMYYYY_FORMAT);
    }

    /**
     * Part of a server date: the day and month ("15 Jan") when isDate is set, else the 24-hour
     * time ("07:57"). The text is returned as is when it cannot be read.
     */
    public static String convertToReadableDateChoice(String date, boolean isDate) {
        Date parsed = parseServerDate(date);
        if (parsed == null) {
            return date;
        }
        return format(parsed, isDate ? "dd MMM" : "HH:mm");
    }

    /**
     * The time on a 12-hour clock with zero-padded minutes, e.g. "1:05 PM"; hour 0 shows as 12.
     */
    public static String getReadableTime(Calendar calendar) {
        return format(calendar.getTime(), "h:mm a");
    }

    /**
     * Year of a server date, e.g. "2018"; "" when it cannot be read.
     */
    public static String getYearFromDateString(String date) {
        Date parsed = parseServerDate(date);
        return parsed == null ? "" : format(parsed, "yyyy");
    }

    /**
     * The date part in server form, e.g. "2018-01-15".
     */
    public static String convertToServerDate(Date date) {
        return format(date, SERVER_DATE_FORMAT);
    }

    /**
     * A "dd-MM-yyyy" date (see getCurrentReadableDateNumber) in server form, e.g. "2018-01-15";
     * the text is returned as is when it cannot be read.
     */
    public static String convertToServerDate(String date) {
        Date parsed = parse(date, "dd-MM-yyyy", null);
        return parsed == null ? date : convertToServerDate(parsed);
    }

    /**
     * Whether the text already is a "yyyy-MM-dd HH:mm:ss" date, so it needs no conversion.
     */
    public static boolean isDateInCorrectFormat(String date) {
        return parse(date, SERVER_FORMAT, null) != null;
    }

    /**
     * Converts a UTC server time (ISO-8601, or "yyyy-MM-dd HH:mm:ss") to the named zone, e.g.
     * "Asia/Kolkata". The result is "15-01-2018 01:27 PM" when readable is set, else
     * "2018-01-15 13:27:58". The text is returned as is when it cannot be read.
     */
    public static String convertToTimezone(String timeZone, String date, boolean readable) {
        Date parsed = parseUtcDate(date);
        if (parsed == null) {
            parsed = parse(date, SERVER_FORMAT, TimeZone.getTimeZone("UTC"));
        }
        if (parsed == null) {
            return date;
        }
        SimpleDateFormat format = new SimpleDateFormat(readable ? READABLE_DDMMYYYY_FORMAT : SERVER_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(parsed);
    }

    /**
     * A server time in either form as "yyyy-MM-dd HH:mm:ss" in the device zone. ISO-8601 input is
     * read as UTC. The text is returned as is when it cannot be read.
     */
    public static String convertServerDateV2(String date) {
        if (isDateInCorrectFormat(date)) {
            return date;
        }
        Date parsed = parseUtcDate(date);
        return parsed == null ? date : format(parsed, SERVER_FORMAT);
    }

    /**
     * A server date (with or without time) as a Date, or null when it cannot be read.
     */
    public static Date convertStringToDate(String date) {
        return parseServerDate(date);
    }

    /**
     * A "yyyy-MM-dd HH:mm:ss" time (24-hour clock) as a Date, or null when it cannot be read.
     */
    public static Date convertStringToDate24Hour(String date) {
        return parse(date, SERVER_FORMAT, null);
    }

    /**
     * A server date as a Calendar, or null when it cannot be read.
     */
    public static Calendar convertStringToCalendar(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar;
    }

    public static boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Time from start to end as {days, hours, minutes, seconds}, each part below its next unit.
     */
    public static long[] getDateDifference(Date startDate, Date endDate) {
        long diff = endDate.getTime() - startDate.getTime();
        return new long[]{TimeUnit.MILLISECONDS.toDays(diff), TimeUnit.MILLISECONDS.toHours(diff) % 24,
                TimeUnit.MILLISECONDS.toMinutes(diff) % 60, TimeUnit.MILLISECONDS.toSeconds(diff) % 60};
    }

    /**
     * Logs the time from start to end and returns it in whole minutes.
     */
    public static long printDifference(Date startDate, Date endDate) {
        long[] diff = getDateDifference(startDate, endDate);
        BLog.e(LOG_TAG, diff[0] + " days, " + diff[1] + " hours, " + diff[2] + " minutes, " + diff[3] + " seconds");
        return TimeUnit.MILLISECONDS.toMinutes(endDate.getTime() - startDate.getTime());
    }

    /**
     * Whether the server date lies before today, i.e. has expired. Unreadable dates count as not
     * expired.
     */
    public static boolean compareDateWithToday(String date) {
        Date parsed = parseServerDate(date);
        if (parsed == null) {
            return false;
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return parsed.before(today.getTime());
    }

    /**
     * The waiting times offered when adding a guest to the queue.
     */
    public static List<WaitlistModel> getWaitingList(Activity activity) {
        List<WaitlistModel> list = new ArrayList<>();
        list.add(new WaitlistModel("15 mins", 0, 15));
        list.add(new WaitlistModel("30 mins", 0, 30));
        list.add(new WaitlistModel("45 mins", 0, 45));
        list.add(new WaitlistModel("1 hour", 1, 0));
        list.add(new WaitlistModel("1 hour 30 mins", 1, 30));
        list.add(new WaitlistModel("2 hours", 2, 0));
        return list;
    }

    /**
     * Now plus the given hours and minutes as a server timestamp.
     */
    public static String getAdditionTime(int hour, int min) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR_OF_DAY, hour);
        calendar.add(Calendar.MINUTE, min);
        return format(calendar.getTime(), SERVER_FORMAT);
    }
}
