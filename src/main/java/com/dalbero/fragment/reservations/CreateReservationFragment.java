/*
 * Runs the screen for adding, updating or viewing one reservation, with the mode set by the
 * "target" argument. onCreateView settles the mode and the appointment model, then initViews binds
 * the views, locks fields for the current mode and wires every click handler. The date and time
 * pickers write the chosen slot into sDate, which the submit button requires before it calls
 * appointmentsApi with the mode as the action. Cancel, check-in and no-show each send their own
 * request for the shown appointment. A successful request shows a confirmation dialog whose OK
 * button closes the host activity.
 */
package com.dalbero.fragment.reservations;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.fragment.MyTimePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.TimeCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Click handlers share state through fields: target and passedAppointmentModel choose the branch,
 * sDate holds the confirmed schedule, and hourString and minuteString hold the time dialog's
 * current picks until OK is pressed.
 */
public class CreateReservationFragment extends Fragment {
    final String screenName = "Create Reservation Screen";
    private static final String LOG_TAG = "CreateReservationFragment";
    private View rootView;
    /**
     * sDate stays empty until a time is confirmed, and both add and update refuse to submit while
     * it is empty. appointmentId receives the value returned under "success" by an add request.
     */
    private String title = "", sDate = "", appointmentId = "";
    private TextView schd_txt, today_txt, tomorrow_txt, apnt_status_txt, apnt_cancel_txt;
    private LinearLayout appt_pax_ll;
    private View cancelDiv, arriveDiv;
    private EditText phoneEdt;
    private EditText commentsEdt;
    private EditText customerNameEdt;
    private TextView scheduleTxt, addAppointmentTxt;
    private TextView backTxt, toolbar_title;
    private UenPreferences preferences;

