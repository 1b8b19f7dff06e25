/*
 * Tests the events screen: a ViewPager whose tabs 0, 1 and 2 hold upcoming, past and draft lists,
 * checked against the server's events and eventCheckins tables. The helpers reach a tab's
 * RecyclerView through the pager adapter, wait for a row count and read titles in list order, fill
 * a date-time field through the date and time dialogs, and write a JPEG for the gallery to return.
 * The tests post a new event and upload its banner, save a draft, edit an event and post a draft,
 * remove an event, and check a guest in. Each change is checked by building a fresh
 * EventViewPagerActivity, which loads the lists again from the server.
 */
package com.dalbero.activity.events;

import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.awaitDialog;
import static com.dalbero.activity.reservation.ReservationViewPagerActivityTest.yes;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class EventViewPagerActivityTest {

    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    @Test
    public void theTabsListUpcomingPastAndDraftEvents() {
        EventViewPagerActivity events = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        // Tabs 0 and 1 are both built on start, since the ViewPager keeps the page next to the
        // current one; tab 2 only appears after it is selected.
        assertEquals("Jazz Night", awaitRows(events, 0, 1)[0]);
        assertEquals("Diwali Brunch", awaitRows(events, 1, 1)[0]);
        ((ViewPager) events.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("Wine Tasting", awaitRows(events, 2, 1)[0]);
    }

    @Test
    public void aNewEventIsPostedWithItsBannerAndAnotherKeptAsDraft() throws IOException {
        EventViewPagerActivity events = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        awaitRows(events, 0, 1);
        // The create button lives in the tab's layout, reached through the list's root view.
        list(events, 0).getRootView().findViewById(R.id.create_event_fab).performClick();
        // The form is shown as a framework fragment, so pending transactions are run before its
        // views are looked up.
        events.getFragmentManager().executePendingTransactions();
        View form = events.findViewById(R.id.events_frame);
        ((TextView) form.findViewById(R.id.event_title_edt)).setText("Open Mic");
        ((TextView) form.findViewById(R.id.event_desc)).setText("Bring your songs");
        // Three days ahead, so the event falls among upcoming ones.
        LocalDate day = LocalDate.now().plusDays(3);
        pick(form.findViewById(R.id.event_sdate_txt), day, 18, 30);
        pick(form.findViewById(R.id.event_edate_txt), day, 22, 0);
        form.findViewById(R.id.add_event_txt).performClick();
        // The server starts with three events; a fourth row means the post was stored.
        TestBackend.idleUntil(() -> server.table("events").size() == 4);
        // After posting, the screen offers to add a picture.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("SELECT PICTURE") != null);

        JsonObject stored = event("Open Mic");
        // "1" marks a posted event, while a draft is stored as "0", as checked below.
        assertEquals("1", stored.get("status").getAsString());
        // LocalDate prints as yyyy-MM-dd, so the stored value is that date followed by "
        // 18:30:00".
        assertEquals(day + " 18:30:00", stored.get("start_date").getAsString());
        assertEquals(day + " 22:00:00", stored.get("end_date").getAsString());
        assertEquals("Bring your songs", stored.get("description").getAsString());

        // Confirming opens a chooser whose wrapped Intent asks for content.
        yes();
        Intent chooser = shadowOf(events).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picked picture is returned as a file Uri with RESULT_OK.
        shadowOf(events).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        awaitDialog("Image Successfully Uploaded");
        // header_img holds only the file name of the uploaded picture.
        assertEquals("banner.jpg", stored.get("header_img").getAsString());
        assertTrue(server.uploads.get("banner.jpg").length > 0);

        EventViewPagerActivity again = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        // The new event is listed ahead of the existing one.
        assertArrayEquals(new String[]{"Open Mic", "Jazz Night"}, awaitRows(again, 0, 2));
        list(again, 0).getRootView().findViewById(R.id.create_event_fab).performClick();
        again.getFragmentManager().executePendingTransactions();
        View draft = again.findViewById(R.id.events_frame);
        ((TextView) draft.findViewById(R.id.event_title_edt)).setText("Poetry Slam");
        pick(draft.findViewById(R.id.event_sdate_txt), day, 19, 0);
        pick(draft.findViewById(R.id.event_edate_txt), day, 21, 0);
        // The draft button stores the event without posting it.
        draft.findViewById(R.id.draft_event_txt).performClick();
        TestBackend.idleUntil(() -> event("Poetry Slam") != null);
        assertEquals("0", event("Poetry Slam").get("status").getAsString());
        EventViewPagerActivity drafts = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        ((ViewPager) drafts.findViewById(R.id.viewpager)).setCurrentItem(2);
        // The drafts tab must be selected before its list exists on this fresh screen.
        TestBackend.idleUntil(() -> list(drafts, 2) != null && TestBackend.laidOutShows(list(drafts, 2), "Poetry Slam"));
        TestBackend.row(list(drafts, 2), "Poetry Slam");
    }

    @Test
    public void anEventIsEditedADraftPostedAndAnEventRemoved() {
        EventViewPagerActivity events = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        awaitRows(events, 0, 1);
        View jazz = TestBackend.row(list(events, 0), "Jazz Night");
        // Editing opens CreateEventActivity as its own activity, unlike creating, which uses the
        // fragment form.
        jazz.findViewById(R.id.edit_event).performClick();
        CreateEventActivity edit = open(events);
        // A posted event's form labels its main button "UPDATE EVENT"; a draft's form labels it
        // "POST EVENT".
        assertEquals("UPDATE EVENT", ((TextView) edit.findViewById(R.id.add_event_txt)).getText().toString());
        ((TextView) edit.findViewById(R.id.event_title_edt)).setText("Jazz & Blues Night");
        edit.findViewById(R.id.add_event_txt).performClick();
        TestBackend.idleUntil(() -> "Event Successfully Updated!".equals(ShadowToast.getTextOfLatestToast()));
        // After the title change the event keeps status "1".
        assertEquals("1", event("Jazz & Blues Night").get("status").getAsString());

        ((ViewPager) events.findViewById(R.id.viewpager)).setCurrentItem(2);
        awaitRows(events, 2, 1);
        TestBackend.row(list(events, 2), "Wine Tasting").findViewById(R.id.edit_event).performClick();
        CreateEventActivity draft = open(events);
        assertEquals("POST EVENT", ((TextView) draft.findViewById(R.id.add_event_txt)).getText().toString());
        draft.findViewById(R.id.add_event_txt).performClick();
        // Posting a draft also offers a picture; the dialog text is matched exactly as the screen
        // spells it.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("SKIP FOR NOw") != null);
        assertEquals("1", event("Wine Tasting").get("status").getAsString());
        // Still three rows, so the draft was posted in place, not added as a new event.
        assertEquals(3, server.table("events").size());

        EventViewPagerActivity after = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        assertArrayEquals(new String[]{"Jazz & Blues Night", "Wine Tasting"}, awaitRows(after, 0, 2));
        TestBackend.row(list(after, 0), "Jazz & Blues Night").findViewById(R.id.edit_event).performClick();
        CreateEventActivity remove = open(after);
        // Removing asks for confirmation; the form finishes once the event is deleted.
        remove.findViewById(R.id.remove_event_txt).performClick();
        yes();
        TestBackend.idleUntil(remove::isFinishing);
        assertNull(event("Jazz & Blues Night"));

        EventViewPagerActivity again = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        assertArrayEquals(new String[]{"Wine Tasting"}, awaitRows(again, 0, 1));
        ((ViewPager) again.findViewById(R.id.viewpager)).setCurrentItem(2);
        // With its only draft posted, the drafts tab shows its empty message.
        TestBackend.idleUntil(() -> TestBackend.showsText(list(again, 2).getRootView(), "No Events Found!"));
        assertTrue(TestBackend.showsText(list(again, 2).getRootView(), "No Events Found!"));
    }

    @Test
    public void aGuestChecksInAtAnUpcomingEventFromAnAggregator() {
        EventViewPagerActivity events = Robolectric.buildActivity(EventViewPagerActivity.class).setup().get();
        awaitRows(events, 0, 1);
        // The row's check-in button starts EventCheckinActivity for that event.
        TestBackend.row(list(events, 0), "Jazz Night").findViewById(R.id.checkin_event).performClick();
        Intent intent = shadowOf(events).getNextStartedActivity();
        EventCheckinActivity checkin = Robolectric.buildActivity(EventCheckinActivity.class, intent).setup().get();
        Spinner sources = checkin.findViewById(R.id.source_spinner);
        // The source spinner fills once loaded; position 1 is the aggregator chosen below.
        TestBackend.idleUntil(() -> sources.getCount() == 3);
        assertEquals("BookMyShow", sources.getItemAtPosition(1));

        ((TextView) checkin.findViewById(R.id.phone_edt_gst)).setText("9811100022");
        ((TextView) checkin.findViewById(R.id.name_edt_gst)).setText("Tara Sen");
        ((Spinner) checkin.findViewById(R.id.no_guests_spinner)).setSelection(1);
        sources.setSelection(1);
        // The credit option is stored as payment mode "card".
        checkin.findViewById(R.id.credit_rd).performClick();
        checkin.findViewById(R.id.add_guest_btn).performClick();
        awaitDialog("Check-in Successful");

        // The first row, since no event check-in exists before this test.
        JsonObject stored = server.table("eventCheckins").get(0).getAsJsonObject();
        // "1" is the id of the event whose row was tapped.
        assertEquals("1", stored.get("eventId").getAsString());
        assertEquals("9811100022", stored.get("mobile").getAsString());
        assertEquals("Tara Sen", stored.get("name").getAsString());
        assertEquals("BookMyShow", stored.get("source").getAsString());
        assertEquals("card", stored.get("payment_mode").getAsString());
        // The guest-count spinner was set to position 1; only that some pax value was sent is
        // checked.
        assertFalse(stored.get("pax").getAsString().isEmpty());
    }

    /** Waits until the tab's list shows this many events and gives their titles, in order. */
    private static String[] awaitRows(EventViewPagerActivity events, int tab, int count) {
        // list returns null until the tab's fragment has a view, so the wait checks that first.
        TestBackend.idleUntil(() -> list(events, tab) != null && list(events, tab).getAdapter().getItemCount() == count);
        RecyclerView list = list(events, tab);
        assertEquals(count, list.getAdapter().getItemCount());
        // Laying out creates the children, so getChildAt(i) returns the rows in list order; all
        // count rows must fit within the tall test screen.
        TestBackend.layOut(list);
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = ((TextView) list.getChildAt(i).findViewById(R.id.event_title)).getText().toString();
        }
        return titles;
    }

    private static RecyclerView list(EventViewPagerActivity events, int tab) {
        ViewPager pager = events.findViewById(R.id.viewpager);
        android.app.Fragment page = ((androidx.legacy.app.FragmentStatePagerAdapter) pager.getAdapter()).getItem(tab);
        // null when the page has no view yet.
        return page.getView() == null ? null : page.getView().findViewById(R.id.event_recycler);
    }

    private static CreateEventActivity open(Activity from) {
        // Builds the next activity the given screen started, with its Intent and extras.
        return Robolectric.buildActivity(CreateEventActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Taps the date field, then picks the day in the date dialog and the time in the time dialog. */
    private static void pick(View field, LocalDate day, int hour, int minute) {
        field.performClick();
        // DatePicker months are zero-based, so a LocalDate month value of 7 is passed as 6.
        TestBackend.pickDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        // Lets the time dialog that follows the date pick appear before it is read as the latest
        // dialog.
        TestBackend.settle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The time is set on the dialog and confirmed with its positive button, as a user would.
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** What the gallery hands back: a picture file of the device. */
    private static Uri galleryPicture() throws IOException {
        // The file name becomes the uploaded name, so it must match "banner.jpg" as checked after
        // the upload.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "banner.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 40x20 JPEG at quality 90, just so the upload has real bytes.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    private JsonObject event(String title) {
        // A linear scan returning the first row with this exact title, or null when none matches.
        for (JsonElement row : server.table("events")) {
            if (row.getAsJsonObject().get("title").getAsString().equals(title)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }
}
