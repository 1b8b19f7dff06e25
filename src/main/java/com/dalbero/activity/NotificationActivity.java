package com.dalbero.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.fragment.NotificationFragment;
import com.dalbero.helper.callbacks.ActivityCallback;

/**
 * Hosts NotificationFragment in notification_frame, with the launch extras ("t", "p") as its
 * arguments. It implements ActivityCallback because NotificationAdapter casts its activity to it;
 * there is no account dialog here to dismiss.
 */
public class NotificationActivity extends BaseActivity implements ActivityCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Notifications");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState != null) return;

        NotificationFragment fragment = new NotificationFragment();
        fragment.setArguments(getIntent().getExtras());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.notification_frame, fragment);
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

    @Override
    public void dismissAccountCallback() {
    }
}
