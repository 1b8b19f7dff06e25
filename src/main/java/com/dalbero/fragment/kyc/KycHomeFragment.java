/*
 * Shows a rider's document status as three timelines: identity papers, vehicle papers and a
 * vaccine certificate, with each row marked Submitted or Pending. Each time the fragment resumes,
 * it fetches the rider's KYC details using the stored user data. It keeps the first record of the
 * reply in kycDetailsModel and then rebuilds all three timelines through setView. Each row's
 * action text opens the matching form screen and passes that same shared model. initViews must run
 * in onCreateView before any fetch, because the callback uses the progress bar and containers it
 * looks up.
 */
package com.dalbero.fragment.kyc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.helper.AppNavigator;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.kyc.KycDetailResponseModel;
import com.dalbero.model.kyc.KycDetailsModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class KycHomeFragment extends Fragment {

    /**
     * Tag for the BLog calls below, taken from the class's simple name.
     */
    private static final String LOG_TAG = KycHomeFragment.class.getSimpleName();
    /**
     * Kept from onCreateView so initViews can look up child views after inflation.
     */
    private View rootView;
    /**
     * Captured once in onCreate and reused by every row builder, click listener and network
     * callback as their Context.
     */
    private Activity activity;
    private UenPreferences preferences;
    /**
     * Row containers refilled by the three timeline builders; parent_ll holds them and is shown or
     * hidden as a whole by setView.
     */
    private LinearLayout kyc_status_ll, vehicle_status_ll, vaccine_status_ll, parent_ll;
    private ProgressBar progressBar;

    /**
     * Holds the first record from the last successful fetch and stays null until then. A later
     * success replaces it rather than merging, and click listeners read this field at tap time, so
     * they pass the newest record.
     */
    private KycDetailsModel kycDetailsModel = null;

    /**
     * The framework re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public KycHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Built once per fragment instance; getRiderKycDetailApi reads the user id, password and
        // business id from it on every call.
        preferences = new UenPreferences(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.kyc_home_fragment_layout, container, false);
        // Must follow the inflate above, since every lookup goes through rootView.
        initViews();
        return rootView;
    }

    // region ------------------------ life cycle method ---------------------

    @Override
    public void onResume() {
        super.onResume();
        // Fetching on every resume rather than once means returning from a form screen reloads the
        // statuses and redraws the rows.
        getRiderKycDetailApi();
    }

    //endregion


    /* --------------------------- ui related ---------------------------- */

    private void initViews() {
        // The lookups happen once per view creation, and the builders refill these same containers
        // on each fetch.
        kyc_status_ll = rootView.findViewById(R.id.kyc_status_ll);
        vehicle_status_ll = rootView.findViewById(R.id.vehicle_status_ll);
        vaccine_status_ll = rootView.findViewById(R.id.vaccine_status_ll);
        parent_ll = rootView.findViewById(R.id.parent_ll);
        // set progress bar
        progressBar = rootView.findViewById(R.id.progressBar);
    }

    /**
     * Shows the block and rebuilds all rows when a model exists, otherwise hides the whole block.
     */
    private void setView() {
        if (kycDetailsModel != null) {
            // set view
            parent_ll.setVisibility(View.VISIBLE);
            // Each builder clears and fills only its own container, so the order of these three
            // calls does not change the result.
            addKycStatusTimelineView();
            addVehicleStatusTimelineView();
            addVaccineStatusTimelineView();
        } else
            parent_ll.setVisibility(View.GONE);
    }

    private void addKycStatusTimelineView() {
        // Clearing first keeps repeated resumes from stacking a second copy of the rows.
        kyc_status_ll.removeAllViews();
        // Two rows: position 0 is the Aadhaar card and position 1 is the license; the click
        // listener depends on this numbering.
        for (int i = 0; i < 2; i++) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent; the row joins the container only at the addView at the
            // end of this iteration.
            final View view = inflater.inflate(R.layout.kyc_status_item_layout, null);
            final View kyc_circle_view = view.findViewById(R.id.kyc_circle_view);
            final View kyc_line_view = view.findViewById(R.id.kyc_line_view);
            TextView kyc_status_title_txt = view.findViewById(R.id.kyc_status_title_txt);
            TextView kyc_status_desc_txt = view.findViewById(R.id.kyc_status_desc_txt);
            TextView kyc_status_sub_desc_txt = view.findViewById(R.id.kyc_status_sub_desc_txt);
            TextView kyc_status_cta_txt = view.findViewById(R.id.kyc_status_cta_txt);
            // the position is used as the id so the click listener knows which item was tapped
            kyc_status_cta_txt.setId(i);


            if (i == 0) {   // Aadhaar card
                kyc_status_title_txt.setText("Aadhaar Card");
                // The first row shows its connector view; the last row hides it with INVISIBLE,
                // which keeps its space but draws nothing.
                kyc_line_view.setVisibility(View.VISIBLE);

                // Submitted needs both the number and the front photo; TextUtils.isEmpty treats
                // null and "" alike. For example, a number with an empty front photo still shows
                // Pending with an ADD action.
                if (kycDetailsModel != null && !TextUtils.isEmpty(kycDetailsModel.getAdhaar_number()) && !TextUtils.isEmpty(kycDetailsModel.getAdhaar_photo_front())) {  // submitted
                    AppUtil.setCustomBackgroundDrawable(activity, kyc_circle_view, R.drawable.circle_app_border);
                    kyc_status_desc_txt.setText("Submitted");   // text
                    kyc_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.app_color));  // text color
                    kyc_status_sub_desc_txt.setVisibility(View.VISIBLE);
                    kyc_status_sub_desc_txt.setText("(All details submitted)");
                    // Submitted rows label the action VIEW in grey, and pending rows label it ADD
                    // in the app color; the same listener handles both.
                    kyc_status_cta_txt.setText("VIEW");   // text
                    kyc_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));    // cta text color
                } else {    // pending
                    AppUtil.setCustomBackgroundDrawable(activity, kyc_circle_view, R.drawable.circle_orange);
                    kyc_status_desc_txt.setText("Pending");   // text
                    kyc_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.orange_light));  // text color
                    kyc_status_sub_desc_txt.setVisibility(View.GONE);
                    kyc_status_cta_txt.setText("ADD");   // text
                    kyc_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.app_color));    // cta text color
                }

            } else if (i == 1) {    // License
                kyc_status_title_txt.setText("License");
                kyc_line_view.setVisibility(View.INVISIBLE);


                // License counts as submitted only when the number, front image and back image are
                // all non-empty; if any one is missing, the row shows Pending.
                if (kycDetailsModel != null && !TextUtils.isEmpty(kycDetailsModel.getRider_license_num()) && !TextUtils.isEmpty(kycDetailsModel.getRider_license_front()) && !TextUtils.isEmpty(kycDetailsModel.getRider_license_back())) {  // submitted
                    AppUtil.setCustomBackgroundDrawable(activity, kyc_circle_view, R.drawable.circle_app_border);
                    kyc_status_desc_txt.setText("Submitted");   // text
                    kyc_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.app_color));  // text color
                    kyc_status_sub_desc_txt.setVisibility(View.VISIBLE);
                    kyc_status_sub_desc_txt.setText("(All details submitted)");
                    kyc_status_cta_txt.setText("VIEW");   // text
                    kyc_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));    // cta text color
                } else {    // pending
                    AppUtil.setCustomBackgroundDrawable(activity, kyc_circle_view, R.drawable.circle_orange);
                    kyc_status_desc_txt.setText("Pending");   // text
                    kyc_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.orange_light));  // text color
                    kyc_status_sub_desc_txt.setVisibility(View.GONE);
                    kyc_status_cta_txt.setText("ADD");   // text
                    kyc_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.app_color));    // cta text color
                }
            }


            // on click method
            kyc_status_cta_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the id set from the loop position: id 0 opens the KYC form and any
                    // other id, here only 1, opens the license form, each with the current model,
                    // which may be null.
                    if (v.getId() == 0)
                        AppNavigator.navigateToKycFormScreen(activity, kycDetailsModel);
                    else
                        AppNavigator.navigateToLicenseFormScreen(activity, kycDetailsModel);
                }
            });

            // add the view
            kyc_status_ll.addView(view);
        }
    }

    private void addVehicleStatusTimelineView() {
        // Same clearing as the KYC rows, so a refetch replaces the vehicle rows instead of
        // appending to them.
        vehicle_status_ll.removeAllViews();
        for (int i = 0; i < 2; i++) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = inflater.inflate(R.layout.kyc_status_item_layout, null);
            final View vehicle_circle_view = view.findViewById(R.id.kyc_circle_view);
            final View vehicle_line_view = view.findViewById(R.id.kyc_line_view);
            TextView vehicle_status_title_txt = view.findViewById(R.id.kyc_status_title_txt);
            TextView vehicle_status_desc_txt = view.findViewById(R.id.kyc_status_desc_txt);
            TextView vehicle_status_sub_desc_txt = view.findViewById(R.id.kyc_status_sub_desc_txt);
            TextView vehicle_status_cta_txt = view.findViewById(R.id.kyc_status_cta_txt);
            // the position is used as the id so the click listener knows which item was tapped
            vehicle_status_cta_txt.setId(i);


            // Position 0 is Vehicle RC and position 1 is insurance; the listener below maps ids
            // the same way.
            if (i == 0) {   // Vehicle RC
                vehicle_status_title_txt.setText("Vehicle RC");
                vehicle_line_view.setVisibility(View.VISIBLE);

                // A single field decides this row: any non-empty RC value marks it Submitted.
                if (kycDetailsModel != null && !TextUtils.isEmpty(kycDetailsModel.getRider_vehicle_RC())) {  // submitted
                    AppUtil.setCustomBackgroundDrawable(activity, vehicle_circle_view, R.drawable.circle_app_border);
                    vehicle_status_desc_txt.setText("Submitted");   // text
                    vehicle_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.app_color));  // text color
                    vehicle_status_sub_desc_txt.setVisibility(View.VISIBLE);
                    vehicle_status_cta_txt.setText("VIEW");   // text
                    vehicle_status_sub_desc_txt.setText("(All details submitted)");
                    vehicle_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));    // cta text color
                } else {    // pending
                    AppUtil.setCustomBackgroundDrawable(activity, vehicle_circle_view, R.drawable.circle_orange);
                    vehicle_status_desc_txt.setText("Pending");   // text
                    vehicle_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.orange_light));  // text color
                    vehicle_status_sub_desc_txt.setVisibility(View.GONE);
                    vehicle_status_cta_txt.setText("ADD");   // text
                    vehicle_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.app_color));    // cta text color
                }

            } else if (i == 1) { // Vehicle Insurance
                vehicle_status_title_txt.setText("Vehicle Insurance");
                vehicle_line_view.setVisibility(View.INVISIBLE);

                // Insurance is likewise decided by one field being non-empty.
                if (kycDetailsModel != null && !TextUtils.isEmpty(kycDetailsModel.getRider_vehicle_insurance())) {  // submitted
                    AppUtil.setCustomBackgroundDrawable(activity, vehicle_circle_view, R.drawable.circle_app_border);
                    vehicle_status_desc_txt.setText("Submitted");   // text
                    vehicle_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.app_color));  // text color
                    vehicle_status_sub_desc_txt.setVisibility(View.VISIBLE);
                    vehicle_status_sub_desc_txt.setText("(All details submitted)");
                    vehicle_status_cta_txt.setText("VIEW");   // text
                    vehicle_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));    // cta text color
                } else {    // pending
                    AppUtil.setCustomBackgroundDrawable(activity, vehicle_circle_view, R.drawable.circle_orange);
                    vehicle_status_desc_txt.setText("Pending");   // text
                    vehicle_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.orange_light));  // text color
                    vehicle_status_sub_desc_txt.setVisibility(View.GONE);
                    vehicle_status_cta_txt.setText("ADD");   // text
                    vehicle_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.app_color));    // cta text color
                }
            }


            // on click method
            vehicle_status_cta_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // id 0 opens the RC form; every other id opens the insurance form.
                    if (v.getId() == 0)
                        AppNavigator.navigateToVehicleRcFormScreen(activity, kycDetailsModel);
                    else
                        AppNavigator.navigateToVehicleInsuranceFormScreen(activity, kycDetailsModel);
                }
            });

            // add the view
            vehicle_status_ll.addView(view);
        }
    }

    private void addVaccineStatusTimelineView() {
        // A single row, so there is no loop and no setId; the listener below opens the vaccination
        // form regardless of the view's id.
        vaccine_status_ll.removeAllViews();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = inflater.inflate(R.layout.kyc_status_item_layout, null);
        final View vaccine_circle_view = view.findViewById(R.id.kyc_circle_view);
        final View vaccine_line_view = view.findViewById(R.id.kyc_line_view);
        TextView vaccine_status_title_txt = view.findViewById(R.id.kyc_status_title_txt);
        TextView vaccine_status_desc_txt = view.findViewById(R.id.kyc_status_desc_txt);
        TextView vaccine_status_sub_desc_txt = view.findViewById(R.id.kyc_status_sub_desc_txt);
        TextView vaccine_status_cta_txt = view.findViewById(R.id.kyc_status_cta_txt);


        vaccine_status_title_txt.setText("Vaccine Certificate");
        // The only row is also the last one, so its connector is hidden.
        vaccine_line_view.setVisibility(View.INVISIBLE);

        // Submitted whenever the certificate field is non-empty, which gives the same color and
        // label scheme as the other rows.
        if (kycDetailsModel != null && !TextUtils.isEmpty(kycDetailsModel.getRider_vaccine_certificate())) {  // submitted
            AppUtil.setCustomBackgroundDrawable(activity, vaccine_circle_view, R.drawable.circle_app_border);
            vaccine_status_desc_txt.setText("Submitted");   // text
            vaccine_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.app_color));  // text color
            vaccine_status_sub_desc_txt.setVisibility(View.VISIBLE);
            vaccine_status_cta_txt.setText("VIEW");   // text
            vaccine_status_sub_desc_txt.setText("(All details submitted)");
            vaccine_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.text_color_grey));    // cta text color
        } else {    // pending
            AppUtil.setCustomBackgroundDrawable(activity, vaccine_circle_view, R.drawable.circle_orange);
            vaccine_status_desc_txt.setText("Pending");   // text
            vaccine_status_desc_txt.setTextColor(activity.getResources().getColor(R.color.orange_light));  // text color
            vaccine_status_sub_desc_txt.setVisibility(View.GONE);
            vaccine_status_cta_txt.setText("ADD");   // text
            vaccine_status_cta_txt.setTextColor(activity.getResources().getColor(R.color.app_color));    // cta text color
        }

        // on click method
        vaccine_status_cta_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppNavigator.navigateToVaccinationFormScreen(activity, kycDetailsModel);
            }
        });

        // add the view
        vaccine_status_ll.addView(view);
    }


    /*----------------------------- api calling method -----------------------------*/

    public void getRiderKycDetailApi() {
        BLog.e(LOG_TAG, "getRiderKycDetailApi API - ");

        // When the connectivity check returns false, the method stops before showing the spinner
        // or sending anything.
        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // Hidden again in onFailure, and in onResponse after the body is handled.
        progressBar.setVisibility(View.VISIBLE);

        // enqueue runs the request asynchronously. Retrofit on Android delivers these callbacks on
        // the main thread, which lets them touch views directly. All three credentials come from
        // the stored user data.
        UenApiClient.create().getRiderKycDetailApi("https://rider-api.example/rider/get_rider_kyc",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId()
        ).enqueue(new Callback<KycDetailResponseModel>() {
            @Override
            public void onResponse(Call<KycDetailResponseModel> call, Response<KycDetailResponseModel> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                // query(null) strips the query string before logging, so only the path part of the
                // URL appears.
                BLog.e(LOG_TAG, "url - "+ call.request().url().newBuilder().query(null).build());

                // The last-sync time is stamped on every response, including error statuses and
                // empty bodies, before the body is inspected.
                preferences.setLastSync(DateUtil.getCurrentReadableDate());   // set the current date - time

                // Retrofit leaves body() null for unsuccessful HTTP responses. That case shows no
                // message and leaves the existing rows as they are.
                if (response.body() != null) { // data fetch from cloud

                    try {
                        // Only the exact string "1" forces logout. Preferences are wiped and the
                        // login screen opened, and the return skips the status handling and the
                        // spinner line below.
                        if (!TextUtils.isEmpty(response.body().getForceLogout()) && response.body().getForceLogout().equals("1")) {    // force logout flag "1" means logout
                            preferences.clearPreferences(); // clear preferences
                            AppUtil.goToLogin(activity, true);
                            return;
                        }

                        // A record is shown only when status is 1 and the list is non-empty, and
                        // only index 0 is used; a reply with two records keeps the first.
                        // Otherwise the server's msg is toasted and the previous model stays in
                        // place.
                        if (response.body().getStatus() == 1 &&  response.body().getKyc_details() != null && response.body().getKyc_details().size() > 0) {
                            kycDetailsModel = response.body().getKyc_details().get(0);
                            // set view
                            setView();
                        } else {
                            AppUtil.showToast(activity, response.body().getMsg());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        /*show error message*/
                        AppUtil.showToast(activity, "Something went wrong. Try Again");
                    }
                }
                // Runs after a null body as well as after handled content, but not after a forced
                // logout.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<KycDetailResponseModel> call, Throwable t) {
                t.printStackTrace();
                // A failed call also stamps the sync time, so the stored value marks the last
                // attempt rather than the last success.
                preferences.setLastSync(DateUtil.getCurrentReadableDate());   // set the current date - time
                progressBar.setVisibility(View.GONE);
                BLog.e(LOG_TAG, "failure - "+ call.request().url().newBuilder().query(null).build());
                /*show error message*/
                AppUtil.showToast(activity, "Something went wrong. Try Again");
            }
        });
    }

}
