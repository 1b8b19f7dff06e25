/*
 * Holds the special-instruction input card. Binding ignores the model passed in and only
 * configures the edit text. While isReadOnly is true, both focus flags are cleared so the field
 * cannot take focus or receive typing from a tap.
 */
package com.dalbero.viewholder.food_ordering;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.dalbero.R;
import com.dalbero.helper.callbacks.IBaseModel;
import com.dalbero.helper.callbacks.UpdateViewHolder;
import com.dalbero.model.food_ordering.ModelModel;

import java.util.ArrayList;

public class CartSpecialInstructionViewHolder extends RecyclerView.ViewHolder implements UpdateViewHolder {

    private TextInputEditText si_edt;
    private Activity activity;
    /**
     * Starts true and is not reassigned anywhere in this class, so every bind takes the read-only
     * path.
     */
    private boolean isReadOnly = true;
    private LinearLayout si_ll;
    private ArrayList<ModelModel> cartModelArrayList;

    public CartSpecialInstructionViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        this.cartModelArrayList = cartModelArrayList;
        si_edt = itemView.findViewById(R.id.si_edt);
        si_ll = itemView.findViewById(R.id.si_ll);
    }


    @Override
    public void updateViewHolder(IBaseModel baseModel) {
        // Both flags are cleared so the field takes focus neither from keys nor from a touch. No
        // text is set here.
        if (isReadOnly) {
            si_edt.setFocusable(false);
            si_edt.setFocusableInTouchMode(false);
        }

    }

}
