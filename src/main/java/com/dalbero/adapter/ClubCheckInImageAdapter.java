/*
 * Lists ID card images by file name. Each name is appended to a fixed image base URL and loaded
 * into the row's ImageView with Picasso. Tapping an image opens ImageViewActivity with the same
 * full URL in the "img_url" extra. The adapter keeps the caller's list reference, so changes to
 * the list need an adapter notification to show.
 */
package com.dalbero.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.squareup.picasso.Picasso;
import com.dalbero.R;
import com.dalbero.activity.ImageViewActivity;
import com.dalbero.viewholder.ClubCheckInImageViewHolder;

import java.util.List;

public class ClubCheckInImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String LOG_TAG = "ClubCheckInImageAdapter";
    Activity activity;
    /**
     * These are bare file names, not full URLs; the base path is added in onBindViewHolder and
     * again in the click handler.
     */
    private List<String> itemList;

    public ClubCheckInImageAdapter(Activity activity,
                                   List<String> itemList) {
        this.itemList = itemList;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View layoutView;

        layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item_layout, viewGroup, false);
        return new ClubCheckInImageViewHolder(layoutView, activity);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        ClubCheckInImageViewHolder holder = (ClubCheckInImageViewHolder) viewHolder;

        // An empty name skips the Picasso load. The click listener below is still attached, so
        // tapping that row opens the viewer with just the base path.
        if (itemList.get(i).toString() != null && !itemList.get(i).toString().isEmpty()) {
            // Logs each image name at error level, once per bind.
            BLog.e(LOG_TAG, "img - " + itemList.get(i).toString());
            Picasso.get().load("https://www.appvendor.example/images/addo/id_cards/" + itemList.get(i).toString())
                    .into(holder.imageView);
        }

        // The listener is replaced on every bind. It reads the name for position i when the tap
        // happens, not when the row was bound.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ImageViewActivity.class);
                // The URL is built exactly as in the Picasso load above, so the viewer opens the
                // image the tile shows.
                intent.putExtra("img_url", "https://www.appvendor.example/images/addo/id_cards/" + itemList.get(i).toString());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

}
