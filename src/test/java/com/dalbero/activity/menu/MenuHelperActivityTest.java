package com.dalbero.activity.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import com.dalbero.model.menu.response.AddoMenuItemModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuHelperActivityTest {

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
        assertEquals("Please enter section name", ShadowToast.getTextOfLatestToast());

        type(form, R.id.section_name_edt, "Desserts");
        type(form, R.id.tax_edt, "5");
        ((Spinner) form.findViewById(R.id.sequence_spinner)).setSelection(2);
        form.findViewById(R.id.create_section_btn).performClick();
        View screen = form.getWindow().getDecorView();
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(screen, "Desserts (5.0% )"));
        JsonObject added = row("menuSections", "6");
        assertEquals("Desserts|5|3|1|501", field(added, "sectionName") + "|" + field(added, "tax") + "|"
                + field(added, "sequence") + "|" + field(added, "type") + "|" + field(added, "businessId"));
        assertEquals(6, server.table("menuSections").size());

        MenuCategoryModel section = new MenuCategoryModel("Desserts", 5, "", "101", "6", "501", "1");
        section.setSequence("3");
        MenuHelperActivity edit = open(new Intent().putExtra("route", "create_menu_section").putExtra("menu_count", 4)
                .putExtra("menu_category_model", section), R.id.create_section_btn);
        assertEquals("Desserts", ((EditText) edit.findViewById(R.id.section_name_edt)).getText().toString());
        type(edit, R.id.section_name_edt, "Sweets");
        type(edit, R.id.tax_edt, "12");
        edit.findViewById(R.id.create_section_btn).performClick();
        TestBackend.idleUntil(() -> "Section updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Sweets", field(row("menuSections", "6"), "sectionName"));
        assertEquals("12|3", field(row("menuSections", "6"), "tax") + "|" + field(row("menuSections", "6"), "sequence"));
    }

    @Test
    public void itemsAreListedAndOneIsRemovedDisabledAndEnabled() {
        RecyclerView list = openItems();
        assertTrue(TestBackend.laidOutShows(list, "Paneer Tikka") && TestBackend.laidOutShows(list, "Tomato Soup"));

        TestBackend.tap(TestBackend.row(list, "Chicken Wings"), "Edit");
        TestBackend.tap(TestBackend.dialogShowing("Remove"), "Remove");
        TestBackend.idleUntil(() -> !TestBackend.laidOutShows(list, "Chicken Wings"));
        assertEquals(null, row("menuItems", "2"));
        assertEquals("Item removed", ShadowToast.getTextOfLatestToast());

        flip(list, "Sweet Corn Soup");
        assertEquals("0", field(row("menuItems", "5"), "status"));
        assertFalse(toggle(list, "Sweet Corn Soup").isChecked());
        assertEquals("Disabled", toggle(list, "Sweet Corn Soup").getText().toString());

        flip(list, "Sweet Corn Soup");
        assertEquals("1", field(row("menuItems", "5"), "status"));
        assertTrue(toggle(list, "Sweet Corn Soup").isChecked());
    }

    @Test
    public void itemGroupAndVariantAreAddedUpdatedAndListed() {
        MenuHelperActivity form = openItemForm(new Intent().putExtra("a", "add").putExtra("title", "Create new menu item"));
        type(form, R.id.item_name_edt, "Spring Rolls");
        type(form, R.id.item_desc_edt, "Crisp rolls");
        type(form, R.id.item_price_edt, "180");
        type(form, R.id.item_sp_edt, "160");
        type(form, R.id.item_tax_edt, "5");
        form.findViewById(R.id.nonveg_rd).performClick();
        send(form, "Menu Item Successfully Created");
        assertEquals("Spring Rolls|180|160|5|non-veg|1|", describe(row("menuItems", "13")));
        assertEquals("", ((EditText) form.findViewById(R.id.item_name_edt)).getText().toString());

        MenuHelperActivity group = openItemForm(new Intent().putExtra("a", "add").putExtra("is_group", true).putExtra("parentId", ""));
        type(group, R.id.item_name_edt, "Rolls");
        send(group, "Menu Item Successfully Created");
        assertEquals("Rolls|0||5.0|veg|1|", describe(row("menuItems", "14")));

        MenuHelperActivity variant = openItemForm(new Intent().putExtra("a", "add").putExtra("parentId", "14"));
        type(variant, R.id.item_name_edt, "Veg Roll");
        type(variant, R.id.item_price_edt, "90");
        type(variant, R.id.item_sp_edt, "90");
        send(variant, "Menu Item Successfully Created");
        assertEquals("Veg Roll|90|90|5.0|veg|1|14", describe(row("menuItems", "15")));

        AddoMenuItemModel item = new Gson().fromJson(row("menuItems", "13"), AddoMenuItemModel.class);
        MenuHelperActivity update = openItemForm(new Intent().putExtra("a", "update").putExtra("menu_item_model", item));
        assertEquals("Spring Rolls", ((EditText) update.findViewById(R.id.item_name_edt)).getText().toString());
        type(update, R.id.item_sp_edt, "150");
        update.findViewById(R.id.nonveg_rd).performClick();
        send(update, "Item updated");
        assertEquals("150", field(row("menuItems", "13"), "sp"));

        RecyclerView list = openItems();
        assertTrue(TestBackend.laidOutShows(list, "Spring Rolls") && TestBackend.laidOutShows(list, "Rolls")
                && TestBackend.laidOutShows(list, "Veg Roll"));
    }

    @Test
    public void aCustomizationIsChosenForAVariant() {
        RecyclerView list = openItems();
        assertEquals(View.GONE, variant(list, "Tomato Soup").findViewById(R.id.variant_cust_txt).getVisibility());
        TestBackend.tap(variant(list, "Tomato Soup"), "Edit");
        TestBackend.tap(TestBackend.dialogShowing("Choose customization"), "Choose customization");
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Spice Level") != null);
        RecyclerView.Adapter<?> before = list.getAdapter();
        TestBackend.tap(TestBackend.dialogShowing("Spice Level"), "Spice Level");
        TestBackend.idleUntil(() -> list.getAdapter() != before);

        assertEquals("Customization added", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, variant(list, "Tomato Soup").findViewById(R.id.variant_cust_txt).getVisibility());
        assertEquals("5|Spice Level", field(row("menuItems", "4"), "templateId") + "|" + field(row("menuItems", "4"), "templateName"));
    }

    /** The item list of the seeded "Starters" section, as its card's "View items" opens it. */
    private RecyclerView openItems() {
        MenuCategoryModel starters = new MenuCategoryModel("Starters", 5, "2026-01-05 10:00:00", "101", "1", "501", "1");
        MenuHelperActivity screen = open(new Intent().putExtra("route", "edit_menu_item_list")
                .putExtra("menu_section_model", starters), R.id.edit_menu_recycler);
        RecyclerView list = screen.findViewById(R.id.edit_menu_recycler);
        TestBackend.idleUntil(() -> TestBackend.laidOutShows(list, "Paneer Tikka"));
        return list;
    }

    private MenuHelperActivity openItemForm(Intent extras) {
        MenuHelperActivity form = open(extras.putExtra("route", "create_menu_item").putExtra("menu_category_id", "1"), R.id.create_item_btn);
        // The sections (and the tax that groups and variants take from them) arrive from the stand-in.
        TestBackend.idleUntil(() -> ((Spinner) form.findViewById(R.id.cat_spinner)).getCount() == 3);
        return form;
    }

    private static MenuHelperActivity open(Intent intent, int view) {
        MenuHelperActivity screen = Robolectric.buildActivity(MenuHelperActivity.class, intent).setup().get();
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
        TestBackend.layOut(row);
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row);
        View variants = holder.itemView.findViewById(R.id.variant_ll);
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
        toggle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        toggle.performClick();
        TestBackend.idleUntil(() -> list.getAdapter() != before);
    }

    /** Sends the form and confirms the dialog that answers it. */
    private static void send(MenuHelperActivity form, String answer) {
        form.findViewById(R.id.create_item_btn).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing(answer) != null);
        TestBackend.tap(TestBackend.dialogShowing(answer), "OK");
    }

    private static void type(MenuHelperActivity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private JsonObject row(String table, String id) {
        for (com.google.gson.JsonElement row : server.table(table)) {
            if (field(row.getAsJsonObject(), "id").equals(id)) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static String field(JsonObject row, String name) {
        return row == null ? null : row.get(name).getAsString();
    }

    private static String describe(JsonObject item) {
        return String.join("|", field(item, "itemName"), field(item, "mrp"), field(item, "sp"), field(item, "tax"),
                field(item, "vegNonvegBoth"), field(item, "sectionId"), field(item, "parentId"));
    }
}
