/*
 * Persists the app's session flags, user profile, module configuration, menu cache, feedback
 * values and settings in one private SharedPreferences file, and reads them back with fixed
 * defaults. Each setter stages its values on one shared Editor and calls commit() at once, so the
 * write reaches storage before the method returns and no edits stay pending between calls. Getters
 * read straight from the SharedPreferences object and turn an absent key into a default such as
 * "", "0", false, true or 0. Composite objects are spread over one key per field and rebuilt field
 * by field, while the user list is kept as a single serialized string.
 */
package com.dalbero.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import bluthumb.common.logs.BLog;

import com.dalbero.model.ModuleModel;
import com.dalbero.model.SettingsModel;
import com.dalbero.model.TridealMerchantModel;
import com.dalbero.model.UserModel;

import java.io.IOException;
import java.util.ArrayList;

/*
 * Generic Class for storing and retrieving application data in the shared preferences
 */
public class UenPreferences {
    // Shared Preferences Path
    private static final String PREF_NAME = "uen_pref";
    /**
     * The menu cache keys hold raw JSON text and its save time as plain strings; the three menu
     * setters write them and resetMenuData blanks all three together.
     */
    private static final String MENU_SECTION_JSON = "menu_sections_json";
    private static final String MENU_JSON_SAVE_TIME = "menu_json_save_time";
    private static final String MENU_ITEM_JSON = "menu_items_json";
    private static final String KEY_MUTE_NOTIFICATIONS = "mute_notifications";
    private static final String KEY_FORCE_REFRESH_MENU_ITEMS = "force_refresh_menu_items";
    private static final String KEY_FIRST_TIME = "first_time";
    /**
     * KEY_ROLE_ID and KEY_ROLE_NAME use the same stored strings as KEY_TRIDEAL_ROLE_ID and
     * KEY_TRIDEAL_ROLE_NAME, so the main user and the Trideal merchant read and write the same two
     * entries in the file.
     */
    private static final String KEY_ROLE_NAME = "roleName";
    private static final String KEY_ROLE_ID = "roleId";
    private static final String KEY_NAME = "name";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_BUSINESS_ID = "businessId";
    private static final String KEY_LOGO = "logo";
    private static final String KEY_CATEGORY_ID = "category_id";
    private static final String KEY_CATEGORY = "category";
    private static final String KEY_CONTACT_NUMBER = "contact_number";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LONG = "long";
    private static final String KEY_LOCALITY = "locality";
    private static final String KEY_CITY = "city";
    private static final String KEY_ADDRESS = "address";
    private static final String KEY_U_NAME = "uName";
    private static final String KEY_ADDO_ROLE = "addo_role";
    private static final String KEY_IS_LOGGEDIN = "isLoggedIn";
    private static final String KEY_IS_TRIDEAL_LOGGEDIN = "isTridealLoggedIn";
    private static final String KEY_USER_LIST = "user_list";
    private static final String KEY_UPDATE_AVAILABLE = "update_available";
    private static final String KEY_MODULE_LIST = "module_list";
    private static final String KEY_LAST_SYNC = "last_sync";
    private static final String KEY_EMAIL_PULLED = "email_pulled";
    private static final String KEY_MULTIPLE_DEVICES = "multiple_devices";
    /**
     * The online status lives under the plain string "status"; clearOnlineStatus stores "", which
     * getOnlineStatus cannot tell apart from a key that was never written.
     */
    private static final String ONLINE_STATUS = "status";
    private static final String RIDER_FLAG = "flag";
    private static final String CHECKIN_BANNER_KEY = "checkin_banner";
    private static final String FEEDBACK_SELFIE_KEY = "feedback_selfie";
    private static final String KEY_CLUB_ID = "club_id";
    private static final String KEY_CLUB_MODULE_NAME = "club_mod_name";
    private static final String KEY_CLUB_INFO = "club_info";
    private static final String KEY_CLUB_ICON = "club_icon";
    private static final String KEY_CLUB_SUB = "club_sub";
    private static final String KEY_CLUB_ADD_FIELDS = "club_add";
    private static final String KEY_CLUB_REMOVE_FIELDS = "club_remove";
    private static final String KEY_CLUB_THEME = "club_theme";
    private static final String KEY_CLUB_COLOR = "club_color";
    private static final String KEY_CLUB_CAT_ID = "club_cat";
    /**
     * The string values, not the constant names, are the keys in the file, so renaming a constant
     * is harmless but changing one of these strings leaves any value already saved under the old
     * string unreachable.
     */
    private static final String KEY_GUEST_ID = "geust_id";
    private static final String KEY_GUEST_MODULE_NAME = "geust_mod_name";
    private static final String KEY_GUEST_INFO = "geust_info";
    private static final String KEY_GUEST_ICON = "geust_icon";
    private static final String KEY_GUEST_SUB = "geust_sub";
    private static final String KEY_GUEST_ADD_FIELDS = "geust_add";
    private static final String KEY_GUEST_REMOVE_FIELDS = "geust_remove";
    private static final String KEY_GUEST_THEME = "geust_theme";
    private static final String KEY_GUEST_COLOR = "geust_color";
    private static final String KEY_GUEST_CAT_ID = "geust_cat";
    private static final String KEY_CHECKIN_SUBMODULE = "checkin_sub_mod";
    private static final String KEY_CHECKIN_SEATED = "checkin_seated";
    private static final String KEY_PERMISSION_GRANTED = "is_permission_granted";
    private static final String GUEST_MODULE_EXISTS = "guest_module_exists";
    private static final String CLUB_CHECKIN_MODULE_EXISTS = "club_checkin_module_exists";
    private static final String KEY_IS_SUPER_USER = "is_super_user";
    private static final String KEY_IS_MULTIPLE_ACCOUNT = "is_multiple_account";
    private static final String KEY_VIBRATE = "is_vibrate";
    private static final String TABLE_ALLOCATION_MODULE_EXISTS = "table_allocation_module_exists";
    private static final String PHONEBOOK_GROUP_MODULE_EXISTS = "phonebook_group_module_exists";

