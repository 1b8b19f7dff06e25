/*
 * Signs in through the onboarding screen's login form against a fake backend and checks three
 * outcomes. With one account, the user is stored and home opens. With two accounts, a chooser
 * dialog appears and the picked row signs in. With a wrong password, the server's message stays on
 * screen and the user stays signed out. Each test waits with TestBackend.idleUntil for the
 * asynchronous answer before asserting. Stored preferences are read back to tell whether the login
 * was saved.
 */
package com.dalbero.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.activity.HomeActivity;
import com.dalbero.activity.OnBoardActivity;
import com.dalbero.helper.UenPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    private OnBoardActivity activity;
    private UenPreferences preferences;

    @Before
    public void openLogin() {
        TestBackend.start();
        activity = Robolectric.buildActivity(OnBoardActivity.class).setup().get();
        preferences = new UenPreferences(activity);
    }

    /**
     * Fills both fields by view id and taps login; the answer is asynchronous, so callers wait
     * before asserting.
     */
    private void signIn(String userName, String password) {
        ((EditText) activity.findViewById(R.id.username_edt)).setText(userName);
        ((EditText) activity.findViewById(R.id.password_edt)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    /** Home is the first screen opened (the location mandate may follow it). */
    private void assertHomeOpened() {
        Intent first = null;
        // Drains every started intent and keeps the last one that has an explicit component;
        // intents without a component are skipped.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            if (next.getComponent() != null) {
                first = next;
            }
        }
        assertNotNull(first);
        assertEquals(HomeActivity.class.getName(), first.getComponent().getClassName());
        // Home must be told through the isLogin extra that a login opened it.
        assertTrue(first.getBooleanExtra("isLogin", false));
    }

    @Test
    public void oneAccountSignsInAndOpensHome() {
        signIn("ravi.rider", "secret2");
        // The login flag is set only once the response is handled, so the test waits for it.
        TestBackend.idleUntil(() -> preferences.isLoggedIn());

        assertTrue(preferences.isLoggedIn());
        assertEquals("201", preferences.getUserData().getUserId());
        // The entered password is stored along with the user data.
        assertEquals("secret2", preferences.getUserData().getPassword());
        assertHomeOpened();
    }

    @Test
    public void twoAccountsShowTheChooserAndThePickSignsIn() {
        signIn("cafe.owner", "secret1");
        // Waiting for a MaterialDialog to be the latest dialog means the accounts answer has
        // arrived and the chooser is up.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView accounts = findRecycler(chooser.getWindow().getDecorView());
        assertEquals(2, accounts.getAdapter().getItemCount());
        // Nothing is stored until an account is picked.
        assertFalse(preferences.isLoggedIn());

        // Nothing lays out the list inside the dialog, so measuring and laying it out by hand
        // makes it bind rows; otherwise findViewHolderForAdapterPosition would return null.
        accounts.measure(0, 0);
        accounts.layout(0, 0, 1000, 1000);
        // Each row names the account's business.
        assertTrue(TestBackend.showsText(accounts, "Corner Cafe") && TestBackend.showsText(accounts, "Corner Bakery"));
        // Position 1 is the second account, the one the business id check below expects to be 502.
        accounts.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_acc_ll).performClick();

        assertTrue(preferences.isLoggedIn());
        assertEquals("502", preferences.getUserData().getBusinessId());
        assertHomeOpened();
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysSignedOut() {
        signIn("cafe.owner", "wrong");
        TestBackend.idleUntil(() -> TestBackend.showsText(activity.getWindow().getDecorView(), "Invalid username or password"));

        assertTrue(TestBackend.showsText(activity.getWindow().getDecorView(), "Invalid username or password"));
        assertFalse(preferences.isLoggedIn());
    }

    /**
     * Depth-first search over the view tree in child order, returning the first RecyclerView found
     * or null if there is none.
     */
    private static RecyclerView findRecycler(android.view.View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
