/*
 * Shows the dining tables of one section, taken from the "section_flow" argument, in a two-column
 * grid and leads the user into allocating, editing, deleting or combining tables. getData reads
 * tables and sections from the local SQLite store, optionally keeps only tables that seat a given
 * number of guests, and refills the static dummyList the adapter draws from. Results from the pax
 * picker, the table-settings dialog and the allocation screens arrive in onActivityResult, which
 * sets the static CURRENT_MODE, the header and flags, then reloads. onActivityCalled stops
 * onResume, which runs after a result is delivered, from replacing a filtered list with the full
 * one.
 */
package com.dalbero.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dalbero.R;
import com.dalbero.activity.AllocateTableActivity;
import com.dalbero.activity.AllocateTableDialogActivity;
import com.dalbero.activity.NumberPaxActivity;
import com.dalbero.activity.TableSettingsDialogActivity;
import com.dalbero.adapter.NewTableListAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DineTableFlow_Table;
import com.dalbero.db.flow.DummyFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.db.flow.SectionFlow_Table;
import com.dalbero.helper.UenPreferences;

import java.util.ArrayList;
import java.util.List;

public class NewListFragment extends Fragment {
    private static final String LOG_TAG = "TableListFragment";
    private View rootView;
    private GridLayoutManager lLayout;
    RecyclerView recyclerView;
    NewTableListAdapter rcAdapter;
    private TextView noDataTxt, combineBubbleTxt;
    RelativeLayout hdLL;
    TextView topTxt, headerTxt;
    /**
     * Static, so the rows outlive this fragment and are shared with NewTableListAdapter by
     * reference; getData clears and refills it in place rather than replacing it.
     */
    public static List<DummyFlow> dummyList = new ArrayList<>();
    /**
     * Shared across instances; set from the table-settings result and put back to allocation after
     * allocation results, on the editPaxLL tap when leaving edit or delete mode, and in onDestroy.
     */
    public static int CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
    /**
     * Capacity sentinel for getData meaning no capacity filter, in which case hdLL follows
     * showEditHeader.
     */
    final int NO_PAX_LIMIT = -1;
    Activity activity;
    /**
     * onActivityCalled is true once a result has produced the current list, so onResume skips its
     * reload; showEditHeader keeps hdLL visible during an unfiltered getData.
     */
    boolean onActivityCalled = false, showEditHeader = false;
    private int capacity = 0;
    private boolean isAddGuest = false, isMultipleTableSelection = false, onlyAllocatedTable = false;
    private String guest_phone_number = "";
    FragmentTransaction ft;
    /**
     * totalSelectTableCap is the combined seat count of the checked tables, set through
     * setCombineBubbleTxt; currentPax is the last guest count from the pax picker, and combining
     * needs the first to be at least the second.
     */
    private int totalSelectTableCap = 0, currentPax = 0;

