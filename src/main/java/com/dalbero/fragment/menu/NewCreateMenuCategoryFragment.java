/*
 * Lets a user create menu sections with a name, an optional tax and a position, sends each add,
 * update or remove to the server through addoMenuSections, and shows the saved sections as chips
 * inside flowCard. onCreateView reads the arguments, then initViews wires the buttons and setViews
 * fills the form when a section is being edited. addItemToFlowlayout builds each chip and can also
 * append its model to categoryList, which the proceed button hands to CreateMenuItemFragment.
 * Server replies arrive in menuSectionApi's callback. It branches on the action string and changes
 * the same fields the click handlers read, so currentMenuCategoryModel decides between creating
 * and updating.
 */
package com.dalbero.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.menu.FoodOrderActivity;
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

/**
 * Form for creating, editing and removing menu sections. It keeps the created sections in
 * categoryList for the next screen.
 */
public class NewCreateMenuCategoryFragment extends Fragment {
    private final String LOG_TAG = "NewCreateMenuCategoryFragment";
    private View rootView;
    private UenPreferences preferences;
    private FragmentManager fm;
    private FragmentTransaction ft;
    private Button proceedBtn, createSectionBtn;

    private ImageView backImg;
    private LinearLayout done_ll;
    private EditText sectionNameEdt, taxEdt;
    private CardView flowCard;
    private List<MenuCategoryModel> menuItemModelList = new ArrayList<>();
    /**
     * Sections shown as chips, in the order they were added. indexOf on this list gives the
     * position extra sent to FoodOrderActivity, and its size decides both the proceed check and
     * the card's visibility.
     */
    private List<MenuCategoryModel> categoryList = new ArrayList<>();
    private int creationType = 0; //0 = Create, 1 = Modify current selected section
    private MenuCategoryModel currentMenuCategoryModel = null;//null = No section selected, Not equal to null = selected section
    private LinearLayout ll;
    private RelativeLayout hd_ll;
    /**
     * Every menuSectionApi call sends this as "2" when true and as "1" when false.
     */
    private boolean is_customize = false;
    /**
     * Number of positions the sequence spinner offers. setViews also uses it as the cap when a
     * stored sequence is larger.
     */
    private int menuCount = 0;
    private Spinner sequence_spinner;
    /**
     * Spinner labels padded with tabs. The tabs are trimmed off before a value is sent or stored.
     */
    private List<String> sequenceList = new ArrayList<>();
    private LinearLayout tax_ll;

    public NewCreateMenuCategoryFragment() {
    }

