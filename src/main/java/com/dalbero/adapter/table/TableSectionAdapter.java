/*
 * Lists dining sections as a selectable strip and, when a section is chosen, builds a new
 * FreshTableListFragment for it and has the owning TableSectionFragment show it in the detail
 * frame. selectedPos marks the highlighted row; a click repaints the old and new rows through
 * notifyItemChanged and then swaps the fragment. isUserAction keeps the rebind that follows a
 * click from swapping the fragment a second time.
 */
package com.dalbero.adapter.table;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.activity.table.TableSectionFragment;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.fragment.table.FreshTableListFragment;
import com.dalbero.viewholder.menu.MenuCategoryViewHolder;

import java.util.List;

public class TableSectionAdapter extends RecyclerView.Adapter<MenuCategoryViewHolder> {
    private static final String LOG_TAG = "TableSectionAdapter";
    Activity activity;
    private List<SectionFlow> itemList;
    private TableSectionFragment tableSectionFragment;

    /**
     * Starts at 0, so the first section is highlighted before any click.
     */
    private int selectedPos = 0;
    private boolean isUserAction = false;

    public TableSectionAdapter(Activity activity, List<SectionFlow> itemList, TableSectionFragment tableSectionFragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.tableSectionFragment = tableSectionFragment;
    }

    @Override
    public MenuCategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;
        v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.menu_category_item_layout, viewGroup, false);

        MenuCategoryViewHolder rcv = new MenuCategoryViewHolder(v, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final MenuCategoryViewHolder holder, final int position) {
        // The selected row gets the app colour with white text, and every other row is reset to
        // white with black text, so a recycled holder never keeps a stale highlight.
        if (selectedPos == position) {
            holder.itemView.setBackgroundColor(activity.getResources().getColor(R.color.app_color));
            holder.nameTxt.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.nameTxt.setTextColor(Color.BLACK);
        }
        holder.nameTxt.setText(itemList.get(position).getName());
        // Only the name text takes clicks, and the listener keeps the position from bind time.
        holder.nameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isUserAction = true;
                BLog.e(LOG_TAG, "name selected");
                // The old row is notified before selectedPos changes so that it repaints
                // unhighlighted, and the second call repaints the new row highlighted.
                notifyItemChanged(selectedPos);
                selectedPos = position;
                notifyItemChanged(selectedPos);
                switchFragment(position);
            }
        });

        // show the first section by default unless the rebind came from a user click
        if (position == 0 && !isUserAction && selectedPos == 0) {
            // A bind of row 0 that does not follow a click replaces the detail fragment again
            // only while row 0 is the selected section.
            switchFragment(position);
        } else
            isUserAction = false;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    private void switchFragment(int pos) {
        // A fresh fragment is built on each call, and its arguments copy the parent's edit,
        // add-guest, phone and only-allocated values at this moment, so later changes to them
        // reach the list only on the next switch.
        FreshTableListFragment tableListFragment = new FreshTableListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("section_flow", itemList.get(pos));
        bundle.putBoolean("isTab", true);
        bundle.putBoolean("edit_mode", tableSectionFragment.isEditMode());
        bundle.putBoolean("add_guest", tableSectionFragment.isAddGuest());
        bundle.putString("guest_phn_number", tableSectionFragment.getGuest_phn_number());
        bundle.putString("t", "read");
        bundle.putBoolean("allocated_table", tableSectionFragment.isOnlyAllocatedTable());
        tableListFragment.setArguments(bundle);
        tableSectionFragment.changeFragment(tableListFragment, R.id.frame_detail);
    }

}
