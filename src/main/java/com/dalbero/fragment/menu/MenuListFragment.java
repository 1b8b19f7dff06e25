/*
 * Shows the items of one menu section in a single-column grid and sends order lines to the server,
 * inside a FoodOrderActivity that every method reaches by casting getActivity(). The activity
 * holds the shared state: the current open order, a per-tab "super list" of items, and a refresh
 * flag. onCreateView builds the view once and reuses it unless the activity asks for a rebuild. It
 * then fills the list from the local database when the section has cached rows, or else through
 * menuItemApi("view"). addoOrdersApi posts an item to the order, and handleOrderApiActions
 * switches it from add to update once the activity holds an order, which a successful "add"
 * response stores.
 */
package com.dalbero.fragment.menu;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.activity.menu.MenuManagementActivity;
import com.dalbero.adapter.menu.MenuItemListAdapter;
import com.dalbero.base.AppConstants;
import com.dalbero.db.DatabaseUtil;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.helper.retrofit.UenApiInterface;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuListFragment extends Fragment {

    private static final String LOG_TAG = "MenuListFragment";
    private GridLayoutManager lLayout;
    private RecyclerView recyclerView;
    private UenPreferences preferences;
    private ProgressDialog progressDialog;
    private FloatingActionMenu menuFab;
    private FloatingActionButton fabItem, fabSection;
    private MaterialProgressBar progressBar;
    private TextView no_data_txt;
    private View rootView;
    private MenuItemListAdapter adapter;
    /**
     * Backing list for the adapter outside tab mode. It is cleared and refilled in place by a
     * "view" response rather than replaced, so any adapter already built on it sees the same
     * instance.
     */
    private List<MenuItemModel> menuItemModelList = new ArrayList<>();
    /**
     * Taken from the "t" argument and may be null. Only the value "write" shows the floating
     * action menu.
     */
    private String target = "";
    private MenuCategoryModel passedMenuCategoryModel = null;
    /**
     * Either "add" or "update", set only by handleOrderApiActions. It becomes the last path
     * segment of the order endpoint.
     */
    private String apiAction = "add";
    /**
     * Comes from the "open_order_model" argument, or from the activity when the argument has none.
     * It is replaced by the order that a successful "add" response returns.
     */
    private OpenOrderModel passedOpenOrderModel = null;
    /**
     * Mobile number and table id fall back to "" when the arguments lack them, so the order
     * request never sends null for these fields.
     */
    private String passedMobileNo = "";
    private String passedTableId = "";
    private String customerName = "";
    /**
     * Mirrors apiAction: true exactly when apiAction is "update".
     */
    private boolean isUpdate = false;
    /**
     * Kept so the anonymous Retrofit callbacks can hand this fragment to the adapter, because
     * inside those callbacks `this` is the callback and not the fragment.
     */
    private MenuListFragment menuListFragment;
    /**
     * When isTab is set, tabPosition indexes the activity's super lists. It stays 0 when the
     * fragment is not a tab, so non-tab calls also read and write slot 0.
     */
    private boolean isTab = false;
    private int tabPosition = 0;

    /**
     * The preferences object supplies the user id, password and business id that both API calls
     * send.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new UenPreferences(getActivity());
        menuListFragment = this;
    }

    /**
     * Asks the activity to run its handleCreateView on every resume, including returns from
     * MenuManagementActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        BLog.e(LOG_TAG, "MenuFragment onResume");
        ((FoodOrderActivity) getActivity()).handleCreateView();
    }

    /**
     * Returns the cached rootView on later calls unless the activity's refresh flag is set. The
     * flag is cleared at the end of a rebuild, so the next call reuses the view until the activity
     * sets the flag again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BLog.e(LOG_TAG, "MenuListFragment - " + ((FoodOrderActivity) getActivity()).isShouldRefreshFragments());
        BLog.e(LOG_TAG, "MenuListFragment rootView- " + rootView);
        if (rootView == null || ((FoodOrderActivity) getActivity()).isShouldRefreshFragments()) {
            BLog.e(LOG_TAG, "MenuListFragment inside rootView");
            rootView = inflater.inflate(R.layout.menu_list_layout, container, false);

            Bundle bundle = getArguments();
            if (bundle != null) {
                passedOpenOrderModel = bundle.getParcelable("open_order_model");
                passedMobileNo = bundle.getString("user_mobile_no") == null ? "" : bundle.getString("user_mobile_no");
                passedTableId = bundle.getString("user_table_id") == null ? "" : bundle.getString("user_table_id");
                BLog.e(LOG_TAG, "bundle open order - " + passedOpenOrderModel);

                // A bundle without an order falls back to the activity's current order, so a
                // fragment made after the order exists still starts in update mode.
                if (passedOpenOrderModel == null) {
                    passedOpenOrderModel = ((FoodOrderActivity) getActivity()).passedOpenOrderModel;
                }
                // handleOrderApiActions reads only the activity's order and not the field resolved
                // just above. The two agree here because of the fallback on the previous lines.
                handleOrderApiActions();

                target = bundle.getString("t");
                isTab = bundle.getBoolean("isTab", false);
                if (isTab) {
                    // tab_position is read only for tabs, and the default 0 remains otherwise.
                    tabPosition = bundle.getInt("tab_position");
                }
                BLog.e(LOG_TAG, "target frag - " + target);

                if (target == null || target.isEmpty()) {

                }

                passedMenuCategoryModel = bundle.getParcelable("menu_category_model");
                BLog.e(LOG_TAG, "passedMenuCategoryModel - " + passedMenuCategoryModel);
            }

            // Must run before loading, because getDataFromDB and menuItemApi write to
            // recyclerView, no_data_txt and progressBar, which initViews assigns.
            initViews();

            // load from the local DB when this section is cached, otherwise fetch from the API
            if (menuItemModelList == null || menuItemModelList.size() == 0) {
                // With no category in the arguments this takes the else branch. refreshList then
                // does nothing, so the list stays empty and no request is sent.
                if (passedMenuCategoryModel != null && DatabaseUtil.getMenuItemsCountPerSection(passedMenuCategoryModel.getId()) > 0) {
                    getDataFromDB();
                } else {
                    refreshList();
                }
            }

            ((FoodOrderActivity) getActivity()).setShouldRefreshFragments(false);
        } else {
            BLog.e(LOG_TAG, "MenuListFragment else rootView");
        }
        return rootView;
    }

    /**
     * Reflects the most recent handleOrderApiActions call, which runs on a rebuild and at the
     * start of every addoOrdersApi.
     */
    public boolean isUpdate() {
        return isUpdate;
    }

    /**
     * A GridLayoutManager with one column lays the items out as a plain vertical list.
     */
    private void initViews() {
        menuFab = rootView.findViewById(R.id.menu_fab);
        fabItem = rootView.findViewById(R.id.filter_by_cap_fab);
        fabSection = rootView.findViewById(R.id.fab_new_section);

        lLayout = new GridLayoutManager(getActivity(), 1);

        recyclerView = rootView.findViewById(R.id.recycler_menu_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        no_data_txt = rootView.findViewById(R.id.no_data_txt);

        progressBar = rootView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        // Each button closes the menu with animation, then opens MenuManagementActivity with "a"
        // set to "add" and "t" set to "item" or "category".
        fabItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuFab.toggle(true);
                Intent iM = new Intent(getActivity(), MenuManagementActivity.class);
                iM.putExtra("a", "add");
                iM.putExtra("t", "item");
                getActivity().startActivity(iM);
            }
        });

        fabSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuFab.toggle(true);
                Intent iS = new Intent(getActivity(), MenuManagementActivity.class);
                iS.putExtra("a", "add");
                iS.putExtra("t", "category");
                getActivity().startActivity(iS);
            }
        });

        // The null check matters because target comes straight from the bundle. Null or any value
        // other than "write" hides the menu.
        if (target != null && target.equals("write")) {
            menuFab.setVisibility(View.VISIBLE);
        } else {
            menuFab.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the section's items with action "view" and an empty item id. It is also run after a
     * successful "remove".
     */
    private void refreshList() {
        if (passedMenuCategoryModel != null) {
            menuItemApi("view", passedMenuCategoryModel, "");
        }
    }

    /**
     * Never returns null: a null target comes back as "".
     */
    public String getTarget() {
        if (target != null) {
            return target;
        } else {
            return "";
        }
    }

    /**
     * The order's item list lives in the activity rather than in this fragment, so every fragment
     * attached to the same activity shares it.
     */
    public void addItemToSuperList(MenuItemModel menuItemModel) {
        BLog.e(LOG_TAG, "addItemToSuperList");
        ((FoodOrderActivity) getActivity()).addItemToSuperList(menuItemModel);
    }

    public void removeItemFromSuperList(MenuItemModel menuItemModel) {
        ((FoodOrderActivity) getActivity()).removeItemFromSuperList(menuItemModel);
    }

    /**
     * Asks the activity for the quantity it holds for this item in the order, so the answer is the
     * same from any of its fragments.
     */
    public int getQuantityIfExists(MenuItemModel menuItemModel) {
        return ((FoodOrderActivity) getActivity()).getQuantityIfExists(menuItemModel);
    }

    /**
     * Returns without sending when check_internet fails. The action parameter picks how the
     * response is handled, while apiAction picks the URL, and the two are set independently.
     */
    public void addoOrdersApi(final String action, final MenuItemModel menuItemModel) {
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        } else {
            //to update apiAction value after adding to OpenOrdersList
            handleOrderApiActions();

            // The dialog is shown before the call and dismissed in both onResponse and onFailure.
            progressDialog = AppUtil.createProgressDialog(getActivity(), "Adding item", "Please wait while we add item to your order...", false);
            progressDialog.show();
            UenApiInterface apiService = UenApiClient.create();

            // The endpoint path ends with apiAction, so the same call goes to the "add" or the
            // "update" route.
            String url = "https://www.orderhost.example/addoapi/addoOrders/" + apiAction;
            String userId = preferences.getUserData().getUserId();
            String password = preferences.getUserData().getPassword();
            String businessId = preferences.getUserData().getBusinessId();
            String tableId = passedTableId;
            String mobileNo = passedMobileNo;
            // The quantity is sent as text, so a model quantity of 2 is sent as "2".
            String quantity = String.valueOf(menuItemModel.getQuantity());
            String itemId = menuItemModel.getItemId();
            // The order id is sent only in update mode. In add mode it is an empty string, so the
            // server treats the call as a new order. The order is the activity's, which a page
            // made before the order was created doesn't hold yet.
            String orderId = isUpdate ? ((FoodOrderActivity) getActivity()).passedOpenOrderModel.getId() : "";
            // Read from the fragment's order, not the activity's. It is "" when there is no order
            // or it has no customer name.
            String customerName = passedOpenOrderModel != null && passedOpenOrderModel.getCustomerName() != null ? passedOpenOrderModel.getCustomerName() : "";
            // These order fields are always sent as empty strings from this screen.
            String status = "";
            String subscription = "";
            String mrp = "";
            String discount = "";
            String mobileGroup = "";
            String paymentMode = "";


            Call<JsonElement> call = apiService.addoOrdersV2(url, userId, password, businessId, tableId, mobileNo, quantity, itemId, orderId, customerName, status, subscription, mrp, discount, mobileGroup, paymentMode);

            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());

                    // The response is handled by action. "close", "view" and any other value only
                    // log, and the dialog is then dismissed.
                    if (action.equals("update")) {
                        BLog.e(LOG_TAG, "update");
                        try {
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            // The item is added to the activity's list only when the response
                            // held a "success" key.
                            addItemToSuperList(menuItemModel);
                        } catch (Exception e) {
                        }
                        // The "error" key is checked on its own, so a body with both keys both
                        // adds the item and shows the error. A missing key or a null body throws,
                        // and the exception is swallowed.
                        try {
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    } else if (action.equals("close")) {
                        BLog.e(LOG_TAG, "close");
                    } else if (action.equals("view")) {
                        BLog.e(LOG_TAG, "view");
                    } else if (action.equals("add")) {
                        BLog.e(LOG_TAG, "add");
                        try {
                            // An "add" response must hold "success" and an "order_data" object
                            // with orderId, qty, tax and total. Any missing field throws before
                            // the order is stored, so the item is not added and the mode stays
                            // "add".
                            String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                            JsonObject orderData = response.body().getAsJsonObject().getAsJsonObject("order_data");
                            OpenOrderModel openOrderModel = new OpenOrderModel(orderData.getAsJsonPrimitive("orderId").getAsString(),
                                    orderData.getAsJsonPrimitive("qty").getAsString(), "", "",
                                    orderData.getAsJsonPrimitive("tax").getAsString(), orderData.getAsJsonPrimitive("total").getAsString(),
                                    "", "", "", "");

                            // The order is stored on both this fragment and the activity, and
                            // handleOrderApiActions reads the activity's copy. For example, the
                            // first item goes to the "add" route with orderId "", and the response
                            // stores the order. The second item then goes to the "update" route
                            // with the stored id.
                            passedOpenOrderModel = openOrderModel;
                            ((FoodOrderActivity) getActivity()).passedOpenOrderModel = openOrderModel;

                            // In tab mode the activity also updates the item in this tab's super
                            // list, using tabPosition.
                            if (isTab) {
                                ((FoodOrderActivity) getActivity()).updateMenuItemInSuper(tabPosition, 1, menuItemModel);
                            }
                            // Switches this fragment to update mode right away, before the item
                            // joins the activity's list.
                            handleOrderApiActions();
                            addItemToSuperList(menuItemModel);
                        } catch (Exception e) {
                        }
                        try {
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }

                    } else {
                        BLog.e(LOG_TAG, "else");
                    }
                    // The dialog is dismissed here on every response path, whichever action ran.
                    progressDialog.dismiss();
                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                    AppUtil.showToast(getActivity(), "Something went wrong. Try Again");
                    progressDialog.dismiss();
                }
            });
        }
    }

    /**
     * Sends the action (add, update, view or remove) with the item id used by update and remove.
     * The submit key is the current timestamp from DateUtil.
     */
    public void menuItemApi(final String action, MenuCategoryModel menuCategoryModel, String itemId) {
        BLog.e(LOG_TAG, "menuItemApi");

        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        } else {

            // Shown before the request and hidden at the end of onResponse and in onFailure,
            // including when the body is null.
            progressBar.setVisibility(View.VISIBLE);

            UenApiInterface apiService = UenApiClient.create();
            //action: add, update, view, remove
            String userId = preferences.getUserData().getUserId();
            String password = preferences.getUserData().getPassword();
            String businessId = preferences.getUserData().getBusinessId();
            String submitKey = DateUtil.getCurrentTimeStamp();
            String mrp = "";
            String sp = "";
            String tax = "";
            String description = "";
            String itemName = "";
            // A null category sends an empty section id.
            String sectionId = menuCategoryModel == null ? "" : menuCategoryModel.getId();
            String vegNonvegBoth = "";
            String parentId = "";
            String mode = "test";

            Call<JsonElement> call = apiService.addoMenuItems(action, userId, password, businessId, submitKey, mrp, sp, tax, description, itemName, sectionId, itemId, vegNonvegBoth, parentId, mode);

            call.enqueue(new Callback<JsonElement>() {
                @Override
                public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                    BLog.e(LOG_TAG, "body - " + response.body());
                    BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());

                    // A null body skips all handling, and the only effect is hiding the progress
                    // bar.
                    if (response.body() != null) {
                        if (action.equals("update")) {
                            try {
                                String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();

                            } catch (Exception e) {
                            }
                        } else if (action.equals("remove")) {
                            try {
                                String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();

                                // A successful remove reloads the section through a new "view"
                                // request, which rebuilds the list and adapter.
                                refreshList();
                            } catch (Exception e) {
                            }
                        } else if (action.equals("view")) {
                            try {
                                BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                                JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                if (jsonArray.size() > 0) {
                                    // The items are parsed into a separate list first. The shown
                                    // list is replaced only once every item has parsed, and an
                                    // empty array clears it.
                                    List<MenuItemModel> parsedList = new ArrayList<>();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        // These optional fields become "" when the server sends
                                        // JSON null for them.
                                        String createdAt = jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                        String createdBy = jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();
                                        String updatedAt = jsonArray.get(i).getAsJsonObject().get("updatedAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("updatedAt").getAsString();
                                        String updatedBy = jsonArray.get(i).getAsJsonObject().get("updatedBy").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("updatedBy").getAsString();
                                        String image = jsonArray.get(i).getAsJsonObject().get("image").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("image").getAsString();
                                        // Tax defaults to 0 when null or empty, and otherwise is
                                        // parsed as a double, so "5" becomes 5.0. A non-numeric
                                        // string throws and ends the whole parse.
                                        double dbTax = 0;
                                        if (!jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() && !jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty()) {
                                            dbTax = Double.parseDouble(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
                                        }
                                        BLog.e(LOG_TAG, "list item id - " + jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());
                                        MenuItemModel menuItemModel = new MenuItemModel(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("itemName").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("mrp").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sp").getAsString(),
                                                dbTax,
                                                1,
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionId").getAsString(),
                                                jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("description").getAsString(),
                                                image, createdAt, createdBy, updatedAt, updatedBy);
                                        menuItemModel.setVegNonvegBoth(jsonArray.get(i).getAsJsonObject().get("vegNonvegBoth").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("vegNonvegBoth").getAsString());
                                        parsedList.add(menuItemModel);

                                        // Each item is written to the database as soon as it
                                        // parses. A failure later in the array leaves the earlier
                                        // rows stored while the shown list stays as it was.
                                        DatabaseUtil.addMenuItem(menuItemModel);

                                    }
                                    menuItemModelList.clear();
                                    menuItemModelList.addAll(parsedList);
                                    no_data_txt.setVisibility(View.GONE);
                                } else {
                                    // An empty array clears the shown list and shows the no-data
                                    // text.
                                    menuItemModelList.clear();
                                    no_data_txt.setVisibility(View.VISIBLE);
                                }

                                // In tab mode the activity gets the list for this tab, and the
                                // adapter is built on what the activity returns for that tab.
                                // Otherwise the adapter wraps the field list directly.
                                if (isTab) {
                                    ((FoodOrderActivity) getActivity()).setSuperLists(tabPosition, menuItemModelList);
                                    adapter = new MenuItemListAdapter(getActivity(), ((FoodOrderActivity) getActivity()).getSuperLists(tabPosition), menuListFragment);
                                } else {
                                    adapter = new MenuItemListAdapter(getActivity(), menuItemModelList, menuListFragment);

                                }
                                // A new adapter is set on each successful view, and any previous
                                // one is replaced.
                                recyclerView.setAdapter(adapter);
                            } catch (Exception e) {
                                BLog.e(LOG_TAG, "view parse error - " + e);
                            }
                        }
                        // The "error" key is checked after every action. Its absence throws, and
                        // the stack trace is printed.
                        try {
                            String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                            Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                            BLog.e(LOG_TAG, "error - " + error);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    progressBar.setVisibility(View.GONE);

                }

                @Override
                public void onFailure(Call<JsonElement> call, Throwable t) {
                    t.printStackTrace();
                    BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

    }

    /**
     * Only KILL_REQUEST_ID finishes the host activity. Other request codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BLog.e(LOG_TAG, "onActivityResult - " + requestCode);
        if (requestCode == AppConstants.KILL_REQUEST_ID) {
            getActivity().finish();
        }
    }

    /**
     * A tab whose super list in the activity is already filled reuses that list instead of reading
     * the database. Otherwise the section's rows are read, stored in the activity at tabPosition,
     * and wrapped in a new adapter. The menuItemModelList field is not filled on this path.
     */
    public void getDataFromDB() {
        if (passedMenuCategoryModel != null) {
            BLog.e(LOG_TAG, "db isTab - " + isTab);
            BLog.e(LOG_TAG, "db super - " + ((FoodOrderActivity) getActivity()).getSuperLists(tabPosition).size());
            if (isTab && ((FoodOrderActivity) getActivity()).getSuperLists(tabPosition).size() > 0) {
                adapter = new MenuItemListAdapter(getActivity(), ((FoodOrderActivity) getActivity()).getSuperLists(tabPosition), menuListFragment);
                recyclerView.setAdapter(adapter);
            } else {
                BLog.e(LOG_TAG, "sectionId DB - " + passedMenuCategoryModel.getId());
                List<MenuItemModel> menuItemsModelList = DatabaseUtil.getMenuItemsBySectionId(passedMenuCategoryModel.getId());
                BLog.e(LOG_TAG, "sectionId DB - " + menuItemsModelList.size());
                if (menuItemsModelList != null && menuItemsModelList.size() > 0) {
                    no_data_txt.setVisibility(View.GONE);
                    BLog.e(LOG_TAG, "tabPosition - " + tabPosition);
                    ((FoodOrderActivity) getActivity()).setSuperLists(tabPosition, menuItemsModelList);
                    adapter = new MenuItemListAdapter(getActivity(), menuItemsModelList, menuListFragment);

                    recyclerView.setAdapter(adapter);
                } else {
                    // With no cached rows the no-data text is shown and the adapter is left as it
                    // was.
                    no_data_txt.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Derives the mode only from whether the activity holds an order, not from this fragment's
     * field. No order gives "add" and false, and any order gives "update" and true.
     */
    private void handleOrderApiActions() {
        BLog.e(LOG_TAG, "handleOrderApiActions");
        BLog.e(LOG_TAG, "passedOpenOrderModel - " + passedOpenOrderModel);
        if (((FoodOrderActivity) getActivity()).passedOpenOrderModel == null) {
            apiAction = "add";
            isUpdate = false;
        } else {
            apiAction = "update";
            isUpdate = true;
        }

        BLog.e(LOG_TAG, "apiAction - " + apiAction);
        BLog.e(LOG_TAG, "isUpdate - " + isUpdate);
    }

    public boolean isTab() {
        return isTab;
    }

    /**
     * Returns the fragment's own order, which can differ from the activity's when another fragment
     * created the order after this one was built.
     */
    public OpenOrderModel getPassedOpenOrderModel() {
        return passedOpenOrderModel;
    }
}
