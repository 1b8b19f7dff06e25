package com.dalbero.adapter.menu;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.model.menu.MenuCategoryModel;

import java.util.List;

/**
 * Custom adapter (subclassing ArrayAdapter) that shows the name of each menu category
 * in both the spinner box and its dropdown.
 *
 * Both of these methods are overridden
 * 1) getDropDownView
 * 2) getView
 *
 */

public class ItemSpinnerAdapter extends ArrayAdapter<MenuCategoryModel> {

    private static final String LOG_TAG = "ItemSpinnerAdapter";
    private Activity activity;
    private List<MenuCategoryModel> data;
    public Resources res;
    MenuCategoryModel tempValues = null;
    LayoutInflater inflater;

    /**
     * data must stay the same list handed to super. The row count comes from the superclass, while
     * rows are read from data.
     */
    public ItemSpinnerAdapter(Activity activity, int textViewResourceId, List<MenuCategoryModel> objects, Resources resources) {
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        data = objects;
        res = resources;

        inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        // The dropdown and the closed spinner share one row builder, so both show the category
        // name in the same platform layout.
        return getCustomView(position, convertView, parent);
    }

    // Called for each row of the spinner box
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Builds a fresh row on each call; convertView is never reused. position must be a valid index
     * into data.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // Inflating the layout for the custom Spinner
        View layout = activity.getLayoutInflater().inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        // Getting the data model object from the passed selected index
        tempValues = null;
        tempValues = data.get(position);

        TextView spinnerTxt = (TextView) layout.findViewById(android.R.id.text1);
        spinnerTxt.setText(tempValues.getName());
        return layout;
    }
}
