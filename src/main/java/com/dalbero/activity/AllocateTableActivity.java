/*
 * Routes a table-management launch: onCreate copies the intent extras into fields, sets up a
 * full-screen layout with a toolbar, then startNextScreen decides where to go. When the intent
 * carries isTable true, a CreateSectionFragment is shown inside this activity with the stored
 * table, section and floor values packed into its arguments. Otherwise the activity forwards the
 * guest number, capacity and add_guest flag to NewTableListActivity and finishes itself. A
 * back-stack listener keeps currentFragment pointing at whatever sits in allocate_frame. tablesApi
 * posts a table action with the logged-in user's credentials and logs the reply.
 */
package com.dalbero.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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
import com.google.gson.JsonPrimitive;
import com.dalbero.R;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.fragment.CreateSectionFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllocateTableActivity extends BaseActivity {
    private static final String LOG_TAG = "AllocateTableActivity";
    private String action;
    private int capacity;
    boolean check;
    Fragment currentFragment;
    private String guest_phone_number;
    private boolean isAddGuest;
    private boolean isEditMode;
    FragmentTransaction ft;
    FragmentManager fm;
    private UenPreferences preferences;
    private int passed_table_number = 0;
    private int passed_table_capacity = 0;
    private int passed_table_id = 0;
    private int passed_floor_id = 0;
    private String passed_floor_business_id = "";
    private int passed_section_id = 0;
    private String passed_section_name = "";
    private String passed_real_section_id = "";
    private String passed_real_table_id = "";
    Toolbar toolbar;

    /**
     * Defaults that apply when the intent lacks the matching extras: action starts as update, the
     * phone number empty, capacity 0 and every flag false.
     */
    public AllocateTableActivity() {
        this.action = "update";
        this.guest_phone_number = "";
        this.capacity = 0;
        this.isAddGuest = false;
        this.isEditMode = false;
        this.check = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        BLog.e("AllocateTableActivity", "AllocateTableActivity");
        // The preferences supply the user id, password and business id that tablesApi sends with
        // each request.
        this.preferences = new UenPreferences(this);
        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_allocate_table);
        Intent intent = getIntent();
        if (intent != null) {
            // The add-guest branch reads only the phone number and capacity; the table, section
            // and floor fields keep their defaults of 0 or the empty string.
            if (intent.getBooleanExtra("add_guest", false)) {
                BLog.e("AllocateTableActivity", "add_guest true");
                this.isAddGuest = true;
                this.guest_phone_number = intent.getStringExtra("guest_phn_number");
                this.capacity = intent.getIntExtra("capacity", 0);
            } else {
                BLog.e("AllocateTableActivity", "add_guest false");
                this.isAddGuest = false;
                // check only ever turns true here; a false or missing isTable keeps the
                // constructor's false.
                if (intent.getBooleanExtra("isTable", false)) {
                    this.check = intent.getBooleanExtra("isTable", false);
                }
                this.isEditMode = intent.getBooleanExtra("edit_mode", false);
                // getStringExtra returns null for an absent key, so these string fields can become
                // null instead of their empty-string defaults and are then passed on as null in
                // the fragment arguments.
                this.action = intent.getStringExtra("action");
                this.passed_real_table_id = intent.getStringExtra("tt_real_table_id");
                this.passed_section_name = intent.getStringExtra("tt_section_name");
                this.passed_real_section_id = intent.getStringExtra("tt_real_section_id");
                this.passed_table_capacity = intent.getIntExtra("tt_capacity", 0);
                this.passed_table_number = intent.getIntExtra("tt_table_number", 0);
                this.passed_table_id = intent.getIntExtra("tt_table_id", 0);
                this.passed_floor_business_id = intent.getStringExtra("tt_floor_business_id");
                this.passed_section_id = intent.getIntExtra("tt_section_id", 0);
                this.passed_floor_id = intent.getIntExtra("tt_floor_id", 0);
            }
        }
        this.fm = getSupportFragmentManager();
        // Each push or pop re-reads the fragment now in allocate_frame, so currentFragment follows
        // the stack; here it is only logged.
        this.fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.allocate_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                }
            }
        });
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        // Runs last because the fragment branch needs fm, and both branches read the fields filled
        // above.
        startNextScreen();
    }

    private void startNextScreen() {
        BLog.e(LOG_TAG, "getAllFloor - " + DatabaseUtil.getAllFloor().size());
        BLog.e(LOG_TAG, "getAllSections - " + DatabaseUtil.getAllSections().size());
        BLog.e(LOG_TAG, "getAllTables - " + DatabaseUtil.getAllTables().size());
        // Example: with isTable true a CreateSectionFragment is shown and the activity stays; with
        // isTable false the intent goes to the table list and this activity finishes. The path
        // after this block repeats the forwarding without an intent and adds the guest data only
        // when isAddGuest is set.
        if (getIntent() != null) {
            if (getIntent().getBooleanExtra("isTable", false)) {
                addFragment(new CreateSectionFragment());
                return;
            }
            // This path always puts the phone number and capacity, even when add_guest is false,
            // in which case they carry the constructor's empty string and 0.
            Intent i = new Intent(this, NewTableListActivity.class);
            BLog.e(LOG_TAG, "guest_phn_number - " + this.guest_phone_number);
            i.putExtra("guest_phn_number", this.guest_phone_number);
            i.putExtra("capacity", this.capacity);
            if (this.isAddGuest) {
                i.putExtra("add_guest", true);
            }
            startActivity(i);
            // Finishing removes this routing screen, so back from the table list does not return
            // here.
            finish();
            return;
        }
        Intent i2 = new Intent(this, NewTableListActivity.class);
        if (this.isAddGuest) {
            BLog.e(LOG_TAG, "guest_phn_number - " + this.guest_phone_number);
            i2.putExtra("guest_phn_number", this.guest_phone_number);
            i2.putExtra("capacity", this.capacity);
            i2.putExtra("add_guest", true);
        }
        startActivity(i2);
        finish();
    }

    /**
     * Packs every stored table, section and floor value into the fragment's arguments under the
     * same keys they were read from, so the fragment receives the launching intent's values
     * unchanged; the back-stack entry is named after the fragment's class.
     */
    private void addFragment(Fragment fragment) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("edit_mode", this.isEditMode);
        bundle.putBoolean("isTable", this.check);
        bundle.putString("action", this.action);
        bundle.putString("tt_section_name", this.passed_section_name);
        bundle.putString("tt_floor_business_id", this.passed_floor_business_id);
        bundle.putInt("tt_table_number", this.passed_table_number);
        bundle.putInt("tt_capacity", this.passed_table_capacity);
        bundle.putInt("tt_table_id", this.passed_table_id);
        bundle.putInt("tt_floor_id", this.passed_floor_id);
        bundle.putInt("tt_section_id", this.passed_section_id);
        bundle.putString("tt_real_section_id", this.passed_real_section_id);
        bundle.putString("tt_real_table_id", this.passed_real_table_id);
        fragment.setArguments(bundle);
        this.ft = this.fm.beginTransaction();
        this.ft.replace(R.id.allocate_frame, fragment);
        this.ft.addToBackStack(fragment.getClass().getSimpleName());
        this.ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The first fragment is itself on the back stack, so with one entry left back finishes the
        // activity rather than popping to an empty frame.
        if (this.fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the whole activity rather than popping one fragment, then still calls super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setCustomTitle(String title) {
        BLog.e(LOG_TAG, "setCustomTitle - " + title);
        getSupportActionBar().setTitle(title);
    }

    /**
     * Sends the action together with the stored user id, password, business id and current
     * timestamp; business_id and bId fill separate request fields, an empty string is passed for
     * one parameter and table_id_string goes last.
     */
    private void tablesApi(final String action, String business_id, String table_id_string, String bId) {
        BLog.e(LOG_TAG, "Add Contact API called");
        UenApiClient.create().tableApi(action, this.preferences.getUserData().getUserId(), this.preferences.getUserData().getPassword(), this.preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(), business_id, bId, "", table_id_string).enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // With a body, the error field is read and logged; when it is absent errorObj is
                // null, the resulting exception lands in the catch, and either way the method
                // returns without further handling.
                if (response.body() != null) {
                    if (action.equals("view")) {
                        JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                        jsonArray.size();
                    }
                    try {
                        JsonPrimitive errorObj = response.body().getAsJsonObject().getAsJsonPrimitive("error");
                        BLog.e(LOG_TAG, "success - " + errorObj.getAsString());
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Reached only when the body is null, as for a non-2xx status, where Retrofit
                // leaves body null and puts the payload in errorBody.
                BLog.e(LOG_TAG, "response - " + response);
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
            }
        });
    }
}
