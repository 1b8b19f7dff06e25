/*
 * Shows the business's phonebook groups in a two-column grid and fetches them from a remote group
 * endpoint. The fragment arguments pick a mode: "picker" carries a phone and phoneId and hides the
 * create button, "segment" carries an overwrite flag, and any other target may preload groups from
 * a parcelable list. phonebookGroupApi("view") refills one list instance that is shared with the
 * adapter, and addPhonebookContactApi sends a name and number with the "sync" action behind a
 * progress dialog. Both requests use views set up in initViews, so neither may run before
 * onCreateView has finished.
 */
package com.dalbero.fragment.phonebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.phonebook.PhonebookActivity;
import com.dalbero.adapter.phonebook.PhonebookGroupAdapter;
import com.dalbero.base.AppController;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.phonebook.PhonebookGroupModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhonebookGroupListFragment extends Fragment {

    private static final String LOG_TAG = "PhonebookGroupListFragment";
    private PhonebookGroupAdapter phonebookGroupAdapter;
    private RecyclerView recyclerView;
    private TextView no_data;
    private SwipeRefreshLayout event_swipe_refresh;
    private FloatingActionButton grpFab;
    private View rootView;
    /**
     * Points to this fragment once onCreateView runs, and is handed to the adapter. It is null
     * before that.
     */
    private PhonebookGroupListFragment phonebookGroupListFragment;
    /**
     * Both start empty, but getString can store null when a key is absent, so every comparison
     * below checks for null first.
     */
    private String target = "", phone = "";
    /**
     * Stays -1 unless picker mode supplies a value, and that value later goes to
     * removeContactFromNotification.
     */
    private int phoneId = -1;
    /**
     * The adapter holds this same instance, so after initViews it must only be changed in place
     * (clear/add). Reassigning it would leave the grid showing the old list.
     */
    private List<PhonebookGroupModel> phonebookGroupModelList = new ArrayList<>();
    /**
     * Set only in segment mode; every other mode keeps false.
     */
    private boolean overwrite = false;
    private UenPreferences preferences;
    final String screenName="Phonebook group list Screen";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController application = (AppController) getActivity().getApplication();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the groups are fetched again when the user comes back from the
        // add screen opened by the floating button.
        phonebookGroupApi("view");
        BLog.i(LOG_TAG,"Screen name: "+screenName);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.phonebook_group_list_fragment_layout, container, false);

        phonebookGroupListFragment = this;

        preferences = new UenPreferences(getActivity());

        Bundle bundle = getArguments();

        // Without arguments every field keeps its default and the list stays empty, which leads to
        // a fetch below.
        if (bundle != null) {
            target = bundle.getString("target");
            if (target != null && target.equals("picker")) {
                phone = bundle.getString("phone");
                phoneId = bundle.getInt("phoneId");
                BLog.e(LOG_TAG, "phone - " + phone);
                BLog.e(LOG_TAG, "target - " + target);
                BLog.e(LOG_TAG, "phoneId - " + phoneId);
            } else if (target != null && target.equals("segment")) {
                overwrite = bundle.getBoolean("overwrite");
            } else {
                // getParcelableArrayList returns null when the key is missing, and the following
                // check swaps in an empty list so the adapter never gets null.
                this.phonebookGroupModelList = bundle.getParcelableArrayList("group_model");
                if (phonebookGroupModelList == null) {
                    this.phonebookGroupModelList = new ArrayList<>();
                }
            }
        }

        initViews();
        // Fetches only when nothing was preloaded. Picker and segment modes never preload, so they
        // always fetch here.
        if (phonebookGroupModelList == null || phonebookGroupModelList.size() == 0) {
            phonebookGroupApi("view");
        }
        return rootView;
    }

    /**
     * Read-only accessors for the mode fields parsed in onCreateView.
     */
    public boolean isOverwrite() {
        return overwrite;
    }

    public String getPhone() {
        return phone;
    }

    public String getTarget() {
        return target;
    }

    private void initViews() {

        event_swipe_refresh = (SwipeRefreshLayout) rootView.findViewById(R.id.event_swipe_refresh);
        grpFab = (FloatingActionButton) rootView.findViewById(R.id.create_event_fab);
        no_data = (TextView) rootView.findViewById(R.id.no_data_open);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.event_recycler);

        // Span count 2 lays the group cards out two per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);

        // Passes the shared list instance, which is why later updates only need
        // notifyDataSetChanged.
        phonebookGroupAdapter = new PhonebookGroupAdapter(getActivity(), phonebookGroupModelList, phonebookGroupListFragment);
        recyclerView.setAdapter(phonebookGroupAdapter);


        grpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(),PhonebookActivity.class);
                intent.putExtra("action","add");
                startActivity(intent);
            }
        });


        event_swipe_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                phonebookGroupApi("view");
            }
        });

        BLog.e(LOG_TAG, "target - " + target);
        // Picker mode is for choosing an existing group, so the create button is hidden there.
        if (target != null && target.equals("picker")) {
            grpFab.setVisibility(View.GONE);
        } else {
            grpFab.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the fragment in the events_frame container and pushes the change onto the back stack,
     * so Back returns here. The host layout must contain that container id.
     */
    private void addFragment(Fragment fragment) {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        fragmentTransaction.replace(R.id.events_frame, fragment);
        fragmentTransaction.addToBackStack("EventListFragment");
        fragmentTransaction.commit();
    }

    /**
     * Removes the query string before logging, so the logged URL carries no query parameters.
     */
    private static String requestUrlForLog(Call<?> call) {
        return call.request().url().newBuilder().query(null).build().toString();
    }

    /**
     * Loads groups for the stored user and business, and stops the swipe spinner however the call
     * ends. Only the "view" action's response is parsed.
     */
    private void phonebookGroupApi(String action) {

        BLog.e(LOG_TAG, "phonebookGroupApi API - ");

        // When offline no request is sent, but the spinner is still stopped so a swipe does not
        // hang.
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            event_swipe_refresh.setRefreshing(false);
            return;
        }

        // The last four arguments are empty for listing. The sync call fills the final two with a
        // name and number.
        Call<JsonElement> call = UenApiClient.create().addoGroups(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", "", "");
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + requestUrlForLog(call));

                // Any action other than "view" skips parsing and only stops the spinner below.
                if (action.equals("view")) {
                    if (response.body() != null) {
                        // The list is cleared before parsing, so a malformed reply leaves the grid
                        // empty rather than showing old groups.
                        phonebookGroupModelList.clear();

                        try {
                            // If "success" is missing, getAsJsonArray returns null and size()
                            // throws. The catch then skips the rest, and the empty-state text
                            // keeps its earlier visibility.
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (jsonArray.size() <= 0) {
                                no_data.setVisibility(View.VISIBLE);
                            } else {
                                no_data.setVisibility(View.GONE);
                                for (int j = 0; j < jsonArray.size(); j++) {
                                    // A JSON null becomes "", but a key missing from the object
                                    // makes get() return null and throws. For example, if the
                                    // third item has no "masked" key, items one and two stay in
                                    // the list and the loop stops.
                                    PhonebookGroupModel model = new PhonebookGroupModel(
                                            jsonArray.get(j).getAsJsonObject().get("groupId").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("groupId").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("businessId").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("groupName").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("groupName").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("cnt").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("cnt").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("status").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("status").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("type").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("type").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("createdBy").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("updatedBy").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("updatedBy").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("updatedAt").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("updatedAt").getAsString(),
                                            jsonArray.get(j).getAsJsonObject().get("masked").isJsonNull() ? "" : jsonArray.get(j).getAsJsonObject().getAsJsonPrimitive("masked").getAsString()
                                    );
                                    phonebookGroupModelList.add(model);
                                }
                                phonebookGroupAdapter.notifyDataSetChanged();
                                BLog.e(LOG_TAG, "list size - " + phonebookGroupModelList.size());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parsing exception, so the grid always shows what is in
                        // the list now, whether that is a partial list or an empty one.
                        phonebookGroupAdapter.notifyDataSetChanged();

                        try {
                            // Checked separately from "success", so a reply can both fill the grid
                            // and show an error toast. A missing "error" key just throws and is
                            // caught.
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BLog.e(LOG_TAG, "response - " + response);
                    }

                }

                // Reached for every response, including a null body and actions other than "view".
                event_swipe_refresh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + requestUrlForLog(call));
                event_swipe_refresh.setRefreshing(false);
            }
        });
    }

    /**
     * Sends one contact to the server with the "sync" action. It may close the host activity once
     * no local phonebook contacts remain.
     */
    public void addPhonebookContactApi(String name, String number) {

        BLog.e(LOG_TAG, "addPhonebookContactApi called");

        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        // Shown before the request and dismissed in both callbacks, so it covers the whole round
        // trip.
        final ProgressDialog progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we save your contacts to server", false);
        progressDialog.show();

        Call<JsonElement> call = UenApiClient.create().addoGroups("sync", preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", name, number);
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + requestUrlForLog(call));

                if (response.body() != null) {

                    try {
                        // With no "success" key this throws, and the completion dialog below is
                        // skipped.
                        String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                        BLog.e(LOG_TAG, "success - " + success);

                        // The completion dialog appears only when the local store has no phonebook
                        // contacts left. For example, with 3 stored contacts nothing is shown and
                        // the activity stays open.
                        if (DatabaseUtil.getAllPhonebookContacts().size() == 0) {
                            new MaterialDialog.Builder(getActivity())
                                    .content("Contacts Successfully Synced")
                                    .title("Success")
                                    .positiveText("OK")
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Clears the notification entry for phoneId, which is
                                            // -1 outside picker mode, and then closes the host
                                            // activity.
                                            DatabaseUtil.removeContactFromNotification(phoneId);
                                            getActivity().finish();
                                        }
                                    })
                                    .show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The server error is only logged, never shown to the user.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }
                // Dismissed after both parse attempts whatever their outcome, and also when the
                // body is null.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + requestUrlForLog(call));
                progressDialog.dismiss();
            }
        });
    }

}
