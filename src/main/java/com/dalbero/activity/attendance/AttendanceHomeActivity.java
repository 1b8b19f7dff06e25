package com.dalbero.activity.attendance;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.attendance.AttendanceHomeFragment;

/**
 * Attendance screen: mark today's attendance and see this month's days. Titled with the "title"
 * extra, or "Attendance" without one.
 */
public class AttendanceHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rider_host);

        if (getSupportActionBar() != null) {
            String title = getIntent().getStringExtra("title");
            getSupportActionBar().setTitle(title != null && !title.isEmpty() ? title : "Attendance");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            AttendanceHomeFragment fragment = new AttendanceHomeFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rider_host_frame, fragment)
                    .commit();
        }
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
