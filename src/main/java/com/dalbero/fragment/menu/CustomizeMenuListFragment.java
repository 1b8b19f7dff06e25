/*
 * Shows the business's customization sections in a list and lets the user open a screen to create
 * one. Each time the fragment resumes, menuSectionApi runs with the "view" route. Its callback
 * parses the "success" array into MenuCategoryModel rows, installs a new adapter and records
 * menuCount, which the create button forwards to MenuHelperActivity. The same method with the
 * "remove" route shows the server message and then reloads with "view". newMenuItemApi sends item
 * requests to a second endpoint and only reports the results as toasts or empty-state text.
 * onCreateView must run before either request, since both read the views and preferences it sets
 * up.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.dalbero.R;
import com.dalbero.activity.menu.MenuHelperActivity;
import com.dalbero.activity.menu.MenuManagementActivity;
import com.dalbero.adapter.menu.CustimizeMenuListAdapter;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;
import com.dalbero.model.menu.response.AddoMenuItemResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomizeMenuListFragment extends Fragment {

    private static final String LOG_TAG = "EditMenuCategoryListFragment";
    private View rootView;
    private UenPreferences preferences;
    private RecyclerView recyclerView;
    private TextView no_data_txt;
    private List<MenuCategoryModel> list = new ArrayList<>();
    private CustimizeMenuListAdapter adapter;
    private FloatingActionMenu menuFab;
    private FloatingActionButton fabSection;
    private ProgressBar progressBar;
    /**
     * Holds this instance so the anonymous callbacks can hand the fragment itself to each new
     * adapter; it is set in onCreateView.
     */
    private CustomizeMenuListFragment fragment;
    private MenuCategoryModel menuCategoryModel = null;
    /**
     * Read once from the "is_result" argument in onCreate. It stays false when there are no
     * arguments or the key is absent, and it is only exposed through isIs_result.
     */
    private boolean is_result = false;
    /**
     * Number of sections from the last successful "view" load, with a floor of 1, so an empty list
     * still yields 1. It is sent as "menu_count" when the create screen is opened.
     */
    private int menuCount = 1;

    /**
     * Reloads from the server on every resume, so a section created in MenuHelperActivity appears
     * once the user returns here.
     */
    @Override
    public void onResume() {
        super.onResume();
        menuSectionApi("view",null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            is_result = getArguments().getBoolean("is_result");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.menu_customize_list_fragment_layout, container, false);
        preferences = new UenPreferences(getActivity());
        fragment = CustomizeMenuListFragment.this;
        initViews();

        return rootView;
    }

    private void initViews() {
        no_data_txt = rootView.findViewById(R.id.no_data_txt);
        menuFab = rootView.findViewById(R.id.menu_fab);
        fabSection = rootView.findViewById(R.id.create_section_fab);
        progressBar = rootView.findViewById(R.id.progressBar);
        recyclerView = rootView.findViewById(R.id.edit_menu_recycler);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        menuFab.setVisibility(View.VISIBLE);

        fabSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the floating menu, which is open while its section button can be
                // clicked, so the menu is closed when the user comes back.
                menuFab.toggle(true);
                Intent intent = new Intent(getActivity(), MenuHelperActivity.class);
                intent.putExtra("route","create_menu_section");
                // The "is_customize" extra is what separates this create request from the one in
                // the menu-section list, which leaves the extra unset.
                intent.putExtra("is_customize",true);
                intent.putExtra("menu_count",menuCount);
                intent.putExtra("title","Create Customization Section");
                startActivity(intent);
            }
        });
        fabSection.setLabelText("Create new section");
    }

    /**
     * Delegates to the host activity. The cast throws ClassCastException if the fragment is hosted
     * by any other activity.
     */
    public void addFragment(Fragment fragment) {
        ((MenuManagementActivity)getActivity()).addFragment(fragment);
    }

    /**
     * Sends a section request for route with the stored user id, password and business id plus a
     * timestamp. The callback handles "view" and "remove". The section id comes from
     * menuCategoryModel and is empty when that is null, as it is for "view". The method uses
     * progressBar and preferences, so it may only run after onCreateView.
     */
    public void menuSectionApi(final String route , final MenuCategoryModel menuCategoryModel){
        BLog.e(LOG_TAG,"menuSectionApi");

        progressBar.setVisibility(View.VISIBLE);
        // The fixed "2" is the one argument that differs from the section request in
        // EditMenuCategoryListFragment, which sends "1".
        UenApiClient.create().addoMenuSections(route,preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(),
                "","",(menuCategoryModel == null) ? "" : menuCategoryModel.getId(), "2","")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        BLog.e(LOG_TAG,"body - "+ response.body());
                        // The query string is dropped before the URL is logged.
                        BLog.e(LOG_TAG,"url - "+ call.request().url().newBuilder().query(null).build());

                        // A null body, as Retrofit gives for a non-2xx response, skips all
                        // handling and only hides the progress bar.
                        if (response.body() != null){
                            if (route.equals("view")){
                                try {
                                    BLog.e(LOG_TAG,"json - " + response.body().getAsJsonObject().getAsJsonArray("success"));

                                    JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                    // Example: three rows give menuCount 3, and an empty array
                                    // gives 1, never 0.
                                    menuCount = (jsonArray.size() == 0) ? 1 : jsonArray.size() ;

                                    if (jsonArray.size()>0){
                                        no_data_txt.setVisibility(View.GONE);
                                        // The list is cleared here when the response has rows. An
                                        // empty array clears it in the else branch and shows the
                                        // empty-state text.
                                        list.clear();
                                        for (int i=0 ; i < jsonArray.size() ; i++){
                                            double tax = 0;
                                            // createdAt and createdBy fall back to "" when JSON
                                            // null. The key itself must exist, because get() would
                                            // return null and the call would throw into the outer
                                            // catch.
                                            String createdAt = (jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull()) ?"": jsonArray.get(i).getAsJsonObject().
                                                    getAsJsonPrimitive("createdAt").getAsString();
                                            String createdBy = (jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull()) ?"": jsonArray.get(i).getAsJsonObject().
                                                    getAsJsonPrimitive("createdBy").getAsString();

                                            // tax stays 0 when the value is null, empty or
                                            // unparsable. For example, "5.5" gives 5.5, while
                                            // "abc" gives 0 through the inner catch instead of
                                            // stopping the load.
                                            if (!jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() && !jsonArray.get(i).getAsJsonObject().
                                                    getAsJsonPrimitive("tax").getAsString().isEmpty()){
                                                try {
                                                    tax = Double.parseDouble(jsonArray.get(i).getAsJsonObject().
                                                            getAsJsonPrimitive("tax").getAsString());
                                                }catch (Exception ex){
                                                    tax = 0;
                                                }
                                            }
                                            // sectionName, id, businessId and status are read
                                            // without null checks. A null or missing one throws,
                                            // and the outer catch ends the parse with only a stack
                                            // trace.
                                            MenuCategoryModel model = new MenuCategoryModel(
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),
                                                    tax,
                                                    createdAt,createdBy,
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString()
                                            );

                                            list.add(model);
                                        }
                                        // A fresh adapter is built on every load instead of the
                                        // old one being notified, and it receives this fragment as
                                        // its third argument.
                                        adapter = new CustimizeMenuListAdapter(getActivity(),list,fragment);
                                        recyclerView.setAdapter(adapter);
                                    }else {
                                        no_data_txt.setText("No customizations found!");
                                        no_data_txt.setVisibility(View.VISIBLE);
                                        list.clear();
                                        // The empty case also installs an adapter, so rows from an
                                        // earlier load disappear from the screen.
                                        adapter = new CustimizeMenuListAdapter(getActivity(),list,fragment);
                                        recyclerView.setAdapter(adapter);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }else if (route.equals("remove")){
                                try{
                                    // The reload below is issued only if this success string can
                                    // be read, since any exception jumps to the empty catch.
                                    String message = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    Toast.makeText(getActivity(),""+ message,Toast.LENGTH_SHORT).show();

                                    progressBar.setVisibility(View.GONE);
                                    // Refreshes the list after the removal by starting a new
                                    // "view" request, which shows the progress bar again.
                                    menuSectionApi("view",null);

                                }catch (Exception ex){
                                }
                            }

                            // Runs for every non-null body whatever the route. When there is no
                            // "error" field, getAsJsonPrimitive returns null, the next call throws
                            // and the catch only prints it, so no toast appears.
                            try{
                                String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(),""+ message,Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG,"error - "+ message);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        // On a network or conversion failure the list is left unchanged and only
                        // the bar is hidden.
                        t.printStackTrace();
                        BLog.e(LOG_TAG,"failure - " + call.request().url().newBuilder().query(null).build());
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Sends a menu-item request through newAddoMenuItems with the section id from model (empty
     * when null), the given size and description, and a fixed "test" value. Unlike menuSectionApi,
     * it checks connectivity first and returns without sending anything when that check fails.
     */
    public void newMenuItemApi(final String route, final MenuCategoryModel model, String size, String description){
        BLog.e(LOG_TAG,"menuItemApi");

        if (!AppUtil.check_internet(getActivity(), true, true))return;

        progressBar.setVisibility(View.VISIBLE);

        UenApiClient.create().newAddoMenuItems(route, preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(),
                "","","","","",  (model == null) ? "" : model.getId(),size,"","test",description)
                .enqueue(new Callback<AddoMenuItemResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<AddoMenuItemResponse> call, @NonNull Response<AddoMenuItemResponse> response) {
                        BLog.e(LOG_TAG,"body - "+ response.body());
                        BLog.e(LOG_TAG,"url - "+ call.request().url().newBuilder().query(null).build());

                        if (response.body() != null){
                            if (route.equals("view")){
                                // For "view" the text is hidden first and shown again with "No
                                // Items Found!" only when the success list is empty. The items
                                // themselves are not loaded into this fragment's list.
                                no_data_txt.setVisibility(View.GONE);

                                if (response.body().getSuccess().size() <= 0){
                                    no_data_txt.setText("No Items Found!");
                                    no_data_txt.setVisibility(View.VISIBLE);
                                }
                            }else if (route.equals("remove")){
                                try {
                                    // Any failure while reading or showing the message is ignored.
                                    Toast.makeText(getActivity(), response.body().getMsg(),Toast.LENGTH_SHORT).show();
                                }catch (Exception ex){
                                }
                            }else if (route.equals("add")){
                                try {
                                    Toast.makeText(getActivity(), response.body().getMsg(),Toast.LENGTH_SHORT).show();
                                }catch (Exception ex){
                                }
                            }
                        }
                        // The bar is hidden for every response, including one with a null body.
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailure(@NonNull Call<AddoMenuItemResponse> call, @NonNull Throwable t) {
                        BLog.e(LOG_TAG,"failure - " + call.request().url().newBuilder().query(null).build());
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Returns the flag read from the arguments in onCreate.
     */
    public boolean isIs_result() {
        return is_result;
    }

    /**
     * Last section count from "view", which is at least 1.
     */
    public int getMenuCount() {
        return menuCount;
    }
}
