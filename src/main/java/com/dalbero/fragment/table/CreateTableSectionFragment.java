/*
 * Lets the user create, rename or delete a dining section and add tables to it, sending Retrofit
 * requests and copying the answers into local FloorFlow, SectionFlow, DineTableFlow and
 * TableAllocationFlow records. onCreateView reads the bundle arguments before initViews, because
 * initViews branches on action. For any action other than "update", it seeds sectionList with a
 * "Create new.." entry and starts viewSectionAndTableApi, which fills sectionList and the local
 * store from the server. The add button then routes either to getSectionApi for the section
 * requests ("add", "view", "update", "remove") or to addTablesApi for table requests, and most
 * successful replies finish the host activity with a result code. The callbacks share the
 * progressDialog field, sectionList and the static itValue counter, which both the +/- controls
 * and the capacity spinner write.
 */
package com.dalbero.fragment.table;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.dalbero.adapter.SectionSpinnerAdapter;
import com.dalbero.base.AppConstants;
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

public class CreateTableSectionFragment extends Fragment {
    private final String LOG_TAG = "CreateSectionFragment";
    View rootView;

    private Spinner capacitySpinner;
    TextView deleteTableTxt;
    private RelativeLayout spinnerLL, nameLL;
    private Spinner sectionSpinner;
    private SectionSpinnerAdapter adapter;
    private ImageView backImg;
    TextView openSpinnerTxt;
    TextView itValueTxt, itTxt1, itTxt2;
    private EditText sectionNameEdt, tableNumberEdt;
    Button addFab;
    UenPreferences preferences;
    private ProgressDialog progressDialog, progressDialogTable;
    /**
     * Vibration lengths for startVibrate, in milliseconds as Vibrator.vibrate(long) takes them;
     * the +/- counter taps use SHORT_VIB.
     */
    private final int SHORT_VIB = 10;
    private final int MEDIUM_VIB = 40;
    /**
     * Static, so the value is shared by every instance of this fragment and is not reset when a
     * new one is created. The +/- taps keep it within 1..50, while the capacity spinner only
     * offers 1..20.
     */
    static int itValue = 1;
    Vibrator vibrator;
    boolean vibratorIsPresent;
    /**
     * Sections offered for choosing and checked for duplicate names. checkSpinnerData puts a
     * "Create new.." entry first and responses append after it, and nothing here removes entries,
     * so the list is not empty once that method has run.
     */
    List<SectionFlow> sectionList = new ArrayList<>();
    String current_section_name = "";
    int current_section_id = -1;
    /**
     * Section chosen for the add-table paths. The only assignment to this field is in the "update"
     * response of getSectionApi, so while it is null the add button goes through the section
     * requests instead of addTablesApi.
     */
    SectionFlow sectionFlow = null;
    FragmentTransaction ft;
    /**
     * isEditMode picks which branch of the add button runs; isTable switches
     * viewSectionAndTableApi between building sections only and building sections plus tables.
     */
    boolean isTable = false, isEditMode = false;
    //data related to edit mode
    private String passed_section_name = "", passed_floor_business_id = "", passed_real_section_id = "", passed_real_table_id = "", action = "";
    /**
     * The int values default to 0 and the String values become null when their argument is absent.
     * passed_real_section_id and passed_real_table_id are the server ids sent with update, remove
     * and table requests, while passed_section_id and passed_floor_id are set on the local records
     * in the update response.
     */
    private int passed_table_capacity = 0, passed_table_number = 0, passed_table_id = 0, passed_section_id = 0, passed_floor_id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_table_section_layout, container, false);
        // Supplies the user id, password and business id that every request below sends, and the
        // vibration setting read by startVibrate.
        preferences = new UenPreferences(getActivity());
        initVibrator();
        // Arguments are read before initViews because initViews branches on action and fills the
        // name field from passed_section_name. Without arguments, action stays "", so the section
        // list is loaded and the button keeps its layout text.
        if (getArguments() != null) {
            isEditMode = getArguments().getBoolean("edit_mode");
            isTable = getArguments().getBoolean("isTable");
            // getString returns null when the key is missing, which is why later checks test
            // action for null as well as for emptiness.
            action = getArguments().getString("action");
            passed_real_section_id = getArguments().getString("tt_real_section_id");
            passed_section_name = getArguments().getString("tt_section_name");
            passed_table_capacity = getArguments().getInt("tt_capacity", 0);
            passed_table_number = getArguments().getInt("tt_table_number", 0);
            passed_table_id = getArguments().getInt("tt_table_id", 0);
            passed_floor_business_id = getArguments().getString("tt_floor_business_id");
            passed_section_id = getArguments().getInt("tt_section_id", 0);
            passed_floor_id = getArguments().getInt("tt_floor_id", 0);
            passed_real_table_id = getArguments().getString("tt_real_table_id");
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

    private void checkSpinnerData() {
        // Placeholder with an empty section id and -1 where sections built from responses pass 1.
        // It is added before the request starts, so it stays at index 0 ahead of anything the
        // server returns.
        sectionList.add(new SectionFlow("Create new..", "", preferences.getUserData().getBusinessId(), "", -1, null));
        viewSectionAndTableApi();
        // viewSectionAndTableApi only enqueues its request, so this check sees just the
        // placeholder. Both branches hide openSpinnerTxt either way.
        if (sectionList.size() > 0) {
            openSpinnerTxt.setVisibility(View.GONE);
        } else {
            openSpinnerTxt.setVisibility(View.GONE);
        }
    }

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
        // For "update", the section list is not fetched here, so sectionList holds no placeholder
        // in that mode.
        if (action != null && action.equals("update")) {
            openSpinnerTxt.setVisibility(View.GONE);
        } else {
            checkSpinnerData();
        }

        deleteTableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation before deleting. Only the positive button sends "remove", which
                // uses passed_real_section_id and finishes the activity when the reply carries
                // "success".
                new MaterialDialog.Builder(getActivity()).title("Delete this section?")
                        .content("Are you sure you want to delete this section?")
                        .positiveText("Yes")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                getSectionApi("remove");
                            }
                        })
                        .show();
            }
        });

        openSpinnerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the spinner's dropdown as if the spinner itself had been tapped.
                sectionSpinner.performClick();
            }
        });

        itTxt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lower bound 1: at itValue 1 the tap does nothing, and there is no vibration
                // either.
                if (itValue > 1) {
                    --itValue;
                    handleFloorCounter(itValue);
                    startVibrate(SHORT_VIB);
                }
            }
        });

        itTxt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Upper bound 50, above the 20 the capacity spinner offers. Only these taps update
                // itValueTxt; the spinner changes itValue without touching the label.
                if (itValue < 50) {
                    ++itValue;
                    handleFloorCounter(itValue);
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
            public void onClick(View view) {
                // An empty name stops every path, including table adds in edit mode. A name of
                // only spaces passes, since the text is not trimmed.
                if (sectionNameEdt.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please enter section name", Toast.LENGTH_SHORT).show();
                else {
                    BLog.e(LOG_TAG, "isEditMode - " + isEditMode);
                    BLog.e(LOG_TAG, "action - " + action);
                    // In edit mode with no section chosen, the section request named by action is
                    // sent, and a null or empty action makes the tap do nothing. With a section
                    // chosen, a table is added using itValue as capacity and the typed table
                    // number.
                    if (isEditMode) {
                        BLog.e(LOG_TAG, "sectionflow - " + sectionFlow);
                        if (sectionFlow == null) {
                            BLog.e(LOG_TAG, "true");
                            if (action != null && !action.isEmpty())
                                getSectionApi(action);
                        } else {
                            BLog.e(LOG_TAG, "sectionFlow not null - " + sectionFlow.getName());
                            addTablesApi("add", sectionFlow.getSection_id(), String.valueOf(itValue), tableNumberEdt.getText().toString(), sectionFlow);
                        }
                    } else {
                        BLog.e(LOG_TAG, "sectionflow - " + sectionFlow);
                        BLog.e(LOG_TAG, "sectionList - " + sectionList.size());
                        // Outside edit mode, a null sectionFlow means a new section is created.
                        // The name check ignores case and also covers the placeholder: typing
                        // "PATIO" is rejected when "Patio" is listed, and "create new.." is
                        // rejected while the placeholder is present. With an empty list, nothing
                        // at all happens.
                        if (sectionFlow == null) {
                            if (sectionList.size() > 0) {
                                for (int i = 0; i < sectionList.size(); i++) {
                                    if (sectionNameEdt.getText().toString().toLowerCase().equals(sectionList.get(i).getName().toLowerCase())) {
                                        BLog.e(LOG_TAG, "Section exits");
                                        Toast.makeText(getActivity(), "Section by this name already exists. Please choose another name.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }
                                // getSectionApi dismisses this dialog before putting its own in
                                // the same field; otherwise this one would stay visible with no
                                // reference left to close it.
                                progressDialog = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
                                progressDialog.show();
                                //create a new section
                                getSectionApi("add");
                            }
                        } else {
                            //show progress dialog
                            progressDialog = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
                            progressDialog.show();
                            //add table
                            addTablesApi("add", sectionFlow.getSection_id(), "", "", null);
                        }
                    }
                }
            }
        });

        // Capacity choices 1 to 20, held as strings; the selection listener parses them back to
        // ints.
        List<String> guestList = new ArrayList<>();
        for (int i = 1; i < 21; i++)
            guestList.add(i + "");
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_text_guest, guestList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        capacitySpinner.setAdapter(arrayAdapter);
        capacitySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Writes the same static counter the +/- taps use, so whichever control was
                // touched last decides the capacity that is sent.
                itValue = Integer.parseInt(parent.getItemAtPosition(position).toString());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Edit screens arrive with the current name, which the update request then sends back as
        // typed.
        if (!TextUtils.isEmpty(passed_section_name))
            sectionNameEdt.setText(passed_section_name);

        // Only "update" shows the delete link and "add" hides it. Any other action leaves both the
        // button text and the link as the layout defines them.
        if (!TextUtils.isEmpty(action))
            if (action.equals("update")) {
                addFab.setText("UPDATE");
                deleteTableTxt.setVisibility(View.VISIBLE);
            } else if (action.equals("add")) {
                addFab.setText("ADD");
                deleteTableTxt.setVisibility(View.GONE);
            }
    }

    private void initVibrator() {
        // hasVibrator is read once and kept in a field, so startVibrate needs no service query per
        // tap.
        vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        vibratorIsPresent = vibrator.hasVibrator();
    }

    private void handleFloorCounter(int value) {
        // Skips the label update when the view lookup in initViews found nothing.
        if (itValueTxt != null) {
            BLog.e(LOG_TAG, "handleFloorCounter - " + value);
            itValueTxt.setText(String.valueOf(value));
        }
    }

    private boolean isSectionListed(String sectionId) {
        // Matches by server section id, not by name, so two sections that share a name but differ
        // in id both count as separate. sectionId must not be null, since equals is called on it.
        for (SectionFlow listed : sectionList)
            if (sectionId.equals(listed.getSection_id()))
                return true;
        return false;
    }

    private void startVibrate(int duration) {
        // Vibrates only when the user's preference allows it and the device has a vibrator.
        if (preferences.isVibrate() && vibratorIsPresent)
            vibrator.vibrate(duration);
    }

    private void getSectionApi(final String action) {
        // A dialog shown by the add button would otherwise stay on screen after this method puts a
        // new one in the field.
        if (progressDialog != null)
            progressDialog.dismiss();
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Getting sections", "Please wait while we get all sections", false);
        progressDialog.show();
        BLog.e(LOG_TAG, "getSectionApi API called");
        UenApiInterface uenApiInterface = UenApiClient.create();
        // Precondition: action must be "add", "view", "update" or "remove"; any other value leaves
        // sectionCall null and the enqueue below throws. "add" uses its own endpoint with the
        // typed name, while "update" and "remove" also send passed_real_section_id.
        Call<JsonElement> sectionCall = null;
        if (action.equals("add"))
            sectionCall = uenApiInterface.addSectionApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "",
                    sectionNameEdt.getText().toString());
        else if (action.equals("view"))
            sectionCall = uenApiInterface.sectionApi(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", "");
        else if (action.equals("update"))
            sectionCall = uenApiInterface.sectionApi(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "",
                    sectionNameEdt.getText().toString(), passed_real_section_id);
        else if (action.equals("remove"))
            sectionCall = uenApiInterface.sectionApi(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "", "", passed_real_section_id);
        // The callback runs after the request completes, so the branches below read the fields as
        // they are then, including the section name currently typed.
        sectionCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    // For "view", each returned section gets a newly built floor record, is
                    // appended to sectionList after the placeholder and is saved. The local
                    // sectionFlow here shadows the field.
                    if (action.equals("view")) {
                        try {
                            JsonArray success = response.body().getAsJsonObject().getAsJsonArray("success");
                            BLog.e(LOG_TAG, "successArr - " + success.size());
                            BLog.e(LOG_TAG, "success - " + success);
                            if (success.size() > 0) {
                                for (int i = 0; i < success.size(); i++) {
                                    FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                                    floorFlow.save();
                                    SectionFlow sectionFlow = new SectionFlow(success.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(), success.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(), success.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(), success.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(), 1, floorFlow);
                                    sectionList.add(sectionFlow);
                                    sectionFlow.save();
                                    // Callbacks are delivered on the main thread after this loop
                                    // ends, so when the local table store starts empty, every
                                    // returned section sends its own table "view" request, each
                                    // with itValue as capacity.
                                    if (DatabaseUtil.getAllTables().size() == 0) {
                                        addTablesApi("view", sectionFlow.getSection_id(), String.valueOf(itValue), "", sectionFlow);
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            } else
                                openSpinnerTxt.setVisibility(View.GONE);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("add")) {
                        try {
                            // The value of "success" becomes the new section's server id, in the
                            // slot where the "view" branch stores the row's "id". A missing key
                            // makes the read throw; the catch swallows it, so nothing is saved and
                            // the screen stays open.
                            String successMsg = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                            floorFlow.save();
                            SectionFlow sectionFlow = new SectionFlow(sectionNameEdt.getText().toString(), DateUtil.getCurrentTimeStamp(), preferences.getUserData().getBusinessId(), successMsg, 1, floorFlow);
                            sectionFlow.save();
                            Toast.makeText(getActivity(), "Section created successfully", Toast.LENGTH_SHORT).show();
                            // Sets AppConstants.KILL_REQUEST_ID as the activity result before
                            // finishing; the update and remove branches report the same code.
                            getActivity().setResult(AppConstants.KILL_REQUEST_ID);
                            getActivity().finish();
                            BLog.e(LOG_TAG, "success - " + successMsg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("update")) {
                        try {
                            String successMsg = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            // The floor and section records carry passed_floor_id and
                            // passed_section_id, so the saves go through objects that hold the ids
                            // the caller passed, not new ones.
                            FloorFlow floorFlow = new FloorFlow(0, passed_floor_business_id);
                            floorFlow.setId(passed_floor_id);
                            floorFlow.save();
                            // Runs only while the field is still null. If it is already set,
                            // nothing is saved and only the final dismiss runs.
                            if (sectionFlow == null) {
                                sectionFlow = new SectionFlow(sectionNameEdt.getText().toString(), DateUtil.getCurrentTimeStamp(), preferences.getUserData().getBusinessId(), "", 1, floorFlow);
                                sectionFlow.setId(passed_section_id);
                                sectionFlow.setSection_id(passed_real_section_id);
                                sectionFlow.save();
                                progressDialog.dismiss();
                                Toast.makeText(getActivity(), "Section updated successfully", Toast.LENGTH_SHORT).show();
                                getActivity().setResult(AppConstants.KILL_REQUEST_ID);
                                getActivity().finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("remove")) {
                        try {
                            // successMsg is read only to confirm that the key exists: without
                            // "success" the read throws, the catch swallows it, and the activity
                            // stays open.
                            String successMsg = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            Toast.makeText(getActivity(), "Section deleted successfully", Toast.LENGTH_SHORT).show();
                            getActivity().setResult(AppConstants.KILL_REQUEST_ID);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Runs after every branch, so each reply is also checked for an "error"
                    // string, which is shown as a toast. A body without that key throws here, and
                    // only a stack trace is printed.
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
                // Dismissed for every response, null body included. The update branch may already
                // have dismissed it, and dismissing a dialog that is no longer showing has no
                // further effect.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // A network failure only closes the dialog: the user sees no message and the
                // screen stays open.
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Every action sends passed_real_table_id and the current timestamp. The section id, number
     * and capacity are passed as given, empty strings included.
     */
    private void addTablesApi(final String action, String section_id, String table_capacity, String table_number, final SectionFlow sectionFlowPassed) {
        BLog.e(LOG_TAG, "addTablesApi API called");
        BLog.e(LOG_TAG, "passed_real_table_id - " + passed_real_table_id);
        UenApiInterface api = UenApiClient.create();
        Call<JsonElement> tableCall = api.tableApi(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(), section_id, table_number, passed_real_table_id, table_capacity);
        tableCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                BLog.e(LOG_TAG, "action - " + action);
                // Null check because no dialog may ever have been created, as on the edit-mode add
                // path.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (response.body() != null) {
                    if (action.equals("add")) {
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            BLog.e(LOG_TAG, "success - " + success);
                            // Reports 109 as the result here, where the section branches use
                            // AppConstants.KILL_REQUEST_ID.
                            Toast.makeText(getActivity(), "Section Created Successfully", Toast.LENGTH_SHORT).show();
                            getActivity().setResult(109);
                            getActivity().finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (action.equals("view")) {
                        try {
                            JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                            if (successArr.size() > 0) {
                                for (int i = 0; i < successArr.size(); i++) {
                                    // capacity and tableName must be integer strings. A value like
                                    // "T5" throws NumberFormatException, the catch ends the loop,
                                    // and rows saved before it stay stored. Each table starts as
                                    // not allocated and is linked to sectionFlowPassed.
                                    DineTableFlow dineTableFlow = new DineTableFlow(Integer.parseInt(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("capacity").getAsString()), 2, Integer.parseInt(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("tableName").getAsString()), String.valueOf(false), successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(), 1, sectionFlowPassed);
                                    dineTableFlow.setTable_id(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());
                                    BLog.e(LOG_TAG, "isJsonNull - " + successArr.get(i).getAsJsonObject().get("allocatedTo").isJsonNull());
                                    // A missing "allocatedTo" key makes get return null and the
                                    // call throw, which ends the loop the same way; a JSON null
                                    // keeps the table unallocated.
                                    if (!successArr.get(i).getAsJsonObject().get("allocatedTo").isJsonNull()) {
                                        BLog.e(LOG_TAG, "setAllocated - true");
                                        dineTableFlow.setAllocated("true");
                                    } else
                                        BLog.e(LOG_TAG, "setAllocated - false");
                                    dineTableFlow.save();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // As in getSectionApi, every body is also checked for "error"; here the dialog
                    // is not touched again.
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
                // A failure only closes the dialog, if one exists.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Loads rows that combine section, table and allocation data, and stores the sections and,
     * outside isTable mode, the tables.
     */
    private void viewSectionAndTableApi() {
        UenApiInterface api = UenApiClient.create();
        // The call is only enqueued, so checkSpinnerData carries on before any row is stored.
        Call<JsonElement> tableCall = api.addoTableAllocationApi(preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), "");
        tableCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    // A body without a "success" key yields null, and the loop condition then
                    // skips parsing, leaving the list empty.
                    JsonArray success = response.body().getAsJsonObject().getAsJsonArray("success");
                    AddoSuccessResponse addoSuccessResponse;
                    ArrayList<AddoSuccessResponse> addoSuccessResponseArrayList = new ArrayList<>();
                    String currentSectionId = "";
                    for (int i = 0; success != null && i < success.size(); i++) {
                        // Every field is copied as a string, with JSON null becoming "", so later
                        // code tests for emptiness rather than null. For example, a row whose
                        // tableName is null is carried with tableName "".
                        addoSuccessResponse = new AddoSuccessResponse(success.get(i).getAsJsonObject().get("sectionId").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("sectionId").getAsString(),
                                success.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                success.get(i).getAsJsonObject().get("sectionName").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                success.get(i).getAsJsonObject().get("tableId").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("tableId").getAsString(),
                                success.get(i).getAsJsonObject().get("tableName").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("tableName").getAsString(),
                                success.get(i).getAsJsonObject().get("capacity").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("capacity").getAsString(),
                                success.get(i).getAsJsonObject().get("allocatedTo").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("allocatedTo").getAsString(),
                                success.get(i).getAsJsonObject().get("mobileNo").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("mobileNo").getAsString(),
                                success.get(i).getAsJsonObject().get("name").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("name").getAsString(),
                                success.get(i).getAsJsonObject().get("lastTableUpdatedAt").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("lastTableUpdatedAt").getAsString(),
                                success.get(i).getAsJsonObject().get("gender").isJsonNull() ? "" : success.get(i).getAsJsonObject().getAsJsonPrimitive("gender").getAsString());

                        addoSuccessResponseArrayList.add(addoSuccessResponse);
                    }

                    BLog.e(LOG_TAG, "addoSuccessResponseArrayList size - " + addoSuccessResponseArrayList.size());

                    // With isTable set, a new section is added only when a row's sectionId differs
                    // from the previous row's, so only consecutive duplicates collapse. For rows
                    // A, A, B, A the sections A, B, A are added.
                    for (int i = 0; i < addoSuccessResponseArrayList.size(); i++) {
                        // A floor record is built and saved for every row, before it is known
                        // whether the row's section already exists.
                        FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                        floorFlow.save();
                        // isTable comes from the "isTable" argument. When it is set, only sections
                        // are built. Otherwise each row also becomes a stored table linked to its
                        // section.
                        if (isTable) {
                            if (!addoSuccessResponseArrayList.get(i).getSectionId().equals(currentSectionId)) {
                                SectionFlow sectionFlow = new SectionFlow(addoSuccessResponseArrayList.get(i).getSectionName(), "created_at", addoSuccessResponseArrayList.get(i).getBusinessId(), addoSuccessResponseArrayList.get(i).getSectionId(), 1, floorFlow);
                                // An already stored section replaces the freshly built object, so
                                // the stored record is the one listed.
                                if (DatabaseUtil.isSectionAvailable(addoSuccessResponseArrayList.get(i).getSectionId()))
                                    sectionFlow = DatabaseUtil.getSectionBySectionId(addoSuccessResponseArrayList.get(i).getSectionId());
                                else
                                    sectionFlow.save();
                                sectionList.add(sectionFlow);
                            }
                            currentSectionId = addoSuccessResponseArrayList.get(i).getSectionId();
                        } else {
                            SectionFlow sectionFlow;
                            // Outside isTable mode, duplicates are found through the database
                            // instead, so a section already stored is reused rather than saved
                            // again, and each section enters sectionList once.
                            if (!DatabaseUtil.isSectionAvailable(addoSuccessResponseArrayList.get(i).getSectionId())) {
                                sectionFlow = new SectionFlow(addoSuccessResponseArrayList.get(i).getSectionName(), "created_at", addoSuccessResponseArrayList.get(i).getBusinessId(), addoSuccessResponseArrayList.get(i).getSectionId(), 1, floorFlow);
                                sectionList.add(sectionFlow);
                                sectionFlow.save();
                            } else {
                                sectionFlow = DatabaseUtil.getSectionBySectionId(addoSuccessResponseArrayList.get(i).getSectionId());
                                if (!isSectionListed(addoSuccessResponseArrayList.get(i).getSectionId()))
                                    sectionList.add(sectionFlow);
                            }
                            // Rows missing a capacity or a table name add only their section; no
                            // table is built for them.
                            if (TextUtils.isEmpty(addoSuccessResponseArrayList.get(i).getCapacity()) || TextUtils.isEmpty(addoSuccessResponseArrayList.get(i).getTableName()))
                                continue;
                            // Both capacity and table name must be integer strings here; each
                            // table starts as not allocated, with "created_at" as its timestamp
                            // text.
                            DineTableFlow dineTableFlow = new DineTableFlow(Integer.parseInt(addoSuccessResponseArrayList.get(i).getCapacity()), 2, Integer.parseInt(addoSuccessResponseArrayList.get(i).getTableName()), String.valueOf(false), "created_at", 1, sectionFlow);
                            dineTableFlow.setTable_id(addoSuccessResponseArrayList.get(i).getTableId());
                            // A table stored on an earlier visit keeps its row and allocation.
                            DineTableFlow storedTable = DatabaseUtil.getTableByTableId(dineTableFlow.getTable_id());
                            if (storedTable != null)
                                dineTableFlow.setId(storedTable.getId());
                            dineTableFlow.setAllocatedTo(addoSuccessResponseArrayList.get(i).getAllocatedTo());
                            dineTableFlow.setName(addoSuccessResponseArrayList.get(i).getName());
                            dineTableFlow.setMobileNo(addoSuccessResponseArrayList.get(i).getMobileNo());
                            // A null value, the literal string "null" and "" all count as
                            // unallocated. Example: allocatedTo "42" marks the table allocated,
                            // saves it and then adds an allocation record; allocatedTo "" only
                            // saves it as free.
                            if (addoSuccessResponseArrayList.get(i).getAllocatedTo() != null && !addoSuccessResponseArrayList.get(i).getAllocatedTo().equals("null") && !addoSuccessResponseArrayList.get(i).getAllocatedTo().isEmpty()) {
                                dineTableFlow.setAllocated("true");
                                dineTableFlow.save();
                                // save() runs before getId() is read, so for a table with no
                                // stored row, the id used is whatever the save leaves on the
                                // object.
                                TableAllocationFlow tableAllocationFlow = new TableAllocationFlow(dineTableFlow.getId(), addoSuccessResponseArrayList.get(i).getMobileNo(), 3);
                                // An allocation is written only when none exists for that table
                                // id, so repeated loads do not duplicate it. An existing
                                // allocation is left unchanged even if the mobile number differs.
                                if (DatabaseUtil.getAllocatedTableById(dineTableFlow.getId()).isEmpty())
                                    DatabaseUtil.allocateTable(tableAllocationFlow);
                            } else {
                                // Free tables are saved with "false"; no allocation record is
                                // removed here.
                                dineTableFlow.setAllocated("false");
                                dineTableFlow.save();
                            }
                        }
                        BLog.e(LOG_TAG, "iteration - " + DatabaseUtil.getAllTables().size());
                    }
                } else {
                    // A null body only hides the dropdown hint; sectionList is left as it was.
                    openSpinnerTxt.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // A failure is only logged; this request shows no dialog, so there is none to
                // close.
                BLog.e(LOG_TAG, "failure - " + call.request().url());
            }
        });
    }
}
