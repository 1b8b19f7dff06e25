/*
 * Shows a form for adding an appointment or for viewing an existing one, and talks to the server
 * about it through Retrofit. onCreateView reads a mode string ("target") and an appointment, taken
 * either as a parcelled model or built from loose string extras, and then initViews sets up the
 * labels and listeners for that mode. The date, "today" and "tomorrow" controls lead to
 * showTimePicker, whose OK handler writes the chosen moment into the shared sDate field and the
 * schd_txt label. appointmentsApi later sends sDate with the form fields for "add" and "cancel",
 * while markAsArrivedApi sends the arrival mark; their callbacks answer with toasts, a success
 * dialog or by finishing the host activity.
 */
package com.dalbero.fragment.appointment;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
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
 * Keeps its form state in mutable fields (sDate, genderString, hourString, minuteString, target)
 * that the listeners write and the API calls read later, so the order in which the user touches
 * the controls decides what gets sent.
 */
public class CreateAppointmentFragment extends Fragment {

    private static final String LOG_TAG = "CreateAppointmentFragment";

    private View rootView;
    private TextView toolbar_title;
    private ImageView toolbarImage;
    private TextView backTxt;
    private TextView scheduleTxt;
    private TextView addAppointmentTxt;
    private TextView schd_txt;
    private TextView tomorrow_txt;
    private TextView today_txt;
    private EditText customerNameEdt;
    private EditText phoneEdt;
    private EditText commentsEdt;
    private RadioGroup gender_rg;
    private TextView apnt_cancel_txt;
    private TextView apnt_status_txt;
    private ProgressDialog progressDialog;
    private UenPreferences preferences;
    private String title = "";
    /**
     * Scheduled moment in the form year-month-day hour:min:00 with unpadded parts, e.g. day 5 of
     * month index 2 at 9:07 gives year-3-5 9:7:00. It stays empty until a time is accepted and is
     * sent as is.
     */
    private String sDate = "";
    private String appointmentId = "";
    /**
     * Sent with every appointmentsApi call; it stays "male" unless the radio group reports the
     * female button.
     */
    private String genderString = "male";
    private View cancelDiv;
    private View arriveDiv;
    private AppointmentModel passedAppointmentModel;
    /**
     * Mode that drives the UI: "add" shows an empty form, "detail" shows a read-only appointment
     * with call, cancel and arrive controls, and "update" only pre-fills the fields.
     */
    private String target = "add";
    /**
     * Logged on each resume so screen visits appear in the BLog output.
     */
    final String screenName = "Create Appointment Screen";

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


        rootView = inflater.inflate(R.layout.create_appointment_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        Bundle args = getArguments();
        // With no arguments the field defaults keep the mode at "add" and leave the model null, so
        // the empty add form is shown.
        if (args != null) {
            target = args.getString("target");
            // getString returns null when the key is absent, so the mode falls back to "add"
            // instead of failing the equals checks in initViews.
            if (target == null) {
                target = "add";
            }
            // A parcelled model takes priority; the loose string extras below are used only when
            // no model was passed.
            passedAppointmentModel = args.getParcelable("appointment_model");
            if (passedAppointmentModel == null) {
                if (target != null) {
                    if (target.equals("detail") || target.equals("update")) {
                        // Builds a model from the extras only in "detail" or "update" mode and
                        // only when a mobile number is present. The location text joins the stored
                        // user's address, locality and city with ", ", and the creation field is
                        // the literal "created_at".
                        if (args.getString("mobileNo") != null) {
                            passedAppointmentModel = new AppointmentModel(args.getString("comments"), "",
                                    preferences.getUserData().getAddress() + ", " +
                                            preferences.getUserData().getLocality() + ", " +
                                            preferences.getUserData().getCity(),
                                    ContextCompat.getColor(getActivity(), R.color.DarkOrange),
                                    null, null, true,
                                    args.getString("appointmentId"),
                                    args.getString("contactName"),
                                    "created_at",
                                    args.getString("scheduledAt"),
                                    args.getString("comments"),
                                    args.getString("mobileNo"));
                        }
                    }
                }
            }
        }


        // Must run after target and passedAppointmentModel are set, because initViews branches on
        // both.
        initViews();

        return rootView;
    }