    /**
     * These three keys hold float ratings that the getters read back with a default of 0;
     * clearAllFeedbackRatings writes that same 0 to all three.
     */
    private static final String KEY_FEEDBACK_QUES_1 = "KEY_FEEDBACK_QUES_1";
    private static final String KEY_FEEDBACK_QUES_2 = "KEY_FEEDBACK_QUES_2";
    private static final String KEY_FEEDBACK_QUES_3 = "KEY_FEEDBACK_QUES_3";

    private static final String KEY_FEEDBACK_SEQUENCE = "feedback_sequence";
    private static final String KEY_FEEDBACK_SMILEYS = "feedback_smileys";
    private static final String KEY_CALL_LOG_FETCHED = "call_log_fetch";


    // Shared preferences keys - Trideal
    private static final String KEY_TRIDEAL_USERNAME = "td_username";
    private static final String KEY_TRIDEAL_DISPLAY_NAME = "displayName";
    private static final String KEY_TRIDEAL_PASSWORD = "td_password";
    private static final String KEY_TRIDEAL_MID = "td_mid";
    /**
     * Because these two strings match the main user's role keys, setTridealUserData overwrites the
     * main user's role id and name, and logoutTrideal blanks them.
     */
    private static final String KEY_TRIDEAL_ROLE_ID = "roleId";
    private static final String KEY_TRIDEAL_ROLE_NAME = "roleName";
    private static final String KEY_CURRENCY = "currency";
    private static final String KEY_TIMEZONE = "timezone";
    private static final String KEY_ORDER_MIN_VALUE = "order_min_value";
    private static final String KEY_ORDER_DELIVERY_CHARGES = "order_delivery_charges";
    private static final String KEY_OVERDRAW_PERM = "overdraw_perm";

    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_NOTIFICATION_ID = "notification_id";

    /**
     * Backs isDashboardList, which reads true when the key has never been written.
     */
    private static final String KEY_IS_LIST = "is_list";

    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;
    // Shared Pref mode
    int PRIVATE_MODE = 0;

    /**
     * The context is used only in the constructor to open the preferences file; no other method
     * here reads it.
     */
    Context context;

    private static String TAG = UenPreferences.class.getSimpleName();

    // Constructor
    public UenPreferences(Context context) {
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE, so the file belongs to this app; Android hands back the
        // same SharedPreferences object for the same name within a process, so separate instances
        // of this class see each other's committed values.
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // One Editor per instance is reused by every setter; since each setter commits right after
        // staging, values put by one call are never left waiting for a later call to flush them.
        editor = pref.edit();
    }

    /**
     * The save time is stored as the exact text given; nothing in this class parses or compares
     * it.
     */
    public void setMenuJsonSaveTime(String db_time_json) {
        editor.putString(MENU_JSON_SAVE_TIME, db_time_json);
        editor.commit();
        BLog.d(TAG, "Menu TIme Saved!");
    }

    public void setMenuSections(String MENU_SECTIONS_JSON) {
        editor.putString(MENU_SECTION_JSON, MENU_SECTIONS_JSON);
        editor.commit();
        BLog.d(TAG, "Menu Sections Saved!");
    }

    public void setMenuItems(String MENU_SECTION_ITEMS_JSON) {
        editor.putString(MENU_ITEM_JSON, MENU_SECTION_ITEMS_JSON);
        editor.commit();
        BLog.d(TAG, "Menu Items Saved!");
    }


    public void setFeedbackSequence(String sequence) {
        editor.putString(KEY_FEEDBACK_SEQUENCE, sequence);
        editor.commit();
        BLog.d(TAG, "Sequence Saved!");
    }

