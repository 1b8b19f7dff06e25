/*
 * Shows the signed-in business's events in a swipe-to-refresh list and opens the event-creation
 * screen from a floating button. Each load goes through eventsApi, which posts the stored user
 * credentials and the eventType argument and waits for the response asynchronously. For a "view"
 * request, the callback rebuilds the list shared with the adapter, either filling it or showing a
 * "No Events Found!" label. A load starts from onResume, from initViews when the list is empty,
 * and from each pull-to-refresh.
 */
package com.dalbero.fragment.events;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.events.EventListAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.events.EventModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventListFragment extends Fragment {
    final String screenName = "Event List Screen";
    private static final String LOG_TAG = "EventListFragment";
    private View rootView;
    private UenPreferences preferences;
    private RecyclerView recyclerView;
    private EventListAdapter eventListAdapter;
    private TextView no_data;
    private ProgressBar progressBar;
    /**
     * Holds this instance so it can be passed to the adapter's constructor in initViews.
     */
    private EventListFragment eventListFragment;
    /**
     * Created once per fragment instance and then cleared and refilled in place on each successful
     * "view" response, never reassigned; the adapter is notified after each refill.
     */
    private ArrayList<EventModel> eventsModelArrayList = new ArrayList<>();
    private SwipeRefreshLayout event_swipe_refresh;
    private FloatingActionButton eventFab;
    /**
     * Sent to the server as the event filter; it stays "" unless the arguments supply it, and
     * Bundle.getString gives null when the key is absent.
     */
    private String eventType = "";
    private boolean isDraft = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppController applicationContext = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads each time the fragment comes to the foreground, so returning from
        // CreateEventFragment through the back stack shows the current server list.
        eventsApi("view");
        BLog.i(LOG_TAG,"Screen name: "+screenName);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.event_list_fragment_layout, container, false);
        eventListFragment = this;
        preferences = new UenPreferences(getActivity());
        Bundle bundle = getArguments();

        // With no arguments, eventType stays "" and isDraft stays false.
        if(bundle!= null){
            eventType = bundle.getString("eventType");
            isDraft = bundle.getBoolean("isDraft");
        }

        initViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Detaches the adapter before the view hierarchy goes away; initViews builds a new adapter
        // when the view is recreated.
        recyclerView.setAdapter(null);
        super.onDestroyView();
    }

    private void initViews(){
        event_swipe_refresh = rootView.findViewById(R.id.event_swipe_refresh);
        eventFab = rootView.findViewById(R.id.create_event_fab);
        progressBar = rootView.findViewById(R.id.progressBar);
        no_data = rootView.findViewById(R.id.no_data_open);
        recyclerView = rootView.findViewById(R.id.event_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Declares that item changes do not alter the RecyclerView's own size, so it can skip
        // relayout of itself on updates.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        eventListAdapter = new EventListAdapter(getActivity(), eventsModelArrayList, eventListFragment);
        recyclerView.setAdapter(eventListAdapter);

        eventFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new CreateEventFragment();
                addFragment(fragment);
            }
        });

        // On a recreated view the fragment instance may still hold rows from an earlier load, and
        // then no extra request is made here; onResume still refreshes.
        if (eventsModelArrayList.size() == 0) {
            eventsApi("view");
        }

        event_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                eventsApi("view");
            }
        });
    }

    /**
     * Read-only accessors for the argument values; they return false and "" when no arguments were
     * given.
     */
    public boolean isDraft(){
        return isDraft;
    }

    public String getEventType(){
        return eventType;
    }

    /**
     * Swaps whatever sits in events_frame for the given fragment and records the swap on the back
     * stack, so Back returns to this list.
     */
    private void addFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.events_frame, fragment);
        fragmentTransaction.addToBackStack(LOG_TAG);
        fragmentTransaction.commit();
    }

    /**
     * Only the "view" type has its response handled; for any other type, only the refresh and
     * progress indicators are reset.
     */
    private void eventsApi(final String type) {
        BLog.e(LOG_TAG, "eventsApi API - ");

        // When the check fails, the spinner is cleared and no request is sent, so the list keeps
        // its current rows.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            event_swipe_refresh.setRefreshing(false);
            return;
        }

        event_swipe_refresh.setRefreshing(true);
        progressBar.setVisibility(View.GONE);

        Call<JsonElement> call;
        // The stored user id, password and business id identify the caller, eventType filters the
        // results, and every other parameter is sent empty.
        call = UenApiClient.create().eventsApi(type, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", "", "",
                eventType, "", "", "", "","","","","");


        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                if (type.equals("view")) {
                    if (response.body() != null) {
                        // The list is cleared only once a body has arrived, so error responses
                        // with no body leave the old rows on screen.
                        eventsModelArrayList.clear();
                        try {
                            // The response must be an object with a "success" array; if that key
                            // is missing, the array is null, and the catch below absorbs the
                            // exception without notifying the adapter.
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (jsonArray.size() > 0) {
                                no_data.setVisibility(View.GONE);
                                for (int position = 0; position < jsonArray.size(); position++) {
                                    JsonElement jsonElements = jsonArray.get(position);
                                    // Each field follows the same rule: JSON null becomes "",
                                    // numbers and strings are read as text, and a missing key
                                    // makes get() return null, so isJsonNull throws and stops the
                                    // parse of all later rows.
                                    String id = jsonElements.getAsJsonObject().get("id").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("id").getAsString();
                                    String businessId = jsonElements.getAsJsonObject().get("businessId").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString();
                                    String title = jsonElements.getAsJsonObject().get("title").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("title").getAsString();
                                    String start_date = jsonElements.getAsJsonObject().get("start_date").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("start_date").getAsString();
                                    String end_date = jsonElements.getAsJsonObject().get("end_date").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("end_date").getAsString();
                                    String imagePath = jsonElements.getAsJsonObject().get("header_img").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("header_img").getAsString();
                                    String status = jsonElements.getAsJsonObject().get("status").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("status").getAsString();
                                    String slug = jsonElements.getAsJsonObject().get("slug").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("slug").getAsString();
                                    String contactNumber = jsonElements.getAsJsonObject().get("contactNumber").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("contactNumber").getAsString();
                                    String description = jsonElements.getAsJsonObject().get("description").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("description").getAsString();

                                    EventModel eventModel = new EventModel(id, businessId, title, start_date, end_date, imagePath, "", status, slug, contactNumber, description);

                                    // Price, tax and source values are set after construction,
                                    // with the same null-to-empty handling.
                                    eventModel.setMrp(jsonElements.getAsJsonObject().get("mrp").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("mrp").getAsString());
                                    eventModel.setSp(jsonElements.getAsJsonObject().get("sp").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("sp").getAsString());
                                    eventModel.setTaxes(jsonElements.getAsJsonObject().get("taxes").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("taxes").getAsString());
                                    eventModel.setEventSource(jsonElements.getAsJsonObject().get("eventSource").isJsonNull() ? "" : jsonArray.get(position).getAsJsonObject().getAsJsonPrimitive("eventSource").getAsString());

                                    eventsModelArrayList.add(eventModel);
                                }
                                BLog.e(LOG_TAG, "list size - " + eventsModelArrayList.size());
                                // The adapter is notified once, after the whole array is parsed,
                                // not once per row.
                                eventListAdapter.notifyDataSetChanged();
                            }else{
                                // An empty "success" array still refreshes the adapter, which now
                                // sees the cleared list, and the empty-state label is shown.
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Events Found!");
                                eventListAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Show the server's error message, if the response carries one
                        try {
                            // Runs whether or not parsing succeeded; when the body has no "error"
                            // primitive, getAsJsonPrimitive returns null, and the resulting
                            // exception is caught, so no toast appears.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Retrofit leaves the body null for non-2xx responses, and here that case
                        // is only logged.
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }
                // Both indicators are reset on every response, whatever its type or outcome.
                event_swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures leave the list untouched and only stop the
                // indicators.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                progressBar.setVisibility(View.GONE);
                event_swipe_refresh.setRefreshing(false);
            }
        });

    }
}
