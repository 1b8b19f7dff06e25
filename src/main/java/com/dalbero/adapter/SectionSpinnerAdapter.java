/*
 * Spinner adapter that shows each SectionFlow's name in the platform's
 * simple_spinner_dropdown_item layout. getView and getDropDownView both route to getCustomView, so
 * the closed spinner and its dropdown look the same.
 */
package com.dalbero.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalbero.db.flow.SectionFlow;

import java.util.List;

public class SectionSpinnerAdapter extends ArrayAdapter<SectionFlow> {

    private Context activity;
    private List<SectionFlow> data;
    SectionFlow tempValues = null;
    LayoutInflater inflater;

    public SectionSpinnerAdapter(
            Context activitySpinner,
            int textViewResourceId,
            List<SectionFlow> objects,
            Resources resLocal
    ) {
        // The list goes to ArrayAdapter, which answers getCount and getItem, and is also kept in
        // data, which getCustomView reads.
        super(activitySpinner, textViewResourceId, objects);

        /********** Take passed values **********/
        activity = activitySpinner;
        data = objects;
        res = resLocal;

        /***********  Layout inflater used to inflate the row layout **********************/
        inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    /**
     * Inflates a new row on every call and ignores convertView; the text is getName() of the item
     * at position.
     */
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);

        // tempValues is a field, so it holds whichever item was drawn last.
        tempValues = null;
        tempValues = data.get(position);

        ((TextView) row.findViewById(android.R.id.text1)).setText(tempValues.getName());

        return row;
    }

    public Resources res;
}
