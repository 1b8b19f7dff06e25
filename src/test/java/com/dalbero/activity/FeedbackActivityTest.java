/*
 * Walks the guest feedback pager page by page against the test backend. The pages are guest
 * details, more details, one page per rating question, comments, and a thanks page that returns to
 * the start on a timer. open checks the page count, and page waits for the pager to reach a
 * position and lays it out. rate taps a star and lets the pager advance, and rateAndComment
 * completes the questions and comments. Tests then read the row the backend stored at index 1,
 * after the one seeded row, or the camera and table screens the pager starts.
 */
package com.dalbero.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.helper.UenPreferences;
import com.dalbero.model.UserModel;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.techery.properratingbar.ProperRatingBar;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void returningGuestRatesCommentsAndSubmitsThenThanksReturnsToTheStart() {
        BackendServer server = TestBackend.signIn("101");
        FeedbackActivity feedback = open(7);
        // The three questions are saved to the local database when the screen loads, which is why
        // there are three rating pages.
        assertEquals(3, SQLite.select().from(FeedbackListFlow.class).queryList().size());

        View guest = page(feedback, 0);
        ((EditText) guest.findViewById(R.id.phone_edt_gst)).setText("9845011001");
        // A known ten-digit number fills in the name and gender from the backend, and the welcome
        // text confirms the lookup finished.
        TestBackend.idleUntil(() -> ((TextView) guest.findViewById(R.id.return_txt)).getText().toString().equals("Welcome back, Meera Iyer"));
        assertEquals("Meera Iyer", ((EditText) guest.findViewById(R.id.name_edt_gst)).getText().toString());
        assertTrue(((RadioButton) guest.findViewById(R.id.female_rd)).isChecked());
        ((EditText) guest.findViewById(R.id.email_edt_gst)).setText("meera@mail.example");
        guest.findViewById(R.id.add_guest_btn).performClick();

        // With no category set, the questions start at page 2, after the guest and more-details
        // pages.
        rateAndComment(feedback, 2, "Great coffee");

        // Index 1 is the row this submission wrote, and its id is 2. The average 4.33 is (4 + 5 +
        // 4) / 3 = 13 / 3 to two places. feedback_values pairs each question id with its rating.
        JsonObject stored = server.table("feedback").get(1).getAsJsonObject();
        assertEquals("2|Meera Iyer|9845011001|female|meera@mail.example|1|Great coffee|Social media|1:4.0;2:5.0;3:4.0|4.33",
                String.join("|", text(stored, "id"), text(stored, "contactName"), text(stored, "mobileNo"), text(stored, "gender"),
                        text(stored, "email"), text(stored, "married"), text(stored, "comments"), text(stored, "about_us_ans"),
                        text(stored, "feedback_values"), text(stored, "avgRating")));
        // The second rating entry carries its question text and the 5 given on page 3.
        assertEquals("How was the service?|5.0", text(stored.getAsJsonArray("ratings").get(1).getAsJsonObject(), "question")
                + "|" + text(stored.getAsJsonArray("ratings").get(1).getAsJsonObject(), "rating"));

        // Five seconds into the thanks page (page 6) the countdown reads 4. Six more seconds bring
        // the pager back to page 0 with the phone field cleared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("4", ((TextView) page(feedback, 6).findViewById(R.id.progressbar_counter_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(0, feedback.mViewPager.getCurrentItem());
        assertEquals("", ((EditText) page(feedback, 0).findViewById(R.id.phone_edt_gst)).getText().toString());
    }

    @Test
    public void aGoodRatingOpensTheSelfieCameraAndThePhotoIsKeptWithTheFeedback() {
        BackendServer server = TestBackend.signIn("101");
        // Turning the selfie option on makes a good rating start the camera.
        new UenPreferences(RuntimeEnvironment.getApplication()).setFeedbackSelfie("1");
        FeedbackActivity feedback = open(7);
        newGuest(feedback);
        rateAndComment(feedback, 2, "");
        // With the selfie on, the pager is back on page 0 within four seconds and the camera has
        // been started for a result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, feedback.mViewPager.getCurrentItem());
        ShadowActivity.IntentForResult camera = shadowOf(feedback).getNextStartedActivityForResult();
        // Request code 502 and the feedbackId 2 of the row just stored tie the photo to that
        // feedback.
        assertEquals(502, camera.requestCode);
        assertEquals("2", camera.intent.getStringExtra("feedbackId"));

        FeedbackCameraActivity selfie = Robolectric.buildActivity(FeedbackCameraActivity.class, camera.intent).setup().get();
        selfie.findViewById(R.id.capture_txt).performClick();
        TestBackend.idleUntil(() -> selfie.findViewById(R.id.preview_img).getVisibility() == View.VISIBLE);
        selfie.findViewById(R.id.accept_img).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Image Successfully Uploaded") != null);
        String photo = server.table("feedback").get(1).getAsJsonObject().get("selfie").getAsString();
        assertTrue(photo.endsWith("_101.jpg"));
        // The upload is kept under the stored file name, and JPEG data starts with the byte 0xFF.
        assertEquals((byte) 0xFF, server.uploads.get(photo)[0]);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the upload dialog closes the camera screen.
        assertTrue(selfie.isFinishing());

        // After this new guest, the same screen still welcomes a returning one.
        View guest = page(feedback, 0);
        ((EditText) guest.findViewById(R.id.phone_edt_gst)).setText("9845011001");
        TestBackend.idleUntil(() -> ((TextView) guest.findViewById(R.id.return_txt)).getText().toString().equals("Welcome back, Meera Iyer"));
        assertEquals("Meera Iyer", ((EditText) guest.findViewById(R.id.name_edt_gst)).getText().toString());
    }

    @Test
    public void moreDetailsAreSentWithTheRatingsWhichTheStandInRequires() {
        BackendServer server = TestBackend.signIn("101");
        FeedbackActivity feedback = open(7);
        newGuest(feedback);
        // more_btn on the first question page jumps back to the more-details page at 1. Submitting
        // there with no ratings is refused, and nothing is stored.
        page(feedback, 2).findViewById(R.id.more_btn).performClick();
        page(feedback, 1).findViewById(R.id.add_guest_btn).performClick();
        TestBackend.idleUntil(() -> "Please rate every question".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.table("feedback").size());

        // Back asks for confirmation; confirming moves the pager back one page, here to page 0.
        feedback.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        newGuest(feedback);
        // Ratings 3, 4 and 2 go on question pages 2 to 4, and the pager ends on comments page 5.
        rate(feedback, 2, 3);
        rate(feedback, 3, 4);
        rate(feedback, 4, 2);
        // page waits until the pager reaches the comments page before back is pressed, so the
        // confirmation returns it to page 4.
        page(feedback, 5);
        feedback.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // From the last question page, more_btn opens the more-details page, whose submit sends
        // the ratings already given.
        page(feedback, 4).findViewById(R.id.more_btn).performClick();
        View more = page(feedback, 1);
        ((EditText) more.findViewById(R.id.email_edt_gst)).setText("rahul@mail.example");
        more.findViewById(R.id.married_rd).performClick();
        more.findViewById(R.id.anni_edt_gst).performClick();
        // Month 1 is zero-based and appears as 2, without padding, in the anniversary checked
        // below.
        TestBackend.pickDate(2016, 1, 14);
        more.findViewById(R.id.add_guest_btn).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Feedback successfully submitted!") != null);
        JsonObject stored = server.table("feedback").get(1).getAsJsonObject();
        // The average is (3 + 4 + 2) / 3 = 3.00, and married is stored as 1.
        assertEquals("Rahul Bose|9845011008|male|rahul@mail.example|1|2016-2-14|1:3.0;2:4.0;3:2.0|3.00",
                String.join("|", text(stored, "contactName"), text(stored, "mobileNo"), text(stored, "gender"), text(stored, "email"),
                        text(stored, "married"), text(stored, "anniversary"), text(stored, "feedback_values"), text(stored, "avgRating")));
    }

    @Test
    public void aCategoryThatSeatsGuestsFirstPicksTheServerAndAnAllocatedTable() {
        BackendServer server = seatingGuestsFirst();
        // the server/table page comes first, then guest details, more details, questions, comments, thanks
        FeedbackActivity feedback = open(8);
        Spinner staff = page(feedback, 0).findViewById(R.id.staff_spinner);
        // The team list arrives asynchronously; the spinner is expected to hold three entries.
        TestBackend.idleUntil(() -> staff.getCount() == 3);
        View first = page(feedback, 0);
        first.findViewById(R.id.table_feedback_card).performClick();
        // The table card starts the table list for a result, which the test delivers back to the
        // feedback screen.
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        NewTableListActivity tables = Robolectric.buildActivity(NewTableListActivity.class, pick.intent).setup().get();
        View pager = tables.findViewById(R.id.viewpager);
        TestBackend.idleUntil(() -> NewTableListActivityTest.tableCard(pager, "2") != null);
        NewTableListActivityTest.tableCard(pager, "2").performClick();
        shadowOf(feedback).receiveResult(pick.intent, shadowOf(tables).getResultCode(), shadowOf(tables).getResultIntent());
        assertEquals("Table #2", ((TextView) first.findViewById(R.id.table_no_txt)).getText().toString());

        // Position 2 picks the team member whose name is stored as staff_name.
        staff.setSelection(2);
        first.findViewById(R.id.next_table_txt).performClick();
        View guest = page(feedback, 1);
        // The guest page arrives with the phone already filled in after the table was chosen.
        assertEquals("9876543210", ((EditText) guest.findViewById(R.id.phone_edt_gst)).getText().toString());
        guest.findViewById(R.id.female_rd).performClick();
        guest.findViewById(R.id.add_guest_btn).performClick();
        // Questions start at page 3 here, one page later than without the table page.
        rateAndComment(feedback, 3, "Quick service");
        JsonObject stored = server.table("feedback").get(1).getAsJsonObject();
        assertEquals("Karan Mehta|2|9876543210|Quick service", String.join("|", text(stored, "staff_name"),
                text(stored, "tableNo"), text(stored, "mobileNo"), text(stored, "comments")));
        // Eleven seconds on the thanks page bring the pager back to page 0, as in the first test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(0, feedback.mViewPager.getCurrentItem());
    }

    @Test
    public void theFormWithNoTeamMemberChosenKeepsNoStaffName() {
        seatingGuestsFirst();
        FeedbackActivity feedback = open(8);
        View first = page(feedback, 0);
        Spinner staff = first.findViewById(R.id.staff_spinner);
        TestBackend.idleUntil(() -> staff.getCount() == 3);
        // Choosing the feedback form card and moving on without touching the spinner leaves
        // staff_name empty.
        first.findViewById(R.id.feedback_form_card).performClick();
        first.findViewById(R.id.next_ff_txt).performClick();
        assertEquals("", feedback.getFeedbackMainModel().getStaff_name());
    }

    @Test
    public void theTeamArrivingAfterTheScreenTurnedFillsOnlyTheNewScreen() {
        BackendServer server = seatingGuestsFirst();
        ActivityController<FeedbackActivity> turning = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup();
        TestBackend.idleUntil(() -> turning.get().mViewPager.getAdapter() != null);
        // Far from the first page, whose view goes; back on it, the page asks for the team again,
        // and the phone turns before the stand-in answers.
        turning.get().mViewPager.setCurrentItem(3, false);
        TestBackend.settle();
        // The server's monitor is held while page 0 is shown again and the activity is recreated.
        synchronized (server) {
            turning.get().mViewPager.setCurrentItem(0, false);
            turning.recreate();
        }
        TestBackend.idleUntil(() -> turning.get().mViewPager.getAdapter() != null);
        // layOut gives the new pager's pages their views, so the staff spinner can be found.
        TestBackend.layOut(turning.get().getWindow().getDecorView());
        Spinner staff = turning.get().findViewById(R.id.staff_spinner);
        TestBackend.idleUntil(() -> staff.getCount() == 3);
        assertEquals(3, staff.getCount());
    }

    /** Signs in as a business of category 3 with table allocation, whose feedback starts with the server and table. */
    private static BackendServer seatingGuestsFirst() {
        BackendServer server = TestBackend.signIn("101");
        UenPreferences preferences = new UenPreferences(RuntimeEnvironment.getApplication());
        // The user data is read, its category is changed to 3 and it is written back, so the
        // feedback screen sees category 3.
        UserModel user = preferences.getUserData();
        user.setCategory_id("3");
        preferences.setUserData(user);
        preferences.setTableAlloctionModuleExists(true);
        return server;
    }

    /** A guest seen for the first time gives a name, number and gender on the first page. */
    private static void newGuest(FeedbackActivity feedback) {
        View guest = page(feedback, 0);
        ((EditText) guest.findViewById(R.id.phone_edt_gst)).setText("9845011008");
        // settle lets the lookup for the new number run before the name is typed.
        TestBackend.settle();
        ((EditText) guest.findViewById(R.id.name_edt_gst)).setText("Rahul Bose");
        guest.findViewById(R.id.male_rd).performClick();
        guest.findViewById(R.id.add_guest_btn).performClick();
    }

    /**
     * Rates the three questions from this page on 4, 5 and 4, answers how the guest heard of the
     * place, comments and submits; the thanks page follows.
     */
    private static void rateAndComment(FeedbackActivity feedback, int first, String comment) {
        rate(feedback, first, 4);
        rate(feedback, first + 1, 5);
        rate(feedback, first + 2, 4);
        View comments = page(feedback, first + 3);
        // The comments page shows the average of 4, 5 and 4 as 4.
        assertEquals("4", ((TextView) comments.findViewById(R.id.avg_txt)).getText().toString());
        // The first submit, with no answer chosen, is refused with a toast; choosing position 2 in
        // the spinner satisfies it.
        comments.findViewById(R.id.submit).performClick();
        assertEquals("Please select your answer", ShadowToast.getTextOfLatestToast());
        ((Spinner) comments.findViewById(R.id.about_spinner)).setSelection(2);
        ((EditText) comments.findViewById(R.id.comments_edt)).setText(comment);
        comments.findViewById(R.id.submit).performClick();
        // A successful submit moves to the thanks page right after the comments page.
        TestBackend.idleUntil(() -> feedback.mViewPager.getCurrentItem() == first + 4);
    }

    /** The feedback screen with its pages built from the questions. */
    private static FeedbackActivity open(int pages) {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, new Intent()).setup().get();
        TestBackend.idleUntil(() -> feedback.mViewPager.getAdapter() != null);
        // There are 7 pages without the server and table page, and 8 with it.
        assertEquals(pages, feedback.mViewPager.getAdapter().getCount());
        return feedback;
    }

    /** The laid out view of the page at this position, once the pager shows it. */
    private static View page(FeedbackActivity feedback, int position) {
        TestBackend.idleUntil(() -> feedback.mViewPager.getCurrentItem() == position);
        assertEquals(position, feedback.mViewPager.getCurrentItem());
        // Laying out the decor view creates the page's views, so its fragment's view can be
        // returned.
        TestBackend.layOut(feedback.getWindow().getDecorView());
        return ((FeedbackActivity.SectionsPagerAdapter) feedback.mViewPager.getAdapter()).getItem(position).getView();
    }

    /** Taps this star of the rating page at this position and waits for the pager to move on. */
    private static void rate(FeedbackActivity feedback, int position, int stars) {
        ProperRatingBar bar = page(feedback, position).findViewById(R.id.feedback_rating);
        Layout layout = bar.getLayout();
        // The x is the middle of the chosen star's fifth of the bar's text line. For 4 stars, 3.5
        // / 5 = 0.7 of the line width past its left edge.
        float x = bar.getTotalPaddingLeft() + layout.getLineLeft(0) + layout.getLineWidth(0) * (stars - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap, with y at 5 pixels from the
        // bar's top.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
        assertEquals(stars, bar.getRating());
        // 1300 ms of looper time lets the pager move on past this rating page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
    }

    private static String text(JsonObject row, String key) {
        return row.get(key).getAsString();
    }
}
