/*
 * Shows each phonebook group as a card with its name, its total contact count and an unsynced
 * count read from DatabaseUtil. What a tap on the card does depends on the owning fragment's
 * target. In "picker" mode a confirmed tap asks the fragment to add its phone to the group. In
 * "segment" mode the group goes back to the calling screen as a SegmentModel result and the
 * activity finishes. Otherwise the group's detail screen opens. A separate edit control opens
 * PhonebookActivity in update mode for the same group.
 */
package com.dalbero.adapter.phonebook;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.activity.phonebook.PhonebookActivity;
import com.dalbero.activity.phonebook.PhonebookViewGroupActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.fragment.phonebook.PhonebookGroupListFragment;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.SegmentModel;
import com.dalbero.model.phonebook.PhonebookGroupModel;
import com.dalbero.viewholder.phonebook.PhonebookGroupListViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Group Adapter to list the imported groups
 *
 */
public class PhonebookGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "PhonebookGroupAdapter";
    Activity activity;
    /**
     * The constructor replaces this empty default with the caller's list, so the adapter reads the
     * same list instance that the fragment holds and changes it makes show up after a notify.
     */
    private List<PhonebookGroupModel> itemList = new ArrayList<>();

    private UenPreferences preferences;
    private PhonebookGroupListFragment fragment;

    public PhonebookGroupAdapter(Activity activity, List<PhonebookGroupModel> itemList, PhonebookGroupListFragment fragment) {
        this.itemList = itemList;
        this.activity = activity;
        this.fragment = fragment;
        preferences = new UenPreferences(activity);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        PhonebookGroupListViewHolder viewHolder;
        View v1;
        // The parent is passed only for layout parameters; attachToRoot is false because
        // RecyclerView attaches the row itself.
        v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.phonebook_group_item_layout, parent, false);
        viewHolder = new PhonebookGroupListViewHolder(v1, activity);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        PhonebookGroupListViewHolder vh = (PhonebookGroupListViewHolder) holder;
        vh.getGrpName().setText(itemList.get(position).getGroupName());
        vh.getGrpCnt().setText("Total Contacts: " + itemList.get(position).getCnt());
        // The unsynced count is queried from DatabaseUtil by group id on every bind rather than
        // read from the model, so it reflects the database at the moment the row is bound.
        vh.getPending_txt().setText("Unsynced Contacts: " + DatabaseUtil.getPhonebookGroupCount(itemList.get(position).getGroupId()));
        // The group id is copied into a final local so the anonymous listeners can use it; the
        // segment and detail branches instead read the item again at the captured position when
        // tapped.
        final String grpId = itemList.get(position).getGroupId();
        vh.getGrpCardView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Target is null-checked before equals, so a fragment with no target falls through
                // to the last branch and opens the group's detail screen.
                if (fragment.getTarget() != null && fragment.getTarget().equals("picker")) {
                    MaterialDialog.Builder b = new MaterialDialog.Builder(activity)
                            .title("Add to this group?")
                            .positiveText("Yes")
                            .negativeText("No")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    // The dialog does no work itself: on "Yes" it hands the group
                                    // id and the fragment's own phone value back to the fragment's
                                    // addPhonebookContactApi.
                                    fragment.addPhonebookContactApi(grpId, fragment.getPhone());

                                }
                            });
                    b.show();

                } else if (fragment.getTarget() != null && fragment.getTarget().equals("segment")) {
                    // When the fragment reports an existing segment would be replaced, the same
                    // result is built only after the user confirms; without overwrite the group is
                    // returned immediately.
                    if (fragment.isOverwrite()) {
                        MaterialDialog.Builder b = new MaterialDialog.Builder(activity)
                                .title("Warning")
                                .content("Your previous segment will be overwritten. Are you sure you want to continue?")
                                .positiveText("YES")
                                .negativeText("No")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which) {
                                        Intent i = new Intent();
                                        // The group's name goes into the SegmentModel, while its
                                        // id travels separately under "segment_value" together
                                        // with the "t" = "s" marker.
                                        SegmentModel m = new SegmentModel("0","",itemList.get(position).getGroupName(),"", "","1");
                                        i.putExtra("template_model", m);
                                        i.putExtra("segment_value", itemList.get(position).getGroupId());
                                        i.putExtra("t", "s");
                                        // TEMPLATE_REQUEST_ID is passed as the result code, so the
                                        // caller's onActivityResult has to compare resultCode
                                        // against that constant; finish then delivers the intent.
                                        activity.setResult(AppConstants.TEMPLATE_REQUEST_ID, i);
                                        activity.finish();

                                    }
                                });
                        b.show();

                    } else {
                        Intent i = new Intent();
                        SegmentModel m = new SegmentModel("0","",itemList.get(position).getGroupName(),"", "","1");
                        i.putExtra("template_model", m);
                        i.putExtra("segment_value", itemList.get(position).getGroupId());
                        i.putExtra("t", "s");
                        activity.setResult(AppConstants.TEMPLATE_REQUEST_ID, i);
                        activity.finish();
                    }

                } else {
                    Intent i = new Intent(activity, PhonebookViewGroupActivity.class);
                    // The whole group model is passed as an extra, which compiles only because
                    // PhonebookGroupModel is Serializable or Parcelable; the detail screen
                    // receives a copy, not this list entry.
                    i.putExtra("group_model", itemList.get(position));

                    activity.startActivity(i);
                }

            }
        });
        vh.getGrpEdit().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(activity, PhonebookActivity.class);
                i.putExtra("action", "update");
                // Edit opens the same PhonebookActivity with action "update" and the group model,
                // so that screen knows which group to change.
                i.putExtra("group_model", itemList.get(position));
                activity.startActivity(i);
            }
        });

    }

    private int getGroupProgressValue(long total, long pending) {
        if (total == 0) {
            return 0;
        }
        return (int) ((pending / total) * 100);
    }


    @Override
    public int getItemCount() {
        // Row count is the size of the shared list; an empty list shows no cards.
        return itemList.size();
    }


}
