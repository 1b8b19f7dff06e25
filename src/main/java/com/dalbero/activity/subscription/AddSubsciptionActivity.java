package com.dalbero.activity.subscription;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.subscription.AddSubscriptionFragment;

/**
 * Hosts AddSubscriptionFragment, which draws its own header with a back button. The intent's extras ("target": "add" with a "subs_model", or "search") go to the fragment as its arguments.
 */
public class AddSubsciptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_subscription);

        if (savedInstanceState == null) {
            AddSubscriptionFragment fragment = new AddSubscriptionFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.add_subscription_frame, fragment);
            ft.commit();
        }
    }
}
