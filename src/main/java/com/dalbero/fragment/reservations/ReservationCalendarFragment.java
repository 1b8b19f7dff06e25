/*
 * Loads the user's reservations from the appointments API and shows them in an agenda calendar. On
 * view creation, initViews fixes a date range and sends a "list" request. The asynchronous reply
 * is parsed into AppointmentModel events, which are held in eventList and then passed to
 * agendaCalendarView.init. Tapping an event rebuilds its ID, name and mobile from the packed
 * description and opens CreateReservationActivity in detail mode. Scrolling the agenda puts the
 * month name into the host activity's action bar title.
 */
package com.dalbero.fragment.reservations;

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
import com.dalbero.activity.reservation.CreateReservationActivity;
import com.dalbero.activity.reservation.ReservationViewPagerActivity;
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

/**
 * Extends the platform android.app.Fragment rather than the androidx one, so getActivity and the
 * lifecycle come from that class.
 */
public class ReservationCalendarFragment extends Fragment {
    private static final String LOG_TAG = "ReservationCalendarFragment";
    final String screenName = "Reservation List Screen";
    private AgendaCalendarView agendaCalendarView;
    /**
     * Events are cleared before each parsed non-empty "list" response is added, so a reload
     * replaces what is already present.
     */
    List<CalendarEvent> eventList = new ArrayList<>();
    /**
     * Limit the span the agenda can show. They are set in initViews and passed to init on every
     * successful load.
     */
    Calendar minDate, maxDate;
    private View rootView;
    private UenPreferences preferences;
    /**
     * Shown while a request is running and hidden in both onResponse and onFailure.
     */
    private ProgressBar progressBar;
    /**
     * Shows "No Reservations Found!" when the list is empty or cannot be parsed.
     */
    private TextView no_data;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController appController = (AppController) getActivity().getApplication();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Only logs; the list is loaded in onCreateView and is not refreshed here.
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view it gets back.
        rootView = inflater.inflate(R.layout.appointment_calendar_fragment_layout, container, false);

        preferences = new UenPreferences(getActivity());

        initViews();

