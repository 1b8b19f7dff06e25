/*
 * Shows the business's menu sections as a one-column list fetched from a remote service.
 * onCreateView reads an optional open-order model from the arguments, binds the RecyclerView to an
 * adapter that shares this fragment's two lists, then requests the sections with action "view".
 * When the reply has a non-empty "success" array, each entry becomes a MenuCategoryModel, the host
 * activity gets one empty list per section, and a new adapter replaces the old one. The host must
 * be a FoodOrderActivity, because both changeFragment and the response handler cast getActivity()
 * to it.
 */
package com.dalbero.fragment.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
import com.dalbero.adapter.menu.MenuCategoryAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.MenuFragmentModel;
import com.dalbero.model.menu.OpenOrderModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MenuCategoryFragment extends Fragment {

    private View rootView;
    private GridLayoutManager lLayout;
    private RecyclerView recyclerView;
    private List<MenuFragmentModel> menuItemModelList = new ArrayList<>();
    /**
     * The same list instance is handed to every adapter this fragment creates, and it is filled
     * only from the server reply.
     */
    private ArrayList<MenuCategoryModel> menuCategoryModelArrayList = new ArrayList<>();
    private MenuCategoryAdapter adapter;
    private static final String LOG_TAG = "MenuCategoryFragment";
    /**
     * Holds this fragment so the anonymous callback can pass it to the new adapter, since inside
     * the callback "this" is the Callback.
     */
    private MenuCategoryFragment menuCategoryFragment;
    private UenPreferences preferences;
    /**
     * Stays null unless the arguments carry a Parcelable under "open_order_model".
     */
    private OpenOrderModel passedOpenOrderModel = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BLog.e(LOG_TAG, "MenuCategoryFragment");
        rootView = inflater.inflate(
                R.layout.menu_category_layout, container, false);
        menuCategoryFragment = MenuCategoryFragment.this;
        preferences = new UenPreferences(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            passedOpenOrderModel = bundle.getParcelable("open_order_model");
        }
        // A span count of 1 puts one category in each row.
        lLayout = new GridLayoutManager(getActivity(), 1);
        recyclerView = rootView.findViewById(R.id.recycler_menu_category);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);
        // The adapter starts with empty lists so the view has an adapter before the asynchronous
        // reply arrives.
        adapter = new MenuCategoryAdapter(getActivity(), menuItemModelList, MenuCategoryFragment.this, menuCategoryModelArrayList);
        recyclerView.setAdapter(adapter);
        menuSectionApi("view");

        return rootView;
    }

    /**
     * Returns null when the fragment was created without arguments or without the open-order
     * entry.
     */
    public OpenOrderModel getPassedOpenOrderModel() {
        return passedOpenOrderModel;
    }

    /**
     * Clearing first means repeated calls always leave exactly these ten title and code pairs, not
     * duplicates.
     */
    private void setData() {
        menuItemModelList.clear();
        menuItemModelList.add(new MenuFragmentModel("QUICK BITES", "qb"));
        menuItemModelList.add(new MenuFragmentModel("SOUPS", "sp"));
        menuItemModelList.add(new MenuFragmentModel("STARTERS", "st"));
        menuItemModelList.add(new MenuFragmentModel("SALADS", "sl"));
        menuItemModelList.add(new MenuFragmentModel("MAIN COURSE", "mc"));
        menuItemModelList.add(new MenuFragmentModel("PIZZAS", "pz"));
        menuItemModelList.add(new MenuFragmentModel("COMBOS", "cm"));
        menuItemModelList.add(new MenuFragmentModel("BREAKFAST", "br"));
        menuItemModelList.add(new MenuFragmentModel("BEVERAGES", "bv"));
        menuItemModelList.add(new MenuFragmentModel("DESSERTS", "ds"));

    }

    /**
     * The MenuListFragment and position are passed unchanged to the host; a host that is not a
     * FoodOrderActivity makes the cast throw ClassCastException.
     */
    public void changeFragment(MenuListFragment menuListFragment, int position) {
        BLog.e(LOG_TAG, "MenuCategoryFragment - changeFragment");
        ((FoodOrderActivity) getActivity()).changeFragment(menuListFragment, position);
    }

    /**
     * Sends no request when the internet check fails. Otherwise it sends the stored user id,
     * password and business id with the current timestamp and fixed filler values, and handles the
     * reply on Retrofit's callback.
     */
    private void menuSectionApi(final String action) {
        BLog.e(LOG_TAG, "menuSectionApi");
        if (!AppUtil.check_internet(getActivity(), true, true)) {
            return;
        }

        Call<JsonElement> apicall = UenApiClient.create().addoMenuSections(action,
                preferences
                        .getUserData()
                        .getUserId(),
                preferences.getUserData()
                        .getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(), "", "", "",
                "1", "");

        apicall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + response.body());
                BLog.e(LOG_TAG, "url - " + call.request().url());

                if (response.body() != null) {

                    // Only the "view" action parses sections; every non-null body still goes
                    // through the error check below.
                    if (action.equals("view")) {
                        try {
                            BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                            JsonArray success_array = response.body().getAsJsonObject().getAsJsonArray("success");
                            // An empty array leaves the previous categories and adapter untouched.
                            if (success_array.size() > 0) {
                                menuCategoryModelArrayList.clear();
                                for (int y = 0; y < success_array.size(); y++) {
                                    ((FoodOrderActivity) getActivity()).getFullSuperLists().add(y, new ArrayList());
                                    // A JSON null for createdAt or createdBy becomes an empty
                                    // string instead of failing.
                                    String createdAt = success_array.get(y).getAsJsonObject().get("createdAt").isJsonNull() ? "" : success_array.get(y).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                    String createdBy = success_array.get(y).getAsJsonObject().get("createdBy").isJsonNull() ? "" : success_array.get(y).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();
                                    // Tax stays 0 when the field is JSON null or an empty string;
                                    // "5.5" parses to 5.5, while a non-numeric value throws and
                                    // the catch below abandons the whole parse.
                                    double tax = 0;
                                    if (!success_array.get(y).getAsJsonObject().get("tax").isJsonNull()) {
                                        if (!success_array.get(y).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty()) {
                                            tax = Double.parseDouble(success_array.get(y).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
                                        }
                                    }


                                    MenuCategoryModel categoryModel = new MenuCategoryModel(success_array.get(y).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(), tax
                                            , createdAt
                                            , createdBy
                                            , success_array.get(y).getAsJsonObject().getAsJsonPrimitive("id").getAsString()
                                            , success_array.get(y).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString()
                                            , success_array.get(y).getAsJsonObject().getAsJsonPrimitive("status").getAsString());

                                    menuCategoryModelArrayList.add(categoryModel);
                                }
                                // A fresh adapter is set rather than notifying the old one, so the
                                // list redraws with the refilled categories.
                                adapter = new MenuCategoryAdapter(getActivity(), menuItemModelList, menuCategoryFragment, menuCategoryModelArrayList);
                                recyclerView.setAdapter(adapter);
                            }
                        } catch (Exception error) {
                            error.printStackTrace();
                        }
                    }

                    try {
                        // If the body is a JSON object without an "error" member, Gson returns
                        // null and getAsString throws. The catch then swallows it, so a toast
                        // appears only when the server reports an error.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url());
                // A network failure only logs and hides any loading dialog; the category list
                // keeps whatever it already showed.
                ViewUtil.hideLoadingProgressDialog();
            }
        });
    }
}
