package com.dalbero.activity.menu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import bluthumb.common.logs.BLog;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.activity.BaseActivity;
import com.dalbero.adapter.menu.V2MenuViewPagerAdapter;
import com.dalbero.base.AppController;
import com.dalbero.fragment.menu.MenuCategoryFragment;
import com.dalbero.fragment.menu.MenuListFragment;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.ScreenUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes an order from the menu. Below a width of 450 (as reported by ScreenUtil) it shows one
 * MenuListFragment page per menu section; otherwise MenuCategoryFragment in frame_cat lists the
 * sections and puts the chosen section's list in frame_menu_detail.
 * <p>
 * Extras: "open_order_model" (the order to add to; without it the first item creates one),
 * "user_mobile_no" and "user_table_id", or "source" (1 table, 2 phone) with "sourceValue", the
 * customer of a new order; "t" ("write" shows the menu for editing instead of ordering),
 * "position" (the first page shown) and "menu_category_list" (sections already loaded).
 * <p>
 * The list fragments call back here: the chosen items and quantities are kept in one list for
 * the whole order, and each section's items by position for the side-by-side layout, where a
 * section's fragment is replaced on every pick.
 */
public class FoodOrderActivity extends BaseActivity {

    private static final String LOG_TAG = "FoodOrderActivity";

    /**
     * The order items are added to. Null until the first added item creates the order;
     * MenuListFragment then stores the new order here and every later item updates it.
     */
    public OpenOrderModel passedOpenOrderModel = null;

