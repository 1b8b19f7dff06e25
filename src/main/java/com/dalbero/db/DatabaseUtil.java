/*
 * Static DBFlow helpers for the app's local tables: contacts, phonebook contacts, check-ins, menu
 * items, orders, feedback, notifications, floors, sections, dining tables, allocations, offers and
 * timeline entries. Writes go through each model's save or delete, reads go through SQLite.select
 * queries, and bulk clears use Delete.table. The class holds no state beyond the log tag.
 * Single-row removals first look the row up with querySingle and use the result directly, so they
 * expect the id to match an existing row.
 */
package com.dalbero.db;

import bluthumb.common.logs.BLog;

import com.raizlabs.android.dbflow.sql.language.Delete;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.dalbero.db.flow.ClubCheckInFlow;
import com.dalbero.db.flow.ClubCheckInFlow_Table;
import com.dalbero.db.flow.ContactsFlow;
import com.dalbero.db.flow.ContactsFlow_Table;
import com.dalbero.db.flow.DineTableFlow;
import com.dalbero.db.flow.DineTableFlow_Table;
import com.dalbero.db.flow.FeedbackFlow;
import com.dalbero.db.flow.FeedbackFlow_Table;
import com.dalbero.db.flow.FeedbackListFlow;
import com.dalbero.db.flow.FloorFlow;
import com.dalbero.db.flow.ImageUploadFlow;
import com.dalbero.db.flow.ImageUploadFlow_Table;
import com.dalbero.db.flow.NotificationFlow;
import com.dalbero.db.flow.NotificationFlow_Table;
import com.dalbero.db.flow.OffersFlow;
import com.dalbero.db.flow.PhonebookContactsFlow;
import com.dalbero.db.flow.PhonebookContactsFlow_Table;
import com.dalbero.db.flow.SectionFlow;
import com.dalbero.db.flow.SectionFlow_Table;
import com.dalbero.db.flow.TableAllocationFlow;
import com.dalbero.db.flow.TableAllocationFlow_Table;
import com.dalbero.db.flow.TimelineFlow;
import com.dalbero.db.flow.TimelineFlow_Table;
import com.dalbero.model.food_ordering.SuccessOrderFlow;
import com.dalbero.model.food_ordering.SuccessOrderFlow_Table;
import com.dalbero.model.menu.MenuItemModel;
import com.dalbero.model.menu.MenuItemModel_Table;

import java.util.List;

public class DatabaseUtil {

    private static final String LOG_TAG = DatabaseUtil.class.getSimpleName();

    /**
     * Builds and saves a new contact row and returns the id the model holds after save; callers
     * can later pass that id to removeContactFromDb.
     */
    public static int addContactToDb(String businessId, String number, String name, int noOfGuests, String createdAt, String gender) {

        ContactsFlow contactsFlow = new ContactsFlow(businessId, number, name, noOfGuests, createdAt, gender);
        contactsFlow.save();
        return contactsFlow.getId();
    }

    /**
     * DBFlow save inserts the row, or updates it if it already exists, and the id is read
     * afterwards; the argument must be non-null because it is dereferenced at once.
     */
    public static int addPhonebookContacts(PhonebookContactsFlow phonebookContactsFlow) {

        phonebookContactsFlow.save();
        return phonebookContactsFlow.getId();
    }
    /**
     * Same save-then-return-id pattern as addPhonebookContacts, applied to menu items.
     */
    public static int addMenuItem(MenuItemModel menuItemModel) {

        menuItemModel.save();
        return menuItemModel.getId();
    }

    public static List<MenuItemModel> getAllMenuItems() {
        List<MenuItemModel> menuItemModels = SQLite.select().from(MenuItemModel.class).queryList();
        return menuItemModels;
    }

    /**
     * Filters on exact sectionId equality; a section with no items gives an empty list, not null.
     */
    public static List<MenuItemModel> getMenuItemsBySectionId(String sectionId) {
        List<MenuItemModel> menuItemModels = SQLite.select()
                .from(MenuItemModel.class)
                .where(MenuItemModel_Table.sectionId.eq(sectionId))
                .queryList();
        return menuItemModels;
    }



    public static List<ClubCheckInFlow> getAllClubCheckIns() {
        List<ClubCheckInFlow> clubCheckIns = SQLite.select().from(ClubCheckInFlow.class).queryList();
        return clubCheckIns;
    }

