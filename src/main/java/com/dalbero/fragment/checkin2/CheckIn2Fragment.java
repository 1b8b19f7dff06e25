/*
 * Shows a guest check-in and feedback form, lets staff fill in guest details and star ratings, and
 * submits them in one network call. Stored module settings pick which sections are shown: a list
 * of keys to add is applied first, then a list of keys to remove. Listeners on the rating bars,
 * radio groups and checkboxes copy each choice into string fields as it changes. The submit button
 * reads those fields and the text boxes, and a low main rating can open a comment dialog instead.
 * After a successful submit, pressing OK on the success dialog clears the form for the next guest.
 */
package com.dalbero.fragment.checkin2;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ModuleModel;

import de.hdodenhof.circleimageview.CircleImageView;

import io.techery.properratingbar.ProperRatingBar;
import io.techery.properratingbar.RatingListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckIn2Fragment extends Fragment {

    private static final String LOG_TAG = "CheckIn2Fragment";
    /**
     * The picked value of this bar is not copied into any field, so it is not part of the
     * submitted data.
     */
    private ProperRatingBar properRatingBar;
    private View rootView;
    private RelativeLayout nameRl, phnRl, emailRl, dobRl, anni_rl;
    private LinearLayout genderRl, marriedRl, experience_rating_ll, brand_comment_ll;
    private LinearLayout courtesyLL, responseLL, approachLL, performLL, foodLL, cleanLL, service_speed_rating_ll, visit_rl;
    private CircleImageView pic;
    private RatingBar ratingBar, courtesyRating, responseRating, approachRating, performRating, foodRating, cleanRating, rating_bar_service_speed;
    private EditText name_edt_gst, email_edt_gst, phone_edt_gst, dob_edt_gst, checkin_cmts_edt, anni_edt_gst, brands_cmts;
    private RadioButton male_rd, married_rd, unmarried_rd;
    private TextView back_txt, merchantNameTxt, merchantLocationTxt, experience_rating_title;
    private UenPreferences preferences;
    private RelativeLayout parentRl;
    private ScrollView scroll_view;
    /**
     * Dates are held in year-month-day form for the request, while the text boxes show
     * day-month-year. The gender value is "male", "female" or empty, and the married value is "1",
     * "0" or empty.
     */
    private String dobString = "", anniString = "", genderValue = "", marriedValue = "";
    /**
     * Each rating starts as "0" but becomes String.valueOf(float) once its bar changes, for
     * example "4.0" or "0.0". That is why the checks compare against both "0" and "0.0".
     */
    private String checkinRating = "0", courtseyRatingString = "0", responseRatingString = "0",
            approachRatingString = "0", performRatingString = "0", foodRatingString = "0",
            cleanRatingString = "0", speedOfServiceString = "0";
    private Button add_guest_btn;
    private RadioGroup gender_rg, relation_rg;
    private ProgressDialog progressDialog;
    private EditText dialogEdt;
    final String screenName = "CheckIn 2 Screen";
    private CheckBox pubCheck, screeningCheck, grillCheck;
    /**
     * Holds the reasons for the visit in the order they were ticked, such as "pub" or "grill". It
     * is joined with commas when the form is sent.
     */
    private List<String> checkList = new ArrayList<>();
    /**
     * Stays true unless a config key turns it off, as most feedback keys do. While true, a main
     * rating of 3 or less picked by the user opens the comment dialog, and the submit check only
     * requires the main rating.
     */
    private boolean shouldShowRatingDialog = true;
    /**
     * Set by the "anni" key in the add or remove list. It decides whether handleAnniversaryView
     * may show the anniversary row.
     */
    private boolean isAnniversaryKeyPresent = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController appController = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment becomes visible again, not only the first time.
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // returns it for the framework to attach.
        rootView = inflater.inflate(R.layout.checkin_2_new_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        // initViews must run first, because the two config methods below use the view fields it
        // fills.
        initViews();
        // Add runs before remove. A key that appears in both lists therefore ends hidden, and for
        // "rateUs" the title ends as "How was your experience?".
        setupAddFieldsAsPerConfig();
        setupRemoveFieldsAsPerConfig();
        return rootView;
    }

    private void initViews() {
        brand_comment_ll = (LinearLayout) rootView.findViewById(R.id.brand_comment_ll);
        brands_cmts = (EditText) rootView.findViewById(R.id.brands_cmts);
        experience_rating_title = (TextView) rootView.findViewById(R.id.experience_rating_title);
        experience_rating_ll = (LinearLayout) rootView.findViewById(R.id.experience_rating_ll);
        service_speed_rating_ll = (LinearLayout) rootView.findViewById(R.id.service_speed_rating_ll);
        courtesyLL = (LinearLayout) rootView.findViewById(R.id.courtesy_rating_ll);
        responseLL = (LinearLayout) rootView.findViewById(R.id.response_rating_ll);
        approachLL = (LinearLayout) rootView.findViewById(R.id.approach_rating_ll);
        performLL = (LinearLayout) rootView.findViewById(R.id.performance_rating_ll);
        foodLL = (LinearLayout) rootView.findViewById(R.id.food_rating_ll);
        cleanLL = (LinearLayout) rootView.findViewById(R.id.clean_rating_ll);
        pubCheck = (CheckBox) rootView.findViewById(R.id.pub_chk);
        screeningCheck = (CheckBox) rootView.findViewById(R.id.screen_chk);
        grillCheck = (CheckBox) rootView.findViewById(R.id.grill_chk);
        visit_rl = (LinearLayout) rootView.findViewById(R.id.visit_rl);
        phnRl = (RelativeLayout) rootView.findViewById(R.id.phn_rl);
        nameRl = (RelativeLayout) rootView.findViewById(R.id.name_rl);
        emailRl = (RelativeLayout) rootView.findViewById(R.id.email_rl);
        dobRl = (RelativeLayout) rootView.findViewById(R.id.dob_rl);
        genderRl = (LinearLayout) rootView.findViewById(R.id.gender_rl);
        marriedRl = (LinearLayout) rootView.findViewById(R.id.married_rl);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar_new);
        courtesyRating = (RatingBar) rootView.findViewById(R.id.courtesy_bar_new);
        responseRating = (RatingBar) rootView.findViewById(R.id.rating_bar_response);
        approachRating = (RatingBar) rootView.findViewById(R.id.rating_bar_approach);
        performRating = (RatingBar) rootView.findViewById(R.id.rating_bar_performance);
        foodRating = (RatingBar) rootView.findViewById(R.id.rating_bar_food);
        cleanRating = (RatingBar) rootView.findViewById(R.id.rating_bar_clean);
        rating_bar_service_speed = (RatingBar) rootView.findViewById(R.id.rating_bar_service_speed);
        checkin_cmts_edt = (EditText) rootView.findViewById(R.id.checkin_cmts);
        scroll_view = (ScrollView) rootView.findViewById(R.id.scroll_view);
        back_txt = (TextView) rootView.findViewById(R.id.back_txt);
        properRatingBar = (ProperRatingBar) rootView.findViewById(R.id.checkin_rating);
        parentRl = (RelativeLayout) rootView.findViewById(R.id.parent);
        phone_edt_gst = (EditText) rootView.findViewById(R.id.phone_edt_gst);
        name_edt_gst = (EditText) rootView.findViewById(R.id.name_edt_gst);
        email_edt_gst = (EditText) rootView.findViewById(R.id.email_edt_gst);
        dob_edt_gst = (EditText) rootView.findViewById(R.id.dob_edt_gst);
        anni_edt_gst = (EditText) rootView.findViewById(R.id.anni_edt_gst);
        gender_rg = (RadioGroup) rootView.findViewById(R.id.gender_rg);
        relation_rg = (RadioGroup) rootView.findViewById(R.id.relation_rg);
        add_guest_btn = (Button) rootView.findViewById(R.id.add_guest_btn);
        married_rd = (RadioButton) rootView.findViewById(R.id.married_rd);
        unmarried_rd = (RadioButton) rootView.findViewById(R.id.unmarried_rd);
        male_rd = (RadioButton) rootView.findViewById(R.id.male_rd);
        anni_rl = (RelativeLayout) rootView.findViewById(R.id.anni_rl);
        merchantLocationTxt = (TextView) rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = (TextView) rootView.findViewById(R.id.add_cust_mer_nm);
        pic = (CircleImageView) rootView.findViewById(R.id.add_cust_mer_pic);
        // The header shows the signed-in business's name and "locality, city" from the stored user
        // data.
        merchantNameTxt.setText(preferences.getUserData().getName());
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String url = preferences.getUserData().getLogo();
        // The logo is loaded into the header only when a file name is stored. Otherwise the
        // layout's own image stays.
        if (url != null && !url.isEmpty()) {
            Picasso.get().load("http://www.checkin-app.example/images/addo/logos/" + url).into(pic);
        }
        // isAnniversaryKeyPresent is still false at this point, so this call hides the anniversary
        // row until the config methods run.
        handleAnniversaryView();
        gender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A checked id of -1, which comes from clearCheck, falls to the last branch and
                // resets gender to empty.
                if (checkedId == R.id.male_rd) {
                    genderValue = "male";
                } else if (checkedId == R.id.female_rd) {
                    genderValue = "female";
                } else {
                    genderValue = "";
                }
            }
        });
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });
        relation_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Unlike handleAnniversaryView, this listener shows the anniversary row on
                // "married" without looking at isAnniversaryKeyPresent.
                if (checkedId == R.id.married_rd) {
                    marriedValue = "1";
                    anni_rl.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.unmarried_rd) {
                    marriedValue = "0";
                    anni_rl.setVisibility(View.GONE);
                } else {
                    marriedValue = "0";
                    anni_rl.setVisibility(View.GONE);
                }
            }
        });
        properRatingBar.setListener(new RatingListener() {
            @Override
            public void onRatePicked(ProperRatingBar properRatingBar) {

            }
        });

        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.Gold), PorterDuff.Mode.SRC_ATOP); // for filled stars

        // Changes made from code, such as the dialog copying its rating back, arrive with fromUser
        // false and so never reopen the dialog.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                checkinRating = String.valueOf(v);
                // For example, a user who taps 2.5 stars while the dialog is enabled stores "2.5"
                // and opens the dialog. A tap of 4 stores "4.0" and opens nothing.
                if (b && v <= 3 && shouldShowRatingDialog) {
                    showRatingDialog(v);
                }
            }
        });
        courtesyRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                courtseyRatingString = String.valueOf(v);
            }
        });
        responseRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                responseRatingString = String.valueOf(v);
            }
        });
        approachRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                approachRatingString = String.valueOf(v);
            }
        });
        performRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                performRatingString = String.valueOf(v);
            }
        });
        foodRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                foodRatingString = String.valueOf(v);
            }
        });
        cleanRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                cleanRatingString = String.valueOf(v);
            }
        });
        rating_bar_service_speed.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                speedOfServiceString = String.valueOf(v);
            }
        });
        pubCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox listener only fires on a real change, so an entry is never added
                // twice. remove drops the single matching entry.
                if (isChecked) {
                    checkList.add("pub");
                } else {
                    checkList.remove("pub");
                }
            }
        });
        screeningCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkList.add("screening");
                } else {
                    checkList.remove("screening");
                }
            }
        });
        grillCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkList.add("grill");
                } else {
                    checkList.remove("grill");
                }
            }
        });
        dob_edt_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The date picker opens on 1 January 1980 for a birth date, while the anniversary
                // picker below opens on today's date.
                DatePickerFragment date = new DatePickerFragment();
                date.setEnablePreviousDays(true);
                Calendar calender = Calendar.getInstance();
                calender.set(1980, Calendar.JANUARY, 1);
                Bundle args = new Bundle();
                args.putInt("year", calender.get(Calendar.YEAR));
                args.putInt("month", calender.get(Calendar.MONTH));
                args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
                date.setArguments(args);
                date.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        // The month from the picker is zero-based, so 1 is added, and no zero
                        // padding is applied. Picking 5 March 1990 gives i=1990, i1=2, i2=5, which
                        // stores "1990-3-5" and shows "5-3-1990".
                        dobString = i + "-" + (i1 + 1) + "-" + i2;
                        dob_edt_gst.setText(i2 + "-" + (i1 + 1) + "-" + i);
                    }
                });
                // Shown through the activity's platform fragment manager, not the support one this
                // fragment belongs to.
                date.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });
        anni_edt_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment date = new DatePickerFragment();
                date.setEnablePreviousDays(true);
                Calendar calender = Calendar.getInstance();
                Bundle args = new Bundle();
                args.putInt("year", calender.get(Calendar.YEAR));
                args.putInt("month", calender.get(Calendar.MONTH));
                args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
                date.setArguments(args);
                date.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        anniString = i + "-" + (i1 + 1) + "-" + i2;
                        anni_edt_gst.setText(i2 + "-" + (i1 + 1) + "-" + i);
                    }
                });
                date.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });
        add_guest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Phone is checked first and is the only text field the form requires.
                if (phone_edt_gst.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else if (shouldShowRatingDialog && experience_rating_ll.getVisibility() == View.VISIBLE && (checkinRating.equals("0") || checkinRating.equals("0.0"))) {
                    Toast.makeText(getActivity(), "Please select stars to rate", Toast.LENGTH_SHORT).show();
                } else if (!shouldShowRatingDialog
                        && (courtseyRatingString.equals("0") || courtseyRatingString.equals("0.0"))
                        && (responseRatingString.equals("0") || responseRatingString.equals("0.0"))
                        && (approachRatingString.equals("0") || approachRatingString.equals("0.0"))
                        && (performRatingString.equals("0") || performRatingString.equals("0.0"))
                        && (foodRatingString.equals("0") || foodRatingString.equals("0.0"))
                        && experience_rating_ll.getVisibility() == View.VISIBLE
                        && (checkinRating.equals("0") || checkinRating.equals("0.0"))
                        && (cleanRatingString.equals("0") || cleanRatingString.equals("0.0"))) {
                    Toast.makeText(getActivity(), "Please select stars to rate", Toast.LENGTH_SHORT).show();
                } else {
                    // Every other case submits directly. This includes dialog mode with the
                    // experience section hidden, where no rating is needed.
                    addoContactCheckin();
                }
            }
        });
    }

    /**
     * Builds the low-rating comment dialog and returns at once. The actual submit happens from its
     * positive button.
     */
    private void showRatingDialog(float rating) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title("Write your comments")
                .customView(R.layout.custom_rating_dialog_layout, true)
                .positiveText("SUBMIT FEEDBACK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // Same phone and main-rating checks as the form's button, repeated because
                        // this path calls addoContactCheckin without going through that button.
                        if (phone_edt_gst.getText().toString().isEmpty()) {
                            Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                        } else if ((checkinRating.equals("0") || checkinRating.equals("0.0"))) {
                            Toast.makeText(getActivity(), "Please select stars to rate", Toast.LENGTH_SHORT).show();
                        } else {
                            // addoContactCheckin reads the form's comment box, so the dialog text
                            // is copied there first. Otherwise the typed comment would not be
                            // sent.
                            checkin_cmts_edt.setText(dialogEdt.getText().toString());
                            addoContactCheckin();
                        }
                    }
                }).show();
        // The custom view only exists after show, so the rating bar and comment box are looked up
        // here. dialogEdt is replaced each time the dialog opens.
        View customView = dialog.getCustomView();
        RatingBar mRatingBar = (RatingBar) customView.findViewById(R.id.dialog_rating_bar_new);
        dialogEdt = (EditText) customView.findViewById(R.id.dialog_checkin_cmts);

        LayerDrawable stars = (LayerDrawable) mRatingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(getResources().getColor(R.color.Gold), PorterDuff.Mode.SRC_ATOP); // for filled stars

        // The rating is set before the listener is attached, so this first value does not run the
        // copy-back below.
        mRatingBar.setRating(rating);

        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                checkinRating = String.valueOf(v);
                // Mirrors a changed dialog rating onto the form's bar. That bar's listener sees
                // fromUser false, so it updates checkinRating again without opening another
                // dialog.
                CheckIn2Fragment.this.ratingBar.setRating(v);
            }
        });
    }

    /**
     * Reads a comma-separated key list from the stored module data and shows the matching
     * sections. Nothing happens when the module data or its list is null or empty.
     */
    private void setupAddFieldsAsPerConfig() {
        ModuleModel moduleModel = preferences.getGuestModuleData();

        BLog.e(LOG_TAG, "moduleModel 1 - " + (moduleModel != null ? moduleModel.getAddFields() : null));

        if (moduleModel != null && moduleModel.getAddFields() != null && !moduleModel.getAddFields().isEmpty()) {

            // Spaces are stripped from each key before matching. For "email, rating" the keys
            // become "email" and "rating", which shows the email row and the experience section
            // and turns off the rating dialog.
            String[] addFields = moduleModel.getAddFields().split(",");

            if (addFields != null && addFields.length > 0) {
                for (int i = 0; i < addFields.length; i++) {
                    BLog.e(LOG_TAG, "add field 1 - " + addFields[i]);
                    // Keys are case-sensitive, and an unknown key only writes a log line.
                    switch (addFields[i].replace(" ", "")) {
                        case "email":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_EMAIL_KEY add");
                            // The emailRl field is tested for null before use, while the other
                            // sections here are used without a check.
                            shouldShowRatingDialog = false;
                            if (emailRl != null) {
                                emailRl.setVisibility(View.VISIBLE);
                            }
                            break;
                        case "rating":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_RATING_KEY add");
                            shouldShowRatingDialog = false;
                            experience_rating_ll.setVisibility(View.VISIBLE);
                            break;
                        case "staffCourtesy":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_COURTSEY_KEY add");
                            shouldShowRatingDialog = false;
                            courtesyLL.setVisibility(View.VISIBLE);
                            break;
                        case "brands":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_BRAND_KEY add");
                            shouldShowRatingDialog = false;
                            brand_comment_ll.setVisibility(View.VISIBLE);
                            break;
                        case "rateUs":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_RATE_US_KEY add");
                            shouldShowRatingDialog = false;
                            // Only the experience section's title changes here. Its visibility is
                            // left to the "rating" key.
                            experience_rating_title.setText("Rate Us");
                            break;
                        case "reasonForVisit":
                            BLog.e(LOG_TAG, "visit add");
                            // "reasonForVisit", "anni" and "married" show their sections without
                            // changing shouldShowRatingDialog.
                            visit_rl.setVisibility(View.VISIBLE);
                            break;
                        case "anni":
                            BLog.e(LOG_TAG, "anni add");
                            isAnniversaryKeyPresent = true;
                            // Sets the flag first, because handleAnniversaryView reads it to
                            // decide whether the anniversary row may appear.
                            handleAnniversaryView();
                            break;
                        case "married":
                            BLog.e(LOG_TAG, "married add");
                            marriedRl.setVisibility(View.VISIBLE);
                            break;
                        case "welcomeApproach":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_APPROACH_KEY add");
                            shouldShowRatingDialog = false;
                            approachLL.setVisibility(View.VISIBLE);
                            break;
                        case "staffResponse":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_RESPONSE_KEY add");
                            shouldShowRatingDialog = false;
                            responseLL.setVisibility(View.VISIBLE);
                            break;
                        case "culturalPerform":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_PERFORM_KEY add");
                            shouldShowRatingDialog = false;
                            performLL.setVisibility(View.VISIBLE);
                            break;
                        case "qualityFood":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_FOOD_KEY add");
                            shouldShowRatingDialog = false;
                            foodLL.setVisibility(View.VISIBLE);
                            break;
                        case "publicCleanliness":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_CLEAN_KEY add");
                            shouldShowRatingDialog = false;
                            cleanLL.setVisibility(View.VISIBLE);
                            break;
                        case "serviceSpeed":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_SERVICE_SPEED_KEY add");
                            shouldShowRatingDialog = false;
                            service_speed_rating_ll.setVisibility(View.VISIBLE);
                            break;
                        default:
                            BLog.e(LOG_TAG, "default add");
                    }
                }
            }
        }
    }

    /**
     * Mirror of setupAddFieldsAsPerConfig that hides sections for keys in the remove list. Because
     * it runs second, its result wins for any key found in both lists.
     */
    private void setupRemoveFieldsAsPerConfig() {
        ModuleModel moduleModel = preferences.getGuestModuleData();

        BLog.e(LOG_TAG, "moduleModel 2 - " + (moduleModel != null ? moduleModel.getRemoveFields() : null));

        if (moduleModel != null && moduleModel.getRemoveFields() != null && !moduleModel.getRemoveFields().isEmpty()) {

            String[] removeFields = moduleModel.getRemoveFields().split(",");

            if (removeFields != null && removeFields.length > 0) {
                for (int i = 0; i < removeFields.length; i++) {
                    BLog.e(LOG_TAG, "remove field 1 - " + removeFields[i]);
                    switch (removeFields[i].replace(" ", "")) {
                        case "email":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_EMAIL_KEY add");
                            if (emailRl != null) {
                                emailRl.setVisibility(View.GONE);
                            }
                            break;
                        case "rating":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_RATING_KEY add");
                            // Removing "rating", "brands" or "rateUs" also turns the rating dialog
                            // off. Removing the other rating sections leaves that flag as it was.
                            shouldShowRatingDialog = false;
                            experience_rating_ll.setVisibility(View.GONE);
                            break;
                        case "staffCourtesy":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_COURTSEY_KEY add");
                            courtesyLL.setVisibility(View.GONE);
                            break;
                        case "brands":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_BRAND_KEY add");
                            shouldShowRatingDialog = false;
                            brand_comment_ll.setVisibility(View.GONE);
                            break;
                        case "rateUs":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_RATE_US_KEY add");
                            shouldShowRatingDialog = false;
                            // Puts back the default title, undoing the "Rate Us" text an add of
                            // "rateUs" may have set.
                            experience_rating_title.setText("How was your experience?");
                            break;
                        case "reasonForVisit":
                            BLog.e(LOG_TAG, "visit remove");
                            visit_rl.setVisibility(View.GONE);
                            break;
                        case "anni":
                            BLog.e(LOG_TAG, "anni remove");
                            // Clearing the flag and re-running the handler hides the anniversary
                            // row whatever the married choice.
                            isAnniversaryKeyPresent = false;
                            handleAnniversaryView();
                            break;
                        case "married":
                            BLog.e(LOG_TAG, "married remove");
                            marriedRl.setVisibility(View.GONE);
                            break;
                        case "welcomeApproach":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_APPROACH_KEY add");
                            approachLL.setVisibility(View.GONE);
                            break;
                        case "staffResponse":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_RESPONSE_KEY add");
                            responseLL.setVisibility(View.GONE);
                            break;
                        case "culturalPerform":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_PERFORM_KEY add");
                            performLL.setVisibility(View.GONE);
                            break;
                        case "qualityFood":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_FOOD_KEY add");
                            foodLL.setVisibility(View.GONE);
                            break;
                        case "publicCleanliness":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_CLEAN_KEY add");
                            cleanLL.setVisibility(View.GONE);
                            break;
                        case "serviceSpeed":
                            BLog.e(LOG_TAG, "GUEST_FEEDBACK_SERVICE_SPEED_KEY add");
                            service_speed_rating_ll.setVisibility(View.GONE);
                            break;
                        default:
                            BLog.e(LOG_TAG, "default remove");
                    }
                }
            }
        }
    }

    /**
     * Puts the form back to its empty state after a successful submit, while leaving the
     * config-driven visibility alone. It does not untick the visit checkboxes, so checkList keeps
     * its entries.
     */
    private void resetViews() {
        phone_edt_gst.setText("");
        name_edt_gst.setText("");
        email_edt_gst.setText("");
        phone_edt_gst.setText("");
        dob_edt_gst.setText("");
        anni_edt_gst.setText("");
        dobString = "";
        anniString = "";
        marriedValue = "";
        genderValue = "";
        // Checking "married" fires the relation listener, and clearCheck then fires it again with
        // -1. As a result marriedValue ends as "0" and the anniversary row is hidden, until
        // handleAnniversaryView below possibly sets it back to empty.
        married_rd.setChecked(true);
        relation_rg.clearCheck();
        gender_rg.clearCheck();
        // Any bar that held a value fires its listener during the setRating(0) calls below. Those
        // listeners overwrite these strings with "0.0", which the submit checks also treat as
        // unset.
        checkinRating = "0";
        courtseyRatingString = "0";
        performRatingString = "0";
        approachRatingString = "0";
        responseRatingString = "0";
        foodRatingString = "0";
        cleanRatingString = "0";
        speedOfServiceString = "0";
        properRatingBar.setRating(0);
        courtesyRating.setRating(0);
        responseRating.setRating(0);
        approachRating.setRating(0);
        performRating.setRating(0);
        foodRating.setRating(0);
        cleanRating.setRating(0);
        rating_bar_service_speed.setRating(0);
        // The main bar's listener sees fromUser false here, so clearing it does not open the
        // rating dialog.
        ratingBar.setRating(0);
        checkin_cmts_edt.setText("");
        brands_cmts.setText("");
        // When the anniversary key is present and neither radio button is checked, this resets
        // marriedValue to empty.
        handleAnniversaryView();
        // The scroll to the top is posted to run after 300 ms, following the text and visibility
        // changes above, rather than running at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_view.scrollTo(0, 0);
            }
        }, 300);
    }

    /**
     * The dialog cannot be cancelled by a back press or an outside touch, so OK is the way to
     * close it. The form is reset only when shouldReset is true.
     */
    private void showCheckinSuccessDialog(final boolean shouldReset) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity()).title("").customView(R.layout.check_layout, true).positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (shouldReset) {
                            resetViews();
                        }
                        dialog.dismiss();
                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                }).cancelable(false).show();
        View customView = dialog.getCustomView();
        // The message is set after show, because the custom view is looked up from the dialog that
        // was already built.
        TextView mesgTv = (TextView) customView.findViewById(R.id.dia_msg);
        mesgTv.setText("Feedback submitted successfully");
    }

    /**
     * Sends the stored account and business ids, every form value and the joined visit reasons in
     * one call. It shows a progress dialog for the length of the request.
     */
    private void addoContactCheckin() {
        BLog.e(LOG_TAG, "addoContactCheckin API - ");
        // Without a connection it returns before creating the progress dialog, so nothing needs
        // dismissing.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while check you in...", false);
        progressDialog.show();
        UenApiClient.create().addContactCheckin(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), name_edt_gst.getText().toString(), genderValue, email_edt_gst.getText().toString(),
                dobString, marriedValue, anniString, phone_edt_gst.getText().toString(), checkinRating, checkin_cmts_edt.getText().toString(), TextUtils.join(",", checkList),
                courtseyRatingString, responseRatingString, approachRatingString, performRatingString, foodRatingString,
                cleanRatingString, speedOfServiceString, brands_cmts.getText().toString())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        // The screen may have gone while the request ran.
                        if (getActivity() == null) {
                            // The progress dialog is still dismissed before returning, so it is
                            // not left open.
                            progressDialog.dismiss();
                            return;
                        }
                        if (response.body() != null) {
                            // The "success" and "error" lookups are tried one after another. A
                            // missing key raises an exception that is caught, so a body holding
                            // only "error" shows just the toast, and one holding both shows the
                            // success dialog and the toast.
                            try {
                                String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                // A successful submit passes true, so pressing OK on the success
                                // dialog clears the form for the next guest.
                                showCheckinSuccessDialog(true);
                                BLog.e(LOG_TAG, "success - " + success);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "success - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BLog.e(LOG_TAG, "response - " + response);
                            // Reached when the body is null, which Retrofit gives for non-2xx
                            // replies or an empty body.
                            Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        }
                        progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        progressDialog.dismiss();
                        // A network or parsing failure leaves the form as it was, so the user can
                        // try again.
                        AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                    }
                });
    }

    /**
     * The anniversary row can appear only when the config asked for it and "married" is checked.
     * marriedValue is set to match the checked radio button, or to empty when neither is checked.
     */
    private void handleAnniversaryView() {
        if (isAnniversaryKeyPresent) {
            if (married_rd.isChecked()) {
                marriedValue = "1";
                anni_rl.setVisibility(View.VISIBLE);
            } else if (unmarried_rd.isChecked()) {
                marriedValue = "0";
                anni_rl.setVisibility(View.GONE);
            } else {
                marriedValue = "";
                anni_rl.setVisibility(View.GONE);
            }
        } else {
            // Without the key, marriedValue is left as the relation listener last set it, and only
            // the row is hidden.
            anni_rl.setVisibility(View.GONE);
        }
    }
}
