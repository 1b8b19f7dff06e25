/*
 * Binds TeamModel entries into team_item_layout rows with the member's name and user name, and
 * shows the admin label only when addoRole is exactly "1". The label's visibility is set both ways
 * on each bind, so a reused holder never carries it over from an earlier row.
 */
package com.dalbero.adapter.admin;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.admin.TeamMemberFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.admin.TeamModel;
import com.dalbero.viewholder.admin.TeamMemberViewHolder;

import java.util.List;

public class TeamMemberListAdapter extends RecyclerView.Adapter<TeamMemberViewHolder> {

    private static final String LOG_TAG = "ExpensesListAdapter";
    private List<TeamModel> itemList;
    Activity activity;
    private TeamMemberFragment teamMemberFragment;
    private UenPreferences preferences;

    private boolean isUser = false;

    public TeamMemberListAdapter(Activity activity, List<TeamModel> itemList, TeamMemberFragment teamMemberFragment) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        this.teamMemberFragment = teamMemberFragment;
    }

    @Override
    public TeamMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_layout, parent, false);
        TeamMemberViewHolder rcv = new TeamMemberViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final TeamMemberViewHolder holder, final int position) {

        TeamModel teamModel = itemList.get(position);

        if (teamModel != null) {

            // The null check runs before equals, so a missing role hides the label instead of
            // throwing. For example, "1" shows it, and "2", "" or null hide it.
            if (teamModel.getAddoRole() != null && !teamModel.getAddoRole().isEmpty() && (teamModel.getAddoRole().equals("1"))) {
                holder.getAdminTxt().setVisibility(View.VISIBLE);
            } else {
                holder.getAdminTxt().setVisibility(View.GONE);
            }

            holder.getNameTxt().setText(teamModel.getName());
            // Sets the text every time so a reused row never keeps an earlier member's user name.
            holder.getUsrNameTxt().setText(teamModel.getUserName());
        }

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
