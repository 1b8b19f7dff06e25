/*
 * Exercises the campaign screen against the test backend. open waits for the SMS routes to load,
 * and pickSegment walks the segment picker and hands its result back. Each test then checks the
 * reach count, the sender list, or the rows written to the campaigns and smsRoutes tables. No
 * activity starts another by itself here: the test builds each started intent and feeds results
 * back with receiveResult, so the order is always tap, pick, deliver result, wait for the count.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.campaign.SelectOptionActivity;
import com.dalbero.activity.campaign.TemplateViewPagerActivity;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class CreateCampaignActivityTest {

    /** The "cmp" tile's screen, once prepData has filled the routes. */
    private static CreateCampaignActivity open() {
        CreateCampaignActivity campaign = Robolectric.buildActivity(CreateCampaignActivity.class, new Intent()).setup().get();
        // The credits view becomes visible once the routes are loaded, so tests can read credits
        // and sender ids as soon as open returns.
        TestBackend.idleUntil(() -> campaign.findViewById(R.id.credits).getVisibility() == View.VISIBLE);
        return campaign;
    }

    /**
     * Taps the segment field, lets the picker (TemplateViewPagerActivity) act once it shows this
     * segment or group, and hands its result back to the campaign form as the system would; then
     * waits for the reach count.
     */
    private static void pickSegment(CreateCampaignActivity campaign, String shown, Consumer<TemplateViewPagerActivity> pick) {
        campaign.findViewById(R.id.segment_edt).performClick();
        // The segment field opens the picker for a result. Keeping the IntentForResult lets the
        // result be delivered later for that same intent.
        ShadowActivity.IntentForResult started = shadowOf(campaign).getNextStartedActivityForResult();
        TemplateViewPagerActivity picker = Robolectric.buildActivity(TemplateViewPagerActivity.class, started.intent).setup().get();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(picker.getWindow().getDecorView(), shown));
        pick.accept(picker);
        // The pick callback must end the picker; otherwise there would be no result to deliver.
        assertTrue(picker.isFinishing());
        TextView count = campaign.findViewById(R.id.segment_count_txt);
        // Clearing the count first makes the wait below see the new reach. With the old text still
        // there, the wait would return at once.
        count.setText("");
        shadowOf(campaign).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        TestBackend.idleUntil(() -> count.getText().length() > 0);
    }

    /** Picks the "visited on" segment with this day of December 2026, over the segment chosen before. */
    private static void pickVisitDay(CreateCampaignActivity campaign, int day) {
        pickSegment(campaign, "Customers who visited on", picker -> {
            RecyclerView segments = picker.findViewById(R.id.template_recycler);
            TestBackend.row(segments, "Customers who visited on").findViewById(R.id.select_date_btn).performClick();
            // a segment is chosen already: the picker asks before it overwrites it
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
            // Months are zero-based here, so 11 is the twelfth month.
            TestBackend.pickDate(2026, 11, day);
        });
    }

    private static String reach(CreateCampaignActivity campaign) {
        return ((TextView) campaign.findViewById(R.id.segment_count_txt)).getText().toString();
    }

    @Test
    public void sendsAnSmsCampaignToAPhonebookGroup() {
        BackendServer server = TestBackend.signIn("101");
        CreateCampaignActivity campaign = open();
        assertEquals("SMS Credits: 500", ((TextView) campaign.findViewById(R.id.credits)).getText().toString());
        // the sender ids of the SMS route (routeType 1) only
        Spinner senders = campaign.findViewById(R.id.sender_id_spinner);
        // Reads each dropdown row's text and appends a space after it, so the two sender ids
        // CORNER and CAFEOK give the string checked below.
        StringBuilder offered = new StringBuilder();
        for (int i = 0; i < senders.getCount(); i++) {
            offered.append(((TextView) senders.getAdapter().getDropDownView(i, null, senders)).getText()).append(' ');
        }
        assertEquals("CORNER CAFEOK ", offered.toString());

        pickSegment(campaign, "Regulars", picker -> TestBackend.tap(picker.getWindow().getDecorView(), "Regulars"));
        assertEquals("Regulars", ((EditText) campaign.findViewById(R.id.segment_edt)).getText().toString());
        assertEquals("Campaign will be sent to: 3 contacts", reach(campaign));
        // The SMS area is shown because the reach is above zero.
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.sms_ll).getVisibility());

        EditText sms = campaign.findViewById(R.id.sms_value);
        sms.setText("Fresh croissants every morning at Corner Cafe");
        campaign.findViewById(R.id.create_camp).performClick();
        // The SMS field is emptied once the campaign is sent, so waiting for it to empty waits for
        // the backend's reply.
        TestBackend.idleUntil(() -> sms.getText().length() == 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        JsonArray campaigns = server.table("campaigns");
        // The new campaign is the last row of the table.
        JsonObject sent = campaigns.get(campaigns.size() - 1).getAsJsonObject();
        assertEquals("Fresh croissants every morning at Corner Cafe", sent.get("smsText").getAsString());
        assertEquals("CORNER", sent.get("senderId").getAsString());
        assertEquals("0", sent.get("segmentId").getAsString());
        assertEquals("1", sent.get("segmentValue").getAsString());
        assertEquals("3", sent.get("sent_count").getAsString());
        // One credit is used per contact: 500 minus the 3 contacts reached leaves 497.
        assertEquals("497", server.table("smsRoutes").get(0).getAsJsonObject().get("smsCredits").getAsString());
    }

    @Test
    public void checkboxAndDateSegmentsCountTheirCustomers() {
        TestBackend.signIn("101");
        CreateCampaignActivity campaign = open();

        pickSegment(campaign, "Customers who rated", picker -> {
            TestBackend.tap(picker.getWindow().getDecorView(), "Customers who rated");
            // The rating segment opens its own options screen for a result. The test builds and
            // answers that screen inside the picker, before the picker finishes.
            ShadowActivity.IntentForResult started = shadowOf(picker).getNextStartedActivityForResult();
            SelectOptionActivity options = Robolectric.buildActivity(SelectOptionActivity.class, started.intent).setup().get();
            // Ticking 4 and 5 and then Submit gives the options screen the choice it returns to
            // the picker.
            TestBackend.tap(options.getWindow().getDecorView(), "4");
            TestBackend.tap(options.getWindow().getDecorView(), "5");
            TestBackend.tap(options.getWindow().getDecorView(), "Submit");
            shadowOf(picker).receiveResult(started.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        });
        assertEquals("Customers who rated", ((EditText) campaign.findViewById(R.id.segment_edt)).getText().toString());
        // the seeded guest Meera Iyer rated 4.33
        assertEquals("Campaign will be sent to: 1 contacts", reach(campaign));
        assertEquals(View.VISIBLE, campaign.findViewById(R.id.sms_ll).getVisibility());

        pickVisitDay(campaign, 10);
        // The picked day is shown as day-month-year.
        assertEquals("10-12-2026", ((TextView) campaign.findViewById(R.id.segment_value_txt)).getText().toString());
        assertEquals("Campaign will be sent to: 1 contacts", reach(campaign));

        pickVisitDay(campaign, 11);
        // Day 11 reaches no one, and with zero contacts the SMS area is hidden.
        assertEquals("Campaign will be sent to: 0 contacts", reach(campaign));
        assertEquals(View.GONE, campaign.findViewById(R.id.sms_ll).getVisibility());
    }

    @Test
    public void aCampaignWithoutSmsTextIsRefused() {
        BackendServer server = TestBackend.signIn("101");
        CreateCampaignActivity campaign = open();
        pickSegment(campaign, "Office Lunch", picker -> TestBackend.tap(picker.getWindow().getDecorView(), "Office Lunch"));
        assertEquals("Campaign will be sent to: 2 contacts", reach(campaign));

        // The form refuses it at once (the stand-in would answer the same, but only after the looper runs).
        int stored = server.table("campaigns").size();
        campaign.findViewById(R.id.create_camp).performClick();
        assertEquals("Enter SMS to send campaign", ShadowToast.getTextOfLatestToast());
        TestBackend.settle();
        assertEquals(stored, server.table("campaigns").size());
        // A single toast means only the form's own refusal was shown, with no second message from
        // the backend.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void sentCampaignsListWithTheirCounts() {
        TestBackend.signIn("101");
        CreateCampaignActivity campaign = open();
        campaign.findViewById(R.id.view_camp).performClick();
        TestBackend.settle();
        // The list loads asynchronously and the recycler may not exist yet, so the wait checks for
        // null before counting the two seeded campaigns.
        TestBackend.idleUntil(() -> {
            RecyclerView list = campaign.findViewById(R.id.event_recycler);
            return list != null && list.getAdapter().getItemCount() == 2;
        });
        RecyclerView list = campaign.findViewById(R.id.event_recycler);
        // Rows are found by their SMS text. The newest row shows its sent count, sender id and
        // send time.
        View newest = TestBackend.row(list, "Thanks for being a regular! Show this SMS for a free cookie.");
        assertTrue(TestBackend.showsText(newest, "Sent Count: 3"));
        assertTrue(TestBackend.showsText(newest, "CAFEOK"));
        assertTrue(TestBackend.showsText(newest, "2026-12-05 11:30:00"));
        assertNotNull(TestBackend.row(list, "Weekend brunch at Corner Cafe: 20% off this Sunday!"));
    }
}
