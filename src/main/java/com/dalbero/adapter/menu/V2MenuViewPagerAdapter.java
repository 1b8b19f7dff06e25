package com.dalbero.adapter.menu;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the menu screens, each with its tab title, kept in the order they were added.
 */
public class V2MenuViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();

    public V2MenuViewPagerAdapter(FragmentManager fm) {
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
     * A non-null bundle becomes the fragment's arguments as given, nothing is added to it. The
     * last flag is taken for the same call form as the other pager adapters and is not used by
     * menu pages.
     */
    public void addFragment(Fragment fragment, String title, Bundle data, boolean isDraft) {
        if (data != null) {
            fragment.setArguments(data);
        }
        mFragmentList.add(fragment);
        titleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }
}
