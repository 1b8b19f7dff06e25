/*
 * Hosts the loyalty form screen: onCreate reads an offerId extra from the launching intent, hides
 * the action bar, and addFragment places one LoyalityFormFragment into the frame with that id in
 * its arguments bundle. Back presses pop the fragment stack only when it holds more than one
 * entry. Otherwise the activity finishes, so the single initial entry is never popped to leave an
 * empty frame.
 */
package com.dalbero.activity.loyality;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.fragment.store_loyality.LoyalityFormFragment;

public class LoyalityFormActivity extends AppCompatActivity {

    private String title = "";
    public static final String LOG_TAG = "LoyalityFormActivity";
    Toolbar toolbar;
    FragmentTransaction ft;
    Fragment currentFragment;
    FragmentManager fm;
    private String offerId;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_loyality_form );
        Intent intent = getIntent();
        if (intent !=null) {
            // Stays null when the intent carries no offerId extra, and that null is passed on
            // unchanged in the fragment's arguments.
            offerId = intent.getStringExtra("offerId");
        }
        Toolbar toolbar = findViewById( R.id.toolbar_pro_loyalform );
        toolbar.setTitle( "" );
        toolbar.setTitleTextColor( Color.WHITE );
        setSupportActionBar( toolbar );
        getSupportActionBar().hide();
        fm = getSupportFragmentManager();
        addFragment();
    }


    @Override
    public void onBackPressed()
    {


        int count = fm.getBackStackEntryCount();
        // addFragment puts one entry on the back stack, so a count of 1 means only the form is
        // showing, and the activity finishes instead of popping it.
        if ( count > 1 )
        {
            super.onBackPressed();
        }
        else
        {
            finish();
        }

    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item )
    {
        switch ( item.getItemId() )
        {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected( item );
        }
    }

    private void addFragment()
    {
        Bundle newBundleData = new Bundle();
        Fragment newFragment = new LoyalityFormFragment();
        ft = fm.beginTransaction();
        ft.replace( R.id.pro_frame_loyality_form, newFragment );

        newBundleData.putString("offerId",offerId);

        newFragment.setArguments(newBundleData);

        ft.addToBackStack( "LoyalityFormFragment" );
        ft.commit();
    }


}
