package com.dalbero.activity.campaign;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.campaign.SelectOptionFragment;

/**
 * Hosts SelectOptionFragment, where the options of a "checkbox" segment are picked. The intent's
 * "segment_model" and "overwrite" extras go to the fragment as its arguments, and the fragment
 * returns the pick as this activity's result (code 105).
 */
public class SelectOptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_option);

        Toolbar toolbar = findViewById(R.id.toolbar_select_option);
        toolbar.setTitle("Select Options");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) return;

        SelectOptionFragment fragment = new SelectOptionFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.select_option_frame, fragment);
        ft.commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