    /**
     * The arguments must be read before initViews, because the spinner adapter is built from
     * sequenceList and setViews depends on creationType and currentMenuCategoryModel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.create_menu_category_form, container, false);
        preferences = new UenPreferences(getActivity());


        Bundle bundle = getArguments();
        if (bundle != null) {
            // The creation_type value is replaced straight away: edit mode depends only on whether
            // a menu_category_model was supplied.
            creationType = bundle.getInt("creation_type");
            currentMenuCategoryModel = bundle.getParcelable("menu_category_model");
            if (currentMenuCategoryModel != null) {
                creationType = 1;
            } else {
                creationType = 0;
            }

            is_customize = bundle.getBoolean("is_customize");
            menuCount = bundle.getInt("menu_count");
            // With menu_count 3 this gives "\t1\t", "\t2\t" and "\t3\t". With 0 the spinner stays
            // empty, getSelectedItem returns null, and menuSectionApi then sends an empty
            // sequence.
            for (int i = 0; i < menuCount; i++)
                sequenceList.add("\t" + String.valueOf(i + 1) + "\t");
        }
        // handleMrpSpView runs last, so its forced tax of "0" wins over the tax that setViews
        // copies from an edited section.
        initViews();
        setViews();
        handleMrpSpView();
        return rootView;
    }

    /**
     * Looks up each view from rootView and attaches the back, proceed, cancel-edit and create
     * handlers. The spinner adapter is created here, so sequenceList must already be filled.
     */
    private void initViews() {
        sequence_spinner = (Spinner) rootView.findViewById(R.id.sequence_spinner);
        tax_ll = (LinearLayout) rootView.findViewById(R.id.tax_ll);
        backImg = (ImageView) rootView.findViewById(R.id.backImg);
        done_ll = (LinearLayout) rootView.findViewById(R.id.done_ll);
        hd_ll = (RelativeLayout) rootView.findViewById(R.id.hd_ll);
        sectionNameEdt = (EditText) rootView.findViewById(R.id.section_name_edt);
        taxEdt = (EditText) rootView.findViewById(R.id.tax_edt);
        flowCard = (CardView) rootView.findViewById(R.id.flow_card);
        proceedBtn = (Button) rootView.findViewById(R.id.proceedBtn);
        createSectionBtn = (Button) rootView.findViewById(R.id.create_section_btn);

        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });


        ArrayAdapter<String> spinner_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, sequenceList);

        sequence_spinner.setAdapter(spinner_adapter);


        proceedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moving on requires at least one category in categoryList. The cast works because
                // categoryList is created as an ArrayList.
                if (categoryList.size() > 0) {
                    CreateMenuItemFragment createMenuItemFragment = new CreateMenuItemFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("a", "add");
                    bundle.putParcelableArrayList("cat_list", (ArrayList<? extends Parcelable>) categoryList);
                    createMenuItemFragment.setArguments(bundle);

                    // Adding the transaction to the back stack lets back return to this form with
                    // its chips. The four animations cover both entering and popping.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
                    fragmentTransaction.replace(R.id.menu_mng_frame, createMenuItemFragment);
                    fragmentTransaction.addToBackStack("CreateMenuItemFragment");
                    fragmentTransaction.commit();
                } else {
                    Toast.makeText(getActivity(), "Please select alteast one category", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Leaves edit mode. Clearing the selected section makes setViews fall through to the
        // create label even though creationType stays 1, and resetViews empties the fields and
        // hides hd_ll.
        done_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentMenuCategoryModel = null;

                resetViews();
                setViews();
                Toast.makeText(getActivity(), "Update Cancelled", Toast.LENGTH_SHORT).show();
            }
        });

        // Sends "update" when a section is selected, either from a chip dialog or from the
        // arguments, and "add" otherwise. An empty name stops before any request. An empty tax is
        // accepted, and both the add and update replies treat it as 0.
        createSectionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sectionNameEdt.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Please enter section name", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (currentMenuCategoryModel != null) {
                    menuSectionApi("update", currentMenuCategoryModel, false);
                } else {
                    menuSectionApi("add", null, false);

                }
            }
        });
    }

    /**
     * For users whose stored category id equals "11", hides the tax row and forces the field to
     * "0", so their requests carry zero tax. The null check comes first, so a missing id leaves
     * the row visible.
     */
    private void handleMrpSpView() {

        if (preferences.getUserData().getCategory_id() != null && preferences.getUserData().getCategory_id().equals("11")) {
            tax_ll.setVisibility(View.GONE);
            taxEdt.setText("0");
        }

    }

    /** The chip's label. Tax appears only when positive, e.g. "Soups (5.0% )". */
    private String categoryLabel(MenuCategoryModel model) {
        return model.getTax() > 0 ? model.getName() + " (" + model.getTax() + "% )" : model.getName();
    }

    /**
     * Inflates one chip into flow_ll, wires its name and options handlers, and adds the model to
     * categoryList when is_added is true. A null model returns -1 and leaves the layout untouched;
     * otherwise the result is 0. Each call overwrites the ll field with the newest chip.
     */
    public int addItemToFlowlayout(final MenuCategoryModel menuCategoryModel, boolean is_added, boolean flag) {


        BLog.e(LOG_TAG, "addItemToFlowlayout - " + menuCategoryModel);
        if (menuCategoryModel == null) {
            return -1;
        }
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        // Inflated with attachToRoot false and then added explicitly, so the new chip goes to the
        // end of flow_ll.
        ll = (LinearLayout) mInflater.inflate(R.layout.menu_category_flow_item, (ViewGroup) flowCard.findViewById(R.id.flow_ll), false);
        ((ViewGroup) flowCard.findViewById(R.id.flow_ll)).addView(ll);
        final TextView nameTxt = (TextView) ll.findViewById(R.id.fl_cat_name);
        nameTxt.setText(categoryLabel(menuCategoryModel));

        final TextView removeTxt = ll.findViewById(R.id.fl_remove_txt);
        // The ids are reset to 0. The position extra sent on click is the category's index in
        // categoryList.
        removeTxt.setId(0);
        ll.setId(0);
        nameTxt.setId(0);
        // The model instance itself is the tag; the update reply finds this label again with
        // findViewWithTag and rewrites its text.
        nameTxt.setTag(menuCategoryModel);
        nameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), FoodOrderActivity.class);
                i.putExtra("t", "write");
                // indexOf compares through the model's equals, so a model that is not in
                // categoryList sends "-1".
                i.putExtra("position", String.valueOf(categoryList.indexOf(menuCategoryModel)));
                startActivity(i);
            }
        });

        // Opens a list dialog titled with the section name. Its entry at position 0 selects the
        // section for editing and its entry at position 1 sends a remove request.
        removeTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BLog.e(LOG_TAG, "ll id - " + ll.getId());

                new MaterialDialog.Builder(getActivity())
                        .title(menuCategoryModel.getName())
                        .items(R.array.menu_item_edit_options)
                        .itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {

                                switch (position) {
                                    case 0: {
                                        // Once a section is selected, the create button sends
                                        // "update" for it, and edit mode is switched on so
                                        // setViews fills the fields.
                                        currentMenuCategoryModel = menuCategoryModel;
                                        creationType = 1;
                                        setViews();

                                        // hd_ll is shown only while editing; resetViews hides it
                                        // again.
                                        hd_ll.setVisibility(View.VISIBLE);

                                        break;
                                    }
                                    case 1: {
                                        dialog.dismiss();

                                        // The request carries this chip's id, but the name, tax
                                        // and sequence it sends are read from the form at that
                                        // moment.
                                        menuSectionApi("remove", menuCategoryModel, false);
                                        break;
                                    }
                                }
                            }
                        })
                        .show();


            }
        });
        // Only categories flagged as added go into categoryList. The card is then shown or hidden by
        // the list size.
        if (is_added) {
            addCategoryToList(menuCategoryModel);
        }
        if (getCategoryListSize() > 0) {
            flowCard.setVisibility(View.VISIBLE);
        } else
            flowCard.setVisibility(View.GONE);

        return 0;
    }

    /**
     * When editing with a selected section, fills the form from it and labels the button for
     * update. In every other case it only sets the create label and leaves the fields as they are.
     */
    private void setViews() {
        if (creationType == 1) {
            if (currentMenuCategoryModel != null) {
                sectionNameEdt.setText(currentMenuCategoryModel.getName());
                taxEdt.setText(String.valueOf(currentMenuCategoryModel.getTax()));

                createSectionBtn.setText("Update Section".toUpperCase());
                // A stored sequence above menuCount selects the last entry. With menuCount 3, "5"
                // selects index 2 and "2" selects index 1. An empty or non-positive sequence
                // leaves the spinner where it was.
                if (!TextUtils.isEmpty(currentMenuCategoryModel.getSequence()) && Integer.parseInt(currentMenuCategoryModel.getSequence()) > 0) {
                    if (Integer.parseInt(currentMenuCategoryModel.getSequence()) > menuCount) {
                        sequence_spinner.setSelection(sequence_spinner.getCount() - 1);
                    } else {
                        sequence_spinner.setSelection(Integer.parseInt(currentMenuCategoryModel.getSequence()) - 1);
                    }


                    BLog.e(LOG_TAG, "current sequence - " + currentMenuCategoryModel.getSequence());
                }
                return;
            }
        }
        createSectionBtn.setText("Create Section".toUpperCase());
    }

    /**
     * Clears name and tax and moves the spinner back to its first entry. It does not touch
     * currentMenuCategoryModel, so a caller leaving edit mode must clear that itself.
     */
    private void resetViews() {
        sectionNameEdt.setText("");
        taxEdt.setText("");

        hd_ll.setVisibility(View.GONE);
        sequence_spinner.setSelection(0);
    }

    public void removeItemFromFlowlayout(final int id, final MenuCategoryModel menuCategoryModel) {
        BLog.e(LOG_TAG, "id - " + id);
    }

    /**
     * Returns 0 when the list is null instead of throwing.
     */
    private int getCategoryListSize() {

        if (categoryList != null) {
            return categoryList.size();
        } else {
            return 0;
        }
    }

    /**
     * Ignores null and does not check for duplicates, so the same model added twice appears twice.
     */
    private void addCategoryToList(MenuCategoryModel category) {
        if (category != null)
            categoryList.add(category);
    }

    private void removeCategoryFromList(MenuCategoryModel category) {
        if (category != null)
            categoryList.remove(category);
    }

    /**
     * Posts a section change and handles the reply in the callback, whose branches cover "add",
     * "update", "remove" and "view". menuCategoryModel supplies only the id, which is blank when
     * the model is null. A loading dialog is shown first and is hidden on every response and on
     * failure.
     */
    private void menuSectionApi(final String action, final MenuCategoryModel menuCategoryModel, final boolean flag) {
        BLog.e(LOG_TAG, "menuSectionApi");
        ViewUtil.showLoadingProgressDialog(getActivity());
        UenApiClient.create()
                .addoMenuSections(action,
                        preferences.getUserData().getUserId(),
                        preferences.getUserData().getPassword(),
                        preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(),
                        sectionNameEdt.getText().toString(), taxEdt.getText().toString(), menuCategoryModel == null ? "" : menuCategoryModel.getId(), is_customize ? "2" : "1",
                        sequence_spinner.getSelectedItem() != null ? sequence_spinner.getSelectedItem().toString().trim() : "")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                        BLog.e(LOG_TAG, "body - " + response.body());
                        BLog.e(LOG_TAG, "url - " + call.request().url().encodedPath());
                        // Retrofit gives a null body for non-2xx replies. Such a reply skips every
                        // branch and only hides the loading dialog.
                        if (response.body() != null) {


                            if (action.equals("add")) {
                                try {
                                    // The reply's success value becomes the new section's id.
                                    // createdBy is left blank and status is "1", in the same
                                    // constructor order the view branch uses.
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    double tax = 0;
                                    if (!taxEdt.getText().toString().isEmpty()) {
                                        tax = Double.parseDouble(taxEdt.getText().toString());
                                    }
                                    MenuCategoryModel category = new MenuCategoryModel(sectionNameEdt.getText().toString(), tax, DateUtil.getCurrentTimeStamp(), "", success, preferences.getUserData().getBusinessId(), "1");
                                    // is_added true puts the section in categoryList, which is
                                    // what lets the proceed button move on.
                                    addItemToFlowlayout(category, true, flag);

                                    resetViews();
                                    Toast.makeText(getActivity(), "Section Created Successfully", Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            } else if (action.equals("update")) {
                                try {
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();

                                    Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                                    // The selected model is changed in place. When it was picked
                                    // from a chip, the same instance is in categoryList and is the
                                    // label's tag, so both reflect the new name, tax and sequence.
                                    currentMenuCategoryModel.setName(sectionNameEdt.getText().toString());
                                    double tax = 0;
                                    if (!taxEdt.getText().toString().isEmpty()) {
                                        tax = Double.parseDouble(taxEdt.getText().toString());
                                    }
                                    currentMenuCategoryModel.setTax(tax);
                                    currentMenuCategoryModel.setSequence(sequence_spinner.getSelectedItem().toString().trim());
                                    // Finds the chip label by its tag and redraws it; a tax of 0
                                    // drops the percentage part. If no chip carries this model,
                                    // nothing is redrawn.
                                    TextView label = (TextView) flowCard.findViewWithTag(currentMenuCategoryModel);
                                    if (label != null)
                                        label.setText(categoryLabel(currentMenuCategoryModel));
                                    // Edit mode stays on after an update, so the form keeps the
                                    // saved values and the button still reads update.
                                    setViews();
                                    ViewUtil.hideLoadingProgressDialog();

                                } catch (Exception e) {
                                }
                            } else if (action.equals("remove")) {
                                try {
                                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    removeItemFromFlowlayout(ll.getId(), menuCategoryModel);
                                    Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                                } catch (Exception e) {
                                }
                            } else if (action.equals("view")) {
                                // Rebuilds the chips and categoryList from the reply's success
                                // array; an empty array hides the card.
                                try {
                                    BLog.e(LOG_TAG, "json - " + response.body().getAsJsonObject().getAsJsonArray("success"));
                                    JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                    if (jsonArray.size() > 0) {
                                        flowCard.setVisibility(View.VISIBLE);
                                        // The list is cleared first so that it matches the
                                        // server's entries, because addItemToFlowlayout appends
                                        // each one again.
                                        categoryList.clear();

                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            // createdAt and createdBy may be JSON null, in which
                                            // case they become empty strings.
                                            String createdAt = jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                            String createdBy = jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();
                                            double tax = 0;
                                            // Tax falls back to 0 when it is null or an empty
                                            // string; otherwise it is parsed, so "12.5" gives
                                            // 12.5.
                                            if (!jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() && !jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty())
                                                tax = Double.parseDouble(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
                                            // A missing or null sectionName, id, businessId or
                                            // status throws here. The catch then ends the loop,
                                            // and the entries added before it remain.
                                            MenuCategoryModel category = new MenuCategoryModel(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(), tax, createdAt, createdBy, jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(), jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(), jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString());
                                            addItemToFlowlayout(category, true, flag);

                                        }
                                    } else
                                        flowCard.setVisibility(View.GONE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Runs after every branch for any non-null body. An error string is
                            // toasted and logged. When the reply has none, the lookup throws and
                            // only a stack trace is printed.
                            try {
                                String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG, "error - " + error);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Reached on every response, including null bodies and branches that
                        // threw.
                        ViewUtil.hideLoadingProgressDialog();

                    }

                    // Network or conversion failures land here. The form and lists stay unchanged
                    // and the user sees no message.
                    @Override
                    public void onFailure(Call<JsonElement> call, Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG, "failure - " + call.request().url().encodedPath());
                        ViewUtil.hideLoadingProgressDialog();
                    }
                });

    }
}
