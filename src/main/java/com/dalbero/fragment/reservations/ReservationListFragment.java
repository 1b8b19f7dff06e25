/*
 * Shows a business's reservations in a RecyclerView, loaded from a remote API with Retrofit and
 * filtered either by a date or, when the fragment is opened as a search, by a name and contact
 * passed in its arguments. onCreate reads the search mode and onCreateView binds the views and the
 * adapter. Resume, swipe-to-refresh, the date picker, the calendar filter and the change link all
 * call appointmentsApi, and they share currentReservationDate as the date filter. That call clears
 * appointmentModelArrayList, refills it from the response and notifies the adapter.
 * convertToNoShownApi marks appointments as no-shows and, once its dialog is confirmed, reloads
 * this list and refreshes the check-in page at pager index 1.
 */
package com.dalbero.fragment.reservations;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.reservation.CreateReservationActivity;
import com.dalbero.activity.reservation.ReservationViewPagerActivity;
import com.dalbero.adapter.reservation.ReservationListAdapter;
import com.dalbero.base.AppController;
import com.dalbero.fragment.MyDatePickerFragment;
import com.dalbero.fragment.checkin2.CheckInListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.DateCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReservationListFragment extends Fragment {

    private static final String LOG_TAG = "ReservationListFragment";
    /**
     * The same list object is handed to the adapter and is only cleared and refilled in place,
     * never reassigned, so notifyDataSetChanged is enough for the adapter to see new data.
     */
    private ArrayList<AppointmentModel> appointmentModelArrayList = new ArrayList<>();
    private TextView no_data;
    private ProgressBar progressBar;

    private FloatingActionButton eventFab;
    private ReservationListAdapter reservationListAdapter;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Holds this fragment from onCreateView on, so that initViews can hand it to the adapter.
     */
    private ReservationListFragment reservationListFragment;
    private SwipeRefreshLayout event_swipe_refresh;
    /**
     * Sent as the last argument of every non-search request. initViews sets it to today in server
     * form, the picker and calendar filter set it to year-month-day without zero padding, and the
     * change link sets it to empty.
     */
    private String currentReservationDate = "";
    private TextView day_txt, change_txt,action_txt;
    private CardView top_card;
    private LinearLayout change_ll;
    /**
     * When true, onResume requests "view" and "list" requests also send passedName and
     * passedContact.
     */
    private boolean isSearch;
    /**
     * Both come from the fragment arguments; Bundle.getString returns null for a missing key, so
     * they can be null even though they start out empty.
     */
    private String passedName = "", passedContact = "";
    final String screenName = "Reservation List Screen";

    /**
     * Created in onCreateView; it supplies the user id, password and business id for every
     * request, so no request may start before onCreateView.
     */
    private UenPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
        Bundle extras = getArguments();
        // Without arguments the fragment stays in plain list mode with an empty name and contact.
        if (extras != null) {
            this.isSearch = extras.getBoolean("isSearch");
            passedName = extras.getString("name");
            passedContact = extras.getString("contact");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSearch) {
            appointmentsApi("view");
        } else {
            appointmentsApi("list");
        }
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_fragment_layout, container, false);
        reservationListFragment = this;
        // Must be set before initViews, because initViews can already start a request through
        // onResume, and that request reads preferences.
        preferences = new UenPreferences(getActivity());
        initViews();
        return rootView;
    }

    private void setData() {
        for (int i = 0; i < 5; i++) {
            AppointmentModel appointmentModel = new AppointmentModel(null, "", i + "", "", "2018-01-15 07:57:58",
                    "2018-01-15 07:57:58", "comments", "");
            appointmentModel.setPax("3");
            appointmentModelArrayList.add(appointmentModel);
        }
    }

    private void initViews() {

        change_ll = (LinearLayout) rootView.findViewById(R.id.change_ll);
        change_txt = (TextView) rootView.findViewById(R.id.change_txt);
        day_txt = (TextView) rootView.findViewById(R.id.day_txt);
        top_card = (CardView) rootView.findViewById(R.id.top_card);
        action_txt = (TextView) rootView.findViewById(R.id.action_txt);
        event_swipe_refresh =
                (SwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);
        eventFab = (FloatingActionButton) rootView.findViewById(R.id.create_event_fab);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        // Stays hidden until handleCalendarFilter shows it, since it only offers a way to clear a
        // chosen date.
        change_ll.setVisibility(View.GONE);
        day_txt.setText(DateUtil.getCurrentReadableDate());
        // The first list request is therefore limited to today's reservations.
        currentReservationDate = DateUtil.convertToServerDate(DateUtil.getCurrentReadableDateNumber());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);
        reservationListAdapter = new ReservationListAdapter(getActivity(), appointmentModelArrayList,
                reservationListFragment);
        recyclerView.setAdapter(reservationListAdapter);


        // The FAB does nothing on this screen
        eventFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // The list is empty on first creation, so this starts a load at once; the framework's own
        // onResume follows, so a first display sends two requests.
        if (appointmentModelArrayList.size() == 0) {
            onResume();
        }

        // Always asks for "list", even in search mode; name and contact are still sent because
        // appointmentsApi checks isSearch itself.
        event_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                appointmentsApi("list");
            }
        });

        top_card.setVisibility(View.VISIBLE);

        action_txt.setVisibility(View.VISIBLE);
        action_txt.setText( "Create Reservation");
        action_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), CreateReservationActivity.class);
                startActivity(i);
            }
        });

        // Clears the date filter and reloads, so later list requests send an empty date.
        change_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change_ll.setVisibility(View.GONE);
                currentReservationDate = "";
                onResume();
            }
        });

    }

    /**
     * Opens a picker that starts at today with earlier days disabled. The month it reports is
     * zero-based, so month 2 and day 5 give "-3-5" in the filter and "5-" plus monthsInWords[2] on
     * screen. Unlike handleCalendarFilter, it leaves the change link hidden.
     */
    public void showDatePicker() {
        MyDatePickerFragment datePickerFragment = new MyDatePickerFragment();
        datePickerFragment.setEnablePreviousDays(false);
        Calendar calendar = Calendar.getInstance();
        Bundle bundle = new Bundle();
        bundle.putInt("year", calendar.get(Calendar.YEAR));
        bundle.putInt("month", calendar.get(Calendar.MONTH));
        bundle.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.setArguments(bundle);
        datePickerFragment.setCallBack(new DateCallback() {
            @Override
            public void onDateSet(int year, int month, int dayOfMonth) {
                currentReservationDate = year + "-" + (month + 1) + "-" + dayOfMonth;
                day_txt.setText(dayOfMonth + "-" + DateUtil.monthsInWords[month] + "-" + year);
                BLog.e(LOG_TAG, "currentReservationDate - " + currentReservationDate);
                appointmentsApi("list");
            }
        });
        datePickerFragment.show(getFragmentManager(), "Date Picker");
    }

    /**
     * Entry point for an outside calendar, using the same zero-based month as the picker. It also
     * shows the change link so the user can drop the filter again.
     */
    public void handleCalendarFilter(int year, int monthOfYear, int dayOfMonth){
        currentReservationDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
        day_txt.setText(dayOfMonth + "-" + DateUtil.monthsInWords[monthOfYear] + "-" + year);
        BLog.e(LOG_TAG, "currentReservationDate - " + currentReservationDate);
        change_ll.setVisibility(View.VISIBLE);
        day_txt.setText(dayOfMonth + "-" + DateUtil.monthsInWords[monthOfYear] + "-" + year);
        appointmentsApi("list");
    }

    /**
     * Replaces the content of events_frame and adds the change to the back stack, so pressing back
     * brings this list back.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.events_frame, fragment);
        fragmentTransaction.addToBackStack("EventListFragment");
        fragmentTransaction.commit();
    }

    /**
     * "view" goes to the search endpoint with the contact and name. Any other action goes to the
     * general endpoint together with the date filter. Only "list" and "view" responses are parsed;
     * for any other action the response just stops the indicators.
     */
    public void appointmentsApi(final String action) {
        BLog.e(LOG_TAG, "eventsApi API - " + action);
        // When offline, the refresh spinner is stopped and no request is made.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            event_swipe_refresh.setRefreshing(false);
            return;
        }
        // The swipe spinner serves as the loading indicator, and the progress bar is kept hidden
        // throughout.
        event_swipe_refresh.setRefreshing(true);
        progressBar.setVisibility(View.GONE);
        UenApiInterface apiInterface = UenApiClient.create();
        Call<JsonElement> request;
        if (action.equals("view")) {
            request = apiInterface.appointmentsSearchApi(preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                    passedContact, passedName);
        } else {
            // Name and contact are sent only in search mode. The seven empty strings fill the
            // interface's other parameters, and the date goes last.
            request = apiInterface.appointmentsApi(action,
                    preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),
                    preferences.getUserData().getBusinessId(),
                    isSearch ? passedContact : "",
                    isSearch ? passedName : "",
                    "", "", "", "", "", "", "", currentReservationDate);
        }
        // Runs asynchronously; on Android, Retrofit delivers these callbacks on the main thread,
        // which allows the direct view updates below.
        request.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + urlWithoutQuery(call));
                if (action.equals("list") || action.equals("view")) {
                    // A null body, as Retrofit gives for a non-2xx response, leaves the current
                    // list untouched and is only logged.
                    if (response.body() != null) {
                        // Clearing comes before parsing, so a body that fails to parse leaves an
                        // empty list on screen.
                        appointmentModelArrayList.clear();
                        reservationListAdapter.notifyDataSetChanged();
                        boolean action_status = false;
                        try {
                            // "count" is read first; if it is missing, the exception skips
                            // straight to the catch and no items are added.
                            int reservCount = response.body().getAsJsonObject().getAsJsonPrimitive("count").getAsInt();
                            // The host activity may not be a ReservationViewPagerActivity; a
                            // failed cast is ignored so the list still loads.
                            try {
                                ((ReservationViewPagerActivity) getActivity()).setReservCount(reservCount);
                            } catch (Exception ee) {

                            }
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (jsonArray.size() > 0) {
                                action_status = true;
                                no_data.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Arguments follow the constructor order: id, contact name,
                                    // created and scheduled times, comments and mobile number,
                                    // each replaced by an empty string when its JSON value is
                                    // null. A key missing entirely from an item throws and ends
                                    // the loop in the catch, and items added before it stay in the
                                    // list.
                                    AppointmentModel appointmentModel = new AppointmentModel(null, "",
                                            jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" :
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" :
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" :
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("scheduledAt").isJsonNull() ? "" :
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("scheduledAt").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" :
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" :
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());
                                    appointmentModel.setPax(jsonArray.get(i).getAsJsonObject().get("pax").isJsonNull() ? "" :
                                            jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("pax").getAsString());
                                    appointmentModelArrayList.add(appointmentModel);
                                }
                                BLog.e(LOG_TAG, "list size - " + appointmentModelArrayList.size());
                                reservationListAdapter.notifyDataSetChanged();
                            } else {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Reservations Found!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // "error" is read separately from "success". When no item was shown,
                        // because the array was empty or parsing failed, its text replaces the
                        // no-data message. When it is absent, the exception is only printed.
                        try {
                            String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            BLog.e(LOG_TAG, "success - " + message);
                            if (!action_status) {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else
                        BLog.e(LOG_TAG, "response - " + response);
                }
                // Reached for every response, including null bodies and actions that are not
                // parsed, so the spinner always stops.
                event_swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + urlWithoutQuery(call));
                progressBar.setVisibility(View.GONE);
                event_swipe_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Sends the appointments string unchanged, under a progress dialog that stays up until a
     * response or failure arrives. When offline it returns before any dialog is shown.
     */
    public void convertToNoShownApi(String appointments) {
        BLog.e(LOG_TAG, "appointmentsApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading",
                "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiInterface apiInterface = UenApiClient.create();
        Call<JsonElement> request = apiInterface.appointmentsNoShowApi(
                preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), appointments);

        request.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + urlWithoutQuery(call));

                boolean action_status = false;
                // Success means the body holds a "success" object with an "appointments"
                // primitive; the value itself is discarded.
                try {
                    response.body().getAsJsonObject().getAsJsonObject("success").
                            getAsJsonPrimitive("appointments").getAsString();
                    action_status = true;
                    // action_status is set first, so if showing the dialog throws, the catch below
                    // skips the generic toast.
                    showSuccessDialog(true, "No-Show marked successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!action_status) {
                        // Any other failure here, such as a null body or missing keys, shows this
                        // generic toast.
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                // The server's error text is shown only when success failed, so a failure can show
                // two toasts: the generic one and then this one.
                try {
                    String message = response.body().getAsJsonObject().
                            getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();
                    if (!action_status) {
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();
                    }
                    BLog.e(LOG_TAG, "error - " + message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Dismissed only after both parses. onFailure dismisses without any toast.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + urlWithoutQuery(call));
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the request URL with its query string removed, so the logs show only the path.
     */
    private static String urlWithoutQuery(Call<?> call) {
        return call.request().url().newBuilder().query(null).build().toString();
    }

    /**
     * The dialog cannot be cancelled, so it closes only through OK, which reloads this list and
     * tries to refresh the check-in fragment at pager index 1. A wrong host or item type is
     * ignored. The isSuccess flag is not read.
     */
    private void showSuccessDialog(boolean isSuccess, String message) {
        MaterialDialog prompt;
        prompt = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        appointmentsApi("list");
                        try {
                            CheckInListFragment checkInListFragment =
                                    (CheckInListFragment) ((ReservationViewPagerActivity) getActivity())
                                            .getMenuViewPagerAdapter().getItem(1);
                            checkInListFragment.onResume();
                        } catch (Exception e) {

                        }
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
        // The message is written into the custom view after show, since that view belongs to the
        // built dialog.
        TextView success_dia_msg = (TextView) prompt.getCustomView().findViewById(R.id.dia_msg);
        success_dia_msg.setText(message);
    }

}
