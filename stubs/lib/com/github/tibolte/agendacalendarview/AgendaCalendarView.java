/*
 * Stand-in for the AgendaCalendarView library (com.github.tibolte.agendacalendarview), which no
 * registry serves. Written from the app's callers: a plain scrolling list with a header for each
 * day that has events and that day's events under it.
 */
package com.github.tibolte.agendacalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class AgendaCalendarView extends ScrollView {

    private LinearLayout mList;

    /** Header views of the listed days, in list order. */
    private final List<View> mDayHeaders = new ArrayList<>();

    /** The days of mDayHeaders, at the same positions. */
    private final List<DayItem> mDayItems = new ArrayList<>();

    private CalendarPickerController mController;

    /** The day last passed to onScrollToDate. */
    private DayItem mReportedDay;

    public AgendaCalendarView(Context context) {
        super(context);
        setUpList(context);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpList(context);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setUpList(context);
    }

    private void setUpList(Context context) {
        mList = new LinearLayout(context);
        mList.setOrientation(LinearLayout.VERTICAL);
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Replaces the list with the given events between minDate and maxDate (whole days, both
     * included), then scrolls to the first listed day from today on. Events without a start time
     * are left out; one ending before it starts is listed on its start day. An event spanning
     * several days is listed under each of them: the event itself under the first, a copy() under
     * each further day.
     */
    public void init(List<CalendarEvent> eventList, Calendar minDate, Calendar maxDate, Locale locale,
                     CalendarPickerController calendarPickerController) {
        mController = calendarPickerController;
        mReportedDay = null;
        mList.removeAllViews();
        mDayHeaders.clear();
        mDayItems.clear();

        Calendar firstDay = startOfDay(minDate);
        Calendar lastDay = startOfDay(maxDate);
        TreeMap<Long, DayItem> days = new TreeMap<>();
        Map<Long, List<CalendarEvent>> eventsByDay = new TreeMap<>();

        for (CalendarEvent event : eventList) {
            if (event.getStartTime() == null) {
                continue;
            }
            Calendar day = startOfDay(event.getStartTime());
            Calendar end = startOfDay(event.getEndTime() != null ? event.getEndTime() : event.getStartTime());
            if (end.before(day)) {
                end = (Calendar) day.clone();
            }
            if (day.before(firstDay)) {
                day = (Calendar) firstDay.clone();
            }
            boolean first = true;
            while (!day.after(end) && !day.after(lastDay)) {
                CalendarEvent instance = first ? event : event.copy();
                first = false;

                long key = day.getTimeInMillis();
                DayItem dayItem = days.get(key);
                if (dayItem == null) {
                    dayItem = new DayItem((Calendar) day.clone());
                    days.put(key, dayItem);
                    eventsByDay.put(key, new ArrayList<CalendarEvent>());
                }
                instance.setInstanceDay((Calendar) day.clone());
                instance.setDayReference(dayItem);
                eventsByDay.get(key).add(instance);

                day.add(Calendar.DAY_OF_YEAR, 1);
            }
        }

        SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE, d MMMM yyyy", locale);
        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        for (Map.Entry<Long, DayItem> entry : days.entrySet()) {
            DayItem dayItem = entry.getValue();
            View header = createDayHeader(dayItem, dayFormat);
            mList.addView(header);
            mDayHeaders.add(header);
            mDayItems.add(dayItem);

            List<CalendarEvent> events = eventsByDay.get(entry.getKey());
            Collections.sort(events, new Comparator<CalendarEvent>() {
                @Override
                public int compare(CalendarEvent a, CalendarEvent b) {
                    return a.getStartTime().compareTo(b.getStartTime());
                }
            });
            for (CalendarEvent event : events) {
                mList.addView(createEventRow(event, timeFormat));
            }
        }

        post(new Runnable() {
            @Override
            public void run() {
                scrollToToday();
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        reportTopDay();
    }

    private View createDayHeader(final DayItem dayItem, SimpleDateFormat dayFormat) {
        TextView header = new TextView(getContext());
        header.setText(dayFormat.format(dayItem.getDate().getTime()));
        header.setTypeface(Typeface.DEFAULT_BOLD);
        header.setTextColor(Color.DKGRAY);
        header.setBackgroundColor(0xFFEEEEEE);
        header.setPadding(dp(16), dp(8), dp(16), dp(8));
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.onDaySelected(dayItem);
            }
        });
        return header;
    }

    /**
     * A strip in the event's colour beside its title, its start time unless it is all day, and
     * its location when it has one.
     */
    private View createEventRow(final CalendarEvent event, DateFormat timeFormat) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setPadding(dp(16), dp(8), dp(16), dp(8));

        View strip = new View(getContext());
        strip.setBackgroundColor(event.getColor());
        row.addView(strip, new LinearLayout.LayoutParams(dp(4), LinearLayout.LayoutParams.MATCH_PARENT));

        StringBuilder text = new StringBuilder(event.getTitle() != null ? event.getTitle() : "");
        if (!event.isAllDay()) {
            text.append('\n').append(timeFormat.format(event.getStartTime().getTime()));
        }
        if (event.getLocation() != null && !event.getLocation().isEmpty()) {
            text.append('\n').append(event.getLocation());
        }
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.BLACK);
        label.setPadding(dp(12), 0, 0, 0);
        row.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mController.onEventSelected(event);
            }
        });
        return row;
    }

    /**
     * Scrolls to the first listed day from today on (the last day if all are past) and reports
     * the day then at the top.
     */
    private void scrollToToday() {
        if (mDayItems.isEmpty()) {
            return;
        }
        Calendar today = startOfDay(Calendar.getInstance());
        int target = mDayItems.size() - 1;
        for (int i = 0; i < mDayItems.size(); i++) {
            if (!mDayItems.get(i).getDate().before(today)) {
                target = i;
                break;
            }
        }
        scrollTo(0, mDayHeaders.get(target).getTop());
        reportTopDay();
    }

    /**
     * Passes the day whose header is the last one at or above the top edge to onScrollToDate,
     * when it differs from the day reported before.
     */
    private void reportTopDay() {
        if (mController == null || mDayItems.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < mDayHeaders.size(); i++) {
            if (mDayHeaders.get(i).getTop() <= getScrollY()) {
                index = i;
            } else {
                break;
            }
        }
        DayItem top = mDayItems.get(index);
        if (top != mReportedDay) {
            mReportedDay = top;
            mController.onScrollToDate((Calendar) top.getDate().clone());
        }
    }

    /**
     * The given moment's day at midnight, in the default time zone.
     */
    private static Calendar startOfDay(Calendar time) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time.getTimeInMillis());
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