    /**
     * Save-then-return-id for check-ins; the returned id is the key removeClubCheckInFromDb looks
     * up.
     */
    public static int addClubCheckIn(ClubCheckInFlow clubCheckInFlow) {

        clubCheckInFlow.save();
        return clubCheckInFlow.getId();
    }

    /**
     * Precondition: a check-in with this id exists, because the querySingle result is dereferenced
     * directly for logging and for deletion.
     */
    public static void removeClubCheckInFromDb(int id) {

        ClubCheckInFlow clubCheckInFlow = SQLite.select().from(ClubCheckInFlow.class).where(ClubCheckInFlow_Table.id.eq(id)).querySingle();
        BLog.e(LOG_TAG, "removeClubCheckInFromDb id 2 - " + clubCheckInFlow.getId());
        clubCheckInFlow.delete();

    }

    /**
     * Same lookup-then-delete precondition as removeClubCheckInFromDb: the id must match an
     * existing phonebook row.
     */
    public static void removePhonebookContactFromDb(int id) {

        PhonebookContactsFlow phonebookContactsFlow = SQLite.select().from(PhonebookContactsFlow.class).where(PhonebookContactsFlow_Table.id.eq(id)).querySingle();
        BLog.e(LOG_TAG, "removePhonebookContactFromDb id 2 - " + phonebookContactsFlow.getId());
        phonebookContactsFlow.delete();

    }

    /**
     * Same existing-row precondition, applied to menu items by their id column.
     */
    public static void removeMenuItemFromDb(int id) {

        MenuItemModel menuItemModel = SQLite.select().from(MenuItemModel.class).where(MenuItemModel_Table.id.eq(id)).querySingle();
        BLog.e(LOG_TAG, "removeMenuItemFromDb id 2 - " + menuItemModel.getId());
        menuItemModel.delete();

    }

    /**
     * Counts by loading every matching row and taking the list size, so the work grows with the
     * group; the int size widens to long.
     */
    public static long getPhonebookGroupCount(String groupId){
        List<PhonebookContactsFlow> phonebookContactsFlows = SQLite.select().from(PhonebookContactsFlow.class).where(PhonebookContactsFlow_Table.groupId.eq(groupId)).queryList();
        return phonebookContactsFlows.size();

    }
    /**
     * Counts all menu items by loading the whole table; an empty table gives 0.
     */
    public static long getMenuItemsCount(){
        List<MenuItemModel> menuItems = SQLite.select().from(MenuItemModel.class).queryList();
        return menuItems.size();

    }

    /**
     * Per-section version of getMenuItemsCount that uses the same sectionId filter as
     * getMenuItemsBySectionId.
     */
    public static long getMenuItemsCountPerSection(String sectionId){
        List<MenuItemModel> menuItems = SQLite.select().from(MenuItemModel.class)
                .where(MenuItemModel_Table.sectionId.eq(sectionId))
                .queryList();

        return menuItems.size();

    }


    /**
     * Both the order id and the business id must match; when no row matches, querySingle returns
     * null, and when several match it returns only one of them.
     */
    public static SuccessOrderFlow getSuccessOrderByOrderId(String businessId, String orderId) {
        return SQLite.select().from(SuccessOrderFlow.class).where(SuccessOrderFlow_Table.order_id.eq(orderId)).and(SuccessOrderFlow_Table.business_id.eq(businessId)).querySingle();

    }

    /**
     * Loads up to 20 contacts
     */
    public static List<PhonebookContactsFlow> getPhonebookContactsWithLimit() {
        // limit(20) is applied without an orderBy, so SQLite decides which 20 rows are returned.
        List<PhonebookContactsFlow> contactsFlowList = SQLite.select().from(PhonebookContactsFlow.class).limit(20).queryList();

        return contactsFlowList;
    }

    public static List<PhonebookContactsFlow> getAllPhonebookContacts() {

        return SQLite.select().from(PhonebookContactsFlow.class).queryList();
    }

