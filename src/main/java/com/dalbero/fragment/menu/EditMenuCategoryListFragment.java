/*
 * Lists the business's menu sections and lets the user start creating a new one. Each resume calls
 * menuSectionApi with "view". The callback parses the "success" array into MenuCategoryModel rows
 * that carry a sequence value, installs them in a new adapter and sets menuCount, which the create
 * button sends to MenuHelperActivity. A "remove" response starts a "view" reload and then shows
 * the server's message. The progress bar is left alone after a remove so that the reload hides it,
 * and onCreateView must run before any request because the request uses the views and preferences
 * it creates.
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
import com.dalbero.adapter.menu.EditMenuCategoryAdapter;
import com.dalbero.helper.DateUtil;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.retrofit.UenApiClient;
import com.dalbero.model.menu.MenuCategoryModel;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditMenuCategoryListFragment extends Fragment {

    private static final String LOG_TAG = "EditMenuCategoryListFragment";
    private View rootView;
    private UenPreferences preferences;
    private RecyclerView recyclerView;
    private TextView head_txt,no_data_txt;
    private List<MenuCategoryModel> list = new ArrayList<>();
    private EditMenuCategoryAdapter adapter;
    private FloatingActionMenu menuFab;
    private FloatingActionButton fabSection;
    private ProgressBar progressBar;
    /**
     * Set to this in onCreateView and passed to each new adapter.
     */
    private EditMenuCategoryListFragment fragment;
    private MenuCategoryModel menuCategoryModel = null;
    /**
     * Section count from the last "view" load, with 1 for an empty array. It is sent as
     * "menu_count" to the create screen.
     */
    private int menuCount = 1;

    /**
     * Reloads on each resume, which includes returning from MenuHelperActivity after a section has
     * been created.
     */
    @Override
    public void onResume() {
        super.onResume();
        menuSectionApi("view",null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.edit_menu_category_list_layout, container, false);
        preferences = new UenPreferences(getActivity());
        fragment = EditMenuCategoryListFragment.this;
        initViews();

        return rootView;
    }

    private void initViews() {
        no_data_txt = rootView.findViewById(R.id.no_data_txt);
        head_txt = rootView.findViewById(R.id.head_txt);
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
                menuFab.toggle(true);
                Intent intent = new Intent(getActivity(), MenuHelperActivity.class);
                // Unlike the customization list, this intent carries no "is_customize" extra.
                intent.putExtra("menu_count",menuCount);
                intent.putExtra("route","create_menu_section");
                intent.putExtra("title","Create new menu Section");
                startActivity(intent);
            }
        });
        fabSection.setLabelText("Create new section");

        head_txt.setText("MENU SECTIONS");
    }

    /**
     * Issues a section request for route with the stored user id, password, business id and a
     * timestamp. The section id is empty when menuCategoryModel is null, as it is for "view".
     */
    public void menuSectionApi(final String route, final MenuCategoryModel menuCategoryModel){
        BLog.e(LOG_TAG,"menuSectionApi");

        progressBar.setVisibility(View.VISIBLE);

        // The fixed "1" is the one argument that differs from the "2" sent by
        // CustomizeMenuListFragment.
        UenApiClient.create().addoMenuSections(route,preferences.getUserData().getUserId(),
                preferences.getUserData().getPassword(),
                preferences.getUserData().getBusinessId(),
                DateUtil.getCurrentTimeStamp(),
                "","",(menuCategoryModel == null) ? "" : menuCategoryModel.getId(), "1","")
                .enqueue(new Callback<JsonElement>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonElement> call, @NonNull Response<JsonElement> response) {
                        BLog.e(LOG_TAG,"body - "+ response.body());
                        BLog.e(LOG_TAG,"url - "+ call.request().url().newBuilder().query(null).build());

                        // A null body skips parsing, and the bar is then hidden by the check at
                        // the end.
                        if (response.body() != null){
                            if (route.equals("view")){
                                try {
                                    BLog.e(LOG_TAG,"json - " + response.body().getAsJsonObject().getAsJsonArray("success"));

                                    JsonArray jsonArray = response.body().getAsJsonObject().getAsJsonArray("success");
                                    // Example: four rows give 4, and no rows give 1.
                                    menuCount = (jsonArray.size() == 0) ? 1 : jsonArray.size() ;

                                    if (jsonArray.size()>0){
                                        no_data_txt.setVisibility(View.GONE);
                                        // The rows are built into a new list that replaces the old
                                        // one only once every row has parsed. An empty array
                                        // clears the list and shows the empty-state text.
                                        List<MenuCategoryModel> newList = new ArrayList<>();
                                        for (int i=0 ; i < jsonArray.size() ; i++){

                                            String createdAt = (jsonArray.get(i).getAsJsonObject().get("createdAt").isJsonNull()) ?"": jsonArray.get(i).getAsJsonObject().
                                                    getAsJsonPrimitive("createdAt").getAsString();
                                            String createdBy = (jsonArray.get(i).getAsJsonObject().get("createdBy").isJsonNull()) ?"": jsonArray.get(i).getAsJsonObject().
                                                    getAsJsonPrimitive("createdBy").getAsString();
                                            double tax = 0;
                                            // tax defaults to 0 for a null or empty value. A value
                                            // that Double.parseDouble rejects throws out of the
                                            // loop into the outer catch, so the previous list and
                                            // adapter stay in place.
                                            if (!jsonArray.get(i).getAsJsonObject().get("tax").isJsonNull() && !jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString().isEmpty()){
                                                tax = Double.parseDouble(jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("tax").getAsString());
                                            }
                                            // sequence defaults to "1" when JSON null and is
                                            // stored on the model through setSequence.
                                            String sequence = (jsonArray.get(i).getAsJsonObject().get("sequence").isJsonNull()) ? "1" : jsonArray.get(i).getAsJsonObject().
                                                    getAsJsonPrimitive("sequence").getAsString();
                                            MenuCategoryModel model = new MenuCategoryModel(
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("sectionName").getAsString(),tax,
                                                    createdAt,createdBy,
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("businessId").getAsString(),
                                                    jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("status").getAsString()
                                            );
                                            model.setSequence(sequence);

                                            newList.add(model);
                                        }
                                        // The field is replaced rather than cleared and refilled,
                                        // and the new adapter is built from the new list.
                                        list = newList;
                                        adapter = new EditMenuCategoryAdapter(getActivity(),list,fragment);
                                        recyclerView.setAdapter(adapter);
                                    }else {
                                        list.clear();
                                        // adapter is null until a non-empty load has created one,
                                        // which is why it is checked first.
                                        if (adapter != null) adapter.notifyDataSetChanged();
                                        no_data_txt.setText("No Sections Found!");
                                        no_data_txt.setVisibility(View.VISIBLE);
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                            }else if (route.equals("remove")){
                                try{
                                    // The bar is hidden before the reload, which shows it again.
                                    // The final check below then skips this route, so the reload's
                                    // own callback hides the bar.
                                    progressBar.setVisibility(View.GONE);
                                    // The reload starts before the message is read, so it runs
                                    // even when the body has no success string.
                                    menuSectionApi("view",null);

                                    String message = response.body().getAsJsonObject().getAsJsonPrimitive("success").getAsString();
                                    Toast.makeText(getActivity(),""+ message,Toast.LENGTH_SHORT).show();
                                }catch (Exception ex){
                                }
                            }

                            // Checked for every non-null body. A missing "error" field makes the
                            // read throw, and the catch only prints the stack trace.
                            try{
                                String message = response.body().getAsJsonObject().getAsJsonPrimitive("error").getAsString();
                                Toast.makeText(getActivity(),""+ message,Toast.LENGTH_SHORT).show();
                                BLog.e(LOG_TAG,"error - "+ message);
                            }catch (Exception ex){
                                ex.printStackTrace();
                            }
                        }

                        // Skipped after a remove with a body, so the bar shown by the reload
                        // started above stays visible until that reload's own callback hides it.
                        if (response.body() == null || !route.equals("remove")) {
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonElement> call, @NonNull Throwable t) {
                        t.printStackTrace();
                        BLog.e(LOG_TAG,"failure - " + call.request().url().newBuilder().query(null).build());
                        progressBar.setVisibility(View.GONE);
                    }
                });

    }

    /**
     * Delegates to the host activity. The cast throws ClassCastException when any other activity
     * hosts this fragment.
     */
    public void addFragment(Fragment fragment) {
        ((MenuManagementActivity)getActivity()).addFragment(fragment);
    }

    /**
     * Last section count from "view", which is at least 1.
     */
    public int getMenuCount() {
        return menuCount;
    }
}
