/*
 * Builds the home screen's two-column grid of module tiles from the active module list saved in
 * UenPreferences. onCreate must run first, because it creates the preferences that onCreateView
 * and getAllItemList read. getAllItemList parses the saved JSON. For each module it builds a
 * HomeModel tile whose target code, colour and icon come from the module id. It also writes
 * per-module flags and data back to preferences and replaces the saved list with its own Gson
 * serialization. onCreateView then opens the phonebook directly when it is the only module, and
 * passes the fragment arguments to TargetHandler. refreshData rebuilds the adapter from the saved
 * list.
 */
package com.dalbero.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bluthumb.common.logs.BLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.dalbero.R;
import com.dalbero.activity.phonebook.PhonebookActivity;
import com.dalbero.adapter.HomeAdapter;
import com.dalbero.base.AppController;
import com.dalbero.helper.AppUtil;
import com.dalbero.helper.MyFragmentInterface;
import com.dalbero.helper.UenPreferences;
import com.dalbero.helper.notification.TargetHandler;
import com.dalbero.model.HomeModel;
import com.dalbero.model.ModuleModel;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment implements MyFragmentInterface {

    private static final String LOG_TAG = "HomeFragment";
    private View rootView;
    /**
     * Tiles built by the getAllItemList call in onCreateView. getModulesSize counts this list, and
     * refreshData does not reassign it.
     */
    private List<HomeModel> rowListItem = new ArrayList<>();
    private GridLayoutManager lLayout;
    RecyclerView recyclerView;
    private TextView no_modules_txt;
    final String screenName = "Home Screen";
    private UenPreferences preferences;
    /**
     * The span lookup reads this field each time it lays out a row. Replacing the adapter in
     * refreshData therefore also changes which adapter decides the span sizes.
     */
    private HomeAdapter rcAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every later preference read and write in this fragment goes through this instance, so it
        // must exist before onCreateView runs.
        preferences = new UenPreferences(getActivity());
        AppController application = (AppController) getActivity().getApplication();
    }

    @Override
    public void onResume() {
        super.onResume();
        BLog.i(LOG_TAG, "Screen name: "+screenName);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        no_modules_txt = rootView.findViewById(R.id.no_modules_txt);

        // Must run after no_modules_txt is found, because getAllItemList sets that view's
        // visibility. It must also run before the adapter below is built from its result.
        rowListItem = getAllItemList();

        lLayout = new GridLayoutManager(getActivity(),2);

        preferences.clearOnlineStatus();
        recyclerView = rootView.findViewById(R.id.home_recycler);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lLayout);       

        rcAdapter = new HomeAdapter(getActivity(), rowListItem);
       
        // Splits the two grid columns by view type. Type 2 items take one column each, so two of
        // them sit side by side. Every other type takes both columns and fills a full row.
        lLayout.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if(rcAdapter.getItemViewType(position) == 2) {
                    return 1;
                }
                return  2;
            }
        });
        recyclerView.setAdapter(rcAdapter);

        // With exactly one module whose target is "pb" (id 15), the phonebook activity opens at
        // once. getTarget never returns null, so the equals call cannot fail on a known or unknown
        // id.
        if(getModulesSize() == 1){

            if(rowListItem.get(0).getTarget().equals("pb")){
                Intent intent = new Intent(getActivity(), PhonebookActivity.class);
                startActivity(intent);
            }else{
                BLog.e(LOG_TAG,"else mod");
            }

        }

        // Any exception from getting the user data or handling the target is printed and
        // swallowed, so the view is still returned.
        try {
            TargetHandler.handleTarget(getActivity(), preferences.getUserData().getBusinessId(), getArguments());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return rootView;
    }

    /**
     * Counts the tiles built in onCreateView. This number is not updated by refreshData.
     */
    public int getModulesSize(){
        return rowListItem.size();
    }


    /**
     * Reads the active module list from preferences and parses it with AppUtil. It then builds one
     * ModuleModel and one HomeModel per array element. It records module-specific preferences
     * along the way and saves the ModuleModel list as the new active module list. The returned
     * tiles keep the array order.
     */
    private List<HomeModel> getAllItemList() {
        JsonArray jsonArray;

        String userJsonModules = preferences.getActiveModuleList();

        BLog.e(LOG_TAG,"CHECK ME - "+userJsonModules);

        jsonArray = AppUtil.StringToJsonArray(userJsonModules);

        BLog.e(LOG_TAG,"jsonArray - "+jsonArray);

        // These locals are declared outside the loop and overwritten on each pass. A value from
        // one module never reaches the next as long as each assignment below runs.
        String moduleId = "";
        String title = "";
        String quickInfo = "";
        String icons = "";
        String subModule = "";
        String module_theme = "";
        String base_color = "";
        String category_id = "";
        String addFields = "";
        String removeFields = "";
        String selfie = "";

        List<HomeModel> allItems = new ArrayList<>();
        List<ModuleModel> moduleModels = new ArrayList<>();

        // A null or empty array shows the no-modules message and returns an empty list. In that
        // case none of the module preferences below are written, so they keep whatever values they
        // had before.
        if (jsonArray != null && jsonArray.size() > 0) {
            no_modules_txt.setVisibility(View.GONE);

            // These start false or empty and are set only by a matching module id. After the loop
            // they record whether each module was present anywhere in the array.
            String checkInSubModule = "";
            boolean tableAllocation = false;
            boolean clubCheckin = false;
            boolean guestModule = false;

            for (int i = 0; i < jsonArray.size(); i++) {

                // The keys id, moduleName, quickInfo and icon are dereferenced without an absence
                // check, so each element must contain them. A JSON null becomes an empty string.
                moduleId = jsonArray.get(i).getAsJsonObject().get("id").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("id").getAsString();
                title = jsonArray.get(i).getAsJsonObject().get("moduleName").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("moduleName").getAsString();
                quickInfo = jsonArray.get(i).getAsJsonObject().get("quickInfo").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("quickInfo").getAsString();
                icons = jsonArray.get(i).getAsJsonObject().get("icon").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("icon").getAsString();
                // These keys may be absent or JSON null; both cases give an empty string. A value
                // that is not a primitive still throws from getAsJsonPrimitive.
                addFields = jsonArray.get(i).getAsJsonObject().get("addFields") == null ? "" : (jsonArray.get(i).getAsJsonObject().get("addFields").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("addFields").getAsString());
                removeFields = jsonArray.get(i).getAsJsonObject().get("removeFields") == null ? "" : (jsonArray.get(i).getAsJsonObject().get("removeFields").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("removeFields").getAsString());
                module_theme = jsonArray.get(i).getAsJsonObject().get("theme") == null ? "" : (jsonArray.get(i).getAsJsonObject().get("theme").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("theme").getAsString());
                base_color = jsonArray.get(i).getAsJsonObject().get("baseColor") == null ? "" : (jsonArray.get(i).getAsJsonObject().get("baseColor").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("baseColor").getAsString());
                category_id = jsonArray.get(i).getAsJsonObject().get("categoryId") == null ? "" : (jsonArray.get(i).getAsJsonObject().get("categoryId").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("categoryId").getAsString());
                // An absent, null or non-primitive subModule all end up as an empty string,
                // because any exception here is caught.
                try {
                    subModule = jsonArray.get(i).getAsJsonObject().get("subModule").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("subModule").getAsString();
                } catch (Exception e) {
                    subModule = "";
                }

                // Check for feedback's selfie module
                if (moduleId.equals("5")) {
                    // Reset before the lookup, so a failed read stores an empty string rather than
                    // an earlier value.
                    selfie = "";
                    try {
                        selfie = jsonArray.get(i).getAsJsonObject().get("selfie").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("selfie").getAsString();
                    } catch (Exception e) {
                        selfie = "";
                    }
                    preferences.setFeedbackSelfie(selfie);
                } else {
                    selfie = "";
                }

                // check checkin module's cover image
                if (moduleId.equals("1")){
                    try {
                        String cover_url = jsonArray.get(i).getAsJsonObject().get("checkin_cover_image").isJsonNull() ? "" : jsonArray.get(i).getAsJsonObject().getAsJsonPrimitive("checkin_cover_image").getAsString();
                        preferences.setCheckinBanner(cover_url);
                    } catch (Exception e) {
                    }
                }

                BLog.e(LOG_TAG,"addFields 2 - "+addFields);
                ModuleModel moduleModel = new ModuleModel(moduleId, title, quickInfo, icons, subModule, addFields, removeFields, module_theme, base_color, category_id, selfie);
                moduleModels.add(moduleModel);
                // Every tile gets the same drawable. The tile's target, colour and icon string
                // come from the three id lookups below, so an unknown id gives target "", the
                // profile colour and an empty icon string.
                allItems.add(new HomeModel(title, R.drawable.guest_ic, quickInfo, getTarget(moduleId), getColor(moduleId), getIconString(moduleId)));

                if(moduleId.equals("3")){
                    tableAllocation = true;
                }

                if(moduleId.equals("1")){
                    // If several elements have id 1, the last one's subModule wins.
                    checkInSubModule = subModule;
                }

                if(moduleId.equals("16")){
                    // The whole ModuleModel is stored for id 16. As with id 14 below, a later
                    // duplicate id overwrites an earlier one.
                    preferences.setClubCheckInModuleData(moduleModel);
                    clubCheckin = true;
                }

                if(moduleId.equals("14")){
                    preferences.setGuestModuleData(moduleModel);
                    guestModule = true;
                }
            }

            // Written on every non-empty pass, so a module removed from the list clears its flag
            // instead of leaving it true.
            if(tableAllocation){
                preferences.setTableAlloctionModuleExists(true);
            }else{
                preferences.setTableAlloctionModuleExists(false);
            }

            preferences.setGuestModuleExists(guestModule);
            preferences.setClubCheckInModuleExists(clubCheckin);
            preferences.setCheckInSubModule(checkInSubModule);

            // The saved list is replaced with the serialized ModuleModel objects. A later call,
            // such as from refreshData, parses this rewritten list. ModuleModel's serialized field
            // names must therefore still supply the keys read in the loop above.
            Gson gson = new GsonBuilder().create();
            JsonArray jsonModuleArray = gson.toJsonTree(moduleModels).getAsJsonArray();

            preferences.setActiveModuleList(jsonModuleArray.toString());

        }else{
            no_modules_txt.setVisibility(View.VISIBLE);
        }

        return allItems;
    }

    @Override
    public void refreshData() {
        rcAdapter = new HomeAdapter(getActivity(), getAllItemList());
        recyclerView.setAdapter(rcAdapter);
    }

    /**
     * Maps a module id string to the target code stored on the tile. Matching is by exact string,
     * so "1" maps to "ag" but " 1" or "01" fall through to the empty string. String.valueOf(n) and
     * the quoted literals compare the same way.
     */
    private String getTarget(String moduleId) {
        if(moduleId.equals(String.valueOf(1))){ // checkin
            return "ag";
        }else if(moduleId.equals(String.valueOf(2))){ //notification
            return "nt";
        }else if(moduleId.equals(String.valueOf(3))){ //reservation
            return "rs";
        }else if(moduleId.equals(String.valueOf(4))){ //campaign
            return "cmp";
        }else if(moduleId.equals(String.valueOf(5))){ //feedback
            return "fd";
        }else if(moduleId.equals(String.valueOf(6))){ //Menu Management /  Custom Categories
            return "mm";
        }else if(moduleId.equals(String.valueOf(7))){ //forms
            return "fo";
        }else if(moduleId.equals(String.valueOf(8))){ //offer
            return "ofr";
        }else if(moduleId.equals(String.valueOf(9))){ //profile
            return "pr";
        }else if(moduleId.equals(String.valueOf(10))){ //availability
            return "tb";
        }else if(moduleId.equals(String.valueOf(11))){ //events
            return "eve";
        }else if(moduleId.equals(String.valueOf(12))){ //customer
            return "cust";
        }else if(moduleId.equals(String.valueOf(13))){ //dashboard
            return "db";
        }else if(moduleId.equals(String.valueOf(14))){ //guestlist
            return "ci2";
        }else if(moduleId.equals(String.valueOf(15))){ //Phone Numbers / Phonebook
            return "pb";
        }else if(moduleId.equals(String.valueOf(16))){ // Club Check-in
            return "cb_ckin";
        }else if(moduleId.equals(String.valueOf(17))){ // Add Account
            return "ad_acc";
        }else if(moduleId.equals("18")){ // Tri Deal
            return "tr_rd";
        }else if(moduleId.equals("19")){ // Appointment
            return "apnt";
        }else if(moduleId.equals("20")){ // Token Management
            return "tkn_mgt";
        }else if(moduleId.equals("21")){ // Subscription Management
            return "subs_mgt";
        }else if(moduleId.equals("22")){ // Bill Upload
            return "invc";
        }else if(moduleId.equals("23")){ // Reminders
            return "exp_mgt";
        }else if(moduleId.equals("24")){ // Kit Order
            return "kit_ord";
        }else if(moduleId.equals("25")){ // Reserv
            return "reserv";
        }else if(moduleId.equals("26")){ // Native Food Ordering
            return "native_food_ordering";
        }else if(moduleId.equals("27")){ // Delivery
            return "delivery";
        }else if(moduleId.equals("28")){ // Hour Management
            return "hour_management";
        }else if(moduleId.equals("29")){ // attandance
            return "attendance";
        }else if(moduleId.equals("30")){ // loyality
            return "loyality";
        }
        return "";
    }

    /**
     * Resolves the icon glyph string resource for a module id, and returns an empty string for
     * unknown ids. getResources needs the fragment to be attached to a context, so this works only
     * while it is attached, as during onCreateView.
     */
    private String getIconString(String moduleId) {
        if(moduleId.equals(String.valueOf(1))){ // checkin
            return getResources().getString(R.string.fa_map_marker);
        }else if(moduleId.equals(String.valueOf(2))){ //notification
            return getResources().getString(R.string.fa_phone);
        }else if(moduleId.equals(String.valueOf(3))){ //reservation
            return getResources().getString(R.string.fa_calendar);
        }else if(moduleId.equals(String.valueOf(4))){ //campaign
            return getResources().getString(R.string.fa_bullhorn);
        }else if(moduleId.equals(String.valueOf(5))){ //feedback
            return getResources().getString(R.string.fa_commenting);
        }else if(moduleId.equals(String.valueOf(6))){ //Menu Management /  Custom Categories
            return getResources().getString(R.string.fa_list_alt);
        }else if(moduleId.equals(String.valueOf(7))){ //forms
            return getResources().getString(R.string.fa_file_text_o);
        }else if(moduleId.equals(String.valueOf(8))){ //offer
            return getResources().getString(R.string.fa_gift);
        }else if(moduleId.equals(String.valueOf(9))){ //profile
            return getResources().getString(R.string.fa_user);
        }else if(moduleId.equals(String.valueOf(10))){ //availability
            return getResources().getString(R.string.fa_calendar);
        }else if(moduleId.equals(String.valueOf(11))){ //events
            return getResources().getString(R.string.fa_ticket);
        }else if(moduleId.equals(String.valueOf(12))){ //customer
            return getResources().getString(R.string.fa_users);
        }else if(moduleId.equals(String.valueOf(13))){ //dashboard
            return getResources().getString(R.string.fa_pie_chart);
        }else if(moduleId.equals(String.valueOf(14))){ //guestlist
            return getResources().getString(R.string.fa_shopping_bag);
        }else if(moduleId.equals(String.valueOf(15))){ //Phone Numbers / Phonebook
            return getResources().getString(R.string.fa_address_book_o);
        }else if(moduleId.equals(String.valueOf(16))){ // Club Check-in
            return getResources().getString(R.string.fa_map_marker);
        }else if(moduleId.equals(String.valueOf(17))){ // Add Account
            return getResources().getString(R.string.fa_bank);
        }else if(moduleId.equals("18")){ // Tri deal
            return getResources().getString(R.string.td_trideal);
        }else if(moduleId.equals("19")){ // Appointment
            return getResources().getString(R.string.fa_calendar_check_o);
        }else if(moduleId.equals("20")){ // Token Management
            return getResources().getString(R.string.fa_tag);
        }else if(moduleId.equals("21")){ // Subscription Management
            return getResources().getString(R.string.fa_cubes);
        }else if(moduleId.equals("22")){ // Bill Upload
            return getResources().getString(R.string.fa_folder_open_o);
        }else if(moduleId.equals("23")){ // Reminders
            return getResources().getString(R.string.fa_money);
        }else if(moduleId.equals("24")){ // Kit Order
            return getResources().getString(R.string.fa_cutlery);
        }else if(moduleId.equals("25")){ // Reserv
            return getResources().getString(R.string.fa_calendar_check_o);
        }else if(moduleId.equals("26")){ // Native Food Ordering
            return getResources().getString(R.string.fa_cutlery);
        }else if(moduleId.equals("27")){ // Delivery
            return getResources().getString(R.string.fa_truck);
        }else if(moduleId.equals("28")){ // Hour Management
            return getResources().getString(R.string.fa_clock_o);
        }else if(moduleId.equals("29")){ // attandance
            return getResources().getString(R.string.fa_clock_o);
        }else if(moduleId.equals("30")){ // loyality
            return getResources().getString(R.string.fa_clock_o);
        }

        return "";
    }

    /**
     * Returns a colour resource id, not a resolved colour. Id 10 has no branch of its own, so it
     * falls through to icon_pro together with any unknown id.
     */
    private int getColor(String moduleId) {
        if(moduleId.equals(String.valueOf(1))){ // checkin
          return R.color.icon_guest_new;
        }else if(moduleId.equals(String.valueOf(2))){ //notification
          return R.color.icon_noti;
        }else if(moduleId.equals(String.valueOf(3))){ //reservation
          return R.color.icon_reserv;
        }else if(moduleId.equals(String.valueOf(4))){ //campaign
          return R.color.icon_camp;
        }else if(moduleId.equals(String.valueOf(5))){ //feedback
          return R.color.icon_feed;
        }else if(moduleId.equals(String.valueOf(6))){ //Menu Management /  Custom Categories
          return R.color.icon_feed;
        }else if(moduleId.equals(String.valueOf(7))){ //forms
          return R.color.icon_offer;
        }else if(moduleId.equals(String.valueOf(8))){ //offer
          return R.color.icon_offer;
        }else if(moduleId.equals(String.valueOf(9))){ //profile
          return R.color.icon_pro;
        }else if(moduleId.equals(String.valueOf(11))){ //events
          return R.color.icon_events;
        }else if(moduleId.equals(String.valueOf(12))){ //customer
          return R.color.icon_customer;
        }else if(moduleId.equals(String.valueOf(13))){ //dashboard
          return R.color.icon_dash;
        }else if(moduleId.equals(String.valueOf(14))){ //guestlist
          return R.color.icon_guest_new;
        }else if(moduleId.equals(String.valueOf(15))){ //Phone Numbers / Phonebook
          return R.color.icon_noti;
        }else if(moduleId.equals(String.valueOf(16))){ // Club Check-in
          return R.color.icon_noti;
        }else if(moduleId.equals(String.valueOf(17))){ // Add Account
          return R.color.icon_noti;
        }else if(moduleId.equals("18")){ // Tri Deal
            return R.color.trideal_color;
        }else if(moduleId.equals("19")){ // Appointment
            return R.color.icon_events;
        }else if(moduleId.equals("20")){ // Token Management
            return R.color.icon_events;
        }else if(moduleId.equals("21")){ // Subscription Management
            return R.color.icon_events;
        }else if(moduleId.equals("22")){ // Bill Upload
            return R.color.icon_offer;
        }else if(moduleId.equals("23")){ // Reminders
            return R.color.icon_guest_new;
        }else if(moduleId.equals("24")){ // Kit Order
            return R.color.icon_guest_new;
        }else if(moduleId.equals("25")){ // Reserv
            return R.color.icon_guest_new;
        }else if(moduleId.equals("26")){ // Native Food Ordering
            return R.color.icon_guest_new;
        }else if(moduleId.equals("27")){ // Delivery
            return R.color.icon_guest_new;
        }else if(moduleId.equals("28")){ // Hour Management
            return R.color.icon_guest_new;
        }else if(moduleId.equals("29")){ // Attendance
            return R.color.icon_guest_new;
        }else if(moduleId.equals("30")){ // Loyality
            return R.color.icon_customer;
        }

        return R.color.icon_pro;
    }

    @Override
    public void fragmentBecameVisible() {
    }

    public void refreshModuleList() {
    }


}
