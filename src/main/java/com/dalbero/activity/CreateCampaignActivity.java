/*
 * Hosts the campaign screens in one frame, starting with the create-campaign fragment. It keeps
 * the toolbar title and the record of the visible fragment in step with the fragment back stack. A
 * back-stack listener updates both whenever the stack changes, and on a restored instance the
 * listener is run once by hand. Back and the toolbar's up arrow pop fragments until only the first
 * entry remains, then finish the activity. Activity results are forwarded to the recorded
 * fragment.
 */
package com.dalbero.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.CreateCampaignFragment;
import com.dalbero.fragment.campaign.CampaignListFragment;

public class CreateCampaignActivity extends BaseActivity {

    public final String LOG_TAG = "CreateCampaignActivity";
    FragmentManager fm;
    FragmentTransaction ft;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_campaign);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_add_cust);
        toolbar.setTitle("Create Campaign");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        // currentFragment is updated from this listener, and looked up again on restore. Fragments
        // other than the two known types leave the previous title in place.
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.campaign_frame);
                if (currentFragment != null) {
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
                    if (currentFragment instanceof CreateCampaignFragment) {
                        toolbar.setTitle("Create Campaign");
                    } else if (currentFragment instanceof CampaignListFragment) {
                        toolbar.setTitle("Campaigns");
                    }
                }
            }
        };
        fm.addOnBackStackChangedListener(backStackListener);

        // Only a fresh start adds the first fragment, because after recreation the fragment
        // manager restores the stack itself and adding again would push another entry. Calling the
        // listener directly sets currentFragment and the title, since restoring does not fire a
        // back-stack change.
        if (savedInstanceState == null) {
            addFragment();
        } else {
            backStackListener.onBackStackChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is on the back stack too, so a count of 1 means only it is showing.
        // Popping it would leave the frame empty, so the activity finishes instead. With a count
        // of 2, the pop returns to the previous fragment.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Focus is requested first because the input method attaches to the focused view.
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            // The up arrow follows the same rules as the back key.
            onBackPressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void addFragment() {

        this.ft = this.fm.beginTransaction();
        this.ft.replace(R.id.campaign_frame, new CreateCampaignFragment());
        this.ft.addToBackStack("CreateCampaignFragment");
        this.ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go to whichever fragment was last recorded, by the back-stack listener or on
        // restore. Nothing is forwarded while it is still null.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
