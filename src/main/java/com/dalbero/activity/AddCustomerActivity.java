/*
 * Hosts the guest-adding screen: onCreate sets up a toolbar with an up arrow and, on a fresh start
 * only, places an AddGuestFragment into the add_guest_frame container, handing it the launching
 * intent's extras as its arguments. Back and up both go through onBackPressed, which pops the
 * fragment stack only when more than one entry exists and otherwise closes the activity. The
 * keyboard helpers take the field whose window token picks the window to act on.
 */
package com.dalbero.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dalbero.R;
import com.dalbero.fragment.AddGuestFragment;

public class AddCustomerActivity extends BaseActivity {
    EditText phoneEdt;
    TextView resetTxt;
    private String mobileNum;
    FragmentTransaction ft;
    FragmentManager fm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_customer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_add_cust);
        toolbar.setTitle("");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.fm = getFragmentManager();
        Bundle bundle = getIntent().getExtras();
        // Skipped on recreation because the fragment manager restores the fragment already in the
        // container; adding again would stack a second copy.
        if (savedInstanceState == null) {
            addFragment(new AddGuestFragment(), bundle);
        }
    }

    @Override
    public void onBackPressed() {
        // addFragment pushes even the first fragment onto the back stack, so a count of 1 means
        // only the initial screen is left; popping it would leave an empty container, so the
        // activity finishes instead.
        if (this.fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void hideKeyboard(EditText layout) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(layout.getWindowToken(), 0);
    }

    public void showKeyboard(EditText layout) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
        imm.toggleSoftInputFromWindow(layout.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    /**
     * Replaces the container contents and records the transaction under a fixed back-stack name; a
     * null bundle leaves the fragment's arguments untouched.
     */
    public void addFragment(Fragment fragment, Bundle data) {
        if (data != null) {
            fragment.setArguments(data);
        }
        this.ft = this.fm.beginTransaction();
        this.ft.replace(R.id.add_guest_frame, fragment);
        this.ft.addToBackStack("AddGuestFragment");
        this.ft.commit();
    }
}
