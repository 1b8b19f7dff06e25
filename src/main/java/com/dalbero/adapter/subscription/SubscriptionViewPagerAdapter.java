/*
 * Keeps the package fragments in one list that getItem and getCount read by position; getPageTitle
 * is not overridden, so pages have no titles.
 */
package com.dalbero.adapter.subscription;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the subscription packages screen, one fragment per package, in the order added.
 */
public class SubscriptionViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> fragmentList = new ArrayList<>();

    public SubscriptionViewPagerAdapter(FragmentManager fm) {
        // Only the page on screen is moved to resumed; its loaded neighbours stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    public void addFragment(Fragment fragment) {
        fragmentList.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
