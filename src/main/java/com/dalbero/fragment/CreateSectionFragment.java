/*
 * Android fragment for creating, updating or deleting one dining table in a section. The section
 * is either picked from a spinner or entered by name to create a new one, and the guest capacity
 * comes from a stepper or a capacity spinner. onCreateView reads the launch arguments and then
 * initViews wires every control; outside the "update" action it also starts
 * viewSectionAndTableApi, which stores the server's sections and tables locally and fills the
 * section spinner. The add button either calls sectionApi, whose response chains into
 * addTablesApi, or calls addTablesApi directly for an already chosen section. The table responses
 * save the local row, set result 109 and finish the activity. The methods share itValue
 * (capacity), sectionFlow (chosen section, null for none), sectionList and progressDialog.
 */
package com.dalbero.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.TableListActivity;
import com.dalbero.adapter.SectionSpinnerAdapter;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.FloorFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.db.flow.TableAllocationFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.response.AddoSuccessResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateSectionFragment extends Fragment {
    private final String LOG_TAG = "CreateSectionFragment";
    /**
     * Durations in milliseconds, passed through startVibrate to Vibrator.vibrate.
     */
    private final int SHORT_VIB = 10;
    private final int MEDIUM_VIB = 40;
    View rootView;
    Vibrator vibrator;
    boolean vibratorIsPresent;
    UenPreferences preferences;
    TextView itTxt1, itTxt2, openSpinnerTxt, itValueTxt, deleteTableTxt;
    /**
     * Capacity sent with every table request. Being static, it is shared by all instances of this
     * fragment and keeps its last value when the screen opens again. The stepper keeps it within
     * 1..50, the capacity spinner sets 1..20, and a passed capacity can set any value.
     */
    static int itValue = 1;
    Button addFab;
    FragmentTransaction ft;
    private RelativeLayout spinnerLL, nameLL;
    private Spinner capacitySpinner, sectionSpinner;
    private SectionSpinnerAdapter adapter;
    private ProgressDialog progressDialog, progressDialogTable;
    /**
     * Index 0 is the "Create new.." placeholder added by checkSpinnerData, and real sections
     * follow it. The section spinner's positions map straight onto these indices. On the "update"
     * path nothing is added, so the list stays empty.
     */
    List<SectionFlow> sectionList = new ArrayList<>();
    String current_section_name = "";
    int current_section_id = -1;
    private ImageView backImg;
    private EditText sectionNameEdt;
    private EditText tableNumberEdt;
    /**
     * Section picked in the section spinner. Null means the placeholder or nothing is selected,
     * and the add button then treats the entered name as a new section.
     */
    SectionFlow sectionFlow = null;
    /**
     * Set from the "isTable" argument. It decides whether table responses just finish or open the
     * table list first, and whether loaded rows are also stored as tables.
     */
    boolean isTable = false;
    /**
     * When true, the section name field is locked and the add button follows the edit branch.
     */
    boolean isEditMode = false;


    /**
     * The passed_ fields hold the table being edited. Strings stay null when their argument key is
     * missing, and numbers default to 0.
     */
    private String passed_section_name = "";
    private String passed_floor_business_id = "";
    private String passed_real_section_id = "";
    /**
     * Sent as the table id on every table request, including adds.
     */
    private String passed_real_table_id = "";
    private String action = "";
    private int passed_table_capacity = 0;
    /**
     * One-shot flag that makes the capacity spinner skip its next selection callback.
     */
    private boolean keepPassedCapacity = false;
    private int passed_table_number = 0;
    private int passed_table_id = 0;
    private int passed_section_id = 0;
    private int passed_floor_id = 0;
    private SectionFlow currentSectionFlow = null;

    public CreateSectionFragment() {
    }

    /**
     * Reads the arguments before initViews, because initViews branches on action, isEditMode and
     * the passed table values. Without arguments, action stays "" and the screen behaves as a
     * fresh add.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.create_section_layout, container, false);
        // Supplies the user id, password and business id for every request, plus the vibration
        // setting.
        preferences = new UenPreferences(getActivity());
        initVibrator();
        Bundle bundle = getArguments();
        if (bundle != null) {
            isEditMode = bundle.getBoolean("edit_mode");
            isTable = bundle.getBoolean("isTable");
            // May be null when no "action" key was passed, which is why later checks test for null
            // before comparing.
            action = bundle.getString("action");
            currentSectionFlow = bundle.getParcelable("section_flow_model");
            passed_real_section_id = bundle.getString("tt_real_section_id");
            passed_section_name = bundle.getString("tt_section_name");
            passed_table_capacity = bundle.getInt("tt_capacity", 0);
            passed_table_number = bundle.getInt("tt_table_number", 0);
            passed_table_id = bundle.getInt("tt_table_id", 0);
            passed_floor_business_id = bundle.getString("tt_floor_business_id");
            passed_section_id = bundle.getInt("tt_section_id", 0);
            passed_floor_id = bundle.getInt("tt_floor_id", 0);
            passed_real_table_id = bundle.getString("tt_real_table_id");

        }

        initViews();
        BLog.e(LOG_TAG, "passed_table_capacity - " + passed_table_capacity);
        BLog.e(LOG_TAG, "passed_section_name - " + passed_section_name);
        BLog.e(LOG_TAG, "passed_table_number - " + passed_table_number);
        BLog.e(LOG_TAG, "passed_table_id - " + passed_table_id);
        BLog.e(LOG_TAG, "passed_section_id - " + passed_section_id);
        BLog.e(LOG_TAG, "passed_real_table_id - " + passed_real_table_id);
        return rootView;
    }

    /**
     * Puts the placeholder at index 0 before the asynchronous load appends real sections, so
     * spinner position 0 always means "Create new..".
     */
    private void checkSpinnerData() {
        sectionList.add(new SectionFlow("Create new..", "", preferences.getUserData().getBusinessId(), "", -1, null));
        // Returns at once. Sections arrive later in the response callback.
        viewSectionAndTableApi();

        // The placeholder was just added, so the list is not empty here and the open-spinner icon
        // is shown. The response handler hides it again when no data arrives.
        if (sectionList.size() > 0) {
            openSpinnerTxt.setVisibility(View.VISIBLE);
        } else {
            openSpinnerTxt.setVisibility(View.GONE);
        }
    }

    /**
     * Binds views and listeners, fills the capacity spinner and prefills an existing table. The
     * order below matters: the capacity listener is set before setSelection, so the passed
     * capacity reaches that listener.
     */
    private void initViews() {
        deleteTableTxt = rootView.findViewById(R.id.delete_table_txt);
        capacitySpinner = rootView.findViewById(R.id.no_guests_spinner);
        spinnerLL = rootView.findViewById(R.id.spinner_ll);
        nameLL = rootView.findViewById(R.id.name_ll);
        sectionSpinner = rootView.findViewById(R.id.section_spinner);
        backImg = rootView.findViewById(R.id.backImg);
        addFab = rootView.findViewById(R.id.add_fab);
        sectionNameEdt = rootView.findViewById(R.id.section_name);
        tableNumberEdt = rootView.findViewById(R.id.table_number);
        openSpinnerTxt = rootView.findViewById(R.id.open_sp);
        itTxt1 = rootView.findViewById(R.id.it_1);
        itTxt2 = rootView.findViewById(R.id.it_2);
        itValueTxt = rootView.findViewById(R.id.it_value);
        // The "update" action skips loading sections entirely, so the section spinner gets no
        // adapter and the passed section stays in use.
        if (action != null && action.equals("update")) {
            openSpinnerTxt.setVisibility(View.GONE);
        } else {
            checkSpinnerData();
        }

        // Delete asks for confirmation first. The "remove" request carries the passed section id,
        // the current capacity and the typed table number, and its response closes the screen with
        // result 109.
        deleteTableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new MaterialDialog.Builder(getActivity())
                        .title("Delete this table?")
                        .content("Are you sure you want to delete this table?")
                        .positiveText("Yes")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                addTablesApi("remove", passed_real_section_id, String.valueOf(itValue), tableNumberEdt.getText().toString(), sectionFlow);
                            }
                        }).show();

            }
        });
        // Picking position 0 unlocks the name field for a new section. Any other position locks
        // the field to that section's name.
        sectionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BLog.e(LOG_TAG, "ss - " + parent.getItemAtPosition(position).toString());
                BLog.e(LOG_TAG, "ss - " + position);
                // Placeholder: the field is prefilled with the passed section name when there is
                // one, otherwise cleared. sectionFlow is reset so the add button creates a
                // section.
                if (position == 0) {
                    sectionNameEdt.setFocusable(true);
                    sectionNameEdt.setFocusableInTouchMode(true);
                    sectionNameEdt.setClickable(true);
                    if (passed_section_name != null) {
                        if (!passed_section_name.isEmpty())
                            sectionNameEdt.setText(passed_section_name);
                        else
                            sectionNameEdt.setText("");
                    } else {
                        sectionNameEdt.setText("");
                    }

                    openSpinnerTxt.setText(getString(R.string.fa_ellipsis_v));
                    sectionFlow = null;
                } else {
                    // Safe to index sectionList by position only because the spinner's adapter is
                    // built over this same list.
                    sectionFlow = sectionList.get(position);
                    current_section_name = sectionFlow.getName();
                    current_section_id = sectionFlow.getId();
                    sectionNameEdt.setText(current_section_name);
                    sectionNameEdt.setFocusable(false);
                    sectionNameEdt.setClickable(false);
                    sectionNameEdt.setFocusableInTouchMode(false);
                    // The icon changes to a pencil while an existing section is selected.
                    openSpinnerTxt.setText(getString(R.string.fa_pencil));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        openSpinnerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the section spinner's dropdown from the icon.
                sectionSpinner.performClick();
            }
        });


        itTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lower bound 1: pressing minus at 1 does nothing and gives no vibration.
                if (itValue > 1) {
                    itValue -= 1;
                    handleCapacityCounter(itValue);
                    startVibrate(SHORT_VIB);
                }

            }
        });
        itTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Upper bound 50, beyond the capacity spinner's 20 entries. The stepper updates
                // only the counter text, not the spinner, so the two can disagree until the
                // spinner changes again.
                if (itValue < 50) {
                    itValue += 1;
                    handleCapacityCounter(itValue);
                    startVibrate(SHORT_VIB);
                }
            }
        });


        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the host activity without setting a result.
                getActivity().finish();
            }
        });

        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks use the raw text, so a name or number of only spaces passes.
                if (sectionNameEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter section name", Toast.LENGTH_SHORT).show();
                } else if (tableNumberEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter table number", Toast.LENGTH_SHORT).show();
                } else {
                    BLog.e(LOG_TAG, "isEditMode - " + isEditMode);
                    BLog.e(LOG_TAG, "action - " + action);

                    // Edit mode locks the name before sending. With no section picked, the passed
                    // action (for example "update") goes to sectionApi, which shows its own
                    // dialog. With a section picked, the table is added to it directly.
                    if (isEditMode) {
                        sectionNameEdt.setEnabled(false);
                        sectionNameEdt.setFocusableInTouchMode(false);
                        sectionNameEdt.setFocusable(false);
                        BLog.e(LOG_TAG, "sectionflow - " + sectionFlow);
                        if (sectionFlow == null) {
                            BLog.e(LOG_TAG, "true");
                            // An empty or missing action sends nothing.
                            if (action != null && !action.isEmpty()) {
                                sectionApi(action);
                            }
                        } else {
                            BLog.e(LOG_TAG, "sectionFlow not null - " + sectionFlow.getName());
                            addTablesApi("add", sectionFlow.getSection_id(), String.valueOf(itValue),
                                    tableNumberEdt.getText().toString(), sectionFlow);
                        }

                    } else {
                        sectionNameEdt.setEnabled(true);
                        sectionNameEdt.setFocusableInTouchMode(true);
                        sectionNameEdt.setFocusable(true);
                        BLog.e(LOG_TAG, "sectionflow - " + sectionFlow);
                        BLog.e(LOG_TAG, "sectionList - " + sectionList.size());
                        // New-section path. The typed name is compared case-insensitively with
                        // every list entry, the placeholder included, so typing "create new.." is
                        // also rejected. For example, "Patio" matches an existing "patio".
                        if (sectionFlow == null) {
                            // An empty list means the add button sends nothing.
                            if (sectionList.size() > 0) {
                                for (int i = 0; i < sectionList.size(); i++) {
                                    if (sectionNameEdt.getText().toString().toLowerCase().equals(sectionList.get(i).getName().toLowerCase())) {
                                        //Section with this name already exists.
                                        //Choose another one.
                                        BLog.e(LOG_TAG, "Section exits");
                                        Toast.makeText(getActivity(), "Section by this name already exists. Please choose another name.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // This dialog is dismissed at once by sectionApi, which replaces
                                // it with its own.
                                progressDialog = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
                                progressDialog.show();
                                sectionApi("add");
                            }
                        } else {
                            // Existing section: the table goes straight to that section's server
                            // id. Null is passed as the section because addTablesApi uses the
                            // sectionFlow field whenever it is set.
                            progressDialog = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
                            progressDialog.show();
                            addTablesApi("add", sectionFlow.getSection_id(), String.valueOf(itValue),
                                    tableNumberEdt.getText().toString(), null);
                        }
                    }
                }
            }

        });


        // Entries are the strings "1" to "20", so position p holds capacity p + 1.
        List<String> guestslist = new ArrayList<String>();
        for (int i = 1; i <= 20; i++) {
            guestslist.add("" + i);
        }
        ArrayAdapter<String> guestadapter = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_text_guest, guestslist);
        guestadapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        capacitySpinner.setAdapter(guestadapter);
        capacitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Overwrites itValue with the chosen entry. The spinner also reports its initial
                // selection here, so itValue follows the spinner rather than keeping an earlier
                // stepper value, except when a passed capacity has no entry in the spinner.
                if (keepPassedCapacity) {
                    keepPassedCapacity = false;
                    return;
                }
                itValue = Integer.parseInt(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A non-zero passed table number marks an existing table. Its section name, capacity and
        // number prefill the fields, and itValue takes the passed capacity.
        if (passed_table_number != 0) {
            BLog.e(LOG_TAG, "passed_table_capacity inner  - " + passed_table_capacity);
            sectionNameEdt.setText(passed_section_name);
            itValueTxt.setText(String.valueOf(passed_table_capacity));
            itValue = passed_table_capacity;
            tableNumberEdt.setText(String.valueOf(passed_table_number));
            // Spinner entries are capacities 1..20 at positions 0..19, so position is capacity -
            // 1. For example, a capacity of 4 selects position 3. A larger capacity has no entry,
            // so it is kept instead.
            if (passed_table_capacity <= 20) {
                capacitySpinner.setSelection(passed_table_capacity - 1);
            } else {
                keepPassedCapacity = true;
            }

        }
        // The name field stays read-only in edit mode.
        if (isEditMode) {
            sectionNameEdt.setFocusable(false);
            sectionNameEdt.setClickable(false);
        } else {
            sectionNameEdt.setFocusable(true);
            sectionNameEdt.setClickable(true);
        }
        // Only "update" and "add" change the button label and the delete link. Any other action
        // keeps the layout's defaults.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("update")) {
                addFab.setText("UPDATE");
                deleteTableTxt.setVisibility(View.VISIBLE);
            } else if (action.equals("add")) {
                addFab.setText("ADD");
                deleteTableTxt.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Linear search by server section id. A null id never matches. It keeps a section loaded from
     * the database from entering the spinner twice.
     */
    private boolean isInSectionList(String sectionId) {
        for (SectionFlow section : sectionList) {
            if (sectionId != null && sectionId.equals(section.getSection_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Looks up the device vibrator once and caches whether it exists, so startVibrate does not ask
     * again on every tap.
     */
    private void initVibrator() {
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibratorIsPresent = vibrator.hasVibrator();
    }
    private void handleCapacityCounter(int value) {
        // Guards against calls made before initViews has bound the counter text.
        if (null != itValueTxt) {
            BLog.e(LOG_TAG, "handleFloorCounter - " + value);
            itValueTxt.setText(String.valueOf(value));
        }
    }
    private void startVibrate(int value) {
        // Vibrates only when the user's preference allows it and the device has a vibrator.
        if (preferences.isVibrate() && vibratorIsPresent) {
            vibrator.vibrate(value);
        }
    }
    /**
     * Section request. Any shown dialog is replaced by a "Getting sections" dialog. action must be
     * "add", "view" or "update". "add" sends the typed name. "view" lists sections. "update" sends
     * the passed section name and the passed server section id, not the typed text.
     */
    private void sectionApi(final String action) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Getting sections", "Please wait while we get all sections", false);
        progressDialog.show();
        BLog.e(LOG_TAG, "getSectionApi API called");
        Call<JsonElement> call = null;
        UenApiInterface apiService =
                UenApiClient.create();
        if (action.equals("add")) {
            call = apiService.addSectionApi(
                    preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),
                    preferences.getUserData().getBusinessId(),
                    "",
                    sectionNameEdt.getText().toString());

        } else if (action.equals("view")) {
            call = apiService.sectionApi(
                    action,
                    preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),
                    preferences.getUserData().getBusinessId(),
                    "", "", "");
        } else if (action.equals("update")) {
            call = apiService.sectionApi(
                    action,
                    preferences.getUserData().getUserId(),
                    preferences.getUserData().getPassword(),
                    preferences.getUserData().getBusinessId(),
                    "", passed_section_name, passed_real_section_id);
        }
        // Retrofit on Android delivers these callbacks on the main thread, so the views can be
        // updated directly.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                // A null body, such as from a non-success HTTP status, is only logged. The dialog
                // is still dismissed below.
                if (response.body() != null) {
                    // "view": every returned section gets its own new FloorFlow row, is saved, and
                    // is appended to sectionList. While no tables are stored locally, a table
                    // "view" request goes out for that section.
                    if (action.equals("view")) {
                        try {
                            JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                            BLog.e(LOG_TAG, "successArr - " + successArr.size());
                            BLog.e(LOG_TAG, "success - " + successArr);

                            if (successArr.size() > 0) {
                                for (int i = 0; i < successArr.size(); i++) {
                                    FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                                    floorFlow.save();
                                    SectionFlow sectionFlow = new SectionFlow(
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            1, floorFlow);
                                    sectionList.add(sectionFlow);
                                    sectionFlow.save();
                                    // The table count is checked again for each section, so one
                                    // response can start several table view requests.
                                    if (DatabaseUtil.getAllTables().size() == 0) {
                                        addTablesApi("view", sectionFlow.getSection_id(), String.valueOf(itValue), "", sectionFlow);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                openSpinnerTxt.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("add")) {
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                            floorFlow.save();
                            SectionFlow newSection = new SectionFlow(sectionNameEdt.getText().toString(), DateUtil.getCurrentTimeStamp(), preferences.getUserData().getBusinessId(), success, 1, floorFlow);
                            newSection.save();
                            if (sectionFlow == null) {
                                addTablesApi("add", success, String.valueOf(itValue), tableNumberEdt.getText().toString(), newSection);
                            } else {
                                addTablesApi("add", sectionFlow.getSection_id(), String.valueOf(itValue), tableNumberEdt.getText().toString(), newSection);
                            }

                            BLog.e(LOG_TAG, "success - " + success);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("update")) {
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            // The floor row reuses the passed local floor id and business id, so
                            // saving updates that row.
                            FloorFlow floorFlow = new FloorFlow(0, passed_floor_business_id);
                            floorFlow.setId(passed_floor_id);
                            floorFlow.save();
                            // Only a section built here from the passed ids is written back. The
                            // table update is then sent with the same section, and that request
                            // closes the screen with result 109.
                            if (sectionFlow == null) {
                                sectionFlow = new SectionFlow(sectionNameEdt.getText().toString(), DateUtil.getCurrentTimeStamp(), preferences.getUserData().getBusinessId(), "", 1, floorFlow);
                                sectionFlow.setId(passed_section_id);
                                sectionFlow.setSection_id(passed_real_section_id);
                                sectionFlow.save();
                                // Dismissed here because the table request opens no dialog of its
                                // own.
                                progressDialog.dismiss();
                                addTablesApi("update", passed_real_section_id, String.valueOf(itValue), tableNumberEdt.getText().toString(), sectionFlow);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Every body is also checked for an "error" string and shown as a toast. When
                    // the key is absent, getAsJsonPrimitive yields null, getAsString throws, and
                    // the catch just prints the trace.
                    try {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);

                        progressDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    BLog.e(LOG_TAG, "response - " + response);

                }
                // Reached for every response with or without a body. Only onFailure dismisses the
                // dialog on its own path.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                // A network failure is only logged. The user sees the dialog close with no
                // message.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Table request. action is "add", "view", "update" or "remove". sectionId is the server
     * section id, tableCapacity a decimal string, tableNo the typed number, and sectionFlowPassed
     * the section the local row links to when the sectionFlow field is null. The timestamp is
     * taken when the call is built.
     */
    private void addTablesApi(String action, String sectionId, String tableCapacity, String tableNo, SectionFlow sectionFlowPassed) {
        BLog.e(LOG_TAG, "addTablesApi API called");
        BLog.e(LOG_TAG, "passed_real_table_id - " + passed_real_table_id);
        UenApiInterface apiService =
                UenApiClient.create();
        Call<JsonElement> call = apiService.tableApi(
                action,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(), sectionId, tableNo, passed_real_table_id, tableCapacity
        );
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                BLog.e(LOG_TAG, "action - " + action);
                // Any dialog left over from a section request closes before the body is handled.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    // "add": "success" is the new table's server id. The local row uses itValue
                    // and the typed table number. A non-numeric number throws inside the try, so
                    // nothing is saved and the screen stays open.
                    if (action.equals("add")) {
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            // With no section picked, sectionFlowPassed is the section just
                            // created in sectionApi's "add" response.
                            if (sectionFlow == null) {
                                DineTableFlow table = new DineTableFlow(itValue, 2,
                                        Integer.parseInt(tableNumberEdt.getText().toString()), String.valueOf(false),
                                        DateUtil.getCurrentTimeStamp(), 1, sectionFlowPassed);
                                table.setTable_id(success);
                                table.save();
                            } else {
                                DineTableFlow table = new DineTableFlow(itValue, 2,
                                        Integer.parseInt(tableNumberEdt.getText().toString()), String.valueOf(false),
                                        DateUtil.getCurrentTimeStamp(), 1, sectionFlow);
                                table.setTable_id(success);
                                table.save();
                            }

                            BLog.e(LOG_TAG, "success - " + success);

                            Toast.makeText(getActivity(), "Table Created Successfully", Toast.LENGTH_SHORT).show();
                            // Result code 109 tells the caller that tables changed. The same code
                            // is set after update and remove.
                            getActivity().setResult(109);

                            // isTable comes from the "isTable" argument. When it is set, control
                            // returns to the caller; otherwise the table list is opened before
                            // this screen closes.
                            if (isTable) {
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getActivity(), TableListActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("view")) {
                        try {
                            JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (successArr.size() > 0) {
                                for (int i = 0; i < successArr.size(); i++) {
                                    DineTableFlow table = new DineTableFlow(
                                            Integer.parseInt(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("capacity").getAsString()),
                                            2,
                                            Integer.parseInt(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("tableName").getAsString()),
                                            String.valueOf(false),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(), 1, sectionFlowPassed);
                                    table.setTable_id(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());

                                    BLog.e(LOG_TAG, "isJsonNull - " + successArr.get(i).getAsJsonObject().get("allocatedTo").isJsonNull());
                                    if (!successArr.get(i).getAsJsonObject().get("allocatedTo").isJsonNull()) {
                                        BLog.e(LOG_TAG, "setAllocated - true");
                                        table.setAllocated("true");
                                    } else {
                                        BLog.e(LOG_TAG, "setAllocated - false");
                                    }
                                    table.save();
                                }
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (action.equals("update")) {
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            DineTableFlow table = new DineTableFlow(itValue, 2,
                                    Integer.parseInt(tableNumberEdt.getText().toString()), String.valueOf(false),
                                    DateUtil.getCurrentTimeStamp(), 2, sectionFlowPassed);
                            table.setId(passed_table_id);
                            table.setTable_id(passed_real_table_id);
                            table.save();
                            getActivity().setResult(109);

                            if (isTable) {
                                getActivity().finish();
                            } else {
                                Intent intent = new Intent(getActivity(), TableListActivity.class);
                                startActivity(intent);
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                        }
                    } else if (action.equals("remove")) {
                        // "remove": shows the server's message, sets 109 and closes, whether or
                        // not isTable is set.
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + success);
                            getActivity().setResult(109);
                            getActivity().finish();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Same "error" check as in sectionApi, and an absent key is caught the same
                    // way.
                    try {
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

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                // The dialog may be null when no section request ran first, hence the check.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads one row per table, each also carrying its section's fields and any allocation. Each
     * row becomes an AddoSuccessResponse with JSON nulls turned into "". The rows then become
     * local sections and tables, and the section spinner adapter is built from sectionList.
     */
    private void viewSectionAndTableApi() {


        UenApiInterface apiService =
                UenApiClient.create();
        Call<JsonElement> call = apiService.addoTableAllocationApi(
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), ""
        );
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                if (response.body() != null) {
                    JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                    // No "success" array means there is nothing to pick, so the open-spinner icon
                    // is hidden and no adapter is set.
                    if (successArr == null) {
                        openSpinnerTxt.setVisibility(View.GONE);
                        return;
                    }
                    ArrayList<AddoSuccessResponse> addoSuccessResponseArrayList = new ArrayList<>();
                    // Remembers the previous row's section id for the isTable path's grouping.
                    String prevSectionId = "";
                    for (int i = 0; i < successArr.size(); i++) {
                        AddoSuccessResponse successResponse = new AddoSuccessResponse(
                                successArr.get(i).getAsJsonObject().get("sectionId").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionId").getAsString(),
                                successArr.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                successArr.get(i).getAsJsonObject().get("sectionName").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                successArr.get(i).getAsJsonObject().get("tableId").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("tableId").getAsString(),
                                successArr.get(i).getAsJsonObject().get("tableName").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("tableName").getAsString(),
                                successArr.get(i).getAsJsonObject().get("capacity").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("capacity").getAsString(),
                                successArr.get(i).getAsJsonObject().get("allocatedTo").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("allocatedTo").getAsString(),
                                successArr.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                successArr.get(i).getAsJsonObject().get("name").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("name").getAsString(),
                                successArr.get(i).getAsJsonObject().get("lastTableUpdatedAt").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("lastTableUpdatedAt").getAsString(),
                                successArr.get(i).getAsJsonObject().get("gender").isJsonNull() ? "" : successArr.get(i).getAsJsonObject().getAsJsonPrimitive("gender").getAsString()
                        );
                        addoSuccessResponseArrayList.add(successResponse);
                    }
                    BLog.e(LOG_TAG, "addoSuccessResponseArrayList size - " + addoSuccessResponseArrayList.size());
                    for (int i = 0; i < addoSuccessResponseArrayList.size(); i++) {
                        // A new FloorFlow row is saved for every response row, whichever branch
                        // follows.
                        FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                        floorFlow.save();
                        // With isTable set, rows only build the section list and no tables are
                        // stored. A section seen again after another section's rows would be added
                        // twice.
                        if (isTable) {
                            // Consecutive rows of the same section add that section only once
                            if (!addoSuccessResponseArrayList.get(i).getSectionId().equals(prevSectionId)) {
                                SectionFlow sectionFlow = new SectionFlow(addoSuccessResponseArrayList.get(i).getSectionName(),
                                        "created_at", addoSuccessResponseArrayList.get(i).getBusinessId(), addoSuccessResponseArrayList.get(i).getSectionId(), 1, floorFlow);

                                sectionList.add(sectionFlow);
                                sectionFlow.save();
                            }
                            prevSectionId = addoSuccessResponseArrayList.get(i).getSectionId();
                        } else {
                            SectionFlow sectionFlow = null;
                            // Without isTable, sections are deduplicated against the local database,
                            // and every row is also stored as a table linked to its section.
                            if (!DatabaseUtil.isSectionAvailable(addoSuccessResponseArrayList.get(i).getSectionId())) {
                                sectionFlow = new SectionFlow(addoSuccessResponseArrayList.get(i).getSectionName(),
                                        "created_at", addoSuccessResponseArrayList.get(i).getBusinessId(), addoSuccessResponseArrayList.get(i).getSectionId(), 1, floorFlow);
                                sectionList.add(sectionFlow);
                                sectionFlow.save();
                            } else {
                                sectionFlow = DatabaseUtil.getSectionBySectionId(addoSuccessResponseArrayList.get(i).getSectionId());
                                // The stored section joins the spinner list only if it is not
                                // already in it.
                                if (sectionFlow != null && !isInSectionList(sectionFlow.getSection_id())) {
                                    sectionList.add(sectionFlow);
                                }
                            }

                            // capacity and tableName must be numeric strings here; a JSON null
                            // arrives as "" and fails to parse.
                            DineTableFlow table = new DineTableFlow(Integer.parseInt(addoSuccessResponseArrayList.get(i).getCapacity()),
                                    2, Integer.parseInt(addoSuccessResponseArrayList.get(i).getTableName()), String.valueOf(false),
                                    "created_at", 1, sectionFlow);
                            table.setTable_id(addoSuccessResponseArrayList.get(i).getTableId());
                            // A table stored on an earlier visit keeps its row and allocation.
                            DineTableFlow storedTable = DatabaseUtil.getTableByTableId(table.getTable_id());
                            if (storedTable != null)
                                table.setId(storedTable.getId());
                            table.setAllocatedTo(addoSuccessResponseArrayList.get(i).getAllocatedTo());
                            table.setName(addoSuccessResponseArrayList.get(i).getName());
                            table.setMobileNo(addoSuccessResponseArrayList.get(i).getMobileNo());
                            // Allocated means allocatedTo is non-empty and not the text "null".
                            // Empty or "null" marks the table free.
                            if (addoSuccessResponseArrayList.get(i).getAllocatedTo() != null && !addoSuccessResponseArrayList.get(i).getAllocatedTo().equals("null")
                                    && !addoSuccessResponseArrayList.get(i).getAllocatedTo().isEmpty()) {
                                table.setAllocated("true");
                                table.save();
                                // Runs after save, so a new row already has its local id. An
                                // allocation record is added only when none exists yet for that
                                // id.
                                if (DatabaseUtil.getAllocatedTableById(table.getId()).isEmpty())
                                    DatabaseUtil.allocateTable(new TableAllocationFlow(table.getId(), addoSuccessResponseArrayList.get(i).getMobileNo(), 3));

                            } else {
                                table.setAllocated("false");
                                table.save();
                            }
                        }
                        BLog.e(LOG_TAG, "iteration - " + DatabaseUtil.getAllTables().size());
                    }
                    // The fragment may have been detached while the request ran. Without an
                    // activity no adapter is built, though the rows above are already saved.
                    if (getActivity() == null) {
                        return;
                    }
                    // The adapter is built over sectionList itself, so spinner positions keep
                    // matching list indices, with the placeholder at 0.
                    adapter = new SectionSpinnerAdapter(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item,
                            sectionList,
                            getActivity().getResources());
                    sectionSpinner.setAdapter(adapter);
                } else {
                    openSpinnerTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure is only logged. The section spinner keeps no adapter and the icon
                // stays visible.
                BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
            }
        });

    }
}