    public void setFeedbackSmilyes(String smileys) {
        // TextUtils.isEmpty treats null and "" alike, so both are stored as "0", the same value
        // getFeedbackSmileys returns for a missing key; for example setFeedbackSmilyes(null)
        // followed by getFeedbackSmileys() yields "0".
        if (TextUtils.isEmpty(smileys))
            smileys = "0";
        editor.putString(KEY_FEEDBACK_SMILEYS, smileys);
        editor.commit();
        BLog.d(TAG, "Sequence Saved!");
    }

    /**
     * Only the boolean flag changes; the stored user profile keys are left in place, so
     * setLogin(false) does not erase them.
     */
    public void setLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_LOGGEDIN, isLoggedIn);
        editor.commit();
        BLog.d(TAG, "User login session modified!");
    }

    public void setOverdrawPerm(boolean isOverdrawPerm) {
        editor.putBoolean(KEY_OVERDRAW_PERM, isOverdrawPerm);
        editor.commit();
    }

    public void setUpdateAvailable(boolean isUpdateAvailable) {
        editor.putBoolean(KEY_UPDATE_AVAILABLE, isUpdateAvailable);
        editor.commit();
    }

    public void setMuteNotifications(boolean mute_notifications) {
        editor.putBoolean(KEY_MUTE_NOTIFICATIONS, mute_notifications);
        editor.commit();
    }

    /**
     * Changes only the flag; logoutTrideal is the method that also blanks the stored merchant
     * fields.
     */
    public void setTridealLogin(boolean isLoggedIn) {
        editor.putBoolean(KEY_IS_TRIDEAL_LOGGEDIN, isLoggedIn);
        editor.commit();
        BLog.d(TAG, "Trideal User login session modified!");
    }


    /**
     * Read back by shouldForceRefreshMenuItems with a default of false, so a refresh is not forced
     * until this is set to true.
     */
    public void setForceRefreshMenuItems(boolean forceRefresh) {
        editor.putBoolean(KEY_FORCE_REFRESH_MENU_ITEMS, forceRefresh);
        editor.commit();
    }

    public void setActiveModuleList(String moduleNames) {
        editor.putString(KEY_MODULE_LIST, moduleNames);
        editor.commit();
    }

    /**
     * Stores "" instead of removing the key; getActiveModuleList returns "" either way.
     */
    public void clearActiveModuleList() {
        editor.putString(KEY_MODULE_LIST, "");
        editor.commit();
    }

    public void clearOnlineStatus() {
        editor.putString(ONLINE_STATUS, "");
        editor.commit();

    }


    public void setEmailPulled(boolean isEmailPulled) {
        editor.putBoolean(KEY_EMAIL_PULLED, isEmailPulled);
        editor.commit();
    }

    /**
     * Each of the three setters commits on its own, so the cache is cleared in three writes, not
     * one; afterwards getMenuJsonSaveTime, getMenuSectionJson and getMenuItemJson all return "",
     * the same as when nothing was ever saved.
     */
    public void resetMenuData() {
        getMenuJsonSaveTime();
        setMenuJsonSaveTime("");
        setMenuSections("");
        setMenuItems("");
    }

    /**
     * isFirstTime reads true for a missing key, so the app counts as first-run until this is
     * called with false; clearPreferences writes false here after wiping the file.
     */
    public void setFirstTime(boolean isFirstTime) {
        editor.putBoolean(KEY_FIRST_TIME, isFirstTime);
        editor.commit();
    }

    public void setCallLogFetched(boolean isCallLogFetched) {
        editor.putBoolean(KEY_CALL_LOG_FETCHED, isCallLogFetched);
        editor.commit();
    }

    /**
     * The sync date is stored as the given text with no format check.
     */
    public void setLastSync(String date) {
        editor.putString(KEY_LAST_SYNC, date);
        editor.commit();
    }

    public void setMultipleDevices(boolean isMultipleDevices) {
        editor.putBoolean(KEY_MULTIPLE_DEVICES, isMultipleDevices);
        editor.commit();
    }

    /**
     * The module-existence getters all default to false, so each module counts as absent until its
     * flag is set to true.
     */
    public void setTableAlloctionModuleExists(boolean data){
        editor.putBoolean(TABLE_ALLOCATION_MODULE_EXISTS, data);
        editor.commit();
    }

    public void setPhonebookGroupModuleExists(boolean data){
        editor.putBoolean(PHONEBOOK_GROUP_MODULE_EXISTS, data);
        editor. commit();
    }

    public void setClubCheckInModuleExists(boolean data){
        editor.putBoolean(CLUB_CHECKIN_MODULE_EXISTS,data);
        editor.commit();
    }

    public void setGuestModuleExists(boolean data){
        editor.putBoolean(GUEST_MODULE_EXISTS,data);
        editor.commit();
    }


    public void setCheckInSubModule(String data){
        editor.putString(KEY_CHECKIN_SUBMODULE,data);
        editor.commit();
    }

    public void setOnlineStatus(String status){
        editor.putString(ONLINE_STATUS,status);
        editor.commit();
    }

    public void setRiderFlag(String flag){
        editor.putString(RIDER_FLAG,flag);
        editor.commit();
    }

    public void setFeedbackSelfie(String selfie){
        editor.putString(FEEDBACK_SELFIE_KEY,selfie);
        editor.commit();
    }

    public void setCheckinBanner(String banner){
        editor.putString(CHECKIN_BANNER_KEY,banner);
        editor.commit();
    }

    public boolean isTableAlloctionModuleExists(){
        return  pref.getBoolean(TABLE_ALLOCATION_MODULE_EXISTS, false);
    }

    public boolean isPhonebookGroupModuleExists(){
        return  pref.getBoolean(PHONEBOOK_GROUP_MODULE_EXISTS, false);
    }

    /**
     * Defaults to true, and clearPreferences writes true back after wiping, so this reads true
     * until setOverdrawPerm(false) is called.
     */
    public boolean isOverdrawPerm() {
        return pref.getBoolean(KEY_OVERDRAW_PERM, true);
    }

    public String getFeedbackSelfie(){
        return pref.getString(FEEDBACK_SELFIE_KEY, "");
    }

    public String getCheckinBanner(){
        return pref.getString(CHECKIN_BANNER_KEY, "");
    }

    public boolean isClubCheckInModuleExists(){
        return pref.getBoolean(CLUB_CHECKIN_MODULE_EXISTS, false);
    }

    public boolean isGuestModuleExists(){
        return pref.getBoolean(GUEST_MODULE_EXISTS, false);
    }

    public boolean shouldForceRefreshMenuItems() {
        return pref.getBoolean(KEY_FORCE_REFRESH_MENU_ITEMS, false);
    }

    /**
     * A null model writes nothing and keeps any earlier club values; otherwise all ten fields are
     * staged and committed in one write, and a field whose getter gives null removes its key, so
     * it later reads back as "".
     */
    public void setClubCheckInModuleData(ModuleModel data){
        if(data!=null){
            editor.putString(KEY_CLUB_ID, data.getId());
            editor.putString(KEY_CLUB_MODULE_NAME, data.getModuleName());
            editor.putString(KEY_CLUB_INFO,data.getQuickInfo());
            editor.putString(KEY_CLUB_ICON,data.getIcon());
            editor.putString(KEY_CLUB_SUB,data.getSubModule());
            editor.putString(KEY_CLUB_ADD_FIELDS,data.getAddFields());
            editor.putString(KEY_CLUB_REMOVE_FIELDS,data.getRemoveFields());
            editor.putString(KEY_CLUB_THEME,data.getTheme());
            editor.putString(KEY_CLUB_COLOR,data.getBaseColor());
            editor.putString(KEY_CLUB_CAT_ID,data.getCategoryId());
            editor.commit();
        }
    }

    /**
     * Same behaviour as setClubCheckInModuleData, but under the guest keys, so club and guest
     * module data are stored independently.
     */
    public void setGuestModuleData(ModuleModel data){
        if(data!=null){
            editor.putString(KEY_GUEST_ID,data.getId());
            editor.putString(KEY_GUEST_MODULE_NAME,data.getModuleName());
            editor.putString(KEY_GUEST_INFO,data.getQuickInfo());
            editor.putString(KEY_GUEST_ICON,data.getIcon());
            editor.putString(KEY_GUEST_SUB,data.getSubModule());
            editor.putString(KEY_GUEST_ADD_FIELDS,data.getAddFields());
            editor.putString(KEY_GUEST_REMOVE_FIELDS,data.getRemoveFields());
            editor.putString(KEY_GUEST_THEME, data.getTheme());
            editor.putString(KEY_GUEST_COLOR,data.getBaseColor());
            editor.putString(KEY_GUEST_CAT_ID,data.getCategoryId());
            editor.commit();
        }
    }

    /**
     * Defaults to "0", matching what setFeedbackSmilyes stores for empty input.
     */
    public String getFeedbackSmileys(){
        return pref.getString(KEY_FEEDBACK_SMILEYS, "0");
    }

    public String getFeedbackSequence(){
        return pref.getString(KEY_FEEDBACK_SEQUENCE, "");
    }

    public boolean getMuteNotifications(){
        return pref.getBoolean(KEY_MUTE_NOTIFICATIONS, false);
    }

    public boolean getIsUpdateAvailable() {
        return pref.getBoolean(KEY_UPDATE_AVAILABLE, false);
    }
    public String getCheckInSubModule(){
        return pref.getString(KEY_CHECKIN_SUBMODULE,"");
    }

    public String getOnlineStatus(){
        return pref.getString(ONLINE_STATUS,"");
    }

    public String getRiderFlag(){
        return pref.getString(RIDER_FLAG,"");
    }



    public String getMenuSectionJson() {
        return pref.getString(MENU_SECTION_JSON, "");
    }

    public String getMenuJsonSaveTime() {
        return pref.getString(MENU_JSON_SAVE_TIME, "");
    }

    public String getMenuItemJson() {
        return pref.getString(MENU_ITEM_JSON, "");
    }

    /**
     * Returns the module names exactly as stored in one string; no splitting is done here.
     */
    public String getActiveModuleList() {
        return pref.getString(KEY_MODULE_LIST, "");
    }

    /**
     * Defaults to true, as does isMultipleDevices below, so both flags read true on a fresh file.
     */
    public boolean isEmailPulled() {
        return pref.getBoolean(KEY_EMAIL_PULLED, true);
    }

    public boolean isMultipleDevices() {
        return pref.getBoolean(KEY_MULTIPLE_DEVICES, true);
    }

    public boolean isFirstTime() {
        return pref.getBoolean(KEY_FIRST_TIME, true);
    }

    /**
     * Defaults to false, so after clearPreferences the user counts as logged out.
     */
    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGEDIN, false);
    }

    public boolean isTridealLoggedIn() {
        return pref.getBoolean(KEY_IS_TRIDEAL_LOGGEDIN, false);
    }

    public boolean isCallLogFetched() {
        return pref.getBoolean(KEY_CALL_LOG_FETCHED, false);
    }

    /**
     * editor.clear() removes every key in the file, including login flags, profile, user list and
     * menu cache; the two setters that follow then write first_time=false and overdraw_perm=true,
     * so afterwards isFirstTime() returns false instead of its default true and isOverdrawPerm()
     * returns true.
     */
    public void clearPreferences() {
        editor.clear();
        editor.commit();
        setFirstTime(false);
        setOverdrawPerm(true);
    }

    /**
     * serialize runs before putString, so if it throws IOException nothing is staged and the
     * previously stored list stays; the size is logged and the list committed only when
     * serialization succeeds.
     */
    public void setAllUserData(ArrayList<UserModel> users) {
        try {
            editor.putString(KEY_USER_LIST, ObjectSerializer.serialize(users));
            BLog.e("UenPreferences", "set list - " + users.size());
            editor.commit();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public ArrayList<UserModel> getAllUserData() {
        ArrayList<UserModel> userList = null;
        try {
            // When the key is absent, the serialized form of a new empty list is passed as the
            // default, so the deserializer is always given a string; that default is built on
            // every call, even when a list is stored, and the cast to ArrayList<UserModel> is
            // unchecked.
            userList = (ArrayList<UserModel>) ObjectSerializer.deserialize(pref.getString(KEY_USER_LIST, ObjectSerializer.serialize(new ArrayList<UserModel>())));
            BLog.e("UenPreferences", "get user list - " + userList.size());
        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
        // Returns null when either exception was caught, so callers have to handle a null list.
        return userList;
    }

    /**
     * All six merchant fields are committed together in one write; the role id and role name land
     * in the keys the main user profile also uses.
     */
    public void setTridealUserData(TridealMerchantModel merchantModel) {
        editor.putString(KEY_TRIDEAL_USERNAME, merchantModel.getUserName());
        editor.putString(KEY_TRIDEAL_PASSWORD, merchantModel.getPassword());
        editor.putString(KEY_TRIDEAL_MID, merchantModel.getUserId());
        editor.putString(KEY_TRIDEAL_ROLE_ID, merchantModel.getRoleId());
        editor.putString(KEY_TRIDEAL_ROLE_NAME, merchantModel.getRoleName());
        editor.putString(KEY_TRIDEAL_DISPLAY_NAME, merchantModel.getDisplayName());
        editor.commit();
    }

    /**
     * Writes every profile field, password included, in one commit; a field whose getter gives
     * null removes its key, so getUserData later returns that field's default.
     */
    public void setUserData(UserModel userModel) {
        editor.putString(KEY_USERNAME, userModel.getUserName());
        editor.putString(KEY_NAME, userModel.getName());
        editor.putString(KEY_PASSWORD, userModel.getPassword());
        editor.putString(KEY_USER_ID, userModel.getUserId());
        editor.putString(KEY_ROLE_ID, userModel.getRoleId());
        editor.putString(KEY_ROLE_NAME, userModel.getRoleName());
        editor.putString(KEY_U_NAME, userModel.getU_name());
        editor.putString(KEY_BUSINESS_ID, userModel.getBusinessId());
        editor.putString(KEY_CATEGORY_ID, userModel.getCategory_id());
        editor.putString(KEY_CATEGORY, userModel.getCategory());
        editor.putString(KEY_LOGO, userModel.getLogo());
        editor.putString(KEY_LAT, userModel.getLat());
        editor.putString(KEY_LONG, userModel.getLng());
        editor.putString(KEY_CITY, userModel.getCity());
        editor.putString(KEY_LOCALITY, userModel.getLocality());
        editor.putString(KEY_ADDRESS, userModel.getAddress());
        editor.putString(KEY_CONTACT_NUMBER, userModel.getContactNumber());
        editor.putString(KEY_ADDO_ROLE, userModel.getAddoRole());
        editor.putString(KEY_ORDER_MIN_VALUE, userModel.getOnlineOrdersMinValue());
        editor.putString(KEY_ORDER_DELIVERY_CHARGES, userModel.getOnlineOrdersDeliveryCharges());
        editor.putString(KEY_CHECKIN_SEATED,userModel.getCheckin_seated());
        editor.putString(KEY_CURRENCY, userModel.getCurrency());
        editor.putString(KEY_TIMEZONE, userModel.getTimezone());


        editor.commit();
    }

    /**
     * Writes only the first seventeen fields, from user name to contact number; addo role, order
     * minimum, delivery charges, check-in seated, currency and timezone keep whatever was stored
     * before.
     */
    public void setUserDataWithPassword(UserModel userModel) {
        editor.putString(KEY_USERNAME, userModel.getUserName());
        editor.putString(KEY_NAME, userModel.getName());
        editor.putString(KEY_PASSWORD, userModel.getPassword());
        editor.putString(KEY_USER_ID, userModel.getUserId());
        editor.putString(KEY_ROLE_ID, userModel.getRoleId());
        editor.putString(KEY_ROLE_NAME, userModel.getRoleName());
        editor.putString(KEY_U_NAME, userModel.getU_name());
        editor.putString(KEY_BUSINESS_ID, userModel.getBusinessId());
        editor.putString(KEY_CATEGORY_ID, userModel.getCategory_id());
        editor.putString(KEY_CATEGORY, userModel.getCategory());
        editor.putString(KEY_LOGO, userModel.getLogo());
        editor.putString(KEY_LAT, userModel.getLat());
        editor.putString(KEY_LONG, userModel.getLng());
        editor.putString(KEY_CITY, userModel.getCity());
        editor.putString(KEY_LOCALITY, userModel.getLocality());
        editor.putString(KEY_ADDRESS, userModel.getAddress());
        editor.putString(KEY_CONTACT_NUMBER, userModel.getContactNumber());
        editor.commit();
    }

    /**
     * Writes every field setUserData writes except the password, so a stored password survives a
     * profile update.
     */
    public void setUserDataWithoutPassword(UserModel userModel) {
        editor.putString(KEY_USERNAME, userModel.getUserName());
        editor.putString(KEY_NAME, userModel.getName());
        editor.putString(KEY_USER_ID, userModel.getUserId());
        editor.putString(KEY_ROLE_ID, userModel.getRoleId());
        editor.putString(KEY_ROLE_NAME, userModel.getRoleName());
        editor.putString(KEY_U_NAME, userModel.getU_name());
        editor.putString(KEY_BUSINESS_ID, userModel.getBusinessId());
        editor.putString(KEY_CATEGORY_ID, userModel.getCategory_id());
        editor.putString(KEY_CATEGORY, userModel.getCategory());
        editor.putString(KEY_LOGO, userModel.getLogo());
        editor.putString(KEY_LAT, userModel.getLat());
        editor.putString(KEY_LONG, userModel.getLng());
        editor.putString(KEY_CITY, userModel.getCity());
        editor.putString(KEY_LOCALITY, userModel.getLocality());
        editor.putString(KEY_ADDRESS, userModel.getAddress());
        editor.putString(KEY_CONTACT_NUMBER, userModel.getContactNumber());
        editor.putString(KEY_ADDO_ROLE, userModel.getAddoRole());
        editor.putString(KEY_ORDER_MIN_VALUE, userModel.getOnlineOrdersMinValue());
        editor.putString(KEY_ORDER_DELIVERY_CHARGES, userModel.getOnlineOrdersDeliveryCharges());
        editor.putString(KEY_ORDER_DELIVERY_CHARGES, userModel.getOnlineOrdersDeliveryCharges());
        editor.putString(KEY_CHECKIN_SEATED,userModel.getCheckin_seated());
        editor.putString(KEY_CURRENCY, userModel.getCurrency());
        editor.putString(KEY_TIMEZONE, userModel.getTimezone());
        editor.commit();
    }

    /**
     * Changes only the password entry; the next getUserData call returns it in the rebuilt model.
     */
    public void setUserPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }
    public String getUserPassword() {
        return pref.getString(KEY_PASSWORD, "");
    }

    public String getLastSync() {
        return pref.getString(KEY_LAST_SYNC, "");
    }
    /**
     * Always returns a new model, never null; when nothing is stored, every field is "".
     */
    public ModuleModel getGuestModuleData(){
        ModuleModel moduleModel = new ModuleModel();
        moduleModel.setAddFields(pref.getString(KEY_GUEST_ADD_FIELDS, ""));
        moduleModel.setBaseColor(pref.getString(KEY_GUEST_COLOR, ""));
        moduleModel.setCategoryId(pref.getString(KEY_GUEST_CAT_ID, ""));
        moduleModel.setId(pref.getString(KEY_GUEST_ID, ""));
        moduleModel.setIcon(pref.getString(KEY_GUEST_ICON, ""));
        moduleModel.setModuleName(pref.getString(KEY_GUEST_MODULE_NAME, ""));
        moduleModel.setQuickInfo(pref.getString(KEY_GUEST_INFO, ""));
        moduleModel.setRemoveFields(pref.getString(KEY_GUEST_REMOVE_FIELDS, ""));
        moduleModel.setSubModule(pref.getString(KEY_GUEST_SUB, ""));
        moduleModel.setTheme(pref.getString(KEY_GUEST_THEME, ""));
        return moduleModel;
    }

    /**
     * Same as getGuestModuleData, but read from the club keys, so the two modules come back
     * independently.
     */
    public ModuleModel getClubCheckInModuleData(){
        ModuleModel moduleModel = new ModuleModel();
        moduleModel.setAddFields(pref.getString(KEY_CLUB_ADD_FIELDS, ""));
        moduleModel.setBaseColor(pref.getString(KEY_CLUB_COLOR, ""));
        moduleModel.setCategoryId(pref.getString(KEY_CLUB_CAT_ID, ""));
        moduleModel.setId(pref.getString(KEY_CLUB_ID, ""));
        moduleModel.setIcon(pref.getString(KEY_CLUB_ICON, ""));
        moduleModel.setModuleName(pref.getString(KEY_CLUB_MODULE_NAME, ""));
        moduleModel.setQuickInfo(pref.getString(KEY_CLUB_INFO, ""));
        moduleModel.setRemoveFields(pref.getString(KEY_CLUB_REMOVE_FIELDS, ""));
        moduleModel.setSubModule(pref.getString(KEY_CLUB_SUB, ""));
        moduleModel.setTheme(pref.getString(KEY_CLUB_THEME, ""));
        return moduleModel;
    }

    /**
     * Rebuilds the profile from one key per field; order minimum value and delivery charges
     * default to "0", every other field to "". For example, after clearPreferences this returns a
     * model with userName "" and onlineOrdersMinValue "0".
     */
    public UserModel getUserData() {
        UserModel userModel = new UserModel();
        userModel.setUserName(pref.getString(KEY_USERNAME, ""));
        userModel.setName(pref.getString(KEY_NAME, ""));
        userModel.setPassword(pref.getString(KEY_PASSWORD, ""));
        userModel.setRoleId(pref.getString(KEY_ROLE_ID, ""));
        userModel.setRoleName(pref.getString(KEY_ROLE_NAME, ""));
        userModel.setU_name(pref.getString(KEY_U_NAME, ""));
        userModel.setUserId(pref.getString(KEY_USER_ID, ""));
        userModel.setBusinessId(pref.getString(KEY_BUSINESS_ID, ""));
        userModel.setCategory_id(pref.getString(KEY_CATEGORY_ID, ""));
        userModel.setCategory(pref.getString(KEY_CATEGORY, ""));
        userModel.setLogo(pref.getString(KEY_LOGO, ""));
        userModel.setLat(pref.getString(KEY_LAT, ""));
        userModel.setLng(pref.getString(KEY_LONG, ""));
        userModel.setCity(pref.getString(KEY_CITY, ""));
        userModel.setLocality(pref.getString(KEY_LOCALITY, ""));
        userModel.setAddress(pref.getString(KEY_ADDRESS, ""));
        userModel.setContactNumber(pref.getString(KEY_CONTACT_NUMBER, ""));
        userModel.setAddoRole(pref.getString(KEY_ADDO_ROLE, ""));
        userModel.setOnlineOrdersMinValue(pref.getString(KEY_ORDER_MIN_VALUE, "0"));
        userModel.setOnlineOrdersDeliveryCharges(pref.getString(KEY_ORDER_DELIVERY_CHARGES, "0"));
        userModel.setCheckin_seated(pref.getString(KEY_CHECKIN_SEATED,""));
        userModel.setCurrency(pref.getString(KEY_CURRENCY,""));
        userModel.setTimezone(pref.getString(KEY_TIMEZONE,""));

        return userModel;
    }

    /**
     * Role id and role name come from the keys shared with the main user, so after setUserData
     * they hold the main user's role.
     */
    public TridealMerchantModel getTridealUserData() {
        TridealMerchantModel tdMerchantModel = new TridealMerchantModel();
        tdMerchantModel.setUserName(pref.getString(KEY_TRIDEAL_USERNAME, ""));
        tdMerchantModel.setDisplayName(pref.getString(KEY_TRIDEAL_DISPLAY_NAME, ""));
        tdMerchantModel.setPassword(pref.getString(KEY_TRIDEAL_PASSWORD, ""));
        tdMerchantModel.setRoleId(pref.getString(KEY_TRIDEAL_ROLE_ID, ""));
        tdMerchantModel.setRoleName(pref.getString(KEY_TRIDEAL_ROLE_NAME, ""));
        tdMerchantModel.setUserId(pref.getString(KEY_TRIDEAL_MID, ""));
        return tdMerchantModel;
    }

    /**
     * Blanks all six merchant entries and clears the login flag in one commit; the entries are
     * overwritten with "" rather than removed, which the getters return just as they would for a
     * missing key, and the shared role entries of the main user are blanked too.
     */
    public void logoutTrideal() {
        editor.putString(KEY_TRIDEAL_USERNAME, "");
        editor.putString(KEY_TRIDEAL_PASSWORD, "");
        editor.putString(KEY_TRIDEAL_MID, "");
        editor.putString(KEY_TRIDEAL_ROLE_ID, "");
        editor.putString(KEY_TRIDEAL_ROLE_NAME, "");
        editor.putString(KEY_TRIDEAL_DISPLAY_NAME, "");
        editor.putBoolean(KEY_IS_TRIDEAL_LOGGEDIN, false);
        editor.commit();
    }

    /**
     * Defaults to false, so permissions count as not granted until this is set.
     */
    public void setPermissionGranted(boolean permissions) {
        editor.putBoolean(KEY_PERMISSION_GRANTED, permissions);
        editor.commit();
    }

    public boolean isPermissionGranted() {
        return pref.getBoolean(KEY_PERMISSION_GRANTED, false);
    }

    public void setIsSuperUser(boolean isSuperUser) {
        editor.putBoolean(KEY_IS_SUPER_USER, isSuperUser);
        editor.commit();
    }

    public boolean isSuperUser() {
        return pref.getBoolean(KEY_IS_SUPER_USER, false);
    }

    public void setIsMultipleAccount(boolean isMultipleAccount) {
        editor.putBoolean(KEY_IS_MULTIPLE_ACCOUNT, isMultipleAccount);
        editor.commit();
    }

    public boolean isMultipleAccount() {
        return pref.getBoolean(KEY_IS_MULTIPLE_ACCOUNT, false);
    }

    /**
     * Only the vibrate value of the model is stored, under the same key that setIsVibrate writes.
     */
    public void setSettingsData(SettingsModel model){
        editor.putBoolean(KEY_VIBRATE,model.isVibrate());
        editor.commit();
    }

    /**
     * Returns a new model holding only the vibrate value, read with a default of false when the
     * key is missing.
     */
    public SettingsModel getSettingsData(){
        SettingsModel settingsModel = new SettingsModel();
        settingsModel.setVibrate(pref.getBoolean(KEY_VIBRATE,false));
        return  settingsModel;
    }

    public void setIsVibrate(boolean value) {
        editor.putBoolean(KEY_VIBRATE, value);
        editor.commit();
    }
    /**
     * Reads the same key as getSettingsData but with a default of true, so on a fresh file this
     * returns true while getSettingsData puts false into its model.
     */
    public boolean isVibrate() {
        return pref.getBoolean(KEY_VIBRATE, true);
    }


    /**
     * Any float is stored as given; no range check is made on the rating.
     */
    public void setFeedbackForQues1(float value) {
        editor.putFloat(KEY_FEEDBACK_QUES_1, value);
        editor.commit();
    }
    public float getFeedbackForQues1() {
        return pref.getFloat(KEY_FEEDBACK_QUES_1, 0);
    }


    public void setFeedbackForQues2(float value) {
        editor.putFloat(KEY_FEEDBACK_QUES_2, value);
        editor.commit();
    }
    public float getFeedbackForQues2() {
        return pref.getFloat(KEY_FEEDBACK_QUES_2, 0);
    }


    public void setFeedbackForQues3(float value) {
        editor.putFloat(KEY_FEEDBACK_QUES_3, value);
        editor.commit();
    }
    public float getFeedbackForQues3() {
        return pref.getFloat(KEY_FEEDBACK_QUES_3, 0);
    }


    /**
     * Resets all three ratings to 0 in a single commit, the same value the getters return for
     * missing keys.
     */
    public void clearAllFeedbackRatings() {
        editor.putFloat(KEY_FEEDBACK_QUES_1, 0);
        editor.putFloat(KEY_FEEDBACK_QUES_2, 0);
        editor.putFloat(KEY_FEEDBACK_QUES_3, 0);
        editor.commit();
    }

    /**
     * The registration id is stored as given; getRegId returns "" until one is saved.
     */
    public void setRegId(String reg_id) {
        editor.putString(KEY_REG_ID, reg_id);
        editor.commit();
    }

    public String getRegId() {
        return pref.getString(KEY_REG_ID, "");
    }

    public boolean isDashboardList() {
        return pref.getBoolean(KEY_IS_LIST, true);
    }
    public void setIsDashboardList(boolean isList) {
        editor.putBoolean(KEY_IS_LIST, isList);
        editor.commit();
    }

    /**
     * Returns the caller's defaultId only while no id has been stored; after setNotificationId(5),
     * getNotificationId(1) returns 5.
     */
    public int getNotificationId(int defaultId) {
        return pref.getInt(KEY_NOTIFICATION_ID, defaultId);
    }

    /**
     * Overwrites any earlier id; only the most recent value is kept.
     */
    public void setNotificationId(int id) {
        editor.putInt(KEY_NOTIFICATION_ID, id);
        editor.commit();
    }
}
