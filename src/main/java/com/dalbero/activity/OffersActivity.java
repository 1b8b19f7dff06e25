package com.dalbero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.dalbero.R;
import com.dalbero.fragment.OfferListFragment;

/**
 * Hosts the offer screens in offers_frame: OfferListFragment first, and CreateOfferFragment when
 * an offer is added or edited. Both fragments draw their own header with a back button, so the
 * layout's toolbar stays hidden.
 * The intent extras (an optional "t" target such as "camp") become the list's arguments.
 */
public class OffersActivity extends BaseActivity {

    private static final String LOG_TAG = "OffersActivity";
    FragmentManager fm;
    Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offers);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);

        fm = getSupportFragmentManager();
        // The offer adapter starts OfferSettingDialogActivity from this activity, so its result
        // (request 103) is passed on to the fragment found here.
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                currentFragment = fm.findFragmentById(R.id.offers_frame);
                BLog.e(LOG_TAG, "current_fragment - " + currentFragment);
            }
        });

        if (savedInstanceState == null) {
            OfferListFragment fragment = new OfferListFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(R.id.offers_frame, fragment);
            ft.addToBackStack(null);
            ft.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The first fragment is on the back stack too; popping it would leave the frame empty.
        if (fm.getBackStackEntryCount() > 1) {
            super.onBackPressed();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        currentFragment = fm.findFragmentById(R.id.offers_frame);
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
