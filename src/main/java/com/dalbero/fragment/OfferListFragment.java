/*
 * Shows the business's offers in a RecyclerView and lets the user add, edit or delete them.
 * offerApi sends a request to the offers endpoint. A "list" response is parsed into OffersFlow
 * rows, which are saved locally and placed into offersFlowList, the list the adapter was built on;
 * a "remove" response deletes the local row and triggers a fresh "list". Adding or editing swaps
 * CreateOfferFragment into R.id.offers_frame on the back stack, and an edit or delete choice comes
 * back through onActivityResult under AppConstants.EDIT_OFFER_REQUEST_ID.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.OfferListAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.OffersFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OfferListFragment extends Fragment{

    private ImageView backImg;
    private OfferListAdapter rcAdapter;
    RecyclerView recyclerView;
    private View rootView;
    private Activity activity;
    FloatingActionButton addOfferFab;
    FloatingActionMenu menuFab;
    private TextView noOffersTxt,merchantNameTxt;

    private LinearLayoutManager lLayout;
    private UenPreferences preferences;
    private static final String LOG_TAG = "OfferListFragment";
    /**
     * The adapter holds this same list instance, so a list response clears and refills it and then
     * notifies the adapter instead of replacing the reference.
     */
    private List<OffersFlow> offersFlowList = new ArrayList<>();
    /**
     * Holds the dialog of the most recent offerApi call; each call overwrites it.
     */
    private ProgressDialog progressDialog;

    /**
     * Set from the "t" argument; stays empty when no arguments are given, and becomes null if
     * arguments exist without "t".
     */
    private String target = "";
    private FragmentTransaction ft;
    final String screenName = "Offer List Screen";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getActivity().getApplication();

    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: " + screenName);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.offer_recycler_view, container, false);

        activity =  getActivity();
        preferences = new UenPreferences(getActivity());

        noOffersTxt = (TextView) rootView.findViewById(R.id.no_offers);
        menuFab = (FloatingActionMenu) rootView.findViewById(R.id.menu_fab);
        addOfferFab = (FloatingActionButton) rootView.findViewById(R.id.add_offer);

        backImg = (ImageView)rootView.findViewById(R.id.backImg);
        merchantNameTxt = (TextView) rootView.findViewById(R.id.merchant_name);
        merchantNameTxt.setText("Offers");

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // The request is asynchronous and Retrofit delivers its callback on the main thread after
        // onCreateView returns. By then rcAdapter and noOffersTxt are set, so starting it before
        // the adapter is built is fine.
        offerApi("list","",null);

        //list adapter
        lLayout = new LinearLayoutManager(getActivity());

        menuFab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {
            }
        });
        addOfferFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes the floating menu with animation before switching screens.
                menuFab.toggle(true);
                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.offers_frame, new CreateOfferFragment());
                // The back-stack entry lets Back return to this list instead of leaving the
                // activity.
                ft.addToBackStack("OfferListFragment");
                ft.commit();
            }


        });

        //recycler view list
        recyclerView = (RecyclerView)rootView.findViewById(R.id.offer_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        rcAdapter = new OfferListAdapter(getActivity(),offersFlowList,OfferListFragment.this);
        recyclerView.setAdapter(rcAdapter);

        Bundle bundle = getArguments();
        if(bundle != null){

            target = getArguments().getString("t");

        }

        return rootView;
    }

    /**
     * Returns the value read from the "t" argument, or the empty default.
     */
    public String getTarget(){
        return target;
    }

    /**
     * Replaces offersFlowList with the offers stored in the local database and shows the
     * empty-state text when there are none.
     */
    private List<OffersFlow> getOffers(){
        offersFlowList.clear();
        offersFlowList = DatabaseUtil.getAllOffers();

        BLog.e(LOG_TAG,"offer list size - "+offersFlowList.size());

        if(offersFlowList.size() == 0){
            noOffersTxt.setVisibility(View.VISIBLE);
        }else{
            noOffersTxt.setVisibility(View.GONE);
        }

        return offersFlowList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        BLog.e(LOG_TAG, "onActivityResult");
        BLog.e(LOG_TAG, "requestCode - "+requestCode);

        super.onActivityResult(requestCode, resultCode, data);

        // Only edit results that carry data are handled; a result without data is ignored.
        if(requestCode == AppConstants.EDIT_OFFER_REQUEST_ID && data != null){
            boolean isDelete = data.getBooleanExtra("isDelete", false);

            // Delete and edit use different extra keys: "offerFlow" for the offer to delete,
            // "offer_flow" for the offer to edit.
            if(isDelete){
                OffersFlow flow = data.getParcelableExtra("offerFlow");
                // Server-side removal goes by the offer's id; the flow itself is passed along so
                // its local row can be deleted once the server confirms.
                offerApi("remove",flow.getOffer_id(),flow);

                BLog.e(LOG_TAG, "requestCode - "+requestCode);
            }else {
                // The edited offer is handed to CreateOfferFragment under "offer_flow", reusing
                // the create screen for editing.
                Bundle bundle = new Bundle();
                bundle.putParcelable("offer_flow", data.getParcelableExtra("offer_flow"));
                CreateOfferFragment fragobj = new CreateOfferFragment();
                fragobj.setArguments(bundle);

                ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.offers_frame, fragobj);
                ft.addToBackStack("OfferListFragment");
                ft.commit();
            }
        }

    }

    private void offerApi(final String action, final String offerId, final OffersFlow tempOfferFlow) {

        BLog.e(LOG_TAG, "offerApi called");

        // Shown for every action, including "remove", and dismissed in both callback paths.
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Fetching offers",
                "Please wait while we fetch your offers", false);
        progressDialog.show();

        // Positional form fields: only the action, the stored user id, password and business id,
        // the current timestamp and offerId carry values, and the rest are empty strings. offerId
        // is empty for "list".
        Call<JsonElement> call = UenApiClient.create().offerApi(
                action,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                "",
                DateUtil.getCurrentTimeStamp(),
                "",
                "",
                "",
                "",
                "",
                "",
                "",
                offerId,
                "",
                "",
                ""
        );

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                //handle success

                BLog.e(LOG_TAG, "body - "+response.body());
                BLog.e(LOG_TAG, "url - "+call.request().url());

                // Retrofit leaves the body null for unsuccessful HTTP status codes, so those
                // responses are only logged.
                if (response.body() != null) {

                    if(action.equals("list")) {

                        try {

                            BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                            // Offers arrive as the "success" array of the body object.
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");

                            // Cleared even when the array is empty, so an empty response empties
                            // the on-screen list.
                            offersFlowList.clear();
                            if (jsonArray.size() > 0) {
                                noOffersTxt.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.size(); i++) {

                                    // Each JSON null falls back to a default: "" for text, 0 for
                                    // the numeric fields and 1 for status. Numeric fields arrive
                                    // as strings and go through Integer.parseInt, so a non-numeric
                                    // value throws into the catch below and notifyDataSetChanged
                                    // is skipped for this response.
                                    OffersFlow flow = new OffersFlow(
                                            "",
                                            preferences.getUserData().getBusinessId(),
                                            jsonArray.get(i).getAsJsonObject().get("title").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("title").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("discount_type").isJsonNull() ? 0 : Integer.parseInt(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("discount_type").getAsString()),
                                            jsonArray.get(i).getAsJsonObject().get("discount_value").isJsonNull() ? 0 : Integer.parseInt(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("discount_value").getAsString()),
                                            jsonArray.get(i).getAsJsonObject().get("min_order_value").isJsonNull() ? 0 : Integer.parseInt(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("min_order_value").getAsString()),
                                            jsonArray.get(i).getAsJsonObject().get("description").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("description").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("valid_days").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("valid_days").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("valid_till").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("valid_till").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("max_discount_amount").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("max_discount_amount").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("created_at").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("created_at").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().get("status").isJsonNull() ? 1 : Integer.parseInt(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString()),
                                            0,0, "","");

                                    // The server's promoCodeId becomes the offer id that the
                                    // "remove" action later sends.
                                    flow.setOffer_id(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("promoCodeId").getAsString());
                                    flow.setValidityType(Integer.parseInt(jsonArray.get(i).getAsJsonObject().get("validity_type").isJsonNull() ? "0" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("validity_type").getAsString()));
                                    flow.setValidityValue(Integer.parseInt(jsonArray.get(i).getAsJsonObject().get("validity_value").isJsonNull() ? "0" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("validity_value").getAsString()));
                                    flow.setCode(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("code").getAsString());
                                    flow.setEditable(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("editable").getAsString());
                                    flow.setTarget(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("target").getAsString());
                                    // Each parsed offer is also written to the local database, so
                                    // getOffers can reload it.
                                    DatabaseUtil.addOfferToDb(flow);

                                    offersFlowList.add(flow);
                                }
                            } else {
                                noOffersTxt.setVisibility(View.VISIBLE);
                            }

                            rcAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }else if(action.equals("remove")){
                        try {
                            // "success" is read first; if it is absent, the catch skips the local
                            // delete and the refresh.
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            tempOfferFlow.delete();
                            progressDialog.dismiss();
                            // Refreshes the list from the server; this call opens a new progress
                            // dialog and stores it in progressDialog.
                            offerApi("list","",null);
                            Toast.makeText(getActivity(), "Offer deleted successfully", Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + success);


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {

                    // Runs after either action: an "error" string in the body is shown as a toast.
                    // When there is none, getAsJsonPrimitive gives null, the next call throws, and
                    // the catch swallows it, so no toast appears.
                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                } else {
                    //Request not successful
                    BLog.e(LOG_TAG, "response - "+response);

                }

                // After a remove, progressDialog already refers to the dialog opened by the
                // follow-up list call, so this line closes that one.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                //handle failure
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - "+call.request().url());
                // Network or conversion failures only log the request URL and close the dialog;
                // the list is left as it was.
                progressDialog.dismiss();
            }
        });

    }


}
