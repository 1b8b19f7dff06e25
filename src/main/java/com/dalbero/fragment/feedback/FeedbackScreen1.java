/*
 * Runs the first step of a feedback flow inside FeedbackActivity: it shows the merchant's name,
 * locality and logo from the stored user data, loads the support staff into a spinner, and offers
 * two ways forward. On the table path the user picks an allocated table in NewTableListActivity,
 * the result comes back through onActivityResult, and the chosen table is saved on the activity.
 * On the form path the user types a table number and picks a guest count instead. Both paths copy
 * the chosen staff name into the activity's feedback model and then move the activity's pager to
 * page 1. The host activity must be a FeedbackActivity, because every handler casts getActivity()
 * to it.
 */
package com.dalbero.fragment.feedback;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.FeedbackActivity;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.admin.StaffModel;
import com.dalbero.model.table.TableAllocationModel;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps the staff list, the current staff item and the open or closed state of the form panel
 * between clicks. The chosen table itself is stored on the activity, not here.
 */
public class FeedbackScreen1 extends Fragment {

    private static final String LOG_TAG = "FeedbackScreen1";

    private View rootView;
    private LinearLayout expand_table_ll, table_ll,
            feedback_form_card, table_feedback_card, team_spinner_ll;
    private TextView form_arrow, back_txt, next_ff_txt,
            next_table_txt, table_arrow_txt;
    private TextView merchantLocationTxt, merchantNameTxt, table_no_txt,
            phone_no_txt, remove_table_txt;
    private CircleImageView pic;
    private EditText table_no_edt;

    private Spinner no_guests_spinner, staff_spinner;
    private ProgressDialog progressDialog;
    /**
     * The staff list that backs the spinner adapter. Once loaded, index 0 holds the "Select team
     * member" placeholder and the real staff follow from index 1.
     */
    private List<StaffModel> staffModelArrayList = new ArrayList<>();
    private ArrayAdapter<StaffModel> dataAdapter;
    /**
     * Set to the placeholder after a load and updated by every spinner selection.
     * storeChosenStaffName reads it together with the spinner position.
     */
    private StaffModel currentStaffModel = null;

