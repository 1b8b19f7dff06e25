/*
 * Fetches the signed-in user's appointments from the server and shows them on an agenda calendar,
 * opening an appointment's detail screen when one is tapped. onCreateView inflates the layout,
 * creates the preferences object and calls initViews, which fixes the visible date range in
 * minDate and maxDate and then starts the "list" request. The asynchronous callback turns each
 * JSON entry with a parseable scheduledAt into an AppointmentModel, collects them in eventList and
 * initialises the calendar with that list and range. The appointment id, contact name and mobile
 * number are packed into each event's description, and the tap handler splits them back out to
 * fill the Intent extras.
 */
package com.dalbero.fragment.appointment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import bluthumb.common.logs.BLog;

import com.github.tibolte.agendacalendarview.AgendaCalendarView;
import com.github.tibolte.agendacalendarview.CalendarPickerController;
import com.github.tibolte.agendacalendarview.models.BaseCalendarEvent;
import com.github.tibolte.agendacalendarview.models.CalendarEvent;
import com.github.tibolte.agendacalendarview.models.DayItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.appointment.AppointmentViewPagerActivity;
import com.dalbero.activity.appointment.CreateAppointmentActivity;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentCalendarFragment extends Fragment {
    private static final String LOG_TAG = "AppointmentCalendarFragment";
    private AgendaCalendarView agendaCalendarView;
    private View rootView;
    private TextView no_data;
    private UenPreferences preferences;
    private ProgressBar progressBar;
    final String screenName = "Appointment List Screen";
    /**
     * Bounds of the calendar's visible range. They are set in initViews before the request is sent
     * and passed unchanged to agendaCalendarView.init on each successful response.
     */
    Calendar minDate, maxDate;
    /**
     * Shared between the response handler and the calendar. It is cleared and refilled with
     * AppointmentModel events on every non-empty list response, so a later response replaces the
     * earlier events instead of adding to them.
     */
    List<CalendarEvent> eventList = new ArrayList<>();

    public AppointmentCalendarFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_calendar_fragment_layout, container, false);
        // preferences must exist before initViews runs, because initViews starts the request that
        // reads the user id, password and business id from it.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void initViews() {
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        agendaCalendarView = (AgendaCalendarView) rootView.findViewById(R.id.agenda_calendar_view);

        // Calendar range: first day of the month two months ago up to one year ahead
        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();
        // Example: if today is the 15th of March, minDate becomes the 1st of January (the month
        // moves back by two, then the day is set to 1, and the time of day is kept). maxDate
        // becomes the 15th of March of the next year.
        minDate.add(Calendar.MONTH, -2);
        minDate.set(Calendar.DAY_OF_MONTH, 1);
        maxDate.add(Calendar.YEAR, 1);

        // Called last, because the response handler reads minDate, maxDate, progressBar, no_data
        // and agendaCalendarView, which are all assigned above.
        appointmentsApi("list");
    }

    /**
     * Appends sample BaseCalendarEvents to the given list. The first is all-day from now to one
     * month ahead, the second all-day from tomorrow to three days ahead, and both take their
     * colours from resources through the host activity.
     */
    private void mockList(List<CalendarEvent> eventList) {
        Calendar startTime1 = Calendar.getInstance();
        Calendar endTime1 = Calendar.getInstance();
        endTime1.add(Calendar.MONTH, 1);
        BaseCalendarEvent event1 = new BaseCalendarEvent("Jordan travels in Iceland", "A wonderful journey!", "Iceland",
                ContextCompat.getColor(getActivity(), R.color.DarkOrange), startTime1, endTime1, true);
        eventList.add(event1);

        Calendar startTime2 = Calendar.getInstance();
        startTime2.add(Calendar.DAY_OF_YEAR, 1);
        Calendar endTime2 = Calendar.getInstance();
        endTime2.add(Calendar.DAY_OF_YEAR, 3);
        BaseCalendarEvent event2 = new BaseCalendarEvent("Visit to Dalv\u00edk", "A beautiful small town", "Dalv\u00edk",
                ContextCompat.getColor(getActivity(), R.color.Yellow), startTime2, endTime2, true);
        eventList.add(event2);

        Calendar startTime3 = Calendar.getInstance();
        Calendar endTime3 = Calendar.getInstance();
        startTime3.set(Calendar.HOUR_OF_DAY, 14);
        startTime3.set(Calendar.MINUTE, 0);
        endTime3.set(Calendar.HOUR_OF_DAY, 15);
        endTime3.set(Calendar.MINUTE, 0);
    }

    /**
     * Sends the appointments request for the given action and, for "list", fills eventList and
     * initialises the calendar from the reply. When AppUtil.check_internet reports no connection,
     * it returns without sending a request and without showing the progress bar. Every argument
     * after the business id is sent as an empty string.
     */
    private void appointmentsApi( final String action) {
        BLog.e(LOG_TAG, "eventsApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        UenApiClient.create().appointmentsApi(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), "", "", "", "", "", "",
                "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // Only the "list" action is handled. For any other action the callback just hides
                // the progress bar.
                if (action.equals("list")) {
                    if (response.body() != null) {
                        try {
                            // Expects a top-level object holding a "success" array. If the key is
                            // absent, the size() call throws and the exception is caught below,
                            // leaving the calendar and no_data as they were.
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (jsonArray.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                // The list is cleared only once a non-empty array is known, so an
                                // empty reply keeps the events already held in eventList.
                                eventList.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Calendar scheduledCalendar = null;
                                    // A JSON null scheduledAt becomes "", which skips parsing. A
                                    // key missing from an entry makes get(...) return null, and
                                    // the exception from the call on it ends the whole loop
                                    // through the outer catch.
                                    String scheduledAt = jsonArray.get(i).getAsJsonObject().get("scheduledAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("scheduledAt").getAsString();
                                    if (scheduledAt != null && !scheduledAt.isEmpty())
                                        scheduledCalendar = DateUtil.convertStringToCalendar(scheduledAt);
                                    BLog.e(LOG_TAG, "scheduledCalendar - " + scheduledCalendar);
                                    // Entries whose date is empty, or that DateUtil does not turn
                                    // into a Calendar, are skipped and never appear on the
                                    // calendar.
                                    if (scheduledCalendar == null)
                                        continue;
                                    BLog.e(LOG_TAG, "scheduledCalendar month - " + scheduledCalendar.get(Calendar.MONTH));
                                    // Description holds "appointmentId|contactName|mobileNo"
                                    String description = (jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString()) + "|" +
                                            (jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString()) + "|" +
                                            (jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());

                                    // The title is the comments text and the location is the
                                    // user's own address, locality and city from preferences.
                                    // Start and end are the same scheduledCalendar instance with
                                    // allDay set to true, so each appointment is drawn as an
                                    // all-day item on its scheduled day. The trailing string
                                    // arguments repeat the raw JSON fields.
                                    AppointmentModel appointmentModel = new AppointmentModel(jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString(),
                                            description,
                                            preferences.getUserData().getAddress() + ", " + preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity(),
                                            ContextCompat.getColor(getActivity(), R.color.DarkOrange),
                                            scheduledCalendar,
                                            scheduledCalendar, true,
                                            jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            scheduledAt,
                                            jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());
                                    // Add event to event list
                                    eventList.add(appointmentModel);
                                }

                                BLog.e(LOG_TAG, "list size - " + eventList.size());

                                // Re-initialises the calendar with the freshly built list on every
                                // non-empty response. The range comes from the minDate and maxDate
                                // set in initViews.
                                agendaCalendarView.init(eventList, minDate, maxDate, Locale.getDefault(), new CalendarPickerController() {
                                    @Override
                                    public void onDaySelected(DayItem dayItem) {
                                        // NO-OP
                                    }

                                    @Override
                                    public void onEventSelected(CalendarEvent event) {
                                        // The cast relies on the tapped event being an
                                        // AppointmentModel, as the response handler builds them.
                                        AppointmentModel appointmentModel = (AppointmentModel) event;
                                        BLog.e(LOG_TAG, "appointmentModel mob  - " + appointmentModel.getMobileNo());
                                        BLog.e(LOG_TAG, "appointmentModel comments - " + appointmentModel.getComments());
                                        BLog.e(LOG_TAG, "appointmentModel appoinId - " + appointmentModel.getAppointmentId());
                                        BLog.e(LOG_TAG, "appointmentModel name - " + appointmentModel.getContactName());
                                        BLog.e(LOG_TAG, "appointmentModel title - " + appointmentModel.getTitle());
                                        BLog.e(LOG_TAG, "appointmentModel desc - " + appointmentModel.getStartTime());

                                        String appointmentId = "";
                                        String contactName = "";
                                        String mobileNo = "";
                                        // A limit of -1 keeps trailing empty fields. For example,
                                        // "42||" yields three elements "42", "" and "", so the
                                        // mobile number becomes "" and index 2 still exists;
                                        // without the limit the trailing empties would be dropped.
                                        String[] descriptionArray = appointmentModel.getDescription().split("[|]", -1);
                                        if (descriptionArray != null && descriptionArray.length > 0) {
                                            appointmentId = descriptionArray[0];
                                            contactName = descriptionArray[1];
                                            mobileNo = descriptionArray[2];
                                        }

                                        String scheduledAt = "";
                                        try {
                                            // Formats the start time as the full weekday name,
                                            // short month, day of month and four-digit year, then
                                            // the 12-hour hour and minute and an upper-case AM/PM
                                            // marker (%Tp). If formatting throws, scheduledAt
                                            // stays "".
                                            scheduledAt = String.format("%1$tA %1$tb %1$td %1$tY at %1$tI:%1$tM %1$Tp", appointmentModel.getStartTime());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent(getActivity(), CreateAppointmentActivity.class);
                                        // The detail target is used here, while the list
                                        // fragment's add button sends "add". createdAt is sent
                                        // empty, and comments is taken from the event title, which
                                        // holds the comments text.
                                        intent.putExtra("target", "detail");
                                        intent.putExtra("appointmentId", appointmentId);
                                        intent.putExtra("contactName", contactName);
                                        intent.putExtra("createdAt", "");
                                        intent.putExtra("comments", appointmentModel.getTitle());
                                        intent.putExtra("mobileNo", mobileNo);
                                        intent.putExtra("scheduledAt", scheduledAt);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onScrollToDate(Calendar calendar) {
                                        // Casts the host activity to AppointmentViewPagerActivity.
                                        // The title shows the long month name of the scrolled-to
                                        // date in the default locale.
                                        if (((AppointmentViewPagerActivity) getActivity()).getSupportActionBar() != null)
                                            ((AppointmentViewPagerActivity) getActivity()).getSupportActionBar().setTitle("Appointments - " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                                    }
                                });
                            } else {
                                // Shown when "success" is an empty array. eventList and the
                                // calendar keep whatever they held before.
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Appointments Found!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Data Error
                        try {
                            // Also runs after the success branch. A reply carrying an "error"
                            // string shows that text in a toast, while a reply without one throws
                            // here and is caught.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }

                // Reached for every response, including bodies that fail to parse, because both
                // parse blocks catch their own exceptions.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a network or conversion failure, the only visible change is that the progress
                // bar disappears.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * An event type that carries an icon resource id alongside the BaseCalendarEvent fields.
     * Because it is a non-static inner class, each instance holds a reference to the enclosing
     * fragment.
     */
    public class DrawableCalendarEvent extends BaseCalendarEvent {

        private int icon;

        public DrawableCalendarEvent(String title, String description, String location, int color, Calendar startTime, Calendar endTime, boolean allDay, int icon) {
            super(title, description, location, color, startTime, endTime, allDay);
            this.icon = icon;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }
    }

}
