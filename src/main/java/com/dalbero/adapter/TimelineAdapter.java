/*
 * Shows timeline entries as rows: the message rendered from HTML, created_at shown as given, and
 * an icon picked from action_type. Rows get no click handling here.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.db.flow.TimelineFlow;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.callbacks.ActivityCallback;
import com.dalbero.viewholder.TimelineViewHolder;

import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter<TimelineViewHolder> {

    private static final String LOG_TAG = "SelectAccountAdapter";
    private List<TimelineFlow> itemList;
    Activity activity;
    UenPreferences preferences;
    ActivityCallback activityCallback;

    /**
     * The cast works only when the activity implements ActivityCallback; otherwise the exception
     * is swallowed and activityCallback stays null, so any use of it needs a null check.
     */
    public TimelineAdapter(Activity activity, List<TimelineFlow> itemList) {
        this.itemList = itemList;
        this.activity = activity;
        preferences = new UenPreferences(activity);
        try {
            activityCallback = (ActivityCallback) activity;
        } catch (Exception e) {
        }
    }

    @Override
    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item_layout, parent, false);
        TimelineViewHolder rcv = new TimelineViewHolder(layoutView, activity);
        return rcv;
    }

    @Override
    public void onBindViewHolder(final TimelineViewHolder holder, final int position) {

        int action_type = itemList.get(position).getAction_type();
        // Html.fromHtml turns markup in the message into styled text; a string with no markup
        // shows as it is.
        holder.messageTxt.setText(Html.fromHtml(itemList.get(position).getMessage()));
        holder.timeTxt.setText(itemList.get(position).getCreated_at());

        // Only action types 1 to 3 set an icon; any other value clears the image view.
        switch (action_type) {
            case 1:
                holder.img.setImageDrawable(activity.getResources().getDrawable(R.drawable.tb_ic));
                break;

            case 2:
                holder.img.setImageDrawable(activity.getResources().getDrawable(R.drawable.pax_ic));
                break;

            case 3:
                holder.img.setImageDrawable(activity.getResources().getDrawable(R.drawable.feedback_timeline_ic));
                break;

            // Clearing is needed because a reused holder would otherwise keep the icon of the row
            // it showed before.
            default:
                holder.img.setImageDrawable(null);
                break;

        }
    }


    @Override
    public int getItemCount() {
        return itemList.size();
    }


}
