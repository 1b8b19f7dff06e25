package com.dalbero.activity.expense;

import android.os.Bundle;
import android.view.MenuItem;

import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.expenses.ExpensesHomeFragment;

/**
 * Expense list screen; its button opens CreateExpenseActivity.
 */
public class ExpenseManagementHomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expense);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Expenses");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.expense_frame, new ExpensesHomeFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