    /**
     * Tracks whether the manual-entry panel is open, so each click on feedback_form_card flips it.
     */
    private boolean expandTable = false;
    private UenPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.feedback_screen_1, container, false);
        initViews();
        // The staff request starts as soon as the views are bound, so the spinner fills in
        // asynchronously after the screen appears.
        getStaffApi();
        return rootView;
    }

    private void initViews() {
        table_arrow_txt = rootView.findViewById(R.id.table_arrow_txt);
        table_no_txt = rootView.findViewById(R.id.table_no_txt);
        phone_no_txt = rootView.findViewById(R.id.phone_no_txt);
        remove_table_txt = rootView.findViewById(R.id.remove_table_txt);
        next_table_txt = rootView.findViewById(R.id.next_table_txt);
        table_ll = rootView.findViewById(R.id.table_ll);
        team_spinner_ll = rootView.findViewById(R.id.team_spinner_ll);

        form_arrow = rootView.findViewById(R.id.form_arrow);
        table_no_edt = rootView.findViewById(R.id.table_no_edt);
        no_guests_spinner = rootView.findViewById(R.id.no_guests_spinner);
        next_ff_txt = rootView.findViewById(R.id.next_ff_txt);
        expand_table_ll = rootView.findViewById(R.id.expand_table_ll);
        back_txt = rootView.findViewById(R.id.back_txt);
        staff_spinner = rootView.findViewById(R.id.staff_spinner);

        merchantLocationTxt = rootView.findViewById(R.id.add_cust_mer_loc);
        merchantNameTxt = rootView.findViewById(R.id.add_cust_mer_nm);
        pic = rootView.findViewById(R.id.add_cust_mer_pic);

        feedback_form_card = rootView.findViewById(R.id.feedback_form_card);
        table_feedback_card = rootView.findViewById(R.id.table_feedback_card);

        // Clears the saved table from the activity and hides its row, so the next-step check for
        // the table path fails until a table is picked again.
        remove_table_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((FeedbackActivity) getActivity()).setSavedTableAllocationModel(null);
                table_ll.setVisibility(View.GONE);
                table_arrow_txt.setRotation(0);
            }
        });

        next_table_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A staff spinner with no adapter reports a count of 0, so the member check only
                // applies once the staff list has loaded. A loaded spinner still on index 0, the
                // placeholder, blocks this path.
                if (staff_spinner.getCount() > 0 && staff_spinner.getSelectedItemPosition() == 0) {
                    Toast.makeText(getActivity(), "Select team member", Toast.LENGTH_SHORT).show();
                } else if (((FeedbackActivity) getActivity())
                        .getSavedTableAllocationModel() == null) {

                    // The table path needs a table chosen through NewTableListActivity. A typed
                    // table number is not enough here.
                    Toast.makeText(getActivity(), "Please select table",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The member may be chosen after the table, so it is stored here as well.
                    storeChosenStaffName();

                    ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(true);
                    ((FeedbackActivity) getActivity()).selectPage(1);
                    ((FeedbackActivity) getActivity()).dataUpdated();
                }
            }
        });

        // Form path. It only blocks when exactly one of member and table number is filled. For
        // example, with 5 staff items, position 2 and an empty table field it asks for a table
        // number. With position 0 and table "7" it asks for a member. With position 0 and an empty
        // field, or with no staff loaded, it goes on.
        next_ff_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (staff_spinner.getCount() > 0 && staff_spinner.getSelectedItemPosition() != 0
                        && TextUtils.isEmpty(table_no_edt.getText().toString())) {

                    Toast.makeText(getActivity(), "Enter table number", Toast.LENGTH_SHORT).show();
                } else if (staff_spinner.getCount() > 0 && staff_spinner.getSelectedItemPosition() == 0
                        && !TextUtils.isEmpty(table_no_edt.getText().toString())) {

                    Toast.makeText(getActivity(), "Select team member", Toast.LENGTH_SHORT).show();
                } else {
                    // After the staff name, the typed table number and pax are written to the
                    // feedback model. The current pager page is pushed to the activity's position
                    // stack, the saved table is dropped so the table path leaves nothing behind,
                    // and paging is disabled before moving to page 1.
                    storeChosenStaffName();

                    ((FeedbackActivity) getActivity()).getFeedbackMainModel()
                            .setTableNo(table_no_edt.getText().toString());
                    ((FeedbackActivity) getActivity()).getFeedbackMainModel()
                            .setPax(no_guests_spinner.getSelectedItem().toString());

                    ((FeedbackActivity) getActivity()).setPositionStack(((FeedbackActivity) getActivity()).mViewPager.getCurrentItem());

                    ((FeedbackActivity) getActivity()).setSavedTableAllocationModel(null);

                    ((FeedbackActivity) getActivity()).dataUpdated();
                    ((FeedbackActivity) getActivity()).setViewPagerPagingEnabled(false);
                    ((FeedbackActivity) getActivity()).selectPage(1);
                }
            }
        });

        // Opening or closing the manual form also triggers the remove-table handler, so the form
        // and a picked table are never both kept.
        feedback_form_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (expandTable) {
                    expandTable = false;
                    expand_table_ll.setVisibility(View.GONE);
                    form_arrow.setRotation(0);
                } else {
                    expandTable = true;
                    expand_table_ll.setVisibility(View.VISIBLE);
                    form_arrow.setRotation(90);
                }

                remove_table_txt.performClick();
            }
        });

        // Opens the table list for a result under FEEDBACK_REQUEST_ID. The "allocated_table" extra
        // is set to true, and the pick comes back to onActivityResult.
        table_feedback_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current staff name is copied before leaving for the table list.
                storeChosenStaffName();
                Intent intent = new Intent(getActivity(), NewTableListActivity.class);
                intent.putExtra("allocated_table", true);
                startActivityForResult(intent, AppConstants.FEEDBACK_REQUEST_ID);
            }
        });

        // Guest counts are the strings "1" to "20". Position 3 is "4", and that string becomes the
        // pax.
        List<String> spinnerArray = new ArrayList<String>();
        for (int i = 1; i <= 20; i++) {
            spinnerArray.add(i + "");
        }

        ArrayAdapter<String> adapterSpin =
                new ArrayAdapter<String>(getActivity(), R.layout.spinner_text_guest, spinnerArray);

        adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        no_guests_spinner.setAdapter(adapterSpin);

        // The guest spinner's listener does nothing; the value is read directly from the spinner
        // when the form path continues.
        no_guests_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        back_txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        merchantNameTxt.setText(preferences.getUserData().getName());
        // Builds the location line as "locality, city" from the same stored user data that
        // supplies the name and logo.
        merchantLocationTxt.setText(preferences.getUserData().getLocality() + ", " + preferences.getUserData().getCity());
        String strImage = preferences.getUserData().getLogo();
        // The logo is loaded only when a logo file name is stored. Otherwise the image view keeps
        // whatever the layout gives it.
        if (strImage != null && !strImage.isEmpty()) {
            String tmpUrl = "http://www.merchant-logos.example/images/addo/logos/" + strImage;
            Picasso.get().load(tmpUrl)
                    .into(pic);
        }

        // The table-picking card appears only when the stored preferences report that the table
        // allocation module exists.
        if (preferences.isTableAlloctionModuleExists())
            table_feedback_card.setVisibility(View.VISIBLE);
        else
            table_feedback_card.setVisibility(View.GONE);

        // This adapter wraps the staff list but is not attached to the spinner here. getStaffApi
        // builds and attaches the adapter that the spinner actually uses.
        dataAdapter = new ArrayAdapter<StaffModel>(getActivity(), android.R.layout.simple_spinner_item, staffModelArrayList);
        staff_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // Attaching the adapter in getStaffApi fires this listener with position 0, so
                // currentStaffModel starts as the placeholder.
                BLog.e(LOG_TAG, "pos: " + parent.getItemAtPosition(position).toString());
                StaffModel staffModel = (StaffModel) parent.getItemAtPosition(position);

                if (staffModel != null) {
                    if (position == 0) {
                        currentStaffModel = staffModel;
                    } else {
                        currentStaffModel = staffModel;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }

    /**
     * Fetches the staff list with the stored user id, password and business id, behind a blocking
     * progress dialog. It returns early without a dialog when AppUtil.check_internet reports no
     * connection. The callback runs after the request finishes, so it checks that the fragment is
     * still attached before touching views.
     */
    public void getStaffApi() {
        BLog.e(LOG_TAG, "actionMenuItemApi");
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }
        progressDialog = AppUtil.createProgressDialog(getActivity(), "Loading", "Please wait while we fetch all info..", false);
        progressDialog.show();
        Call<List<StaffModel>> call = UenApiClient.create().getSupportStaffApi(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId());
        call.enqueue(new Callback<List<StaffModel>>() {
            @Override
            public void onResponse(Call<List<StaffModel>> call, Response<List<StaffModel>> response) {
                if (response.body() != null) {
                    BLog.e(LOG_TAG, "body - " + response.body().size());
                }
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // The screen may have gone while the request ran.
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccessful()) {
                    // The old list is cleared before refilling, so a repeat call does not
                    // duplicate entries or placeholders.
                    staffModelArrayList.clear();
                    if (response != null && response.body() != null && response.body().size() > 0) {
                        BLog.e(LOG_TAG, "API Success");
                        // The placeholder goes in first so that spinner index 0 means "no member
                        // chosen", which is the rule the click handlers and storeChosenStaffName
                        // rely on. ArrayAdapter shows each item through its toString().
                        staffModelArrayList.add(new StaffModel("Select team member"));
                        staffModelArrayList.addAll(response.body());
                        if (staffModelArrayList != null && staffModelArrayList.size() > 0) {
                            currentStaffModel = staffModelArrayList.get(0);
                            dataAdapter = new ArrayAdapter<StaffModel>(getActivity(), android.R.layout.simple_spinner_item, staffModelArrayList);
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            staff_spinner.setAdapter(dataAdapter);

                            // The staff row is only made visible after a non-empty list has been
                            // attached. An empty body leaves it hidden.
                            team_spinner_ll.setVisibility(View.VISIBLE);
                        } else {
                            team_spinner_ll.setVisibility(View.GONE);
                        }
                    } else {
                        team_spinner_ll.setVisibility(View.GONE);
                    }
                } else {
                    // A non-success HTTP response closes the whole activity.
                    Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
                // Reached after both the success and error branches, so the dialog is dismissed
                // even when the activity is finishing.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<List<StaffModel>> call, Throwable t) {
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // On a network failure the staff row is hidden, so the member checks see an empty
                // spinner and stop applying.
                if (isAdded()) {
                    progressDialog.dismiss();
                    team_spinner_ll.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Stores the chosen member's name on the feedback. The index 0 placeholder names no member, so
     * it stores "" as an unloaded list does.
     */
    private void storeChosenStaffName() {
        if (currentStaffModel != null && staff_spinner.getSelectedItemPosition() != 0) {
            ((FeedbackActivity) getActivity()).getFeedbackMainModel().setStaff_name(currentStaffModel.getStaff_name());
        } else {
            ((FeedbackActivity) getActivity()).getFeedbackMainModel().setStaff_name("");
        }
    }

    /**
     * Shows the picked table's phone number and "Table #" name, points the arrow open, and saves
     * the model on the activity for the table-path check. A null model changes nothing.
     */
    private void handleTableSelectedView(TableAllocationModel tableAllocationModel) {

        if (tableAllocationModel != null) {
            table_ll.setVisibility(View.VISIBLE);
            table_arrow_txt.setRotation(90);

            phone_no_txt.setText(tableAllocationModel.getMobileNo());
            table_no_txt.setText("Table #" + tableAllocationModel.getTableName());

            ((FeedbackActivity) getActivity()).setSavedTableAllocationModel(tableAllocationModel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "onActivityResult");
        // The result code is not checked. Any return under this request id that carries data with
        // a "table_flow" parcelable counts as a pick.
        if (requestCode == AppConstants.FEEDBACK_REQUEST_ID) {
            if (data != null) {

                // The "table_id" extra is only logged, with 0 as its default when it is absent.
                BLog.e(LOG_TAG, "phn - " + data.getIntExtra("table_id", 0));

                TableAllocationModel tableAllocationModel = data.getParcelableExtra("table_flow");

                if (tableAllocationModel != null) {
                    BLog.e(LOG_TAG, "dineTableFlow m - " + tableAllocationModel.getMobileNo());
                    BLog.e(LOG_TAG, "dineTableFlow n - " + tableAllocationModel.getName());
                    BLog.e(LOG_TAG, "dineTableFlow g - " + tableAllocationModel.getGender());

                    ((FeedbackActivity) getActivity()).getFeedbackMainModel()
                            .setTableNo(tableAllocationModel.getTableName());

                    // The table name goes onto the feedback model before the view is updated and
                    // the model is saved, so the table path continues with that table number
                    // already set.
                    handleTableSelectedView(tableAllocationModel);
                }
            }
        }
    }
}