    private UenPreferences preferences;
    private Toolbar toolbar;
    private ViewPager viewPager;
    private V2MenuViewPagerAdapter menuViewPagerAdapter;
    private LinearLayout order_bar_ll;
    private TextView order_info_txt;
    private Button review_order_btn;
    private String target = "read";
    private String position = "0";
    private String passedMobileNo = "";
    private String passedTableId = "";
    private List<MenuCategoryModel> menuCategoryList = new ArrayList<>();
    /**
     * Items of each section, by the section's position.
     */
    private List<List<MenuItemModel>> superLists = new ArrayList<>();
    /**
     * The items chosen for the order, one entry per item id, carrying their quantities.
     */
    private List<MenuItemModel> superList = new ArrayList<>();
    private boolean shouldRefreshFragments = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_order);
        preferences = new UenPreferences(this);

        checkBundle();

        toolbar = (Toolbar) findViewById(R.id.toolbar_food);
        toolbar.setTitleTextColor(Color.WHITE);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("write".equals(target) ? "Menu" : "Take Order");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        order_bar_ll = (LinearLayout) findViewById(R.id.order_bar_ll);
        order_info_txt = (TextView) findViewById(R.id.order_info_txt);
        review_order_btn = (Button) findViewById(R.id.review_order_btn);
        review_order_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openReviewOrder();
            }
        });

        showViewPagerFor400Dp();
        handleCreateView();
    }

    private void checkBundle() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            passedOpenOrderModel = bundle.getParcelable("open_order_model");
            target = bundle.getString("t", "read");
            position = bundle.getString("position", "0");
            passedMobileNo = bundle.getString("user_mobile_no", "");
            passedTableId = bundle.getString("user_table_id", "");
            // The order selection screens name the customer by a source: 1 a table, 2 a phone.
            int source = bundle.getInt("source", 0);
            if (source == 1) {
                passedTableId = bundle.getString("sourceValue", "");
            } else if (source == 2) {
                passedMobileNo = bundle.getString("sourceValue", "");
            }
            List<MenuCategoryModel> list = bundle.getParcelableArrayList("menu_category_list");
            if (list != null) {
                menuCategoryList.addAll(list);
            }
        }
        BLog.e(LOG_TAG, "target - " + target + ", order - " + passedOpenOrderModel);
    }

    private void showViewPagerFor400Dp() {
        ScreenUtil screenUtil = new ScreenUtil(this);
        BLog.e(LOG_TAG, "Screen Width - " + screenUtil.getWidth());
        if (screenUtil.getWidth() < 450) {
            viewPager = (ViewPager) findViewById(R.id.viewpager);
            // Sections passed by the caller are used as they are; otherwise they are fetched.
            if (menuCategoryList.size() > 0) {
                addFragmentsToAdapter();
            } else {
                menuSectionApi();
            }
        } else {
            MenuCategoryFragment menuCategoryFragment = new MenuCategoryFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("open_order_model", passedOpenOrderModel);
            bundle.putString("user_mobile_no", passedMobileNo);
            bundle.putString("user_table_id", passedTableId);
            bundle.putString("t", target);
            menuCategoryFragment.setArguments(bundle);
            changeFragment(menuCategoryFragment, R.id.frame_cat);
        }
    }

    /**
     * One page per section, titled by the section's name, then the page named by "position" is
     * shown.
     */
    private void addFragmentsToAdapter() {
        menuViewPagerAdapter = new V2MenuViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < menuCategoryList.size(); i++) {
            MenuListFragment menuListFragment = new MenuListFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("menu_category_model", menuCategoryList.get(i));
            bundle.putString("t", target);
            bundle.putParcelable("open_order_model", passedOpenOrderModel);
            bundle.putString("user_mobile_no", passedMobileNo);
            bundle.putString("user_table_id", passedTableId);
            menuViewPagerAdapter.addFragment(menuListFragment, menuCategoryList.get(i).getName(), bundle, false);
        }
        viewPager.setAdapter(menuViewPagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.sliding_tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        try {
            viewPager.setCurrentItem(Integer.parseInt(position));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the menu sections (type "1") and builds the pages from them.
     */
    private void menuSectionApi() {
        ViewUtil.showLoadingProgressDialog(this);
        UenApiClient.create().addoMenuSections("view",
                preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(), "", "", "", "1", "")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        if (response.body() != null) {
                            try {
                                JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                menuCategoryList.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    JsonObject object = jsonArray.get(i).getAsJsonObject();
                                    String createdAt = object.get("createdAt").isJsonNull() ? "" : object.getAsJsonPrimitive("createdAt").getAsString();
                                    String createdBy = object.get("createdBy").isJsonNull() ? "" : object.getAsJsonPrimitive("createdBy").getAsString();
                                    double tax = 0;
                                    if (!object.get("tax").isJsonNull() && !object.getAsJsonPrimitive("tax").getAsString().isEmpty()) {
                                        tax = Double.parseDouble(object.getAsJsonPrimitive("tax").getAsString());
                                    }
                                    menuCategoryList.add(new MenuCategoryModel(object.getAsJsonPrimitive("sectionName").getAsString(), tax,
                                            createdAt, createdBy,
                                            object.getAsJsonPrimitive("id").getAsString(),
                                            object.getAsJsonPrimitive("businessId").getAsString(),
                                            object.getAsJsonPrimitive("status").getAsString()));
                                }
                                addFragmentsToAdapter();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(FoodOrderActivity.this, "" + error, Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ViewUtil.hideLoadingProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        ViewUtil.hideLoadingProgressDialog();
                    }
                });
    }

    /**
     * Shows the order bar once there is an order to review (not for the "write" target): the
     * order number and how many items were chosen here.
     */
    public void handleCreateView() {
        if (passedOpenOrderModel != null && !"write".equals(target)) {
            int count = 0;
            for (int i = 0; i < superList.size(); i++) {
                count += superList.get(i).getQuantity();
            }
            order_info_txt.setText("Order #" + passedOpenOrderModel.getId() + (count > 0 ? " - " + count + " items added" : ""));
            order_bar_ll.setVisibility(View.VISIBLE);
        } else {
            order_bar_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the order's review. Its "add more items" action finishes it and so returns here.
     */
    private void openReviewOrder() {
        Intent intent = new Intent(this, ReviewOrderActivity.class);
        intent.putExtra("open_order_model", passedOpenOrderModel);
        intent.putExtra("order_type", "open");
        intent.putExtra("from", "from_menu_items");
        startActivity(intent);
    }

    public void changeFragment(Fragment fragment, int frameId) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(frameId, fragment);
        ft.commit();
    }

    public boolean isShouldRefreshFragments() {
        return shouldRefreshFragments;
    }

    public void setShouldRefreshFragments(boolean shouldRefreshFragments) {
        this.shouldRefreshFragments = shouldRefreshFragments;
    }

    /**
     * Adds the item to the order's chosen items, or replaces the entry with the same item id.
     */
    public void addItemToSuperList(MenuItemModel menuItemModel) {
        int index = indexInSuperList(menuItemModel);
        if (index >= 0) {
            superList.set(index, menuItemModel);
        } else {
            superList.add(menuItemModel);
        }
        handleCreateView();
    }

    public void removeItemFromSuperList(MenuItemModel menuItemModel) {
        int index = indexInSuperList(menuItemModel);
        if (index >= 0) {
            superList.remove(index);
        }
        handleCreateView();
    }

    /**
     * The chosen quantity of the item, 0 when it was not chosen.
     */
    public int getQuantityIfExists(MenuItemModel menuItemModel) {
        int index = indexInSuperList(menuItemModel);
        return index >= 0 ? superList.get(index).getQuantity() : 0;
    }

    private int indexInSuperList(MenuItemModel menuItemModel) {
        for (int i = 0; i < superList.size(); i++) {
            String itemId = superList.get(i).getItemId();
            if (itemId != null && itemId.equals(menuItemModel.getItemId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts the model in place of the section's entry with the same item id. The flag is not used;
     * the caller passes 1.
     */
    public void updateMenuItemInSuper(int tabPosition, int flag, MenuItemModel menuItemModel) {
        List<MenuItemModel> list = getSuperLists(tabPosition);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getItemId() != null && list.get(i).getItemId().equals(menuItemModel.getItemId())) {
                list.set(i, menuItemModel);
            }
        }
    }

    /**
     * The section's items; an empty list when the section has none yet.
     */
    public List<MenuItemModel> getSuperLists(int tabPosition) {
        while (superLists.size() <= tabPosition) {
            superLists.add(new ArrayList<MenuItemModel>());
        }
        return superLists.get(tabPosition);
    }

    public void setSuperLists(int tabPosition, List<MenuItemModel> menuItemModelList) {
        getSuperLists(tabPosition);
        superLists.set(tabPosition, menuItemModelList);
    }

    public List<List<MenuItemModel>> getFullSuperLists() {
        return superLists;
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppController.activityResumed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppController.activityPaused();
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
