/*
 * Holds one team-member row of a RecyclerView, finding its name, user-name and admin text views
 * once at construction so binding code can fill them through the getters without searching the row
 * again.
 */
package com.dalbero.viewholder.admin;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;

public class TeamMemberViewHolder extends RecyclerView.ViewHolder {

    Activity activity;
    private TextView nameTxt, usrNameTxt, adminTxt;

    public TeamMemberViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;


        // Each lookup returns null if the inflated row has no view with that id.
        nameTxt = itemView.findViewById(R.id.name_txt);
        usrNameTxt = itemView.findViewById(R.id.usr_name_txt);
        adminTxt = itemView.findViewById(R.id.admin_txt);
    }

    public TextView getNameTxt() {
        return nameTxt;
    }

    public TextView getUsrNameTxt() {
        return usrNameTxt;
    }

    public TextView getAdminTxt() {
        return adminTxt;
    }
}
