/*
 * Hosts a non-swipeable pager of delivery order lists. When the "isHistoryTab" argument is true,
 * the pager holds two pages, past orders and missed orders, behind two tap-driven tab labels.
 * Otherwise it holds a single active-orders page and hides the tab row. checkBundle runs in
 * onCreate so the mode is known before onCreateView builds the adapter. Both tab taps and page
 * selection go through handleTabSwitch, which recolours the labels and moves the pager.
 */
package com.dalbero.fragment.delivery;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.adapter.delivery.DeliveryViewPagerAdapter;
import com.dalbero.helper.UenPreferences;
import com.dalbero.views.CustomViewPager;

public class DeliveryOrdersViewPagerFragment extends Fragment {

    private View rootView;
    private Activity activity;
    private TextView tab1, tab2, last_sync_txt;
    private LinearLayout tab_ll;
    private CustomViewPager mViewPager;
    private DeliveryViewPagerAdapter viewPagerAdapter;
    private UenPreferences preferences;
    /**
     * Defaults to false, which gives the single-page active-orders layout.
     */
    private boolean isHistoryTab = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        preferences = new UenPreferences(activity);
        checkBundle();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.delivery_order_viewpager_fragment_layout, container, false);

        initViews();

        return rootView;
    }

    private void checkBundle() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("isHistoryTab")) {
                isHistoryTab = bundle.getBoolean("isHistoryTab");
            }
        }
    }

    private void initViews() {
        tab_ll = (LinearLayout) rootView.findViewById(R.id.tab_ll);
        tab1 = (TextView) rootView.findViewById(R.id.tab1);
        tab2 = (TextView) rootView.findViewById(R.id.tab2);
        last_sync_txt = (TextView) rootView.findViewById(R.id.last_sync_txt);
        mViewPager = (CustomViewPager) rootView.findViewById(R.id.container);
        // The adapter is built on the host activity's framework fragment manager.
        viewPagerAdapter = new DeliveryViewPagerAdapter(activity.getFragmentManager());
        addFragmentsToAdapter(viewPagerAdapter);
        mViewPager.setAdapter(viewPagerAdapter);
        // Swiping is turned off, so pages change only through the tab taps.
        mViewPager.setPagingEnabled(false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A tab tap calls setCurrentItem, which fires this callback with the same
                // position. The guard in handleTabSwitch then finds it already current and stops
                // the loop.
                handleTabSwitch(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        tab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleTabSwitch(0);
            }
        });
        tab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleTabSwitch(1);
            }
        });

        // Fills the sync label from the last-sync value held in preferences.
        setLastSyncTxt(preferences.getLastSync());
    }

    /**
     * tab_ll must already be looked up, which initViews does before calling this.
     */
    private void addFragmentsToAdapter(DeliveryViewPagerAdapter adapter) {
        if (adapter != null) {
            if (isHistoryTab) {
                tab_ll.setVisibility(View.VISIBLE);
                adapter.addFragment(new DeliveryAllOrdersFragment(), "Past Orders");
                // Created with no arguments, so this missed-orders page runs in tab mode and loads
                // each time it becomes visible.
                adapter.addFragment(new DeliveryMissedOrdersFragment(), "Missed Orders");
            } else {
                tab_ll.setVisibility(View.GONE);
                adapter.addFragment(new DeliveryHomeFragment(), "Active Orders");
            }
        }
    }

    /**
     * Position 0 highlights the first label and position 1 the second. Any other position leaves
     * the colours unchanged but still moves the pager.
     */
    private void handleTabSwitch(int position) {
        if (position == 0) {
            tab1.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_color));
            tab2.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            tab1.setTextColor(ContextCompat.getColor(activity, R.color.white));
            tab2.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
        } else if (position == 1) {
            tab1.setBackgroundColor(ContextCompat.getColor(activity, R.color.white));
            tab2.setBackgroundColor(ContextCompat.getColor(activity, R.color.app_color));
            tab1.setTextColor(ContextCompat.getColor(activity, R.color.app_color));
            tab2.setTextColor(ContextCompat.getColor(activity, R.color.white));
        }

        // Skipping the current page avoids a repeat setCurrentItem when this runs from
        // onPageSelected.
        if (position != mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(position);
        }

    }

    /**
     * Builds the "Last Synced at:" label only for a non-empty value. Null or empty input leaves
     * the old text in place.
     */
    public void setLastSyncTxt(String text) {
        if (!TextUtils.isEmpty(text)) {
            last_sync_txt.setVisibility(View.GONE);
            last_sync_txt.setText("Last Synced at: " + text);
        } else {
            last_sync_txt.setVisibility(View.GONE);
        }
    }

}
