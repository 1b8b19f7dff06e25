/*
 * Shows the signed-in user's appointments in a RecyclerView with pull-to-refresh and a button that
 * opens the creation screen. initViews attaches the adapter to appointmentModelArrayList, and the
 * request callback clears and refills that list and then notifies the adapter. The same "list"
 * request runs from initViews when the list is empty, from every onResume and from each
 * swipe-to-refresh. A server error text replaces the empty-state message only when no appointments
 * were read.
 */
package com.dalbero.fragment.appointment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.appointment.CreateAppointmentActivity;
import com.dalbero.adapter.appointment.AppointmentListAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentListFragment extends Fragment {
    private static final String LOG_TAG = "AppointmentListFragment";
    private View rootView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout event_swipe_refresh;
    private TextView no_data;
    private FloatingActionButton eventFab;
    private ProgressBar progressBar;

    private AppointmentListAdapter appointmentListAdapter;
    /**
     * Passed to the adapter when it is constructed. The callback changes this list in place and
     * then calls notifyDataSetChanged.
     */
    private ArrayList<AppointmentModel> appointmentModelArrayList = new ArrayList<>();
    private UenPreferences preferences;
    final String screenName = "Appointment List Screen";

    private AppointmentListFragment appointmentListFragment;
    public AppointmentListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads the list each time the fragment returns to the foreground, for example after
        // CreateAppointmentActivity closes. onResume runs after onCreateView, which may already
        // have started a request.
        appointmentsApi("list");
        BLog.i(LOG_TAG, "Screen name: " + screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.appointment_fragment_layout, container, false);
        // Must be assigned before initViews, because initViews passes it to the
        // AppointmentListAdapter constructor.
        appointmentListFragment = this;
        preferences = new UenPreferences(getActivity());
        getArguments();
        initViews();
        return rootView;
    }

    private void initViews() {
        event_swipe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);
        eventFab = (FloatingActionButton) rootView.findViewById(R.id.create_event_fab);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);

        // Setup RecyclerView
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(mLayoutManager);

        appointmentListAdapter = new AppointmentListAdapter(getActivity(), appointmentModelArrayList, appointmentListFragment);
        recyclerView.setAdapter(appointmentListAdapter);

        eventFab.setVisibility(View.VISIBLE);
        eventFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDetailScreen();
            }
        });

        // The list is a field and survives re-creation of the view, so a request is made here only
        // while it holds no appointments.
        if (appointmentModelArrayList.size() == 0)
            appointmentsApi("list");

        // SwipeRefreshLayout
        event_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                appointmentsApi("list");
            }
        });
    }

    /**
     * Opens CreateAppointmentActivity in "add" mode, with no other extras.
     */
    private void openDetailScreen() {
        Intent intent = new Intent(getActivity(), CreateAppointmentActivity.class);
        intent.putExtra("target", "add");
        getActivity().startActivity(intent);
    }


    /**
     * Replaces the content of R.id.events_frame with the given fragment and adds the transaction
     * to the back stack under the name "EventListFragment", so Back restores the previous content.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.events_frame, fragment);
        fragmentTransaction.addToBackStack("EventListFragment");
        fragmentTransaction.commit();
    }

    /**
     * Progress is shown through the swipe-refresh spinner: it is turned on before the request and
     * off in both callbacks, while the progress bar is kept hidden. With no connection the spinner
     * is stopped and no request is sent.
     */
    private void appointmentsApi( final String action) {
        BLog.e(LOG_TAG, "eventsApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            event_swipe_refresh.setRefreshing(false);
            return;
        }
        event_swipe_refresh.setRefreshing(true);
        progressBar.setVisibility(View.GONE);
        UenApiClient.create().appointmentsApi(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), "", "", "", "", "", "",
                "", "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                if (action.equals("list")) {
                    if (response.body() != null) {
                        // Clearing and notifying before parsing empties the list on screen for any
                        // non-null body, even one that then fails to parse or carries only an
                        // error.
                        appointmentModelArrayList.clear();
                        appointmentListAdapter.notifyDataSetChanged();

                        // Set as soon as a non-empty "success" array is found. It decides below
                        // whether an error message may replace the empty-state text.
                        boolean isSuccess = false;
                        try {
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (jsonArray.size() > 0) {
                                isSuccess = true;
                                no_data.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    // Uses the constructor that takes null and "" followed by six
                                    // raw JSON strings. A JSON null value becomes "", while a
                                    // missing key throws and is caught below.
                                    AppointmentModel appointmentModel = new AppointmentModel(null, "",
                                            jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("scheduledAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("scheduledAt").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString());

                                    appointmentModelArrayList.add(appointmentModel);
                                }

                                BLog.e(LOG_TAG, "list size - " + appointmentModelArrayList.size());

                                appointmentListAdapter.notifyDataSetChanged();
                            } else {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Appointments Found!");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Data Error
                        try {
                            // A reply without an "error" string throws here and is ignored. With
                            // one, the text replaces "No Appointments Found!" only when nothing
                            // was read.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            BLog.e(LOG_TAG, "success - " + error);
                            if (!isSuccess) {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText(error);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }

                // The spinner and the progress bar are reset for every response, including
                // non-"list" actions and null bodies.
                event_swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                event_swipe_refresh.setRefreshing(false);
            }
        });
    }

}
