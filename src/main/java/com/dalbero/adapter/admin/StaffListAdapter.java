/*
 * Binds StaffModel entries into the team_item_layout row that team members also use, filling in
 * only the staff name. The admin label and the username view are hidden on every bind, since this
 * adapter has neither a role nor a user name to show.
 */
package com.dalbero.adapter.admin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.admin.StaffFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.admin.StaffModel;
import com.dalbero.viewholder.admin.TeamMemberViewHolder;

import java.util.List;

public class StaffListAdapter extends RecyclerView.Adapter<TeamMemberViewHolder> {

    private static final String LOG_TAG = "StaffListAdapter";
    private List<StaffModel> itemList;
    Activity activity;
    private StaffFragment staffFragment;
    private UenPreferences preferences;

    private boolean isUser = false;

    public StaffListAdapter(Activity activity, List<StaffModel> itemList, StaffFragment staffFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.staffFragment = staffFragment;
    }

    @Override
    public TeamMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_layout, parent, false);
        TeamMemberViewHolder rcv = new TeamMemberViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final TeamMemberViewHolder holder, final int position) {

        // Items are read straight from the caller's list, so the list must not change without a
        // matching notify call.
        StaffModel staffModel = itemList.get(position);

        if (staffModel != null) {

            // Set to GONE on each bind rather than left to the layout default, so a reused holder
            // never shows the label.
            holder.getAdminTxt().setVisibility(View.GONE);

            holder.getNameTxt().setText(staffModel.getStaff_name());
            holder.getUsrNameTxt().setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
