/*
 * Shows each MenuCategoryModel in a spinner by its name, using the same platform drop-down row
 * layout for both the closed spinner and its open list.
 */
package com.dalbero.adapter.menu;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.model.menu.MenuCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CategorySpinnerAdapter extends ArrayAdapter<MenuCategoryModel> {
    private List<MenuCategoryModel> menuCategoryModelList= new ArrayList<>();
    private Activity activity;
    public CategorySpinnerAdapter(Activity activity,int spinnerItemLayout, List<MenuCategoryModel> menuCategoryModels) {
        super(activity,spinnerItemLayout,menuCategoryModels);
        this.activity=activity;
        // The same list is handed to ArrayAdapter, so positions given by the spinner index this
        // list directly.
        this.menuCategoryModelList=menuCategoryModels;
    }

    @Override
    public View getDropDownView(int  position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new platform drop-down row on every call instead of reusing convertView, then
     * sets its text1 label to the category name at that position.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {



        LayoutInflater inflater = activity.getLayoutInflater();
        View row = inflater.inflate(
                android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        label.setText(menuCategoryModelList.get(position).getName());

        return row;
    }

}
