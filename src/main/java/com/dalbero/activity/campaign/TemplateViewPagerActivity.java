package com.dalbero.activity.campaign;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.base.AppConstants;
import com.dalbero.fragment.TemplateFragment;
import com.dalbero.fragment.phonebook.PhonebookGroupListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Segment picker of the campaign form, started for result 105. One tab lists the campaign
 * segments (the intent's "segment_list", "t" and "overwrite" extras), the other the phonebook
 * groups, which can be picked as a segment too. A pick comes back as this activity's result with
 * the extras "template_model", "segment_value" and "t".
 */
public class TemplateViewPagerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_view_pager);

        Toolbar toolbar = findViewById(R.id.toolbar_template);
        toolbar.setTitle("Select Segment");
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();

        TemplatePagerAdapter adapter = new TemplatePagerAdapter(getSupportFragmentManager());

        TemplateFragment templateFragment = new TemplateFragment();
        templateFragment.setArguments(extras);
        adapter.addFragment(templateFragment, "SEGMENTS");

        Bundle groupArgs = new Bundle();
        groupArgs.putString("target", "segment");
        groupArgs.putBoolean("overwrite", extras != null && extras.getBoolean("overwrite"));
        PhonebookGroupListFragment groupListFragment = new PhonebookGroupListFragment();
        groupListFragment.setArguments(groupArgs);
        adapter.addFragment(groupListFragment, "PHONEBOOK GROUPS");

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * A "checkbox" segment is picked in SelectOptionActivity, started from here for 105; its
     * result is handed on to the campaign form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.TEMPLATE_REQUEST_ID && data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static class TemplatePagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        TemplatePagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addFragment(Fragment fragment, String title) {
            fragmentList.add(fragment);
            titleList.add(title);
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
            return titleList.get(position);
        }
    }
}
