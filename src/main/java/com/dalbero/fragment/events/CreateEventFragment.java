/*
 * Builds a screen for adding, updating, drafting or removing a business event, then sends the form
 * to the server through a Retrofit client and can upload a header picture for it. onCreateView
 * reads the fragment arguments into target, passedEventModel and isDraft before initViews wires
 * every widget, so those fields decide the button labels and prefilled values. Start and end
 * moments are collected by a date picker followed by a time picker, which write the shared sDate
 * and eDate strings that the submit buttons check and eventsApi sends. After a successful add, the
 * returned id is kept in eventId, so a picture picked afterwards in onActivityResult is uploaded
 * for that event by uploadEventBannerApi.
 */
package com.dalbero.fragment.events;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.events.EventModel;
import com.dalbero.views.DurationPickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its fields hold both the widget references found by initViews and the form state shared between
 * click listeners, picker callbacks and network callbacks.
 */
public class CreateEventFragment extends Fragment {

    private static final String LOG_TAG = "CreateEventFragment";
    private TextView startDateTxt, endDateTxt, addEventTxt, backTxt;
    /**
     * sDate and eDate stay empty until a time is chosen or a passed event supplies them. The
     * submit buttons treat an empty string as missing, and the end date button will not open while
     * sDate is empty. Values built by the pickers have the form year-month-day hour:minute:00
     * without zero padding, so month index 2, day 5 and 9:07 become <year>-3-5 9:7:00.
     */
    private String title = "", sDate = "", eDate = "";
    private TextView picTxt;
    private EditText titleEdt, descEdt, phnEdt;
    private UenPreferences preferences;
    final String screenName = "Create Event Screen";
    private View rootView;
    private ProgressDialog progressDialog;
    /**
     * Empty until filled from a passed event or from the success value of an add response. A
     * non-empty id is what lets onActivityResult start a banner upload right away.
     */
    private String eventId = "";
    /**
     * Request code that onActivityResult matches to recognise a picture chosen through any of the
     * three chooser launches in this class.
     */
    private int GALLERY_INTENT_CALLED = 1;
    /**
     * Set in onActivityResult from the picked Uri's file path; uploadEventBannerApi shows a toast
     * and stops while it is null.
     */
    private File imageFile = null;
    private TextView toolbar_title;
    private ImageView toolbarImage;
    /**
     * Action name sent to the server. It defaults to "add", is replaced by the "target" argument
     * when one is given, and also picks the main button label.
     */
    private String target = "add";
    private TextView remove_event_txt;
    private EventModel passedEventModel;
    private RadioGroup paid_rg;
    /**
     * Mirrors the paid radio group as "1" or "0" through its change listener. It is sent as the
     * paid flag, and the draft button requires a selling price while it is "1".
     */
    private String paidRadioValue = "0";
    private LinearLayout photo_ll, paid_ll;
    private CollapsingToolbarLayout collapsingToolbarLayout;
    private RelativeLayout camera_ll;
    private TextView camera_title_txt;
    private EditText paid_sp_edt, paid_taxes_edt;
    /**
     * Hour and minute of the last confirmed start time, written by the start time picker callback.
     */
    private int startTimeHour = 0, starTimeMinute = 0;
    /**
     * Year, zero-based month and day of the picked start date, written when a start date is
     * chosen. The end date callback compares against them field by field; they hold zeros until a
     * start date has been picked on this screen.
     */
    int[] startDateArray = new int[3];
    int[] endDateArray = new int[3];
    /**
     * True when opened with the isDraft argument. It switches the main label to POST EVENT and
     * makes the main button send the add action.
     */
    private boolean isDraft = false;
    private TextView draft_event_txt;
    private NestedScrollView nested_scroll;
    private CheckBox postToShoutloCh, postToFbCh;

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment returns to the foreground, so the screen name is logged on
        // every visit.
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The root view is kept in a field because initViews looks up every widget from it.
        rootView = inflater.inflate(R.layout.create_event_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());

