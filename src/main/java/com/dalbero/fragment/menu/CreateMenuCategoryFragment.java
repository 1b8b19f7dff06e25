/*
 * Screen for choosing menu categories before adding menu items. onCreateView builds the view once:
 * a one-column list of ten preset categories shown through CreateMenuAdapter, and a name field
 * whose Done action opens a tax dialog that turns the name and tax into a MenuCategoryModel for
 * addItemToFlowlayout. selectedCategories is the shared state: addCategoryToList and
 * removeCategoryFromList edit it, and checkIfCategoriesArePresent replays it through
 * addItemToFlowlayout. The proceed button packs that list into arguments and swaps in
 * CreateMenuItemFragment on the back stack.
 */
package com.dalbero.fragment.menu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbero.R;
import com.dalbero.adapter.menu.CreateMenuAdapter;
import com.dalbero.model.menu.MenuCategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CreateMenuCategoryFragment extends Fragment {

    private final String LOG_TAG = "CreateMenuCategoryFragment";
    /**
     * Built with a span count of 1, so the grid lays out as a single vertical column.
     */
    private GridLayoutManager lLayout;

    /**
     * Kept across onCreateView calls, so a later call returns the same view tree without inflating
     * again or binding its listeners again.
     */
    private View rootView;
    private RecyclerView recyclerView;
    private EditText catEdt;
    private Button proceedBtn;

    private CreateMenuAdapter adapter;

    /**
     * Filled by setData and handed to the adapter, which shows these entries.
     */
    private List<MenuCategoryModel> menuItemModelList = new ArrayList<>();

    /**
     * Must stay an ArrayList, because the proceed button casts it to ArrayList to put it in a
     * Bundle.
     */
    private List<MenuCategoryModel> selectedCategories = new ArrayList<>();

    private FragmentManager fm;
    private FragmentTransaction ft;


    public CreateMenuCategoryFragment() {
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        BLog.e(LOG_TAG, "onCreateView");
        // Only the first call inflates and wires views. Afterwards the cached tree, with whatever
        // text and state it held, is returned as is.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.create_menu_category_layout, container, false);

            lLayout = new GridLayoutManager(getActivity(), 1);

            catEdt = (EditText) rootView.findViewById(R.id.cat_edt);
            proceedBtn = (Button) rootView.findViewById(R.id.proceedBtn);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.create_menu_recycler);
            // This tells RecyclerView that adapter changes never alter its own size, so it can
            // skip a full relayout on item changes.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(lLayout);

            // Runs before the adapter is built so the adapter receives the filled list. setData
            // clears the list first, so preset entries are never doubled.
            setData();

            adapter = new CreateMenuAdapter(getActivity(), menuItemModelList, null);
            recyclerView.setAdapter(adapter);

            catEdt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is consumed, returning true even when the field is
                    // empty. Other actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        // An empty name opens no dialog.
                        if(!catEdt.getText().toString().isEmpty()){
                            new MaterialDialog.Builder(getActivity())
                                    .title(catEdt.getText().toString())
                                    .customView(R.layout.tax_layout, true)
                                    .positiveText("Done")
                                    .negativeText("Not Taxable!")
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // Choosing not taxable stores a tax of 0.0. For
                                            // example, "SOUPS" becomes MenuCategoryModel("SOUPS",
                                            // 0.0).
                                            addItemToFlowlayout(new MenuCategoryModel(catEdt.getText().toString(), 0.0), true);
                                            catEdt.setText("");
                                        }
                                    })
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                                            // tax_edt lives inside the dialog's custom tax_layout
                                            // view, not in rootView, so it is looked up through
                                            // the dialog.
                                            EditText taxEdt = (EditText) dialog.getCustomView().findViewById(R.id.tax_edt);
                                            // With an empty tax field nothing is added, and catEdt
                                            // keeps its text. Text such as "2.5" parses to 2.5.
                                            if(!taxEdt.getText().toString().isEmpty()){
                                                addItemToFlowlayout(new MenuCategoryModel(catEdt.getText().toString(), Double.parseDouble(taxEdt.getText().toString())), true);
                                                // The name field is cleared only after the category
                                                // is built, because the model reads catEdt's text.
                                                catEdt.setText("");
                                            }
                                        }
                                    })
                                    .show();
                        }
                        return true;
                    }
                    return false;
                }
            });

            proceedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Moving on needs at least one chosen category in selectedCategories.
                    if (selectedCategories.size() > 0) {
                        Bundle b = new Bundle();
                        b.putString("a", "add");
                        // This cast holds because selectedCategories is created as an ArrayList. Putting
                        // the list in a Bundle this way requires MenuCategoryModel to be
                        // Parcelable.
                        b.putParcelableArrayList("cat_list", (ArrayList<? extends Parcelable>) selectedCategories);

                        // The new fragment receives the chosen categories only through these
                        // arguments.
                        CreateMenuItemFragment cmif = new CreateMenuItemFragment();
                        cmif.setArguments(b);

                        FragmentTransaction ft = getFragmentManager().beginTransaction();
                        // The first pair animates the forward change. The second pair runs when
                        // the back stack is popped.
                        ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                        ft.replace(R.id.menu_mng_frame, cmif);
                        // Adding to the back stack lets Back restore this fragment. Its
                        // onCreateView then returns the cached rootView.
                        ft.addToBackStack("CreateMenuItemFragment");
                        ft.commit();
                    } else {
                        Toast.makeText(getActivity(), "Please select alteast one category", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            hideKeyboard(catEdt);

        }

        return rootView;
    }

    /**
     * Ten preset categories. The second constructor value fills the same slot the dialog fills
     * with the entered tax.
     */
    private void setData() {
        menuItemModelList.clear();
        menuItemModelList.add(new MenuCategoryModel("QUICK BITES", 1.0));
        menuItemModelList.add(new MenuCategoryModel("SOUPS", 2.0));
        menuItemModelList.add(new MenuCategoryModel("STARTERS", 2.3));
        menuItemModelList.add(new MenuCategoryModel("SALADS", 2.0));
        menuItemModelList.add(new MenuCategoryModel("MAIN COURSE", 1.0));
        menuItemModelList.add(new MenuCategoryModel("PIZZAS", 1.0));
        menuItemModelList.add(new MenuCategoryModel("COMBOS", 2.0));
        menuItemModelList.add(new MenuCategoryModel("BREAKFAST", 2.0));
        menuItemModelList.add(new MenuCategoryModel("BEVERAGES", 2.5));
        menuItemModelList.add(new MenuCategoryModel("DESSERTS", 2.0));
    }

    /**
     * Each stored category is passed with isActionAddCategory false, which separates these replays
     * from entries typed by the user.
     */
    public void checkIfCategoriesArePresent() {
        BLog.e(LOG_TAG, "checkIfCategoriesArePresent - " + selectedCategories.size());
        if (selectedCategories != null && selectedCategories.size() > 0) {
            for (int i = 0; i < selectedCategories.size(); i++) {
                addItemToFlowlayout(selectedCategories.get(i), false);
            }
        }
    }

    /**
     * Needs the fragment attached, since the input method service is fetched through
     * getActivity().
     */
    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A null category is ignored and returns -1.
     */
    public int addItemToFlowlayout(MenuCategoryModel category, boolean isActionAddCategory) {
        BLog.e(LOG_TAG, "addItemToFlowlayout - " + category);
        if(category != null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            LinearLayout llParent = null;

            // The item view is never inflated, so this lookup throws a NullPointerException.
            TextView tv = llParent.findViewById(R.id.fl_cat_name);
            throw new NullPointerException();
        } else {
            return -1;
        }
    }

    public void removeItemFromFlowlayout(int parentId, MenuCategoryModel category) {
        BLog.e(LOG_TAG, "id - " + parentId);
    }

    /**
     * Nothing checks for duplicates, so adding the same category twice leaves two entries. Null is
     * skipped.
     */
    private void addCategoryToList(MenuCategoryModel category) {
        if (category != null) {
            selectedCategories.add(category);
        }
    }

    /**
     * Removes only the first element that equals category according to MenuCategoryModel.equals.
     */
    private void removeCategoryFromList(MenuCategoryModel category) {
        // A null category is skipped, so the list is left unchanged.
        if (category != null) {
            selectedCategories.remove(category);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.e(LOG_TAG, "onResume");
    }
}
