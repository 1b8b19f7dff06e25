/*
 * Shows the menu items of one category in a list and sends the server calls that view, remove,
 * enable or disable items and manage customization templates. onCreateView reads the category and
 * the customize flag from the arguments, and initViews wires the floating buttons that open
 * MenuHelperActivity to create an item or a group. onResume reloads the list through
 * newMenuItemApi each time the fragment comes back, and the remove, toggle and template callbacks
 * call onResume again to refresh it. The adapters get this fragment so they can call its API
 * methods back. templateId, set through onActivityResult or setTemplateId, is sent with later view
 * and action calls.
 */
package com.dalbero.fragment.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.menu.MenuHelperActivity;
import com.dalbero.activity.menu.MenuManagementActivity;
import com.dalbero.adapter.menu.EditMenuItemAdapter;
import com.dalbero.adapter.menu.SingleChoiceAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.response.AddoActionResponse;
import com.dalbero.model.menu.response.AddoMenuItemModel;
import com.dalbero.model.menu.response.AddoMenuItemResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMenuItemListFragment extends Fragment
{

	private static final String LOG_TAG = "EditMenuCategoryListFragment";
	private View rootView;
	private RecyclerView recyclerView;
	/**
	 * Set from the "menu_section_model" argument and null when no arguments are given; the header
	 * then shows just MENU ITEMS, and the API methods send an empty category id.
	 */
	private MenuCategoryModel menuCategoryModel = null;
	private TextView no_data_txt, head_txt;
	private EditMenuItemAdapter adapter;
    private MaterialDialog materialDialog;
	private UenPreferences preferences;
	/**
	 * Holds this fragment so code inside the anonymous callbacks can pass it to adapters, where a
	 * bare this would mean the callback object.
	 */
	private EditMenuItemListFragment fragment;
	private List<MenuItemModel> list = new ArrayList<>();
	/**
	 * Backing data for EditMenuItemAdapter. It is cleared and refilled in place on each view
	 * response, so an adapter built on an earlier load still points at the same list.
	 */
	private List<AddoMenuItemModel> newList = new ArrayList<>();
	private ProgressBar progressBar;
    private FloatingActionButton create_group_fab;
    private FloatingActionMenu menuFab;
    private FloatingActionButton fabSection;
    /**
     * Read from the "is_customize" argument; getBoolean yields false when the key is absent. It
     * decides whether the group button or the item button is shown.
     */
    private boolean is_customize = false;
    /**
     * Sent as the last parameter of the view and action item calls. onActivityResult replaces a
     * missing extra with "" rather than storing null.
     */
    private String templateId = "";

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs after onCreateView, so the views used by the call already exist. The refresh also
		// covers returning from MenuHelperActivity, and the callbacks below call onResume directly
		// to reload after a change.
		newMenuItemApi("view", menuCategoryModel, "");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.edit_menu_category_list_layout, container, false);
		preferences = new UenPreferences(getActivity());
		fragment = this;
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			menuCategoryModel = (MenuCategoryModel) bundle.getParcelable("menu_section_model");
			is_customize = bundle.getBoolean("is_customize");
		}

		initViews();
		return rootView;
	}

	private void initViews()
	{
        create_group_fab = (FloatingActionButton) rootView.findViewById(R.id.create_group_fab);
        no_data_txt = (TextView) rootView.findViewById(R.id.no_data_txt);
		head_txt = (TextView) rootView.findViewById(R.id.head_txt);
        menuFab = (FloatingActionMenu) rootView.findViewById(R.id.menu_fab);
        fabSection = (FloatingActionButton) rootView.findViewById(R.id.create_section_fab);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.edit_menu_recycler);
		LinearLayoutManager liManager = new LinearLayoutManager(getActivity());
		// Lets the RecyclerView skip re-measuring itself when the adapter contents change.
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(liManager);

        // The menu container always shows; is_customize below decides which of its buttons is
        // visible.
        menuFab.setVisibility(View.VISIBLE);

        create_group_fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Group creation sends is_group true and an empty parentId, which the item
                // button's intent leaves out.
                Intent intent = new Intent(getActivity(), MenuHelperActivity.class);
                intent.putExtra("route", "create_menu_item");
                intent.putExtra("menu_category_id", menuCategoryModel.getId());
                intent.putExtra("a", "add");
                intent.putExtra("title", "Create a group");
                intent.putExtra("is_group", true);
                intent.putExtra("parentId", "");
                startActivity(intent);
            }
        });

		fabSection.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
                // Collapses the floating menu before the new screen opens, so it is not left
                // expanded on return.
                menuFab.toggle(true);
                Intent intent = new Intent(getActivity(), MenuHelperActivity.class);
                intent.putExtra("route", "create_menu_item");
                intent.putExtra("menu_category_id", menuCategoryModel.getId());
                intent.putExtra("a", "add");
                intent.putExtra("title", "Create new menu item");
                startActivity(intent);
			}
		});
        fabSection.setLabelText("Create new menu item");

        // For a category named "Drinks" the header reads "DRINKS - MENU ITEMS".
        if(menuCategoryModel != null) {
			head_txt.setText(menuCategoryModel.getName().toUpperCase() + " - MENU ITEMS");
		}else{
			head_txt.setText("MENU ITEMS");
		}

        // Customize mode offers only group creation; otherwise only single-item creation is
        // offered.
        if(is_customize){
        	create_group_fab.setVisibility(View.VISIBLE);
        	fabSection.setVisibility(View.GONE);
        }else{
        	create_group_fab.setVisibility(View.GONE);
			fabSection.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * action selects the server action. Only "view" (rebuild the list) and "remove" (toast, then
	 * reload) change the screen. A null category is sent as an empty id, and the current
	 * templateId is sent with every call.
	 */
	public void newMenuItemApi(final String action, MenuCategoryModel menuCategoryModel, String groupId)
	{
		BLog.e(LOG_TAG,"menuItemApi");
		// When the check fails, the method returns before the progress bar is shown, so no spinner
		// is left running.
		if (!AppUtil.check_internet(getActivity(), true, true))
		{
			return;
		}
		// Hidden again in both callbacks. onResponse hides it even when the body is null.
		progressBar.setVisibility(View.VISIBLE);

		// User id, password and business id are read from the stored user data on every call, and
		// DateUtil adds the current timestamp.
		Call<AddoMenuItemResponse> call = UenApiClient.create().newAddoMenuItems(action, preferences.getUserData().getUserId(),
				preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(),
				"", "", "", "", "", menuCategoryModel == null ? "" : menuCategoryModel.getId(), groupId, "", "test", templateId);

		call.enqueue(new Callback<AddoMenuItemResponse>()
		{
			@Override
			public void onResponse(Call<AddoMenuItemResponse> call, Response<AddoMenuItemResponse> response)
			{
				BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
				BLog.e(LOG_TAG,"url - "+urlWithoutQuery(call));
				if(response.body() != null)
				{

					if (action.equals("view"))
					{
						// Both lists are cleared before the success check, so an empty response
						// leaves no stale rows behind.
						list.clear();
						newList.clear();
						no_data_txt.setVisibility(View.GONE);
						// A null or empty success list is treated the same way and shows "No Items
						// Found!".
						if(response.body().getSuccess() != null && response.body().getSuccess().size() > 0){
							newList.addAll(response.body().getSuccess());

							// A fresh adapter is attached on every non-empty load, rather than
							// notifying the old one.
							adapter = new EditMenuItemAdapter(getActivity(), newList, fragment);
							recyclerView.setAdapter(adapter);
						}else{
							no_data_txt.setText("No Items Found!");
							no_data_txt.setVisibility(View.VISIBLE);
							// The old adapter, if any, still shares newList, which is now empty,
							// so notifying it clears the visible rows. On the first load adapter
							// is null and nothing is notified.
							if (adapter != null)
								adapter.notifyDataSetChanged();
						}
					}
					else if (action.equals("remove"))
					{
						try
						{
							Toast.makeText(getActivity(), response.body().getMsg(), Toast.LENGTH_SHORT).show();
							// Reloads through onResume, which issues a new "view" call. Any
							// exception here is ignored, and the progress bar is still hidden
							// below.
							onResume();
						}
						catch (Exception e)
						{
						}
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<AddoMenuItemResponse> call,  Throwable t)
			{
				t.printStackTrace();
				BLog.e(LOG_TAG,"failure - "+urlWithoutQuery(call));
				progressBar.setVisibility(View.GONE);
			}
		});
	}


	/**
	 * Uses the raw JsonElement endpoint rather than the typed one. On "view" it checks the success
	 * array and logs each item id; on "remove" it shows the success text and reloads through
	 * newMenuItemApi. Unlike newMenuItemApi it does not send templateId.
	 */
	public void menuItemApi(final String action, MenuCategoryModel menuCategoryModel, String sectionId)
	{
		BLog.e(LOG_TAG,"menuItemApi");
		if (!AppUtil.check_internet(getActivity(), true, true))
		{
			return;
		}
		progressBar.setVisibility(View.VISIBLE);

		Call<JsonElement> call = UenApiClient.create().addoMenuItems(action, preferences.getUserData().getUserId(),
				preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(),
				"", "", "", "", "", menuCategoryModel == null ? "" : menuCategoryModel.getId(), sectionId,"", "", "test");

		call.enqueue(new Callback<JsonElement>()
		{
			@Override
			public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
			{
				BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
				BLog.e(LOG_TAG,"url - "+urlWithoutQuery(call));
				if(response.body() != null)
				{

					if (action.equals("view"))
					{
						// Cleared on every view response, before parsing.
						list.clear();
						try
						{
							BLog.e(LOG_TAG,"json - "+response.body().getAsJsonObject().getAsJsonArray("success"));
							JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");

							// An empty success array shows "No Items Found!". A missing array
							// throws, which is caught below, and no message changes.
							if(jsonArray.size() >0) {
								no_data_txt.setVisibility(View.GONE);
								for (int i = 0; i < jsonArray.size(); i++) {
									// A JSON null in a field becomes "". A key that is missing
									// entirely makes get return null and throws, which ends the
									// loop through the catch below.
									String createdAt = jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
									String createdBy = jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();
									String updatedAt = jsonArray.get(i).getAsJsonObject().get("updatedAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("updatedAt").getAsString();
									String updatedBy = jsonArray.get(i).getAsJsonObject().get("updatedBy").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("updatedBy").getAsString();
									String image = jsonArray.get(i).getAsJsonObject().get("image").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("image").getAsString();
									// Tax becomes 0.0 for JSON null or an empty string, and "5.5"
									// becomes 5.5. A non-numeric value throws
									// NumberFormatException, which the catch below swallows,
									// abandoning the remaining entries.
									double tax = jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() ? 0.0 : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty() ? 0.0 : Double.parseDouble(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
									BLog.e(LOG_TAG,"list item id - "+jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString());
								}
							}else{
								no_data_txt.setText("No Items Found!");
								no_data_txt.setVisibility(View.VISIBLE);
							}

						}
						catch (Exception e)
						{
						}
					}
					else if (action.equals("remove"))
					{
						try
						{
							String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
							Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
							// Refreshes through the typed newMenuItemApi call, not through this
							// method.
							newMenuItemApi("view", menuCategoryModel, "");
						}
						catch (Exception e)
						{
						}
					}


					// Runs for every action. When the body has no "error" key, getAsJsonPrimitive
					// returns null, the resulting NullPointerException is caught and printed, and
					// no toast appears.
					try
					{
						String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
						Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
						BLog.e(LOG_TAG, "error - "+error);
					}
					catch (Exception e)
					{
                        e.printStackTrace();
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<JsonElement> call,  Throwable t)
			{
				t.printStackTrace();
				BLog.e(LOG_TAG,"failure - "+urlWithoutQuery(call));
				progressBar.setVisibility(View.GONE);
			}
		});
	}

    /**
     * Loads sections and turns each one into an AddoMenuItemModel option for the given item, then
     * shows them in a single-choice dialog. There is no internet check here, so the progress bar
     * shows even when offline until onFailure hides it.
     */
    public void menuSectionApi(final String action, final AddoMenuItemModel addoMenuItemModel)
    {
        BLog.e(LOG_TAG,"menuSectionApi");
        progressBar.setVisibility(View.VISIBLE);

        Call<JsonElement> call = UenApiClient.create().addoMenuSections(action, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(),
                "", "", "", "2", "");

        call.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
                BLog.e(LOG_TAG,"url - "+urlWithoutQuery(call));
                if(response.body() != null)
                {

                    if (action.equals("view"))
                    {
                        // These locals shadow the fields of the same names; the templateId field
                        // is not touched here.
                        JsonArray jsonArray;
                        String templateId;
                        double tax;
                        try
                        {
                            BLog.e(LOG_TAG,"json - "+response.body().getAsJsonObject().getAsJsonArray("success"));
                            jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");

                            if(jsonArray.size() >0) {
                                List<AddoMenuItemModel> list = new ArrayList<>();
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    String createdAt = jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdAt").getAsString();
                                    String createdBy = jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("createdBy").getAsString();
                                    tax = jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() ? 0.0 : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty() ? 0.0 : Double.parseDouble(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
                                    // sectionName, id, businessId and status must all be present.
                                    // If any is missing, the exception is caught at the end, the
                                    // loop stops and no dialog is shown.
                                    MenuCategoryModel model = new MenuCategoryModel(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(), tax, createdAt, createdBy, jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(), jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(), jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString());

                                    templateId = addoMenuItemModel.getTemplateId();
                                    if(templateId != null)
                                        templateId.equals(model.getId());
                                    // Each option takes its template id and name from the section,
                                    // but its section id and item id from the passed item. Every
                                    // choice therefore refers to the same menu item.
                                    AddoMenuItemModel itemModel = new AddoMenuItemModel();
                                    itemModel.setTemplateId(model.getId());
                                    itemModel.setTemplateName(model.getName());
                                    itemModel.setSectionId(addoMenuItemModel.getSectionId());
                                    itemModel.setId(addoMenuItemModel.getId());
                                    // Preselects the option whose section id equals the item's
                                    // current template id. For example, item template "7" and
                                    // section id "7" mark that option selected.
                                    if(templateId != null && templateId.equals(model.getId()))
                                        itemModel.setTemplateSelected(true);
                                    list.add(itemModel);
                                }
                                // The dialog is kept in materialDialog so addTemplateApi can
                                // dismiss it. SingleChoiceAdapter gets this fragment for its
                                // callbacks, and the dialog appears only when at least one section
                                // came back.
                                materialDialog = new MaterialDialog.Builder(getActivity()).title("Choose customization").items(list).adapter(new SingleChoiceAdapter(getActivity(), list,
                                        fragment), null).positiveText("").onPositive(new MaterialDialog.SingleButtonCallback()
                                {
                                    @Override
                                    public void onClick(MaterialDialog dialog, DialogAction which)
                                    {
                                    }
                                }).show();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }


                    try
                    {
                        String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                        Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                        BLog.e(LOG_TAG, "error - "+error);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<JsonElement> call,  Throwable t)
            {
                t.printStackTrace();
                BLog.e(LOG_TAG,"failure - "+urlWithoutQuery(call));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the template fields with the stored credentials. There is no internet check, and the
     * progress bar is hidden as soon as any response arrives.
     */
    public void addTemplateApi(String name, String audLine, String additionalPrice)
    {
    	BLog.e(LOG_TAG,"addTemplateApi");
        progressBar.setVisibility(View.VISIBLE);

        Call<JsonElement> call = UenApiClient.create().addTemplate(preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), name, audLine, additionalPrice);

        call.enqueue(new Callback<JsonElement>()
        {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response)
            {
                progressBar.setVisibility(View.GONE);
                try
                {
                    // A null body or missing "success" key throws here, and the catch only prints
                    // it. In that case there is no toast and no refresh.
                    String success = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                    Toast.makeText(getActivity(), "" + success, Toast.LENGTH_SHORT).show();
                    BLog.e(LOG_TAG, "error - "+success);
                    // Dismisses the dialog and reloads the list only if a chooser dialog was
                    // opened earlier by menuSectionApi.
                    if(materialDialog != null) {
                        materialDialog.dismiss();
                        onResume();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }


                try
                {
                    // Checked independently of the success block. A response carrying both keys
                    // shows two toasts.
                    String error = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                    Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
                    BLog.e(LOG_TAG, "error - "+error);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call,  Throwable t)
            {
                t.printStackTrace();
                BLog.e(LOG_TAG,"failure - "+urlWithoutQuery(call));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

	/**
	 * Takes the same parameters as newMenuItemApi, templateId included, but returns
	 * AddoActionResponse. Only "remove" is acted on: it shows the success text and reloads through
	 * onResume.
	 */
	public void actionMenuItemApi(final String action, MenuCategoryModel menuCategoryModel, String sectionId)
	{
		BLog.e(LOG_TAG,"actionMenuItemApi");
		if (!AppUtil.check_internet(getActivity(), true, true))
		{
			return;
		}
		progressBar.setVisibility(View.VISIBLE);

		Call<AddoActionResponse> call = UenApiClient.create().actionAddoMenuItem(action, preferences.getUserData().getUserId(),
				preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), DateUtil.getCurrentTimeStamp(),
				"", "", "", "", "", menuCategoryModel == null ? "" : menuCategoryModel.getId(), sectionId, "", "test", templateId);

		call.enqueue(new Callback<AddoActionResponse>()
		{
			@Override
			public void onResponse(Call<AddoActionResponse> call, Response<AddoActionResponse> response)
			{
				BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
				BLog.e(LOG_TAG,"url - "+urlWithoutQuery(call));
				if(response.body() != null)
				{

					if (action.equals("remove"))
					{
						try
						{
							Toast.makeText(getActivity(), response.body().getSuccess(), Toast.LENGTH_SHORT).show();
							onResume();
						}
						catch (Exception e)
						{
						}
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<AddoActionResponse> call,  Throwable t)
			{
				t.printStackTrace();
				BLog.e(LOG_TAG,"failure - "+urlWithoutQuery(call));
				progressBar.setVisibility(View.GONE);
			}
		});
	}


    /**
     * Passes itemId and status straight to the toggle endpoint. Only the actions "enable" and
     * "disable" produce a toast and a refresh; any other action just hides the progress bar.
     */
    public void toggleMenuItemApi(final String action, String itemId, final String status)
	{
		BLog.e(LOG_TAG,"actionMenuItemApi");
		if (!AppUtil.check_internet(getActivity(), true, true))
		{
			return;
		}
		progressBar.setVisibility(View.VISIBLE);

		Call<AddoActionResponse> call = UenApiClient.create().toggleAddoMenuItem(action, preferences.getUserData().getUserId(),
				preferences.getUserData().getPassword(), preferences.getUserData().getBusinessId(), itemId, status);

		call.enqueue(new Callback<AddoActionResponse>()
		{
			@Override
			public void onResponse(Call<AddoActionResponse> call, Response<AddoActionResponse> response)
			{
				BLog.e(LOG_TAG,"body - "+String.valueOf(response.body()));
				BLog.e(LOG_TAG,"url - "+urlWithoutQuery(call));
				if(response.body() != null)
				{

					if (action.equals("enable") || action.equals("disable"))
					{
						try
						{
							// getSuccess is used as the toast text, and onResume reloads the list
							// so the new status shows.
							Toast.makeText(getActivity(), response.body().getSuccess(), Toast.LENGTH_SHORT).show();
							onResume();
						}
						catch (Exception e)
						{
						}
					}
				}
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Call<AddoActionResponse> call,  Throwable t)
			{
				BLog.e(LOG_TAG,"failure - "+urlWithoutQuery(call));
				progressBar.setVisibility(View.GONE);
			}
		});
	}

    /**
     * Rebuilds the request URL with the query removed so logs leave out query parameters. A URL
     * ending in "items?action=view" is logged as ending in "items".
     */
    private static String urlWithoutQuery(Call<?> call)
    {
        return call.request().url().newBuilder().query(null).build().toString();
    }

    /**
     * Casts the host activity, so this only works while the fragment sits in a
     * MenuManagementActivity; any other host throws ClassCastException.
     */
    public void addFragment(Fragment fragment){
        ((MenuManagementActivity)getActivity()).addFragment(fragment);
    }

    public MenuCategoryModel getMenuCategoryModel()
    {
        return menuCategoryModel;
    }

	/**
	 * Returns "" before onCreateView has created preferences; after that, it returns the stored
	 * user's category id.
	 */
	public String getBusinessCategoryId()
	{
		if (preferences != null)
		{
			BLog.e(LOG_TAG,"business cat id - " + preferences.getUserData().getCategory_id());
			return preferences.getUserData().getCategory_id();
		}
		return "";
	}

	public boolean isIs_customize()
	{
		return is_customize;
	}

	/**
	 * Any result that carries data replaces templateId, whatever the request and result codes are.
	 * A null data intent leaves the current value unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if(data != null){
            templateId = data.getStringExtra("templateId");
            if(templateId == null)
            	templateId = "";
		}
	}

    /**
     * Opens the template chooser for the given item by loading the sections through menuSectionApi
     * with "view".
     */
    public void handleMultiChoiceDialog(AddoMenuItemModel addoMenuItemModel)
    {
        menuSectionApi("view", addoMenuItemModel);
    }

	public String getTemplateId()
	{
		return templateId;
	}

	/**
	 * Stores the value as given, with none of the null-to-"" replacement that onActivityResult
	 * applies.
	 */
	public void setTemplateId(String templateId)
	{
		this.templateId = templateId;
	}
}
