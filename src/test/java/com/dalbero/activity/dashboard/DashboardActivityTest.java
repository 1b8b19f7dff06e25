/*
 * Tests the dashboard's period spinner, its date-range label and its figure cards, then the switch
 * from list to grid mode. The shows helper finds a card by title in the laid-out list and checks
 * that it displays a value. The label is cleared before a new period is picked, so the wait can
 * tell when the new period's figures have arrived.
 */
package com.dalbero.activity.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.helper.UenPreferences;
import com.dalbero.viewholder.dashboard.DashboardViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    /** The figure's card in the laid out list shows this value. */
    private static boolean shows(RecyclerView figures, String title, String value) {
        // row finds the card by its title; showsText then looks for the value in that card.
        return TestBackend.showsText(TestBackend.row(figures, title), value);
    }

    @Test
    public void eachPeriodShowsItsFiguresInListAndGridMode() {
        TestBackend.signIn("101");
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, new Intent()).setup().get();
        Spinner periods = dashboard.findViewById(R.id.spinner);
        TextView days = dashboard.findViewById(R.id.day_txt);
        TestBackend.idleUntil(() -> days.getText().length() > 0);
        assertEquals(4, periods.getCount());
        assertEquals("Today", periods.getSelectedItem().toString());
        // Locale.US keeps the month abbreviation in "dd MMM yyyy" matching the label whatever the
        // device locale.
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US));
        // For Today, both ends of the range are today's date, joined by three spaces, a dash and
        // three spaces.
        assertEquals(today + "   -   " + today, days.getText().toString());
        RecyclerView figures = dashboard.findViewById(R.id.dash_recycler);
        assertTrue(shows(figures, "Campaigns", "0"));

        // Clearing the label makes the next wait depend on new text, not the old range.
        days.setText("");
        // Position 3 is the last of the four periods; its range begins with "Start" instead of a
        // date.
        periods.setSelection(3);
        TestBackend.idleUntil(() -> days.getText().length() > 0);
        assertEquals("Start   -   " + today, days.getText().toString());
        assertTrue(shows(figures, "Campaigns", "2"));
        assertTrue(shows(figures, "SMS Sent", "6"));
        assertTrue(shows(figures, "New Phonebook Groups", "2"));
        assertTrue(shows(figures, "Feedback", "1"));
        assertTrue(shows(figures, "Average Rating", "4.3"));

        // The menu toggle saves the mode in preferences; false means grid mode.
        shadowOf(dashboard).clickMenuItem(R.id.action_toggle_list);
        assertFalse(new UenPreferences(dashboard).isDashboardList());
        View campaigns = TestBackend.row(figures, "Campaigns");
        // The Campaigns pie chart draws its value in its centre.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888));
        ((DashboardViewHolder) figures.getChildViewHolder(campaigns)).pieChart.draw(canvas);
        // The first text drawn by the Campaigns pie chart must be "2", the same value the card
        // showed for this period.
        assertEquals("2", shadowOf(canvas).getDrawnTextEvent(0).text);
        // Switching mode keeps all six figures.
        assertEquals(6, figures.getAdapter().getItemCount());
    }
}
