/*
 * Shows a business's waiting queue in a swipe-to-refresh list and sends queue actions to a remote
 * API through Retrofit callbacks. Every request carries the user id, password and business id read
 * from preferences. A reload rebuilds the list that the adapter reads in place, reports the queue
 * count to the hosting pager activity, and shows a message when the queue is empty. The action
 * methods are public, and the adapter is built with a reference to this fragment. A successful
 * action opens a dialog whose OK button reloads this list and the check-in tab. onCreate must run
 * before any request, because it sets the activity and preferences that every request uses.
 */
package com.dalbero.fragment.reservations;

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
import com.dalbero.activity.reservation.ReservationViewPagerActivity;
import com.dalbero.adapter.reservation.WaitingListAdapter;
import com.dalbero.fragment.checkin2.CheckInListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.appointment.AppointmentModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WaitingListFragment extends Fragment {
    private static final String LOG_TAG = "WaitingListFragment";

    /**
     * Cached in onCreate. It is the context for toasts, dialogs and intents, and it is cast to
     * ReservationViewPagerActivity to report the queue count and reach the pager.
     */
    private Activity activity;
    private View rootView;

    private RecyclerView recyclerView;
    private TextView no_data, action_txt;
    private SwipeRefreshLayout swiperefresh;
    private ProgressBar progressBar;
    private WaitingListAdapter waitingListAdapter;
    final String screenName = "Waiting List Screen";
    /**
     * The adapter holds this same instance. Reloads clear and refill it and then call
     * notifyDataSetChanged; assigning a new list here would leave the adapter drawing the old one.
     */
    private ArrayList<AppointmentModel> waitlistModelArrayList = new ArrayList<>();

    /**
     * The adapter receives this reference to the fragment.
     */
    private WaitingListFragment waitingListFragment;
    /**
     * Supplies the credentials and business id passed to every API call below.
     */
    private UenPreferences preferences;
    private LinearLayout mLytNoNetwork;

    public WaitingListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        waitingListFragment = WaitingListFragment.this;
        preferences = new UenPreferences(getActivity());


    }

    @Override
    public void onResume() {
        super.onResume();
        waitingListApi();
    }

    @Override
    public View onCreateView( LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.token_list_layout, container, false);

        // Inflate the layout for this fragment
        initViews();

        return rootView;
    }



    /**
     * Looks up the views, wires pull-to-refresh to a reload, attaches the adapter to the shared
     * list, and turns the layout's action text into an "Add To Queue" button.
     */
    private void initViews() {
        action_txt = rootView.findViewById(R.id.action_txt);
        mLytNoNetwork = rootView.findViewById(R.id.no_network);
        swiperefresh = rootView.findViewById(R.id.swiperefresh);
        no_data = rootView.findViewById(R.id.no_data_open);
       progressBar = rootView.findViewById(R.id.progressBar);


        recyclerView = rootView.findViewById(R.id.token_recycler);
        swiperefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
               waitingListApi();
            }
        });
        waitingListAdapter = new  WaitingListAdapter(activity,waitlistModelArrayList,waitingListFragment);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        recyclerView.setAdapter(waitingListAdapter);

        // The layout's action text is turned into a button here, so it must be made visible.
        action_txt.setVisibility(View.VISIBLE);
        action_txt.setText("Add To Queue");
        action_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, AddCustomerActivity.class);
                intent.putExtra("queue","1");
                startActivity(intent);

            }
        });
    }

    private void setData() {



    }

    /**
     * Fetches the queue and rebuilds the list. The swipe spinner is the loading indicator, and
     * both callbacks turn it off, as does the early return.
     */
    public void waitingListApi() {
        BLog.e(LOG_TAG, "appointmentsApi API - ");

        // When the internet check fails this returns early. A swipe has already shown the
        // refresh spinner, so it is stopped here.
        if (!AppUtil.check_internet(activity, true, false)) {
            swiperefresh.setRefreshing(false);
            return;
        }
        // Shown here as well as on a swipe, so that reloads from onResume or the dialog also show
        // activity until a callback stops it.
        swiperefresh.setRefreshing(true);

        progressBar.setVisibility(View.GONE);
        // The positional arguments are user id, password, business id and the constant "1".
        UenApiClient.create().appointmentsQueueListApi(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword()
                ,preferences.getUserData().getBusinessId()
                ,"1"

                ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // Retrofit gives a null body for an unsuccessful HTTP response. In that case the
                // current list stays as it was and only the spinner is stopped below.
                if ( response.body()!=null){

                    // Cleared before parsing starts. If "count" or "success" is missing, the
                    // exception jumps to the catch with the list already empty, and the notify
                    // after the try then draws an empty list.
                    waitlistModelArrayList.clear();
                    boolean success = false;
                    try {
                        int count = response.body().getAsJsonObject().getAsJsonPrimitive("count").getAsInt();
                        ((ReservationViewPagerActivity) activity).setQueueCount(count);
                        JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                        // A non-empty array sets success, which stops the server's "error" text
                        // from replacing the row list further down.
                        if (jsonArray.size() > 0) {
                            success = true;
                            no_data.setVisibility(View.GONE);

                            for (int i = 0; i < jsonArray.size(); i++) {

                                String pax = "";
                                // A JSON null becomes an empty string. The key itself must be
                                // present: get returns null for an absent key, and calling
                                // isJsonNull on that throws. This ends the loop at the catch,
                                // keeping only the rows added so far.
                                AppointmentModel appointmentModel = new AppointmentModel(null
                                        ,""
                                        ,jsonArray.get(i).getAsJsonObject().get("appointmentId").isJsonNull() ? "": jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("appointmentId").getAsString()
                                        ,jsonArray.get(i).getAsJsonObject().get("contactName").isJsonNull() ? "":jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("contactName").getAsString()
                                        ,jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "":jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString()
                                        ,jsonArray.get(i).getAsJsonObject().get("scheduledAt").isJsonNull() ? "": jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("scheduledAt").getAsString()
                                        ,jsonArray.get(i).getAsJsonObject().get("comments").isJsonNull() ? "": jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("comments").getAsString()
                                        , jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString()

                                );


                                // pax follows the same rule: an empty string when it is JSON null,
                                // and an exception when the key is absent.
                                if (!jsonArray.get(i).getAsJsonObject().get("pax").isJsonNull()){
                                    pax = jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("pax").getAsString();
                                }

                                appointmentModel.setPax(pax);
                                waitlistModelArrayList.add(appointmentModel);
                            }
                            BLog.e(LOG_TAG, "list size - " + waitlistModelArrayList.size());
                            waitingListAdapter.notifyDataSetChanged();

                        } else {

                          // Covers an empty array. The error block below may overwrite this text
                          // with the server's message.
                          no_data.setVisibility(View.VISIBLE);
                            no_data.setText("No Check-Ins Found!");

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Runs outside the try, so the adapter is redrawn even when parsing failed
                    // after the list was cleared.
                    waitingListAdapter.notifyDataSetChanged();

                    try {
                        // Read on its own because a reply may carry "error" next to "success". If
                        // there is no "error" primitive, the exception is only printed.
                        String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        BLog.e(LOG_TAG, "success - " + message);

                        // Example: {"count":0,"success":[],"error":"Queue closed"} first sets "No
                        // Check-Ins Found!", then replaces it with "Queue closed". When rows were
                        // found, the message is only logged.
                        if (!success){

                            no_data.setVisibility(View.VISIBLE);
                            no_data.setText(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }
                // Reached for both null and parsed bodies, so the spinner always stops once a
                // response arrives.
                swiperefresh.setRefreshing(false);
                progressBar.setVisibility(View.GONE);


            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressBar.setVisibility(View.GONE);
                swiperefresh.setRefreshing(false);

            }
        });
    }



    /**
     * Opens a non-cancelable dialog built on check_layout. OK reloads this queue and refreshes the
     * check-in tab before closing. The message is written into the custom view after show().
     */
    private void showSuccessDialog(boolean isCheckIn,  String message) {
                MaterialDialog dialog =   new MaterialDialog.Builder(activity)
                        .title("")
                        .customView(R.layout.check_layout, true)
                        .positiveText("OK")

                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {

                                waitingListApi();

                                try {
                                    // Assumes page 1 of the host's pager adapter is the
                                    // CheckInListFragment. Calling its onResume reloads that tab.
                                    // A different host or page type throws, and the empty catch
                                    // ignores that.
                                    CheckInListFragment checkInListFragment = (CheckInListFragment) ((ReservationViewPagerActivity) activity).getMenuViewPagerAdapter().getItem(1);
                                    checkInListFragment.onResume();
                                } catch (Exception e) {

                                }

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
                // getCustomView returns the check_layout view given to the builder, so dia_msg can
                // be filled after the dialog is already shown.
                View view = dialog.getCustomView();
                TextView textView = view.findViewById(R.id.dia_msg);
        textView.setText(message);


    }


    /**
     * Sends one queue action and handles its reply according to the action name. It handles
     * "remove", "cancel", "arrived" and "add"; any other name only dismisses the progress dialog.
     * appointmentNumber is the ninth argument, and every unlisted slot is sent as an empty string.
     */
    public void appointmentsActionApi(final String action, final String appointmentNumber,
                                      String date
                                      ) {

        BLog.e(LOG_TAG, "appointmentsApi API - ");

        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        // Blocks interaction until a callback dismisses it. Both callbacks do so on every path
        // that does not throw outside a try.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing..", false);
        progressDialog.show();

        UenApiClient.create().appointmentsApi(

                action ,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                date ,
                "",
                "",
                "" ,
                appointmentNumber,
                "",
                "",
                "",
                "",
                ""

        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                // "remove" does not read the body. It reports success and closes the host activity
                // on any HTTP response.
                if (action.equals("remove")){
                    Toast.makeText(activity,"Appointment Successfully Removed!",Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
                else if (action.equals("cancel")){
                    boolean success = false;
                    try{
                        // For "cancel", the presence of the nested success.appointments string
                        // marks success. Its value is discarded.
                        response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments").getAsString();

                        success = true;
                        Toast.makeText(activity, "Guest removed from queue", Toast.LENGTH_SHORT).show();
                        waitingListApi();

                    }catch (Exception e){
                        e.printStackTrace();

                        // success is still false here unless the toast or the reload threw after
                        // parsing. In that case the generic toast is not shown.
                        if (!success){
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    try{
                        // The error reply for "cancel" uses the same nested shape,
                        // error.appointments. It is shown only when success was not reached.
                        String message = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();

                        if (!success)
                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                        BLog.e(LOG_TAG, "error - " + message);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                else if (action.equals("arrived")){
                    boolean success = false;
                    try{
                        // "arrived" expects a flat "success" primitive, unlike the nested object
                        // used by "cancel".
                        String message = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        success = true;
                        showSuccessDialog(false, "Customer marked as arrived!");


                    }catch (Exception e){
                        e.printStackTrace();

                        if (!success){
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    try{
                        String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                        if (!success)
                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                        BLog.e(LOG_TAG, "error - " + message);

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                else if (action.equals("add")) {
                    // "add" checks for a null body itself. Its error toast is not gated on
                    // success, so a reply with both keys shows the dialog and the toast.
                    if (response.body() != null) {
                        try{
                            String message = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            showSuccessDialog(true, "Guest successfully Checked-In");


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                            BLog.e(LOG_TAG, "error - " + message);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        BLog.e(LOG_TAG,"response - " +response);
                    }
                }

                // Dismissed after whichever branch ran, including "remove", which has already
                // called finish on the activity.
                progressDialog.dismiss();



            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();

            }
        });
    }


    /**
     * Converts a queued appointment into a check-in. A reply with success.appointments opens the
     * success dialog, whose OK reloads this queue and the check-in tab.
     */
    public void convertToCheckinApi(String appointmentId) {

        BLog.e(LOG_TAG, "appointmentsApi API - ");

        if (!AppUtil.check_internet(activity, true, false)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(activity, "Loading", "Please wait while we are processing..", false);
        progressDialog.show();

        UenApiClient.create().appointmentsAddCheckinApi(

                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                appointmentId

        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());


                    // The same pattern as "cancel": success is set only after the nested value
                    // parses. A null body or a different shape falls to the generic toast.
                    boolean success = false;
                    try{
                        String id = response.body().getAsJsonObject().getAsJsonObject("success").getAsJsonPrimitive("appointments").getAsString();
                        success = true;

                        showSuccessDialog(true, "Guest successfully Checked-In");


                    }catch (Exception e){
                        e.printStackTrace();

                        if (!success){
                            Toast.makeText(activity, "Something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    }

                    try{
                        // When the parse above failed, a nested error.appointments string replaces
                        // the generic toast with the server's text. The two toasts are queued one
                        // after the other.
                        String message = response.body().getAsJsonObject().getAsJsonObject("error").getAsJsonPrimitive("appointments").getAsString();

                        if (!success)
                            Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();

                        BLog.e(LOG_TAG, "error - " + message);

                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    // Runs outside both try blocks, so the progress dialog closes whatever the
                    // body contained.
                    progressDialog.dismiss();




            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();

            }
        });
    }

    /**
     * Asks the server to notify the guest. Unlike the other methods it uses getActivity()
     * directly, so the host must still be attached when a callback runs.
     */
    public void notifyApi(String appointmentId){
        BLog.e(LOG_TAG, "notifyApi API - ");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we are processing..", false);
        progressDialog.show();

        UenApiClient.create().appointmentsNotifyApi(

                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                appointmentId

        ).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {

                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());


                boolean success = false;
                try{

                    String message = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                    success = true;

                    // The server's own success text becomes the dialog message, so the wording
                    // comes from the response.
                    showSuccessDialog(true, message);


                }catch (Exception e){
                    e.printStackTrace();

                    if (!success){
                        Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                }

                try{
                    // Shown only when no success text was parsed. It is logged in either case.
                    String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();

                    if (!success)
                        Toast.makeText(getActivity(), "" + message, Toast.LENGTH_SHORT).show();

                    BLog.e(LOG_TAG, "error - " + message);

                }catch (Exception e){
                    e.printStackTrace();
                }

                // Dismissed after both parse attempts, whatever the outcome.
                progressDialog.dismiss();




            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Only logs the failure and closes the progress dialog; no toast is shown.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();

            }
        });

    }
}
