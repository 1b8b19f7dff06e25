/*
 * Lists the saved sections and their tables from the local DBFlow database as a two-column grid
 * and lets the user allocate, combine, edit or delete tables. getData rebuilds the static
 * dummyList, with a section header row placed before the tables that pass the current filters, and
 * then refreshes the adapter built on that list. Pickers for party size, table settings and
 * allocation are started from here, and onActivityResult changes the mode, header bar and filter
 * based on their replies. onActivityResult sets flags that stop the next onResume from replacing
 * the view it just built. The static CURRENT_MODE is shared by every instance and goes back to
 * allocation in onDestroy.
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
import com.dalbero.adapter.TableListAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DineTableFlow_Table;
import com.dalbero.db.flow.DummyFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.table.TableAllocationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment class to list all the tables created
 */
public class TableListFragment extends Fragment {
    private static final String LOG_TAG = "TableListFragment";
    /**
     * Value passed to getData to mean "no capacity filter". It is also the default party size when
     * the pax result has no "pax_value" extra.
     */
    final int NO_PAX_LIMIT = -1;
    FloatingActionButton paxFab;
    RecyclerView recyclerView;
    FloatingActionMenu menuFab;
    Toolbar toolbar;
    ImageView backImg;
    TextView setupTableTxt;
    TextView addTableTxt;
    TextView titleTxt;
    TableListAdapter rcAdapter;
    LinearLayout editPaxLL;
    RelativeLayout hdLL;
    TextView headerTxt;
    TextView topTxt;
    FragmentTransaction ft;
    Activity activity;
    /**
     * Set by onActivityResult so the onResume that follows keeps the view the result built.
     * onResume clears it again each time it runs.
     */
    boolean onActivityCalled = false;
    /**
     * While true, getData keeps the header bar shown even without a pax filter. It is used for the
     * combine, edit and delete headers.
     */
    boolean showEditHeader = false;
    /**
     * Static, so every instance of this fragment shares it. getData clears and refills this same
     * list in place rather than replacing it, and then notifies the adapter that was built from
     * it.
     */
    public static List<DummyFlow> dummyList = new ArrayList<>();
    // Current mode - EDIT OR SELECT
    // MODE = 1 - Select the table and assign it to guest
    // MODE = 2 - Edit the table
    public static int CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
    /**
     * Bundle data
     */
    private int capacity = 0;
    private boolean isAddGuest = false;
    private boolean isMultipleTableSelection = false;
    /**
     * From the "allocated_table" argument. When true, getData keeps only tables whose allocated
     * flag parses as true.
     */
    private boolean onlyAllocatedTable = false;
    private String guest_phone_number = "";
    /**
     * Running total of selected capacity, set only through setCombineBubbleTxt. A value of 0 tells
     * the DONE handler that nothing was picked, so it leaves combine mode.
     */
    private int totalSelectTableCap = 0;
    /**
     * Party size from the last pax result. In combine mode, DONE is refused while the selected
     * capacity is below this value.
     */
    private int currentPax = 0;
    private SectionFlow passedSectionFlow = null;
    private TextView noDataTxt;
    private GridLayoutManager lLayout;
    private UenPreferences preferences;
    private TextView combineBubbleTxt;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.table_list_layout, container, false);
        this.rootView = rootView;
        this.activity = getActivity();
        preferences = new UenPreferences(getActivity());
        menuFab = (FloatingActionMenu) this.rootView.findViewById(R.id.menu_fab);
        paxFab = (FloatingActionButton) this.rootView.findViewById(R.id.filter_by_cap_fab);
        backImg = (ImageView) this.rootView.findViewById(R.id.backImg);
        setupTableTxt = (TextView) this.rootView.findViewById(R.id.setup_table);
        addTableTxt = (TextView) this.rootView.findViewById(R.id.add_table);
        titleTxt = (TextView) this.rootView.findViewById(R.id.title);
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
                Intent in = new Intent(getActivity(), TableSettingsDialogActivity.class);
                // The reply is handled in the EDIT_TABLES_REQUEST_ID branch of onActivityResult,
                // which switches the list into edit or delete mode.
                startActivityForResult(in, AppConstants.EDIT_TABLES_REQUEST_ID);
            }
        });
        addTableTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getActivity(), AllocateTableActivity.class);
                in.putExtra("isTable", true);
                // Started without a request code, so no result comes back. On return, the list is
                // refreshed by the full reload in onResume, except while combine mode is on.
                startActivity(in);
            }
        });
        menuFab.setOnMenuToggleListener(new FloatingActionMenu.OnMenuToggleListener() {
            @Override
            public void onMenuToggle(boolean b) {

            }
        });
        paxFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the floating menu with animation before opening the party-size picker.
                menuFab.toggle(true);
                showNumberPaxActivity();
            }
        });
        noDataTxt = (TextView) rootView.findViewById(R.id.no_data);
        lLayout = new GridLayoutManager(getActivity(), 2);
        // Rows with view type 0 or 1 fill both columns as full-width rows. Every other type takes
        // one of the two columns, so those cells sit two per row.
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // rcAdapter is assigned further down in onCreateView, before the RecyclerView lays
                // out anything, so it is set by the time this lookup runs.
                switch (rcAdapter.getItemViewType(position)) {
                    case 0:
                        return 2;
                    case 1:
                        return 2;
                    default:
                        return 1;

                }
            }
        });
        hdLL = (RelativeLayout) rootView.findViewById(R.id.hd_ll);
        hdLL.setVisibility(View.GONE);
        combineBubbleTxt = (TextView) rootView.findViewById(R.id.combine_bubble);
        editPaxLL = (LinearLayout) rootView.findViewById(R.id.edit_pax_ll);
        headerTxt = (TextView) rootView.findViewById(R.id.hd);
        topTxt = (TextView) rootView.findViewById(R.id.top_button_txt);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.table_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        rcAdapter = new TableListAdapter(getActivity(), dummyList, recyclerView, this);
        recyclerView.setAdapter(rcAdapter);
        // Handles the header bar's DONE button. It leaves edit or delete mode, or leaves or
        // completes a table combination, and then reloads the full list. The only exceptions are a
        // completed combination and a refusal, which both return early.
        editPaxLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing edit or delete simply returns to allocation mode and falls through to
                // the reload at the end of the handler.
                if(CURRENT_MODE==AppConstants.TABLE_LIST_MODE_UPDATION || CURRENT_MODE==AppConstants.TABLE_LIST_MODE_DELETION) {
                    // EDIT MODE DONE
                    CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
                } else if(CURRENT_MODE==AppConstants.TABLE_LIST_MODE_ALLOCATION){
                    // SELECT MODE DONE
                    if(isMultipleTableSelection) {
                        // Done table combinations
                        if(totalSelectTableCap==0) {
                            // current page refresh
                            hdLL.setVisibility(View.GONE);
                            isMultipleTableSelection = false;
                        } else {
                            // Example: a party of 10 with tables of 4 and 4 selected gives 8 < 10.
                            // The toast is shown and the handler returns, so combine mode and the
                            // selection stay in place.
                            if(totalSelectTableCap<currentPax) {
                                Toast.makeText(getActivity(), "Please select more tables to accommodate all guests", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                String tt_table_number = "";
                                String tt_real_table_ids = "";
                                String tt_table_ids = "";
                                // Walks the rows in list order and appends each checked table to
                                // three parallel strings. Example: checked tables numbered 3 and 5
                                // with ids 7 and 9 end up as "#3, #5, " and "7,9,". The trims
                                // below cut the trailing ", " and "," to give "#3, #5" and "7,9".
                                if(dummyList.size()>0) {
                                   for(int i=0;i<dummyList.size();i++) {
                                       if(dummyList.get(i).isMultipleCheck()) {
                                           tt_table_number = tt_table_number + "#" + dummyList.get(i).getDineTable().getTable_number() + ", ";
                                           tt_real_table_ids = tt_real_table_ids + dummyList.get(i).getDineTable().getTable_id() + ",";
                                           tt_table_ids = tt_table_ids + dummyList.get(i).getDineTable().getId() + ",";
                                       }
                                   }
                                   tt_table_number = tt_table_number.substring(0, tt_table_number.length()-2);
                                   tt_real_table_ids = tt_real_table_ids.substring(0, tt_real_table_ids.length()-1);
                                   tt_table_ids = tt_table_ids.substring(0, tt_table_ids.length()-1);
                                    BLog.e(LOG_TAG, "tt_table_number - " + tt_table_number);
                                    BLog.e(LOG_TAG, "realIds - " + tt_real_table_ids);
                                    BLog.e(LOG_TAG, "ids - " + tt_table_ids);
                                    // Call allocation done
                                   Intent in1 = new Intent(activity, AllocateTableDialogActivity.class);
                                    in1.putExtra("combo_table_number", tt_table_number);
                                    in1.putExtra("combo_real_table_ids", tt_real_table_ids);
                                    in1.putExtra("combo_table_ids", tt_table_ids);
                                    in1.putExtra("isTable", true);
                                    // Carries the combined allocation as one row-like object. The
                                    // table ids and numbers are joined, and the capacity is the
                                    // selected total.
                                    in1.putExtra("dummy_flow", new DummyFlow(null, null, new TableAllocationModel("", "", "", tt_real_table_ids, tt_table_number,
                                            String.valueOf(totalSelectTableCap), "", "", "", ""), 2, false));
                                   // Started through the host activity rather than this fragment,
                                   // so the result is delivered to the activity's onActivityResult
                                   // first.
                                   activity.startActivityForResult(in1, AppConstants.MULTIPLE_TABLE_ALLOCATION_REQUEST_ID);
                                    // Skips the reload below, so the combine selection stays on
                                    // screen while the allocation dialog is open.
                                    return;
                                }
                            }
                        }
                    }
                }
                // Clearing the flag before reloading makes getData hide the header bar, because no
                // pax filter is passed.
                showEditHeader = false;
                getData(NO_PAX_LIMIT);
            }
        });
        // Reads the launch arguments. Missing keys leave the defaults in place, apart from the
        // phone number, which becomes whatever getString returns for an absent key.
        Bundle b = getArguments();
        if (b != null) {
            passedSectionFlow = b.getParcelable("section_flow");
            capacity = b.getInt("capacity");
            guest_phone_number = b.getString("guest_phn_number");
            isAddGuest = b.getBoolean("add_guest");
            onlyAllocatedTable = b.getBoolean("allocated_table");
            // When opened to add a guest, the party-size picker appears straight away.
            if(isAddGuest) {
                showNumberPaxActivity();
            }
        }
        if(onlyAllocatedTable) {
            // A limit of 1 keeps every table with capacity of at least 1 that also passes the
            // allocated-only filter, and the header reads "Number of Pax: 1". onlyAllocatedTable
            // stays true, so later reloads with no limit still show only allocated tables.
            getData(1);
        }
        DatabaseUtil.getAllTables().size();
        return this.rootView;
    }

    private void showNumberPaxActivity() {
        Intent in = new Intent(getActivity(), NumberPaxActivity.class);
        // The chosen size returns through the PAX_REQUEST_ID branch of onActivityResult.
        startActivityForResult(in, AppConstants.PAX_REQUEST_ID);
    }

    /**
     * Shows the selected-capacity total and stores it for the DONE check. The text must be a
     * decimal integer, or parseInt throws NumberFormatException. Before the view is created the
     * call does nothing, and the total is not stored either.
     */
    public void setCombineBubbleTxt(String text) {
        if(combineBubbleTxt!=null) {
            combineBubbleTxt.setText(text);
            totalSelectTableCap = Integer.parseInt(text);
        }
    }

    public void setCombineBubbleVisibility(int visibility) {
        if(combineBubbleTxt!=null) {
            combineBubbleTxt.setVisibility(visibility);
        }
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
     * Rebuilds dummyList from the database. For each section it queries that section's tables and
     * keeps those that seat limitPax (any table when limitPax is NO_PAX_LIMIT) and that meet the
     * allocated-only filter. Example: section A has tables seating 2, 4 and 6, and section B has
     * one seating 2. With limitPax 4 the list becomes header A, table 4, table 6, and B gets no
     * rows at all.
     */
    private void getData(int limitPax) {
        dummyList.clear();
        List<SectionFlow> section_flow_list = SQLite.select().from(SectionFlow.class).queryList();
        if (section_flow_list.size() > 0) {
            noDataTxt.setVisibility(View.GONE);
            // The bar shows when a pax filter is active or an edit, delete or combine header was
            // requested, and it is hidden otherwise.
            hdLL.setVisibility(limitPax != NO_PAX_LIMIT || showEditHeader ? View.VISIBLE : View.GONE);
            if (limitPax != NO_PAX_LIMIT) {
                headerTxt.setText("Number of Pax: " + limitPax);
            }
            for (int i = 0; i < section_flow_list.size(); i++) {
                // A header row for the section, then each of its tables that seats the party
                SectionFlow section = section_flow_list.get(i);
                List<DineTableFlow> tables = SQLite.select().from(DineTableFlow.class).where(DineTableFlow_Table.section_id.eq(section.getId())).queryList();
                // The index is recorded before this section's tables are appended, so inserting
                // the header at that index later places it directly ahead of them.
                int header = dummyList.size();
                for (DineTableFlow table : tables) {
                    // The allocated flag is stored as text. Only "true", in any letter case,
                    // counts as allocated, and any other value, including null, counts as free.
                    boolean allocated = Boolean.parseBoolean(table.isAllocated());
                    if ((limitPax == NO_PAX_LIMIT || limitPax <= table.getCapacity()) && (allocated || !onlyAllocatedTable)) {
                        // The guest name is passed only for allocated tables, and free tables get
                        // an empty string.
                        TableAllocationModel model = new TableAllocationModel(section.getSection_id(), section.getBusinessId(), section.getName(), table.getTable_id(),
                                String.valueOf(table.getTable_number()), String.valueOf(table.getCapacity()), allocated ? table.getAllocatedTo() : "", table.getMobileNo(), table.getName(), table.getCreated_at());
                        dummyList.add(new DummyFlow(section, table, model, 2, false));
                    }
                }
                // A header is added only when at least one of its tables was kept, so empty
                // sections disappear under a filter.
                if (dummyList.size() > header) {
                    dummyList.add(header, new DummyFlow(section, null, null, 0, false));
                }
            }
        } else {
            // With no sections the list stays empty, because it was cleared at the start, and the
            // no-data message shows. The header bar is left as it was.
            noDataTxt.setVisibility(View.VISIBLE);
        }
        // The adapter is notified only once it exists. The capacity count is reset on every
        // rebuild, so earlier selections no longer add up.
        if(rcAdapter!=null) {
            BLog.e(LOG_TAG, "notifyDataSetChanged");
            rcAdapter.notifyDataSetChanged();
            rcAdapter.resetCapacityCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(activity!=null) {
            BLog.e(LOG_TAG, "onResume - " + onActivityCalled);
            // onActivityResult runs before onResume. Once a result has set onActivityCalled, the
            // view it built (filtered, combine, or edit) is not replaced by a full reload here.
            // The flag is cleared afterwards, so later resumes of this instance reload as usual,
            // except while combine mode is still on.
            if (!onActivityCalled && !isMultipleTableSelection) {
                BLog.e(LOG_TAG, "onResume inner - " + onActivityCalled);
                getData(NO_PAX_LIMIT);
            }
            onActivityCalled = false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BLog.e(LOG_TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==AppConstants.PAX_REQUEST_ID) {
            if(data!=null) {
                int pax_value = data.getIntExtra("pax_value", NO_PAX_LIMIT);
                // Compares the party size with the largest single table. Example: if the largest
                // table seats 6, a party of 8 turns on combine mode over the full list, while a
                // party of 4 shows only tables seating 4 or more.
                int table_max = DatabaseUtil.getHighestTableCapacity();
                currentPax = pax_value;
                if(pax_value > table_max) {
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
                // Stops the next onResume from reloading. showEditHeader is reset only after
                // getData has used it, so the combine header shows now but later reloads without a
                // limit hide it.
                onActivityCalled = true;
                showEditHeader = false;
            }
        } else if(requestCode==AppConstants.EDIT_TABLES_REQUEST_ID) {
            if(data!=null) {
                BLog.e(LOG_TAG, "vv - " + data.getIntExtra("table_mode", AppConstants.TABLE_LIST_MODE_ALLOCATION));
                // A delete reply puts the list into delete mode. Any other mode, or a missing
                // extra (read as allocation), is stored as CURRENT_MODE under the "Select table to
                // edit" header.
                if(data.getIntExtra("table_mode", AppConstants.TABLE_LIST_MODE_ALLOCATION)==AppConstants.TABLE_LIST_MODE_DELETION) {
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
        } else if(requestCode==AppConstants.TABLE_ALLOCATION_REQUEST_ID) {
            // Reloads and returns to allocation mode without checking resultCode or data.
            // onActivityCalled is not set, so the onResume that follows may reload again.
            BLog.e(LOG_TAG, "TABLE_ALLOCATION_REQUEST_ID");
            getData(NO_PAX_LIMIT);
            CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
        } else if(requestCode==AppConstants.MULTIPLE_TABLE_ALLOCATION_REQUEST_ID) {
            BLog.e(LOG_TAG, "MULTIPLE_TABLE_ALLOCATION_REQUEST_ID");
            // Combine mode is cleared before reloading, so the next onResume reloads as usual
            // again.
            isMultipleTableSelection = false;
            getData(NO_PAX_LIMIT);
            CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Because CURRENT_MODE is static, it is reset here so the next instance starts in
        // allocation mode.
        CURRENT_MODE = AppConstants.TABLE_LIST_MODE_ALLOCATION;
    }
}