    private UenPreferences preferences;
    ImageView backImg;
    TextView titleTxt, addTableTxt, setupTableTxt;
    LinearLayout editPaxLL;
    Toolbar toolbar;
    private SectionFlow passedSectionFlow = null;
    FloatingActionMenu menuFab;
    FloatingActionButton paxFab;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.table_list_layout, container, false);
        activity = getActivity();
        preferences = new UenPreferences(getActivity());

        menuFab = rootView.findViewById(R.id.menu_fab);
        paxFab = rootView.findViewById(R.id.filter_by_cap_fab);
        backImg = rootView.findViewById(R.id.backImg);
        setupTableTxt = rootView.findViewById(R.id.setup_table);
        addTableTxt = rootView.findViewById(R.id.add_table);
        titleTxt = rootView.findViewById(R.id.title);

        titleTxt.setText(preferences.getUserData().getName());
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        setupTableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), TableSettingsDialogActivity.class);
                startActivityForResult(i, AppConstants.EDIT_TABLES_REQUEST_ID);
            }
        });

        addTableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AllocateTableActivity.class);
                intent.putExtra("isTable", true);
                startActivity(intent);
            }
        });

        menuFab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean opened) {

            }
        });

        paxFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFab.toggle(true);
                showNumberPaxActivity();
            }
        });

        noDataTxt = rootView.findViewById(R.id.no_data);
        // Two spans per row; the lookup below decides which items fill a whole row and which sit
        // two to a row.
        lLayout = new GridLayoutManager(getActivity(), 2);

        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Called during layout, by which time rcAdapter has been assigned further down.
                int viewType = rcAdapter.getItemViewType(position);
                // view types 0 and 1 take the full row
                if (viewType != 0 && viewType != 1) {
                    return 1;
                } else {
                    return 2;
                }
            }
        });

        hdLL = rootView.findViewById(R.id.hd_ll);
        hdLL.setVisibility(View.GONE);
        combineBubbleTxt = rootView.findViewById(R.id.combine_bubble);
        editPaxLL = rootView.findViewById(R.id.edit_pax_ll);
        headerTxt = rootView.findViewById(R.id.hd);
        topTxt = rootView.findViewById(R.id.top_button_txt);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.table_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        // The adapter receives the static dummyList itself and this fragment.
        rcAdapter = new NewTableListAdapter(getActivity(), dummyList, recyclerView, NewListFragment.this);
        recyclerView.setAdapter(rcAdapter);

        editPaxLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving mode 2 or 3 falls through to the unfiltered reload below.
                if (CURRENT_MODE == AppConstants.TABLE_LIST_MODE_UPDATION || CURRENT_MODE == AppConstants.TABLE_LIST_MODE_DELETION) {
                    CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
                } else if (CURRENT_MODE == AppConstants.TABLE_LIST_MODE_ALLOCATION) {
                    // Combining mode: with nothing checked the mode is abandoned and the full list
                    // reloaded; with too few seats the tap is refused without reloading; otherwise
                    // the checked tables go to the allocation dialog.
                    if (isMultipleTableSelection) {
                        if (totalSelectTableCap == 0) {
                            hdLL.setVisibility(View.GONE);
                            isMultipleTableSelection = false;
                        } else if (totalSelectTableCap < currentPax) {
                            Toast.makeText(getActivity(), "Please select more tables to accommodate all guests", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            if (dummyList.size() > 0) {
                                String tt_table_number = "";
                                String realIds = "";
                                String ids = "";
                                // Builds three parallel strings over the checked rows, e.g. tables
                                // 4 and 7 with table ids 12 and 15 and row ids 1 and 2 give "#4,
                                // #7, ", "12,15," and "1,2,"; the substrings below drop the
                                // trailing separator, two characters for the first and one for the
                                // others.
                                for (int i = 0; i < dummyList.size(); i++) {
                                    if (dummyList.get(i).isMultipleCheck()) {
                                        tt_table_number = tt_table_number + "#" + dummyList.get(i).getDineTable().getTable_number() + ", ";
                                        realIds = realIds + dummyList.get(i).getDineTable().getTable_id() + ",";
                                        ids = ids + dummyList.get(i).getDineTable().getId() + ",";
                                    }
                                }
                                tt_table_number = tt_table_number.substring(0, tt_table_number.length() - 2);
                                realIds = realIds.substring(0, realIds.length() - 1);
                                ids = ids.substring(0, ids.length() - 1);
                                BLog.e(LOG_TAG, "tt_table_number - " + tt_table_number);
                                BLog.e(LOG_TAG, "realIds - " + realIds);
                                BLog.e(LOG_TAG, "ids - " + ids);

                                Intent intent = new Intent(activity, AllocateTableDialogActivity.class);
                                intent.putExtra("combo_table_number", tt_table_number);
                                intent.putExtra("combo_real_table_ids", realIds);
                                intent.putExtra("combo_table_ids", ids);
                                intent.putExtra("isTable", true);
                                // Started from the host activity, so the result is delivered to
                                // that activity's onActivityResult; the return skips the reload
                                // below.
                                activity.startActivityForResult(intent, AppConstants.MULTIPLE_TABLE_ALLOCATION_REQUEST_ID);
                                return;
                            }
                        }
                    }
                }

                // Every other path ends here: the edit header is dropped and the section's tables
                // reload without a capacity filter.
                showEditHeader = false;
                getData(NO_PAX_LIMIT);
            }
        });

        // passedSectionFlow must come from "section_flow" here, because getData dereferences it on
        // every call, including the one from onResume.
        Bundle dineDataBundle = getArguments();
        if (dineDataBundle != null) {
            passedSectionFlow = dineDataBundle.getParcelable("section_flow");
            capacity = dineDataBundle.getInt("capacity");
            guest_phone_number = dineDataBundle.getString("guest_phn_number");
            isAddGuest = dineDataBundle.getBoolean("add_guest");
            onlyAllocatedTable = dineDataBundle.getBoolean("allocated_table");
            // Adding a guest opens the pax picker at once; its answer filters the list in
            // onActivityResult.
            if (isAddGuest) {
                showNumberPaxActivity();
            }
        }
        if (onlyAllocatedTable) {
            // A capacity of 1 keeps every table that seats at least one guest and shows the
            // "Number of Pax: 1" header.
            getData(1);
        }

        int size = DatabaseUtil.getAllTables().size();
        return rootView;
    }

    private void showNumberPaxActivity() {
        Intent intent = new Intent(getActivity(), NumberPaxActivity.class);
        startActivityForResult(intent, AppConstants.PAX_REQUEST_ID);
    }

    /**
     * val must be a decimal integer string or parseInt throws; it becomes the selected capacity
     * checked by the editPaxLL handler, and nothing is stored before the view exists.
     */
    public void setCombineBubbleTxt(String val) {
        if (combineBubbleTxt != null) {
            combineBubbleTxt.setText(val);
            totalSelectTableCap = Integer.parseInt(val);
        }
    }

    public void setCombineBubbleVisibility(int visibility) {
        if (combineBubbleTxt != null)
            combineBubbleTxt.setVisibility(visibility);
    }

    public String getGuestPhoneNumber() {
        return guest_phone_number;
    }

    public boolean isAddGuest() {
        return isAddGuest;
    }

    public boolean isMultipleTableSelection() {
        return isMultipleTableSelection;
    }

    public boolean isOnlyAllocatedTable() {
        return onlyAllocatedTable;
    }

    /**
     * Rebuilds dummyList for passedSectionFlow; capacity is a guest count to filter by, or
     * NO_PAX_LIMIT for every table.
     */
    private void getData(final int capacity) {
        dummyList.clear();
        List<SectionFlow> sectionFlowList = new ArrayList<>();
        List<DineTableFlow> dineTableFlowList = null;
        if (onlyAllocatedTable) {
            // Allocated-only mode lets the query pick allocated tables of the section, which
            // requires the section_id string to parse as an int.
            dineTableFlowList = SQLite.select()
                    .from(DineTableFlow.class)
                    .where(DineTableFlow_Table.isAllocated.eq("true"))
                    .and(DineTableFlow_Table.section_id.eq(Integer.parseInt(passedSectionFlow.getSection_id())))
                    .queryList();
        } else {
            dineTableFlowList = SQLite.select()
                    .from(DineTableFlow.class)
                    .queryList();

            BLog.e(LOG_TAG, "dineTableFlowListTest - " + dineTableFlowList.size());
            if (dineTableFlowList.size() > 0) {
                // Otherwise all tables are loaded and those of other sections are dropped here; i
                // steps back after each removal so the element shifted into slot i is checked too.
                for (int i = 0; i < dineTableFlowList.size(); i++) {
                    BLog.e(LOG_TAG, "saved section id - " + dineTableFlowList.get(i).getSection().getSection_id());
                    if (!dineTableFlowList.get(i).getSection().getSection_id().equals(passedSectionFlow.getSection_id())) {
                        BLog.e(LOG_TAG, "section id matched");
                        dineTableFlowList.remove(i);
                        i--;
                    }
                }
            }
        }
        BLog.e(LOG_TAG, "passed section id - " + passedSectionFlow.getSection_id());
        sectionFlowList = SQLite.select()
                .from(SectionFlow.class)
                .where(SectionFlow_Table.section_id.eq(passedSectionFlow.getSection_id()))
                .queryList();
        BLog.e(LOG_TAG, "sectionFlowList - " + sectionFlowList.size());

        // No matching section shows the no-data text and leaves dummyList empty; a matching
        // section without tables hides that text and shows an empty grid.
        if (sectionFlowList.size() > 0) {
            noDataTxt.setVisibility(View.GONE);
            for (int i = 0; i < sectionFlowList.size(); i++) {
                BLog.e(LOG_TAG, "sectionFlowList name - " + sectionFlowList.get(i).getName());
                BLog.e(LOG_TAG, "dineTableFlowListTest after siZE- " + dineTableFlowList.size());
                for (int j = 0; j < dineTableFlowList.size(); j++) {
                    // Tables are joined to the section through getId(), not through section_id.
                    if (sectionFlowList.get(i).getId() == dineTableFlowList.get(j).getSection().getId()) {
                        if (capacity != NO_PAX_LIMIT) {
                            hdLL.setVisibility(View.VISIBLE);
                            headerTxt.setText("Number of Pax: " + capacity);
                            BLog.e(LOG_TAG, "if - " + dineTableFlowList.get(j).getCapacity());
                            // Keeps tables that seat at least the requested guests, e.g. a request
                            // for 4 over capacities 2, 4 and 6 keeps the last two.
                            if (capacity <= dineTableFlowList.get(j).getCapacity()) {
                                BLog.e(LOG_TAG, "if inner - " + dineTableFlowList.get(j).getTable_id());
                                DummyFlow dummyFlow = new DummyFlow(sectionFlowList.get(i), dineTableFlowList.get(j), null, 2, false);
                                dummyList.add(dummyFlow);
                            }
                        } else {
                            if (showEditHeader) {
                                hdLL.setVisibility(View.VISIBLE);
                            } else {
                                hdLL.setVisibility(View.GONE);
                            }
                            // An unfiltered rebuild clears onActivityCalled as soon as one table
                            // is added, so the next onResume reloads again.
                            onActivityCalled = false;
                            BLog.e(LOG_TAG, "else - " + dineTableFlowList.get(j).getTable_id());
                            DummyFlow dummyFlow = new DummyFlow(sectionFlowList.get(i), dineTableFlowList.get(j), null, 2, false);
                            dummyList.add(dummyFlow);
                        }
                    }
                }
            }
        } else {
            noDataTxt.setVisibility(View.VISIBLE);
        }
        if (rcAdapter != null) {
            BLog.e(LOG_TAG, "notifyDataSetChanged");
            rcAdapter.notifyDataSetChanged();
            rcAdapter.resetCapacityCount();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is set in onCreateView, so this skips only when no view has been created yet.
        if (activity != null) {
            BLog.e(LOG_TAG, "onResume - " + onActivityCalled);
            // Skipped after a result, because onActivityResult runs before onResume and has
            // already built the list the user should see.
            if (!onActivityCalled) {
                BLog.e(LOG_TAG, "onResume inner - " + onActivityCalled);
                getData(NO_PAX_LIMIT);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.PAX_REQUEST_ID) {
            if (data != null) {
                // A missing extra gives -1, which equals NO_PAX_LIMIT, so the list then reloads
                // unfiltered.
                int pax_value = data.getIntExtra("pax_value", -1);
                int highestTableCapacity = DatabaseUtil.getHighestTableCapacity();
                currentPax = pax_value;
                // More guests than the biggest table seats switches to combining mode, e.g. 10
                // guests with a largest table of 6; the full list is loaded while showEditHeader
                // is true, so the header stays visible during this getData.
                if (pax_value > highestTableCapacity) {
                    showEditHeader = true;
                    isMultipleTableSelection = true;
                    Toast.makeText(getActivity(), "Please select tables to combine", Toast.LENGTH_SHORT).show();
                    hdLL.setVisibility(View.VISIBLE);
                    headerTxt.setText("Select tables to combine");
                    topTxt.setText("DONE");
                    getData(NO_PAX_LIMIT);
                } else {
                    isMultipleTableSelection = false;
                    getData(pax_value);
                }
                // Set after getData, because an unfiltered getData clears it; showEditHeader is
                // dropped once the header has already been drawn.
                onActivityCalled = true;
                showEditHeader = false;
            }
        } else if (requestCode == AppConstants.EDIT_TABLES_REQUEST_ID) {
            if (data != null) {
                BLog.e(LOG_TAG, "vv - " + data.getIntExtra("table_mode", AppConstants.TABLE_LIST_MODE_ALLOCATION));
                // Deletion and edit differ only in the header text; both store the returned mode
                // in CURRENT_MODE, show hdLL with DONE and reload every table.
                if (data.getIntExtra("table_mode", AppConstants.TABLE_LIST_MODE_ALLOCATION) == AppConstants.TABLE_LIST_MODE_DELETION) {
                    onActivityCalled = true;
                    showEditHeader = true;
                    CURRENT_MODE = data.getIntExtra("table_mode", AppConstants.TABLE_LIST_MODE_UPDATION);
                    hdLL.setVisibility(View.VISIBLE);
                    headerTxt.setText("Select table to delete");
                    topTxt.setText("DONE");
                    getData(NO_PAX_LIMIT);
                } else {
                    onActivityCalled = true;
                    showEditHeader = true;
                    CURRENT_MODE = data.getIntExtra("table_mode", AppConstants.TABLE_LIST_MODE_ALLOCATION);
                    hdLL.setVisibility(View.VISIBLE);
                    headerTxt.setText("Select table to edit");
                    topTxt.setText("DONE");
                    getData(NO_PAX_LIMIT);
                }
            }
        } else if (requestCode == AppConstants.TABLE_ALLOCATION_REQUEST_ID) {
            BLog.e(LOG_TAG, "TABLE_ALLOCATION_REQUEST_ID");
            // After a single allocation the full list is reloaded and the mode returns to
            // allocation.
            getData(NO_PAX_LIMIT);
            CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
        } else if (requestCode == AppConstants.MULTIPLE_TABLE_ALLOCATION_REQUEST_ID) {
            BLog.e(LOG_TAG, "MULTIPLE_TABLE_ALLOCATION_REQUEST_ID");
            // After a combined allocation, combining mode is left as well before the full reload.
            isMultipleTableSelection = false;
            getData(NO_PAX_LIMIT);
            CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the static mode so a later instance starts in allocation mode.
        CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
    }
}
