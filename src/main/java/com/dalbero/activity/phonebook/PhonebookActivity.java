/*
 * Decides what the phonebook entry screen shows. When the launching intent asks to add or update a
 * group, it opens the group form at once. Otherwise it fetches the business's groups from the
 * server with the "view" action. A non-empty result is parsed into group models and handed to
 * PhonebookListActivity, after which this activity finishes; an empty result opens the form in add
 * mode instead. Fragments go through addFragment onto a back stack whose first entry is never
 * popped, because back on that entry finishes the activity.
 */
package com.dalbero.activity.phonebook;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.phonebook.CreatePhonebookGroupFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.phonebook.PhonebookGroupModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhonebookActivity extends BaseActivity {

    private static final String LOG_TAG = "PhonebookActivity";
    private UenPreferences preferences;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private ProgressDialog progressDialog;
    /**
     * Cleared at the start of each "view" response and then refilled, so a repeated call never
     * appends to old groups. It is created as an ArrayList, which is what lets the cast for the
     * Intent extra below hold.
     */
    private List<PhonebookGroupModel> phonebookGroupModelList = new ArrayList<>();
    /**
     * Stays "" when there are no extras or no "action" key, so the equals checks in onCreate never
     * meet null.
     */
    private String action = "";
    private PhonebookGroupModel phonebookGroupModel = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonebook);
        preferences = new UenPreferences(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            action = bundle.getString("action");
            if (action == null)
                action = "";
        }

        Toolbar toolbar = findViewById(R.id.toolbar_add_cust);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();

        // open the create/update group form directly when an action is given, otherwise load the groups
        if (fm.findFragmentById(R.id.add_guest_frame) != null) {
            // a form restored with the saved state is kept as it is
        } else if (action != null && (action.equals("add") || action.equals("update"))) {
            // Only reached when action was read from a non-null bundle, so the form gets the
            // launching extras, including the action, as its arguments.
            CreatePhonebookGroupFragment fragment = new CreatePhonebookGroupFragment();
            fragment.setArguments(bundle);
            addFragment(fragment);
        } else {
            phonebookGroupApi("view");
        }
    }

    @Override
    public void onBackPressed() {
        // addFragment also puts the first fragment on the back stack, so popping at a count of one
        // would leave add_guest_frame empty; finishing closes the screen instead.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar's up arrow follows the same rule as the back key.
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void addFragment(Fragment fragment) {
        ft = fm.beginTransaction();
        ft.replace(R.id.add_guest_frame, fragment);
        // The fragment has not been added yet, so getTag() is null here and the entry is unnamed;
        // it still counts toward getBackStackEntryCount.
        ft.addToBackStack(fragment.getTag());
        ft.commit();
    }

    /**
     * The parameter shadows the action field, and the callback compares against this parameter, so
     * only a "view" call parses the body. When check_internet reports no connection, the method
     * returns with no request and no dialog.
     */
    private void phonebookGroupApi(final String action) {
        BLog.e(LOG_TAG, "phonebookGroupApi API - ");
        if (!AppUtil.check_internet(this, true, false)) {
            return;
        }
        // Kept in the field so both callbacks can dismiss it; each call replaces the previous
        // dialog.
        progressDialog = AppUtil.createProgressDialog(this, "Loading", "Please wait while we are fetching data...", false);
        progressDialog.show();

        // Sends the stored user id, password and business id along with the action; the four
        // trailing arguments are passed empty.
        Call<JsonElement> phonebookCall = UenApiClient.create().addoGroups(action,
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                "", "", "", "");

        phonebookCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // For any other action the body is only logged before the dialog is dismissed.
                if (action.equals("view")) {
                    if (response.body() != null) {
                        String error;
                        phonebookGroupModelList.clear();
                        try {
                            // If the body has no "success" member this returns null and
                            // array.size() throws; a body that is not an object throws in
                            // getAsJsonObject. Either way the catch below absorbs it, and the
                            // error lookup still runs.
                            JsonArray array = response.body().getAsJsonObject()
                                    .getAsJsonArray("success");
                            // An empty array means the business has no groups yet, so the form
                            // opens in add mode instead of the list; for example, {"success": []}
                            // lands here.
                            if (array.size() <= 0) {
                                CreatePhonebookGroupFragment fragment = new
                                        CreatePhonebookGroupFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("action", "add");
                                fragment.setArguments(bundle);
                                addFragment(fragment);
                            } else {
                                for (int i = 0; i < array.size(); i++) {
                                    // Every field is read as a string, and a JSON null becomes "".
                                    // A missing key makes get() return null, so isJsonNull throws.
                                    // A value that is an object or an array makes
                                    // getAsJsonPrimitive throw. In both cases the catch ends the
                                    // loop before any screen opens.
                                    PhonebookGroupModel groupModel = new PhonebookGroupModel(
                                            array.get(i).getAsJsonObject().get("groupId").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("groupId").getAsString(),
                                            array.get(i).getAsJsonObject().get("businessId").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            array.get(i).getAsJsonObject().get("groupName").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("groupName").getAsString(),
                                            array.get(i).getAsJsonObject().get("cnt").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("cnt").getAsString(),
                                            array.get(i).getAsJsonObject().get("status").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString(),
                                            array.get(i).getAsJsonObject().get("type").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("type").getAsString(),
                                            array.get(i).getAsJsonObject().get("createdBy").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString(),
                                            array.get(i).getAsJsonObject().get("updatedBy").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("updatedBy").getAsString(),
                                            array.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                            array.get(i).getAsJsonObject().get("updatedAt").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("updatedAt").getAsString(),
                                            array.get(i).getAsJsonObject().get("masked").isJsonNull() ? "" : array.get(i).getAsJsonObject().getAsJsonPrimitive("masked").getAsString()
                                    );
                                    phonebookGroupModelList.add(groupModel);
                                }
                                BLog.e(LOG_TAG, "list size - " + phonebookGroupModelList.size());
                                // The whole parsed list travels under "group_model". finish()
                                // removes this activity, which holds no fragment on this path, so
                                // back from the list does not return to an empty frame.
                                Intent intent = new Intent(PhonebookActivity.this,
                                        PhonebookListActivity.class);
                                intent.putParcelableArrayListExtra("group_model",
                                        (ArrayList<? extends Parcelable>) phonebookGroupModelList);
                                startActivity(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Runs after the success branch whatever that branch did, so a body
                        // carrying both members shows the toast and also navigates. A body without
                        // an "error" primitive throws here, and the exception is only printed.
                        try {
                            error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getApplicationContext(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "success - " + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        BLog.e(LOG_TAG, "response - " + response);
                    }
                }
                // Dismissed for every completed response, whether it was parsed or an exception
                // was caught.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // Network or conversion failures only log the URL and close the dialog; nothing is
                // shown to the user.
                progressDialog.dismiss();
            }
        });
    }
}
