/*
 * Builds the form for creating a business offer or editing an existing one, and sends it to the
 * server. onCreateView inflates the layout, and initViews wires every widget listener and draws
 * the weekday circles. When the arguments carry an "offer_flow" parcelable, setViewData pre-fills
 * the form, and the fragment switches to update mode. The create button validates the input, turns
 * the daysChecked flags into the validDays string and calls offerApi with "add" or "update". The
 * response callback stores an OffersFlow row through DatabaseUtil and shows a success dialog;
 * after an add, that dialog clears the form. Listeners and the submit path share the fields
 * daysChecked, validDays, validTillDate, genderValue and currentDiscountType.
 */
package com.dalbero.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.OffersFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment holding the offer form; whether the offersFlow field is null decides between create and
 * update mode, both in the submit handler and in the success message.
 */
public class CreateOfferFragment extends Fragment {
    private static final String LOG_TAG = "CreateOfferFragment";
    private View rootView;
    private ImageView backImg;
    private Button view_offer, createOfferBtn;
    private LinearLayout daysLayout, valid_days_parent_ll;
    private HorizontalScrollView daysScrollView;
    /**
     * Single-letter weekday labels, Monday first; index i here matches index i in daysChecked and
     * day number i + 1 in the validDays string.
     */
    private String[] days = {"M", "T", "W", "T", "F", "S", "S"};
    /**
     * Per-weekday selection flags that setViewData, the day-circle taps and the submit handler
     * read and write; resetDaysView clears them all.
     */
    private boolean[] daysChecked = {false, false, false, false, false, false, false};
    private EditText offerNameEdt, tncEdt, discountValueEdt,
            minimumBillingAmountEdt, sms_value_edt, promo_edt;
    private TextView validTillDateEdt;
    private RadioGroup discountTypeRg, validAllDayRg, customerTypeRg;

    private RadioButton rdPercentage, rd_bogo, rdRupee, maleRd;

