/*
 * Loads the tables of one section from the table allocation API and shows them as cards in a
 * two-column grid, with a floating menu for adding tables or sections and editing the current
 * section. The fragment arguments supply the section, the edit and add-guest flags, the guest's
 * phone number and capacity, and whether only allocated tables are listed. checkBundle copies
 * these into fields and calls viewTablesApi. The Retrofit callback then turns each JSON row into a
 * TableAllocationModel and a DineTableFlow wrapped in a DummyFlow, refills dummyFlowList and binds
 * a new FreshTableListAdapter. On first creation isEditMode is still false, so the first load
 * starts in onCreateView; in edit mode onResume loads again on every resume, and a matching
 * activity result also reloads.
 */
package com.dalbero.fragment.table;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.activity.table.CreateTableActivity;
import com.dalbero.activity.table.CreateTableSectionActivity;
import com.dalbero.adapter.table.FreshTableListAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DummyFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.table.TableAllocationModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreshTableListFragment extends Fragment {
    private static final String LOG_TAG = "FreshTableListFragment";
    public static int CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
    /**
     * Backing list shared with each adapter built in the callback; it is cleared and refilled in
     * place, so every new adapter gets this same list instance.
     */
    private List<DummyFlow> dummyFlowList = new ArrayList<>();
    private View rootView;
    private Activity activity;
    private FloatingActionButton paxFab;
    private FloatingActionButton create_table_fab;
    private FloatingActionButton update_section_fab;
    private FloatingActionMenu menuFab;
    private RelativeLayout hd_ll;

    private FreshTableListAdapter rcAdapter;
    /**
     * Read from the allocated_table argument; when true, viewTablesApi keeps only rows whose
     * allocatedTo is non-empty.
     */
    private boolean onlyAllocatedTable = false;
    /**
     * Set from the edit_mode argument in both onResume and checkBundle; it decides whether the
     * floating menu is shown and whether loading waits for onResume.
     */
    private boolean isEditMode = false;
    private boolean isAddGuest = false;
    /**
     * Both stay "" unless the add_guest argument is true.
     */
    private String passedPhnNumber = "";
    private String passedCapacity = "";

    RecyclerView recyclerView;

    private GridLayoutManager lLayout;
    private ProgressBar progressBar;
    private UenPreferences preferences;
    /**
     * Section whose tables are requested; while it is null, viewTablesApi returns before sending
     * any request.
     */
    private SectionFlow passedSectionFlow;
    private TextView noDataTxt, no_data;
    /**
     * Needed to hand the fragment to the adapter from inside the anonymous Callback, where this
     * refers to the callback object.
     */
    private FreshTableListFragment freshTableListFragment;

    @Override
    public void onResume() {
        super.onResume();
        // Reads edit_mode again on each resume, so a true flag triggers a reload every time the
        // fragment comes back to the foreground.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isEditMode = bundle.getBoolean("edit_mode");
        }
        if (isEditMode()) {
            checkBundle();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fresh_table_layout, container, false);
        activity = getActivity();
        freshTableListFragment = this;
        preferences = new UenPreferences(getActivity());

        // Must come before checkBundle, which uses menuFab and no_data and would fail on null
        // views.
        initViews();
        if (!isEditMode()) {
            checkBundle();
        }

        return rootView;
    }

    private void checkBundle() {
        // Reads all flags on each call; add_guest, allocated_table and section_flow are taken only
        // here, not in onResume.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAddGuest = bundle.getBoolean("add_guest");
            isEditMode = bundle.getBoolean("edit_mode");
            passedSectionFlow = bundle.getParcelable("section_flow");

            onlyAllocatedTable = bundle.getBoolean("allocated_table");
            BLog.e(LOG_TAG, "onlyAllocatedTable - " + onlyAllocatedTable);
            BLog.e(LOG_TAG, "edit_mode - " + isEditMode);
            if (isEditMode()) {
                menuFab.setVisibility(View.VISIBLE);
            }
            BLog.e(LOG_TAG, "isAddGuest - " + isAddGuest());

            if (isAddGuest) {
                passedPhnNumber = bundle.getString("guest_phn_number");
                // Bundle.getInt returns 0 for a missing key, so an absent capacity becomes the
                // string "0".
                passedCapacity = String.valueOf(bundle.getInt("capacity"));
            }
            BLog.e(LOG_TAG, "passedSectionFlow - " + passedSectionFlow);

            // The action string is only logged by viewTablesApi; the request is the same for any
            // value.
            viewTablesApi("view", passedSectionFlow);
        } else {
            // Without arguments no request is made and only this message is shown.
            no_data.setVisibility(View.VISIBLE);
            no_data.setText("No data to show");
        }
    }

    private void initViews() {


        update_section_fab = rootView.findViewById(R.id.update_section_fab);
        create_table_fab = rootView.findViewById(R.id.create_table_fab);
        menuFab = rootView.findViewById(R.id.menu_fab);

        paxFab = rootView.findViewById(R.id.filter_by_cap_fab);
        no_data = rootView.findViewById(R.id.no_data);
        hd_ll = rootView.findViewById(R.id.hd_ll);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Two cards per row.
        lLayout = new GridLayoutManager(getActivity(), 2);

        recyclerView = rootView.findViewById(R.id.table_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        hd_ll.setVisibility(View.GONE);

        paxFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFab.toggle(true);
                // Opens the section screen in add mode, the same extras as the create-table button
                // sends apart from the target activity.
                Intent intent = new Intent(activity, CreateTableSectionActivity.class);
                intent.putExtra("isTable", true);
                intent.putExtra("edit_mode", isEditMode());
                intent.putExtra("action", "add");
                // All three buttons use request code 109, but onActivityResult checks only the
                // result code, so a reload happens whenever the result code matches, whatever the
                // request code.
                startActivityForResult(intent, 109);
            }
        });
        create_table_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFab.toggle(true);
                Intent intent = new Intent(activity, CreateTableActivity.class);
                intent.putExtra("isTable", true);
                intent.putExtra("edit_mode", isEditMode());
                intent.putExtra("action", "add");
                startActivityForResult(intent, 109);
            }
        });

        update_section_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFab.toggle(true);
                Intent intent = new Intent(activity, CreateTableSectionActivity.class);
                intent.putExtra("isTable", true);
                intent.putExtra("edit_mode", isEditMode());
                intent.putExtra("action", "update");
                // Sends the loaded section and its name, id and section_id, so it depends on
                // checkBundle having set passedSectionFlow first.
                intent.putExtra("section_flow", passedSectionFlow);
                intent.putExtra("tt_section_name", passedSectionFlow.getName());
                intent.putExtra("tt_section_id", passedSectionFlow.getId());
                intent.putExtra("tt_real_section_id", passedSectionFlow.getSection_id());
                startActivityForResult(intent, 109);
            }
        });
    }

    /**
     * Stores the flag on the hosting activity, not on this fragment's field; the cast assumes the
     * host is a NewTableListActivity.
     */
    public void setOnlyAllocatedTable(boolean onlyAllocatedTable) {
        ((NewTableListActivity) getActivity()).setOnlyAllocatedTable(onlyAllocatedTable);
    }

    /**
     * The early return tests the field passedSectionFlow, while the request uses the parameter;
     * every call site passes that field.
     */
    private void viewTablesApi(String action, SectionFlow sectionFlowPassed) {
        if (!AppUtil.check_internet(getActivity(), true, false)) {
            return;
        }

        if (passedSectionFlow == null) {
            return;
        }

        progressBar.setVisibility(View.VISIBLE);
        // Credentials and business id come from the saved user data in preferences; the section is
        // identified by getSection_id, not getId.
        UenApiClient.create()
                .addoTableAllocationApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), sectionFlowPassed.getSection_id())
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        BLog.e(LOG_TAG, "action - " + action);
                        if (response.body() != null) {

                            try {
                                // If the body has no "success" array, getAsJsonArray returns null,
                                // size() throws, and the catch below skips the list update,
                                // leaving the previous adapter in place.
                                JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                // An empty array clears dummyFlowList and the current adapter
                                // and shows the message.
                                if (jsonArray.size() > 0) {
                                    no_data.setVisibility(View.GONE);
                                    dummyFlowList.clear();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        // A key whose value is JSON null gives ""; a key missing
                                        // from the row makes get return null, so isJsonNull throws
                                        // and the whole loop is abandoned in the catch.
                                        String sectionId = jsonArray.get(i).getAsJsonObject().get("sectionId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionId").getAsString();
                                        String businessId = jsonArray.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString();
                                        String sectionName = jsonArray.get(i).getAsJsonObject().get("sectionName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString();
                                        String tableId = jsonArray.get(i).getAsJsonObject().get("tableId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tableId").getAsString();
                                        String tableName = jsonArray.get(i).getAsJsonObject().get("tableName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tableName").getAsString();
                                        String capacity = jsonArray.get(i).getAsJsonObject().get("capacity").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("capacity").getAsString();
                                        String allocatedTo = jsonArray.get(i).getAsJsonObject().get("allocatedTo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("allocatedTo").getAsString();
                                        String mobileNo = jsonArray.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString();
                                        String name = jsonArray.get(i).getAsJsonObject().get("name").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("name").getAsString();
                                        String lastTableUpdatedAt = jsonArray.get(i).getAsJsonObject().get("lastTableUpdatedAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("lastTableUpdatedAt").getAsString();

                                        TableAllocationModel tableAllocationModel = new TableAllocationModel(sectionId, businessId, sectionName, tableId, tableName, capacity, allocatedTo, mobileNo, name, lastTableUpdatedAt);

                                        String gender = jsonArray.get(i).getAsJsonObject().get("gender").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("gender").getAsString();
                                        tableAllocationModel.setGender(gender);

                                        // Non-numeric table names are stored as table number 0
                                        String tableNameOnly = jsonArray.get(i).getAsJsonObject().get("tableName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tableName").getAsString();
                                        if (!AppUtil.isNumeric(tableNameOnly)) {
                                            tableNameOnly = "0";
                                        }
                                        // Capacity is parsed with no null check, so a JSON null or
                                        // non-integer capacity throws here; rows added before it
                                        // stay in dummyFlowList but no adapter is set.
                                        DineTableFlow dineTableFlow = new DineTableFlow(Integer.parseInt(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("capacity").getAsString()), 2, Integer.parseInt(tableNameOnly), String.valueOf(false), jsonArray.get(i).getAsJsonObject().get("lastTableUpdatedAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("lastTableUpdatedAt").getAsString(), 1, sectionFlowPassed);
                                        dineTableFlow.setTable_id(jsonArray.get(i).getAsJsonObject().get("tableId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tableId").getAsString());
                                        String guestPhoneNumber = jsonArray.get(i).getAsJsonObject().get("allocatedTo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("allocatedTo").getAsString();

                                        // Every row is listed; a non-empty allocatedTo marks both
                                        // the flow and the model as allocated.
                                        if (!onlyAllocatedTable) {
                                            if (!(guestPhoneNumber == null || guestPhoneNumber.isEmpty())) {
                                                BLog.e(LOG_TAG, "setAllocated - true");
                                                dineTableFlow.setAllocated("true");
                                                tableAllocationModel.setAllocated(true);
                                            } else {
                                                BLog.e(LOG_TAG, "setAllocated - false");
                                            }

                                            dummyFlowList.add(new DummyFlow(sectionFlowPassed, dineTableFlow, tableAllocationModel, 1, false));
                                        } else {
                                            // Only tables allocated to a guest are listed
                                            if (guestPhoneNumber != null && !guestPhoneNumber.isEmpty()) {
                                                BLog.e(LOG_TAG, "setAllocated - true");
                                                tableAllocationModel.setAllocated(true);
                                                dineTableFlow.setAllocated("true");
                                                dineTableFlow.setAllocatedTo(guestPhoneNumber);
                                                dummyFlowList.add(new DummyFlow(sectionFlowPassed, dineTableFlow, tableAllocationModel, 1, false));
                                            }
                                        }
                                    }


                                    // Reachable only in allocated-only mode, because the
                                    // unfiltered branch adds every parsed row.
                                    if (dummyFlowList.size() == 0) {
                                        no_data.setVisibility(View.VISIBLE);
                                        no_data.setText("No allocated tables found!");
                                    }

                                    // A fresh adapter is bound on each load rather than notifying
                                    // the existing one.
                                    rcAdapter = new FreshTableListAdapter(getActivity(), dummyFlowList, freshTableListFragment);
                                    recyclerView.setAdapter(rcAdapter);
                                } else {
                                    // Clearing and binding an empty adapter removes cards left
                                    // from an earlier load of a non-empty section.
                                    dummyFlowList.clear();
                                    rcAdapter = new FreshTableListAdapter(getActivity(), dummyFlowList, freshTableListFragment);
                                    recyclerView.setAdapter(rcAdapter);
                                    no_data.setVisibility(View.VISIBLE);
                                    no_data.setText("No Tables created yet");
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs after the list step whatever it did, so a body carrying both
                            // "success" and "error" shows the list and also toasts the error; with
                            // no "error" key getAsJsonPrimitive returns null and the catch only
                            // hides the progress bar.
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "success - " + error);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                progressBar.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
                        } else {
                            // A null body, such as an HTTP error response, is only logged, leaving
                            // the list as it was.
                            BLog.e(LOG_TAG, "response - " + response);
                        }
                        // Hides the progress bar on every path through onResponse.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Holds the guest_phn_number argument, or "" when add_guest was false.
     */
    public String getPassedPhnNumber() {
        return passedPhnNumber;
    }

    public boolean isAddGuest() {
        return isAddGuest;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    /**
     * Reads the hosting activity's flag, which can differ from the onlyAllocatedTable field that
     * actually filters the rows here.
     */
    public boolean isOnlyAllocatedTable() {
        return ((NewTableListActivity) getActivity()).isOnlyAllocatedTable();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "data - " + data);



        // The comparison is against resultCode; requestCode and data are only logged, and the
        // reload reuses the section already loaded.
        if (resultCode == AppConstants.TABLE_ALLOCATION_REQUEST_ID) {
            viewTablesApi("view", passedSectionFlow);
        }
    }
}
