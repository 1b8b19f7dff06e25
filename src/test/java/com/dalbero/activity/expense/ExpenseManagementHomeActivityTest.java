/*
 * Robolectric tests for the expense list and the expense form it opens, run against a backend
 * signed in as "101". openList builds the list activity and waits for its two seeded expenses.
 * openForm goes through that list: it clicks the floating button, checks the started intent and
 * builds the form from it, so the form tests depend on home and formController being set there.
 * The tests drive spinners with pick and text fields with type, then read the server's expenses,
 * expenseCategories and vendors tables by index to check what was stored.
 */
package com.dalbero.activity.expense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalbero.R;
import com.dalbero.TestBackend;
import com.dalbero.backend.BackendServer;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.UenPreferences;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExpenseManagementHomeActivityTest {

    /**
     * Returned by signIn; tests read its tables to check stored rows and edit them to change data
     * under the running app.
     */
    private BackendServer server;
    /**
     * Set by openList; anExpenseIsStoredAndListed pauses and resumes it so the list reloads with
     * the new expense.
     */
    private ActivityController<ExpenseManagementHomeActivity> home;
    /**
     * Set by openForm so the vendor test can recreate the form mid-request.
     */
    private ActivityController<CreateExpenseActivity> formController;

    @Before
    public void signIn() {
        // Runs before every test, so each test starts from a freshly signed-in server.
        server = TestBackend.signIn("101");
    }

    @Test
    public void storedExpensesAreListedWithCategoryAndTotals() {
        RecyclerView list = openList();
        // The symbol is computed the way the app computes it, so the expected texts do not
        // hard-code a currency.
        String rupee = AppUtil.getCurrencySymbol(home.get(), new UenPreferences(home.get()));
        View row = TestBackend.row(list, "Vegetables for the week");
        // The seeded grocery expense has a 1200.00 subtotal and 60.00 taxes, giving a 1260.00
        // total. Each text is also the assertion message, so a failure names the missing text.
        for (String shown : new String[] {"Groceries", rupee + "1260.00", "Sub-Total: " + rupee + "1200.00", "Taxes: " + rupee + "60.00"}) {
            assertTrue(shown, TestBackend.showsText(row, shown));
        }
        assertTrue(TestBackend.showsText(TestBackend.row(list, "Electricity bill"), "Utilities"));
    }

    @Test
    public void anExpenseIsStoredAndListed() {
        CreateExpenseActivity form = openForm();
        // Category position 2 and vendor position 1 are checked below as the stored categoryId "2"
        // and vendorId "1".
        pick(form, R.id.exp_cat_spinner, 2);
        pick(form, R.id.exp_vendor_spinner, 1);
        type(form, R.id.add_exp_desc, "Gas cylinder");
        type(form, R.id.add_exp_amt, "900");
        // Stored as "45.50", and the total as 900.00 + 45.50 = 945.50, so amounts are kept to two
        // decimals.
        type(form, R.id.add_exp_taxes, "45.5");
        form.findViewById(R.id.add_expense_txt).performClick();
        TestBackend.idleUntil(() -> TestBackend.dialogShowing("Expense Added Successfully") != null);
        TestBackend.tap(TestBackend.dialogShowing("Expense Added Successfully"), "OK");
        // Pressing OK on the success dialog finishes the form.
        assertTrue(form.isFinishing());

        // Index 2 is the third row, after the two seeded expenses. businessId 501 is stored even
        // though the form has no field for it.
        JsonObject stored = server.table("expenses").get(2).getAsJsonObject();
        assertEquals("2|900.00|45.50|945.50|Gas cylinder|501|1", stored.get("categoryId").getAsString() + "|"
                + stored.get("subtotal").getAsString() + "|" + stored.get("taxes").getAsString() + "|"
                + stored.get("total").getAsString() + "|" + stored.get("description").getAsString() + "|"
                + stored.get("businessId").getAsString() + "|" + stored.get("vendorId").getAsString());
        // Pausing and resuming the list makes it fetch again, so it grows from two rows to three.
        home.pause().resume();
        RecyclerView list = home.get().findViewById(R.id.token_recycler);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        assertTrue(TestBackend.showsText(TestBackend.row(list, "Gas cylinder"), "Utilities"));
    }

    @Test
    public void theFormRefusesMissingValuesAndShowsTheBackendsError() {
        CreateExpenseActivity form = openForm();
        pick(form, R.id.exp_cat_spinner, 1);
        form.findViewById(R.id.add_expense_txt).performClick();
        // With only a category picked, the missing subtotal is reported first. After a subtotal is
        // typed, the missing vendor is reported next.
        assertEquals("Enter subtotal amount", ShadowToast.getTextOfLatestToast());
        type(form, R.id.add_exp_amt, "100");
        form.findViewById(R.id.add_expense_txt).performClick();
        assertEquals("Select vendor", ShadowToast.getTextOfLatestToast());

        pick(form, R.id.exp_vendor_spinner, 1);
        // The category picked earlier is deleted on the server, so the submit names a category the
        // backend no longer has.
        server.table("expenseCategories").remove(0);
        form.findViewById(R.id.add_expense_txt).performClick();
        // The refusal comes back from the backend asynchronously, so the test idles until the
        // toast text matches.
        TestBackend.idleUntil(() -> "Please select a valid category".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestBackend.dialogShowing("Expense Added Successfully"));
        // The table still holds only the two seeded expenses, so nothing was stored.
        assertEquals(2, server.table("expenses").size());
    }

    @Test
    public void aNewCategoryIsStoredAndOffered() {
        CreateExpenseActivity form = openForm();
        // The button is found by its visible text. Pending fragment transactions are run so the
        // dialog's fields exist before typing.
        TestBackend.tap(form.getWindow().getDecorView(), "+ New category");
        form.getSupportFragmentManager().executePendingTransactions();
        type(form, R.id.exp_cat_nn, "Groceries");
        form.findViewById(R.id.create_cat).performClick();
        // A name that is already stored is refused with the backend's message, and no success
        // dialog appears.
        TestBackend.idleUntil(() -> "Category Groceries already exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestBackend.dialogShowing("Category Created Successfully"));
        type(form, R.id.exp_cat_nn, "Repairs");
        form.findViewById(R.id.create_cat).performClick();
        returnFrom(form, "Category Created Successfully");

        // The third category row gets id 3 and the signed-in business 501.
        JsonObject stored = server.table("expenseCategories").get(2).getAsJsonObject();
        assertEquals("3|Repairs|501", stored.get("id").getAsString() + "|" + stored.get("category").getAsString()
                + "|" + stored.get("businessId").getAsString());
        Spinner categories = form.findViewById(R.id.exp_cat_spinner);
        // The spinner reloads after the dialog closes and ends with four entries, with the new
        // category at position 3.
        TestBackend.idleUntil(() -> categories.getCount() == 4);
        assertEquals("Repairs", ((TextView) categories.getAdapter().getView(3, null, categories)).getText().toString());

        // Another category is sent, and the user goes back before the stand-in answers.
        TestBackend.tap(form.getWindow().getDecorView(), "+ New category");
        form.getSupportFragmentManager().executePendingTransactions();
        type(form, R.id.exp_cat_nn, "Fuel");
        // The click and the back press both happen while the server object's monitor is held. The
        // test then waits for the fourth category row to confirm the request still reached the
        // server, and checks that no success dialog was shown afterwards.
        synchronized (server) {
            form.findViewById(R.id.create_cat).performClick();
            form.onBackPressed();
            form.getSupportFragmentManager().executePendingTransactions();
        }
        TestBackend.idleUntil(() -> server.table("expenseCategories").size() == 4);
        TestBackend.settle();
        assertNull(TestBackend.dialogShowing("Category Created Successfully"));
    }

    @Test
    public void aNewVendorIsStoredWithItsBankDetailsAndOffered() {
        CreateExpenseActivity form = openForm();
        TestBackend.tap(form.getWindow().getDecorView(), "+ New vendor");
        form.getSupportFragmentManager().executePendingTransactions();
        // fields, values and the keys below are paired by index. The first two ids receive the
        // vendor name and address.
        int[] fields = {R.id.add_exp_amt, R.id.add_exp_taxes, R.id.vend_gstin, R.id.vend_state, R.id.vend_acc_name,
                R.id.vend_acc_no, R.id.vend_bank, R.id.vend_bank_branch, R.id.vend_bank_ifsc};
        String[] values = {"Spark Electricals", "9 Lake View", "29PQRSX6789K1Z2", "Karnataka", "R. Kumar", "556677889900",
                "Lake Bank", "Koramangala", "LAKE0000456"};
        // A name that is only a space still counts as missing.
        type(form, R.id.add_exp_amt, " ");
        form.findViewById(R.id.add_vendor_txt).performClick();
        TestBackend.idleUntil(() -> "Vendor Name is required".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TestBackend.dialogShowing("Vendor Created Successfully"));
        for (int i = 0; i < fields.length; i++) {
            type(form, fields[i], values[i]);
        }
        form.findViewById(R.id.add_vendor_txt).performClick();
        returnFrom(form, "Vendor Created Successfully");

        // Index 1 is the second vendor row, after the seeded one.
        JsonObject stored = server.table("vendors").get(1).getAsJsonObject();
        String[] keys = {"vendorName", "address", "gstin", "state", "accountHolder", "accountNumber", "bank", "branch", "ifsc"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(values[i], stored.get(keys[i]).getAsString());
        }
        Spinner vendors = form.findViewById(R.id.exp_vendor_spinner);
        // The vendor adapter is replaced on reload, so the test waits for it to exist and hold
        // three entries.
        TestBackend.idleUntil(() -> vendors.getAdapter() != null && vendors.getCount() == 3);
        assertEquals("Spark Electricals", ((TextView) vendors.getAdapter().getView(2, null, vendors)).getText().toString());

        // Another vendor is sent, and the phone turns before the stand-in answers.
        TestBackend.tap(form.getWindow().getDecorView(), "+ New vendor");
        form.getSupportFragmentManager().executePendingTransactions();
        type(form, R.id.add_exp_amt, "Bright Lights");
        // The form is recreated while the server's monitor is held. The test then waits for the
        // third vendor row and checks that no success dialog reached the recreated form.
        synchronized (server) {
            form.findViewById(R.id.add_vendor_txt).performClick();
            formController.recreate();
        }
        TestBackend.idleUntil(() -> server.table("vendors").size() == 3);
        TestBackend.settle();
        assertNull(TestBackend.dialogShowing("Vendor Created Successfully"));
    }

    private RecyclerView openList() {
        // setup() takes the activity through create, start and resume.
        home = Robolectric.buildActivity(ExpenseManagementHomeActivity.class).setup();
        RecyclerView list = home.get().findViewById(R.id.token_recycler);
        // Two seeded expenses for business 501 fill the list.
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        return list;
    }

    /** The expense form opened by the list's button, once its categories and vendors have loaded. */
    private CreateExpenseActivity openForm() {
        openList();
        home.get().findViewById(R.id.recurring_fab).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        // The list opens the form with the int extra "target" set to 2, and the form is built from
        // that same intent.
        assertEquals(2, started.getIntExtra("target", 0));
        formController = Robolectric.buildActivity(CreateExpenseActivity.class, started).setup();
        CreateExpenseActivity form = formController.get();
        Spinner vendors = form.findViewById(R.id.exp_vendor_spinner);
        // Vendors load asynchronously. The spinner's two entries mark the point from which the
        // form is ready to fill.
        TestBackend.idleUntil(() -> vendors.getAdapter() != null && vendors.getCount() == 2);
        return form;
    }

    /** Confirms the success dialog, which goes back to the expense form, and lets the form reload. */
    private static void returnFrom(CreateExpenseActivity form, String message) {
        // The dialog appears only after the backend answers, so the test idles until it is
        // showing.
        TestBackend.idleUntil(() -> TestBackend.dialogShowing(message) != null);
        TestBackend.tap(TestBackend.dialogShowing(message), "OK");
        // Pending transactions are run so the dialog fragment is gone before the next step touches
        // the form.
        form.getSupportFragmentManager().executePendingTransactions();
    }

    private static void pick(CreateExpenseActivity form, int spinner, int position) {
        ((Spinner) form.findViewById(spinner)).setSelection(position);
        // The decor view is laid out and the main looper idled so the spinner's selection reaches
        // the form before the next step.
        TestBackend.layOut(form.getWindow().getDecorView());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only setText is called: no focus or key events reach the field.
     */
    private static void type(CreateExpenseActivity form, int field, String text) {
        ((EditText) form.findViewById(field)).setText(text);
    }
}
