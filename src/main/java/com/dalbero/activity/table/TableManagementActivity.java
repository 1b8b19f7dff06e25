/*
 * Decides where table management starts by asking the server for the business's sections. Launch
 * extras are copied into fields, either for adding a guest or for editing a table, and the table
 * fields are later packed into fragment arguments. When the server returns sections, each one
 * becomes a SectionFlow tied to a newly saved FloorFlow, and the list is handed to
 * NewTableListActivity, which replaces this screen. When none are returned or the reply cannot be
 * parsed, CreateSectionFragment is shown in allocate_frame instead.
 */
package com.dalbero.activity.table;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.activity.NewTableListActivity;
import com.dalbero.db.flow.FloorFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.fragment.CreateSectionFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TableManagementActivity extends BaseActivity {

    private static final String LOG_TAG = "TableManagementActivity";

    Fragment currentFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    private UenPreferences preferences;
    Toolbar toolbar;
    boolean isTable = false;
    private String passed_section_name = "";
    private String passed_floor_business_id = "";
    private String passed_real_section_id = "";
    private String passed_real_table_id = "";
    private int passed_table_capacity = 0;
    private int passed_table_number = 0;
    private int passed_table_id = 0;
    private int passed_section_id = 0;
    private int passed_floor_id = 0;
    private String guest_phone_number = "";
    private int capacity = 0;
    private boolean isAddGuest = false;
    /**
     * The field always holds an ArrayList, so the casts to ArrayList hold when it is passed as
     * Parcelable extras; only the view response appends to it.
     */
    private List<SectionFlow> sectionFlowList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BLog.e(LOG_TAG, "AllocateTableActivity");
        preferences = new UenPreferences(this);
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which is why this comes before
        // the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_allocate_table);

        Intent intent = getIntent();
        if(intent != null) {
            // The add-guest launch reads only the phone number and capacity. The table extras are
            // read only in the other branch, so in add-guest mode the tt_ fields keep their
            // defaults.
            if (intent.getBooleanExtra("add_guest", false)) {
                BLog.e(LOG_TAG, "add_guest true");
                isAddGuest = true;
                guest_phone_number = intent.getStringExtra("guest_phn_number");
                capacity = intent.getIntExtra("capacity", 0);
            }else {
                BLog.e(LOG_TAG, "add_guest false");
                isAddGuest = false;
                if (intent.getBooleanExtra("isTable", false)) {
                    isTable = intent.getBooleanExtra("isTable", false);
                }
                // getStringExtra returns null for a missing extra, so these String fields can
                // become null despite their empty-string defaults.
                passed_real_table_id = intent.getStringExtra("tt_real_table_id");
                passed_section_name = intent.getStringExtra("tt_section_name");
                passed_real_section_id = intent.getStringExtra("tt_real_section_id");
                passed_table_capacity = intent.getIntExtra("tt_capacity", 0);
                passed_table_number = intent.getIntExtra("tt_table_number", 0);
                passed_table_id = intent.getIntExtra("tt_table_id", 0);
                passed_floor_business_id = intent.getStringExtra("tt_floor_business_id");
                passed_section_id = intent.getIntExtra("tt_section_id", 0);
                passed_floor_id = intent.getIntExtra("tt_floor_id", 0);
            }
        }



        fm = getSupportFragmentManager();
        // Keeps currentFragment on whatever occupies allocate_frame after each back-stack change.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.allocate_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // After recreation the restored fragment already fills the frame. The section request, and
        // the screen switch it can trigger, therefore run only on a fresh start.
        if (fm.findFragmentById(R.id.allocate_frame) == null) getSectionsApi("view");
    }

    private void startNextScreen() {
        addFragment(new CreateSectionFragment());
    }

    /**
     * Uses the caller's bundle as it is, without the table fields that the one-argument overload
     * adds; the back-stack entry is named after the fragment's class.
     */
    private void addFragment(Fragment fragment, Bundle bundle) {
        fragment.setArguments(bundle);
        ft = fm.beginTransaction();
        ft.replace(R.id.allocate_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * Builds arguments from the fields read in onCreate plus the sections gathered so far, so it
     * must run after those are set. The section list is empty on the no-sections path and may hold
     * the sections parsed before a failure on the catch path.
     */
    private void addFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isTable", isTable);
        bundle.putString("tt_section_name", passed_section_name);
        bundle.putString("tt_floor_business_id", passed_floor_business_id);
        bundle.putInt("tt_table_number", passed_table_number);
        bundle.putInt("tt_capacity", passed_table_capacity);
        bundle.putInt("tt_table_id", passed_table_id);
        bundle.putInt("tt_floor_id", passed_floor_id);
        bundle.putInt("tt_section_id", passed_section_id);
        bundle.putString("tt_real_section_id", passed_real_section_id);
        bundle.putString("tt_real_table_id", passed_real_table_id);
        bundle.putParcelableArrayList("section_list", (ArrayList<? extends Parcelable>) sectionFlowList);
        fragment.setArguments(bundle);
        ft = fm.beginTransaction();

        ft.replace(R.id.allocate_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }


    @Override
    public void onBackPressed() {
        // The first fragment is committed with addToBackStack, so a count of 1 means only it
        // remains, and the activity closes instead of showing an empty frame.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Finishes on up navigation but still returns the superclass result rather than true.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Sets the title on the action bar that onCreate installs from the toolbar.
     */
    public void setCustomTitle(String title) {
        BLog.e(LOG_TAG, "setCustomTitle - " + title);
        getSupportActionBar().setTitle(title);
    }

    private void getSectionsApi(final String action) {
        BLog.e(LOG_TAG, "getSectionsApi");
        // With no connection the method returns without making a request, leaving allocate_frame
        // empty.
        boolean has_internet = AppUtil.check_internet(this, true, true);
        if (!has_internet) {
            return;
        }

        // The action string is sent with the stored user id, password and business id; the three
        // trailing arguments are empty.
        Call<JsonElement> responseCall = UenApiClient.create().sectionApi(
                action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "", "", "");


        responseCall.enqueue(new retrofit2.Callback<JsonElement>() {

            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                String error = "";
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {
                    // Only the view action parses the list; any other action goes straight to the
                    // error check below.
                    if (action.equals("view")) {
                        try {
                            // A missing success key gives null here, and the size call then
                            // throws, which lands in the catch and shows CreateSectionFragment.
                            JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                            BLog.e(LOG_TAG, "successArr - " + successArr.size());
                            BLog.e(LOG_TAG, "success - " + successArr);

                            if (successArr.size() > 0) {

                                for (int i = 0; i < successArr.size(); i++) {
                                    // A new floor row carrying the business id is saved for every
                                    // section before that section's fields are read, so each
                                    // SectionFlow is linked to its own floor.
                                    FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                                    floorFlow.save();
                                    // Every field is read with getAsJsonPrimitive, so a missing or
                                    // null field throws. The whole response then falls through to
                                    // the catch, even after some sections were added.
                                    SectionFlow sectionFlow = new SectionFlow(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            1, floorFlow);
                                    sectionFlowList.add(sectionFlow);
                                }
                                BLog.e(LOG_TAG, "h - " + sectionFlowList.get(0).getSection_id());

                                // Sections exist, so the list screen opens in edit mode with them,
                                // and this activity finishes so that back navigation skips it.
                                Intent intent = new Intent(TableManagementActivity.this, NewTableListActivity.class);
                                intent.putExtra("edit_mode", true);
                                intent.putExtra("allocated_table", false);
                                intent.putParcelableArrayListExtra("section_list", (ArrayList<? extends Parcelable>) sectionFlowList);
                                startActivity(intent);
                                finish();
                            } else {
                                addFragment(new CreateSectionFragment());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Committing a transaction after the state is saved throws, so if the
                            // reply arrives while the activity is stopped, the fallback fragment
                            // is skipped.
                            if (!fm.isStateSaved()) startNextScreen();
                        }
                    }


                    // Runs for every non-null body, whatever the action. A reply without an error
                    // field throws here and is swallowed, and an error that is present is only
                    // logged, not shown.
                    try {
                        error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        BLog.e(LOG_TAG, "success - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null body, as for a non-success HTTP status, is only logged, so the screen
                    // stays empty.
                    BLog.e(LOG_TAG, "response - " + response);
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
            }
        });
    }

}
