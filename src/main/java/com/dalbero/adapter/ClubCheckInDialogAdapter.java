/*
 * Shows one row per ClubCheckInDialogModel with an upload percentage label, a progress bar and an
 * optional bitmap preview. The adapter keeps the caller's list reference, so any change to a
 * model's progress only appears after the adapter is notified and the row is rebound.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.model.ClubCheckInDialogModel;
import com.dalbero.viewholder.ClubCheckInDialogViewHolder;

import java.util.List;

public class ClubCheckInDialogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "ClubCheckInDialogAdapter";
    Activity activity;
    private List<ClubCheckInDialogModel> itemList;

    public ClubCheckInDialogAdapter(Activity activity,
                                    List<ClubCheckInDialogModel> itemList) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;

        layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.customer_item_layout, viewGroup, false);
        return new ClubCheckInDialogViewHolder(layoutView, activity);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ClubCheckInDialogViewHolder holder = (ClubCheckInDialogViewHolder) viewHolder;
        // The label joins the raw progress value with text, so a progress of 42 reads "Uploading
        // 42%".
        holder.club_progress_perc.setText("Uploading "+itemList.get(i).getProgress() + "%");
        // The bar takes an int. If getProgress returns a fractional value, the cast drops the
        // fraction: 42.5 shows as 42.5% in the label but 42 on the bar.
        holder.progressBar.setProgress((int) itemList.get(i).getProgress());
        // When the bitmap is null the ImageView is left untouched, so it keeps whatever it showed
        // before this bind.
        if (itemList.get(i).getBitmap() != null) {
            holder.imageView.setImageBitmap(itemList.get(i).getBitmap());
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
