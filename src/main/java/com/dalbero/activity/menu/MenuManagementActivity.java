/*
 * Hosts one menu-management screen in a single fragment frame and picks the first fragment from
 * the intent's "t" extra ("category", "item" or "list"), pushing each fragment onto the back
 * stack. A back-stack listener keeps currentFragment pointed at whatever now fills the frame, and
 * it hides the toolbar while a create form is shown. onActivityResult forwards results to that
 * same field. Back and the home arrow close the activity rather than pop the last entry, so the
 * frame is never left empty. menuSectionApi fetches menu sections and, for "view", either hands
 * them to FoodOrderActivity or opens the category form.
 */
package com.dalbero.activity.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.fragment.menu.CreateMenuItemFragment;
import com.dalbero.fragment.menu.EditMenuCategoryListFragment;
import com.dalbero.fragment.menu.NewCreateMenuCategoryFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuManagementActivity extends BaseActivity{

    private final String LOG_TAG = "MenuManagementActivity";
    /**
     * Holds the "t" extra. It becomes null when the intent has extras but no "t", and the checks
     * in onCreate allow for that.
     */
    private String target = "";
    /**
     * The fragment now in R.id.menu_mng_frame, as last read by the back stack listener or on
     * re-creation.
     */
    Fragment currentFragment;
    private Toolbar toolbar;
    FragmentTransaction ft;
    FragmentManager fm;
    private UenPreferences preferences;
    /**
     * Filled by menuSectionApi from the "success" array, which is cleared before each refill, and
     * passed whole to FoodOrderActivity.
     */
    private List<MenuCategoryModel> list = new ArrayList<MenuCategoryModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(MenuManagementActivity.this);

        setContentView(R.layout.activity_menu_management);

        toolbar = (Toolbar) findViewById(R.id.toolbar_menu_mng);
        // Default title. A non-empty "title" extra below replaces it.
        toolbar.setTitle("Manage Menu");
        toolbar.setTitleTextColor(Color.WHITE);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fm = getSupportFragmentManager();
        // Runs after each executed transaction and each pop. Create forms get the full screen with
        // the toolbar GONE, and every other fragment brings the toolbar back. An empty frame
        // leaves visibility as it was.
        FragmentManager.OnBackStackChangedListener backStackListener = new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                BLog.e(LOG_TAG, "BackStackChanged");
                currentFragment = fm.findFragmentById(R.id.menu_mng_frame);

                if(currentFragment != null){
                    BLog.e(LOG_TAG, "current_fragment - " + currentFragment);

                    if(currentFragment instanceof CreateMenuItemFragment ||
                            currentFragment instanceof NewCreateMenuCategoryFragment) {
                        showToolbar(false);
                    }else{
                        showToolbar(true);
                    }
                }

            }
        };
        fm.addOnBackStackChangedListener(backStackListener);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null) {
            target = bundle.getString("t");
            String title = bundle.getString("title");

            if(title != null && !title.isEmpty()) {
                toolbar.setTitle(title);
            }
        }
        BLog.e(LOG_TAG, "menu target - " + target);
        // On re-creation the fragment manager restores the frame itself, so no fragment is added
        // here; adding one would push another back stack entry on each re-creation. Calling the
        // listener directly refreshes currentFragment and toolbar visibility for the restored
        // fragment.
        if(savedInstanceState != null) {
            backStackListener.onBackStackChanged();
        }else if(target != null && !target.isEmpty()) {
            // An unrecognised target, like an empty one, adds no fragment, and the frame stays
            // empty.
            if (target.equals("category")) {
                BLog.e(LOG_TAG, "category scope");

                addFragment(new NewCreateMenuCategoryFragment());

            }else if(target.equals("item")) {
                BLog.e(LOG_TAG, "item scope");

                CreateMenuItemFragment createMenuItemFragment = new CreateMenuItemFragment();
                // Only the item form receives the intent extras, including "t" and "title", as its
                // arguments.
                if(bundle != null) {
                    createMenuItemFragment.setArguments(bundle);
                }
                addFragment(createMenuItemFragment);

            }else if(target.equals("list")) {
                addFragment(new EditMenuCategoryListFragment());
            }
        }else{
            BLog.e(LOG_TAG, "else scope");
        }
    }

    @Override
    public void onBackPressed() {
        // Each addFragment adds one entry, so a count of 1 means only the first fragment is
        // showing. Popping it would leave a blank frame, so the activity finishes instead. With 2
        // entries, back returns to the first.
        if(fm.getBackStackEntryCount() > 1){
            super.onBackPressed();
        } else {
            finish();
        }
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showKeyboard(EditText editText){
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInputFromWindow hides the keyboard if it is already shown, so a second call
        // closes it again.
        imm.toggleSoftInputFromWindow(
                editText.getApplicationWindowToken(),
                InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow follows the same back-stack rules as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void addFragment(Fragment fragment) {
        // replace removes whatever is in the frame, and the back stack entry, named after the
        // fragment's class, lets a pop restore the previous one. commit runs later, so
        // currentFragment changes only when the listener fires after execution.
        ft = fm.beginTransaction();
        ft.replace(R.id.menu_mng_frame, fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * GONE, unlike INVISIBLE, gives the toolbar's height to the fragment. A null toolbar is
     * ignored.
     */
    public void showToolbar(boolean value){
        if(toolbar != null){
            if(value)
                toolbar.setVisibility(View.VISIBLE);
            else
                toolbar.setVisibility(View.GONE);
        }
    }

    // forward results to the currently shown fragment
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results reach only the fragment last recorded by the back stack listener or on restore.
        // Until the first transaction has run it is null, and the result stops here.
        if (currentFragment != null)
        {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the action with the stored user id, password and business id plus the current
     * timestamp. The loading dialog shown here is hidden in both callbacks.
     */
    private void menuSectionApi(final String mAction) {
        BLog.e(LOG_TAG, "menuSectionApi");
        ViewUtil.showLoadingProgressDialog(MenuManagementActivity.this);

        final Call<JsonElement> call = UenApiClient
                .create()
                .addoMenuSections(mAction,
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(),
                        DateUtil.getCurrentTimeStamp(),
                        "","","",
                        "1", "");

        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());
                // A null body skips all parsing, and only the dialog is hidden.
                if (response.body() != null) {
                    if (mAction.equals("view")) {
                        try {
                            BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                            final JsonArray jArr =
                                    response.body().getAsJsonObject().getAsJsonArray("success");
                            // An empty array means no categories exist yet, so the category
                            // creation form opens instead.
                            if (jArr.size() > 0) {
                                list.clear();
                                for (int i = 0; i < jArr.size(); i++) {
                                    // A null createdAt or createdBy becomes an empty string. A key
                                    // absent from the object makes get return null, so isJsonNull
                                    // throws, and the catch below ends the loop.
                                    String createdAt = jArr.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" :
                                            jArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                    String createdBy = jArr.get(i).getAsJsonObject().get("createdBy").isJsonNull() ? "" :
                                            jArr.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();

                                    // A null or empty tax gives 0.0. Otherwise the string is
                                    // parsed, so "5.5" gives 5.5, and a non-numeric value throws
                                    // into the catch.
                                    double tax;
                                    if(!jArr.get(i).getAsJsonObject().get("tax").isJsonNull() &&
                                            !jArr.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty()) {
                                        tax = Double.parseDouble(jArr.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
                                    }else{
                                        tax = 0.0;
                                    }

                                    MenuCategoryModel model = new MenuCategoryModel(
                                            jArr.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                            tax,
                                            createdAt,
                                            createdBy,
                                            jArr.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            jArr.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            jArr.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString());
                                    list.add(model);
                                }
                                Intent intent = new Intent(MenuManagementActivity.this, FoodOrderActivity.class);
                                intent.putExtra("t", "write");
                                intent.putExtra("position", "0");
                                intent.putParcelableArrayListExtra("menu_category_list", (ArrayList<? extends Parcelable>) list);
                                startActivity(intent);
                                finish();
                            } else {
                                addFragment(new NewCreateMenuCategoryFragment());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // Runs for every action, after the view handling. With no "error" member,
                        // getAsJsonPrimitive returns null and getAsString throws, so no toast
                        // appears.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(MenuManagementActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ViewUtil.hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                ViewUtil.hideLoadingProgressDialog();
            }
        });
    }
}
