/*
 * Shows a form for creating or updating a menu item or group, and sends it to the server.
 * onCreateView reads the fragment arguments into fields and copies any passed categories into the
 * shared list. It then wires the views, fetches categories from the server when none were passed,
 * prefills the form and hides fields. The spinner listener keeps currentCategoryModel in step with
 * the selection, and setSpinnerView sets passedCategoryShown. The create button hands both to
 * menuItemApi, which picks a category id, posts the form and reports the reply in a dialog or
 * toast.
 */
package com.dalbero.fragment.menu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.adapter.menu.CategorySpinnerAdapter;
import com.dalbero.adapter.menu.ItemSpinnerAdapter;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.ViewUtil;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.response.AddoMenuItemModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreateMenuItemFragment extends Fragment {
    private static final String LOG_TAG = "CreateMenuItemFragment";
    private View rootView;
    private ImageView backImg;
    private Spinner categorySpinner;
    private EditText itemNameEdt, itemMrpEdt, itemDescEdt, itemNumberedt;
    private EditText itemTaxEdt;
    private RelativeLayout item_desc_rl, food_ll, item_cat_rl, mrp_ll, sp_ll, tax_ll;
    private EditText itemSpEdt;
    private TextView selectCatTxt;
    private Activity activity;
    private CategorySpinnerAdapter dataAdapter;
    private Button createBtn;
    private ItemSpinnerAdapter itemSpinnerAdapter;
    /**
     * Backing data for both spinner adapters, so positions in it are spinner positions; it is
     * refilled in place from the arguments or from the section response, never replaced.
     */
    private List<MenuCategoryModel> list = new ArrayList<>();
    /**
     * Starts as the first passed category and is then replaced on each spinner selection;
     * menuItemApi needs it non-null when there is no passed category id and no parentId.
     */
    private MenuCategoryModel currentCategoryModel = null;
    private UenPreferences preferences;
    /**
     * action comes from the "a" argument; passedCategoryId is read for groups and for the "add"
     * and "update" actions.
     */
    private String action = "", passedCategoryId = "";
    // Set once the spinner shows the passed category, so that what it holds is the user's choice.
    private boolean passedCategoryShown = false;
    private RadioGroup foodTypeRg;
    private AddoMenuItemModel passedMenuItemModel = null;
    /**
     * foodType is sent as given and stays "veg" until the radio group reports another choice;
     * parentId is normalized to "" when the argument is absent.
     */
    private String foodType = "veg", parentId = "";
    private boolean is_group = false;
    /**
     * When set, description and prices are shown again after the group settings hide them, while
     * food type and category stay hidden.
     */
    private boolean is_customize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: arguments are read before initViews, which picks the button label from
        // passedMenuItemModel and builds adapters over list. setView must follow initViews because
        // it writes into the views. handleMrpSpView runs last so its zeros override prefilled
        // values.
        rootView = inflater.inflate(R.layout.create_menu_item_layout, container, false);
        preferences = new UenPreferences(getActivity());
        activity = getActivity();
        List<MenuCategoryModel> menuCategoryModelList = new ArrayList<>();
        Bundle bundle = getArguments();
        if (bundle != null){
            action = bundle.getString("a");
            is_group = bundle.getBoolean("is_group");
            is_customize = bundle.getBoolean("is_customize");
            BLog.e(LOG_TAG, "is_customize - " + is_customize);
            BLog.e(LOG_TAG, "is_group - " + is_group);

            if (is_group) {
                passedCategoryId = bundle.getString("menu_category_id");
            }

            if (action != null && !action.isEmpty()){
                if (action.equals("update")){
                    passedCategoryId = bundle.getString("menu_category_id");
                    // Only the "update" action supplies the item model; its id is logged at once,
                    // so this action needs "menu_item_model" in the arguments.
                    passedMenuItemModel = (AddoMenuItemModel) bundle.getSerializable("menu_item_model");
                    BLog.e(LOG_TAG, "passed item id - " + passedMenuItemModel.getId());
                }else if (action.equals("add")){
                    passedCategoryId = bundle.getString("menu_category_id");
                }
            }
            parentId = bundle.getString("parentId");
            BLog.e(LOG_TAG, "test 2 parentId - " + parentId);

            // Later checks use TextUtils.isEmpty and the request sends parentId as is, so a
            // missing argument becomes "" rather than null.
            if (parentId == null) parentId = "";

            menuCategoryModelList = bundle.getParcelableArrayList("cat_list");
            BLog.e(LOG_TAG, "menuCategoryModelList - " + menuCategoryModelList);

            // The categories are copied into the field list, which initViews then gives to the
            // spinner adapter. The first category becomes the current one before any spinner
            // callback fires.
            if (menuCategoryModelList != null && menuCategoryModelList.size() > 0){
                currentCategoryModel = menuCategoryModelList.get(0);
                list.clear();
                for (int i = 0; i < menuCategoryModelList.size(); i++){
                    list.add(menuCategoryModelList.get(i));
                }
            }
        }

        initViews();

        // The list is empty when there were no arguments and null when "cat_list" was absent;
        // either case fetches categories from the server.
        if (menuCategoryModelList == null || menuCategoryModelList.size() == 0) {
            // The reply arrives asynchronously, and only that path calls setSpinnerView. With a
            // passed list the spinner starts at position 0 and passedCategoryShown stays false.
            menuSectionApi("view", null);
        }

        setView();

        handleMrpSpView();

        return rootView;
    }

    /**
     * When the user's category id is the string "11", MRP, SP and tax are hidden and set to "0".
     * The price check then passes and the request sends zeros, even over an updated item's
     * prefilled values.
     */
    private void handleMrpSpView() {
        if (preferences.getUserData().getCategory_id() != null && preferences.getUserData().getCategory_id().equals("11")){
            mrp_ll.setVisibility(View.GONE);
            sp_ll.setVisibility(View.GONE);
            tax_ll.setVisibility(View.GONE);
            itemMrpEdt.setText("0");
            itemSpEdt.setText("0");
            itemTaxEdt.setText("0");
        }
    }

    /**
     * Prefills the fields from an item being updated, then applies visibility for groups and
     * customizable items in that order. For example, with both flags set, description, MRP and SP
     * end up visible while food type, category and tax stay hidden.
     */
    private void setView() {
        if (passedMenuItemModel != null) {
            BLog.e(LOG_TAG, "price - " + passedMenuItemModel.getMrp());
            itemNameEdt.setText(passedMenuItemModel.getItemName());
            itemMrpEdt.setText(passedMenuItemModel.getMrp());
            itemSpEdt.setText(passedMenuItemModel.getSp());
            itemDescEdt.setText(passedMenuItemModel.getDescription());
            itemTaxEdt.setText(String.valueOf(passedMenuItemModel.getTax()));
        }

        if (is_group){
            item_desc_rl.setVisibility(View.GONE);
            mrp_ll.setVisibility(View.GONE);
            sp_ll.setVisibility(View.GONE);
            food_ll.setVisibility(View.GONE);
            item_cat_rl.setVisibility(View.GONE);
            tax_ll.setVisibility(View.GONE);

            // A group has no price field on screen, so "0" is written to let the price check in
            // the create button pass.
            itemMrpEdt.setText("0");
        }

        if (is_customize){
            item_desc_rl.setVisibility(View.VISIBLE);
            mrp_ll.setVisibility(View.VISIBLE);
            sp_ll.setVisibility(View.VISIBLE);
            food_ll.setVisibility(View.GONE);
            item_cat_rl.setVisibility(View.GONE);
        }

    }

    /**
     * Only the "update" and "add" actions try to preselect; any other action leaves the spinner
     * where the new adapter put it.
     */
    private void setSpinnerView() {
        // Selects the first category whose id equals passedCategoryId and notes it as shown. If
        // nothing matches, the current selection is kept.
        if ( action.equals("update") || action.equals("add")) {
            if (passedCategoryId != null && !passedCategoryId.isEmpty()) {
                BLog.e(LOG_TAG, "Checking spinner data");
                for (int i = 0; i < list.size(); i++) {
                    if (passedCategoryId.equals(list.get(i).getId())) {
                        categorySpinner.setSelection(i);
                        passedCategoryShown = true;
                        break;
                    }
                }
            }
        }
    }

    private void initViews() {
        item_cat_rl = rootView.findViewById(R.id.item_cat_rl);
        item_desc_rl = rootView.findViewById(R.id.item_desc_rl);
        food_ll = rootView.findViewById(R.id.food_ll);
        foodTypeRg = rootView.findViewById(R.id.food_type_rg);
        mrp_ll = rootView.findViewById(R.id.mrp_ll);
        sp_ll = rootView.findViewById(R.id.sp_ll);
        tax_ll = rootView.findViewById(R.id.tax_ll);
        backImg = rootView.findViewById(R.id.backImg);
        categorySpinner = rootView.findViewById(R.id.cat_spinner);

        itemNumberedt = rootView.findViewById(R.id.item_number_edt);
        itemNameEdt = rootView.findViewById(R.id.item_name_edt);
        itemMrpEdt = rootView.findViewById(R.id.item_price_edt);
        itemTaxEdt = rootView.findViewById(R.id.item_tax_edt);
        itemDescEdt = rootView.findViewById(R.id.item_desc_edt);
        itemSpEdt = rootView.findViewById(R.id.item_sp_edt);
        selectCatTxt = rootView.findViewById(R.id.select_cat_txt);
        createBtn = rootView.findViewById(R.id.create_item_btn);

        selectCatTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The inner if/else binds to the first if, giving four labels. A passed model with a group
        // gives "Update group", and no model without a group gives "Create New Item". Only
        // "update" supplies a model.
        if (passedMenuItemModel != null)
            if (is_group)
                createBtn.setText("Update group");
            else
                createBtn.setText("Update Item");
        else if (is_group)
            createBtn.setText("Create New Group");
        else
            createBtn.setText("Create New Item");


        // Maps the checked radio id to the food_type string sent with the request; an id outside
        // the three leaves the previous value.
        foodTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.veg_rd)
                    foodType = "veg";
                else if (i == R.id.nonveg_rd)
                    foodType = "non-veg";
                else if (i == R.id.both_rd)
                    foodType = "both";
            }
        });

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is always required; the price is required only for non-groups. Hidden
                // price fields hold "0", so they pass. A name of only spaces counts as not empty.
                if (itemNameEdt.getText().toString().isEmpty())
                    Toast.makeText(getActivity(), "Please enter item name", Toast.LENGTH_SHORT).show();
                else if ((itemMrpEdt.getText().toString().isEmpty()) && !is_group)
                    Toast.makeText(getActivity(), "Please enter item price", Toast.LENGTH_SHORT).show();

                else {

                    BLog.e(LOG_TAG, "action - " + action);
                    BLog.e(LOG_TAG, "food_type - " + foodType);

                    // New items send "" as the item id; updates send the passed item's id.
                    menuItemApi(action, currentCategoryModel, (passedMenuItemModel == null) ? "" : passedMenuItemModel.getId());
                }

            }
        });


        dataAdapter = new CategorySpinnerAdapter(activity, android.R.layout.simple_spinner_dropdown_item, list);
        // The spinner shows itemSpinnerAdapter over the shared list; menuSectionApi later swaps in
        // a new adapter over the same refilled list.
        itemSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, list, getResources());
        categorySpinner.setAdapter(itemSpinnerAdapter);

        // Each selection replaces currentCategoryModel. For new items only, a category tax above
        // zero is copied into the tax field, unless the user's category id is "11", where tax
        // stays at "0".
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                BLog.e(LOG_TAG, "onItemSelected");
                MenuCategoryModel menuCategoryModel = (MenuCategoryModel) categorySpinner.getSelectedItem();
                currentCategoryModel = menuCategoryModel;

                //set tax value
                if (passedMenuItemModel == null && menuCategoryModel.getTax() > 0 && (preferences.getUserData().getCategory_id() == null ||
                        !preferences.getUserData().getCategory_id().equals("11")))
                    itemTaxEdt.setText(String.valueOf(menuCategoryModel.getTax()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                BLog.e(LOG_TAG, "onNothingSelected");
            }
        });

    }

    /**
     * Clears the text fields after a successful add so another item can be entered; the spinner
     * selection and foodType are left as they are.
     */
    private void resetViews() {
        itemNumberedt.setText("");
        itemTaxEdt.setText("");
        itemNameEdt.setText("");
        itemMrpEdt.setText("");
        itemDescEdt.setText("");
        itemSpEdt.setText("");
    }

    /**
     * Shows the loading dialog first, so every exit path, including the early return, hides it
     * again.
     */
    private void menuItemApi(final String action, final MenuCategoryModel menuCategoryModel, String item_id) {
        BLog.e(LOG_TAG, "menuItemApi");
        ViewUtil.showLoadingProgressDialog(getActivity());
        String catId = "";

        // Category id priority: a group always uses the passed id; otherwise a non-empty passed id
        // wins unless the spinner showed it and holds the choice for an item without parentId;
        // with no parentId the spinner's category is used; otherwise the passed item's section id.
        if (is_group)
            catId = passedCategoryId;
        else if (!TextUtils.isEmpty(passedCategoryId)
                && !(passedCategoryShown && menuCategoryModel != null && TextUtils.isEmpty(parentId)))
            catId = passedCategoryId;
        else if (TextUtils.isEmpty(parentId)) {
            // Reached when parentId is empty and no usable passed id exists; without a selected
            // category the request is not sent.
            if (menuCategoryModel == null) {
                ViewUtil.hideLoadingProgressDialog();
                Toast.makeText(getActivity(), "Please select category", Toast.LENGTH_SHORT).show();
                return;
            }
            catId = menuCategoryModel.getId();
        }
        else
            catId = passedMenuItemModel.getSectionId();

        // Sends the stored credentials and business id, the current timestamp, the raw field
        // texts, the chosen category, item id, food type, parentId and a fixed last value.
        UenApiClient.create().addoMenuItems(action, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(), itemMrpEdt.getText().toString(),
                itemSpEdt.getText().toString(), itemTaxEdt.getText().toString(),
                itemDescEdt.getText().toString(),
                itemNameEdt.getText().toString(), catId, item_id, foodType, parentId, "test")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                        BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                        // A null body, which Retrofit gives for unsuccessful responses, skips all
                        // handling except hiding the loading dialog.
                        if (response.body() != null) {

                            if (action.equals("add")) {
                                try {
                                    // Reading "success" first means a reply without that key
                                    // throws and is swallowed, so no dialog shows. A tax text that
                                    // is not a number likewise throws from parseDouble and shows
                                    // nothing.
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    Double tax = 0.0;
                                    if (!itemTaxEdt.getText().toString().isEmpty())
                                        tax = Double.parseDouble(itemTaxEdt.getText().toString());

                                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                            .title("")
                                            .customView(R.layout.check_layout, true)
                                            .positiveText("OK")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                    // The form is cleared only when the user confirms
                                                    // the add dialog.
                                                    resetViews();
                                                }
                                            })
                                            .build();
                                    TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
                                    textView.setText("Menu Item Successfully Created");
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            } else if (action.equals("update")) {
                                try {
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                                            .title("")
                                            .customView(R.layout.check_layout, true)
                                            .positiveText("OK")
                                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                }
                                            })
                                            .build();
                                    TextView textView = (TextView) dialog.getCustomView().findViewById(R.id.dia_msg);
                                    // For updates the dialog shows the server's own "success" text
                                    // rather than a fixed message.
                                    textView.setText("" + success);
                                    dialog.show();
                                } catch (Exception e) {
                                }
                            } else if (action.equals("remove")) {
                                try {
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            }

                            // Checked after the action branch, independently of it, so a body with
                            // both keys shows both messages. A missing "error" key throws and is
                            // only printed.
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "error - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs for every response, with or without a body; onFailure hides the
                        // dialog on its own path.
                        ViewUtil.hideLoadingProgressDialog();
                    }

                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                        ViewUtil.hideLoadingProgressDialog();
                    }
                });
    }

    /**
     * Requests the business's sections using the given action and fixed empty fields plus "1".
     * Only a "view" reply is parsed into the spinner list.
     */
    private void menuSectionApi(final String action, final MenuCategoryModel model) {
        BLog.e(LOG_TAG, "menuSectionApi");
        ViewUtil.showLoadingProgressDialog(getActivity());
        UenApiClient.create().addoMenuSections(action, preferences.getUserData().getUserId(), preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(), "",
                "", "", "1", "").enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                BLog.e(LOG_TAG, "body - " + String.valueOf(response.body()));
                BLog.e(LOG_TAG, "url - " + call.request().url().newBuilder().query(null).build());
                if (response.body() != null) {
                    if (action.equals("view")) {
                        try {
                            BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                            JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                            // An empty array leaves the current list and adapter untouched.
                            if (jsonArray.size() > 0) {
                                list.clear();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String createdAt = (jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull()) ? "" :
                                            jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                    String createdBy = (jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull()) ? "" :
                                            jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();
                                    // JSON null dates become "". Tax that is JSON null or an empty
                                    // string becomes 0; for example "12.5" parses to 12.5.
                                    double tax = (!jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() &&
                                            !jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty()) ?
                                            Double.parseDouble(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString()) : 0;
                                    // sectionName, id, businessId and status are read as
                                    // primitives; if one is missing, an exception skips the rest
                                    // of the parse, which is caught below.
                                    MenuCategoryModel model = new MenuCategoryModel(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                            tax, createdAt, createdBy,
                                            jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                            jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString());
                                    list.add(model);
                                }
                                // A new adapter is set over the refilled list before
                                // setSpinnerView searches it, so the index it selects matches the
                                // displayed entry.
                                itemSpinnerAdapter = new ItemSpinnerAdapter(getActivity(), android.R.layout.simple_spinner_dropdown_item, list, getResources());
                                categorySpinner.setAdapter(itemSpinnerAdapter);

                                setSpinnerView();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        // The "error" key is checked for every action after the parse, and its
                        // text is shown as a toast.
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - " + error);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ViewUtil.hideLoadingProgressDialog();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Network or conversion failures only log the URL without its query string and
                // hide the loading dialog; the list stays as it was.
                t.printStackTrace();
                BLog.e(LOG_TAG, "failure - " + call.request().url().newBuilder().query(null).build());
                ViewUtil.hideLoadingProgressDialog();
            }
        });
    }
}
