/*
 * Spinner adapter that takes RouteModel objects but draws its row text and count from a separate
 * names list. Both the closed spinner and the drop-down use the same simple_spinner_dropdown_item
 * row, inflated fresh on every call.
 */
package com.dalbero.adapter;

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

public class SenderIdSpinnerAdapter extends ArrayAdapter<RouteModel> {
    private Context activity;
    private List<RouteModel> data;
    RouteModel tempValues = null;
    ArrayList<String> names;
    LayoutInflater inflater;
    public Resources res;

    public SenderIdSpinnerAdapter(
            Context activity,
            int textViewResourceId,
            List<RouteModel> objects,
            Resources resLocal, ArrayList<String> names
    ) {
        // ArrayAdapter keeps objects for getItem, while the text shown comes from names, so the
        // two lists must line up by position.
        super(activity, textViewResourceId, objects);
        this.activity = activity;
        this.data = objects;
        this.res = resLocal;
        this.names = names;
        inflater = (LayoutInflater) activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getCustomView(position, convertView, parent);
    }

    @Override
    public int getCount() {
        // The spinner asks for indexes up to names.size() - 1, so objects must be at least that
        // long for getItem to return the matching route.
        return names.size();
    }

    // Builds a row showing the name at the given position ( called names.size() times )
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new row.
        View row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        TextView label = (TextView) row.findViewById(android.R.id.text1);
        label.setText(names.get(position));
        return row;
    }
}