        // Arguments must be read before initViews, since the labels, visibility and prefilled text
        // set there depend on target, passedEventModel and isDraft.
        Bundle b = getArguments();
        if (b != null) {
            target = b.getString("target");
            passedEventModel = b.getParcelable("event_model");
            isDraft = b.getBoolean("isDraft");

            BLog.e(LOG_TAG, "isDraft - " + isDraft);
            // getString gives null when the "target" key is absent; falling back to "add" keeps
            // the later target.equals calls from throwing.
            if (target == null) {
                target = "add";

            }
            // Copying the passed event's id and dates lets update and remove send that id, and
            // lets the submit buttons pass their date checks without reopening the pickers.
            if (passedEventModel != null) {
                eventId = passedEventModel.getId();
                sDate = passedEventModel.getsDate();
                eDate = passedEventModel.geteDate();
            }
        }

        initViews();

        return rootView;
    }

    private void initViews() {

        nested_scroll = (NestedScrollView) rootView.findViewById(R.id.nested_scroll);
        paid_ll = (LinearLayout) rootView.findViewById(R.id.paid_ll);
        paid_rg = (RadioGroup) rootView.findViewById(R.id.paid_rg);
        paid_sp_edt = (EditText) rootView.findViewById(R.id.paid_sp_edt);
        paid_taxes_edt = (EditText) rootView.findViewById(R.id.paid_taxes_edt);
        phnEdt = (EditText) rootView.findViewById(R.id.event_phn);
        descEdt = (EditText) rootView.findViewById(R.id.event_desc);
        draft_event_txt = (TextView) rootView.findViewById(R.id.draft_event_txt);
        toolbar_title = (TextView) rootView.findViewById(R.id.toolbar_title);
        camera_ll = (RelativeLayout) rootView.findViewById(R.id.camera_ll);
        camera_title_txt = (TextView) rootView.findViewById(R.id.camera_title_txt);
        collapsingToolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsingToolbar);

        postToShoutloCh = (CheckBox) rootView.findViewById(R.id.shoutlo_ch);
        postToFbCh = (CheckBox) rootView.findViewById(R.id.fb_ch);

        remove_event_txt = (TextView) rootView.findViewById(R.id.remove_event_txt);
        photo_ll = (LinearLayout) rootView.findViewById(R.id.photo_ll);
        titleEdt = (EditText) rootView.findViewById(R.id.event_title_edt);
        picTxt = (TextView) rootView.findViewById(R.id.event_pic_txt);
        toolbarImage = (ImageView) rootView.findViewById(R.id.toolbarImage);
        startDateTxt = (TextView) rootView.findViewById(R.id.event_sdate_txt);
        endDateTxt = (TextView) rootView.findViewById(R.id.event_edate_txt);
        addEventTxt = (TextView) rootView.findViewById(R.id.add_event_txt);
        backTxt = (TextView) rootView.findViewById(R.id.back_txt);
        backTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back label closes the hosting activity rather than popping a fragment.
                getActivity().finish();
            }
        });

        if (target.equals("add")) {
            addEventTxt.setText("ADD EVENT");
        } else {
            addEventTxt.setText("UPDATE EVENT");
        }

        // Draft mode overrides the label set just above. The draft button shows for drafts and for
        // new events but is hidden when editing an existing event.
        if (isDraft) {
            addEventTxt.setText("POST EVENT");
            draft_event_txt.setVisibility(View.VISIBLE);
        } else {
            if (target.equals("add")) {
                draft_event_txt.setVisibility(View.VISIBLE);
            } else {
                draft_event_txt.setVisibility(View.GONE);
            }
        }

        // Editing an existing event: the form is prefilled, its header image is loaded, the remove
        // option appears and the titles switch to update wording.
        if (passedEventModel != null) {


            titleEdt.setText(passedEventModel.getTitle());
            startDateTxt.setText(passedEventModel.getsDate());
            endDateTxt.setText(passedEventModel.geteDate());

            // The header picture is only requested when the model names one, by joining the stored
            // file name onto a fixed image base path and loading it with Picasso.
            if (passedEventModel.getHeader_img() != null && !passedEventModel.getHeader_img().isEmpty()) {
                Picasso.get().load("http://www.events-host.example/images/addo/events/" + passedEventModel.getHeader_img()).into(toolbarImage);
            }

            photo_ll.setVisibility(View.GONE);
            remove_event_txt.setVisibility(View.VISIBLE);
            camera_title_txt.setText("Update Photo");
            toolbar_title.setText("Update Event");

            phnEdt.setText(passedEventModel.getContactNumber());
            descEdt.setText(passedEventModel.getDescription());

            // A price that is empty or exactly "0" selects the free option; any other value
            // selects paid and puts the price in its box.
            if (!TextUtils.isEmpty(passedEventModel.getSp()) && !passedEventModel.getSp().equals("0")) {
                paid_rg.check(R.id.paid_yes_rd);
                paid_sp_edt.setText(passedEventModel.getSp());
            } else {
                paid_rg.check(R.id.paid_no_rd);
            }

            // Taxes are only prefilled when non-empty and not "0", so a free event leaves the tax
            // box blank.
            if (!TextUtils.isEmpty(passedEventModel.getTaxes()) && !passedEventModel.getTaxes().equals("0")) {
                paid_taxes_edt.setText(passedEventModel.getTaxes());
            }
        } else {
            // New event: no remove option, add wording, and the phone field starts with the stored
            // user's contact number.
            photo_ll.setVisibility(View.GONE);
            remove_event_txt.setVisibility(View.GONE);
            camera_title_txt.setText("Add Photo");
            toolbar_title.setText("Add Event");

            phnEdt.setText(preferences.getUserData().getContactNumber());
        }

        // Opens a system chooser for any image type; the result comes back through
        // onActivityResult under GALLERY_INTENT_CALLED.
        camera_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT_CALLED);
            }
        });

        remove_event_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removal asks for confirmation first, and only the Yes button calls eventsApi
                // with the remove action and status "1".
                new MaterialDialog.Builder(getActivity())
                        .title("Are you sure you want to remove this event?")
                        .positiveText("Yes")
                        .negativeText("No")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                eventsApi("remove", "1");
                            }
                        })
                        .show();
            }
        });
        startDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The start picker opens on today's date with earlier days disabled, and choosing
                // a day goes straight on to the start time picker.
                DatePickerFragment datePickerFragment = new DatePickerFragment();
                Calendar c = Calendar.getInstance();

                Bundle args = new Bundle();
                args.putInt("year", c.get(Calendar.YEAR));
                args.putInt("month", c.get(Calendar.MONTH));
                args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
                datePickerFragment.setArguments(args);
                datePickerFragment.setEnablePreviousDays(false);

                datePickerFragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // The date parts are stored so the end date callback can compare its pick
                        // against them.
                        startDateArray[0] = year;
                        startDateArray[1] = monthOfYear;
                        startDateArray[2] = dayOfMonth;

                        // The server-form date is only logged; sDate itself is written later by
                        // the time picker callback.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(year, monthOfYear, dayOfMonth);
                        String dd = DateUtil.convertToServerDate(calendar.getTime());
                        BLog.e(LOG_TAG, "dd - " + dd);

                        BLog.e(LOG_TAG, "startDateTxt click");

                        // The chosen day, zero-based month and year travel to the time picker,
                        // which is what finally writes sDate and the start label.
                        showTimePickerForStartDate(dayOfMonth, monthOfYear, year);
                        if (startDateCount == 0) {
                            firstShowTime = Calendar.getInstance();
                        }

                    }
                });
                datePickerFragment.show(getActivity().getFragmentManager(), "Date Picker1");

            }
        });
        endDateTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An end date needs a start moment first; a date copied from a passed event also
                // satisfies this check.
                if (sDate.isEmpty()) {
                    Toast.makeText(getActivity(), "Set Start date first", Toast.LENGTH_SHORT).show();
                } else {

                    DatePickerFragment datePickerFragment = new DatePickerFragment();
                    Calendar c = Calendar.getInstance();

                    Bundle args = new Bundle();
                    args.putInt("year", c.get(Calendar.YEAR));
                    args.putInt("month", c.get(Calendar.MONTH));
                    args.putInt("day", c.get(Calendar.DAY_OF_MONTH));
                    datePickerFragment.setArguments(args);

                    datePickerFragment.setEnablePreviousDays(false);
                    datePickerFragment.setCallBack(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // Rejects an end day earlier than the start day by comparing year,
                            // then month, then day. With start parts {Y, 4, 10}, a pick of {Y, 4,
                            // 9} hits the third branch while {Y, 5, 1} passes. The same day is
                            // allowed here, and its time is checked later by isBeforeStart.
                            if (year < startDateArray[0]) {
                                BLog.e(LOG_TAG, "inv 1");
                                Toast.makeText(getActivity(), "Invalid Date", Toast.LENGTH_SHORT).show();
                            } else if ((year == startDateArray[0]) && (monthOfYear < startDateArray[1])) {
                                BLog.e(LOG_TAG, "inv 2");
                                Toast.makeText(getActivity(), "Invalid Date", Toast.LENGTH_SHORT).show();
                            } else if ((year == startDateArray[0]) && (monthOfYear == startDateArray[1]) && (dayOfMonth < startDateArray[2])) {
                                BLog.e(LOG_TAG, "inv 3");
                                Toast.makeText(getActivity(), "Invalid Date", Toast.LENGTH_SHORT).show();
                            } else {

                                Calendar calendar = Calendar.getInstance();
                                calendar.set(year, monthOfYear, dayOfMonth);
                                String dd = DateUtil.convertToServerDate(calendar.getTime());
                                BLog.e(LOG_TAG, "dd - " + dd);

                                // Only a day that passed the checks above reaches the end time
                                // picker, which writes eDate.
                                showTimePickerForEndDate(dayOfMonth, monthOfYear, year);

                                if (endDateCount == 0) {
                                    firstShowTime = Calendar.getInstance();
                                }
                            }

                        }
                    });
                    datePickerFragment.show(getActivity().getFragmentManager(), "Date Picker2");
                }

            }
        });


        addEventTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Title, start and end must be non-empty, checked in that order so only the first
                // missing one is reported. A draft is sent with the add action, and this button
                // always sends status "1", whereas the draft button sends "0".
                if (titleEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Title is missing", Toast.LENGTH_SHORT).show();
                } else if (sDate.isEmpty()) {
                    Toast.makeText(getActivity(), "Start date is missing", Toast.LENGTH_SHORT).show();
                } else if (eDate.isEmpty()) {
                    Toast.makeText(getActivity(), "End date is missing", Toast.LENGTH_SHORT).show();
                } else {
                    if (isDraft) {
                        target = "add";
                    }
                    eventsApi(target, "1");
                }
            }
        });
        draft_event_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same required fields as the main button, plus a selling price when the paid
                // option is chosen, before sending with status "0" and the current target.
                if (titleEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Title is missing", Toast.LENGTH_SHORT).show();
                } else if (sDate.isEmpty()) {
                    Toast.makeText(getActivity(), "Start date is missing", Toast.LENGTH_SHORT).show();
                } else if (eDate.isEmpty()) {
                    Toast.makeText(getActivity(), "End date is missing", Toast.LENGTH_SHORT).show();
                } else {
                    if (!TextUtils.isEmpty(paidRadioValue) && paidRadioValue.equals("1")) {
                        if (paid_sp_edt.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "Please enter selling price", Toast.LENGTH_SHORT).show();
                        } else {
                            eventsApi(target, "0");
                        }
                    } else {
                        eventsApi(target, "0");
                    }
                }
            }
        });

        picTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same chooser and request code as the camera area, so both routes end in
                // onActivityResult.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT_CALLED);
            }
        });

        paid_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Keeps paidRadioValue in step with the selection and shows the price and tax
                // inputs only for the paid option. The scroll is posted so it runs after the newly
                // visible section has been laid out, letting fullScroll reach the new bottom.
                if (i == R.id.paid_yes_rd) {
                    paidRadioValue = "1";
                    paid_ll.setVisibility(View.VISIBLE);

                    nested_scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            nested_scroll.fullScroll(View.FOCUS_DOWN);
                        }
                    });

                } else if (i == R.id.paid_no_rd) {
                    paidRadioValue = "0";
                    paid_ll.setVisibility(View.GONE);
                }
            }
        });

    }


    /**
     * Handles the chooser result: resolves the Uri to a File for upload, previews the picture in
     * the toolbar image, and uploads at once when the event already has an id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);

        // Only a successful pick that carries a Uri is handled; cancelling leaves imageFile and
        // the preview unchanged.
        if (requestCode == GALLERY_INTENT_CALLED && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {

            Uri uri = data.getData();
            BLog.e(LOG_TAG, "old uri - " + uri);

            // When the path cannot be resolved the method returns before preview or upload, since
            // the upload needs a File.
            try {
                BLog.e(LOG_TAG, "file - " + AppUtil.getFilePath(getActivity(), uri));
                imageFile = new File(AppUtil.getFilePath(getActivity(), uri));
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Something went wrong. Try Again.", Toast.LENGTH_SHORT).show();
                return;
            }

            // A failed bitmap decode only loses the preview; the upload below still uses
            // imageFile.
            Bitmap bitmap = null;
            try {
                bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
                toolbarImage.setImageBitmap(bitmap);

            } catch (IOException e) {
                e.printStackTrace();
            }

            BLog.e(LOG_TAG, "eventId - " + eventId);
            // For an event not yet saved, eventId is empty, so the picture is only previewed and
            // kept in imageFile.
            if (!eventId.isEmpty()) {
                uploadEventBannerApi(eventId);
            }

        } else if (target.equals("add")) {
        }
    }


    /**
     * Incremented once for each start or end time picker opened; the date callbacks read them when
     * deciding whether to reset firstShowTime.
     */
    int startDateCount = 0;
    int endDateCount = 0;
    private Calendar firstShowTime = Calendar.getInstance();

    /**
     * Opens the end time picker preset to 20 minutes from now. A confirmed time is rejected with a
     * toast when the full end moment falls before the parsed start; otherwise the end label gets
     * day-month-year and eDate gets the server form. Months arrive zero-based, so both strings add
     * one.
     */
    private void showTimePickerForEndDate(final int dayOfMonth, final int monthOfYear, final int year) {

        Calendar today = Calendar.getInstance();
        today.add(Calendar.MINUTE, 20);

        endDateCount++;

        DurationPickerDialog tpd = new DurationPickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                BLog.e(LOG_TAG, hourOfDay + ":" + minute);
                if (isBeforeStart(year, monthOfYear, dayOfMonth, hourOfDay, minute)) {
                    Toast.makeText(getActivity(), "Invalid Date", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For day 5, month index 2 and 18:30 the label reads 5-3-<year> 18:30; minutes are
                // not padded, so 18:05 shows as 18:5.
                endDateTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hourOfDay + ":" + minute);

                eDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute + ":00";
            }
        }, today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE),
                false);

        tpd.show();
    }

    /**
     * Opens the start time picker preset to 15 minutes from now. On confirmation it writes the
     * start label, sDate in the same unpadded server form as eDate, and the remembered start hour
     * and minute.
     */
    private void showTimePickerForStartDate(final int dayOfMonth, final int monthOfYear, final int year) {

        Calendar today = Calendar.getInstance();
        today.add(Calendar.MINUTE, 15);

        BLog.e(LOG_TAG, "showTimePickerForStartDate");

        startDateCount++;
        DurationPickerDialog tpd = new DurationPickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                BLog.e(LOG_TAG, hourOfDay + ":" + minute);
                startDateTxt.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year + " " + hourOfDay + ":" + minute);
                sDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth + " " + hourOfDay + ":" + minute + ":00";

                startTimeHour = hourOfDay;
                starTimeMinute = minute;

            }
        }, today.get(Calendar.HOUR_OF_DAY), today.get(Calendar.MINUTE),
                false);

        tpd.show();
    }

    /**
     * Parses sDate with DateUtil and builds the end moment with seconds set to zero. It returns
     * true only when the start parsed and the end is strictly earlier, so an unparseable start
     * never blocks the end. With a start at 10:00, an end at 09:45 on the same day returns true,
     * while 10:00 returns false.
     */
    private boolean isBeforeStart(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute) {
        Date start = DateUtil.convertStringToDate(sDate);
        Calendar end = Calendar.getInstance();
        end.set(year, monthOfYear, dayOfMonth, hourOfDay, minute, 0);
        return start != null && end.getTime().before(start);
    }

    /**
     * Returns a generic message for an HTTP failure or an empty body, the server's "error" text
     * when the body is an object with a non-null error field, and null otherwise, which the update
     * and remove branches treat as success.
     */
    private String getResponseError(Response<JsonElement> response) {
        if (!response.isSuccessful() || response.body() == null) {
            return "Something went wrong. Try Again.";
        }
        JsonElement body = response.body();
        if (body.isJsonObject() && body.getAsJsonObject().has("error") && !body.getAsJsonObject().get("error").isJsonNull()) {
            return body.getAsJsonObject().get("error").getAsString();
        }
        return null;
    }

    /**
     * Clears the title, both dates and the paid inputs after a successful add; with sDate and
     * eDate empty, the submit buttons report missing dates until new ones are picked. Description,
     * phone, the checkboxes and eventId are left as they are.
     */
    private void resetViews() {
        titleEdt.setText("");
        startDateTxt.setText("CHOOSE DATE");
        endDateTxt.setText("CHOOSE DATE");
        eDate = "";
        sDate = "";
        paid_rg.check(R.id.paid_no_rd);
        paid_taxes_edt.setText("");
        paid_sp_edt.setText("");
    }

    /**
     * Sends the whole form with the given action and status in one asynchronous call. It returns
     * when AppUtil.check_internet reports false; otherwise it shows a progress dialog that both
     * callbacks dismiss. Every value is passed by position, so the order must match the client's
     * eventsApi declaration; checkbox states and the paid flag go as "1" or "0", and the text
     * fields go as typed.
     */
    private void eventsApi(final String action, String status) {
        BLog.e(LOG_TAG, "eventsApi API - ");
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();
        UenApiClient.create().eventsApi(
                action,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                titleEdt.getText().toString(),
                sDate,
                eDate,
                status,
                "",
                eventId,
                postToShoutloCh.isChecked() ? "1" : "0",
                postToFbCh.isChecked() ? "1" : "0",
                descEdt.getText().toString(),
                phnEdt.getText().toString(),
                paidRadioValue,
                paid_sp_edt.getText().toString(),
                paid_taxes_edt.getText().toString()
        )
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        // For add, the success field holds the new event's id. It is stored in
                        // eventId so a picture picked from the follow-up dialog can be uploaded
                        // for it.
                        if (action.equals("add")) {
                            if (response.body() != null) {
                                try {
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    eventId = success;
                                    EventModel eventModel = new EventModel(
                                            eventId,
                                            preferences.getUserData().getBusinessId(),
                                            titleEdt.getText().toString(),
                                            sDate,
                                            eDate,
                                            "",
                                            "",
                                            "1",
                                            "",
                                            "",
                                            "");

                                    // The dialog either opens the picture chooser, which re-enters
                                    // onActivityResult and uploads because eventId is now set, or
                                    // skips and closes the screen.
                                    new MaterialDialog.Builder(getActivity())
                                            .title("")
                                            .customView(R.layout.upload_event_banner_layout, true)
                                            .positiveText("SELECT PICTURE")
                                            .negativeText("SKIP FOR NOw")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    Intent intent = new Intent();
                                                    intent.setType("image/*");
                                                    intent.setAction(Intent.ACTION_GET_CONTENT);
                                                    startActivityForResult(Intent.createChooser(intent, "Select Picture"), GALLERY_INTENT_CALLED);
                                                }
                                            })
                                            .onNegative(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                                    dialog.dismiss();
                                                    getActivity().finish();
                                                }
                                            })
                                            .show();

                                    // resetViews runs while the dialog is still showing, so the
                                    // form is cleared whichever button is chosen.
                                    resetViews();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Checked separately, so an error message is shown whether or not
                                // a success field was found; a body without an error field just
                                // throws and is logged.
                                try {
                                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                    BLog.e(LOG_TAG, "error - " + error);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                BLog.e(LOG_TAG, "response - " + response);
                            }
                        } else if (action.equals("update")) {
                            // Update only reports the outcome and keeps the screen open, so the
                            // form can be edited and sent again.
                            String error = getResponseError(response);
                            if (error != null) {
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Event Successfully Updated!", Toast.LENGTH_SHORT).show();
                            }
                        } else if (action.equals("remove")) {
                            String error = getResponseError(response);
                            // Remove closes the screen only when getResponseError finds no error.
                            if (error != null) {
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity(), "Event Successfully Removed!", Toast.LENGTH_SHORT).show();
                                getActivity().finish();
                            }
                        }

                        // Dismissed after whichever action branch ran, because each branch only
                        // shows toasts or dialogs.
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        // A network failure only logs and dismisses the dialog; the form keeps its
                        // values, so the button can be pressed again.
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        progressDialog.dismiss();
                    }
                });
    }

    /**
     * Uploads imageFile as a multipart form: the file under the header_img part with its own file
     * name, plus the stored user id, password, business id and the event id as plain-text parts.
     * It returns early when check_internet reports false or when no file has been picked.
     */
    private void uploadEventBannerApi(String eventId) {
        BLog.e(LOG_TAG, "eventsApi API - " + eventId);
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        if (imageFile == null) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we upload banner..", false);
        progressDialog.show();

        RequestBody requestFile =
                RequestBody.create(MediaType.parse("image/jpg"), imageFile);

        // MultipartBody.Part is used to send also the actual file name
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("header_img", imageFile.getName(), requestFile);


        // Each text field becomes its own plain-text part, matching the parameters of uploadImage
        // in the client interface by position.
        RequestBody userId =
                RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());

        RequestBody password =
                RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());

        RequestBody businessId =
                RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());

        RequestBody id =
                RequestBody.create(MediaType.parse("text/plain"), eventId);


        UenApiClient.create().uploadEventImage(
                body,
                userId,
                password,
                businessId,
                id
        ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Declared outside the try so the error check below can still run after a failure
                // in the success path.
                JsonObject obj = null;
                try {
                    // The raw body is read as text and parsed through AppUtil; a null body throws,
                    // is caught below, and leaves obj null.
                    String body = response.body().string();
                    BLog.e(LOG_TAG, body);

                    obj = AppUtil.StringToJsonObject(body);
                    BLog.e(LOG_TAG, "obj - " + obj);
                    if (obj != null) {
                        // A missing success field throws here, skipping the finished dialog but
                        // not the error check that follows.
                        String success = obj.getAsJsonPrimitive("success").getAsString();

                        // Confirming the finished dialog closes the screen, so the event is left
                        // with the uploaded banner.
                        new MaterialDialog.Builder(getActivity())
                                .content("Image Successfully Uploaded")
                                .title("Uploading Finished")
                                .positiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        getActivity().finish();
                                    }
                                })
                                .show();

                        BLog.e(LOG_TAG, "error - " + success);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Any error field is shown as a toast, even when a success field was also present.
                if (obj != null) {
                    try {
                        String error = obj.getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after both parse paths, so the progress dialog closes whether parsing
                // succeeded or threw.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure only logs and dismisses the dialog; imageFile stays set, and
                // no message is shown.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }
}
