/*
 * Opens the home screen for signed-in business users and taps its module tiles, checking which
 * screen each tile starts and how two module screens behave on first use. tile lays out the grid
 * around one position so its view holder exists, start builds whatever activity an intent names,
 * and open combines the two to reach a tile by its title.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.viewholder.HomeViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void tilesComeFromTheAccountsModulesAndEachOpensItsArea() throws Exception {
        TestBackend.signIn("101");

        // Both tests start the screen with the isLogin extra set to true, then wait for the grid
        // to appear.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_recycler) != null);
        RecyclerView grid = home.findViewById(R.id.home_recycler);
        assertNotNull(grid);
        // The seeded business has every module but delivery and attendance.
        assertEquals(28, grid.getAdapter().getItemCount());

        List<String> opened = new ArrayList<>();
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            // Draining the started intents before each tap stops an earlier screen's own launches
            // from being taken for this tile's.
            while (shadowOf(home).getNextStartedActivity() != null) {
                // drop what opened before this tap
            }
            HomeViewHolder tile = tile(grid, position);
            String title = tile.titleTxt.getText().toString();
            tile.tile.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull("tile " + title + " opens nothing", started);
            Activity area = start(started);
            // Settling lets each new screen's startup work finish before the next tile is tapped.
            TestBackend.settle();
            opened.add(area.getClass().getSimpleName());
        }
        // The names are in grid order, so a reordered tile fails this check just as a wrong target
        // does.
        assertEquals(Arrays.asList("AddCustomerActivity", "NotificationActivity", "AllocateTableActivity",
                "CreateCampaignActivity", "FeedbackActivity", "MenuManagementViewPagerActivity", "TakeOrderHomeActivity",
                "OffersActivity", "ProfileActivity", "TableManagementActivity", "EventViewPagerActivity",
                "CustomersActivity", "DashboardActivity", "CheckIn2Activity", "PhonebookActivity", "ClubCheckInActivity",
                "AdminActivity", "RedemptionControllerActivity", "AppointmentViewPagerActivity", "TokenViewPagerActivity",
                "SubscriptionHomeActivity", "InvoiceHomeActivity", "ExpenseManagementHomeActivity", "KitchenHomeActivity",
                "ReservationViewPagerActivity", "FoodOrderingViewPagerActivity", "HourManagementViewPagerActivity",
                "LoyalityHomeActivity"), opened);
    }

    @Test
    public void cornerBakerysTablesTileStartsTheFirstSetupAndItsCheckInOffersTheIdUpload() throws Exception {
        TestBackend.signIn("102");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("isLogin", true)).setup().get();
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_recycler) != null);
        RecyclerView grid = home.findViewById(R.id.home_recycler);

        // No sections yet: the tile's own screen asks for the first section and table.
        Activity tables = open(home, grid, "Tables");
        // The spinner and its adapter appear only after the screen has loaded its sections, hence
        // the wait on both.
        TestBackend.idleUntil(() -> tables.findViewById(R.id.section_spinner) != null
                && ((Spinner) tables.findViewById(R.id.section_spinner)).getAdapter() != null);
        // Still open and showing the section-name field means the screen asked for a first section
        // instead of closing.
        assertFalse(tables.isFinishing());
        assertNotNull(tables.findViewById(R.id.section_name));

        // Its Check-in module's sub-module image_uploader asks for the guest's ID after a check-in.
        Activity checkIn = open(home, grid, "Check-in");
        ((TextView) checkIn.findViewById(R.id.phone_edt_gst)).setText("9700000002");
        ((TextView) checkIn.findViewById(R.id.name_edt_gst)).setText("Tara Sen");
        // The phone, name and gender are filled before the add button is pressed.
        checkIn.findViewById(R.id.female_rd).performClick();
        checkIn.findViewById(R.id.add_guest_btn).performClick();
        Button upload = checkIn.findViewById(R.id.upload_btn);
        // The upload button shows only after the check-in completes, so the test waits for it to
        // become visible.
        TestBackend.idleUntil(() -> upload.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, upload.getVisibility());
    }

    /** The home tile at this position, laid out. */
    private static HomeViewHolder tile(RecyclerView grid, int position) {
        // Scrolls to the position, then measures and lays out a 100000-pixel-tall grid so the row
        // is bound; findViewHolderForAdapterPosition returns null for a row that is not bound.
        grid.scrollToPosition(position);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 100000);
        return (HomeViewHolder) grid.findViewHolderForAdapterPosition(position);
    }

    /** Starts the screen that a tile opened, as the system would. */
    private static Activity start(Intent started) throws Exception {
        // Builds the activity named by the intent's component, passing that intent so its extras
        // arrive.
        return Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
    }

    /** Taps the home tile with this title and starts the screen it opens. */
    private static Activity open(HomeActivity home, RecyclerView grid, String title) throws Exception {
        // Walks the tiles in order and taps the first whose title matches exactly; if none
        // matches, the test fails with that title.
        for (int position = 0; position < grid.getAdapter().getItemCount(); position++) {
            HomeViewHolder tile = tile(grid, position);
            if (tile.titleTxt.getText().toString().equals(title)) {
                tile.tile.performClick();
                return start(shadowOf(home).getNextStartedActivity());
            }
        }
        throw new AssertionError("no tile " + title);
    }
}
