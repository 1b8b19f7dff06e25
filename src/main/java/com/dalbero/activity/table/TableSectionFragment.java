/*
 * Reads its mode flags from the arguments, then fills a vertical list of sections either from a
 * parcelled list or from the server, building a TableSectionAdapter over the shared
 * sectionFlowList each time data arrives. The adapter receives this fragment, and changeFragment
 * casts the host to NewTableListActivity, so the fragment must be hosted by that activity. The
 * getters expose the argument flags read in onCreateView.
 */
package com.dalbero.activity.table;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.adapter.table.TableSectionAdapter;
import com.dalbero.db.flow.FloorFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Section column of the side-by-side table allocation screen (frame_cat of NewTableListActivity).
 * In edit mode the sections come from the "section_list" argument, otherwise from the server.
 * Selecting a section shows its tables in frame_detail through the host's changeFragment.
 */
public class TableSectionFragment extends Fragment {
    private static final String LOG_TAG = "TableSectionFragment";

    private View rootView;
    private RecyclerView recyclerView;
    private TableSectionAdapter adapter;
    private List<SectionFlow> sectionFlowList = new ArrayList<>();
    private UenPreferences preferences;
    private ProgressDialog progressDialog;
    private boolean isEditMode = false;
    private boolean isAddGuest = false;
    private boolean onlyAllocatedTable = false;
    /**
     * Starts empty, but becomes null when arguments exist without a "guest_phn_number" key, since
     * Bundle.getString returns null for a missing key.
     */
    private String guest_phn_number = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.table_section_layout, container, false);
        preferences = new UenPreferences(getActivity());

        List<SectionFlow> passedSections = null;
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing boolean keys read as false, so without arguments every flag stays off.
            isEditMode = bundle.getBoolean("edit_mode");
            isAddGuest = bundle.getBoolean("add_guest");
            guest_phn_number = bundle.getString("guest_phn_number");
            onlyAllocatedTable = bundle.getBoolean("allocated_table");
            // The passed list is only read in edit mode; otherwise the sections always come from
            // the server.
            if (isEditMode) {
                passedSections = bundle.getParcelableArrayList("section_list");
            }
        }

        recyclerView = rootView.findViewById(R.id.section_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Edit mode without a "section_list" entry also leaves passedSections null and falls
        // through to the server load.
        if (passedSections != null) {
            sectionFlowList.addAll(passedSections);
            adapter = new TableSectionAdapter(getActivity(), sectionFlowList, TableSectionFragment.this);
            recyclerView.setAdapter(adapter);
        } else {
            getSectionApi();
        }
        return rootView;
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public boolean isAddGuest() {
        return isAddGuest;
    }

    public String getGuest_phn_number() {
        return guest_phn_number;
    }

    public boolean isOnlyAllocatedTable() {
        return onlyAllocatedTable;
    }

    /**
     * Passes the fragment to the host, which puts it into frameId.
     */
    public void changeFragment(Fragment fragment, int frameId) {
        ((NewTableListActivity) getActivity()).changeFragment(fragment, frameId);
    }

    /**
     * Loads the business's sections. As on the paged screen, a floor row is saved for each
     * section received.
     */
    private void getSectionApi() {
        // With no connection the method returns before any dialog or adapter is created, so the
        // list stays empty.
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Getting Tables", "Please wait while we get all tables", false);
        progressDialog.show();

        // Credentials and business id come from the stored user data; the three trailing empty
        // strings fill the remaining parameters of the "view" request.
        UenApiClient.create().sectionApi("view", preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // Retrofit gives a null body for unsuccessful responses, so those are only logged.
                if (response.body() != null) {
                    try {
                        // Expects {"success": [{sectionName, createdAt, businessId, id}, ...]}. A
                        // missing array is null and throws into the catch before clear(), keeping
                        // the old list; a malformed element throws after clear(), leaving a partly
                        // filled list with no new adapter.
                        JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                        sectionFlowList.clear();
                        for (int i = 0; i < successArr.size(); i++) {
                            // A new level-0 floor row is saved for every section on every load,
                            // before the section is built, so the section gets the floor after the
                            // insert has assigned its id.
                            FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                            floorFlow.save();
                            SectionFlow sectionFlow = new SectionFlow(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                    successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                    successArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                    successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(), 1, floorFlow);
                            sectionFlowList.add(sectionFlow);
                        }
                        // A new adapter replaces the old one rather than notifying it, so the list
                        // redraws from the refilled sectionFlowList.
                        adapter = new TableSectionAdapter(getActivity(), sectionFlowList, TableSectionFragment.this);
                        recyclerView.setAdapter(adapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs whatever the parse did: an "error" string in the body is shown as a
                    // toast, and a body without one throws into the catch, so no toast appears.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    BLog.e(LOG_TAG, "response - " + response);
                }
                // Reached on both body paths, since parsing and toast errors are caught above.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Failures only log and dismiss; the list keeps its previous contents and no
                // message is shown.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });
    }
}
