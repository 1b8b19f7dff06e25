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


    private CampaignListAdapter eventListAdapter;

    private ArrayList<CampaignModel> campaignModelArrayList = new ArrayList<>();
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
        rootView = inflater.inflate(R.layout.campaign_list_fragment_layout, container, false);
        campaignListFragment = this;
        preferences = new UenPreferences(getActivity());

        Bundle arguments = getArguments();
        initViews();
        return rootView;
    }

    private void initViews()
    {
        event_swipe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);
        eventFab = (FloatingActionButton) rootView.findViewById(R.id.create_event_fab);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        eventListAdapter = new CampaignListAdapter(getActivity(), campaignModelArrayList, campaignListFragment);
        recyclerView.setAdapter(eventListAdapter);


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

    @Override
    public void onResume()
    {
        super.onResume();
        addoCampaignListApi("list");
    }

    private void addFragment(Fragment fragment)
    {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.events_frame, fragment);
        transaction.addToBackStack("EventListFragment");
        transaction.commit();

    }

    private void addoCampaignListApi(final String action)
    {
        BLog.e(LOG_TAG, "addoCampaignListApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false))
        {
            event_swipe_refresh.setRefreshing(false);
            return;
        }
        event_swipe_refresh.setRefreshing(true);
        progressBar.setVisibility(View.GONE);

        Call<JsonElement> loginUserCall = UenApiClient.create().addoCampaignsList(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId());

        loginUserCall.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                if (action.equals("list"))
                {
                    if (response.body() != null)
                    {
                        JsonArray eventDataArray = null;
                        campaignModelArrayList.clear();
                        eventListAdapter.notifyDataSetChanged();
                        // A malformed entry aborts parsing of the whole list
                        try
                        {
                            eventDataArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (eventDataArray.size() > 0)
                            {
                                no_data.setVisibility(View.GONE);
                                for (int i = 0; i < eventDataArray.size(); i++)
                                {
                                    JsonElement eventData = eventDataArray.get(i);

                                    String id = ((eventData.getAsJsonObject().get("id").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());

                                    String businessId = ((eventDataArray.get(i).getAsJsonObject().get("businessId").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString());

                                    String uengageId = ((eventDataArray.get(i).getAsJsonObject().get("uengageId").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("uengageId").getAsString());

                                    String routeType = ((eventDataArray.get(i).getAsJsonObject().get("routeType").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("routeType").getAsString());

                                    String routeId = ((eventDataArray.get(i).getAsJsonObject().get("routeId").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("routeId").getAsString());

                                    String requestedBy = ((eventDataArray.get(i).getAsJsonObject().get("requestedBy").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("requestedBy").getAsString());

                                    String insertedAt = ((eventDataArray.get(i).getAsJsonObject().get("insertedAt").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("insertedAt").getAsString());

                                    String completedAt = ((eventDataArray.get(i).getAsJsonObject().get("completedAt").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("completedAt").getAsString());

                                    String senderId = ((eventDataArray.get(i).getAsJsonObject().get("senderId").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("senderId").getAsString());

                                    String smsText = ((eventDataArray.get(i).getAsJsonObject().get("smsText").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("smsText").getAsString());

                                    String segmendId = ((eventDataArray.get(i).getAsJsonObject().get("segmentId").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("segmentId").getAsString());

                                    String segmentValue = ((eventDataArray.get(i).getAsJsonObject().get("segmentValue").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("segmentValue").getAsString());

                                    String sendCount = ((eventDataArray.get(i).getAsJsonObject().get("sent_count").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("sent_count").getAsString());

                                    String status = ((eventDataArray.get(i).getAsJsonObject().get("status").isJsonNull())? ""
                                            : eventDataArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString());

                                    CampaignModel eventModel = new CampaignModel(id, businessId, uengageId, routeType,
                                            routeId, requestedBy, insertedAt, completedAt, senderId,
                                            smsText, segmendId, segmentValue, sendCount, status);

                                    campaignModelArrayList.add(eventModel);
                                }
                                String listSize = "list size - " + campaignModelArrayList.size();
                                BLog.e(LOG_TAG, listSize);
                                eventListAdapter.notifyDataSetChanged();
                            } else
                            {
                                no_data.setVisibility(View.VISIBLE);
                                no_data.setText("No Campaigns Found!");
                            }

                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        try
                        {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + success);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    } else
                    {
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }
                event_swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t)
            {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                progressBar.setVisibility(View.GONE);
                event_swipe_refresh.setRefreshing(false);
            }
        });
    }
}
