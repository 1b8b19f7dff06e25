/*
 * Backs a pager of event fragments with two parallel lists, one of fragments and one of tab
 * titles. addFragment fills both in step, so the same index gives a page and its title.
 * setPrimaryItem records whichever fragment the pager is showing, and getCurrentFragment returns
 * it.
 */
package com.dalbero.adapter.events;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.legacy.app.FragmentStatePagerAdapter;

import bluthumb.common.logs.BLog;

import java.util.ArrayList;
import java.util.List;

public class EventViewPagerAdapter extends FragmentStatePagerAdapter {

    private static final String LOG_TAG = "EventViewPagerAdapter";
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> titleList = new ArrayList<>();
    private Fragment mCurrentFragment;
    private String target = "";


    public EventViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The field is reassigned only when the pager reports a different object than the one
        // already held.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    /**
     * Writes "eventType" and "isDraft" into the given bundle, or into a new one when it is null,
     * before setting it as the fragment's arguments. The caller's bundle is modified, not copied.
     */
    public void addFragment(Fragment fragment, String event_status, Bundle data, boolean isDraft) {
        BLog.e(LOG_TAG, target);
        if (data == null) {
            data = new Bundle();
        }
        data.putString("eventType", event_status);
        data.putBoolean("isDraft", isDraft);
        fragment.setArguments(data);
        mFragmentList.add(fragment);
        // Titles are the upper-cased status, so "upcoming" shows as "UPCOMING".
        titleList.add(event_status.toUpperCase());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titleList.get(position);
    }

    /**
     * Returns null until the pager first calls setPrimaryItem.
     */
    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }
}
