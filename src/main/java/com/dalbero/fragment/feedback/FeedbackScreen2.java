/*
 * Collects a guest's contact details (phone, name, gender, marital status, birth and anniversary
 * dates) as one page of the FeedbackActivity view pager. initViews binds the views, fills the
 * merchant header from stored user data, and either prefills the form from the activity's saved
 * table allocation model or resets it. A text watcher on the phone field sends one contact-history
 * lookup when the text reaches 10 characters, and a returning customer's details are copied into
 * the form by setView. On submit, the entered values are written into the activity's feedback main
 * model and the pager moves to a page chosen from the category id, the customer-facing flag and
 * the feedback sequence. The activity calls refresh through RefreshDataCallback, registered in
 * onAttach and unregistered in onDestroy.
 */
package com.dalbero.fragment.feedback;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.contact_history.ContactDetailInner;
import com.dalbero.model.contact_history.CustomerDetails;
import com.dalbero.model.table.TableAllocationModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackScreen2 extends Fragment implements RefreshDataCallback {

    private static final String LOG_TAG = "FeedbackScreen2";
    /**
     * Captured in onCreate; the text watcher, checkUserApi and hideKeyboard read this field rather
     * than getActivity(), so they need onCreate to have run first.
     */
    private Activity activity;

    /**
     * Date of Birth
     */
    private String dobString = "";

    /**
     * Anniversary date
     */
    private String anniString = "";

    /**
     * Gender
     */
    private String genderValue = "";

    /**
     * Set by the relation radio listener or by setView: "1" for married, "0" for unmarried, ""
     * when neither is checked; copied into the feedback model on submit.
     */
    private String marriedValue = "";


    private CircleImageView pic;
    private TextView merchantNameTxt;
    private TextView merchantLocationTxt;
    private View rootView;
    private TextView back_txt;
    private EditText phone_edt_gst, dob_edt_gst, anni_edt_gst, name_edt_gst, email_edt_gst;
    private RadioGroup gender_rg, relation_rg;
    private RadioButton male_rd, female_rd, married_rd, unmarried_rd;
    private Button add_guest_btn;
    private ScrollView scroll_view;
    private RelativeLayout anni_rl;
    private UenPreferences preferences;
    private TextView count_txt;
    private LinearLayout user_progress_ll;
    private TextView return_txt;
    private LinearLayout marriedRl;

    /**
     * Rebuilds the form only when a view exists, there is no saved table allocation, and the
     * feedback model is absent or has an empty mobile number; once a phone number has been
     * submitted, coming back to this page keeps the entered values.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (rootView != null && ((FeedbackActivity) getActivity()).getSavedTableAllocationModel() == null) {

            if (((FeedbackActivity) getActivity()).getFeedbackMainModel() != null && TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackMainModel().getMobileNo())) {
                initViews();
            } else if (((FeedbackActivity) getActivity()).getFeedbackMainModel() == null) {
                initViews();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Registration lets the activity call refresh on this fragment; onDestroy removes it
        // again. The cast fails if the host is not a FeedbackActivity.
        super.onAttach(context);
        ((FeedbackActivity)context).registerDataUpdateListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(getActivity());
        ((FeedbackActivity) getActivity()).setCurrentPage(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_screen_2, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {
        return_txt = rootView.findViewById(R.id.return_txt);
        user_progress_ll = rootView.findViewById(R.id.user_progress_ll);
        count_txt = rootView.findViewById(R.id.count_txt);
        marriedRl = rootView.findViewById(R.id.married_rl);
        email_edt_gst = rootView.findViewById(R.id.email_edt_gst);
        dob_edt_gst = rootView.findViewById(R.id.dob_edt_gst);
        anni_edt_gst = rootView.findViewById(R.id.anni_edt_gst);
        relation_rg = rootView.findViewById(R.id.relation_rg);
        married_rd = rootView.findViewById(R.id.married_rd);
        unmarried_rd = rootView.findViewById(R.id.unmarried_rd);
        anni_rl = rootView.findViewById(R.id.anni_rl);
        scroll_view = rootView.findViewById(R.id.scroll_view);
        back_txt = rootView.findViewById(R.id.back_txt);
        phone_edt_gst = rootView.findViewById(R.id.phone_edt_gst);
        name_edt_gst = rootView.findViewById(R.id.name_edt_gst);
        gender_rg = rootView.findViewById(R.id.gender_rg);
        add_guest_btn = rootView.findViewById(R.id.add_guest_btn);
        male_rd = rootView.findViewById(R.id.male_rd);
        female_rd = rootView.findViewById(R.id.female_rd);
        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);

        // Header text comes from the stored user data, with locality and city joined by ", ".
        merchantNameTxt.setText(preferences.getUserData().getName());
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());

        String LOGO_URL = preferences.getUserData().getLogo();
        // The logo is loaded only when a file name is stored; the name is appended to a fixed
        // image base URL.
        if (LOGO_URL != null && !LOGO_URL.isEmpty()) {
            Picasso.get()
                    .load("http://www.app.example/images/addo/logos/" + LOGO_URL)
                    .into(pic);
        }

        // Registered before any prefill, so the setChecked calls below also update genderValue.
        // clearCheck in resetViews fires this listener with no button, which sets genderValue back
        // to "".
        gender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
                getActivity().onBackPressed();
            }
        });

        add_guest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e(LOG_TAG, "genderValue - " + genderValue);

                // Only phone and gender are required, checked in that order. Phone is only tested
                // for being non-empty, not for length; name, email, marital status and dates may
                // stay blank.
                if (phone_edt_gst.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(genderValue)) {
                    Toast.makeText(getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
                } else {
                    // Once the values are submitted, edits to the phone field stop sending lookups
                    // until initViews or setView adds the watcher again.
                    phone_edt_gst.removeTextChangedListener(textWatcher);
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setDob(dobString);
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setEmail(email_edt_gst.getText().toString());
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setMarried(marriedValue);
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setAnniversary(anniString);
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setMobileNo(phone_edt_gst.getText().toString());
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setContactName(name_edt_gst.getText().toString());
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel().setGender(genderValue);

                    // Category ids "3" and "11" target one page later than the others. For
                    // example, with customer-facing feedback "1" they go to page 2 and the others
                    // to page 1; with no feedback sequence they go to page 3 and the others to
                    // page 2. When a sequence is set, both branches call selectNextPage. The
                    // current pager position is pushed before paging is enabled and the page
                    // changes.
                    if (preferences.getUserData().getCategory_id().equals("3") || preferences.getUserData().getCategory_id().equals("11")) {
                        ((FeedbackActivity) getActivity()).setPositionStack(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());
                        ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(true);
                        if (((FeedbackActivity) getActivity()).getCustomerFacingFeedback().equals("1")) {
                            ((FeedbackActivity) getActivity()).selectPage(2);
                        } else {
                            if (!TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
                                ((FeedbackActivity) getActivity()).selectNextPage();
                            } else {
                                ((FeedbackActivity) getActivity()).selectPage(3);
                            }
                        }
                    } else {
                        ((FeedbackActivity) getActivity()).setPositionStack(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());
                        ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(true);
                        if (((FeedbackActivity) getActivity()).getCustomerFacingFeedback().equals("1")) {
                            ((FeedbackActivity) getActivity()).selectPage(1);
                        } else {
                            if (!TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
                                ((FeedbackActivity) getActivity()).selectNextPage();
                            } else {
                                ((FeedbackActivity) getActivity()).selectPage(2);
                            }
                        }
                    }
                }
            }


        });

        // When a table allocation was saved, the watcher is added before the phone text is set. A
        // saved 10-character number therefore starts a lookup right away, because shouldHitApi is
        // still true.
        TableAllocationModel savedtableAllocationModel = ((FeedbackActivity) getActivity()).getSavedTableAllocationModel();

        BLog.e(LOG_TAG, "savedtableAllocationModel 1 - " + ((FeedbackActivity) getActivity()).getSavedTableAllocationModel());

        if (savedtableAllocationModel != null) {
            phone_edt_gst.addTextChangedListener(textWatcher);
            BLog.e(LOG_TAG, "savedtableAllocationModel 2 - " + ((FeedbackActivity) getActivity()).getSavedTableAllocationModel());

            if (!TextUtils.isEmpty(savedtableAllocationModel.getMobileNo())) {
                phone_edt_gst.setText(savedtableAllocationModel.getMobileNo());
            }

            if (!TextUtils.isEmpty(savedtableAllocationModel.getName())) {
                name_edt_gst.setText(savedtableAllocationModel.getName());
            }

            if (!TextUtils.isEmpty(savedtableAllocationModel.getGender())) {
                // Gender is matched case-insensitively. Any other value leaves both buttons
                // unchecked and genderValue unchanged.
                if (savedtableAllocationModel.getGender().equalsIgnoreCase("male")) {
                    male_rd.setChecked(true);
                } else if (savedtableAllocationModel.getGender().equalsIgnoreCase("female")) {
                    female_rd.setChecked(true);
                }
            }
        } else {
            // The fields are cleared before the watcher is attached, so the clearing never reaches
            // afterTextChanged and cannot consume the activity's submitted flag.
            resetViews();
            phone_edt_gst.addTextChangedListener(textWatcher);
        }

        // The anniversary row is visible only while "married" is checked. Clearing the group or
        // choosing unmarried hides it, but anniString keeps any date already picked.
        relation_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.married_rd) {
                    marriedValue = "1";
                    anni_rl.setVisibility(View.VISIBLE);
                } else if (checkedId == R.id.unmarried_rd) {
                    marriedValue = "0";
                    anni_rl.setVisibility(View.GONE);
                } else {
                    marriedValue = "";
                    anni_rl.setVisibility(View.GONE);
                }
            }
        });

        /**
         * On clicking date of birth show dialog
         */
        dob_edt_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setEnablePreviousDays(true);
                Calendar calendar = Calendar.getInstance();
                // The birth-date picker opens at 1 January 1980. Calendar months are 0-based, so
                // JANUARY is stored as month 0 in the arguments.
                calendar.set(1980, Calendar.JANUARY, 1);
                Bundle bundle = new Bundle();
                bundle.putInt("year", calendar.get(Calendar.YEAR));
                bundle.putInt("month", calendar.get(Calendar.MONTH));
                bundle.putInt("day", calendar.get(Calendar.DATE));
                datePicker.setArguments(bundle);

                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // DatePicker months are 0-based, hence the +1. Picking 5 March 1990 (month
                        // 2) stores "1990-3-5" with no zero padding and shows "5-3-1990".
                        dobString = year + "-" + (month + 1) + "-" + day;
                        dob_edt_gst.setText(day + "-" + (month + 1) + "-" + year);
                    }
                };
                datePicker.setCallBack(onDateSetListener);
                datePicker.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });

        /**
         * On clicking date of anniversary show dialog
         */
        anni_edt_gst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setEnablePreviousDays(true);

                // Unlike the birth-date picker, the anniversary picker opens on today's date.
                Calendar calendar = Calendar.getInstance();
                Bundle bundle = new Bundle();
                bundle.putInt("year", calendar.get(Calendar.YEAR));
                bundle.putInt("month", calendar.get(Calendar.MONTH));
                bundle.putInt("day", calendar.get(Calendar.DATE));
                datePicker.setArguments(bundle);

                DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        anniString = year + "-" + (month + 1) + "-" + day;
                        anni_edt_gst.setText(day + "-" + (month + 1) + "-" + year);
                    }
                };
                datePicker.setCallBack(onDateSetListener);
                datePicker.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });

        // The counter is shown only when no feedback sequence is set. Its text is still assigned
        // in both cases below.
        if (!TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
            count_txt.setVisibility(View.GONE);
        } else {
            count_txt.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(((FeedbackActivity) getActivity()).getFeedbackSequence())) {
            // Without a sequence the counter uses the activity's page counter, e.g. "1 / 4" after
            // setCurrentPage(1) with 4 total pages. With a sequence it uses the 0-based pager
            // position plus 1.
            count_txt.setText(((FeedbackActivity) getActivity()).getCurrentPage() + " / " + ((FeedbackActivity) getActivity()).getTotalPages());
        } else {
            count_txt.setText((((FeedbackActivity) getActivity()).mViewPager.getCurrentItem() + 1) + " / " + ((FeedbackActivity) getActivity()).getTotalPages());
        }
    }

    /**
     * Clears phone, name, the four stored values and the gender selection, hides the welcome text
     * and re-arms the lookup gate. The email and date fields and the marital radio group keep
     * their current content.
     */
    public void resetViews() {
        BLog.e(LOG_TAG, "resetViews");
        phone_edt_gst.setText("");
        name_edt_gst.setText("");
        this.dobString = "";
        this.anniString = "";
        this.marriedValue = "";
        this.genderValue = "";
        gender_rg.clearCheck();
        return_txt.setVisibility(View.GONE);
        shouldHitApi = true;

        // The scroll to the top is posted with a 300 ms delay on the handler of the calling
        // thread, rather than done immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_view.scrollTo(0, 0);
            }
        }, 300);
    }


    /**
     * Starts true; the watcher sets it to false as soon as a 10-character number is seen.
     */
    private boolean shouldHitApi = true;

    /**
     * Only afterTextChanged does any work; the other two callbacks are empty.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            BLog.e(LOG_TAG, "editable - " + editable.toString());
            BLog.e(LOG_TAG, "isFeedbackSubmitted - " + ((FeedbackActivity) activity).isFeedbackSubmitted());

            // After a submission the activity sets this flag. The first text change then clears
            // the field and resets the flag. The clear fires this method again, and with the flag
            // now false and length 0 nothing further happens.
            if (((FeedbackActivity) activity).isFeedbackSubmitted()) {
                editable.clear();
                ((FeedbackActivity) activity).setFeedbackSubmitted(false);
            } else if (editable.toString() != null && editable.toString().length() == 10) {
                // One-shot gate: it is cleared before the request, so further edits do not send
                // duplicate lookups. setView and resetViews re-arm it.
                if (shouldHitApi) {
                    shouldHitApi = false;
                    if (AppUtil.check_internet_connection(activity)) {
                        checkUserApi(editable.toString());
                    }
                }
            }
        }
    };


    /**
     * Called by the activity through RefreshDataCallback. It is skipped when the fragment is
     * detached. It repeats the saved-allocation prefill from initViews but leaves the watcher as
     * it is, so setting a 10-character phone can still start a lookup if the gate is open.
     */
    @Override
    public void refresh() {
        BLog.e("FeedbackScreen2", "refresh");
        if(isAdded() && getActivity() != null) {

            TableAllocationModel savedtableAllocationModel = ((FeedbackActivity) getActivity()).getSavedTableAllocationModel();
            if (savedtableAllocationModel != null) {

                if (!TextUtils.isEmpty(savedtableAllocationModel.getMobileNo())) {
                    phone_edt_gst.setText(savedtableAllocationModel.getMobileNo());
                }

                if (!TextUtils.isEmpty(savedtableAllocationModel.getName())) {
                    name_edt_gst.setText(savedtableAllocationModel.getName());
                }

                if (!TextUtils.isEmpty(savedtableAllocationModel.getGender())) {
                    if (savedtableAllocationModel.getGender().equalsIgnoreCase("male")) {
                        male_rd.setChecked(true);
                    } else if (savedtableAllocationModel.getGender().equalsIgnoreCase("female")) {
                        female_rd.setChecked(true);
                    }
                }

            } else {
               resetViews();
            }
        }
    }

    /**
     * Set view with existing user data
     */
    private void setView(final CustomerDetails customerDetails) {

        // A null customer leaves the form untouched. Otherwise the watcher is removed first, so
        // writing the returned phone number into the field cannot start another lookup for the
        // same customer.
        if (customerDetails != null) {
            phone_edt_gst.removeTextChangedListener(textWatcher);
            if (!TextUtils.isEmpty(customerDetails.getContactName())) {
                return_txt.setVisibility(View.VISIBLE);
                return_txt.setText("Welcome back, " + customerDetails.getContactName());
            } else {
                return_txt.setVisibility(View.VISIBLE);
                return_txt.setText("Welcome back");
            }

            phone_edt_gst.setText(customerDetails.getMobileNo());
            name_edt_gst.setText(customerDetails.getContactName());

            if (!TextUtils.isEmpty(customerDetails.getGender())) {
                // Gender is compared after lower-casing, so "Male" or "MALE" checks the male
                // button; the gender listener then sets genderValue.
                if (customerDetails.getGender().toLowerCase().equals("male")) {
                    male_rd.setChecked(true);
                } else if (customerDetails.getGender().toLowerCase().equals("female")) {
                    female_rd.setChecked(true);
                }
            }


            if (!TextUtils.isEmpty(customerDetails.getMarried())) {
                // Checking married_rd fires the relation listener, which sets marriedValue to "1"
                // and shows the anniversary row. The server's anniversary string is kept as-is in
                // anniString, and only the displayed text goes through DateUtil.
                if (customerDetails.getMarried().equals("1")) {
                    married_rd.setChecked(true);

                    if (!TextUtils.isEmpty(customerDetails.getAnniversary())) {
                        anni_edt_gst.setText(DateUtil.convertToReadableDate(customerDetails.getAnniversary()));
                        anniString = customerDetails.getAnniversary();
                    }
                } else if (customerDetails.getMarried().equals("0")) {
                    unmarried_rd.setChecked(true);
                }
            }

            // As with the anniversary, the raw server date goes to dobString and a readable form
            // to the field.
            if (!TextUtils.isEmpty(customerDetails.getDob())) {
                dob_edt_gst.setText(DateUtil.convertToReadableDate(customerDetails.getDob()));
                dobString = customerDetails.getDob();
            }


            // Two seconds after the form is filled, the watcher is attached again and the gate
            // re-armed. From then on, a new 10-character number starts a fresh lookup.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    phone_edt_gst.addTextChangedListener(textWatcher);
                    shouldHitApi = true;
                }
            }, 2000);
        }
    }

    /**
     * Sends the stored user id, password and business id with the phone number and shows the
     * progress row while waiting. Only the first list element is used. The form is filled only
     * when that element reports returning customer 1, so an empty list or a new customer leaves it
     * unchanged.
     */
    public void checkUserApi(final String phone) {
        BLog.e(LOG_TAG, "checkUserApi API - " + phone);

        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        user_progress_ll.setVisibility(View.VISIBLE);

        UenApiClient.create().contactHistoryFeedbackApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                phone).enqueue(new Callback<List<ContactDetailInner>>() {
            @Override
            public void onResponse(Call<List<ContactDetailInner>> call, Response<List<ContactDetailInner>> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Exceptions while reading the response are caught and printed, so the progress
                // row below is still hidden.
                try {
                    if (response.body() != null) {
                        if (response.isSuccessful()) {

                            List<ContactDetailInner> contactDetails = response.body();
                            if (contactDetails != null && contactDetails.size() > 0) {
                                ContactDetailInner temp = contactDetails.get(0);
                                BLog.e(LOG_TAG, "getReturningCustomer - " + temp.getReturningCustomer());
                                if (temp != null && temp.getReturningCustomer() == 1) {
                                    setView(temp.getCustomerDetails());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                user_progress_ll.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<ContactDetailInner>> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // On a failed call the progress row is hidden and the form is left as it was.
                user_progress_ll.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Uses the activity captured in onCreate to get the input method service and hides the
     * keyboard attached to the given field's window.
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregisters only while an activity is still attached, pairing with the registration in
        // onAttach.
        if(getActivity() != null){
            ((FeedbackActivity)getActivity()).unregisterDataUpdateListener(this);
        }
    }

}
