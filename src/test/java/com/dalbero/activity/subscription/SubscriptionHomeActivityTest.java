package com.dalbero.activity.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionHomeActivityTest {

    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    /** The packages screen once its pages have arrived. */
    private static SubscriptionViewPagerActivity packages() {
        SubscriptionViewPagerActivity activity = Robolectric.buildActivity(SubscriptionViewPagerActivity.class, new Intent()).setup().get();
        ViewPager pager = activity.findViewById(R.id.feedback_viewpager);
        TestBackend.idleUntil(() -> pager.getAdapter() != null);
        return activity;
    }

    @Test
    public void eachCardOpensItsScreen() {
        SubscriptionHomeActivity home = Robolectric.buildActivity(SubscriptionHomeActivity.class, new Intent()).setup().get();
        Object[][] cards = {
                {R.id.subs_cust_card, SubscriptionViewPagerActivity.class}, {R.id.view_subs_card, SubscriptionViewPagerActivity.class},
                {R.id.search_cust_card, AddSubsciptionActivity.class}, {R.id.recent_subs_card, RecentSubscriptionsActivity.class},
                {R.id.dashboard_card, SubscriptionDashboardActivity.class}, {R.id.hour_card, HourManagementViewPagerActivity.class}};
        for (Object[] card : cards) {
            home.findViewById((Integer) card[0]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) card[1]).getName(), started.getComponent().getClassName());
            if (card[0].equals(R.id.search_cust_card)) {
                assertEquals("search", started.getStringExtra("target"));
            }
        }
    }

    @Test
    public void eachPackageHasAPageWithItsPriceValidityAndCurrency() {
        SubscriptionViewPagerActivity activity = packages();
        ViewPager pager = activity.findViewById(R.id.feedback_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        String rupee = AppUtil.getCurrencySymbol(activity, new UenPreferences(activity));
        View root = activity.getWindow().getDecorView();
        for (String shown : new String[]{"Monthly Hot Desk", rupee + "4999", rupee + "5999", "18%", "30 Day(s)", "1 of 3"}) {
            assertTrue(shown, TestBackend.laidOutShows(root, shown));
        }
        pager.setCurrentItem(2);
        TestBackend.settle();
        for (String shown : new String[]{"Quarterly Cabin", rupee + "27000", "90 Day(s)", "3 of 3"}) {
            assertTrue(shown, TestBackend.laidOutShows(root, shown));
        }
    }
}