    private void initViews() {

        schd_txt = (TextView) rootView.findViewById(R.id.schd_txt);
        today_txt = (TextView) rootView.findViewById(R.id.today_txt);
        tomorrow_txt = (TextView) rootView.findViewById(R.id.tomorrow_txt);
        gender_rg = (RadioGroup) rootView.findViewById(R.id.gender_rg);
        cancelDiv = rootView.findViewById(R.id.cancel_div);
        arriveDiv = rootView.findViewById(R.id.arrive_div);
        apnt_cancel_txt = (TextView) rootView.findViewById(R.id.apnt_cancel_txt);
        apnt_status_txt = (TextView) rootView.findViewById(R.id.apnt_status_txt);
        phoneEdt = (EditText) rootView.findViewById(R.id.apnt_mobile);
        commentsEdt = (EditText) rootView.findViewById(R.id.apnt_cmt);
        toolbar_title = (TextView) rootView.findViewById(R.id.toolbar_title);
        customerNameEdt = (EditText) rootView.findViewById(R.id.apnt_cust_name);
        toolbarImage = (ImageView) rootView.findViewById(R.id.toolbarImage);
        scheduleTxt = (TextView) rootView.findViewById(R.id.apnt_schd_txt);
        addAppointmentTxt = (TextView) rootView.findViewById(R.id.apnt_add_txt);
        backTxt = (TextView) rootView.findViewById(R.id.back_txt);

        // Leaves the whole host activity rather than popping just this fragment.
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // Detail-only controls start hidden and are shown again only in "detail" mode. In "update"
        // mode no branch matches, so the main button keeps its layout text.
        apnt_status_txt.setVisibility(View.GONE);
        apnt_cancel_txt.setVisibility(View.GONE);
        cancelDiv.setVisibility(View.GONE);
        arriveDiv.setVisibility(View.GONE);

        if (target.equals("add")) {
            addAppointmentTxt.setText("ADD APPOINTMENT");
        } else if (target.equals("detail")) {
            addAppointmentTxt.setText("CALL CUSTOMER");
            apnt_status_txt.setText("MARK AS ARRIVED");
            apnt_status_txt.setVisibility(View.VISIBLE);
            apnt_cancel_txt.setVisibility(View.VISIBLE);
            cancelDiv.setVisibility(View.VISIBLE);
            arriveDiv.setVisibility(View.VISIBLE);
        }

        // A known appointment fills the form and makes the three text fields non-focusable so they
        // can't be edited. The stored schedule goes to scheduleTxt, not to schd_txt.
        if (passedAppointmentModel != null) {
            phoneEdt.setText(passedAppointmentModel.getMobileNo());
            customerNameEdt.setText(passedAppointmentModel.getContactName());
            commentsEdt.setText(passedAppointmentModel.getComments());
            scheduleTxt.setText(passedAppointmentModel.getScheduledAt());
            toolbar_title.setText("Appointment");
            phoneEdt.setFocusable(false);
            phoneEdt.setFocusableInTouchMode(false);
            commentsEdt.setFocusable(false);
            commentsEdt.setFocusableInTouchMode(false);
            customerNameEdt.setFocusable(false);
            customerNameEdt.setFocusableInTouchMode(false);
        } else {
            toolbar_title.setText("Add Appointment");
        }

        /// Listeners

        gender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            // Any checked id other than the two gender buttons leaves the previous value in place.
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.male_rb) {
                    genderString = "male";
                } else if (checkedId == R.id.female_rb) {
                    genderString = "female";
                }
            }
        });

        // Asks for confirmation first; only "Yes" starts the cancel request, which identifies the
        // appointment by the passed model's id.
        apnt_cancel_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Warning")
                        .content("Are you sure you want to cancel this appointment?")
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

        scheduleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In detail mode the schedule is fixed, so taps are ignored.
                if (target.equals("detail")) {
                    return;
                }
                // The picker is seeded with today's date through the keys year, month and day. The
                // month is Calendar's zero-based value, e.g. 0 for January.
                DatePickerFragment dateFragment = new DatePickerFragment();
                Calendar cal = Calendar.getInstance();
                Bundle bundl = new Bundle();
                bundl.putInt("year", cal.get(Calendar.YEAR));
                bundl.putInt("month", cal.get(Calendar.MONTH));
                bundl.putInt("day", cal.get(Calendar.DAY_OF_MONTH));
                dateFragment.setArguments(bundl);

                dateFragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {


                        Calendar cal = Calendar.getInstance();
                        // Used only for the log line that follows; the picked values themselves go
                        // to showTimePicker.
                        cal.set(year, monthOfYear, dayOfMonth);
                        BLog.e(LOG_TAG, "dd - " + DateUtil.convertToServerDate(cal.getTime()));

                        Calendar cal2 = Calendar.getInstance();
                        int hour = cal2.get(Calendar.HOUR_OF_DAY);
                        int min = cal2.get(Calendar.MINUTE);

                        // Passing false offers all 24 hours, since a date chosen from the calendar
                        // can lie in the future.
                        showTimePicker(dayOfMonth, monthOfYear, year, false);

                    }
                });
                dateFragment.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });

        addAppointmentTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (target.equals("detail")) {
                    // ACTION_CALL dials at once. The catch turns any failure, such as a
                    // SecurityException when the call permission is missing, into a toast.
                    if (passedAppointmentModel != null && passedAppointmentModel.getMobileNo() != null &&
                            !passedAppointmentModel.getMobileNo().isEmpty()) {
                        try {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + passedAppointmentModel.getMobileNo()));
                            startActivity(callIntent);
                        } catch (Exception cause) {
                            Toast.makeText(getActivity(), "Cannot perform this operation", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Invalid phone number", Toast.LENGTH_SHORT).show();
                    }
                } else if (target.equals("add")) {
                    // Only the phone number is required; an empty sDate or name is sent as is.
                    if (phoneEdt.getText().toString().isEmpty()) {
                        Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                    } else {
                        appointmentsApi(target);
                    }
                }
            }
        });

        apnt_status_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to an empty id when there is no model or it has no id, so the request
                // is still sent.
                markAsArrivedApi(passedAppointmentModel != null &&
                        passedAppointmentModel.getAppointmentId() != null ?
                        passedAppointmentModel.getAppointmentId() : "");
            }
        });

        // Passing true limits the hour list to the hours starting at the current one.
        today_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                showTimePicker(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), true);
            }
        });

        tomorrow_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Calendar.add rolls over month and year, e.g. the last day of a month becomes day
                // 1 of the next, with the month index moving on too.
                cal.add(Calendar.DATE, 1);
                showTimePicker(cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.MONTH), cal.get(Calendar.YEAR), false);
            }
        });

    }

    /**
     * Filled by the two spinner listeners and read by the time dialog's OK handler; resetViews
     * clears both to "".
     */
    private String minuteString = "";
    private String hourString = "";

    /**
     * Gives two ways to pick a time, a MyTimePickerFragment callback and a MaterialDialog with
     * hour and minute spinners. Each writes the same schd_txt text and sDate value when the time
     * passes its check. isrequiredSelectedDate chooses between a short hour list starting now and
     * the full 0 to 23 list.
     */
    private void showTimePicker(final int dayOfMonth, final int monthOfYear, final int year, boolean isrequiredSelectedDate) {

        // Setting only the date keeps the current hour and minute from getInstance, so this
        // calendar's HOUR_OF_DAY and MINUTE stand for "now" in every comparison below.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(year, monthOfYear, dayOfMonth);

        MyTimePickerFragment timeFragment = new MyTimePickerFragment();

        Calendar calendar2 = Calendar.getInstance();
        Bundle bundle = new Bundle();
        // Seeds the time fragment with the current hour and minute.
        bundle.putInt("hour", calendar2.get(Calendar.HOUR_OF_DAY));
        bundle.putInt("min", calendar2.get(Calendar.MINUTE));

        timeFragment.setArguments(bundle);

        // On the same day, an hour of 0 is treated as 24, and then the hour and the minute must
        // each be at least the current value. At 14:30, picking 16:40 passes and writes 16:40,
        // while 13:50 fails the hour check. Any other day is accepted as picked.
        timeFragment.setCallBack(new TimeCallback() {
            @Override
            public void onTimeSet(int hour, int min) {

                BLog.e(LOG_TAG, "hour - " + hour);
                BLog.e(LOG_TAG, "min - " + min);

                BLog.e(LOG_TAG, "hour 2 - " + calendar.get(Calendar.HOUR_OF_DAY));
                BLog.e(LOG_TAG, "min 2 - " + calendar.get(Calendar.MINUTE));

                if (DateUtil.isSameDay(Calendar.getInstance(), calendar)) {
                    int actualHour = hour;
                    if (hour == 0) {
                        actualHour = 24;
                    }
                    if (actualHour >= calendar.get(Calendar.HOUR_OF_DAY)) {
                        if (min >= calendar.get(Calendar.MINUTE)) {
                            schd_txt.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year + " " + actualHour + ":" + min);
                            sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + actualHour + ":" + min + ":" + "00";
                        } else {
                            Toast.makeText(getActivity(), "Cannot select old time", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(), "Cannot select old time", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    schd_txt.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year + " " + hour + ":" + min);
                    sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hour + ":" + min + ":" + "00";
                }

            }
        });


        // cancelable(false) means back or an outside touch can't close the dialog; only OK closes
        // it.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                .title("Select time")
                .customView(R.layout.time_picker_dialog_layout, true);

        final MaterialDialog dialog = builder
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                        // Relies on both spinner listeners having filled hourString and
                        // minuteString before OK is pressed, since both strings are parsed here.
                        if (DateUtil.isSameDay(Calendar.getInstance(), calendar)) {
                            int actualHour = Integer.parseInt(hourString);
                            int actualMin = Integer.parseInt(minuteString);

                            // Midnight is moved to 24 so that it counts as later than any current
                            // hour.
                            if (actualHour == 0) {
                                actualHour = 24;
                            }

                            // An hour earlier than now is refused, the current hour needs a minute
                            // at least as large as now, and a later hour takes any minute. At
                            // 14:30, 14:45 is accepted, 13:xx is refused and 15:05 is accepted.
                            // The text and sDate keep the raw spinner strings, so a picked 0 is
                            // written as "0", not "24".
                            if (actualHour <= calendar.get(Calendar.HOUR_OF_DAY)) {
                                if (actualHour == calendar.get(Calendar.HOUR_OF_DAY) && actualMin >= calendar.get(Calendar.MINUTE)) {

                                    schd_txt.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year + " " + hourString + ":" + minuteString);
                                    sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourString + ":" + minuteString + ":" + "00";
                                } else {
                                    Toast.makeText(getActivity(), "Cannot select old time", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                schd_txt.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year + " " + hourString + ":" + minuteString);
                                sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourString + ":" + minuteString + ":" + "00";
                            }
                        } else {
                            schd_txt.setText((dayOfMonth) + "-" + (monthOfYear + 1) + "-" + year + " " + hourString + ":" + minuteString);
                            sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourString + ":" + minuteString + ":" + "00";
                        }


                    }
                })
                .positiveText("OK")
                .show();

        // The spinners live inside the custom layout, so they are looked up only after the dialog
        // has been built.
        View view = dialog.getCustomView();

        final Spinner hour_spinner = (Spinner) view.findViewById(R.id.hour_spinner);
        final Spinner min_spinner = (Spinner) view.findViewById(R.id.min_spinner);

        // Because of the calendar set-up above this is the current hour, not a chosen one.
        int startTime = calendar.get(Calendar.HOUR_OF_DAY);

        List<String> hours = new ArrayList<>();
        // Today lists up to 11 hours from now and stops before 24, e.g. 9 gives 9 to 19 and 20
        // gives 20 to 23. Otherwise all hours 0 to 23 are listed.
        if (isrequiredSelectedDate) {
            for (int i = startTime; i <= startTime + 10; i++) {
                if (i >= 24) {
                    break;
                }
                hours.add("" + i);
            }
        } else {
            for (int i = 0; i < 24; i++) {
                hours.add("" + i);
            }
        }

        // Creating adapter for spinner
        ArrayAdapter<String> hourAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_guest, hours);

        // Drop down layout style - list view with radio button
        hourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        hour_spinner.setAdapter(hourAdapter);

        // Copies the chosen minute text into minuteString, which the OK handler parses.
        min_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                minuteString = min_spinner.getSelectedItem().toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Copies the chosen hour text into hourString; the values are the strings added to the
        // hours list above.
        hour_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                hourString = hour_spinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        dialog.show();
    }

    /**
     * Clears the phone, comments and schedule state so that a following add starts from an empty
     * time; the name field and gender are left as they are.
     */
    private void resetViews() {

        phoneEdt.setText("");
        commentsEdt.setText("");
        scheduleTxt.setText("CHOOSE TIME");
        schd_txt.setText("");
        sDate = "";
        hourString = "";
        minuteString = "";
    }

    /**
     * Sends an appointment action together with the stored user id, password and business id, the
     * form text, sDate, the passed appointment id (or "") and the gender, followed by four empty
     * strings. When there is no connection it returns before creating a progress dialog. Otherwise
     * the progress dialog is kept in a field so the callbacks can dismiss it.
     */
    private void appointmentsApi(final String action) {
        BLog.e(LOG_TAG, "appointmentsApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();

        UenApiInterface api = UenApiClient.create();
        final Call<JsonElement> call = api.appointmentsApi(action,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                phoneEdt.getText().toString(),
                customerNameEdt.getText().toString(),
                commentsEdt.getText().toString(),
                sDate, passedAppointmentModel != null && passedAppointmentModel.getAppointmentId() != null ?
                        passedAppointmentModel.getAppointmentId() : "", genderString, "", "", "", "");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                boolean isSuccessRespose = false;
                String success = "";
                // For "add", the success and error keys are read in separate tries, so a body
                // holding both shows the success dialog and the error toast. A missing key makes
                // getAsJsonPrimitive return null, and the NullPointerException that follows is
                // caught.
                if (action.equals("add")) {
                    if (response.body() != null) {
                        try {
                            success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            isSuccessRespose = true;
                            // The top-level "success" value of an add response is kept as the new
                            // appointment id.
                            appointmentId = success;
                            // Passing true makes the dialog's OK clear the form before the
                            // activity finishes.
                            showSuccessDialog(true, "Appointment successfully created");
                        } catch (Exception cause) {
                            cause.printStackTrace();
                        }
                        try {
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "error - " + error);

                        } catch (Exception cause) {
                            cause.printStackTrace();
                        }
                    } else {
                        // A null body, e.g. from a non-2xx status, is only logged and shows the
                        // user nothing.
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                } else if (action.equals("update")) {
                    // "update" and "remove" report success without reading the body.
                    Toast.makeText(getActivity(), "Appointment Successfully Updated!", Toast.LENGTH_SHORT).show();
                } else if (action.equals("remove")) {
                    Toast.makeText(getActivity(), "Appointment Successfully Removed!", Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                } else if (action.equals("arrived")) {

                    try {
                        // Here the arrival response is read from a top-level "success" value,
                        // unlike markAsArrivedApi, which reads a nested one.
                        success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        isSuccessRespose = true;
                        showSuccessDialog(false, "Customer marked as arrived!");
                    } catch (Exception cause) {
                        cause.printStackTrace();
                        // Still false at this point, so any missing key or null body always shows
                        // the generic message.
                        if (!isSuccessRespose) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                        // The server's error text is shown only when no success value was found,
                        // so a body with both doesn't show two messages.
                        if (!isSuccessRespose) {
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);

                    } catch (Exception cause) {
                        cause.printStackTrace();
                    }

                } else if (action.equals("cancel")) {
                    try {
                        // A cancel response counts as successful only when it carries a "success"
                        // object with an "appointments" value; the activity then finishes.
                        success = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments").getAsString();
                        isSuccessRespose = true;
                        Toast.makeText(getActivity(), "Appointment cancelled", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } catch (Exception cause) {
                        cause.printStackTrace();
                        if (!isSuccessRespose) {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    try {
                        // The error text is read from error.appointments, the same nesting as the
                        // success value.
                        String error = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();
                        if (!isSuccessRespose) {
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);

                    } catch (Exception cause) {
                        cause.printStackTrace();
                    }
                }


                // Reached for every action, because the tries catch all parsing failures;
                // onFailure dismisses the dialog on network errors.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Sends only the credentials and the appointment id to the check-in endpoint. It uses its own
     * local progress dialog, so it doesn't replace the one held by appointmentsApi.
     */
    public void markAsArrivedApi(String appointmentId) {
        BLog.e(LOG_TAG, "convertToCheckinApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();

        UenApiInterface api = UenApiClient.create();
        final Call<JsonElement> call = api.appointmentsAddCheckinApi(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), appointmentId);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                boolean isSuccessRespose = false;
                String success = "";
                try {
                    // Success means a nested success.appointments value is present. A null body or
                    // a missing key throws, is caught and shows the generic message.
                    success = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments").getAsString();
                    isSuccessRespose = true;
                    showSuccessDialog(false, "Customer marked as arrived!");
                } catch (Exception cause) {
                    cause.printStackTrace();
                    if (!isSuccessRespose) {
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                try {
                    // The error text is shown only when success wasn't found, and it is always
                    // logged when present.
                    String error = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();
                    if (!isSuccessRespose) {
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    }
                    BLog.e(LOG_TAG, "error - " + error);

                } catch (Exception cause) {
                    cause.printStackTrace();
                }

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Shows a check-mark dialog with msg placed in dia_msg after show, since the custom view
     * exists only once it is built. cancelable(false) leaves OK as the way out: it resets the form
     * when asked to and then finishes the activity.
     */
    private void showSuccessDialog(final boolean shouldReset, String msg) {

        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Only the add flow passes true; the arrival paths skip the reset because
                        // the activity finishes anyway.
                        if (shouldReset) {
                            resetViews();
                        }
                        dialog.dismiss();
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

        View view = dialog.getCustomView();
        TextView diaMsg = (TextView) view.findViewById(R.id.dia_msg);
        diaMsg.setText(msg);
    }


}
