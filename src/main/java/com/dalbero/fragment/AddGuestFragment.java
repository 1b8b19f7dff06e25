/*
 * Records a guest visit from a form that takes phone, name, party size and gender. Online, the
 * visit goes to the check-in API; offline, it is saved to the local database. Typing a ten-digit
 * phone number starts a returning-guest lookup that can pre-fill the form, and the shouldHitApi
 * flag stops a second lookup from starting while one is pending. After an add, handleUploadBtn
 * picks one of three outcomes: show the guest's stored ID image, offer an ID upload (camera
 * capture, recompress, multipart upload keyed by the mapping id from the add response), or show a
 * success dialog. The "queue" argument switches between check-in and waitlist modes, and resetView
 * returns the shared form fields to their defaults.
 */
package com.dalbero.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.AllocateTableActivity;
import com.dalbero.adapter.reservation.WaitingSpinnerAdapter;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.TimelineFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.contact_history.ContactDetailInner;
import com.dalbero.model.contact_history.CustomerDetails;
import com.dalbero.model.reservation.CheckInListModel;
import com.dalbero.model.reservation.WaitlistModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

public class AddGuestFragment extends Fragment {

    Button addGuestBtn,allocateTableBtn;
    /**
     * Party size. Because the field is static, one value is shared by every instance of this
     * fragment and outlives view recreation. The counter buttons keep it within 1–50 and the guest
     * spinner sets it to 1–20, so whichever was used last decides the value.
     */
    static int itValue = 1;
    Activity activity;
    FragmentTransaction ft;
    private static final String LOG_TAG = "AddGuestFragment";
    Vibrator vibrator;
    boolean vibratorIsPresent;
    TextView settingsTxt, itTxt1, itTxt2, itValueTxt, back_txt;
    private TextView merchantLocationTxt, merchantNameTxt;
    private RadioGroup gender_rg;
    private RadioButton male_rd;
    /**
     * Vibration lengths in milliseconds passed to startVibrate: the short one for single counter
     * steps, the medium one for long-press jumps to a limit.
     */
    private final int SHORT_VIB = 10, MEDIUM_VIB = 40;
    EditText phoneEdt, nameEdt;
    RelativeLayout checkin_banner_rl, parentLayout;
    private LinearLayout user_progress_ll, waiting_time_ll;
    private CircleImageView pic;
    TimerTask timerTask;
    Timer timer;
    Handler handler = new Handler();
    private String mobileNum;
    Button uploadIdBtn;
    final String screenName = "Add Guest Screen";
    /**
     * Content URI handed to the camera app as its output target. onActivityResult only processes a
     * capture when this is non-null.
     */
    private Uri cameraPicFile = null;
    private View rootView;
    Button reset_btn;
    private View dummy_view;
    private ScrollView scroll_view;
    private Handler scrollHandler = new Handler();
    /**
     * Points first at the pictures directory and then at the jpg inside it once getImageFileUri
     * finishes. The result handler and uploadIdCardApi read and rewrite this file.
     */
    private File imageFile = null;
    private CheckInListModel passedCheckInListModel;
    /**
     * A queue value of "1" means waitlist mode and any other value means check-in. currentIdImgUrl
     * and currentMappingId are filled from the add response only in the image_uploader sub-module,
     * and resetView clears them along with currentPhone.
     */
    private String currentPhone = "", currentIdImgUrl = "", queue = "0", currentMappingId = "";
    private Spinner waiting_time_spinner, guestSpinner;
    /**
     * Filled only in queue mode by handleQueueView. In check-in mode the waiting-time spinner
     * adapter receives the empty list.
     */
    private List<WaitlistModel> waitlistModelList = new ArrayList<>();
    /**
     * Set from the waiting-time spinner and sent as the visit timestamp in queue mode; empty until
     * the user picks an entry.
     */
    private String currentWaitTime = "";
    /**
     * Stays empty until a gender radio button is chosen. Both submit buttons refuse to continue
     * while it is empty.
     */
    private String genderString = "";
    UenPreferences preferences;
    private ImageView banner_img;
    private ProgressDialog progressDialog;
    private TextView return_txt;
    /**
     * Guard for the returning-guest lookup. The text watcher clears it before calling
     * checkUserApi, and the API callbacks and setView set it again.
     */
    private boolean shouldHitApi = true;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getActivity().getApplication();

