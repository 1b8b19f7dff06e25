/*
 * Opens MenuManagementViewPagerActivity as its home tile does and works both of its tabs: the
 * section list of EditMenuCategoryListFragment and the customization list of
 * CustomizeMenuListFragment. The @Before method keeps each fragment's root view in a field and
 * waits until both lists have loaded. Tests then tap row options, follow the started
 * MenuHelperActivity forms and check the server's "menuSections" and "menuItems" tables. Every
 * form started from the customization tab is checked to carry is_customize, and the sections it
 * saves to have type "2".
 */
package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.fragment.menu.CustomizeMenuListFragment;
import com.dalbero.fragment.menu.EditMenuCategoryListFragment;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuManagementViewPagerActivityTest {

    private BackendServer server;
    private ActivityController<MenuManagementViewPagerActivity> controller;
    private View sections;
    private View customizations;

    /** Opens the screen as the "mm" home tile does and waits for both tabs' lists. */
    @Before
    public void openFromTheTile() {
        server = TestBackend.signIn("101");
        controller = Robolectric.buildActivity(MenuManagementViewPagerActivity.class, new Intent()
                .putExtra("a", "add").putExtra("t", "list").putExtra("title", "Menu Management")).setup();
        // Fragments are matched by class, not by position, so tab order does not matter here.
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof EditMenuCategoryListFragment) {
                sections = page.getView();
            } else if (page instanceof CustomizeMenuListFragment) {
                customizations = page.getView();
            }
        }
        // One known row from each tab must show before any test starts.
        TestBackend.idleUntil(() -> shows(sections, "Beverages") && shows(customizations, "Spice Level"));
    }

    @Test
    public void sectionsAreListedAndOneIsRemoved() {
        assertTrue(shows(controller.get().getWindow().getDecorView(), "Manage Items"));
        assertTrue(shows(sections, "Starters") && shows(sections, "Main Course"));

        TestBackend.tap(row(sections, "Beverages"), "Edit");
        TestBackend.tap(TestBackend.dialogShowing("Remove"), "Remove");
        TestBackend.idleUntil(() -> !shows(sections, "Beverages"));

        assertFalse(shows(sections, "Beverages"));
        assertEquals("Section removed", ShadowToast.getTextOfLatestToast());
        // Checked on the tables' JSON text: removing the section also takes its Cold Coffee item.
        assertFalse(server.table("menuSections").toString().contains("Beverages"));
        assertFalse(server.table("menuItems").toString().contains("Cold Coffee"));
    }

    @Test
    public void removingASectionGoneElsewhereShowsTheServersError() {
        // The section is removed from the server's table while the screen still lists it, so the
        // Remove request meets a missing section.
        server.table("menuSections").remove(section("Beverages"));

        TestBackend.tap(row(sections, "Beverages"), "Edit");
        TestBackend.tap(TestBackend.dialogShowing("Remove"), "Remove");
        TestBackend.idleUntil(() -> "Section not found".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("Section not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void customizationSectionsAreCreatedEditedAndRemoved() {
        assertTrue(shows(customizations, "Extra Toppings"));

        customizations.findViewById(R.id.create_section_fab).performClick();
        send(openNext(), "Sauces");
        // Type "2" is what a section created from the customization tab is saved with.
        assertEquals("2", section("Sauces").getAsJsonObject().get("type").getAsString());

        choose("Sauces", "Edit");
        MenuHelperActivity form = openNext();
        assertEquals("Sauces", ((EditText) form.findViewById(R.id.section_name_edt)).getText().toString());
        // Renaming keeps the type at "2".
        send(form, "Dips");
        assertEquals("2", section("Dips").getAsJsonObject().get("type").getAsString());

        choose("Dips", "Remove");
        TestBackend.idleUntil(() -> !shows(customizations, "Dips"));
        // section returns null once no row carries the name.
        assertEquals(null, section("Dips"));
    }

    /** Back on the list, which loads again, picks this option of the section's card. */
    private void choose(String name, String option) {
        // Pausing and resuming reloads the lists, so a section saved from a form gets its card.
        controller.pause().resume();
        TestBackend.idleUntil(() -> shows(customizations, name));
        TestBackend.tap(row(customizations, name), "Edit");
        // The options dialog is found by its "Remove" entry, then the wanted option is tapped.
        TestBackend.tap(TestBackend.dialogShowing("Remove"), option);
    }

    /** Sends the section form with this name and waits until the stand-in keeps it. */
    private void send(MenuHelperActivity form, String name) {
        ((EditText) form.findViewById(R.id.section_name_edt)).setText(name);
        form.findViewById(R.id.create_section_btn).performClick();
        // The form's reply is not confirmed here, so the wait is on the table gaining the name.
        TestBackend.idleUntil(() -> section(name) != null);
    }

    /** Starts the screen the last tap asked for, with that intent. */
    private MenuHelperActivity openNext() {
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        // Each form opened from this tab must be started with is_customize true.
        assertTrue(started.getBooleanExtra("is_customize", false));
        MenuHelperActivity form = Robolectric.buildActivity(MenuHelperActivity.class, started).setup().get();
        TestBackend.idleUntil(() -> form.findViewById(R.id.create_section_btn) != null);
        return form;
    }

    private JsonElement section(String name) {
        for (JsonElement row : server.table("menuSections")) {
            // Returns the first row with this name, or null below when none has it.
            if (row.getAsJsonObject().get("sectionName").getAsString().equals(name)) {
                return row;
            }
        }
        return null;
    }

    private static boolean shows(View root, String text) {
        return TestBackend.laidOutShows(root, text);
    }

    private static View row(View list, String name) {
        return TestBackend.row(list.findViewById(R.id.edit_menu_recycler), name);
    }
}
