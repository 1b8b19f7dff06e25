/*
 * Collects optional guest details (email, birth date, marital status and anniversary date) inside
 * a feedback flow hosted by FeedbackActivity, copies them into the activity's shared
 * FeedbackMainModel, and sends the whole model to the server in one asynchronous Retrofit call.
 * onCreateView inflates the layout and initViews wires every listener, then clears the form.
 * onAttach registers the fragment with the activity so the activity can call refresh to clear the
 * form again, and onDestroy unregisters it. A reply holding "success" opens a dialog whose OK
 * closes the activity, and a reply holding "error" shows that text in a toast.
 */
package com.dalbero.fragment.feedback;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.fragment.DatePickerFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.feedback.FeedbackMainModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedbackMoreFragment extends Fragment implements RefreshDataCallback{

    private static final String LOG_TAG = "FeedbackMoreFragment";
    private View rootView;
    private EditText anni_edt_gst, email_edt_gst, dob_edt_gst;
    private ScrollView scroll_view;
    private LinearLayout marriedRl;
    private RadioGroup relation_rg;
    private Button add_guest_btn;
    private RadioButton married_rd,unmarried_rd;
    private RelativeLayout anni_rl;
    private TextView back_txt, merchantLocationTxt, merchantNameTxt;
    private CircleImageView pic;
    private UenPreferences preferences;

    /**
     * The two date fields hold year-month-day strings with no zero padding, or "" until a date is
     * picked, and are what the model receives.
     */
    private String dobString = "";
    private String anniString = "";
    /**
     * "1" means married, "0" unmarried, "" no choice; only the radio listener,
     * handleAnniversaryView and resetViews change it.
     */
    private String marriedValue = "";
    private ProgressDialog progressDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before onCreateView, because initViews reads stored user data from it
        // straight away.
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.feedback_more_layout, container, false);
        initViews();
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void initViews() {
        scroll_view = rootView.findViewById(R.id.scroll_view);
        marriedRl = rootView.findViewById(R.id.married_rl);
        back_txt = rootView.findViewById(R.id.back_txt);
        email_edt_gst = rootView.findViewById(R.id.email_edt_gst);
        dob_edt_gst = rootView.findViewById(R.id.dob_edt_gst);
        anni_edt_gst = rootView.findViewById(R.id.anni_edt_gst);
        relation_rg = rootView.findViewById(R.id.relation_rg);
        add_guest_btn = rootView.findViewById(R.id.add_guest_btn);
        married_rd = rootView.findViewById(R.id.married_rd);
        unmarried_rd = rootView.findViewById(R.id.unmarried_rd);
        anni_rl = rootView.findViewById(R.id.anni_rl);
        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);

        // The header shows the name, "locality, city" and logo taken from stored user data, not
        // from the feedback model.
        merchantNameTxt.setText(preferences.getUserData().getName());
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String logo = preferences.getUserData().getLogo();
        // The logo is loaded only when a file name is stored; otherwise the image view keeps
        // whatever the layout gives it.
        if (logo != null && !logo.isEmpty()) {
            Picasso.get().load("http://www.merchant-host.example/images/addo/logos/" + logo).into(pic);
        }
        // Brings marriedValue and the anniversary row in line with the radio buttons as inflated.
        handleAnniversaryView();
        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving here closes the whole activity, and anything typed on this screen is not
                // written to the model.
                getActivity().finish();
            }
        });

        relation_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Same three-way mapping as handleAnniversaryView. clearCheck reports checkedId
                // -1, which lands in the last branch and hides the row.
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

        dob_edt_gst.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setEnablePreviousDays(true);
                Calendar c = Calendar.getInstance();
                // The birth-date picker opens at 1 January 1980, passed as year, zero-based month
                // and day in the argument bundle.
                c.set(1980, Calendar.JANUARY, 1);
                Bundle b = new Bundle();
                b.putInt("year", c.get(Calendar.YEAR));
                b.putInt("month", c.get(Calendar.MONTH));
                b.putInt("day", c.get(Calendar.DAY_OF_MONTH));
                datePicker.setArguments(b);
                datePicker.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    // when dialog box is closed, below method will be called.
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the +1. Picking 5 March 1990 stores
                        // "1990-3-5" for the model and shows "5-3-1990" in the field.
                        dobString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        dob_edt_gst.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                });

                datePicker.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });


        anni_edt_gst.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                DatePickerFragment datePicker = new DatePickerFragment();
                datePicker.setEnablePreviousDays(true);
                Calendar c = Calendar.getInstance();
                Bundle b = new Bundle();
                // Unlike the birth-date picker, the anniversary picker opens on today's date.
                b.putInt("year", c.get(Calendar.YEAR)); // Current year
                b.putInt("month", c.get(Calendar.MONTH)); // Current month
                b.putInt("day", c.get(Calendar.DAY_OF_MONTH)); // Current day
                datePicker.setArguments(b);
                datePicker.setCallBack(new DatePickerDialog.OnDateSetListener() {
                    // when dialog box is closed, below method will be called.
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Same two formats as the birth date: year-first for the model, day-first
                        // for display.
                        anniString = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                        anni_edt_gst.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                    }
                });

                datePicker.show(getActivity().getFragmentManager(), "Date Picker");
            }
        });

        add_guest_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((FeedbackActivity) getActivity()).getFeedbackMainModel().setDob(dobString);
                ((FeedbackActivity) getActivity()).getFeedbackMainModel().setEmail(email_edt_gst.getText().toString());
                ((FeedbackActivity) getActivity()).getFeedbackMainModel().setMarried(marriedValue);
                ((FeedbackActivity) getActivity()).getFeedbackMainModel().setAnniversary(anniString);

                // Before sending, the four values are written into the shared model as they stand.
                // A field the user never filled goes in as "", and the email goes in exactly as
                // typed.
                submitFeedbackApi();
            }
        });

        // Each view starts from a cleared form, whatever the layout or restored state held.
        resetViews();
    }

    /**
     * Reads the radio buttons directly rather than waiting for a change event, so it also works
     * right after setChecked or clearCheck.
     */
    private void handleAnniversaryView() {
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
    }

    /**
     * Clears both what is shown and the backing strings, so an old date cannot be sent after the
     * field looks empty.
     */
    private void resetViews() {
        email_edt_gst.setText("");
        dob_edt_gst.setText("");
        anni_edt_gst.setText("");
        dobString = "";
        anniString = "";
        marriedValue = "";
        // Checking and then clearing leaves neither button checked. handleAnniversaryView then
        // takes its last branch, hides the anniversary row and leaves marriedValue at "".
        married_rd.setChecked(true);
        relation_rg.clearCheck();
        handleAnniversaryView();
        // The scroll back to the top is posted with a 300 ms delay on a Handler bound to the
        // calling thread's looper rather than run at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               scroll_view.scrollTo(0, 0);
            }
        }, 300);
    }

    @Override
    public void refresh() {
        // Called by the activity through the listener registered in onAttach; it only logs and
        // clears the form.
        BLog.e("MORE", "more refresh called");
        resetViews();
    }

    @Override
    public void onAttach(Context context) {
        // The cast means the fragment can only be attached to a FeedbackActivity; any other host
        // throws ClassCastException here.
        super.onAttach(context);
        ((FeedbackActivity)context).registerDataUpdateListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity may already be gone by this point, so unregistering happens only when it is
        // still present.
        if(getActivity() != null) {
            ((FeedbackActivity)getActivity()).unregisterDataUpdateListener(this);
        }
    }

    private void submitFeedbackApi(){

        // The model belongs to the activity and is filled by other steps of the flow. If it is
        // null, nothing is shown or sent.
        FeedbackMainModel model = ((FeedbackActivity) getActivity()).getFeedbackMainModel();

        if(model == null){
            return;
        }

        // When the connectivity check fails, the method stops before any dialog or request.
        if (!AppUtil.check_internet(getActivity(), true, true))
            return;

        // The progress dialog is shown before the call, and every callback path below dismisses
        // it.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we submit your feedback..", false);
        progressDialog.show();

        // Sends the stored user id, password and business id along with every model field. The
        // call is enqueued, so the result arrives later in onResponse or onFailure.
        UenApiClient.create().submitFeedbackApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                model.getMobileNo(), model.getFeedback_values(), model.getStaff_name(), model.getPax(), model.getMobileNo(), model.getGender(),
                model.getContactName(), model.getDob(), model.getEmail(), model.getMarried(), model.getAnniversary(), model.getComments(),
                model.getTableNo(), model.getAboutUs()).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());

                // A null body, as Retrofit gives for non-success HTTP codes, only dismisses the
                // dialog and logs the raw response.
                if(response.body()!= null)
                {
                    try
                    {
                        // If "success" is missing, getAsJsonPrimitive returns null and getAsString
                        // throws; the catch below then skips the dialog. Any value under "success"
                        // counts as submitted, and its content is not checked.
                        String success  = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "success - " + success);
                        ((FeedbackActivity) getActivity()).setFeedbackSubmitted(true);
                        // The message is set on the dia_msg view of the custom layout after show.
                        // Pressing OK closes the activity.
                        TextView txtDialogMsg = (TextView) new
                                MaterialDialog.Builder(getActivity()).title("")
                                .customView(R.layout.check_layout, true).onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        getActivity().finish();
                                    }
                                }).positiveText("OK").show().getCustomView().findViewById(R.id.dia_msg);
                        txtDialogMsg.setText("Feedback successfully submitted!");
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // This parse runs independently of the success block. A body with only
                        // "error" shows just the toast, a body with only "success" shows just the
                        // dialog, and a body with both shows both.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        BLog.e(LOG_TAG, "error - " + error);
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // Dismissed after both parse attempts, whether either of them succeeded or
                    // not.
                    progressDialog.dismiss();
                }
                else
                {
                    progressDialog.dismiss();
                    BLog.e(LOG_TAG, "response - " + response);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
               // onFailure covers network or conversion failures, where no response exists. The
               // toast is guarded by isAdded because getString needs the fragment attached.
               t.printStackTrace();
               progressDialog.dismiss();
               if (isAdded()) Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
               BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
            }
        });
    }
}
