/*
 * Hosts the loyalty thank-you screen and acts as a shared holder for the fragments it shows.
 * onCreate creates the listener list, hides the action bar and shows a Loyality_Thankyou fragment.
 * Fragments can then register RefreshDataCallback listeners and call dataUpdated to have every
 * registered listener refresh. A FeedbackMainModel and a TableAllocationModel are kept as activity
 * state, with the feedback model created on first read. Back handling finishes the activity once
 * only the first fragment entry remains.
 */
package com.dalbero.activity.loyality;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.fragment.store_loyality.Loyality_Thankyou;
import com.dalbero.helper.callbacks.RefreshDataCallback;
import com.dalbero.model.feedback.FeedbackMainModel;
import com.dalbero.model.table.TableAllocationModel;

import java.util.ArrayList;
import java.util.List;

public class LoyaltiyThanksActivity extends AppCompatActivity {
    private String title = "";
    public static final String LOG_TAG = "LoyalityThanksActivity";
    Toolbar toolbar;
    FragmentTransaction ft;
    Fragment currentFragment;
    FragmentManager fm;
    private List<RefreshDataCallback> mListeners;
    private TableAllocationModel savedTableAllocationModel=null;
    private FeedbackMainModel  feedbackMainModel;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_loyaltiy_thanks );

        Toolbar toolbar = findViewById( R.id.toolbar_pro_loyalthanks );
        toolbar.setTitle( "" );
        // The list must exist before any listener registers; register and unregister calls made
        // while it is still null are silently ignored.
        mListeners = new ArrayList<>();
        toolbar.setTitleTextColor( Color.WHITE );
        setSupportActionBar( toolbar );
        getSupportActionBar().hide();
        fm = getSupportFragmentManager();
        addFragment();
    }

    public FeedbackMainModel getFeedbackMainModel() {
        // Created lazily, so callers always get a non-null model, even after it was reset with
        // setFeedbackMainModel(null).
        if (feedbackMainModel==null) {
            feedbackMainModel = new FeedbackMainModel();
        }
        return feedbackMainModel;
    }
    public void setFeedbackMainModel(FeedbackMainModel feedbackMainModel) {
        this.feedbackMainModel = feedbackMainModel;
    }

    private void handleCompletion() {
        if (feedbackMainModel!=null) {
            if (!TextUtils.isEmpty(feedbackMainModel.getStaff_name()) && feedbackMainModel.getStaff_name().equalsIgnoreCase("Select team member") && TextUtils.isEmpty(feedbackMainModel.getTableNo())) {
                setFeedbackMainModel(null);
                setSavedTableAllocationModel(null);
            }
            else {
                setSavedTableAllocationModel(null);
                setFeedbackMainModel(null);
            }
        }
        else {
            setSavedTableAllocationModel(null);
            setFeedbackMainModel(null);
        }

    }
    @Override
    public void onBackPressed()
    {


        int count = fm.getBackStackEntryCount();
        // A count of 1 means only the Loyality_Thankyou entry added in onCreate is left, so the
        // activity finishes instead of popping to an empty frame.
        if ( count > 1 )
        {
            super.onBackPressed();
        }
        else
        {
            finish();
        }

    }
    public void setSavedTableAllocationModel ( TableAllocationModel savedTableAllocationModel )
    {
        this.savedTableAllocationModel = savedTableAllocationModel;
    }
    public synchronized void registerDataUpdateListener(RefreshDataCallback listener) {
        // ArrayList accepts duplicates, so a listener registered twice is refreshed twice per
        // dataUpdated call, and each unregister removes only one occurrence.
        if ( mListeners != null  ) mListeners.add(listener);
    }

    public synchronized void unregisterDataUpdateListener(RefreshDataCallback listener) {
        if ( mListeners != null  ) mListeners.remove(listener);
    }

    /**
     * Notifies listeners in registration order under the activity's lock, the same lock that
     * register and unregister take.
     */
    public synchronized void dataUpdated(){
        for(RefreshDataCallback listener : mListeners){
            listener.refresh();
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
        Fragment newFragment = new Loyality_Thankyou();
        ft = fm.beginTransaction();
        ft.replace( R.id.pro_frame_loyality_thanks, newFragment );
        ft.addToBackStack( "Loyality_Thankyou" );
        ft.commit();
    }


}