    //Radio Button
    private RadioButton male_rb, female_rb;
    //no of guest spinner
    private Spinner no_guests_spinner;
    //no-show layout
    private LinearLayout no_show_topbar_ll;
    private TextView no_show_txt;
    /**
     * Holds the progress dialog of the latest appointmentsApi call, so that showSuccessDialog can
     * dismiss it as well.
     */
    private ProgressDialog progressDialog;
    /**
     * Set from the "appointment_model" parcelable or rebuilt from flat extras in onCreateView; in
     * add mode it is usually null.
     */
    private AppointmentModel passedAppointmentModel;
    /**
     * One of "add", "update" or "detail"; any other value matches no branch in initViews or in the
     * submit handler.
     */
    private String target = "add";
    private ImageView toolbarImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = ((AppController) getActivity().getApplication());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logs the screen name on every resume, not just on first creation.
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.create_appointment_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        Bundle arguments = getArguments();
        // Without arguments the fragment stays in add mode with no model.
        if (arguments != null) {
            target = arguments.getString("target");
            // getString returns null for a missing key, so a bundle that carries only a model
            // still falls back to add mode.
            if (target == null) {
                target = "add";
            }
            passedAppointmentModel = arguments.getParcelable("appointment_model");
            if (passedAppointmentModel == null) {
                // When no parcelable was passed, detail and update modes rebuild the model from
                // separate string extras, but only when "mobileNo" is present; otherwise the model
                // stays null.
                if (target != null && (target.equals("detail") || target.equals("update"))) {
                    if (arguments.getString("mobileNo") != null) {
                        // The address argument joins the stored user's address, locality and city
                        // with ", ", and the color argument is the DarkOrange resource resolved
                        // against the activity.
                        passedAppointmentModel = new AppointmentModel(arguments.getString("comments"), "",
                                preferences.getUserData().getAddress() + ", " + preferences.getUserData().getLocality() + ", " +
                                        preferences.getUserData().getCity(),
                                ContextCompat.getColor(getActivity(), R.color.DarkOrange), null, null, true, arguments.getString("appointmentId"), arguments.getString("contactName"), "created_at",
                                arguments.getString("scheduledAt"), arguments.getString("comments"), arguments.getString("mobileNo"));
                        // Pax stays a string here; initViews parses it to preselect the guest
                        // spinner.
                        passedAppointmentModel.setPax(arguments.getString("pax"));
                    }
                }
            }
        }
        // Must run after target and the model are resolved, because initViews branches on both.
        initViews();
        return rootView;
    }

    /**
     * Binds every view, hides the detail-only controls by default, fills the guest spinner,
     * adjusts labels and editability for the mode, and attaches every click listener. The update
     * and detail branches call passedAppointmentModel.getPax() directly, so those modes rely on a
     * model having been set in onCreateView.
     */
    private void initViews() {
        schd_txt = (TextView) rootView.findViewById(R.id.schd_txt);
        today_txt = (TextView) rootView.findViewById(R.id.today_txt);
        tomorrow_txt = (TextView) rootView.findViewById(R.id.tomorrow_txt);
        //Radio button
        male_rb = (RadioButton) rootView.findViewById(R.id.male_rb);
        female_rb = (RadioButton) rootView.findViewById(R.id.female_rb);
        //No Of guest Spinner
        no_guests_spinner = (Spinner) rootView.findViewById(R.id.no_guests_spinner);
        //no-show layout
        no_show_topbar_ll = (LinearLayout) rootView.findViewById(R.id.no_show_topbar_ll);
        no_show_txt = (TextView) rootView.findViewById(R.id.no_show_txt);
        appt_pax_ll = (LinearLayout) rootView.findViewById(R.id.appt_pax_ll);
        cancelDiv = rootView.findViewById(R.id.cancel_div);
        arriveDiv = rootView.findViewById(R.id.arrive_div);
        apnt_cancel_txt = (TextView) rootView.findViewById(R.id.apnt_cancel_txt);
        apnt_status_txt = (TextView) rootView.findViewById(R.id.apnt_status_txt);

        phoneEdt = (EditText) rootView.findViewById(R.id.apnt_mobile);
        commentsEdt = (EditText) rootView.findViewById(R.id.apnt_cmt);
        toolbar_title =(TextView) rootView.findViewById(R.id.toolbar_title);
        customerNameEdt = (EditText) rootView.findViewById(R.id.apnt_cust_name);
        toolbarImage = (ImageView) rootView.findViewById(R.id.toolbarImage);
        scheduleTxt = (TextView) rootView.findViewById(R.id.apnt_schd_txt);
        addAppointmentTxt = (TextView) rootView.findViewById(R.id.apnt_add_txt);
        backTxt = (TextView) rootView.findViewById(R.id.back_txt);
        // Back finishes the whole host activity instead of popping this fragment.
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        // Status, cancel and the two dividers start hidden; only the detail branch below shows
        // them again.
        apnt_status_txt.setVisibility(View.GONE);
        apnt_cancel_txt.setVisibility(View.GONE);
        cancelDiv.setVisibility(View.GONE);
        arriveDiv.setVisibility(View.GONE);
        appt_pax_ll.setVisibility(View.VISIBLE);
        apnt_cancel_txt.setText("Cancel Reservation".toUpperCase());
        // Guest counts 1 through 20 as strings, so a count n sits at index n - 1.
        List<String> pax = new ArrayList<>();
        for (int i = 1; i <= 20; i++) {
            pax.add("" + i);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_guest, pax);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        no_guests_spinner.setAdapter(dataAdapter);
        if (target.equals("add")) {
            addAppointmentTxt.setText("ADD RESERVATION");
        } else if (target.equals("update")) {
            addAppointmentTxt.setText("UPDATE RESERVATION");
            if (passedAppointmentModel.getPax() != null && !passedAppointmentModel.getPax().isEmpty()) {
                // Pax is stored 1-based, so a pax of "4" selects index 3, the fourth entry.
                no_guests_spinner.setSelection(Integer.parseInt(passedAppointmentModel.getPax()) - 1);
            }
        } else if (target.equals("detail")) {
            // In detail mode the main button becomes a call action, and the no-show bar is shown.
            addAppointmentTxt.setText("CALL CUSTOMER");
            apnt_status_txt.setVisibility(View.VISIBLE);
            apnt_cancel_txt.setVisibility(View.VISIBLE);
            cancelDiv.setVisibility(View.VISIBLE);
            arriveDiv.setVisibility(View.VISIBLE);
            no_show_topbar_ll.setVisibility(View.VISIBLE);
            if (passedAppointmentModel.getPax() != null && !passedAppointmentModel.getPax().isEmpty()) {
                no_guests_spinner.setSelection(Integer.parseInt(passedAppointmentModel.getPax()) - 1);
            }
            no_guests_spinner.setEnabled(false);
        }

        // Detail mode fills the form from the model and makes every input non-editable; the
        // schedule text shows the model's scheduledAt string unchanged.
        if (passedAppointmentModel != null && target.equals("detail")) {
            phoneEdt.setText(passedAppointmentModel.getMobileNo());
            customerNameEdt.setText(passedAppointmentModel.getContactName());
            commentsEdt.setText(passedAppointmentModel.getComments());
            schd_txt.setText(passedAppointmentModel.getScheduledAt());
            toolbar_title.setText("Reservation");
            phoneEdt.setFocusable(false);
            phoneEdt.setFocusableInTouchMode(false);
            commentsEdt.setFocusable(false);
            commentsEdt.setFocusableInTouchMode(false);
            customerNameEdt.setFocusable(false);
            customerNameEdt.setFocusableInTouchMode(false);
            male_rb.setEnabled(false);
            female_rb.setEnabled(false);
            scheduleTxt.setFocusable(false);
            scheduleTxt.setFocusableInTouchMode(false);
            no_guests_spinner.setEnabled(false);
        } else if (passedAppointmentModel != null && target.equals("update")) {
            phoneEdt.setText(passedAppointmentModel.getMobileNo());
            customerNameEdt.setText(passedAppointmentModel.getContactName());
            commentsEdt.setText(passedAppointmentModel.getComments());
            schd_txt.setText(passedAppointmentModel.getScheduledAt());
            toolbar_title.setText("Reservation");
            phoneEdt.setFocusable(false);
            phoneEdt.setFocusableInTouchMode(false);
            commentsEdt.setFocusable(false);
            commentsEdt.setFocusableInTouchMode(false);
            customerNameEdt.setFocusable(false);
            customerNameEdt.setFocusableInTouchMode(false);
            male_rb.setEnabled(false);
            female_rb.setEnabled(false);
            no_guests_spinner.setEnabled(false);
        } else {
            // Add mode leaves every input editable and empty.
            toolbar_title.setText("Add Reservation");
        }

        // Today uses isToday true, which limits the hour list in showTimePicker to the coming
        // hours.
        today_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                showTimePicker(day, month, year, true);
            }
        });

        tomorrow_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar tomorrow = Calendar.getInstance();
                // Calendar.add rolls the month and year over, so on the last day of a month the
                // day becomes 1 of the next month.
                tomorrow.add(Calendar.DATE, 1);
                int day = tomorrow.get(Calendar.DAY_OF_MONTH);
                int month = tomorrow.get(Calendar.MONTH);
                int year = tomorrow.get(Calendar.YEAR);
                showTimePicker(day, month, year, false);
            }
        });


        // After confirmation this sends a "cancel" request built from the current form values and
        // the model's appointment id.
        apnt_cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(getActivity())
                        .title("Warning")
                        .content("Are you sure you want to cancel this reservation?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                appointmentsApi("cancel");
                            }
                        })
                        .show();
            }
        });

        // Opens a date picker seeded with today and with past days disabled, then hands the chosen
        // date to the time dialog.
        scheduleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment dateFragment = new DatePickerFragment();
                Calendar calendar = Calendar.getInstance();
                Bundle b = new Bundle();
                b.putInt("year", calendar.get(Calendar.YEAR));
                b.putInt("month", calendar.get(Calendar.MONTH));
                b.putInt("day", calendar.get(Calendar.DAY_OF_MONTH));
                dateFragment.setArguments(b);
                dateFragment.setEnablePreviousDays(false);
                dateFragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, final int year, final int monthOfYear, final int dayOfMonth) {
                        final Calendar calendar = Calendar.getInstance();
                        // Calendar.set(year, month, day) keeps the current hour and minute, so
                        // this calendar is the chosen day at the present time of day.
                        calendar.set(year, monthOfYear, dayOfMonth);
                        BLog.e(LOG_TAG, "dd - " + DateUtil.convertToServerDate(calendar.getTime()));
                        // isToday is false even when today is chosen, so the full 0–23 hour list
                        // appears; the OK handler in showTimePicker still rejects past times on
                        // the current day.
                        showTimePicker(dayOfMonth, monthOfYear, year, false);

                        // prepared but never shown; the dialog from showTimePicker is used instead
                        MyTimePickerFragment timeFragment = new MyTimePickerFragment();
                        Calendar calendar2 = Calendar.getInstance();
                        Bundle b2 = new Bundle();
                        b2.putInt("hour", calendar2.get(Calendar.HOUR_OF_DAY));
                        b2.putInt("min", calendar2.get(Calendar.MINUTE));
                        timeFragment.setArguments(b2);
                        timeFragment.setCallBack(new TimeCallback() {
                            @Override
                            public void onTimeSet(int hour, int minute) {
                                BLog.e(LOG_TAG, "hour - " + hour);
                                BLog.e(LOG_TAG, "min - " + minute);
                                BLog.e(LOG_TAG, "hour 2 - " + calendar.get(Calendar.HOUR_OF_DAY));
                                BLog.e(LOG_TAG, "min 2 - " + calendar.get(Calendar.MINUTE));
                                Calendar today = Calendar.getInstance();
                                if (DateUtil.isSameDay(today, calendar)) {
                                    if (hour == 0) {
                                        hour = 24;
                                    }
                                    if (hour < calendar.get(Calendar.HOUR_OF_DAY) || minute < calendar.get(Calendar.MINUTE)) {
                                        Toast.makeText(getActivity(), "Cannot select old time", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                schd_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hour + ":" + minute);
                                sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hour + ":" + minute + ":00";
                            }
                        });
                    }
                });
                // getFragmentManager is the platform manager, which matches the
                // android.app.Fragment base class used here.
                dateFragment.show(getFragmentManager(), "Date Picker");
            }
        });

        addAppointmentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In detail mode the button places a call to the model's mobile number instead of
                // submitting anything.
                if (target.equals("detail")) {
                    if (passedAppointmentModel != null && passedAppointmentModel.getMobileNo() != null && !passedAppointmentModel.getMobileNo().isEmpty()) {
                        try {
                            // ACTION_CALL dials straight away; any exception from startActivity,
                            // such as a missing call permission, ends in a toast.
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + passedAppointmentModel.getMobileNo()));
                            startActivity(callIntent);
                        } catch (Exception ex) {
                            Toast.makeText(getActivity(), "Cannot perform this operation", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Invalid phone number", Toast.LENGTH_SHORT).show();
                    }
                } else if (target.equals("update")) {
                    // Checks run in order, phone first and then schedule, so only one message
                    // shows per tap; customer name and comments are optional.
                    if (phoneEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(sDate)) {
                        Toast.makeText(getActivity(), "Please select schedule date/time", Toast.LENGTH_SHORT).show();
                    } else {
                        appointmentsApi(target);
                    }
                } else if (target.equals("add")) {
                    if (phoneEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(sDate)) {
                        Toast.makeText(getActivity(), "Please select schedule date/time", Toast.LENGTH_SHORT).show();
                    } else {
                        appointmentsApi(target);
                    }
                }
            }
        });

        apnt_status_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (passedAppointmentModel != null) {
                    // Check-in uses the appointment id from the model; with no model the tap does
                    // nothing.
                    convertToCheckinApi(passedAppointmentModel.getAppointmentId());
                }

            }
        });
        no_show_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking a no-show needs an explicit YES, and without a model nothing is sent.
                new MaterialDialog.Builder(getActivity())
                        .title("Warning")
                        .content("Are you sure you want to mark it as No-Show?")
                        .positiveText("YES")
                        .negativeText("NO")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                if (passedAppointmentModel != null) {
                                    convertToNoShownApi(passedAppointmentModel.getAppointmentId());
                                }
                            }
                        })
                        .show();
            }
        });


    }

    /**
     * Filled by the spinner listeners in showTimePicker and read by its OK handler; resetViews
     * clears both.
     */
    private String minuteString = "", hourString = "";

    /**
     * Shows a modal dialog with hour and minute spinners for the given day. On OK it formats the
     * selection into schd_txt for display and into sDate for the server, rejecting times already
     * past when the day is today.
     */
    private void showTimePicker(final int dayOfMonth, final int monthOfYear, final int year, final boolean isToday) {
        final Calendar calendar = Calendar.getInstance();
        // Like the date callback's calendar, this holds the chosen date with the current hour and
        // minute, so the HOUR_OF_DAY and MINUTE reads below give the present time.
        calendar.set(year, monthOfYear, dayOfMonth);

        // prepared but never shown; the dialog below is used instead
        MyTimePickerFragment timeFragment = new MyTimePickerFragment();
        Calendar calendar2 = Calendar.getInstance();
        Bundle b2 = new Bundle();
        b2.putInt("hour", calendar2.get(Calendar.HOUR_OF_DAY));
        b2.putInt("min", calendar2.get(Calendar.MINUTE));
        timeFragment.setArguments(b2);
        timeFragment.setCallBack(new TimeCallback() {
            @Override
            public void onTimeSet(int hour, int minute) {
                BLog.e(LOG_TAG, "hour - " + hour);
                BLog.e(LOG_TAG, "min - " + minute);
                BLog.e(LOG_TAG, "hour 2 - " + calendar.get(Calendar.HOUR_OF_DAY));
                BLog.e(LOG_TAG, "min 2 - " + calendar.get(Calendar.MINUTE));
                Calendar today = Calendar.getInstance();
                if (DateUtil.isSameDay(today, calendar)) {
                    if (hour == 0) {
                        hour = 24;
                    }
                    if (hour < calendar.get(Calendar.HOUR_OF_DAY) || minute < calendar.get(Calendar.MINUTE)) {
                        Toast.makeText(getActivity(), "Cannot select old time", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                schd_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hour + ":" + minute);
                sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hour + ":" + minute + ":00";
            }
        });

        // cancelable(false) means the dialog closes only through OK, where the checks below decide
        // whether anything is stored.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Select time")
                .customView(R.layout.time_picker_dialog_layout, true)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Calendar today = Calendar.getInstance();
                        // Past-time checks apply only when the chosen date is the current day.
                        if (DateUtil.isSameDay(today, calendar)) {
                            // Both strings come from the spinner selections, so they hold whatever
                            // text the selected items carry.
                            int hour = Integer.parseInt(hourString);
                            int min = Integer.parseInt(minuteString);
                            // Hour 0 is compared as 24 so that midnight counts as later than every
                            // other hour of the same day.
                            if (hour == 0) {
                                hour = 24;
                            }
                            // With the time now 14:30, picking 15:10 skips this check because 15 >
                            // 14; 14:45 passes because 45 >= 30; 14:20 is rejected and nothing is
                            // stored.
                            if (hour <= calendar.get(Calendar.HOUR_OF_DAY)) {
                                if (hour < calendar.get(Calendar.HOUR_OF_DAY) || min < calendar.get(Calendar.MINUTE)) {
                                    Toast.makeText(getActivity(), "Cannot select old time", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // The stored text uses the raw spinner strings, not the adjusted
                                // hour, so midnight is stored as the spinner shows it. Display is
                                // day-month-year and sDate is year-month-day hour:minute:00, with
                                // the month raised from Calendar's 0-based value.
                                schd_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hourString +
                                        ":" + minuteString);
                                sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourString + ":"
                                        + minuteString + ":00";
                            } else {
                                schd_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hourString +
                                        ":" + minuteString);
                                sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourString + ":"
                                        + minuteString + ":00";
                            }
                        } else {
                            // A date other than today is accepted at any hour and minute.
                            schd_txt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hourString + ":"
                                    + minuteString);
                            sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourString + ":" + minuteString + ":00";
                        }
                    }
                })
                .positiveText("OK")
                .show();


        // The custom view is read after the builder's show() so its spinners can be bound on the
        // open dialog.
        View view = dialog.getCustomView();

        Spinner hourSpinner = (Spinner) view.findViewById(R.id.hour_spinner);
        Spinner minSpinner = (Spinner) view.findViewById(R.id.min_spinner);

        // Current hour of day, used as the first entry when the day is today.
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        List<String> hourStr = new ArrayList<String>();

        if (isToday) {
            int max = hour;
            // Lists up to eleven hours starting at the current one and stops at 23: at 9 this
            // gives 9 to 19, at 20 it gives 20 to 23.
            for (int i = hour; i <= max + 10 && i < 24; i++) {
                hourStr.add("" + i);
            }
        } else {
            for (int i = 0; i < 24; i++) {
                hourStr.add("" + i);
            }
        }

        // The hour adapter reuses the guest spinner's item layout.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_guest, hourStr);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        hourSpinner.setAdapter(dataAdapter);

        // Each selection change copies the selected item into its string field, so the OK handler
        // reads the latest choice without touching the spinners.
        minSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                minuteString = minSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        hourSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                hourString = hourSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        dialog.show();
    }


    /**
     * Clears the phone, comments and schedule inputs along with the pending time strings; customer
     * name and guest count are kept.
     */
    private void resetViews() {
        phoneEdt.setText("");
        commentsEdt.setText("");
        schd_txt.setText("");
        sDate = "";
        hourString = "";
        minuteString = "";
    }

    /**
     * Sends one reservation request whose first argument is the action ("add", "update", "cancel"
     * and others), with the signed-in user's credentials and the form values, then handles the
     * reply per action. The request is asynchronous; Retrofit delivers the callback on the main
     * thread.
     */
    private void appointmentsApi(final String action) {
        BLog.e(LOG_TAG, "appointmentsApi API - ");
        // When the connectivity check fails, the method returns before any progress dialog is
        // created.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        // Kept in the field so that showSuccessDialog can also dismiss it.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiInterface apiService = UenApiClient.create();
        String user_id, password, business_id, mobile, contact_name, comments, scheduled_at,
                appointment_id, _token, deviceType, status, pax, booking_id;
        user_id = preferences.getUserData().getUserId();
        password = preferences.getUserData().getPassword();
        business_id = preferences.getUserData().getBusinessId();
        mobile = phoneEdt.getText().toString();
        contact_name = customerNameEdt.getText().toString();
        comments = commentsEdt.getText().toString();
        // An empty sDate falls back to the current timestamp; this happens for cancel, which is
        // sent from detail mode where no time was picked.
        scheduled_at = sDate.isEmpty() ? DateUtil.getCurrentTimeStamp() : sDate;
        // Empty for a new reservation, since add mode normally has no model.
        appointment_id = passedAppointmentModel != null && passedAppointmentModel.getAppointmentId() != null
                ? passedAppointmentModel.getAppointmentId() : "";
        // The token, device type, status and booking id are sent as empty strings.
        _token = "";
        deviceType = "";
        status = "";
        // The guest count comes from the spinner, which in update and detail mode was preselected
        // from the model.
        pax = this.no_guests_spinner.getSelectedItem().toString();
        booking_id = "";
        apiService.appointmentsApi(action, user_id, password, business_id, mobile, contact_name, comments,
                scheduled_at, appointment_id, _token, deviceType,
                status, pax, booking_id).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (action.equals("add")) {
                    if (response.body() != null) {
                        JsonElement msg = null;
                        try {
                            // getAsJsonPrimitive returns null for a missing "success" key, so the
                            // following getAsString throws and the catch skips the success dialog.
                            msg = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                            appointmentId = msg.getAsString();
                            showSuccessDialog(true, "Appointment successfully created");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String error_msg = null;
                        // The error lookup runs whether or not the success lookup worked, so a
                        // body with both keys shows the success dialog and an error toast.
                        try {
                            error_msg = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error_msg, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "error - " + error_msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A null body, as Retrofit gives for a non-2xx status, is only logged; the
                        // user sees the progress dialog close and nothing else.
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                } else if (action.equals("update")) {
                    // An update is reported as successful only for a successful status whose body
                    // carries no "error" key.
                    JsonElement body = response.body();
                    if (response.isSuccessful() && body != null
                            && !(body.isJsonObject() && body.getAsJsonObject().has("error"))) {
                        showSuccessDialog(false, "Reservation Successfully Updated!");
                    } else {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } else if (action.equals("remove")) {
                    // Remove reports success and closes the screen without inspecting the
                    // response.
                    Toast.makeText(getActivity(), "Reservation Successfully Removed!", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else if (action.equals("cancel")) {
                    // Cancel expects success.appointments nested inside a "success" object.
                    // isSuccess is set only after that value is read, so the generic toast appears
                    // only when the success path failed before that point.
                    boolean isSuccess = false;
                    JsonElement msg = null;
                    try {
                        msg = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments");
                        String appointmentMsg = msg.getAsString();
                        isSuccess = true;
                        Toast.makeText(getActivity(), "Reservation cancelled", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isSuccess) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                    String error_msg = null;
                    // The server's error.appointments text is toasted only when the success path
                    // failed, so a failed cancel can show both the generic toast and this message.
                    try {
                        error_msg = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();
                        if (!isSuccess) {
                            Toast.makeText(getActivity(), "" + error_msg, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error_msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("arrived")) {
                    // Arrived reads "success" as a flat value, unlike cancel, and its confirmation
                    // does not reset the form.
                    boolean isSuccess = false;
                    JsonElement msg = null;
                    try {
                        msg = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                        String appointmentMsg = msg.getAsString();
                        isSuccess = true;
                        showSuccessDialog(false, "Customer marked as arrived!");
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (!isSuccess) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }
                    String error_msg = null;
                    try {
                        error_msg = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        if (!isSuccess) {
                            Toast.makeText(getActivity(), "" + error_msg, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error_msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after every action branch, including the ones whose parsing threw, because
                // every throw is caught inside its branch.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A transport failure only logs and dismisses the progress dialog; no message
                // reaches the user.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a non-cancelable confirmation carrying msg. OK optionally clears the form, dismisses
     * the progress dialog held in the field and finishes the host activity. The message is written
     * into the custom view after show(), because the view exists only once the dialog is built.
     */
    private void showSuccessDialog(final boolean shouldReset, String msg) {
        MaterialDialog dia = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Reset happens before finish so the inputs are cleared while the views
                        // still belong to the activity.
                        if (shouldReset) {
                            resetViews();
                        }
                        dialog.dismiss();
                        // Guards against a null field, which stays null until appointmentsApi
                        // runs; check-in and no-show use their own local dialogs instead.
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        getActivity().finish();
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
        TextView diaMsgText = (TextView) dia.getCustomView().findViewById(R.id.dia_msg);
        diaMsgText.setText(msg);
    }

    /**
     * Sends a check-in for the given appointment id with the signed-in user's credentials. A reply
     * carrying success.appointments shows the confirmation, which finishes the activity on OK;
     * otherwise a toast reports the failure.
     */
    public void convertToCheckinApi(String appointment_id) {
        BLog.e(LOG_TAG, "convertToCheckinApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        // This local dialog is separate from the field, so it is dismissed only at the end of this
        // callback or on failure.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiInterface apiService = UenApiClient.create();
        String user_id, password, business_id;
        user_id = preferences.getUserData().getUserId();
        password = preferences.getUserData().getPassword();
        business_id = preferences.getUserData().getBusinessId();
        apiService.appointmentsAddCheckinApi(user_id, password, business_id, appointment_id).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                boolean isSuccess = false;
                JsonElement msg = null;
                try {
                    // A missing or differently shaped "success" member throws here, which the
                    // catch turns into the generic toast.
                    msg = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments");
                    String appointmentMsg = msg.getAsString();
                    isSuccess = true;
                    showSuccessDialog(true, "Guest successfully Checked-In");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isSuccess) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                String error_msg = null;
                try {
                    // The server's error.appointments text is toasted only when the success path
                    // failed, and is logged whenever it is present.
                    error_msg = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();
                    if (!isSuccess) {
                        Toast.makeText(getActivity(), "" + error_msg, Toast.LENGTH_SHORT).show();
                    }
                    BLog.e(LOG_TAG, "error - " + error_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Marks the given appointment as a no-show; the request, reply parsing and messages follow the
     * check-in flow with a different endpoint and confirmation text.
     */
    public void convertToNoShownApi(String appointment_id) {
        BLog.e(LOG_TAG, "appointmentsApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiInterface apiService = UenApiClient.create();
        String user_id, password, business_id;
        user_id = preferences.getUserData().getUserId();
        password = preferences.getUserData().getPassword();
        business_id = preferences.getUserData().getBusinessId();
        apiService.appointmentsNoShowApi(user_id, password, business_id, appointment_id).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                boolean isSuccess = false;
                JsonElement msg = null;
                try {
                    // Success needs a string at success.appointments; anything else leads to the
                    // generic toast.
                    msg = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments");
                    String appointmentMsg = msg.getAsString();
                    isSuccess = true;
                    showSuccessDialog(true, "No-Show marked successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (!isSuccess) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }
                String error_msg = null;
                try {
                    // Read independently of the success lookup, so a failed reply can show both
                    // the generic and the server message.
                    error_msg = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();
                    if (!isSuccess) {
                        Toast.makeText(getActivity(), "" + error_msg, Toast.LENGTH_SHORT).show();
                    }
                    BLog.e(LOG_TAG, "error - " + error_msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On a transport failure only the stack trace and URL are logged before the local
                // dialog closes.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }
}
