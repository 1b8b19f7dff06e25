/*
 * Shows the accounts a user can switch to, one row each with name, "locality, city" and a logo.
 * The logo is loaded with Picasso from a fixed host path plus the model's logo file name. Tapping
 * a row clears several local database tables and saves the chosen user and the whole list into
 * UenPreferences. It also resets the check-in, feedback and menu preference values, then starts
 * HomeActivity with "isLogin" set to true and finishes the hosting activity. The goHome flag only
 * decides whether an extra log line is written, because both branches start HomeActivity the same
 * way.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.HomeActivity;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.ActivityCallback;
import com.dalbero.model.UserModel;
import com.dalbero.viewholder.AccountViewHolder;

import java.util.ArrayList;

public class SelectAccountAdapter extends RecyclerView.Adapter<AccountViewHolder> {
    private static final String LOG_TAG = "SelectAccountAdapter";
    Activity activity;
    private ArrayList<UserModel> itemList;
    UenPreferences preferences;
    boolean goHome;
    MaterialDialog dialog;
    /**
     * Set only when the activity implements ActivityCallback; otherwise the failed cast is caught
     * and the field stays null.
     */
    ActivityCallback activityCallback;

    public SelectAccountAdapter(Activity activity, ArrayList<UserModel> itemList, boolean goHome, MaterialDialog dialog) {
        this.itemList = itemList;
        this.activity = activity;
        // One preferences instance, built from the activity, is shared by the click listener of
        // every row.
        preferences = new UenPreferences(activity);
        this.goHome = goHome;
        this.dialog = dialog;
        try {
            activityCallback = (ActivityCallback) activity;
        } catch (Exception e) {

        }
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.business_select_item_layout, parent, false);
        AccountViewHolder rcv = new AccountViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, final int position) {
        holder.nameTxt.setText(itemList.get(position).getName());
        // Plain string concatenation, so a null locality or city shows up as the text "null".
        holder.localityTxt.setText(itemList.get(position).getLocality() + ", " + itemList.get(position).getCity());
        String logoURL = itemList.get(position).getLogo();
        BLog.e(LOG_TAG, "logoURL - " + logoURL);

        // A null or empty logo starts no load; any pending load is cancelled and the image view is cleared.
        if (logoURL != null && !logoURL.isEmpty()) {
            // Failures only print the stack trace, so the view keeps whatever it showed before.
            Picasso.get().load("http://www.logohost.example/images/addo/logos/" + logoURL).into(holder.logo, new Callback() {
                @Override
                public void onSuccess() {
                    //No need to do anything here.
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            // Holders are recycled, so a row without a logo could otherwise still receive an image
            // requested for an earlier row bound to this holder.
            Picasso.get().cancelRequest(holder.logo);
            holder.logo.setImageDrawable(null);
        }

        holder.selectAccLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Offer, table and feedback data from the account in use are dropped before any
                // preference is switched, so the next account starts with empty local tables.
                DatabaseUtil.removeAllOffers();
                DatabaseUtil.removeAllTables();
                DatabaseUtil.removeAllFeedbacks();
                DatabaseUtil.removeAllFeedbackList();
                preferences.setIsMultipleAccount(true);
                // position is fixed when the row is bound and is read from itemList only when the
                // row is tapped.
                UserModel userModel = itemList.get(position);
                preferences.setUserDataWithoutPassword(userModel);
                preferences.setLogin(true);
                preferences.setFirstTime(false);
                // The full list is stored along with the chosen user, next to the multiple-account
                // flag set above.
                preferences.setAllUserData(itemList);
                preferences.setCheckInSubModule("");
                preferences.setFeedbackSequence("");
                preferences.setFeedbackSmilyes("0");
                preferences.resetMenuData();
                if (goHome) {
                    BLog.e(LOG_TAG, "goHome");
                    Intent homeIntent = new Intent(activity, HomeActivity.class);
                    homeIntent.putExtra("isLogin", true);
                    activity.startActivity(homeIntent);
                    // Finishing removes the account-selection screen, so Back from HomeActivity
                    // does not return to it.
                    activity.finish();
                } else {
                    Intent homeIntent = new Intent(activity, HomeActivity.class);
                    homeIntent.putExtra("isLogin", true);
                    activity.startActivity(homeIntent);
                    activity.finish();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }
}
