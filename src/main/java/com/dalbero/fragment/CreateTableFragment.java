/*
 * Shows a form for adding, updating or removing one table in a section. onCreate reads the
 * arguments through checkBundle, which sets the action (default "add") and the table values used
 * to prefill the form. onCreateView inflates the layout, wires the views in initViews and starts
 * getSectionApi. getSectionApi fills sectionList and the section spinner from the server and, in
 * edit mode, selects the section whose name was passed in. The spinner listener keeps
 * selectedSectionFlow in step with the chosen row. The button and the delete dialog send that
 * section's id, the guest count and the table number through addTablesApi, which closes the
 * activity with result code 109 when the reply has a "success" field.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.SectionSpinnerAdapter;
import com.dalbero.db.flow.FloorFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.table.TableResponseModel;
import com.dalbero.model.table.TableSectionModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Its state is filled at different times: the passed_* fields once from the arguments, and
 * sectionList and selectedSectionFlow later, from network callbacks and spinner events.
 */
public class CreateTableFragment extends Fragment {

    private final String LOG_TAG = "CreateTableFragment";

    private Activity activity;
    private View rootView;
    private Spinner section_spinner;
    private Spinner no_guests_spinner;
    private Button add_fab;
    private EditText tableNumberEdt;
    /**
     * Filled from the "dd" parcelable argument in onCreateView; in this class it is only logged.
     */
    private SectionFlow section;
    private SectionSpinnerAdapter adapter;
    UenPreferences preferences;
    /**
     * Backing list of the section spinner's adapter, so spinner position i is element i here. Each
     * successful section load clears and refills it.
     */
    List<SectionFlow> sectionList = new ArrayList<>();
    private TextView delete_table_txt;

