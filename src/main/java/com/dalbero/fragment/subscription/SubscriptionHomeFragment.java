/*
 * A menu screen of cards, each of which starts an activity when clicked; nothing is loaded from
 * the network or from storage here. onCreateView inflates the layout, creates the preferences
 * helper and wires every card in initViews. The customer-subscriptions card and the
 * view-subscriptions card both open SubscriptionViewPagerActivity, while the search card opens
 * AddSubsciptionActivity in its "search" mode. The corporate package card gets a listener but is
 * then hidden.
 */
package com.dalbero.fragment.subscription;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.dalbero.R;
import com.dalbero.activity.subscription.AddSubsciptionActivity;
import com.dalbero.activity.subscription.CreateCorporatePackageActivity;
import com.dalbero.activity.subscription.HourManagementViewPagerActivity;
import com.dalbero.activity.subscription.RecentSubscriptionsActivity;
import com.dalbero.activity.subscription.SubscriptionDashboardActivity;
import com.dalbero.activity.subscription.SubscriptionViewPagerActivity;
import com.dalbero.helper.UenPreferences;

public class SubscriptionHomeFragment extends Fragment {
    private static final String LOG_TAG = "SubscriptionHomeFragment";

    private View rootView;

    private UenPreferences preferences;

    private CardView corporate_pkg_card;
    private CardView hour_card;
    private CardView subsCustCard;
    private CardView searchCustCard;
    private CardView viewSubsCard;
    private CardView recentSubsCard;
    private CardView dashCard;


    public SubscriptionHomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subscription_fragment_home_layout, container, false);
        preferences = new UenPreferences(getActivity());
        initViews();

        return rootView;
    }
    /**
     * Binds all seven cards, and each listener builds an explicit Intent with the hosting activity
     * as context, so the listeners must only fire while the fragment is attached.
     */
    private void initViews(){
        hour_card = rootView.findViewById(R.id.hour_card);
        corporate_pkg_card = rootView.findViewById(R.id.corporate_pkg_card);
        dashCard = rootView.findViewById(R.id.dashboard_card);
        subsCustCard = rootView.findViewById(R.id.subs_cust_card);
        searchCustCard = rootView.findViewById(R.id.search_cust_card);
        viewSubsCard = rootView.findViewById(R.id.view_subs_card);
        recentSubsCard = rootView.findViewById(R.id.recent_subs_card);

        corporate_pkg_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CreateCorporatePackageActivity.class);
                startActivity(intent);
            }
        });

        // Same destination as the view-subscriptions card below; the two cards lead to one screen.
        subsCustCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubscriptionViewPagerActivity.class);
                startActivity(intent);
            }
        });

        searchCustCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddSubsciptionActivity.class);
                // The "target" extra selects the mode of AddSubsciptionActivity;
                // SubscriptionPackageFragment starts the same activity with "add" and a package
                // model instead.
                intent.putExtra("target","search");
                startActivity(intent);
            }
        });

        viewSubsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubscriptionViewPagerActivity.class);
                startActivity(intent);
            }
        });

        recentSubsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecentSubscriptionsActivity.class);
                startActivity(intent);
            }
        });

        dashCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SubscriptionDashboardActivity.class);
                startActivity(intent);
            }
        });

        hour_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), HourManagementViewPagerActivity.class);
                startActivity(intent);
            }
        });

        // Set to GONE after its listener is attached, so the card takes no layout space and cannot
        // be clicked, though its listener remains wired.
        corporate_pkg_card.setVisibility(View.GONE);
    }

}
