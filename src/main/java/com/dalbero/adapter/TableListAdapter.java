/*
 * Shows a flat list of DummyFlow entries as section headers (type 0), blank headers (type 1) and
 * table rows (type 2), and draws each table's seats as rectangles in addTables. A tap on a table
 * acts according to the static TableListFragment.CURRENT_MODE. In allocation mode it either
 * toggles a check in multi-select and shows the running seat total in the fragment's bubble, or
 * returns the table id to the caller, or opens AllocateTableDialogActivity. Mode 2 saves status 2
 * on the table and its section and opens AllocateTableActivity. Mode 3 deletes an unallocated
 * table and removes it from the list.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.AllocateTableActivity;
import com.dalbero.activity.AllocateTableDialogActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DummyFlow;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.fragment.TableListFragment;
import com.dalbero.viewholder.HeaderViewHolder;
import com.dalbero.viewholder.TableListViewHolder;

import java.util.List;

public class TableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "TableListAdapter";
    private List<DummyFlow> itemList;
    Activity activity;
    private RecyclerView mRecycler;
    private TableListFragment fragment;
    /**
     * Running seat total of the checked tables in multi-select; it survives rebinds and is set
     * back to zero only by resetCapacityCount.
     */
    int cnt = 0;

    public TableListAdapter(Activity activity, List<DummyFlow> itemList, RecyclerView mRecycler, TableListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.mRecycler = mRecycler;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        View layoutView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Types 0 and 1 share header_layout; type 2 and any other value, including the -1 from
        // getItemViewType, get a table row.
        switch (viewType) {
            case 0:
                layoutView = inflater.inflate(R.layout.header_layout, parent, false);
                viewHolder = new HeaderViewHolder(layoutView, activity);
                break;
            case 1:
                layoutView = inflater.inflate(R.layout.header_layout, parent, false);
                viewHolder = new HeaderViewHolder(layoutView, activity);
                break;
            case 2:
                layoutView = inflater.inflate(R.layout.table_list_item_layout, parent, false);
                viewHolder = new TableListViewHolder(layoutView, activity);

                break;
            default:
                layoutView = inflater.inflate(R.layout.table_list_item_layout, parent, false);
                viewHolder = new TableListViewHolder(layoutView, activity);
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0, 1 or 2 maps to -1, which onBindViewHolder handles in its default
        // branch.
        if (itemList.get(position).getType() == 0)
            return 0;
        else if (itemList.get(position).getType() == 1)
            return 1;
        else if (itemList.get(position).getType() == 2)
            return 2;
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (holder.getItemViewType()) {
            case 0:
                HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                viewHolder.getTitleTxt().setText(itemList.get(position).getSection().getName());
                break;
            case 1:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                // Type 1 headers take up a row but show no title.
                headerHolder.getTitleTxt().setText("");
                break;
            case 2:
                final TableListViewHolder tableHolder = (TableListViewHolder) holder;
                // Capacity is an int, so it is prefixed with "" to make it text rather than be
                // taken as a string resource id by setText.
                tableHolder.getCapctxt().setText("" + itemList.get(position).getDineTable().getCapacity());
                tableHolder.getTableNoTxt().setText("#" + itemList.get(position).getDineTable().getTable_number());
                BLog.e(LOG_TAG, "isAllocated - " + itemList.get(position).getDineTable().isAllocated());
                // isAllocated returns a String, so the tag appears only when it is exactly "true".
                if ("true".equals(itemList.get(position).getDineTable().isAllocated())) {
                    tableHolder.getTagTxt().setVisibility(View.VISIBLE);
                    tableHolder.getTagTxt().setText("[ ALLOCATED ]");

                } else {
                    tableHolder.getTagTxt().setVisibility(View.GONE);
                }
                // Boolean.parseBoolean accepts "true" in any letter case; a null or other value
                // draws the seats in the free style.
                addTables(tableHolder.getTableLL(), position, itemList.get(position).getDineTable().getCapacity(), Boolean.parseBoolean(itemList.get(position).getDineTable().isAllocated()));

                // The check overlay is restored from the item's stored flag, because a recycled
                // holder may still show the overlay of an earlier row.
                if (fragment.isMultipleTableSelection()) {
                    if (itemList.get(position).isMultipleCheck()) {
                        tableHolder.getCheckLayout().setVisibility(View.VISIBLE);
                        itemList.get(position).setMultipleCheck(true);
                    } else {
                        tableHolder.getCheckLayout().setVisibility(View.GONE);
                        itemList.get(position).setMultipleCheck(false);
                    }
                } else {
                    // Outside multi-select, binding any table row hides both the combine bubble
                    // and the check overlay.
                    fragment.setCombineBubbleVisibility(View.GONE);
                    tableHolder.getCheckLayout().setVisibility(View.GONE);
                }

                tableHolder.getTableLL().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // CURRENT_MODE is read when the tap happens, so a mode change applies to
                        // rows already on screen without rebinding them.
                        switch (TableListFragment.CURRENT_MODE) {
                            case AppConstants.TABLE_LIST_MODE_ALLOCATION:
                                // The intent is built on every allocation-mode tap but is started
                                // only in the single-select path when the fragment is not in
                                // only-allocated mode.
                                Intent allocateIntent = new Intent(activity, AllocateTableDialogActivity.class);
                                allocateIntent.putExtra("isTable", true);
                                allocateIntent.putExtra("dummy_flow", itemList.get(position));
                                allocateIntent.putExtra("tt_section_name", itemList.get(position).getDineTable().getSection().getName());
                                allocateIntent.putExtra("tt_section_id", itemList.get(position).getDineTable().getSection().getId());
                                allocateIntent.putExtra("tt_real_section_id", itemList.get(position).getDineTable().getSection().getSection_id());
                                allocateIntent.putExtra("tt_floor_id", itemList.get(position).getSection().getFloor().getId());
                                allocateIntent.putExtra("tt_floor_business_id", itemList.get(position).getSection().getFloor().getBusinessId());
                                allocateIntent.putExtra("tt_table_number", itemList.get(position).getDineTable().getTable_number());
                                allocateIntent.putExtra("tt_capacity", itemList.get(position).getDineTable().getCapacity());
                                allocateIntent.putExtra("tt_table_id", itemList.get(position).getDineTable().getId());
                                allocateIntent.putExtra("tt_table_is_allocated", itemList.get(position).getDineTable().isAllocated());
                                allocateIntent.putExtra("tt_table_mobileNo", itemList.get(position).getDineTable().getMobileNo());
                                allocateIntent.putExtra("tt_table_allocatedTo", itemList.get(position).getDineTable().getAllocatedTo());
                                allocateIntent.putExtra("tt_table_name", itemList.get(position).getDineTable().getName());
                                allocateIntent.putExtra("tt_real_table_id", itemList.get(position).getDineTable().getTable_id());
                                BLog.e(LOG_TAG, "tt_real_table_id- " + itemList.get(position).getDineTable().getTable_id());
                                BLog.e(LOG_TAG, "tt_table_id- " + itemList.get(position).getDineTable().getId());
                                BLog.e(LOG_TAG, "adapter position - " + position);
                                // In multi-select a tap on an allocated table only shows the
                                // bubble. For free tables, checking a 4-seat and then a 2-seat
                                // table sets cnt to 6 and the bubble to "6"; unchecking the 4-seat
                                // table then shows "2".
                                if (fragment.isMultipleTableSelection()) {
                                    fragment.setCombineBubbleVisibility(View.VISIBLE);
                                    if (!Boolean.parseBoolean(itemList.get(position).getDineTable().isAllocated())) {
                                        if (itemList.get(position).isMultipleCheck()) {
                                            BLog.e(LOG_TAG, "uncheck");
                                            tableHolder.getCheckLayout().setVisibility(View.GONE);
                                            itemList.get(position).setMultipleCheck(false);
                                            cnt -= itemList.get(position).getDineTable().getCapacity();
                                        } else {
                                            BLog.e(LOG_TAG, "check");
                                            tableHolder.getCheckLayout().setVisibility(View.VISIBLE);
                                            itemList.get(position).setMultipleCheck(true);
                                            cnt += itemList.get(position).getDineTable().getCapacity();
                                        }
                                        fragment.setCombineBubbleTxt("" + cnt);
                                    }
                                } else {
                                    fragment.setCombineBubbleVisibility(View.GONE);
                                    tableHolder.getCheckLayout().setVisibility(View.GONE);
                                    // The guest number and flag are added only when the fragment
                                    // is adding a guest.
                                    if (fragment.isAddGuest()) {
                                        BLog.e(LOG_TAG, "guest_phn_number - " + fragment.getGuestPhoneNumber());
                                        allocateIntent.putExtra("guest_phn_number", fragment.getGuestPhoneNumber());
                                        allocateIntent.putExtra("add_guest", true);
                                    }
                                    // In this mode the tap ends the screen and passes the table id
                                    // back as the result, using FEEDBACK_REQUEST_ID as the result
                                    // code.
                                    if (fragment.isOnlyAllocatedTable()) {
                                        BLog.e(LOG_TAG, "isOnlyAllocatedTable");
                                        Intent i = new Intent();
                                        i.putExtra("table_id", itemList.get(position).getDineTable().getId());
                                        activity.setResult(AppConstants.FEEDBACK_REQUEST_ID, i);
                                        activity.finish();
                                    } else {
                                        // Started for result, so the hosting activity receives the
                                        // outcome under TABLE_ALLOCATION_REQUEST_ID.
                                        activity.startActivityForResult(allocateIntent, AppConstants.TABLE_ALLOCATION_REQUEST_ID);
                                    }

                                }
                                break;
                            // Mode 2 sends the same table and section extras as allocation mode
                            // but without dummy_flow or the allocated flag.
                            case 2:
                                Intent intent = new Intent(activity, AllocateTableActivity.class);
                                intent.putExtra("isTable", true);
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
                                // Status 2 is saved on both the table and its section before
                                // AllocateTableActivity starts.
                                DineTableFlow table = itemList.get(position).getDineTable();
                                table.setStatus(2);
                                table.save();
                                SectionFlow sectionFlow = itemList.get(position).getSection();
                                sectionFlow.setStatus(2);
                                sectionFlow.save();
                                BLog.e(LOG_TAG, "Adapter sect - " + itemList.get(position).getSection().getName());
                                activity.startActivity(intent);
                                break;
                            case 3:
                                DineTableFlow dineTable = itemList.get(position).getDineTable();
                                // Deleting is refused while parseBoolean reads the table as
                                // allocated.
                                if (Boolean.parseBoolean(dineTable.isAllocated())) {
                                    Toast.makeText(activity, "Please de-allocate the table first", Toast.LENGTH_LONG).show();
                                } else {
                                    dineTable.delete();
                                    // Removal uses the position fixed at bind time;
                                    // notifyDataSetChanged then rebinds every row, so each
                                    // listener gets its shifted position.
                                    itemList.remove(position);
                                    Toast.makeText(activity, "Table successfully deleted", Toast.LENGTH_LONG).show();
                                    notifyDataSetChanged();
                                }
                                break;
                        }
                    }
                });
                break;
            default:
                // Unknown types get capacity text and free-style seats only, with no tag, check
                // overlay or click listener.
                final TableListViewHolder defaultTableHolder = (TableListViewHolder) holder;
                defaultTableHolder.getCapctxt().setText("" + itemList.get(position).getDineTable().getCapacity());
                addTables(defaultTableHolder.getTableLL(), position, itemList.get(position).getDineTable().getCapacity(), false);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Only the seat total is cleared; the check flags stored on the items are left as they are.
     */
    public void resetCapacityCount() {
        cnt = 0;
    }

    // Draws one rect per two seats; with an odd capacity the last rect hides its chair.
    private void addTables(LinearLayout tableLL, int position, int capacity, boolean isAllocated) {
        // Holders are reused, so the seats from the previous binding are removed first.
        tableLL.removeAllViews();

        // Capacity 5 gives remainder=1, rectCount=3, and the third rect hides its chair. Capacity
        // 6 gives rectCount=3 with all chairs shown. Capacity 0 adds an empty container.
        int remainder = capacity % 2;
        int rectCount;
        if (remainder != 0) {
            rectCount = (capacity / 2) + 1;
        } else {
            rectCount = capacity / 2;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // flow_layout is inflated without a parent, and its fl container is what gets added to
        // tableLL.
        View flowView = inflater.inflate(R.layout.flow_layout, null);
        LinearLayout flowLL = (LinearLayout) flowView.findViewById(R.id.fl);

        for (int i = 0; i < rectCount; i++) {
            View view;
            // Allocated tables use rect_view_unselected and free tables use rect_view for every
            // rectangle.
            if (isAllocated) {
                view = inflater.inflate(R.layout.rect_view_unselected, null);
            } else {
                view = inflater.inflate(R.layout.rect_view, null);
            }
            TextView chairLeft = (TextView) view.findViewById(R.id.ch1);

            // Only the ch1 view changes visibility; INVISIBLE keeps its space, so the last
            // rectangle keeps the same width as the others.
            if (remainder != 0) {
                if (i == rectCount - 1) {
                    chairLeft.setVisibility(View.INVISIBLE);
                } else {
                    chairLeft.setVisibility(View.VISIBLE);
                }
            } else {
                chairLeft.setVisibility(View.VISIBLE);
            }

            flowLL.addView(view);
        }
        tableLL.addView(flowLL);
    }

}
