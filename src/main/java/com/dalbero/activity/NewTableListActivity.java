/*
 * Shows a restaurant's tables grouped by section so one can be picked for allocation or editing.
 * It uses a paged tab strip on narrow screens and a two-pane fragment layout on wider ones.
 * onCreate reads the launch flags (edit mode, add-guest details, allocated-only) into fields, and
 * showViewPagerFor400Dp picks the layout. Those same fields are copied into every fragment's
 * argument bundle, so all fragments share one mode. On narrow screens sectionFlowList drives one
 * FreshTableListFragment per section, and unless edit mode supplied the list, getSectionApi
 * fetches sections and rebuilds the pager. onActivityResult forwards results to the visible page
 * or the detail pane.
 */
package com.dalbero.activity;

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
import androidx.viewpager.widget.ViewPager;

import bluthumb.common.logs.BLog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.table.TableManagementActivity;
import com.dalbero.activity.table.TableSectionFragment;
import com.dalbero.adapter.TableViewpagerAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.FloorFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.fragment.table.FreshTableListFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.ScreenUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewTableListActivity extends BaseActivity {
    public static final String LOG_TAG = "NewTableListActivity";

    FragmentManager fm;
    FragmentTransaction ft;
    private ViewPager viewPager;
    private TableViewpagerAdapter tableViewpagerAdapter;
    private ProgressDialog progressDialog;
    private UenPreferences preferences;
    /**
     * Sections that back the pager. It starts empty, may be replaced by the intent's list in edit
     * mode (which can be null), and is appended to by getSectionApi. Each addFragmentsToAdapter
     * call therefore builds pages from everything gathered so far.
     */
    private List<SectionFlow> sectionFlowList = new ArrayList<>();
    private boolean isAddGuest = false;
    private boolean onlyAllocatedTable = false;
    private boolean isEditMode = false;
    private String guest_phone_number = "";
    private int capacity = 0;
    Toolbar toolbar;
    private ScreenUtil screenUtil;
    /**
     * Set when the two-pane layout is chosen; onActivityResult uses it to decide whether the
     * detail pane receives allocation results.
     */
    private boolean isTab = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_table_list);
        preferences = new UenPreferences(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Table Allocation");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to false or 0, so a bare launch means plain allocation with
            // no guest attached and sections loaded from the server.
            isEditMode = intent.getBooleanExtra("edit_mode", false);
            onlyAllocatedTable = intent.getBooleanExtra("allocated_table", false);
            boolean isAdd = intent.getBooleanExtra("add_guest", false);
            if (isAdd) {
                isAddGuest = true;
                // The guest phone and capacity are only read when add_guest is true; otherwise
                // they keep "" and 0, and no fragment bundle receives them.
                guest_phone_number = intent.getStringExtra("guest_phn_number");
                capacity = intent.getIntExtra("capacity", 0);
            }
            if (isEditMode) {
                getSupportActionBar().setTitle("Select table to edit");
                // Edit mode takes its sections from the caller instead of the network.
                // getParcelableArrayListExtra yields null when the extra is absent, which
                // showViewPagerFor400Dp replaces with an empty list.
                sectionFlowList = intent.getParcelableArrayListExtra("section_list");
            }
            BLog.e("NewTableListActivity", "sectionFlowList - " + (sectionFlowList == null ? 0 : sectionFlowList.size()));
            BLog.e("NewTableListActivity", "isEditMode - " + isEditMode);
        }

        showViewPagerFor400Dp();
    }

    /**
     * Chooses the layout from the width reported by ScreenUtil: below 450 gives the swipeable
     * pager, and 450 or more gives the side-by-side section and table panes.
     */
    private void showViewPagerFor400Dp() {

        screenUtil = new ScreenUtil(this);
        BLog.e(LOG_TAG, "Screen Width - " + screenUtil.getWidth());
        if (screenUtil.getWidth() < 450) {
            isTab = false;
            BLog.e(LOG_TAG, "NORMAL LAYOUT");
            // This is computed before the null check below replaces a null list, so an edit-mode
            // launch without section_list still fetches from the server. For example, edit mode
            // with 3 supplied sections gives needsSections false, and the pages come only from the
            // intent.
            boolean needsSections = !isEditMode || sectionFlowList == null;
            if (sectionFlowList == null) {
                sectionFlowList = new ArrayList<>();
            }
            // The pager is set up first, with zero pages when the list is empty; getSectionApi
            // later swaps in a fresh adapter once sections arrive.
            initViewpager();
            if (needsSections) {
                getSectionApi();
            }
        } else {
            BLog.e(LOG_TAG, "TAB LAYOUT");
            isTab = true;
            // In the two-pane layout the section list goes into frame_cat and the tables into
            // frame_detail. Both fragments receive the same Bundle instance built below.
            TableSectionFragment tableSectionFragment = new TableSectionFragment();
            FreshTableListFragment tableListFragment = new FreshTableListFragment();
            Bundle bundle = new Bundle();
            BLog.e(LOG_TAG, "bundle isEditMode - " + isEditMode);
            bundle.putBoolean("edit_mode", isEditMode);

            if (isAddGuest) {
                bundle.putString("guest_phn_number", guest_phone_number);
                bundle.putInt("capacity", capacity);
                bundle.putBoolean("add_guest", true);
            }

            if (onlyAllocatedTable) {
                bundle.putBoolean("allocated_table", true);
            }

            // changeFragment also writes these edit-mode keys into the same bundle, so both paths
            // agree on isEditMode and section_list.
            if (isEditMode) {
                bundle.putBoolean("isEditMode", true);
                bundle.putParcelableArrayList("section_list", (ArrayList<? extends Parcelable>) sectionFlowList);
            }
            tableListFragment.setArguments(bundle);
            tableSectionFragment.setArguments(bundle);
            BLog.e(LOG_TAG,"Check isAdd bundle - "+bundle.getBoolean("add_guest"));
            changeFragment(tableSectionFragment, R.id.frame_cat);
            changeFragment(tableListFragment, R.id.frame_detail);
        }

    }

    /**
     * Exposes the allocated-only flag from the intent. The setter only affects fragments created
     * afterwards, because the flag is copied into bundles when fragments are built.
     */
    public boolean isOnlyAllocatedTable() {
        return onlyAllocatedTable;
    }

    public void setOnlyAllocatedTable(boolean onlyAllocatedTable) {
        this.onlyAllocatedTable = onlyAllocatedTable;
    }

    private void initViewpager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tableViewpagerAdapter = new TableViewpagerAdapter(getSupportFragmentManager(), "");
        addFragmentsToAdapter(tableViewpagerAdapter);
        viewPager.setAdapter(tableViewpagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * In edit mode this writes the edit flag and section list into the fragment's existing
     * arguments, so the caller must set arguments before calling. It then replaces the given
     * container and records the transaction on the back stack.
     */
    public void changeFragment(Fragment pFragment, int frameId) {

        BLog.e(LOG_TAG, "isEditMode - " + isEditMode);
        if (isEditMode) {
            Bundle bundle = pFragment.getArguments();
            bundle.putBoolean("isEditMode", true);
            bundle.putParcelableArrayList("section_list", (ArrayList<? extends Parcelable>) sectionFlowList);
            pFragment.setArguments(bundle);
        }

        BLog.e(LOG_TAG,"Check isAdd bundle1 - "+pFragment.getArguments().getBoolean("add_guest"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(frameId, pFragment);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.addToBackStack(null);
        ft.commit();
    }


    /**
     * Builds one FreshTableListFragment page per section, each with its own section_flow plus the
     * shared mode flags. For example, 2 sections give 2 pages that differ only in section_flow. A
     * null adapter or an empty list adds no pages.
     */
    private void addFragmentsToAdapter(TableViewpagerAdapter aAdapter) {


        BLog.e(LOG_TAG, "sectionFlowList addFragmentsToAdapter - " + sectionFlowList.size());
        if (aAdapter != null && sectionFlowList.size() > 0) {

            for (int i = 0; i < sectionFlowList.size(); i++) {
                BLog.e(LOG_TAG, "sectionFlowList id - " + sectionFlowList.get(i).getSection_id());
                BLog.e(LOG_TAG, "sectionFlowList id - " + sectionFlowList.get(i).getName());

                FreshTableListFragment fragment = new FreshTableListFragment();
                Bundle bundle = new Bundle();
                BLog.e("NewTableListActivity", "bundle isEditMode - " + isEditMode);
                bundle.putBoolean("edit_mode", isEditMode);
                bundle.putParcelable("section_flow", sectionFlowList.get(i));
                if (isAddGuest) {
                    bundle.putString("guest_phn_number", guest_phone_number);
                    bundle.putInt("capacity", capacity);
                    bundle.putBoolean("add_guest", true);
                }
                if (onlyAllocatedTable) {
                    bundle.putBoolean("allocated_table", true);
                }

                fragment.setArguments(bundle);
                aAdapter.addFragment(fragment, sectionFlowList.get(i));

            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the screen instead of navigating to a parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the business's sections with the stored user credentials, appends them to
     * sectionFlowList and rebuilds the pager. Only the narrow layout calls it, so viewPager is
     * already set up by then.
     */
    private void getSectionApi() {
        progressDialog = AppUtil.createProgressDialog(NewTableListActivity.this, "Getting Tables", "Please wait while we get all tables", false);
        progressDialog.show();

        BLog.e(LOG_TAG, "getSectionApi API called");
        UenApiClient.create().sectionApi("view", preferences.getUserData().getUserId(), preferences.getUserData().getPassword()
                , preferences.getUserData().getBusinessId(), "", "", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                if (response.body() != null) {


                    try {
                        // The body must be an object with a success array. If the array is missing
                        // or malformed, the exception is caught here and the pager stays as it
                        // was, but the error check below still runs.
                        JsonArray successArr = response.body().getAsJsonObject().getAsJsonArray("success");
                        BLog.e(LOG_TAG, "successArr - " + successArr.size());
                        BLog.e(LOG_TAG, "success - " + successArr);
                        if (successArr.size() > 0) {

                            for (int i = 0; i < successArr.size(); i++) {

                                // A FloorFlow built from 0 and the business id is saved for every
                                // section before its SectionFlow, so a reply with 3 sections
                                // writes 3 FloorFlow records.
                                FloorFlow floorFlow = new FloorFlow(0, preferences.getUserData().getBusinessId());
                                floorFlow.save();
                                // Each entry must have sectionName, createdAt, businessId and id.
                                // If one is missing, the loop ends in the catch: sections added
                                // before it stay in the list, but the adapter is not rebuilt.
                                SectionFlow sectionFlow = new SectionFlow(successArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                        successArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString(),
                                        successArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                        successArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(), 1, floorFlow);
                                sectionFlowList.add(sectionFlow);
                            }
                            // A new adapter is created rather than appending to the old one, so
                            // the pager shows every section now in the list.
                            tableViewpagerAdapter = new TableViewpagerAdapter(getSupportFragmentManager(), "");
                            addFragmentsToAdapter(tableViewpagerAdapter);
                            viewPager.setAdapter(tableViewpagerAdapter);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    try {
                        // The error field is checked separately from success, so one reply can
                        // both fill the pager and show a toast. When the field is absent, the
                        // lookup throws and the catch skips the toast.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(NewTableListActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "success - " + error);
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {
                    // A reply without a body, such as an HTTP error, is only logged and leaves the
                    // pager unchanged.
                    BLog.e(LOG_TAG, "response - " + response);
                }

                // The progress dialog is closed on every onResponse path, whether parsing
                // succeeded or not.
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back closes the screen directly, so fragments pushed by changeFragment are not popped
        // one by one.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Forwards every result to the pager page at the current position, using instantiateItem
        // to obtain that page's fragment.
        if (viewPager != null && tableViewpagerAdapter != null) {
            Fragment frag = (Fragment) tableViewpagerAdapter.instantiateItem(viewPager, viewPager.getCurrentItem());
            frag.onActivityResult(requestCode, resultCode, data);
        }

        BLog.e(LOG_TAG, "requestCode - " + requestCode);
        BLog.e(LOG_TAG, "resultCode - " + resultCode);
        BLog.e(LOG_TAG, "data - " + data);


        // Routing depends on resultCode, not requestCode. An allocation result is also passed to
        // the detail pane in the two-pane layout, and the kill code closes this screen and opens
        // TableManagementActivity.
        if (resultCode == AppConstants.TABLE_ALLOCATION_REQUEST_ID) {
            if (isTab) {
                Fragment fragmentById = getSupportFragmentManager().findFragmentById(R.id.frame_detail);
                if (fragmentById != null) {
                    fragmentById.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else if (resultCode == AppConstants.KILL_REQUEST_ID) {
            finish();
            startActivity(new Intent(this, TableManagementActivity.class));
        }
    }
}
