/*
 * Runs a one-screen club guest check-in form. It builds the form from its views and a stored
 * module configuration, checks the input, and then either posts the check-in through Retrofit or,
 * when the connectivity check fails, saves it locally through DatabaseUtil. Listeners on the radio
 * groups, spinners and checkboxes keep shared fields (genderValue, marriedValue, paymentType,
 * anniString, checkList) in step with the UI, and addoClubCheckin reads those fields instead of
 * the widgets. After an online check-in, the server's id_card value decides whether the upload
 * button offers to photograph an ID or to view the stored ones. Photographing goes through
 * openCamera, then onActivityResult compresses the file the camera app wrote, and uploadIdCardApi
 * posts it with currentPhone, which only an earlier online check-in sets.
 */
package com.dalbero.fragment.club_checkin;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.adapter.ClubCheckInImageAdapter;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.ClubCheckInFlow;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.ModuleModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The fields below hold form state between listener callbacks and network responses; resetViews
 * returns most of them to their starting values.
 */
public class ClubCheckInFragment extends Fragment {

    private static final String LOG_TAG = "ClubCheckInFragment" ;
    final String screenName = "Club CheckIn Screen";
    private TextView back_txt, merchantLocationTxt, merchantNameTxt;
    private CircleImageView pic;
    private View rootView, dummy_view;
    private RelativeLayout sec_gst_ll, anni_rl;
    private LinearLayout marriedRl, visitLL;
    private Button add_guest_btn, upload_btn, new_checkin_btn;
    private ScrollView scroll_view;
    private TextView first_name_title;
    private EditText name_edt_gst, sec_name_edt_gst, amt_rec_edt_gst,amt_cpn_edt_gst, reff_edt_gst,
            anni_edt_gst, pax_edt_gst, phone_edt_gst;
    private Spinner ref_spinner, guest_type_spinner;
    private RelativeLayout parentRl;
    private RadioGroup gender_rg, payment_rg, relation_rg;
    private RadioButton male_rd, female_rd, couple_rd, married_rd, cash_rd;
    private UenPreferences preferences;
    /**
     * anniString holds the anniversary as year-month-day with unpadded month and day, stays empty
     * until a date is picked, and is sent as-is with each check-in.
     */
    private String dobString = "", anniString = "";
    /**
     * genderValue is written by both gender_rg and guest_type_spinner, so whichever changed last
     * decides what is sent; marriedValue is "1", "0" or empty depending on relation_rg and the
     * module config.
     */
    private String genderValue = "male", marriedValue = "";
    /**
     * Used to delay scrolling by 300 ms so the ScrollView has measured views whose visibility just
     * changed.
     */
    private Handler scrollHandler = new Handler();
    /**
     * cameraPicFile is the content URI handed to the camera app; imageFile is the matching File
     * that onActivityResult decodes, rewrites and uploads. Both are replaced on each openCamera
     * call.
     */
    private Uri cameraPicFile = null;
    private File imageFile = null;
    /**
     * currentPhone is captured only on an online check-in and is the phone sent with the ID
     * upload; uploadTarget is "up" to take a photo or "vw" to view the IDs named in globalIdUrl;
     * paymentType is "cash" or "card".
     */
    private String currentPhone = "", uploadTarget = "up", globalIdUrl = "", paxValue = "1", paymentType = "cash";
    /**
     * Shared by the check-in and upload calls; each callback dismisses whichever dialog was
     * created last.
     */
    private ProgressDialog progressDialog;
    private CheckBox pubCheck, screeningCheck, grillCheck;
    /**
     * Names of checked visit reasons in the order they were checked; they are joined with commas
     * when sent, so checking grill then pub gives "grill,pub".
     */
    private List<String> checkList = new ArrayList<>();


