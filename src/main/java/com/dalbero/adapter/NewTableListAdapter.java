/*
 * Backs a RecyclerView with a flat list of DummyFlow rows: type 0 rows show a section name, type 1
 * rows show an empty header, and type 2 rows show a dining table with its capacity, number,
 * allocated tag and a drawing of its seats. getItemViewType turns each row's type into a view
 * type, onCreateViewHolder picks the header or table layout from it, and onBindViewHolder fills
 * the views and attaches a click handler. What a click does is read from the static
 * TableListFragment.CURRENT_MODE at click time: update, allocate (single or multi-select) or
 * delete. The fragment supplies the selection flags and guest data and owns the combined-capacity
 * bubble, while cnt keeps the running capacity total across clicks.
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
import com.dalbero.fragment.NewListFragment;
import com.dalbero.fragment.TableListFragment;
import com.dalbero.viewholder.HeaderViewHolder;
import com.dalbero.viewholder.TableListViewHolder;

import java.util.List;

public class NewTableListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "TableListAdapter";

    /**
     * Held by reference, so deleting a table removes the row from the caller's list too.
     */
    private List<DummyFlow> itemList;
    Activity activity;
    private RecyclerView mRecycler;
    private
    NewListFragment fragment;
    /**
     * Running sum of the capacities of tables checked in multi-selection; checking a 4-seat and
     * then a 2-seat table gives 6, and unchecking the 4-seat one leaves 2.
     */
    int cnt = 0;

    public NewTableListAdapter(Activity activity,
                               List<DummyFlow> itemList,
                               RecyclerView mRecycler,
                               NewListFragment sectionListFragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.mRecycler = mRecycler;
        this.fragment = sectionListFragment;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // View types 0 and 1 share the header layout; every other value, including the -1 from
        // getItemViewType, gets the table row layout.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.header_layout, parent, false);
                holder = new HeaderViewHolder(view, activity);
                break;
            case 1:
                view = inflater.inflate(R.layout.header_layout, parent, false);
                holder = new HeaderViewHolder(view, activity);
                break;
            case 2:
                view = inflater.inflate(R.layout.table_list_item_layout, parent, false);
                holder = new TableListViewHolder(view, activity);
                break;
            default:
                view = inflater.inflate(R.layout.table_list_item_layout, parent, false);
                holder = new TableListViewHolder(view, activity);
                break;
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        int flag = -1;
        // Only types 0, 1 and 2 are mapped; any other type yields -1, which the create and bind
        // switches send to their default branches.
        int type = itemList.get(position).getType();

        if (type == 0) {
            flag = 0;
        } else if (type == 1) {
            flag = 1;
        } else if (type == 2) {
            flag = 2;
        }
        return flag;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Java matches case labels whatever their order, so the default placed before case 2 only
        // catches unmapped types such as -1.
        switch (holder.getItemViewType()) {
            case 0:
                HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
                headerHolder.getTitleTxt().setText(itemList.get(position).getSection().getName());
                break;
            case 1:
                HeaderViewHolder blankHeaderHolder = (HeaderViewHolder) holder;
                // Holders are recycled, so the title is cleared explicitly or it would keep a
                // previous section's name.
                blankHeaderHolder.getTitleTxt().setText("");
                break;
            default:
                // Unmapped rows show capacity and unallocated seats only, with no table number,
                // tag or click handler.
                TableListViewHolder tableHolder1 = (TableListViewHolder) holder;
                tableHolder1.getCapctxt().setText("" + itemList.get(position).getDineTable().getCapacity());
                addTables(tableHolder1.getTableLL(), position, itemList.get(position).getDineTable().getCapacity(), false);
                break;
            case 2:
                TableListViewHolder tableHolder = (TableListViewHolder) holder;
                tableHolder.getCapctxt().setText("" + itemList.get(position).getDineTable().getCapacity());
                tableHolder.getTableNoTxt().setText("#" + itemList.get(position).getDineTable().getTable_number());
                BLog.e(LOG_TAG, "isAllocated - " + itemList.get(position).getDineTable().isAllocated());
                // isAllocated returns a String, so it is compared to "true" here; a null value
                // counts as not allocated.
                if ("true".equals(itemList.get(position).getDineTable().isAllocated())) {
                    tableHolder.getTagTxt().setVisibility(View.VISIBLE);
                    tableHolder.getTagTxt().setText("[ ALLOCATED ]");
                } else {
                    tableHolder.getTagTxt().setVisibility(View.GONE);
                }
                // Boolean.parseBoolean also returns false for null, so a missing flag draws the
                // normal seat layout.
                addTables(tableHolder.getTableLL(), position, itemList.get(position).getDineTable().getCapacity(), Boolean.parseBoolean(itemList.get(position).getDineTable().isAllocated()));

                // The check mark is set on every bind from the row's own flag because a recycled
                // holder may still show another row's check.
                if (fragment.isMultipleTableSelection()) {
                    if (itemList.get(position).isMultipleCheck()) {
                        tableHolder.getCheckLayout().setVisibility(View.VISIBLE);
                        itemList.get(position).setMultipleCheck(true);
                    } else {
                        tableHolder.getCheckLayout().setVisibility(View.GONE);
                        itemList.get(position).setMultipleCheck(false);
                    }
                } else {
                    // Outside multi-selection the combine bubble is hidden again on each bind of a
                    // table row.
                    fragment.setCombineBubbleVisibility(View.GONE);
                    tableHolder.getCheckLayout().setVisibility(View.GONE);
                }

                // The listener is replaced on every bind and captures this bind's position; it
                // reads the mode and fragment flags only when clicked.
                tableHolder.getTableLL().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (TableListFragment.CURRENT_MODE == AppConstants.TABLE_LIST_MODE_UPDATION) {
                            BLog.e(LOG_TAG, "Adapter sect - " + itemList.get(position).getSection().getName());
                            DineTableFlow dineTable = itemList.get(position).getDineTable();
                            // In update mode the table and its section are both given status 2 and
                            // saved before the update screen opens.
                            dineTable.setStatus(2);
                            dineTable.save();
                            SectionFlow section = itemList.get(position).getSection();
                            section.setStatus(2);
                            section.save();

                            Intent intent = new Intent(activity, AllocateTableActivity.class);
                            intent.putExtra("isTable", true);

                            // Section detail
                            intent.putExtra("tt_section_name", itemList.get(position).getDineTable().getSection().getName());
                            intent.putExtra("tt_section_id", itemList.get(position).getDineTable().getSection().getId());
                            intent.putExtra("tt_real_section_id", itemList.get(position).getDineTable().getSection().getSection_id());

                            // Floor Detail
                            intent.putExtra("tt_floor_id", itemList.get(position).getSection().getFloor().getId());
                            intent.putExtra("tt_floor_business_id", itemList.get(position).getSection().getFloor().getBusinessId());

                            // Table detail
                            intent.putExtra("tt_table_number", itemList.get(position).getDineTable().getTable_number());
                            intent.putExtra("tt_capacity", itemList.get(position).getDineTable().getCapacity());
                            intent.putExtra("tt_table_id", itemList.get(position).getDineTable().getId());
                            intent.putExtra("tt_table_mobileNo", itemList.get(position).getDineTable().getMobileNo());
                            intent.putExtra("tt_table_allocatedTo", itemList.get(position).getDineTable().getAllocatedTo());
                            intent.putExtra("tt_table_name", itemList.get(position).getDineTable().getName());
                            intent.putExtra("tt_real_table_id", itemList.get(position).getDineTable().getTable_id());
                            activity.startActivity(intent);
                        } else if (TableListFragment.CURRENT_MODE == AppConstants.TABLE_LIST_MODE_ALLOCATION) {
                            // The allocation intent carries the same extras as the update one plus
                            // tt_table_is_allocated.
                            Intent intent = new Intent(activity, AllocateTableDialogActivity.class);
                            intent.putExtra("isTable", true);

                            // Section detail
                            intent.putExtra("tt_section_name", itemList.get(position).getDineTable().getSection().getName());
                            intent.putExtra("tt_section_id", itemList.get(position).getDineTable().getSection().getId());
                            intent.putExtra("tt_real_section_id", itemList.get(position).getDineTable().getSection().getSection_id());

                            // Floor Detail
                            intent.putExtra("tt_floor_id", itemList.get(position).getSection().getFloor().getId());
                            intent.putExtra("tt_floor_business_id", itemList.get(position).getSection().getFloor().getBusinessId());

                            // Table detail
                            intent.putExtra("tt_table_number", itemList.get(position).getDineTable().getTable_number());
                            intent.putExtra("tt_capacity", itemList.get(position).getDineTable().getCapacity());
                            intent.putExtra("tt_table_id", itemList.get(position).getDineTable().getId());
                            intent.putExtra("tt_table_is_allocated", itemList.get(position).getDineTable().isAllocated());
                            intent.putExtra("tt_table_mobileNo", itemList.get(position).getDineTable().getMobileNo());
                            intent.putExtra("tt_table_allocatedTo", itemList.get(position).getDineTable().getAllocatedTo());
                            intent.putExtra("tt_table_name", itemList.get(position).getDineTable().getName());
                            intent.putExtra("tt_real_table_id", itemList.get(position).getDineTable().getTable_id());

                            BLog.e(LOG_TAG, "tt_real_table_id- " + itemList.get(position).getDineTable().getTable_id());
                            BLog.e(LOG_TAG, "tt_table_id- " + itemList.get(position).getDineTable().getId());

                            BLog.e(LOG_TAG, "adapter position - " + position);
                            // In multi-selection the intent built above is never started; the
                            // click only toggles the row and updates the bubble.
                            if (fragment.isMultipleTableSelection()) {
                                fragment.setCombineBubbleVisibility(View.VISIBLE);

                                // Allocated tables cannot be checked; clicking one shows the
                                // bubble but leaves cnt and its text unchanged.
                                if (!Boolean.parseBoolean(itemList.get(position).getDineTable().isAllocated())) {
                                    if (itemList.get(position).isMultipleCheck()) {
                                        BLog.e(LOG_TAG, "uncheck");
                                        tableHolder.getCheckLayout().setVisibility(View.GONE);
                                        itemList.get(position).setMultipleCheck(false);
                                        // Subtracting the same capacity that was added keeps cnt
                                        // equal to the sum of the checked rows.
                                        cnt = cnt - itemList.get(position).getDineTable().getCapacity();
                                    } else {
                                        BLog.e(LOG_TAG, "check");
                                        tableHolder.getCheckLayout().setVisibility(View.VISIBLE);
                                        itemList.get(position).setMultipleCheck(true);
                                        cnt = cnt + itemList.get(position).getDineTable().getCapacity();
                                    }
                                    // The bubble shows the combined seat count of all checked
                                    // tables.
                                    fragment.setCombineBubbleTxt("" + cnt);
                                }

                            } else {
                                fragment.setCombineBubbleVisibility(View.GONE);
                                tableHolder.getCheckLayout().setVisibility(View.GONE);

                                // Guest extras are added only for a single-table allocation and
                                // only when the fragment is adding a guest.
                                if (fragment.isAddGuest()) {
                                    BLog.e(LOG_TAG, "guest_phn_number - " + fragment.getGuestPhoneNumber());
                                    intent.putExtra("guest_phn_number", fragment.getGuestPhoneNumber());
                                    intent.putExtra("add_guest", true);

                                }
                                // In this case no dialog opens: the chosen table's id goes back to
                                // the calling screen with result code FEEDBACK_REQUEST_ID and the
                                // activity finishes.
                                if (fragment.isOnlyAllocatedTable()) {
                                    BLog.e(LOG_TAG, "isOnlyAllocatedTable");
                                    final Intent returnIntent = new Intent();
                                    returnIntent.putExtra("table_id", itemList.get(position).getDineTable().getId());
                                    activity.setResult(AppConstants.FEEDBACK_REQUEST_ID, returnIntent);
                                    activity.finish();
                                } else {
                                    // The activity receives the dialog's outcome under
                                    // TABLE_ALLOCATION_REQUEST_ID.
                                    activity.startActivityForResult(intent, AppConstants.TABLE_ALLOCATION_REQUEST_ID);
                                }
                            }
                        } else if (TableListFragment.CURRENT_MODE == AppConstants.TABLE_LIST_MODE_DELETION) {
                            // Deletion is refused with a toast while the table is allocated.
                            DineTableFlow dineTable = itemList.get(position).getDineTable();
                            if (Boolean.parseBoolean(dineTable.isAllocated()))
                                Toast.makeText(activity, "Please de-allocate the table first", Toast.LENGTH_LONG).show();
                            else {
                                // The row is deleted from the database, then from the list at the
                                // captured position; notifyDataSetChanged rebinds every row so
                                // each listener captures its new position.
                                dineTable.delete();
                                itemList.remove(position);
                                Toast.makeText(activity, "Table successfully deleted", Toast.LENGTH_LONG).show();
                                notifyDataSetChanged();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Counts header rows as well as table rows.
        return itemList.size();
    }

    /**
     * Resets the combined capacity count to zero
     */
    public void resetCapacityCount() {
        // Only the total is cleared; the rows' multipleCheck flags and the bubble text stay as
        // they are.
        cnt = 0;
    }

    // Draws one rect per two seats; with an odd capacity the last rect hides its second chair
    private void addTables(LinearLayout tableLL, int position, int capacity, boolean isAllocated) {
        // Cleared first because a recycled holder still holds the seat views from its previous
        // bind.
        tableLL.removeAllViews();
        LinearLayout fl;
        // Example: capacity 5 gives remainder 1 and 3 rects, seated 2+2+1; capacity 4 gives 2 full
        // rects; capacity 0 gives none, and an empty container is still added.
        int rects, remainder = capacity % 2;

        if (remainder != 0) {
            rects = (capacity / 2) + 1;
        } else {
            rects = capacity / 2;
        }
        LayoutInflater flow_inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so the inner container can be taken out and attached to
        // tableLL.
        View data = flow_inflater.inflate(R.layout.flow_layout, null);
        fl = (LinearLayout) data.findViewById(R.id.fl);

        for (int j = 0; j < rects; j++) {
            View v;
            TextView txt;
            if (isAllocated) {
                // Allocated tables draw their seats with the unselected rect layout.
                v = flow_inflater.inflate(R.layout.rect_view_unselected, null);

            } else {
                v = flow_inflater.inflate(R.layout.rect_view, null);
            }
            txt = v.findViewById(R.id.ch1);
            // Only the last rect of an odd capacity hides its chair; INVISIBLE keeps its space so
            // every rect stays the same size.
            if (remainder != 0) {
                if (j == rects - 1) {
                    txt.setVisibility(View.INVISIBLE);
                } else {
                    txt.setVisibility(View.VISIBLE);
                }
            } else {
                txt.setVisibility(View.VISIBLE);
            }
            fl.addView(v);
        }
        // The filled container becomes the only child of tableLL.
        tableLL.addView(fl);
    }
}
