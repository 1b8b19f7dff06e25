/*
 * Shows the current business's campaigns in a swipe-to-refresh list. Each load checks
 * connectivity, sends the stored user id, password and business id through Retrofit as an
 * asynchronous call, and on response clears the shared list, rebuilds it from the body's "success"
 * array and notifies the adapter. A load starts when the view is built with an empty list, on
 * every resume, and on each swipe. Both callbacks stop the refresh indicator when they finish. An
 * "error" string in the body, when present, is shown as a toast.
 */
package com.dalbero.fragment.campaign;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.campaign.CampaignListAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.campaign.CampaignModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CampaignListFragment extends Fragment
{

    private static final String LOG_TAG = "CampaignListFragment";

    final String screenName = "Campaign List Screen";

    private View rootView;
    private UenPreferences preferences;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout event_swipe_refresh;
    private ProgressBar progressBar;
    private TextView no_data;
    private FloatingActionButton eventFab;


    private CampaignListAdapter campaignListAdapter;

    /**
     * The response callback clears and refills this list in place and then notifies the adapter
     * built over it, so the field is never reassigned; it outlives the view, so loaded rows stay
     * while the fragment instance lives.
     */
    private ArrayList<CampaignModel> campaignModelArrayList = new ArrayList<>();
    /**
     * Self-reference handed to the adapter; it is set in onCreateView before initViews runs,
     * because the adapter is built from it there.
     */
    private CampaignListFragment campaignListFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        AppController appController = (AppController) getActivity().getApplication();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching, because the fragment host attaches the returned view itself.
        rootView = inflater.inflate(R.layout.campaign_list_fragment_layout, container, false);
        campaignListFragment = this;
        preferences = new UenPreferences(getActivity());

        Bundle arguments = getArguments();
        initViews();
        return rootView;
    }

    /**
     * Finds the views, wires the list to the adapter and the swipe gesture to a reload, and starts
     * the first load when nothing is loaded yet.
     */
    private void initViews()
    {
        event_swipe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);
        eventFab = (FloatingActionButton) rootView.findViewById(R.id.create_event_fab);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Row changes do not resize the RecyclerView itself, so it can skip re-measuring when
        // items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        campaignListAdapter = new CampaignListAdapter(getActivity(), campaignModelArrayList, campaignListFragment);
        recyclerView.setAdapter(campaignListAdapter);


        // The list field outlives the view, so when the view is rebuilt for an instance that
        // already holds rows, this skips the initial fetch.
        if (campaignModelArrayList.size() == 0)
        {
            addoCampaignListApi("list");
        }

        event_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh()
            {
                addoCampaignListApi("list");
            }
        });
    }

    /**
     * Runs each time the screen becomes visible, so returning here reloads the campaigns from the
     * server.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        addoCampaignListApi("list");
    }

    /**
     * Swaps the content of events_frame for the given fragment and records the transaction on the
     * back stack, so Back returns to this list.
     */
    private void addFragment(Fragment fragment)
    {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.events_frame, fragment);
        transaction.addToBackStack("EventListFragment");
        transaction.commit();

    }

    /**
     * Fetches the campaigns and rebuilds the list; action selects how the response is handled, and
     * only "list" is processed, while any other value just stops the indicators.
     */
    private void addoCampaignListApi(final String action)
    {
        BLog.e(LOG_TAG, "addoCampaignListApi API - ");

        // With no connection, the swipe indicator started by a pull gesture is turned off and no
        // request is made.
        if (!AppUtil.check_internet(getActivity(), true, false))
        {
            event_swipe_refresh.setRefreshing(false);
            return;
        }
        event_swipe_refresh.setRefreshing(true);
        // Progress is shown by the swipe indicator alone while the request runs.
        progressBar.setVisibility(View.GONE);

        // Credentials come from the stored user data on every call, so a load made after the
        // stored user changes uses the new values.
        Call<JsonElement> campaignsCall = UenApiClient.create().addoCampaignsList(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId());

        campaignsCall.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                BLog.e(LOG_TAG, "body - " + response.body());
                // query(null) strips the query string, so only the path is written to the log.
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                if (action.equals("list"))
                {
                    if (response.body() != null)
                    {
                        JsonArray campaignArray = null;
                        // The old rows are cleared and the adapter told before parsing, so stale
                        // campaigns disappear even when parsing fails or the array is empty.
                        campaignModelArrayList.clear();
                        campaignListAdapter.notifyDataSetChanged();
                        // A malformed entry aborts parsing of the whole list
                        try
                        {
                            // Expects a top-level object whose "success" member is an array; any
                            // other shape throws and is caught below, leaving the list empty.
                            campaignArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (campaignArray.size() > 0)
                            {
                                no_data.setVisibility(View.GONE);
                                for (int i = 0; i < campaignArray.size(); i++)
                                {
                                    JsonElement campaignData = campaignArray.get(i);

                                    // A JSON null becomes "", while a missing key makes get return
                                    // null, so isJsonNull throws. Numbers are read as their text,
                                    // so an id of 12 becomes "12".
                                    String id = ((campaignData.getAsJsonObject().get("id").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());

                                    String businessId = ((campaignArray.get(i).getAsJsonObject().get("businessId").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString());

                                    String uengageId = ((campaignArray.get(i).getAsJsonObject().get("uengageId").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("uengageId").getAsString());

                                    String routeType = ((campaignArray.get(i).getAsJsonObject().get("routeType").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("routeType").getAsString());

                                    String routeId = ((campaignArray.get(i).getAsJsonObject().get("routeId").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("routeId").getAsString());

                                    String requestedBy = ((campaignArray.get(i).getAsJsonObject().get("requestedBy").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("requestedBy").getAsString());

                                    String insertedAt = ((campaignArray.get(i).getAsJsonObject().get("insertedAt").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("insertedAt").getAsString());

                                    String completedAt = ((campaignArray.get(i).getAsJsonObject().get("completedAt").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("completedAt").getAsString());

                                    String senderId = ((campaignArray.get(i).getAsJsonObject().get("senderId").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("senderId").getAsString());

                                    String smsText = ((campaignArray.get(i).getAsJsonObject().get("smsText").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("smsText").getAsString());

                                    String segmendId = ((campaignArray.get(i).getAsJsonObject().get("segmentId").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("segmentId").getAsString());

                                    String segmentValue = ((campaignArray.get(i).getAsJsonObject().get("segmentValue").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("segmentValue").getAsString());

                                    // The count is read from the snake_case key "sent_count",
                                    // unlike the other fields.
                                    String sendCount = ((campaignArray.get(i).getAsJsonObject().get("sent_count").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("sent_count").getAsString());

                                    String status = ((campaignArray.get(i).getAsJsonObject().get("status").isJsonNull())? ""
                                            : campaignArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString());

                                    // Argument order must match the CampaignModel constructor,
                                    // since every parameter is a String and a swap would still
                                    // compile.
                                    CampaignModel campaignModel = new CampaignModel(id, businessId, uengageId, routeType,
                                            routeId, requestedBy, insertedAt, completedAt, senderId,
                                            smsText, segmendId, segmentValue, sendCount, status);

                                    campaignModelArrayList.add(campaignModel);
                                }
                                BLog.e(LOG_TAG, "list size - " + campaignModelArrayList.size());
                                // Rows are added without per-item notifications, so this single
                                // full refresh makes the adapter show them.
                                campaignListAdapter.notifyDataSetChanged();
                            } else
                            {
                                // An empty "success" array shows the no-data message instead of
                                // rows.
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Campaigns Found!");
                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            // Runs whether or not the success branch parsed.
                            // JsonObject.getAsJsonPrimitive returns null for an absent key, so a
                            // body without "error" throws here and only logs the stack trace.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + error);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        // A null body happens for non-2xx responses; the response is only logged
                        // and the list keeps whatever state it had.
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }
                // Runs for every handled response, so the swipe spinner stops even when the body
                // was null or unparsable.
                event_swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                t.printStackTrace();
                // Network or conversion failures land here; the list is left as it was and the
                // indicators are cleared.
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                progressBar.setVisibility(View.GONE);
                event_swipe_refresh.setRefreshing(false);
            }
        });
    }
}