    private RadioButton femaleRd, coupleRd;
    /**
     * Numeric discount codes; offerApi sends the current one as a string, and setViewData switches
     * on the stored code to pick a radio button.
     */
    final int DISCOUNT_TYPE_PERCENTAGE = 1, DISCOUNT_TYPE_RUPEE = 2,
            DISCOUNT_TYPE_BOGO = 3, DISCOUNT_TYPE_CONDITIONAL = 4;
    private Activity activity;
    int currentDiscountType = DISCOUNT_TYPE_PERCENTAGE;
    /**
     * Server-formatted expiry date; the submit handler treats an empty value as "no date chosen"
     * and refuses to send.
     */
    private String validTillDate = "";
    /**
     * Comma-separated 1-based day numbers; "-1" is the value offerApi sends whenever the all-days
     * checkbox is ticked.
     */
    private String validDays = "-1";
    private ProgressDialog progressDialog;
    private UenPreferences preferences;
    private ScrollView scrollView;
    private OffersFlow offersFlow;
    private Spinner custSpinner;
    /**
     * Lowercase customer type sent with the offer; both the spinner listener and the radio group
     * listener write it.
     */
    private String genderValue = "male";
    private CheckBox valid_days_chk;
    private SwitchCompat switcher;
    /**
     * Main-thread handler used only to delay the scroll back to the top after resetViews.
     */
    private Handler scrollHandler = new Handler();
    final String screenName = "Create Offer Screen";
    /**
     * Date picker callback: it shows the date as day-month-year and keeps a server-format copy in
     * validTillDate for the request.
     */
    android.app.DatePickerDialog.OnDateSetListener ondate = new android.app.DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            // DatePicker months are zero-based, hence month + 1; for example, dayOfMonth 5 with
            // month 0 is shown as "5-1-" followed by the year.
            validTillDateEdt.setText(String.valueOf(dayOfMonth) + "-" + String.valueOf(month + 1) + "-" + String.valueOf(year));
            Calendar calendar = Calendar.getInstance();
            // Builds a Calendar at the picked day, keeping the current time of day, so DateUtil
            // can format it for the server.
            calendar.set(year, month, dayOfMonth);
            validTillDate = DateUtil.convertToServerDate(calendar.getTime());
            BLog.e("CreateOfferFragment", "dd - " + DateUtil.convertToServerDate(calendar.getTime()));
        }
    };

    public CreateOfferFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the application object to be an AppController and throws
        // ClassCastException otherwise.
        AppController appController = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    /**
     * The order matters here: activity and preferences must be set before initViews, because
     * addDaysView and the listeners use them, and initViews must run before setViewData, which
     * writes into the views it looks up.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.create_offer_layout, container, false);
        activity = getActivity();
        preferences = new UenPreferences(getActivity());
        initViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            // An offer passed under "offer_flow" switches the fragment to edit mode; with no
            // arguments, the form stays blank and submitting creates a new offer.
            offersFlow = bundle.getParcelable("offer_flow");
            setViewData(offersFlow);
        }

        DatabaseUtil.getAllOffers().size();

        return rootView;
    }

    /**
     * Copies a stored offer into the form, including the discount radio, promo code, weekday
     * flags, SMS switch and customer type; a null offer leaves the form untouched.
     */
    private void setViewData(OffersFlow offersFlow) {
        if (offersFlow != null) {
            BLog.e(LOG_TAG, "validTillDateEdt - " + offersFlow.getActiveTill());
            BLog.e(LOG_TAG, "getCode - " + offersFlow.getCode());
            validDays = offersFlow.getDaysValidOn();
            offerNameEdt.setText(offersFlow.getName());
            discountValueEdt.setText(String.valueOf(offersFlow.getDiscountValue()));
            minimumBillingAmountEdt.setText(String.valueOf(offersFlow.getMinimumBillingAmount()));
            tncEdt.setText(offersFlow.getTerms());
            validTillDateEdt.setText(offersFlow.getActiveTill());
            // validTillDate takes the displayed getActiveTill text as is, rather than the picker's
            // server conversion, until the user picks a new date.
            validTillDate = validTillDateEdt.getText().toString();

            // The BOGO case leaves the discount radios as they are, and any unknown code falls
            // back to the rupee radio.
            switch (offersFlow.getDiscountType()) {

                case DISCOUNT_TYPE_PERCENTAGE:
                    rdPercentage.setChecked(true);
                    break;
                case DISCOUNT_TYPE_RUPEE:
                    rdRupee.setChecked(true);
                    break;
                case DISCOUNT_TYPE_BOGO:
                    break;

                default:
                    rdRupee.setChecked(true);
                    break;
            }

            if (!TextUtils.isEmpty(offersFlow.getCode())) {
                promo_edt.setText(offersFlow.getCode());
            }

            BLog.e("CreateOfferFragment", "days: " + offersFlow.getDaysValidOn());

            // daysValidOn holds 1-based day numbers, so "1,3,5" marks indexes 0, 2 and 4 (Monday,
            // Wednesday, Friday). A non-numeric token makes Integer.parseInt throw
            // NumberFormatException, while "-1" becomes -2, which setDaysBoolValues ignores.
            String[] splttemp = offersFlow.getDaysValidOn().split(",");
            if (splttemp.length > 0) {
                for (int i = 0; i < splttemp.length; i++) {
                    BLog.e(LOG_TAG, "spl - " + splttemp[i]);
                    setDaysBoolValues(Integer.parseInt(splttemp[i]) - 1);
                }

                // allchecked ends true only when every flag is set, because the loop breaks at the
                // first unset one; in that case the all-days checkbox is ticked, which hides the
                // day picker through its listener.
                boolean allchecked = false;
                for (int i = 0; i < daysChecked.length; i++) {

                    BLog.e(LOG_TAG, "daysChecked - " + daysChecked[i]);
                    if (daysChecked[i]) {
                        allchecked = true;
                    } else {
                        allchecked = false;
                        break;
                    }
                }

                if (allchecked) {
                    valid_days_chk.setChecked(true);
                } else {
                    valid_days_chk.setChecked(false);
                }

                // Redraws the circles, because initViews drew them before these flags were set.
                addDaysView();
            }


            createOfferBtn.setText("UPDATE");

            sms_value_edt.setText(offersFlow.getOfferSms());

            // An SMS value of exactly "0" turns the switch off; any other value turns it on.
            if (offersFlow.getOfferSms().equals("0")) {
                switcher.setChecked(false);
            } else {
                switcher.setChecked(true);
            }


            BLog.e(LOG_TAG, "getCustomerType - " + offersFlow.getCustomerType());

            // The spinner positions used here must match the order of customerTypes in initViews: Male,
            // Female, Couple, All. An empty type is shown as male.
            if (offersFlow.getCustomerType() != null) {
                // Checking a radio here also fires the customerTypeRg listener, which sets
                // genderValue, and setSelection later fires the spinner's onItemSelected for the
                // same value.
                if (offersFlow.getCustomerType().isEmpty()) {
                    maleRd.setChecked(true);
                    custSpinner.setSelection(0);
                } else if (offersFlow.getCustomerType().equals("male")) {
                    maleRd.setChecked(true);
                    custSpinner.setSelection(0);
                } else if (offersFlow.getCustomerType().equals("female")) {
                    femaleRd.setChecked(true);
                    custSpinner.setSelection(1);
                } else if (offersFlow.getCustomerType().equals("couple")) {
                    coupleRd.setChecked(true);
                    custSpinner.setSelection(2);
                } else if (offersFlow.getCustomerType().equals("all")) {
                    // No radio button exists for "all", so coupleRd is checked; genderValue
                    // becomes "all" only through the spinner's selection callback at position 3.
                    coupleRd.setChecked(true);
                    custSpinner.setSelection(3);
                }
            }


        }
    }

    /**
     * Sets the flag for a zero-based day index from 0 to 6; any other value, such as -2 from a
     * "-1" token, matches no case and is ignored without error. For example, token "7" gives index
     * 6, which is Sunday.
     */
    private void setDaysBoolValues(int day) {
        BLog.e("CreateOfferFragment", "case: " + day);
        switch (day) {
            case 0:
                daysChecked[0] = true;
                break;
            case 1:
                daysChecked[1] = true;
                break;

            case 2:
                daysChecked[2] = true;
                break;
            case 3:
                daysChecked[3] = true;
                break;
            case 4:
                daysChecked[4] = true;
                break;
            case 5:
                daysChecked[5] = true;
                break;
            case 6:
                daysChecked[6] = true;
                break;

        }

    }

    /**
     * Looks up every widget, attaches all listeners, fills the customer spinner and draws the
     * initial, all-unselected day circles; it must run after rootView is inflated.
     */
    private void initViews() {

        valid_days_parent_ll = rootView.findViewById(R.id.valid_days_parent_ll);
        valid_days_chk = rootView.findViewById(R.id.valid_days_chk);
        promo_edt = rootView.findViewById(R.id.promo_edt);
        scrollView = rootView.findViewById(R.id.offer_scroll);
        custSpinner = rootView.findViewById(R.id.cust_type_spinner);
        switcher = rootView.findViewById(R.id.switcher);

        maleRd = rootView.findViewById(R.id.male_cust);
        femaleRd = rootView.findViewById(R.id.female_cust);
        coupleRd = rootView.findViewById(R.id.couple_cust);
        customerTypeRg = rootView.findViewById(R.id.customerTypeRg);
        sms_value_edt = rootView.findViewById(R.id.sms_value);
        view_offer = rootView.findViewById(R.id.view_offer);
        validTillDateEdt = rootView.findViewById(R.id.valid_till_date);
        rdPercentage = rootView.findViewById(R.id.rd_percentage);
        rd_bogo = rootView.findViewById(R.id.rd_bogo);
        rdRupee = rootView.findViewById(R.id.rd_rupee);

        daysScrollView = rootView.findViewById(R.id.days_horizontal_view);
        daysLayout = rootView.findViewById(R.id.days_ll);
        offerNameEdt = rootView.findViewById(R.id.offer_name);
        discountValueEdt = rootView.findViewById(R.id.discount_value);
        minimumBillingAmountEdt = rootView.findViewById(R.id.minimum_billing_amount);
        tncEdt = rootView.findViewById(R.id.tnc);
        backImg = rootView.findViewById(R.id.backImg);
        createOfferBtn = rootView.findViewById(R.id.create_offer);
        discountTypeRg = rootView.findViewById(R.id.rg_discount_type);
        validAllDayRg = rootView.findViewById(R.id.rg_valid_all);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        validTillDateEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BLog.e(LOG_TAG, "calendar click");
                showDatePicker();
            }
        });


        view_offer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Swaps the offer list into the offers_frame container, which must exist in the
                // host activity; adding to the back stack lets Back return to this form.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.offers_frame, new OfferListFragment());
                transaction.addToBackStack(LOG_TAG);
                transaction.commit();
            }
        });


        switcher.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {


            }
        });

        // The positions in this list (0 Male, 1 Female, 2 Couple, 3 All) are the ones mapped in
        // onItemSelected below and set by setViewData.
        List<String> customerTypes = new ArrayList<>();
        customerTypes.add("Male");
        customerTypes.add("Female");
        customerTypes.add("Couple");
        customerTypes.add("All");
        ArrayAdapter<String> customerTypeAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_guest, customerTypes);
        customerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        custSpinner.setAdapter(customerTypeAdapter);

        // Position-to-value mapping for genderValue; it fires on user picks and also after
        // programmatic setSelection calls in setViewData and resetViews.
        custSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        genderValue = "male";
                        break;
                    case 1:
                        genderValue = "female";
                        break;
                    case 2:
                        genderValue = "couple";
                        break;
                    case 3:
                        genderValue = "all";
                        break;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Ticking "valid all days" hides the per-day picker; offerApi then sends "-1" regardless
        // of the individual flags.
        valid_days_chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    valid_days_parent_ll.setVisibility(View.GONE);
                } else {
                    valid_days_parent_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        // Checks are done in order, and the first failure shows a toast and stops. The checks are
        // name, discount value, minimum bill, expiry date, and then at least one day unless all
        // days are ticked.
        createOfferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (offerNameEdt.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Offer name cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (discountValueEdt.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Discount value cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (minimumBillingAmountEdt.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "Minimum billing amount cannot be empty", Toast.LENGTH_SHORT).show();
                } else if (!validTillDate.isEmpty()) {

                    // isDaySelected becomes true as soon as any flag is set; with all-days ticked,
                    // no individual day is required.
                    boolean isDaySelected = false;
                    for (int i = 0; i < daysChecked.length; i++) {
                        if (daysChecked[i]) {
                            isDaySelected = true;
                            break;
                        } else
                            isDaySelected = false;
                    }

                    if (!isDaySelected && !valid_days_chk.isChecked()) {
                        Toast.makeText(activity, "Please select valid offer days", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // Rebuilds validDays from the flags only when the all-days box is unticked;
                    // otherwise the earlier value stays, and offerApi sends "-1" anyway.
                    if (!valid_days_chk.isChecked()) {
                        validDays = "";
                        for (int i = 0; i < daysChecked.length; i++) {
                            // Every index before the last appends "n,", and the last index appends
                            // "7" without a comma. For example, Monday, Wednesday and Sunday give
                            // "1,3,7", while Monday and Wednesday alone give "1,3,".
                            if (i < (daysChecked.length - 1)) {
                                if (daysChecked[i]) {
                                    validDays = validDays + String.valueOf(i + 1) + ",";
                                }

                            } else {
                                if (daysChecked[i]) {
                                    validDays = validDays + String.valueOf(i + 1);
                                }
                            }

                        }
                    }

                    BLog.e(LOG_TAG, "validDays - " + validDays);


                    // Integer.parseInt throws NumberFormatException if either numeric field holds
                    // non-digits or exceeds the int range; the empty checks above only exclude
                    // blank text.
                    OffersFlow offersFlow = new OffersFlow("", preferences.getUserData().getBusinessId(), offerNameEdt.getText().toString(),
                            currentDiscountType, Integer.parseInt(discountValueEdt
                            .getText().toString()),
                            Integer.parseInt(minimumBillingAmountEdt.getText().toString()), tncEdt.getText().toString(),
                            validDays,
                            validTillDate, "",
                            DateUtil.getCurrentTimeStamp(), 1, 0, 0, genderValue, sms_value_edt.getText().toString());
                    // The local variable shadows the field, so the qualified name reaches the
                    // offer passed in arguments; its presence chooses an update with its server
                    // offer id over an add.
                    if (CreateOfferFragment.this.offersFlow != null) {
                        offersFlow.setId(CreateOfferFragment.this.offersFlow.getId());
                        offerApi("update", CreateOfferFragment.this.offersFlow.getOffer_id());
                    } else {
                        offerApi("add", "");
                    }


                } else {
                    Toast.makeText(activity, "Please select valid till date", Toast.LENGTH_SHORT).show();
                }


            }
        });

        // Only three radios exist, so "all" can be chosen only from the spinner.
        customerTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == R.id.male_cust) {
                    genderValue = "male";
                } else if (checkedId == R.id.female_cust) {
                    genderValue = "female";
                } else if (checkedId == R.id.couple_cust) {
                    genderValue = "couple";
                }
            }
        });

        // Switching to BOGO hides the value field, while percentage and rupee show it with their
        // own hints; the chosen code goes into currentDiscountType for offerApi.
        discountTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rd_percentage) {
                    discountValueEdt.setVisibility(View.VISIBLE);
                    discountValueEdt.setHint("Set Percentage Value");
                    currentDiscountType = DISCOUNT_TYPE_PERCENTAGE;
                } else if (checkedId == R.id.rd_rupee) {
                    discountValueEdt.setVisibility(View.VISIBLE);
                    discountValueEdt.setHint("Enter Amount");
                    currentDiscountType = DISCOUNT_TYPE_RUPEE;
                } else if (checkedId == R.id.rd_bogo) {
                    discountValueEdt.setVisibility(View.GONE);
                    discountValueEdt.setHint("Enter Amount");
                    currentDiscountType = DISCOUNT_TYPE_BOGO;
                }
            }
        });

        validAllDayRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // Draws the seven circles from the current flags, which are all false on a fresh form.
        addDaysView();


    }

    /**
     * Recreates the seven day views from scratch so that their colours reflect daysChecked: white
     * on the app-colour circle when selected, black on grey when not.
     */
    private void addDaysView() {
        daysLayout.removeAllViews();
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        for (int i = 0; i < days.length; i++) {

            // Inflating with a null parent returns the item's root view without parent-derived
            // layout params; the lint warning is suppressed for that reason.
            @SuppressLint("InflateParams") View view = inflater.inflate(R.layout.day_item_layout_2, null);
            final TextView txt = view.findViewById(R.id.day_txt);
            // The view id doubles as the index into daysChecked
            txt.setId(i);
            txt.setText("" + days[i]);

            if (daysChecked[i]) {
                txt.setTextColor(Color.WHITE);
                AppUtil.setCustomBackgroundDrawable(activity, txt, R.drawable.cirlce_app_color);

            } else {
                txt.setTextColor(Color.BLACK);
                AppUtil.setCustomBackgroundDrawable(activity, txt, R.drawable.circle_grey);
            }

            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The tapped view's id is its day index, so the tap flips exactly the matching
                    // flag and restyles that circle.
                    if (daysChecked[view.getId()]) {
                        daysChecked[view.getId()] = false;
                        txt.setTextColor(Color.BLACK);
                        AppUtil.setCustomBackgroundDrawable(activity, view, R.drawable.circle_grey);

                    } else {
                        daysChecked[view.getId()] = true;
                        txt.setTextColor(Color.WHITE);
                        AppUtil.setCustomBackgroundDrawable(activity, view, R.drawable.cirlce_app_color);
                    }
                }
            });

            daysLayout.addView(view);

        }
    }

    /**
     * Restores the all-days default ("-1"), clears every flag and redraws the unselected circles.
     */
    private void resetDaysView() {
        validDays = "-1";
        for (int i = 0; i < daysChecked.length; i++) {
            daysChecked[i] = false;
        }
        addDaysView();
    }

    /**
     * Opens the picker at today's date by passing year, month and day in the arguments; the chosen
     * date comes back through ondate.
     */
    private void showDatePicker() {
        DatePickerFragment date = new DatePickerFragment();
        // Calendar to get current date
        Calendar calender = Calendar.getInstance();
        Bundle args = new Bundle();
        args.putInt("year", calender.get(Calendar.YEAR));
        args.putInt("month", calender.get(Calendar.MONTH));
        args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
        date.setArguments(args);
        date.setCallBack(ondate);
        // The picker is shown with the activity's platform fragment manager, not this fragment's
        // manager.
        date.show(getActivity().getFragmentManager(), "Date Picker");
    }

    private String getValidDays() {
        String validDays = "";
        String[] bits = this.validDays.split(",");
        if (bits != null && bits.length > 0) {
            for (int i = 0; i < bits.length; i++) {


                if (Boolean.parseBoolean(bits[i])) {
                    i++;
                    validDays = validDays + i + ",";
                }
            }
        }
        BLog.e(LOG_TAG, "getValidDays - " + validDays);
        return validDays;
    }


    /**
     * Non-cancelable confirmation: only OK closes it. resetNow is true after an add, so the form
     * is cleared for the next offer; after an update, the edited values stay on screen.
     */
    private void showOfferSuccessDialog(final boolean resetNow) {
        MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .title("").customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {

                        if (resetNow) {
                            resetViews();
                        }
                        dialog.dismiss();

                    }
                }).onNegative(new MaterialDialog.SingleButtonCallback() {

                    @Override
                    public void onClick(@NonNull MaterialDialog dialog,
                                        @NonNull DialogAction which) {
                        dialog.dismiss();

                    }
                }).cancelable(false)
                .show();
        // The message view can only be looked up after show(), because the custom layout is
        // inflated by the builder.
        TextView dia_msg = (TextView) materialDialog.getCustomView().findViewById(
                R.id.dia_msg);
        // An offer passed in arguments means this was an edit, so the wording says "Updated".
        if (offersFlow != null) {
            dia_msg.setText("Offer Successfully Updated");
        } else {
            dia_msg.setText("Offer Successfully created");
        }
    }

    /**
     * Clears the text fields, the date, the customer type and the day selection; the discount-type
     * radio, the SMS switch and the all-days checkbox keep their current state.
     */
    private void resetViews() {
        promo_edt.setText("");
        offerNameEdt.setText("");
        tncEdt.setText("");
        discountValueEdt.setText("");
        minimumBillingAmountEdt.setText("");
        sms_value_edt.setText("");
        validTillDateEdt.setText("");
        maleRd.setChecked(true);
        validTillDate = "";
        genderValue = "male";
        custSpinner.setSelection(0);

        // The scroll to the top is posted 300 ms later on scrollHandler instead of running at
        // once.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        }, 300);

        resetDaysView();
    }


    /**
     * Shows a blocking progress dialog and sends the form with the stored user id, password and
     * business id from preferences. The callback runs on the main thread, and it dismisses the
     * dialog on both response and failure.
     */
    private void offerApi(final String action, String offer_id) {
        BLog.e(LOG_TAG, "offerApi called");

        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing",
                false);
        progressDialog.show();

        BLog.e(LOG_TAG, "validTillDate - " + validTillDate);

        Call<JsonElement> call = UenApiClient.create().offerApi(action, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                offerNameEdt.getText().toString(), DateUtil.getCurrentTimeStamp(), String.valueOf(currentDiscountType),
                discountValueEdt.getText().toString(), "", minimumBillingAmountEdt.getText().toString(),
                valid_days_chk.isChecked() ? "-1" : validDays, tncEdt.getText().toString(), validTillDate, offer_id, "", "",
                promo_edt.getText().toString());
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // A null body (for example on a non-2xx status) is only logged, and no local row
                // or dialog is produced.
                if (response.body() != null) {
                    if (action.equals("add")) {
                        try {
                            // For an add, the "success" field holds the new offer's server id,
                            // which is stored as offer_id on the local row.
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();


                            OffersFlow offersFlow = new OffersFlow("", preferences.getUserData().getBusinessId(),
                                    offerNameEdt.getText().toString(), currentDiscountType,
                                    Integer.parseInt(discountValueEdt.getText().toString().isEmpty() ? "0" : discountValueEdt.getText().toString()),
                                    Integer.parseInt(minimumBillingAmountEdt.getText().toString().isEmpty() ? "0" : minimumBillingAmountEdt.getText().toString()),
                                    tncEdt.getText().toString(), valid_days_chk.isChecked() ? "-1" : validDays,
                                    validTillDate, "", DateUtil.getCurrentTimeStamp(),
                                    1, 0, 0, genderValue, sms_value_edt.getText().toString());
                            offersFlow.setOffer_id(success);
                            DatabaseUtil.addOfferToDb(offersFlow);

                            BLog.e(LOG_TAG, "saved activeTill - " + offersFlow.getActiveTill());
                            BLog.e(LOG_TAG, "success - " + success);
                            showOfferSuccessDialog(true);
                        } catch (Exception e) {

                            e.printStackTrace();
                        }

                    } else if (action.equals("update")) {
                        try {
                            // For an update, the row keeps the local id of the edited offer so
                            // that addOfferToDb receives the same row identity.
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            OffersFlow offersFlow = new OffersFlow("", preferences.getUserData().getBusinessId(),
                                    offerNameEdt.getText().toString(), currentDiscountType, Integer.parseInt(discountValueEdt.getText().toString()),
                                    Integer.parseInt(minimumBillingAmountEdt.getText().toString()), tncEdt.getText().toString(), validDays,
                                    validTillDate, "",
                                    DateUtil.getCurrentTimeStamp(), 1, 0, 0, genderValue, sms_value_edt.getText().toString());

                            offersFlow.setId(CreateOfferFragment.this.offersFlow.getId());
                            DatabaseUtil.addOfferToDb(offersFlow);

                            BLog.e(LOG_TAG, "success - " + success);
                            showOfferSuccessDialog(false);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    } else if (action.equals("list")) {
                        try {
                            BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                            // A list response holds an array under "success"; each element becomes
                            // one local OffersFlow row.
                            JsonArray offerList = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (offerList.size() > 0) {
                                for (int i = 0; i < offerList.size(); i++) {
                                    // A JSON null for createdAt becomes an empty string; if the
                                    // key is absent, get returns null and the call throws, and the
                                    // catch below ends the loop.
                                    String offerCreatedAt = offerList.get(i).getAsJsonObject().get("createdAt").isJsonNull()
                                            ? "" : offerList.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                    OffersFlow offersFlow = new OffersFlow(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            offerList.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            offerList.get(i).getAsJsonObject().getAsJsonPrimitive("offerName").getAsString(),
                                            Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("offerType").getAsString()),
                                            Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("discountValue").getAsString()),
                                            Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("minBilling").getAsString()),
                                            offerList.get(i).getAsJsonObject().getAsJsonPrimitive("tnc").getAsString(),
                                            offerList.get(i).getAsJsonObject().getAsJsonPrimitive("validDays").getAsString(),
                                            offerList.get(i).getAsJsonObject().getAsJsonPrimitive("activeTill").getAsString(),
                                            offerList.get(i).getAsJsonObject().getAsJsonPrimitive("maxDiscount").getAsString(),
                                            offerCreatedAt == null ? "" : offerCreatedAt,
                                            Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString()),
                                            Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("validityType").getAsString()),
                                            Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("validityValue").getAsString()),
                                            offerList.get(i).getAsJsonObject().get("customerType").isJsonNull() ? "" : offerList.get(i).getAsJsonObject().getAsJsonPrimitive("customerType").getAsString(),
                                            offerList.get(i).getAsJsonObject().get("offerSms").isJsonNull() ? "0" : offerList.get(i).getAsJsonObject().getAsJsonPrimitive("offerSms").getAsString());

                                    offersFlow.setOffer_id(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());
                                    // validityType and validityValue are passed to the constructor
                                    // and then set again through their setters with the same
                                    // parsed values.
                                    offersFlow.setValidityType(Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("validityType").getAsString()));
                                    offersFlow.setValidityValue(Integer.parseInt(offerList.get(i).getAsJsonObject().getAsJsonPrimitive("validityValue").getAsString()));

                                    DatabaseUtil.addOfferToDb(offersFlow);

                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs after every branch: if the body has an "error" field, it is shown as a
                    // toast. When the field is absent, getAsJsonPrimitive returns null, the call
                    // throws, and the catch only prints the trace.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }

                // Dismissing only after the branches keeps the progress dialog up until the local
                // save and the success dialog have been done.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable cause) {
                // Network or conversion failure: the error is printed, the URL is logged and the
                // dialog is dismissed, with nothing shown to the user.
                cause.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }
}
