package com.dalbero.activity.token;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.token.TokenListFragment;
import com.dalbero.fragment.token.TokenListGroupByFragment;
import com.dalbero.helper.AppUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Token management: open, closed and unpaid tokens in three tabs, and a button that opens
 * CreateTokenActivity. Open and unpaid tokens are listed grouped by customer; closed tokens come
 * back as flat invoice rows, so that tab uses the flat list.
 */
public class TokenViewPagerActivity extends BaseActivity {

    /**
     * How far the button is raised while a list shows its bar of actions for the selected tokens.
     */
    private static final int FAB_RAISE_DP = 64;

    private FloatingActionButton createTokenFab;
    private int fabBottomMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_token_view_pager);

        Toolbar toolbar = findViewById(R.id.toolbar_token);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Tokens");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        createTokenFab = findViewById(R.id.create_token_fab);
        fabBottomMargin = ((ViewGroup.MarginLayoutParams) createTokenFab.getLayoutParams()).bottomMargin;
        createTokenFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TokenViewPagerActivity.this, CreateTokenActivity.class));
            }
        });

        // Only the page on screen is resumed, so only it loads its list and moves the button.
        TokenPagerAdapter adapter = new TokenPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new TokenListGroupByFragment(), "open", "OPEN");
        adapter.addFragment(new TokenListFragment(), "closed", "CLOSED");
        adapter.addFragment(new TokenListGroupByFragment(), "unpaid", "UNPAID");

        ViewPager viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Called by the lists when a token gets selected.
     */
    public void addFabMargin() {
        setFabBottomMargin(fabBottomMargin + AppUtil.dpToPx(this, FAB_RAISE_DP));
    }

    /**
     * Called by the lists when the selection becomes empty.
     */
    public void removeFabMargin() {
        setFabBottomMargin(fabBottomMargin);
    }

    private void setFabBottomMargin(int margin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) createTokenFab.getLayoutParams();
        if (params.bottomMargin != margin) {
            params.bottomMargin = margin;
            createTokenFab.setLayoutParams(params);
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

    private static class TokenPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();
        private final List<String> titleList = new ArrayList<>();

        TokenPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        /**
         * target is the list's tab: "open", "closed" or "unpaid".
         */
        void addFragment(Fragment fragment, String target, String title) {
            Bundle bundle = new Bundle();
            bundle.putString("target", target);
            fragment.setArguments(bundle);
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
