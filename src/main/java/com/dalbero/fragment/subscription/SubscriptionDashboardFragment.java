/*
 * Shows four subscription figures (total, active, expiring and monthly revenue), each as a title
 * text and a value text, filled from a remote JSON endpoint. onCreateView inflates the layout,
 * binds the views, then requests the figures once with an empty filter value; later, a spinner
 * selection made after a touch requests them again with the one-based spinner position as the
 * filter. Each request runs asynchronously through Retrofit, sending the user id, password and
 * business id read from UenPreferences. Its callback parses the "success" object of the response
 * into the four title/value pairs, and a progress dialog covers the screen until either callback
 * path dismisses it.
 */
package com.dalbero.fragment.subscription;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SubscriptionDashboardFragment extends Fragment{
    private static final String LOG_TAG = "SubscriptionDashboardFragment";

    private View rootView;

    private UenPreferences preferences;
    private ScrollView scroll;
    private LinearLayout dash_card_ll;
    private TextView active_subs_title_txt, total_subs_title_txt, expiring_title_txt, monthly_revenue_title_txt;
    private TextView total_subs_value_txt, active_subs_value_txt, expiring_value_txt, monthly_value_txt;
    private Spinner spinner;
    // Set on touch so that only selections made by the user reload the dashboard
    private boolean isUser = false;

    public SubscriptionDashboardFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscription_dashboard_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();
        // The first load sends an empty filter value, because no spinner selection has been made
        // by the user yet.
        addoDashApi("https://www.dashboard-host.example/ueapi/addoDashboard/subscription/", "");
        return rootView;
    }
    private void initViews(){
        scroll = rootView.findViewById(R.id.scroll);
        spinner = rootView.findViewById(R.id.dash_spinner);
        dash_card_ll = rootView.findViewById(R.id.dash_card_ll);
        total_subs_title_txt = rootView.findViewById(R.id.total_subs_txt);
        active_subs_title_txt = rootView.findViewById(R.id.active_subs_txt);
        expiring_title_txt = rootView.findViewById(R.id.expiring_txt);
        monthly_revenue_title_txt = rootView.findViewById(R.id.monthly_revenue_txt);

        total_subs_value_txt = rootView.findViewById(R.id.total_subs_value_txt);
        active_subs_value_txt = rootView.findViewById(R.id.active_subs_value_txt);
        expiring_value_txt = rootView.findViewById(R.id.expiring_value_txt);
        monthly_value_txt = rootView.findViewById(R.id.monthly_revenue_value_txt);

        // Index 6 is preselected before the listener is attached, and any selection callback this
        // causes is ignored because isUser is still false.
        spinner.setSelection(6);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a selection that follows a touch reloads; the value is the one-based
                // position, e.g. position 2 gives 2 + 1 = 3 and then the string "3", since the int
                // addition runs before the concatenation.
                if (isUser){
                    addoDashApi("https://www.dashboard-host.example/ueapi/addoDashboard/subscription/", position + 1 + "");
                    // Cleared so that a later selection not preceded by a touch does not trigger
                    // another request.
                    isUser = false;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event){
                isUser = true;
                // Returning false leaves the touch unconsumed, so the spinner still handles it and
                // opens its dropdown as usual.
                return false;
            }
        });

    }
    /**
     * Returns without a request when AppUtil.check_internet reports no connection; value is empty
     * on the first load and the one-based spinner position afterwards, and url is passed through
     * to the client as the endpoint.
     */
    public void addoDashApi(String url, String value){
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        // The dialog stays up until onResponse or onFailure dismisses it, so each path must reach
        // dismiss.
        final ProgressDialog dialog = AppUtil.createProgressDialog(getActivity(), "Adding package and Creating invoice", "Please wait while we add package to your order...", false);
        dialog.show();
        // The credentials are read from preferences at call time, so they reflect the user data
        // stored when the request is made.
        Call<JsonElement> call = UenApiClient.create().addoSubsDashboardV2(url,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                value
        );
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Retrofit leaves the body null when the response is not successful, for example a
                // non-2xx status, and that case only shows a toast.
                if (response.body() != null) {
                    // The scroll view is made visible only once a body has arrived.
                    scroll.setVisibility(View.VISIBLE);
                    // Any parse error, such as a missing key or a non-object value, is caught and
                    // printed; cards set before the failing one keep their new values, and later
                    // ones keep their old text.
                    try {

                        JsonObject mainObj = response.body().getAsJsonObject().getAsJsonObject("success");

                        JsonObject totalObj = mainObj.getAsJsonObject("total_subscriptions");
                        // A JSON null "msg" becomes an empty title and a JSON null "cnt" becomes
                        // "0"; e.g. {"msg":"Total","cnt":12} sets the title "Total" and the value
                        // "12". A missing key makes get return null and throws into the catch.
                        setTotalSubsData(totalObj.getAsJsonObject().get("msg").isJsonNull()? "" : totalObj.getAsJsonObject().getAsJsonPrimitive("msg").getAsString(), totalObj.getAsJsonObject().get("cnt").isJsonNull()? "0" : totalObj.getAsJsonObject().getAsJsonPrimitive("cnt").getAsString());

                        JsonObject activeObj = mainObj.getAsJsonObject("active_subscriptions");
                        setActiveSubsData(activeObj.getAsJsonObject().get("msg").isJsonNull()? "" : activeObj.getAsJsonObject().getAsJsonPrimitive("msg").getAsString(), activeObj.getAsJsonObject().get("cnt").isJsonNull()? "0" : activeObj.getAsJsonObject().getAsJsonPrimitive("cnt").getAsString());


                        JsonObject expireObj = mainObj.getAsJsonObject("expiring_subscriptions");
                        setExpiringSubsData(expireObj.getAsJsonObject().get("msg").isJsonNull()? "" : expireObj.getAsJsonObject().getAsJsonPrimitive("msg").getAsString(), expireObj.getAsJsonObject().get("cnt").isJsonNull()? "0" : expireObj.getAsJsonObject().getAsJsonPrimitive("cnt").getAsString());

                        JsonObject monthlyObj = mainObj.getAsJsonObject("monthly_revenue");
                        setMonthlyRevenueData(monthlyObj.getAsJsonObject().get("msg").isJsonNull()? "" : monthlyObj.getAsJsonObject().getAsJsonPrimitive("msg").getAsString(), monthlyObj.getAsJsonObject().get("cnt").isJsonNull()? "0" : monthlyObj.getAsJsonObject().getAsJsonPrimitive("cnt").getAsString());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    AppUtil.showToast(getActivity(), "Something went wrong");
                }
                // Reached after both branches, including after a caught parse error, so the dialog
                // closes in every onResponse case.
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // onFailure covers network or conversion errors, when no response was produced at
                // all.
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                dialog.dismiss();
            }
        });
    }
    /**
     * Each of these four setters writes one title and one value into the matching pair of text
     * views found in initViews.
     */
    private void setTotalSubsData(String title, String value){
        total_subs_title_txt.setText(title);
        total_subs_value_txt.setText(value);
    }
    private void setActiveSubsData(String title, String value){
        active_subs_title_txt.setText(title);
        active_subs_value_txt.setText(value);
    }
    private void setExpiringSubsData(String title, String value){
        expiring_title_txt.setText(title);
        expiring_value_txt.setText(value);
    }
    private void setMonthlyRevenueData(String title, String value){
        monthly_revenue_title_txt.setText(title);
        monthly_value_txt.setText(value);
    }
    /**
     * Inflates one dashboard item card with no parent and appends it to the given layout.
     */
    private void addDashView(LinearLayout layout){
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View card_view = inflater.inflate(R.layout.subscription_dashboard_item_layout, null);
        RelativeLayout spiiner_rl = card_view.findViewById(R.id.dash_spinner_rl);
        Spinner filter = card_view.findViewById(R.id.dash_spinner);
        TextView title = card_view.findViewById(R.id.dash_title_txt);

        layout.addView(card_view);
    }

}
