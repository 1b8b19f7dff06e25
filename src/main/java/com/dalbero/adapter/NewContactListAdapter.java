/*
 * Shows address book contacts, each with its number, name, initials and a checkbox. The checkbox
 * reflects the contact's checked flag. Tapping the checkbox, or anywhere on the row, flips that
 * flag and adds the contact to the owning fragment's master list or removes it. The model flag is
 * the source of truth, and the checkbox is reset from it on every bind.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.fragment.NewContactsFragment;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.AddressBookContact;
import com.dalbero.viewholder.NewContactViewHolder;

import java.util.List;

public class NewContactListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "NewContactListAdapter";
    Activity activity;
    private UenPreferences preferences;
    private List<AddressBookContact> itemList;
    /**
     * This is the fragment that owns the master list of selected contacts. The click handlers
     * below update it directly.
     */
    private NewContactsFragment fragment;

    public NewContactListAdapter(Activity activity,
                                 List<AddressBookContact> itemList,
                                 NewContactsFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;

        layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.new_contact_item_layout, viewGroup, false);
        return new NewContactViewHolder(layoutView, activity);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        final NewContactViewHolder holder = (NewContactViewHolder) viewHolder;
        final int pos = i;

        holder.getCntNo().setText(itemList.get(pos).getPhoneNumber());
        holder.getCntName().setText(itemList.get(pos).getName());
        holder.getCntInit().setText(AppUtil.getInitials(itemList.get(pos).getName()));
        // The position is stored on the checkbox, and the click listener reads it back from this
        // tag instead of using a captured variable.
        holder.getCntChk().setTag(pos);
        // Both states are set explicitly because a recycled checkbox still holds the state of the
        // last contact it showed.
        if (itemList.get(pos).isChecked()) {
            holder.getCntChk().setChecked(true);
        } else {
            holder.getCntChk().setChecked(false);
        }
        holder.getCntChk().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Integer curPos = (Integer) holder.getCntChk().getTag();

                // The model flag decides the direction of the toggle. CheckBox toggles its own
                // display when clicked, so both flip together. For example, an unchecked contact
                // becomes checked in the view and the model, and is then added to the master list.
                if (itemList.get(curPos).isChecked()) {
                    itemList.get(curPos).setChecked(false);

                    fragment.removeFromMasterList(itemList.get(curPos));
                } else {
                    itemList.get(curPos).setChecked(true);

                    fragment.addToMasterList(itemList.get(curPos));
                }
            }
        });

        holder.getCnt_ll().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the checkbox and runs its listener, so a tap on the row
                // follows exactly the same path as a tap on the box.
                holder.getCntChk().performClick();
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