    /**
     * Null until the spinner's listener reports a row; the delete dialog checks for null before
     * using it.
     */
    private SectionFlow selectedSectionFlow = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Has to run here, before onCreateView, because initViews reads action and
        // passed_table_number and passed_table_capacity to set up the form.
        checkBundle();

    }

    boolean isTable = false;
    /**
     * When true, the section list callbacks preselect the spinner row whose name equals
     * passed_section_name.
     */
    boolean isEditMode = false;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_table_layout, container, false);
        // Must exist before getSectionApi and addTablesApi, which read the user id, password and
        // business id from it.
        preferences = new UenPreferences(getActivity());

        Bundle bundle = getArguments();
        if (bundle != null) {
            section = bundle.getParcelable("dd");
        }
        BLog.e(LOG_TAG, "section - " + section);
        initViews();
        // The section request is asynchronous, so the spinner has no items until its callback sets
        // the adapter; a button press before then shows "No sections found!".
        getSectionApi();
        return rootView;
    }

    private void initViews() {
        delete_table_txt = rootView.findViewById(R.id.delete_table_txt);
        section_spinner = rootView.findViewById(R.id.section_spinner);
        no_guests_spinner = rootView.findViewById(R.id.no_guests_spinner);
        add_fab = rootView.findViewById(R.id.add_fab);
        tableNumberEdt = rootView.findViewById(R.id.table_number);
        add_fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks in order: no sections loaded, then an empty table number; only when both
                // pass is a request sent. The guest count needs no check because the spinner
                // always has a selected item once it has entries.
                if (section_spinner.getCount() == 0) {
                    Toast.makeText(getActivity(), "No sections found!", Toast.LENGTH_SHORT).show();
                } else if (tableNumberEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter table number", Toast.LENGTH_SHORT).show();
                } else {
                    // Only "update" is tested, so any other action, including "" when there were
                    // no arguments, sends "add". The table id goes in inside addTablesApi from
                    // passed_real_table_id.
                    if (action.equals("update")) {
                        addTablesApi("update", selectedSectionFlow.getSection_id(), no_guests_spinner.getSelectedItem().toString(), tableNumberEdt.getText().toString(), null);
                    } else {
                        addTablesApi("add", selectedSectionFlow.getSection_id(), no_guests_spinner.getSelectedItem().toString(), tableNumberEdt.getText().toString(), null);

                    }
                }

            }
        });

        section_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // The adapter is built over this same list, so the row position i indexes it
                // directly.
                if (sectionList != null && sectionList.get(i) != null) {
                    selectedSectionFlow = sectionList.get(i);

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        delete_table_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for confirmation first; only the positive button sends the request, and
                // Cancel just closes the dialog.
                new MaterialDialog.Builder(getActivity())
                        .title("Delete this table?")
                        .content("Are you sure you want to delete this table?")
                        .positiveText("Yes")
                        .negativeText("Cancel")
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (selectedSectionFlow == null) {
                                    Toast.makeText(getActivity(), "No sections found!", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // The remove request carries the same fields as add and update,
                                // with the table id again taken from passed_real_table_id.
                                addTablesApi("remove", selectedSectionFlow.getSection_id(), no_guests_spinner.getSelectedItem().toString(), tableNumberEdt.getText().toString(), null);
                            }
                        })
                        .show();
            }
        });

        // Prefills the form from the arguments in update mode. The spinner position is capacity
        // minus one, so a capacity of 4 selects position 3. The range check skips 0, the default
        // when "tt_capacity" is missing, and any value past the last entry.
        if (action.equals("update")) {
            tableNumberEdt.setText(String.valueOf(passed_table_number));
            if (passed_table_capacity >= 1 && passed_table_capacity <= no_guests_spinner.getCount())
                no_guests_spinner.setSelection(passed_table_capacity - 1);
        }

        // Update mode labels the button UPDATE and shows the delete link; add mode hides it. Any
        // other action leaves the layout's own label and visibility.
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("update")) {
                add_fab.setText("UPDATE");
                delete_table_txt.setVisibility(View.VISIBLE);
            } else if (action.equals("add")) {
                add_fab.setText("ADD");
                delete_table_txt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set by checkBundle. It stays "" only when the fragment has no arguments, which keeps the
     * equals calls in initViews from seeing null.
     */
    private String action = "";

    /**
     * Missing int keys fall back to 0 through getInt's default. Missing string keys give null,
     * since getString is called without a default.
     */
    private int passed_table_capacity = 0;
    private int passed_table_id = 0;
    private int passed_section_id = 0;
    private int passed_floor_id = 0;
    private int passed_table_number = 0;
    private String passed_floor_business_id = "";
    private String passed_real_section_id = "";
    private String passed_real_table_id = "";

    private String passed_section_name = "";

    /**
     * Copies every argument into fields in one pass so the later steps read fields instead of the
     * bundle.
     */
    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isEditMode = bundle.getBoolean("edit_mode");
            isTable = bundle.getBoolean("isTable");
            action = bundle.getString("action");
            passed_real_section_id = bundle.getString("tt_real_section_id");
            passed_section_name = bundle.getString("tt_section_name");
            passed_table_capacity = bundle.getInt("tt_capacity", 0);
            passed_table_number = bundle.getInt("tt_table_number", 0);
            passed_table_id = bundle.getInt("tt_table_id", 0);
            passed_floor_business_id = bundle.getString("tt_floor_business_id");
            passed_section_id = bundle.getInt("tt_section_id", 0);
            passed_floor_id = bundle.getInt("tt_floor_id", 0);
            passed_real_table_id = bundle.getString("tt_real_table_id");
            // A missing or empty "action" becomes "add", so a caller has to pass "update"
            // explicitly to get edit behaviour.
            if (TextUtils.isEmpty(action)) {
                action = "add";
            }
        }
    }

    /**
     * Requests the business's sections with action "view" and empty values for the last three
     * fields. It expects a body shaped as an object whose "success" array holds objects with
     * sectionName, createdAt, businessId and id.
     */
    private void getSectionApi() {
        final ProgressDialog loadingAnim = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
        loadingAnim.show();
        BLog.e(LOG_TAG, "getSectionApi API called");
        // Load the business's sections
        UenApiClient.create().
                sectionApi("view",
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        "",
                        "",
                        "")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        JsonArray successArr;
                        // A null body, for example from a non-2xx reply, is only logged, and the
                        // dialog is dismissed at the end.
                        if (response.body() != null) {
                            try {
                                successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                                BLog.e(LOG_TAG, "successArr - " + successArr.size());
                                BLog.e(LOG_TAG, "success - " + successArr);
                                // An empty array leaves the previous list and adapter unchanged.
                                if (successArr.size() > 0) {
                                    sectionList.clear();

                                    for (int i = 0; i < successArr.size(); i++) {
                                        // Each section is built around a new FloorFlow with id 0
                                        // and the current business id, saved before the
                                        // SectionFlow refers to it.
                                        FloorFlow floor = new FloorFlow(0, preferences.getUserData().getBusinessId());
                                        floor.save();
                                        SectionFlow section = new SectionFlow(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString()
                                                , successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString()
                                                , successArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString()
                                                , successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString()
                                                , 1, floor);
                                        sectionList.add(section);

                                    }

                                    // Closes the host activity when nothing was built, since a
                                    // table cannot be created without a section.
                                    if (sectionList.size() == 0) {
                                        Toast.makeText(getActivity(), "No sections found! Please create section first...", Toast.LENGTH_SHORT).show();
                                        loadingAnim.dismiss();
                                        getActivity().finish();
                                        return;
                                    }

                                    adapter = new SectionSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sectionList, getActivity().getResources());
                                    section_spinner.setAdapter(adapter);


                                    // Selection is by name and the first match wins; with no match
                                    // the spinner keeps its default first row.
                                    if (isEditMode && !TextUtils.isEmpty(passed_section_name)) {
                                        for (int i = 0; i < sectionList.size(); i++) {
                                            if (passed_section_name.equals(sectionList.get(i).getName())) {
                                                section_spinner.setSelection(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Runs whether or not the success part worked. When there is no
                            // "error" key, getAsJsonPrimitive returns null, getAsString throws,
                            // and the catch skips the toast.
                            try {
                                JsonElement error = response.body().getAsJsonObject().getAsJsonPrimitive("error");
                                String text = error.getAsString();
                                Toast.makeText(activity, "" + text, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "success - " + text);

                                loadingAnim.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            BLog.e(LOG_TAG, "response - " + response);
                        }
                        // Reached on every non-returning path; dismissing an already dismissed
                        // dialog has no effect.
                        loadingAnim.dismiss();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable error) {
                        error.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        loadingAnim.dismiss();
                    }
                });
    }

    /**
     * Builds the section list from the table allocation endpoint, whose rows are per table with
     * the section fields repeated, then fills the spinner and applies the same edit-mode
     * preselection as getSectionApi.
     */
    private void viewSectionAndTableApi() {
        final ProgressDialog loadingAnim = AppUtil.createProgressDialog(getActivity(), "Creating table", "Please wait while we create your table", false);
        loadingAnim.show();
        UenApiClient.create().
                addoTableAllocationNewApi(
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        ""
                )
                .enqueue(new Callback<TableResponseModel>() {
                    @Override
                    public void onResponse(Call<TableResponseModel> call, Response<TableResponseModel> response) {
                        BLog.e(LOG_TAG, "body - " + response.body().toString());
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        // Requires a 2xx status, a body and a non-null success list; otherwise it
                        // only dismisses the dialog.
                        if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null) {
                            List<TableSectionModel> success = response.body().getSuccess();
                            if (success != null && success.size() > 0) {
                                sectionList.clear();
                                // Rows of the same section come one after another; add each section once
                                String sectionId = "";
                                for (int i = 0; i < success.size(); i++) {
                                    // Only neighbouring duplicates collapse. For example, rows
                                    // with section ids A, A, B, A give the sections A, B, A.
                                    if (!success.get(i).getSectionId().equals(sectionId)) {
                                        // The created date is the literal "created_at" and no
                                        // floor is attached, unlike the sections built in
                                        // getSectionApi.
                                        SectionFlow section = new SectionFlow(success.get(i).getSectionName(), "created_at",
                                                success.get(i).getBusinessId(), success.get(i).getSectionId(), 1, null);
                                        sectionList.add(section);
                                    }
                                    sectionId = success.get(i).getSectionId();

                                }
                                if (sectionList.size() == 0) {
                                    Toast.makeText(getActivity(), "No sections found! Please create section first...", Toast.LENGTH_SHORT).show();
                                    loadingAnim.dismiss();
                                    getActivity().finish();
                                    return;
                                }
                                adapter = new SectionSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, sectionList, getActivity().getResources());
                                section_spinner.setAdapter(adapter);

                                if (isEditMode && !TextUtils.isEmpty(passed_section_name)) {
                                    for (int i = 0; i < sectionList.size(); i++) {
                                        if (passed_section_name.equals(sectionList.get(i).getName())) {
                                            section_spinner.setSelection(i);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        loadingAnim.dismiss();
                    }

                    @Override
                    public void onFailure(Call<TableResponseModel> call, Throwable error) {
                        BLog.e(LOG_TAG, "failure - " + call.request().url());
                        loadingAnim.dismiss();
                    }
                });

    }

    /**
     * Sends action (add, update or remove) as the endpoint's action, together with the
     * credentials, the current timestamp from DateUtil, the section id, the table number,
     * passed_real_table_id and the capacity text. The final parameter is not read in the body.
     */
    private void addTablesApi(final String action, String sectionId, String capacity, String tableNumber, SectionFlow section) {
        BLog.e(LOG_TAG, "addTablesApi API called");
        // Add, update or remove the table
        UenApiClient.create().
                tableApi(action,
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        DateUtil.getCurrentTimeStamp(),
                        sectionId,
                        tableNumber,
                        passed_real_table_id,
                        capacity)
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url());
                        BLog.e(LOG_TAG, "action - " + action);
                        JsonElement success;
                        // For each action, a "success" primitive shows a toast, sets result code
                        // 109 and finishes the activity. Without one, getAsJsonPrimitive returns
                        // null and the resulting exception is caught, so the form stays open.
                        if (response.body() != null) {
                            if (action.equals("add")) {
                                try {
                                    success = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                                    BLog.e(LOG_TAG, "success - " + success.getAsString());
                                    Toast.makeText(getActivity(), "Table Created Successfully", Toast.LENGTH_SHORT).show();
                                    // The same result code 109 goes back to the calling activity
                                    // for add, update and remove.
                                    getActivity().setResult(109);
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (action.equals("update")) {
                                try {
                                    success = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                                    BLog.e(LOG_TAG, "success - " + success.getAsString());
                                    Toast.makeText(getActivity(), "Table updated Successfully", Toast.LENGTH_SHORT).show();
                                    getActivity().setResult(109);
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (action.equals("remove")) {
                                try {
                                    success = response.body().getAsJsonObject().getAsJsonPrimitive("success");
                                    BLog.e(LOG_TAG, "success - " + success.getAsString());
                                    Toast.makeText(getActivity(), "Table removed Successfully", Toast.LENGTH_SHORT).show();
                                    getActivity().setResult(109);
                                    getActivity().finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            // Checked after the action branch whatever its outcome, so an "error"
                            // string from the server is shown as a toast. The toast uses
                            // getActivity(), which can be null here if the activity already
                            // finished above.
                            try {
                                JsonElement error = response.body().getAsJsonObject().getAsJsonPrimitive("error");
                                String text = error.getAsString();
                                Toast.makeText(getActivity(), "" + text, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "success - " + text);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            BLog.e(LOG_TAG, "response - " + response);
                        }

                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable error) {
                        error.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url());

                    }
                });
    }
}
