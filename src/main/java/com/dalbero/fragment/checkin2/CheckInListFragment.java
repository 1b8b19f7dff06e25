/*
 * Shows the stored business's check-in appointments in a pull-to-refresh list and lets a guest be
 * marked as seated. The list is fetched again on every resume and on every pull-down.
 * checkinListApi sends the saved user credentials, refills the shared checkInList in place and
 * notifies the adapter, or shows the server's error text in no_data. markAsSeated sends one
 * appointment id and, on success, opens a dialog whose OK button re-runs the list fetch. onCreate
 * caches preferences and the activity, onCreateView builds the views, and onResume depends on both
 * having run.
 */
package com.dalbero.fragment.checkin2;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.AddCustomerActivity;
import com.dalbero.adapter.reservation.CheckInListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CheckInListFragment extends Fragment {

    private static final String LOG_TAG = "WaitingListFragment";

    private Activity activity;
    final String screenName = "Check-In List Screen";

    private View rootView;
    private UenPreferences preferences;

    private RecyclerView recyclerView;
    private CheckInListAdapter checkInListAdapter;
    /**
     * The adapter is built with this same list object, and the response handler empties and
     * refills it in place rather than assigning a new list.
     */
    private ArrayList<AppointmentModel> checkInList = new ArrayList<>();

    private LinearLayout mLytNoNetwork;
    private SwipeRefreshLayout swiperefresh;

    private ProgressBar progressBar;
    private TextView no_data, action_txt;

    /**
     * Set to this in onCreate and passed to the adapter in initViews, so it is still null if read
     * before onCreate.
     */
    private CheckInListFragment checkInListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkInListFragment = this;
        // Both are cached once; markAsSeated uses the cached activity for its progress dialog and
        // toasts instead of calling getActivity.
        preferences = new UenPreferences(getActivity());
        activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from AddCustomerActivity. It comes after
        // onCreateView, so swiperefresh and the other views already exist when the fetch touches
        // them.
        checkinListApi();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.token_list_layout, container, false);

        initViews();

        return rootView;
    }

    private void setData() {

    }

    private void initViews() {

        action_txt = rootView.findViewById(R.id.action_txt);
        mLytNoNetwork = rootView.findViewById(R.id.no_network);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        no_data = rootView.findViewById(R.id.no_data_open);
        progressBar = rootView.findViewById(R.id.progressBar);

        recyclerView = rootView.findViewById(R.id.token_recycler);


        // A pull-down runs the same fetch as a resume.
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                checkinListApi();
            }
        });


        // The adapter receives the fragment itself as well as the list it renders.
        checkInListAdapter = new CheckInListAdapter(getActivity(), checkInList,checkInListFragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(checkInListAdapter);

        action_txt.setVisibility(View.VISIBLE);
        action_txt.setText("Add Check-In");
        action_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No result is requested; when this activity closes the fragment resumes, and
                // onResume reloads the list.
                Intent intent = new Intent(getActivity(), AddCustomerActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Loads the check-in list asynchronously and updates the list, the empty-state text and the
     * refresh spinner from the callback.
     */
    public void checkinListApi() {
        BLog.e(LOG_TAG, "appointmentsApi API - ");

        // When offline, only the spinner is stopped and the rows already on screen stay as they
        // were.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }

        swiperefresh.setRefreshing(true);
        // The pull-to-refresh spinner is the only loading indicator here, so the separate progress
        // bar stays hidden.
        progressBar.setVisibility(View.GONE);

        UenApiClient.create().appointmentsCheckinListApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "1")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        boolean appointmentsSuccess = false;

                        // Retrofit leaves the body null for a non-2xx reply, and in that case the
                        // list is not touched and only the spinners are stopped below.
                        if (response.body() != null) {

                            // The list is emptied before parsing so old rows never mix with the
                            // new response.
                            checkInList.clear();
                            checkInListAdapter.notifyDataSetChanged();

                            try {
                                // If "success" is absent, this yields null and the size call
                                // throws. The catch swallows it and appointmentsSuccess stays
                                // false, which lets the error block below fill the empty-state
                                // text.
                                JsonArray asJsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                if (asJsonArray.size() > 0) {

                                    appointmentsSuccess = true;
                                    no_data.setVisibility(View.GONE);

                                    for (int i = 0; i < asJsonArray.size(); i++) {

                                        // JSON null in any field becomes an empty string. If a key
                                        // is missing entirely, Gson's get returns null and
                                        // isJsonNull throws, and the catch abandons the rest of
                                        // the loop.
                                        AppointmentModel appointmentModel = new AppointmentModel(null,
                                                "",
                                                asJsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString(),
                                                asJsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString(),
                                                asJsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                                asJsonArray.get(i).getAsJsonObject().get("scheduledAt").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("scheduledAt").getAsString(),
                                                asJsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString(),
                                                asJsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());

                                        // These three fields follow the same null-to-empty rule
                                        // but are set through setters because the constructor does
                                        // not take them.
                                        appointmentModel.setPax(asJsonArray.get(i).getAsJsonObject().get("pax").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("pax").getAsString());
                                        appointmentModel.setCheckedInAt(asJsonArray.get(i).getAsJsonObject().get("checkedInAt").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("checkedInAt").getAsString());
                                        appointmentModel.setSeated(asJsonArray.get(i).getAsJsonObject().get("seated").isJsonNull() ? "" : asJsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("seated").getAsString());

                                        checkInList.add(appointmentModel);
                                    }

                                    BLog.e(LOG_TAG, "list size - " + checkInList.size());

                                    // The adapter is notified once, after every row is added.
                                    checkInListAdapter.notifyDataSetChanged();

                                } else {

                                    // An empty "success" array shows a fixed message rather than
                                    // any server text.
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data.setText("No Check-Ins Found!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // This parse is independent of the one above. For a body like
                            // {"error":"text"}, the success lookup throws, appointmentsSuccess
                            // stays false, and no_data shows "text". When rows did load, any error
                            // string is only logged.
                            try {

                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                BLog.e(LOG_TAG, "success - " + error);

                                if (!appointmentsSuccess) {
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data.setText(error);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Reached for both a null and a non-null body, so the spinner always stops
                        // once a response arrives.
                        swiperefresh.setRefreshing(false);
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                        t.printStackTrace();

                        BLog.e(LOG_TAG, "failure - " + call.request().url());

                        // On a network failure the current rows stay and only the indicators are
                        // cleared.
                        progressBar.setVisibility(View.GONE);
                        swiperefresh.setRefreshing(false);
                    }
                });

    }

    /**
     * Shows a non-cancelable dialog whose custom layout carries the message. Its only button, OK,
     * re-runs the list fetch through onResume before dismissing.
     */
    private void showSuccessDialog(final boolean isClearTokenList, String message) {
        MaterialDialog statusDialog = new MaterialDialog.Builder(getActivity())
                .title("")
                .customView(R.layout.check_layout, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onResume();
                        dialog.dismiss();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();

        // The message is written into the custom view after show, since the view exists only once
        // the builder has created the dialog.
        TextView dia_msg = (TextView) statusDialog.getCustomView().findViewById(R.id.dia_msg);
        dia_msg.setText(message);
    }

    /**
     * Marks one appointment, identified by id, as seated on the server.
     */
    public void markAsSeated(String id) {

        BLog.e(LOG_TAG, "appointmentsApi API - ");

        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // A modal progress dialog blocks input until either callback dismisses it.
        final ProgressDialog progress = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing..", false);
        progress.show();

        UenApiClient.create().appointmentsMarkAsSeatedApi(preferences.getUserData().getUserId()
                , preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), id)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));

                        BLog.e(LOG_TAG, "url - " + call.request().url());

                        String error = "";
                        boolean isSeated = false;

                        try {

                            // Success is recognised only by the presence of a success.appointments
                            // string. Its value is read but only its presence matters.
                            String message = response.body().getAsJsonObject().getAsJsonObject("success")
                                    .getAsJsonPrimitive("appointments").getAsString();

                            isSeated = true;

                            // Pressing OK in this dialog reloads the list, so the seated guest's
                            // new state appears.
                            showSuccessDialog(true, "Guest successfully Seated");

                        } catch (Exception e) {
                            e.printStackTrace();

                            // A generic toast appears when the success shape is absent. The block
                            // below can then add a second toast carrying the server's
                            // error.appointments text.
                            if (!isSeated) {
                                Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        try {

                            error = response.body().getAsJsonObject().getAsJsonObject("error")
                                    .getAsJsonPrimitive("appointments").getAsString();

                            if (!isSeated) {
                                Toast.makeText(activity, "" + error, Toast.LENGTH_SHORT).show();
                            }

                            BLog.e(LOG_TAG, "error - " + error);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Each parse has its own catch, so the dialog is dismissed even when both
                        // parses fail or the body is null.
                        progress.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {

                        t.printStackTrace();

                        BLog.e(LOG_TAG, "failure - " + call.request().url());

                        progress.dismiss();
                    }
                });
    }
}
