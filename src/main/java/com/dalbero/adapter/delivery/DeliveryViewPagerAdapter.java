/*
 * Uses platform android.app fragments through the legacy FragmentStatePagerAdapter; addFragment
 * stores each fragment and its title at the same index, and the pager reads both back by position.
 */
package com.dalbero.adapter.delivery;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the delivery orders screen, platform fragments with their tab titles, in the order they
 * were added.
 */
public class DeliveryViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel to titleList, so page n's title is titleList entry n; adding only through
     * addFragment keeps the two aligned.
     */
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public DeliveryViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
