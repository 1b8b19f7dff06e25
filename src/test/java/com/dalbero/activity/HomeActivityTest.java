package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.UserModel;
import com.dalbero.viewholder.HomeViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void tilesComeFromTheAccountsModulesAndEachOpensItsArea() throws Exception {
        TestBackend.start();
        UenPreferences preferences = new UenPreferences(RuntimeEnvironment.getApplication());
        preferences.setUserData(new UserModel("101", "cafe.owner", "Asha Rao", "1", "Owner", "Corner Cafe", "secret1",
                "501", "Restaurant", "", "12.9716", "77.5946", "Bengaluru", "Indiranagar", "12 First Main", "1",
                "5550100100", "admin", "100", "20", "1"));
        preferences.setLogin(true);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_recycler) != null);
        RecyclerView grid = home.findViewById(R.id.home_recycler);
        assertNotNull(grid);
        // The seeded business has every module but delivery and attendance.
        assertEquals(28, grid.getAdapter().getItemCount());

        List<String> opened = new ArrayList<>();
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            while (shadowOf(home).getNextStartedActivity() != null) {
                // drop what opened before this tap
            }
            grid.scrollToPosition(position);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 100000);
            HomeViewHolder tile = (HomeViewHolder) grid.findViewHolderForAdapterPosition(position);
            String title = tile.titleTxt.getText().toString();
            tile.tile.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull("tile " + title + " opens nothing", started);
            Class<? extends Activity> area = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
            Robolectric.buildActivity(area, started).setup();
            TestBackend.settle();
            opened.add(area.getSimpleName());
        }
        assertEquals(Arrays.asList("AddCustomerActivity", "NotificationActivity", "AllocateTableActivity",
                "CreateCampaignActivity", "FeedbackActivity", "MenuManagementViewPagerActivity", "TakeOrderHomeActivity",
                "OffersActivity", "ProfileActivity", "TableManagementActivity", "EventViewPagerActivity",
                "CustomersActivity", "DashboardActivity", "CheckIn2Activity", "PhonebookActivity", "ClubCheckInActivity",
                "AdminActivity", "RedemptionControllerActivity", "AppointmentViewPagerActivity", "TokenViewPagerActivity",
                "SubscriptionHomeActivity", "InvoiceHomeActivity", "ExpenseManagementHomeActivity", "KitchenHomeActivity",
                "ReservationViewPagerActivity", "FoodOrderingViewPagerActivity", "HourManagementViewPagerActivity",
                "LoyalityHomeActivity"), opened);
    }
}
