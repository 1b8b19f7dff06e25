/*
 * Shows a form for adding a staff member to the signed-in merchant's business and posts it to the
 * server. onCreate captures the host activity and the stored preferences, which onCreateView then
 * needs to fill the merchant header. The add button checks that both fields are filled before
 * addStaffApi is called. addStaffApi shows a blocking progress dialog and enqueues the call, and
 * its callbacks dismiss the dialog, report the server's success or error text by toast and close
 * the host activity on success.
 */
package com.dalbero.fragment.admin;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import de.hdodenhof.circleimageview.CircleImageView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddStaffFragment extends Fragment {

    /**
     * Source of the stored user record: its user id, password and business id authenticate the add
     * request, and its name, locality, city and logo fill the header.
     */
    private UenPreferences preferences;
    private Activity activity;
    private View rootView;
    private TextView back_txt, merchantLocationTxt, merchantNameTxt;
    private Button add_staff_btn;
    private CircleImageView pic;
    private EditText staff_name_edt, staff_mobile_edt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here, before onCreateView runs, so initViews and the asynchronous callbacks can
        // use the activity without calling getActivity each time.
        activity = getActivity();
        preferences = new UenPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.add_staff_layout, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        back_txt = (TextView) rootView.findViewById(R.id.back_txt);
        merchantLocationTxt = (TextView) rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = (TextView) rootView.findViewById(R.id.add_cust_mer_nm);
        pic = (CircleImageView) rootView.findViewById(R.id.add_cust_mer_pic);

        staff_name_edt = (EditText) rootView.findViewById(R.id.staff_name_edt);
        staff_mobile_edt = (EditText) rootView.findViewById(R.id.staff_mobile_edt);
        add_staff_btn = (Button) rootView.findViewById(R.id.add_staff_btn);
        add_staff_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected; a field holding just spaces passes and is sent as
                // it is.
                if (staff_mobile_edt.getText().toString().isEmpty() || staff_name_edt.getText().toString().isEmpty()) {
                    Toast.makeText(activity, "All Fields are required", Toast.LENGTH_SHORT).show();
                } else {
                    addStaffApi();
                }
            }
        });

        merchantNameTxt.setText(preferences.getUserData().getName());
        // Shown as "locality, city"; for example, locality Andheri and city Mumbai give "Andheri,
        // Mumbai".
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());

        String imgUrl = preferences.getUserData().getLogo();
        // Picasso is asked to load only when a stored logo name is present; otherwise the circle
        // view keeps what the layout gives it.
        if (imgUrl != null && !imgUrl.isEmpty()) {
            Picasso.get().load("http://www.appvendor.example/images/addo/logos/" + imgUrl).into(pic);
        }

        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back behaves like the system back key, so the host activity decides what
                // happens.
                getActivity().onBackPressed();
            }
        });

    }

    /** Sends the new staff member; on success the form closes and the Staff tab lists them on resume. */
    private void addStaffApi() {
        //if internet is on or not
        if (!AppUtil.check_internet(activity, true, false)) {
            // Returns before the dialog is created, so no dialog is left open when offline.
            return;
        }

        // Shown before the call is enqueued and dismissed first in whichever callback Retrofit
        // invokes, so exactly one path closes it.
        final ProgressDialog dialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we add the staff member...", false);
        dialog.show();

        UenApiClient.create().addSupportStaffApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), staff_name_edt.getText().toString(), staff_mobile_edt.getText().toString())
                .enqueue(new Callback<JsonElement>() {

                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        dialog.dismiss();
                        // Retrofit gives a null body for non-2xx replies, so those get the generic
                        // message.
                        if (response.body() != null) {
                            try {
                                // getAsJsonPrimitive returns null when the key is missing, so a
                                // reply without "success" throws here and is caught, which skips
                                // both the toast and finish.
                                String msg = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                activity.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Runs independently of the success block: a reply with both keys
                            // shows both toasts, and a reply with neither key shows nothing.
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        // Network errors and failures to convert the body reach here instead of
                        // onResponse.
                        Toast.makeText(activity, "Something went wrong. Try Again", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
    }
}
