/*
 * Binds call-log notification rows to a RecyclerView, each showing the number, an optional call
 * time and name, and a label and icon chosen by call type. Each row has three actions: an add
 * prompt that opens the phonebook picker, a dismiss that deletes the row from the database and the
 * list, and a remind flow. The remind flow saves the row's number and index in fields, then opens
 * a date picker, then a time picker, then calls addAppointmentsToCalender. That method inserts a
 * calendar event and reminder, schedules an alarm and moves the contact out of the notification
 * list. Because those fields are shared by all rows, the date and time callbacks act on whichever
 * row last confirmed the remind dialog.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.phonebook.PhonebookListActivity;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.NotificationFlow;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.fragment.NotificationFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.ActivityCallback;
import com.dalbero.helper.notification.NotificationUtil;
import com.dalbero.viewholder.NotificationViewHolder;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationViewHolder> {
    Activity activity;
    private static final String LOG_TAG = "NotificationAdapter";
    private List<NotificationFlow> itemList;
    UenPreferences preferences;
    ActivityCallback callback;
    /**
     * Gets checkData() after every successful removal from itemList.
     */
    NotificationFragment fragment;
    /**
     * Number of the row whose remind dialog was last confirmed; the time-set callback reads it as
     * the event title and phone.
     */
    private String currentNo = "";
    /**
     * Index of that same row; addAppointmentsToCalender uses it to find and remove the row once
     * the reminder is saved.
     */
    private int position = 0;

    public NotificationAdapter(Activity activity, List<NotificationFlow> itemList, NotificationFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.preferences = new UenPreferences(activity);
        // The hosting activity must implement ActivityCallback, or this cast throws
        // ClassCastException when the adapter is built.
        this.callback = (ActivityCallback) activity;
        this.fragment = fragment;

    }

    @Override
    public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.notification_item_layout, parent, false);
        NotificationViewHolder viewHolder = new NotificationViewHolder(v, activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NotificationViewHolder holder, final int position) {
        // A number stored with the +91 prefix is shown without it, e.g. "+91" followed by "12345"
        // shows as "12345"; a null or empty number is shown as it is.
        String phone = itemList.get(position).getPhone();

        if (phone != null && !phone.isEmpty()) {
            if (phone.startsWith("+91")) {
                phone = phone.substring(3, phone.length());
            }
        }


        holder.phoneTxt.setText(phone);

        // Visibility is set in both branches because a recycled holder keeps whatever state the
        // row it last showed left behind.
        if (itemList.get(position).getCallTime() == null || itemList.get(position).getCallTime().isEmpty()) {
            holder.time_txt.setVisibility(View.GONE);
        } else {
            holder.time_txt.setVisibility(View.VISIBLE);
            holder.time_txt.setText(itemList.get(position).getCallTime());
        }


        // Initials are cleared too, so a recycled holder does not keep the previous contact's
        // initials when this row has no name.
        if (itemList.get(position).getName() == null || itemList.get(position).getName().isEmpty()) {
            holder.initials_txt.setText("");
            holder.name_txt.setText("");
            holder.name_txt.setVisibility(View.GONE);
        } else {
            holder.initials_txt.setText(AppUtil.getInitials(itemList.get(position).getName()));
            holder.name_txt.setText(itemList.get(position).getName());
            holder.name_txt.setVisibility(View.VISIBLE);
        }

        // Type codes 1, 2 and 3 pick the label, arrow icon and colour; any other code leaves these
        // views as the recycled holder last set them.
        switch (itemList.get(position).getType()) {
            case 1: // outgoing

                holder.call_type_txt.setText("Outgoing");
                holder.call_ic.setText((activity.getString(R.string.fa_level_up)));
                holder.call_ic.setTextColor(activity.getResources().getColor(R.color.app_color));

                break;
            case 2: // incoming

                holder.call_type_txt.setText("Incoming");
                holder.call_ic.setText((activity.getString(R.string.fa_level_down)));
                holder.call_ic.setTextColor(activity.getResources().getColor(R.color.app_color));

                break;
            case 3: // missed

                holder.call_type_txt.setText("Missed");
                holder.call_ic.setText((activity.getString(R.string.fa_level_down)));
                holder.call_ic.setTextColor(activity.getResources().getColor(R.color.Red));

                break;
        }

        // phone is reassigned above, so it is not effectively final; this copy lets the anonymous
        // listener capture the stripped number.
        String finalPhn = phone;

        holder.addTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // The confirm dialog appears only when preferences report the phonebook group
                // feature; otherwise a one-button notice is shown instead.
                if (preferences.isPhonebookGroupModuleExists()) {

                    new MaterialDialog.Builder(activity)
                            .title("Add this number to a phonebook group?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                    BLog.e(LOG_TAG, "phoneId - " + itemList.get(position).getId());

                                    // The picker gets "picker" as its target, the stripped number
                                    // and the row's id.
                                    Intent i = new Intent(activity, PhonebookListActivity.class);
                                    i.putExtra("target", "picker");
                                    i.putExtra("phone", finalPhn);
                                    i.putExtra("phoneId", itemList.get(position).getId());
                                    activity.startActivity(i);
                                }
                            })
                            .show();
                } else {

                    new MaterialDialog.Builder(activity)
                            .title("Contact Contoso team to enable this feature.")
                            .positiveText("OK")
                            .negativeText("")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }

            }
        });

        holder.cancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The database delete runs first, so if it throws, the list and adapter stay
                    // unchanged and only the error toast appears.
                    DatabaseUtil.removeContactFromNotification(itemList.get(position).getId());
                    itemList.remove(position);
                    // A full refresh rebinds every row, so each row's listeners capture its new
                    // index after the shift.
                    notifyDataSetChanged();
                    fragment.checkData();
                    Toast.makeText(activity, "Contact dismissed", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });


        holder.remind_ic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(activity)
                        .title("Remind Me Later")
                        .content("Do you want to set reminder for this number?")
                        .positiveText("Proceed")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                // The number and index go into fields because the shared date and
                                // time callbacks below take no row argument.
                                setCurrentNumber(itemList.get(position).getPhone());
                                setCurrentPosition(position);
                                showDatePicker(position);
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }


    private void setCurrentNumber(String p) {
        currentNo = p;
    }

    private String getCurrentNumber() {
        return currentNo;
    }

    private void setCurrentPosition(int p) {
        position = p;
    }

    private int getCurrentPosition() {
        return position;
    }

    /**
     * Opens DatePickerFragment preset to today's year, month and day; the picked date arrives in
     * ondate. Calendar.MONTH is zero-based, so January is passed as 0.
     */
    private void showDatePicker(int p) {
        DatePickerFragment newFragment = new DatePickerFragment();

        Calendar calendar = Calendar.getInstance();

        Bundle bun = new Bundle();

        bun.putInt("year", calendar.get(Calendar.YEAR));
        bun.putInt("month", calendar.get(Calendar.MONTH));
        bun.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));

        newFragment.setArguments(bun);

        newFragment.setCallBack(ondate);
        newFragment.show(activity.getFragmentManager(), "Date Picker");
    }

    /**
     * Takes the picked date, then opens a time picker preset to the current time; the combined
     * date and time go to addAppointmentsToCalender for the row saved by setCurrentNumber and
     * setCurrentPosition.
     */
    DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, final int monthOfYear, final int dayOfMonth) {

            final Calendar c = Calendar.getInstance();
            // calendar carries the picked date, while c only supplies the current hour and minute
            // for the time picker. set(year, month, day) leaves seconds and milliseconds at their
            // current values.
            final Calendar calendar = Calendar.getInstance();
            calendar.set(year, monthOfYear, dayOfMonth);

            BLog.e(LOG_TAG, "dd - " + DateUtil.convertToServerDate(calendar.getTime()));

            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            // The last argument, false, shows the picker in 12-hour AM/PM form rather than 24-hour
            // form.
            TimePickerDialog timePickerDialog = new TimePickerDialog(activity, new TimePickerDialog.OnTimeSetListener() {

                @Override
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute) {

                    BLog.e(LOG_TAG, dayOfMonth + "-" + monthOfYear + "-" + year);
                    BLog.e(LOG_TAG, hourOfDay + ":" + minute);

                    // Hour and minute go into the calendar that holds the picked date, so picking
                    // day 5, month 0 and 14:30 yields 5 January at 14:30 in the default time zone.
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);

                    BLog.e(LOG_TAG, "date/time - " + calendar.getTimeInMillis());

                    // The saved number serves as both title and phone; needReminder is true and
                    // needMailService false, so only the reminder branch runs.
                    addAppointmentsToCalender(activity, getCurrentNumber(), "A", "someplace", getCurrentNumber(),
                            1, calendar.getTimeInMillis(),true, false);

                }
            }, hour, minute, false);
            timePickerDialog.show();

        }

    };


    /**
     * Inserts an event through the calendar content provider and returns its id, parsed from the
     * returned Uri, or -1 if the event insert fails. The event ends 100000 ms, or 100 seconds,
     * after startDate and uses the device's default time zone.
     */
    public long addAppointmentsToCalender(Activity curActivity, String title, String desc, String place,
                                          String phone, int status, long startDate,
                                          boolean needReminder, boolean needMailService) {


        long eventId = -1;

        try {
            ContentValues eventValues = new ContentValues();

            // Calendar id 1 is fixed, so the event always goes to the calendar with that id.
            eventValues.put(CalendarContract.Events.CALENDAR_ID, 1);
            eventValues.put(CalendarContract.Events.TITLE, title);
            eventValues.put(CalendarContract.Events.DESCRIPTION, desc);
            eventValues.put(CalendarContract.Events.DTSTART, startDate);
            eventValues.put(CalendarContract.Events.DTEND, startDate + 100000);
            eventValues.put(CalendarContract.Events.STATUS, status);
            eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

            eventValues.put(CalendarContract.Events.HAS_ALARM, 1); // 0 for false, 1 for true


            Uri eventUri = curActivity.getApplicationContext().getContentResolver().insert(Uri.parse("content://com.android.calendar/events"), eventValues);
            // The Uri returned by insert ends with the new event's id; a null Uri throws here, is
            // caught below, and leaves eventId at -1.
            eventId = Long.parseLong(eventUri.getLastPathSegment());

            if (needReminder) {
                /***************** Event: Reminder(with alert) Adding reminder to event ******************/

                ContentValues values = new ContentValues();
                // The reminder row is tied to the event by eventId and raises an alert 5 minutes
                // before the start time.
                values.put(CalendarContract.Reminders.EVENT_ID, eventId);
                values.put(CalendarContract.Reminders.MINUTES, 5);
                values.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                curActivity.getApplicationContext().getContentResolver().insert(Uri.parse("content://com.android.calendar/reminders"), values);

                // Besides the provider reminder, an app alarm is set for startDate with the title,
                // description and phone.
                NotificationUtil.scheduleReminderAlarm(activity, title, desc, phone, startDate);
                Toast.makeText(activity, "Reminder Added", Toast.LENGTH_SHORT).show();

                // If either database call throws, the error is logged and the row stays in the
                // list.
                try{

                    // Once the reminder is in place, the contact is saved as "Guest" with the
                    // current timestamp, then removed from the notification table and from the
                    // list at the index stored when the remind flow began.
                    DatabaseUtil.addContactToDb(preferences.getUserData().getBusinessId(), itemList.get(getCurrentPosition()).getPhone(),
                            "Guest", 1, DateUtil.getCurrentTimeStamp(), "");

                    DatabaseUtil.removeContactFromNotification(itemList.get(getCurrentPosition()).getId());

                    // Removal relies on the stored index still pointing at the same row as when
                    // the remind dialog was confirmed.
                    itemList.remove(getCurrentPosition());
                    notifyDataSetChanged();

                    fragment.checkData();
                }catch(Exception e){
                    e.printStackTrace();
                    Toast.makeText(activity, "Something went wrong!", Toast.LENGTH_SHORT).show();
                }

            }

            /***************** Event: Meeting(without alert) Adding Attendes to the meeting *******************/

            if (needMailService) {
                ContentValues values = new ContentValues();
                values.put(CalendarContract.Attendees.EVENT_ID, eventId);
                values.put(CalendarContract.Attendees.ATTENDEE_NAME, "xxxxx");// Attendees name
                values.put(CalendarContract.Attendees.ATTENDEE_EMAIL, "yyyy@gmail.com");// Attendee E mail id
                values.put(CalendarContract.Attendees.ATTENDEE_RELATIONSHIP, CalendarContract.Attendees.RELATIONSHIP_NONE);
                values.put(CalendarContract.Attendees.ATTENDEE_TYPE, CalendarContract.Attendees.TYPE_NONE);
                values.put(CalendarContract.Attendees.ATTENDEE_STATUS, CalendarContract.Attendees.ATTENDEE_STATUS_NONE);
                Uri uri2 = Uri.parse("content://calendar/events");
                curActivity.getApplicationContext().getContentResolver().insert(uri2, values);
            }


        } catch (Exception ex) {
            // A failure here is logged and swallowed; if it occurs after the event insert, the
            // event's id is still returned.
            ex.printStackTrace();
            BLog.e(LOG_TAG, "Error in adding event on calendar" + ex.getMessage());
        }
        return eventId;
    }

}