    /**
     * Logs the requested id before the lookup and the stored id after it; the row must exist, as
     * in the other single-row removals.
     */
    public static void removeContactFromDb(int id) {

        BLog.e(LOG_TAG, "removeContactFromDb id 1 - " + id);
        ContactsFlow contactsFlow = SQLite.select().from(ContactsFlow.class).where(ContactsFlow_Table.id.eq(id)).querySingle();
        BLog.e(LOG_TAG, "removeContactFromDb id 2 - " + contactsFlow.getId());
        contactsFlow.delete();

    }

    /**
     * Adds a contact image to the database
     */
    public static int addContactImageToDb(ImageUploadFlow imageModel) {
        imageModel.save();
        return imageModel.getId();

    }

    public static int addSuccessOrderToDb(SuccessOrderFlow successOrderFlow) {

        successOrderFlow.save();
        return successOrderFlow.getId();
    }

    /**
     * Same existing-row precondition; only the requested id is logged, not the stored one.
     */
    public static void removeFeedbackFromDb(int id) {

        BLog.e(LOG_TAG, "removeFeedbackFromDb id - " + id);
        FeedbackFlow feedbackFlow = SQLite.select().from(FeedbackFlow.class).where(FeedbackFlow_Table.id.eq(id)).querySingle();
        feedbackFlow.delete();

    }

    /**
     * Deletes a notification by the notification row's own id, not by contact number; the row must
     * exist.
     */
    public static void removeContactFromNotification(int id) {

        BLog.e(LOG_TAG, "removeContactFromNotification id - " + id);
        NotificationFlow notificationFlow = SQLite.select().from(NotificationFlow.class).where(NotificationFlow_Table.id.eq(id)).querySingle();
        notificationFlow.delete();

    }

    /**
     * Saves a notification entry for a contact
     */
    public static void addContactToNotification(String businessData, String contact, String displayName, int type, int msgType) {

        // The constructor takes msgType, while type is set afterwards through setType, so both are
        // in place before the single save.
        NotificationFlow notificationFlow = new NotificationFlow(businessData, contact, displayName, msgType);
        notificationFlow.setType(type);
        notificationFlow.save();
    }


    /**
     * Saves the given notification entry if it is not null
     */
    public static void addContactToNotification(NotificationFlow notificationFlow) {

        if (notificationFlow != null) {
            notificationFlow.save();
        }

    }

    public static void addFeedbackQues() {
        try {
            List<FeedbackListFlow> feedbackQuestions;
            feedbackQuestions = SQLite.select().from(FeedbackListFlow.class).queryList();
            feedbackQuestions.size();


        } catch (Exception e) {

        }
    }

    public static List<FloorFlow> getAllFloor() {
        List<FloorFlow> floors = SQLite.select().from(FloorFlow.class).queryList();
        return floors;
    }


    /**
     * Retrieves contact images with status 1 from the database
     */
    public static List<ImageUploadFlow> getAllContactImages() {
        List<ImageUploadFlow> imageUploadFlowList = SQLite
                .select()
                .from(ImageUploadFlow.class)
                .where(ImageUploadFlow_Table.status.eq(1))
                .queryList();

        return imageUploadFlowList;
    }

    public static List<SectionFlow> getAllSections() {

        List<SectionFlow> sectionFlows = SQLite.select().from(SectionFlow.class).queryList();
        return sectionFlows;
    }

    public static List<DineTableFlow> getAllTables() {

        List<DineTableFlow> dineTableFlows = SQLite.select().from(DineTableFlow.class).queryList();
        return dineTableFlows;
    }

    public static void addOfferToDb(OffersFlow offerFlow) {
        if (offerFlow != null)
            offerFlow.save();
    }


    public static List<OffersFlow> getAllOffers() {
        List<OffersFlow> offersFlows = SQLite.select().from(OffersFlow.class).queryList();
        return offersFlows;
    }

    /**
     * Delete.table removes every row of OffersFlow while the table itself stays in the schema.
     */
    public static void removeAllOffers() {
        Delete.table(OffersFlow.class);
    }

    public static void removeAllSuccessOrders() {
        Delete.table(SuccessOrderFlow.class);
    }

    public static void removeAllFeedbacks() {
        Delete.table(FeedbackFlow.class);
    }

    public static void removeAllFeedbackList() {
        Delete.table(FeedbackListFlow.class);
    }

    public static void removeAllMenuItems() {
        Delete.table(MenuItemModel.class);
    }

