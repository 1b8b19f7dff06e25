/*
 * Installs this screen's own toolbar as the action bar, with a white title and an Up arrow. On
 * first creation it places KitchenUnserverdOrderFragment in kitchen_frame. Up closes the screen.
 */
package com.dalbero.activity.kitchen;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.kitchen.KitchenUnserverdOrderFragment;

/**
 * The kitchen screen: unserved order tickets in kitchen_frame.
 */
public class KitchenHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kitchen_home);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title colour is set on the toolbar before setSupportActionBar makes it the action
        // bar.
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        // The action bar now wraps the toolbar installed just above; the guard still covers a null
        // result.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Kitchen Orders");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // After recreation the fragment manager restores the ticket fragment, so replacing again
        // would only create a duplicate.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.kitchen_frame, new KitchenUnserverdOrderFragment());
            ft.commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // No fragment back stack is used here, so Up simply closes the screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
