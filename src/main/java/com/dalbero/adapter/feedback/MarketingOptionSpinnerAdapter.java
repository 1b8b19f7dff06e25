/*
 * Feeds a spinner from a plain list of option strings: the row count and every label come from the
 * options list, while the RouteModel list is only handed to the ArrayAdapter superclass. Both the
 * closed spinner view and each dropdown entry go through getCustomView, which inflates the
 * platform's simple spinner dropdown item and writes options.get(position) into its text1 view.
 */
package com.dalbero.adapter.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.model.RouteModel;

import java.util.ArrayList;
import java.util.List;

public class MarketingOptionSpinnerAdapter extends ArrayAdapter<RouteModel> {
    // declaring our list of items
    private List<RouteModel> data;

    RouteModel tempValues=null;
    LayoutInflater inflater;
    private Context activity;
    public Resources res;
    ArrayList<String> options;

    /************  MarketingOptionSpinnerAdapter Constructor *****************/
    public MarketingOptionSpinnerAdapter(Context context, int resourceId, List<RouteModel> routeModels, Resources resLocal,ArrayList<String> options)
    {
        super(context, resourceId, routeModels);
        /********** Take passed values **********/
        activity = context;
        data = routeModels;
        res = resLocal;
        this.options = options;

        /***********  Layout inflater used to build each row **********************/
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    // Provides a view for an AdapterView (ListView, GridView, etc.)
    public View getDropDownView(int position, View convertView,ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }
    public View getView(int position, View convertView,ViewGroup parent)
    {
        return getCustomView(position, convertView, parent);
    }

    public int getCount()
    {
        // The count comes from options, not from the RouteModel list, so positions always index
        // options; for example, three strings give three rows even when the RouteModel list is
        // empty.
        return options.size();

    }

    // This function is called for each row ( Called options.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent)
    {
        View row;

        // A fresh row is inflated on every call and convertView is ignored, so each returned view
        // is new.
        row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        /*************  TextView  *************/
        TextView label = (TextView)row.findViewById(android.R.id.text1);

        label.setText(options.get(position));
        return row;
    }
}
