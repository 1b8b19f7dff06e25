package com.dalbero.adapter.menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The order list pages. Each tab is titled by its page's "t" argument in upper case, e.g. "OPEN"
 * and "CLOSED".
 */
public class TakeOrderHomePagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();

    public TakeOrderHomePagerAdapter(FragmentManager fm) {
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

    /**
     * The fragment's arguments must already be set, because the tab title is read from them.
     */
    public void addFragment(Fragment fragment) {
        mFragmentList.add(fragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String target = mFragmentList.get(position).getArguments().getString("t");
        return target == null ? "" : target.toUpperCase();
    }
}
