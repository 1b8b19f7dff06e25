/*
 * addFragment appends a fragment and its section at the same index of two parallel lists, so a
 * position indexes both: getItem and getCount read the fragments and getPageTitle reads the
 * section's name.
 */
package com.dalbero.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dalbero.db.flow.SectionFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * One table-list page per section, titled with the section's name. Pages are shown in the order
 * they are added.
 */
public class TableViewpagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Must stay the same length as sectionList; addFragment is the only method that adds to
     * either.
     */
    private final List<Fragment> fragmentList = new ArrayList<>();
    private final List<SectionFlow> sectionList = new ArrayList<>();
    private String target = "";

    public TableViewpagerAdapter(FragmentManager fm, String target) {
        super(fm);
        this.target = target;
    }

    public void addFragment(Fragment fragment, SectionFlow sectionFlow) {
        fragmentList.add(fragment);
        sectionList.add(sectionFlow);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return sectionList.get(position).getName();
    }
}