        return rootView;
    }

    private void initViews() {

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);

        agendaCalendarView = (AgendaCalendarView) rootView.findViewById(R.id.agenda_calendar_view);

        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();

        // The range starts on day 1 of the month two months back. Today on day 15 of month index 4
        // gives day 1 of month index 2.
        minDate.add(Calendar.MONTH, -2);
        minDate.set(Calendar.DATE, 1);
        // The range ends on the same day one year ahead.
        maxDate.add(Calendar.YEAR, 1);

        // Fires the request on every view creation, so recreating the view loads the list again.
        appointmentsApi("list");

    }

    /**
     * Adds two all-day sample events to the given list. The first runs from now to one month
     * later, and the second from tomorrow to three days ahead, both coloured from resources.
     */
    private void mockList(List<CalendarEvent> eventList) {

        Calendar startTime1 = Calendar.getInstance();
        Calendar endTime1 = Calendar.getInstance();
        endTime1.add(Calendar.MONTH, 1);
        BaseCalendarEvent event1 = new BaseCalendarEvent("Robin travels in Iceland", "A wonderful journey!", "Iceland",
                ContextCompat.getColor(getActivity(), R.color.DarkOrange), startTime1, endTime1, true);
        eventList.add(event1);

        Calendar startTime2 = Calendar.getInstance();
        startTime2.add(Calendar.DAY_OF_YEAR, 1);
        Calendar endTime2 = Calendar.getInstance();
        endTime2.add(Calendar.DAY_OF_YEAR, 3);
        BaseCalendarEvent event2 = new BaseCalendarEvent("Visit to Dalvík", "A beautiful small town", "Dalvík",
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
     * A BaseCalendarEvent that also carries an int icon. Being an inner class, each instance keeps
     * a reference to the fragment.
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

    /**
     * Sends the appointments request for the given action with the stored user id, password and
     * business id, plus ten empty string parameters. The reply is parsed only when the action is
     * "list".
     */
    private void appointmentsApi(final String action) {
        BLog.e(LOG_TAG, "eventsApi API - ");

        // Without a connection the method returns before the progress bar is shown, so there is
        // nothing to hide afterwards.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);

        Call<JsonElement> call = UenApiClient.create().appointmentsApi(action, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                "");

        // enqueue runs the call off the main thread, and Retrofit on Android delivers both
        // callbacks on the main thread, so they can touch views directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Replies to other actions are not parsed, but they still fall through to hiding
                // the progress bar.
                if (action.equals("list")) {
                    if (response.body() != null) {
                        try {
                            // The body must look like {"success":[...]}. If "success" is absent,
                            // the null array throws and the catch below shows the no-data text.
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");

                            // An empty array only shows the no-data text and leaves eventList and
                            // the agenda as they were.
                            if (jsonArray.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                eventList.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    Calendar scheduledCalendar = null;
                                    // Each entry must contain a "scheduledAt" key. A JSON null
                                    // becomes "", but a missing key makes get return null, and the
                                    // resulting exception sends the whole reply to the no-data
                                    // catch.
                                    String scheduledAt = (jsonArray.get(i).getAsJsonObject().get("scheduledAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("scheduledAt").getAsString());
                                    if (scheduledAt != null && !scheduledAt.isEmpty()) {
                                        scheduledCalendar = DateUtil.convertStringToCalendar(scheduledAt);
                                    }
                                    BLog.e(LOG_TAG, "scheduledCalendar - " + scheduledCalendar);
                                    // An entry without a non-empty scheduledAt is skipped, so the
                                    // rest of the response is still shown.
                                    if (scheduledCalendar == null) {
                                        continue;
                                    }
                                    BLog.e(LOG_TAG, "scheduledCalendar month - " + scheduledCalendar.get(Calendar.MONTH));

                                    // Description packs "appointmentId|contactName|mobileNo"
                                    String description = (jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString()) + "|"+
                                            (jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString()) + "|" +
                                            (jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());

                                    // The comments become the event title, and the location joins
                                    // the stored address, locality and city with ", ". Start and
                                    // end are the same scheduled moment, and the event is all-day.
                                    // The separate fields are stored too, though the tap handler
                                    // reads them back from the description.
                                    AppointmentModel appointmentModel = new AppointmentModel((jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString()),
                                            description,
                                            preferences.getUserData().getAddress() + ", " + preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity(),
                                            ContextCompat.getColor(getActivity(), R.color.DarkOrange),
                                            scheduledCalendar, scheduledCalendar,
                                            true,
                                            jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            scheduledAt,
                                            jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());


                                    // Only AppointmentModel objects are put in this list, which is
                                    // what the cast in onEventSelected depends on.
                                    eventList.add(appointmentModel);
                                }

                                BLog.e(LOG_TAG, "list size - " + eventList.size());

                                // The agenda is rebuilt from the full list on every non-empty
                                // reply, within the minDate to maxDate range.
                                agendaCalendarView.init(eventList, minDate, maxDate, Locale.getDefault(), new CalendarPickerController() {
                                    @Override
                                    public void onDaySelected(DayItem dayItem) {

                                    }

                                    @Override
                                    public void onEventSelected(CalendarEvent event) {

                                        // The cast holds because every event in eventList is an
                                        // AppointmentModel.
                                        AppointmentModel appointmentModel = (AppointmentModel) event;

                                        BLog.e(LOG_TAG, "appointmentModel mob  - " +  appointmentModel.getMobileNo());
                                        BLog.e(LOG_TAG, "appointmentModel comments - " +  appointmentModel.getComments());

                                        BLog.e(LOG_TAG, "appointmentModel appoinId - " +  appointmentModel.getAppointmentId());
                                        BLog.e(LOG_TAG, "appointmentModel name - " +  appointmentModel.getContactName());

                                        BLog.e(LOG_TAG, "appointmentModel title - " +  appointmentModel.getTitle());
                                        BLog.e(LOG_TAG, "appointmentModel desc - " +  appointmentModel.getStartTime());
                                        // The pattern "[|]" matches a literal pipe, since a bare |
                                        // in a regex means alternation. "42||555" gives
                                        // ["42","","555"], while "42|x|" gives ["42","x"], leaving
                                        // mob as "". A pipe inside a contact name moves every
                                        // later field along by one.
                                        String[] separated = appointmentModel.getDescription().split("[|]");

                                        String appoinId = "";
                                        String name = "";
                                        String mob = "";
                                        if(separated != null && separated.length > 0){
                                            appoinId = separated[0];
                                            // split drops trailing empty parts
                                            name = separated.length > 1 ? separated[1] : "";
                                            mob = separated.length > 2 ? separated[2] : "";
                                        }

                                        String scheduledAt = "";
                                        try{
                                            // Formats the start time as full weekday, short month,
                                            // two-digit day, year, then a 12-hour hh:mm with
                                            // uppercase AM or PM. If formatting throws,
                                            // scheduledAt stays "".
                                            scheduledAt = String.format("%1$tA %1$tb %1$td %1$tY at %1$tI:%1$tM %1$Tp", appointmentModel.getStartTime());
                                        }catch (Exception ex){
                                            ex.printStackTrace();
                                        }

                                        Intent i = new Intent(getActivity(), CreateReservationActivity.class);
                                        i.putExtra("target", "detail");
                                        i.putExtra("appointmentId", appoinId);
                                        i.putExtra("contactName", name);
                                        // createdAt is sent empty, even though the model holds a
                                        // value from the reply.
                                        i.putExtra("createdAt", "");
                                        // The title holds the comments text, so it is sent under
                                        // the "comments" key.
                                        i.putExtra("comments", appointmentModel.getTitle());
                                        i.putExtra("mobileNo", mob);
                                        i.putExtra("scheduledAt", scheduledAt);
                                        startActivity(i);

                                    }

                                    @Override
                                    public void onScrollToDate(Calendar calendar) {
                                        // Assumes the host is ReservationViewPagerActivity; any
                                        // other host throws ClassCastException here. The month
                                        // name comes from the default locale in its long form.
                                        if (((ReservationViewPagerActivity) getActivity()).getSupportActionBar() != null) {
                                            ((ReservationViewPagerActivity) getActivity()).getSupportActionBar().setTitle("Reservations - " + calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()));
                                        }
                                    }
                                });

                            } else {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Reservations Found!");
                            }
                        } catch (Exception ex) {
                            // Any parse failure, including a body that is not an object, ends here
                            // and replaces the current view state with the no-data text.
                            ex.printStackTrace();
                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Reservations Found!");
                        }
                        try {
                            // Runs after the list handling whether that worked or not. A toast
                            // appears only when the body has an "error" primitive; otherwise the
                            // null lookup throws and is caught silently.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + error);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        // A null body happens on non-2xx replies; it is only logged and nothing is
                        // shown to the user.
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }
                // Runs for every action, so the bar is hidden whether or not the reply was parsed.
                progressBar.setVisibility(View.GONE);


            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A network failure only hides the progress bar; eventList and the agenda keep
                // whatever they showed before.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

}
