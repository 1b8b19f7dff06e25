/*
 * Runs a three-step invoice flow in a pager whose swiping is turned off. onCreate reads the order
 * id from the intent, fills StepsPagerAdapter with the three step fragments in page order, and
 * binds it. Hosted fragments can reach getPassedOrderId, selectPage and setViewPagerPagingEnabled
 * through this activity. Back steps the pager down one page before it leaves the screen.
 */
package com.dalbero.activity.invoices;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.invoices.InvoiceDiscountTypeFragment;
import com.dalbero.fragment.invoices.InvoicePaymentModeFragment;
import com.dalbero.fragment.invoices.InvoicePreviewFragment;
import com.dalbero.views.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Invoice steps for the order passed as "orderId": payment mode (page 0), discount type (page 1)
 * and preview with confirm (page 2). Swiping is off; the steps move on through selectPage, and
 * Back returns to the previous step.
 */
public class InvoiceTransitionActivity extends BaseActivity {

    private CustomViewPager mViewPager;
    /**
     * Bundle.getString with a default returns "" for a missing or null "orderId", so
     * getPassedOrderId never returns null.
     */
    private String passedOrderId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_transition);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            passedOrderId = extras.getString("orderId", "");
        }

        StepsPagerAdapter pagerAdapter = new StepsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new InvoicePaymentModeFragment());
        pagerAdapter.addFragment(new InvoiceDiscountTypeFragment());
        pagerAdapter.addFragment(new InvoicePreviewFragment());

        mViewPager = findViewById(R.id.invoice_viewpager);
        mViewPager.setAdapter(pagerAdapter);
        // Called after mViewPager is assigned, so its null check passes and swiping is actually
        // disabled.
        setViewPagerPagingEnabled(false);
    }

    public String getPassedOrderId() {
        return passedOrderId;
    }

    public void selectPage(int pageIndex) {
        // The null guard covers calls made before onCreate assigns the pager; true makes the page
        // change scroll smoothly.
        if (mViewPager != null)
            mViewPager.setCurrentItem(pageIndex, true);
    }

    public void setViewPagerPagingEnabled(boolean enabled) {
        if (mViewPager != null)
            mViewPager.setPagingEnabled(enabled);
    }

    @Override
    public void onBackPressed() {
        // For example, on page 2 Back selects page 1; on page 0 the default behaviour finishes the
        // activity.
        if (mViewPager != null && mViewPager.getCurrentItem() > 0) {
            selectPage(mViewPager.getCurrentItem() - 1);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible step reach RESUMED, while the
     * other created steps stay STARTED.
     */
    private static class StepsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragmentList = new ArrayList<>();

        StepsPagerAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        void addFragment(Fragment fragment) {
            fragmentList.add(fragment);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 2 follow the order in which onCreate added the steps.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