    public ClubCheckInFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.club_checkin_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        // initViews must run first because both config methods below change the visibility of
        // views it looks up.
        initViews();
        setupAddFieldsAsPerConfig();
        // Removal runs after addition, so a field listed in both addFields and removeFields ends
        // up hidden.
        setupRemoveFieldsAsPerConfig();
        return rootView;
    }


    /**
     * Looks up every widget, fills the merchant header from stored user data, sets default
     * visibility and attaches all listeners; the add-guest button's listener is where a check-in
     * starts.
     */
    private void initViews() {
        anni_edt_gst = rootView.findViewById(R.id.anni_edt_gst);
        relation_rg = rootView.findViewById(R.id.relation_rg);
        married_rd = rootView.findViewById(R.id.married_rd);
        anni_rl = rootView.findViewById(R.id.anni_rl);
        marriedRl = rootView.findViewById(R.id.married_rl);
        pubCheck = rootView.findViewById(R.id.pub_chk);
        screeningCheck = rootView.findViewById(R.id.screen_chk);
        grillCheck = rootView.findViewById(R.id.grill_chk);

        visitLL = rootView.findViewById(R.id.visit_rl);
        back_txt = rootView.findViewById(R.id.back_txt);
        payment_rg = rootView.findViewById(R.id.payment_rg);
        cash_rd = rootView.findViewById(R.id.cash_rd);
        pax_edt_gst = rootView.findViewById(R.id.pax_edt_gst);
        guest_type_spinner = rootView.findViewById(R.id.gst_type_spinner);
        first_name_title = rootView.findViewById(R.id.name_title);
        ref_spinner = rootView.findViewById(R.id.ref_spinner);
        new_checkin_btn = rootView.findViewById(R.id.reset_btn);
        scroll_view = rootView.findViewById(R.id.scroll_view);
        dummy_view = rootView.findViewById(R.id.dummy_view);
        upload_btn = rootView.findViewById(R.id.upload_btn);
        amt_cpn_edt_gst = rootView.findViewById(R.id.amt_cpn_edt_gst);
        amt_rec_edt_gst = rootView.findViewById(R.id.amt_rec_edt_gst);
        sec_name_edt_gst = rootView.findViewById(R.id.sec_name_edt_gst);
        sec_gst_ll = rootView.findViewById(R.id.sec_gst_ll);
        parentRl = rootView.findViewById(R.id.parent);

        phone_edt_gst = rootView.findViewById(R.id.phone_edt_gst);
        name_edt_gst = rootView.findViewById(R.id.name_edt_gst);
        reff_edt_gst = rootView.findViewById(R.id.reff_edt_gst);

        gender_rg = rootView.findViewById(R.id.gender_rg);
        add_guest_btn = rootView.findViewById(R.id.add_guest_btn);

        male_rd = rootView.findViewById(R.id.male_rd);
        female_rd = rootView.findViewById(R.id.female_rd);
        couple_rd = rootView.findViewById(R.id.couple_rd);


        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);

        merchantNameTxt.setText(preferences.getUserData().getName());
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String logoName = preferences.getUserData().getLogo();
        // Picasso runs only when a logo name is stored; the name is appended to a fixed base path.
        if (logoName != null && !logoName.isEmpty()) {
            Picasso.get()
                    .load("http://www.checkin.example/images/addo/logos/" + logoName)
                    .into(pic);
        }

        // The referral text and pax start hidden, with pax "1", matching the first entries of
        // ref_spinner ("None") and guest_type_spinner ("Male").
        reff_edt_gst.setVisibility(View.GONE);
        pax_edt_gst.setVisibility(View.GONE);
        pax_edt_gst.setText("1");
        sec_gst_ll.setVisibility(View.GONE);

        // Any checked button other than married_rd counts as not married ("0") and hides the
        // anniversary row; this also fires when resetViews checks married_rd, which sets "1" and
        // shows the row.
        relation_rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            if(checkedId == R.id.married_rd){
                marriedValue = "1";
                anni_rl.setVisibility(View.VISIBLE);
            } else {
                marriedValue = "0";
                anni_rl.setVisibility(View.GONE);
            }


        });

        // Each checkbox adds its name when checked and removes it when unchecked, so the list
        // mirrors the three boxes.
        pubCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                checkList.add("pub");
            } else {
                checkList.remove("pub");
            }
        });
        screeningCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                checkList.add("screening");
            } else {
                checkList.remove("screening");
            }
        });
        grillCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if(b) {
                checkList.add("grill");
            } else {
                checkList.remove("grill");
            }
        });

        // Only cash_rd and credit_rd are mapped; any other id leaves paymentType unchanged.
        payment_rg.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.cash_rd){
                paymentType = "cash";
            } else if(checkedId == R.id.credit_rd){
                paymentType = "card";
            }
        });

        back_txt.setOnClickListener(v -> getActivity().finish());

        // Opens a date picker preset to today, with earlier days allowed.
        anni_edt_gst.setOnClickListener(v -> {
            final DatePickerFragment datePicker = new DatePickerFragment();
            datePicker.setEnablePreviousDays(true);
            Calendar ca = Calendar.getInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("year", ca.get(Calendar.YEAR));
            bundle.putInt("month", ca.get(Calendar.MONTH));
            bundle.putInt("day", ca.get(Calendar.DAY_OF_MONTH));
            datePicker.setArguments(bundle);
            datePicker.setCallBack(new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    // monthOfYear is zero-based, hence the +1: picking day 5 of month index 2
                    // stores "year-3-5" and displays "5-3-year", and neither form is zero-padded.
                    anniString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    anni_edt_gst.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                }
            });
            datePicker.show(getActivity().getFragmentManager(), "Date Picker");
        });

        // Couple reveals the second-name row and relabels the first name field; male and female
        // hide the row again, but a second name typed earlier stays in sec_name_edt_gst and is
        // still sent.
        gender_rg.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            if (checkedId == R.id.male_rd) {
                genderValue = "male";
                sec_gst_ll.setVisibility(View.GONE);
                name_edt_gst.setHint("Guest Name");
                first_name_title.setText("Guest Name");
            } else if (checkedId == R.id.female_rd) {
                genderValue = "female";
                sec_gst_ll.setVisibility(View.GONE);
                name_edt_gst.setHint("Guest Name");
                first_name_title.setText("Guest Name");
            } else {
                genderValue = "couple";
                sec_gst_ll.setVisibility(View.VISIBLE);
                name_edt_gst.setHint("First Guest Name");
                first_name_title.setText("First Guest Name");
            }
        });

        // Without camera permission the tap only requests it (request code 0) and does nothing
        // else, so the user taps again once it is granted. In "up" mode it needs connectivity
        // before opening the camera; in "vw" mode it reopens the stored ID images.
        upload_btn.setOnClickListener(v -> {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]
                        { Manifest.permission.CAMERA }, 0);
            } else {
                if (uploadTarget.equals("up")){

                    if (!AppUtil.check_internet(getActivity(), true, true)) {
                        return;
                    }
                    openCamera();
                } else {
                    if(globalIdUrl != null && !globalIdUrl.isEmpty()) {
                        showGuestIdDialog(globalIdUrl);
                    }
                }
            }
        });

        // Spinner positions are used as indices in the listeners below, so reordering these arrays
        // changes behaviour: for referral, 0 is None and 3 is Enter Name; for guest type, 0 to 3
        // map to male, female, couple and group.
        String[] refList = new String[]{"None", "GM", "Manager", "Enter Name"};
        String[] genderList = new String[]{"Male", "Female", "Couple", "Group"};

        List<String> referralList = new ArrayList<String>(Arrays.asList(refList));
        List<String> guestList = new ArrayList<String>(Arrays.asList(genderList));

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_text_guest, referralList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        ref_spinner.setAdapter(spinnerArrayAdapter);
        ref_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "Enter Name" shows an empty field for free text; "None" clears and hides it;
                // "GM" or "Manager" copies the label into the hidden field, so that label becomes
                // the referral that is sent.
                if(position == 3){
                    reff_edt_gst.setText("");
                    reff_edt_gst.setVisibility(View.VISIBLE);
                } else if(position == 0){
                    reff_edt_gst.setText("");
                    reff_edt_gst.setVisibility(View.GONE);
                } else {
                    BLog.e(LOG_TAG, "sp name - " + parent.getItemAtPosition(position).toString());
                    reff_edt_gst.setText(parent.getItemAtPosition(position).toString());
                    reff_edt_gst.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_text_guest, guestList);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        guest_type_spinner.setAdapter(spinnerArrayAdapter2);
        guest_type_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Sets genderValue and pax: 1 for male or female, 2 for a couple, and an empty
                // visible field for a group so the count must be typed.
                switch (position){
                    case 0:
                        genderValue = "male";
                        pax_edt_gst.setText("1");
                        pax_edt_gst.setVisibility(View.GONE);
                        break;
                    case 1:
                        genderValue = "female";
                        pax_edt_gst.setText("1");
                        pax_edt_gst.setVisibility(View.GONE);
                        break;
                    case 2:
                        genderValue = "couple";
                        pax_edt_gst.setText("2");
                        pax_edt_gst.setVisibility(View.GONE);
                        break;
                    case 3:
                        genderValue = "group";
                        pax_edt_gst.setText("");
                        pax_edt_gst.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        new_checkin_btn.setOnClickListener(v -> {
            // Clears the form for the next guest without sending anything.
            resetViews();
        });


        add_guest_btn.setOnClickListener(v -> {

            Calendar calendar = Calendar.getInstance();
            // Hour of day 0 to 23 from the device clock; the referral rules below apply when it is
            // 23 or at most 10, that is from 23:00 through 10:59. At hour 2 they apply; at hour 15
            // they do not.
            int timeOfDay = calendar.get(Calendar.HOUR_OF_DAY);
            BLog.e(LOG_TAG, "Hour: " + calendar.get(Calendar.HOUR_OF_DAY));

            // When the connectivity check fails, extra rules apply: a male guest or a couple with
            // an empty or "0" coupon amount and no referral in that hour range is refused. Only an
            // exact "0" counts as zero, so "0.0" passes. When connected, only the phone number is
            // required.
            if (!AppUtil.check_internet(getActivity(), false, true)) {
                if(phone_edt_gst.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else if(genderValue.toLowerCase().equals("male") && reff_edt_gst.getText().toString().isEmpty()
                        && (amt_cpn_edt_gst.getText().toString().isEmpty() || amt_cpn_edt_gst.getText().toString().equals("0"))
                        && (timeOfDay >= 23 || timeOfDay <= 10)){
                    Toast.makeText(getActivity(), "Referred by is mandatory for Male Guests with Zero Amount", Toast.LENGTH_SHORT).show();
                } else if(genderValue.toLowerCase().equals("couple")  && (amt_cpn_edt_gst.getText().toString().isEmpty() || amt_cpn_edt_gst.getText().toString().equals("0"))
                        && reff_edt_gst.getText().toString().isEmpty() && (timeOfDay >= 23 || timeOfDay <= 10)){
                    Toast.makeText(getActivity(), "Referred by is mandatory for Couple with Zero Amount coming after 11 PM", Toast.LENGTH_SHORT).show();
                } else {
                    addoClubCheckin();
                }
            } else {
                if(phone_edt_gst.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Phone number is required", Toast.LENGTH_SHORT).show();
                } else {
                    addoClubCheckin();
                }
            }
        });
        ViewUtil.hideKeyboard(getActivity());
    }

    /**
     * Reads the stored module config's addFields as a comma-separated list and shows each named
     * row. Entries must match exactly because they are not trimmed, unknown names are only logged,
     * and a null config or empty list changes nothing.
     */
    private void setupAddFieldsAsPerConfig() {
        ModuleModel moduleModel = preferences.getClubCheckInModuleData();
        BLog.e(LOG_TAG, "moduleModel 1 - " + (moduleModel != null ? moduleModel.getModuleName() : null));
        if (moduleModel != null) {
            if (moduleModel.getAddFields() != null && !moduleModel.getAddFields().isEmpty()) {
                String[] addArray = moduleModel.getAddFields().split(",");
                if (addArray != null && addArray.length > 0) {

                    for (int i = 0; i < addArray.length; i++) {
                        switch (addArray[i]) {

                            case "anni" :
                                BLog.e(LOG_TAG, "anni add");
                                anni_rl.setVisibility(View.VISIBLE);
                                break;

                            case "married" :
                                BLog.e(LOG_TAG, "married add");
                                marriedRl.setVisibility(View.VISIBLE);
                                // Listing "married" also sets marriedValue to "1" before any radio
                                // button is touched.
                                marriedValue = "1";
                                break;

                            case "reasonForVisit" :
                                BLog.e(LOG_TAG, "visit add");
                                visitLL.setVisibility(View.VISIBLE);
                                break;


                            default :
                                BLog.e(LOG_TAG, "default add");

                        }
                    }
                }
            }
        }
    }

    /**
     * Same parsing as setupAddFieldsAsPerConfig, but it hides rows instead; marriedValue is left
     * as it was.
     */
    private void setupRemoveFieldsAsPerConfig() {
        ModuleModel moduleModel = preferences.getClubCheckInModuleData();
        BLog.e(LOG_TAG, "moduleModel 2 - " + (moduleModel != null ? moduleModel.getRemoveFields() : null));
        if (moduleModel != null) {
            if (moduleModel.getRemoveFields() != null && !moduleModel.getRemoveFields().isEmpty()) {
                String[] removeArray = moduleModel.getRemoveFields().split(",");
                if (removeArray != null && removeArray.length > 0) {

                    for (int i = 0; i < removeArray.length; i++) {
                        switch (removeArray[i]) {

                            case "anni" :
                                BLog.e(LOG_TAG, "anni remove");
                                anni_rl.setVisibility(View.GONE);
                                break;

                            case "married" :
                                BLog.e(LOG_TAG, "married remove");
                                marriedRl.setVisibility(View.GONE);
                                break;

                            case "reasonForVisit" :
                                BLog.e(LOG_TAG, "visit remove");
                                visitLL.setVisibility(View.GONE);
                                break;


                            default :
                                BLog.e(LOG_TAG, "default remove");

                        }
                    }
                }
            }
        }
    }

    /**
     * Creates a fresh output file, grants read and write access on its URI to every app that can
     * handle ACTION_IMAGE_CAPTURE, and starts the camera with request code 100, which
     * onActivityResult matches. Any exception becomes a generic toast.
     */
    private void openCamera(){
        if (AppUtil.deviceHasCamera(getActivity())){
            try {
                cameraPicFile = getImageFileUri();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    // Camera apps run in other processes, so without this grant they cannot write
                    // the photo into the FileProvider URI.
                    getActivity().grantUriPermission(packageName, cameraPicFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // With EXTRA_OUTPUT set, the camera writes the full-size photo to the file, which
                // is why onActivityResult reads imageFile and not the result Intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicFile);
                startActivityForResult(intent, 100);
            } catch (Exception ex) {
                ex.printStackTrace();
                Toast.makeText(getActivity(), "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getActivity(), "Device does not have camera", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Empties the text fields and restores defaults. Checking married_rd, male_rd and cash_rd
     * fires their group listeners, and the spinner selections fire their item listeners, so
     * marriedValue, the name labels and pax follow. Clearing globalIdUrl and currentPhone means a
     * later ID upload needs a new online check-in.
     */
    private void resetViews() {
        phone_edt_gst.setText("");
        name_edt_gst.setText("");
        sec_name_edt_gst.setText("");
        amt_rec_edt_gst.setText("");
        amt_cpn_edt_gst.setText("");
        reff_edt_gst.setText("");
        genderValue = "male";
        paymentType = "cash";
        married_rd.setChecked(true);
        male_rd.setChecked(true);
        upload_btn.setVisibility(View.GONE);
        new_checkin_btn.setVisibility(View.GONE);
        scrollToTop();
        globalIdUrl = "";
        currentPhone = "";
        ref_spinner.setSelection(0);
        guest_type_spinner.setSelection(0);
        cash_rd.setChecked(true);
        anniString = "";
    }

    private void scrollToTop() {
        // The 300 ms delay lets pending layout finish before scrolling to the top.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_view.scrollTo(0,0);
            }
        }, 300);
    }

    private Uri getImageFileUri() {
        // Builds a timestamped JPEG file in a public Pictures subfolder and returns its
        // FileProvider URI, or returns null if the folder cannot be created; imageFile briefly
        // holds the folder and ends as the file itself.
        imageFile = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Addo");
        if (!imageFile.exists()) {
            if (!imageFile.mkdirs()) {
                return null;
            }
        }
        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // Names have one-second resolution, so two captures in the same second share a name and
        // the second reuses the existing file.
        File mediaFile = new File(imageFile, "Addo_" + timeStamp + ".jpg");
        if (!mediaFile.exists()) {
            try {
                mediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        BLog.e(LOG_TAG, "image - " + mediaFile);
        imageFile = mediaFile;
        // The authority is the app package plus ".provider" and must match a FileProvider declared
        // with that authority, otherwise getUriForFile throws, which openCamera catches.
        return FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".provider", mediaFile);
    }

    /**
     * Switches the upload button between modes after a check-in. A non-empty value means IDs are
     * already on file: the button becomes VIEW ID, the new-check-in button is hidden and the
     * images are shown at once. Null or empty gives UPLOAD ID, with the new-check-in button shown
     * so the upload can be skipped.
     */
    private void handleUploadBtn(String idCardUrl) {
        if(idCardUrl != null && !idCardUrl.isEmpty()){
            new_checkin_btn.setVisibility(View.GONE);
            uploadTarget = "vw";
            upload_btn.setVisibility(View.VISIBLE);
            upload_btn.setText("VIEW ID");
            showGuestIdDialog(idCardUrl);
        } else {
            uploadTarget = "up";
            upload_btn.setText("UPLOAD ID");
            upload_btn.setVisibility(View.VISIBLE);
            new_checkin_btn.setVisibility(View.VISIBLE);
        }
        // Scrolls down to dummy_view after 300 ms, once the buttons' new visibility has been laid
        // out.
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scroll_view.smoothScrollTo(0, (int) dummy_view.getY());
            }
        }, 300);
    }

    /**
     * The value may list several file names separated by commas: two or more open a two-column
     * grid dialog, and one opens a single-image dialog. Pressing OK in either shows the success
     * dialog that resets the form.
     */
    private void showGuestIdDialog(String idCardUrl) {
        String[] urlArray = idCardUrl.split(",");
        if(urlArray != null) {
            if (urlArray.length > 1) {

                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                new MaterialDialog.Builder(getActivity())
                        .title("Images")
                        .positiveText("OK")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                showCheckinSuccessDialog(true);
                            }
                        })
                        .adapter(new ClubCheckInImageAdapter(getActivity(), Arrays.asList(urlArray)), layoutManager)
                        .show();

            } else {
                final View customView = new MaterialDialog.Builder(getActivity())
                        .title("Guest ID")
                        .customView(R.layout.guest_id_pic_layout, true)
                        .positiveText("OK")
                        .negativeText("")
                        .cancelable(false)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                dialog.dismiss();
                                showCheckinSuccessDialog(true);
                            }
                        })
                        .show()
                        .getCustomView();

                final ImageView idCardImg = customView.findViewById(R.id.gt_pic);
                final ProgressBar progressBar = customView.findViewById(R.id.progressBar);
                // The spinner stays visible until Picasso reports success or error, and both
                // callbacks hide it.
                progressBar.setVisibility(View.VISIBLE);

                // The whole value, which has no comma on this branch, is appended to a fixed base
                // path.
                Picasso.get()
                        .load("https://www.checkin.example/images/addo/id_cards/" + idCardUrl)
                        .into(idCardImg, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                            }
                        });
            }
        }
    }


    /**
     * Sends the form as a check-in. Offline, it is stored through DatabaseUtil and reported as
     * successful right away, without payment type and without setting currentPhone. Online, it is
     * posted through Retrofit behind a non-cancelable progress dialog.
     */
    private void addoClubCheckin() {
        BLog.e(LOG_TAG, "addoClubCheckin API - ");
        if (!AppUtil.check_internet(getActivity(), false, false)) {

            // Arguments are positional in ClubCheckInFlow's constructor order; the empty string
            // fills the slot between pax and the visit list.
            DatabaseUtil.addClubCheckIn(new ClubCheckInFlow(preferences.getUserData().getBusinessId(), phone_edt_gst.getText().toString(),
                    name_edt_gst.getText().toString(), sec_name_edt_gst.getText().toString(), genderValue,
                    amt_rec_edt_gst.getText().toString(), amt_cpn_edt_gst.getText().toString(),
                    reff_edt_gst.getText().toString(), pax_edt_gst.getText().toString(),
                    "", TextUtils.join(",", checkList), marriedValue, anniString));
            // Offline, the upload button is left in UPLOAD ID mode, and isReset false keeps the
            // form filled after OK.
            handleUploadBtn(null);
            showCheckinSuccessDialog(false);
            return;
        }

        // Remembered for uploadIdCardApi, which runs later from onActivityResult, after the form
        // may have changed.
        currentPhone = phone_edt_gst.getText().toString();

        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while check you in...", false);
        progressDialog.show();

        UenApiClient.create().addoClubCheckin(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), name_edt_gst.getText().toString(), phone_edt_gst.getText().toString(),
                sec_name_edt_gst.getText().toString(), genderValue, amt_cpn_edt_gst.getText().toString(),
                reff_edt_gst.getText().toString(), amt_rec_edt_gst.getText().toString(), pax_edt_gst.getText().toString(),
                paymentType, TextUtils.join(",", checkList), marriedValue, anniString).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    try {
                        // Reading success first means a body without it throws into the catch,
                        // skipping the snackbar and the button update. A JSON-null id_card becomes
                        // "", which handleUploadBtn treats as upload mode; an absent id_card makes
                        // get return null and also lands in the catch.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        String afterUploadName = "";
                        if(response.body().getAsJsonObject().get("id_card").isJsonNull()) {
                            afterUploadName = "";
                        } else {
                            afterUploadName = response.body().getAsJsonObject().getAsJsonPrimitive("id_card").getAsString();
                        }
                        Snackbar.make(parentRl, "Check-In Successful", Snackbar.LENGTH_LONG).show();
                        BLog.e(LOG_TAG, "success - " + success);
                        globalIdUrl = afterUploadName;
                        handleUploadBtn(afterUploadName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs independently of the block above, so a body with both success and error
                    // shows the snackbar and the error toast; without an error field this block
                    // throws and is ignored.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }
                // Reached on every response path: success, error or empty body.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
                AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                // On a network failure the form is kept filled; only the view scrolls back to the
                // top.
                scrollToTop();
            }
        });
    }

    /**
     * Returns the bytes allocated for the bitmap's pixels, which can exceed the bytes its current
     * dimensions use.
     */
    public static int sizeOf(Bitmap data) {
        return data.getAllocationByteCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the camera request 100 with RESULT_OK is handled; a cancelled capture does nothing
        // and leaves the empty file created by getImageFileUri.
        if(requestCode == 100){
            if(resultCode == Activity.RESULT_OK) {
                // Code for photo
                BLog.e(LOG_TAG, "uri - " + cameraPicFile);
                if (cameraPicFile != null) {
                    Bitmap photo = null;
                    try {
                        // decodeFile returns null for an unreadable file, and a large photo can
                        // raise OutOfMemoryError, which is caught here as well.
                        photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    } catch (Exception | OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                    if (photo == null) {
                        try {
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // fall back to a downsampled decode
                            options.inSampleSize = 8;
                            // inSampleSize 8 divides width and height by 8, so a 4000×3000 photo
                            // decodes as 500×375, one sixty-fourth of the pixels.
                            photo = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
                        } catch (Exception | OutOfMemoryError ex2) {
                            ex2.printStackTrace();
                        }
                        if (photo == null) {
                            Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // Re-encodes as JPEG at quality 50 and overwrites the camera's file, so the
                    // upload sends the smaller image; the byte count is passed on only for
                    // display.
                    photo.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] bitmapdata = stream.toByteArray();
                    BLog.e(LOG_TAG, "bitmapdata - " + bitmapdata.length);


                    FileOutputStream fos = null;
                    try {
                        // If writing fails, the exception is printed and the upload still runs
                        // with whatever the file then holds.
                        fos = new FileOutputStream(imageFile);
                        fos.write(bitmapdata);
                        fos.flush();
                        fos.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {

                        BLog.e(LOG_TAG, "imageFile - " + imageFile);
                        if (imageFile != null) {
                            // Uses currentPhone from the last online check-in; after resetViews or
                            // an offline check-in it is empty, and uploadIdCardApi refuses with a
                            // toast.
                            uploadIdCardApi(currentPhone, bitmapdata.length);
                        } else {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }
    }


    /**
     * Shows a confirmation dialog that cannot be dismissed by tapping outside; with isReset true,
     * OK also clears the form through resetViews, otherwise the entered data stays.
     */
    private void showCheckinSuccessDialog(boolean isReset) {
        final View customView = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if(isReset){
                            resetViews();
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
                .show()
                .getCustomView();

        final TextView msgTxt = customView.findViewById(R.id.dia_msg);
        msgTxt.setText("Check-in Successful");

    }




    /**
     * Posts the rewritten imageFile as multipart part "id_card", with user id, password, business
     * id, phone and a timestamp as text parts. Checks run in order (connectivity, non-empty phone,
     * non-null file), and any failure returns before the progress dialog is shown.
     */
    private void uploadIdCardApi(String phone, int size) {
        BLog.e(LOG_TAG, "uploadIdCardApi API - " + phone);

        // size is the compressed byte count, formatted by AppUtil for the log and the dialog
        // title.
        BLog.e(LOG_TAG, "Image Size: " + AppUtil.getFileSize(size));

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        if (phone == null || phone.isEmpty()) {
            Toast.makeText(getActivity(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
            return;
        }

        if (imageFile == null) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Uploading " + AppUtil.getFileSize(size), "Please wait while we upload id..", false);
        progressDialog.show();

        // OkHttp reads the file when the request is written, so imageFile must still exist at that
        // point.
        RequestBody rbody = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
        MultipartBody.Part multipartBody = MultipartBody.Part.createFormData("id_card", imageFile.getName(), rbody);
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());
        RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());
        RequestBody mid = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());
        RequestBody phone_body = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody time_body = RequestBody.create(MediaType.parse("text/plain"), DateUtil.getCurrentTimeStamp());

        UenApiClient.create().uploadClubIdCard(multipartBody, userId, pass, mid, phone_body, time_body).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());
                JsonObject json = null;
                boolean success = false;
                try {
                    // A null body throws here and leaves json null, which leads to the generic
                    // toast below.
                    String resStr = response.body().string();
                    BLog.e(LOG_TAG, resStr);
                    json = AppUtil.StringToJsonObject(resStr);
                    BLog.e(LOG_TAG, "obj - " + json);
                    if (json != null) {
                        // throws when the response has no "success" field
                        json.getAsJsonPrimitive("success").getAsString();
                        // Set only after the success field was read without throwing; it then
                        // suppresses the error toast below.
                        success = true;

                        // "ADD MORE" opens the camera again for another ID under the same phone;
                        // "DONE" closes and shows the success dialog that resets the form.
                        new MaterialDialog.Builder(getActivity())
                                .content("Image Successfully Uploaded")
                                .title("Uploading Finished")
                                .cancelable(false)
                                .positiveText("ADD MORE")
                                .negativeText("DONE")
                                .onNegative(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        showCheckinSuccessDialog(true);
                                    }
                                })
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        openCamera();
                                    }
                                })
                                .show();


                    } else {
                        success = false;
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (json == null) {
                    Toast.makeText(getActivity(), "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                }
                // An error field is shown only when success was not confirmed; a missing error
                // field throws and is ignored.
                if (json != null) {
                    try {
                        String error = json.getAsJsonPrimitive("error").getAsString();
                        if (!success) {
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        }
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every response, whether or not the body parsed.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // currentPhone and imageFile are kept, so tapping UPLOAD ID again starts a new
                // capture for the same guest.
                progressDialog.dismiss();
                AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
            }
        });

    }


}
