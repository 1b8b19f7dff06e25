/*
 * Hosts the loyalty home screen: onCreate hides the action bar, and addFragment places a
 * LoyalityHomeFragment into its frame as a back stack entry. Back handling pops fragments only
 * while more than one entry exists and otherwise finishes. The toolbar home item is routed through
 * the same path.
 */
package com.dalbero.activity.loyality;

import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.store_loyality.LoyalityHomeFragment;

public class LoyalityHomeActivity extends BaseActivity {

    private String title = "";
    public static final String LOG_TAG = "InStoreLoyalityActivity";
    Toolbar toolbar;
    FragmentTransaction ft;
    Fragment currentFragment;
    FragmentManager fm;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_loyality_home );
        Toolbar toolbar = findViewById( R.id.toolbar_pro_loyal );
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
        // With only the initial LoyalityHomeFragment entry the count is 1, so back closes the
        // activity rather than leaving the frame empty.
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
        Fragment newFragment = new LoyalityHomeFragment();
        ft = fm.beginTransaction();
        ft.replace( R.id.pro_frame_loyality, newFragment );
        // Recording this first transaction is what makes the count checked in onBackPressed start
        // at 1.
        ft.addToBackStack( "LoyalityHomeFragment" );
        ft.commit();
    }


}