    /**
     * Three separate deletes, run in order, each emptying one table; TableAllocationFlow rows are
     * kept.
     */
    public static void removeAllTables() {
        Delete.table(FloorFlow.class);
        Delete.table(SectionFlow.class);
        Delete.table(DineTableFlow.class);
    }

    public static void allocateTable(TableAllocationFlow tableAllocationFlow) {
        if (tableAllocationFlow != null)
            tableAllocationFlow.save();
    }

    /**
     * The two count queries around the delete only feed the logs, so each call runs two extra
     * COUNT statements; DBFlow matches the row to delete by the model's primary key.
     */
    public static void deallocateTable(TableAllocationFlow flow) {
        if (flow != null) {
            BLog.e(LOG_TAG, " deallocateTable - " + flow.getTable_id());
            BLog.e(LOG_TAG, "before deallocateTable - " + SQLite.select().from(TableAllocationFlow.class).count());
            flow.delete();
            BLog.e(LOG_TAG, "after deallocateTable - " + SQLite.select().from(TableAllocationFlow.class).count());
        }

    }

    public static List<TableAllocationFlow> getAllocatedTables() {
        List<TableAllocationFlow> allocations = SQLite.select().from(TableAllocationFlow.class).queryList();
        return allocations;
    }

    public static String getTableNameById(String tableId) {
        // tableId must be numeric text, because Integer.parseInt throws NumberFormatException
        // otherwise; the lookup uses the integer id column, not table_id.
        List<DineTableFlow> dineTableFlows = SQLite.select().from(DineTableFlow.class).where(DineTableFlow_Table.id.eq(Integer.parseInt(tableId))).queryList();
        String tableName = "";
        // When several rows match, the loop keeps the last row's table number, and with no match
        // the initial empty name is returned. For example, rows numbered 5 then 7 give "7".
        if (dineTableFlows.size() > 0) {
            for (int j = 0; j < dineTableFlows.size(); j++) {
                tableName = String.valueOf(dineTableFlows.get(j).getTable_number());
            }
        }
        return tableName;
    }

    /**
     * Filters on table_id, so the result may hold several allocations for one table or none.
     */
    public static List<TableAllocationFlow> getAllocatedTableById(int tableId) {

        List<TableAllocationFlow> allocations = SQLite.select().from(TableAllocationFlow.class).where(TableAllocationFlow_Table.table_id.eq(tableId)).queryList();
        return allocations;
    }

    public static List<TimelineFlow> getAllTimelineData() {

        // orderBy with false sorts in descending order, so the row with the largest created_at
        // comes first.
        return SQLite.select().from(TimelineFlow.class).orderBy(TimelineFlow_Table.created_at, false).queryList();
    }

    public static void setTimelineInDb(TimelineFlow timelineFlow) {
        if (timelineFlow != null)
            timelineFlow.save();
    }

    /**
     * True when at least one section has this section_id, because querySingle returns null when
     * none does.
     */
    public static boolean isSectionAvailable(String section_id) {

        SectionFlow sectionFlow = SQLite.select().from(SectionFlow.class).where(SectionFlow_Table.section_id.eq(section_id)).querySingle();
        return sectionFlow != null;
    }

    public static SectionFlow getSectionBySectionId(String sectionid) {

        return SQLite.select().from(SectionFlow.class).where(SectionFlow_Table.section_id.eq(sectionid)).querySingle();

    }

    /**
     * Looks up by the table_id column, unlike getTableNameById, which matches the numeric id
     * column; returns null when absent.
     */
    public static DineTableFlow getTableByTableId(String tableId) {
        return SQLite.select().from(DineTableFlow.class).where(DineTableFlow_Table.table_id.eq(tableId)).querySingle();
    }

    public static int getHighestTableCapacity() {

        // Starts at -1 and considers only positive capacities, so -1 means no table has a positive
        // capacity. For example, capacities 4, 0, 6 raise the value to 4 and then to 6, which is
        // returned.
        int capacity = -1;
        List<DineTableFlow> dineTableFlows = SQLite.select().from(DineTableFlow.class).queryList();
        for (int i = 0; i < dineTableFlows.size(); i++) {

            if (dineTableFlows.get(i).getCapacity() > 0 && dineTableFlows.get(i).getCapacity() > capacity) {
                capacity = dineTableFlows.get(i).getCapacity();
            }
        }
        return capacity;

    }

}