        // Both arguments are optional. A missing "queue" falls back to "0", which means check-in
        // mode, and passedCheckInListModel stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            queue = bundle.getString("queue", "0");
            passedCheckInListModel = bundle.getParcelable("checkin_list_model");
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters here. preferences must exist before initViews, which reads it for the
        // merchant header and module flags. handleQueueView must load the waitlist before
        // handleQueueSpinner builds an adapter over that list.
        rootView = inflater.inflate(R.layout.guest_manager_layout, container, false);
        activity = getActivity();
        preferences = new UenPreferences(getActivity());

        initVibrator();
        initViews();
        handleQueueView();
        handleQueueSpinner();
        ViewUtil.hideKeyboard(activity);
        return rootView;
    }

    /**
     * Pre-fills phone and name from the passed model, but only in queue mode. Setting the phone
     * text goes through the text watcher, so a ten-digit number also starts a lookup.
     */
    private void setView() {
        if (passedCheckInListModel != null) {
            if (queue != null && !queue.equals("") && queue.equals("1")) {
                phoneEdt.setText(passedCheckInListModel.getPhone());
                nameEdt.setText(passedCheckInListModel.getName());
            }
        }
    }

    private void setView(CustomerDetails customerDetails) {
        if (customerDetails != null) {
            // Detaching the watcher first stops the setText below from reaching afterTextChanged
            // and starting a second lookup for the same number.
            phoneEdt.removeTextChangedListener(textWatcher);
            phoneEdt.setText(customerDetails.getMobileNo());
            if (!TextUtils.isEmpty(customerDetails.getContactName())){
                return_txt.setVisibility(View.VISIBLE);
                return_txt.setText("Welcome back, "+customerDetails.getContactName());
            }
            else {
                return_txt.setVisibility(View.VISIBLE);
                return_txt.setText("Welcome back");
            }
            nameEdt.setText(customerDetails.getContactName());
            // Re-attach the watcher only after the programmatic text change has settled
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    phoneEdt.addTextChangedListener(textWatcher);
                    shouldHitApi = true;
                }
            },2000);
        }
    }

    private void initVibrator() {
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Cached once so that startVibrate does not query the hardware on every counter tap.
        vibratorIsPresent = vibrator.hasVibrator();
    }

    private void handleQueueView() {
        // The null and empty checks are covered by equals("1"); only the exact value "1" turns on
        // queue mode with its waiting-time row and "Add To Queue" label.
        if (queue != null && !queue.equals("") && queue.equals("1")) {
            waiting_time_ll.setVisibility(View.VISIBLE);
            waitlistModelList = DateUtil.getWaitingList(getActivity());
            addGuestBtn.setText("Add To Queue");
        } else
            addGuestBtn.setText("CHECK-IN");
    }

    private void initViews() {
        banner_img = rootView.findViewById(R.id.banner_img);
        checkin_banner_rl = rootView.findViewById(R.id.checkin_banner_rl);
        user_progress_ll = rootView.findViewById(R.id.user_progress_ll);
        return_txt = rootView.findViewById(R.id.return_txt);
        male_rd = rootView.findViewById(R.id.male_rd);
        gender_rg = rootView.findViewById(R.id.gender_rg);
        waiting_time_spinner = rootView.findViewById(R.id.waiting_time_spinner);
        waiting_time_ll = rootView.findViewById(R.id.waiting_time_ll);
        back_txt = rootView.findViewById(R.id.back_txt);
        reset_btn = rootView.findViewById(R.id.reset_btn);
        dummy_view = rootView.findViewById(R.id.dummy_view);
        scroll_view = rootView.findViewById(R.id.scroll_view);
        uploadIdBtn = rootView.findViewById(R.id.upload_btn);
        guestSpinner = rootView.findViewById(R.id.no_guests_spinner);
        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);

        addGuestBtn = rootView.findViewById(R.id.add_guest_btn);
        allocateTableBtn = rootView.findViewById(R.id.allocate_table_btn);
        settingsTxt = rootView.findViewById(R.id.settings);
        phoneEdt = rootView.findViewById(R.id.phone_edt_gst);
        nameEdt = rootView.findViewById(R.id.name_edt_gst);

        parentLayout = rootView.findViewById(R.id.parent);

        // The allocate-table button appears only when the stored preferences report the table
        // allocation module.
        if(preferences.isTableAlloctionModuleExists()){
            allocateTableBtn.setVisibility(View.VISIBLE);
        }
        else {
            allocateTableBtn.setVisibility(View.GONE);
        }

        settingsTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addFragment(new SettingsFragment());
            }
        });

        itTxt1 = rootView.findViewById(R.id.it_1);
        itTxt2 = rootView.findViewById(R.id.it_2);
        itValueTxt = rootView.findViewById(R.id.it_value);

        // Decrement stops at 1, so tapping minus at one guest changes nothing and does not
        // vibrate.
        itTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itValue > 1) {
                    itValue--;
                    handleGuestCounter(itValue);
                    startVibrate(SHORT_VIB);
                }
            }
        });
        // Increment stops at 50, the same ceiling the long-press on plus jumps to.
        itTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itValue < 50) {
                    itValue++;
                    handleGuestCounter(itValue);
                    startVibrate(SHORT_VIB);
                }


            }
        });

        // Returning false leaves the long press unconsumed, so releasing can still deliver a
        // click. That click is a no-op here because itValue is already 1 and the minus handler
        // needs a value above 1.
        itTxt1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itValue = 1;
                handleGuestCounter(itValue);
                startVibrate(MEDIUM_VIB);
                return false;
            }
        });
        // Jumps straight to 50. A click that follows the long press is ignored by the "< 50" test
        // in the plus handler.
        itTxt2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                itValue = 50;
                handleGuestCounter(itValue);
                startVibrate(MEDIUM_VIB);
                return false;
            }
        });

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // clearCheck in resetView reports id -1, which matches neither branch, so resetView clears
        // genderString itself.
        gender_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.male_rd) {
                    genderString = "male";
                } else if(i==R.id.female_rd) {
                    genderString = "female";
                }
            }
        });

        phoneEdt.addTextChangedListener(textWatcher);

        // Checks run in this order: both fields empty, phone empty, phone pattern, gender. The
        // name is optional and is later replaced by "Guest". The pattern needs exactly ten digits
        // starting with 7, 8 or 9, so "9876543210" passes while "6876543210" and the nine-digit
        // "987654321" are rejected.
        addGuestBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(nameEdt.getText().toString().isEmpty() && phoneEdt.getText().toString().isEmpty()){
                   Toast.makeText(getActivity(), "Enter Name & Phone number to continue", Toast.LENGTH_SHORT).show();
               }
               else if (phoneEdt.getText().toString().isEmpty()) {
                   Toast.makeText(getActivity(), "Enter Phone number to continue", Toast.LENGTH_SHORT).show();
               }
               else if (!phoneEdt.getText().toString().matches("^[789]\\d{9}$")) {
                   Toast.makeText(getActivity(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
               }
               else if (TextUtils.isEmpty(genderString)) {
                   Toast.makeText(getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
               } else {
                   if (AppUtil.check_internet(getActivity(), false, true))
                       addUserApi(phoneEdt.getText().toString(), true);
                   else {
                       // Offline only, a timeline event is written before addUserApi saves the
                       // contact locally.
                       DatabaseUtil.setTimelineInDb(new TimelineFlow(2, "New Guest checked in <b>#" + phoneEdt.getText().toString() + "</b>", DateUtil.getCurrentReadableTimeStamp()));
                       addUserApi(phoneEdt.getText().toString(), false);
                   }

                   BLog.e(LOG_TAG, "businessId - " + preferences.getUserData().getBusinessId());
               }
            }
        });

        // Unlike check-in, this path skips the phone-pattern check and always saves locally,
        // whatever the connectivity. It then opens table allocation with the phone number and
        // party size.
        allocateTableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(nameEdt.getText().toString().isEmpty() && phoneEdt.getText().toString().isEmpty()){
                    Toast.makeText(getActivity(), "Enter Name & Phone number to continue", Toast.LENGTH_SHORT).show();
                }
                else if (phoneEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Phone number to continue", Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(genderString)) {
                    Toast.makeText(getActivity(), "Please select gender", Toast.LENGTH_SHORT).show();
                }
                 else {
                    String gname=nameEdt.getText().toString();
                    if(gname.isEmpty())
                        gname="Guest";


                    // Writes the timeline entry and the local contact before leaving the screen.
                    // gname falls back to "Guest" as in saveDataToDb.
                    DatabaseUtil.setTimelineInDb(new TimelineFlow(2,"New Guest checked in <b>#"+ phoneEdt.getText().toString() +"</b>", DateUtil.getCurrentReadableTimeStamp()));
                    DatabaseUtil.addContactToDb(preferences.getUserData().getBusinessId(), phoneEdt.getText().toString(), gname,itValue, DateUtil.getCurrentTimeStamp(),genderString);
                    Snackbar.make(parentLayout, "Check-in Successfully!", Snackbar.LENGTH_LONG)
                            .show();

                        Intent intent = new Intent(getActivity(), AllocateTableActivity.class);
                        BLog.e(LOG_TAG, "guest_phn_number edt - " + phoneEdt.getText().toString());
                        // The extras are read from the phone field before resetView below clears
                        // it. Reversing these steps would send an empty phone number to the
                        // allocation screen.
                        intent.putExtra("guest_phn_number",phoneEdt.getText().toString());
                        intent.putExtra("capacity",itValue);
                        intent.putExtra("add_guest",true);
                        startActivity(intent);

                    resetView();
                    BLog.e(LOG_TAG, "businessId - " + preferences.getUserData().getBusinessId());
                }
            }
        });


        // The merchant header comes from the stored user data. The location is shown as "locality,
        // city".
        merchantNameTxt.setText(preferences.getUserData().getName());
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String logo = preferences.getUserData().getLogo();
        // The logo is requested only when the stored name is non-empty; otherwise the view keeps
        // its layout default.
        if (logo != null && !logo.isEmpty()) {
            Picasso.get().load("https://www.guestapp.example/images/addo/logos/" + logo).into(pic);
        }



        // Spinner entries are the strings "1" to "20". Position 0 is "1", which is why resetView's
        // setSelection(0) means one guest.
        List<String> listValues = new ArrayList<String>();
        for (int i=1;i<=20;i++){
            listValues.add(i+"");
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_guest, listValues);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        guestSpinner.setAdapter(dataAdapter);

        guestSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Parsing cannot fail because every entry was built from an int above.
                itValue=Integer.parseInt(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetView();
            }
        });

        // Without camera permission this asks with request code 0, and onRequestPermissionsResult
        // opens the camera on grant. With permission it opens the camera only after the
        // connectivity check passes.
        uploadIdBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(
                            new String[]{Manifest.permission.CAMERA},
                            0);
                } else {
                    if (AppUtil.check_internet(getActivity(), true, true))
                        openCamera();
                }
            }
        });
        // Hidden until handleUploadBtn shows it in the image_uploader flow.
        uploadIdBtn.setVisibility(View.GONE);

        // The cover banner is loaded only when a banner name is stored.
        if (!TextUtils.isEmpty(preferences.getCheckinBanner())) {
            Picasso.get().load("https://www.guestapp.example/images/addo/cover/" + preferences.getCheckinBanner()).into(banner_img);
        }

    }

    /**
     * cancelable(false) means only the button closes the dialog. resetOnOk is true on the plain
     * check-in path and false on the offline image_uploader path, so the form survives for the ID
     * upload prompt there. The message text depends on queue mode.
     */
    private void showCheckinSuccessDialog(boolean resetOnOk) {
        MaterialDialog md = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (resetOnOk) {
                            resetView();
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
        View view = md.getCustomView();
        TextView dia_msg_txt = view.findViewById(R.id.dia_msg);
        if (queue.equals("1"))
            dia_msg_txt.setText("Guest added to queue");
        else
            dia_msg_txt.setText("Check-in Successful");
    }

    /**
     * Clearing the phone field passes through the text watcher with length 0, so no lookup starts.
     * Party size goes back to 1 in both the counter text and the spinner. The wait time is cleared
     * only in queue mode, where that spinner is in use.
     */
    private void resetView() {
        nameEdt.setText("");
        phoneEdt.setText("");
        itValue = 1;
        currentPhone = "";
        uploadIdBtn.setVisibility(View.GONE);
        handleGuestCounter(itValue);
        ViewUtil.hideKeyboard(activity);
        guestSpinner.setSelection(0);
        reset_btn.setVisibility(View.GONE);
        gender_rg.clearCheck();
        genderString = "";
        if (queue != null && !queue.equals("") && queue.equals("1")) {
            currentWaitTime = "";
            waiting_time_spinner.setSelection(0);
        }
        currentIdImgUrl = "";
        currentMappingId = "";
        return_txt.setVisibility(View.GONE);
    }

    /**
     * Writes only when the counter text exists; itValue itself is changed by the callers.
     */
    private void handleGuestCounter(int value) {
        if (itValueTxt != null) {
            BLog.e(LOG_TAG, "handleGuestCounter - " + value);
            itValueTxt.setText(String.valueOf(value));
        }

    }

    /**
     * Replaces whatever fills this fragment's own container and pushes the change onto the back
     * stack under the class name, so Back returns to this screen.
     */
    private void addFragment(Fragment fragment) {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_top, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_top);
        ft.replace(getId(), fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    private void startVibrate(int timeInMilli) {
        // Needs both the user's vibrate preference and hardware support.
        if (preferences.isVibrate() && vibratorIsPresent) {
            vibrator.vibrate(timeInMilli);
        }
    }

    public void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows, so calling this while the keyboard is open hides it.
        imm.toggleSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * There are three outcomes. With a stored ID file name and a mapping id, the button becomes
     * "VIEW ID" and a dialog loads the stored image; OK then resets the form. Without them, the
     * image_uploader sub-module reveals the upload and reset buttons. Any other sub-module goes
     * straight to the success dialog, which resets the form.
     */
    private void handleUploadBtn(String currentIdImgUrl) {
        if (currentIdImgUrl != null && !currentIdImgUrl.isEmpty() && !TextUtils.isEmpty(currentMappingId)) {
            reset_btn.setVisibility(View.GONE);
            uploadIdBtn.setText("VIEW ID");
            MaterialDialog md = new MaterialDialog.Builder(getActivity())
                    .title("Guest ID")
                    .customView(R.layout.guest_id_pic_layout, true)
                    .positiveText("OK")
                    .negativeText("")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                            resetView();
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
            View view = md.getCustomView();
            ImageView guestIdImg = view.findViewById(R.id.gt_pic);
            final ProgressBar progressBar = view.findViewById(R.id.progressBar);
            // The spinner shows until Picasso reports back; both the success and error callbacks
            // hide it.
            progressBar.setVisibility(View.VISIBLE);
            Picasso.get().load("https://www.guestapp.example/images/addo/id_cards/" + currentIdImgUrl).into(guestIdImg, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            if (preferences.getCheckInSubModule().equals("image_uploader")) {
                reset_btn.setVisibility(View.VISIBLE);
                uploadIdBtn.setText("UPLOAD ID");
                uploadIdBtn.setVisibility(View.VISIBLE);
                // The 300 ms delay lets the newly visible button lay out before dummy_view's
                // position is read, so the scroll lands below the upload control.
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scroll_view.smoothScrollTo(0, (int) dummy_view.getY());
                    }
                }, 300);
            } else {
                showCheckinSuccessDialog(true);
            }
        }
    }

    /**
     * Local row id returned by saveDataToDb on the offline path, and -1 until then. Inside
     * saveDataToDb a local variable of the same name is used; this field is set from the return
     * value in addUserApi.
     */
    int id = -1;
    /**
     * Stores the guest with business id, party size, the current timestamp and gender, using
     * "Guest" when the name is empty. The snackbar appears here only on single-device setups.
     * Passing "" to handleUploadBtn always takes its branch without a stored ID: the upload prompt
     * or the success dialog.
     */
    private int saveDataToDb() {
        String gname=nameEdt.getText().toString();
        if(gname.isEmpty())
            gname="Guest";
        int id=DatabaseUtil.addContactToDb(preferences.getUserData().getBusinessId(),
                phoneEdt.getText().toString(), gname,itValue, DateUtil.getCurrentTimeStamp(),genderString);
        if (!preferences.isMultipleDevices())
            Snackbar.make(parentLayout, "Guest Added Successfully!", Snackbar.LENGTH_LONG)
                    .show();
        handleUploadBtn("");

        return id;
    }

    /**
     * The adapter is built over waitlistModelList, so outside queue mode it holds no entries.
     */
    private void handleQueueSpinner() {
        BLog.e(LOG_TAG, "waitlistModelList - " + waitlistModelList.size());
        WaitingSpinnerAdapter adapter = new WaitingSpinnerAdapter(
                getActivity(), R.layout.spinner_text_guest, android.R.id.text1, waitlistModelList);
        waiting_time_spinner.setAdapter(adapter);
        waiting_time_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                WaitlistModel waitlistModel = (WaitlistModel) waiting_time_spinner.getSelectedItem();
                if (waitlistModel != null) {
                    // The hour and minute of the chosen entry are converted by DateUtil into the
                    // timestamp later sent as the visit time.
                    currentWaitTime = DateUtil.getAdditionTime(waitlistModel.getHour(), waitlistModel.getMin());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * In queue mode the chosen wait time is the timestamp; otherwise the current time is used.
     * Online, a progress dialog covers the request and the response drives handleUploadBtn.
     * Offline, the guest goes to the local database via saveDataToDb.
     */
    private void addUserApi(String phoneNum,boolean isOnline) {

        BLog.e(LOG_TAG,"Add Contact API called");
        String currentTimeStamp = queue != null && !queue.equals("") && queue.equals("1") ? currentWaitTime : DateUtil.getCurrentTimeStamp();
        // Rewrites the field so anything other than "1" becomes "". For example "0" turns into "",
        // which every later test still reads as check-in because they all compare with "1".
        queue=queue!=null&&!queue.equals("")&&queue.equals("1")?queue:"";
        if(phoneNum != null && !phoneNum.isEmpty()) {
            currentPhone = phoneNum;
            String gname = nameEdt.getText().toString();
            if (gname.isEmpty())
                gname = "Guest";
            // Built in both branches but shown only online; the callbacks dismiss it only while
            // the fragment is attached.
            progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing...", false);
            if (isOnline) {
                progressDialog.show();

                // The queue flag and the check-in flag are complementary: "1" and "" in queue
                // mode, "" and "1" otherwise. The party size sent is the guest spinner's text, not
                // itValue. The last argument is "1" only for the image_uploader sub-module.
                UenApiClient.create().appointmentsApiForCheckinModule("add", preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(), currentPhone, gname, "", currentTimeStamp, "", genderString,
                        queue, queue.equals("1") ? "" : "1",
                        guestSpinner.getSelectedItem().toString(), "", preferences.getCheckInSubModule().equals("image_uploader") ? "1" : "0").enqueue(new retrofit2.Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        if (response.body() != null) {
                            try {
                                // A body without "success" throws here and skips everything down
                                // to the outer catch, including handleUploadBtn.
                                String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                try {
                                    // If "appointmentId" is missing, the inner catch skips the ID
                                    // fields, and currentIdImgUrl and currentMappingId keep their
                                    // previous values.
                                    String appointmentId = response.body().getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString();
                                    if (preferences.getCheckInSubModule().equals("image_uploader")) {
                                        // JSON null becomes "". An absent key makes get return
                                        // null and lands in the inner catch.
                                        String idCard = response.body().getAsJsonObject().get("id_card").isJsonNull() ? "" : response.body().getAsJsonObject().getAsJsonPrimitive("id_card").getAsString();
                                        String mappingId = response.body().getAsJsonObject().get("mappingId").isJsonNull() ? "" : response.body().getAsJsonObject().getAsJsonPrimitive("mappingId").getAsString();
                                        currentIdImgUrl = idCard;
                                        currentMappingId = mappingId;
                                    }
                                    BLog.e(LOG_TAG, "contactId = " + appointmentId);
                                } catch (Exception e) {

                                }


                                // Runs only when isOnline is false, and then removes the local row
                                // whose id was stored in the field.
                                if(!isOnline)
                                    DatabaseUtil.removeContactFromDb(id);
                                // Multi-device setups show the confirmation here instead of in
                                // saveDataToDb.
                                if (preferences.isMultipleDevices())
                                    Snackbar.make(parentLayout, "Guest Added Successfully!", Snackbar.LENGTH_LONG)
                                            .show();



                                // A non-empty ID file name together with a mapping id shows the
                                // stored ID. Otherwise the upload prompt or the success dialog
                                // appears.
                                handleUploadBtn(currentIdImgUrl);


                                BLog.e(LOG_TAG, "success - " + success);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                            // Read independently of "success", so a body carrying both a success
                            // and an error field updates the form and also shows the error toast.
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
                        // Dismissing only while attached avoids touching a dialog whose window
                        // belongs to an activity that has gone away.
                        if (isAdded() && activity != null)
                            progressDialog.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        if (isAdded() && activity != null)
                            progressDialog.dismiss();
                        AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                    }
                });
            }
            else{
                // Offline save; the returned row id is kept in the field.
                id=saveDataToDb();
                BLog.e(LOG_TAG,"contact id - "+id);

                // The form is not reset on OK here, so the upload prompt revealed by saveDataToDb
                // stays available.
                if (preferences.getCheckInSubModule().equals("image_uploader"))
                    showCheckinSuccessDialog(false);
            }

        }

    }

    /**
     * Code 0 matches the camera request made by the upload button. An empty grantResults array, as
     * after a cancelled request, counts as a denial and only logs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        BLog.e(LOG_TAG, "req code - " + requestCode);
        switch (requestCode) {
            case 0: {

                if ((grantResults.length > 0)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BLog.e(LOG_TAG, "req code true");
                    openCamera();
                } else {
                    BLog.e(LOG_TAG, "req code false");
                }
                return;
            }
        }
    }

    /**
     * Code 100 is the one openCamera uses. The captured file is decoded, recompressed as JPEG at
     * quality 50 and written back over the same file, and the compressed byte count is passed on
     * for the upload dialog title.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                BLog.e(LOG_TAG, "uri - " + cameraPicFile);
                if (cameraPicFile != null) {
                    Bitmap bitMap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    // A null decode, such as an empty or unreadable file, stops here with a toast
                    // and no upload.
                    if (bitMap == null) {
                        Toast.makeText(getActivity(), "Something went wrong. Please try again", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                    byte[] byteArray = stream.toByteArray();
                    BLog.e(LOG_TAG, "bitmapdata - " + byteArray.length);
                    FileOutputStream fos;
                    // A failed write is only logged, and the upload below still sends whatever the
                    // file then contains.
                    try {
                        fos = new FileOutputStream(imageFile);
                        fos.write(byteArray);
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
                            uploadIdCardApi(byteArray.length);
                        } else {
                            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Creates the pictures subdirectory if needed and returns null when that fails, leaving
     * imageFile pointing at the directory. The file name uses second precision, so two captures
     * within the same second reuse one file, which the exists check keeps from being recreated.
     * The URI comes from FileProvider, which needs a provider declared for the package name plus
     * ".provider".
     */
    private Uri getImageFileUri() {
        imageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Addo");

        if (!imageFile.exists()) {
            if (!imageFile.mkdirs()) {
                return null;
            }
        }
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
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
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext()
                .getPackageName() + ".provider", mediaFile);
        return uri;
    }

    /**
     * EXTRA_OUTPUT makes the camera write the full image to the provided file rather than return a
     * thumbnail. If getImageFileUri returned null, cameraPicFile is null and the result handler
     * does nothing.
     */
    private void openCamera() {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraPicFile = getImageFileUri();
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicFile);
            startActivityForResult(cameraIntent, 100);
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(activity,"Something went wrong.",Toast.LENGTH_SHORT).show();
        }
    }

    /** Create a File for saving an image */
    private static File getOutputMediaFile(){

        // Builds a path two levels below the external storage root and returns null if those
        // directories cannot be made.
        String addofileDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Addo" + File.separator;
        String picsDirectory = addofileDirectory + "Pics" + File.separator;

        File mediaStorageDir = new File(picsDirectory);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()){
            if (!mediaStorageDir.mkdirs()){
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The file is only named here, not created on disk, unlike in getImageFileUri.
        File mediaFile;

            String mImageName = "IMG_"+ timeStamp + ".jpg";
            mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;
    }

    // Looks up a returning guest once a full ten-digit number has been entered
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Records the latest phone text on every edit.
            mobileNum = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only an exact length of 10 triggers the lookup. Typing an eleventh digit does not,
            // and deleting back to ten digits does again if the guard allows it.
            if (s.toString().length() == 10) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(phoneEdt, InputMethodManager.SHOW_FORCED);
                if (shouldHitApi) {
                    // Clearing the flag before the call keeps further edits from starting a
                    // parallel lookup until a callback or setView sets it again.
                    shouldHitApi = false;
                    checkUserApi(s.toString());
                }
            }
        }
    };

    /**
     * Returns quietly when offline or when there is no mapping id, which only an image_uploader
     * add response supplies. The multipart request carries the image under "id_card" plus
     * credentials, the mapping id and the current timestamp as plain-text parts.
     */
    private void uploadIdCardApi(int fileSize) {
        BLog.e(LOG_TAG, "uploadIdCardApi - " + currentMappingId);
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }
        if (TextUtils.isEmpty(currentMappingId)) {
            return;
        }

        if (imageFile == null) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
            return;
        }

        // The dialog title shows the compressed byte count formatted by AppUtil.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Uploading " + AppUtil.getFileSize(fileSize), "Please wait while we upload id..", false);
        progressDialog.show();


        RequestBody mFile = RequestBody.create(MediaType.parse("image/jpg"), imageFile);
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("id_card", imageFile.getName(), mFile);
        RequestBody userId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getUserId());
        RequestBody password = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getPassword());
        RequestBody businessId = RequestBody.create(MediaType.parse("text/plain"), preferences.getUserData().getBusinessId());
        RequestBody mappingId = RequestBody.create(MediaType.parse("text/plain"), currentMappingId);
        RequestBody timeStamp = RequestBody.create(MediaType.parse("text/plain"), DateUtil.getCurrentTimeStamp());

        Call<ResponseBody> call = UenApiClient.create().uploadIdCard(fileToUpload, userId, password, businessId, mappingId, timeStamp);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                BLog.e(LOG_TAG, "url - " + call.request().url());

                JsonObject obj = null;
                try {
                    // An unsuccessful HTTP response has a null body, which throws here and leaves
                    // obj null. In that case no dialog or error toast appears, and only the
                    // progress dialog is dismissed.
                    String result = response.body().string();
                    BLog.e(LOG_TAG, result);
                    obj = AppUtil.StringToJsonObject(result);
                    BLog.e(LOG_TAG, "obj - " + obj);
                    if (obj != null) {
                        // The dialog appears whenever a "success" field is present; its value is
                        // only logged. OK resets the form.
                        result = obj.getAsJsonPrimitive("success").getAsString();



                        MaterialDialog md = new MaterialDialog.Builder(getActivity())
                                .content("Image Successfully Uploaded")
                                .title("Uploading Finished")
                                .positiveText("OK")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        dialog.dismiss();
                                        resetView();
                                    }
                                })
                                .show();

                        BLog.e(LOG_TAG, "error - " + result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The error field is checked separately from success, so both the dialog and a
                // toast can appear for one response.
                if (obj != null) {
                    try {
                        String error = obj.getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isAdded() && activity != null)
                    progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                if (isAdded() && activity != null)
                    progressDialog.dismiss();
                AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
            }
        });
    }

    /**
     * Offline, the guard is set again so that re-entering the number can retry. Otherwise a
     * progress row shows while the contact history is fetched. Only the first list element is
     * used, and only when it marks a returning customer, in which case setView fills the form.
     */
    public void checkUserApi(String phoneNum) {
        BLog.e(LOG_TAG, "checkUserApi API - " + phoneNum);
        if (!AppUtil.check_internet(activity, true, false)) {
            shouldHitApi = true;
            return;
        }
        user_progress_ll.setVisibility(View.VISIBLE);

        UenApiClient.create().contactHistoryCheckinApi(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), phoneNum).enqueue(new retrofit2.Callback<List<ContactDetailInner>>() {
            @Override
            public void onResponse(Call<List<ContactDetailInner>> call, Response<List<ContactDetailInner>> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                if (response.body() != null) {
                    try {
                        if (response.isSuccessful()) {
                            List<ContactDetailInner> list = response.body();
                            if (list != null && list.size() > 0) {
                                ContactDetailInner contactDetail = list.get(0);

                                BLog.e(LOG_TAG, "getReturningCustomer - " + contactDetail.getReturningCustomer());


                                if (contactDetail != null && contactDetail.getReturningCustomer() == 1) {
                                    setView(contactDetail.getCustomerDetails());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Both callbacks hide the progress row and set the guard again; after a successful
                // pre-fill, setView also restores it once it re-attaches the watcher.
                user_progress_ll.setVisibility(View.GONE);
                shouldHitApi = true;
            }

            @Override
            public void onFailure(Call<List<ContactDetailInner>> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                user_progress_ll.setVisibility(View.GONE);
                shouldHitApi = true;
            }
        });
    }

}
