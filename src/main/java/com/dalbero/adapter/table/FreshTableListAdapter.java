/*
 * Shows one row per table and, on a tap, picks one of three outcomes from the owning fragment's
 * flags. Each row shows the capacity, a '#'-prefixed table name, an optional tag and a strip of
 * seat blocks that addTables builds from the capacity and the allocation flag. A tap checks the
 * fragment's only-allocated flag first, then edit mode, then the fragment class's static mode, so
 * the first that holds wins; if none holds, the tap does nothing. The only-allocated branch hands
 * the row's allocation model back to the calling activity and closes it, edit mode marks the
 * records and opens the table editor, and allocation mode opens the allocation dialog and waits
 * for its result.
 */
package com.dalbero.adapter.table;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.AllocateTableDialogActivity;
import com.dalbero.activity.table.CreateTableActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DummyFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.fragment.table.FreshTableListFragment;
import com.dalbero.viewholder.TableListViewHolder;

import java.util.List;

public class FreshTableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "FreshTableListAdapter";
    Activity activity;
    /**
     * Kept by reference as passed in, so the rows follow whatever list the caller holds;
     * getItemCount reads its size.
     */
    private List<DummyFlow> itemList;
    /**
     * Read both at bind time and again at each click for edit mode, the only-allocated and
     * add-guest flags and the guest phone number.
     */
    private FreshTableListFragment fragment;
    int cnt = 0;

    public FreshTableListAdapter(Activity activity, List<DummyFlow> itemList, FreshTableListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_list_item_layout, parent, false);
        return new TableListViewHolder(v, activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        TableListViewHolder holder = (TableListViewHolder) viewHolder;
        holder.getCapctxt().setText(itemList.get(position).getTableAllocationModel().getCapacity() + "");
        holder.getTableNoTxt().setText("#" + itemList.get(position).getTableAllocationModel().getTableName());

        BLog.e(LOG_TAG, "isAllocated - " + itemList.get(position).getDineTable().isAllocated());
        // The tag follows the allocation model's flag, not the dine table's isAllocated that is
        // only logged above; an allocated table shows ALLOCATED even in edit mode, and GONE makes
        // the tag take no space when neither case holds.
        if (itemList.get(position).getTableAllocationModel().getAllocated()) {
            holder.getTagTxt().setVisibility(View.VISIBLE);
            holder.getTagTxt().setText("[ ALLOCATED ]");
        } else if (fragment.isEditMode()) {
            holder.getTagTxt().setVisibility(View.VISIBLE);
            holder.getTagTxt().setText("[ Select to edit table]");
        } else
            holder.getTagTxt().setVisibility(View.GONE);

        // Capacity is held as a string, so parseInt throws NumberFormatException and the bind
        // fails if it is not a whole number.
        addTables(holder.getTableLL(), position, Integer.parseInt(itemList.get(position).getTableAllocationModel().getCapacity()), (itemList.get(position).getTableAllocationModel().getAllocated()));

        // The listener captures the position from bind time and reads itemList at that index when
        // clicked.
        holder.getMainTableLL().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BLog.e(LOG_TAG, "fragment.isEditMode - " + fragment.isEditMode());
                BLog.e(LOG_TAG, "fragment.isOnlyAllocatedTable - " + fragment.isOnlyAllocatedTable());

                if (fragment.isOnlyAllocatedTable()) {
                    BLog.e(LOG_TAG, "isOnlyAllocatedTable - " + itemList.get(position).getTableAllocationModel().getMobileNo());
                    Intent intent = new Intent();
                    intent.putExtra("table_flow", itemList.get(position).getTableAllocationModel());
                    // The request ID constant is passed as the result code, so the caller sees it
                    // as resultCode along with the table_flow extra.
                    activity.setResult(AppConstants.ORDER_FROM_TABLE_REQUEST_ID, intent);
                    activity.finish();
                } else if (fragment.isEditMode()) {
                    DineTableFlow dineTableFlow = itemList.get(position).getDineTable();
                    // Status 2 is set on both the table and its section and saved before the
                    // editor opens.
                    dineTableFlow.setStatus(2);
                    dineTableFlow.save();

                    SectionFlow sectionFlow = itemList.get(position).getSection();
                    sectionFlow.setStatus(2);
                    sectionFlow.save();

                    // tt_section_id carries the section's getId while tt_real_section_id carries
                    // getSection_id; tt_table_id and tt_real_table_id pair the table's getId and
                    // getTable_id the same way.
                    Intent intent = new Intent(activity, CreateTableActivity.class);
                    intent.putExtra("isTable", true);
                    intent.putExtra("action", "update");
                    intent.putExtra("edit_mode", fragment.isEditMode());
                    intent.putExtra("tt_section_name", itemList.get(position).getDineTable().getSection().getName());
                    intent.putExtra("tt_section_id", itemList.get(position).getDineTable().getSection().getId());

                    intent.putExtra("tt_real_section_id", itemList.get(position).getDineTable().getSection().getSection_id());

                    intent.putExtra("tt_floor_id", itemList.get(position).getSection().getFloor().getId());
                    intent.putExtra("tt_floor_business_id", itemList.get(position).getSection().getFloor().getBusinessId());

                    intent.putExtra("tt_table_number", itemList.get(position).getDineTable().getTable_number());
                    intent.putExtra("tt_capacity", itemList.get(position).getDineTable().getCapacity());

                    intent.putExtra("tt_table_id", itemList.get(position).getDineTable().getId());
                    intent.putExtra("tt_table_mobileNo", itemList.get(position).getDineTable().getMobileNo());
                    intent.putExtra("tt_table_allocatedTo", itemList.get(position).getDineTable().getAllocatedTo());
                    intent.putExtra("tt_table_name", itemList.get(position).getDineTable().getName());

                    intent.putExtra("tt_real_table_id", itemList.get(position).getDineTable().getTable_id());

                    activity.startActivity(intent);
                } else if (FreshTableListFragment.CURRENT_MODE == AppConstants.TABLE_LIST_MODE_ALLOCATION) {
                    BLog.e(LOG_TAG, "isAllocation");
                    BLog.e(LOG_TAG, "isAddGuest - " + fragment.isAddGuest());
                    BLog.e(LOG_TAG, "phone number check - " + itemList.get(position).getDineTable().getMobileNo());
                    Intent intent = new Intent(activity, AllocateTableDialogActivity.class);
                    // Guest extras are added only while the fragment is adding a guest.
                    if (fragment.isAddGuest()) {
                        intent.putExtra("guest_phn_number", fragment.getPassedPhnNumber());
                        intent.putExtra("add_guest", true);
                    }
                    intent.putExtra("isTable", true);
                    // The whole row object goes in as well, which compiles only because DummyFlow
                    // is Parcelable or Serializable.
                    intent.putExtra("dummy_flow", itemList.get(position));

                    intent.putExtra("tt_section_name", itemList.get(position).getDineTable().getSection().getName());
                    intent.putExtra("tt_section_id", itemList.get(position).getDineTable().getSection().getId());

                    intent.putExtra("tt_real_section_id", itemList.get(position).getDineTable().getSection().getSection_id());

                    intent.putExtra("tt_floor_id", itemList.get(position).getSection().getFloor().getId());
                    intent.putExtra("tt_floor_business_id", itemList.get(position).getSection().getFloor().getBusinessId());

                    intent.putExtra("tt_table_number", itemList.get(position).getDineTable().getTable_number());
                    intent.putExtra("tt_capacity", itemList.get(position).getDineTable().getCapacity());

                    intent.putExtra("tt_table_id", itemList.get(position).getDineTable().getId());
                    intent.putExtra("tt_table_is_allocated", itemList.get(position).getDineTable().isAllocated());
                    intent.putExtra("tt_table_mobileNo", itemList.get(position).getDineTable().getMobileNo());
                    intent.putExtra("tt_table_allocatedTo", itemList.get(position).getDineTable().getAllocatedTo());
                    intent.putExtra("tt_table_name", itemList.get(position).getDineTable().getName());

                    intent.putExtra("tt_real_table_id", itemList.get(position).getDineTable().getTable_id());

                    // Unlike edit mode, this waits for a result under TABLE_ALLOCATION_REQUEST_ID.
                    activity.startActivityForResult(intent, AppConstants.TABLE_ALLOCATION_REQUEST_ID);
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public void resetCapacityCount() {
        cnt = 0;
    }

    private void addTables(LinearLayout tableLL, int pos, int capacity, boolean isAllocated) {
        // Recycled holders still contain the previous row's blocks, so the strip is cleared before
        // every rebuild.
        tableLL.removeAllViews();
        int rectCount = 0;

        // each drawn block holds two seats; an odd capacity rounds up
        if (capacity % 2 != 0) {
            // For capacity 5: 5 / 2 is 2, plus 1 gives 3 blocks; capacity 4 gives 2 and capacity 0
            // gives none, leaving an empty strip.
            rectCount = (capacity / 2) + 1;
        } else
            rectCount = capacity / 2;

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The blocks go into a new flow_layout container inflated without a parent, and that
        // container is added to tableLL once the loop ends.
        View llView = inflater
                .inflate(R.layout.flow_layout, null);
        LinearLayout ll = llView.findViewById(R.id.fl);

        for (int i = 0; i < rectCount; i++) {
            View child = null;
            // Allocated tables use the unselected block layout, others the regular one.
            if (isAllocated) {
                child = inflater.inflate(R.layout.rect_view_unselected, null);
            } else
                child = inflater.inflate(R.layout.rect_view, null);
            TextView chr = child.findViewById(R.id.ch1);

            // with an odd capacity the last block shows only one seat
            if (capacity % 2 != 0) {
                // For capacity 5 only the third block (i == 2) hides ch1; INVISIBLE rather than
                // GONE keeps that block the same size as the others.
                if (i == rectCount - 1)
                    chr.setVisibility(View.INVISIBLE);
                else
                    chr.setVisibility(View.VISIBLE);
            } else
                chr.setVisibility(View.VISIBLE);
            ll.addView(child);
        }

        tableLL.addView(ll);
    }
}
