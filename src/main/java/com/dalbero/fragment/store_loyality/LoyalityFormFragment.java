/*
 * Collects a customer's sign-up details for one loyalty offer and sends them to the rewards
 * server. onCreateView reads the offer id from the arguments and calls initViews, which wires the
 * widgets. The listeners write the chosen gender, marital status and anniversary date into fields,
 * and the submit button runs addData. addData reads the text boxes, checks every value in a fixed
 * order, and only then calls availloyalityoffersApi. That method posts all the values with the
 * stored merchant credentials and opens the thanks screen when the server replies with status "1".
 */
package com.dalbero.fragment.store_loyality;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.google.android.material.textfield.TextInputLayout;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.loyality.LoyaltiyThanksActivity;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.storeloyality.AvailOfferLoyality;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoyalityFormFragment extends Fragment {
    private TextView back_txt;
    View view;
    FragmentTransaction ft;
    Button Submit_btn;
    EditText Customer_Name,Mobile_no,dob_txt;
    TextInputLayout DOB,aniv_clickdate;
    FragmentManager fm;
    private RadioButton radio_maritalstatus,radio_genderstatus;
    private CircleImageView pic;
    private RadioGroup radio_maritalstatusGroup,radio_genderstatusGroup;
    private RelativeLayout mAnivrsy_layout;
    private static final String LOG_TAG = "AvailOfferLoyalty";
    /**
     * Form values shared between the listeners, addData and the request. gender_, married_ and
     * aniv_date are filled only by the radio and date listeners, and addData treats an empty
     * string as "not chosen".
     */
    private String cust_name="",mobile_no="",dob="",ani_date="",emailid="",gender_="",married_="",aniv_date="";
    private UenPreferences preferences;
    private TextView experience_rating_title,merchantNameTxt,merchantLocationTxt;
    private String offer_id;

    /**
     * Shared by both date pickers, which reset these to today's date before each dialog opens, so
     * every picker starts on the current day.
     */
    int year,month,date;

    public LoyalityFormFragment() {
        // Required empty public constructor
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_loyality_form, container, false);
        preferences = new UenPreferences(getActivity());
        Bundle args = new Bundle();
        // The fragment must be created with an arguments bundle holding "offerId", because
        // getArguments() returns null when no bundle was set.
        offer_id = getArguments().getString("offerId");
        initViews();

        return view;
    }

    /**
     * Must run after the layout is inflated into view, since every lookup here goes through that
     * field.
     */
    public void initViews(){
        Submit_btn=view.findViewById(R.id.add_guest_btn);
        radio_maritalstatusGroup=view.findViewById(R.id.rg_marital);
        radio_genderstatusGroup=view.findViewById(R.id.gender_rg);
        mAnivrsy_layout=view.findViewById(R.id.aniversry_date);
        EditText aniversydate=view.findViewById(R.id.input_Anivrsrydate);
        aniv_clickdate=view.findViewById(R.id.input_layout_anivdate);
        Customer_Name=view.findViewById(R.id.Name_txt);
        Mobile_no=view.findViewById(R.id.mobile_txt);
        emailId=view.findViewById(R.id.email_txt);
        dob_txt=view.findViewById(R.id.dob_txt);
        DOB=(TextInputLayout)view.findViewById(R.id.dob_textinputlayout);

        dob_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                date = cal.get(Calendar.DATE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Builds a day-month-year string with no zero padding, adding 1
                                // because DatePicker months start at 0. For example, picking 5
                                // March 2024 gives monthOfYear 2 and the text "5-3-2024".
                                dob_txt.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                                ColorStateList tint = ColorStateList
                                        .valueOf(getResources().getColor(R.color.app_color));
                                dob_txt.setBackgroundTintList(tint);

                            }
                        }, year, month, date);
                datePickerDialog.show();
            }
        });
        radio_maritalstatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Reads the group's current selection rather than the checkedId argument. The
                // label of that button becomes the stored marital status.
                int radioId = radio_maritalstatusGroup.getCheckedRadioButtonId();
                radio_maritalstatus = view.findViewById(radioId);
                if(radio_maritalstatus.getText().equals("")){
                    Toast.makeText(getActivity(),"Select Your Gender",Toast.LENGTH_SHORT).show();
                }else{
                    married_=radio_maritalstatus.getText().toString();
                    // Only the exact label "Married" shows the anniversary row. Any other label
                    // hides it, and addData then skips the anniversary check.
                    if(radio_maritalstatus.getText().equals("Married")){
                        mAnivrsy_layout.setVisibility(View.VISIBLE);
                    }else{
                      mAnivrsy_layout.setVisibility(View.GONE);
                    }
                }
            }
        });

        radio_genderstatusGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int radioId = radio_genderstatusGroup.getCheckedRadioButtonId();
                radio_genderstatus = view.findViewById(radioId);
                // When the label is not null, its text becomes gender_, which addData requires to
                // be non-empty.
                if(radio_genderstatus.getText()==null){
                    Toast.makeText(getActivity(),"Select Your Gender",Toast.LENGTH_SHORT).show();
                }else {
                    gender_ = radio_genderstatus.getText().toString();
                }
            }
        });
        aniversydate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                year = cal.get(Calendar.YEAR);
                month = cal.get(Calendar.MONTH);
                date = cal.get(Calendar.DATE);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                aniversydate.setText(dayOfMonth+"-"+(monthOfYear+1)+"-"+year);
                                ColorStateList tint = ColorStateList
                                        .valueOf(getResources().getColor(R.color.app_color));
                                aniversydate.setBackgroundTintList(tint);
                                // aniv_date is set only in this callback. addData asks for it only
                                // while the anniversary row is visible.
                                aniv_date = aniversydate.getText().toString();
                            }
                        }, year, month, date);
                datePickerDialog.show();
            }
        });
        Submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addData();
            }
        });

        merchantLocationTxt = (TextView) view.findViewById(R.id.HeaderText2);
        // Header text comes from the stored merchant profile as "locality, city".
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        merchantNameTxt = (TextView) view.findViewById(R.id.HeaderText1);
        pic = (CircleImageView) view.findViewById(R.id.add_cust_mer_pic);
        merchantNameTxt.setText(preferences.getUserData().getName());
        String logo = preferences.getUserData().getLogo();

        // Picasso loads the merchant logo only when a file name is stored, so the placeholder
        // image stays when it is null or empty.
        if (logo != null && !logo.isEmpty()) {
            Picasso.get().load("https://www.rewards-host.example/images/addo/logos/" + logo).into(pic);
        }

    }


    /**
     * Copies the current text of the name, mobile, email and date-of-birth boxes into the shared
     * fields, then validates them. The checks run in order and only the first failure shows a
     * toast, so an empty name together with a short number reports just "Name is required".
     */
    public void addData() {
        cust_name = Customer_Name.getText().toString();
        mobile_no = Mobile_no.getText().toString();
        emailid = emailId.getText().toString();
        dob = dob_txt.getText().toString();
        // When AppUtil.check_internet reports no connection, nothing is validated or sent here.
        if (AppUtil.check_internet(getActivity(), false, true)) {

                if (cust_name.equals("")) {
                    Toast.makeText(getActivity(), "Name is required", Toast.LENGTH_SHORT).show();

                } else if (mobile_no.equals("") || mobile_no.length()<10) {
                    Toast.makeText(getActivity(), "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                } else if (!emailid.equals("") && !emailid.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+")) {
                    // the e-mail address is optional, but checked when given
                    Toast.makeText(getActivity(), "Invalid email address", Toast.LENGTH_SHORT).show();
                } else if (gender_.equals("")) {
                    Toast.makeText(getActivity(), "Select Your Gender", Toast.LENGTH_SHORT).show();
                } else if (married_.equals("")) {
                    Toast.makeText(getActivity(), "Select Your Marital Status", Toast.LENGTH_SHORT).show();
                } else if (dob.equals("")) {
                    Toast.makeText(getActivity(), "Enter Your Date of Birth", Toast.LENGTH_SHORT).show();
                }else if (mAnivrsy_layout.getVisibility() == View.VISIBLE &&
                        aniv_date.equals("")) {
                    Toast.makeText(getActivity(), "Enter Your Anniversary Date", Toast.LENGTH_SHORT).show();
                }else {
                    String url = "https://www.rewards-host.example/loyalty/availOffer";
                    availloyalityoffersApi(url);
                }
            }
    }

    /**
     * Sends the form with the merchant's user id, password and business id from preferences. The
     * arguments must follow the parameter order of loyalityoffersApi in UenApiClient.
     */
    private void availloyalityoffersApi(String url) {
        BLog.e(LOG_TAG, "availofferloyalty API - ");
        if (!AppUtil.check_internet(getActivity(), false, false)) {
            Toast.makeText(getActivity(),"Check Your Internet Connection",Toast.LENGTH_SHORT).show();
        }

        UenApiClient.create().loyalityoffersApi(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                offer_id,
                cust_name,
                mobile_no,
                emailid,
                gender_,
                dob,
                married_,
                aniv_date)
                .enqueue(new Callback<AvailOfferLoyality>() {
                    @Override
                    public void onResponse(Call<AvailOfferLoyality> call,
                                           Response<AvailOfferLoyality> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        // A null body shows nothing to the user. Otherwise the status string
                        // decides the result: "1" opens the thanks screen and any other value
                        // shows a retry toast.
                        if (response.body() != null) {
                            try {
                                if (response.body().getStatus().equals("1")) {
                                    Intent intent = new Intent(getActivity(), LoyaltiyThanksActivity.class);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(getActivity(),"Something went wrong. Try Again",Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    @Override
                    public void onFailure(Call<AvailOfferLoyality> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        // Network or parsing failures end here and show a generic retry message.
                        AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                    }
                });
    }
    /**
     * Makes the view unclickable for 900 ms, then a posted Runnable turns clicking back on. If the
     * view is already unclickable it returns at once, so repeated taps do not queue extra
     * Runnables.
     */
    public static void avoidDoubleClicks(final View view) {
        if (view.isClickable() == false) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, 900);
    }
    /**
     * Email input, looked up in initViews and read in addData. It may be left empty, but when
     * filled it must match the pattern in addData.
     */
    EditText emailId;
}
