/*
 * Exercises MenuHelperActivity, whose "route" extra picks a section form, an item list or an item
 * form, plus one MenuManagementActivity case. Tests build each screen with Robolectric, act on its
 * views, then read the server's "menuSections" and "menuItems" tables through row, item, field and
 * describe. A list counts as loaded again when its adapter object changes, so reload, flip and the
 * customization test remember the old adapter and wait for a different one. items opens a list;
 * edit and next follow the intent that list has just started to the form; send submits a form and
 * confirms its reply dialog. next reads the last activity started from the given controller, so it
 * must come straight after the tap that started it.
 */
package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.model.menu.MenuCategoryModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuHelperActivityTest {

    /**
     * Set before each test; row and item scan its tables.
     */
    private BackendServer server;

    @Before
    public void signIn() {
        server = TestBackend.signIn("101");
    }

    @Test
    public void sectionIsCreatedThenEditedAndAnEmptyNameIsRefused() {
        MenuHelperActivity form = open(new Intent().putExtra("route", "create_menu_section")
                .putExtra("menu_count", 3).putExtra("title", "Create new menu Section"), R.id.create_section_btn);
        form.findViewById(R.id.create_section_btn).performClick();
        // Tapping create before typing gives the empty-name toast and adds nothing: the table
        // holds six sections only after the later valid send.
        assertEquals("Please enter section name", ShadowToast.getTextOfLatestToast());

        type(form, R.id.section_name_edt, "Desserts");
        type(form, R.id.tax_edt, "5");
        ((Spinner) form.findViewById(R.id.sequence_spinner)).setSelection(2);
        form.findViewById(R.id.create_section_btn).performClick();
        View screen = form.getWindow().getDecorView();
        // The list label shows the tax as a decimal followed by "% ", so 5 reads "5.0% ".
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Desserts (5.0% )"));
        // The new section gets id 6, after the five sections already in the table.
        JsonObject added = row("menuSections", "6");
        assertEquals("Desserts|5|3|1|501", field(added, "sectionName") + "|" + field(added, "tax") + "|"
                + field(added, "sequence") + "|" + field(added, "type") + "|" + field(added, "businessId"));
        assertEquals(6, server.table("menuSections").size());

        // Passing the saved section as menu_category_model turns the same route into an edit form
        // filled from the model; its sequence is set to match the saved row.
        MenuCategoryModel section = new MenuCategoryModel("Desserts", 5, "", "101", "6", "501", "1");
        section.setSequence("3");
        MenuHelperActivity edit = open(new Intent().putExtra("route", "create_menu_section").putExtra("menu_count", 4)
                .putExtra("menu_category_model", section), R.id.create_section_btn);
        assertEquals("Desserts", ((EditText) edit.findViewById(R.id.section_name_edt)).getText().toString());
        type(edit, R.id.section_name_edt, "Sweets");
        type(edit, R.id.tax_edt, "12");
        edit.findViewById(R.id.create_section_btn).performClick();
        // An edit answers with a toast, not a dialog, so the wait is on the toast text.
        TestBackend.idleUntil(() -> "Section updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sweets", field(row("menuSections", "6"), "sectionName"));
        // Only the name and tax were changed, so the sequence stays 3.
        assertEquals("12|3", field(row("menuSections", "6"), "tax") + "|" + field(row("menuSections", "6"), "sequence"));
    }

    @Test
    public void itemsAreListedAndOneIsRemovedDisabledAndEnabled() {
        RecyclerView list = openItems();
        assertTrue(TestBackend.laidOutShows(list, "Paneer Tikka") && TestBackend.laidOutShows(list, "Tomato Soup"));

        // "Edit" on a row opens an options dialog; dialogShowing finds it by its "Remove" choice,
        // which is then tapped.
        TestBackend.tap(TestBackend.row(list, "Chicken Wings"), "Edit");
        TestBackend.tap(TestBackend.dialogShowing("Remove"), "Remove");
        TestBackend.idleUntil(() -> !TestBackend.laidOutShows(list, "Chicken Wings"));
        // Chicken Wings was item 2; row returns null once that id is gone from the table.
        assertEquals(null, row("menuItems", "2"));
        assertEquals("Item removed", ShadowToast.getTextOfLatestToast());

        // Sweet Corn Soup is item 5: one flip saves status 0 and the switch shows unchecked and
        // "Disabled".
        flip(list, "Sweet Corn Soup");
        assertEquals("0", field(row("menuItems", "5"), "status"));
        assertFalse(toggle(list, "Sweet Corn Soup").isChecked());
        assertEquals("Disabled", toggle(list, "Sweet Corn Soup").getText().toString());

        // A second flip saves status 1 again and checks the switch.
        flip(list, "Sweet Corn Soup");
        assertEquals("1", field(row("menuItems", "5"), "status"));
        assertTrue(toggle(list, "Sweet Corn Soup").isChecked());
    }

    @Test
    public void itemGroupAndVariantAreAddedUpdatedAndListed() {
        // The model's id "1" becomes the section of items created from this list; false keeps it a
        // plain item list.
        ActivityController<MenuHelperActivity> starters = items(new MenuCategoryModel("Starters", 5, "", "101", "1", "501", "1"), false);
        starters.get().findViewById(R.id.create_section_fab).performClick();
        MenuHelperActivity form = next(starters);
        type(form, R.id.item_name_edt, "Spring Rolls");
        type(form, R.id.item_desc_edt, "Crisp rolls");
        type(form, R.id.item_price_edt, "180");
        type(form, R.id.item_sp_edt, "160");
        type(form, R.id.item_tax_edt, "5");
        // The non-veg radio saves vegNonvegBoth as "non-veg".
        form.findViewById(R.id.nonveg_rd).performClick();
        send(form, "Menu Item Successfully Created");
        // describe joins name, mrp, sp, tax, veg type, section and parent; the trailing empty
        // field is the parentId of a top-level item.
        assertEquals("Spring Rolls|180|160|5|non-veg|1|", describe(item("Spring Rolls")));
        // After a create the form empties its name field, ready for another item.
        assertEquals("", ((EditText) form.findViewById(R.id.item_name_edt)).getText().toString());

        // The list loads again so the new item has a row to edit.
        reload(starters);
        MenuHelperActivity update = edit(starters, TestBackend.row(list(starters), "Spring Rolls"));
        assertEquals("Spring Rolls", ((EditText) update.findViewById(R.id.item_name_edt)).getText().toString());
        type(update, R.id.item_sp_edt, "150");
        update.findViewById(R.id.both_rd).performClick();
        // and moved to the form's second section, Main Course
        ((Spinner) update.findViewById(R.id.cat_spinner)).setSelection(1);
        // Laying out and idling the main looper lets the Spinner report its new selection before
        // send reads it.
        TestBackend.layOut(update.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
        send(update, "Item updated");
        // sp 150, "both" and section 2 are saved, while mrp and tax keep their values.
        assertEquals("Spring Rolls|180|150|5|both|2|", describe(item("Spring Rolls")));

        // Groups are offered in a customization section's item list.
        ActivityController<MenuHelperActivity> toppings = items(new MenuCategoryModel("Extra Toppings", 0, "", "101", "4", "501", "1"), true);
        // The group button exists on this list because is_customize was true.
        toppings.get().findViewById(R.id.create_group_fab).performClick();
        MenuHelperActivity group = next(toppings);
        type(group, R.id.item_name_edt, "Wraps");
        send(group, "Menu Item Successfully Created");
        // A group sent with only a name is saved with mrp 0, empty sp and tax, "veg", and the
        // section id 4.
        assertEquals("Wraps|0|||veg|4|", describe(item("Wraps")));
        reload(toppings);
        group = edit(toppings, TestBackend.row(list(toppings), "Wraps"));
        type(group, R.id.item_name_edt, "Rolls");
        send(group, "Item updated");
        // Kept so the variants below can be checked against it as their parentId.
        String groupId = field(item("Rolls"), "id");

        reload(toppings);
        // The group row's add-variant control starts a form whose saved parentId is the group's
        // id.
        TestBackend.row(list(toppings), "Rolls").findViewById(R.id.add_var_ll).performClick();
        MenuHelperActivity variant = next(toppings);
        type(variant, R.id.item_name_edt, "Veg Roll");
        type(variant, R.id.item_price_edt, "90");
        type(variant, R.id.item_sp_edt, "90");
        type(variant, R.id.item_tax_edt, "5");
        send(variant, "Menu Item Successfully Created");
        assertEquals("Veg Roll|90|90|5|veg|4|" + groupId, describe(item("Veg Roll")));

        reload(toppings);
        // variant returns the row inside the group's variant_ll, so Edit acts on the variant and
        // not on the group.
        variant = edit(toppings, variant(list(toppings), "Veg Roll"));
        type(variant, R.id.item_sp_edt, "80");
        send(variant, "Item updated");
        assertEquals("Veg Roll|90|80|5|veg|4|" + groupId, describe(item("Veg Roll")));

        reload(toppings);
        View variants = TestBackend.row(list(toppings), "Rolls").findViewById(R.id.variant_ll);
        // After reload the group row lists each variant with its selling price, so the updated 80
        // must appear with the rupee sign.
        assertTrue(TestBackend.showsText(variants, "Veg Roll") && TestBackend.showsText(variants, form.getString(R.string.rupee_symbol) + "80"));
    }

    @Test
    public void aCustomizationIsChosenForAVariant() {
        RecyclerView list = openItems();
        // Before a customization is chosen, the variant's customization label is hidden.
        assertEquals(View.GONE, variant(list, "Tomato Soup").findViewById(R.id.variant_cust_txt).getVisibility());
        TestBackend.tap(variant(list, "Tomato Soup"), "Edit");
        // The options dialog offers "Choose customization", which loads a second dialog listing
        // customization sections.
        TestBackend.tap(TestBackend.dialogShowing("Choose customization"), "Choose customization");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Spice Level") != null);
        // The old adapter is kept so the wait ends only when the list is rebuilt after the choice.
        RecyclerView.Adapter<?> before = list.getAdapter();
        TestBackend.tap(TestBackend.dialogShowing("Spice Level"), "Spice Level");
        TestBackend.idleUntil(() -> list.getAdapter() != before);

        assertEquals("Customization added", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, variant(list, "Tomato Soup").findViewById(R.id.variant_cust_txt).getVisibility());
        // Item 4 is the Tomato Soup variant; the chosen section's id 5 and its name are stored on
        // it.
        assertEquals("5|Spice Level", field(row("menuItems", "4"), "templateId") + "|" + field(row("menuItems", "4"), "templateName"));
    }

    /** A business without menu sections is asked for a category when it creates an item from the menu list. */
    @Test
    public void anItemOfABusinessWithoutSectionsAsksForACategory() {
        TestBackend.signIn("102");
        MenuManagementActivity form = Robolectric.buildActivity(MenuManagementActivity.class,
                new Intent().putExtra("a", "add").putExtra("t", "item")).setup().get();
        // Lets pending loads finish before the fields are typed.
        TestBackend.settle();
        ((EditText) form.findViewById(R.id.item_name_edt)).setText("Croissant");
        ((EditText) form.findViewById(R.id.item_price_edt)).setText("80");
        form.findViewById(R.id.create_item_btn).performClick();
        assertEquals("Please select category", ShadowToast.getTextOfLatestToast());
        // The refusal leaves no dialog showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The item list of the seeded "Starters" section, as its card's "View items" opens it. */
    private RecyclerView openItems() {
        RecyclerView list = list(items(new MenuCategoryModel("Starters", 5, "2026-01-05 10:00:00", "101", "1", "501", "1"), false));
        // An adapter can be set before rows are bound, so this also waits for a known item.
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(list, "Paneer Tikka"));
        return list;
    }

    /** The item list of a section, as its card's "View items" opens it (a customization section's with is_customize). */
    private static ActivityController<MenuHelperActivity> items(MenuCategoryModel section, boolean customize) {
        ActivityController<MenuHelperActivity> screen = Robolectric.buildActivity(MenuHelperActivity.class, new Intent()
                .putExtra("route", "edit_menu_item_list").putExtra("menu_section_model", section).putExtra("is_customize", customize)).setup();
        // Waits only for an adapter; callers that need rows wait for them separately.
        TestBackend.idleUntil(() -> list(screen).getAdapter() != null);
        return screen;
    }

    private static RecyclerView list(ActivityController<MenuHelperActivity> screen) {
        return screen.get().findViewById(R.id.edit_menu_recycler);
    }

    /** Back on the list, which loads again on resume. */
    private static void reload(ActivityController<MenuHelperActivity> screen) {
        RecyclerView.Adapter<?> before = list(screen).getAdapter();
        // Pausing and resuming triggers the list's load on resume; a new adapter marks the end of
        // it.
        screen.pause().resume();
        TestBackend.idleUntil(() -> list(screen).getAdapter() != before);
    }

    /** Picks "Edit" from the options of this item or variant row and opens the form it starts. */
    private static MenuHelperActivity edit(ActivityController<MenuHelperActivity> screen, View row) {
        TestBackend.tap(row, "Edit");
        // The options dialog is found by its "Remove" choice, but "Edit" is the one tapped.
        TestBackend.tap(TestBackend.dialogShowing("Remove"), "Edit");
        return next(screen);
    }

    /** The item form the list has just started, with that intent, once the sections have arrived. */
    private static MenuHelperActivity next(ActivityController<MenuHelperActivity> screen) {
        // Each form waits for create_item_btn, the button every item form here has.
        MenuHelperActivity form = open(shadowOf(screen.get()).getNextStartedActivity(), R.id.create_item_btn);
        // The sections (and the tax that groups and variants take from them) arrive from the stand-in.
        TestBackend.idleUntil(() -> ((Spinner) form.findViewById(R.id.cat_spinner)).getCount() == 3);
        return form;
    }

    private static MenuHelperActivity open(Intent intent, int view) {
        MenuHelperActivity screen = Robolectric.buildActivity(MenuHelperActivity.class, intent).setup().get();
        // Every route shares this activity class, so the wait is for a view the expected route's
        // layout contains.
        TestBackend.idleUntil(() -> screen.findViewById(view) != null);
        return screen;
    }

    /** The enable switch of the variant row that shows this name. */
    private static Switch toggle(RecyclerView list, String name) {
        return variant(list, name).findViewById(R.id.enable_toggle);
    }

    /** The variant row that shows this name. */
    private static View variant(RecyclerView list, String name) {
        View row = TestBackend.row(list, name);
        // Lays out the row first so its variant_ll children exist to search.
        TestBackend.layOut(row);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        View variants = holder.itemView.findViewById(R.id.variant_ll);
        // Variant children are scanned in order and the first one showing the name is returned.
        for (int i = 0; i < ((android.view.ViewGroup) variants).getChildCount(); i++) {
            View variant = ((android.view.ViewGroup) variants).getChildAt(i);
            if (TestBackend.showsText(variant, name)) {
                return variant;
            }
        }
        throw new AssertionError("no variant " + name);
    }

    /**
     * Flips the variant's switch as a finger does (the list sends a change only after a touch) and
     * waits until the list is loaded again.
     */
    private static void flip(RecyclerView list, String name) {
        RecyclerView.Adapter<?> before = list.getAdapter();
        Switch toggle = toggle(list, name);
        // Only ACTION_DOWN at (1,1) is dispatched; the click itself comes from performClick.
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.performClick();
        TestBackend.idleUntil(() -> list.getAdapter() != before);
    }

    /** Sends the form and confirms the dialog that answers it. */
    private static void send(MenuHelperActivity form, String answer) {
        form.findViewById(R.id.create_item_btn).performClick();
        // The reply arrives later, so this waits for the dialog by its message before tapping OK.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing(answer) != null);
        TestBackend.tap(TestBackend.dialogShowing(answer), "OK");
    }

    private static void type(MenuHelperActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private JsonObject row(String table, String id) {
        for (com.google.gson.JsonElement row : server.table(table)) {
            // Scans in order; null is returned when no row has the id, as after a removal.
            if (field(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject item(String name) {
        for (com.google.gson.JsonElement row : server.table("menuItems")) {
            // The first item with the name is returned, so the checks assume names are unique in
            // the table.
            if (field(row.getAsJsonObject(), "itemName").equals(name)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String field(JsonObject row, String name) {
        // A null row gives null, so asserts on a missing row compare with null instead of
        // throwing.
        return row == null ? null : row.get(name).getAsString();
    }

    private static String describe(JsonObject item) {
        // Fields are joined in a fixed order; a missing item makes each part "null".
        return String.join("|", field(item, "itemName"), field(item, "mrp"), field(item, "sp"), field(item, "tax"),
                field(item, "vegNonvegBoth"), field(item, "sectionId"), field(item, "parentId"));
    }
}
